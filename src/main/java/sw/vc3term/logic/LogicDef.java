/*
 * Gathers the constants, event payload classes and service interfaces that the terminal logic
 * layer shares with its callers. Many nested classes are empty subclasses that re-expose SdkDef
 * types under LogicDef. Others hold int constants used either as bit flags (TermCapability, Grant)
 * or as plain codes (WorkMode, EventCode, MsgRespCode). Events travel one way: an
 * ILogicEventCallback registered through IConfig.setEventCallback receives onLogicEvent with an
 * EventCode value and an EventInfo subclass. The I-prefixed interfaces split operations into
 * configuration, listing, preview and messaging, plus five mode interfaces whose names match the
 * five WorkMode values; LogicMain hands out implementations of them.
 */
package sw.vc3term.logic;

import android.hardware.Camera;
import android.view.SurfaceView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sw.vc3term.sdk.SdkDef;
import sw.vc3term.sdk.UADef;

public class LogicDef {
	/**
	 * LogicMain.init and LogicMainYF.init both write this string to the log, so every init log
	 * line records which logic build is running.
	 */
	public static final String version = "1.0.2.159";
	
	/**
	 * Adds no members, like every empty SdkDef subclass in this file; it only lets callers name
	 * the SDK type through LogicDef, and any static constants it exposes come from the SdkDef
	 * parent.
	 */
	public static class AudioOutDev extends SdkDef.AudioOutDev{}
	
	public static class AudioCodecType extends SdkDef.AudioCodecType{}
	
	public static class VideoCodecType extends SdkDef.VideoCodecType{}
	
	public static class MediaType extends SdkDef.MediaType{}
	
	public static class TermType extends SdkDef.TermType{}
	
	/**
	 * Bit flags combined with | and tested with &: a terminal with dual stream and chat messages
	 * has 1 | 1024 = 1025, and 1025 & TERM_CAP_CHATMSG is nonzero while 1025 & TERM_CAP_DATA_CONF
	 * (2) is 0. TERM_CAP_NONE, 0, sets no bit.
	 */
	public static class TermCapability {
		public static final int TERM_CAP_NONE		= 0;
		public static final int TERM_CAP_DUAL_STREAM= 1;
		public static final int TERM_CAP_DATA_CONF	= (1 << 1);
		public static final int TERM_CAP_H323GW		= (1 << 2);
		public static final int TERM_CAP_SIPPHONE	= (1 << 3);
		/**
		 * Unlike its neighbours this is a four-bit mask covering bits 4 to 7 (0x10 through 0x80),
		 * which no other constant here uses. caps & TERM_CAP_RMTCTL is nonzero if any of the four
		 * bits is set, whereas (caps & 0xF0) == 0xF0 holds only when all four are.
		 */
		public static final int TERM_CAP_RMTCTL 	= 0xF0;
		/**
		 * Bit 8 (256) sits just above the RMTCTL mask, so the two do not overlap.
		 */
		public static final int TERM_CAP_CONFLIST	= (1 << 8);
		public static final int TERM_CAP_TVC 		= (1 << 9);
		public static final int TERM_CAP_CHATMSG 	= (1 << 10);
	}
	
	/**
	 * Codes start at 1, not 0; LogicMain.getCurWorkMode returns FREE when no core exists, so FREE
	 * is also the answer before init or after release.
	 */
	public static class WorkMode {		
		public static final int FREE		= 1;
		public static final int MEMBER		= 2;
		public static final int CHAIRMAN	= 3;
		public static final int HWORKSCONF	= 4;
		public static final int POC			= 5;
	}
	
	public static class StreamTransProto extends SdkDef.StreamTransProto {} 
	
	public static class TermAttributeType extends SdkDef.TermAttributeType {}
	
	/**
	 * Permission bits 0 to 8, combined and tested like TermCapability: CANWATCH | CANSHORTMSG is 2
	 * | 16 = 18, and 18 & CANCONFIG (4) is 0, so that grant lacks config rights.
	 */
	public static class Grant {
		public static final int CANCOMMAND 		= 1;
		public static final int CANWATCH  		= 1 << 1;
		public static final int CANCONFIG 		= 1 << 2;
		public static final int CANSCANDEVICE 	= 1 << 3;
		public static final int CANSHORTMSG 	= 1 << 4;
		public static final int CANBACKREPORT 	= 1 << 5;
		public static final int CANPTZCONTROL	= 1 << 6;
		public static final int CANPTZCONFIG	= 1 << 7;
		public static final int CANLOOKINTO		= 1 << 8;
	}
	
