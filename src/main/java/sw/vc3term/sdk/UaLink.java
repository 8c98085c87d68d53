/*
 * Keeps one TCP link to the MCU on a background worker thread that moves through reset, socket
 * setup, connect-and-login and receive states, and falls back to reset after any failure. Every
 * incoming message is sorted by its first eight bytes into a binary reply packet, a text link
 * probe or a space-separated command line. Commands become callback events and fields of the
 * shared UAData. Callers send function packets by calling beginFunPacket and then funInvoke.
 * sendPermit guards the one shared FunPacket from packing to sending, funPermit lets one caller at
 * a time wait for a reply, and waitLock passes the reply value from the worker to that caller.
 */
package sw.vc3term.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Semaphore;

import sw.pub.CEvent;
import sw.pub.PubCfg;
import sw.pub.PubFun;

class UaLink {
	private static final String TAG = "UALink";
	// 连接线程的状态
	private static class UaEvent {
		static final int EVENT_0 = 0;
		static final int EVENT_STATE = 1;
		static final int EVENT_TRANSPARENT = 2;
		static final int EVENT_3 = 3;
		static final int EVENT_RESET = 4;
	}
	// MCU推送的命令字
	private static class McuCmd {
		/**
		 * Each constant is compared for equality, not used as a bit mask, against the number
		 * parsed from a command line's first token.
		 */
		static final int CMD_NONE = 0x00000000;
		static final int REGISTER_ACK       = 0x00000001;
		static final int ERROR              = 0x00000002;
		static final int CMD_4 = 0x00000004;
		static final int CMD_8 = 0x00000008;
		static final int CMD_16 = 0x00000010;
		static final int CMD_32 = 0x00000020;
		static final int CMD_64 = 0x00000040;
		static final int CMD_128 = 0x00000080;
		static final int CMD_256 = 0x00000100;
		static final int CMD_512 = 0x00000200;
		static final int VIDEO_GROUP_OPEN       = 0x00000400;
		static final int VIDEO_UNICAST_OPEN     = 0x00000800;
		static final int CMD_4096 = 0x00001000;
		static final int AUDIO_CLOSE            = 0x00002000;
		static final int AUDIO_OPEN             = 0x00004000;
		static final int CMD_32768 = 0x00008000;
		static final int VIDEO_CLOSE            = 0x00010000;
		static final int CMD_131072 = 0x00020000;
		static final int MEDIA_STOP             = 0x00040000;
		static final int DATA_UNICAST_OPEN      = 0x00080000;
		static final int DATA_GROUP_OPEN        = 0x00100000;
		static final int TRANSPARENT            = 0x40000000;
		/**
		 * The token is parsed as a long and then cast to int, so a value above Integer.MAX_VALUE
		 * wraps to the negative int this constant holds and still matches.
		 */
		static final int SESSION_RESET          = 0x80000000;
		static final int DATA_CLOSE = 0x00200000;
		static final int CMD_4194304 = 0x00400000;
		static final int MEDIA_RECV             = 0x04000000;
		static final int CMD_8388608 = 0x00800000;
		static final int CMD_16777216 = 0x01000000;
		static final int CMD_25 = 0x02000000;
		static final int CMD_27 = 0x08000000;
		static final int CMD_28 = 0x10000000;
		static final int CMD_29 = 0x20000000;
	}
	/**
	 * Also the size of the link-check reply, and the smallest chunk recvBody reads.
	 */
	private final int bufSize = 128;	// 缓冲区粒度
	/**
	 * Also used as the delay between reconnect attempts in enterStart.
	 */
	private final int waitTimeout = 10000;	// 发送函数包等待回执的超时
	// UA环境数据块
	private Logger.UAData uaData = null;
	// 连接线程
	private LinkWorker worker = null;
	// 是否已注册
	private boolean registered = false;
	// 发送锁,与output并用
	private Object sendLock = new Object();
	// 用于发送的输出流对象
	private DataOutputStream output = null;
	// 发送权,用于 beginFunPacket 和 sendFunPacket
	private Semaphore sendPermit = new Semaphore(1, true);
	// 函数数据包
	private Logger.FunPacket funPacket = new Logger.FunPacket();
	// 函数调用权、通信等待锁、等待状态
	private Semaphore funPermit = new Semaphore(1, true);
	private Object waitLock = new Object();
	/**
	 * Set by funInvoke before each awaited send; updateHostList only parses a reply when this is
	 * 23.
	 */
	private int pendingFunId = 0;
	/**
	 * Written by the worker under waitLock and read by funInvoke after a successful wait.
	 */
	private int funResult = 0;

