/*
 * Connects this terminal to a message server and turns server events and received messages into
 * typed callback events. Calls from the server library only put items on a bounded queue, and one
 * worker thread, HandleMsgThread, drains the queue in order and changes the login state, peer
 * media info and channel state. login and createAvTransmission block on events that only that
 * worker sets, so the worker must be running, and uaData must exist, which means init must come
 * first. Every outgoing message is built into one shared send buffer under sendLock.
 */
package sw.vc3term.sdk;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import sw.pub.CEvent;
import sw.pub.LogFile;
import sw.pub.PubCfg;
import sw.pub.PubFun;
import sw.vc3.newua.MsgReader;
import sw.vc3.newua.MsgSvrUA;
import sw.vc3.newua.MsgWriter;

public class UANew extends UABase implements MsgSvrUA.IUACallback {
	private final static String LOG_TAG = "UANew";

	/**
	 * Advanced only through the synchronized nextSeqNo, so the worker and caller threads never get
	 * the same number.
	 */
	private int seqNo = 0;
	/**
	 * Created in init and set to null in release; most methods use it without a null check, so
	 * they rely on init having run.
	 */
	private UATypes.UAData uaData = null;
	/**
	 * Volatile because release clears it on a caller thread while the worker reads it on every
	 * pass of its loop.
	 */
	private volatile boolean running = false;
	/**
	 * Written by the worker thread and read by login after loginEvent fires; create, destroy,
	 * sendCommand and sendMediaInfo refuse to work while it is false.
	 */
	private boolean loggedIn = false;
	/**
	 * Reset by login before connecting, and set by the worker on login success, failure,
	 * disconnect or keep-alive timeout, so a waiting login always wakes on one of these outcomes.
	 */
	private CEvent loginEvent = new CEvent(true, true);
	/**
	 * Reset before an ExchangeMediaInfo request is sent and set by the worker when any
	 * ExchangeMediaInfo reply has been stored.
	 */
	private CEvent mediaInfoEvent = new CEvent(true, true);
	/**
	 * offer never blocks, so once 2048 items are waiting, new events and messages are dropped and
	 * only logged.
	 */
	private LinkedBlockingQueue<MsgItem> msgQueue = new LinkedBlockingQueue<MsgItem>(2048); // 存放接收的消息
	private HandleMsgThread msgThread = null; // 处理消息的线程
	private Thread msgThreadObj = null;
	private Object sendLock = new Object(); // 发送协议锁
	/**
	 * One buffer of 5120 bytes holds every outgoing message between GetMsg and sendMsg, so both
	 * calls must stay inside one sendLock block.
	 */
	private ByteBuffer sendBuffer = ByteBuffer.allocateDirect(5120); // 发送协议缓冲区
	/**
	 * Static and never reset, so the display order keeps rising across logins and across
	 * instances.
	 */
	static int showOrderSeq = 0; // 成员在列表中的显示顺序
	/**
	 * Keyed by peer terminal name; a concurrent map because the worker writes it while caller
	 * threads read it in createAvTransmission.
	 */
	private Map<String, MediaInfo> mediaInfoMap = new ConcurrentHashMap<String, MediaInfo>();
	private String vsIP = "0.0.0.0";

	// 消息项
	class MsgItem {
		/**
		 * Type 0 is a server event, with code holding the event number and error its error; type 1
		 * is a received message, with code holding its byte length and data holding a private copy
		 * of it.
		 */
		private int type = 0;
		private int code = 0;
		private int error = 0;
		private String srcName = null;
		private ByteBuffer data = null;
	}

