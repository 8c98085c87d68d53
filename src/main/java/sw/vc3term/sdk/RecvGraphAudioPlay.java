/*
 * Runs one receive graph's audio playback thread: each pass pops a frame from the graph's raw
 * audio buffer under audioLock, rebuilds the decoder and renderer when the frame format or output
 * device changes, decodes it, and plays the PCM. A flag of 0 means one encoded stream; a flag of 1
 * means a packet holding several speakers' streams that are decoded separately and summed. For
 * opus frames, a gap in frame numbers is filled with loss-concealment decodes and an FEC decode
 * before the real frame. Played PCM goes through volume scaling and SoundTouch tempo change, which
 * speeds playback up when the queue backs up. The loop sleeps on audioRawBufHaveDataEvt when the
 * queue is empty; stop() clears running and sets that event.
 */
package sw.vc3term.sdk;

import com.example.soundtouchdemo.JNISoundTouch;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import sw.pub.LogFile;
import sw.term.core.AudioCodecOpus;
import sw.term.core.IAudioCodec;
import sw.term.core.IAudioRender;
import sw.term.core.SwMediaCodec;
import sw.term.core.SwMediaRender;
import sw.vc3term.sdk.preprocess.MPreRecv;

/*
 * 接收链路-音频播放线程类 
 */
public class RecvGraphAudioPlay implements Runnable {
	private static final String TAG = "RecvGraphAudioPlay"; //模块名称
	private static final int HEADER_LEN = 24; //语音混音包头长度24个字节
	private static final int MAX_CHANNELS = 16; //最大的混音声道数目
	private RecvGraphBase graph = null; //所属接收链路基类对象
	/**
	 * Volatile because stop() writes it from another thread while run() polls it on the playback
	 * thread.
	 */
	private volatile boolean running = false; //是否继续运行线程
	
	/**
	 * Format the current decoder, renderer and buffers were built for; prepareDecoder compares
	 * each new frame against it.
	 */
	private MPreRecv.MediaInfoAudio audioInfo = new MPreRecv.MediaInfoAudio(); //音频解码链路当前媒体信息
	private IAudioCodec decoder = null; //音频解码器
	/**
	 * A slot is picked by the entry's position among the non-local, non-empty entries of a mixed
	 * packet, so a speaker keeps its decoder only while the order of entries stays the same.
	 */
	private IAudioCodec[] channelDecoders = new IAudioCodec[MAX_CHANNELS]; //解码混音数据的多个声道解码器
	private IAudioRender render = null; //音频渲染对象
	
	private byte[] rawData = null; //原始音频数据
	/**
	 * Tracked apart from rawData.length so that readAudioFrame reallocates only when a frame is
	 * larger than any seen so far.
	 */
	private int rawCapacity = 0; //原始音频数据buffer容量
	private byte[] decodeData = null; //解码PCM数据
	private byte[] lossTempData = null; //丢包处理的临时解码数据
	private JNISoundTouch soundTouch = new JNISoundTouch(); //变速不变调库
	private short[] shortData = null; //变速不变调输入数据
	private ByteBuffer renderBuf = null; //渲染音频数据
	/**
	 * Tempo change in percent passed to SoundTouch: 0 is normal speed and 25 is 25% faster.
	 */
	private float tempo = 0; //当前变速率
	/**
	 * -1 means no frame has been played yet, so the first frame never triggers gap filling.
	 */
	private int lastFrameNo = -1; //上一次接收到的音频包序号
	
	public RecvGraphAudioPlay(RecvGraphBase graph)
	{
		this.graph = graph;
	}
	
	//运行工作线程
	public void start() {
		this.running = true;
		new Thread(this).start(); //运行线程
	}
	
	//停止工作线程
	public void stop() {
		this.running = false;
		// Without this set, a thread blocked in waitEvent would never see running become false.
		graph.audioRawBufHaveDataEvt.setEvent();//唤醒等待数据的播放线程
	}

