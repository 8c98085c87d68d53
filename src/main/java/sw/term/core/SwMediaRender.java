package sw.term.core;

import android.media.AudioFormat;
import android.media.AudioTrack;

import java.nio.ByteBuffer;

import sw.pub.LogFile;
import sw.pub.PubCfg;

/** Audio output on AudioTrack, played on the stream type PubCfg.audioStreamType. */
public class SwMediaRender {

    public static IAudioRender openAudioRender() {
        return new TrackRender();
    }

    static class TrackRender implements IAudioRender {
        private volatile AudioTrack track;

        /** bufferFrames: buffer length in 20 ms frames (at least the system minimum). */
        @Override
        public synchronized void start(int outDev, int sampleRate, int bitsPerSample, int channels, int bufferFrames) {
            int ch = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
            int enc = bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
            int size = Math.max(AudioTrack.getMinBufferSize(sampleRate, ch, enc),
                    sampleRate / 50 * channels * bitsPerSample / 8 * bufferFrames);
            try {
                release();
                track = new AudioTrack(PubCfg.audioStreamType, sampleRate, ch, enc, size, AudioTrack.MODE_STREAM);
                track.play();
            } catch (Exception e) {
                LogFile.e("SwMediaRender", "start() exception|" + e.toString());
                release();
            }
        }

        @Override
        public synchronized void stop() {
            if (track != null) {
                try {
                    track.stop();
                } catch (IllegalStateException e) {
                    LogFile.e("SwMediaRender", "stop() exception|" + e.toString());
                }
            }
        }

        @Override
        public synchronized void release() {
            if (track != null) {
                track.release();
                track = null;
            }
        }

        @Override
        public void inData(ByteBuffer data, int offset, int size, long timestamp) {
            AudioTrack t = track;
            if (t != null && size > 0) {
                t.write(data.array(), offset, size);
            }
        }

        @Override
        public int getPlaybackHeadPos() {
            AudioTrack t = track;
            return t != null ? t.getPlaybackHeadPosition() : 0;
        }
    }
}
