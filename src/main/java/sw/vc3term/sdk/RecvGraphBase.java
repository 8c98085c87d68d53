/*
 * Holds the state that one media receive graph shares between its threads: per-medium locks, raw
 * frame buffers, data-ready events, player objects, and the user callback. For audio,
 * RecvGraphAudioPlay pops frames from audioRawBuf while holding audioLock and blocks on
 * audioRawBufHaveDataEvt when the buffer is empty. The nested header helpers let FrameBuffers
 * create and copy the per-frame header objects for each medium.
 */
package sw.vc3term.sdk;

import android.view.SurfaceView;

import sw.pub.CEvent;
import sw.pub.FrameBuffers;
import sw.vc3term.sdk.preprocess.MPreRecv;

/*
 * 媒体接收链路对象基类
 */
public class RecvGraphBase {
	public static final int MAX_VIDEO_RAW_BUF_FRAMES = 10; //最多缓存多少帧视频原始数据
	public static final int MAX_AUDIO_RAW_BUF_FRAMES = 100; //最多缓存多少帧音频原始数据
	
	//媒体接收链路状态回调接口，接收链路中产生的信息都通过该接口报告
	public interface IMGraphRecvCallback {
		//媒体接收链路的运行状态
		public void onMediaRecvGraphPreviewState(String graphName, int mtype, 
				int state, int userdata);
		public void onMediaRecvGraphSnapshotResult(String graphName, String fileName, boolean result);
		public void onMediaRecvGraphStatInfo(String graphName, MPreRecv.RecvStatInfo info);
		public void onMediaRecvCaptionInfo(String graphName, MPreRecv.MediaInfoVideo info);
		//估计带宽报文回调
		public void onBandwidthEstimstor(int mediaId, int rtt, int econds, int lost, int bandwidth, byte[] data, int datalen);
	}

	/**
	 * Every notification checks this for null, so a graph without a callback simply reports
	 * nothing.
	 */
	public IMGraphRecvCallback cb = null; //回调接口对象
	public String mediaName = null; //所属媒体的名称
	public int mediaId = 0; //接收链路对应的媒体ID
	public SurfaceView previewSurface = null; //视频显示表面
	public int userdata = 0; //扩展数据

	//音频接收链路相关对象
	public Object audioLock = new Object(); //音频缓冲区等相关操作锁
	public boolean audioStart = false; //标记音频播放接收线程开始接收标志
	public MPreRecv audioPreprocess = null; //音频接收预处理类对象
	public FrameBuffers audioRawBuf = null; //音频原始数据缓冲区
	/**
	 * Set to wake the audio player when data arrives or when the player is stopped; the player
	 * resets it before it waits.
	 */
	public CEvent audioRawBufHaveDataEvt = new CEvent(true, true); //音频原始媒体数据事件
	public RecvGraphAudioPlay audioPlay = null; //音频播放类对象
	/**
	 * The player also calls copyHead on it to record a frame's format as the chain's current
	 * format.
	 */
	public HeadHelpAudio audioHeadHelp = new HeadHelpAudio();
	
	//视频接收链路相关对象
	public Object videoLock = new Object(); //视频缓冲区等相关操作锁
	public boolean videoStart = false; //标记视频播放接收线程开始接收标志
	public MPreRecv videoPreprocess = null; //视频接收预处理类对象
	public FrameBuffers videoRawBuf = null; //视频原始数据缓冲区
	public CEvent videoRawBufHaveDataEvt = new CEvent(true, true); //视频原始媒体数据事件
	public RecvGraphVideoPlay videoPlay = null; //视频播放类对象
	public HeadHelpVideo videoHeadHelp = new HeadHelpVideo();
	public boolean videoWaitFirstDecFrame = false; //标记是否等待首帧视频解码数据
	public String videoSnapshotFileName = null; //媒体抓拍文件名称
	public Object videoSnapshotLock = new Object();
	public boolean videoDecReStart = false; //标记是否需要准备解码器
	
	//向用户报告媒体链路启动状态变化的消息
	public void notifyUserPreviewStateChanged(int mtype, int state) {
		if (cb != null)
			cb.onMediaRecvGraphPreviewState(mediaName, mtype, state, userdata);
	}
	
	//定义音频链路使用的帧链路原语处理回调
	public class HeadHelpAudio implements FrameBuffers.IHeadHelper {
		@Override
		public Object newHead() {
			return new MPreRecv.MediaInfoAudio(); //返回帧头链路对象
		}

		@Override
		public void copyHead(Object src, Object dst) {
			// A null source or destination makes the copy do nothing rather than throw.
			if (src == null || dst == null)
				return;
			MPreRecv.MediaInfoAudio miaSrc = (MPreRecv.MediaInfoAudio)src;
			MPreRecv.MediaInfoAudio miaDst = (MPreRecv.MediaInfoAudio)dst;
			miaDst.meidaId = miaSrc.meidaId;
			miaDst.mediaType = miaSrc.mediaType;
			miaDst.frameNo = miaSrc.frameNo;
			miaDst.timestamp = miaSrc.timestamp;
			miaDst.codec = miaSrc.codec;
			miaDst.sampleRate = miaSrc.sampleRate;
			miaDst.bitsPerSample = miaSrc.bitsPerSample;
			miaDst.channels = miaSrc.channels;
			miaDst.bitrate = miaSrc.bitrate;
			miaDst.flag = miaSrc.flag;
		}
	}
	
	//定义视频链路使用的帧链路原语处理回调
	public class HeadHelpVideo implements FrameBuffers.IHeadHelper {
		@Override
		public Object newHead() {
			return new MPreRecv.MediaInfoVideo(); //返回帧头链路对象
		}

		@Override
		public void copyHead(Object src, Object dst) {
			if (src == null || dst == null)
				return;
			MPreRecv.MediaInfoVideo mivSrc = (MPreRecv.MediaInfoVideo)src;
			MPreRecv.MediaInfoVideo mivDst = (MPreRecv.MediaInfoVideo)dst;
			mivDst.meidaId = mivSrc.meidaId;
			mivDst.mediaType = mivSrc.mediaType;
			mivDst.frameNo = mivSrc.frameNo;
			mivDst.timestamp = mivSrc.timestamp;
			mivDst.codec = mivSrc.codec;
			mivDst.width = mivSrc.width;
			mivDst.height = mivSrc.height;
			mivDst.fps = mivSrc.fps;
			mivDst.bitrate = mivSrc.bitrate;
			mivDst.keyInterval = mivSrc.keyInterval;
			mivDst.flag = mivSrc.flag;
			mivDst.captionPos = mivSrc.captionPos;
			// The String fields are copied by reference; this is enough because Java strings are
			// immutable.
			mivDst.srcName = mivSrc.srcName;
			mivDst.sCaption = mivSrc.sCaption;
			mivDst.nCaptionColor = mivSrc.nCaptionColor;
			mivDst.nCaptionType = mivSrc.nCaptionType;
			mivDst.nCaptionOffsetPercent = mivSrc.nCaptionOffsetPercent;
			mivDst.nVerticalPercent = mivSrc.nVerticalPercent;
			mivDst.bUseBackColor = mivSrc.bUseBackColor;
			mivDst.nBackColor = mivSrc.nBackColor;
			mivDst.nViewWidth = mivSrc.nViewWidth;
		}
	}
	
}
