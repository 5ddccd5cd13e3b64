/*
 * Shows video files as rows in a ListView, pairing each path in videoList with the name at the
 * same index in nameList. Each bind loads a thumbnail from the file URI with Glide, reads the
 * duration with MediaMetadataRetriever and shows it as hh:mm:ss. Tapping a row stores the file in
 * the static f and the position in JSRBRLWOE_Utils.no, then starts JSRBRLWOE_PlayVideo with the
 * absolute path as the "path" extra. Rows are recycled through a ViewHolder kept in the view's
 * tag, and sizes are scaled from the screen against a 1080 by 1920 reference.
 */
package com.valvilio.videovoicedubbingchangeraudiovideomixer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class JSRBRLWOE_MuteVideoAdapter extends BaseAdapter {


    /**
     * getView reads videoList and nameList at the same position, so nameList needs at least as
     * many entries as videoList, in the same order.
     */
    public ArrayList<String> videoList = new ArrayList<String>();
    public ArrayList<String> nameList = new ArrayList<String>();
    public static String[] thumbColumns = {"_data"};
    public static String[] mediaColumns = {"_id"};
    private Cursor cursor;
    int itemCount = 0;
    private final Context mContext;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    int layoutResourceId;
    int w, h;
    /**
     * Static, so one value is shared by every adapter instance and is overwritten by each row tap.
     */
    public static File f;
    /**
     * Caches a row's views so findViewById and the size setup run only when a row is first
     * inflated.
     */
    private class ViewHolder {
        ImageView ivVideoThumb;
        ImageView icon;
        FrameLayout fl;
        LinearLayout main;
        TextView duration;


        TextView file_name;

    }

    /**
     * paths holds absolute paths and names the matching file names, paired by index.
     * Both are copied, so each tab's adapter keeps its own files.
     */
    public JSRBRLWOE_MuteVideoAdapter(Context context, ImageLoader imageLoader, ArrayList<String> paths, ArrayList<String> names) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.imageLoader = imageLoader;

        if (videoList.size() != 0) {
            videoList.clear();
        }
        if (nameList.size() != 0) {
            nameList.clear();
        }
        videoList.addAll(paths);
        nameList.addAll(names);

        // Half the screen width, so on a 1080-pixel-wide screen w is 540 and h is 613.
        w = mContext.getResources().getDisplayMetrics().widthPixels / 2;
        h = w + 73;
    }



    @Override
    public int getCount() {
        // The count comes from videoList alone.
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than the file.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View rowView = convertView;
        // A new row is built only when no recycled view is passed in. Recycled rows keep the
        // holder and the sizes set here.
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.jmsotyams_ronny_mycreate, parent, false);
            holder.ivVideoThumb = rowView.findViewById(R.id.ivImageThumb);
            holder.fl = rowView.findViewById(R.id.flThumbContainer);

            holder.main = rowView.findViewById(R.id.main);
            holder.icon = rowView.findViewById(R.id.ivVideoThumb2);
            holder.file_name = rowView.findViewById(R.id.file_name);
            holder.duration = rowView.findViewById(R.id.duration);
            // Casts the context to Activity, so the adapter must be built with an Activity context
            // or this throws ClassCastException.
            JSRBRLWOE_Utils.setFont((Activity) mContext, holder.file_name);
            JSRBRLWOE_Utils.setFont((Activity) mContext, holder.duration);

            // The thumbnail is a square 217/1080 of the screen width. With integer division, a
            // 720-pixel screen gives 156240 / 1080 = 144 pixels.
            RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 217 / 1080,
                    mContext.getResources().getDisplayMetrics().widthPixels * 217 / 1080);
            holder.ivVideoThumb.setLayoutParams(pm);

            // The row spans the full width and is 271/1920 of the screen height, with a 10-pixel
            // top margin.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 1080 / 1080,
                    mContext.getResources().getDisplayMetrics().heightPixels * 271 / 1920);
            p.setMargins(0, 10, 0, 0);
            holder.main.setLayoutParams(p);

            // The play icon is a centred square 68/1080 of the width, which is 68 pixels on a
            // 1080-pixel screen.
            RelativeLayout.LayoutParams p4 = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 68 / 1080,
                    mContext.getResources().getDisplayMetrics().widthPixels * 68 / 1080);
            p4.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.icon.setLayoutParams(p4);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        final Uri videoPath = Uri.parse("file://" + videoList.get(position));
        final String filename = nameList.get(position);
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.colorAccent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
        // Glide takes the file URI string and shows a blue placeholder until the frame is ready.
        // Loading into the same ImageView replaces any earlier request, so a recycled row does not
        // keep the old thumbnail.
        Glide.with(mContext)
                .load(videoPath.toString())
                .centerCrop()
                .placeholder(new ColorDrawable(Color.BLUE))
                .crossFade()
                .into(holder.ivVideoThumb);

        // The listener is set again on every bind so it captures this bind's position, not the one
        // the recycled row had before.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String path = videoList.get(position);

                f = new File(path);


                // Sets the shared index to the tapped position alongside the static f before the
                // player activity starts.
                JSRBRLWOE_Utils.no = position;
                Intent intent = new Intent(mContext, JSRBRLWOE_PlayVideo.class);
                intent.putExtra("path", f.getAbsolutePath());
                mContext.startActivity(intent);


            }
        });

        // The duration is read on every bind, and the retriever is released right after the single
        // extraction. A file that can't be read or has no duration shows 00:00:00.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Stays 0 if any step fails. extractMetadata returns null when there is no duration, and
        // Long.parseLong(null) throws NumberFormatException, which the RuntimeException catch
        // absorbs.
        long timeInmillisec = 0;
        try {
            retriever.setDataSource(mContext, Uri.parse("file://" + videoList.get(position)));
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            timeInmillisec = Long.parseLong(time);
        } catch (RuntimeException e) {
        } finally {
            // release declares IOException from API 29 on.
            try {
                retriever.release();
            } catch (IOException e) {
            }
        }
        // Whole hours, then minutes less the whole hours, then seconds less the whole minutes. For
        // 3,725,000 ms that is 1 hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5 seconds, shown as
        // 01:02:05.
        holder.duration.setText(String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timeInmillisec),
                TimeUnit.MILLISECONDS.toMinutes(timeInmillisec) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInmillisec)),
                TimeUnit.MILLISECONDS.toSeconds(timeInmillisec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInmillisec))));
        holder.file_name.setText(filename);



        return rowView;
    }


}
