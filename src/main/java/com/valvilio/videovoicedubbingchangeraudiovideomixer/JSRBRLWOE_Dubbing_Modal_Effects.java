package com.valvilio.videovoicedubbingchangeraudiovideomixer;

/**
 * One voice effect: pitch in semitones, rate as a tempo change in percent, reverb time in ms (0 for
 * none), flanger, echo, an eq band {center Hz, bandwidth semitones, gain dB} or null, and reverse.
 */
public class JSRBRLWOE_Dubbing_Modal_Effects {
    private final String name;
    private final float pitch, rate, reverb;
    private final boolean flanger, echo, reverse;
    private final float[] eq;
    private boolean isPlaying;

    public JSRBRLWOE_Dubbing_Modal_Effects(String name, float pitch, float rate, float reverb, boolean flanger,
                                           boolean echo, float[] eq, boolean reverse) {
        this.name = name;
        this.pitch = pitch;
        this.rate = rate;
        this.reverb = reverb;
        this.flanger = flanger;
        this.echo = echo;
        this.eq = eq;
        this.reverse = reverse;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRate() {
        return rate;
    }

    public float getReverb() {
        return reverb;
    }

    public boolean isFlanger() {
        return flanger;
    }

    public boolean isEcho() {
        return echo;
    }

    public float[] getEq() {
        return eq;
    }

    public boolean isReverse() {
        return reverse;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
