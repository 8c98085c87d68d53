package sw.vc3term.logic;

import java.util.List;

import android.hardware.Camera;
import android.os.Environment;

import sw.pub.LogFile;
import sw.pub.PubCfg;
import sw.term.core.NetCapOnvif;
import sw.vc3term.sdk.SdkDef;

/**
 * Some settings are kept in fields here, some go to the static PubCfg shared across the process,
 * and most are forwarded to the SDK config.
 */
class LogicConfig implements LogicDef.IConfig
{
	private LogicMainImpl logic = null;
	public LogicDef.ILogicEventCallback eventCallback = null;
	/**
	 * Evaluated once at construction; setStorePath("") restores this same default.
	 */
	public String storePath = Environment.getExternalStorageDirectory().getPath();
	public boolean logEnabled = false;
	public String alarmServerIp = null;
	public int networkType = LogicDef.NetType.AUTO;
	public int registerType = -1;
	//媒体通道带宽配置
	private int videoEncBitrate = 0;
	private int videoDecBitrate = 0;
	private int audioEncBitrate = 0;
	private int audioDecBitrate = 0;
	private double posX = 0;
	private double posY = 0;
	private double posZ = 0;
	//终端能力集标识
	private int termCapability = LogicDef.TermCapability.TERM_CAP_CHATMSG;
	
	/**
	 * Must be called before most setters and getters. Apart from the few that check logic for
	 * null, they dereference it directly and throw if it is unset.
	 */
	public void setLogic(LogicMainImpl logic) {
		this.logic = logic;
	}

	public void reset() {
	}

	/**
	 * 设置事件回调
	 * @param eventCallback 回调函数
	 * @return 0：设置成功  其他：设置失败
	 */
	@Override
	public int setEventCallback(LogicDef.ILogicEventCallback eventCallback) {
		this.eventCallback = eventCallback;
		return S_OK;
	}

	/**
	 * 设置日志、录像、拍照路径，为空时使用外部存储根目录
	 * @param path SD卡下某个路径
	 * @return 0：设置成功  其他：设置失败
	 */
	@Override
	public int setStorePath(String path) {
		storePath = path;
		// A null path throws here; only an empty string falls back to the external storage root.
		if (storePath.length() <= 0)
			storePath = Environment.getExternalStorageDirectory().getPath();

		return S_OK;
	}


	/**
	 * 设置日志是否启用，默认是关闭的
	 * @param enable 是否启用
	 * @return 0：设置成功  其他：设置失败
	 */
	@Override
	public int setEnableLog(boolean enable) {
		logEnabled = enable;

		return S_OK;
	}

	/**
	 * 设置登录时的注册类型
	 * @param type 注册类型
	 * @param subtype 注册子类型
	 * @return 0：设置成功
	 */
	@Override
	public int setRegisterType(int type, int subtype) {
		registerType = type;
		logic.getSdk().config().setRegisterType(type, subtype);
		return S_OK;
	}
	/**
	 * 保留接口，不做任何设置
	 * @param strName   服务器名称
	 * @param strIp  服务器地址
	 * @return 0
	 */
	@Override
	public int setCenterInfo(String strName, String strIp) {
		return  0;
	}

	/**
	 * 设置报警服务器地址
	 * @param ip 报警服务器地址
	 * @return 0：设置成功
	 */
	@Override
	public int setAlarmServerInfo(String ip) {
		alarmServerIp = ip;
		return S_OK;
	}

	/**
	 * 选择音频输出类型
	 * @param devType 音频输出类型
	 * @return 0：设置成功  其他：设置失败
	 */
	@Override
	public int setAudioOutDev(int devType) {
		logic.getSdk().config().selectAudioOutDev(devType);
		return  S_OK;
	}

	/**
	 * 设置音频流类型，仅接受0-5
	 * @param streamType
	 */
	@Override
	public void setAudioStreamType(int streamType) {
		// Values outside 0..5 are dropped silently and leave the previous stream type in place.
		if(streamType >= 0 && streamType <= 5) {
			PubCfg.audioStreamType = streamType;
		}
	}

