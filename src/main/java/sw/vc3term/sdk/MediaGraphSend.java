/*
 * Captures camera video and microphone audio, encodes them, passes the packets through a send-side
 * MPreSend preprocessor, and delivers the result to a SendCallback. startMedia and stopMedia take
 * a media-type bitmask and a level (1 for local preview or render, 2 for sending) and create or
 * release the capture, encoder and preprocessor objects under audioLock or videoLock. The capture
 * callbacks encode each buffer and call doSendPreprocess, whose output comes back through
 * onAfterSendPreprocess to callback.onSendData. Background threads (reopenCamera,
 * openCameraInBackground, KeepAliveTask) share the video fields, guarded by videoLock and the
 * restarting flag. All device and codec settings are read from static SdkConfig fields.
 */
package sw.vc3term.sdk;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceView;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.List;

import sw.pub.LogFile;
import sw.pub.PubCfg;
import sw.pub.PubFun;
import sw.term.core.IAudioCapture;
import sw.term.core.IAudioCodec;
import sw.term.core.IAudioRender;
import sw.term.core.IVideoCapture;
import sw.term.core.IVideoCodec;
import sw.term.core.SwMediaCapture;
import sw.term.core.SwMediaCodec;
import sw.term.core.SwMediaRender;
import sw.term.core.VideoCaptureNet;
import sw.vc3term.sdk.preprocess.CMediaPreDef;
import sw.vc3term.sdk.preprocess.MPreSend;

