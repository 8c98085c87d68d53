/*
 * Runs echo cancellation on 16 kHz, 16-bit little-endian PCM through an Apm audio-processing
 * instance held in static state. init() builds and configures the instance with only AEC switched
 * on, and release() closes it. farend_audio() brings played audio to 16 kHz by doubling 8 kHz or
 * halving 32 kHz, then feeds 10 ms render frames. nearend_audio() accepts only 16 kHz capture and
 * processes it in place, with a fixed delay hint. Both paths share one lock, so render and capture
 * calls on the instance never overlap.
 */
package sw.vc3term.sdk;

import com.fenvaren.ddp.Apm;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import sw.pub.LogFile;

public class AECNew {
    private static final String TAG = "AECNew";
	private static Object lock = new Object();
	private static Apm apm = null;
    private static short[] renderBuf = null;
    private static short[] captureBuf = null;
    private static ByteBuffer resampleBuf = null;

    private static int sampleRate = 16000;
    /**
     * The rate and frame size are fixed at 16000 Hz and 160 samples (10 ms), and init does not
     * read them from the configuration.
     */
    private static int frameSize = 160;
	private static int farSampleRate = 0; // 远端采样率
	private static int nearSampleRate = 0;

    static public void init() {
        renderBuf = new short[frameSize];
        captureBuf = new short[frameSize];
        // 160*4*2 = 1280 bytes, i.e. 640 shorts of 16 kHz audio after conversion.
        resampleBuf = ByteBuffer.allocate(frameSize * 4 * 2);

        try {
            // If the constructor throws, apm stays null and both processing methods skip every
            // call; a failure in a later setter leaves apm set but partly configured.
            apm = new Apm(false, false, true, false, false, false, false);

            // .HighPassFilter    Default:off
            boolean _hpfEnabled = false;
            apm.HighPassFilter(_hpfEnabled);

            // .AEC & .AECMobile    Default:off
            boolean _aecEnabled = true;          //声学回声消除
            boolean _aecMEnabled = false;        //移动终端声学回声消除
            
            // With these local flags the full AEC path is used, with high suppression and no
            // clock-drift compensation, while noise suppression, VAD and AGC stay off.
            if (_aecEnabled) {
                // Enables the 'AEC' Automatic Echo Cancellation
                apm.AECClockDriftCompensation(false);               // Disables the compensation of clock drift.
                apm.AECSetSuppressionLevel(Apm.AEC_SuppressionLevel.HighSuppression); // Sets the AEC suppression level.
                apm.AEC(true);         // Enables the 'AEC' Automatic Echo Cancellation.
            } else if (_aecMEnabled) {
                // Enables the 'AECMobile' Automatic Echo Cancellation
                apm.AECMSetSuppressionLevel(Apm.AECM_RoutingMode.LoudSpeakerphone);                    // Sets the routing mode.
                apm.AECM(true);        // Enables the 'AECMobile' Automatic Echo Cancellation.
            }

            // .NS    Default:off
            boolean _nsEnable = false;
            apm.NS(_nsEnable);
            // Sets the level of noise suppression throughout AudioProcessing session.
            // The available : Low/Moderate/High/
            if( _nsEnable == true ) {
                apm.NSSetLevel(Apm.NS_Level.High);
            }

            // .VAD    Default:off
            boolean _vadEnabled = false;
            apm.VAD(_vadEnabled);

            // .AGC    Default:off
            boolean _agcEnabled = false;
            apm.AGC(_agcEnabled);
            if( _agcEnabled == true ) {
                apm.AGCSetAnalogLevelLimits(0, 255);                    //Sets min and max of AGC Analog volume control
                apm.AGCSetMode(Apm.AGC_Mode.AdaptiveAnalog);                //Sets current operational mode of Automatic Gain Controller
            }

            LogFile.i(TAG, "AECNew初始化成功");
        } catch(Exception e) {
            LogFile.e(TAG, "AECNew.init() exception|" + e.toString());
        }
    }

    static public void release() {
        if(apm != null) {
            apm.close();
            apm = null;
        }
    }

