/*
 * Holds the SDK's shared definitions: a version string, byte-order helpers, audio and video
 * settings holders, int and String constant groups, and a few fixed-size wire structures.
 * BandEstimatorStat is laid out field by field in StructField order, and four of its fields are
 * kept byte-swapped through OverTurnInt and OverTurnShort. VC3CMDINFO writes and reads its own
 * 12-byte layout through a ByteBuffer. The constant groups are plain fields, so callers store and
 * compare the raw values.
 */
package sw.vc3term.sdk;

import java.nio.ByteBuffer;

import struct.StructClass;
import struct.StructField;

import sw.vc3term.sdk.preprocess.CMediaPreDef;

/**
 * 业务层定义
 */
public class SdkDef {
	//版本号
	public static final String version = "1.0.0.45";
	
	/**
	 * 字节序转换
	 */
	public static int OverTurnInt(int nData){
		// Reverses the four bytes, so 0x12345678 becomes 0x78563412, and a second call restores
		// the input. The trailing & 0xff on b1 is needed because >> copies the sign bit: without
		// it, an input such as 0x80000000 would fill the upper bytes with ones.
		int nRet = 0;
		int b1 = (nData & 0xff000000) >> 24 & 0xff;
		int b2 = (nData & 0x00ff0000) >> 8 & 0xff00;
		int b3 = (nData & 0x0000ff00) << 8;
		int b4 = (nData & 0x000000ff) << 24;
		nRet = b1 | b2 | b3 | b4;
		return nRet;
	}
	public static short OverTurnShort(short nData){
		short nRet = 0;
		// nData is widened to int with sign extension before the mask is applied, and the masks
		// drop those extra bits, so 0x1234 gives 0x0012 here. b2 can turn negative after the cast,
		// but the OR still yields the swapped value, 0x3412.
		short b1 = (short) ((nData & 0xff00) >> 8 & 0xff);
		short b2 = (short) ((nData & 0x00ff) << 8);
		nRet = (short) (b1 | b2);
		return nRet;
	}
	
	// 带宽估计统计
	@StructClass
	static public class BandEstimatorStat {
		// 传输的网络数据
		@StructField(order = 0)
		public short wSize;

		@StructField(order = 1)
		public byte Version;

		@StructField(order = 2)
		public byte FrameRate;

		@StructField(order = 3)
		public short wStatPPeriod;

		@StructField(order = 4)
		public short wLostPacketNum;

		/**
		 * The seven int fields add 28 bytes to the 8 bytes of shorts and bytes above, which gives
		 * the 36 (0x24) that GetSize returns. Adding or reordering a StructField changes both the
		 * serialized layout and that count.
		 */
		@StructField(order = 5)
		public int dwTotalPacketNum;

		@StructField(order = 6)
		public int dwPacketNo;

		@StructField(order = 7)
		public int dwBandwidth;

		@StructField(order = 8)
		public int dwAvgJitter;

		@StructField(order = 9)
		public int dwVarJitter;

		@StructField(order = 10)
		public int nJitterNum;

		@StructField(order = 11)
		public int dwSendIP; // SourceIP,app通过它本机的IP来管理具体的数据
		
		public void Reset(){
			// wSize is stored as 36 without the byte swap that the four setters below apply.
			wSize = (short) GetSize();
			Version = 0;
			FrameRate = 0;
			wStatPPeriod = 0;
			wLostPacketNum = 0;
			dwTotalPacketNum = 0;
			dwPacketNo = 0;
			dwBandwidth = 0;
			dwAvgJitter = 0;
			dwVarJitter = 0;
			nJitterNum = 0;
			dwSendIP = 0;
		}
		
		/**
		 * Each setter stores its value byte-swapped, and the matching getter swaps it back to the
		 * original. Assigning these four fields directly skips the swap, and the remaining fields
		 * hold values exactly as assigned.
		 */
		public void SetLostPacketNum(short lostPacketNum){
			wLostPacketNum = OverTurnShort(lostPacketNum);
		}
		
