/*
 * Moves media over UDP on fixed local ports: video, audio, talk, echo and a screen-share stream,
 * with NAT traversal and bandwidth estimation around it. Callers queue outgoing frames with
 * sendData into two FrameBuffers. One send thread drains audio before video and picks each frame's
 * destination from the configured addresses, the learned NAT entries or the multi-receiver map,
 * paced by SmoothSend. A receive thread per socket consumes VSTP system commands (public address
 * reports, NAT mapping results, loss reports, transport feedback) and hands other datagrams to the
 * RecvCallback. A hole-punch thread re-registers with the VS and NAT servers every three seconds.
 * init must run before start, stop closes sockets and flags threads, and release frees the buffers
 * and the estimator.
 */
package sw.vc3term.sdk;

import com.fenvaren.bandwidthestimator.BandwidthEstimator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import struct.JavaStruct;
import struct.StructException;

import sw.pub.CEvent;
import sw.pub.FrameBuffers;
import sw.pub.FrameBuffers.IHeadHelper;
import sw.pub.LogFile;
import sw.pub.PubCfg;
import sw.pub.PubFun;
import sw.term.core.TransmitStat;
import sw.vc3term.sdk.preprocess.CMediaPreDef;
import sw.vc3term.sdk.preprocess.CVideoRecv;

public class MediaStream {
	private static final String LOG_TAG = "MediaStream";
	/**
	 * Send buffers are sized from these in init. The send thread stops pacing once the video
	 * buffer holds more than 75% of VIDEO_SEND_BUF_BLOCK_COUNT, which is more than 1536 blocks.
	 */
	public static final int VIDEO_SEND_BUF_BLOCK_COUNT = 2048;
	public static final int VIDEO_SEND_BUF_BLOCK_SIZE = 1024;
	public static final int AUDIO_SEND_BUF_BLOCK_COUNT = 512;
	public static final int AUDIO_SEND_BUF_BLOCK_SIZE = 160;
	/**
	 * Applied to the video socket; the receive size is also used for the screen-share socket.
	 */
	public static final int VIDEO_SOCK_SEND_BUF_SIZE = 2048 * 1024;
	public static final int VIDEO_SOCK_RECV_BUF_SIZE = 2048 * 1024;
	/**
	 * Video and audio ports are adjacent because the hole-punch thread derives a socket's source
	 * port as VIDEO_PORT plus its index: 0 gives 7100 and 1 gives 7101.
	 */
	public static final int VIDEO_PORT = 7100;
	public static final int AUDIO_PORT = 7101;
	public static final int TALK_PORT = 7102;
	public static final int DATA_PORT = 7116;
	public static final int NAT_SERVER_PORT = 7118;
	public static final int SCREEN_PORT = 7200;
	public static final int SCREEN_CONTROL_PORT = 7202;
	public static final int SCREEN_CONTROL_PORT_CMD = 7201;
	public static final int ECHO_PORT = 7120;
	/**
	 * Capacity of every receive buffer here, so longer datagrams are cut to this length by
	 * DatagramSocket.receive.
	 */
	public static final int DATAGRAM_MAX_SIZE = 1488;
	
	/**
	 * Called for every inbound datagram not consumed as a system command. data is the receiving
	 * thread's reused buffer, so its contents are only valid during the call.
	 */
	interface RecvCallback {
		void onRecvData(int mediaType, byte[] data, int offset, int size, MediaStream stream);
	}
	/**
	 * Guards the destination fields and socket references shared by the setters, stop, the send
	 * thread and the NAT response thread.
	 */
	private Object lock = new Object();
	private RecvCallback recvCallback = null;
	private int transProto = 1;
	
	private String localIP = "0.0.0.0";
	private String hostName = null;
	/**
	 * Public address taken from the first command-3 reply and never replaced afterwards. When a
	 * peer's public IP equals it, the two sides share a NAT and the peer's direct address is used
	 * instead.
	 */
	private String localPublicIP = null;

	private boolean videoP2P = false;
	private InetAddress videoDstAddr = null;
	private int videoDstPort = 0;
	private boolean audioP2P = false;
	private InetAddress audioDstAddr = null;
	private int audioDstPort = 0;
	private InetAddress vsAddr = null; // vs服务器的IP (仅用于NAT申报)
    private int mediaID = 0; // 媒体id
	
	private DatagramSocket videoSocket = null;
	private DatagramSocket audioSocket = null;
	private DatagramSocket echoSocket = null;

	private RecvThread videoRecvThread = null;
	private RecvThread audioRecvThread = null;
	private RecvThread echoRecvThread = null;
	private DirectShareRecvThread directShareRecvThread = null;
	private ScreenControlThread screenControlThread = null;
	private NatHolePunchThread natHolePunchThread = null;
	private SendThread sendThread = null;
	private NatRespSendThread natRespSendThread = null;
	
	private FrameBuffers videoSendBuf = null;
	private FrameBuffers audioSendBuf = null;
	/**
	 * Reused by every sendData call to carry the media type into the buffer with the frame.
	 */
	private FrameHead sendHead = new FrameHead(); // 临时使用
	/**
	 * Set by sendData and by SendThread.stop to wake the send thread out of waitEvent.
	 */
	private CEvent sendEvent = new CEvent(false, false);
	
	/**
	 * Every socket send in the send, NAT-response and hole-punch threads runs under this lock, so
	 * the threads never send at the same time.
	 */
	private Object sockLock = new Object();
	/**
	 * Per-slice byte budget for video and screen frames; audio frames are never charged against
	 * it.
	 */
	private SmoothSend smoothSend = new SmoothSend();
	private TransmitStat videoTransStat = new TransmitStat();
	private TransmitStat audioTransStat = new TransmitStat();
	
	private BandwidthEstimstorVideo bandwidthEstimator = null;
	private BESendCallback beSendCallback = new BESendCallback();
	
	/**
	 * Set by start when the UA type has bit 0x20. It enables the NAT response thread, the handling
	 * of command 4 and the per-receiver requests in the hole-punch thread.
	 */
	private boolean natMapEnabled = false;
	private MsgSender msgSender = null;
	/**
	 * Reset by setDstIP. The hole-punch thread increments them and sends a mapping request on
	 * every fourth round while traffic is flowing.
	 */
	private int videoNatSendCount = 0;
	private int audioNatSendCount = 0;
	/**
	 * Concurrent because setDstNatMap writes it while the send and hole-punch threads read it.
	 * Lookups use a destination's host-address text, so an entry matches only when its key equals
	 * that string.
	 */
	private Map<String, NatInfo> natInfoMap = new ConcurrentHashMap<String, NatInfo>();
	/**
	 * Media IDs of the current multi-receiver destinations mapped to terminal names; every access
	 * holds multP2PLock.
	 */
	private Map<String, String> multP2PDestMap = new HashMap<String, String>();
	/**
	 * Bounded at 1024 entries; checkSystemCommand drops and logs NAT results when it is full.
	 */
	private LinkedBlockingQueue<NatRespInfo> natRespQueue = new LinkedBlockingQueue<NatRespInfo>(1024);
	private String directShareSrcAddr = "0.0.0.0";
	public NatInfo localNatInfo = new NatInfo();
	private Object multP2PLock = new Object();
	/**
	 * Start of the current 10-second request interval in sendToMultP2P. setMultP2PDestInfo
	 * restarts it when the first receiver is added.
	 */
	private long lastNatReportTime = 0;
	
	/* 用于从视频包中取包序号 */
	private CVideoRecv videoRecv = new CVideoRecv();

	/**
	 * Builds both send buffers and a fresh estimator and clears NAT state. start depends on this
	 * having run, because the send thread captures the buffers when it starts.
	 */
	public void init(RecvCallback cb) {		
		recvCallback = cb;
		
		videoSendBuf = new FrameBuffers();
		videoSendBuf.init(VIDEO_SEND_BUF_BLOCK_COUNT, 
				VIDEO_SEND_BUF_BLOCK_SIZE,
				new FrameHeadHelper(),
				"MediaSend");
		
		audioSendBuf = new FrameBuffers();
		audioSendBuf.init(AUDIO_SEND_BUF_BLOCK_COUNT,
				AUDIO_SEND_BUF_BLOCK_SIZE,
				new FrameHeadHelper(),
				"MediaSendAudio");

		natInfoMap.clear();
		natRespQueue.clear();

        bandwidthEstimator = new BandwidthEstimstorVideo();
        bandwidthEstimator.Init(beSendCallback,null);
	}
	
	
	/**
	 * Frees the buffers and the estimator. After this, sendData returns without queuing anything.
	 */
	public void release() {
		if( videoSendBuf != null ) {
			videoSendBuf.release();
			videoSendBuf = null;
		}
		if( audioSendBuf != null ) {
			audioSendBuf.release();
			audioSendBuf = null;
		}
		natInfoMap.clear();
		natRespQueue.clear();
		if (bandwidthEstimator != null) {
			bandwidthEstimator.Release();
			bandwidthEstimator = null;
		}
	}
	