	@Override
	public void run() {
		LogFile.i(TAG, "进入音频播放线程, mediaName="+graph.mediaName);
		MPreRecv.MediaInfoAudio info = new MPreRecv.MediaInfoAudio();
		int size = 0, decOutSize = 0, nDiff = 0;
		float newTempo = 0;
		int unplayed = 0;

		while (this.running)
		{
			size = readAudioFrame(info);
			if (size > 0 && prepareDecoder(info))
			{
				decOutSize = 0;
				ByteBuffer rawBuf = ByteBuffer.wrap(rawData);
				ByteBuffer decBuf = ByteBuffer.wrap(decodeData);
				decBuf.order(ByteOrder.LITTLE_ENDIAN); //按小头模式解码PCM数据
				// For example, last frame 10 and current frame 13 gives 2 missing frames; 0 means
				// consecutive, and a negative value (reorder or wrap) skips gap filling.
				nDiff = info.frameNo - lastFrameNo - 1; //与上一个序号的差值
				if (info.flag == 0 && decoder != null) { //单路音频解码处理
					// With 2 missing frames, the first pass conceals with a zero-length input, and
					// the last pass decodes the current packet in FEC mode to rebuild the frame
					// just before it. FEC mode is switched off again so that the normal decode
					// below is unaffected.
					if (nDiff > 0 && nDiff < 100 && lastFrameNo >= 0 && info.codec == 3) //opus使用FEC解码功能
					{
						AudioCodecOpus opusCodec = (AudioCodecOpus)decoder;
						for (int idx = 0; idx < nDiff; idx++) { //对每帧丢包进行补偿解码，最后一帧使用FEC解码
							if (idx+1 == nDiff) { //最后一帧FEC解码
								opusCodec.setDecodeFEC(1);
								decOutSize = decoder.inData(rawBuf, 0, size, decBuf); //使用FEC丢包修复解码
								opusCodec.setDecodeFEC(0);
							}
							else //使用opus自带补包数据
								decOutSize = decoder.inData(rawBuf, 0, 0, decBuf); //nBufSize等于0，表示丢包补偿解码
							playPcm(decBuf, decOutSize, info.timestamp);
						}
					}
					// The current frame itself is always decoded normally after any gap filling,
					// overwriting decBuf.
					decOutSize = decoder.inData(rawBuf, 0, size, decBuf);
				}
				else if (info.flag == 1) { //混音音频解码
					if (nDiff > 0 && nDiff < 100 && lastFrameNo >= 0 && info.codec == 3) 
					{
						for (int idx = 0; idx < nDiff; idx++) { //对每帧丢包进行处理
							// nDiff-idx counts down to 1: for 3 missing frames the passes use 3, 2
							// and 1, which means two concealment decodes and then one FEC decode.
							decOutSize = decodeMixed(info, rawBuf, size, decBuf, nDiff-idx);
							playPcm(decBuf, decOutSize, info.timestamp);
						}
					}
					decOutSize = decodeMixed(info, rawBuf, size, decBuf, 0);
				}
				// Updated before playback so the next frame's gap is measured from this one, even
				// when it produced no PCM.
				lastFrameNo = info.frameNo;
				playPcm(decBuf, decOutSize, info.timestamp);
			}
			//调整当前音频播放速率
			newTempo = tempo;
			unplayed = countUnplayed();
			// With more than 5 frames queued, playback speeds up by 25% and stays that way until
			// the queue is empty, so it does not switch back and forth on every frame.
			if (unplayed > 5)
				newTempo = 25.0F; //超前25%播放
			else if (unplayed < 1)
				newTempo = 0; //播完缓存的数据恢复正常播放
			if (tempo != newTempo) {
				tempo = newTempo;
				soundTouch.setTempoChange(tempo);
			}
			
			if (size <= 0) //没有读取到有效媒体数据，需要等待数据
			{
				// The event is reset before running is checked, so a stop() that lands in between
				// still leaves the event set and waitEvent returns at once.
				graph.audioRawBufHaveDataEvt.resetEvent();
				if (this.running)
					graph.audioRawBufHaveDataEvt.waitEvent(); 
			}
		}
		
		// The playback thread owns the decoders and renderer, so it releases them itself after
		// leaving the loop.
		if (decoder != null) {
			decoder.release();
			decoder = null;
		}
		if (channelDecoders != null) {
			for (int idx = 0; idx < channelDecoders.length; idx++) {
				if (channelDecoders[idx] != null) {
					channelDecoders[idx].release();
					channelDecoders[idx] = null;
				}
			}
			channelDecoders = null;
		}
		if (render != null) {
			render.stop();
			render.release();
			render = null;
		}
		audioInfo = null;
		rawData = null;
		decodeData = null;
		lossTempData = null;
		shortData = null;
		renderBuf = null;
		System.gc();
		LogFile.i(TAG, "退出音频播放线程, mediaName="+graph.mediaName);
	}
	
