/* Stand-in for the FFmpegAndroid library's handler (see FFmpeg): told when no ffmpeg can run. */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onFailure() {
    }
}
