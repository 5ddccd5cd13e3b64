package com.valvilio.videovoicedubbingchangeraudiovideomixer;

/**
 * The My Work tab of the audio_video_mixer folder.
 */
public class JSRBRLWOE_AudioVideoMixerFrag extends JSRBRLWOE_MuteVideoFrag {
    @Override
    int folder() {
        return R.string.audio_video_mixer;
    }
}