	@Override
	public int getAudioStreamType() {
		return PubCfg.audioStreamType;
	}

	/**
	 * 设置是否静音
	 * @param mute 是否静音
	 */
	@Override
	public void setAudioMute(boolean mute) {
		PubCfg.bAudioMute = mute;
	}

	@Override
	public boolean getAudioMute() {
		return PubCfg.bAudioMute;
	}

	/**
	 * 设置音频模式（扬声器、话筒等）
	 * @param mode 扬声器还是听筒
	 */

	 
	@Override
	public void setAudioMode(int mode) {
		// This is the only audio setter that skips the call when logic is unset, instead of
		// throwing.
		if(logic != null) {
			logic.getSdk().config().setAudioMode(mode);
		}
	}
	

	/**
	 * 设置音频输出音量
	 * @param volume 音量大小
	 * @param mode 声音类型
	 * 按码流类型设置音量请使用 setAudioOutVolume(int stream, int index, boolean playSound, int flags, int suggestedStreamType)
	 */

	@Override
	public void setAudioOutVolume(int volume, int mode) {
		logic.getSdk().config().setAudioOutVolume(volume, mode);
	}
	
	/**
	 * 设置每路码流的音量
	 * @param  stream 			码流类型
	 * @param  index			音量
	 * @param  playSound  		Flag showing whether playing a delayed feedback sound,由用户确定
	 * @param  flags      		See VOLUME_ * constants
	 * @param  suggestedStreamType  Suggest the stream type which the user want to adjust
	 */
	@Override
	public void  setAudioOutVolume(int stream, int index,boolean playSound,int flags,int suggestedStreamType)
	{
		logic.getSdk().config().setAudioOutVolume(stream, index,playSound,flags,suggestedStreamType);
	}

	/**
	 * 获取某路码流的音频输出音量
	 * @param stream 码流类型
	 * @param isSpeakerphoneOn 是否免提
	 * @return int
	 */
	@Override
	public int getAudioOutVolume(int stream, boolean isSpeakerphoneOn) {
		return logic.getSdk().config().getAudioOutVolume(stream, isSpeakerphoneOn);
	}

	
	@Override
	public int getAudioOutVolume(int mode) {
		return logic.getSdk().config().getAudioOutVolume(mode);
	}
	

	/**
	 * 设置音频输入音量
	 * @param volume 音量大小
	 * @param mode 声音类型
	 */
	
	@Override
	public void setAudioInVolume(int volume, int mode) {
		logic.getSdk().config().setAudioInVolume(volume, mode);
	}
	

	/**
	 * 设置是否开启回声消除
	 * @param bEnable 是否开启
	 */
	
	@Override
	public void setEnableAEC(boolean bEnable) {
		logic.getSdk().config().setEnableAEC(bEnable);
	}

	/**
	 * 获取音频输入音量
	 * @param mode 声音类型
	 * @return int
	 */
	@Override
	public int getAudioInVolume(int mode) {
		return logic.getSdk().config().getAudioInVolume(mode);
	}

	/**
	 * 选择视频采集设备
	 * @param dev 视频采集设备，-1表示不采集
	 * @return 0：设置成功  其他：设置失败
	 */
	@Override
	public int setVideoCapDev(int dev) {
		logic.getSdk().config().selectVideoCapDev(dev);
		// The SDK is still told to select -1; the return value only reports 1 when capture was
		// turned off, and 0 for any other device.
		return (dev != -1) ? 0 : 1;
	}

	/**
	 * 选择高速球设备，包括设置相应的参数（当视频采集设备为高速球设备时，必须调用此接口）
	 * @param devType 选择高速球设备类型
	 * @param ip  摄像头设备的IP地址
	 * @param user  取得的摄像头访问权限的用户名
	 * @param pwd 取得的摄像头访问权限的密码
	 * @param strPtz, 连接串
	 * @param nRServerType, 全景参数:服务器类型
	 * @return 0：设置成功  其他：设置失败
	 */
	@Override
	public int setNetCapDevParam(int devType, String ip, String user, String pwd, String strPtz, int nRServerType) {
		int nRet = -1;
		// Returns -1, and sets nothing, when the logic, SDK or config is not available yet.
		if(logic != null && logic.getSdk() != null && logic.getSdk().config() != null)
		{
			logic.getSdk().config().setNetCapDevParam(devType, ip, user, pwd,strPtz,nRServerType);
			nRet = 0;
		}
		return nRet;
	}

