package sw.term.core;

/** G.711 A-law and mu-law companding of 16-bit little-endian PCM. */
class G711Companding {

    public static void linearToAlaw(byte[] in, int inOff, byte[] out, int outOff, int samples) {
        for (int i = 0; i < samples; i++) {
            out[outOff + i] = linear2alaw(sample(in, inOff + 2 * i));
        }
    }

    public static void linearToUlaw(byte[] in, int inOff, byte[] out, int outOff, int samples) {
        for (int i = 0; i < samples; i++) {
            out[outOff + i] = linear2ulaw(sample(in, inOff + 2 * i));
        }
    }

    public static void alawToLinear(byte[] in, int inOff, byte[] out, int outOff, int len) {
        for (int i = 0; i < len; i++) {
            put(out, outOff + 2 * i, alaw2linear(in[inOff + i]));
        }
    }

    public static void ulawToLinear(byte[] in, int inOff, byte[] out, int outOff, int len) {
        for (int i = 0; i < len; i++) {
            put(out, outOff + 2 * i, ulaw2linear(in[inOff + i]));
        }
    }

    private static int sample(byte[] b, int i) {
        return (short) ((b[i] & 0xff) | (b[i + 1] << 8));
    }

    private static void put(byte[] b, int i, int v) {
        b[i] = (byte) v;
        b[i + 1] = (byte) (v >> 8);
    }

    /** Segment (exponent) of a magnitude: index of the first end point it does not exceed. */
    private static int segment(int v, int first) {
        int seg = 0;
        for (int end = first; seg < 8 && v > end; end = (end << 1) | 1) {
            seg++;
        }
        return seg;
    }

    private static byte linear2alaw(int pcm) {
        int mask = pcm >= 0 ? 0xD5 : 0x55;
        int v = (pcm >= 0 ? pcm : -pcm - 1) >> 3;
        int seg = segment(v, 0x1F);
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int a = (seg << 4) | ((seg < 2 ? v >> 1 : v >> seg) & 0x0F);
        return (byte) (a ^ mask);
    }

    private static int alaw2linear(byte code) {
        int a = (code ^ 0x55) & 0xff;
        int t = (a & 0x0F) << 4;
        int seg = (a & 0x70) >> 4;
        t = seg == 0 ? t + 8 : seg == 1 ? t + 0x108 : (t + 0x108) << (seg - 1);
        return (a & 0x80) != 0 ? t : -t;
    }

    private static byte linear2ulaw(int pcm) {
        int mask = 0xFF;
        int v = pcm >> 2;
        if (v < 0) {
            v = -v;
            mask = 0x7F;
        }
        v = Math.min(v, 8159) + 0x21;
        int seg = segment(v, 0x3F);
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        return (byte) (((seg << 4) | ((v >> (seg + 1)) & 0x0F)) ^ mask);
    }

    private static int ulaw2linear(byte code) {
        int u = ~code & 0xff;
        int t = (((u & 0x0F) << 3) + 0x84) << ((u & 0x70) >> 4);
        return (u & 0x80) != 0 ? 0x84 - t : t - 0x84;
    }
}
