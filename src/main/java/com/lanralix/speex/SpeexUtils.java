package com.lanralix.speex;

/**
 * Voice frame codec for talk and group talk. No Speex library is served, so a frame goes uncompressed:
 * encode packs the samples as 16-bit little-endian PCM and decode unpacks them.
 */
public class SpeexUtils {
    private static final int FRAME_SIZE = 160;

    public int getFrameSize() {
        return FRAME_SIZE;
    }

    /** Packs size samples of in from offset into out; returns the byte count. */
    public int encode(short[] in, int offset, byte[] out, int size) {
        int n = Math.min(size, in.length - offset);
        for (int i = 0; i < n; i++) {
            short s = in[offset + i];
            out[i * 2] = (byte) s;
            out[i * 2 + 1] = (byte) (s >> 8);
        }
        return n * 2;
    }

    /** Unpacks size bytes of in into out, as many samples as out holds. */
    public void decode(byte[] in, short[] out, int size) {
        int n = Math.min(size / 2, out.length);
        for (int i = 0; i < n; i++) {
            out[i] = (short) ((in[i * 2] & 0xff) | (in[i * 2 + 1] << 8));
        }
    }
}
