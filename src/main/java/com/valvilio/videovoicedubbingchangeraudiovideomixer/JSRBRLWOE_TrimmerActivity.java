package com.valvilio.videovoicedubbingchangeraudiovideomixer;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

/**
 * The mute video screen for trimming: two bars choose where the kept part starts and ends, and
 * done cuts that part into the app's folder, then plays it in PlayVideo.
 */
public class JSRBRLWOE_TrimmerActivity extends JSRBRLWOE_MuteVideo {
    SeekBar start, end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("path", getIntent().getStringExtra(JSRBRLWOE_MainActivity.EXTRA_VIDEO_PATH));
        super.onCreate(savedInstanceState);
        findViewById(R.id.trim).setVisibility(View.VISIBLE);
        start = findViewById(R.id.seek_start);
        end = findViewById(R.id.seek_end);
        start.setMax((int) timeInMillisec);
        end.setMax((int) timeInMillisec);
        end.setProgress((int) timeInMillisec);
    }

    @Override
    void save() {
        if (end.getProgress() <= start.getProgress()) {
            Toast.makeText(getApplicationContext(), "The end must be after the start", Toast.LENGTH_SHORT).show();
        } else {
            super.save();
        }
    }

    @Override
    String folder() {
        return getString(R.string.app_name);
    }

    @Override
    String[] command(String path) {
        return new String[]{"-y", "-ss", start.getProgress() / 1000.0 + "", "-i", path,
                "-t", (end.getProgress() - start.getProgress()) / 1000.0 + "", "-c", "copy", outputPath};
    }
}
