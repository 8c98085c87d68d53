package sw.vc3term.sdk;

import java.util.HashMap;

/** Signalling agent: UAImpl speaks the old TCP protocol to the MCU, UANew goes through MsgSvrUA. */
abstract class UABase {
	/** The SDK side: events are delivered to cb through an EventCallback. */
	public void init(UADef.UaCallback cb) {
		init(new UADef.EventCallback(cb));
	}

	public abstract void init(UADef.EventCallback cb);
	public abstract void release();
	public abstract void setRegisterType(int type, int subtype);
	public abstract void setMediaBitrate(int videoEnc, int videoDec, int audioEnc, int audioDec);
	public abstract void setSupportH264Other(boolean bSupport);
	public abstract void setLocalIP(String localIP);
	public abstract int login(String mcuIP, String username, String pwd);
	public abstract void logout();
	public abstract String getMcuName();
	public String getLocalName() {
		return getUAData() != null ? getUAData().userName : null;
	}

	public abstract int getLocalMediaId();
	public abstract String getLocalIP();
	public abstract String getVsIP();
	public abstract int createAvTransmission(String srcName, String dstName, int type, boolean needback);
	public abstract int destroyAvTransmission(String srcName, String dstName, int type, boolean needback);
	public abstract int sendCommand(String dstName, int commandCode, int param1, String param2, boolean needback);
	public abstract int ptzControl(String dstName, int devNo, int action, int mode, byte[] exData, boolean needback);
	public abstract int updateHostList(String filter);
	public abstract HashMap<String, UADef.HostInfo> getHostList();
	public abstract int changePassword(String mcuIP, String username, String pwdOld, String pwdNew);
	public abstract UATypes.UAData getUAData();
	public abstract int getDemoAccount(String mcuIP, String[] NameAndPSW);
	public abstract String getServerTime();
}