	// 处理消息的线程
	public class HandleMsgThread implements Runnable {
		/**
		 * Runs until release clears running. It handles one item per pass and sleeps briefly when
		 * the queue is empty, so release can stop it without an interrupt.
		 */
		@Override
		public void run() {
			while (running) {
				if (msgQueue.isEmpty()) { // 队列是空的，休眠一会再尝试
					PubFun.sleep(1);
					continue;
				}

				MsgItem msg = msgQueue.poll();
				if (msg == null) {
					PubFun.sleep(1);
					continue;
				}

				if (msg.type == 0) { // 服务器事件
					// Event 3 ("logined" in UaEventCode2Str). The three QueryInfo requests are
					// only sent here; their replies come back later as type 1 messages and fill
					// uaData and PubCfg. Because loginEvent is set last, login returns before
					// those replies, and vsMgrName stays at its default of "1010" until one
					// arrives.
					if (msg.code == 3) { // 登录成功
						loggedIn = true;
						UADef.StateInfo info = new UADef.StateInfo();
						info.success = true;

						if (uaData != null && uaData.callback != null) {
							uaData.callback.onEvent(1, info);
						}
						
						// 请求VsMgrName
						MsgWriter msgWriter = new MsgWriter();
						msgWriter.BeginReq("QueryInfo", nextSeqNo(), "");
						msgWriter.WriteParam("Key", "VsMgrName");
						msgWriter.WriteEndZero();
						
						int nMsgSize = 0;
						// The lock covers both building the message into sendBuffer and sending
						// it, because caller threads write the same buffer.
						synchronized(sendLock) {
							nMsgSize = msgWriter.GetMsg(sendBuffer);
							MsgSvrUA.sendMsg(MsgSvrUA.getServerName(), sendBuffer, nMsgSize);
						}
						msgWriter.Release();
						
						// 发送QueryInfo，请求数据中心的IP
						MsgWriter msgWriter1 = new MsgWriter();
						msgWriter1.BeginReq("QueryInfo", nextSeqNo(), "");
						msgWriter1.WriteParam("Key", "DataCenterIP");
						msgWriter1.WriteEndZero();
						
						synchronized(sendLock) {
							nMsgSize = msgWriter1.GetMsg(sendBuffer);
							MsgSvrUA.sendMsg(MsgSvrUA.getServerName(), sendBuffer, nMsgSize);
						}
						msgWriter1.Release();
						
						MsgWriter msgWriter2 = new MsgWriter();
						msgWriter2.BeginReq("QueryInfo", nextSeqNo(), "");
						msgWriter2.WriteParam("Key", "NatServer");
						msgWriter2.WriteEndZero();
						
						synchronized (sendLock) {
							nMsgSize = msgWriter2.GetMsg(sendBuffer);
							MsgSvrUA.sendMsg(MsgSvrUA.getServerName(), sendBuffer, nMsgSize);
						}
						msgWriter2.Release();
						
						loginEvent.setEvent(); // 通知有登录线程开始继续执行
					}
					else if (msg.code == 4 || msg.code == 2) { // 登录失败
						loggedIn = false;
						loginEvent.setEvent(); // 通知有登录线程开始继续执行
						// 登录失败只通知登录接口返回就好了，不用发回调
					}
					else if (msg.code == 9 || msg.code == 6) { // 断开连接或心跳超时
						if (loggedIn) {
							UADef.StateInfo info = new UADef.StateInfo();
							info.success = false;

							if (uaData != null && uaData.callback != null) {
								uaData.callback.onEvent(1, info);
							}
							
							loggedIn = false;
						}

						loginEvent.setEvent(); // 通知有登录线程开始继续执行
					}
				}
				else if (msg.type == 1) { // 接收的消息
					// For type 1 items, code is the message length, so an empty or missing message
					// is skipped before any reader is created.
					if (msg.data == null || msg.code <= 0) {
						continue;
					}
					
					MsgReader msgReader = new MsgReader();
					// The logged text covers the whole backing array, whose size comes from the
					// capacity of the source buffer.
					String sMsg = new String(msg.data.array());
					LogFile.i(LOG_TAG, sMsg + ", src " + msg.srcName + ", len = " + msg.code);
					// A message that does not parse is skipped, but its reader is still released
					// at the end of this branch.
					if (msgReader.Parse(msg.data, msg.code) == 0) {
						String sCmd = msgReader.GetCmd();
						if (sCmd.compareTo("Info") == 0) {
						}
						else if (sCmd.compareTo("VC3OldProtocol") == 0) {
							String sCmdCode = msgReader.GetParam("CmdCode");
							String slParam = msgReader.GetParam("lParam");
							String szParamLen = msgReader.GetParam("szParamLen");
							String szParam = "";
							
							int nParamLen = PubFun.Num.parseInt(szParamLen, 0);
							// The length must be at least 1 and no more than the whole message
							// length; otherwise the text stays empty. For example, szParamLen "12"
							// in a 300-byte message reads 12 bytes of content.
							if (nParamLen > 0 && nParamLen <= msg.code) { // 内容长度不会超过整条消息的长度
								ByteBuffer bufDirect = ByteBuffer.allocateDirect(nParamLen);
								msgReader.GetContent(bufDirect);
								try {
									// Decoded as GBK, the same charset that sendCommand uses to
									// encode.
									szParam = new String(bufDirect.array(), "GBK");
								}
								catch(Exception ex) {
									LogFile.i("CMD_VC3_OLD_PROTOCOL", ex.toString());
								}
							}
							
							UADef.TransparentInfo info = new UADef.TransparentInfo();
							// A missing or unparsable CmdCode or lParam becomes 0.
							info.cmd = PubFun.Num.parseInt(sCmdCode, 0);
							info.param = PubFun.Num.parseInt(slParam, 0);
							info.data = szParam;
							
							if (uaData != null && uaData.callback != null) {
								uaData.callback.onEvent(2, info);
							}
						}
						else if (sCmd.compareTo("QueryInfo") == 0) {
							if (msgReader.IsRsp()) { // 应答消息
								String sKey = msgReader.GetParam("Key");
								String sValue = msgReader.GetParam("Value");
								if (sKey.equals("VsMgrName")) {
									// Later CreateMedia and DestroyMedia requests go to this name,
									// and getMediaInfo reports it as this terminal's mms.
									uaData.vsMgrName = sValue;
								}
								else if (sKey.equals("DataCenterIP")) {
									uaData.dataCenterIP = sValue;
									PubCfg.dataSvrIP = uaData.dataCenterIP;
								}
								else if (sKey.equals("NatServer")) {
									PubCfg.natServerAddr = sValue;
								}
								else if (sKey.equals("ExchangeMediaInfo")) {
									// The peer's info is stored before the event is set, so a
									// waiter in createAvTransmission or sendMediaInfo finds it
									// once it wakes.
									setMediaInfoMap(msgReader);
									mediaInfoEvent.setEvent(); // 通知已收到对方的媒体信息
								}
							}
							else if (msgReader.IsReq()) { // 请求消息
								String sKey = msgReader.GetParam("Key");
								if (sKey.equals("ExchangeMediaInfo")) {
									setMediaInfoMap(msgReader);
									sendMediaInfo(uaData.userName, msgReader.GetParam("Name"), true, msgReader.GetCSeq()); // 回应这个请求
								}
							}
						}
						else if (sCmd.compareTo("CreateMedia") == 0) {
							if (msgReader.IsRsp()) {
								String sTransMode = msgReader.GetParam("TransMode"); // 媒体传输模式
								String sMediaType = msgReader.GetParam("MediaType"); // 创建的媒体类型：video、audio、audiovideo或dataecho
								String sSrc = msgReader.GetParam("MediaSrc"); // 源
								String sDst = msgReader.GetParam("MediaDst"); // 目的
								String sMediaID = msgReader.GetParam("MediaID");
								String sVSIP = msgReader.GetParam("VsIP");

								// SdkConfig and the media stream are updated only when the VS
								// address changes.
								if(!vsIP.equals(sVSIP)) {
									vsIP = sVSIP;
									SdkConfig.vsIP = sVSIP;
									SdkConfig.mediaStream.setVsIP(SdkConfig.vsIP);
								}

								boolean bVideo = false; // 是否视频
								boolean bAudio = false; // 是否音频

								// Each media type sets one or both flags. dataecho sets neither
								// flag and raises its own channel events right here.
								if (sMediaType.equals("video")) { // 视频
									bVideo = true;
								}
								else if (sMediaType.equals("audio")) { // 音频
									bAudio = true;
								}
								else if (sMediaType.equals("audiovideo")) { // 音频视频
									bVideo = true;
									bAudio = true;
								}
								else if (sMediaType.equals("dataecho")) { // 数据echo
									if (sSrc.equals(PubCfg.userName)) { // 如果是自己发起的，创建自己的发送通道
										UADef.OutChannelInfo info = new UADef.OutChannelInfo();
										info.channelType = 4;
										info.destIP = sVSIP;
										info.state = 1;
										info.direct = false;
										uaData.callback.onEvent(8, info);
									}

									if (sDst.equals(PubCfg.userName)) { // 如果是自己目的，接收他人的发送通道
										UADef.InChannelInfo info = new UADef.InChannelInfo();
										info.channelType = 4;
										info.srcIP = "0.0.0.0";
										info.srcName = sSrc;
										info.state = 1;
										info.mediaId = PubFun.Num.parseInt(sMediaID, 0);
										MediaInfo mediaInfoSrc = getMediaInfo(sSrc);
										if (mediaInfoSrc != null) {
											// Stores the MediaID on the peer's stored info object,
											// so a later DestroyMedia for this dataecho channel
											// can find it.
											mediaInfoSrc.mediaId = info.mediaId;
										}
										uaData.callback.onEvent(7, info);
									}
								}
								
								// Runs for every media type, dataecho included. For dataecho both
								// flags are false, so no channel event follows, but the MediaID is
								// still stored.
								if (sSrc.equals(PubCfg.userName)) { // 如果是自己发起的，创建自己的发送通道
									uaData.mediaId = PubFun.Num.parseInt(sMediaID, 0);	//保存MediaID
									SdkConfig.localMediaId = uaData.mediaId;
									SdkConfig.mediaStream.setMediaID(uaData.mediaId);//设置MediaID
									// 视频时再建立反方向的dataecho通道
									// on a worker thread: it may wait for the peer's media info,
									// which only this thread can receive
									if (bVideo) {
										// Source and destination are swapped, so the dataecho
										// request runs from the peer back to this terminal; its
										// return value is not checked.
										new Thread(new Runnable() {
											@Override
											public void run() {
												createAvTransmission(sDst, sSrc, 4, false);
											}
										}).start();
									}

									String sDstCount = msgReader.GetParam("DstCount");
									UADef.OutChannelInfo info = new UADef.OutChannelInfo();
									info.channelType = 1;
									info.destIP = sVSIP;
									info.state = 1;
									info.direct = false;
									// Keeps the default destPort of the new OutChannelInfo; the
									// value changes only in direct mode.
									int nAudioPort = info.destPort;

									// Direct mode needs TransMode "auto" and exactly one
									// destination. If both ends share a public IP, the peer's LAN
									// address is used with the fixed MediaStream ports; if not,
									// the peer's public IP is used with the ports it advertised.
									// If the peer has no stored info or no public IP, direct is
									// still true but destIP stays the VS address.
									if (sTransMode.equals("auto") && PubFun.Num.parseInt(sDstCount, 0) == 1) {
										info.direct = true;
										MediaInfo mediaInfoDst = getMediaInfo(sDst);
										if (mediaInfoDst != null && mediaInfoDst.outIP != null && !mediaInfoDst.outIP.isEmpty()) {
											// 如果双方的外网IP相同，就发内网IP给对方，反之，发外网IP过去。
											if (mediaInfoDst.outIP.equals(SdkConfig.mediaStream.localNatInfo.pubIP)) {
												info.destIP = mediaInfoDst.inIP;
												if (bVideo)
													info.destPort = MediaStream.VIDEO_PORT;
												if (bAudio)
													nAudioPort = MediaStream.AUDIO_PORT;
											}
											else {
												info.destIP = mediaInfoDst.outIP;
												if (bVideo)
													info.destPort = mediaInfoDst.videoPort;
												if (bAudio)
													nAudioPort = mediaInfoDst.audioPort;
											}
										}
									}

									if (bVideo) { // 视频
										uaData.callback.onEvent(8, info);
									}
									if (bAudio) { // 音频
										// The same object is reused, so only channelType and destPort
										// change between the video and audio events.
										info.channelType = 2;
										info.destPort = nAudioPort;
										uaData.callback.onEvent(8, info);
									}
								}
																
								// A MediaID of 0, which is also the parse default, sends no
								// in-channel event.
								if (sDst.equals(PubCfg.userName) && (bVideo || bAudio)) { // 如果是自己目的，接收他人的发送通道
									UADef.InChannelInfo info = new UADef.InChannelInfo();
									info.channelType = 1;
									info.srcIP = "0.0.0.0";
									info.srcName = sSrc;
									info.state = 1;
									info.mediaId = PubFun.Num.parseInt(sMediaID, 0);

									if (bVideo && info.mediaId != 0) {
										uaData.callback.onEvent(7, info);
									}
									if (bAudio && info.mediaId != 0) {
										info.channelType = 2;
										uaData.callback.onEvent(7, info);
									}
								}
							}
						}
						else if (sCmd.compareTo("DestroyMedia") == 0) {
							// Handled the same way for requests and replies, because IsRsp is not
							// checked here.
							String sMediaType = msgReader.GetParam("MediaType");
							String sSrc = msgReader.GetParam("MediaSrc");
							String sDst = msgReader.GetParam("MediaDst");

							boolean bVideo = false; // 是否视频
							boolean bAudio = false; // 是否音频

							if (sMediaType.equals("video")) { // 视频
								bVideo = true;
							}
							else if (sMediaType.equals("audio")) { // 音频
								bAudio = true;
							}
							else if (sMediaType.equals("audiovideo")) { // 音频视频
								bVideo = true;
								bAudio = true;
							}
							else if (sMediaType.equals("dataecho")) { // 数据echo
								if (sSrc.equals(PubCfg.userName)) { // 如果是自己发起的，关闭自己的发送通道
									UADef.OutChannelInfo info = new UADef.OutChannelInfo();
									info.channelType = 4;
									info.destIP = null;
									info.state = 0;
									uaData.callback.onEvent(8, info);
								}

								if (sDst.equals(PubCfg.userName)) { // 如果是自己目的，关闭他人的发送通道
									// Reuses the MediaID stored on the source's info when its
									// dataecho channel was created; the event is sent only if that
									// value is nonzero.
									MediaInfo mediaInfoDst = getMediaInfo(sSrc);
									String sMediaID = "";
									if (mediaInfoDst != null) {
										sMediaID = mediaInfoDst.mediaId + "";
									}

									UADef.InChannelInfo info = new UADef.InChannelInfo();
									info.channelType = 4;
									info.srcIP = "0.0.0.0";
									info.srcName = sSrc;
									info.state = 0;
									info.mediaId = PubFun.Num.parseInt(sMediaID, 0);

									if (info.mediaId != 0) {
										uaData.callback.onEvent(7, info);
									}
								}
							}
							
							// Mirrors CreateMedia by closing the reverse dataecho channel for
							// video. destroyAvTransmission does not wait, so it runs inline on
							// this thread.
							if (sSrc.equals(PubCfg.userName) && (bVideo || bAudio)) { // 如果是自己发起的，关闭自己的发送通道
								if (bVideo) { // 视频时关闭反方向的dataecho通道
									destroyAvTransmission(sDst, sSrc, 4, false);
								}

								String sDstCount = msgReader.GetParam("DstCount");
								int nDstCount = PubFun.Num.parseInt(sDstCount, 0);
								// The outgoing channels close only when DstCount is below 1, and 0
								// is the parse default, so other destinations keep the channels
								// open.
								if (nDstCount < 1) { // 如果目的地没有了，关闭（发送视频，音频）通道
									UADef.OutChannelInfo info = new UADef.OutChannelInfo();
									info.channelType = 1;
									info.destIP = null;
									info.state = 0;
									if (bVideo) { // 视频
										uaData.callback.onEvent(8, info);
									}
									if (bAudio) { // 音频
										info.channelType = 2;
										uaData.callback.onEvent(8, info);
									}
								}
							}
							
							if (sDst.equals(PubCfg.userName) && (bVideo || bAudio) ) { // 如果是自己目的，关闭他人的发送通道
																
								UADef.InChannelInfo info = new UADef.InChannelInfo();
								info.channelType = 1;
								info.srcIP = "0.0.0.0";
								info.srcName = sSrc;
								info.state = 0;
								// Unlike the dataecho case, the video and audio in-channel close
								// events always carry MediaID 0.
								info.mediaId = 0;
								
								if (bVideo) {
									uaData.callback.onEvent(7, info);
								}

								if (bAudio) {
									info.channelType = 2;
									uaData.callback.onEvent(7, info);
								}	
							}
						}
					}
					msgReader.Release();
				}
			}
		}
	};

