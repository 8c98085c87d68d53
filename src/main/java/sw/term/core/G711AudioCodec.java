/*
 * Converts between 16-bit linear PCM and G.711 A-law or µ-law using the G711Companding routines,
 * working directly on the buffers' backing arrays. Encoding halves the byte count and decoding
 * doubles it.
 */
package sw.term.core;

import java.nio.ByteBuffer;

class G711AudioCodec implements IAudioCodec {
	private boolean encodeMode = false;
	private boolean alaw = true;
	private int sampleRate = 8000;
	private int bitsPerSample = 16;
	private int channels = 1;

	public boolean configure(boolean isEnc, boolean isAlaw, int samplerate, int bitspersample, int channels) {
		this.encodeMode = isEnc;
		this.alaw = isAlaw;
		this.sampleRate = samplerate;
		this.bitsPerSample = bitspersample;
		this.channels = channels;

		// Only 16-bit samples are accepted; the rate and channel count are stored but never read
		// by inData.
		return (this.bitsPerSample == 16); // supported
	}

	public void setExParam(int key, String value) {
		// not support
	}

	public int inData(ByteBuffer inData, int offset, int length,
			ByteBuffer outData) {
		if (encodeMode) {
			if (alaw) {
				// length / 2 is the sample count: 320 PCM bytes give 160 samples and 160 code
				// bytes out.
				G711Companding.linearToAlaw(inData.array(), offset, outData.array(), 0,
						length / 2);
			} else {
				G711Companding.linearToUlaw(inData.array(), offset, outData.array(), 0,
						length / 2);
			}
			return length / 2;
		} else {
			if (alaw) {
				// Each input byte is one sample, so 160 code bytes decode to 320 PCM bytes.
				G711Companding.alawToLinear(inData.array(), offset, outData.array(), 0,
						length);
			} else {
				G711Companding.ulawToLinear(inData.array(), offset, outData.array(), 0,
						length);
			}
			return length * 2;
		}
	}

	public void release() {
		// nothing todo
	}
}
