/*
 * Applies acoustic echo cancellation to 16-bit little-endian PCM through a MobileAEC engine shared
 * by static state. init() must run first: it reads the configured rate, sizes 10 ms frames and
 * buffers, and prepares the engine. reset() records the playback renderer and far-end rate and
 * restarts the played-sample count. farend_audio() counts played samples, converts the audio to
 * the engine rate, and feeds it frame by frame. nearend_audio() estimates the playback delay from
 * the renderer position, cancels echo, and writes the result back into the caller's buffer.
 */
package sw.vc3term.sdk;

import com.android.webrtc.audio.MobileAEC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import sw.pub.LogFile;
import sw.term.core.IAudioRender;

public class AEC {
    private static final String TAG = "AEC";
	/**
	 * lock serialises every call into mobileAec between the far-end and near-end threads; playLock
	 * guards renderer, farSampleRate and totalFarSamples.
	 */
	private static Object lock = new Object();
	private static MobileAEC mobileAec = null;
    private static short[] nearBuf = null;
    private static short[] nearOutBuf = null;
    private static short[] farBuf = null;
    /**
     * At 16 kHz this is 160*4*2 = 1280 bytes, i.e. 640 shorts, and holds far-end audio after rate
     * conversion.
     */
    private static ByteBuffer farResampleBuf = null;
    private static int sampleRate = 16000;
    private static int frameSize = 0;
	private static Object playLock = new Object();
    private static IAudioRender renderer = null;
    private static int farSampleRate = 0;
    private static int totalFarSamples = 0; // 播放的总样本数
   
	static public void init() {
        sampleRate = SdkConfig.audioCfg.sampleRate;
        // Frames are 10 ms: 80 samples at 8000 Hz and 160 at any other rate, and any rate other
        // than 8000 sets up the engine for 16000 Hz.
        frameSize = (sampleRate == 8000 ? 80 : 160);
        nearBuf = new short[frameSize];
        nearOutBuf = new short[frameSize];
        farBuf = new short[frameSize];
        farResampleBuf = ByteBuffer.allocate(frameSize * 4 * 2);

        mobileAec = new MobileAEC(null);
        mobileAec.setSampFreq((sampleRate == 8000 ? MobileAEC.SamplingFrequency.FS_8000Hz : MobileAEC.SamplingFrequency.FS_16000Hz));
        mobileAec.setAecmMode(MobileAEC.AggressiveMode.MILD);
		mobileAec.prepare();
    }

    static public void release() {
        if (mobileAec != null) {
            mobileAec.close();
            mobileAec = null;
        }
    }

    /**
     * nearend_audio does nothing until a non-null renderer is set here, and zeroing the count
     * aligns it with the new renderer's playback head.
     */
    static public void reset(IAudioRender ar, int samplePerSecFar) {
        synchronized (playLock) {
            renderer = ar;
            farSampleRate = samplePerSecFar;
            totalFarSamples = 0;
            LogFile.i(TAG, "AEC reset, samplePerSecFar="+samplePerSecFar);
        }
    }

    static public void farend_audio(ByteBuffer data, int size) {
		if (SdkConfig.aecEnabled && mobileAec != null && data != null && size > 0) {
            synchronized (playLock) {
                // The count is in far-rate samples taken before resampling, so it matches the
                // farSampleRate divisor in the near-end delay estimate.
                totalFarSamples += (size / 2);
            }

            ByteBuffer temp_buf = data;
            int temp_size = size;
            int aecRate = (sampleRate == 8000 ? 8000 : 16000);
            if (farSampleRate != aecRate) {
                int samples_src = size / 2;
                ShortBuffer buf_src = data.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                ShortBuffer buf_dst = farResampleBuf.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                // Doubling inserts the average of each pair after each sample, and the last sample
                // is repeated, e.g. 100, 200 becomes 100, 150, 200, 200.
                if (farSampleRate * 2 == aecRate) {
                    for (int i = 0; i < samples_src; ++i) {
                        buf_dst.put(i * 2, buf_src.get(i));
                        short s = (short)((i < samples_src-1) ? (buf_src.get(i) + buf_src.get(i+1)) / 2 : buf_src.get(i));
                        buf_dst.put(i * 2 + 1, s);
                    }
                    temp_buf = farResampleBuf;
                    temp_size = size * 2;
                } else if (farSampleRate == aecRate * 2) {
                    // Halving keeps the even-indexed samples, so 32 kHz input of n samples becomes
                    // n/2 samples at 16 kHz.
                    for (int i = 0; i < samples_src / 2; ++i) {
                        buf_dst.put(i, buf_src.get(i * 2));
                    }
                    temp_buf = farResampleBuf;
                    temp_size = size / 2;
                } else {
                    // 其他采样率不支持
                    temp_buf = null;
                    temp_size = 0;
                }
            }

            if (temp_buf != null && temp_size > 0) {
                int samples = temp_size / 2;
                int samples_process = 0; // 已处理的样本数
                ShortBuffer sampleBuf = temp_buf.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                // A trailing partial frame shorter than frameSize is not fed to the engine.
                while (samples - samples_process >= frameSize) {
                    sampleBuf.position(samples_process); // 每次处理 frameSize个样本，同时处理字节序转换
                    sampleBuf.get(farBuf, 0, frameSize);
                    synchronized(lock){
                        try { mobileAec.farendBuffer(farBuf, frameSize); } 
                        catch(Exception e) {
                            LogFile.e(TAG, "farend_audio() exception|" + e.toString());
                        }
                    }
                    samples_process += frameSize;
                }
            }
		}
	}

    static public void nearend_audio(ByteBuffer data, int size) {
		if (SdkConfig.aecEnabled && mobileAec != null && data != null && size > 0 && renderer != null) {
            int samples = size / 2;
            int samples_process = 0; // 已处理的样本数
            ShortBuffer sampleBuf = data.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
            while (samples - samples_process >= frameSize) {
                sampleBuf.position(samples_process); // 每次处理 frameSize个样本，同时处理字节序转换
                sampleBuf.get(nearBuf, 0, frameSize);
                int delay = 0;
                int cur_play_samples = 0;
                // lock is always taken before playLock here, and reset and farend_audio hold
                // playLock alone, so the two never wait on each other in reverse order.
                synchronized(lock){
                    try {
                    	synchronized(playLock) {
			                if (renderer != null && farSampleRate > 0) {
			                    cur_play_samples = renderer.getPlaybackHeadPos();
			                    // Delay in ms is unplayed samples over rate, e.g. (4800 - 1600) *
			                    // 1000 / 16000 = 200 ms.
			                    delay = (totalFarSamples - cur_play_samples) * 1000 / farSampleRate;
			                }
                    	}
						mobileAec.echoCancellation(nearBuf, null, nearOutBuf, (short)frameSize, (short)delay);
                        // 将处理后的数据写回原位置
                        sampleBuf.position(samples_process);
                        // sampleBuf is a view of the caller's ByteBuffer, so this replaces the
                        // captured frame in place, and a partial tail stays unprocessed.
                        sampleBuf.put(nearOutBuf, 0, frameSize);
                    } catch(Exception e) {
                        LogFile.e(TAG, "nearend_audio() exception|" + e.toString()
                                + ", delay = " + delay
                                + ", cur_play_samples = " + cur_play_samples
                                + ", total_play_samples = " + totalFarSamples
								+ ", samples_per_frame = " + frameSize);
                    }
                }
                samples_process += frameSize;
            }
		}
    }
}
