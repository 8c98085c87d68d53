/*
 * Ties a signaling user agent, a media graph and configuration together into one SDK facade for an
 * Android video terminal. `init` builds the agent wrapper, the media graph, the config object and
 * a message sender, then starts the accelerometer, and `release` takes them down. Agent events
 * flow into `UAEventHandler`, which maps UA point types to SDK media types (1→2 video, 2→1 audio,
 * 3→4 data, 4→512), drives the media graph and forwards results to the app through
 * `notifyUserSdkEvent`. Media graph events come back through `MediaEventListener`, and remote
 * configuration XML is answered by `OnRecvRmtConfigCommand`. Much state is shared through static
 * fields of `SdkConfig` and `PubCfg`.
 */
package sw.vc3term.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.List;

import sw.pub.LogFile;
import sw.pub.PubCfg;
import sw.pub.PubFun;
import sw.term.core.SwMediaCapture;
import sw.vc3term.sdk.preprocess.MPreRecv;

/**
 * Receives accelerometer readings as a `SensorEventListener` and holds the SDK objects created by
 * `init`, so `init` must run before any accessor or event handler is used.
 */
public class SdkMain implements SensorEventListener {
	
	public static final String tag = "SdkMain";
	
	/**
	 * App listener that receives every SDK event; while it is null, events are silently dropped.
	 */
	private ISdkCallback callback = null;
	/**
	 * Created with the object so it already exists when `init` passes it to the agent.
	 */
	private UAEventHandler uaHandler = new UAEventHandler();
	/**
	 * Created with the object so it already exists when `init` passes it to the media graph.
	 */
	private MediaEventListener mediaCallback = new MediaEventListener();
	private UAWrapper ua = null;
	private MediaGraphHolder mediaGraph = null;
	private SdkConfig config = null;
	private RmtConfig rmtConfig = null;
	private MsgSender msgSender = null;

	static long startTime = 0;
	
	// 只注册加计
	private SensorManager sensorManager = null;
	private Sensor accSensor = null;
	
	public SdkMain() {
		
	}
	
	/**
	 * Always returns true. The order matters: the agent and the media graph are initialized before
	 * `SdkConfig` is built from their parts, and the message sender is created only after the
	 * config exists, because it is injected into the config's media stream.
	 */
	public boolean init(Context appContext, ISdkCallback cb) {
		// Only written to the log.
		String strVersion = "1.0.0.45";

		LogFile.i(tag, "init SdkMain, version:" + strVersion);
		
		// create sdk object
		PubCfg.context = appContext;
		callback = cb;
		ua = new UAWrapper();
		mediaGraph = new MediaGraphHolder();
		
		// init sdk object
		ua.init(uaHandler);
		
		// The media graph receives this object as well as its callback.
		mediaGraph.mediaGraph.init(mediaCallback, this);
		
		// `SdkConfig` is given the agent base plus the media graph, its send graph and its media
		// stream, so these must already be initialized.
		config = new SdkConfig(appContext, ua.uaBase, mediaGraph.mediaGraph, 
				mediaGraph.mediaGraph.getSendGraph(), mediaGraph.mediaGraph.getMediaStream());
		
		// Paired with `AECNew.release()` in `release`.
		AECNew.init();
		
		// 定义获取远程配置命令对象
		rmtConfig = new RmtConfig();
		
		// 啟動數據發送源
		msgSender = new MsgSender();
		// The sender is given this object, so it can reach the agent and the config through the
		// accessors.
		msgSender.init(this);
		// Gives the media stream a way to send messages; this is only possible after both the
		// config and the sender exist.
		config().getMediaStream().setMsgSender(msgSender);	// 注入MsgSender接口
		
		// 启动加计传感器
		PubCfg.accSensorValue[0] = 0;
		// Zeroing the shared readings first means consumers see zeros, not stale values, until the
		// first sensor event arrives.
		PubCfg.accSensorValue[1] = 0;
		PubCfg.accSensorValue[2] = 0;
		sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
		accSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Every accelerometer update then reaches `onSensorChanged` at the normal rate until
		// `release` unregisters it.
		sensorManager.registerListener(this, accSensor, SensorManager.SENSOR_DELAY_NORMAL);
		
		return true;
	}
	
	/**
	 * Each owned object is released once and nulled, so a second call skips those objects.
	 * `AECNew.release()` and the sensor unregistration still run on every call. `config` and
	 * `rmtConfig` are not cleared.
	 */
	public void release() {
		if (ua != null) {
			ua.release();
			ua = null;
		}
		if (msgSender != null) {
			msgSender.release();
			msgSender = null;
		}
		if (mediaGraph != null) {
			mediaGraph.mediaGraph.release();
			mediaGraph = null;
		}
		AECNew.release();
		
		// 释放加计传感器
		if (sensorManager != null) {
			// Removes this listener from all sensors it was registered for.
			sensorManager.unregisterListener(this);
		}
		sensorManager = null;
		accSensor = null;
		
		LogFile.i(tag, "release SdkMain");
	}
	
	public IConfig config() {
		return config;
	}
	
	public IUA ua() {
		return ua;
	}
	
	public IMediaGraph mediaGraph() {
		return mediaGraph;
	}
	
	public MsgSender msgSender() {
		return msgSender;
	}
	
	/**
	 * For backgrounding: the camera moves to the send graph's background mode and rotation
	 * notifications stop. Pair with `resume`, which reverses both steps.
	 */
	public void suspend() {
		if (mediaGraph != null) {
			mediaGraph.mediaGraph.getSendGraph().openCameraInBackground();
		}
		// 取消通知旋转角度变化监听器
		SdkConfig.orientationListener.unregister();
	}
	
	/**
	 * Reopens the camera and restarts the static orientation listener.
	 */
	public void resume() {
		if (mediaGraph != null) {
			mediaGraph.mediaGraph.getSendGraph().reopenCamera();
		}
		// 设置通知旋转角度变化监听器
		SdkConfig.orientationListener.register();
	}
	
	/**
	 * Packs the four values into an `EventInfo` (`code`, `i1`, `i2`, `i3`). Codes used in this
	 * class: 1 login result, 2 logout, 3 receive request, 4/5 send open/close, 6 passthrough
	 * command, 7 preview state, 8 snapshot, 9/10 statistics, 14 remote setting change, 15/16
	 * restart requests, 17 version info, 18 decoded size, 19 caption.
	 */
	public void notifyUserSdkEvent(int what, int arg1, int arg2, Object obj) {
		if (callback != null) {
			SdkDef.EventInfo ei = new SdkDef.EventInfo();
			ei.code = what;
			ei.i1 = arg1;
			ei.i2 = arg2;
			ei.i3 = obj;
			callback.onSdkEvent(ei);
		}
	}
	