	/**
	 * Sequential codes 0 to 7, compared with == rather than masked. Although this is an inner
	 * class, not a static one, its fields are compile-time constants, so
	 * LogicDef.HWorksMemberStatus.IN_CONF is read without any LogicDef instance.
	 */
	public class HWorksMemberStatus {
		public static final int IN_CONF = 0;
		public static final int INVITE = 1;
		public static final int NOT_ANSWER = 2;
		public static final int JOIN_REJECT = 3;
		public static final int INVITE_REJECT = 4;
		public static final int REMOVE = 5;
		public static final int LEAVE = 6;
		public static final int OFF_LINE = 7;
	}
	
	/**
	 * The FIRST/LAST pairs cut the codes into four ranges: reserved 0–1999, local 2000–2999, MCU
	 * 3000–3999 and remote 4000–4999. A handler can find an event's source by range, e.g. 3002
	 * satisfies EVENT_MCU_FIRST <= code <= EVENT_MCU_LAST; EVENT_INVALID (-1) falls below all
	 * four.
	 */
	public static class EventCode
	{
		public static final int EVENT_INVALID				=  -1;		// 无效[内部错误引起]
		public static final int EVENT_RESERVED_FIRST		=   0;		// 以下为预留事件定义
		public static final int EVENT_RESERVED_LAST			=1999;
		public static final int EVENT_LOCAL_FIRST			=2000;		// 以下为本地事件定义, 本地接口返回事件
		public static final int EL_NEW_WORKMODE				=2001;	// 新工作模式通知   EventInfo为空
		public static final int EL_LIST_UPDATE				=2002;	// 列表更新	通知   EventInfo为空
		public static final int EL_PACKLOST					=2003;	// 实时丢包通知
		public static final int EL_PREVIEW_STATE			=2004;	// 预览状态通知     EventInfo为EventInfoPreviewState
		public static final int EL_SNAPSHOT_RESULT			=2005;	// 抓图结果通知		EventInfo为EventInfoSnapshotResult
		public static final int EL_MEDIA_RECV_STAT			=2006;	// 媒体接收统计
		public static final int EL_REMOTE_SNAPSHOT_RESULT	=2007;  // 远程抓图结果通知   EventInfo为EventInfoSnapshotResult
		public static final int EL_MEDIA_RECV_STAT_NOTIFY	=2008;	// 媒体接收统计通知
		public static final int EL_START_CAMERA_FAIL		=2009;	// 启用摄像头失败
		public static final int EL_LOCAL_NO_SIGNAL			=2010;	// 本地无信号通知
		public static final int EL_LOCAL_UPLOAD_PICTURE_RESULT	=2011;	// 本地上传图片结果
		public static final int EL_LOCAL_MEDIA_RECV_SIZECHANGE	=2012;	// 接收媒体大小变化通知
		public static final int EL_LOCAL_SENDSTREAM_USEVS		=2013;	// 本地正在发送媒体流数据使用摄像头资源
		public static final int EL_LOCAL_UPLOAD_AUDIOMSG_RESULT =2014;	// 本地上传音频消息结果
		public static final int EL_LOCAL_UPLOAD_FILE_RESULT		=2015;	// 本地传输文件结果
		public static final int EL_LOCAL_DOWNLOAD_AUDIOMSG_RESULT =2016;	// 本地下载音频消息结果
		public static final int EL_LOCAL_DOWNLOAD_FILE_RESULT	  =2017;	// 本地下载文件结果
		public static final int EL_LOCAL_UPLOAD_POSITION_RESULT	  =2018; // 本地上传位置信息
		public static final int EL_REMOTE_CAPTION_INFO		= 2019;	// 远程字幕信息
		public static final int EVENT_LOCAL_LAST			=2999;
		public static final int EVENT_MCU_FIRST				=3000;		// 以下为中心事件定义, 本地接口返回事件
		public static final int EM_CONNECT_MCU_STATE		=3001;	// MCU注册状态
		public static final int EM_LOGOUT_MCU				=3002;  // 登出MCU
		public static final int EM_MEDIA_SEND_STATE			=3003;	// 媒体注册状态
		public static final int EM_LOGIN_OTHER_DEVICE		=3004;  // 登录其他设备,被踢下线
		public static final int EVENT_MCU_LAST				=3999;
		public static final int EVENT_REMOTE_FIRST			=4000;		// 以下为远程事件定义, 远程接口返回事件
		public static final int ER_PREVIEW_START_REQ	 	=4001; 	// 发起预览请求 	   EventInfo为EventInfoReqMsg
		public static final int ER_PREVIEW_START_RESP	 	=4002; 	// 发起预览应答		   EventInfo为EventInfoRespMsg
		public static final int ER_PREVIEW_STOP_REQ 		=4003;  // 停止预览请求		   EventInfo为EventInfoReqMsg
		public static final int ER_SHORT_MSG_ARRIVE		=4004;	// 新短消息    		   EventInfo为EventInfoNotifyMsgEx
		public static final int ER_SHORT_MSG_SEND_STATE		=4005;	// 短消息发送状态
		public static final int ER_REMOTE_QUERY				=4006;	// 请求对方上报所有配置  EventInfo为空
		public static final int ER_REMOTE_SETTING			=4007;  // 请求对方改变配置信息	EventInfo为EventInfoRemoteConfig
		public static final int ER_REMOTE_REBOOT			=4008;	// 请求对方重新启动		EventInfo为空
		public static final int ER_REMOTE_UPDATE			=4009;	// 远程升级			EventInfo为 EventInfoRemoteConfig
		public static final int ER_UPLOAD_LOG				=4010;	// 日志文件上传
		public static final int ER_AUDIO_MSG_ARRIVE			=4011;  // 语音提示消息
		public static final int ER_FILE_ARRIVE				=4012;	// 收到文件
		public static final int ER_GROUP_MSG				=4013;	// 群发消息
		/**
		 * Talk and report codes form a second block, 4051 to 4057, inside the remote range; every
		 * remote code must stay at or below EVENT_REMOTE_LAST (4999) for range checks to class it
		 * as remote.
		 */
		public static final int ER_START_TALK_REQ	 		=4051; 	// 开始上墙请求 	   EventInfo为EventInfoReqMsg
		public static final int ER_START_TALK_RESP	 		=4052; 	// 开始上墙应答		   EventInfo为EventInfoRespMsg
		public static final int ER_STOP_TALK_REQ 			=4053;  // 停止上墙请求		   EventInfo为EventInfoReqMsg
		public static final int ER_STOP_TALK_RESP	 		=4054; 	// 停止上墙应答		   EventInfo为EventInfoRespMsg
		public static final int ER_REPORT_REQ 				=4055;  // 请求巡检	请求发送方为主控端, 响应方是坐席  EventInfo为EventInfoReqMsg
		public static final int ER_REPORT_RESP	 			=4056; 	// 巡检应答		   		EventInfo为EventInfoRespMsg
		public static final int ER_REPORT_CANCELED			=4057;	// 取消巡检				EventInfo为EventInfoNotifyMsg
		/**
		 * Conference codes occupy 4101 to 4121; the two disconnect codes declared further down
		 * take 4101 and 4102, which is why this list opens at 4103.
		 */
		public static final int ER_CONF_INVITE_REQ			=4103;	// 发起会议邀请请求		EventInfo为EventInfoReqMsg
		public static final int ER_CONF_INVITE_RESP			=4104;	// 发起会议邀请应答		EventInfo为EventInfoRespMsg
		public static final int ER_CONF_INVITE_CANCELED		=4105;	// 会议邀请取消			EventInfo为EventInfoNotifyMsgEx
		public static final int ER_CONF_JOIN_REQ			=4106;	// 发起参与会议请求		EventInfo为EventInfoReqMsg
		public static final int ER_CONF_JOIN_RESP			=4107;	// 发起参与会议答复		EventInfo为EventInfoRespMsg
		public static final int ER_CONF_JOIN_CANCELED		=4108;	// 参与会议取消			EventInfo为EventInfoNotifyMsgEx
		public static final int ER_CONF_LEAVE_REQ			=4109;	// 请求离开会议			EventInfo为EventInfoReqMsg
		public static final int ER_CONF_LEAVE_RESP			=4110;	// 离开会议请求答复		EventInfo为EventInfoRespMsg
		public static final int ER_CONF_LEAVE_CANCELED		=4111;	// 取消离开会议			EventInfo为EventInfoNotifyMsgEx
		public static final int ER_CONF_KICKOUT				=4112;	// 被踢会议通知			EventInfo为EventInfoNotifyMsgEx
		public static final int ER_CONF_END_REQ				=4113;	// 结束会议请求通知		EventInfo为EventInfoReqMsg
		public static final int ER_CONF_END_RESP			=4114;	// 结束会议返回			EventInfo为EventInfoRespMsg
		public static final int ER_CONF_HAND_REQ			=4115;	// 申请发言请求			EventInfo为EventInfoReqMsg
		public static final int ER_CONF_HAND_RESP			=4116;	// 申请发言返回			EventInfo为EventInfoRespMsg
		public static final int ER_CONF_HAND_CANCELED		=4117;	// 取消申请发言			EventInfo为EventInfoNotifyMsgEx
		public static final int ER_CONF_SPEECH_STATE		=4118;	// 获取发言权			EventInfo为EventInfoState
		public static final int ER_CONF_SIBLING_LIST		=4119;	// 会议中其他终端列表
		public static final int ER_CONF_CAN_JOIN_NEW		=4120;	// 是否可邀请新终端
		public static final int ER_CONF_SET_VIDEOBANDMAX	=4121;	// 调整下属终端媒体带宽
		