		public  void SetTotalPacketNum(int totalPacketNum){
			dwTotalPacketNum = OverTurnInt(totalPacketNum);
		}
		
		public void SetJitterNum(int jitterNum){
			nJitterNum = OverTurnInt(jitterNum);
		}
		
		public void SetSourceIP(int SourceIP){
			dwSendIP = OverTurnInt(SourceIP);
		}
		
		public short GetLostPacketNum(){
			return OverTurnShort(wLostPacketNum);
		}
		
		public int GetTotalPacketNum(){
			return OverTurnInt(dwTotalPacketNum);
		}
		
		public int GetJitterNum(){
			return OverTurnInt(nJitterNum);
		}
		
		public int GetSourceIP(){
			return OverTurnInt(dwSendIP);
		}
		 
		public static int GetSize(){
			//按实际字节数计算，不按字节对齐计算
			return 0x24;
		}
	}

	public static class AudioCfg implements Cloneable{
		public int sampleRate = 16000;
		public int bitsPerSample = 16;
		public int channels = 1;
		public int encCodec = 3;
		public int encBitrate = 32 * 1000;
		public boolean audioPrior = false;		//true 语音为主模式
		
		public int fecLostPercent = 0;
		public int captureSource = 5;

		/**
		 * Object.clone copies the fields one by one, and every field here is a primitive, so the
		 * copy changes independently of the source. If the exception were caught, the method would
		 * print it and return null.
		 */
		@Override
		public AudioCfg clone() {
			AudioCfg o = null;
			try {
				o = (AudioCfg) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return o;
		}
		
	}

	public static class VideoCfg implements Cloneable{
		public int capWidth = 0;
		public int capHeight = 0;
		public int capFps = 25;
		
		public int encCodec = 2;
		public int encBitrate = 1024;
		public int encKeyInterval = 1;
		
		public int decType = 20;
		public int fillmode = VideoFillMode.STRETCH;
		
		public int fecLostPercent = 0;
		
		public float smoothRatio = 0f;	//0为正常模式
		
		public boolean jitterEnable = false;
		public int jitterRestorePacks = 0;
		
		public int  modeMemberInitBandWidth = 0;
		public int  modeMemberInitCapWidth = 0;
		public int  modeMemberInitCapHeight = 0;
		public int  modeMemberCodecMode = 0; // 0-弱 1-中 2-强
		
		
		@Override
		public VideoCfg clone() {
			VideoCfg o = null;
			try {
				o = (VideoCfg) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return o;
		}
	}

	/**
	 * These empty subclasses let any static members of the CMediaPreDef types be reached through
	 * SdkDef names.
	 */
	public static class AudioCodecType extends CMediaPreDef.AudioCodecType{}
	public static class VideoCodecType extends CMediaPreDef.VideoCodecType{}
	public static class FrameType extends CMediaPreDef.FrameType{}
	public static class MediaType extends CMediaPreDef.MediaType{}
	
	/**
	 * 视频格式
	 */
	public static class VideoFillMode{
		public static final int STRETCH		= 1;
		public static final int KEEP_SCALE	= 2;
		public static final int ORIGINAL	= 3;
	}
	
	/**
	 *用于通话时的声音播放
	 */
	public static class AudioOutDev {
		public static final int SPEAKER = 0x02;//扬声器
		public static final int HANDSET = 0x01;//听筒
		public static final int HANDSET_BLUETOOTH = 0x03;//bt
	}

	/**
	 * 视频摄像头
	 */
	public static class CameraType{
		/**
		 * These values differ from ExCameraId for the same source, so the two sets are not
		 * interchangeable: USB1 is 3 here and 4 there, and UVC is 8 here and 9 there.
		 */
		public static final int BACK		= 1;//主摄像头
		public static final int FRONT		= 2;//副摄像头
		public static final int USB1		= 3;//USB摄像头1
		public static final int USB2		= 4;//USB摄像头2
		public static final int NET			= 5;//网络摄像头
		public static final int MEIXIN		= 6;//美新摄像头
		public static final int USB3		= 7;// USB3摄像头
		public static final int UVC			= 8;
	}
	