	/**
	 * Turns MsgSvr event numbers 1 to 9 into text for logging; any other number gives "unknown
	 * event".
	 */
	public static String UaEventCode2Str(int nEvent)
	{
	    String sEvent = new String("unknown event");

	    switch(nEvent)
	    {
	        case 1:
	            sEvent = new String("connected");
	            break;
	        case 2:
	            sEvent = new String("connect failed");
	            break;
	        case 3:
	            sEvent = new String("logined");
	            break;
	        case 4:
	            sEvent = new String("login failed");
	            break;
	        case 5:
	            sEvent = new String("new place login");
	            break;
	        case 6:
	            sEvent = new String("alive timeout");
	            break;
	        case 7:
	            sEvent = new String("send failed");
	            break;
	        case 8:
	            sEvent = new String("recv failed");
	            break;
	        case 9:
	            sEvent = new String("disconnect");
	            break;
	    }

	    return sEvent;
	}

	@Override
	public void init(UADef.EventCallback cb)
	{
		// Sets up the server library, including auto-reconnect and this object as its callback,
		// before the worker starts, so any event that is raised goes into the queue.
		MsgSvrUA.init();
		MsgSvrUA.setExpires(60000);
		MsgSvrUA.setNeedIntercrossAuthenticate(false);
		MsgSvrUA.setAutoReconnect(true, 10000);
		MsgSvrUA.setMsgSvrCallback(this);

		uaData = new UATypes.UAData();
		uaData.callback = cb;
		uaData.uaType = 32;

		// 启动线程处理消息
		msgQueue.clear();
		mediaInfoMap.clear();
		running = true;
		msgThread = new HandleMsgThread();
		msgThreadObj = new Thread(msgThread);
		msgThreadObj.start();
		// SdkConfig gets a reference to the same netCapParams object, not a separate one.
		SdkConfig.netCapParams = uaData.netCapParams;
	    // 默认值为“1010”，登录后由服务器应答的VsMgrName更新
	    uaData.vsMgrName = "1010";
	}