	/**
	 *  @设置传输类型
	 *  
	 *  @param transProto 传输类型
	 */
	public void setTransProto(int transProto) {
		synchronized (lock) {
			this.transProto = transProto;
		}
	}

	
	public 	void setLocalIP(String localIP) {
		synchronized (lock) {
			this.localIP = localIP;
		}
	}
	public 	void setHostName(String name) {
		synchronized (lock) {
			this.hostName = name;
		}
	}
	
	public void setVsIP(String vsIP) {
		synchronized (lock) {
			try {
				if (vsIP == null || vsIP.isEmpty() || vsIP.equals("0.0.0.0")) {
					this.vsAddr = null;
				}
				else {
					this.vsAddr = InetAddress.getByName(vsIP);
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Zero is ignored, so the ID can never be cleared. The hole-punch thread writes a changed ID
     * into its packet on its next round.
     */
    public void setMediaID(int nMediaID)
    {
        if(0 == nMediaID || nMediaID == mediaID)
            return;

        mediaID = nMediaID;
    }
	
	/**
	 *  @设置发送的目标IP地址
	 *  
	 *  @param dstIP - null或者空表示关闭
	 *      mediaType按位指定要更新的媒体(1-音频, 2-视频)
	 *  @param bP2P 是否为P2P传输
	 */
	public void setDstIP(String dstIP, int destPort, int mediaType, boolean bP2P) {
		InetAddress addr = null;
		if (dstIP != null && dstIP.length() != 0
				&& dstIP.compareTo("0.0.0.0") != 0
				&& dstIP.compareTo("127.0.0.1") != 0
				&& dstIP.compareTo("localhost") != 0) {
			try {
				addr = InetAddress.getByName(dstIP);
			} catch (UnknownHostException e) {
				LogFile.e(LOG_TAG, "setDstIP()|" + e.toString());
			}
		}
		synchronized (lock) {
			// mediaType is a bit mask: 1 selects audio, 2 selects video, and 3 updates both with
			// the same address, port and P2P flag.
			if( (mediaType & 1) != 0 ) { // 音频
				audioNatSendCount = 0;
				audioDstAddr = addr;
				audioP2P = bP2P;
				audioDstPort = destPort;
				LogFile.i(LOG_TAG, "音频发送" + (addr != null ? "打开" : "关闭") + ", bP2P:" + bP2P + ", dstIP:" + dstIP);
			}
			if( (mediaType & 2) != 0 ) { // 视频
				videoNatSendCount = 0;
				videoDstAddr = addr;
				videoP2P = bP2P;
				videoDstPort = destPort;
				LogFile.i(LOG_TAG, "视频发送" + (addr != null ? "打开" : "关闭") + ", bP2P:" + bP2P + ", dstIP:" + dstIP);
			}			
			// Once both directions are off, both send buffers are emptied, so frames queued
			// earlier are discarded rather than sent later.
			if( videoDstAddr == null && audioDstAddr == null && videoSendBuf != null && audioSendBuf != null ) {
				LogFile.i(LOG_TAG, "sendBuf count = " + videoSendBuf.count() + ", sendBufPrior count = " + audioSendBuf.count());
				videoSendBuf.clean();
				audioSendBuf.clean();
			}			
		}
	}
	
	public void setDstNatMap(int mediaType, String meidaID, int innerPort, String outerIP, int outerPort,
			String termName, String innerIP) {
		// Updates with a null ID, a null outer IP or a zero port are ignored.
		if( meidaID == null || innerPort == 0 || outerIP == null || outerPort == 0 ) {
			return;
		}
		LogFile.i(LOG_TAG, "收到码流接收者的NAT映射表:" + "[" + meidaID + ":" + innerPort + "->" 
				+ outerIP + ":" + outerPort + "]" + termName);
		
		NatInfo natInfo = null;
		if( natInfoMap.containsKey(meidaID)) {
			natInfo = natInfoMap.get(meidaID);
		}
		else {
			natInfo = new NatInfo();
			natInfoMap.put(meidaID, natInfo);
		}
		// Creates or refreshes the entry for this media ID. Only the port named by mediaType (1
		// audio, 2 video, 4 data) takes outerPort; other types refresh just the address and name.
		// A null innerIP falls back to the media ID itself.
		natInfo.pubIP = outerIP;
		natInfo.termName = termName;
		if(innerIP != null)
		{
			natInfo.innerIP = innerIP;
		}
		else
		{
			natInfo.innerIP = meidaID;
		}
		if( mediaType == 1 ) {
			natInfo.audioPort = outerPort;
		}
		else if( mediaType == 2) {
			natInfo.videoPort = outerPort;
		}
		else if ( mediaType == 4){
			natInfo.dataPort = outerPort;
		}
	}

	public void setMultP2PDestInfo(int nFlag, String mediaID, String termName)
	{
		// nFlag 0 turns both directions off and empties the map, 1 adds a receiver, and 2 removes
		// one; other values do nothing. lock is taken inside multP2PLock here through setDstIP.
		synchronized (multP2PLock)
		{
			if (nFlag == 0)
			{
				setDstIP(null, 0, 3, false);
				if(!multP2PDestMap.isEmpty())
				{
					LogFile.i(LOG_TAG, "setMultP2PDestInfo remove all size = " + multP2PDestMap.size());
					multP2PDestMap.clear();
				}
			}
			else if (nFlag == 1)
			{
				// Adding the first receiver restarts the 10-second request timer; a duplicate add
				// is ignored.
				if(multP2PDestMap.isEmpty())
					lastNatReportTime = System.currentTimeMillis();

				if (!multP2PDestMap.containsKey(mediaID))
				{
					LogFile.i(LOG_TAG, "setMultP2PDestInfo 收到码流接收者的映射表:nFlag = " + nFlag + ", mediaID = " + mediaID + ", termName = " + termName);
					multP2PDestMap.put(mediaID, termName);
				}
			}
			else if (nFlag == 2)
			{
				if(multP2PDestMap.containsKey(mediaID)) {
					LogFile.i(LOG_TAG, "setMultP2PDestInfo 删除码流接收者的映射表:nFlag = " + nFlag + ", mediaID = " + mediaID + ", termName = " + termName);
					multP2PDestMap.remove(mediaID);
				}
			}
		}
	}
	
	/**
	 * @设置最大发送带宽
	 * @param encBitrate 
	 * @param smoothRatio 
	 */
	public void setSendMaxBandwidth(int encBitrate , float smoothRatio) {
		// The smooth-send budget is encBitrate × smoothRatio × 2, so 1024 and 1.5 give 3072, or 0
		// when the ratio is not positive. The estimator gets encBitrate scaled by 200, 400 and
		// 1000; 1024 gives 204800, 409600 and 1024000.
		setSmoothSendMaxBandwidth(smoothRatio<=0?0:(int)(encBitrate * smoothRatio * 2));
		if(bandwidthEstimator != null)
		bandwidthEstimator.InitSendBandWidth(encBitrate*200,encBitrate*400,encBitrate*1000);
	}
	
	/**
	 * 配置平滑发送的最大带宽。
	 * 
	 * @param kbps
	 */
	public void setSmoothSendMaxBandwidth(int kbps){
		smoothSend.setBandwidth(kbps);
	}

	public void setMsgSender(MsgSender msgsender) {
		msgSender = msgsender;
	}

	/** A receiver's report on our stream, as checkSystemCommand takes it: 9 lost/total packets, 10 transport feedback. */
	public void onBandwidthEstimstor(int mediaID, int nEvent, int lostPacketNum, int totalPacketNum, int jitterNum, byte[] feedbackData, int feedbackDataLen) {
		if (bandwidthEstimator == null)
			return;
		// The loss fraction is scaled to 0–255: 5 lost of 200 gives 5/200×256+0.5 = 6.9, which
		// truncates to 6. The check on totalPacketNum avoids dividing by zero.
		if (nEvent == 9 && totalPacketNum > 0)
			bandwidthEstimator.OnUpdateReceiverReport((byte)Math.min(255, (int)((float)lostPacketNum / totalPacketNum * 256.0f + 0.5)), totalPacketNum, 0);
		else if (nEvent == 10 && feedbackData != null && feedbackDataLen > 0)
			bandwidthEstimator.OnTransportFeedback(feedbackData, feedbackDataLen);
	}

	public int GetMediaTransRate(int mediaType)
	{
		// 2 returns the video rate and 1 the audio rate; any other type returns 0.
		if(2 == mediaType)
			return videoTransStat.GetTransRate();
		else if(1 == mediaType)
			return audioTransStat.GetTransRate();
		else
			return 0;
	}

	public String GetSendDestIP(int mediaType){
		// For a P2P destination that has a NAT entry, this returns the peer's public IP, unless it
		// equals our own public IP, in which case the direct address is returned. Otherwise it
		// returns the configured address. It returns null when the media is off or mediaType is
		// neither 1 nor 2.
		if( mediaType == 2 ) {
			if( videoDstAddr != null ) {
				if( videoP2P && natInfoMap.containsKey(videoDstAddr.getHostAddress()) ) {
					String outAddr = natInfoMap.get(videoDstAddr.getHostAddress()).pubIP;
					if( localPublicIP != null && outAddr != null ) {
						if( localPublicIP.equals(outAddr) ) {
							outAddr = videoDstAddr.getHostAddress();
						}
					}
					return outAddr;
				}
				else {
					return videoDstAddr.getHostAddress();
				}
			}
		}
		else if( mediaType == 1 ) {
			if( audioDstAddr != null ) {
				if( audioP2P && natInfoMap.containsKey(audioDstAddr.getHostAddress()) ) {
					String outAddr = natInfoMap.get(audioDstAddr.getHostAddress()).pubIP;
					if( localPublicIP != null && outAddr != null ) {
						if( localPublicIP.equals(outAddr) ) {
							outAddr = audioDstAddr.getHostAddress();
						}
					}
					return outAddr;
				}
				else {
					return audioDstAddr.getHostAddress();
				}
			}
		}
		return null;
	}

	public NatInfo GetSendDestInfo(InetAddress dstAddr, int mediaType){
		NatInfo natInfo = null;
		if( dstAddr == null )
			return natInfo;
		// Returns the NAT entry only when the media is P2P and the peer's public IP differs from
		// ours. A null result tells callers to use the configured address with the fixed port.
		if( natInfoMap.containsKey(dstAddr.getHostAddress()) ) {
			if((videoP2P  && mediaType == 2)
						|| (audioP2P && mediaType == 1)) {
				String outAddr = natInfoMap.get(dstAddr.getHostAddress()).pubIP;
				if( localPublicIP != null && outAddr != null && localPublicIP.equals(outAddr) ) {
					natInfo = null;
				}
				else {
					natInfo = natInfoMap.get(dstAddr.getHostAddress());
				}
			}
		}
		return natInfo;
	}
	
	/**
	 *  @启动传输
	 *  @return
	 */
	public boolean start() {
		boolean bResult = true;
		
		// Any UA type with bit 0x20 set turns NAT mapping on; nothing here turns it off again.
		if(SdkConfig.uaBase != null) {
		    if( (SdkConfig.uaBase.getUAData().uaType &0x20) != 0 )
		    	natMapEnabled = true; // 自动开启NAT穿越功能
		}
		
		// Returns false when the local address cannot be resolved or a socket cannot be created or
		// configured.
		String ip = PubCfg.localIP;
		this.localIP = PubCfg.localIP; // update local ip
		try {
			InetAddress localAddr = InetAddress.getByName(ip);
			videoSocket = new DatagramSocket(VIDEO_PORT, localAddr);
			videoSocket.setReuseAddress(true);
			videoSocket.setSendBufferSize(VIDEO_SOCK_SEND_BUF_SIZE);
			videoSocket.setReceiveBufferSize(VIDEO_SOCK_RECV_BUF_SIZE);
			audioSocket = new DatagramSocket(AUDIO_PORT, localAddr);
			audioSocket.setReuseAddress(true);
			// Our public address starts as the local address until a command-3 reply reports the
			// real one.
			localNatInfo.pubIP = localIP;
			
			// Each RecvThread takes its socket in its constructor, so the sockets must be created
			// before these threads are built.
			videoRecvThread = new RecvThread(2);				
			audioRecvThread = new RecvThread(1);				
			sendThread = new SendThread();
			natHolePunchThread = new NatHolePunchThread();
			new Thread(videoRecvThread).start();
			new Thread(audioRecvThread).start();
			new Thread(sendThread).start();
			new Thread(natHolePunchThread).start();
			if( natMapEnabled ) {
				natRespSendThread = new NatRespSendThread();
				new Thread(natRespSendThread).start();
			}
			
			// directshare码流的接收和控制线程
			if(PubCfg.bDirectShareReplaceVideo == true)
			{
				// The direct-share threads are created only when absent; stop nulls them so the
				// next start creates them again.
				if(directShareRecvThread == null)
				{
					directShareRecvThread = new DirectShareRecvThread();
					new Thread(directShareRecvThread).start();	
				}
				
				if(screenControlThread == null)
				{
					screenControlThread = new ScreenControlThread();
					new Thread(screenControlThread).start();
				}
			}
		
			if(PubCfg.bUseNewUAMode == true) {
				echoSocket = new DatagramSocket(ECHO_PORT, localAddr);
				echoSocket.setReuseAddress(true);
				echoRecvThread = new RecvThread(512);
				new Thread(echoRecvThread).start();
			}
		} catch (UnknownHostException e) {
			LogFile.e(LOG_TAG, "start()|" + e.toString());
			bResult = false;
		} catch (SocketException e) {
			LogFile.e(LOG_TAG, "start()|" + e.toString());
			bResult = false;
		}
		return bResult;
	}
	
	/**
	 * 停止传输
	 * 
	 */
	public void stop() {		
		// Closing a socket makes a blocked receive throw, which ends that receive thread; the
		// flags cover threads that are not blocked. The echo thread ends only through its socket
		// closing. The send buffers survive until release.
		synchronized (lock) {
			if( videoSocket != null ) {
				videoSocket.close();
				videoSocket = null;
			}
			if( audioSocket != null ) {
				audioSocket.close();
				audioSocket = null;
			}
			if (echoSocket!=null){
				echoSocket.close();
				echoSocket=null;
			}
			if( videoRecvThread != null ) {
				videoRecvThread.stop();
				videoRecvThread = null;
			}
			if( audioRecvThread != null ) {
				audioRecvThread.stop();
				audioRecvThread = null;
			}
			if (sendThread != null) {
				sendThread.stop();
				sendThread = null;
			}
			if (natHolePunchThread != null) {
				natHolePunchThread.stop();
				natHolePunchThread = null;
			}
			if (natRespSendThread != null) {
				natRespSendThread.stop();
				natRespSendThread = null;
			}
			if(directShareRecvThread != null)
			{
				directShareRecvThread.stop();
				directShareRecvThread = null;
			}
			
			if(screenControlThread != null)
			{
				screenControlThread.stop();
				screenControlThread = null;
			}
		}
	}
	
	
	/**
	 * 将待发送的数据放入发送缓冲
	 * 
	 * @param data
	 * @param offset
	 * @param size
	 * @return
	 */
	public int sendData(int mediaType, byte[] data, int offset, int size) {
		// Reports size as sent even when no buffer exists yet. Audio uses the priority buffer only
		// when audioPrior is set; otherwise it shares the video buffer in arrival order.
		if( videoSendBuf == null || audioSendBuf == null ) {
			return size;
		}
		sendHead.mediaType = mediaType;
		if (mediaType == 1 && SdkConfig.audioCfg.audioPrior) { // 有语音时优先发送语音
			this.audioSendBuf.inFrame(data, offset, size, sendHead);
		}
		else {
			this.videoSendBuf.inFrame(data, offset, size, sendHead);
		}
		sendEvent.setEvent();
		return size;
	}
	
	/**
	 * Ports default to the fixed local ports until a mapping for that media is recorded.
	 */
	class NatInfo {
		public String pubIP;
		public int videoPort = VIDEO_PORT;
		public int audioPort = AUDIO_PORT;
		public int dataPort = DATA_PORT;
		public int echoPort = ECHO_PORT;
		public String termName;
		public String innerIP;
	}

	/**
	 * Fields hold the big-endian values read from a command-4 packet. A zero in any field makes
	 * the response thread drop the entry.
	 */
	class NatRespInfo {
		private int innerIP = 0;
		private int innerPort = 0;
		private int outerIP = 0;
		private int outerPort = 0;
	}

	class FrameHead {
		/**
		 * The codes used here are 1 audio, 2 video, 8 screen share and 256 talk.
		 */
		public int mediaType = 0;
	}

	/**
	 * Given to FrameBuffers so that each stored frame carries its own copy of the media type.
	 */
	class FrameHeadHelper implements IHeadHelper {
		public Object newHead() {
			return new FrameHead();
		}
		public void copyHead(Object src, Object dst) {
			if( src == null || dst == null ) {
				return;
			}
			FrameHead hSrc = (FrameHead)src;
			FrameHead hDst = (FrameHead)dst;
			hDst.mediaType = hSrc.mediaType;
		}
	}
	
	/**
	 * Reads one socket, chosen by mediaType: 1 audio, 2 video or 512 echo. Any other value leaves
	 * the socket null, and run returns at once.
	 */
	class RecvThread implements Runnable {
		private int mediaType = 0;
		private DatagramSocket socket = null;
		private Boolean stopped = false;
		
		public RecvThread(int mediaType) {
			this.mediaType = mediaType;
			if( mediaType == 1 ) {
				this.socket = MediaStream.this.audioSocket;
			} 
			else if( mediaType == 2 ) {
				this.socket = MediaStream.this.videoSocket;
			}
			else if (mediaType == 512){
				this.socket = MediaStream.this.echoSocket;
			}
			
			initHeader();
		}
		
		public void stop() {
			stopped = true;
		}

		public void run() {
			LogFile.i(LOG_TAG, "进入码流接收线程, mediaType=" + mediaType);
			if( socket == null ) {
				return;
			}
			byte[] data = new byte[DATAGRAM_MAX_SIZE];
			DatagramPacket dp = new DatagramPacket(data, data.length);
			// The loop ends on the stop flag, a closed socket, an empty datagram or any IO error,
			// including the one raised when stop closes the socket.
			while (!stopped && !socket.isClosed()) {
				try {
					socket.receive(dp);
					if (dp.getLength() > 0) {
						boolean bFlowdown = checkSystemCommand( mediaType,dp.getData(), dp.getLength());
						
						// System commands arriving on the audio or video socket stop here; those
						// on the echo socket still reach the callback after processing.
						if (recvCallback != null && bFlowdown == true){	
							recvCallback.onRecvData(mediaType, dp.getData(), 0, dp.getLength(), MediaStream.this);	
						}
					} else if (dp.getLength() == 0) {
						break;
					}
				} catch (IOException e) {
					LogFile.e(LOG_TAG, "RecvThread|run()|" + e.toString());
					break;
				}
			}
			LogFile.i(LOG_TAG, "退出码流接收线程, mediaType=" + mediaType);
		}
		
		/**
		 * Writes the same VSTP system-command prefix that checkSystemCommand recognises into the
		 * 20-byte header.
		 */
		private void initHeader() {
			header[0] = 'V';
			header[1] = 'S';
			header[2] = 'T';
			header[3] = 'P';
			header[8] = 'S';
			header[9] = 0x04;
			header[10] = 0x05;
			header[11] = 0x00;
			header[12] = 0x00;
			header[13] = 0x00;
			header[14] = 0x00;
			header[15] = 0x00;
			header[16] = 0x00;
			header[17] = 0x00;
			header[18] = 0x00;
			header[19] = 0x00;
		}
		
		/**
		 * checkSystemCommand 
		 * @param nMediaType
		 * @param data 
		 * @param size
		 * @return 系统命令包不再向上传递时返回false
		 *         需要向上传递时返回true
		 */
		private byte[] header = new byte[20]; 
		/**
		 * A datagram is a system command when it has at least 20 bytes, "VSTP" at 0–3, 'S' at 8
		 * and 0x04 at 9. The command code is a little-endian short at 10, and the extension offset
		 * a little-endian short at 18. A negative or oversized offset makes the handlers return
		 * early.
		 */
		private boolean checkSystemCommand(int nMediaType,byte[] data, int size) {
			boolean bFlowdown = true;
			
			if (size < 20 || data[0] != 'V'
					|| data[1] != 'S' 
					|| data[2] != 'T'
					|| data[3] != 'P'){
				return bFlowdown;
			}
			
			byte prefix = data[8];
			byte type = data[9];
			if(prefix != 'S' || type != 0x04){
				return bFlowdown;
			}
			// Only audio and video sockets consume commands, including codes that none of the
			// branches below handle.
			if (nMediaType == 1 || nMediaType == 2){
				bFlowdown = false;
			}
			
			ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
			
			short CommandCode = buf.getShort(10);
			short wCodeOffset = buf.getShort(18); // 扩展字段的偏移量
			// Public address reply: offset = 20 + extension offset + 48, IPv4 bytes at offset+6 to
			// +9, and a big-endian port at offset+10. With extension offset 0, the IP is in bytes
			// 74–77, the port in 78–79, and size must be at least 80.
			if (CommandCode == 3) {
				// 判断并处理NAT穿越相关信息
				int offset = 20 + wCodeOffset + 48;
				if (wCodeOffset < 0 || offset + 12 > size) {
					return bFlowdown;
				}
				int b1 = data[offset+6] & 0xff;
				int b2 = data[offset+7] & 0xff;
				int b3 = data[offset+8] & 0xff;
				int b4 = data[offset+9] & 0xff;
				String outIP = String.format("%d.%d.%d.%d", b1, b2, b3, b4);
				if(localPublicIP == null) {
					localPublicIP = outIP;
				}
				// The shared local entry always follows the latest reported address, unlike
				// localPublicIP, which keeps the first.
				if( localNatInfo.pubIP == null || !localNatInfo.pubIP.equals(outIP) ) {
					localNatInfo.pubIP = outIP;
					LogFile.i(LOG_TAG, "本机外网IP:" + outIP);
				}
				// The port is big-endian, unlike the header fields read above.
				buf.order(ByteOrder.BIG_ENDIAN);
				int nPort = buf.getShort(offset+10) & 0xffff;
				// The media type of the receiving socket decides which local port is updated.
				if ( nMediaType == 2 && (nPort != localNatInfo.videoPort) ) {
					localNatInfo.videoPort = nPort;
					LogFile.i(LOG_TAG, "本机外网IP["+ localPublicIP+ "]" + " videoport = " + nPort);
				}
				else if ( nMediaType == 1 && nPort != localNatInfo.audioPort) {
					localNatInfo.audioPort = nPort;
					LogFile.i(LOG_TAG, "本机外网IP["+ localPublicIP+ "]" + " audioport = " + nPort);
				}
				else if (nMediaType == 4 && nPort != localNatInfo.dataPort){
					localNatInfo.dataPort = nPort;
					LogFile.i(LOG_TAG, "本机外网IP["+ localPublicIP+ "]" + " dataport = " + nPort);
				}
				else if (nMediaType == 512 && nPort != localNatInfo.echoPort){
					localNatInfo.echoPort = nPort;
					LogFile.i(LOG_TAG, "本机外网IP["+ localPublicIP+ "]" + " echoport = " + nPort);
				}
			}
			
			else if(CommandCode == 4){ //NAT映射结果
				// Reads the inner IP at offset, the inner port at +4, the outer IP at +6 and the
				// outer port at +10, all big-endian. An offset outside the buffer throws inside
				// the try block and is logged. The result is queued for NatRespSendThread.
				if (natMapEnabled ) {
					buf.order(ByteOrder.BIG_ENDIAN);
					int offset = 20 + wCodeOffset + 48;
					int nInnerIP, nInnerPort, nOuterIP, nOuterPort;
					try {
						nInnerIP = buf.getInt(offset);
						nInnerPort = buf.getShort(offset+4) & 0xffff;
						nOuterIP = buf.getInt(offset+6);
						nOuterPort = buf.getShort(offset+10) & 0xffff;

						NatRespInfo natRespInfo = new NatRespInfo();
						natRespInfo.innerIP = nInnerIP;
						natRespInfo.innerPort = nInnerPort;
						natRespInfo.outerIP = nOuterIP;
						natRespInfo.outerPort = nOuterPort;
						if( !natRespQueue.offer(natRespInfo) ) {
							LogFile.i(LOG_TAG, "natRespInfoQueue is full" + natRespQueue.size()); 
						}
					} catch (Exception e) {
						LogFile.e(LOG_TAG, "checkSystemCommand()|" + e.toString());
					}
				}
			}
			
			else if(CommandCode == 9){ /* 带宽控制 */
				// Loss report: a BandEstimatorStat is unpacked from VSTP header size + 12 +
				// extension offset. A failed unpack is logged, and the stat's values after Reset
				// are then used.
				SdkDef.BandEstimatorStat beStat = new SdkDef.BandEstimatorStat();
				beStat.Reset(); 
				byte[] statBuf = new byte[SdkDef.BandEstimatorStat.GetSize()];
				int statOffset = CMediaPreDef.VSTP.GetSize()+12+wCodeOffset;
				if (wCodeOffset < 0 || statOffset < 0 || statOffset + statBuf.length > size) {
					return bFlowdown;
				}
				System.arraycopy(data, statOffset,
							  statBuf, 0,
						statBuf.length); // 扩展信息到结构体
				
				try {
					JavaStruct.unpack(beStat, statBuf);
				} catch (StructException e) {
					
					LogFile.i(LOG_TAG,e.toString());
				}
				if (bandwidthEstimator != null) {
					
					if ( beStat.GetTotalPacketNum() > 0) {
						float fLostRate = (float) beStat.GetLostPacketNum() / beStat.GetTotalPacketNum();
						// A negative loss rate, which negative counts could produce, is clamped to
						// zero before scaling.
						if (fLostRate < 0) {
							fLostRate = 0;
						}

						bandwidthEstimator.OnUpdateReceiverReport(
								(byte)Math.min(255, (int)(fLostRate*256.0f + 0.5)), beStat.GetTotalPacketNum(),0);
						
						// A loss report turns smoothing on when it was off: the ratio becomes 2
						// and the budget twice the encoder bitrate.
						if( SdkConfig.videoCfg.smoothRatio<=0 ) {
							SdkConfig.videoCfg.smoothRatio = 2;
							smoothSend.setBandwidth(SdkConfig.videoCfg.encBitrate*2);
						}
						
						// Percent is truncated, so 0.125 gives 12. Only loss between 1 and 30
						// percent can raise the FEC setting, never lower it. For example, a
						// current 5 and a loss of 12 store 12 and flag an encoder reconfiguration.
						int nLost = (int) (fLostRate * 100);
						if( nLost >= 1 && nLost <= 30 ) {
							if( SdkConfig.videoCfg.fecLostPercent < nLost ) {
								SdkConfig.videoCfg.fecLostPercent = nLost;
								SdkConfig.encCfgChanged = true;
							}
						}
					}
				}
			}
			else if (CommandCode == 10){
				// The feedback length is a little-endian short at 20 + extension offset, followed
				// by the payload, which must end exactly at the datagram end. Offset 0 with length
				// 30 needs size 52.
				int nCurOffset = wCodeOffset + 20;
				if (wCodeOffset < 0 || nCurOffset + 2 > size) {
					return bFlowdown;
				}
				short wFeedbackLen = buf.getShort(nCurOffset);
				if (wFeedbackLen > 0 && wFeedbackLen + nCurOffset + 2 == size)
				{
					byte[] feedBackBuf = new byte[wFeedbackLen];
					System.arraycopy(data, nCurOffset + 2,
	                        feedBackBuf, 0,
	                        feedBackBuf.length);
					if (bandwidthEstimator != null)
					{
				        bandwidthEstimator.OnTransportFeedback(feedBackBuf,wFeedbackLen);
					}
				}
			}
		return bFlowdown;
		}
	}
	
	/**
	 * The only consumer of the send buffers. Each outer round opens a pacing slice and drains
	 * frames until the budget is spent, then waits for sendData or for the next slice.
	 */
	class SendThread implements Runnable {
		private boolean stopped = false;
		private FrameBuffers videoBuf = null;
		private FrameBuffers audioBuf = null;
		
		public void stop() {
			stopped = true;
			sendEvent.setEvent(); // 退出发送线程
		}
		
		public SendThread() {
			
		}

		public void run() {
			LogFile.i(LOG_TAG, "进入码流发送线程");
			// Highest priority keeps media pacing ahead of other work in the process.
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			// Captured once, so the buffers must exist when the thread starts and must stay until
			// it exits.
			videoBuf = videoSendBuf;
			audioBuf = audioSendBuf;
			FrameHead head = new FrameHead();
			byte[] buf = new byte[1024];
			DatagramPacket dp = new DatagramPacket(buf, 0);
			
			while(!stopped) {
				smoothSend.beginNewSlice(); // 一个新的流量控制时间片
				// Above 1536 queued video blocks, pacing is bypassed and sent bytes are not
				// charged, until the backlog falls again.
				boolean needSpeedUp = videoBuf.count() > VIDEO_SEND_BUF_BLOCK_COUNT*75/100; //达到75%开始加速
				
				if(PubCfg.bUseMultP2P)
					needSpeedUp = true;

				// Runs while either buffer holds data and either budget remains or speed-up is
				// active.
				while( (!videoBuf.isEmpty() || !audioBuf.isEmpty()) 
						&& (smoothSend.canSend() || needSpeedUp) ) {
					FrameBuffers sndBufSel = null;
					// Audio always goes first, so video waits while audio is queued.
					if( !audioBuf.isEmpty() )
						sndBufSel = audioBuf;
					else
						sndBufSel = videoBuf;

					int size = 0;

					// getFrameInfo gives the next frame's size and copies its header into head.
					// outFrame then removes the frame into buf.
					size = sndBufSel.getFrameInfo(head);
					if (size > 0 ) {
						if (size > buf.length) {
							// Grows to the next multiple of 1024 above size: 1500 becomes 1500 +
							// 1024 − 476 = 2048.
							buf = new byte[size + 1024 - size%1024];
						}
						size = sndBufSel.outFrame(buf, 0);//将数据存到BUF中
					}

					if( size > 0 ) {
						if( !PubCfg.bUseMultP2P)
						{
							int port = 0;
							DatagramSocket sock = null;
							InetAddress dstAddr = null;

							// Destination fields are read under lock, because setDstIP can change
							// them at any time.
							synchronized (lock) {
								// Screen frames (8) share the video socket and the video
								// destination.
								if( head.mediaType == 2 || head.mediaType == 8 ) {
									if( videoDstAddr != null ) {
										sock = videoSocket;
										NatInfo natInfo = GetSendDestInfo(videoDstAddr, 2);
										// An explicit port overrides NAT. Otherwise a NAT entry
										// supplies the public IP and mapped port, and without one
										// the direct address gets VIDEO_PORT.
										if(videoDstPort != 0) { //如果指定了端口使用指定端口
											port = videoDstPort;
											dstAddr = videoDstAddr;
										}else {

											if(natInfo == null) {
												port = VIDEO_PORT;
												dstAddr = videoDstAddr;
											}
											else {
												port = natInfo.videoPort;
												try {
													dstAddr = InetAddress.getByName(natInfo.pubIP);
												} catch (UnknownHostException e) {
													e.printStackTrace();
												}
											}
										}
									}
								}
								else if( head.mediaType == 1 ) {
									if( audioDstAddr != null ) {
										sock = audioSocket;
										NatInfo natInfo = GetSendDestInfo(audioDstAddr, 1);
										if(audioDstPort != 0) { //如果指定了端口 将使用指定端口
											port = audioDstPort;
											dstAddr = audioDstAddr;
										} else {
											if(natInfo == null) {
												port = AUDIO_PORT;
												dstAddr = audioDstAddr;
											}
											else {
												port = natInfo.audioPort;
												try {
													dstAddr = InetAddress.getByName(natInfo.pubIP);
												} catch (UnknownHostException e) {
													e.printStackTrace();
												}
											}
										}
									}
								}
								else if( head.mediaType == 256 ) { // 对讲
									if( audioDstAddr != null ) {
										sock = audioSocket;
										port = TALK_PORT;
										dstAddr = audioDstAddr;
									}
								}
							}
							// The frame is already dequeued, so with its media off or no socket it
							// is simply discarded.
							if( port != 0 && dstAddr != null && sock != null ) {
								dp.setAddress(dstAddr);
								dp.setPort(port);
								dp.setData(buf, 0, size);

								synchronized(sockLock) {
									try {
										sock.send(dp);
										// Audio is never charged, and nothing is charged in
										// speed-up. A screen frame is charged size divided by
										// sreenAndVideoBandwithRate, so 1200 bytes at rate 4
										// charge 300; a rate of 0 charges nothing.
										if(head.mediaType != 1 && !needSpeedUp){
											if(head.mediaType != 8){
												smoothSend.haveSent(size);
											}
											else {
												if (PubCfg.sreenAndVideoBandwithRate > 0)
													smoothSend.haveSent(size/PubCfg.sreenAndVideoBandwithRate);
											}
										}

										if( head.mediaType == 2 || head.mediaType == 8) {
											videoTransStat.OnTransmitPacket(size);
											if( bandwidthEstimator != null ) {
												// The packet number is read from the video packet so
												// the estimator can match it against later transport
												// feedback.
												long packetNo = videoRecv.GetPacketNum(buf, 0, size);
												bandwidthEstimator.OnSendPack(size, packetNo, 0);
											}								
										}
										else if( head.mediaType == 1 || head.mediaType == 256) {
											audioTransStat.OnTransmitPacket(size);
										}
									} catch (IOException e) {
									}
								}
							}
						}
						else
						{
							sendToMultP2P(head.mediaType,buf,size,dp,needSpeedUp);
						}
					}
					else {
						break;
					}
					// Recomputed after each frame, so pacing resumes as soon as the backlog falls
					// to 1536 blocks or fewer.
					needSpeedUp = videoBuf.count() > VIDEO_SEND_BUF_BLOCK_COUNT*75/100;
					if( PubCfg.bUseMultP2P)
						needSpeedUp = true;
				}				
				long waitLong = 0;
				// With no video queued, the wait lasts until sendEvent is set; otherwise it is 1
				// so the next slice starts soon.
				if (videoBuf.isEmpty()){//无包需要发送
				     waitLong = 0x0FFFFFFF; 
				}
				else{
					waitLong = 1;
				}
				sendEvent.waitEvent(waitLong);
			}
			LogFile.i(LOG_TAG, "退出码流发送线程");
		}

		public void sendToMultP2P(int mediaType, byte[] data,int datalen,DatagramPacket dp,boolean needSpeedUp)
		{
			DatagramSocket sock = null;
			if( mediaType == 2 || mediaType == 8 ) {
				sock = videoSocket;
			}
			else if( mediaType == 1 ) {
				sock = audioSocket;
			}
			NatInfo natInfo = null;
			int nSendCount = 0;
			int nSendTotalCount=0;
			final int max_count=64;
			// Starts with 64 slots and is replaced by a larger array when more receivers exist. A
			// null key ends the copy early.
			String[] sendDest = new String[max_count];
			synchronized (multP2PLock)
			{
				Set<String> sets = multP2PDestMap.keySet();
				if (sets.size() > sendDest.length) sendDest = new String[sets.size()];
				Iterator<String> itSet = sets.iterator();
				while(itSet.hasNext()){
					 String key = itSet.next();
					 if( key == null ) {
						break;
					 }
					 sendDest[nSendCount] = key;
					 nSendCount++;
				}
				nSendTotalCount = nSendCount;
				nSendCount=0;
			}

			for( ; nSendCount<nSendTotalCount; nSendCount++)
			{
				try{
						natInfo = natInfoMap.get(sendDest[nSendCount]);
						if(natInfo != null)
						{
							InetAddress dstAddr = null;
							int port = 0; 
							// A receiver sharing our public IP is reached at its inner IP with the
							// fixed ports; others at their public IP with mapped ports.
							if(localNatInfo.pubIP.equals(natInfo.pubIP))
							{//内网使用内网IP
								dstAddr = InetAddress.getByName(natInfo.innerIP);
								if( mediaType == 2 ) {
									port = VIDEO_PORT;		
								}
								else if( mediaType == 1 ) {
									port = AUDIO_PORT;
								}else{
									continue;
								}
							}
							else //使用外网IP和端口
							{
								dstAddr = InetAddress.getByName(natInfo.pubIP);
								if( mediaType == 2) {
									port = natInfo.videoPort;
								}
								else if( mediaType == 1 ) {
									port = natInfo.audioPort; 
								}else{
									continue;
								}
							}
							if( port != 0 && dstAddr != null && sock != null ) {
								dp.setAddress(dstAddr);
								dp.setPort(port);
								dp.setData(data, 0, datalen);
								synchronized(sockLock) {
									sock.send(dp);
								}
								// Only the first receiver's copy is charged, at datalen/8, so 1200
								// bytes charge 150. Screen frames are further divided by the
								// screen rate.
								if( nSendCount==0 && mediaType != 1 && !needSpeedUp){
									if(mediaType != 8){
										smoothSend.haveSent(datalen/8);
									}
									else {
										if (PubCfg.sreenAndVideoBandwithRate > 0)
											smoothSend.haveSent(datalen/PubCfg.sreenAndVideoBandwithRate/8);
									}
								}
															
								if( mediaType == 2 || mediaType == 8) {
									videoTransStat.OnTransmitPacket(datalen);
									// Sleeps 1 ms after each video copy. Audio sleeps once, at the
									// middle receiver: with 6 receivers, after index 3.
									PubFun.sleep(1);
								}
								else if( mediaType == 1 ) {
									audioTransStat.OnTransmitPacket(datalen);
									if( nSendTotalCount/2 == nSendCount ) {
										PubFun.sleep(1);
									}
								}

								// 每10秒向接收者发送一次NAT映射请求
								if(System.currentTimeMillis() - lastNatReportTime >= 10 * 1000) {
									lastNatReportTime = System.currentTimeMillis();
									if((mediaType == 2 || mediaType == 8) && videoTransStat.GetTransRate() > 1)
									{
										String sendParam = String.format("%s %s %s %s", hostName, "1",
												hostName, SdkConfig.uaBase.getLocalIP());
										msgSender.sendMsg(natInfo.termName, 65540, 2, sendParam);
									}
									if(mediaType == 1 && audioTransStat.GetTransRate() > 1)
									{
										String sendParam = String.format("%s %s %s %s", hostName, "2", 
												hostName,
												SdkConfig.uaBase.getLocalIP());
										msgSender.sendMsg(natInfo.termName, 65540, 2, sendParam);
									}
								}
							}
						}
				} catch (Exception e) {
					// Any failure for one receiver is logged, and the loop continues with the
					// next.
					LogFile.i(LOG_TAG,"sendToMultP2P catch exception! " + "natInfo.PUBIPAddr = " + natInfo.pubIP + ", " + e.toString());
				}
			}
	}
	}
	
	/**
	 * Wrapper class of thread for NAT retransmitting
	 * 
	 */
	class NatRespSendThread implements Runnable {
		/**
		 * Drains natRespQueue and sends its 20-byte VSTP packet to each outer address and port,
		 * one every 10 ms. It polls every 200 ms while the queue is empty.
		 */
		private volatile boolean stopped = false;
		private byte[] natPack = new byte[20];
		private DatagramPacket packet = new DatagramPacket(natPack, natPack.length);
		
		public void stop() {
			stopped = true;
		}

		public NatRespSendThread() {
			initHeader();
		}
		
		private void initHeader() {
			natPack[0] = 'V';
			natPack[1] = 'S';
			natPack[2] = 'T';
			natPack[3] = 'P';
			natPack[8] = 'S';
			natPack[9] = 0x04;
			natPack[10] = 0x05;
			natPack[11] = 0x00;
			natPack[12] = 0x00;
			natPack[13] = 0x00;
			natPack[14] = 0x00;
			natPack[15] = 0x00;
			natPack[16] = 0x00;
			natPack[17] = 0x00;
			natPack[18] = 0x00;
			natPack[19] = 0x00;
		}
		
		public void run() {
			if( !natMapEnabled ) {
				return;
			}
			
			while (!stopped) {
				if( natRespQueue.isEmpty() ) {
					sw.pub.PubFun.sleep(200);
					continue;
				}
				
				NatRespInfo natRespInfo = natRespQueue.poll();
				if( natRespInfo == null ||
						natRespInfo.innerIP == 0 ||
						natRespInfo.innerPort == 0 ||
						natRespInfo.outerIP == 0 ||
						natRespInfo.outerPort == 0 ) {
					PubFun.sleep(10);
					continue;
				}
				try {
					InetAddress addrOuter = InetAddress.getByAddress(BigInteger.valueOf(natRespInfo.outerIP).toByteArray());
					// Sends only when the mapped address differs from the inner address.
					if ( natRespInfo.innerIP != natRespInfo.outerIP 
							&& addrOuter != null ) {
						DatagramSocket sock = null;
						synchronized (lock) {
							// The inner port selects the local socket; results for any port other
							// than video or audio are dropped.
							if( natRespInfo.innerPort == VIDEO_PORT ) {
								sock = videoSocket;
							} else if( natRespInfo.innerPort == AUDIO_PORT ) { 
								sock = audioSocket;
							} 
						}
						if( sock != null ) {
							packet.setAddress(addrOuter);							
							packet.setPort(natRespInfo.outerPort);
							packet.setData(natPack, 0, natPack.length);
							synchronized(sockLock) {
								sock.send(packet);
							}
						}
					}
				} catch (Exception e) {
				}
				PubFun.sleep(10); // 每个映射包间隔10毫秒
			}
		}
	}
	
	/**
	 * NAT打洞线程
	 * 
	 */
	class NatHolePunchThread implements Runnable {
		/**
		 * Every 3 seconds, with the first round immediate, sends a 72-byte packet from the video,
		 * audio and echo sockets to the VS server and the NAT server. In NAT-map mode it also asks
		 * P2P receivers to report mappings and sends them our own mapping.
		 */
		boolean stopped = false;
		private String natDestTerm = null;//记录定时处理的终端
		/**
		 * stop sets this event so the 3-second wait ends at once.
		 */
		CEvent natEvent = new CEvent(true, false);
		public void stop() {
			stopped = true;
			natEvent.setEvent();
		}

		public void run() {
			// Exits at once unless the sockets exist and setHostName was called before start.
			if( videoSocket == null || audioSocket == null ) {
				return;
			}
			if( hostName == null ) {
				return;
			}
			LogFile.i(LOG_TAG, "进入NAT打洞线程");
			DatagramSocket[] socks = new DatagramSocket[3];
			socks[0] = videoSocket;
			socks[1] = audioSocket;
			socks[2] = echoSocket;
			// Layout: bytes 0–31 are 0x4e, the GBK host name is at 32 (up to 32 bytes), the local
			// IPv4 is at 64–67, and the big-endian source port is at 68–69.
			byte[] natPack = new byte[72];
			// 60 bytes: the name at 0 (up to 48 bytes), the inner IPv4 at 48–51, and bytes 52–59
			// filled for each peer below.
			byte[] natMapInfo = new byte[16 + 4 + 8 + 32];
			for(int i = 0; i < 32; i++ ) {
				natPack[i] = 0x4e;
			}
			try {
				byte[] name = hostName.getBytes("GBK");
				System.arraycopy(name, 0,
						natPack, 32, // 偏移32
						Math.min(name.length, 32));
				System.arraycopy(name, 0,
						natMapInfo, 0,
						Math.min(name.length, 16 + 32));
			} catch (UnsupportedEncodingException e1) {
				LogFile.e(LOG_TAG, "VsNatHolerThread|run()|" + e1.toString());
			}
			try {
				InetAddress localAddr = InetAddress.getByName(localIP);
				byte[] innerIP = localAddr.getAddress();
				System.arraycopy(innerIP, 0,
						natPack, 64, // 偏移64
						4);
				System.arraycopy(innerIP, 0,
						natMapInfo, 16 + 32,
						4);
			} catch (UnknownHostException e1) {
				LogFile.e(LOG_TAG, "VsNatHolerThread|run()|" + e1.toString());
			} 

			boolean bNatWithoutVs = true;
			if( PubCfg.natServerAddr.equals("0.0.0.0") ) {
				// 不启用NAT穿越服务器
				bNatWithoutVs = false;
			}
			
			int nlastMediaID = 0;
			boolean bFirst = true;
			while(!stopped) {
				if (bFirst)
					bFirst = false;
				else
					natEvent.waitEvent(3000);
				
				natDestTerm = null;
				for(int i = 0; i < socks.length && !stopped; i++ ) {
					// Index 2 reads the echo field on each round instead of the copy in socks.
					DatagramSocket sock = (i == 2) ? echoSocket : socks[i];
					if( sock == null ) {
						continue;
					}
					// Indexes 0 and 1 give 7100 and 7101; index 2 uses ECHO_PORT, 7120.
					int port = VIDEO_PORT+i;
					if (i==2) port=ECHO_PORT;
					natPack[68] = (byte) ((port>>8) & 0xff);
					natPack[69] = (byte) (port & 0xff);
					if( vsAddr != null ) {
						InetAddress vsAddress = vsAddr;
						int nDestPort = AUDIO_PORT;

						// In new UA mode the VS receives each packet at that socket's own port;
						// otherwise always at AUDIO_PORT.
						if(PubCfg.bUseNewUAMode)
							nDestPort = port;
						// Replaces the inner IP in bytes 64–67 with the media ID, little-endian,
						// only when the ID changes: 0x01020304 becomes 04 03 02 01.
						if( PubCfg.bUseNewUAMode && nlastMediaID!=mediaID )
						{
							nlastMediaID = mediaID;
							natPack[64] = (byte) (nlastMediaID & 0xff);
							natPack[65] = (byte) (((nlastMediaID & 0x0000FF00) >> 8) & 0xff);
							natPack[66] = (byte) (((nlastMediaID & 0x00FF0000) >> 16) & 0xff);
							natPack[67] = (byte) (((nlastMediaID & 0xFF000000) >> 24) & 0xff);
						}
						DatagramPacket dp = new DatagramPacket(natPack, 0,
								natPack.length, vsAddress, nDestPort);
						synchronized(sockLock) {
							try {
								sock.send(dp);
							} catch (IOException e) {
							}
						}
					}
	

					if( bNatWithoutVs ) {
						// 每方向发送一次
						InetAddress natServerAddr = null;
						try {
							natServerAddr = InetAddress.getByName(PubCfg.natServerAddr);
						} catch (UnknownHostException e) {
							e.printStackTrace();
						}
						DatagramPacket dp = new DatagramPacket(natPack, 0, 
								natPack.length, natServerAddr, NAT_SERVER_PORT);
						synchronized(sockLock) {
							try {
								if( natServerAddr != null ) sock.send(dp);
							} catch (IOException e) {
							}
						}
					}
					
					if( natMapEnabled && msgSender != null ) { 
						// Only in the video socket's round. The counter means a request goes out
						// every fourth round, about 12 seconds apart, while video flows.
						if( i==0 && videoP2P ) {
							NatInfo natInfo = GetSendDestInfo(videoDstAddr, 2);
							if( natInfo != null ) {
								natDestTerm = natInfo.termName;
								videoNatSendCount++;
								if( videoTransStat.GetTransRate() > 1 && videoNatSendCount%4==0) {
									String sendParam = String.format("%s %s %s %s", hostName, "1", 
											hostName,
											SdkConfig.uaBase.getLocalIP());
									msgSender.sendMsg(natDestTerm, 65540, 2, sendParam);
								}

								if( bNatWithoutVs ) {
									//无vs服务器情况下模拟申报
									try {
										if( localNatInfo.pubIP != null
                                                && !localNatInfo.pubIP.equals(localIP)
                                                && !localNatInfo.pubIP.equals("0.0.0.0")
                                                ) {
											// 说明本机在NAT内
											natMapInfo[52] = 0x1b;
											natMapInfo[53] = (byte)0xbc;
											// Our public IPv4 goes in bytes 54–57 and our mapped
											// port, big-endian, in 58–59 (40000 gives 0x9c 0x40).
											// The packet goes straight to the peer's mapped video
											// port.
											byte[] localPubIP = InetAddress.getByName(localNatInfo.pubIP).getAddress();
					                        System.arraycopy(localPubIP, 0,
					                        		natMapInfo, 54,
					                        		4);
					                        natMapInfo[58] = (byte) ((localNatInfo.videoPort >> 8) & 0xff);
					                        natMapInfo[59] = (byte) (localNatInfo.videoPort & 0xff);
					                        InetAddress DestAddr = InetAddress.getByName(natInfo.pubIP);
					                        DatagramPacket dp = new DatagramPacket(natMapInfo, 0,
											natMapInfo.length, DestAddr, natInfo.videoPort);
											synchronized(sockLock) {
												try {
													sock.send(dp);
												} catch (IOException e) {
												}
											}
										}
									} catch (IOException e) {
									}
								}
							}
						}
						if( i==1 && audioP2P ) {
							// Same as the video branch, but in the audio socket's round, using
							// audio ports and the audio counter.
							NatInfo natInfo = GetSendDestInfo(audioDstAddr, 1);
							if( natInfo != null ) {
								natDestTerm = natInfo.termName;
								audioNatSendCount++;
								if( audioTransStat.GetTransRate() > 1 && audioNatSendCount%4==0) {
									String sendParam = String.format("%s %s %s %s", hostName, "2",
											hostName,
											SdkConfig.uaBase.getLocalIP());
									msgSender.sendMsg(natDestTerm, 65540, 2, sendParam);
								}
								
								if( bNatWithoutVs ) {
									//无vs服务器情况下模拟申报
									try {
										if( localNatInfo.pubIP != null
                                                && !localNatInfo.pubIP.equals(localIP)
                                                && !localNatInfo.pubIP.equals("0.0.0.0")) {
											// 说明本机在NAT内
											natMapInfo[52] = 0x1b;
											natMapInfo[53] = (byte)0xbd;
											byte[] localPubIP = InetAddress.getByName(localNatInfo.pubIP).getAddress();
					                        System.arraycopy(localPubIP, 0,
					                        		natMapInfo, 54,
					                        		4);
					                        natMapInfo[58] = (byte) ((localNatInfo.audioPort >> 8) & 0xff);
					                        natMapInfo[59] = (byte) (localNatInfo.audioPort & 0xff);
					                        InetAddress DestAddr = InetAddress.getByName(natInfo.pubIP);
					                        DatagramPacket dp = new DatagramPacket(natMapInfo, 0,
											natMapInfo.length, DestAddr, natInfo.audioPort);
											synchronized(sockLock) {
												try {
													sock.send(dp);
												} catch (IOException e) {
												}
											}
										}
									} catch (IOException e) {
									}
								}
							}
						}
					}
				}
			}
			LogFile.i(LOG_TAG, "退出NAT打洞线程");
		}
	}

	/**
	 * Acts only while SdkConfig.sampleCount is negative. With video P2P, a new bitrate is stored
	 * there, and the encoder is flagged when the estimate is below encBitrate×1000: 1024 kbps
	 * configured against 800000 bps estimated sets the flag. Without P2P, it writes 0 and flags a
	 * change.
	 */
	public class BESendCallback implements BandwidthEstimator.SendSideCallback{
	    @Override
	    public void OnSendSideCallback(int bitrate_bps,byte fraction_loss,long rtt_ms){
	    	if (SdkConfig.sampleCount < 0)
	    	{
	    		if (videoP2P)
	    		{
		    		if (SdkConfig.sampleCount != bitrate_bps)
		    		{
						LogFile.i("BandwidthEstimator send", "change encodebitrate " + bitrate_bps);
		    			SdkConfig.sampleCount = bitrate_bps;
						if (SdkConfig.videoCfg.encBitrate*1000 > bitrate_bps)
						{
							SdkConfig.encCfgChanged = true;
						}
		    		} 
	    		}
	    		else
	    		{
	    			if (SdkConfig.sampleCount != 0)
	    			{
		    			SdkConfig.sampleCount = 0;
		    			SdkConfig.encCfgChanged = true;
	    			}
	    		}
	    	}
		}
	}

	/**
	 * 获取指定码流转发的源IP地址 (directshare媒体)
	 * @return
	 */
	public String getDirectShareSrcAddr() {
		return directShareSrcAddr;
	}
	
	/**
	 * Listens on all interfaces. It answers a probe of four 0x1e bytes and 0x00 with a 73-byte
	 * reply: the same four bytes, 0x01, the four IPv4 octets at 5–8 and the GBK user name from 9.
	 * While direct share is active it also sends a 4-byte command to the sender's port 7201.
	 */
	class ScreenControlThread implements Runnable {
		private int mediaType = 8;
		private DatagramSocket screenSocket = null;
		private DatagramSocket cmdSocket = null;
		private Boolean stopped = false;
		
		public ScreenControlThread() {
			try {
				InetAddress localAddr = InetAddress.getByName("0.0.0.0");
				screenSocket = new DatagramSocket(SCREEN_CONTROL_PORT, localAddr);
				screenSocket.setReuseAddress(true);
				cmdSocket = new DatagramSocket(SCREEN_CONTROL_PORT_CMD, localAddr);
				cmdSocket.setReuseAddress(true);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketException e) {
				LogFile.e(LOG_TAG, "ScreenControlThread()|" + e.toString());
			}
		}
		
		/**
		 * Closing both sockets unblocks receive, so run exits through its IO error path.
		 */
		public void stop() {
			stopped = true;
			if( screenSocket != null ) {
				screenSocket.close();
				screenSocket = null;
			}
			if( cmdSocket != null ) {
				cmdSocket.close();
				cmdSocket = null;
			}			
		}

		public void run() {
			LogFile.i(LOG_TAG, "进入directshare码流控制线程");
			if( screenSocket == null ) {
				return;
			}
			int nSendCount = 0;
			byte[] data = new byte[DATAGRAM_MAX_SIZE];
			DatagramPacket dp = new DatagramPacket(data, data.length);
			while (!stopped && screenSocket != null && !screenSocket.isClosed()) {
				try {
					screenSocket.receive(dp);
					int nRecvlen = dp.getLength();
					if (nRecvlen > 0) {
						byte[] recvData = dp.getData();
						if (nRecvlen > 5 && recvData[0] == 0x1e && recvData[1] == 0x1e
								&& recvData[2] == 0x1e && recvData[3] == 0x1e
								&& recvData[4] == 0x00) {
							String localAddr = PubCfg.localIP;
							if (localAddr != null && localAddr.compareTo("0.0.0.0") != 0 
									&& localAddr.compareTo("") != 0) {
								// 回报格式为: 0x1e1e1e1e + 0x01 + IP + name 
								int nSendBufLen = 73;
								byte[] sendBuf = new byte[nSendBufLen];
								sendBuf[3] = 0x1e;
								sendBuf[2] = 0x1e;
								sendBuf[1] = 0x1e;
								sendBuf[0] = 0x1e;
								sendBuf[4] = 0x01;
								String[] args = localAddr.split("[. \0]+");
								if (args.length >= 4) {
									sendBuf[5] = (byte)PubFun.Num.parseInt(args[0], 0);
									sendBuf[6] = (byte)PubFun.Num.parseInt(args[1], 0);
									sendBuf[7] = (byte)PubFun.Num.parseInt(args[2], 0);
									sendBuf[8] = (byte)PubFun.Num.parseInt(args[3], 0);
									// The reply is sent only when the user name has 1 to 63
									// characters.
									if(PubCfg.userName.length() > 0 && PubCfg.userName.length() < 64) {
										byte[] name = PubCfg.userName.getBytes("GBK");
										if( name != null ) {
											System.arraycopy(name, 0,
													sendBuf, 9, // 偏移
													name.length);
										}
										DatagramPacket respPacket = new DatagramPacket(sendBuf, nSendBufLen);
										respPacket.setAddress(dp.getAddress());
										respPacket.setPort(dp.getPort());
										respPacket.setData(sendBuf, 0, nSendBufLen);
										screenSocket.send(respPacket);
									}
										
									if(PubCfg.bStartDirectShare == true) {
										nSendCount++;
										// The command goes out on the 1st, 101st, 201st and so on
										// qualifying probe.
										if( nSendCount % 100 == 1 ) {
											// 每100次回报发送一次命令包
											int nSendBufLenEx = 4;
											byte[] sendBufEx = new byte[nSendBufLenEx];
											sendBufEx[0] = 0x01;
											sendBufEx[1] = 0x00;
											sendBufEx[2] = 0x00;
											sendBufEx[3] = 0x00;
											 
											DatagramPacket cmdPacket = new DatagramPacket(sendBufEx, nSendBufLenEx);
											cmdPacket.setAddress(dp.getAddress());
											cmdPacket.setPort(SCREEN_CONTROL_PORT_CMD);
											cmdPacket.setData(sendBufEx, 0, nSendBufLenEx);
											cmdSocket.send(cmdPacket);
										}
									}
								}
							}
						}
					} else if (dp.getLength() == 0) {
						break;
					} 
				} catch (IOException e) {
					LogFile.e(LOG_TAG, "ScreenControlThread|run()|" + e.toString());
					break;
				}
			}
			LogFile.i(LOG_TAG, "退出directshare码流控制线程, mediaType=" + mediaType);
		}
	}

	/**
	 * Binds SCREEN_PORT on the local address with a 2-second timeout and records each datagram's
	 * source address before passing the datagram on as media type 8.
	 */
	class DirectShareRecvThread implements Runnable {
		private int mediaType = 8;
		private DatagramSocket socket = null;
		private Boolean stopped = false;
		
		public DirectShareRecvThread() {
			try {
				InetAddress localAddr = InetAddress.getByName(PubCfg.localIP);
				socket = new DatagramSocket(SCREEN_PORT, localAddr);
				socket.setReuseAddress(true);
				socket.setReceiveBufferSize(VIDEO_SOCK_RECV_BUF_SIZE);
				socket.setSoTimeout(2000);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketException e) {
				LogFile.e(LOG_TAG, "RecvScreenThread()|" + e.toString());
			}
		}
		
		public void stop() {
			stopped = true;
			if( socket != null ) {
				socket.close();
			}
		}

		public void run() {
			LogFile.i(LOG_TAG, "进入directshare码流接收线程");
			if( socket == null ) {
				return;
			}
			byte[] data = new byte[DATAGRAM_MAX_SIZE];
			DatagramPacket dp = new DatagramPacket(data, data.length);
			while (!stopped && socket != null && !socket.isClosed()) {
				try {
					socket.receive(dp);
					if (dp.getLength() > 0) {
						directShareSrcAddr = dp.getAddress().getHostAddress();
						recvCallback.onRecvData(mediaType, dp.getData(), 0, dp.getLength(), MediaStream.this);
					} else if (dp.getLength() == 0) {
						break;
					} 
				}catch(SocketTimeoutException e1){
					 PubCfg.bStartDirectShare = false;
				} catch (IOException e) {
					LogFile.e(LOG_TAG, "RecvScreenThread|run()|" + e.toString());
					break;
				}
			}
			LogFile.i(LOG_TAG, "退出directshare码流接收线程, mediaType=" + mediaType);
		}
	}
}
