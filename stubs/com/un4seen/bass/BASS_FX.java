/* Stand-in for the BASS_FX add-on of the BASS engine (see BASS): tempo and reverse streams. */
package com.un4seen.bass;

public class BASS_FX {
    public static final int BASS_ATTRIB_TEMPO = 0x10000;
    public static final int BASS_ATTRIB_TEMPO_PITCH = 0x10001;
    public static final int BASS_ATTRIB_REVERSE_DIR = 0x11000;
    public static final int BASS_FX_RVS_REVERSE = -1;
    public static final int BASS_FX_RVS_FORWARD = 1;
    public static final int BASS_FX_FREESOURCE = 0x10000;

    public static int BASS_FX_TempoCreate(int chan, int flags) {
        return wrap(chan, flags);
    }

    /** The stream starts at the end of its source, set to play backwards. */
    public static int BASS_FX_ReverseCreate(int chan, float decBlock, int flags) {
        int handle = wrap(chan, flags);
        if (handle != 0) {
            BASS.BASS_ChannelSetAttribute(handle, BASS_ATTRIB_REVERSE_DIR, BASS_FX_RVS_REVERSE);
            BASS.BASS_ChannelSetPosition(handle, BASS.BASS_ChannelGetLength(chan, BASS.BASS_POS_BYTE), BASS.BASS_POS_BYTE);
        }
        return handle;
    }

    private static int wrap(int chan, int flags) {
        BASS.Channel source = BASS.channels.get(chan);
        if (source == null) {
            return 0;
        }
        BASS.Channel channel = new BASS.Channel();
        channel.source = source;
        channel.freeSource = (flags & BASS_FX_FREESOURCE) != 0;
        return BASS.add(channel, flags);
    }
}
