/*
 * Wraps the native Opus codec behind IAudioCodec, so that one instance either encodes 16-bit PCM
 * into Opus packets or decodes them back, depending on the flag given to init. init only stores
 * settings. The native encoder or decoder is created lazily on the first inData call, using
 * whatever setExParam values are set by then, and release destroys it and drops the buffers.
 */
package sw.term.core;

import java.nio.ByteBuffer;

public class AudioCodecOpus implements IAudioCodec {

	// OPUS编解码器
	private Opus opus = null;
	/**
	 * Zero means no native codec exists yet; inData creates one on demand and returns 0 while
	 * creation keeps failing.
	 */
	private int  codecHandle = 0;
	private boolean encoding = false;
	private int    sampleRate = 16000;		// 采样率
	private int    bitsPerSample = 16;		// 采样精度(bit)
	private int    channels = 1;			// 通道数
	private int    encoderParam1 = 0;		// 编码参数1
	private int    encoderParam2 = 1;		// 编码参数2
	private int    encoderParam3 = 1;		// 编码参数3
	private ByteBuffer  inBuffer = null;	// 编码输入缓冲
	private ByteBuffer  outBuffer = null;	// 编码输出缓冲
	private int        decodeFec = 0;

	
	public boolean init(boolean isEnc, int sRate, int  bPs, int  usChannel) {
		opus = new Opus();
		encoding = isEnc;
		sampleRate = sRate;
		bitsPerSample = bPs;
		channels = usChannel;

		return true;
	}

	/**
	 * Values go through Integer.parseInt, so a non-numeric string throws NumberFormatException;
	 * they only affect the encoder if set before the first inData call.
	 */
	@Override
	public void setExParam(int index, String value) {
		// 参数索引编号 1~3 对应编码参数1~3
		if(index == 1)
			encoderParam1 = Integer.parseInt(value);
		else if(index == 2)
			encoderParam2 = Integer.parseInt(value);
		else if(index == 3) 
			encoderParam3 = Integer.parseInt(value);

	}

	@Override
	public int inData(ByteBuffer srcData, int offset,  int length, ByteBuffer dstData) {
		int outLen = 0;

		if (codecHandle == 0)
		{
			if( encoding )
				codecHandle = opus.encoderCreate(sampleRate, channels, encoderParam1, encoderParam2, encoderParam3);
			else
				codecHandle = opus.decoderCreate(sampleRate, channels);
		}
		
		if( codecHandle == 0 )
			return 0;
		
		// 编码时, length 为 PCM 数据长度
		// 解码时, length 为 Opus 数据长度
		// dstData 为输出缓冲
		if (inBuffer == null || inBuffer.capacity() < length)
			inBuffer = ByteBuffer.allocateDirect(length);

		if( outBuffer == null || outBuffer.capacity() < dstData.capacity() )
			outBuffer = ByteBuffer.allocateDirect(dstData.capacity());

		// Both direct staging buffers are reused across calls and grow only when a larger input or
		// output arrives; clearing resets their positions first.
		inBuffer.clear();
		outBuffer.clear();
		// srcData must be array-backed, because its backing array is copied directly from offset.
		inBuffer.put( srcData.array(), offset, length);
		if( encoding )
		{
			// The sample count assumes 2 bytes per sample: 640 bytes of PCM gives 320 samples,
			// which is 20 ms at 16000 Hz mono.
			outLen = opus.encode(codecHandle, inBuffer, outBuffer, length/2);
		}
		else
		{
			int nSamples = opus.decode(codecHandle, inBuffer, length, outBuffer, decodeFec );
			// Decode reports a sample count, so it is turned back into bytes at 2 per sample.
			outLen = nSamples * 2;
		}

		if( outLen > 0 )
		{
			outBuffer.get(dstData.array());
		}

		return outLen;
	}
	
	@Override
	public void release() {
		if (codecHandle != 0 && opus != null) {
			if( encoding )
				opus.encoderDestroy(codecHandle);
			else 
				opus.decoderDestroy(codecHandle);

			codecHandle = 0;
		}
		
		inBuffer = null;
		outBuffer = null;
		opus = null;
	}

	public void setDecodeFEC(int nDecodeFEC) {
		decodeFec = nDecodeFEC;
	}

}
