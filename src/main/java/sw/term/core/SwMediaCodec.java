/*
 * Factories that turn numeric codec types into configured codec objects. For audio, 1 and 2 are
 * G.711, 3 is Opus and 4 is ADPCM. For video, 2, 4 and 6 use hardware MediaCodec mime types, and
 * decoder type 1 uses VideoDecH264Soft. An unknown type, or a codec whose setup reports failure,
 * yields null, and the failed codec is released first.
 */
package sw.term.core;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.view.SurfaceView;

import sw.pub.LogFile;

public class SwMediaCodec {
	
	public static IAudioCodec createAudioEnc(int codecType, int sampleRate, int bitsPerSample, int channels) {
		IAudioCodec codec = null;
		
		switch (codecType) {
		case 1:
		case 2:
			{
				// 1 selects A-law, 2 selects u-law
				boolean alaw = (codecType == 1);
				G711AudioCodec g711Codec = new G711AudioCodec();
				// The first argument true configures encoding; the decoder factory passes false.
				boolean bOK = g711Codec.configure(true, alaw, sampleRate, bitsPerSample, channels);
				if (bOK) {
					codec = g711Codec;
				}
				else {
					g711Codec.release();
				}
			}
			break;

		case 3:
			{
				AudioCodecOpus opusEnc =new AudioCodecOpus();
				boolean bOK = opusEnc.init(true, sampleRate, bitsPerSample, channels);
				if (bOK) 
					codec = opusEnc;
				else {
					opusEnc.release();
				}
			}
			break;
			
		case 4:
			{
				AdpcmAudioCodec adpcm = new AdpcmAudioCodec();
				// Unlike the other cases, the configure result is not used, so an ADPCM codec is
				// returned whatever configure does.
				adpcm.configure(true, sampleRate, bitsPerSample, channels);
				codec = adpcm;
			}
			break;
		}
		
		// Null for any codecType other than 1 to 4.
		return codec;
	}
	
	public static IAudioCodec createAudioDec(int codecType, int sampleRate, int bitsPerSample, int channels) {
		IAudioCodec codec = null;
		
		switch (codecType) {
		case 1:
		case 2:
			{
				boolean alaw = codecType == 1;
				G711AudioCodec g711Codec = new G711AudioCodec();
				boolean bOK = g711Codec.configure(false, alaw, sampleRate, bitsPerSample, channels);
				if (bOK) {
					codec = g711Codec;
				}
				else {
					g711Codec.release();
				}
			}
			break;

		case 3:
			{
				AudioCodecOpus opusDec = new AudioCodecOpus();
				boolean bOK = opusDec.init(false, sampleRate, bitsPerSample, channels);
				if (bOK)
					codec = opusDec;
				else {
					opusDec.release();
				}
			}
			break;
			
		case 4:
			{
				AdpcmAudioCodec adpcm = new AdpcmAudioCodec();
				// As in the encoder, the ADPCM decoder is returned whatever configure does.
				adpcm.configure(false, sampleRate, bitsPerSample, channels);
				codec = adpcm;
			}
			break;
		}
		
		return codec;
	}
	
	public static IVideoCodec createVideoEnc(int codecType, int width, int height, int colorformat, int bitrate, int fps, int keyFrameInterval) {
		IVideoCodec codec = null;
		
		// The numeric types map to MediaCodec mime strings: 2 to H.264, 6 to HEVC and 4 to MPEG-4
		// Part 2.
		switch (codecType) {
		case 4:
			{
				HwVideoEncoder hiEnc = new HwVideoEncoder();
				boolean bOK = hiEnc.initEncoder("video/mp4v-es", width, height, colorformat, bitrate, fps, keyFrameInterval);
				if (bOK) 
					codec = hiEnc;
				else {
					hiEnc.release();
				}
			}
			break;

		case 2:
			{
				HwVideoEncoder hiEnc = new HwVideoEncoder();
				boolean bOK = hiEnc.initEncoder("video/avc", width, height, colorformat, bitrate, fps, keyFrameInterval);
				if (bOK) 
					codec = hiEnc;
				else {
					hiEnc.release();
				}
			}
			break;

		case 6:
			{
				HwVideoEncoder hiEnc = new HwVideoEncoder();
				boolean bOK = hiEnc.initEncoder("video/hevc", width, height, colorformat, bitrate, fps, keyFrameInterval);
				if (bOK) 
					codec = hiEnc;
				else {
					hiEnc.release();
				}
			}
			break;
		}
		
		// Types 1, 3 and any unlisted value give no encoder.
		return codec;
	}
	