		/**
		 * Declared after 4121 yet numbered first in the block. Java accepts two constants with the
		 * same value, so with values out of declaration order a reused number would compile
		 * unnoticed; at present 4101 to 4121 are each used once.
		 */
		public static final int ER_CONF_CHAIRMAN_DISCONNECT =4101;	// 主席掉线				EventInfo为EventInfoNotifyMsgEx
		public static final int ER_CONF_MEMBER_DISCONNECT	=4102;	// 会议中其他终端掉线
		
		/**
		 * The HWorks conference block mirrors the 41xx layout: 4203 to 4212 here, with the
		 * disconnect codes 4201 and 4202 declared below.
		 */
		public static final int ER_HWORKS_CONF_INVITE_REQ		=4203;	// 邀请入会请求			EventInfo为EventInfoReqMsg
		public static final int ER_HWORKS_CONF_INVITE_RESP		=4204;	// 邀请入会回复			EventInfo为EventInfoRespMsg
		public static final int ER_HWORKS_CONF_INVITE_CANCELED	= 4205;	// 邀请入会取消			EventInfo为EventInfoNotifyMsgEx
		public static final int ER_HWORKS_CONF_JOIN_REQ			=4206;	// 申请入会请求			EventInfo为EventInfoReqMsg
		public static final int ER_HWORKS_CONF_JOIN_RESP		=4207;	// 申请入会回复			EventInfo为EventInfoRespMsg
		public static final int ER_HWORKS_CONF_JOIN_CANCELED	= 4208;	// 申请入会取消			EventInfo为EventInfoNotifyMsgEx
		public static final int ER_HWORKS_CONF_REMOVE			=4209;	// 移出会议通知
		public static final int ER_HWORKS_CONF_LIST				=4210;	// 会议列表更新通知
		public static final int ER_HWORKS_CONF_LEAVE			=4211;	// 会议离开通知
		public static final int ER_HWORKS_CONF_STOP				=4212;	// 结束会议
		
