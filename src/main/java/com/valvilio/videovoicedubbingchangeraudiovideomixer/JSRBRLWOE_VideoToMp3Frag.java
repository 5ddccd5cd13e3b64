package com.valvilio.videovoicedubbingchangeraudiovideomixer;

/**
 * The My Work tab of the video_to_mp3 folder.
 */
public class JSRBRLWOE_VideoToMp3Frag extends JSRBRLWOE_MuteVideoFrag {
    @Override
    int folder() {
        return R.string.video_to_mp3;
    }

    @Override
    String ending() {
        return "mp3";
    }
}