	public interface ISdkCallback {
		void onSdkEvent(SdkDef.EventInfo ei);
	}
	
	/**
	 * Dispatches agent events by number: 1 login result, 2 passthrough command, 8 open or close
	 * sending, 7 receive request, 4 key frame request. Other events are ignored.
	 */
	class UAEventHandler implements UADef.UaCallback {

		/**
		 * Makes the identity copy and stream start happen only on the first successful login of
		 * this handler.
		 */
		boolean firstLogin = true;
		@Override
		public void onEvent(int event, Object obj) {
			switch (event) {
			case 1: {	// 登录结果
				UADef.StateInfo inf = (UADef.StateInfo) obj;
				if (inf.success) {
					// Copies the local name, the IPs and the media id from the agent into
					// `SdkConfig` and the media stream before the stream starts, so the stream
					// starts with the current identity.
					if (firstLogin) {
						firstLogin = false;
						
						SdkConfig.termName = ua.uaBase.getLocalName();
						SdkConfig.localIP = ua.uaBase.getLocalIP();
						SdkConfig.vsIP = ua.uaBase.getVsIP();
						SdkConfig.localMediaId = ua.uaBase.getLocalMediaId();
						SdkConfig.mediaStream.setHostName(SdkConfig.termName);
						SdkConfig.mediaStream.setLocalIP(SdkConfig.localIP);
						SdkConfig.mediaStream.setVsIP(SdkConfig.vsIP);
						
						if (mediaGraph != null) {
							mediaGraph.mediaGraph.startStream();
						}
					}
					LogFile.i(tag, "连接MVS成功 ");
					
					// Sent on every successful login, not only the first one.
					msgSender.sendMcuCmd(1005, 0, "x500");
						
				} else {
					LogFile.i(tag, "连接MVS失败");
				}
				// Reports the result to the app as event 1, with `i1` set to 1 for success and 0
				// for failure.
				notifyUserSdkEvent(1, inf.success ? 1 : 0, 0, null);
				
				break;
			}
			case 2: {	// 透传命令
				UADef.TransparentInfo inf = (UADef.TransparentInfo) obj;
				if (inf.cmd == 1027) {
					if (inf.data == null) {
						break;
					}
					
					String[] args = inf.data.split("[ \t\r\n\0]+");
					// Messages with fewer than five fields are dropped without notice.
					if (args == null || args.length < 5) {
						break;
					}
					
					int mediaType = 0;
					// `param` uses the UA point type numbering. Any unknown value leaves
					// `mediaType` at 0.
					switch (inf.param) {
					case 1:
						mediaType = 2;
						break;
					case 2:
						mediaType = 1;
						break;
					case 3:
						mediaType = 4;
						break;
					default:
						break;
					}
					// A field that does not parse falls back to port 0.
					int tcpPort = PubFun.Num.parseInt(args[2], 0);
					int udpPort = PubFun.Num.parseInt(args[4], 0);
					SdkConfig.mediaStream.setDstNatMap(mediaType, args[1], tcpPort, args[3], udpPort, args[0], null);
					
				} else if (inf.cmd == 1034) {
					if (inf.data == null) {
						break;
					}
					
					String[] args = inf.data.split("[ \t\r\n\0]+");
					if (args == null || args.length < 6) {
						break;
					}
					
					int mediaType = 0;
					// These defaults are for video, so an unknown UA media type in field 5 still
					// replies with the video port pair.
					int natPort = MediaStream.VIDEO_PORT;
					int natPublicPort = SdkConfig.mediaStream.localNatInfo.videoPort;
					int nMediatypeInUA = PubFun.Num.parseInt(args[5], 0);
					switch (nMediatypeInUA) {
					case 1:
						mediaType = 2;
						natPort = MediaStream.VIDEO_PORT;
						natPublicPort = SdkConfig.mediaStream.localNatInfo.videoPort;
						break;
					case 2:
						mediaType = 1;
						natPort = MediaStream.AUDIO_PORT;
						natPublicPort = SdkConfig.mediaStream.localNatInfo.audioPort;
						break;
					case 3:
						mediaType = 4;
						natPort = MediaStream.DATA_PORT;
						natPublicPort = SdkConfig.mediaStream.localNatInfo.dataPort;
						break;
					default:
						break;
					}
					int tcpPort = PubFun.Num.parseInt(args[2], 0);
					int udpPort = PubFun.Num.parseInt(args[4], 0);
					// An optional seventh field is passed as the last argument; otherwise null is
					// passed.
					if (args.length >= 7) {
						SdkConfig.mediaStream.setDstNatMap(mediaType, args[1], tcpPort, args[3], udpPort, args[0], args[6]);
					} else {
						SdkConfig.mediaStream.setDstNatMap(mediaType, args[1], tcpPort, args[3], udpPort, args[0], null);
					}
					
					// 应答
					if (inf.param == 0) {
						// Seven CRLF-terminated fields: user name, agent local IP, fixed local
						// port, public NAT IP, public NAT port, UA media type and
						// `PubCfg.localIP`.
						String natCmdString = String.format("%s\r\n%s\r\n%d\r\n%s\r\n%d\r\n%d\r\n%s\r\n", 
								PubCfg.userName, ua().getLocalIP(), natPort, SdkConfig.mediaStream.localNatInfo.pubIP, natPublicPort, nMediatypeInUA, PubCfg.localIP);
						msgSender.sendMsg(args[0], 1034, 1, natCmdString);
					}
				} else { // 其他type都抛给用户层处理
					// Passes the command number, the parameter and the raw text to the app as
					// event 6.
					notifyUserSdkEvent(6, inf.cmd, inf.param, inf.data);
				}
				break;
			}
			case 8: {	// 打开/关闭发送媒体
				UADef.MediaOpenInfo inf = (UADef.MediaOpenInfo) obj;
				
				int mediaType = 0;
				// `pointType` 4 maps to 512, the type also used for echo terms in case 7.
				switch (inf.pointType) {
				case 1:
					mediaType = 2;	// 视频
					break;
				case 2:
					mediaType = 1;	// 音频
					break;
				case 3:
					mediaType = 4;	// 数据
					break;
				case 4:
					mediaType = 512;
					break;
				default:
					break;
				}
				LogFile.i(tag, "发送  mediaType = " + mediaType + ", " + inf.ip + ", " + inf.p2p + ", " + inf.protocol);
				// `protocol` 0 means close: the destination is cleared and the app gets event 5.
				// Any other value sets the destination and raises event 4 with the IP.
				if (inf.protocol == 0) {	
					if (mediaGraph != null) {
						mediaGraph.destroyMeidaSendGraph(mediaType);
					}
					
					notifyUserSdkEvent(5, mediaType, 0, null);
				} else {
					if (mediaGraph != null) {
						mediaGraph.createMediaSendGraph(mediaType, inf.ip, inf.port, inf.p2p);
					}
					
					notifyUserSdkEvent(4, mediaType, 0, inf.ip);
				}
				
				break;
			}
			case 7: {	// 接收媒体请求
				UADef.MediaRecvInfo inf = (UADef.MediaRecvInfo) obj;
				
				int mediaType = 0;
				switch (inf.pointType) {
				case 1:
					mediaType = 2;
					break;
				case 2:
					mediaType = 1;
					break;
				case 3:
					mediaType = 4;
					break;
				case 4:
					mediaType = 512;
					break;
				default:
					break;
				}
				int mediaId = 0;
				// A nonzero `mediaId` from the agent is used as is. Otherwise the id is built from
				// the dotted IPv4 address, so `inf.ip` must then have four numeric parts.
				if (inf.mediaId != 0) {
					mediaId = inf.mediaId;
				} else {	// UA没有传，由ip的四段数字组成
					int iNowStart = 0;
					int iNowEnd;
					byte[] ipArry = new byte[4];
					for (int i = 0; i < 3; ++i) {
						iNowEnd = inf.ip.indexOf('.', iNowStart);
						ipArry[i] = (byte) Integer.parseInt(inf.ip.substring(iNowStart, iNowEnd));
						iNowStart = iNowEnd + 1;
					}
					ipArry[3] = (byte) Integer.parseInt(inf.ip.substring(iNowStart));
					mediaId = (ipArry[0] & 0xFF) + ((ipArry[1] & 0xFF) << 8) + ((ipArry[2] & 0xFF) << 16) + ((ipArry[3] & 0xFF) << 24);
				}
				String logText = inf.name + ", " + inf.ip + ", " + inf.receive + ", mediaId = " + mediaId;
				LogFile.i(tag, "接收 " + logText);
				
				int requestKey = inf.receive;
				// Media type 512 adds (`receive` 1) or removes an echo term, using the id as a
				// string. For the other types, only a receive request (1) reaches `finishTask`.
				if (mediaType == 512) {
					if (inf.receive == 1) {
						mediaGraph.mediaGraph.addEchoTerm(inf.name, "" + mediaId);
					} else {
						mediaGraph.mediaGraph.removeEchoTerm(inf.name, "" + mediaId);
					}
				} else {
					if (inf.receive == 1) {		// 请求建立媒体通道
						if (mediaGraph != null) {
							mediaGraph.mediaGraph.finishTask(inf.name, mediaId);
						}
					}
				}
				// The app gets event 3 for every request, with the id and type, whether or not
				// anything was started.
				notifyUserSdkEvent(3, mediaId, mediaType, logText);
				
				break;
			}
			case 4: {
				if (mediaGraph != null) {
					mediaGraph.mediaGraph.getSendGraph().requestKeyFrame();
				}
				break;
			}
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Implements `IUA` by delegating to a `UABase`. The implementation is chosen at `init`, and
	 * the login IP is kept for `changePassword` and remote config queries.
	 */
	class UAWrapper implements IUA {
		protected UABase uaBase = null;
		private String mcuIP = null;	// 登录时的IP
		
		/**
		 * `PubCfg.bUseNewUAMode` must be set before this runs; changing it later has no effect on
		 * this wrapper.
		 */
		public void init(UADef.UaCallback cb) {
		    if (PubCfg.bUseNewUAMode){
                uaBase = new UANew();
            }else{
                uaBase = new UAImpl();
            }
			uaBase.init(cb);
		}
		
		public void release() {
			uaBase.release();
		}
		
		@Override
		public int login(String mcuIP, String username, String pwd) {
			// A seven-character password equal to one of several fixed strings sets one
			// `SdkConfig` flag or switches the main video encoder codec to 6, and is still passed
			// on to the agent login.
			if (pwd != null && pwd.length() == 7) {
				if (pwd.compareTo("hwxrch1") == 0) {
					SdkConfig.useNewAudioPath = true;
				} else if (pwd.compareTo("hwxrch2") == 0) {
					SdkConfig.debugEnabled = true;
				} else if (pwd.compareTo("hwxrch3") == 0) {
					SdkConfig.skipSizeCheck = true;
				} else if (pwd.compareTo("hwxrch4") == 0) {
					SdkConfig.sensorDisabled = true;
				} else if (pwd.compareTo("hwxh265") == 0) {
					SdkDef.VideoCfg videoCfg = config().getVideoCfg(false);
					videoCfg.encCodec = 6;
					config().setVideoCfg(videoCfg, false);
				}
			}
			
			// Configuration is reinitialized before every login attempt, including attempts that
			// fail.
			config.initConfig();
			
			this.mcuIP = mcuIP;
			int rt = uaBase.login(mcuIP, username, pwd);
			// A return of 0 means success. Only then is the preview flag set, the data server IP
			// taken from the agent, and the local identity copied, the same way the first login
			// event does.
			if (rt == 0) {
				SdkConfig.previewRunning = true;
				PubCfg.dataSvrIP = uaBase.getUAData().dataCenterIP;
				
				if (mediaGraph != null) {
					SdkConfig.termName = uaBase.getLocalName();
					SdkConfig.localIP = uaBase.getLocalIP();
					SdkConfig.vsIP = uaBase.getVsIP();
					SdkConfig.localMediaId = uaBase.getLocalMediaId();
					SdkConfig.mediaStream.setHostName(SdkConfig.termName);
					SdkConfig.mediaStream.setLocalIP(SdkConfig.localIP);
					SdkConfig.mediaStream.setVsIP(SdkConfig.vsIP);
				}
			}
			return rt;
		}
		
		@Override
		public void logout() {
			uaBase.logout();
			
			if (mediaGraph != null) {
				mediaGraph.mediaGraph.stopStream();
			}
			// Event 2 is raised after the agent logs out and the stream stops.
			notifyUserSdkEvent(2, 0, 0, null);
		}
		
		@Override
		public String getMcuName() {
			return uaBase.getMcuName();
		}
		
		@Override
		public String getMultiIP() {
			return uaBase.getVsIP();
		}
		
		@Override
		public String getLocalName() {
			return uaBase.getLocalName();
		}
		
		@Override
		public String getLocalIP() {
			return uaBase.getLocalIP();
		}
		
		@Override
		public int getLocalMediaId() {
			return uaBase.getLocalMediaId();
		}
		
		@Override
		public int updateList(String filter) {
			return uaBase.updateHostList(filter);
		}
		
		@Override
		public HashMap<String, UADef.HostInfo> getTermList() {
			return uaBase.getHostList();
		}
		
		/**
		 * `typeFlag` is an SDK media-type bitmask: 1 audio → UA type 2, 2 video → UA type 1, 4
		 * data → UA type 3. For example, 3 requests both audio and video. Always returns 0,
		 * whatever the agent calls return.
		 */
		@Override
		public int createAvTransmission(String mediaSender, String mediaReceiver,
				int typeFlag) {
			if ((typeFlag & 1) != 0) {
				uaBase.createAvTransmission(mediaSender, mediaReceiver, 2, false);
			}
			if ((typeFlag & 2) != 0) {
				uaBase.createAvTransmission(mediaSender, mediaReceiver, 1, false);
			}
			if ((typeFlag & 4) != 0) {
				uaBase.createAvTransmission(mediaSender, mediaReceiver, 3, false);
			}
			return 0;
		}
		
		/**
		 * Uses the same bit mapping as `createAvTransmission`. Always returns 0.
		 */
		@Override
		public int destroyAvTransmission(String mediaSender, String mediaReceiver,
				int typeFlag) {
			if ((typeFlag & 1) != 0) {
				uaBase.destroyAvTransmission(mediaSender, mediaReceiver, 2, false);
			}
			if ((typeFlag & 2) != 0) {
				uaBase.destroyAvTransmission(mediaSender, mediaReceiver, 1, false);
			}
			if ((typeFlag & 4) != 0) {
				uaBase.destroyAvTransmission(mediaSender, mediaReceiver, 3, false);
			}
			return 0;
		}
		
		@Override
		public int sendCommand(String destination, int commandNo, int commandCode,
				String commandXml, boolean createLog) {
			return uaBase.sendCommand(destination, commandNo, commandCode, commandXml, createLog);
		}
		
		@Override
		public int ptzControl(String hostName, int mediaId, int command,
				int speed, byte[] text) {
			return uaBase.ptzControl(hostName, mediaId, command, speed, text, false);
		}
		
		/**
		 * Uses the IP saved at the last `login` call, which is null before any login.
		 */
		@Override
		public int changePassword(String username, String pswold, String pswnew) {
			return uaBase.changePassword(mcuIP, username, pswold, pswnew);
		}
		
		
		/**
		 * Returns null when the agent has no host list or the name is not in it.
		 */
		public UADef.HostInfo findHost(String name) {
			UADef.HostInfo t = null;
			HashMap<String, UADef.HostInfo> hostMap = uaBase.getHostList();
			if (hostMap != null) {
				t = hostMap.get(buildFullName(name));
			}
			return t;
		}
		
		/**
		 * "cam1" becomes "<mcu name>.cam1". A name that already has a dot, and a null or empty
		 * name, are returned unchanged.
		 */
		private String buildFullName(String name) {
			String fullname = name;
			if (name != null && name.length() > 0) {
				if (!name.contains(".")) { // not a full name
					fullname = uaBase.getMcuName() + "." + name;
				}
			}
			return fullname;
		}
		
		@Override
		public int getDemoAccount( String mcuIP ,  String[] NameAndPSW )
		{
			return uaBase.getDemoAccount( mcuIP , NameAndPSW );

		}

		@Override
		public String getServerTime() {
			return uaBase.getServerTime();
		}

		/**
		 * Has the same "mcu.local" form that `buildFullName` produces.
		 */
		@Override
		public String getLocalFullName() {
			return uaBase.getMcuName() + "." + uaBase.getLocalName();
		}
	}
	
	/**
	 * Adapts `MediaGraph` to `IMediaGraph`, resolving host names to media ids through the agent's
	 * host list.
	 */
	class MediaGraphHolder implements IMediaGraph {
		public MediaGraph mediaGraph = new MediaGraph();
		
		@Override
		public void createMediaPreviewGraph(String hostName, int mediaType,
				SurfaceView previewView, int layoutWidth) {
			int mediaId = 0;
			// A host missing from the list starts with media id 0.
			UADef.HostInfo tPeer = ua.findHost(hostName);
			if (tPeer != null) {
				mediaId = tPeer.mediaId;
			}
			mediaGraph.startMedia(hostName, mediaId, mediaType, previewView, layoutWidth);
		}
		
		@Override
		public void destroyMediaPreviewGraph(String hostName, int mediaType) {
			mediaGraph.stopMedia(hostName, mediaType);
		}
		
		@Override
		public void destroyMediaPreviewGraphAll() {
			mediaGraph.stopAll();
		}
		
		/**
		 * The send graph is not built here; only the per-type destination is set, and
		 * `destroyMeidaSendGraph` clears it.
		 */
		@Override
		public void createMediaSendGraph(int mediaType,
				String dstip, int dstport, boolean check) {
			mediaGraph.setDestination(mediaType, dstip, dstport, check);
		}
		
		@Override
		public void destroyMeidaSendGraph(int mediaType) {
			mediaGraph.clearDestination(mediaType);
		}	
		
		@Override
		public void snapshot(String id, String filename) {
			mediaGraph.takeSnapshot(id, filename);
		}
		
		@Override
		public void setTalkPeer(String strName) { // 会议中与某人对话
			// Both fields are written under `SdkConfig.sdkLock`, so code that takes the same lock
			// sees the new peer and the reset counter together.
			synchronized (SdkConfig.sdkLock) {
				SdkConfig.defaultTermName = strName;
				SdkConfig.loopCount = 0;
			}
		}
		
		@Override
		public int getMediaStatInfo(String hostName, int mediaType, int mediaSubType)
		{
			return mediaGraph.queryStat(hostName, mediaType, mediaSubType);
		}
		
		@Override
		public int[] getVideoSize(String hostName)
		{
		    return mediaGraph.getVideoSize(hostName);
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	/**
	 * Gyroscope events are ignored. Accelerometer readings are copied into `PubCfg.accSensorValue`
	 * only while `SdkConfig.videoCapDevId` is at most the number of cameras.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		
		if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
			
		} else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			int cameraCount = SwMediaCapture.getNumberOfCameras();
			
			if (SdkConfig.videoCapDevId <= cameraCount  ) {
				PubCfg.accSensorValue[0] = event.values[0];
				PubCfg.accSensorValue[1] = event.values[1];
				PubCfg.accSensorValue[2] = event.values[2];
			}
		}
		
	}
	
	// 读取自动登录/自动应答设置
	public boolean getContextSharedPreferences(int nType)
	{
		// Type 0 reads the auto-login setting, type 1 reads auto-answer, and any other value
		// returns false.
		boolean bStatus = false;
		String SystemInfoFile = "SystemInfo";
		SharedPreferences sp;
		// Reads through `SdkConfig.appContext`, not the context given to `init`, so that field
		// must be set.
		sp = SdkConfig.appContext.getSharedPreferences(SystemInfoFile,
				Context.MODE_PRIVATE);
		if( 0 == nType )
		{
			bStatus = sp.getBoolean("UserSetAutoLogin", false);
		}
		else if( 1 == nType )
		{
			bStatus = sp.getBoolean("UserSetAutoAnswer", false);
		}
		return bStatus;
	}	
	
	/* 处理远程配置命令 */
	public void OnRecvRmtConfigCommand( int lParam , String sParam )
	{
		// Handles remote configuration XML. Types 101/103 fill in queried values and 102/104 raise
		// event 14 for each changed setting; both then reply with message 907. Types 105/106/107
		// only raise an app event, and any other type is ignored.
		if (rmtConfig == null || sParam == null)
			return;
			
		rmtConfig.parseCmd(sParam);	// 收到远程配置的指令XML
		int cmdTye = rmtConfig.getCmdTye();
		if( cmdTye == 101 
				|| cmdTye == 103)	// 查询
		{
			int attCount = rmtConfig.getAttributeCount();
			for( int i = 0; i < attCount; ++i )
			{
				int attrType = rmtConfig.getAttributeType(i);
				if(attrType == 70)
				{	// 主流码率
					// Attribute values are human-readable text, for example "512 Kbps" or "30
					// F/S", and the setting branch parses them back.
					String value = String.format("%d Kbps",  config.getVideoCfg(false).encBitrate);
					rmtConfig.setAttributeValue(attrType, value, "");
				}
				else if(attrType == 71)
				{	// 主流帧率
					String value = String.format("%d F/S", config.getVideoCfg(false).capFps);
					rmtConfig.setAttributeValue(attrType, value, "");
				}
				else if(attrType == 72)
				{	// 分辨率
					String value = "";
					int nWidth = config.getVideoCfg(true).capWidth;
					int nHeight = config.getVideoCfg(true).capHeight;
					// Known sizes map to names, so 1280×720 gives "720". Any other size is sent as
					// "W*H", for example "800*600".
					if( nWidth == 1920 && nHeight == 1080 ) {
						value = "1080";
					} else if( nWidth == 1280 && nHeight == 720 ) {
						value = "720";
					} else if( nWidth == 720 && nHeight == 576 ) {
						value = "D1";
					} else if( nWidth == 704 && nHeight == 576 ) {
						value = "4CIF";
					} else if( nWidth == 640 && nHeight == 480 ) {
						value = "VGA";
					} else if( nWidth == 352 && nHeight == 288 ) {
						value = "CIF";
					} else { 
						value = String.format("%d*%d",  config.getVideoCfg(true).capWidth, config.getVideoCfg(true).capHeight);
					}
					rmtConfig.setAttributeValue(attrType, value, "");
				}
				else if(attrType == 73)
				{	// 发送端FEC
					String value;
					// A loss percentage of 0 or less is reported as not enabled; for example, 10
					// becomes "启用 - 10%".
					if (config.getVideoCfg(false).fecLostPercent <= 0) {
						value = "不启用";
					} else {
						value = String.format("启用 - %d%%",  config.getVideoCfg(false).fecLostPercent);
					}
					rmtConfig.setAttributeValue(attrType, value, "");
				}
				else if(attrType == 74)
				{	// 编解码阈值
					String value;
					if (config.getVideoCfg(false).smoothRatio <= 0) {
						value = "不启用";
					} else {
						value = String.format("启用 - %.2f 倍编码带宽", config.getVideoCfg(false).smoothRatio);
					}
					rmtConfig.setAttributeValue(attrType, value, "");
				}
				else if(attrType == 75)
				{	// 软回声阈值
					String value = config.getEnableAEC()?"启用":"禁用";
					rmtConfig.setAttributeValue(attrType, value, "");
				}
				else if(attrType == 76)
				{	// 自动签到
					String value = getContextSharedPreferences(0)?"启用":"禁用";
					rmtConfig.setAttributeValue(attrType, value, "");
				}
				else if(attrType == 77)
				{	// 自动应答
					String value = getContextSharedPreferences(1)?"启用":"禁用";
					rmtConfig.setAttributeValue(attrType, value, "");
				}				
				else if(attrType == 78)
				{	// 终端名称
					rmtConfig.setAttributeValue(attrType, ua.getLocalName(), "");
				}
				else if(attrType == 79)
				{	// 本机IP
					rmtConfig.setAttributeValue(attrType, PubCfg.localIP, "");
				}
				else if(attrType == 80)
				{	// mcu服务器IP
					rmtConfig.setAttributeValue(attrType, ua.mcuIP, "");
				}
				// Logged to standard output for each queried attribute, including attribute types
				// with no branch, which get no value.
				System.out.printf("after call parse, SINGLE_QUERY: attType=%d.\n", attrType);
			}
		}
		else if( cmdTye == 102 
						|| cmdTye == 104 ) {	// 设置
			// 解析body成员，作用于本终端
			int attCount = rmtConfig.getAttributeCount();
			for( int i = 0; i < attCount; ++i )
			{
				int attrType = rmtConfig.getAttributeType(i);
				// The string value is used without a null check in the branches below.
				String strValue = rmtConfig.getAttributeValue(attrType);
				String strValueEx = rmtConfig.getAttributeValueEx(attrType);
				if(attrType == 70)
				{	// 主流码率
					// The split keeps the leading number: "1024 Kbps" gives 1024. A value that
					// does not parse falls back to 512 (30 for frame rate). Event 14 is raised
					// only when the value differs from the current one.
					int nValue = PubFun.Num.parseInt( strValue.split("[ \r\n%]+")[0], 512);
					if ( config.getVideoCfg(false).encBitrate != nValue ) {
						notifyUserSdkEvent(14, 70, nValue, strValue );
					}
				}
				else if(attrType == 71)
				{	// 主流帧率
					int nValue = PubFun.Num.parseInt( strValue.split("[ \r\n%]+")[0], 30);
					if ( config.getVideoCfg(false).capFps != nValue ) {
						notifyUserSdkEvent(14, 71, nValue, strValue );
					}
				}
				else if(attrType == 72)
				{	// 分辨率
					int nWidth = config.getVideoCfg(true).capWidth;
					int nHeight = config.getVideoCfg(true).capHeight;
					int nDestWidth = nWidth, nDestHeight = nHeight;
					// An unknown name leaves the target equal to the current size, so no event is
					// raised. A known, changed size raises event 14 with the width as `i2` and the
					// height as the object.
					if( strValue.equals("1080") ) {
						nDestWidth = 1920;
						nDestHeight = 1080;
					} else if( strValue.equals("720") ) {
						nDestWidth = 1280;
						nDestHeight = 720;
					} else if( strValue.equals("D1") ) {
						nDestWidth = 720;
						nDestHeight = 576;
					} else if( strValue.equals("4CIF") ) {
						nDestWidth = 704;
						nDestHeight = 576;
					} else if( strValue.equals("VGA") ) {
						nDestWidth = 640;
						nDestHeight = 480;
					} else if( strValue.equals("CIF") ) {
						nDestWidth = 352;
						nDestHeight = 288;
					}

					if ( nWidth != nDestWidth || nHeight != nDestHeight ) {
						notifyUserSdkEvent(14, 72, nDestWidth, nDestHeight );
					}
				}
				else if(attrType == 73)
				{	// 发送端FEC
					int nFECLostPercent = config.getVideoCfg(false).fecLostPercent;
					if (strValue.equals("不启用")) {
						nFECLostPercent = 0;
					} else if(strValue.regionMatches(0, "启用", 0, 2)) {
						String[] values = strValue.split("[ \r\n%]+");
						if (values.length >= 3)
							nFECLostPercent = PubFun.Num.parseInt(values[2], nFECLostPercent);
					}
					
					if (nFECLostPercent != config.getVideoCfg(false).fecLostPercent) {
						notifyUserSdkEvent(14, 73, nFECLostPercent, strValue);
					}
				}
				else if(attrType == 74)
				{	// 编解码阈值
					float smoothRatio = config.getVideoCfg(false).smoothRatio;
					if (strValue.equals("不启用")) {
						smoothRatio = 0;
					} else if(strValue.regionMatches(0, "启用", 0, 2)) {
						// "启用 - 1.50 倍编码带宽" gives "1.50" as the third token, which is parsed as a
						// float ratio.
						String[] values = strValue.split("[ \r\n%]+");
						if (values.length >= 3)
							smoothRatio = PubFun.Num.parseFloat(values[2], smoothRatio);
					}
					
					if (smoothRatio != config.getVideoCfg(false).smoothRatio) {
						// Unlike the other settings, the new value is carried as the object, and
						// `i2` is 0.
						notifyUserSdkEvent(14, 74, 0, smoothRatio);
					}
				}
				else if(attrType == 75)
				{	// 软回声阈值
					// Only the exact values "启用" or "禁用" change the state; any other text leaves
					// it unchanged, so no event is raised.
					int lastStatus = config.getEnableAEC()?1:0;
					int newStatus = lastStatus;
					if (strValue.equals("启用")) {
						newStatus = 1;
					} else if (strValue.equals("禁用")) {
						newStatus = 0;
					}
					
					if (lastStatus != newStatus) {
						notifyUserSdkEvent(14, 75, newStatus, strValue);
					}
				}
				else if(attrType == 76)
				{	// 自动签到
					int lastStatus = getContextSharedPreferences(0)?1:0;
					int newStatus = lastStatus;
					if (strValue.equals("启用")) {
						newStatus = 1;
					} else if(strValue.equals("禁用")) {
						newStatus = 0;
					}
					
					if (lastStatus != newStatus) {
						notifyUserSdkEvent(14, 76, newStatus, strValue );
					}
				}
				else if(attrType == 77)
				{	// 自动应答
					int lastStatus = getContextSharedPreferences(1)?1:0;
					int newStatus = lastStatus;
					if (strValue.equals("启用")) {
						newStatus = 1;
					} else if (strValue.equals("禁用")) {
						newStatus = 0;
					}

					if (lastStatus != newStatus) {
						notifyUserSdkEvent(14, 77, newStatus, strValue);
					}				
				}
				else if(attrType == 78)
				{	// 终端名称
					if(!strValue.equals(ua.getLocalName())) {
						notifyUserSdkEvent(14, 78, 0, strValue);
					}
				}
				else if(attrType == 79)
				{	// 本机IP
					if(!strValue.equals(PubCfg.localIP)) {
						notifyUserSdkEvent(14, 79, 0, strValue);
					}
					
				}
				else if(attrType == 80)
				{	// mcu服务器IP
					if(!strValue.equals(ua.mcuIP)) {
						notifyUserSdkEvent(14, 80, 0, strValue);
					}
				}
				
				System.out.printf("after call parse, SINGLE_SETTING: attType=%d, strValue=%s, strValueEx=%s.\n", attrType, strValue, strValueEx);
			}
				
		} else if( cmdTye == 105 ) {	// 重启应用
			// Restart requests are only passed on to the app as events; no reply is sent here.
			notifyUserSdkEvent(15, 0, 0, null);
		} else if( cmdTye == 106 ) {	// 重启设备
			notifyUserSdkEvent(16, 0, 0, null);
		} else if( cmdTye == 107 ) {	// 请求版本信息
			{	// 返回版本信息
				// The version reply is not sent as message 907. It goes to the app as
				// "console#response" in event 17, and the method returns.
				String rspText = rmtConfig.BuildRespose(PubCfg.userName, true);
				String consoleName = rmtConfig.getConsoleName();
				String info = String.format( "%s#%s", consoleName, rspText );
				notifyUserSdkEvent(17, 0, 0, info);
			}
			return;
		} else {
			return;
		}
		
		// Reached only for query and setting commands. It replies to the console that sent the
		// command, with the response built from the current attribute values.
		if (rmtConfig != null) {	// 返回响应
			String rspText = rmtConfig.BuildRespose(PubCfg.userName, true);
			if (msgSender != null) {
				msgSender.sendMsg(rmtConfig.getConsoleName(), 907, 0, rspText);
			}
		}
		
	}
	
	/**
	 * Sends this terminal's NAT address pair as command 1034 with `param` 0, which the receiving
	 * handler answers with `param` 1. Nothing is sent when multi-P2P is off or when the
	 * destination is this terminal itself.
	 */
	public void sendNATInfoToDest(String dest, int mediaType )
	{
		if( PubCfg.bUseMultP2P == false )
			return;

		if( dest.equals(ua.getLocalName()) )
			return;

		String natCmdString = null;
		// SDK media types 1, 2 and 4 carry UA media types 2, 1 and 3 and the matching local and
		// public ports, in the same seven-field layout as the 1034 reply.
		switch (mediaType)
		{
		case 1:	// 音频
			natCmdString = String.format("%s\r\n%s\r\n%d\r\n%s\r\n%d\r\n%d\r\n%s\r\n", 
					PubCfg.userName, ua().getLocalIP(), MediaStream.AUDIO_PORT, SdkConfig.mediaStream.localNatInfo.pubIP, SdkConfig.mediaStream.localNatInfo.audioPort, 2, PubCfg.localIP);
			break;
		case 2:	// 视频
			natCmdString = String.format("%s\r\n%s\r\n%d\r\n%s\r\n%d\r\n%d\r\n%s\r\n", 
					PubCfg.userName, ua().getLocalIP(), MediaStream.VIDEO_PORT, SdkConfig.mediaStream.localNatInfo.pubIP, SdkConfig.mediaStream.localNatInfo.videoPort, 1, PubCfg.localIP);
			break;
		case 4:	// 数据
			natCmdString = String.format("%s\r\n%s\r\n%d\r\n%s\r\n%d\r\n%d\r\n%s\r\n", 
					PubCfg.userName, ua().getLocalIP(), MediaStream.DATA_PORT, SdkConfig.mediaStream.localNatInfo.pubIP, SdkConfig.mediaStream.localNatInfo.dataPort, 3, PubCfg.localIP);
			break;
		default:
			break;
		}
		msgSender.sendMsg(dest, 1034, 0, natCmdString);
    }
	
	/**
	 * Turns media graph events into agent calls, audio device changes and app events.
	 */
	class MediaEventListener implements MediaGraph.MediaGraphCallback {
		
		/**
		 * Asks the agent to carry the host's media to this terminal. `mediaType` is passed on as
		 * the `typeFlag` bitmask.
		 */
		@Override
		public void onMediaStart(String hostName, int mediaType) {
			if (ua != null) {
				ua.createAvTransmission(hostName, ua.getLocalName(), mediaType);
			}
		}
		
		@Override
		public void onMediaStop(String hostName, int mediaType) {
			if (ua != null) {
				ua.destroyAvTransmission(hostName, ua.getLocalName(), mediaType);
			}
		}
		
		/**
		 * Only audio changes the audio device: in-call mode is turned on before SCO starts, and
		 * `onDestinationStop` undoes these steps in reverse order.
		 */
		@Override
		public void onDestinationStart(int mediaType, String dstIP) {
			if (mediaType == 1) {	// 音频
				SdkConfig.audioDevMgr.setInCall(true);
				SdkConfig.audioDevMgr.startSco();
			}
		}
		
		@Override
		public void onDestinationStop(int mediaType) {
			if (mediaType == 1) {	// 音频
				SdkConfig.audioDevMgr.stopSco();
				SdkConfig.audioDevMgr.setInCall(false);
			}
		}
		
		@Override
		public void onPreviewState(String name, int mediaType, int state, int layoutWidth) {
			// State 7 also sends message 821 with the local name to the previewed peer.
			if (state == 7 && ua != null && msgSender != null) {
				msgSender.sendMsg(name, 821, 1, ua.getLocalName());
			}
			// Packs the type in the high 16 bits and the state in the low 16 bits. Media type 2
			// with state 7 gives 0x20007 = 131079.
			state = (mediaType << 16) | (state & 0xFFFF);
			notifyUserSdkEvent(7, state, layoutWidth, name);
		}
		
		@Override
		public void onSnapshotResult(String id, String filename, boolean succeed) {
			int status = 0;
			String strInfo = id + "," + filename;
			if (succeed) {
				status = 1;
			}
			notifyUserSdkEvent(8, status, 0, strInfo);
		}
		
		/**
		 * Video statistics with a nonzero size report the decoded size as event 18. Everything
		 * else goes out as a statistics line in event 9, plus event 10 when the last 10 seconds
		 * had loss.
		 */
		@Override
		public void onRecvStatInfo(String name, MPreRecv.RecvStatInfo recvStat) {
			// 视频尺寸有效时通知解码帧尺寸，否则通知统计数据
			if ((recvStat.videoWidth == 0 && recvStat.videoHeight == 0) ||
					recvStat.mediaType != 2) {
				// Loss counts are in hundredths, so 250 prints as 2.50. The trailing field is
				// always 1.
				String statSring = String.format("%s %d %d %d %.2f %.2f %d",
						name, recvStat.mediaType, recvStat.bitRate, recvStat.frameRate, recvStat.lostPacketNet / 100.0f, recvStat.lostPacketResumed / 100.0f, 1);
				notifyUserSdkEvent(9, 0, 0, statSring);
				if ( recvStat.lostPacket10Sec > 0 ) {	// 有丢包
					statSring = String.format("%s %d %d", name, recvStat.mediaType, recvStat.lostPacket10Sec);
					notifyUserSdkEvent(10, 0, 0, statSring);
				}
			} else {
				notifyUserSdkEvent(18, recvStat.videoWidth, recvStat.videoHeight, 0);
			}
		}
		
		/**
		 * Copies the caption fields into a separate event object and sends it as event 19.
		 */
		@Override
		public void onCaptionInfo(String termName, MPreRecv.MediaInfoVideo noteinfo) {
			SdkDef.EventInfoRemoteCaption eventInfoRemoteCaption = new SdkDef.EventInfoRemoteCaption();
			eventInfoRemoteCaption.termName = termName;
			eventInfoRemoteCaption.sCaption = noteinfo.sCaption;
			eventInfoRemoteCaption.nCaptionColor = noteinfo.nCaptionColor;
			eventInfoRemoteCaption.nCaptionType = noteinfo.nCaptionType;
			eventInfoRemoteCaption.nVerticalPercent = noteinfo.nVerticalPercent;
			eventInfoRemoteCaption.bUseBackColor = noteinfo.bUseBackColor;
			eventInfoRemoteCaption.nBackColor = noteinfo.nBackColor;			
			notifyUserSdkEvent(19, 0, 0, eventInfoRemoteCaption);	// 终端字幕信息
		}		
	}
	
	/**
	 * Agent operations exposed to the app. Integer results come from the agent, except the
	 * transmission calls, which always return 0.
	 */
	public interface IUA {
		int login(String hostIP, String userName, String password);
		void logout();
		int getDemoAccount( String mcuIP , String[] NameAndPSW); 
		int changePassword(String username, String pswold, String pswnew);
		int updateList(String filter);
		HashMap<String, UADef.HostInfo> getTermList();
		/**
		 * `typeFlag` bits are 1 audio, 2 video and 4 data; any combination may be given.
		 */
		int createAvTransmission(String mediaSender, String mediaReceiver, int typeFlag);
		int destroyAvTransmission(String mediaSender, String mediaReceiver, int typeFlag);		
		int sendCommand(String destination, int commandNo, int commandCode, String commandXml, boolean createLog);
		int ptzControl(String hostName, int mediaId, int command, int speed, byte[] text);
		String getServerTime();
		
		String getMcuName();
		String getMultiIP();
		String getLocalName();
		String getLocalFullName();
		int getLocalMediaId();
		String getLocalIP();
	}
	
	/**
	 * Preview, send destination, snapshot and statistics operations on the media graph, addressed
	 * by host name and SDK media type.
	 */
	public interface IMediaGraph {
		void createMediaPreviewGraph(String hostName, int mediaType,
				SurfaceView previewView, int layoutWidth);
		// stop preview
		void destroyMediaPreviewGraph(String hostName, int mediaType);
		// stop all preview
		void destroyMediaPreviewGraphAll();
		// create or modify graph by host ip
		void createMediaSendGraph(int mediaType, String hostIp, int hostPort, boolean bP2P);
		void destroyMeidaSendGraph(int mediaType);
		// snapshot
		void snapshot(String hostName, String bmpFileName);
		// set talk peer
		void setTalkPeer(String peerObjName);
		// user query media stat info
		int getMediaStatInfo(String termName, int mediaType, int value);
		int[] getVideoSize( String termName );
	}
	
	/**
	 * Audio, video, camera and stream settings. The `captureType` flag of `getVideoCfg` and
	 * `setVideoCfg` selects one of two stored video configurations.
	 */
	public interface IConfig {
		boolean getLoopAudioStat();
		// set working mode
		void setAudioMode(int mode);
	    void loopAudio(boolean bLoop);
		// device
		int getAudioInVolume(int volumeType);
		void setAudioInVolume(int volumeType, int value);
		int getAudioOutVolume(int volumeType, boolean effective);
		int getAudioOutVolume(int volumeType);
		void setAudioOutVolume(int volumeType, int value);
		void setAudioOutVolume(int volumeType, int value, boolean effective,
				int priority, int maxVolume);
		void selectAudioOutDev(int type);
		int getCurAudioOutDevType();
		boolean getEnableAEC();
		void setEnableAEC(boolean enable);
		int getCurVideoCapDevId();
		void selectVideoCapDev(int devId);
		int[][] getSupportedVideoCapSize(int devId);
		int[] getSupportedVideoCapFps(int devId);
		void setVideoCapPreviewSurface(SurfaceView surfaceView,
				int layoutWidth);
		void setVideoCapFlip(boolean enable);
		
		void setVideoCapFlipUV( boolean bFlip);
		
		void setLocalIP(String strIP);
		
		// cameraId
		int getCameraType(int cameraId);
		int getCameraId(int cameraType);
		void setCameraDisplayOrientation(int cameraId, int degrees);
		void setCameraZoom(int cameraId, int level);
		int getCameraMaxZoom(int cameraId);
		void setCameraColorEffect(int cameraId, String colorEffect);
		void setCameraFocusAreas(int cameraId,
				List<Camera.Area> cameraFocusAreas);
		void setCameraFocusMode(int cameraId, String focusMode);
		void setCameraWhiteBalance(int cameraId, String whiteBalance);
		// reopen camera
		void restartCamera();
		// autofocus
		void autoFocusCamera(int cameraId,
				Camera.AutoFocusCallback autoFocusCallback);
		
		SdkDef.AudioCfg getAudioCfg();
		void setAudioCfg(SdkDef.AudioCfg cfg);
		SdkDef.VideoCfg getVideoCfg(boolean captureType);
		void setVideoCfg(SdkDef.VideoCfg videoCfg, boolean captureType);
		void setCaption(SdkDef.CaptionCfg captionCfg);
		void setStreamProtocol(int codecType);
		void setRegisterType(int transProtocol, int chooseProtocol);
		void setMediaBitrate(int bitrate, int minbr, int maxbr, int lossSmooth);
		
		//媒体流发送目的地址 
		String GetSendDestIP(int mediaType);
		int GetMediaTransRate( int mediaType);
				
		//设置网络外设参数
		void setNetCapDevParam( int videoPort, String title ,  String protocol, String host, String src, int audioPort);
		
		MediaStream getMediaStream();
	}

	/**
	 * Does nothing while `SdkConfig.mediaStream` is null.
	 */
	public void setMultP2PDestInfo(int nFlag , String mediaID  ,String termName )
	{
		if( SdkConfig.mediaStream != null )
		{
			SdkConfig.mediaStream.setMultP2PDestInfo( nFlag , mediaID ,  termName );
		}
	}
}
