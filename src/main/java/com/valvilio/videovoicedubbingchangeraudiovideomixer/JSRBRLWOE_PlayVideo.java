/*
 * Builds a full-screen VideoView in code, plays the path passed in the path extra with on-screen
 * controls, and starts playback at once.
 */
package com.valvilio.videovoicedubbingchangeraudiovideomixer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the file in the "path" extra; back closes it.
 */
public class JSRBRLWOE_PlayVideo extends Activity {
    VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoView = new VideoView(this);
        setContentView(mVideoView);
        mVideoView.setVideoPath(getIntent().getStringExtra("path"));
        mVideoView.setMediaController(new MediaController(this));
        // Focus lets the video view take key events for its controller.
        mVideoView.requestFocus();
        mVideoView.start();
    }
}
