package com.valvilio.videovoicedubbingchangeraudiovideomixer;

/**
 * The mute video screen for sound: done writes the video's sound as MP3 into the video_to_mp3
 * folder, then plays it in PlayVideo.
 */
public class JSRBRLWOE_VideoToMp3 extends JSRBRLWOE_MuteVideo {
    @Override
    String folder() {
        return getString(R.string.app_name) + "/" + getString(R.string.video_to_mp3);
    }

    @Override
    String outputName(String currentDateandTime) {
        return "audio_" + currentDateandTime + ".mp3";
    }

    @Override
    String[] command(String path) {
        return new String[]{"-y", "-i", path, "-vn", "-c:a", "libmp3lame", "-b:a", "192k", outputPath};
    }
}