		public static final int ER_HWORKS_CONF_CHAIRMAN_DISCONNECT	 = 4201;  // 主席掉线通知	EventInfo为EventInfoNotifyMsgEx
		public static final int ER_HWORKS_CONF_MEMBER_DISCONNECT	 = 4202;  // 会议中其他终端掉线通知
		
		/**
		 * POC codes take 4301 to 4307, the highest values in use, still well below
		 * EVENT_REMOTE_LAST.
		 */
		public static final int ER_POC_START_TALK_REQ		=4301;	// POC请求发言			EventInfo为EventInfoReqMsg
		public static final int ER_POC_START_TALK_RESP		=4302;	// POC请求发言回复		EventInfo为EventInfoRespMsg
		public static final int ER_POC_STOP_TALK_REQ		=4303;	// POC请求取消发言		EventInfo为EventInfoReqMsg
		public static final int ER_POC_STOP_TALK_RESP		=4304;	// POC请求取消发言回复	EventInfo为EventInfoRespMsg
		public static final int ER_POC_PTT_RESP				=4305;	// 对讲请求响应			EventInfo为EventInfoNotifyMsg
		public static final int ER_POC_PTT_START			=4306;	// 发言开始通知			EventInfo为EventInfoNotifyMsg
		public static final int ER_POC_PTT_STOP				=4307;	// 发言结束通知			EventInfo为EventInfoNotifyMsg
		
		public static final int EVENT_REMOTE_LAST		= 4999;
	}
	
	/**
	 * Empty base type of every payload: onLogicEvent receives an EventInfo, so a handler casts it
	 * to the subclass that the event code's comment names. An instanceof check before the cast
	 * guards codes whose payload is described as empty.
	 */
	public static class EventInfo{
	}
	
