package com.valvilio.videovoicedubbingchangeraudiovideomixer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * The mute video screen for mixing: once the preview shows it asks for an audio file, and done
 * writes the video's picture with that audio as its sound, cut to the shorter of the two, into the
 * audio_video_mixer folder, then plays it in PlayVideo.
 */
public class JSRBRLWOE_AudioVideoMixer extends JSRBRLWOE_MuteVideo {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = new Intent(Intent.ACTION_GET_CONTENT);
        in.setType("audio/*");
        startActivityForResult(in, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            aPath = getUriRealPath(this, data.getData());
        }
    }

    @Override
    void save() {
        if (aPath == null) {
            Toast.makeText(getApplicationContext(), "First select audio", Toast.LENGTH_SHORT).show();
        } else {
            super.save();
        }
    }

    @Override
    String folder() {
        return getString(R.string.app_name) + "/" + getString(R.string.audio_video_mixer);
    }

    @Override
    String[] command(String path) {
        return new String[]{"-y", "-i", path, "-i", aPath, "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy",
                "-c:a", "aac", "-shortest", outputPath};
    }
}
