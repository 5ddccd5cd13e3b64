/*
 * Binds the effect list to grid cells: each cell is a square a third of the screen width minus 10
 * px, shows the icon at the same index as its effect, and passes that effect to the
 * OnEffectListener when clicked. The listener, set by the activity, does the playing.
 */
package com.valvilio.videovoicedubbingchangeraudiovideomixer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class JSRBRLWOE_Dubbing_EffectAdapter extends JSRBRLWOE_Dubbing_BaseAdapter {
/**
 * A third of the screen width; 1080 px gives 360, so cells are 350x350.
 */
int w;
    public JSRBRLWOE_Dubbing_EffectAdapter(Activity con, ArrayList<? extends Object> list) {
        super(con, list);
        this.con=con;
        w = con.getResources().getDisplayMetrics().widthPixels;
        w = w/3;
    }

    Context con;


    /**
     * Interface implemented by the container to receive alerts
     * when an effect view is clicked
     */
    public interface OnEffectListener {
        void onPlayEffect(JSRBRLWOE_Dubbing_Modal_Effects item);
    }

    private OnEffectListener onEffectListener;


    /**
     * Sets the value of onClickListener that receives message on click event
     *
     * @param onClickListener listener
     */
    public void setOnEffectListener(OnEffectListener onClickListener) {
        this.onEffectListener = onClickListener;
    }


    private static class ViewHolder {
        public TextView tex;
        public ImageView img;
    }


    /**
     * Icons are matched to effects by position only, so the effect list must follow this order and
     * have at most twelve entries, or an out-of-bounds exception is thrown.
     */
    int[] myImageList = new int[]{R.drawable.ic_helium, R.drawable.ic_giant, R.drawable.ic_robot,R.drawable.ic_cave,R.drawable.ic_monter,R.drawable.ic_nervous,R.drawable.ic_drunk,R.drawable.ic_squirrel,R.drawable.ic_kid,R.drawable.ic_death,R.drawable.ic_reverse,R.drawable.ic_grand_canyon};


    @Override
    public View getNormalView(int position, View view, ViewGroup parent) {

        final ViewHolder mViewHolder;

        // initializes row view holder that holds reference of the child views
        // of row layout
        if (view == null) {
            mViewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.jsrbrlwoe_card_effect, null);
            view.setLayoutParams(new AbsListView.LayoutParams(w-10, w-10));
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        // The child views are looked up again on every bind; the holder only rides on the view's
        // tag.
        mViewHolder.tex = view.findViewById(R.id.tex);
        mViewHolder.img = view.findViewById(R.id.img);

        final JSRBRLWOE_Dubbing_Modal_Effects mItemObject = (JSRBRLWOE_Dubbing_Modal_Effects) mListObjects.get(position);

        mViewHolder.img.setBackgroundResource(myImageList[position]);
        // A new listener is set on each bind, so a recycled view reports the effect at its current
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onEffectListener != null)
                    onEffectListener.onPlayEffect(mItemObject);
            }
        });
        return view;
    }

    @Override
    public View getAnimatedView(int position, View view, ViewGroup parent) {
        return null;
    }
}