	/**
	 * 设置音频编码格式
	 * @param encType 设置音频编码格式
	 * @return 0：设置成功  其他：设置失败
	 */
	@Override
	public int setAudioEncType(int encType) {
		// Read-modify-write: the whole AudioCfg is read back and written again, so each setter
		// changes one field and keeps the rest.
		SdkDef.AudioCfg audioCfg = logic.getSdk().config().getAudioCfg();
		audioCfg.encCodec = encType;
		// 编码类型1、2使用8k采样率，其余使用16k
		if (encType == 2 ||
			encType == 1) {
			audioCfg.sampleRate = 8000;
		}
		else {
			audioCfg.sampleRate = 16000;
		}

		logic.getSdk().config().setAudioCfg(audioCfg);
		return S_OK;
	}

	/**
	 * 设置视频编码格式
	 * @param encType视频编码格式
	 * @return 0：设置成功  其他：设置失败
	 **/
	@Override
	public int setVideoEncType(int encType) {
		// Same read-modify-write on VideoCfg, so each video setter changes only its own field.
		SdkDef.VideoCfg videoCfg = logic.getSdk().config().getVideoCfg(false);
		videoCfg.encCodec = encType;
		logic.getSdk().config().setVideoCfg(videoCfg, false);
		return  S_OK;
	}

	/**
	 * 设置视频解码格式
	 * @param decType视频解码格式
	 * @return 0：设置成功  其他：设置失败
	 */
	@Override
	public int setVideoDecType(int decType) {
		SdkDef.VideoCfg videoCfg = logic.getSdk().config().getVideoCfg(false);
		videoCfg.decType = decType;
		logic.getSdk().config().setVideoCfg(videoCfg, false);
		return  S_OK;
	}

	/**
	 * 设置视频填充模式
	 * @param fillmode 填充模式
	 * @return 0：设置成功  其他：设置失败
	 */
	@Override
	public int setVideoFillMode(int fillmode) {
		SdkDef.VideoCfg videoCfg = logic.getSdk().config().getVideoCfg(false);
		videoCfg.fillmode = fillmode;
		logic.getSdk().config().setVideoCfg(videoCfg, false);
		return  S_OK;
	}
	/**
	 * 传输协议配置
	 * @param strProto 协议类型
	 * @return 0：设置成功  其他：设置失败
	 */
	@Override
	public int setStreamTransportProtocol(int strProto) {
		logic.getSdk().config().setStreamProtocol(strProto);
		return S_OK;
	}

	/**
	 * 网络类型配置
	 * @param netType 网络类型：NETWORK_INTERNET 广域网 ，NETWORK_INTRANET 局域网
	 * @return 0：设置成功  其他：设置失败
	 */

