package com.lanralix.speex;

/**
 * Stand-in for the Speex voice codec (its native library is not served): a frame of 160 samples of 8 kHz 16-bit
 * audio is coded as G.711 mu-law, one byte per sample, so a coded frame fits the one-byte-per-sample buffer the
 * callers give encode.
 */
public class SpeexUtils {
    private static final int FRAME_SIZE = 160;

    public int getFrameSize() {
        return FRAME_SIZE;
    }

    /** Codes size samples of in from offset into out; returns the byte count. */
    public int encode(short[] in, int offset, byte[] out, int size) {
        int n = Math.min(size, in.length - offset);
        for (int i = 0; i < n; i++) {
            int s = in[offset + i], sign = s < 0 ? 0x80 : 0, exp = 7;
            s = Math.min(Math.abs(s), 32635) + 0x84;
            for (int mask = 0x4000; (s & mask) == 0 && exp > 0; mask >>= 1) exp--;
            out[i] = (byte) ~(sign | exp << 4 | (s >> (exp + 3) & 0x0F));
        }
        return n;
    }

    /** Decodes size bytes of in into out, as many samples as out holds. */
    public void decode(byte[] in, short[] out, int size) {
        int n = Math.min(size, out.length);
        for (int i = 0; i < n; i++) {
            int u = ~in[i] & 0xFF, s = ((u & 0x0F) << 3 | 0x84) << (u >> 4 & 7);
            out[i] = (short) ((u & 0x80) != 0 ? 0x84 - s : s - 0x84);
        }
    }
}
