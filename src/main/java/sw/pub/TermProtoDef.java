/*
 * Defines the integer command codes of the terminal network protocol, grouped by feature:
 * messaging, dispatch-mode and conference-mode call control, broadcast, record server, intercom,
 * and assorted media, network, file and device-control commands. No two constants share a value,
 * so all of them can serve as case labels in one switch. Each conference-mode code is exactly 100
 * above its dispatch-mode partner, and conf uses that pairing to turn a dispatch command into its
 * conference counterpart unless the conference type is 1.
 */
package sw.pub;

// 终端网络协议
public class TermProtoDef
{
	/**
	 * Codes 100 and 102 cover text messaging; 101 has no constant here.
	 */
	public static final int	CMD_SENDSHORTMESSAGE		        = 100;		// 短消息
	public static final int	CMD_SENDCHATMESSAGE			        = 102;		// 文字聊天消息
	/**
	 * The dispatch-mode block runs without gaps from 103 to 119. Each entry has a conference-mode
	 * partner at its value plus 100, and conf lists the pairs case by case, so adding a code here
	 * needs a matching partner below and a new case in conf.
	 */
	public static final int   CMD_CMDMODE_CALL                    = 103;      // 呼叫或邀请加入调度
	public static final int   CMD_CMDMODE_ACCEPT_CALL             = 104;      // 被叫或加入者接受
	public static final int   CMD_CMDMODE_REJECT_CALL             = 105;      // 被叫或加入者拒绝
	public static final int   CMD_CMDMODE_LEAVE                   = 106;      // 单独呼叫时忙线离开或者调度加入者离开某个调度
	public static final int   CMD_CMDMODE_ACCEPT_LEAVE            = 107;      // 接受主动One离开
	public static final int   CMD_CMDMODE_REJECT_LEAVE            = 108;      // 拒绝主动弹堂离开
	public static final int   CMD_CMDMODE_STOP                    = 109;      // 停止右调度
	public static final int   CMD_CMDMODE_EXIT                    = 110;      // 被强制停止或强制从调度口剔除
    /**
     * Heartbeat request and response are separate codes (111 and 115), as in every session family
     * in this table: conference 211/215, broadcast 151/155, record server 506/507, intercom
     * 126/127.
     */
    public static final int   CMD_CMDMODE_PULSE                   = 111;      // 心跳请求
    public static final int   CMD_CMDMODE_HAND                    = 112;      // 请求讲话
    public static final int   CMD_CMDMODE_ACCEPT_HAND             = 113;      // 主持端接受讲话请求
    public static final int   CMD_CMDMODE_REJECT_HAND             = 114;      // 主持端拒绝讲话请求
    public static final int   CMD_CMDMODE_PULSE_RESPONSE          = 115;      // 心跳应答
    /**
     * Codes 116 to 119 form the forced-join exchange; conf maps 116 to 216 even though the names
     * differ (ASKJOINCOMMAND versus ASKJOINCONFERENCE).
     */
    public static final int   CMD_CMDMODE_ASKJOINCOMMAND          = 116;      // 强制加入请求
    public static final int   CMD_CMDMODE_REJECT_ASK              = 117;      // 强制加入请求拒绝
    public static final int   CMD_CMDMODE_CANCEL_ASK_JOIN         = 118;      // 主持方取消强制加入操作
    public static final int   CMD_CMDMODE_STOP_ASK_JOIN           = 119;      // 被调度方停止强制加入请求（主持方掉线时）
    
