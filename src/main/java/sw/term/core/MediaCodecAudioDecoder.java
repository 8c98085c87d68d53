/*
 * Decodes compressed audio through an Android MediaCodec, relying on CodecBase to queue input and
 * drain output. initDecoder must succeed before inData is called. Each inData call queues one
 * packet and, when decoded output is ready and fits, copies it into outData.
 */
package sw.term.core;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import sw.pub.LogFile;

class MediaCodecAudioDecoder extends CodecBase implements IAudioCodec {
	private static final String TAG = "AudioDecHigh";

	public boolean initDecoder(String type, int sampleRate, int bitsPerSample, int channels) {
		super.configure(type, false);

		try {
			// A creation failure is only logged; the null check below then decides the result.
			codec = MediaCodec.createDecoderByType(type);
		} catch (Exception ex) {
			LogFile.i(TAG, "init() exception|" + ex.toString());
		}
		if (codec != null) {
			outputFormat = MediaFormat.createAudioFormat(type, sampleRate, channels);
			codec.configure(outputFormat, null, null, 0);
			codec.start();

			// Buffer arrays and BufferInfo are fetched once here, for CodecBase to use on later
			// queue and read calls.
			inputBuffers = codec.getInputBuffers();
			outputBuffers = codec.getOutputBuffers();
			bufferInfo = new MediaCodec.BufferInfo();

			return true;
		}
		return false;
	}

	public void setExParam(int key, String value) {
		// not support
	}

	public int inData(ByteBuffer inData, int offset, int length,
			ByteBuffer outData) {
		if (super.queueInput(inData, offset, length, 0L, 0L, 0)) {
			int size = super.checkOutput(0L);
			if (size > 0) {
				// Output larger than outData's capacity is reported as -1 and is not read.
				if (size <= outData.capacity()) {
					size = super.readOutput(outData, 0, false);
				} else {
					size = -1;
				}
			}
			return size;
		} else {
			// A packet that could not be queued returns 0, the same as when no output is ready.
			return 0;
		}
	}

	public void release() {
		super.releaseCodec();
	}
}
