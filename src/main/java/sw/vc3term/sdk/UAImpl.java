/*
 * Implements the UA operations on a Logger.UAData holder and a UaLink built around it in init,
 * which must run first because most methods dereference data or uaLink. login downloads the server
 * configuration, starts the link, waits on data.loginSignal and then checks registration. Each
 * remote operation begins a FunPacket, puts the function number and its arguments, ends the packet
 * and calls funInvoke with the same number, and it returns -1 when there is no link. Host entries
 * live in data.hostList.
 */
package sw.vc3term.sdk;

import java.util.HashMap;

import sw.pub.LogFile;
import sw.pub.PubCfg;
import sw.pub.PubFun;

/**
 * 实现UABase的接口     											<br>
 */

class UAImpl extends UABase {
	public static final String TAG = "UA";
	private Logger.UAData data = null;
	private UaLink uaLink = null;
	
	@Override
	public void init(UADef.EventCallback cb){
		data = new Logger.UAData();
		uaLink = new UaLink(data);
		data.callback = cb;
		SdkConfig.netCapParams = data.encoderCfg;
	}
	@Override
	public void release(){
		// After this call the getters below return null or 0, while methods that dereference data
		// directly, such as login or getHostList, throw NullPointerException.
		data = null;
		uaLink = null;
	}
	@Override
	public void setRegisterType(int type, int subtype){
		// The cast keeps only the low 8 bits, so values from 128 to 255 come out negative.
		data.regInfo.termType = (byte) type;
		data.regInfo.extInfo.subType = (byte) subtype;
	}
	@Override
	public void setMediaBitrate(int videoEnc, int videoDec, int audioEnc, int audioDec){
		// The cast keeps only the low 16 bits of each rate, so 70000 becomes 4464.
		data.regInfo.bitrate.videoEnc = (short) videoEnc;
		data.regInfo.bitrate.audioEnc = (short) audioEnc;
		data.regInfo.bitrate.videoDec = (short) videoDec;
		data.regInfo.bitrate.audioDec = (short) audioDec;
	}
	
	@Override
	public void setSupportH264Other(boolean bSupport){
		data.regInfo.codecCaps.setSupportH264Other(bSupport);
	}
	
	@Override
	public void setLocalIP(String localIP){
		data.localIp = (localIP == null) ? "0.0.0.0" : localIP;
		LogFile.i("setLocalIP ",data.localIp);
	}
	