	//从原始音频缓存中获取下一帧进行播放，返回读取数据的大小
	private int readAudioFrame(MPreRecv.MediaInfoAudio info) {
		int size = 0;
	
		synchronized(graph.audioLock) {
			if (graph.audioRawBuf != null && graph.audioRawBuf.isEmpty() == false)
			{
				size = graph.audioRawBuf.getFrameInfo(info); //获取当前帧的信息
				if (size > rawCapacity) //重新分配内存
				{
					// Rounds up to the next multiple of 256 above size: 300 gives 300+256-44=512,
					// and 256 gives 512.
					int newSize = size+256-(size%256);
					rawData = new byte[newSize];
					rawCapacity = newSize;
				}
				if (size > 0)
					size = graph.audioRawBuf.outFrame(rawData, 0); //弹出当前帧进行播放
			}
		}
			
		return size;
	}

	//获取当前缓存数据分组数目
	private int countUnplayed() {
		int count = 0;
	
		synchronized(graph.audioLock) {
			if (graph.audioRawBuf != null)
				count = graph.audioRawBuf.count();
		}
			
		return count;
	}

	//准备音频解码器，如果返回true则准备完成，返回false说明没有准备好
	private boolean prepareDecoder(MPreRecv.MediaInfoAudio info) {
		// The device flag forces a rebuild on the next frame even when the format is unchanged,
		// and it is cleared here so only one rebuild happens.
		if (decoder == null || audioInfo.codec != info.codec || audioInfo.sampleRate != info.sampleRate 
				|| audioInfo.bitsPerSample != info.bitsPerSample || audioInfo.channels != info.channels ||
				SdkConfig.audioOutDevSelected == true) //音频输出设备被选中，需要重建链路
		{
			SdkConfig.audioOutDevSelected = false; //把音频输出设备切换事件标记恢复为false
			graph.audioHeadHelp.copyHead(info, audioInfo);
			//重新创建音频解码器
			if (decoder != null) {
				decoder.release();
				decoder = null;
			}
			if (channelDecoders != null) {
				for (int i=0; i<channelDecoders.length; i++) {
					if (channelDecoders[i] != null) {
						channelDecoders[i].release();
						channelDecoders[i] = null;
					}
				}
			}
			if (render != null) {
				render.stop();
				render.release();
				render = null;
			}
			
			// For other codec values decoder stays null and false is returned, so the popped frame
			// is discarded; the rebuild repeats on every such frame.
			if (audioInfo.codec == 3 || audioInfo.codec == 4 || audioInfo.codec == 2) //支持opus、aac、pcm解码
			{
				decoder = SwMediaCodec.createAudioDec(audioInfo.codec, audioInfo.sampleRate, audioInfo.bitsPerSample, audioInfo.channels);
				int sizeNeed = calcDecodeBufSize(audioInfo.sampleRate, audioInfo.bitsPerSample, audioInfo.channels);
				if (sizeNeed < 0) { //媒体格式参数无效
					if (decoder != null) {
						decoder.release();
						decoder = null;
					}
					return false;
				}
				// Buffers only grow. A too-small lossTempData is dropped here and recreated in
				// decodeMixed.
				if (decodeData == null || decodeData.length < sizeNeed) {
					decodeData = new byte[sizeNeed]; 
				}
				if (shortData == null || shortData.length < sizeNeed/2)
					shortData = new short[sizeNeed/2];
				if (lossTempData != null && lossTempData.length < sizeNeed)
					lossTempData = null;
				// renderBuf is allocated once, at the size of the first format built, and only
				// cleared on later rebuilds.
				if (renderBuf == null) {
					renderBuf = ByteBuffer.allocate(sizeNeed);
					renderBuf.order(ByteOrder.LITTLE_ENDIAN);
				} 
				renderBuf.clear();
				if (render == null) {
					render = SwMediaRender.openAudioRender(); //打开音频渲染
					render.start(SdkConfig.audioOutDevType, audioInfo.sampleRate, audioInfo.bitsPerSample, audioInfo.channels, 5);
				}
				//设置变速不变调变换率为0，正常速度
				tempo = 0;
				soundTouch.setSampleRate(audioInfo.sampleRate);
				soundTouch.setChannels(audioInfo.channels);
				soundTouch.setTempoChange(tempo);
				LogFile.i(TAG, "创建音频播放链路完成, outDev="+SdkConfig.audioOutDevType+", codec="+audioInfo.codec +
						", sampleRate="+audioInfo.sampleRate+", bitsPerSample="+audioInfo.bitsPerSample);
			}
		}
		return decoder != null;
	}
	
