/*
 * Captures PCM audio from an Android AudioRecord and passes fixed-duration frames to a callback on
 * a background thread. start tears down any previous recorder and echo canceller, then builds a
 * new recorder from the stored source, rate, depth and channel count. It publishes the recorder's
 * session id in a static field, attaches an echo canceller when the platform offers one, and
 * launches the read loop. The loop runs while the volatile recording flag stays true; stop clears
 * that flag, releases the recorder and resets the shared session id.
 */
package sw.term.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;

import java.nio.ByteBuffer;

import sw.pub.LogFile;

class AudioRecordCapture implements IAudioCapture {
	private static final String TAG = "AudioCapture";

	/**
	 * Static, so it is shared by every instance; it holds the session of the most recently started
	 * recorder and is reset to 0 by stop.
	 */
	public static int audioSessionId = 0;

	private AudioRecord audioRecord = null;
	private int audioSource = 0;
	private int sampleRate = 16000;
	private int bitsPerSample = 16;
	private int channels = 1;

	private int frameDurationMs = 40;
	private int frameBytes = 0;

	private IAudioCaptureCallback callback = null;
	/**
	 * Volatile so the capture thread sees the false written by stop and leaves its loop.
	 */
	private volatile Boolean recording = false;

	private AcousticEchoCanceler echoCanceler = null;

	public AudioRecordCapture(int source, int sampleRate, int bitsPerSample,
			int channels, IAudioCaptureCallback callback) {
		this.audioSource = source;
		this.sampleRate = sampleRate;
		this.bitsPerSample = bitsPerSample;
		this.channels = channels;
		this.callback = callback;
	}

	class AudioCaptureThread implements Runnable {
		private final AudioRecord record;

		AudioCaptureThread(AudioRecord record) {
			this.record = record;
		}

		public void run() {
			LogFile.i(TAG, "AudioCapThread running");
			// One buffer is reused for every read, so each callback's data is overwritten by the
			// next read.
			ByteBuffer audioData = ByteBuffer.allocateDirect(frameBytes);
			int ret = 0;
			while (record != null && recording) {
				ret = record.read(audioData, frameBytes);
				if (ret > 0) {
					if (callback != null) {
						callback.onAudioCapData(audioData, ret,
								AudioRecordCapture.this);
					}
				} else {
					// A zero or negative read ends the loop but leaves recording set to true.
					break;
				}
			}
			LogFile.i(TAG, "AudioCapThread exit");
		}
	}

	public void start() {
		try {
			if (echoCanceler != null) {
				echoCanceler.release();
				echoCanceler = null;
			}
			if (audioRecord != null) {
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
			}

			int aSource = toAndroidSource(this.audioSource);
			int aChannelConfig = (channels == 1 ? AudioFormat.CHANNEL_IN_MONO
					: AudioFormat.CHANNEL_IN_STEREO);
			int aAudioFormat = (bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT
					: AudioFormat.ENCODING_PCM_16BIT);

			// The recorder's internal buffer uses the platform minimum, independent of frameBytes.
			int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
					aChannelConfig, aAudioFormat);
			// Example: 16000 Hz × 16 bits × 1 channel / 8 = 32000 bytes per second, / 1000 = 32
			// bytes per ms, × 40 ms = 1280 bytes. The division by 1000 happens before the
			// multiply, so 22050 Hz truncates to 44 bytes per ms.
			frameBytes = sampleRate * bitsPerSample * channels / 8
					/ 1000 * frameDurationMs;
			audioRecord = new AudioRecord(aSource, sampleRate,
					aChannelConfig, aAudioFormat, bufferSize);
			audioRecord.startRecording();
			recording = true;

			audioSessionId = audioRecord.getAudioSessionId();
			LogFile.i(TAG, "Audio capture start");
			if (AcousticEchoCanceler.isAvailable()) {
				echoCanceler = AcousticEchoCanceler.create(audioSessionId);
				// The else branch also logs when the canceller was created but already reports
				// itself enabled.
				if (echoCanceler != null && !echoCanceler.getEnabled()) {
					echoCanceler.setEnabled(true);
					LogFile.i(TAG, "AEC start OK");
				} else {
					LogFile.i(TAG, "AEC create fail");
				}
			}

			new Thread(new AudioCaptureThread(audioRecord)).start();
		} catch (Exception ex) {
			// Any failure here is only logged; if it happens before the thread start, no frames
			// are delivered.
			LogFile.e(TAG, "start audio record exception|" + ex.toString());
		}

	}

	public void stop() {
		recording = false;
		audioSessionId = 0;
		try {
			if (echoCanceler != null) {
				echoCanceler.release();
				echoCanceler = null;
			}
			if (audioRecord != null) {
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
				LogFile.i(TAG, "Audio capture stopped");
			}
		} catch (Exception ex) {
			LogFile.e(TAG, "stop audio record exception|" + ex.toString());
		}

	}

	public void release() {
		stop();
	}

	/**
	 * Only recomputes frameBytes; a capture thread that is already running keeps the buffer it
	 * allocated at start.
	 */
	public void setFrameSize(int frameMs) {
		frameDurationMs = frameMs;
		frameBytes = sampleRate * bitsPerSample * channels / 8 / 1000 * frameDurationMs;
	}

	/**
	 * Maps source codes 1 to 5 to MediaRecorder sources; any other value yields 0, which is
	 * MediaRecorder.AudioSource.DEFAULT.
	 */
	public int toAndroidSource(int source) {
		int androidSource = 0;
		switch (source) {
		case 1:
			androidSource = MediaRecorder.AudioSource.MIC;
			break;
		case 2:
			androidSource = MediaRecorder.AudioSource.VOICE_CALL;
			break;
		case 3:
			androidSource = MediaRecorder.AudioSource.VOICE_DOWNLINK;
			break;
		case 4:
			androidSource = MediaRecorder.AudioSource.VOICE_UPLINK;
			break;
		case 5:
			androidSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
			break;

		default:
			break;
		}

		return androidSource;
	}

}
