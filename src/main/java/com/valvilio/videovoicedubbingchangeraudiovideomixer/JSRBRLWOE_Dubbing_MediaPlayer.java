package com.valvilio.videovoicedubbingchangeraudiovideomixer;

import android.os.Handler;
import android.os.Looper;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.BASSenc;

import java.nio.ByteBuffer;

/**
 * Plays or renders the sound of one file through BASS: a stream of the file, a BASS_FX reverse
 * stream on it, and a BASS_FX tempo stream on that for pitch and rate, which also carries the
 * reverb, flanger, echo and eq effects. Positions and the duration are in seconds.
 */
public class JSRBRLWOE_Dubbing_MediaPlayer {

    public interface IDBMediaListener {
        void onMediaCompletion();

        void onMediaError();
    }

    private final String mMediaPath;
    int mChanPlay, mChanReverse;
    private int mFxReverb, mFxFlanger, mFxEcho, mFxEq;
    private IDBMediaListener mListener;

    public JSRBRLWOE_Dubbing_MediaPlayer(String mediaPath) {
        this.mMediaPath = mediaPath;
    }

    public void setOnDBMediaListener(IDBMediaListener listener) {
        this.mListener = listener;
    }

    /* The last stream of the chain decodes only when flags has BASS_STREAM_DECODE. */
    private boolean createChain(int flags) {
        int source = BASS.BASS_StreamCreateFile(mMediaPath, 0, 0, BASS.BASS_STREAM_DECODE);
        if (source == 0) {
            return false;
        }
        mChanReverse = BASS_FX.BASS_FX_ReverseCreate(source, 2, BASS.BASS_STREAM_DECODE | BASS_FX.BASS_FX_FREESOURCE);
        mChanPlay = BASS_FX.BASS_FX_TempoCreate(mChanReverse, flags | BASS_FX.BASS_FX_FREESOURCE);
        return mChanPlay != 0;
    }

    public void prepareAudio() {
        if (createChain(0)) {
            BASS.BASS_ChannelSetSync(mChanPlay, BASS.BASS_SYNC_END, 0, new BASS.SYNCPROC() {
                @Override
                public void SYNCPROC(int handle, int channel, int data, Object user) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null)
                                mListener.onMediaCompletion();
                        }
                    });
                }
            }, null);
        }
    }

    /** Builds the same chain as a decoding stream; false when the file can't be opened. */
    public boolean initMediaToSave() {
        return createChain(BASS.BASS_STREAM_DECODE);
    }

    public void startAudio() {
        if (!BASS.BASS_ChannelPlay(mChanPlay, false) && mListener != null) {
            mListener.onMediaError();
        }
    }

    public void pauseAudio() {
        BASS.BASS_ChannelPause(mChanPlay);
    }

    public boolean isPlaying() {
        return BASS.BASS_ChannelIsActive(mChanPlay) == BASS.BASS_ACTIVE_PLAYING;
    }

    public double getDuration() {
        return BASS.BASS_ChannelBytes2Seconds(mChanPlay, BASS.BASS_ChannelGetLength(mChanPlay, BASS.BASS_POS_BYTE));
    }

    public void seekTo(double seconds) {
        BASS.BASS_ChannelSetPosition(mChanPlay, BASS.BASS_ChannelSeconds2Bytes(mChanPlay, seconds), BASS.BASS_POS_BYTE);
    }

    /** Sets the direction and moves to where it starts: the end when reversed, else the start. */
    public void setReverse(boolean reverse) {
        BASS.BASS_ChannelSetAttribute(mChanReverse, BASS_FX.BASS_ATTRIB_REVERSE_DIR,
                reverse ? BASS_FX.BASS_FX_RVS_REVERSE : BASS_FX.BASS_FX_RVS_FORWARD);
        seekTo(reverse ? getDuration() : 0);
    }

    public void setAudioPitch(float semitones) {
        BASS.BASS_ChannelSetAttribute(mChanPlay, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, semitones);
    }

    public void setAudioRate(float percent) {
        BASS.BASS_ChannelSetAttribute(mChanPlay, BASS_FX.BASS_ATTRIB_TEMPO, percent);
    }

    public void setAudioReverb(float reverbTime) {
        BASS.BASS_DX8_REVERB params = new BASS.BASS_DX8_REVERB();
        params.fReverbTime = reverbTime;
        params.fHighFreqRTRatio = 0.001f;
        mFxReverb = setEffect(mFxReverb, BASS.BASS_FX_DX8_REVERB, reverbTime > 0, params);
    }

    public void setFlangerEffect(boolean flanger) {
        mFxFlanger = setEffect(mFxFlanger, BASS.BASS_FX_DX8_FLANGER, flanger, null);
    }

    public void setAudioEcho(boolean echo) {
        mFxEcho = setEffect(mFxEcho, BASS.BASS_FX_DX8_ECHO, echo, null);
    }

    /** band is {center Hz, bandwidth semitones, gain dB}, or null for none. */
    public void setAudioEQ(float[] band) {
        BASS.BASS_DX8_PARAMEQ params = new BASS.BASS_DX8_PARAMEQ();
        if (band != null) {
            params.fCenter = band[0];
            params.fBandwidth = band[1];
            params.fGain = band[2];
        }
        mFxEq = setEffect(mFxEq, BASS.BASS_FX_DX8_PARAMEQ, band != null, params);
    }

    /* Replaces the effect in place of fx: none when off, else one of type with params (or its defaults). */
    private int setEffect(int fx, int type, boolean on, Object params) {
        if (fx != 0) {
            BASS.BASS_ChannelRemoveFX(mChanPlay, fx);
        }
        if (!on) {
            return 0;
        }
        fx = BASS.BASS_ChannelSetFX(mChanPlay, type, 0);
        if (params != null) {
            BASS.BASS_FXSetParameters(fx, params);
        }
        return fx;
    }

    /** Writes the decoded, effected sound of a chain from initMediaToSave to path as WAV. */
    public void saveToFile(String path) {
        BASSenc.BASS_Encode_Start(mChanPlay, path, BASSenc.BASS_ENCODE_PCM | BASSenc.BASS_ENCODE_AUTOFREE, null, null);
        ByteBuffer buffer = ByteBuffer.allocateDirect(20000);
        while (BASS.BASS_ChannelGetData(mChanPlay, buffer, buffer.capacity()) != -1) {
            buffer.clear();
        }
        BASSenc.BASS_Encode_Stop(mChanPlay);
    }

    public void releaseAudio() {
        BASS.BASS_StreamFree(mChanPlay);
        mChanPlay = 0;
    }
}