	/**
	 * msgFrom is declared separately here and in the response, notify and send-state classes
	 * rather than in EventInfo, so reading it always needs a cast to the concrete type.
	 */
	public static class EventInfoReqMsg extends EventInfo{
		public boolean	bExpire;
		public int		iMsg;
		public String	sMsg;
		public String	msgFrom;
	}
	
	public static class EventInfoRespMsg extends EventInfo{
		public int		transNum;
		public int		respCode;
		public int		reason;
		public String	reasonText;
		public String	msgFrom;
	}
	
	public static class EventInfoNotifyMsg extends EventInfo{
		public int		iMsg;
		public String	sMsg;	
		public String	msgFrom;
	}
	
	/**
	 * Extends EventInfoNotifyMsg, so a handler that only needs iMsg, sMsg and msgFrom can cast
	 * either payload to EventInfoNotifyMsg and still read them.
	 */
	public static class EventInfoNotifyMsgEx extends EventInfoNotifyMsg{
		public int		nMsgType;
		public String	sTime;
		public String	sDescription;
		public long		flag;
		public String	sGroupName;
	}
	
	public static class EventInfoNotifySendStateMsg extends EventInfo{
		public int		transNum;	// 发送消息标识
		public String	msgFrom;	// 发送对象地址
		public boolean	receipt;	// true:消息已送达目的地
	}
	
	public static class EventInfoState extends EventInfo{
		public int      state;
		public String   description;
	}
	
	public static class EventInfoStateEx extends EventInfo{
		public int      state1;
		public int      state2;
		public int      state3;
		public int      state4; 
		public String   description;
	}
	
	/**
	 * Carries the same termName, mediaType and userdata that IPreview.startPreview takes, plus a
	 * state value.
	 */
	public static class EventInfoPreviewState extends EventInfo{
		public int      state;
		public int      mediaType;
		public String   termName;
		public int      userdata;
	}
	
	public static class EventInfoSnapshotResult extends EventInfo{
		public boolean    success;
		public String     termName;
		public String     filename;
	}
	
	public static class EventInfoRemoteConfig extends EventInfo{
		public int      Attribute;
		public int      Value;
		public int      ValueEx;
		public String   description;
	}
	
	public static class EventInfoRemoteCaption extends EventInfo{
		public String   sCaption;
		public String   termName;	// 发送终端
		public String   description;
		public int      nCaptionType;		    // 字幕类型
		public int      nVerticalPercent;		// 字幕位置百分比
		public int      nCaptionColor;		    // 字幕显示颜色
		public boolean  bUseBackColor;			// 是否使用背景颜色
		public int      nBackColor;			    // 背景颜色
	}
	
	/**
	 * count and membername are separate public fields. Nothing here makes count equal
	 * membername.length or keeps membername non-null, so a loop over members should check for null
	 * and be bounded by the array.
	 */
	public static class GroupInfo{
		public int		groupID;
		public int		count;	//groupMem number
		public String   adminName;//who created group
		public String	membername[];
	}	

	public static class GroupInfoEx extends GroupInfo{
		public String   groupName;
		public String   otherInfo;

		/**
		 * Package-private, so only code in sw.vc3term.logic can call it. It returns all six
		 * fields, the four inherited ones included, to 0 or null so one object can be refilled; it
		 * drops the membername reference rather than clearing the array's contents.
		 */
		void reset(){
			groupID = 0;
			count = 0;
			adminName = null;
			membername = null;
			groupName = null;
			otherInfo = null;
		}
	}

	/**
	 * Settings surface for logging, registration, network, audio, video, camera and server
	 * details; most setters return an int.
	 */
	public interface IConfig {
		/**
		 * Result codes shared with implementers: S_OK is 0 and the two failure codes are 1 and 2,
		 * so any nonzero value from a method that uses them means failure.
		 */
		public static final int S_OK 			= 0;
		public static final int S_INVALID_PARAM = 1;
		public static final int S_NOT_IMPLEMENT = 2;
				
		public int setEnableLog(boolean enable);
		
		public int setRegisterType(int type, int registerWay);
		
		public int setNetworkType( int type );
		
		public int GetMediaBandMax(int mediaType);
		
		public int setVideoSize(int width, int height);
		
		public int[] getCurrentVideoCapSize();
		
		public int[] getSupportedVideoCapFps( int cameraID );
		
		public int[][] getSupportedVideoCapSize( int cameraID );
		
		public int setVideoCapFlipUV(boolean flipUV);
		
		public int setVideoCapFlip(boolean flip);
		
		public int setVideoCapDev(int dev);
		
		public int setVideoDecType(int codec);
		
