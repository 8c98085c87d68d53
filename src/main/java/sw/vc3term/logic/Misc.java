package sw.vc3term.logic;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import sw.pub.TermProtoDef;

/**
 * Messages, PTZ and remote snapshot replies. Text messages use the chat command 102, whose fields
 * RemoteMsgHandle reads: sender, group (" " for a private message), time, text, separated by 0x0B.
 * No file transfer or group directory is reachable from the terminal link here, so those calls
 * return false or nothing.
 */
class Misc implements LogicDef.IMisc {
	private static final char SEP = 0x0B;
	private LogicMainImpl logic = null;

	public void init(LogicMainImpl logic) {
		this.logic = logic;
	}

	public void release() {
		logic = null;
	}

	@Override
	public void onLogined() {
		upDataGroupInfo("", 0, true);
	}

	public byte[] String2BytesGBK(String s) {
		try {
			return s.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	/** 100: a short message with no sender field. */
	public void handleShortMsgArrive(String sParam) {
		LogicDef.EventInfoNotifyMsgEx info = new LogicDef.EventInfoNotifyMsgEx();
		info.sMsg = sParam;
		logic.fireEvent(LogicDef.EventCode.ER_SHORT_MSG_ARRIVE, info);
	}

	/** A snapshot taken for a remote 909 request ("RS-<me>-<requester>-<suffix>") is reported to the requester with 910. */
	public void handleLocalSnapshotResultForRemoteRequest(boolean success, String filename) {
		String name = filename.substring(filename.lastIndexOf('/') + 1);
		String prefix = "RS-" + logic.getUserName() + "-";
		if (!name.startsWith(prefix))
			return;
		String rest = name.substring(prefix.length());
		int end = rest.indexOf('-');
		if (end > 0)
			logic.getSdk().msgSender().sendMsg(rest.substring(0, end), TermProtoDef.CMD_REMOTE_SNAPSHOT_RESULT, success ? 1 : 0, logic.getUserName() + " " + filename);
	}

	/** 910: "<peer> <file>" with lParam 1 on success; fired as a snapshot result (2005). */
	public void handleRemoteSnapshotResult(int lParam, String sParam) {
		String[] ss = sParam.split(" ", 2);
		LogicDef.EventInfoSnapshotResult ei = new LogicDef.EventInfoSnapshotResult();
		ei.success = (lParam != 0);
		ei.termName = logic.toLocalName(ss[0]);
		ei.filename = ss.length > 1 ? ss[1] : null;
		logic.fireEvent(LogicDef.EventCode.EL_SNAPSHOT_RESULT, ei);
	}

	public LogicDef.GroupInfoEx getGroupInfoByID(int groupID) {
		return null;
	}

	@Override
	public int upDataGroupInfo(String groupName, long groupID, boolean addMemberNames) {
		return 0;
	}

	@Override
	public String[] getAllGroupNames() {
		return new String[0];
	}

	@Override
	public LogicDef.GroupInfo getGroupInfo(String groupName) {
		return null;
	}

	@Override
	public boolean sendShortMsg(String memberName, String msg) {
		return sendChat(memberName, " ", msg);
	}

	@Override
	public boolean sendShortMsgGroup(String groupName, String msg) {
		LogicDef.GroupInfo group = getGroupInfo(groupName);
		if (group == null || group.membername == null)
			return false;
		for (String member : group.membername)
			sendChat(member, groupName, msg);
		return true;
	}

	private boolean sendChat(String memberName, String group, String msg) {
		if (logic == null || logic.getSdk() == null)
			return false;
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		logic.getSdk().msgSender().sendMsg(memberName, TermProtoDef.CMD_SENDCHATMESSAGE, 0,
				logic.getFullUserName() + SEP + group + SEP + time + SEP + msg);
		return true;
	}

	/** PTZ of the member's camera; a preset number, when given, is sent in place of the speed. */
	@Override
	public boolean ptzControl(String memberName, int ptzAction, int speed, int preset, boolean notResp) {
		return logic.getSdk().ua().ptzControl(memberName, 0, ptzAction, preset > 0 ? preset : speed, null) >= 0;
	}

	/** Raw PTZ data (action 34). */
	@Override
	public boolean ptzTrans(String memberName, int cmdaction, byte[] cmdData) {
		return logic.getSdk().ua().ptzControl(memberName, 0, 34, cmdaction, cmdData) >= 0;
	}

	@Override
	public boolean sendFile(String memberName, String filePath, long fileID) {
		return false;
	}

	@Override
	public boolean getFile(String memberName, String filePath, long fileID, int fileSize, String hashCode) {
		return false;
	}

	@Override
	public boolean sendPicture(String memberName, String file) {
		return false;
	}

	@Override
	public boolean sendAudioMsg(String memberName, String file, long millionSeconds) {
		return false;
	}

	@Override
	public boolean getAudioMsg(String memberName, String filePath, long fileID, int fileSize, String hashCode) {
		return false;
	}

	@Override
	public boolean sendFileGroup(String groupName, String filePath, long fileID) {
		return false;
	}

	@Override
	public boolean sendAudioMsgGroup(String groupName, String file, long millionSeconds) {
		return false;
	}

	@Override
	public boolean stopFileTransmit(long fileID, int direction, String memberName) {
		return false;
	}

	/**
	 * Runs an upload on its own thread. Type 1 answers a version request (desc "console#reply",
	 * the reply SdkMain leaves out for 107) with 907; type 7 stores the position text on the MCU
	 * (1005, user data) and reports 2018, state 0 when sent and 1 when there is no link.
	 */
	class UploadFileThread implements Runnable {
		private String content = null;
		private int type = 0;
		private String desc = null;

		public void init(boolean bDelete, String content, int type, String desc, int reserved, long fileID) {
			this.content = content;
			this.type = type;
			this.desc = desc;
		}

		@Override
		public void run() {
			LogicMainImpl l = logic;
			boolean linked = l != null && l.getSdk() != null && l.getSdk().msgSender() != null;
			if (type == 1) {
				int n = desc == null ? -1 : desc.indexOf('#');
				if (linked && n > 0)
					l.getSdk().msgSender().sendMsg(desc.substring(0, n), TermProtoDef.CMD_SETTING_REMOTE_MANAGE, 0, desc.substring(n + 1));
			} else if (type == 7 && l != null) {
				if (linked)
					l.getSdk().msgSender().sendMcuCmd(TermProtoDef.CMD_SETUSERDATAONMCU, 7, content);
				LogicDef.EventInfoState ei = new LogicDef.EventInfoState();
				ei.state = linked ? 0 : 1;
				l.fireEvent(LogicDef.EventCode.EL_LOCAL_UPLOAD_POSITION_RESULT, ei);
			}
		}
	}
}
