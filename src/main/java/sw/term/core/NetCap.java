/*
 * Selects one capture backend (ONVIF, the USB MxuvcCap, or RTSP, which also serves HIK devices)
 * and routes every capture operation to it. init must be called first: it stores the device type
 * in a static field that every later call switches on. Until then, or for an unrecognised type,
 * each call returns -1, or 0 for width and height. A HIK login first rewrites the camera's stream
 * settings over HTTP and then uses the RTSP backend after probing port 554; RTSP logins also
 * require that probe to succeed.
 */
package sw.term.core;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

import sw.pub.LogFile;
import sw.pub.PubFun;
import sw.pub.SwCGIHikIPC;

public class NetCap 
{
	public final static int DEV_TYPE_HIK = 3;             		// 海康 IPC
	public final static int DEV_TYPE_RTSP = 35;			  		// Rtsp 物理设备
	public final static int DEV_TYPE_MEIXIN = 5;		  		// 美信USB物理设备
	public final static int DEV_TYPE_ONVIF = 51;		  		// Onvif 物理设备
	
	public static final int AV_VIDEO 					        = 0;
	public static final int AV_AUDIO 					        = 1;					
	
	// 视频编解码格式枚举
	public static final int CODEC_VIDEO_FORMAT_UNKNOWN					        = 0; // 未知格式
	public static final int CODEC_VIDEO_FORMAT_MJPG					            = 1; // MJPG格式
	public static final int CODEC_VIDEO_FORMAT_MPEG4					        = 2; // MPGE4格式
	public static final int CODEC_VIDEO_FORMAT_H264					            = 3; // H264格式
	public static final int CODEC_VIDEO_FORMAT_MAX					            = 4;
	
	public static final int CODEC_AUDIO_FORMAT_UNKNOWN					        = 0; // 未知格式
	public static final int CODEC_AUDIO_FORMAT_PCM		                        = 1; // PCM格式
	public static final int CODEC_AUDIO_FORMAT_G711A					        = 2; // G711 A率
	public static final int CODEC_AUDIO_FORMAT_G711U					        = 3; // G711 u率
	public static final int CODEC_AUDIO_FORMAT_G726_16					        = 4;
	public static final int CODEC_AUDIO_FORMAT_G726_24					        = 5;
	public static final int CODEC_AUDIO_FORMAT_G726_32					        = 6;
	public static final int CODEC_AUDIO_FORMAT_G726_40					        = 7;
	public static final int CODEC_AUDIO_FORMAT_AAC4					            = 8;
	public static final int CODEC_AUDIO_FORMAT_GSM_AMR					        = 9;
	public static final int CODEC_AUDIO_FORMAT_AAC		                        = 10;
	public static final int CODEC_AUDIO_FORMAT_MAX		                        = 11;

	//回调方法接口
	public static interface INetCapAvData {
		void onNetCapAvData(ByteBuffer pBuffer, 
				int offset, // 数据缓存偏移
				int data_size, 
				int pkt_type, 
				int index, 
				int format, 
				int frameIndex, 
				int nCPURates, // CPU负载率 
				int nBandWidth // 当前视像带宽
				);
	}
	
	public static final int CODEC_PARAM_BANDWIDTH 	= 0; // 视像带宽（KB）
	public static final int CODEC_PARAM_FRAMERATE	= 1; // 帧率

	/**
	 * 0 matches no device-type constant, so before init every call falls through the switch and
	 * returns its default.
	 */
	private static int devType = 0;
	/**
	 * A single MxuvcCap instance serves the USB type; its state is static, so the instance only
	 * gives access to its methods.
	 */
	private static MxuvcCap mxuvcCap = new MxuvcCap();
	
	// AV数据回调设置
	public static int setAvDataCallback(NetCap.INetCapAvData avCallback) throws Exception {
		int rt = -1;
		
		switch( devType )
		{
			case DEV_TYPE_ONVIF:
				rt = NetCapOnvif.setAvDataCallback(avCallback);
				break;
			case DEV_TYPE_MEIXIN:
				rt = mxuvcCap.setAvDataCallback(avCallback);
				break;
			case DEV_TYPE_HIK:
			case DEV_TYPE_RTSP:
				rt = NetCapRtsp.setAvDataCallback(avCallback);
				break;
		}
		
		return rt;
	}
	
	public static int init(int devType)
	{
		int rt = -1;
		
		// The type is stored before the backend's init runs, so it stays set even when that init
		// fails, and later calls still route to that backend.
		NetCap.devType = devType;
		
		switch( NetCap.devType )
		{
			case DEV_TYPE_ONVIF:
				rt = NetCapOnvif.init();
				break;
			case DEV_TYPE_MEIXIN:
				rt = mxuvcCap.init();
				break;
			case DEV_TYPE_HIK:
			case DEV_TYPE_RTSP:
				rt = NetCapRtsp.init();
				break;
		}
		
		return rt;
	}
	
