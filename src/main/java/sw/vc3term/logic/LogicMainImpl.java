/*
 * Central terminal logic that builds its components in init, receives SDK events through
 * onSdkEvent and passes them on as logic events. Each SDK event is turned into a logic event with
 * its fields repacked, and fireEvent delivers it to the callback held in the config. Work modes
 * sit behind the Mode interface: currentMode holds the active one, starts as free mode, and is
 * changed by switchMode and logout. login, changePassword and the other SDK calls need init to
 * have run first, because they use the SdkMain it creates.
 */
package sw.vc3term.logic;

import android.content.Context;

import sw.pub.LogFile;
import sw.pub.PubCfg;
import sw.vc3term.sdk.SdkDef;
import sw.vc3term.sdk.SdkMain;

class LogicMainImpl implements SdkMain.ISdkCallback {
	public static final String TAG = "LogicMainImpl";

	/**
	 * Interfaces
	 */
	interface Mode {
		/**
		 * switchMode calls modeExit on the old mode before modeEnter on the new one, and
		 * getCurWorkMode reports whatever workMode returns for currentMode.
		 */
		void modeEnter();
		void modeExit();

		int workMode();
	}

	/**
	 * Variants
	 */
	private LogicConfig config = null;
	private List list = null;
	private PreviewController preview = null;
	private FreeMode freeMode = null;
	private MemberMode memberMode = null;
	private ModeChairman chairmanMode = null;
	private ModeHWorksConf hWorksConf = null;
	private ModePOC modePoc = null;
	private Misc misc = null;
	private TaskManager taskLoop = null;
	private RemoteMsgHandle remoteMsg = null;
	private SdkMain sdk = null;
	/**
	 * Null only before init and after release; otherwise it points at one of the mode objects
	 * below.
	 */
	private Mode currentMode = null;
	private String userName = null;
	/**
	 * Bitmask of the media types currently being sent: MEDIA_SEND_OPEN sets bits and
	 * MEDIA_SEND_CLOSE clears them.
	 */
	private int stateFlags = 0;
	private boolean loggedIn = false; // 是否已登录

	/**
	 * Lifecycle
	 */
	public boolean init(Context appContext) {
		// Cleared at start-up and set again first thing in release, so the flag is false only
		// while the logic is live.
		PubCfg.bRelease = false;

		config = new LogicConfig();
		config.setLogic(this);

		// The task loop is created before the modes because ModeChairman.init opens its managers
		// on getTaskLoop().
		taskLoop = new TaskManager();
		taskLoop.start(200L);

		list = new List();
		list.setLogic(this);

		preview = new PreviewController();
		preview.attach(this);

		freeMode = new FreeMode();
		freeMode.init(this);

		memberMode = new MemberMode();
		memberMode.init(this);

		chairmanMode = new ModeChairman();
		chairmanMode.init(this);

		misc = new Misc();
		misc.init(this);

		remoteMsg = new RemoteMsgHandle();
		remoteMsg.start(this);

		sdk = new SdkMain();
		// Passing this registers the object as the SDK callback, so SDK events arrive in
		// onSdkEvent from here on.
		sdk.init(appContext, this);

		// Free mode is the starting mode, so getCurWorkMode works right after init.
		currentMode = freeMode;

		hWorksConf = new ModeHWorksConf();
		hWorksConf.init(this);

		modePoc = new ModePOC();
		modePoc.init(this);

		// Always succeeds; no step here reports failure.
		return true;
	}

	public void release() {
		PubCfg.bRelease = true;

		// The loop is stopped first so no queued task runs against components that are being torn
		// down.
		if (null != taskLoop)
			taskLoop.stop();

		if (null != config) {
			config.reset();
			config = null;
		}

		if (null != list) {
			list.release();
			list = null;
		}

		if (null != preview) {
			preview.detach();
			preview = null;
		}

		if (null != freeMode) {
			freeMode.release();
			freeMode = null;
		}

		if (null != memberMode) {
			memberMode.release();
			memberMode = null;
		}

		if (null != chairmanMode) {
			chairmanMode.release();
			chairmanMode = null;
		}

		if (null != misc) {
			misc.release();
			misc = null;
		}

		if (null != remoteMsg) {
			remoteMsg.stop();
			remoteMsg = null;
		}

		if (null != sdk) {
			sdk.release();
			sdk = null;
		}

		// taskLoop is nulled only here because ModeChairman.release still calls
		// logic.getTaskLoop() to cancel its tasks.
		taskLoop = null;
		currentMode = null;
	}

	public int login(String mcuIP, String username, String pwd) {
		// Stored before the SDK call, so even after a failed login the later logout still sends
		// the SDK logout.
		userName = username;

		int rt = sdk.ua().login(mcuIP, username, pwd);
		// Zero means success; the terminal list is loaded and misc notified only in that case, and
		// any other code is returned unchanged.
		if (0 == rt) {
			loggedIn = true;

			list.loadTermList();

			misc.onLogined();
		}

		return rt;
	}

