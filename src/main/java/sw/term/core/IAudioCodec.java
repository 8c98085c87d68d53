package sw.term.core;

import java.nio.ByteBuffer;

/** Audio encoder or decoder: one call turns one input frame into output bytes. */
public interface IAudioCodec {
    /** Codes len bytes of in (from off) into out (from 0) and returns the output size. */
    int inData(ByteBuffer in, int off, int len, ByteBuffer out);

    void setExParam(int key, String value);

    void release();
}
