/*
 * Stand-in for the BASS audio engine (com.un4seen.bass), which no registry serves: an audio engine
 * and its output device. Only what the app's classes call is here. A file stream decodes its file
 * through the machine's ffmpeg to 16-bit stereo 44.1 kHz PCM; playing is a state and a position, not
 * sound; attributes and effects are kept per channel; data read from a decoding channel comes from
 * the decoded samples, backwards while a reverse stream of BASS_FX in its chain is set to reverse.
 */
package com.un4seen.bass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class BASS {
    public static final int BASS_STREAM_DECODE = 0x200000;
    public static final int BASS_POS_BYTE = 0;
    public static final int BASS_ACTIVE_STOPPED = 0;
    public static final int BASS_ACTIVE_PLAYING = 1;
    public static final int BASS_SYNC_END = 2;
    public static final int BASS_FX_DX8_ECHO = 3;
    public static final int BASS_FX_DX8_FLANGER = 4;
    public static final int BASS_FX_DX8_PARAMEQ = 7;
    public static final int BASS_FX_DX8_REVERB = 8;
    static final int BYTES_PER_SECOND = 44100 * 4;

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    public static class FloatValue {
        public float value;
    }

    public static class BASS_DX8_REVERB {
        public float fInGain, fReverbMix, fReverbTime, fHighFreqRTRatio;
    }

    public static class BASS_DX8_PARAMEQ {
        public float fCenter, fBandwidth, fGain;
    }

    /** One stream: its own attributes and effects; the samples and the position live at the root. */
    static class Channel {
        byte[] pcm;
        int pos;
        Channel source;
        boolean decode, freeSource, playing;
        final Map<Integer, Float> attributes = new HashMap<>();
        final Map<Integer, Integer> effects = new HashMap<>();
        SYNCPROC end;
        RandomAccessFile encoder;

        Channel root() {
            return source == null ? this : source.root();
        }
    }

    static final Map<Integer, Channel> channels = new HashMap<>();
    static final Map<Integer, Object> parameters = new HashMap<>();
    private static int lastHandle;

    public static boolean BASS_Init(int device, int freq, int flags) {
        return true;
    }

    public static boolean BASS_Free() {
        return true;
    }

    /**
     * Any name gives a new handle, even a missing file; BASS returns 0 when a plugin cannot be
     * loaded.
     */
    public static int BASS_PluginLoad(String file, int flags) {
        return ++lastHandle;
    }

    public static boolean BASS_PluginFree(int handle) {
        return true;
    }

    static synchronized int add(Channel channel, int flags) {
        channel.decode = (flags & BASS_STREAM_DECODE) != 0;
        channels.put(++lastHandle, channel);
        return lastHandle;
    }

    /**
     * offset and length are ignored and the whole file is decoded; BASS reads only the part they
     * mark.
     */
    public static int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        if (!new File(file).isFile()) {
            return 0;
        }
        try {
            Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-i", file, "-vn",
                    "-f", "s16le", "-ac", "2", "-ar", "44100", "-").start();
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(pcm);
            }
            if (process.waitFor() != 0 || pcm.size() == 0) {
                return 0;
            }
            Channel channel = new Channel();
            channel.pcm = pcm.toByteArray();
            return add(channel, flags);
        } catch (IOException | InterruptedException e) {
            return 0;
        }
    }

    public static synchronized boolean BASS_StreamFree(int handle) {
        Channel channel = channels.remove(handle);
        if (channel == null) {
            return false;
        }
        if (channel.freeSource) {
            for (Map.Entry<Integer, Channel> entry : new HashMap<>(channels).entrySet()) {
                if (entry.getValue() == channel.source) {
                    BASS_StreamFree(entry.getKey());
                }
            }
        }
        return true;
    }

    /**
     * restart is ignored, so play goes on from the current position; BASS starts from the
     * beginning when it is true.
     */
    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        Channel channel = channels.get(handle);
        if (channel == null || channel.decode) {
            return false;
        }
        channel.playing = true;
        return true;
    }

    public static boolean BASS_ChannelPause(int handle) {
        Channel channel = channels.get(handle);
        if (channel == null || !channel.playing) {
            return false;
        }
        channel.playing = false;
        return true;
    }

    public static int BASS_ChannelIsActive(int handle) {
        Channel channel = channels.get(handle);
        return channel != null && channel.playing ? BASS_ACTIVE_PLAYING : BASS_ACTIVE_STOPPED;
    }

    public static long BASS_ChannelGetLength(int handle, int mode) {
        Channel channel = channels.get(handle);
        return channel == null ? -1 : channel.root().pcm.length;
    }

    public static boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        Channel channel = channels.get(handle);
        if (channel == null || pos < 0) {
            return false;
        }
        Channel root = channel.root();
        root.pos = (int) Math.min(pos - pos % 4, root.pcm.length);
        return true;
    }

    /**
     * Both conversions ignore the handle and take every channel as 16-bit stereo at 44.1 kHz; BASS
     * uses the channel's own format.
     */
    public static double BASS_ChannelBytes2Seconds(int handle, long pos) {
        return pos < 0 ? -1 : (double) pos / BYTES_PER_SECOND;
    }

    public static long BASS_ChannelSeconds2Bytes(int handle, double pos) {
        return (long) (pos * 44100) * 4;
    }

    public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Channel channel = channels.get(handle);
        if (channel == null) {
            return false;
        }
        channel.attributes.put(attrib, value);
        return true;
    }

    /**
     * An attribute never set gives false here; BASS gives its current value.
     */
    public static boolean BASS_ChannelGetAttribute(int handle, int attrib, FloatValue value) {
        Channel channel = channels.get(handle);
        if (channel == null || !channel.attributes.containsKey(attrib)) {
            return false;
        }
        value.value = channel.attributes.get(attrib);
        return true;
    }

    public static synchronized int BASS_ChannelSetFX(int handle, int type, int priority) {
        Channel channel = channels.get(handle);
        if (channel == null) {
            return 0;
        }
        channel.effects.put(++lastHandle, type);
        return lastHandle;
    }

    public static boolean BASS_ChannelRemoveFX(int handle, int fx) {
        Channel channel = channels.get(handle);
        parameters.remove(fx);
        return channel != null && channel.effects.remove(fx) != null;
    }

    public static boolean BASS_FXSetParameters(int handle, Object params) {
        parameters.put(handle, params);
        return true;
    }

    /**
     * Only end syncs are taken, and a new one replaces the old; BASS keeps many syncs of many
     * kinds per channel.
     */
    public static int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        Channel channel = channels.get(handle);
        if (channel == null || type != BASS_SYNC_END) {
            return 0;
        }
        channel.end = proc;
        return ++lastHandle;
    }

    /** Gives up to length bytes of a decoding channel, -1 at its end; an encoder on it gets them too. */
    public static int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        Channel channel = channels.get(handle);
        if (channel == null || !channel.decode) {
            return -1;
        }
        boolean backwards = false;
        for (Channel c = channel; c != null; c = c.source) {
            Float direction = c.attributes.get(BASS_FX.BASS_ATTRIB_REVERSE_DIR);
            if (direction != null) {
                backwards = direction < 0;
                break;
            }
        }
        Channel root = channel.root();
        int count = Math.min(length, backwards ? root.pos : root.pcm.length - root.pos);
        count -= count % 4;
        if (count <= 0) {
            if (channel.end != null) {
                // The sync handle is passed as 0 here; BASS passes the handle BASS_ChannelSetSync
                // returned.
                channel.end.SYNCPROC(0, handle, 0, null);
            }
            return -1;
        }
        byte[] data = new byte[count];
        if (backwards) {
            for (int i = 0; i < count; i += 4) {
                System.arraycopy(root.pcm, root.pos - 4 - i, data, i, 4);
            }
            root.pos -= count;
        } else {
            System.arraycopy(root.pcm, root.pos, data, 0, count);
            root.pos += count;
        }
        buffer.clear();
        buffer.put(data);
        if (channel.encoder != null) {
            try {
                channel.encoder.write(data);
            } catch (IOException e) {
                return -1;
            }
        }
        return count;
    }
}
