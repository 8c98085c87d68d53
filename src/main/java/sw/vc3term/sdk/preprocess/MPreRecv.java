/*
 * Wraps a receive-side preprocessor that is chosen by media type: init builds a CVideoRecv for
 * video or a CAudioRecv for audio, hands it the callbacks, and every later call is forwarded to
 * that delegate. init must run first; until a delegate exists, calls do nothing and GetPacketNum
 * returns 0. Processed data comes back through IRecvPreprocessCallback, and statistics come back
 * through IRecvStatInfo. The file also holds the data types these callbacks carry, plus a
 * fixed-layout composite audio header.
 */
package sw.vc3term.sdk.preprocess;

import struct.StructClass;
import struct.StructField;

public class MPreRecv {
	public final static String tag = "MediaRecvPreprocess";

	public int mediaId = 0;
	public int mediaType = 0;
    public CMPreRecvBase MPreRecvBase = null;

	/**
	 * Stores the id and type, then creates and initialises the matching delegate. For any other
	 * type no branch runs, so the delegate keeps whatever value it already had, which is null on a
	 * fresh object.
	 */
	public void init(int nmediaId, int nmediaType, IRecvPreprocessCallback cb, IRecvStatInfo StatCb)
	{
		mediaId = nmediaId;
		mediaType = nmediaType;

		if( CMediaPreDef.MediaType.VIDEO == mediaType )
		{
			MPreRecvBase = new CVideoRecv();
			MPreRecvBase.init(nmediaId, nmediaType, cb, StatCb);
		}
		else if( CMediaPreDef.MediaType.AUDIO == mediaType )
		{
			MPreRecvBase = new CAudioRecv();
			MPreRecvBase.init(nmediaId, nmediaType, cb, StatCb);
		}

		if( MPreRecvBase == null)
		{
		}
	}

	public void release()
	{
	}

	/**
	 * Forwards the dejitter setting to the delegate; it is ignored if init has not created one.
	 */
	public void setDejitter( int njitterRestorePacks )
	{
		if(MPreRecvBase!=null){
			MPreRecvBase.setDejitter(njitterRestorePacks);
		}
	}

	public void doRecvPreprocess( byte[] data, int offset, int size)
	{
		if(MPreRecvBase!=null){
			MPreRecvBase.doRecvPreprocess(data, offset, size);
		}
	}

	/**
	 * Returns the delegate's packet number for the buffer, or 0 when there is no delegate.
	 */
	public long GetPacketNum( byte[] data, int offset, int size) {
		if(MPreRecvBase!=null)
		{
			return MPreRecvBase.GetPacketNum(data, offset, size);
		}
		return 0;
	}

	public static class MediaInfo {
		public int meidaId;
		public int mediaType;
		public int frameNo;
		public long timestamp;
	}

	public static class MediaInfoVideo extends MediaInfo {
		public int width;
		public int height;
		public int fps;

		public int bitrate;
		public int codec;
		public int keyInterval;
		public int flag;

		public boolean bUseBackColor;
		public int captionPos;
		public String sCaption;
		public int nCaptionOffsetPercent;
		public int nVerticalPercent;
		public int nCaptionType;
		public int nCaptionColor;
		public int nBackColor;
		public int nViewWidth;

		public String srcName;
	}

	public static class MediaInfoAudio extends MediaInfo {
		public int bitrate;
		public int codec;

		public int channels;
		public int sampleRate;
		public int bitsPerSample;

		public int flag;
	}

	/**
	 * Called with the processed buffer and its MediaInfo, which for each type may be the video or
	 * audio subclass.
	 */
	public interface IRecvPreprocessCallback {
		void onAfterRecvPreprocess(MediaInfo mInfo ,byte[] data, int offset, int size);
	}

	public static class IRecvPreprocessCallbackTest implements IRecvPreprocessCallback{
		public void onAfterRecvPreprocess(MediaInfo mInfo ,byte[] data, int offset, int size){
			System.out.println("onAfterSendPreprocess size = "+size+", offset = "+offset);
		}
	}

	/**
	 * Snapshot of receive statistics, handed to IRecvStatInfo.onRecvStatInfo.
	 */
	public static class RecvStatInfo {
		public int mediaId;
		public int mediaType;

		// 流媒体流接收帧率
		public int frameRate;
		// 流媒体流接收码率
		public int bitRate;
		// 视频帧宽
		public int videoWidth;
		// 视频帧高
		public int videoHeight;
		// 抖动个数
		public int jitterNum;
		// 丢包数
		public int lostPacketNum;
		// FEC还原丢包
		public int lostPacketResumed;
		// 本端网络丢包率
		public int lostPacketNet;
		// 最近10秒内的丢包率
		public int lostPacket10Sec;

		public int totalRecvPacketNum;

		public long statTime;
	}

	public interface IRecvStatInfo {
		void onRecvStatInfo(RecvStatInfo statInfo);
	}

	/**
	 * The StructField order values 0 to 5 set the serialized field order for this header.
	 */
	@StructClass
	public static class CompositeAudio {
		@StructField(order = 0)
		public int srcIP;
		@StructField(order = 1)
		public int frameNo;
		@StructField(order = 2)
		public int codeSize;
		@StructField(order = 3)
		public byte nextSegmentFlag;
		@StructField(order = 4)
		public byte[] reserved = new byte[10];
		@StructField(order = 5)
		public byte codeOffset;

		/**
		 * Zeroes every field, including each of the 10 reserved bytes, so the object can be reused
		 * for the next header.
		 */
		public void Reset() {
			srcIP = 0;
			frameNo = 0;
			codeSize = 0;
			nextSegmentFlag = 0;
			codeOffset = 0;
			for (int i = 0; i < 10; i++) reserved[i] = 0;
		}

		/**
		 * Fixed wire size: 4 + 4 + 4 bytes for the ints, 1 for the flag, 10 reserved and 1 for the
		 * offset give 24.
		 */
		public static int GetSize() {
			return 24;
		}

	}

	public final static int FRAMECAPTIONLENGTHMAX	= 63;

	public static class FrameCaptionHeader {
		public byte nType;
		public byte flag;
		public long offsetPercentage;
	}

	public static class FrameCaptionHeaderEx {
		public int viewWidth;
		public short size;
		public int captionColor;
		public int backColor;
	}
}