    /**
     * Conference-mode codes 203 to 219 are only outputs of conf; passing one back into conf with a
     * confType other than 1 yields 0, because only dispatch codes appear as cases.
     */
    public static final int   CMD_CONMODE_CALL                    = 203;      // 呼叫或邀请加入会议
    public static final int   CMD_CONMODE_ACCEPT_CALL             = 204;      // 被叫或加入者接受
    public static final int   CMD_CONMODE_REJECT_CALL             = 205;      // 被叫或加入者拒绝
    public static final int   CMD_CONMODE_LEAVE                   = 206;      // 单独呼叫时忙线离开或者会议加入者离开某个会议
    public static final int   CMD_CONMODE_ACCEPT_LEAVE            = 207;      // 接受主动One离开
    public static final int   CMD_CONMODE_REJECT_LEAVE            = 208;      // 拒绝主动弹堂离开
    public static final int   CMD_CONMODE_STOP                    = 209;      // 停止右调度
    public static final int   CMD_CONMODE_EXIT                    = 210;      // 被强制停止或强制从会议口剔除
    public static final int   CMD_CONMODE_PULSE                   = 211;      // 心跳请求
    public static final int   CMD_CONMODE_HAND                    = 212;      // 请求讲话
    public static final int   CMD_CONMODE_ACCEPT_HAND             = 213;      // 主持端接受讲话请求
    public static final int   CMD_CONMODE_REJECT_HAND             = 214;      // 主持端拒绝讲话请求
    public static final int   CMD_CONMODE_PULSE_RESPONSE          = 215;      // 心跳应答
    public static final int   CMD_CONMODE_ASKJOINCONFERENCE       = 216;      // 强制加入请求
    public static final int   CMD_CONMODE_REJECT_ASK              = 217;      // 强制加入请求拒绝
    public static final int   CMD_CONMODE_CANCEL_ASK_JOIN         = 218;      // 主持方取消强制加入操作
    public static final int   CMD_CONMODE_STOP_ASK_JOIN           = 219;      // 被调度方停止强制加入请求（主持方掉线时）

    
	/**
	 * The broadcast family has gaps: 146 to 148 and 152 to 154 have no constant, and its heartbeat
	 * response is 155.
	 */
	public static final int   CMD_LOUDSPEECH_CALL                 = 143;      // 呼叫广播
	public static final int   CMD_LOUDSPEECH_ACCEPT_CALL          = 144;      // 接受广播
	public static final int   CMD_LOUDSPEECH_REJECT_CALL          = 145;      // 拒绝广播
	public static final int   CMD_LOUDSPEECH_STOP                 = 149;      // 停止广播
	public static final int   CMD_LOUDSPEECH_EXIT                 = 150;      // 强制广播
    public static final int   CMD_LOUDSPEECH_PULSE                = 151;      // 心跳请求
    public static final int   CMD_LOUDSPEECH_PULSE_RESPONSE       = 155;      // 心跳响应

    /**
     * Record-server codes fill 501 to 508 but are declared out of numeric order (501, 504, 505,
     * 503, 508, 506, 507, 502), so check values rather than line order before adding one.
     */
    public static final int   CMD_RECORDSERVER_CALL                = 501;      // 呼叫广播
	public static final int   CMD_RECORDSERVER_ACCEPT_CALL         = 504;      // 接受广播
	public static final int   CMD_RECORDSERVER_REJECT_CALL         = 505;      // 拒绝广播
	public static final int   CMD_RECORDSERVER_STOP                = 503;      // 停止广播
	public static final int   CMD_RECORDSERVER_EXIT                = 508;      // 强制广播
    public static final int   CMD_RECORDSERVER_PULSE               = 506;      // 心跳请求
    public static final int   CMD_RECORDSERVER_PULSE_RESPONSE      = 507;      // 心跳响应
    public static final int   CMD_RECORDSERVER_BROAD               = 502;      // 录播服务器
    