	@Override
	public void release() {
		// Clearing running first ends the worker loop. The join is skipped when release runs on
		// the worker itself, because a thread cannot wait for itself to finish.
		running = false;
		if (msgThreadObj != null && msgThreadObj != Thread.currentThread()) {
			try {
				msgThreadObj.join();
			}
			catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
		MsgSvrUA.disconnect();
		MsgSvrUA.release();
		msgQueue.clear();
		mediaInfoMap.clear();
		msgThread = null;
		// With uaData null, most methods would fail on dereference, so init must run again before
		// any further use.
		uaData = null;
	}

	// MsgSvr的事件通知
	@Override
	public void onMsgSvrEvent(int nEvent, int nError) {
		// Only logs the event and queues it, so all state changes happen on the worker thread in
		// arrival order.
		String sLog = "onEvent: " + UaEventCode2Str(nEvent) + ", error=" + nError + "\r\n";
		LogFile.i(LOG_TAG, sLog);

		MsgItem msg = new MsgItem();
		msg.type = 0;
		msg.code = nEvent;
		msg.error = nError;

		// If the queue is full, the event is lost. A lost login event leaves login waiting until
		// its 10-second timeout.
		boolean bRet = msgQueue.offer(msg);
		if (!bRet) {
			LogFile.i(LOG_TAG, "onMsgSvrEvent msgQueue is full" + msgQueue.size() + ", nEvent = " + nEvent);
		}
	}

	// MsgSvr接收到消息的通知
	@Override
	public void onMsgSvrRecvMsg(String sSrcName, ByteBuffer msgDirectBuf, int nMsgSize) {
		// Rejects sizes that the backing array cannot hold. For example, with capacity 1024 and
		// offset 0, a 1500-byte message is dropped.
		if (msgDirectBuf == null || nMsgSize <= 0 || msgDirectBuf.arrayOffset() + nMsgSize > msgDirectBuf.capacity()) {
			return;
		}

		MsgItem msg = new MsgItem();
		msg.type = 1;
		msg.code = nMsgSize;
		msg.srcName = sSrcName;

		// Copies the first nMsgSize bytes into a new buffer of the same capacity, so the queued
		// item does not share the caller's buffer; the rest of the new buffer stays zero.
		msg.data = ByteBuffer.allocateDirect(msgDirectBuf.capacity());
		System.arraycopy(msgDirectBuf.array(), msgDirectBuf.arrayOffset(), msg.data.array(), msg.data.arrayOffset(), nMsgSize);

		boolean bRet = msgQueue.offer(msg);
		if (!bRet) {
			LogFile.i(LOG_TAG,"onMsgSvrRecvMsg msgQueue is full" + msgQueue.size() + ", sSrcName = " + sSrcName);
		}
	}

	@Override
	public int changePassword(String mcuIP, String username, String pwdOld, String pwdNew) {
		return 0;
	}

	@Override
	public int login(String mcuIP, String username, String pwd) {
		// 设置用户名
		PubCfg.userName = username;
		// Must follow init; uaData is dereferenced here without a check.
		uaData.userName = username;
		uaData.mcuIP = mcuIP;
		
		MsgSvrUA.disconnect();
		// Stale queued events are dropped and the event is reset before connecting, so an old
		// disconnect cannot end this wait early.
		msgQueue.clear();
		loginEvent.resetEvent();
		MsgSvrUA.connect(mcuIP, 6802, username, pwd, true, 10000);
		
		// Waits up to 10000 for the worker. Success needs both the event and loggedIn true; a
		// timeout counts as failure.
		if (loginEvent.waitEvent(10000)) { // 等待登录线程设置继续执行事件
			if (loggedIn == false) { // 登录未成功
				return -1;
			}

			uaData.serverName = MsgSvrUA.getServerName();
		}
		else { // 等待超时，认为是登录失败
			return -1;
		}

		// Runs after loggedIn is true, so every host key gets the "NewMCU." prefix; for example,
		// user t1 becomes "NewMCU.t1".
		addHost(username); // 添加自己到主机列表
		addHost("demo");
		addHost("test");
		addHost("test0");
		addHost("test1");
		addHost("test2");
		addHost("test3");
		addHost("test4");
		addHost("test5");
		addHost("test6");
		addHost("test7");
		addHost("test8");
		addHost("test9");

		return 0;
	}
	
	@Override
	public void logout() {
		MsgSvrUA.disconnect();
		// After this, create, destroy, sendCommand and sendMediaInfo return at once.
		loggedIn = false;
	}
		
	@Override
	public void setLocalIP(String localIP) {
	}
	
	@Override
	public void setRegisterType(int type, int subtype) {
	}

	@Override
	public String getServerTime() {
		return null;
	}

	@Override
	public int createAvTransmission(String srcName, String dstName, int type, boolean needback) {
		if (!loggedIn) { // 是否已经登录
			return -1;
		}
		
		if (srcName == null || srcName.isEmpty() || dstName == null || dstName.isEmpty()) {
			return -1;			
		}
		
		boolean bRet = false;
		// For a source that is another terminal, the peer's media info is needed first. With a
		// cached entry, this terminal's info is sent without waiting. Otherwise the caller blocks
		// up to 10000 for the peer's reply, which the worker stores through setMediaInfoMap.
		if (!srcName.equals(PubCfg.userName)) { // 如果是到别人的
			// 交换双方的媒体信息
			if (mediaInfoMap.containsKey(srcName)) {
				sendMediaInfo(dstName, srcName, false, nextSeqNo());
				bRet = true;
			}
			else {
				mediaInfoEvent.resetEvent();
				sendMediaInfo(dstName, srcName, false, nextSeqNo());
				bRet = mediaInfoEvent.waitEvent(10000); // 等待接收到对方发来的媒体信息
			}
		}

		if (bRet) {
			MediaInfo mediaInfoSrc = getMediaInfo(srcName);
			MediaInfo mediaInfoDst = getMediaInfo(dstName);
			if (mediaInfoSrc == null || mediaInfoDst == null) {
				return -1;
			}

			// Forms "IN <inIP>" and adds " OUT <outIP> <videoPort> <audioPort>" only when a public
			// IP is known and differs from the LAN IP. For example, LAN IP A, public IP B and
			// ports 5000 and 5002 give "IN A OUT B 5000 5002".
			String sSrcIP = "IN " + mediaInfoSrc.inIP;
			if (mediaInfoSrc.outIP != null && !mediaInfoSrc.outIP.isEmpty() && !mediaInfoSrc.outIP.equals(mediaInfoSrc.inIP)) {
				sSrcIP += (" OUT " + mediaInfoSrc.outIP + " " + mediaInfoSrc.videoPort + " " + mediaInfoSrc.audioPort);
			}

			String sDestIP = "IN " + mediaInfoDst.inIP;
			if (mediaInfoDst.outIP != null && !mediaInfoDst.outIP.isEmpty() && !mediaInfoDst.outIP.equals(mediaInfoDst.inIP)) {
				sDestIP += (" OUT " + mediaInfoDst.outIP + " " + mediaInfoDst.videoPort + " " + mediaInfoDst.audioPort);
			}

			MsgWriter msgWriter = new MsgWriter();
			msgWriter.BeginReq("CreateMedia", nextSeqNo(), "");

			if (type == 2) { // 音频
				msgWriter.WriteParam("MediaType", "audio");
			}
			else if (type == 1) { // 视频
				msgWriter.WriteParam("MediaType", "video");
			}
			else if (type == 0) { // 音频/视频
				msgWriter.WriteParam("MediaType", "audiovideo");
			}
			else if (type == 4) { // 数据回显
				msgWriter.WriteParam("MediaType", "dataecho");
			}
			else {
				// The writer is released on the reject path as well as after sending.
				msgWriter.Release();
				return -1;
			}
			
			msgWriter.WriteParam("MediaSrc", srcName);
			msgWriter.WriteParam("MediaDst", dstName);
			msgWriter.WriteParam("MediaSrcIP", sSrcIP);
			msgWriter.WriteParam("MediaDstIP", sDestIP);
			msgWriter.WriteParam("MediaSrcMms", mediaInfoSrc.mms);
			msgWriter.WriteParam("MediaDstMms", mediaInfoDst.mms);
			msgWriter.WriteEndZero();
			
			int nMsgSize = 0;
			synchronized(sendLock) {
				nMsgSize = msgWriter.GetMsg(sendBuffer);
				// The request goes to the media manager name, not to the peer. A return of 0 means
				// only that it was sent; the channels open when the worker handles the CreateMedia
				// reply.
				MsgSvrUA.sendMsg(uaData.vsMgrName, sendBuffer, nMsgSize);
			}
			msgWriter.Release();
		}
		else {
			return -1;
		}

		return 0;
	}

	@Override
	public int destroyAvTransmission(String srcName, String dstName, int type, boolean needback) {
		if (!loggedIn) { // 是否已经登录
			return -1;
		}
		
		if (srcName == null || srcName.isEmpty() || dstName == null || dstName.isEmpty()) {
			return -1;			
		}

		MsgWriter msgWriter = new MsgWriter();
		msgWriter.BeginReq("DestroyMedia", nextSeqNo(), "");
		if (type == 2) { // 音频
			msgWriter.WriteParam("MediaType", "audio");
		}
		else if (type == 1) { // 视频
			msgWriter.WriteParam("MediaType", "video");
		}
		else if (type == 0) { // 音频/视频
			msgWriter.WriteParam("MediaType", "audiovideo");
		}
		else if (type == 4) { // 数据回显
			msgWriter.WriteParam("MediaType", "dataecho");
		}
		else {
			msgWriter.Release();
			return -1;
		}
		
		MediaInfo mediaInfoSrc = getMediaInfo(srcName);
		MediaInfo mediaInfoDst = getMediaInfo(dstName);
		if (mediaInfoSrc != null && mediaInfoDst != null) {
			msgWriter.WriteParam("MediaSrc", srcName);
			msgWriter.WriteParam("MediaDst", dstName);
			msgWriter.WriteParam("MediaSrcMms", mediaInfoSrc.mms);
			msgWriter.WriteParam("MediaDstMms", mediaInfoDst.mms);
			msgWriter.WriteEndZero();
			
			int nMsgSize = 0;
			synchronized(sendLock) {
				nMsgSize = msgWriter.GetMsg(sendBuffer);
				MsgSvrUA.sendMsg(uaData.vsMgrName, sendBuffer, nMsgSize);
			}
		}
		msgWriter.Release();

		return 0;
	}
	
	@Override
	public int sendCommand(String dstName, int commandCode, int param1, String param2, boolean needback) {
		if (!loggedIn) { // 是否已经登录
			return -1;
		}
		
		MsgWriter msgWriter = new MsgWriter();
		msgWriter.BeginReq("VC3OldProtocol", nextSeqNo(), "");
		msgWriter.WriteParam("CmdCode", commandCode + "");
		msgWriter.WriteParam("lParam", param1 + "");
		
		byte[] tmp;
		try {
			// A null param2 throws inside the try and is caught, so the method returns -1.
			tmp = param2.getBytes("GBK");
		}
		catch(Exception ex) {
			LogFile.i("sendCommand", param2 + ", exception " + ex.toString());
			return -1;
		}
		ByteBuffer sParam = ByteBuffer.allocateDirect(tmp.length);
		System.arraycopy(tmp, 0, sParam.array(), sParam.arrayOffset(), tmp.length);
		
		// The length is the GBK byte count, not the character count; for example, two Chinese
		// characters give 4. The receiving worker checks this value against the message length.
		msgWriter.WriteParam("szParamLen", sParam.capacity() + "");
		msgWriter.WriteContent(sParam, sParam.capacity());
		msgWriter.WriteEndZero();
		
		int nMsgSize = 0;
		synchronized(sendLock) {
			nMsgSize = msgWriter.GetMsg(sendBuffer);
			// Sent straight to the target terminal, not through the server, and read there by the
			// VC3OldProtocol branch of the worker.
			MsgSvrUA.sendMsg(dstName, sendBuffer, nMsgSize);
		}
		msgWriter.Release();

		return 0;
	}
	
	@Override
	public int ptzControl(String dstName, int devNo, int action, int mode, byte[] exData, boolean needback) {
		return -1;
	}

	/**
	 * Synchronized because the worker and caller threads both take numbers. The post-increment
	 * returns the old value and wraps to negative after Integer.MAX_VALUE.
	 */
	private synchronized int nextSeqNo() {
		return seqNo++;
	}
	
	public void setMediaInfoMap(MsgReader msgReader) {
		if (msgReader == null) {
			return;
		}
		
		String sSrcName = msgReader.GetParam("Name");
		// Entries are never stored for this terminal's own name, because getMediaInfo builds those
		// from local config.
		if (sSrcName == null || sSrcName.isEmpty() || sSrcName.equals(PubCfg.userName)) {
			return;
		}

		// An existing entry is updated in place, so its mediaId and any references held elsewhere
		// remain valid. Missing or unparsable ports fall back to the MediaStream defaults.
		if (mediaInfoMap.containsKey(sSrcName)) {
			MediaInfo natInfo = mediaInfoMap.get(sSrcName);
			natInfo.outIP = msgReader.GetParam("OutIP");
			natInfo.inIP = msgReader.GetParam("InIP");
			natInfo.termName = sSrcName;
			natInfo.mms = msgReader.GetParam("MMS");
			natInfo.videoPort = PubFun.Num.parseInt(msgReader.GetParam("OutPortV"), MediaStream.VIDEO_PORT);
			natInfo.audioPort = PubFun.Num.parseInt(msgReader.GetParam("OutPortA"), MediaStream.AUDIO_PORT);
			natInfo.dataPort = PubFun.Num.parseInt(msgReader.GetParam("OutPortD"), MediaStream.DATA_PORT);
		}
		else {
			MediaInfo natInfo = new MediaInfo();
			natInfo.outIP = msgReader.GetParam("OutIP");
			natInfo.inIP = msgReader.GetParam("InIP");
			natInfo.termName = sSrcName;
			natInfo.mms = msgReader.GetParam("MMS");
			natInfo.videoPort = PubFun.Num.parseInt(msgReader.GetParam("OutPortV"), MediaStream.VIDEO_PORT);
			natInfo.audioPort = PubFun.Num.parseInt(msgReader.GetParam("OutPortA"), MediaStream.AUDIO_PORT);
			natInfo.dataPort = PubFun.Num.parseInt(msgReader.GetParam("OutPortD"), MediaStream.DATA_PORT);
			mediaInfoMap.put(sSrcName, natInfo);
		}
	}
	
	public MediaInfo getMediaInfo(String sTermName) {
		MediaInfo natInfo = null;
		if (sTermName == null || sTermName.isEmpty()) {
			return natInfo;
		}
		
		// A new object is built on every call for this terminal, so changes made to it are not
		// kept. Peer entries are the stored objects, and an unknown name gives null.
		if (sTermName.equals(uaData.userName)) {
			natInfo = new MediaInfo();
			natInfo.termName = uaData.userName;
			natInfo.mms = uaData.vsMgrName;
			natInfo.inIP = PubCfg.localIP;
			natInfo.outIP = SdkConfig.mediaStream.localNatInfo.pubIP;
			natInfo.videoPort = SdkConfig.mediaStream.localNatInfo.videoPort;
			natInfo.audioPort = SdkConfig.mediaStream.localNatInfo.audioPort;
			natInfo.dataPort = SdkConfig.mediaStream.localNatInfo.dataPort;
		}
		else if (mediaInfoMap.containsKey(sTermName)) {
			natInfo = mediaInfoMap.get(sTermName);
		}
		
		return natInfo;
	}
	
	public void sendMediaInfo(String sTermName, String sDestName, boolean bRespond, long nSeq) {
		if (!loggedIn) { // 是否已经登录
			return;
		}
		
		// Sends this terminal's info about a peer that is not yet known and waits up to 10000 for
		// the peer's info. It continues even after a timeout, in which case getMediaInfo returns
		// null and nothing is sent. The inner call passes the own name, so it cannot recurse
		// again.
		if (!sTermName.equals(uaData.userName) && !mediaInfoMap.containsKey(sTermName)) {
			mediaInfoEvent.resetEvent();
			sendMediaInfo(uaData.userName, sTermName, false, nextSeqNo());
			mediaInfoEvent.waitEvent(10000); // 等待接收到对方发来的媒体信息
		}

		MsgWriter msgWriter = new MsgWriter();
		if (bRespond) { // 回应
			// A response carries status 200, an empty Value and the requester's sequence number;
			// the info fields follow in both cases.
			msgWriter.BeginRsp("QueryInfo", nSeq, 200, "");
			msgWriter.WriteParam("Key", "ExchangeMediaInfo");
			msgWriter.WriteParam("Value", "");
		}
		else { // 请求
			msgWriter.BeginReq("QueryInfo", nSeq, "");
			msgWriter.WriteParam("Key", "ExchangeMediaInfo");
		}
		
		MediaInfo natInfo = getMediaInfo(sTermName);
		if (natInfo != null) {
			msgWriter.WriteParam("Name", sTermName);
			msgWriter.WriteParam("MMS", natInfo.mms);
			msgWriter.WriteParam("InIP", natInfo.inIP);
			msgWriter.WriteParam("OutIP", natInfo.outIP);
			msgWriter.WriteParam("OutPortV", natInfo.videoPort + "");
			msgWriter.WriteParam("OutPortA", natInfo.audioPort + "");
			msgWriter.WriteParam("OutPortD", natInfo.dataPort + "");
			msgWriter.WriteEndZero();
			
			int nMsgSize = 0;
			synchronized(sendLock) {
				nMsgSize = msgWriter.GetMsg(sendBuffer);
				MsgSvrUA.sendMsg(sDestName, sendBuffer, nMsgSize);
			}
		}
		msgWriter.Release();
	}

	// 更新主机列表
	@Override
	public int updateHostList(String filter) {
		// The filter is not used; the method returns the size of the current list, or 0 before
		// init.
		if (uaData != null && uaData.hostList != null) {
			return uaData.hostList.size();
		}
		else {
			return 0;
		}
	}

	// 添加一个主机到主机列表里
	private void addHost(String sTermName) {
		// Keys are getMcuName() plus "." plus the name, so a name that is already present is
		// skipped and keeps its first showOrder.
		if (uaData.hostList.containsKey(getMcuName() + "." + sTermName)) { // 如果已经有这个用户了，就不添加了。
			return;
		}

		UADef.HostInfo term = new UADef.HostInfo();
		term.hostName = getMcuName() + "." + sTermName;
		term.owner = getMcuName() + "." + "BeiJing";
		term.hostIP = uaData.hostIP;
		term.type = 2;
		term.subType = 9;
		term.isOnline = true;
		term.mediaId = 0;
		term.multiIP = "192.168.2.45";
		term.level = 10;
		term.showOrder = showOrderSeq++;
		term.grant = 499;
		term.isChairman = 0;
		term.chairman = "";
		term.confInfo = "";
		term.dev.divType = 0; // 画面分割号
		term.dev.devNum = 0;
		term.dev.curDevNo = 0;

		// Fills the first 16 device names and PTZ flags with defaults, and sets the first 4 PTZ
		// addresses to 0.
		for (int i = 0; i < 16; i++) {
			term.dev.names[i] = "0";
			term.dev.ptzFlags[i] = 0;
			if (i < 4) {
				term.dev.ptzAddrs[i] = 0;
			}
		}

		uaData.hostList.put(term.hostName, term);
	}

	@Override
	public String getMcuName() {
		// Empty before login, so host keys formed at that point would have no server prefix.
		return loggedIn ? "NewMCU" : "";
	}

	@Override
	public int getDemoAccount(String mcuIP, String[] NameAndPSW) {
		return 0;
	}

	@Override
	public int getLocalMediaId() {
		// 由用户名（IP形式）算出的值未被使用，返回的是服务器分配的MediaID
		String[] slices = PubCfg.userName.split("[.\0]+");
		if (slices != null && slices.length == 4) {
			byte val0 = (byte)PubFun.Num.parseShort(slices[0], (short)0);
			byte val1 = (byte)PubFun.Num.parseShort(slices[1], (short)0);
			byte val2 = (byte)PubFun.Num.parseShort(slices[2], (short)0);
			byte val3 = (byte)PubFun.Num.parseShort(slices[3], (short)0);
			int mediaId = (val0 & 0xFF) + ((val1 & 0xFF) << 8) + ((val2 & 0xFF) << 16) + ((val3 & 0xFF) << 24);
		}

		// Returns the MediaID stored from the last CreateMedia reply in which this terminal was
		// the source; it is 0 before such a reply.
		return uaData.mediaId;
	}

	@Override
	public String getLocalIP() {
		return PubCfg.localIP;
	}

	@Override
	public String getVsIP() {
		return vsIP;
	}

	@Override
	public HashMap<String, UADef.HostInfo> getHostList() {
		return uaData.hostList;
	}
	
	@Override
	public UATypes.UAData getUAData() {
		return uaData;
	}

	@Override
	public void setMediaBitrate(int videoEnc, int videoDec, int audioEnc, int audioDec) {
	}

	@Override
	public void setSupportH264Other(boolean bSupport) {
	}
	
	// 媒体信息
	class MediaInfo {
		/**
		 * One object per peer in mediaInfoMap, filled from ExchangeMediaInfo fields. For this
		 * terminal, getMediaInfo builds a fresh object instead. mediaId is set only when a
		 * dataecho channel from that peer opens, and setMediaInfoMap never changes it.
		 */
		public String outIP; // 外网IP
		public String inIP; // 内网IP
		public String termName; // IP对应的用户名
		public String mms; // 媒体管理服务名
		public int videoPort = 0; // 视频端口
		public int audioPort = 0; // 音频端口
		public int dataPort = 0; // 数据端口
		public int mediaId = 0; // 媒体ID
	}
}