		public int setVideoFps(int fps);

		public int getCurrentVideoCapFps();
		
		public int setVideoEncType(int type);
		
		public int setAudioEncType(int type);
		
		public int setVideoEncIFrameInterval(int interval);
		
		public int setVideoEncBandwidth( int bandwidth );
		
		public int setAudioEncBandwidth( int bandwidth );
		
		public int setVideoFillMode(int mode);
		
		public int getAudioInVolume(int streamType);
		
		public int getAudioOutVolume(int streamType);
		
		public int getAudioOutVolume(int streamType, boolean onCallOut);
		
		public void setAudioInVolume(int volume, int streamType);
		
		public void setAudioOutVolume(int volume, int streamType);
		
		public void setAudioOutVolume(int volume, int streamType, boolean onCallOut, int inCallVolume, int notInCallVolume);
		
		public int setAudioOutDev(int dev);
		
		public void setAudioMode(int mode);
		
		public int setAudioSendPrior(boolean send);
		
		public void setAudioMute(boolean bMute);
		
		public boolean getAudioMute();
		
		public void loopAudio(boolean bLoop);
		
		public boolean getLoopAudioStat();
		
		public  void setAudioStreamType(int streamType);
		
		public  int getAudioStreamType();
		
		public void setVideoSourceParameters( int params[] );		
		
		public int[] getVideoSourceParameters( );
		
		public boolean registerMediaBitrate(int mediaType, int bitRate, int videoFrameRate, int audioSampleRate);
		
		public int setCenterInfo(String mcuIP, String mcuName);
		
		public void setEnableAEC(boolean bEnable);
		
		public int setVideoSmoothSend(float fSmooth);
		
		public int setAudioFEC( int nFEC );		
		
		public int setVideoFEC( int nFEC );
		
		public int setVideoJitter( int nJitter );

		// 摄像头相关
		public int getCameraId(int type);
		
		public int setCameraDisplayOrientation(int cameraId, int degrees);
		
		public void restartCamera();
		
		public int setCameraZoom(int cameraId, int value);
		
		public int getCameraMaxZoom(int cameraId);

		public int setCameraColorEffect(int cameraId, String colorEffect);
		
		public int setCameraFocusMode(int cameraId, String focusMode);
		
		/**
		 * This and autoFocusCamera take types from android.hardware.Camera, so callers build focus
		 * areas and callbacks with the older Android camera API, not camera2.
		 */
		public int setCameraFocusAreas(int cameraId, List<Camera.Area> focusAreas);
		
		public int autoFocusCamera(int cameraId, Camera.AutoFocusCallback afcb);
		
		public int setCameraWhiteBalance(int cameraId, String balance);
		
		public void setPosition(double longitude, double latitude, double altitude, Object providerName);
		
		public int setStorePath( String chspath );
		
		public int setAlarmServerInfo(String info);
		
		public int setStreamTransportProtocol(int eProtocol);
		
		public String getCenterServerIP();
		
		public void setUseNewUAMode( boolean bUse );
		
		/**
		 * Registers the ILogicEventCallback whose onLogicEvent later receives event codes with
		 * their EventInfo payloads.
		 */
		public int setEventCallback( ILogicEventCallback pEventCallback );

		public void setLocalIP(String ip);

        public void setTermCapability(int termCapability);

        public String getServerTime();

        public void setUseMultP2PMode(int DualP2PModel);
	    
	    public int setNetCapDevParam(int serverType,
	            String DeviceIP,
	            String ID,
	            String psw,
	            String path,
	            int DevPort);

        public void setUVCXMLFilterID(int nFilterID);
	}
	
	/**
	 * Messaging and transfer calls addressed by member or group name. sendFile, getFile,
	 * getAudioMsg, sendFileGroup and stopFileTransmit share a long fileID parameter, and most
	 * calls report only a boolean.
	 */
	public interface IMisc {
		public void     onLogined();				
		public boolean  sendFile(String memberName, String filePath, long fileID);
		public boolean  getFile(String memberName, String filePath, long fileID, int fileSize, String hashCode);
		public boolean  sendPicture(String memberName, String file);
		public boolean  sendAudioMsg(String memberName, String file, long millionSeconds);
		public boolean  getAudioMsg(String memberName, String filePath, long fileID, int fileSize, String hashCode);
		public boolean  sendFileGroup(String groupName, String filePath, long fileID);
		public boolean  sendShortMsg(String memberName, String msg);
		public boolean  sendShortMsgGroup(String groupName, String msg);
		public boolean  sendAudioMsgGroup(String groupName, String file, long millionSeconds);
		
