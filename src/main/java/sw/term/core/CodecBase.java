package sw.term.core;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import sw.pub.LogFile;

/**
 * MediaCodec plumbing shared by the hardware codecs: the subclass creates, configures and starts
 * codec and fills the buffer fields; this class queues input, polls and reads output.
 */
class CodecBase {
    private static int nextCodecId = 0;

    protected MediaCodec codec = null;
    protected MediaFormat outputFormat = null;
    protected ByteBuffer[] inputBuffers = null;
    protected ByteBuffer[] outputBuffers = null;
    protected MediaCodec.BufferInfo bufferInfo = null;
    /** MIME type. */
    protected String codecType = null;
    protected int codecId = 0;
    protected boolean hasError = false;
    private boolean encoder = false;
    private int outIndex = -1;

    protected void configure(String mime, boolean isEncoder) {
        synchronized (CodecBase.class) {
            codecId = ++nextCodecId;
        }
        codecType = mime;
        encoder = isEncoder;
        hasError = false;
    }

    /** Copies size bytes of data (from offset) into a free input buffer and queues them. */
    protected boolean queueInput(ByteBuffer data, int offset, int size, long timeoutUs, long pts, int flags) {
        if (codec == null || inputBuffers == null) {
            return false;
        }
        try {
            int idx = codec.dequeueInputBuffer(timeoutUs);
            if (idx < 0) {
                return false;
            }
            ByteBuffer in = inputBuffers[idx];
            in.clear();
            if (size > 0) {
                ByteBuffer src = data.duplicate();
                src.limit(offset + size).position(offset);
                in.put(src);
            }
            codec.queueInputBuffer(idx, 0, size, pts, flags);
            return true;
        } catch (Exception e) {
            LogFile.e("CodecBase", (encoder ? "enc" : "dec") + codecId + " queueInput() exception|" + e.toString());
            hasError = true;
            return false;
        }
    }

    /**
     * Polls for output. Returns the size of the ready buffer (read it with readOutput), or the
     * negative MediaCodec INFO code; a format or buffer change updates the fields first.
     */
    protected int checkOutput(long timeoutUs) {
        if (codec == null || bufferInfo == null) {
            return MediaCodec.INFO_TRY_AGAIN_LATER;
        }
        if (outIndex >= 0) {
            return bufferInfo.size;
        }
        int idx = codec.dequeueOutputBuffer(bufferInfo, timeoutUs);
        if (idx >= 0) {
            outIndex = idx;
            return bufferInfo.size;
        }
        if (idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            outputFormat = codec.getOutputFormat();
        } else if (idx == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            outputBuffers = codec.getOutputBuffers();
        }
        return idx;
    }

    /**
     * Copies the ready output into data at pos (data may be null, e.g. when rendering to a
     * surface), releases the buffer and returns the size.
     */
    protected int readOutput(ByteBuffer data, int pos, boolean render) {
        if (codec == null || outIndex < 0) {
            return 0;
        }
        int size = bufferInfo.size;
        if (data != null && size > 0) {
            ByteBuffer out = outputBuffers[outIndex].duplicate();
            out.limit(bufferInfo.offset + size).position(bufferInfo.offset);
            out.get(data.array(), pos, size);
        }
        codec.releaseOutputBuffer(outIndex, render);
        outIndex = -1;
        return size;
    }

    /** Drops all queued input and pending output. */
    protected void flushCodec() {
        if (codec != null) {
            outIndex = -1;
            codec.flush();
        }
    }

    protected void releaseCodec() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                LogFile.e("CodecBase", "codec" + codecId + " stop() exception|" + e.toString());
            }
            codec.release();
            codec = null;
        }
        inputBuffers = null;
        outputBuffers = null;
        outIndex = -1;
    }

    /** The SDK flags are the MediaCodec bits: 1 key frame, 2 codec config, 4 end of stream. */
    protected int convertFlagsIn(int flag) {
        return flag & (MediaCodec.BUFFER_FLAG_KEY_FRAME | MediaCodec.BUFFER_FLAG_CODEC_CONFIG
                | MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    protected int convertFlagsOut(int flags) {
        return convertFlagsIn(flags);
    }
}