	//计算解码缓冲区大小
	private int calcDecodeBufSize(int sampleRate, int bitsPerSample, int channels) {
		//每秒钟的数据位数除以200，即40ms的PCM数据字节数
		long size = (long)sampleRate*bitsPerSample*channels/200;
		// For example, 48000 Hz, 16 bits and 1 channel give 48000*16*1/200 = 3840 bytes. The long
		// product avoids int overflow, and a negative or oversized result marks the format as
		// invalid.
		if (size < 0 || size > Integer.MAX_VALUE)
			return -1;
		return (int)size;
	}
	
	//解码混音数据, nLostPacketNum为0表示正常解码，为1表示FEC恢复解码，大于1表示丢包补偿解码
	private int decodeMixed(MPreRecv.MediaInfoAudio info, ByteBuffer src, int srcSize, 
						ByteBuffer dst, int nLostPacketNum) {
		// decOutSize ends as the largest output of any single stream, and dst is zeroed over its
		// whole capacity first because mixInto adds into it.
		int nCurrIP = 0, nPackLen = 0, nOffset = 0, nPos = 0, outSize = 0, decOutSize = 0;
		
		//对输出解码空间清0进行解码
		for (int i=0; i<dst.capacity(); i++)
			dst.put(i, (byte)0);
		
		//按照需要的缓冲区空间创建临时解码内存
		int sizeNeed = calcDecodeBufSize(info.sampleRate, info.bitsPerSample, info.channels);
		if (sizeNeed < 0)
			return 0;
		if (lossTempData == null || lossTempData.length < sizeNeed) {
			lossTempData = new byte[sizeNeed];
		}
		
		ByteBuffer decTemp = ByteBuffer.wrap(lossTempData); //缓存临时解码结果
		decTemp.order(ByteOrder.LITTLE_ENDIAN); //按小头模式解码PCM数据
		//开始对混音数据进行解码
		int channel = 0;
		// Mix headers are big-endian, while the decoded PCM in decTemp and dst is little-endian.
		src.order(ByteOrder.BIG_ENDIAN); //按大头模式访问
		while (((srcSize-nPos) > HEADER_LEN) && (channel < MAX_CHANNELS)) {
			//解析混音包头，获得具体单路音频位置、长度和偏移信息
			nCurrIP = src.getInt(nPos+0);
			// The header holds the sender id at byte 0, the payload length at byte 8 and the
			// padding before the payload at byte 23; the byte is signed, so values above 127 read
			// as negative.
			nPackLen = src.getInt(nPos+8);
			nOffset = (int)src.get(nPos+23);
			nPos += HEADER_LEN;
			nPos += nOffset;
			// Lengths over 2560 bytes, negative padding, or a payload past the end of the packet
			// stop parsing, but streams already mixed are kept.
			if (nPackLen < 0 || nPackLen > 80*32
					|| nOffset < 0 || (nPos+nPackLen) > srcSize)
			{
				LogFile.i(TAG, "错误的音频混音数据, codeSize="+nPackLen+", codeOffset="+nOffset);
				break; //混包大小数据错误，退出循环
			}
			
			//解码单路音频数据
			if (nCurrIP != SdkConfig.localMediaId && nPackLen > 0 && (nPos+nPackLen) <= srcSize) {
				if (channelDecoders[channel] == null) //获得指定序号的音频解码器
					channelDecoders[channel] = SwMediaCodec.createAudioDec(info.codec, info.sampleRate, info.bitsPerSample, info.channels);
				if (channelDecoders[channel] != null) {
					if (nLostPacketNum > 1) { //使用普通补偿解码数据
						outSize = channelDecoders[channel].inData(src, nPos, 0, decTemp); //nBufSize等于0，表示丢包补偿解码
					}
					else if (nLostPacketNum == 1) {//最后一个补偿解码
						// This cast is reached only with nLostPacketNum 1, which the caller passes
						// only for codec 3.
						AudioCodecOpus opusCodec = (AudioCodecOpus)channelDecoders[channel];
						opusCodec.setDecodeFEC(1);
						outSize = channelDecoders[channel].inData(src, nPos, nPackLen, decTemp); //使用FEC丢包恢复解码
						opusCodec.setDecodeFEC(0);
					}
					else
						outSize = channelDecoders[channel].inData(src, nPos, nPackLen, decTemp); //正常直接解码数据
					
					if (outSize > decOutSize) //多路混音以最大解码数据为准
						decOutSize = outSize;
					if (outSize > 0) { //混音解码数据混合到最终解码空间中
						mixInto(decTemp, outSize, dst);
					}
				}
				channel++; //增加声道计数
			}
			nPos += nPackLen; //移动到下一路音频数据
		}
		
		return decOutSize;
	}