	//------------------------------------------------
	// 连接线程对象
	class LinkWorker implements Runnable {
		/**
		 * Written by the caller's thread and read by the worker loop, hence volatile.
		 */
		volatile boolean stopRequested = false;
		/**
		 * 0 resets, 1 opens a socket, 2 connects and logs in, 3 receives, and 4 ends the loop.
		 * Each handler sets 0 before risky work, so a failure leaves the loop on the reset path.
		 */
		int state = 0;
		/**
		 * Lets the first attempt connect at once; every later attempt first waits waitTimeout.
		 */
		boolean fisrtStart = true;
		InetSocketAddress serverAddr = null;
		InetSocketAddress localAddr = null;
		volatile Socket socket = null;
		DataInputStream input = null;
		byte[] recvBuf = null;
		byte[] linkCheckBuf = null;
		/**
		 * stop() sets this event to cut the reconnect wait in enterStart short.
		 */
		CEvent wakeEvent = new CEvent(false, false);
		@Override
		public void run() {
			Logger.log(TAG, "进入UA连接线程");
			// Starts at bufSize bytes and only ever grows, through ensureRecvBuf.
			ensureRecvBuf(bufSize);
			linkCheckBuf = new byte[bufSize];
			// The whole 128-byte buffer is sent, so the bytes after the text stay zero.
			PubFun.Str.putString(linkCheckBuf, 0, "-LinkCheck...", "GBK");

			while(!stopRequested) {
				// State 4 is set only for an unrecoverable ERROR command, so the thread ends with
				// no reconnect.
				if(state == 4)
					break;
				if(state == 0)
					enterReset();
				else
				if(state == 1)
					enterStart();
				else
				if(state == 2)
					enterConnect();
				else
				if(state == 3)
					handleIncoming();
			}
			Logger.log(TAG, "退出UA连接线程");
		}
		// 停止线程,该函数在主线程中被调用
		public void stop() {
			// The flag is set before the socket is closed. A read or connect that fails because of
			// the close then finds the flag set and leaves the loop instead of reconnecting.
			stopRequested = true;
			// A local copy is used because the worker may replace or clear the field at the same
			// time.
			Socket s = socket;
			if(s != null && !s.isClosed())
				try {s.close();} catch (IOException e) {e.printStackTrace();}
			socket = null;
			wakeEvent.setEvent();	// 唤醒工作线程
		}
		// 复位
		private void enterReset() {
			Logger.log(TAG, "State-RESET");
			// Cleared first, so isRegistered reports false for the whole reconnect cycle.
			registered = false;
			// 通知外部程序链路已断开
			UADef.ConfEventInfo eventInfo = new UADef.ConfEventInfo();
			eventInfo.connected = false;
			// Because state starts at 0, this disconnected event also fires once before the first
			// connection attempt.
			fireEvent(1, eventInfo);
			// Streams are cleared under sendLock, so sendFunPacket sees a null output and returns
			// -1 instead of writing to a closed socket.
			synchronized(sendLock) {
				input = null;
				output = null;
				try {
					if(socket != null && !socket.isClosed()) // 关闭TCP连接
						socket.close();
					socket = null;
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			state = 1;
		}
		// 开始连接
		private void enterStart() {
			Logger.log(TAG, "State-START");
			if(!fisrtStart)	// 等待10s
				wakeEvent.waitEvent(waitTimeout);
			fisrtStart = false;
			// The wait may have ended because stop() set wakeEvent.
			if(stopRequested) return; // 退出线程
			// If building the address or the socket fails, the state stays 0, and the next pass
			// resets and tries again after the wait.
			state = 0;
			// 生成服务器地址
			try {
				// The address is built once and reused by every later reconnect.
				if(serverAddr == null)
					serverAddr = new InetSocketAddress(uaData.mcuIP, 0x0105);
			} catch (IllegalArgumentException e1) {
				System.err.println("UALink" + "enterStart()|" + e1.toString());
				return;
			}
			synchronized(sendLock) {
				try {
					Socket s = new Socket();
					// Published under sendLock so that stop() can close it while a connect is
					// blocking.
					socket = s;
					if(stopRequested) {	// stop() may have run before the socket was published
						s.close();
						return;
					}
					socket.setSoLinger(false, 0); // 关闭SO_LINGER
					socket.setReuseAddress(true);
					// A read that blocks for 60 s throws SocketTimeoutException. recvFully turns
					// that into -1, so a silent link leads to a reset.
					socket.setSoTimeout(60000); // 60秒
					state = 2;
				} catch (IOException e1) {
					Logger.log(TAG, "enterStart()|" + e1.toString());
				}
			}
		}
		// 连接函数
		private void enterConnect() {
			Logger.log(TAG, "State-CONNECT");
			// State 0 stays in force unless the login packet is fully written.
			state = 0;
			// 连接服务器
			try {
				synchronized(sendLock) {
					if(socket != null) {
						socket.connect(serverAddr);
						input = new DataInputStream(socket.getInputStream());
						output = new DataOutputStream(socket.getOutputStream());
					}
				}
				// 登录
				if(output != null) {
					// The same nodeInfo object is refilled in place on every connect.
					Logger.DeviceInfoPacket dev = uaData.nodeInfo;
					PubFun.Str.putString(dev.hostIp, 0, "----", "GBK");
					PubFun.Str.putString(dev.localIp, 0, "----", "GBK");
					PubFun.Str.putString(dev.outerIp, 0, "----", "GBK");

					PubFun.Str.putString(dev.account, 0, uaData.account, "GBK"); // 账号
					PubFun.Str.putString(dev.extAccount, 0, uaData.account, "GBK");
					PubFun.Str.putString(dev.alias, 0, uaData.account, "GBK");
					PubFun.Str.putString(dev.callName, 0, uaData.account, "GBK");

					PubFun.Str.putString(dev.userName, 0, PubCfg.userName, "GBK"); // 用户名
					// 终端信息
					dev.defaultMode = -1;
					dev.captureMode = 0;
					dev.flags = 0;

					PubFun.Str.putString(dev.statusText, 0, "", "GBK");

					PubFun.Str.putString(dev.dynamicState, 0, "O已开机", "GBK");
					PubFun.Str.putString(dev.statusText, 0, "已与MCU连接", "GBK");
					dev.mediaCaps.mode = 0;
					dev.mediaCaps.videoExt = 0;
					dev.mediaCaps.audioExt = 0;
					dev.mediaCaps.capMask = 0xF0;
					dev.mediaCaps.setVideo(true);
					dev.mediaCaps.setAudio(true);

					// The login packet is always 1380 little-endian bytes; any bytes that writeTo
					// leaves unwritten are sent as zero.
					byte[] snd = new byte[1380];
					ByteBuffer buf = ByteBuffer.wrap(snd);
					buf.order(ByteOrder.LITTLE_ENDIAN);
					
					dev.writeTo(buf);
					output.write(snd, 0, 1380);

					// 连接成功要等到注册回执后才通报
					Logger.log(TAG, "State-WORK");
					// registered stays false here; it becomes true, and the connected event fires,
					// only when REGISTER_ACK arrives.
					state = 3;
				}
			} catch (IOException e1) {
				Logger.log(TAG, "enterConnect()|" + e1.toString());
				// Releasing loginSignal stops the login waiter from blocking until timeout; state
				// 0 then triggers a reset.
				uaData.loginSignal.release(); // 通知外层线程结束等待
			}
		}
		// 处理收到的数据
		private void handleIncoming() {
			// Every message begins with these 8 bytes, and they alone decide its kind.
			int dwLen = recvFully(recvBuf, 0, 8);
			if(dwLen != 8)
				state = 0;
			else {
			int headLen = 8, bodyLen = 0;
			if(isPacketHead(recvBuf)) {	// FE FE
				byte[] tempBuf = recvBuf;
				// Header layout: bytes 0-1 are FE FE, bytes 2-5 are a little-endian type, and
				// bytes 6-7 are a little-endian length. The type is the reply value that
				// funInvoke returns, and updateHostList uses it as the host count.
				int type = (tempBuf[2]&0xff)|((tempBuf[3]&0xff)<<8)|((tempBuf[4]&0xff)<<16)|((tempBuf[5]&0xff)<<24);
				// The length is narrowed to a signed short, so bytes 6-7 of 00 80 give -32768 and
				// bodyLen -32770, which causes a reset.
				short packLen = (short)((tempBuf[6]&0x00FF)|((tempBuf[7]&0x00FF)<<8));
				if(packLen == 0) {
					// 长度为0时,后面4个字节是扩展长度
					headLen = 8+4;
					if(recvFully(recvBuf, 8, 4) == 4) {
						int packLen4 = (tempBuf[8]&0x00FF)|((tempBuf[9]&0x00FF)<<8)|((tempBuf[10]&0x00FF)<<16)|((tempBuf[11]&0x00FF)<<24);
						// For example, an extended length of 104 means 100 body bytes after the
						// 12-byte header.
						bodyLen = packLen4-4;
					}
					else bodyLen = -1;
				}
				else bodyLen = packLen - 2;
				// Rejecting lengths near Integer.MAX_VALUE keeps headLen + bodyLen from
				// overflowing in ensureRecvBuf.
				if(bodyLen < 0 || bodyLen > Integer.MAX_VALUE - headLen)
					state = 0;
				else {
					if(recvBody(headLen, bodyLen) < bodyLen)
						state = 0;
					else {
						// funResult must be written before notify, and both must happen under
						// waitLock. funInvoke holds that lock from before its send until it
						// waits, so a reply cannot slip in before the waiter exists.
						synchronized(waitLock) {
							// Replies that no caller is waiting for also land here; funInvoke sets
							// -1 before each send, so an old value never passes for a new reply.
							funResult = type;
							// 更新主机列表
							updateHostList(type, recvBuf, headLen, bodyLen);
							// 通知等待回执的调用者
							waitLock.notify();
						}
					}
				}
			}
			else
			if(isTextPacket(recvBuf)) { // 空格空格0空格0空格
				// A link probe is 64 bytes in all: the 8 already read plus 56 more.
				if(recvFully(recvBuf, 8, 56) != 56)
					state = 0;
				else{
					try {
						// 发送LinkCheck字符串,回应链路检测
						output.write(linkCheckBuf);
					} catch (IOException e) {e.printStackTrace();}
				}
			}
			else {		// 命令
				int ret = -1;
				// A command line is always read as a 96-byte block.
				if(recvFully(recvBuf, 8, 88) != 88) {
					state = 0;
					return;
				}
				// 计算命令字
				int n, m;
				for (n = 0; n < 96&&(recvBuf[n] == ' ' || recvBuf[n] == '\t' || recvBuf[n] == '\0'); n++) {}
				// The token ends at a blank, tab, NUL or '|'; for "  1024 |", n is 2, m is 6 and
				// the token is "1024".
				for (m = n + 1; m < 96&&(recvBuf[m] != ' ' && recvBuf[m] != '\t' && recvBuf[m] != '\0' && recvBuf[m] != '|'); m++) {}
				ret = (int)PubFun.Num.parseLong(new String(recvBuf, n, m-n), -1);
				// 透传数据可能超过96字节,需要继续接收
				if(ret == McuCmd.TRANSPARENT) {
					while(m<96 && recvBuf[m]!='\0') m++;
					if(m>=96) {
						// Rounded up to 896, the next multiple of bufSize.
						ensureRecvBuf(864);
						if(recvFully(recvBuf, 96, 768) < 768) {
							state = 0;
							return;
						}
						while(m<864 && recvBuf[m]!='\0') m++;
						if(m>=864) {
							ensureRecvBuf(4096);
							if(recvFully(recvBuf, 864, 3232) < 3232) {
								state = 0;
								return;
							}
							while(m<4096 && recvBuf[m]!='\0') m++;
						}
					}
					handleMcuCmd(ret, recvBuf, m);
				}
				else // 普通命令字
					handleMcuCmd(ret, recvBuf, 96);
			}
			}
		}
		// 处理MCU指令
		private void handleMcuCmd(int cmd, byte[] buf, int len) {
			int n; // 跳过指令前面的空格
			for (n = 0; n < len && (buf[n] == ' ' || buf[n] == '\t'); n++){}
			String line = PubFun.Str.getString(buf, n, len, "GBK");
			String[] data;
			// With at most 7 tokens, field 6 keeps the whole rest of the transparent payload,
			// blanks included.
			if (cmd == McuCmd.TRANSPARENT)
				data = line.split("[ \t\r\n\0]+", 7);
			else
				data = line.split("[ \t\r\n\0]+");
			// A valid line looks like "X | X ...": its first and third tokens are equal and its
			// second is "|". For example, "5 | 5 a b" passes, but "5 | 6 a" is rejected.
			if (data.length < 3
				|| data[1].length()==0
				|| data[0].compareTo(data[2]) != 0 	// 确认第1个与第3个相等
				|| data[1].compareTo("|") != 0) 	// 确认第2个数据是"|"
			{
				Logger.log(TAG, "无效的MCU推送命令: " + line);
				return;
			}
			if(line.length() < 128)
				Logger.log(TAG, "handleMcuPushCmd: " + line);
			// 解析命令字
			if(cmd == McuCmd.REGISTER_ACK) {
				// A short acknowledgement releases the login waiter but leaves registered false.
				// The connection stays in state 3.
				if(data.length < 10) {
					Logger.log(TAG, "无效的注册成功消息");
					uaData.loginSignal.release(); // 通知外层线程结束等待
				} else {
					registered = true;
					uaData.domain = data[4];	// 本地domain
					uaData.mtuNo = PubFun.Num.parseInt(data[6], 0);
					uaData.mtuPort = PubFun.Num.parseInt(data[8], 0);
					uaData.mtuType = PubFun.Num.parseInt(data[9], 0);
					// Bandwidth limits are taken only when there are at least 21 tokens, because
					// fields 17 to 20 must exist.
					if(data.length > 20) {
						PubCfg.videoSendBandMax = PubFun.Num.parseInt(data[17], 0);
						PubCfg.audioSendBandMax = PubFun.Num.parseInt(data[18], 0);
						PubCfg.videoRecvBandMax = PubFun.Num.parseInt(data[19], 0);
						PubCfg.audioRecvBandMax = PubFun.Num.parseInt(data[20], 0);
					}
					// Released before the connected event fires.
					uaData.loginSignal.release(); // 通知外层线程结束等待

					// 向外部通报连接成功
					UADef.ConfEventInfo eventInfo = new UADef.ConfEventInfo();
					eventInfo.connected = true;
					fireEvent(1, eventInfo);
				}
			}
			else
			// 视频广播
			if (cmd == McuCmd.VIDEO_GROUP_OPEN) {
				if (data.length < 5) {
					Logger.log(TAG, "无效的视频组播打开消息");
				} else {
					UADef.MediaEventInfo eInfo = new UADef.MediaEventInfo();
					eInfo.mediaType = 1;	// 视频
					eInfo.ip = data[4];	// IP
					eInfo.action = 1;	// 打开
					eInfo.unicast = false; // 组播
					fireEvent(8, eInfo);
				}
			} 
			else
			// 视频单播
			if (cmd == McuCmd.VIDEO_UNICAST_OPEN) {
				if (data.length < 6) {
					Logger.log(TAG, "无效的视频单播打开消息");
				} else {
					UADef.MediaEventInfo eInfo = new UADef.MediaEventInfo();
					eInfo.mediaType = 1;	// 视频
					eInfo.ip = data[5];	// IP
					eInfo.action = 1;	// 打开
					eInfo.unicast = true; // 单播
					fireEvent(8, eInfo);
				}
			} 
			else
			// 视频关闭
			if (cmd == McuCmd.VIDEO_CLOSE) {
				UADef.MediaEventInfo eInfo = new UADef.MediaEventInfo();
				eInfo.mediaType = 1;	// 视频
				eInfo.ip = null;
				eInfo.action = 0;	// 关闭
				eInfo.unicast = false; // 组播
				fireEvent(8, eInfo);
			} 
			else
			// 音频打开
			if (cmd == McuCmd.AUDIO_OPEN) {
				if (data.length < 8) {
					Logger.log(TAG, "无效的音频发送打开消息");
				} else {
					UADef.MediaEventInfo eInfo = new UADef.MediaEventInfo();
					eInfo.mediaType = 2;	// 音频
					// When field 6 is "P", the event is unicast with the address from field 7;
					// otherwise it is multicast with the address from field 4.
					eInfo.ip = data[6].compareTo("P")==0 ? data[7] : data[4];	// IP
					eInfo.action = 1;	// 打开
					eInfo.unicast = data[6].compareTo("P")==0; // 组播/单播
					fireEvent(8, eInfo);
				}
			} 
			else
			// 音频关闭
			if (cmd == McuCmd.AUDIO_CLOSE) {
				UADef.MediaEventInfo eInfo = new UADef.MediaEventInfo();
				eInfo.mediaType = 2;	// 音频
				eInfo.ip = null;
				eInfo.action = 0;	// 关闭
				fireEvent(8, eInfo);
			} 
			else
			// 媒体停止
			if (cmd == McuCmd.MEDIA_STOP) {
				fireEvent(6, null);
			} 
			else
			// 数据组播
			if (cmd == McuCmd.DATA_GROUP_OPEN) {
				if (data.length < 5) {
					Logger.log(TAG, "无效的数据组播打开消息");
				} else {
					UADef.MediaEventInfo eInfo = new UADef.MediaEventInfo();
					eInfo.mediaType = 3;	// 数据
					eInfo.ip = data[4];	// IP
					eInfo.action = 1;	// 打开
					eInfo.unicast = false; // 是否单播
					fireEvent(8, eInfo);
				}
			} 
			else
			// 数据单播
			if (cmd == McuCmd.DATA_UNICAST_OPEN) {
				if (data.length < 9) {
					Logger.log(TAG, "无效的数据单播打开消息");
				} else {
					UADef.MediaEventInfo eInfo = new UADef.MediaEventInfo();
					eInfo.mediaType = 3;	// 数据
					eInfo.ip = data[8];	// IP
					eInfo.action = 1;	// 打开
					eInfo.unicast = true; // 是否单播
					fireEvent(8, eInfo);
				}
			} 
			else
			// 数据关闭
			if (cmd == McuCmd.DATA_CLOSE) {
				UADef.MediaEventInfo eInfo = new UADef.MediaEventInfo();
				eInfo.mediaType = 3;	// 数据
				eInfo.ip = null;
				eInfo.action = 0;	// 关闭
				eInfo.unicast = false; // 组播
				fireEvent(8, eInfo);
			} 
			else
			if (cmd == McuCmd.TRANSPARENT) { // 透传数据
				if (data.length < 6) {
					Logger.log(TAG, "无效的终端透传消息");
				} else {
					UADef.TransparentInfo eInfo = new UADef.TransparentInfo();
					// Missing or unparsable numbers become 0, and field 6 is passed through as raw
					// text.
					eInfo.cmd = (int)PubFun.Num.parseLong(data[4], 0);
					eInfo.param = (int)PubFun.Num.parseLong(data[5], 0);
					if (data.length >= 7) {
						eInfo.data = data[6];
					}
					fireEvent(2, eInfo);
				}
			} else if (cmd == McuCmd.MEDIA_RECV) {
				// 媒体接收信息
				if (data.length < 7) {
					Logger.log(TAG, "无效的媒体接收信息");
				} else {
					UADef.MediaRecvInfo recv = new UADef.MediaRecvInfo();
					// An unparsable id becomes -1, so callers can tell it from a real id.
					recv.mediaId = PubFun.Num.parseInt(data[3], -1);
					recv.ip = data[4];
					recv.name = data[5];
					recv.port = PubFun.Num.parseInt(data[6], 0);
					fireEvent(7, recv);
				}
			} else if (cmd == McuCmd.SESSION_RESET)
			{
				fireEvent(4, null);
			} 
			else
			if(cmd == McuCmd.ERROR) {
				int errNo = 1;
				// 没有错误码时按1处理
				if (data.length >= 4 && data[3] != null)
					errNo = PubFun.Num.parseInt(data[3], 1);
				// Code 7 drops this connection and reconnects after the usual wait. Any other
				// code, including a missing one (treated as 1), ends the worker for good.
				if (errNo == 7) {
					Logger.log(TAG, "NODEINFO数据不对 ++++++++++++++++++++++++++++++++++");
					state = 0; // 结束本次连接并从头开始
				} else {
					Logger.log(TAG, "不可恢复的错误");
					uaData.loginSignal.release(); // 通知外层线程结束等待
					state = 4;
				}
			}

		}
		// 更新主机列表
		private void updateHostList(int recvNum, byte[] buf, int offset, int len) {
			// Runs only for replies to function 23, where the reply type is the record count. A
			// type of 0 marks every known host offline and adds none.
			if(pendingFunId != 23 || recvNum < 0) return;
			// 先把所有的主机信息都当作离线,如果返回有此主机则设为在线
			Iterator<Map.Entry<String, UADef.HostInfo>> itors = uaData.hostList.entrySet().iterator();
			while(itors!=null && itors.hasNext()) {
				Map.Entry<String, UADef.HostInfo> entry = itors.next();
				UADef.HostInfo node = entry.getValue();
				node.isOnline = false;
			}
			ByteBuffer ptr = ByteBuffer.wrap(buf, offset, len);
			String hn;
			String ipOut, ipGroup, clusterName, otherInfo;
			String[] inList, exList;
			int mtuType;
			ptr.order(ByteOrder.LITTLE_ENDIAN);
			// Each record is an int id, nine strings, an int type and a final string holding
			// space-separated details. A bad record is still fully read, so the records after it
			// stay aligned.
			for(int i =0; i<recvNum; i++) {
				ptr.getInt();	// 唯一标识
				hn = PubFun.Str.getString(ptr, "GBK");
				ipOut = PubFun.Str.getString(ptr, "GBK");
				ipGroup = PubFun.Str.getString(ptr, "GBK");
				// 跳过不使用的字段
				PubFun.Str.getString(ptr, "GBK");
				PubFun.Str.getString(ptr, "GBK");
				PubFun.Str.getString(ptr, "GBK");
				PubFun.Str.getString(ptr, "GBK");
				PubFun.Str.getString(ptr, "GBK");
				clusterName = PubFun.Str.getString(ptr, "GBK");
				mtuType = ptr.getInt();
				otherInfo = PubFun.Str.getString(ptr, "GBK");
				inList = otherInfo.split("[ \t\r\n]+");
				exList = clusterName.split("[ \t\r\n]+");
				// A record with fewer than 57 detail tokens or fewer than 3 cluster tokens is only
				// logged.
				if(inList.length < 57 || exList.length < 3) {
					Logger.log(TAG, "刷新到的主机信息有误, hostName=" + hn);
				}
				else {
					// The map key comes from detail token 54; a bare name "h1" becomes
					// "<domain>.h1".
					hn = inList[54]; // 主机名称
					if(!hn.contains("."))
						hn = uaData.domain	// 本地domain
						 + "." + hn;
					UADef.HostInfo node = uaData.hostList.get(hn);
					if(node == null) {
						node = new UADef.HostInfo();
						uaData.hostList.put(hn, node);
					}
					node.hostName = hn;
					node.owner = inList[0];
					node.hostIP = ipOut;
					node.multiIP = ipGroup;
					// 类型及等级
					node.type = mtuType;
					node.subType = PubFun.Num.parseInt(inList[47], 0);
					// For type 3 the sub-type comes from token 37 instead of token 47.
					if(node.type==3)
						node.subType = PubFun.Num.parseInt(inList[37], 0);
					
					node.level = PubFun.Num.parseInt(inList[31], 0);
					node.showOrder = PubFun.Num.parseInt(inList[42], 0);
					
					node.grant = PubFun.Num.parseInt(inList[41], 0);
					// 状态
					node.isOnline = true;
					node.isChairman = PubFun.Num.parseByte(inList[38], (byte)0);
					node.chairman = exList[1];
					node.confInfo = inList[39];
					node.dev.divType = PubFun.Num.parseByte(inList[1], (byte)0);
					node.dev.devNum = PubFun.Num.parseByte(inList[2], (byte)0);
					node.dev.curDevNo = PubFun.Num.parseByte(inList[3], (byte)0);
					int k;
					// Sixteen name and PTZ-flag pairs fill tokens 4 to 35; k = 15 reads tokens 34
					// and 35.
					for(k=0; k<16; k++) {
						node.dev.names[k] = inList[k*2+4];
						node.dev.ptzFlags[k] = PubFun.Num.parseByte(inList[k*2+4+1], (byte)0);
					}
					// Four PTZ addresses come from tokens 49 to 52 and are narrowed to a byte
					// each.
					for(k=0; k<4; k++) {
						node.dev.ptzAddrs[k] = (byte)PubFun.Num.parseShort(inList[k+49], (short)0);
					}
					// 修正成域开头的
					boolean bLocalMcuTerm = node.hostName.contains(uaData.domain+".");
					if(bLocalMcuTerm)
						node.owner = uaData.domain	// 本地domain
						+ "." + node.owner;
					// The "-" placeholder in chairman and confInfo is stored as an empty string.
					if(node.chairman.compareTo("-")==0)
						node.chairman = "";
					if(node.confInfo == null || node.confInfo.compareTo("-")==0)
						node.confInfo = "";
					if(!node.chairman.isEmpty() && !node.chairman.contains(".")) {
						node.chairman = uaData.domain	// 本地domain
							+ "." + node.chairman;
					}
					// Positions are set only for these types; an unparsable value becomes 0.1.
					if(node.type!=2 && node.subType!=9) {
						node.posX = PubFun.Num.parseDouble(inList[43], 0.1);
						node.posY = PubFun.Num.parseDouble(inList[44], 0.1);
					}
					// 媒体ID
					if(node.hostIP!=null && node.hostIP.length()>0) {
						String[] ips = node.hostIP.split("[.\0]+");
						if(ips!=null && ips.length==4) {
							byte b1 = (byte) PubFun.Num.parseShort(ips[0], (short) 0);
							byte b2 = (byte) PubFun.Num.parseShort(ips[1], (short) 0);
							byte b3 = (byte) PubFun.Num.parseShort(ips[2], (short) 0);
							byte b4 = (byte) PubFun.Num.parseShort(ips[3], (short) 0);
							// The first octet goes in the lowest byte, so octets 1, 2, 3 and 4
							// give 0x04030201.
							node.mediaId = (b1 & 0x000000FF)
									| ((b2 << 8) & 0x0000FF00)
									| ((b3 << 16) & 0x00FF0000)
									| ((b4 << 24) & 0xFF000000);
						}
					}
				}
			}
		}
		// 接收指定长度的数据,-1或0表示连接已断开
		private int recvFully(byte[] buf, int offset, int len) {
			int rn = 0, lTotal=0;
			try {
				while(lTotal < len) {
					// Returns len on success, or 0 or -1 when the peer closes or the read fails;
					// any partial data is discarded.
					rn = input.read(buf, offset+lTotal, len-lTotal);
					if(rn > 0) {
						lTotal += rn;
					} else
					if(rn == -1 || rn == 0) {
						Logger.log(TAG, "recv()=" + rn + "|对方断开了SOCKET连接");
						lTotal = rn;
						break;
					}
				}
			} catch (IOException e1) {
				Logger.log(TAG, "recv()|" + e1.toString());
				// A socket timeout or a close from stop() also ends up here as -1.
				lTotal = -1;
			}
			return lTotal;
		}
		// 按实际收到的数据逐步扩大缓冲区并接收包体
		private int recvBody(int offset, int len) {
			int total = 0;
			while(total < len) {
				// Each chunk is at most the current buffer length, so the buffer about doubles per
				// chunk instead of taking the claimed body size up front. With 128 bytes, header 8
				// and body 1000, the chunks are 128, 256, 512 and 104, and the buffer grows to
				// 256, 512 and then 1024.
				int chunk = Math.min(len - total, Math.max(recvBuf.length, bufSize));
				ensureRecvBuf(offset + total + chunk);
				if(recvFully(recvBuf, offset + total, chunk) != chunk)
					return -1;
				total += chunk;
			}
			return total;
		}
		// 是数据包头(FE FE)
		private boolean isPacketHead(byte[] b) {
			return b[0]==(byte)0xFE && b[1]==(byte)0xFE;
		}
		// 是文本串(空格空格0空格0空格)
		private boolean isTextPacket(byte[] b) {
			return b[0]==' ' && b[1]==' ' && b[2]=='0' 
				&& b[3]==' ' && b[4]=='0' && b[5]==' ';
		}
		// 通知外部
		private void fireEvent(int eventType, Object eventData) {
			// The event codes used are 1 for link state, 2 for transparent data, 4 for session
			// reset, 6 for media stop, 7 for media receive and 8 for media open or close.
			if(uaData.callback!=null)
				uaData.callback.onEvent(eventType, eventData);
		}
		// 确保接收缓冲区足够
		private void ensureRecvBuf(int size) {
			if(recvBuf==null || recvBuf.length<size) {
				// 按缓冲区粒度向上取整
				int reqLen = (size+bufSize-1) / bufSize*bufSize;
				byte[] b = new byte[reqLen];
				if(recvBuf != null) {
					// The old content is copied, so header bytes already received survive the
					// growth.
					System.arraycopy(recvBuf, 0, b, 0, recvBuf.length);
					recvBuf = null;
					System.gc();
				}
				recvBuf = b;
			}
		}
	}
	// UA连接初始化
	UaLink(Logger.UAData d)
	{
		uaData = d;
	}
	// 启动连接线程
	void start()
	{
		// Runs only once per worker; after stop() clears worker, start creates a fresh thread.
		if(worker == null) {
			worker = new LinkWorker();
			new Thread(worker).start();
		}
	}
	// 停止
	void stop()
	{
		if(worker != null){
			worker.stop();
			worker = null;
		}
	}
	// 是否已注册
	boolean isRegistered(){
		return registered;
	}
	// 获得一个可用的函数包并获得发送权
	Logger.FunPacket beginFunPacket(boolean bExtend, boolean needback)
	{
		// The permit stays held from packing until sendFunPacket releases it. Each beginFunPacket
		// must be followed by exactly one funInvoke.
		try {
			// 用于函数包打包到实际发送的保护
			sendPermit.acquire();
		} catch(InterruptedException e1){
			e1.printStackTrace();
		}
		// 准备包头
		funPacket.begin(bExtend, needback);

		return funPacket;
	}
	// 函数调用(释放发送权)
	int funInvoke(int funId, boolean needBack) {
		int rt = -1;
		// Without a reply wanted, the result is simply 0 if the write succeeded or -1 if it
		// failed.
		if(!needBack) {
			rt = sendFunPacket();
		}
		else {
			try {
				// Only one call can wait for a reply at a time, because one pendingFunId and one
				// funResult are shared.
				funPermit.acquire();
				synchronized(waitLock) {
					pendingFunId = funId;
					funResult = -1;
					// If the send fails, there is no wait and the result stays -1.
					if(sendFunPacket() == 0) {
						int nErrorID = PubFun.wait(waitLock, waitTimeout, true);
						// 0表示成功收到回执
						if(nErrorID == 0) {
							// The result is the reply packet's type; for example, a reply of type
							// 5 returns 5.
							rt = funResult;
						} else {
							rt = -1;
						}
					}
				}
				funPermit.release();
			}
			catch(InterruptedException e1){Logger.log(TAG, "funInvoke()|"+e1.toString());}
		}
		return rt;
	}
	// 发送函数包并释放发送权
	private int sendFunPacket() {
		int rt = -1;
		synchronized(sendLock) {
			if(output != null) {
				ByteBuffer pack = funPacket.pack();
				try {
					// Only the bytes up to the buffer's position, the packed length, are written.
					output.write(pack.array(), 0, pack.position());
					rt = 0;
				}
				catch(IOException e1){ Logger.log(TAG, "sendFunPack()|" + e1.toString());	}
			}
		}
		// Released on every path, whether output was null, the write failed or it succeeded, so
		// each beginFunPacket is paired with one release.
		sendPermit.release();
		return rt;
	}
}
