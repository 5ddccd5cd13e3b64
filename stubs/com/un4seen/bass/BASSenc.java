/*
 * Stand-in for the BASSenc add-on of the BASS engine (see BASS): with BASS_ENCODE_PCM it writes what
 * the channel gives to the file named by cmdline, as 16-bit stereo 44.1 kHz WAV.
 */
package com.un4seen.bass;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BASSenc {
    public static final int BASS_ENCODE_PCM = 64;
    public static final int BASS_ENCODE_AUTOFREE = 0x40000;

    public interface ENCODEPROC {
        void ENCODEPROC(int handle, int channel, ByteBuffer buffer, int length, Object user);
    }

    /**
     * Without BASS_ENCODE_PCM this returns 0, whereas BASSenc runs cmdline as an encoder program;
     * BASS_ENCODE_AUTOFREE is ignored, so only BASS_Encode_Stop closes the file.
     */
    public static int BASS_Encode_Start(int handle, String cmdline, int flags, ENCODEPROC proc, Object user) {
        BASS.Channel channel = BASS.channels.get(handle);
        if (channel == null || (flags & BASS_ENCODE_PCM) == 0) {
            return 0;
        }
        try {
            channel.encoder = new RandomAccessFile(cmdline, "rw");
            channel.encoder.setLength(0);
            channel.encoder.write(new byte[44]);
            return handle;
        } catch (IOException e) {
            return 0;
        }
    }

    public static boolean BASS_Encode_Stop(int handle) {
        BASS.Channel channel = BASS.channels.get(handle);
        if (channel == null || channel.encoder == null) {
            return false;
        }
        try (RandomAccessFile file = channel.encoder) {
            int size = (int) file.length() - 44;
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16)
                    .putShort((short) 1).putShort((short) 2).putInt(44100).putInt(BASS.BYTES_PER_SECOND)
                    .putShort((short) 4).putShort((short) 16).put("data".getBytes()).putInt(size);
            file.seek(0);
            file.write(header.array());
        } catch (IOException e) {
            return false;
        } finally {
            channel.encoder = null;
        }
        return true;
    }
}
