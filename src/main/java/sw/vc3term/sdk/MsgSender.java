package sw.vc3term.sdk;

/** Sends terminal commands (TermProtoDef codes) through the logged-in UA, to a peer or to the MCU. */
public class MsgSender {
	private SdkMain sdk = null;

	public void init(SdkMain sdk) {
		this.sdk = sdk;
	}

	public void release() {
		sdk = null;
	}

	public void sendMsg(String dest, int cmd, int lParam, String sParam) {
		SdkMain s = sdk;
		if (s != null && s.ua() != null)
			s.ua().sendCommand(dest, cmd, lParam, sParam, false);
	}

	/** The MCU is addressed by its own name. */
	public void sendMcuCmd(int cmd, int lParam, String sParam) {
		SdkMain s = sdk;
		if (s != null && s.ua() != null)
			sendMsg(s.ua().getMcuName(), cmd, lParam, sParam);
	}
}