	@Override
	public int setNetworkType(int netType) {
		networkType = netType;
		return S_OK;
	}
	/**
	 * 音频优先模式配置
	 * @param bEnable 是否开启
	 * @return 0：设置成功  其他：设置失败
	 */
	@Override
	public int setAudioSendPrior(boolean bEnable) {
		SdkDef.AudioCfg audioCfg = logic.getSdk().config().getAudioCfg();
		audioCfg.audioPrior = bEnable;
		logic.getSdk().config().setAudioCfg(audioCfg);
		return S_OK;
	}
	/**
	 * 音频FEC (丢包率设置纠错)
	 * @param lossPecent  丢包率
	 * @return 0：设置成功  其他：设置失败
	 */
	@Override
	public int setAudioFEC(int lossPecent) {
		SdkDef.AudioCfg audioCfg = logic.getSdk().config().getAudioCfg();
		audioCfg.fecLostPercent = lossPecent;
		logic.getSdk().config().setAudioCfg(audioCfg);
		return S_OK;
	}
	/**
	 * 音频编码码率配置
	 * @param encBitRate  码率大小
	 * @return 0：设置成功  其他：设置失败
	 */
	@Override
	public int setAudioEncBandwidth(int encBitRate) {
		SdkDef.AudioCfg audioCfg = logic.getSdk().config().getAudioCfg();
		audioCfg.encBitrate = encBitRate;
		logic.getSdk().config().setAudioCfg(audioCfg);
		//同步更新媒体通道带宽配置
		registerMediaBitrate(videoEncBitrate, videoDecBitrate, encBitRate, audioDecBitrate);
		return S_OK;
	}
	/**
	 * 视频FEC (丢包率设置纠错)
	 * @param loosePacket  丢包率
	 * @return 0：设置成功  其他：设置失败
	 */
	@Override
	public int setVideoFEC(int loosePacket) {
		SdkDef.VideoCfg videoCfg = logic.getSdk().config().getVideoCfg(false);
		videoCfg.fecLostPercent = loosePacket;
		logic.getSdk().config().setVideoCfg(videoCfg, false);
		return S_OK;
	}
	/**
	 * 视频平滑发送配置
	 * @param smoothRatio  平滑带宽占可用带宽的比例
	 * @return 0：设置成功  其他：设置失败
	 */
	@Override
	public int setVideoSmoothSend(float smoothRatio) {
		SdkDef.VideoCfg videoCfg = logic.getSdk().config().getVideoCfg(false);
		videoCfg.smoothRatio = smoothRatio;
		logic.getSdk().config().setVideoCfg(videoCfg, false);
		return S_OK;
	}
	/**
	 * 视频Jitter缓存配置
	 * @param packetNum  缓存恢复的包数
	 * @return 0：设置成功  其他：设置失败
	 */
	@Override
	public int setVideoJitter(int packetNum) {
		SdkDef.VideoCfg videoCfg = logic.getSdk().config().getVideoCfg(false);
		videoCfg.jitterRestorePacks = packetNum;
		logic.getSdk().config().setVideoCfg(videoCfg, false);
		return S_OK;
	}

	/**
	 * 视频采集帧率设置
	 * @param frameRate  视频采集帧率
	 * @return  0：设置成功  其他：设置失败
	 */
	@Override
	public int setVideoFps(int frameRate) {
		SdkDef.VideoCfg videoCfg = logic.getSdk().config().getVideoCfg(false);
		videoCfg.capFps = frameRate;
		logic.getSdk().config().setVideoCfg(videoCfg, false);
		return S_OK;
	}
	/**
	 * 图像尺寸设置
	 * @param width  图像的宽度
	 * @param height 图像的高度
	 * @return 0：设置成功  其他：设置失败
	 */
	@Override
	public int setVideoSize(int width, int height) {
		SdkDef.VideoCfg videoCfg = logic.getSdk().config().getVideoCfg(true);
		// Logs the current capture size next to the requested one before it is overwritten.
		LogFile.i("Config setVideoSize","setwidth = " + width + ", setheight = " + height + ", cur width = " + videoCfg.capWidth + ", cur height = "+ videoCfg.capHeight);
		videoCfg.capWidth = width;
		videoCfg.capHeight = height;
		logic.getSdk().config().setVideoCfg(videoCfg, false);
		return S_OK;
	}
	/**
	 * 视频编码码率设置
	 * @param videoBitrate 视频编码码率大小
	 * @return 0：设置成功  其他：设置失败
	 */
	@Override
	public int setVideoEncBandwidth(int videoBitrate) {
		SdkDef.VideoCfg videoCfg = logic.getSdk().config().getVideoCfg(false);
		videoCfg.encBitrate = videoBitrate;
		logic.getSdk().config().setVideoCfg(videoCfg, false);
		//同步更新媒体通道带宽配置
		registerMediaBitrate(videoBitrate, videoDecBitrate, audioEncBitrate, audioDecBitrate);
		return S_OK;
	}