	/**
	 * 视频窗口的扩展ID
	 */
	public static class ExCameraId{
		public static final int USB1	= 4;
		public static final int USB2	= 5;
		public static final int MEIXIN	= 7;
		public static final int NET		= 6;
		public static final int USB3	= 8;
		public static final int UVC		= 9;
	}
	
	/**
	 * 对方方预览或对方通道的状态
	 */
	public static class PreviewState{
		/**
		 * Values 0 to 3 follow the open and close cycle, and values 4 to 7 report conditions
		 * during or instead of a successful open.
		 */
		public static final int OPENING				= 0;//正在打开
		public static final int OPENED				= 1;//已成功打开
		public static final int CLOSING				= 2;//正在关闭
		public static final int CLOSED				= 3;//已成功关闭
		public static final int	NO_STREAM			= 4;//打开成功，对方没有视频码流
		public static final int NO_SIGNAL			= 5;//打开成功，对方没有信号
		public static final int DEC_FAILED			= 6;//打开失败，解码器不兼容，对方流编码格式不支持
		public static final int LOST_PACK			= 7;//丢包，长时间未侦到新的码流
	}
	
	/**
	 * 白平衡效果
	 */
	public static class CameraWhiteBalance {
		/**
		 * Each value is the string that Android's Camera.Parameters uses, so it can be passed
		 * directly to setWhiteBalance.
		 */
		public static final String AUTO = android.hardware.Camera.Parameters.WHITE_BALANCE_AUTO;
		public static final String INCANDESCENT = android.hardware.Camera.Parameters.WHITE_BALANCE_INCANDESCENT;
		public static final String FLUORESCENT = android.hardware.Camera.Parameters.WHITE_BALANCE_FLUORESCENT;
		public static final String WARM_FLUORESCENT = android.hardware.Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT;
		public static final String DAYLIGHT = android.hardware.Camera.Parameters.WHITE_BALANCE_DAYLIGHT;
		public static final String CLOUDY_DAYLIGHT = android.hardware.Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT;
		public static final String TWILIGHT = android.hardware.Camera.Parameters.WHITE_BALANCE_TWILIGHT;
		public static final String SHADE = android.hardware.Camera.Parameters.WHITE_BALANCE_SHADE;
		}
	
	/**
	 * 视频颜色效果
	 */
	public static class CameraColorEffect {
		/**
		 * These are also Camera.Parameters strings, for use with setColorEffect.
		 */
		public static final String NONE = android.hardware.Camera.Parameters.EFFECT_NONE;
		public static final String MONO = android.hardware.Camera.Parameters.EFFECT_MONO;
		public static final String NEGATIVE = android.hardware.Camera.Parameters.EFFECT_NEGATIVE;
		public static final String SOLARIZE = android.hardware.Camera.Parameters.EFFECT_SOLARIZE;
		public static final String SEPIA = android.hardware.Camera.Parameters.EFFECT_SEPIA;
		public static final String POSTERIZE = android.hardware.Camera.Parameters.EFFECT_POSTERIZE;
		public static final String WHITEBOARD = android.hardware.Camera.Parameters.EFFECT_WHITEBOARD;
		public static final String BLACKBOARD = android.hardware.Camera.Parameters.EFFECT_BLACKBOARD;
		public static final String AQUA = android.hardware.Camera.Parameters.EFFECT_AQUA;
	}
	
	/**
	 * 聚焦模式
	 */
	public static class CameraFocusMode {
		/**
		 * These are Camera.Parameters strings for setFocusMode, and a device accepts only the
		 * modes its supported list reports.
		 */
		public static final String AUTO = android.hardware.Camera.Parameters.FOCUS_MODE_AUTO;
		public static final String INFINITY = android.hardware.Camera.Parameters.FOCUS_MODE_INFINITY;
		public static final String MACRO = android.hardware.Camera.Parameters.FOCUS_MODE_MACRO;
		public static final String FIXED = android.hardware.Camera.Parameters.FOCUS_MODE_FIXED;
		public static final String EDOF = android.hardware.Camera.Parameters.FOCUS_MODE_EDOF;
		public static final String CONTINUOUS_VIDEO = android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
		public static final String CONTINUOUS_PICTURE = android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
	}
	
