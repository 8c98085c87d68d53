package sw.vc3term.logic;

/**
 * Chairman mode, reported as mode code 3; its two managers run on the task loop that the owning
 * LogicMainImpl provides.
 */
class ModeChairman implements LogicDef.IModeChairman, LogicMainImpl.Mode, TaskManager.TaskHandler {
	public static final String TAG = "ModeChairman";

	private LogicMainImpl logic = null;
	private MsmManager inviteTask = null;
	private MsmManager broadcastTask = null;

	/**
	 * Lifecycle
	 */
	public void init(LogicMainImpl logic) {
		this.logic = logic;

		inviteTask = new MsmManager();
		// Both managers share the logic's task loop, so init must run after LogicMainImpl has created
		// that loop.
		inviteTask.open(this.logic.getTaskLoop());

		broadcastTask = new MsmManager();
		broadcastTask.open(this.logic.getTaskLoop());
	}

	public void release() {

		if (null != inviteTask) {
			inviteTask.close();
			inviteTask = null;
		}

		if (null != broadcastTask) {
			broadcastTask.close();
			broadcastTask = null;
		}

		// Drops any tasks still queued with this mode as handler; it needs the logic to still hold
		// its task loop at this point.
		logic.getTaskLoop().cancelTasksByHandle(this);
	}

	/**
	 * interface Mode impl
	 */
	public void modeEnter() {

	}

	public void modeExit() {

	}

	public int workMode() {
		// Must match the code 3 that LogicMainImpl.switchMode maps to this mode.
		return LogicDef.WorkMode.CHAIRMAN;
	}

	/**
	 * interface IModeChairman impl
	 */
	public boolean start(int type) {
		return false;
	}

	public void end() {

	}

	public int invite(String peerName) {
		return 0;
	}

	public void cancelInvite(String peerName) {

	}

	public void answerJoin(String peerName, boolean accept) {

	}

	public void answerLeave(String peerName, boolean accept) {

	}

	public void answerHand(String peerName, boolean accept) {

	}

	public void kickout(String peerName) {

	}

	public boolean setBroadcast(int mode, String peerName) {
		return false;
	}

	public boolean enableSpeech(String peerName, boolean enable) {
		return false;
	}

	public boolean mixAudio(boolean open) {
		return false;
	}

	public int getBroadcastMode() {
		return 0;
	}

	public String getCurrentTransMember() {
		return null;
	}

	public boolean isAudioMixOpen() {
		return false;
	}

	public void handlePeerAccept(String peerName, boolean accept) {

	}

	public void handlePeerType(String peerName, int type) {

	}

	public void handlePeer(String peerName) {

	}

	public void onPeerLeave(String peerName) {

	}

	public void onPeerJoin(String peerName) {

	}

	public void onPeerHandRaise(String peerName) {

	}

	public void onPeerMute(String peerName) {

	}

	/**
	 * impl TaskHandler
	 */
	public void onTaskRun(TaskManager.TaskInfo taskInfo) {

	}
}
