package sw.term.core;

import java.nio.ByteBuffer;

/** PCM player. */
public interface IAudioRender {
    void start(int outDev, int sampleRate, int bitsPerSample, int channels, int bufferFrames);

    void stop();

    void release();

    void inData(ByteBuffer data, int offset, int size, long timestamp);

    /** Frames played since start. */
    int getPlaybackHeadPos();
}
