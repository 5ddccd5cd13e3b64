/*
 * Backs a list view with a list of objects: count, item and id come straight from the list, while
 * subclasses build each row through two hooks, the animated one tried first.
 */
package com.valvilio.videovoicedubbingchangeraudiovideomixer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * An adapter over a list of objects whose rows come from getAnimatedView where it gives one, else
 * from getNormalView.
 */
public abstract class JSRBRLWOE_Dubbing_BaseAdapter extends BaseAdapter {
    protected Activity mContext;
    /**
     * Held, not copied, so the caller's list and this adapter see the same entries.
     */
    protected ArrayList<? extends Object> mListObjects;

    public JSRBRLWOE_Dubbing_BaseAdapter(Activity context, ArrayList<? extends Object> listObjects) {
        this.mContext = context;
        this.mListObjects = listObjects;
    }

    @Override
    public int getCount() {
        return mListObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mListObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = getAnimatedView(position, convertView, parent);
        // Null from the animated hook means the normal row is used, and both hooks receive the
        // same recycled view.
        return view != null ? view : getNormalView(position, convertView, parent);
    }

    public abstract View getNormalView(int position, View view, ViewGroup parent);

    public abstract View getAnimatedView(int position, View view, ViewGroup parent);
}