	@Override
	public int login(String mcuIP, String username, String pwd){
		data.mcuIP = mcuIP;
		data.userName = username;
		data.password = pwd;
		// PubCfg.userName is set before the outcome is known, so it keeps the name even when login
		// fails.
		PubCfg.userName = username;
		LogFile.i("login ", "serverIP:"+mcuIP + ", username = " + username );
		int rt = 0;
		
		McuConfigDownloader cfg = new McuConfigDownloader(data);
		rt = cfg.downloadConfig();
		LogFile.i("login ", "cfg.downCfg():" +rt);
		// A nonzero download result is returned unchanged. If uaLink is null after release, the
		// download result is returned without starting the link.
		if (rt ==0 && uaLink!=null){
			uaLink.start();
			
			try {
				// Blocks with no timeout until loginSignal is released.
				data.loginSignal.acquire();
			} catch (InterruptedException e) {
				// This restores the interrupt flag and falls through to the registration check, so
				// an interrupted wait ends with rt 2 if the link has not registered.
				Thread.currentThread().interrupt();
				e.printStackTrace();
			}
			if (uaLink.isRegistered()){
				addSelfHost();
			}
			else{
				uaLink.stop();
				rt = 2;
			}
		}
		LogFile.i("login ", " result = :" + rt);
		return rt;
	}
	@Override
	public void logout() {
		LogFile.i("logout ", ".");
		if(uaLink!=null) uaLink.stop();
	}
	@Override
	public String getMcuName(){
		return (data!= null ? data.domain : null);
	}
	@Override
	public String getLocalName(){
		return (data!= null ? data.userName : null);
	}
	@Override
	public int getLocalMediaId(){
		return (data!= null ? data.mediaId : 0);
	}
	@Override
	public String getLocalIP(){
		return (data!= null ? data.localIp : null);
	}
	@Override
	public String getVsIP(){
		return (data!= null ? PubFun.Str.getString(data.regInfo.vsIP, 0, data.regInfo.vsIP.length, "GBK") : null);
	}
	@Override
	public int createAvTransmission(String srcName, String dstName, int type, boolean needback){
		int nRet = -1;
		// Null or empty names return -1 and nothing is sent.
		if (srcName==null || srcName.isEmpty() || dstName==null || dstName.isEmpty()) return nRet;
		if (uaLink!=null){
			int fid = 3; // 创建音视频传输
			Logger.FunPacket pack = uaLink.beginFunPacket(false, needback);
			pack.put(fid);
			pack.put(type);
			pack.put(srcName);
			pack.put(dstName);
			pack.end();
			nRet = uaLink.funInvoke(fid, needback);
		}
		LogFile.i("createAvTransmission", "ret = " + nRet +", src " + srcName + ", dest " + dstName +", " + type);
		return nRet;
	}
	@Override
	public int destroyAvTransmission(String srcName, String dstName, int type, boolean needback){
		int nRet = -1;
		if (srcName==null || srcName.isEmpty() || dstName==null || dstName.isEmpty()) return nRet;
		if (uaLink!=null){
			int fid = 4; // 销毁音视频传输
			Logger.FunPacket pack = uaLink.beginFunPacket(false, needback);
			pack.put(fid);
			pack.put(type);
			pack.put(srcName);
			pack.put(dstName);
			pack.end();
			nRet = uaLink.funInvoke(fid, needback);
		}
		LogFile.i("destroyAvTransmission", "ret = " + nRet +", src " + srcName + ", dest " + dstName +", " + type);
		return nRet;
	}
	@Override
	public int sendCommand(String dstName, int commandCode, int param1, String param2, boolean needback){
		int nRet = -1;
		if (uaLink!=null){
			int fid = 19; // 发送命令
			Logger.FunPacket pack = uaLink.beginFunPacket(false, needback);
			pack.put(fid);
			pack.put(dstName);
			pack.put(commandCode);
			pack.put(param1);
			pack.put(param2);
			pack.end();
			nRet = uaLink.funInvoke(fid, needback);
		}
		// param2 appears in the log only when it is non-null and shorter than 256 characters.
		if (param2!=null && param2.length()<256)
			LogFile.i("sendCommand", "ret = " + nRet + ", " + dstName +", " + commandCode +", " + param1 +", " + param2);
		else LogFile.i("sendCommand", "ret = " + nRet + ", " + dstName +", " + commandCode +", " + param1);
		return nRet;
	}
	@Override
	public int ptzControl(String dstName, int devNo, int action, int mode, byte[] exData, boolean needback){
		int nRet = -1;
		if (uaLink!=null){
			int fid = -1;
			// The mask clears the top two bits only for the range tests. The remapping subtracts
			// from the unmasked action, so those bits survive everywhere except cases 32 and 33,
			// which replace action outright.
			int act = action & 0x3fffffff;
			// 按动作范围选择功能号，并换算成对应功能的动作码
			if(act>=1 && act<=6){
				fid = 1;
			}else if(act>=7 && act<=18){
				fid = 0;	action = action -7 + 1;
			}
			else if(act>=19 && act<=28) {
				fid = 2; action = action - 19 + 1;
			}
			else if(act>=29 && act<=31) {
				fid = 0; action = action - 29 + 51;
			}
			else if(act==32) {
				fid = 0; action = 0xFF;
			}
			else if(act==33) {
				fid = 0; action = 0xC9;
			}
			else if(act==34) {
				fid = 24;
			}
			// Masked values outside 1 to 34 leave fid at -1, so nothing is sent and -1 is
			// returned.
			if(fid!= -1){
				Logger.FunPacket pack = uaLink.beginFunPacket(false, needback);
				pack.put(fid);
				pack.put(dstName);
				// Function 24 carries only exData, and function 2 leaves out devNo.
				if(fid==24){
					pack.put(exData);
				}
				else {
					if(fid!=2) pack.put(devNo);
					pack.put(action);
					pack.put(mode);
				}
				pack.end();
				nRet = uaLink.funInvoke(fid, needback);
			}
		}
		LogFile.i("ptzControl", "ret = " + nRet + ", " + dstName +", " + devNo +", " + action +", " + mode);
		return nRet;
	}
	@Override
	public int updateHostList(String filter){
		int nRet = -1;
		if (uaLink!=null){
			if (filter==null || filter.isEmpty()) filter = "<version=\"2\">";
			int fid = 23; // 查询主机列表
			Logger.FunPacket pack = uaLink.beginFunPacket(true, true);
			pack.put(fid);
			pack.put(filter);
			pack.end();
			nRet = uaLink.funInvoke(fid, true);
		}
		// A result of -2 skips the log line.
		if (nRet != -2 && filter != null && data!=null && data.hostList!=null)
			LogFile.i("updateHostList", "ret = " + nRet + ", filter " + filter + ", count = " + data.hostList.size());
		return nRet;
	}
	@Override
	public HashMap<String, UADef.HostInfo> getHostList() {
		// Returns the map held by data itself, so callers see later updates and any change they
		// make alters the shared list.
		return data.hostList;
	}
	/** 修改密码调用 **/
	@Override
	public int changePassword(String mcuIP, String username, String pwdOld, String pwdNew){
		return McuConfigDownloader.changePassword(mcuIP, username, pwdOld, pwdNew);
	}
	
	@Override
	public Logger.UAData getUAData(){
		return data;
	}
	
	private void addSelfHost(){
		UADef.HostInfo me = new UADef.HostInfo();
		// The key is domain.userName, and put replaces any earlier entry under that key.
		me.hostName = data.domain + "." + data.userName;
		me.owner = data.owner;
		me.hostIP = data.localIp;
		me.type = data.regInfo.termType;
		me.subType = data.regInfo.extInfo.subType;
		me.isOnline = true;
		me.mediaId = data.mediaId;
		data.hostList.put(me.hostName, me);
	}
	
	@Override
	public int getDemoAccount(String mcuIP, String[] NameAndPSW)
	{
		return McuConfigDownloader.fetchDemoAccount(mcuIP, NameAndPSW);
	}

	@Override
	public  String getServerTime(){
		// Uses the mcuIP that login records.
		return data!=null ? McuConfigDownloader.fetchServerTime(data.mcuIP) : null;
	}
}