	public static int loginNetDevice( String sServerIP, String sUserName, String sPassWord, 
			String sConn,		// 连接参数
			int nChannel,			// 通道号
			int nWidth, 		// 视像宽度 
			int nHeight, 		// 视像高度 
			int nBandWidth,		// 视像带宽 
			int nFrameRate 		// 帧率
			) throws Exception
	{
		int rt = -1;
		
		switch( devType )
		{
			case DEV_TYPE_ONVIF:
				rt = NetCapOnvif.loginNetDevice(sServerIP, sUserName, sPassWord, sConn, nChannel, nWidth, nHeight, nBandWidth, nFrameRate);
				break;
			case DEV_TYPE_MEIXIN:
				rt = mxuvcCap.loginNetDevice(sServerIP, sUserName, sPassWord, sConn, nChannel, nWidth, nHeight, nBandWidth, nFrameRate);
				break;
			case DEV_TYPE_HIK:
				// HIK logins go through loginHikIpc, while every other HIK operation goes straight
				// to the RTSP backend.
				rt = loginHikIpc( sServerIP, sUserName, sPassWord, sConn, nChannel, nWidth, nHeight, nBandWidth, nFrameRate);
				break;
			case DEV_TYPE_RTSP:
				// The RTSP backend is only contacted when TCP port 554 accepts a connection within
				// one second; otherwise the login returns -1.
				if( isRtspPortOpen(sServerIP) != 0 )
					rt = -1;
				else
					rt = NetCapRtsp.loginNetDevice(sServerIP, sUserName, sPassWord, sConn, nChannel, nWidth, nHeight, nBandWidth, nFrameRate);
				break;
		}
		
		return rt;
	}
	
	public static int logoutNetDevice()
	{
		int rt = -1;	
		switch( devType )
		{
			case DEV_TYPE_ONVIF:
				rt = NetCapOnvif.logoutNetDevice( );
				break;
			case DEV_TYPE_MEIXIN:
				rt = mxuvcCap.logoutNetDevice( );
				break;
			case DEV_TYPE_HIK:
			case DEV_TYPE_RTSP:
				rt = NetCapRtsp.logoutNetDevice( );
				break;
		}
		
		return rt;
	}
	
	public static int release( )
	{
		int rt = -1;	
		switch( devType )
		{
			case DEV_TYPE_ONVIF:
				rt = NetCapOnvif.release( );
				break;
			case DEV_TYPE_MEIXIN:
				rt = mxuvcCap.release( );
				break;
			case DEV_TYPE_HIK:
			case DEV_TYPE_RTSP:
				rt = NetCapRtsp.release( );
				break;
		}
		
		return rt;
	}

	public static int insetKeyFrame()
	{
		int rt = -1;	
		switch( devType )
		{
			case DEV_TYPE_ONVIF:
				rt = NetCapOnvif.insetKeyFrame();
				break;
			case DEV_TYPE_MEIXIN:
				rt = mxuvcCap.insetKeyFrame();
				break;
			case DEV_TYPE_HIK:
			case DEV_TYPE_RTSP:
				rt = NetCapRtsp.insetKeyFrame();
				break;
		}
		
		return rt;
	}
	
	public static int setCodecParam(int nType,  //  0=视像带宽（KB），1=帧率
			int nValue 
			) throws Exception
	{
		int rt = -1;	
		switch( devType )
		{
			case DEV_TYPE_ONVIF:
				rt = NetCapOnvif.setCodecParam(nType, nValue);
				break;
			case DEV_TYPE_MEIXIN:
				rt = mxuvcCap.setCodecParam(nType, nValue);
				break;
			case DEV_TYPE_HIK:
			case DEV_TYPE_RTSP:
				rt = NetCapRtsp.setCodecParam(nType, nValue);
				break;
		}
		
		return rt;
	}
	
	/**
	 * The DevType argument is only passed through; routing uses the type stored by init.
	 */
	public static int codecPTZControl(int DevType, // 设备类型
			char DevAddress,     // 设备地址
			int Action,        // 控制动作
			char nParam        // 动作参数
			)
	{
		int rt = -1;	
		switch( devType )
		{
			case DEV_TYPE_ONVIF:
				rt = NetCapOnvif.codecPTZControl(DevType, DevAddress, Action, nParam);
				break;
			case DEV_TYPE_MEIXIN:
				rt = mxuvcCap.codecPTZControl(DevType, DevAddress, Action, nParam);
				break;
			case DEV_TYPE_HIK:
			case DEV_TYPE_RTSP:
				rt = NetCapRtsp.codecPTZControl(DevType, DevAddress, Action, nParam);
				break;
		}
		
		return rt;
	}
	
