/*
 * Holds one process-wide engine object, reached through getInstance, along with the integer codes
 * for commands, SDK messages, reply statuses and transport choice. Every operational method is
 * declared native, so its behavior runs in native code through JNI. The Java side only hands
 * across callbacks, parameter objects, byte buffers with their lengths, and strings. VideoCtrl
 * registers its audio and picture callbacks on the instance, sets encoder parameters and asks it
 * to start preview. It then feeds captured frames and PCM through the input methods.
 */
package com.hikvision.mpusdk.mpuengine;

/**
 * The 37 command codes fill 99 through 135 with no gaps or repeats, even though they are declared
 * out of numeric order (for example 119 before 118). Any new command needs a value outside that
 * range.
 */
public class MPUEngine {

    /** 报警命令 **/
    public final static int CMD_ALARM = 116;
    /** 发地理信息 **/
    public final static int CMD_GPS = 117;
    /** 未知命令 **/
    public final static int CMD_UNKNOWN = 99;
    /** 注册请求命令 **/
    public final static int CMD_REGISTER = 100;
    /** 保活请求命令 **/
    public final static int CMD_KEEPALIVE = 101;
    /** 端口映射查询命令 **/
    public final static int CMD_QUERYMAPPEDADDR = 102;
    /** 网络适配请求命令 **/
    public final static int CMD_ROUTEAID = 103;
    /** 回显命令 **/
    public final static int CMD_ECHO = 104;
    /** 更新命令 **/
    public final static int CMD_UPDATE = 105;
    /** 音视频流通道建立命令 **/
    public final static int CMD_SETUP = 106;
    /** 请求播放音视频命令 **/
    public final static int CMD_PLAY = 107;
    /** 邀请播放视音频命令 **/
    public final static int CMD_INVITESTREAM = 108;
    /** 结束音视频推送 **/
    public final static int CMD_BYESTREAM = 109;
    /** 释放音视频流通道命令 **/
    public final static int CMD_TEARDOWN = 110;
    /** 提起下载文件命令 **/
    public final static int CMD_UPLOADFILE = 111;
    /** 云台控制命令 **/
    public final static int CMD_PTZCONTROL = 112;
    /** 请求图像参数命令 **/
    public final static int CMD_GETIMAGEPARAM = 113;
    /** 请求设置图像参数命令 **/
    public final static int CMD_SETIMAGEPARAM = 114;
    /** 查询设备录像文件命令 **/
    public final static int CMD_QUERYRECORDEDFILES = 115;
    /** 请求获取设备配置命令 **/
    public final static int CMD_GETDEVICECONFIG = 119;
    /** 云台预置点控制命令 **/
    public final static int CMD_PTZPRESETCONTROL = 118;
    /** 请求设置设备配置命令 **/
    public final static int CMD_SETDEVICECONFIG = 120;
    /** 重启设备 **/
    public final static int CMD_REBOOT = 121;
    /** 获取设备工作状态 **/
    public final static int CMD_GETDEVICEWORKSTATUS = 122;
    /** 实时抓拍 **/
    public final static int CMD_CAPTUREPICTURE = 131;
    /** 查询录像图片 **/
    public final static int CMD_QUERYRECORDEDPICTURES = 125;
    /** 语音双向对讲/广播 --发送语音数据 **/
    public final static int CMD_VOICEDATA = 127;
    /** 开启实时图传 **/
    public final static int CMD_NOTICEPREVIEW = 134;
    /** 开启语音对讲 **/
    public final static int CMD_NOTICETALK = 135;
    /** 开始录像 **/
    public final static int CMD_RECSTART = 132;
    /** 停止录像 **/
    public final static int CMD_RECSTOP = 133;
    /** 网络数据包前增加包头发送命令 **/
    public final static int CMD_TRANSPARENTCHANNEL = 129;
    /** 上报命令 */
    public final static int CMD_REPORT = 130;
    /** 报警防区配置 **/
    public static final int CMD_SWITCHALARMGUARDSTATUS = 124;
    /** 查询设备诊断日志 **/
    public static final int CMD_QUERYDEVICELOG = 123;
    /** 语音双向对讲/广播 --开始发送语音数据 **/
    public static final int CMD_STARTVOICETALKORBROADCAST = 126;
    /** 语音双向对讲/广播 --停止发送语音数据 **/
    public static final int CMD_STOPVOICETALKORBROADCAST = 128;

    /** MPE SDK相关消息定义 **/
    /** 注册成功消息 **/
    public final static int MSG_REGISTER_OK = 1000;
    /** 注册失败消息 **/
    public final static int MSG_REGISTER_FAIL = 1001;
    /** 保活失败消息 **/
    public final static int MSG_KEEPALIVE_FAIL = 1002;
    /**
     * These request codes sit between the 100x registration codes and the 102x notice codes.
     * PreviewActivity matches 1013 against the "msg" extra of its preview broadcast.
     */
    public final static int MSG_STARTPLAY_REQ = 1010;
    public final static int MSG_STOPPLAY_REQ = 1011;
    public final static int MSG_STARTVOICETALK_REQ = 1012;
    public final static int MSG_STOPVOICETALK_REQ = 1013;
    public final static int MSG_SETPICPARM_REQ = 1020;
    /**
     * 消息发送失败消息
     */
    public static final int MSG_TCP_SEND_EXCPTION = 1022;
    /**
     * 通知开始预览的消息
     */
    public static final int MSG_NOTICE_PREVIEW = 1023;
    /**
     * PreviewActivity has no case for this value or for 1027. A preview broadcast carrying either
     * one reaches its final branch, which stops preview and closes the screen.
     */
    public static final int MSG_NOTICE_STOP_PREVIEW = 1026;
    /**
     * 通知开始对讲的消息
     */
    public static final int MSG_NOTICE_TALK = 1024;