	/**
	 * 视频编码关键帧间隔
	 * @param iFrameInterval 关键帧间隔帧数
	 * @return 0：设置成功
	 */
	@Override
	public int setVideoEncIFrameInterval(int iFrameInterval) {
		SdkDef.VideoCfg videoCfg = logic.getSdk().config().getVideoCfg(false);
		videoCfg.encKeyInterval = iFrameInterval;
		logic.getSdk().config().setVideoCfg(videoCfg, false);
		return S_OK;
	}

	@Override
	public int setVideoCapFlip(boolean bFlip) {
		logic.getSdk().config().setVideoCapFlip(bFlip);
		return 0;
	}

	@Override
	public int setVideoCapFlipUV(boolean bFlip) {
		logic.getSdk().config().setVideoCapFlipUV(bFlip);
		return 0;
	}

	@Override
	public int autoFocusCamera(int cameraId, Camera.AutoFocusCallback cb) {
		logic.getSdk().config().autoFocusCamera(cameraId, cb);
		return 0;
	}

	@Override
	public int setCameraZoom(int cameraId, int zoom) {
		logic.getSdk().config().setCameraZoom(cameraId, zoom);
		return 0;
	}

	/**
	 * setCameraFocusMode
	 * @param FocusMode  FOCUS_MODE_FIXED、FOCUS_MODE_INFINITY、FOCUS_MODE_MACRO、FOCUS_MODE_AUTO、FOCUS_MODE_MACRO
	 * @return 0：设置成功  其他：设置失败
	 */

	@Override
	public int setCameraFocusMode(int cameraId, String FocusMode) {
		logic.getSdk().config().setCameraFocusMode(cameraId, FocusMode);
		return S_OK;
	}

	/**
	 * setCameraWhiteBalance
	 * @param WhiteBalance  Camera.Parameters.WHITE_BALANCE_AUTO、WHITE_BALANCE_CLOUDY_DAYLIGHT、WHITE_BALANCE_FLUORESCENT、WHITE_BALANCE_DAYLIGHT、WHITE_BALANCE_SHADE
	 *  * @return 0：设置成功  其他：设置失败
	 */

	@Override
	public int setCameraWhiteBalance(int cameraId, String WhiteBalance) {
		logic.getSdk().config().setCameraWhiteBalance(cameraId, WhiteBalance);
		return S_OK;
	}

	/**
	 * setCameraColorEffect
	 * @param ColorEffect  Camera.Parameters.EFFECT_MONO、EFFECT_NONE、EFFECT_NEGATIVE、EFFECT_POSTERIZE等效果
	 * @return 0：设置成功  其他：设置失败
	 */

	@Override
	public int setCameraColorEffect(int cameraId, String ColorEffect) {
		logic.getSdk().config().setCameraColorEffect(cameraId, ColorEffect);
		return S_OK;
	}

	/**
	 * setCameraFocusAreas
	 * @param FocusAreas  Camera.Area
	 * @return 0：设置成功  其他：设置失败
	 */

	@Override
	public int setCameraFocusAreas(int cameraId, List<Camera.Area> focusAreas) {
		logic.getSdk().config().setCameraFocusAreas(cameraId, focusAreas);
		return S_OK;
	}

	/*
	 * @return 0：设置成功  其他：设置失败
	 */
	@Override
	public int setCameraDisplayOrientation(int cameraId, int displayOriention) {
		logic.getSdk().config().setCameraDisplayOrientation(cameraId, displayOriention);
		return S_OK;
	}

	/**
	 * 获得当前视频采集图像大小
	 * @return int
	 */
	@Override
	public int[] getCurrentVideoCapSize() {
		SdkDef.VideoCfg videoCfg = logic.getSdk().config().getVideoCfg(true);
		int[] intValue = new int[2];
		intValue[0] = videoCfg.capWidth;
		intValue[1] = videoCfg.capHeight;
		return intValue;
	}
	/**
	 * 获得当前视频帧率
	 * @return int
	 */
	@Override
	public int getCurrentVideoCapFps() {
		SdkDef.VideoCfg videoCfg = logic.getSdk().config().getVideoCfg(false);
		return videoCfg.capFps;
	}

