package sw.term.core;

import java.nio.ByteBuffer;

/** Audio source. */
public interface IAudioCapture {
    void start();

    void stop();

    void release();

    interface IAudioCaptureCallback {
        void onAudioCapData(ByteBuffer data, int size, IAudioCapture cap);
    }
}
