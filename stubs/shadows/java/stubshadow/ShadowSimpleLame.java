package stubshadow;

import com.lanralix.lame.SimpleLame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for SimpleLame's native mp3lame library (libmp3lame.so), which can't load here: its four native methods
 * hand the 16-bit samples to jump3r (a pure-Java port of LAME), so a recording is an MP3 file.
 */
@Implements(SimpleLame.class)
public class ShadowSimpleLame {
    private static LameEncoder encoder;
    private static int channels;

    @Implementation
    protected static void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality) {
        AudioFormat in = new AudioFormat(inSampleRate, 16, outChannel, true, false);
        encoder = new LameEncoder(in, outBitrate, outChannel == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_AUTO, quality, false);
        encoder.setFormat(in, new AudioFormat(outSampleRate, 16, outChannel, true, false));
        channels = outChannel;
    }

    @Implementation
    protected static int encode(short[] left, short[] right, int samples, byte[] mp3buf) {
        byte[] pcm = new byte[samples * 2 * channels]; // little-endian, the channels interleaved
        for (int i = 0, o = 0; i < samples; i++) {
            for (int c = 0; c < channels; c++, o += 2) {
                short v = c == 0 ? left[i] : right[i];
                pcm[o] = (byte) v;
                pcm[o + 1] = (byte) (v >> 8);
            }
        }
        return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
    }

    @Implementation
    protected static int flush(byte[] mp3buf) {
        return encoder.encodeFinish(mp3buf);
    }

    @Implementation
    protected static void close() {
        encoder.close();
        encoder = null;
    }
}
