package com.valvilio.videovoicedubbingchangeraudiovideomixer;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * State shared between screens: the last list position or tool mode in no, and the video and the
 * rendered audio of the voice changer.
 */
public class JSRBRLWOE_Utils {
    public static int no;
    public static String video_path, audio_path;

    /** Sets the app's font, kept in its assets, on the view. */
    public static void setFont(Activity activity, TextView view) {
        view.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/DejaVuSans.ttf"));
    }
}