	/**
	 * 获得后/前置摄像头ID，初始化在子线程中有可能会用空指针
	 * @return int
	 */
	@Override
	public int getCameraId(int cameraType){
		return logic.getSdk().config().getCameraId(cameraType);
	}

	@Override
	public int getCameraMaxZoom(int cameraId) {
		return logic.getSdk().config().getCameraMaxZoom(cameraId);
	}


	/**
	 * 获得支持的视频图像采集尺寸列表
	 * @return int[][]
	 */
	@Override
	public int[][] getSupportedVideoCapSize(int cameraId) {
		int[][] sizeList = logic.getSdk().config().getSupportedVideoCapSize(cameraId);
		//只返回了{0,0}时，用640x480代替
		if (sizeList != null && sizeList.length == 1 && sizeList[0].length == 2 &&
				(sizeList[0][0] == 0 && sizeList[0][1] == 0)) {
			sizeList[0][0] = 640;
			sizeList[0][1] = 480;
		}
		return sizeList;
	}
	/**
	 * 获得支持的视频采集帧率列表
	 * @return int[]
	 */
	@Override
	public int[] getSupportedVideoCapFps(int cameraId) {
		return logic.getSdk().config().getSupportedVideoCapFps(cameraId);
	}


	/**
	 * 媒体带宽注册接口
	 * @param videoEncBitrate 视频编码带宽
	 * @param videoDecBitrate 视频解码带宽
	 * @param audioEncBitrate 音频编码带宽
	 * @param audioDecBitrate 音频接码带宽
	 */
	@Override
	public boolean registerMediaBitrate(int videoEncBitrate, int videoDecBitrate,
										int audioEncBitrate, int audioDecBitrate) {
		// The four rates are cached before being pushed, so the single-field bandwidth setters can
		// reuse the other three. The MCU command 1019 carries them comma-joined with the local
		// name, e.g. 512,512,64,64 plus ",name". The result is always true whatever the SDK calls
		// do.
		this.videoEncBitrate = videoEncBitrate;
		this.videoDecBitrate = videoDecBitrate;
		this.audioEncBitrate = audioEncBitrate;
		this.audioDecBitrate = audioDecBitrate;

		logic.getSdk().config().setMediaBitrate(this.videoEncBitrate,
												this.videoDecBitrate,
												this.audioEncBitrate,
												this.audioDecBitrate);
		String sParam  = String.format("%s,%s,%s,%s,%s",
									   this.videoEncBitrate,
									   this.videoDecBitrate,
									   this.audioEncBitrate,
									   this.audioDecBitrate,
									   logic.getSdk().ua().getLocalName());
		logic.getSdk().msgSender().sendMcuCmd(1019, 0, sParam);
		return true;
	}
	
	@Override
	public String getCenterServerIP()
	{
		return PubCfg.dataSvrIP;
	}

	/**
	 * 设置UVC的摄像头参数
	 * @param params 不同参数值组成数组
	 */
	@Override
	public void setVideoSourceParameters(int[] params)
	{
		NetCapOnvif.setVideoSourceParameters(params);
	}

	/**
	 * 获取UVC的摄像头参数
	 * @return 参数组成的数组
	 */
	@Override
	public int[] getVideoSourceParameters()
	{
		return NetCapOnvif.getVideoSourceParameters();
	}
	
	//获取最大带宽值
	@Override
	public int GetMediaBandMax( int nType )
	{
		// 0 is video send, 1 audio send, 2 video receive, 3 audio receive; any other type gives 0.
		return ( 0 == nType ) ? PubCfg.videoSendBandMax : 
			( 1 == nType ) ? PubCfg.audioSendBandMax :
				(2 == nType) ? PubCfg.videoRecvBandMax : ( 3 == nType ) ? PubCfg.audioRecvBandMax : 0;
	}
	
	/**
	 *  重启摄像头
	 */
	@Override
	public void restartCamera()
	{
		logic.getSdk().config().restartCamera();
	}
	