	/**
	 * 终端属性类型
	 */
	public static class TermAttributeType{
	    public static final int TVB_BANDWIDTH      = 70;
	    public static final int TVB_FPS              = 71;
	    public static final int TVB_IMAGE_SIZE      = 72;
	    public static final int TVB_PLR              = 73;
	    public static final int TVB_SMOOTH          = 74;
	    public static final int TVB_ECHO_CANCEL      = 75;
	    public static final int TVB_AUTO_LOGIN      = 76;
	    public static final int TVB_AUTO_CALLANSWER  = 77;
	    public static final int TVB_HOST_NAME      = 78;
	    public static final int TVB_HOST_ADDR      = 79;
	    public static final int TVB_SERVER_ADDR      = 80;
	    public static final int TVB_AUDIO_IN_VOLUME  = 81;
	    public static final int TVB_AUDIO_OUT_VOLUME = 82;
	}
	
	/**
	 * 码流传输协议
	 */
	public static class StreamTransProto
	{
		public static final int UDP = 1;
		public static final int TCP = 2;
	}
	
	/**
	 * 事件回调
	 */
	public static class EventCode
	{
		public static final int UNKNOWN				= 0; // 未知
		public static final int CONNECT_MCU_STATE		= 1;// 网络连接状态
		public static final int LOGOUT 				= 2;// 注销
		public static final int MEDIA_RECV_INFO			= 3;//话机视频格式、分辨率、帧速率
		public static final int MEDIA_SEND_OPEN		= 4;//ua发起媒体交换
		public static final int MEDIA_SEND_CLOSE		= 5;//ua结束媒体交换
		public static final int REMOTE_MESSAGE		= 6;//话机发起的留言
		/** 预览相关 begin */
		public static final int PREVIEW_STATE		= 7;//预览状态
		public static final int SNAPSHOT_RESULT		= 8;//抓拍结果
		public static final int MEDIA_RECV_STAT		= 9;//媒体统计信息
		public static final int MEDIA_RECV_STAT_NOTIFY	= 10;//媒体统计简要信息
		public static final int START_CAMERA_FAIL	= 11;//开始本地摄像头失败
		
		/****************** 远控事件  ******************/
		public static final int LOCAL_NO_SIGNAL		= 12;//本地无信号
		public static final int REMOTE_QUERY		=13;//远程查询
		public static final int REMOTE_SETTING		=14;//远程设置
		public static final int REMOTE_REBOOT		=15;//话机请求重启
		
		/****************** 其它事件  ******************/
		public static final int REMOTE_UPDATE		=16;// 终端有新版本下载
		public static final int UPLOAD_LOG			=17;// 上传log
		public static final int MEDIA_RECV_SIZECHANGE =18;//接收码流的分辨率发生变化
		
		/****************** 交互事件  ******************/
		public static final int CAPTION_INFO		=19;//字幕通知
	}

	/**
	 * 事件结构
	 */
	public static class EventInfo{
		/**
		 * code holds the event kind. i1, i2 and i3 are untyped payload slots that default to 0, 0
		 * and null, and i3 can carry any object.
		 */
		public int code;
		public int i1 = 0;
		public int i2 = 0;
		public Object i3 = null;
	}
	
	/**
	 * 用户登录的返回结果
	 */
	public static class LoginResult extends UADef.UaResultBase{};
	