	public static int getWidth()
	{
		int rt = 0;	
		switch( devType )
		{
			case DEV_TYPE_ONVIF:
				rt = NetCapOnvif.getWidth();
				break;
			case DEV_TYPE_MEIXIN:
				rt = mxuvcCap.getWidth();
				break;
			case DEV_TYPE_HIK:
			case DEV_TYPE_RTSP:
				rt = NetCapRtsp.getWidth();
				break;
		}
		
		return rt;
	}	
	
	public static int getHeight()
	{
		int rt = 0;	
		switch( devType )
		{
			case DEV_TYPE_ONVIF:
				rt = NetCapOnvif.getHeight();
				break;
			case DEV_TYPE_MEIXIN:
				rt = mxuvcCap.getHeight();
				break;
			case DEV_TYPE_HIK:
			case DEV_TYPE_RTSP:
				rt = NetCapRtsp.getHeight();
				break;
		}
		
		return rt;
	}	
	
	private static int loginHikIpc(String sServerIP, String sUserName, String sPassWord, 
			String sConn,		// 连接参数
			int nChannel,			// 通道号
			int nWidth, 		// 视像宽度 
			int nHeight, 		// 视像高度 
			int nBandWidth,		// 视像带宽 
			int nFrameRate 		// 帧率
			)
	{
		int result = -1;
		
		SwCGIHikIPC hikCGI = new SwCGIHikIPC();
		hikCGI.SetHost(sServerIP, 80, sUserName, sPassWord);
		
		// Channels of 1 or less, 0 and negatives included, map to channel 1: nChannel 0 gives
		// /Streaming/channels/1, and nChannel 3 gives /Streaming/channels/3.
		String sUri = String.format("/Streaming/channels/%d", nChannel>1?nChannel:1);
		
		// The current stream config is fetched, three fields are replaced with the requested
		// width, height and bit rate, and the result is written back. The PUT response is only
		// printed, so a rejected config does not stop the login.
		String sConfig = hikCGI.getConfig(sUri);
		sConfig = SwCGIHikIPC.modifyParam(sConfig, "videoResolutionWidth",	String.format("%d", nWidth) );
		sConfig = SwCGIHikIPC.modifyParam(sConfig, "videoResolutionHeight",	String.format("%d", nHeight) );
		sConfig = SwCGIHikIPC.modifyParam(sConfig, "constantBitRate",		String.format("%d", nBandWidth) );
		
		System.err.println("Apply New Config: " + nWidth + " x " + nHeight + ", " + nBandWidth + "kb");
		
		String sResponse = hikCGI.putConfig(sUri, sConfig);
		System.err.println( "\r\nResponse:\r\n" + sResponse);
		
		if( isRtspPortOpen(sServerIP) != 0 )
		{
			LogFile.i("NetCap RTSP", "connect 554 port fail. IP = " + sServerIP );
			result = -1;
		}
		else
		{
			// A 200 ms pause separates the config write from the RTSP login; after the login, a 40
			// ms pause precedes a key-frame request on the same clamped channel, and the RTSP
			// login result is returned whatever that request does.
			PubFun.sleep(200);
			result = NetCapRtsp.loginNetDevice( sServerIP, sUserName, sPassWord, 
											sConn,		// 连接参数
											nChannel,			// 通道号
											nWidth, 		// 视像宽度 
											nHeight, 		// 视像高度 
											nBandWidth,		// 视像带宽 
											nFrameRate 		// 帧率
											);
			
			PubFun.sleep(40);
			hikCGI.insertKeyFrame(nChannel>1?nChannel:1);
		}
		
		return result;
	}
	
	// 检测设备 RTSP 端口(554)是否可连接, 可连接返回 0
	private static int isRtspPortOpen(String sServerIP) {
		int nRet = -1;
		try {
			// Connects with a 1000 ms timeout; refusal, timeout or an unresolvable host raises an
			// exception, which is printed and leaves the result at -1.
			InetSocketAddress devAddr = new InetSocketAddress(sServerIP, 554);
			Socket sock = new Socket();
			sock.setSoLinger(false, 0);
			sock.setTcpNoDelay(true);
			sock.setSoTimeout(1000);
			sock.connect(devAddr, 1000);
	
			if (sock.isConnected()) {
				nRet = 0;
			} else {
				LogFile.i("NetCap RTSP", "connect host failed, ip=" + sServerIP + ", port=554" );
			}
	
			if (sock != null) {
				sock.close();
			}
	
		} catch (Exception e) {
			System.out.println("exception|" + e.toString());
		}
	
		return nRet;
	}

}
