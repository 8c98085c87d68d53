package sw.vc3term.logic;

/** One request or answer waiting in an MsmManager. */
class MsmState {
	public int state = 0;
	/** the peer terminal */
	public String termName = null;
	public int msgSeq = 0;
	/** the command code (TermProtoDef) */
	public int msgName = 0;
	/** the timeout task; its id is the transaction number reported to the UI */
	public int msgTimeoutTid = 0;
	public Object data = null;
}
