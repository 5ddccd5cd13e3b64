package com.valvilio.videovoicedubbingchangeraudiovideomixer;

/**
 * The My Work tab of the voice_dub folder.
 */
public class JSRBRLWOE_VoiceDubFrag extends JSRBRLWOE_MuteVideoFrag {
    @Override
    int folder() {
        return R.string.voice_dub;
    }
}
