package sw.vc3term.sdk;

/**
 * Types exchanged between the signalling agents (UAImpl, UANew) and the SDK. Event codes: 1 state,
 * 2 command, 4 key frame request, 7 media to receive, 8 media to send. Media kinds (pointType):
 * 1 video, 2 audio, 3 data, 4 echo.
 */
public class UADef {
	/** 主机(终端)信息 */
	public static class HostInfo {
		public String hostName, owner, hostIP, multiIP, chairman, confInfo;
		public int type, subType, level, showOrder, grant, mediaId;
		public boolean isOnline;
		public byte isChairman;
		public double posX, posY;
		public DevInfo dev = new DevInfo();
	}

	/** 终端下挂设备: 画面分割、设备数、当前设备, 16路名称与云台标志, 4个云台地址 */
	public static class DevInfo {
		public byte divType, devNum, curDevNo;
		public String[] names = new String[16];
		public byte[] ptzFlags = new byte[16];
		public byte[] ptzAddrs = new byte[4];
	}

	/** 事件1: 是否在线 */
	public static class StateInfo {
		public boolean success;
	}

	/** 事件2: 终端间透传的命令 */
	public static class TransparentInfo {
		public int cmd, param;
		public String data;
	}

	/** 事件8: 打开(protocol非0)或关闭本端发送 */
	public static class MediaOpenInfo {
		public int pointType, port, protocol;
		public String ip;
		public boolean p2p;
	}

	/** 事件7: 接收(receive为1)或停止接收某终端的媒体 */
	public static class MediaRecvInfo {
		public int pointType, mediaId, receive, port;
		public String ip, name;
	}

	/** UANew: 发送通道 */
	public static class OutChannelInfo {
		public int channelType, destPort, state;
		public String destIP;
		public boolean direct;
	}

	/** UANew: 接收通道 */
	public static class InChannelInfo {
		public int channelType, state, mediaId;
		public String srcIP, srcName;
	}

	/** UaLink: 与MCU的连接状态 */
	public static class ConfEventInfo {
		public boolean connected;
	}

	/** UaLink: MCU推送的媒体打开/关闭(action), unicast为点对点 */
	public static class MediaEventInfo {
		public int mediaType, action;
		public String ip;
		public boolean unicast;
	}

	/** 由SDK实现, 接收UA事件 */
	public interface UaCallback {
		void onEvent(int event, Object obj);
	}

	/** UA上报事件的出口: 把各UA自己的通道/连接信息换成UaCallback接收的形式 */
	public static class EventCallback {
		private UaCallback cb;

		public EventCallback(UaCallback cb) {
			this.cb = cb;
		}

		public void onEvent(int event, Object obj) {
			if (obj instanceof ConfEventInfo) {
				StateInfo s = new StateInfo();
				s.success = ((ConfEventInfo) obj).connected;
				obj = s;
			} else if (obj instanceof OutChannelInfo || obj instanceof MediaEventInfo) {
				MediaOpenInfo m = new MediaOpenInfo();
				if (obj instanceof OutChannelInfo) {
					OutChannelInfo o = (OutChannelInfo) obj;
					m.pointType = o.channelType; m.ip = o.destIP; m.port = o.destPort; m.protocol = o.state; m.p2p = o.direct;
				} else {
					MediaEventInfo e = (MediaEventInfo) obj;
					m.pointType = e.mediaType; m.ip = e.ip; m.protocol = e.action; m.p2p = e.unicast;
				}
				obj = m;
			} else if (obj instanceof InChannelInfo) {
				InChannelInfo i = (InChannelInfo) obj;
				MediaRecvInfo r = new MediaRecvInfo();
				r.pointType = i.channelType; r.ip = i.srcIP; r.name = i.srcName; r.receive = i.state; r.mediaId = i.mediaId;
				obj = r;
			}
			if (cb != null)
				cb.onEvent(event, obj);
		}
	}

	public static class UaResultBase {
	}

	public static class UaPtzActionBase {
	}

	public static class UaTermTypeBase {
	}
}