	public void logout() {
		int retryTimes = 0;

		if (null != currentMode) {
			currentMode.modeExit();
			// Leaving the active mode falls back to free mode, matching the starting state after
			// init.
			currentMode = freeMode;
		}

		// wait up to 20 rounds of 50 ms for pending tasks
		while (null != taskLoop && taskLoop.hasTasks()) {
			// After the 20th sleep (about one second in all) the loop gives up and logout
			// continues even if tasks remain.
			if (retryTimes++ >= 20)
				break;

			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// The SDK logout is sent only once login has stored a user name.
		if (null != userName && null != sdk && null != sdk.ua())
			sdk.ua().logout();

		userName = null;
		loggedIn = false;
	}

	public void suspend() {
		if (null != sdk)
			sdk.suspend();
	}

	public void resume() {
		if (null != sdk)
			sdk.resume();
	}

	public int changePassword(String username, String oldpwd, String newpwd) {
		return sdk.ua().changePassword(username, oldpwd, newpwd);
	}

	public String getMcuName() {
		return (null == sdk || null == sdk.ua()) ? null : sdk.ua().getMcuName();
	}

	public String toLocalName(String sPeerName) {
		if (null == sPeerName) {
			return null;
		}

		String sTemp = sPeerName;
		// With MCU name "m1", "m1.alice" becomes "alice"; names without that prefix come back as
		// they are.
		String sSite = getMcuName() + ".";
		if (sPeerName.startsWith(sSite)) {
			sTemp = sPeerName.substring(getMcuName().length() + 1);
		}
		return sTemp;
	}

	public String toFullName(String sPeerName) {
		if (null == sPeerName) {
			return null;
		}

		String ret = sPeerName;
		// Any name that already contains a dot is taken as fully qualified, so "bob" becomes
		// "m1.bob" but "x.bob" stays unchanged.
		if (!sPeerName.contains(".")) {
			ret = getMcuName() + "." + sPeerName;
		}

		return ret;
	}

	public String getFullUserName() {
		// With no MCU name known, the bare user name is returned without a prefix.
		if (null == getMcuName()) {
			return userName;
		}

		return getMcuName() + "." + userName;
	}

	public String getUserName() {
		return userName;
	}

	public int getCurWorkMode() {
		// Valid only between init and release, since currentMode is null outside that window.
		return currentMode.workMode();
	}

	public LogicConfig getConfig() {
		return config;
	}

	public List getList() {
		return list;
	}

	public PreviewController getPreview() {
		return preview;
	}

	public FreeMode getFreeMode() {
		return freeMode;
	}

	public MemberMode getMemberMode() {
		return memberMode;
	}

	public ModeChairman getChairmanMode() {
		return chairmanMode;
	}

	public ModeHWorksConf getHWorksConf() {
		return hWorksConf;
	}

	public ModePOC getModePoc() {
		return modePoc;
	}

	public Misc getMisc() {
		return misc;
	}

	public TaskManager getTaskLoop() {
		return taskLoop;
	}

	public SdkMain getSdk() {
		return sdk;
	}

	public RemoteMsgHandle getRemoteMsg() {
		return remoteMsg;
	}

	public void switchMode(int mode) {
		Mode newMode = null;
		// Codes that map to no mode object here return early with no change and no event, as does
		// asking for the mode already active.
		if (mode == LogicDef.WorkMode.FREE)
			newMode = freeMode;
		else if (mode == LogicDef.WorkMode.MEMBER)
			newMode = memberMode;
		else if (mode == LogicDef.WorkMode.CHAIRMAN)
			newMode = chairmanMode;
		else if (mode == LogicDef.WorkMode.HWORKSCONF) {
			newMode = hWorksConf;
		}

		if (null == newMode || newMode == currentMode)
			return;

		// The talk peer is cleared before the old mode exits, so no mode starts with the previous
		// peer still set.
		getSdk().mediaGraph().setTalkPeer(null);

		if (null != currentMode)
			currentMode.modeExit();

		newMode.modeEnter();

		currentMode = newMode;

		LogicDef.EventInfoState ei = new LogicDef.EventInfoState();
		ei.state = mode;
		// The event is fired after currentMode is updated, so a listener calling getCurWorkMode
		// sees the new mode.
		fireEvent(LogicDef.EventCode.EL_NEW_WORKMODE, ei);
	}

	public void fireEvent(int eventCode, LogicDef.EventInfo info) {
		// Events are silently dropped until a callback has been set in the config.
		if (null != config && null != config.eventCallback)
			config.eventCallback.onLogicEvent(eventCode, info);
	}

	/**
	 * impl SDK event handler
	 */
	public void onSdkEvent(SdkDef.EventInfo event) {
		switch (event.code) {
		case SdkDef.EventCode.CONNECT_MCU_STATE: {
			LogicDef.EventInfoState ei = new LogicDef.EventInfoState();
			ei.state = event.i1;

			fireEvent(LogicDef.EventCode.EM_CONNECT_MCU_STATE, ei);
			break;
		}
		case SdkDef.EventCode.LOGOUT: {
			fireEvent(LogicDef.EventCode.EM_LOGOUT_MCU, null);
			break;
		}
		case SdkDef.EventCode.MEDIA_SEND_OPEN: {
			// Example: opening types 1 and then 2 gives flags 3, and closing type 1 afterwards
			// leaves 2.
			stateFlags |= event.i1;
			if (null != preview)
				preview.setCurrentMediaType(stateFlags);

			// An open event is reported only while some bit is set, whereas a close is always
			// reported, including the final drop to 0.
			if (stateFlags != 0) {
				LogicDef.EventInfoState ei = new LogicDef.EventInfoState();
				ei.state = stateFlags;

				fireEvent(LogicDef.EventCode.EM_MEDIA_SEND_STATE, ei);
			}
			break;
		}
		case SdkDef.EventCode.MEDIA_SEND_CLOSE: {
			stateFlags &= ~event.i1;
			if (null != preview)
				preview.setCurrentMediaType(stateFlags);

			LogicDef.EventInfoState ei = new LogicDef.EventInfoState();
			ei.state = stateFlags;

			fireEvent(LogicDef.EventCode.EM_MEDIA_SEND_STATE, ei);
			break;
		}
		case SdkDef.EventCode.REMOTE_MESSAGE: {
			remoteMsg.enqueue(event.i1, event.i2, (String)event.i3);
			break;
		}
		case SdkDef.EventCode.PREVIEW_STATE: {
			LogicDef.EventInfoPreviewState ei = new LogicDef.EventInfoPreviewState();
			ei.termName = (String)event.i3;
			// i1 packs the media type in the high 16 bits and the state in the low 16 bits, so
			// 0x00020003 yields mediaType 2 and state 3.
			ei.mediaType = (event.i1 & ~0xFFFF) >> 16;
			ei.state = event.i1 & 0xFFFF;
			ei.userdata = event.i2;

			fireEvent(LogicDef.EventCode.EL_PREVIEW_STATE, ei);
			break;
		}
		case SdkDef.EventCode.SNAPSHOT_RESULT: {
			String i3 = (String)event.i3;
			if (null == i3) {
				break;
			}
			// i3 is expected as "termName,filename"; anything that does not split into exactly two
			// parts is ignored with no event.
			String[] i3Array = i3.split(",");
			if (2 != i3Array.length) {
				break;
			}
			boolean bSuccess = (event.i1 != 0);
			String termName = i3Array[0];
			String filename = i3Array[1];
			// A file path containing "/RS-" reported for this terminal's own user name is handed
			// to misc instead of the UI.
			if ((filename.indexOf("/RS-") >= 0) &&
			    (termName.compareTo(getUserName()) == 0) ) {
				// local snapshot result for a remote request, no UI event
				misc.handleLocalSnapshotResultForRemoteRequest(bSuccess, filename);
				break;
			}

			LogicDef.EventInfoSnapshotResult ei = new LogicDef.EventInfoSnapshotResult();
			ei.termName = i3Array[0];
			ei.filename = i3Array[1];
			ei.success = (event.i1 != 0);
			fireEvent(LogicDef.EventCode.EL_SNAPSHOT_RESULT, ei);
			break;
		}
		case SdkDef.EventCode.MEDIA_RECV_STAT: {
			LogicDef.EventInfoState ei = new LogicDef.EventInfoState();
			ei.state = 0;
			ei.description = (String)event.i3;
			fireEvent(LogicDef.EventCode.EL_MEDIA_RECV_STAT, ei);
			break;
		}
		case SdkDef.EventCode.MEDIA_RECV_STAT_NOTIFY: {
			LogicDef.EventInfoState ei = new LogicDef.EventInfoState();
			ei.state = 0;
			ei.description = event.i3.toString();
			fireEvent(LogicDef.EventCode.EL_MEDIA_RECV_STAT_NOTIFY, ei);
			break;
		}
		case SdkDef.EventCode.START_CAMERA_FAIL:
			fireEvent(LogicDef.EventCode.EL_START_CAMERA_FAIL, null);
			break;
		case SdkDef.EventCode.LOCAL_NO_SIGNAL:
			fireEvent(LogicDef.EventCode.EL_LOCAL_NO_SIGNAL, null);
			break;
		case SdkDef.EventCode.REMOTE_QUERY: {
			LogicDef.EventInfoRemoteConfig ei = new LogicDef.EventInfoRemoteConfig();
			ei.Attribute = event.i1;
			ei.Value = event.i2;
			fireEvent(LogicDef.EventCode.ER_REMOTE_QUERY, ei);
			break;
		}
		case SdkDef.EventCode.REMOTE_SETTING: {
			LogicDef.EventInfoRemoteConfig ei = new LogicDef.EventInfoRemoteConfig();
			ei.Attribute = event.i1;
			ei.Value = event.i2;
			if (event.i1 == SdkDef.TermAttributeType.TVB_IMAGE_SIZE) {
				// For this attribute i3 carries the second number, so Value 1920 with ValueEx 1080
				// gives the description "1920*1080".
				ei.ValueEx = (Integer)event.i3;
				ei.description = String.format("%d*%d", ei.Value, ei.ValueEx);
			}
			else {
				ei.description = event.i3.toString();
			}
			fireEvent(LogicDef.EventCode.ER_REMOTE_SETTING, ei);
			break;
		}
		case SdkDef.EventCode.REMOTE_REBOOT: {
			fireEvent(LogicDef.EventCode.ER_REMOTE_REBOOT, null);
			break;
		}
		case SdkDef.EventCode.REMOTE_UPDATE: {
			fireEvent(LogicDef.EventCode.ER_REMOTE_UPDATE, null);
			break;
		}
		case SdkDef.EventCode.UPLOAD_LOG: {
			if (null != misc) {
				Misc.UploadFileThread t = misc.new UploadFileThread();
				// The upload runs on its own thread with the log file name and the SDK-supplied
				// string, and the event below fires once the thread has started, not when the
				// upload completes.
				t.init(true, LogFile.getFileName(), 1, event.i3.toString(), 0, 0L);
				Thread thread = new Thread(t);
				thread.start();

				LogicMainImpl.this.fireEvent(LogicDef.EventCode.ER_UPLOAD_LOG, null);
			}
			break;
		}
		case SdkDef.EventCode.MEDIA_RECV_SIZECHANGE: {
			LogicDef.EventInfoStateEx ei = new LogicDef.EventInfoStateEx();
			ei.state1 = event.i1;
			ei.state2 = event.i2;
			fireEvent(LogicDef.EventCode.EL_LOCAL_MEDIA_RECV_SIZECHANGE, ei);
			break;
		}
		case SdkDef.EventCode.CAPTION_INFO: {
			LogicDef.EventInfoRemoteCaption eventinfo = new LogicDef.EventInfoRemoteCaption();
			SdkDef.EventInfoRemoteCaption caption = (SdkDef.EventInfoRemoteCaption)event.i3;
			eventinfo.termName = caption.termName;
			eventinfo.sCaption = caption.sCaption;
			// swap the low and high color bytes, force full alpha
			eventinfo.nCaptionColor = ((caption.nCaptionColor & 0xFF) << 16)  |
									   (caption.nCaptionColor & 0xFF00) |
									   ((caption.nCaptionColor & 0xFF0000) >> 16)|
									   0xFF000000;
			eventinfo.nCaptionType = caption.nCaptionType;
			eventinfo.nVerticalPercent = caption.nVerticalPercent;
			eventinfo.bUseBackColor = caption.bUseBackColor;
			if(eventinfo.bUseBackColor)
			{
				// With a back colour in use it gets the same swap plus full alpha, so 0x0000FF
				// becomes 0xFFFF0000.
				eventinfo.nBackColor = ((caption.nBackColor & 0xFF) << 16)  |
						   (caption.nBackColor & 0xFF00) |
						   ((caption.nBackColor & 0xFF0000) >> 16)|
						   0xFF000000;
			}
			else{
				// same byte swap, alpha left at zero
				eventinfo.nBackColor = ((caption.nBackColor & 0xFF) << 16)  |
						   (caption.nBackColor & 0xFF00) |
						   ((caption.nBackColor & 0xFF0000) >> 16);

			}
			eventinfo.description = caption.description;

			fireEvent(LogicDef.EventCode.EL_REMOTE_CAPTION_INFO, eventinfo);

			LogFile.i(TAG, eventinfo.sCaption +  ", capcolor = " + eventinfo.nCaptionColor
					+ ", verper " + eventinfo.nVerticalPercent);
			break;
		}
		}

	}

	public int getDemoAccount(String mcuIP, String[] NameAndPSW) {
		return sdk.ua().getDemoAccount(mcuIP, NameAndPSW);
	}

	/**
	 * Returns 1 when logged in and 0 when not for type 1, -1 for any other type.
	 */
	public int getSDKStatus(int type) {
		// Stays -1 for every type the switch does not list.
		int ret = -1;

		switch (type) {
		case LogicDef.SDKStatus.SDKSTATUS_ISLOGIN:
			ret = loggedIn ? 1 : 0;
			break;
		default:
			break;
		}

		return ret;
	}
}