		public boolean  ptzControl(String memberName, int ptzAction, int speed, int preset, boolean notResp);
		public boolean  ptzTrans(String memberName, int cmdaction, byte[] cmdData);

		public boolean  stopFileTransmit(long fileID, int direction, String memberName);
		public int		upDataGroupInfo(String groupName, long groupID, boolean addMemberNames);
		public String[] getAllGroupNames();
		public GroupInfo getGroupInfo(String groupName); 
	}
	
	/**
	 * The iterator yields Map.Entry pairs, so callers read the String key with getKey() and the
	 * UADef.HostInfo with getValue(). getMe and getTermByName return single HostInfo objects.
	 */
	public interface IList {
		public Iterator<Map.Entry<String, UADef.HostInfo>> iterator();
		public UADef.HostInfo getMe();
		public UADef.HostInfo getTermByName(String termName);
		public int update();
		public int updatePosition();
	}
	
	/**
	 * startPreview and stopPreview both take termName and mediaType, so a stop is addressed by the
	 * same pair a start used; stopAllPreview needs neither.
	 */
	public interface IPreview {
		public void startPreview(String termName, int mediaType, SurfaceView canvas, int userdata);
		public void stopPreview(String termName, int mediaType);
		public void stopAllPreview();
		public void setCameraPreviewSurface(SurfaceView canvas);
        public void setExCameraPreviewSurface(SurfaceView canvas);
		public void snapshot(String termName, String savePath);
		public void remoteSnapshot(String termName, String savePath);
		public int screenSnapshot(String savePath);
		public int[] getVideoSize(String termName);
		public int getMediaStatInfo(String termName, int mediaType, int statType);
		public void mediaRecvClose(String termName, int mediaType);
		public void mediaRecvOpen(String termName, int mediaType);
		public int getMediaTypeCurrentPreviewByOther();
		public int startRecord(String termName, int mediaType, String savePath);
		public int stopRecord(String termName, int mediaType);
	}
	
	/**
	 * startTalkEx adds a mediaType to startTalk; the report and talk calls each have a matching
	 * answer method that takes bAccept.
	 */
	public interface IModeFree {
		public int  	 report(String memberName);
		public void 	 cancelReport(String memberName);
		public void 	 answerReport(String memberName, boolean bAccept);
		public int 		 startTalkEx(String memberName, int mediaType);
		public int 		 startTalk(String memberName);
		public void 	 answerTalk(String memberName, boolean bAccept);
		public int 		 stopTalk(String memberName);
		public void      sendAlarm(int alarmType, String desString);
	}

	public interface IModeChairman {
		public boolean  start(int mode);
		public void 	end();
		public int 	 	invite(String memberName);
		public void 	cancelInvite(String memberName);
		public void 	answerJoin(String memberName, boolean bAccept);
		public void 	answerLeave(String memberName, boolean bAccept);
		public void 	answerHand(String memberName, boolean bAccept);
		public boolean  enableSpeech(String memberName, boolean enable);
		public void 	kickout(String memberName);
		public boolean  mixAudio(boolean openMix);
		public boolean  isAudioMixOpen();
		public boolean  setBroadcast(int mode, String memberName);
		public int      getBroadcastMode();
		public String   getCurrentTransMember();// 获取当前发言的终端
	}

	/**
	 * join takes the conference password as an int, unlike the String names used elsewhere;
	 * getSiblings returns the ConfSiblings structure declared below.
	 */
	public interface IModeMember {
		public int 		join(String confName, int confPassword);
		public void 	cancelJoin();
		public int 		hand();
		public void 	cancelHand();
		public void 	answerInvite(String memberName, boolean bAccept);
		public void 	leave();
		public void 	leaveButStillInMemberMode();
		public String   getChairman();
		public ConfSiblings getSiblings();
	}

	/**
	 * Unlike IModeMember.join, join here takes only a conference name; getMemberInfo returns the
	 * HWorksConfMemberInfo structure declared below.
	 */
	public interface IModeHWorksConf {
		public void 	    stopConf();
		public boolean 	    startConf(String confName);
		public int 		 	invite(String memberName);
		public void 	 	cancelInvite(String memberName);
		public void 		answerInvite(String memberName, boolean bAccept);
		public void 		leaveConf();
		public void 		remove(String memberName);
		public void 		answerJoin(String memberName, boolean bAccept);
		public void 		cancelJoin(String confName);
		public int 			join(String confName);
		public String       getChairman();
		public boolean      setChairman(String memberName);
		public HWorksConfMemberInfo getMemberInfo();
	}