	public static IVideoCodec createVideoDec(int codecType, int width, int height, VideoDisplayConfig displayCfg) {
		IVideoCodec codec = null;

		// With no display config, decoders get no surface and fill mode 0.
		SurfaceView sv = (displayCfg != null) ? displayCfg.displayView : null;
		int fillMode = (displayCfg != null) ? displayCfg.fillMode : 0;
		
		switch (codecType) {
		case 2:
			{
				HwVideoDecoder hiDec = new HwVideoDecoder();
				boolean bOK = hiDec.initDecoder("video/avc", width, height, sv, fillMode);
				if (bOK) 
					codec = hiDec;
				else {
					hiDec.release();
				}
			}
			break;

		case 6:
			{
				HwVideoDecoder hiDec = new HwVideoDecoder();
				boolean bOK = hiDec.initDecoder("video/hevc", width, height, sv, fillMode);
				if (bOK) 
					codec = hiDec;
				else {
					hiDec.release();
				}
			}
			break;
			
		case 4:
			{
				HwVideoDecoder hiDec = new HwVideoDecoder();
				boolean bOK = hiDec.initDecoder("video/mp4v-es", width, height, sv, fillMode);
				if (bOK) 
					codec = hiDec;
				else {
					hiDec.release();
				}
			}
			break;
			
		case 1:
			{
				// Type 1 is the only decoder not built on HwVideoDecoder.
				VideoDecH264Soft softDec = new VideoDecH264Soft();
				boolean bOK = softDec.init(width, height, sv, fillMode, true);
				if (bOK)
					codec = softDec;
				else {
					softDec.release();
				}
			}
			break;
		}
		
		return codec;
	}
	
	/**
	 * Uses the same type-to-mime mapping as createVideoEnc, so any other type returns null without
	 * querying the codec list.
	 */
	public static int[] getSupportedVideoEncodeColorFormats(int codecType) {
		String mimeType = null;
		switch (codecType) {
		case 2:	mimeType = "video/avc";	break;
		case 6:	mimeType = "video/hevc"; break;
		case 4:	mimeType = "video/mp4v-es";	break;
		}
		
		// return the color formats of the first encoder that supports the mime type
		if (mimeType != null) {
			int codecCount = MediaCodecList.getCodecCount();
			// Scans the codecs in list order; the first encoder that names this exact mime string
			// and reports at least one color format wins, and encoders with an empty list are
			// skipped.
			for (int i = 0; i < codecCount; i++) {
				MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
				if (codecInfo != null && codecInfo.isEncoder()) {
					String[] supportTypes = codecInfo.getSupportedTypes();
					if (supportTypes != null && supportTypes.length > 0) {
						for (int j = 0; j < supportTypes.length; j++) {
							if (supportTypes[j] != null && mimeType.compareTo(supportTypes[j]) == 0) {
								MediaCodecInfo.CodecCapabilities codecCap = codecInfo.getCapabilitiesForType(mimeType);
								if (codecCap != null) {
									if (codecCap.colorFormats != null && codecCap.colorFormats.length > 0)
										return codecCap.colorFormats; 
								}
							}
						}
					}
				}
			}
		}
		
		// Reached for an unmapped type, or when no encoder qualifies.
		return null;
	}
	
	public static void getMediaCodecInfo() {
		int num = MediaCodecList.getCodecCount();
		for (int i = 0; i < num; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			// Logs every codec, encoders and decoders alike, under the tag CodecHigh.
			LogFile.i("CodecHigh", codecInfo.getName());
		}
	}
}