	/**
	 * Intercom codes run from 121 to 130 and then 132; 131 is unassigned.
	 */
	public static final int	CMD_INTERTALK_START		        = 121;		// 调度端发起两个调度间（单/双向）对讲
	public static final int	CMD_INTERTALK_ACCEPT_START		= 122;		// 调度端接受两个调度间（单/双向）对讲
	public static final int	CMD_INTERTALK_REJECT_START		= 123;		// 调度端拒绝两个调度间（单/双向）对讲
	public static final int	CMD_INTERTALK_STOP		        = 124;		// 结束调度中的对讲交谈（非调度停止）
	public static final int	CMD_INTERTALK_BACKSTOP		    = 125;		// 调度端反馈对讲停止（非调度停止）
    public static final int   CMD_INTERTALK_PULSE             = 126;      // 对讲心跳
    public static final int   CMD_INTERTALK_PULSE_RESPONSE    = 127;      // 对讲心跳响应
    public static final int   CMD_INTERTALK_REPORT            = 128;      // 上报状态（intervisual、dispatch、phone）
    public static final int   CMD_INTERTALK_REJECT_REPORT     = 129;      // 拒绝上报
    public static final int   CMD_INTERTALK_CANCEL_REPORT     = 130;      // 结束上报
    public static final int   CMD_INTERTALK_AVTYPE            = 132;      // 协商工作视音频类型

////////////////////////////////////////////////////////////////////////////////
    
    // 注：表情命令请不要修改此定义
    public static final int CMD_AVQOSMSG                      = 820;      // 发送质量信息
    public static final int CMD_INSERTKEYFRAME                = 821;      // 插入关键帧
    
    /**
     * Codes 300 and 302 to 307 are declared out of order; 301 has no constant.
     */
    public static final int CMD_ATTENDLIST                    = 300;      // 同步在线终端列表
    public static final int CMD_CLEARECHO                     = 305;      // 清理回波
    public static final int CMD_CMDGROUP_NOTIFY               = 306;      // 发送调度主持端在线通知信息
    public static final int CMD_TERM_NOTIFY                   = 307;      // 发送终端在线通知信息
    public static final int CMD_DATASTREAMSWITCH              = 302;      // 切换文字流
    public static final int CMD_DATACONFERENCESWITCH          = 303;      // 呼叫中心抓拍及文字聊天多路切换功能
    /**
     * 905 and 1022 are both file-transfer notices that differ by recipient, per their comments;
     * the transfer itself uses 623 and its acknowledgement 624.
     */
    public static final int CMD_TRANSMITFILE_NOTIFYTERM       = 905;      // 文件传输通知到主持端
    
    public static final int CMD_REPORT_CAPBILITY 				= 304;      // 上报终端能力(告之对方自己的能力)
    
    
	public static final int CMD_SIPPHONEMSG                   = 810;	    // 发送Qing虚拟IP来电号码信息
	
	public static final int CMD_VOIPMSG                   	= 800;	    // 发送Qing虚拟IP887
	public static final int CMD_VOIPMEDIA_CTRL                = 801;	    // Qing虚拟IP媒体控制
	
	/**
	 * 65537, 65540 and 65541 are the only codes above 65535, so unlike the rest of the table they
	 * cannot fit in a 16-bit field.
	 */
	public static final int	CMD_ALARMINFO				    =  65537;   // 灾害信息
	public static final int   CMD_TERMCONFIG                  = 611;      // 套接口数据传输
	public static final int   CMD_SETUSERDATAONMCU            = 1005;     // 设置用户自定义数据(发送到MCU上保存)
	public static final int   CMD_SYSTEMSCAN_REQUEST          = 65540;    // 系统扫描类消息，供上层处理业务(请求)
	public static final int   CMD_SYSTEMSCAN_RESPONSE         = 65541;    // 系统扫描类消息，供上层处理业务(应答)
	
    /**
     * The address-mapping and NAT codes are declared out of order (1027, 1031, 1030, 1034, 1036).
     */
    public static final int CMD_RECEIVER_IN_OUT_IP_MAP        = 1027;     // 配置客户端局域网和广域网的映射关系
    public static final int CMD_AV_SWITCH_P2P_ADDRESS         = 1031;     // 通知主服务器进行P2P切换
    public static final int CMD_AV_NAT_P2P_TEST_RESULT        = 1030;     // 通知接收服务器NAT测试结果
    public static final int CMD_RECEIVER_IN_OUT_NAT_MAP       = 1034;     // 配置NAT转换之后的局域网和广域网的映射关系
    public static final int CMD_TERM_DISTANCE_LOGIN_NOTIFY    = 1036;     // 终端登录异地通知

    
    public static final int   CMD_TRANSMITFILE_NOTIFYMCU      = 1022;     // 文件传输通知到接收缓存服务器的用户
    public static final int   CMD_TRANSMIT_FILE               = 623;      // 文件传输
    public static final int   CMD_TRANSMIT_FILE_RECEIVED      = 624;      // 文件传输确认
    // 前端设备控制
    public static final int   CMD_SETTING_REMOTE_MANAGE       = 907;      // 被设置设备密码
    /**
     * 909 requests a remote snapshot and 910 carries its result; 908 is unassigned.
     */
    public static final int   CMD_REMOTE_SNAPSHOT             = 909;      // 远程抓拍
    public static final int   CMD_REMOTE_SNAPSHOT_RESULT      = 910;      // 远程抓拍结果
    
