package sw.term.core;

import java.nio.ByteBuffer;

/**
 * Software H.264 decoder entry points. No software decoder is built into this app, so initDec
 * reports none (handle 0, which VideoDecH264Soft.init turns into a failed init) and no frame is
 * ever decoded.
 */
class H264Dec_FF {

    public static int initDec() {
        return 0;
    }

    /** Returns the bytes consumed: none. */
    public static int inData(int handle, ByteBuffer data, int offset, int size, int flag) {
        return 0;
    }

    /** Returns the frame timestamp, -1 for no frame. */
    public static long outData(int handle, ByteBuffer out, int format) {
        return -1L;
    }

    public static void freeDec(int handle) {
    }
}