	/**
	 * 设置自回环模式
	 * @param bLoop 开启自回环模式
	 */
	@Override
	public void loopAudio(boolean bLoop)
	{
		logic.getSdk().config().loopAudio(bLoop);
	}
	
	/**
	 * 获取自回环状态
	 * @return true开启自回环 false关闭自回环
	 */
	@Override
	public boolean getLoopAudioStat()
	{
		return logic.getSdk().config().getLoopAudioStat();
	}

	/**
	 * 设置本地IP地址
	 * @param localIP 本地IP地址
	 */
	@Override
	public void setLocalIP(String localIP)
	{
		// The static PubCfg copy is set first, then the SDK is told.
		PubCfg.localIP = localIP;
		logic.getSdk().config().setLocalIP(localIP);
	}



    /**
     * 设置终端能力集，与已有的能力按位或合并
     */
	@Override
	public void setTermCapability(int termCapability) {									
		// Bits can only be added, never cleared. The value starts at 1024, so setTermCapability(3)
		// leaves 1027 and setTermCapability(0) changes nothing.
		this.termCapability |= termCapability;
	}
	/**
	 * 获取终端能力集
	 */
	public int getTermCapability() {
		return this.termCapability;
	}

	@Override
	public String getServerTime() {
		// Returns null instead of throwing when the UA chain is not available yet.
		if(logic == null || logic.getSdk() == null || logic.getSdk().ua() == null)
			return null;

		return logic.getSdk().ua().getServerTime();
	}

	@Override
	public void setUseMultP2PMode(int mode) {
		LogFile.i("setUseMultP2PMode", "new mode = " + mode);
		PubCfg.nUseMultP2PMode = mode;
		// Only modes 1 and 2 change bUseMultP2P. Any other mode is still stored in nUseMultP2PMode
		// but leaves the flag as it was.
		if(mode == 1)
			PubCfg.bUseMultP2P = true;
		else if(mode == 2)
			PubCfg.bUseMultP2P = false;
	}

	@Override
	public void setUseNewUAMode(boolean bUseNewUAMode) {
		PubCfg.bUseNewUAMode = bUseNewUAMode;
	}

	//记录位置并在新线程中上传，无法上传时通知界面
	@Override
	public void setPosition(double posX, double posY, double posZ, Object obj) {
		// Without logic or its Misc, the position is not stored and nothing is uploaded. Event
		// 2018 with state 1 is fired only when logic itself exists; otherwise the call does
		// nothing.
		if(logic == null || logic.getMisc() == null) {
			LogicDef.EventInfoState msg = new LogicDef.EventInfoState();
			msg.state = 1;
			if(logic != null)
				logic.fireEvent(LogicDef.EventCode.EL_LOCAL_UPLOAD_POSITION_RESULT, msg);
			return;
		}

		// The position is kept before the upload starts, so getPosition returns it even if the
		// background upload later fails.
		this.posX = posX;
		this.posY = posY;
		this.posZ = posZ;
		// Values are quoted as text, e.g. 1.5, 2.0, 0.0 gives PosX='1.5', PosY='2.0', PosZ='0.0'.
		String strPosition = "PosX='" + posX + "', PosY='" + posY + "', PosZ='" + posZ + "'";
		Misc.UploadFileThread ufthread = logic.getMisc().new UploadFileThread();
		ufthread.init(true, strPosition, 7, strPosition, 0, 0L);
		// The upload runs on its own thread, so this call returns before anything is sent.
		Thread th = new Thread(ufthread);
		th.start();
	}

	@Override
	public void setUVCXMLFilterID(int nUVCXMLFilterID) {
		PubCfg.nUVCXMLFilterID = nUVCXMLFilterID;
	}
	
	/**
	 * 0 gives X, 1 gives Y, 2 gives Z, and any other value gives 0.
	 */
	public double getPosition(int nDiection) {
		if(nDiection == 0)
			return posX;

		if(nDiection == 1)
			return posY;

		if(nDiection == 2)
			return posZ;

		return 0;
	}
}