    // 会议云命令
    public static final int CMD_HWORKS_CONF_CMD                  = 912;   // 会诊平台云招录指令

    // 将调度模式命令转换为会议模式命令(confType 为 1 时保持不变, 未知命令返回 0)
    public static int conf( int cmd, int confType)
    {
    	// A confType of 1 returns before the switch, so every code, unknown ones included, comes
    	// back unchanged: conf(100, 1) returns 100.
    	if ( confType == 1)
			return cmd;
    	
    	// Any other confType, zero or negative included, goes through the mapping, where each
    	// dispatch code becomes the conference code 100 higher: conf(109, 0) returns 209 and
    	// conf(116, 2) returns 216.
    	switch( cmd) 
    	{
    	case CMD_CMDMODE_CALL:
				cmd = CMD_CONMODE_CALL;
				break;
    	case CMD_CMDMODE_ACCEPT_CALL:
				cmd = CMD_CONMODE_ACCEPT_CALL;
				break;
    	case CMD_CMDMODE_REJECT_CALL:
				cmd = CMD_CONMODE_REJECT_CALL;
				break;
    	case CMD_CMDMODE_LEAVE:
				cmd = CMD_CONMODE_LEAVE;
				break;
    	case CMD_CMDMODE_ACCEPT_LEAVE:
				cmd = CMD_CONMODE_ACCEPT_LEAVE;
				break;
    	case CMD_CMDMODE_REJECT_LEAVE:
				cmd = CMD_CONMODE_REJECT_LEAVE;
				break;
    	case CMD_CMDMODE_STOP:
				cmd = CMD_CONMODE_STOP;
				break;
    	case CMD_CMDMODE_EXIT:
				cmd = CMD_CONMODE_EXIT;
				break;
    	case CMD_CMDMODE_PULSE:
				cmd = CMD_CONMODE_PULSE;
				break;
    	case CMD_CMDMODE_HAND:
				cmd = CMD_CONMODE_HAND;
				break;
    	case CMD_CMDMODE_ACCEPT_HAND:
				cmd = CMD_CONMODE_ACCEPT_HAND;
				break;
    	case CMD_CMDMODE_REJECT_HAND:
				cmd = CMD_CONMODE_REJECT_HAND;
				break;
    	case CMD_CMDMODE_PULSE_RESPONSE:
				cmd = CMD_CONMODE_PULSE_RESPONSE;
				break;
    	case CMD_CMDMODE_ASKJOINCOMMAND:
				cmd = CMD_CONMODE_ASKJOINCONFERENCE;
				break;
    	case CMD_CMDMODE_REJECT_ASK:
				cmd = CMD_CONMODE_REJECT_ASK;
				break;
    	case CMD_CMDMODE_CANCEL_ASK_JOIN:
				cmd = CMD_CONMODE_CANCEL_ASK_JOIN;
				break;
    	case CMD_CMDMODE_STOP_ASK_JOIN:
				cmd = CMD_CONMODE_STOP_ASK_JOIN;
				break;
    	// Every code outside 103 to 119 becomes 0, including text message 100 and codes already in
    	// the 200 range. No constant in this table has the value 0, so callers can read 0 as "no
    	// conference equivalent".
    	default:
    		cmd = 0;
    	}
    	
		return cmd;
    }


}