    public static final int MSG_NOTICE_STOP_TALK = 1027;

    /**
     * 连接服务器失败
     */
    public static final int MSG_CONNECT_SERVER_FAIL = 1021;
    /**
     * 1028 is the highest message code. Codes from 1020 up are declared out of numeric order, so
     * check a new value against the whole list.
     */
    public static final int MSG_SIG_RES = 1028;
    /**
     * 配置信息
     */
    public static final int MSG_CONFIGURATION = 1025;
    /**
     * 以下是应答信息定义
     */
    /**
     * 请求成功--200
     */
    public final static int STATUS_200OK = 200;
    /** 取消操作--201 */
    public final static int STATUS_201_CANCEL = 201;
    /** 操作超时--202 */
    public final static int STATUS_202_TIMEOUT = 202;

    /**
     * 0 and 1 are the values that init's protocol argument documents for TCP and UDP.
     */
    public static final int PROTOCOL_TCP = 0;
    public final static int PROTOCOL_UDP = 1;

    /**
     * Stays null until the first getInstance call, then holds the same object for the life of the
     * class.
     */
    private static MPUEngine mMPUEngine = null;

    /**
     * Private, so getInstance is the only way to obtain an engine.
     */
    private MPUEngine() {

    }

    /**
     * Synchronized on the class, so two threads making the first call at once still share one
     * object.
     */
    public synchronized static MPUEngine getInstance() {
        if (mMPUEngine == null) {
            mMPUEngine = new MPUEngine();
        }
        return mMPUEngine;
    }

    /**
     * 功能：设置音频数据回调接口 参数：callback 回调 {@link AudioDataCallback}
     */
    public native void setAudioDataCallback(AudioDataCallback callback);

    /**
     * 功能：设置图片数据回调接口 参数：callback 回调 {@link PictureDataCallback}
     */
    public native void setPictureDataCallback(PictureDataCallback callback);

    /**
     * 功能：设置SDK相关信息回调 参数：callback 回调 {@link MessageCallback}
     */
    public native void setMessageCallback(MessageCallback callback);

    /**
     * 功能：设置旋转后YUV数据回调接口 参数：callback 回调 {@link YUVRotatedDataCallback}
     */
    public native void setYUVRotatedDataCallback(YUVRotatedDataCallback callback);

    /**
     * 功能：初始化SDK 参数：protocol 0--TCP协议 1--UDP协议
     */
    public native boolean init(int protocol);

    /**
     * 功能：获取与MPE通讯最后的错误码
     */
    public native int getLastError();

    /**
     * 功能：登录设备向MPE 参数：loginInfo 登陆MPE信息 {@link LoginInfo}
     */
    public native boolean login(LoginInfo loginInfo);

    /**
     * 功能：重新登录设备向MPE 参数：loginInfo 登陆MPE信息 {@link LoginInfo}
     */
    public native boolean relogin(LoginInfo loginInfo);

    /**
     * 功能：SDK发送注销消息向MPE
     */
    public native boolean logout();

    /**
     * 功能：反初始化SDK
     */
    public native void fini();

    /**
     * 功能：开始预览
     **/
    public native boolean onStartPreviewRequest(int statusCode, int cameraId);

    /**
     * 功能：上报GPS信息到MPE 参数：gpsinfo GPS信息 {@link GPSInfo}
     */
    public native boolean sendGPSInfo(GPSInfo gpsinfo);

    /**
     * 功能：上报报警事件到MPE
     **/
    public native boolean reportAlarm(String alarmXml);
    
    /**
     * 功能：上报报警事件到MPE
     **/
    public native boolean reportAlarm(String alarmXml,int pictureArrayLength);

    /**
     * 功能：编码器视频输入
     **/
    public native boolean inputVideoEncodeData(byte[] videoData, int videoLen);

    /**
     * 功能：推流音频数据 参数：audioData 音频数据 audioLen 音频长度
     **/
    public native boolean inputVoiceData(byte[] audioData, int audioLen);

    /**
     * 功能：输入网络流数据
     **/
    public native boolean inputNetStreamData(byte[] audioData, int audioLen);

    /***
     * 功能：设置摄像头旋转方向 参数：rotatedDirection 旋转方向
     **/
    public native boolean setCameraRotateDir(int rotatedDirection);

    /**
     * 功能：停止预览
     **/
    public native boolean stopPreview();

    /***
     * 功能：开始录像 参数：recordFileName 录像文件
     **/
    public native boolean startRecord(String recordFileName);

    /***
     * 功能：停止录像
     **/
    public native boolean stopRecord();

    /***
     * 功能：开始语音通话
     **/
    public native boolean onStartVoiceTalkRequest(int statusCode);

    /***
     * 功能：停止语音对讲
     **/
    public native boolean stopVoiceTalk();

    /**
     * VideoCtrl's takePicture goes through VideoModual and does not call this method.
     */
    public native boolean takePicture(int pictureType);

    /**
     * VideoCtrl fills width, height, quality, bitrate, frameRate and iFramePeriod, then calls this
     * just before onStartPreviewRequest without checking the returned flag.
     */
    public native boolean setVideoEncodeParam(VideoEncodeParam vep);

    public native boolean getVideoEncodeParam(VideoEncodeParam vep);

    public native boolean setSupVideoParams(VideoSupParams vsp);

    public native boolean getSupVideoParams(VideoSupParams vsp);

    public native String getSDKVersion();
    /**
     * 功能：输入视频数据
     * 参数：videoData -- 视频数据
     *             videoLen --视频数据长度
     */
    public native boolean inputVideoData(byte[] videoData, int videoLen);

    public native NTPServer getNTPServer();

    public native boolean startAudioEncode();

    public native boolean stopAudioEncode();
}
