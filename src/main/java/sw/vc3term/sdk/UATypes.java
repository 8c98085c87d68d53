package sw.vc3term.sdk;

import java.util.HashMap;

/** Data kept by a signalling agent (UA); UAImpl extends it in Logger.UAData. */
public class UATypes {
	public static class UAData {
		public UADef.EventCallback callback = null;
		/** bit 0x20: turn on NAT traversal when the stream starts */
		public int uaType = 0;
		public Logger.LoginConfig netCapParams = new Logger.LoginConfig();
		public String vsMgrName = null;
		public String userName = null;
		public String mcuIP = null;
		public String serverName = null;
		public String dataCenterIP = "";
		public String hostIP = null;
		public int mediaId = 0;
		public HashMap<String, UADef.HostInfo> hostList = new HashMap<String, UADef.HostInfo>();
	}
}
