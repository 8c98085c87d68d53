package sw.term.core;

import java.nio.ByteBuffer;

/**
 * IMA ADPCM, 4 bits per 16-bit little-endian sample. Each coded frame starts with a 4-byte header
 * per channel (first sample LE, step index, 0), then one nibble per sample, low nibble first,
 * channels interleaved as in the PCM. Buffers are used from index 0 whatever their position.
 */
class Adpcm {
    private static final int[] INDEX = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};
    private static final int[] STEP = {7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34,
            37, 41, 45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253,
            279, 307, 337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411,
            1552, 1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894,
            6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385,
            24623, 27086, 29794, 32767};

    /** Codes len bytes of PCM from in into out; returns the coded size. */
    public static int adpcmEncode(int sampleRate, int bitsPerSample, int channels, ByteBuffer in, int len, ByteBuffer out) {
        int ch = Math.max(channels, 1);
        int samples = len / 2;
        if (bitsPerSample != 16 || samples < ch) {
            return 0;
        }
        int[] pred = new int[ch], index = new int[ch];
        for (int c = 0; c < ch; c++) {
            pred[c] = (short) ((in.get(2 * c) & 0xff) | (in.get(2 * c + 1) << 8));
            out.put(4 * c, (byte) pred[c]);
            out.put(4 * c + 1, (byte) (pred[c] >> 8));
            out.put(4 * c + 2, (byte) 0);
            out.put(4 * c + 3, (byte) 0);
        }
        int pos = 4 * ch;
        for (int i = 0; i < samples; i++) {
            int c = i % ch;
            int s = (short) ((in.get(2 * i) & 0xff) | (in.get(2 * i + 1) << 8));
            int step = STEP[index[c]];
            int diff = s - pred[c];
            int code = 0;
            if (diff < 0) {
                code = 8;
                diff = -diff;
            }
            for (int bit = 4; bit > 0; bit >>= 1) {
                if (diff >= step) {
                    code |= bit;
                    diff -= step;
                }
                step >>= 1;
            }
            pred[c] = step(pred, index, c, code);
            if ((i & 1) == 0) {
                out.put(pos, (byte) code);
            } else {
                out.put(pos, (byte) (out.get(pos) | (code << 4)));
                pos++;
            }
        }
        return pos + (samples & 1);
    }

    /** Decodes a frame of len bytes from in into PCM in out; returns the PCM size in bytes. */
    public static int adpcmDecode(int sampleRate, int bitsPerSample, int channels, ByteBuffer in, int len, ByteBuffer out) {
        int ch = Math.max(channels, 1);
        if (bitsPerSample != 16 || len <= 4 * ch) {
            return 0;
        }
        int[] pred = new int[ch], index = new int[ch];
        for (int c = 0; c < ch; c++) {
            pred[c] = (short) ((in.get(4 * c) & 0xff) | (in.get(4 * c + 1) << 8));
            index[c] = Math.min(in.get(4 * c + 2) & 0xff, STEP.length - 1);
        }
        int samples = Math.min((len - 4 * ch) * 2, out.capacity() / 2);
        for (int i = 0; i < samples; i++) {
            int c = i % ch;
            int b = in.get(4 * ch + i / 2);
            int s = step(pred, index, c, (i & 1) == 0 ? b & 0x0f : (b >> 4) & 0x0f);
            out.put(2 * i, (byte) s);
            out.put(2 * i + 1, (byte) (s >> 8));
        }
        return samples * 2;
    }

    /** Applies one code to channel c's predictor and step index; returns the new sample. */
    private static int step(int[] pred, int[] index, int c, int code) {
        int step = STEP[index[c]];
        int diff = step >> 3;
        if ((code & 4) != 0) diff += step;
        if ((code & 2) != 0) diff += step >> 1;
        if ((code & 1) != 0) diff += step >> 2;
        int p = (code & 8) != 0 ? pred[c] - diff : pred[c] + diff;
        pred[c] = Math.max(-32768, Math.min(32767, p));
        index[c] = Math.max(0, Math.min(STEP.length - 1, index[c] + INDEX[code]));
        return pred[c];
    }
}
