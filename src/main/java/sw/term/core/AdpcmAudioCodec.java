/*
 * Wraps the Adpcm encode and decode routines behind IAudioCodec. configure stores the direction
 * and PCM format, and each inData call copies the input bytes into a reusable direct buffer. It
 * then runs the chosen Adpcm routine into a second direct buffer and copies any positive result
 * into the caller's backing array.
 */
package sw.term.core;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class AdpcmAudioCodec implements IAudioCodec {
	private boolean encodeMode = false;
	private int sampleRate = 16000;
	private int bitsPerSample = 16;
	private int channels = 1;
	private ByteBuffer inBuffer = null;
	private ByteBuffer outBuffer = null;

	public boolean configure(boolean isEnc, int sampleRate, int bitsPerSample, int channels) {
		this.encodeMode = isEnc;
		this.sampleRate = sampleRate;
		this.bitsPerSample = bitsPerSample;
		this.channels = channels;

		return true;
	}

	public void setExParam(int key, String value) {
		// not support
	}

    public int inData(ByteBuffer inData, int offset, int length, ByteBuffer outData) {
		// Both direct buffers are reallocated only when too small, so their capacity never shrinks
		// between calls.
		if (inBuffer == null || inBuffer.capacity() < length) {
			inBuffer = ByteBuffer.allocateDirect(length);
		}
		if (outBuffer == null || outBuffer.capacity() < outData.capacity()) {
			outBuffer = ByteBuffer.allocateDirect(outData.capacity());
		}
		((Buffer) inBuffer).clear();
		((Buffer) outBuffer).clear();

    	// inData must be array-backed, and offset indexes its backing array rather than its buffer
    	// position.
    	inBuffer.put(inData.array(), offset, length);
    	int ret = 0;
    	if (encodeMode) {
    		ret = Adpcm.adpcmEncode(sampleRate, bitsPerSample, channels, inBuffer, length, outBuffer);
    	} else {
    		ret = Adpcm.adpcmDecode(sampleRate, bitsPerSample, channels, inBuffer, length, outBuffer);
    	}
    	if (ret > 0) {
    		// Fills outData's backing array from index 0 to its full length, reading from
    		// outBuffer's current position.
    		outBuffer.get(outData.array());
    	}
    	return ret;
    }

    public void release() {
		inBuffer = null;
		outBuffer = null;
    }
}