	/**
	 * 发送字幕结构
	 */
	public static class CaptionCfg{
		/**
		 * Each command value is a single bit, so several can be combined in cmd with |. For
		 * example, CMD_ROLLCAPTION | CMD_ROLLSPEED gives 0x6.
		 */
		public static final int CMD_STATICCAPTION	= 0x00000001;//静态字幕
		public static final int CMD_ROLLCAPTION		= 0x00000002;//滚动字幕
		public static final int CMD_ROLLSPEED		= 0x00000004;//滚动字幕专用,设置滚动速度
		public static final int CMD_REPEATTIMES		= 0x00000008;//设置滚动循环次数
		public static final int CMD_CAPTIONCOLOR	= 0x00000010;//字幕颜色
		public static final int CMD_ITLECOLOR		= 0x00000020;//背景颜色
		
		public int cmd;//命令控制字 (CmdType)
		public int rollSpeed;//滚动速度:100-50-10
		public int rePlayTimes;//滚动轮播次数
		public int captionColor;//字幕颜色: RGB(XRGB)- 比如0x00FF0000
		public int titleColor;//背景颜色: RGB(XRGB)- 比如0x00FF0000
		public int overTime;//轮播完成超时判定时间：由发送方设置，单位：ms
		public String text;//字幕内容
	};
	
	/**
	 * NAT映射信息
	 */
	public static class NATIPMAPINFO{
	    public int uInnerIP;
	    public short  wInnerPort;
	    public int  uOuterIP;
	    public short  wOuterPort;
	    /**
	     * The array is fixed at 48 bytes to agree with STRUCT_SIZE.
	     */
	    public byte[] szHostName = new byte[48]; //char
	    /**
	     * The total is 60 bytes: two ints, two shorts and the 48-byte name, packed with no
	     * alignment padding.
	     */
	    public static final int STRUCT_SIZE = 4 + 2 + 4 + 2 + 48;
	}
	
	/******************** 远程控制类 ********************/
	/**
	 * 遥控器下发
	 */
	public static class PtzAct extends UADef.UaPtzActionBase{}
	
	/**
	 * 远控字幕消息
	 */
	public static class EventInfoRemoteCaption extends EventInfo{
		public String termName; //接受者的IP 
		public String description; //消息描述
		public String sCaption;
		public int nCaptionType;
		public int nVerticalPercent;	//遥控器：字幕出现的垂直位置，百分比， 0（底部）--100（顶部）
		public boolean bUseBackColor;	//是否使用背景颜色
		public int nBackColor;			//背景颜色
		public int nCaptionColor;		//字体颜色
	};

	/**
	 * 点对话用户注册类型
	 */
	public static class TermType extends UADef.UaTermTypeBase{

	};
	
	/******************  服务器命令处理  ******************/
	public static class VC3CMDINFO
	{
		public byte prefix;	//前缀标志
		public byte type;					//类型
		public short CommandCode;				//命令编码
		/**
		 * The array's length decides how many bytes putToBuf and getFromBuf move for this field,
		 * so it must stay 4 to keep the 12-byte layout.
		 */
		public byte [] Reversed=new byte[4];//保留未用

		public short wCodeSize;					//编码数据大小
		public short wCodeOffset;				//编码数据偏移
		
		/**
		 * Writes exactly STRUCT_SIZE (12) bytes in field order at the buffer's position, in the
		 * buffer's current byte order, which is big-endian unless the caller changed it. If fewer
		 * than 12 bytes remain, it throws BufferOverflowException after writing some of the
		 * fields.
		 */
		public void putToBuf(ByteBuffer buf){
			buf.put(prefix);
			buf.put(type);
			buf.putShort(CommandCode);
			buf.put(Reversed);
			buf.putShort(wCodeSize);
			buf.putShort(wCodeOffset);
		}
		
		/**
		 * Reads the same 12 bytes in the order putToBuf writes them, so a round trip with the same
		 * byte order restores every field. If fewer than 12 bytes remain, it throws
		 * BufferUnderflowException after filling some of the fields.
		 */
		public void getFromBuf(ByteBuffer buf){
			prefix = buf.get();
			type = buf.get();
			CommandCode = buf.getShort();
			buf.get(Reversed);
			wCodeSize = buf.getShort();
			wCodeOffset = buf.getShort();
		}
		
		public static final int STRUCT_SIZE = 1 + 1 + 2 + 4 + 2 + 2;
	}


}