	/**
	 * startTalk here always takes a mediaType, like IModeFree.startTalkEx rather than
	 * IModeFree.startTalk.
	 */
	public interface IModePOC {
		public int 		startTalk(String memberName, int mediaType);
		public void 	answerTalk(String memberName, boolean bAccept);
		public int 		stopTalk(String memberName);
		public void     StartPTT();
		public void     StopPTT();
		public void     RequestPTT(String memberName, int priority);
		public void     SetGroupLocked(String memberName);
		public void     SetGroupMute(String memberName, boolean bMute);
		public String[] getPOCGroups();
	}
	
	public static class LoginResult extends SdkDef.LoginResult{}
	
	/**
	 * Package-private, unlike the other SdkDef wrappers, so only classes in sw.vc3term.logic can
	 * name it.
	 */
	static class PreviewState extends SdkDef.PreviewState{}
	
	/**
	 * Every value is in milliseconds: 60 * 1000 is 60000 ms, one minute.
	 */
	public static class DefaultTime {
		//默认请求响应超时时间
		public static final int RESP_TIMEOUT 		= 60 * 1000 ;
		//默认向服务器发送Pulse的时间间隔
		public static final int TALK_PULSE_INTERVAL = 5 * 1000 ;
		/**
		 * Same 5000 ms as the talk pulse. Against PULSE_TIMEOUT of 61000 ms, twelve full intervals
		 * (60000 ms) pass before the timeout, leaving 1000 ms spare.
		 */
		public static final int CONF_PULSE_INTERVAL = 5 * 1000 ;
		//默认的Pulse超时时间
		public static final int PULSE_TIMEOUT 		= 61 * 1000;
		//默认的呼入请求超时时间
		public static final int CALL_TIMEOUT 		= 60 * 1000;
	};
	
	public static class ConfType {
		public static final int COMMAND	  = 1;
		public static final int MEETING	  = 2;
	}
	
	/**
	 * count and items are set separately; nothing here makes count equal items.length, so loops
	 * should be bounded by the array.
	 */
	public static class ConfSiblings {
		public static class node{
			public String  name;
			public int     termType;
		}
		public int   count;
		public node[]  items;
	}
	
	/**
	 * Same count-plus-array layout as ConfSiblings, with each node carrying a status and a mediaID
	 * as well as a name.
	 */
	public static class HWorksConfMemberInfo {
		public static class node{
			public String  name;
			public int     status;
			public String  mediaID;
		}
		public int   count;
		public node[]  items;
	}
	
	/**
	 * Values are grouped by hundreds, as the section comments mark: 1xx informative, 2xx success,
	 * 4xx error. UNKNOWN is 0, outside all three, so a test such as code >= 400 treats it as
	 * neither an error nor a success.
	 */
	public static class MsgRespCode
	{
		// informative
		public final static int TRYING					= 100;
		public final static int RINGING 				= 180;
		public final static int FORWARD 				= 181;
		public final static int QUEUED  				= 182;
		// successful
		public final static int OK      				= 200;
		// error
		public final static int REJECT                  = 400;
		public final static int FAILED                  = 401;
		public final static int TIMEOUT                 = 408;
		public final static int UNKNOWN					= 0;
	}
	
	/**
	 * A single bit, 0x01, so a status word can be tested with status & SDKSTATUS_ISLOGIN.
	 */
	public static class SDKStatus{		
		public static final int SDKSTATUS_ISLOGIN = 0x01;
	}
	
	/**
	 * eventCode decides which EventInfo subclass pEventInfo is, so receivers branch on it before
	 * casting.
	 */
	public static interface ILogicEventCallback {
		public void onLogicEvent(int eventCode, EventInfo pEventInfo);
	}

	/**
	 * Starts at 1 like WorkMode. These are not bit flags, since WIFI (3) equals AUTO | DATA.
	 */
	public static class NetType{
		public static final int AUTO = 1;
		public static final int DATA = 2;
		public static final int WIFI = 3;
	}
	
	public static class VideoFillMode extends SdkDef.VideoFillMode {}
	
	public static class PtzAct extends SdkDef.PtzAct {}		
	
	public static class CameraType extends SdkDef.CameraType {}
	
	public static class CameraWhiteBalance extends SdkDef.CameraWhiteBalance {}
	
	public static class CameraFocusMode extends SdkDef.CameraFocusMode {}
	
	public static class CameraColorEffect extends SdkDef.CameraColorEffect {}
}