	//混音处理
	private void mixInto(ByteBuffer src, int srcSize, ByteBuffer mix) {
		// The sample width comes from audioInfo, the format the chain was built for, not from the
		// frame's own header.
		if (audioInfo.bitsPerSample == 8) //按8bit模式进行混音
		{
			int samples = srcSize;
			for (int i=0; i<samples; i++)
			{
				//取出解码的单路音频数据，然后进行混音
				short mixed = (short)((short)mix.get(i) + (short)src.get(i));
				if (mixed > 127) //超出最大边界值，取最大值
					mixed = 127;
				else if (mixed < -128) //超出最小边界值，取最小值
					mixed = -128;
				//保存混音数据
				mix.put(i, (byte)mixed);
			}
		}
		else if (audioInfo.bitsPerSample == 16) //按16bit模式进行混音
		{
			int samples = srcSize/2;
			int mixed;
			for (int i=0; i<samples; i++)
			{
				//取出解码的单路音频数据，然后进行混音
				mixed = mix.getShort(i*2);
				mixed += src.getShort(i*2);
				// Sums are clamped, not wrapped: 30000 plus 5000 gives 32767 instead of a negative
				// value.
				if (mixed > 32767) //超出最大边界值，取最大值
					mixed = 32767;
				else if (mixed < -32768) //超出最小边界值，取最小值
					mixed = -32768;
				//保存混音数据
				mix.putShort(i*2, (short)mixed);
			}
		}
	}
	
	//进行输出音量调整
	private int applyVolume(ByteBuffer data, int size) {
		// A rate of 0 or 1 leaves the data unchanged; a rate of 4 turns sample 1000 into 250
		// (integer division toward zero); 64 or more returns size 0, which mutes the frame.
		if (SdkConfig.audioOutRate > 1) {
			if (SdkConfig.audioOutRate >= 64) //直接清空所有的数据
				size = 0;
			else if (audioInfo.bitsPerSample == 8)
			{
				int samples = size; //获得采样点个数
				byte sample = 0;
				for (int i=0; i<samples; i++)
				{
					sample = data.get(i); //取出数据
					sample /= SdkConfig.audioOutRate; //音量按比例缩小
					data.put(i, sample); //保存数据
				}
			}
			else if (audioInfo.bitsPerSample == 16)
			{
				int samples = size / 2; //获得采样点个数
				short sample = 0;
				for (int i=0; i<samples; i++)
				{
					sample = data.getShort(i*2); //取出数据
					sample /= SdkConfig.audioOutRate; //音量按比例缩小
					data.putShort(i*2, sample); //保存数据
				}
			}
		}
		return size;
	}

	//变速不变调处理，然后进行播放
	private void playPcm(ByteBuffer decBuf, int decOutSize, long timeStamp) {
		if (decOutSize > 0) { //有效的解码数据
			int outSize = applyVolume(decBuf, decOutSize); //进行音频缩放
			if (outSize > 0)
			{
				// Samples are always read as 16-bit shorts here; decOutSize must not exceed the
				// buffer size from calcDecodeBufSize, which also sizes shortData.
				int samples = decOutSize / 2; //获得采样点个数
				for (int i=0; i<samples; i++)
					shortData[i] = decBuf.getShort(i*2);
				soundTouch.putSamples(shortData, samples); //进行变速不变调处理
				short[] temp = null;
				// SoundTouch may return more or fewer samples than it was given, depending on
				// tempo, so its output is drained until it returns null or an empty array.
				while ((temp = soundTouch.receiveSamples()) != null && temp.length > 0) {
					for (int i=0; i<temp.length; i++) {
						if (renderBuf.position() < renderBuf.capacity())
							renderBuf.putShort(temp[i]);
						else
						{
							// clear() resets the position to 0 so that the full buffer is handed
							// on. The renderer gets fixed chunks of renderBuf's capacity, and
							// samples left over stay buffered for the next call.
							renderBuf.clear();
							AECNew.farend_audio(renderBuf, renderBuf.capacity(), audioInfo.sampleRate);
							render.inData(renderBuf, renderBuf.arrayOffset(), renderBuf.capacity(), timeStamp); //进行播放
							renderBuf.clear();
							renderBuf.putShort(temp[i]); //保存当前采样点，避免丢失
						}
					}
				}
			}
		}
	}
}