class MediaGraphSend implements Camera.PictureCallback, IAudioCapture.IAudioCaptureCallback,
		IVideoCapture.IVideoCaptureCallback, MPreSend.ISendPreprocessCallback
{
	/**
	 * Bit flags tested with & in startMedia and stopMedia, so a mediaType of 3 acts on both audio
	 * and video.
	 */
	public static final int VIDEO_TYPE = (byte)(2&0xFF);
	public static final int AUDIO_TYPE = (byte)(1&0xFF);

	private static final String LOG_TAG = "MediaGraphSend";
	/**
	 * Set by setup; receives every preprocessed packet and every picture result.
	 */
	private SendCallback callback = null;
	
	private Object videoLock = new Object();//视频发送线程同步锁
	private boolean videoPreview = false;//表示是否要预览
	private boolean videoSending = false;//表示是否要发送
	/**
	 * Sequence number for video packets, incremented both by the encoder path and by the
	 * network-camera path.
	 */
	private int videoSeq = 0;
	private IVideoCapture videoCapture = null;//视频采集器
	private IVideoCodec videoEncoder = null;//视频编码器
	/**
	 * Reused for each checkOut call; its flag and presentationTimeUs describe the packet that
	 * outData then copies.
	 */
	private IVideoCodec.OutInfo encOutInfo = new IVideoCodec.OutInfo();
	/**
	 * Heap buffer whose first 256 bytes are left free, because outData writes at offset 256; grown
	 * in 64 KB steps when a packet does not fit.
	 */
	private ByteBuffer encBuffer = null;//视频编码后数据缓存
	private MPreSend videoPreSend = null;//视频预处理对象
	/**
	 * Set while reopenCamera or restartCamera runs; capture callbacks, requestKeyFrame,
	 * takePicture and CameraControl skip their work while it is true.
	 */
	private boolean restarting = false;//避免重启摄像头的时候发生问题
	/**
	 * Target path remembered by takePicture and read by onPictureTaken.
	 */
	private String pictureFile = null;
	/**
	 * While true, openCamera does nothing for devices 0 and 1; openCameraInBackground sets it and
	 * reopenCamera clears it.
	 */
	private boolean cameraHold = false;//是否临时关闭摄像头
	public CameraControl getCameraControl() { return cameraControl; }
	private CameraControl cameraControl = new CameraControl();//镜头控制接口对象

	private Object audioLock = new Object();//音频发送线程同步锁
	private boolean audioRunning = false;
	private int audioSeq = 0;
	private IAudioCapture audioCapture = null;//音频采集器
	private IAudioCodec audioEncoder = null;//音频编码器
	private ByteBuffer audioEncBuffer = null;//音频编码后数据缓存
	private MPreSend audioPreSend = null;//音频预处理对象
	/**
	 * Used instead of audioPreSend while PubCfg.sTalkCodecName is non-empty; talkName records
	 * which name it was built for, so a new name rebuilds it.
	 */
	private MPreSend talkPreSend = null;
	private String talkName = null;

	/**
	 * Time of the last successful video encode, used to limit the encode log to about one line per
	 * 500 ms.
	 */
	private long lastEncTime = 0;
	/**
	 * Updated for every video frame, even when not sending; KeepAliveTask treats a gap above 20000
	 * ms as a stalled network camera.
	 */
	private long lastFrameTime = 0;//上一次有数据的时间
	private KeepAliveTask keepAliveTask = null;//网络相机保活
	/**
	 * Set by openCamera and by the 20-second timeout; KeepAliveTask reapplies the network camera
	 * parameters and clears it.
	 */
	private boolean netParamsDirty = false;//网络相机参数是否要更新
	
	private SdkMain sdkMain = null;
	private IAudioRender audioRender = null;
	
	/**
	 * Set by requestKeyFrame; only KeepAliveTask consumes it, and only for devices 6 and 7.
	 */
	private boolean needKeyFrame = false;
	
	/**
	 * sdkMain is dereferenced by stopMedia, onAudioCapData and openCamera, so setup must run
	 * before any of them.
	 */
	public void setup(SendCallback cb, SdkMain sdkMain)
	{
		callback = cb;
		this.sdkMain = sdkMain;
	}
	
	/**
	 * Stops the keep-alive thread, the video capture and the audio renderer only; the audio
	 * capture, the encoders and the preprocessors are left for stopMedia.
	 */
	public void releaseDevices()
	{
		if (keepAliveTask != null)
		{
			keepAliveTask.stop();
			keepAliveTask = null;
		}
		
		if (videoCapture != null)
		{
			videoCapture.stop();
			videoCapture.release();
			videoCapture = null;
		}
		
		if (audioRender != null)
		{
			audioRender.stop();
			audioRender.release();
			audioRender = null;
		}
	}
	
	public boolean isSending()
	{
		return videoSending;
	}
	
	/**
	 * Level 2 builds the audio encoder and preprocessor; levels 1 and 2 open the audio capture;
	 * level 1 also opens the renderer. Objects that already exist are kept, so repeated calls are
	 * harmless.
	 */
	@SuppressLint("NewApi")
	public void startMedia(int mediaType, int level)
	{
		if ((mediaType&AUDIO_TYPE) != 0)
		{
			synchronized (audioLock)
			{
				// Lock order is audioLock, then SdkConfig.audioCfgLock.
				synchronized(SdkConfig.audioCfgLock)
				{
					//音频发送处理			
					if (level == 2)
					{
						//创建并启动音频编码器				
						if (audioEncoder == null)
						{
							audioEncoder = SwMediaCodec.createAudioEnc(SdkConfig.audioCfg.encCodec, SdkConfig.audioCfg.sampleRate, SdkConfig.audioCfg.bitsPerSample, SdkConfig.audioCfg.channels);
							audioEncoder.setExParam(1, "48000");
						}
						
						if (audioEncBuffer == null)
							audioEncBuffer = ByteBuffer.allocate(1280);
						if (audioPreSend == null)
						{
							audioPreSend = new MPreSend();
							MPreSend.CfgAudio cfgAudio = new MPreSend.CfgAudio();
							cfgAudio.mediaType = 1;
							cfgAudio.codec = SdkConfig.audioCfg.encCodec;
							cfgAudio.sampleRate = SdkConfig.audioCfg.sampleRate;
							cfgAudio.bitsPerSample = SdkConfig.audioCfg.bitsPerSample;
							cfgAudio.channels = SdkConfig.audioCfg.channels;
							cfgAudio.bitrate = SdkConfig.audioCfg.encBitrate;
							cfgAudio.audioPrior = SdkConfig.audioCfg.audioPrior;
							cfgAudio.fecLostPercent = SdkConfig.audioCfg.fecLostPercent;
							audioPreSend.init(SdkConfig.localMediaId, cfgAudio, this);
						}
					}
					
					// The renderer is only needed for level 1, but the capture is shared, so
					// either level opens it.
					if (level == 2 || level == 1)
					{
						//创建并启动音频渲染器
						if (level == 1 && audioRender == null)
						{
							audioRender = SwMediaRender.openAudioRender();
							audioRender.start(SdkConfig.audioOutDevType, SdkConfig.audioCfg.sampleRate, SdkConfig.audioCfg.bitsPerSample, SdkConfig.audioCfg.channels, 5);
						}
						
						//创建并启动音频采集器
						if (audioCapture == null)
						{
							audioCapture = SwMediaCapture.openAudioCapture(SdkConfig.audioCfg.captureSource, SdkConfig.audioCfg.sampleRate, SdkConfig.audioCfg.bitsPerSample, SdkConfig.audioCfg.channels, this);
							audioCapture.start();
						}
					}		
				}
				// Set for any level; encoding also requires audioEncoder, so with level 1 alone
				// captured audio is used only for loopback.
				audioRunning = true;
			}
		}
		
		if ((mediaType&VIDEO_TYPE) != 0)
		{
			synchronized (videoLock)
			{
				// Lock order is videoLock, then SdkConfig.videoCapLock, the same as in
				// onVideoCapData and restartCamera.
				synchronized (SdkConfig.videoCapLock)
				{
					openCamera();
					// Any level other than 1 counts as sending.
					if (level == 1)
						videoPreview = true;
					else
						videoSending = true;
				}
			}
		}
	}
	
	/**
	 * Reverses startMedia for the given level; for video the camera is only stopped once neither
	 * preview nor sending remains.
	 */
	public void stopMedia(int mediaType, int level)
	{
		if ((mediaType&AUDIO_TYPE) != 0)
		{
			synchronized (audioLock)
			{
				if (level == 2)
				{
					audioRunning = false;
					
					// During the loopback test the capture keeps feeding the renderer, so it is
					// not released here.
					if (audioCapture != null && !sdkMain.config().getLoopAudioStat())
					{
						//停止并释放音频采集器
						audioCapture.stop();
						audioCapture.release();
						audioCapture = null;
					}
					
					//释放音频编码器
					if (audioEncoder != null)
					{
						audioEncoder.release();
						audioEncoder = null;
					}
					//释放音频预处理对象
					if (audioPreSend != null)
					{
						audioPreSend.release();
						audioPreSend = null;
					}
					if (talkPreSend != null)
					{
						talkPreSend.release();
						talkPreSend = null;
					}
				}
				
				//释放音频渲染器
				if (level == 1)
				{
					// A level-1 stop releases the shared capture only if no encoder exists, that
					// is, if sending has already stopped.
					if (audioEncoder == null && audioCapture != null)
					{
						audioCapture.stop();
						audioCapture.release();
						audioCapture = null;
					}
					
					if (audioRender != null)
					{
						audioRender.stop();
						audioRender.release();
						audioRender = null;
					}
				}				
			}
		}
		
		if ((mediaType & VIDEO_TYPE) != 0)
		{
			synchronized (videoLock)
			{
				if (level == 1)
				{
					videoPreview = false;
				}
				else
				{
					videoSending = false;
					
					//释放视频编码器
					if (videoEncoder != null)
					{
						videoEncoder.release();
						videoEncoder = null;
					}
					
					//释放视频预处理对象
					if (videoPreSend != null)
					{
						videoPreSend.release();
						videoPreSend = null;
					}
				}
				
				// Devices 6 and 7 are network captures (cast to VideoCaptureNet in openCamera);
				// they are stopped but the object is kept, so openCamera and KeepAliveTask can
				// restart it.
				if (!videoPreview && !videoSending && videoCapture != null)
				{
					videoCapture.stop();
					if (SdkConfig.videoCapDevId != 6 && SdkConfig.videoCapDevId != 7)
					{
						videoCapture.release();
						videoCapture = null;
					}
				}
				
				PubFun.sleep(100);
				System.gc();
			}
		}
	}
	
	/**
	 * Closes the camera on a new thread and sets cameraHold, so openCamera skips local devices 0
	 * and 1 until reopenCamera clears the hold; ids outside the local camera count are left
	 * untouched.
	 */
	public void openCameraInBackground()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (videoLock)
				{
					if (SdkConfig.videoCapDevId >= 0 && SdkConfig.videoCapDevId < SwMediaCapture.getNumberOfCameras())
					{
						cameraHold = true;
						closeCamera();
					}
				}
			}
		}).start();
	}
	
	/**
	 * On a new thread, closes the camera (holding it) if no hold is in place, then clears the hold
	 * and reopens the camera if preview or sending is still wanted; restarting makes the callbacks
	 * drop frames meanwhile.
	 */
	public void reopenCamera()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				restarting = true;
				PubFun.sleep(100);
				if (!cameraHold)
				{
					synchronized (videoLock)
					{
						if (SdkConfig.videoCapDevId >= 0 && SdkConfig.videoCapDevId < SwMediaCapture.getNumberOfCameras())
						{							
							cameraHold = true;
							closeCamera();
						}
					}
					PubFun.sleep(100);
				}
				cameraHold = false;
				
				synchronized (videoLock)
				{
					if (videoPreview || videoSending)
						openCamera();
				}
	
				restarting = false;
			}
		}).start();
	}
	
	/**
	 * Local cameras get the key frame at once through the encoder; network cameras get it later,
	 * when KeepAliveTask sees needKeyFrame.
	 */
	public void requestKeyFrame()
	{
		synchronized(videoLock)
		{
			if((videoPreview || videoSending) && !restarting)
			{
				LogFile.i(LOG_TAG, "插入一个I帧");
				if(videoCapture != null)
					needKeyFrame = true;
				if(videoEncoder != null)
					videoEncoder.insetKeyFrame();
			}
		}
	}
	
	/**
	 * On success the result arrives later through onPictureTaken; failure is reported at once,
	 * with the same filename.
	 */
	public void takePicture(String filename)
	{
		synchronized (videoLock)
		{
			boolean bSuccess = false;
			if (videoCapture != null && (videoPreview || videoSending) && !restarting)
			{
				pictureFile = filename;
				bSuccess = videoCapture.takePicture(null, null, this);
			}
			
			if (!bSuccess && callback != null)
				callback.onPictureResult(filename, bSuccess);
		}
	}
	
	/**
	 * Runs on the capture thread for each PCM buffer; nothing is processed while
	 * SdkConfig.debugEnabled is set.
	 */
	@Override
	public void onAudioCapData(ByteBuffer data, int size, IAudioCapture cap)
	{
		if(!SdkConfig.debugEnabled)
		{
			synchronized (audioLock)
			{
				if (sdkMain.config().getLoopAudioStat() && audioRender != null)
				{
					//环回测试,将采集的音频数据送到渲染器播放出来
					audioRender.inData(data, data.arrayOffset(), size, 0);
				}
				if (audioRunning && audioEncoder != null)
				{
					// Attenuation and echo cancellation change data in place before either branch
					// below uses it.
					long timestamp = System.currentTimeMillis();

					//衰减的处理
					attenuateAudio(data, size);
					//AEC处理
					AECNew.nearend_audio(data, size, SdkConfig.audioCfg.sampleRate);

					// An empty talk name means normal encoded sending; otherwise raw PCM goes to
					// the chosen terminal.
					if (PubCfg.sTalkCodecName.isEmpty())
					{
						//普通情况下压缩发送
						if (SdkConfig.audioCfg.encCodec == 2 && SdkConfig.audioCfg.sampleRate == 16000)
						{
							//16k采样先降到8k再编码
							ByteBuffer tmpbuf = ByteBuffer.allocateDirect(2560);
							// Example: 640 bytes of 16-bit 16 kHz audio (320 samples) become 160
							// samples, or 320 bytes, at 8 kHz; the 2560-byte buffer holds up to
							// 1280 samples.
							int nTmpLen = resampleAudio(data, size, SdkConfig.audioCfg.sampleRate, tmpbuf, 8000);
							int encLen = audioEncoder.inData(tmpbuf, 0, nTmpLen, audioEncBuffer);
							if (encLen > 0)
								audioPreSend.doSendPreprocess(audioSeq++, audioEncBuffer.array(), 0, encLen, timestamp, 0);
						}
						else
						{
							int encLen = audioEncoder.inData(data, data.arrayOffset(), size, audioEncBuffer);
							if (encLen > 0)
								audioPreSend.doSendPreprocess(audioSeq++, audioEncBuffer.array(), 0, encLen, timestamp, 0);
						}
					}
					else
					{
						//进行转听处理
						if (talkPreSend != null && !PubCfg.sTalkCodecName.equals(talkName))
						{
							// The talk target changed, so the preprocessor built for the old
							// terminal is discarded.
							talkPreSend.release();
							talkPreSend = null;
						}
						if (talkPreSend == null)
						{
							talkPreSend = new MPreSend();
							MPreSend.CfgTalk cfgAudio = new MPreSend.CfgTalk();
							cfgAudio.mediaType = 256;
							HashMap<String, UADef.HostInfo> termMap = sdkMain.ua().getTermList();
							UADef.HostInfo term = termMap.get(PubCfg.sTalkCodecName);
							// An unknown terminal clears the talk name and drops this buffer; the
							// next buffer takes the normal encoding branch.
							if (term == null)
							{
								PubCfg.sTalkCodecName = "";
								return;
							}
							else
							{
								cfgAudio.uDestIP = CMediaPreDef.OverTurnInt(term.mediaId);
								cfgAudio.StreamType = PubFun.getPrefixbyCodecType(term.subType);
								cfgAudio.Reserved = 0;
								cfgAudio.Reserved1 = 0;
								cfgAudio.MultAddr = term.multiIP;
							}
							talkPreSend.init(SdkConfig.localMediaId, cfgAudio, this);
							talkName = PubCfg.sTalkCodecName;
						}
						// Talk audio is sent unencoded, with sequence and timestamp 0.
						talkPreSend.doSendPreprocess(0, data.array(), data.arrayOffset(), size, 0, 0);
					}
				}
			}
		}
	}

	/**
	 * Called with each raw frame; it rebuilds the encoder when the frame size or configuration
	 * changes, encodes the frame, and drains every pending encoded packet to videoPreSend.
	 */
	@Override
	public void onVideoCapData(byte[] data, int width, int height, IVideoCapture cap)
	{
		lastFrameTime = System.currentTimeMillis();
		// Quick check without the lock; the same flags are checked again under videoLock before
		// use.
		if (!videoSending || restarting || data == null || width <= 0 || height <= 0)
			return;
		
		if (!SdkConfig.debugEnabled)
		{
			synchronized (videoLock)
			{
				if (videoSending && !restarting)
				{
					synchronized (SdkConfig.videoCapLock)
					{
						// A new frame size forces initVideoEncoder, so the encoder always matches
						// the real capture size.
						if (SdkConfig.realCapWidth != width || SdkConfig.realCapHeight != height)
						{
							SdkConfig.encCfgChanged = true;
							SdkConfig.realCapWidth = width;
							SdkConfig.realCapHeight = height;
						}
						
						// For devices 6 and 7 this creates only the preprocessor, which
						// onVideoNetCapData then uses.
						if (SdkConfig.encCfgChanged || videoPreSend == null)
						{
							initVideoEncoder(cap.getCameraId());
							SdkConfig.encCfgChanged = false;
						}
					}

					//编码和发送
					if (videoEncoder != null)
					{
						long timestamp = System.currentTimeMillis();
						// The encoder expects microseconds, hence ms*1000; it is converted back at
						// timestamp1.
						videoEncoder.inData(ByteBuffer.wrap(data), 0, data.length, timestamp*1000, 0);
						// Ends when checkOut reports no pending packet (length 0 or less).
						while (true)
						{
							int oldBufSize = 0;
							if (encBuffer == null)
								oldBufSize = 0;
							else
								oldBufSize = encBuffer.capacity();
							int encLen = videoEncoder.checkOut(encOutInfo);
							if(encLen > 0)
							{
								if(oldBufSize < (encLen+64+256))
								{
									encBuffer = null;
									System.gc();//调用本地GC
									// Rounds down to a multiple of 65536 after adding 65536, so
									// the buffer is never smaller than encLen+320; e.g. encLen
									// 10000 gives 75856 − 10320 = 65536.
									int newSize = encLen+64+256+65536;
									newSize = newSize - newSize%65536;
									encBuffer = ByteBuffer.allocate(newSize);
									LogFile.i(LOG_TAG,"分配编码数据缓存, size="+newSize);
								}
							}
							else
								break;
							long tbeginEnc = System.currentTimeMillis();//编码时间统计
							encLen = videoEncoder.outData(encBuffer, 256, true);
							if(encLen > 0)
							{
								long tNow = System.currentTimeMillis();
								if(tNow-lastEncTime >= 500)
									LogFile.i(LOG_TAG, "video encode len = "+encLen+", timestamp = "+encOutInfo.presentationTimeUs+", time = "+(tNow-tbeginEnc)+", total time = "+(tNow-lastEncTime)+"ms");
								lastEncTime = tNow;
								// 1 marks a key frame and 2 any other frame; bits 1 or 2 of
								// encOutInfo.flag mark key frames.
								int flag = 2;
								if((encOutInfo.flag & 2) != 0 || (encOutInfo.flag & 1) != 0)
									flag = 1;
								long timestamp1 = (encOutInfo.presentationTimeUs)/1000; //编码后时间戳:us
								int offset = 256;
								// For codecs 1 and 2 the packet is scanned as H.264 Annex B data
								// starting at byte 256.
								if(SdkConfig.videoCfg.encCodec == 1 || SdkConfig.videoCfg.encCodec == 2)
								{
									byte[] b1 = encBuffer.array();
									// Example: bytes 00 00 00 01 09 at 256–260 move offset to 262
									// and shorten encLen by 6.
									if(b1!=null && encLen > 6 && b1[260]==0x09 && b1[256]==0 && b1[257]==0 && b1[258]==0 && b1[259]==1)
									{
										//去除开头的6字节访问单元分隔符
										offset += 6;
										encLen -= 6;
									}
									// Byte offset+4 holds the NAL header, and its low 5 bits are
									// the NAL type.
									if(b1!=null && encLen > 5 && b1[offset+0]==0 && b1[offset+1]==0 && b1[offset+2]==0 && b1[offset+3]==1)
									{
										//NAL类型7/8(SPS/PPS)按I帧处理
										byte b5 = b1[offset+4];
										b5 &= 0x1F;
										if(b5 == 7 || b5 == 8)
										{
											flag = 1;//I
										}
									}
								}
								//预处理和发送
								videoPreSend.doSendPreprocess(videoSeq++, encBuffer.array(), offset, encLen, timestamp1, flag);
							}
							else
								LogFile.i(LOG_TAG, "onVideoCapData encode fail, encLen = "+encLen);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Network cameras deliver frames already encoded; the call to onVideoCapData only refreshes
	 * lastFrameTime and builds videoPreSend, because no encoder exists for devices 6 and 7.
	 */
	@Override
	public void onVideoNetCapData(byte[] data, int nOffset, int nSize, int width, int height, int nCodecType, int nPackNo, int timestamp, int marker, IVideoCapture cap)
	{
		onVideoCapData(data, width, height, cap);
		
		if (!videoSending || restarting)
			return;
		
		//NAL类型7/8(SPS/PPS)按I帧处理
		int flag = 2;
		// Assumes a 4-byte start code at nOffset, so the NAL header is at nOffset+4.
		byte b5 = data[nOffset+4];
		b5 &= 0x1F;
		if(b5 == 7 || b5 == 8)
		{
			flag = 1;//I
		}
		
		synchronized (videoLock)
		{
			if (videoSending && !restarting && videoPreSend != null)
				videoPreSend.doSendPreprocess(videoSeq++, data, nOffset, nSize, timestamp, flag);
		}
	}
	
	/**
	 * mediaId is not needed, since one callback serves every stream.
	 */
	@Override
	public void onAfterSendPreprocess(int mediaId, int mediaType, byte[] data, int offset, int size)
	{
		if (callback != null)
			callback.onSendData(mediaType, data, offset, size);
	}
	
	/**
	 * Devices 0 and 1 deliver JPEG bytes, which are written as they are and then the preview is
	 * restarted; devices 4 and 5 deliver YUV, which is compressed to JPEG at quality 100 and the
	 * configured capture size. Any other device yields a file with no data and false.
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera)
	{
		boolean bSuccess = false;
		synchronized (videoLock)
		{
			if (pictureFile != null)
			{
				DataOutputStream out = null;
				try
				{
					out = new DataOutputStream(new FileOutputStream(pictureFile));
					if (out != null)
					{
						if (SdkConfig.videoCapDevId == 0 || SdkConfig.videoCapDevId == 1)
						{
							out.write(data, 0, data.length);					
							bSuccess = true;
							if (videoCapture != null && (videoPreview || videoSending) && !restarting)
								videoCapture.restartPreview(); //拍照后再启动预览
						}
						else if (SdkConfig.videoCapDevId == 4 || SdkConfig.videoCapDevId == 5)
						{
							YuvImage yuvImg = new YuvImage(data, SdkConfig.videoCfg.capWidth, SdkConfig.videoCfg.capHeight, SdkConfig.videoCapColorFormat, null);
							yuvImg.compressToJpeg(new Rect(0, 0, SdkConfig.videoCfg.capWidth, SdkConfig.videoCfg.capHeight), 100, out);
							bSuccess = true;
						}
						out.close();
					}
				}
				catch (Exception e)
				{
					LogFile.e(LOG_TAG, "onPictureTaken() exception|" + e.toString());
				}
				finally
				{
					try
					{
						if (out != null)
							out.close();
					}
					catch (Exception e)
					{
					}
				}
			}
		}
		
		if (callback != null)
			callback.onPictureResult(pictureFile, bSuccess);
	}
	
	interface SendCallback
	{
		public void onSendData(int mediaType, byte[] data, int offset, int size);
		public void onPictureResult(String filename, boolean success);
	};
	
	/**
	 * Each method forwards one property id to the current capture; calls are dropped without
	 * notice when there is no capture or a restart is running.
	 */
	@SuppressLint("InlinedApi")
	class CameraControl
	{
		public void setZoom(int cameraId, int zoom)
		{
			if (!(videoCapture == null || restarting))
				videoCapture.setProp(4, zoom);
		}
		
		public void setFocusMode(int cameraId, String focusMode)
		{
			if (!(videoCapture == null || restarting))
				videoCapture.setProp(5, focusMode);
		}
		
		public void setWhiteBalance(int cameraId, String whiteBalance)
		{
			if (!(videoCapture == null || restarting))
				videoCapture.setProp(6, whiteBalance);
		}
		
		public void setColorEffect(int cameraId, String colorEffect)
		{
			if (!(videoCapture == null || restarting))
				videoCapture.setProp(7, colorEffect);
		}
		
		public void setFocusAreas(int cameraId, List<Camera.Area> focusAreas)
		{
			if (!(videoCapture == null || restarting))
				videoCapture.setProp(8, focusAreas);
		}
		
		public void setDisplayOrientation(int cameraId, int displayOriention)
		{
			if (!(videoCapture == null || restarting))
				videoCapture.setProp(11, displayOriention);
		}
		
		public void autoFocus(int cameraId, Camera.AutoFocusCallback cb)
		{
			if (!(videoCapture == null || restarting))
				videoCapture.autoFocus(cb);
		}
	};
	
	/**
	 * Must run with videoLock held (all callers do). It opens, configures and starts the capture,
	 * or for an already-open network camera it leaves the restart to KeepAliveTask.
	 */
	private void openCamera()
	{
		boolean bNotSuspend = false;
		int ori = SdkConfig.appContext.getResources().getConfiguration().orientation;
		// A single manufacturer and product pair in portrait orientation sets bNotSuspend, so for
		// it local devices 0 and 1 are never opened here.
		if (ori == Configuration.ORIENTATION_PORTRAIT)
		{
			String manu = Build.MANUFACTURER;
			String product = Build.PRODUCT;
			if (manu != null && manu.compareToIgnoreCase("samsung") == 0 && product != null && product.compareToIgnoreCase("sf2wifizc") == 0)
				bNotSuspend = true;
		}

		if ((SdkConfig.videoCapDevId == 0 || SdkConfig.videoCapDevId == 1) && (cameraHold || bNotSuspend))
		{}
		else if (videoCapture == null && SdkConfig.previewSurface != null && SdkConfig.videoCapDevId >= 0)
		{
			videoCapture = SwMediaCapture.openVideoCapture(SdkConfig.videoCapDevId, this);
			if (videoCapture == null)
				LogFile.e(LOG_TAG, "openVideoCapture(" + SdkConfig.videoCapDevId + ") failed, no camera");
			else
			{
				if (SdkConfig.videoCapDevId == 6 || SdkConfig.videoCapDevId == 7)
				{
					VideoCaptureNet netCap = (VideoCaptureNet)videoCapture;
					
					int nCodecType = SdkConfig.netCapParams.type;
					// Device 7 always uses codec type 5, whatever netCapParams.type says.
					if (SdkConfig.videoCapDevId == 7)
						nCodecType = 5;
					netCap.setServerParam(nCodecType, SdkConfig.netCapParams.ip, SdkConfig.netCapParams.user, SdkConfig.netCapParams.password, SdkConfig.netCapParams.name, SdkConfig.netCapParams.channel);
					netCap.setVideoStreamParam(0, 0, SdkConfig.videoCfg.capFps, SdkConfig.videoCfg.encBitrate);	
				}
				
				boolean bInit = videoCapture.init();
				if(bInit)
				{
					videoCapture.setProp(3, SdkConfig.videoCapColorFormat);
					if (SdkConfig.videoCapFlipUV)
						videoCapture.setProp(10, 1);
					
					//设置旋转方向和左右镜像等, 这在不同的机型中适配情况不同
					Camera.CameraInfo info = new Camera.CameraInfo();
					SwMediaCapture.getCameraInfo(SdkConfig.videoCapDevId, info);
					
					//判断是否左右镜像
					boolean bFlipImage = false;
					if(SdkConfig.videoCapFlip == 1)
						bFlipImage = true;
					// -1 means automatic: mirror a back camera mounted at 270 degrees or a front
					// camera mounted at 90 degrees.
					if(SdkConfig.videoCapFlip == -1)
						if( (Camera.CameraInfo.CAMERA_FACING_BACK == info.facing && info.orientation == 270)
								|| (Camera.CameraInfo.CAMERA_FACING_FRONT == info.facing && info.orientation == 90) )
							bFlipImage = true;
					if(bFlipImage)
						videoCapture.setProp(9, 1);
					
					//from android api, Camera.setDisplayOrientation()
					int degrees = 90;
					switch (SdkConfig.getDisplayRotation())
					{
					case Surface.ROTATION_0:
						degrees = 0;
						break;
					case Surface.ROTATION_90:
						degrees = 90;
						break;
					case Surface.ROTATION_180:
						degrees = 180;
						break;
					case Surface.ROTATION_270:
						degrees = 270;
						break;
					default:
						break;
					}
					int displayRotation;
					if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) 
					{
						// Example: front camera at 270 with ROTATION_90 gives (270+90)%360 = 0,
						// then (360-0)%360 = 0; a back camera at 90 with ROTATION_0 gives 90.
						displayRotation = (info.orientation + degrees) % 360;
						displayRotation = (360 - displayRotation) % 360;  // compensate the mirror
					}
					else 
					{  // back-facing
						displayRotation = (info.orientation - degrees + 360) % 360;
					}
					videoCapture.setProp(11, displayRotation);				
					
					int[] capSize = new int[]{SdkConfig.videoCfg.capWidth, SdkConfig.videoCfg.capHeight};
					if(PubCfg.bCameraCheckPreviewSize)
					{
						// May change capSize in place to a size the device supports.
						SdkConfig.isVideoCapSupported(SdkConfig.videoCapDevId, capSize);
					}
					
					SurfaceView sv = null;
					// Local cameras draw into previewSurface; all other devices use
					// secondPreviewSurface.
					if (SdkConfig.videoCapDevId != 0 && SdkConfig.videoCapDevId != 1)
						sv = SdkConfig.secondPreviewSurface;
					else
						sv = SdkConfig.previewSurface;
					boolean bRet = videoCapture.start(sv, capSize[0], capSize[1], SdkConfig.videoCfg.capFps);
					if (bRet)
					{
						int[] size = (int[])videoCapture.getProp(1);
						LogFile.i(LOG_TAG, "成功打开摄像头"+", CameraId="+SdkConfig.videoCapDevId+", width="+size[0]+", height="+size[1]+", framerate="+SdkConfig.videoCfg.capFps+", facing="+((info.facing==Camera.CameraInfo.CAMERA_FACING_FRONT)?"front":"back")+", orientation="+info.orientation+", displayRotation="+SdkConfig.getDisplayRotation()+", cameraDisplayOrientation="+displayRotation+", flipImage="+bFlipImage);
					}
					else
					{
						LogFile.i(LOG_TAG, "打开摄像头失败"+", CameraId="+SdkConfig.videoCapDevId);
						sdkMain.notifyUserSdkEvent(11, 0, 0, 0);
					}
	
					// Both timers restart so KeepAliveTask does not treat the time spent opening
					// as a 20-second stall.
					lastEncTime = System.currentTimeMillis();
					lastFrameTime = System.currentTimeMillis();
					if ((SdkConfig.videoCapDevId == 6 || SdkConfig.videoCapDevId == 7) && keepAliveTask == null)
					{
						keepAliveTask = new KeepAliveTask();
						new Thread(keepAliveTask).start();
					}				
				}
				else
				{
					videoCapture.release();
					videoCapture = null;
					LogFile.i(LOG_TAG, "无法打开摄像头"+", CameraId="+SdkConfig.videoCapDevId);
				}
			}
		}
		else if ((SdkConfig.videoCapDevId == 6 || SdkConfig.videoCapDevId == 7) && videoCapture != null)
		{
			// stopMedia only stopped the network capture, so KeepAliveTask restarts it with fresh
			// parameters when it sees netParamsDirty.
			if (keepAliveTask == null)
			{
				keepAliveTask = new KeepAliveTask();
				new Thread(keepAliveTask).start();
			}
			
			netParamsDirty = true;
		}
	}

	/**
	 * Callers hold videoLock; network captures are stopped but kept, as in stopMedia.
	 */
	private void closeCamera()
	{
		if (videoCapture != null)
		{
			videoCapture.stop();
			if (SdkConfig.videoCapDevId != 6 && SdkConfig.videoCapDevId != 7)
			{
				videoCapture.release();
				videoCapture = null;
			}
			LogFile.i(LOG_TAG, "摄像头已关闭");		
			
			PubFun.sleep(100);
			System.gc();
		}
	}
	
	/**
	 * 重新启动摄像头
	 */
	public void restartCamera()
	{
		// Holds videoLock for the whole restart; zeroing the real size makes the next frame take
		// the size-change path in onVideoCapData and rebuild the encoder.
		synchronized (videoLock)
		{
			restarting = true;
			PubFun.sleep(100);

			//让重启的时候一定重新创建视频设备
			SdkConfig.realCapWidth = SdkConfig.realCapHeight = 0;
			
			if (videoPreview || videoSending)
			{
				closeCamera();
				
				synchronized (SdkConfig.videoCapLock)
				{
					openCamera();
				}
			}
			
			restarting = false;
		}
	}
	
	/**
	 * Releases any old encoder and preprocessor, then creates new ones for the current
	 * realCapWidth and realCapHeight; devices 6 and 7 get only the preprocessor.
	 */
	private void initVideoEncoder(int cameraId)
	{
		//释放资源
		if(this.videoEncoder != null || this.videoPreSend != null)
		{
			if (this.videoEncoder != null)
			{
				this.videoEncoder.release();
				this.videoEncoder = null;
			}
			
			if (this.videoPreSend != null)
			{
				this.videoPreSend.release();
				this.videoPreSend = null;
			}
			
			PubFun.sleep(100);
			System.gc();
		}
		
		int encBitrateReal = SdkConfig.videoCfg.encBitrate;
		// Caps the rate when sampleCount is positive; e.g. encBitrate 2048 with sampleCount
		// 1000000 gives 2048000 > 1000000, so 1000 is used. The preprocessor below still gets the
		// uncapped encBitrate.
		if (SdkConfig.sampleCount > 0 && SdkConfig.videoCfg.encBitrate*1000 > SdkConfig.sampleCount)
			encBitrateReal = SdkConfig.sampleCount/1000;

		//创建视频编码器
		if (cameraId != 6 && cameraId != 7)	
		{			
			videoEncoder = SwMediaCodec.createVideoEnc(SdkConfig.videoCfg.encCodec, SdkConfig.realCapWidth, SdkConfig.realCapHeight,
					SdkConfig.videoEncColorFormat, encBitrateReal, SdkConfig.videoCfg.capFps, SdkConfig.videoCfg.encKeyInterval);
			
			LogFile.i(LOG_TAG, "创建视频编码器"+(videoEncoder != null?"成功":"失败")+", width="+SdkConfig.realCapWidth+", height="+SdkConfig.realCapHeight+", fps="+SdkConfig.videoCfg.capFps+", bitrate="+encBitrateReal+", colorFormat="+SdkConfig.videoEncColorFormat);
			
			// If codec 6 or 5 cannot be created, codec 2 is tried; the change is written into
			// SdkConfig, so later frames and the preprocessor also use codec 2.
			if (videoEncoder == null && (SdkConfig.videoCfg.encCodec == 6 || SdkConfig.videoCfg.encCodec == 5))
			{
				SdkConfig.videoCfg.encCodec = 2;
				videoEncoder = SwMediaCodec.createVideoEnc(SdkConfig.videoCfg.encCodec, SdkConfig.realCapWidth, SdkConfig.realCapHeight,
						SdkConfig.videoEncColorFormat, encBitrateReal, SdkConfig.videoCfg.capFps, SdkConfig.videoCfg.encKeyInterval);
				LogFile.i(LOG_TAG, "创建视频编码器"+(videoEncoder != null?"成功":"失败")+", width="+SdkConfig.realCapWidth+", height="+SdkConfig.realCapHeight+", fps="+SdkConfig.videoCfg.capFps+", bitrate="+encBitrateReal+", colorFormat="+SdkConfig.videoEncColorFormat);
			}
		}
		
		//创建视频预处理对象
		this.videoPreSend = new MPreSend();
		MPreSend.CfgVideo cfgVideo = new MPreSend.CfgVideo();
		cfgVideo.mediaType = 2;
		cfgVideo.codec = SdkConfig.videoCfg.encCodec;
		cfgVideo.width = SdkConfig.realCapWidth;
		cfgVideo.height = SdkConfig.realCapHeight;
		cfgVideo.fps = SdkConfig.videoCfg.capFps;
		cfgVideo.bitrate = SdkConfig.videoCfg.encBitrate;
		cfgVideo.keyInterval = SdkConfig.videoCfg.encKeyInterval;
		cfgVideo.fecLostPercent = SdkConfig.videoCfg.fecLostPercent;
		cfgVideo.smoothRatio = 0;
		cfgVideo.jitterEnable = SdkConfig.videoCfg.jitterEnable;
		cfgVideo.mediaName = SdkConfig.termName;
		this.videoPreSend.init(SdkConfig.localMediaId, cfgVideo, this);
	}	
	
	/**
	 * Scales the PCM in place by dividing each sample by SdkConfig.audioInRate; e.g. a rate of 4
	 * turns the 16-bit sample 1000 into 250. Rates of 0 or 1 leave the data unchanged, which also
	 * keeps the divisor above 1.
	 */
	private void attenuateAudio(ByteBuffer data, int size)
	{
		if (SdkConfig.audioInRate >= 64 || PubCfg.bAudioMute)
		{
			//64以上的衰减或静音模式是禁音
			for (int i = 0; i < size; i++)
				data.put(i, (byte)0);
		}
		else if (SdkConfig.audioInRate > 1)
		{
			data.order(ByteOrder.LITTLE_ENDIAN); //指定字节序
			if (SdkConfig.audioCfg.bitsPerSample == 8)
			{
				for(int i=0;i<size;i++)
				{
					byte sample = data.get(i);
					sample /= SdkConfig.audioInRate;
					data.put(i , sample);
				}
			}
			else if ((SdkConfig.audioCfg.bitsPerSample == 16))
			{
				// Samples are read with absolute indexes, so the buffer position is not changed.
				int samples = size / 2;//此处使用short正确(长度除以2)
				for(int i=0;i<samples;i++)
				{
					short sample = data.getShort(i*2);
					sample /= SdkConfig.audioInRate;
					data.putShort(i*2, sample);
				}
			}
		}		
	}
	
	/**
	 * Every 200 ms, while the capture device is 6 or 7, it passes on key-frame requests and
	 * restarts the network capture when its parameters were marked dirty or no frame has arrived
	 * for 20 seconds. It runs without videoLock, so videoCapture is copied to a local before each
	 * use.
	 */
	class KeepAliveTask implements Runnable
	{
		private volatile boolean stopped = false;
		
		public void stop()
		{
			stopped = true;
		}
		
		@Override
		public void run()
		{
			while (!stopped) 
			{				
				PubFun.sleep(200);

				// A set PubCfg.bRelease ends the thread; it is checked again before each blocking
				// camera call below.
				if (PubCfg.bRelease)
					return;
				
				long timeNow = System.currentTimeMillis();
				if (SdkConfig.videoCapDevId == 6 || SdkConfig.videoCapDevId == 7)
				{
					//关键帧
					if(needKeyFrame)
					{
						IVideoCapture cap = videoCapture;
						if (cap != null)
							cap.insetKeyFrame();
						needKeyFrame = false;
					}
					
					//网络相机20秒没有数据就重新设置参数
					if (timeNow-lastFrameTime > 20000)
					{
						lastFrameTime = timeNow;
						netParamsDirty = true;
						sdkMain.notifyUserSdkEvent(12, 0, 0, 0);
					}
					
					//修改过网络相机参数
					IVideoCapture cap = videoCapture;
					if (netParamsDirty && cap != null)
					{
						VideoCaptureNet netCap = (VideoCaptureNet)cap;
						int nCodecType = SdkConfig.netCapParams.type;
						if (SdkConfig.videoCapDevId == 7)
							nCodecType = 5;
						
						if (PubCfg.bRelease)
							return;
						
						netCap.setServerParam(nCodecType, SdkConfig.netCapParams.ip, SdkConfig.netCapParams.user, SdkConfig.netCapParams.password, SdkConfig.netCapParams.name, SdkConfig.netCapParams.channel);
						netCap.setVideoStreamParam(0, 0, SdkConfig.videoCfg.capFps, SdkConfig.videoCfg.encBitrate);	
						
						int[] capSize = new int[]{SdkConfig.videoCfg.capWidth, SdkConfig.videoCfg.capHeight};
						if(PubCfg.bCameraCheckPreviewSize)
						{
							SdkConfig.isVideoCapSupported(SdkConfig.videoCapDevId, capSize);
						}
						SurfaceView sv = SdkConfig.secondPreviewSurface;
						
						if (PubCfg.bRelease)
							return;
						
						boolean bRet = cap.start(sv, capSize[0], capSize[1], SdkConfig.videoCfg.capFps);
						if (!bRet)
							sdkMain.notifyUserSdkEvent(11, 0, 0, 0);
						
						netParamsDirty = false;
					}
				}
			}
		}
	}
	
	//采样率转换(resampling)
	public static int resampleAudio(ByteBuffer src, int size, int srcsample, ByteBuffer dest, int destsample)
	{
		{
			//从原始采样src中采样size字节数据,写入到目的dest中
			if(src == null || dest == null || size <= 0 || srcsample <= 0 || destsample <= 0)
				return 0;
			
			// 16-bit little-endian samples with an integer rate ratio. Upsampling repeats the
			// first sample, then interpolates from each previous sample toward the current one;
			// e.g. 8 kHz to 16 kHz turns [100, 200] into [100, 100, 100, 150]. The result is
			// size*nStep bytes, so dest must hold that many.
			if(srcsample < destsample)
			{
				//升采样:在已知的两个样本点之间插入一个值
				//如: 8k采样,380;  16k采样,[440,480;520,550] || 20,30;  25,[27,28;30,32]
				//16bit下 8k 采样4个字节->16k 采样8个字节
				int nStep = destsample/srcsample;
				ShortBuffer buf_src = src.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
				ShortBuffer buf_dst = dest.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
				int samples_src = size/2;//此处使用short正确(长度除以2)
				for(int i=0;i<samples_src;i++)
				{
					if(i==0)
						for(int j=0;j<nStep;j++)
							buf_dst.put(i*nStep+j, buf_src.get(i));
					else
					{
						short dis = (short) ((buf_src.get(i)-buf_src.get(i-1))/nStep);
						for(int j=0;j<nStep;j++)
							buf_dst.put(i*nStep+j, (short) (buf_src.get(i-1)+dis*j));
					}
				}
				size *= nStep;
			}
			else if(srcsample > destsample)
			{
				//降采样:每几个样本点取平均值
				//如: 16k采样,380,540,720; 740,820,900; ||  8k采样,480;480
				//16bit下 8k 采样4个字节<-16k 采样8个字节
				int nStep = srcsample/destsample;
				
				// Averages each group of nStep samples; e.g. 16 kHz [380, 540, 720, 740] becomes 8
				// kHz [460, 730], and the returned length is size/nStep.
				int samples_src = size/2;//此处使用short正确(长度除以2)
				ShortBuffer buf_src = src.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
				ShortBuffer buf_dst = dest.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
				for(int i=0;i<samples_src/nStep;i++)
				{
					int nTmp = 0;
					for(int j=0;j<nStep;j++)
						nTmp += buf_src.get(nStep*i+j);
					buf_dst.put(i, (short) (nTmp/nStep));
				}
				size /= nStep;
			}
			else
			{
				//原头转目的
				for(int i=0;i<size;i++)
					dest.put(i, src.get(i));
			}
		}
		
		return size;
	}
}