    static public void farend_audio(ByteBuffer data, int size, int samples_per_sec) {
		if (SdkConfig.aecEnabled && apm != null && data != null && size > 0) {
			// The far-end rate is only recorded here, because conversion below depends on the
			// samples_per_sec argument of each call.
			if (farSampleRate != samples_per_sec) {
				farSampleRate = samples_per_sec;
			}

            ByteBuffer samp16k_buf = data;
            int samp16k_size = size;
            if (samples_per_sec != 16000) {
                int samples_src = size / 2;
                ShortBuffer buf_src = data.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                ShortBuffer buf_dst = resampleBuf.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                if (samples_per_sec == 8000) {
                    // The i < 320 cap keeps writes within 640 shorts; e.g. 960 bytes of 8 kHz
                    // audio (480 samples) has only its first 320 samples doubled into 640.
                    for (int i = 0; i < samples_src && i < buf_dst.capacity()/2; ++i) {
                        buf_dst.put(i * 2, buf_src.get(i));
                        short s = (short)((i < samples_src-1) ? (buf_src.get(i) + buf_src.get(i+1)) / 2 : buf_src.get(i));
                        buf_dst.put(i * 2 + 1, s);
                    }
                    samp16k_buf = resampleBuf;
                    samp16k_size = size * 2;
                } else if (samples_per_sec == 32000) {
                    // Every second sample is kept, capped at the 640-short buffer.
                    for (int i = 0; i < samples_src / 2 && i < buf_dst.capacity(); ++i) {
                        buf_dst.put(i, buf_src.get(i * 2));
                    }
                    samp16k_buf = resampleBuf;
                    samp16k_size = size / 2;
                } else {
                    // 其他采样率不支持
                    samp16k_buf = null;
                    samp16k_size = 0;
                }
            }

            if (samp16k_buf != null && samp16k_size > 0) {
                int samples = samp16k_size / 2;
                int samples_processed = 0; // 已处理的样本数
                ShortBuffer sampleBuf = samp16k_buf.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                // samp16k_size can claim more than was written, e.g. 1920 bytes after the capped
                // upsampling, so the limit check stops at the 640 shorts the view holds.
                while ((samples - samples_processed) >= frameSize
                    && (sampleBuf.limit() - samples_processed) >= frameSize) { // 防止读取越界
                    sampleBuf.position(samples_processed);
                    sampleBuf.get(renderBuf, 0, frameSize);
                    synchronized(lock){ apm.ProcessRenderStream(renderBuf, 0); }
                    samples_processed += frameSize;
                }
            }
		}
	}
	
	static public void nearend_audio(ByteBuffer data, int size, int samples_per_sec) {
		// Capture at any rate other than 16000 is returned untouched, since samples_per_sec must
		// equal sampleRate.
		if (SdkConfig.aecEnabled && apm != null && data != null && size > 0 && samples_per_sec == sampleRate) {
			if (nearSampleRate != samples_per_sec) {
				nearSampleRate = samples_per_sec;
                LogFile.i(TAG, "nearend_audio param: samples_per_sec=" + samples_per_sec + ", size=" + size);
			}
            int samples = size / 2;
            int samples_processed = 0; // 已处理的样本数
            ShortBuffer sampleBuf = data.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
            while (samples - samples_processed >= frameSize) {
                sampleBuf.position(samples_processed); // 每次处理 frameSize个样本，同时处理字节序转换
                sampleBuf.get(captureBuf, 0, frameSize);
                synchronized(lock){
					// A constant 150 ms render-to-capture delay is passed before every capture
					// frame rather than a measured one.
					apm.SetStreamDelay(150);
					apm.ProcessCaptureStream(captureBuf, 0);
                    // 将处理后的数据写回原位置
                    sampleBuf.position(samples_processed);
                    // The processed frame overwrites the caller's data through the view, and a
                    // tail under 160 samples is left unprocessed.
                    sampleBuf.put(captureBuf, 0, frameSize);
                }
                samples_processed += frameSize;
            }
		}
    }
}
