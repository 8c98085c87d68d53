/*
 * Static Java side of the native MsgSvrUA library, which the static initializer loads when the
 * class is first used. Connection control (init, connect, sendMsg and the rest) is declared
 * native. onEventCallback and onRecvMsgCallback are plain static methods that forward events and
 * received messages to the single IUACallback set by setMsgSvrCallback. EventCode, LoginError and
 * CMDName hold the event codes, login error codes and command names. The nested MsgWriter and
 * MsgReader declare handle-based native builders and parsers, which the package's own MsgWriter
 * and MsgReader classes wrap.
 */
package sw.vc3.newua;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class MsgSvrUA
{
	/**
	Log标记
	*/
	public static final String tag = "MsgSvrUA";
	

	/**
    |接收消息Buf
	*/
	public static ByteBuffer recvMsgBuf = null;
    
	/**
    |回调
	*/
	public static IUACallback uaCallback = null;
    
	/**
	|设置消息服务器回调
	*/
	public static void setMsgSvrCallback(IUACallback cb)
	{
		// The 2048-byte direct receive buffer is allocated on the first registration only. Later
		// calls, including one with a null callback, keep it.
		if(recvMsgBuf == null)
	    	recvMsgBuf = ByteBuffer.allocateDirect(2048);
        
        // Only one callback is kept: a new registration replaces the old one, and null stops
        // forwarding.
        uaCallback = cb;
	}

    /**
    |消息服务器事件回调
    |nEvent: 事件码，参考常量定义 EventCode
    |nError: 错误码，参考常量定义 LoginError
    */
    public static void onEventCallback(int nEvent, int nError)
    {
        // Reading the field once into a local means a callback cleared by another thread between
        // the null check and the call cannot cause a NullPointerException.
        IUACallback cb = uaCallback;
        if(cb != null)
            cb.onMsgSvrEvent(nEvent, nError);
    }

    /**
    |收到消息回调
    |baSrcName: 源名称
    |msgDirectBuf: 消息缓冲
    |nMsgSize: 消息长度
    */
    public static void onRecvMsgCallback(byte[] baSrcName, ByteBuffer msgDirectBuf, int nMsgSize)
    {
    	IUACallback cb = uaCallback;
    	if(cb != null)
    	{
    		String sSrcName;
			try
			{
			    // The source name is decoded as GBK over its full length, and a null baSrcName
			    // throws NullPointerException. If GBK were unsupported, the message would be
			    // dropped after printing the stack trace and would never reach the callback.
			    sSrcName = new String(baSrcName, 0, baSrcName.length, "GBK");
			    cb.onMsgSvrRecvMsg(sSrcName, msgDirectBuf, nMsgSize);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
    	}
    }
    
    /**
    |设置失效时间
    */
    public native static void setExpires(int nSeconds);

    /**
    |设置是否需要相互认证
    */
    public native static void setNeedIntercrossAuthenticate(boolean bNeed);

    /**
    |设置自动重连
    */
    public native static void setAutoReconnect(boolean bEnable, int nInterval);

    /**
    |初始化
    */
    public native static int init();

    /**
    |释放
    */
    public native static void release();
    
    /**
    |连接
    |>true, 成功; false, 失败
    |sServer: 服务器IP或域名
    |nPort: 端口号
    |sUser: 用户名
    |sPassword: 密码
    |bAutoReconnect: 是否自动重连
    |nTimeout: 超时时间
    */
    public native static boolean connect(String sServer, int nPort, String sUser, String sPassword, boolean bAutoReconnect, int nTimeout);

    /**
    |断开连接
    */
    public native static void disconnect();

    /**
    |发送消息
    |false, 失败
    |sDest: 目标名称
    |msgDirectBuf: 消息缓冲
    |nMsgSize: 消息长度
    */
    public native static boolean sendMsg(String sDest, ByteBuffer msgDirectBuf, int nMsgSize);

    /**
    |获取服务器名称
    */
    public native static String getServerName();

    /**
    |事件码
    */
    public static class EventCode
    {
    	/** 连接成功 */
    	public final static int CONNECTED 		 = 1;
    	
    	/** 连接失败 */
    	public final static int CONNECT_FAILED 	 = 2;
    	
    	/** 登录成功 */
    	public final static int LOGINED 		 = 3;
    	
    	/** 登录失败 */
    	public final static int LOGIN_FAILED 	 = 4;
    	
    	/** 在其他地方登录 */
    	public final static int NEW_PLACE_LOGIN  = 5;
    	
    	/** 保活超时 */
    	public final static int ALIVE_TIMEOUT 	 = 6;
    	
    	/** 发送失败 */
    	public final static int SEND_FAILED 	 = 7;
    	
    	/** 接收失败 */
    	public final static int RECV_FAILED 	 = 8;
    	
    	/** 断开连接 */
    	public final static int DISCONNECT 		 = 9;
    }
    
    /**
    |登录错误码
    */
    public static class LoginError
    {
    	/** 用户不存在 */
    	public final static int USER_NOT_EXIST = 1;
    	
    	/** 密码错误 */
    	public final static int PASSWORD_ERROR = 2;
    	
    	/** 参数错误 */
    	public final static int PARAM_ERROR = 3;
    	
    	/** 需付费 */
    	public final static int PAYMENT_REQUIRED = 4;
    	
    	/** 不接受 */
    	public final static int NOT_ACCEPT = 5;
    	
    	/** 伪装服务器 */
    	public final static int FAKE_SERVER = 6;
    	
    	/** 其他 */
    	public final static int OTHER = 10;
    }

    /**
    |命令名称
    */
    public static class CMDName
    {
    	/** 登记 */
    	public final static String CMD_REGISTER 	 = "Reg";
    	
    	/** 注销 */
    	public final static String CMD_UNREGISTER 	 = "UnReg";
    	
    	/** 保活 */
    	public final static String CMD_KEEPALIVE 	 = "KeepAlive";
    	
    	/** 信息 */
    	public final static String CMD_INFO 	 	 = "Info";
    	
    	/** 在场否 */
    	public final static String CMD_IS_THERE 	 = "IsThere";
    	
    	/** 在哪 */
    	public final static String CMD_WHERE_IS 	 = "WhereIs";
    	
    	/** 创建媒体 */
    	public final static String CMD_CREATE_MEDIA  = "CreateMedia";
    	
    	/** 销毁媒体 */
    	public final static String CMD_DESTROY_MEDIA = "DestroyMedia";
    	
    	/** 查询信息 */
    	public final static String CMD_QUERY_INFO 	 = "QueryInfo";
    	
    	/** 获取时间 */
    	public final static String CMD_GET_TIME 	 = "GetTime";
    	
    	/** VC3老协议 */
    	public final static String CMD_VC3_OLD_PROTOCOL = "VC3OldProtocol";
    	
    	/** 新场所登录 */
    	public final static String CMD_NEW_PLACE_REG = "NewPlaceReg";

    	/** 服务器域名更新 */
    	public final static String CMD_SVR_DNS_UPD 	 = "SvrDnsUpd";
    }

    /**
    |消息接口类
    */
    public interface IUACallback
    {
    	/**
    	|消息服务器事件回调
    	|nEvent: 事件码，参考常量定义 EventCode
    	|nError: 错误码，参考常量定义 LoginError
    	*/
    	void onMsgSvrEvent(int nEvent, int nError);

        /**
        |收到消息回调
        |sSrcName: 源名称
        |msgDirectBuf: 消息缓冲
        |nMsgSize: 消息长度
        */
    	void onMsgSvrRecvMsg(String sSrcName, ByteBuffer msgDirectBuf, int nMsgSize);
    }
    
    /**
     * Native builder functions keyed by the handle from New, which Delete takes back.
     * sw.vc3.newua.MsgWriter wraps them and supplies text as GBK bytes.
     */
    public static class MsgWriter
    {
    	public native static long New();
    	public native static void Delete(long lWriterId);
    	public native static int BeginReq(long lWriterId, byte[] baCmd, long uCSeq, byte[] baParam);
    	public native static int BeginRsp(long lWriterId, byte[] baCmd, long uCSeq, int nRspCode, byte[] baRspDesp);
    	public native static int WriteParam(long lWriterId, byte[] baKey, byte[] baValue);
    	public native static int WriteContent(long lWriterId, ByteBuffer bufDirect, int nSize);
    	public native static int WriteEndZero(long lWriterId);
    	public native static int GetMsg(long lWriterId, ByteBuffer bufDirect);
    	public native static int GetMsgSize(long lWriterId);
    }

    /**
     * Native parser functions keyed by the handle from New. Text results come back as byte arrays
     * that sw.vc3.newua.MsgReader decodes as GBK.
     */
    public static class MsgReader
    {
    	public native static long New();
    	public native static void Delete(long lReaderId);
    	public native static int Parse(long lReaderId, ByteBuffer bufDirect, int nMsgSize);
    	public native static boolean IsReq(long lReaderId);
    	public native static boolean IsRsp(long lReaderId);
    	public native static byte[] GetProtocol(long lReaderId);
    	public native static byte[] GetCmd(long lReaderId);
    	public native static byte[] GetCmdParam(long lReaderId);
    	public native static int GetRspCode(long lReaderId);
    	public native static byte[] GetRspDescription(long lReaderId);
    	public native static long GetCSeq(long lReaderId);
    	public native static byte[] GetParam(long lReaderId, byte[] baName);
    	public native static int GetContent(long lReaderId, ByteBuffer bufDirect);
    }
	
	/**
	 * Runs once when the class is initialized, so the library is loaded before any native method
	 * here can be called. If the library cannot be found, System.loadLibrary throws
	 * UnsatisfiedLinkError.
	 */
	static
	{
		System.loadLibrary("MsgSvrUA");
	}
}
