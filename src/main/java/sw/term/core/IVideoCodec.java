package sw.term.core;

import java.nio.ByteBuffer;

/**
 * Video encoder or decoder. checkOut returns the size of the next output (>= 0), or a negative
 * MediaCodec INFO code (-2 format changed and -3 buffers changed mean poll again).
 */
public interface IVideoCodec {
    boolean inData(ByteBuffer data, int offset, int size, long presentationTimeUs, int flag);

    int checkOut(OutInfo info);

    int outData(ByteBuffer data, int pos, boolean render);

    void insetKeyFrame();

    void release();

    class OutInfo {
        public int size;
        /** 1 key frame, 2 codec config, 4 end of stream (the MediaCodec bits). */
        public int flag;
        public int width;
        public int height;
        public long presentationTimeUs;
    }
}
