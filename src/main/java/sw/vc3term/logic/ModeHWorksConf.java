/*
 * Runs a chairman-led conference among terminals over one text command channel. Local actions send
 * CMD_HWORKS_CONF_CMD messages with a numeric subcommand, and handleHWorksCmd dispatches incoming
 * subcommands to handlers that update state and fire events. state moves from 0 (idle) to 1 (join
 * pending) to 2 (in conference), and exits reset it to 0 and call switchMode(1). Invite and join
 * requests are tracked in pendingMsgs with task-loop timers whose expiry onTaskRun reports, and
 * the pulse task lets chairman and members probe each other. The chairman keeps the members table
 * and broadcasts it as text, which every participant parses into remoteMembers to update media
 * destinations.
 */
package sw.vc3term.logic;

import sw.pub.LogFile;
import sw.pub.PubCfg;
import sw.pub.PubFun;
import sw.pub.TermProtoDef;

public class ModeHWorksConf implements LogicDef.IModeHWorksConf, LogicMainImpl.Mode, TaskManager.TaskHandler
{

	/**
	 * Task names given to addTask; onTaskRun compares t.tname with ==, so a task is recognised
	 * only if it was scheduled with these same constant references.
	 */
	class TimerNames
	{
		public static final String JOIN_REQ_TIMER = "HWorksJoinReqTimer";
		
		public static final String INVITE_REQ_TIMER = "HWorksInviteReqTimer";
		
		public static final String INVITE_RSP_TIMER = "HWorksInviteRspTimer";
		
		public static final String MEMBER_HAND_TIMER = "HWorksMemberHandTimer";
		
		public static final String PULSE_TIMER = "HWorksPulseTimer";
	}
	

	private static final String TAG = "ModeHWorksConf";


	/**
	 * Full name of the chairman, or null outside a conference; comparing it with
	 * logic.getUserName() decides whether this terminal acts as chairman.
	 */
	private String chairman = null;

	private LogicMainImpl logic = null;
	
	/**
	 * Outstanding requests keyed by terminal and subcommand (1 for invite, 6 for join) with their
	 * timer ids; the code treats a null return from transition(..., 3) as no matching pending
	 * request.
	 */
	private MsmManager pendingMsgs = null;

	
	private int state = 0; // mode state, 0:idle, 1:joining, 2:confing
	
	/**
	 * Refreshed by each subcommand 10 probe from the chairman and on entering a conference; a
	 * member declares the chairman lost once it is more than 61000 ms old.
	 */
	private long lastChairmanPulse = 0;
	
	/**
	 * Throttles non-immediate list broadcasts in upDateList to one per 3000 ms.
	 */
	private long lastListUpdate = 0;
	
	private boolean memberListSent = false;
	
	/**
	 * Ensures only one pulse task is added per mode session; modeExit clears it after
	 * cancelTasksByHandle removes the task.
	 */
	private boolean pulseTimerStarted = false;
	
	/**
	 * Guards remoteMembers between handleList, which rewrites it, and getMemberInfo, which copies
	 * it.
	 */
	private Object listLock = new Object();	
	
	/**
	 * Table the chairman maintains and broadcasts, including each member's last pulse reply time.
	 */
	private ConfMemberInfo members = new ConfMemberInfo();
	
	/**
	 * Last list received through subcommand 12; the chairman also fills its own copy because
	 * upDateList passes its broadcast to handleList.
	 */
	private LogicDef.HWorksConfMemberInfo remoteMembers = new LogicDef.HWorksConfMemberInfo();
	
	/**
	 * Must run before any other method, since nearly all of them use logic and pendingMsgs; also
	 * clears the media forwarding peer list.
	 */
	public void init(LogicMainImpl logic)
	{
		this.logic = logic;
		pendingMsgs = new MsmManager();
		pendingMsgs.open(this.logic.getTaskLoop());
		state = 0;
		
		if( this.logic != null && this.logic.getSdk() != null )
		{
			this.logic.getSdk().setMultP2PDestInfo(MultP2PMode.MULTP2P_CLEAR, null, null);   // 清除多媒体转发对端列表
		}
	}

	/**
	 * modeExit runs first because it leaves an active conference and calls pendingMsgs.clearAll(),
	 * which needs pendingMsgs still open.
	 */
	public void release()
	{
		modeExit();
		if( pendingMsgs != null )
		{
			pendingMsgs.close();
			pendingMsgs = null;
		}
	}
	

	
	/**
	 * 定时器
	 */
	@Override
	public void onTaskRun(TaskManager.TaskInfo t)
	{
		// The join timer acts only while still joining: it retires the pending subcommand 6 entry,
		// reports TIMEOUT with that entry's timer id and returns to idle.
		if (TimerNames.JOIN_REQ_TIMER == t.tname && state == 1)
		{
			LogFile.i(TAG, "参会对方响应超时");
			MsmState joinMsg = pendingMsgs.transition(MsmManager.MsmQuery.byMsgName(6), 3);
			if (joinMsg != null)
			{
				LogicDef.EventInfoRespMsg info = new LogicDef.EventInfoRespMsg();
				info.transNum = joinMsg.msgTimeoutTid;
				info.msgFrom = joinMsg.termName;
				info.respCode = LogicDef.MsgRespCode.TIMEOUT; // timeout
				logic.fireEvent(LogicDef.EventCode.ER_HWORKS_CONF_JOIN_RESP, info);
				state = 0;
				logic.switchMode(1);
			}
		}
		else if (TimerNames.INVITE_REQ_TIMER == t.tname)
		{
			// t.u2 holds the invitee name given as the last addTask argument in startConf or
			// invite; TIMEOUT is reported only if that invite is still pending.
			MsmState msg = pendingMsgs.transition(MsmManager.MsmQuery.byTermAndMsgName((String)t.u2, 1), 3);
			if (msg != null)
			{
				LogicDef.EventInfoRespMsg info = new LogicDef.EventInfoRespMsg();
				info.transNum = msg.msgTimeoutTid;
				info.msgFrom = msg.termName;
				info.respCode = LogicDef.MsgRespCode.TIMEOUT;
				logic.fireEvent(LogicDef.EventCode.ER_HWORKS_CONF_INVITE_RESP, info);
			}
		}
		else if (TimerNames.PULSE_TIMER == t.tname)
		{
			if (chairman != null)
			{
				if (chairman.equals(logic.getUserName()))
				{
					// Chairman side: each other member with status 0 is either marked lost or
					// probed with subcommand 10; replies (subcommand 11) refresh lastPulseTime in
					// handlePulseRespond. Example: last reply 65000 ms ago gives status 7 and
					// MEMBER_DISCONNECT, and status 7 excludes the member from later probes.
					for (int i = 0; i < members.count; ++i)
					{
						if (members.items[i] != null && members.items[i].name != null)
						{
							if (!members.items[i].name.equals(chairman))
							{
								if (members.items[i].status == 0)
								{
									if (System.currentTimeMillis() - members.items[i].lastPulseTime > 61000)
									{
										LogFile.i(TAG, "与成员失去联系  " + members.items[i].name);
										members.updateStatus(members.items[i].name, 7);
										LogicDef.EventInfoNotifyMsg info = new LogicDef.EventInfoNotifyMsg();
										info.msgFrom = members.items[i].name;
										logic.fireEvent(LogicDef.EventCode.ER_HWORKS_CONF_MEMBER_DISCONNECT, info);
									}
									else
									{
										logic.getSdk().msgSender().sendMsg(members.items[i].name, TermProtoDef.CMD_HWORKS_CONF_CMD, 10, logic.getUserName());
										// Called once per probed member, but the 3000 ms throttle
										// means a tick probing several members broadcasts at most
										// once.
										upDateList(false);
									}
								}
							}
						}
					}
				}
				else
				{
					// Member side: with no chairman probe for over 61000 ms the member reports the
					// chairman lost and goes idle; otherwise it answers with subcommand 11
					// carrying its own name.
					if (System.currentTimeMillis() - lastChairmanPulse > 61000)
					{
						LogFile.i(TAG, "与主席失去联系  " + chairman);
						LogicDef.EventInfoNotifyMsg info = new LogicDef.EventInfoNotifyMsg();
						info.msgFrom = chairman;
						logic.fireEvent(LogicDef.EventCode.ER_HWORKS_CONF_CHAIRMAN_DISCONNECT, info);
						state = 0;
						logic.switchMode(1);
					}
					else
					{
						logic.getSdk().msgSender().sendMsg(chairman, TermProtoDef.CMD_HWORKS_CONF_CMD, 11, logic.getUserName());
					}
				}
			}
		}
	}
	
	@Override
	public boolean startConf(String termNameList)
	{	
		if (state != 0)
			return false;
		
		logic.switchMode(4);
		chairman = logic.getUserName();
		state = 2;
		members.Reset();
		members.insert(chairman, logic.getSdk().ua().getLocalIP(), 0);
	
		if (termNameList != null)
		{
			// Names are ';'-separated; with "a;;b;a" the empty item is skipped and the second "a"
			// is skipped because contains already finds its full name.
			String[] items = termNameList.split(";");
			if (items.length >= 1)
			{
				for (int i = 0; i < items.length; ++i)
				{
					if (items[i] != null && !items[i].isEmpty() )				
					{	
						if (members.contains(logic.toFullName(items[i]), true) < 0)
						{
							members.insert(logic.toFullName(items[i]), "0.0.0.0", 1);
							int tid = logic.getTaskLoop().addTask(TimerNames.INVITE_REQ_TIMER, this, 
									60000, 0, 0, items[i]);
							pendingMsgs.enqueue(0, items[i], 0, 1, tid, null);
							logic.getSdk().msgSender().sendMsg(items[i], TermProtoDef.CMD_HWORKS_CONF_CMD, 1, chairman);			
						}
					}
				}
			}
		}
		// The flag keeps startConf, answerInvite and handleJoinRespond from adding a second pulse
		// task.
		if( !pulseTimerStarted )
		{
			logic.getTaskLoop().addTask(TimerNames.PULSE_TIMER, this, 0, 10000, 0, chairman);
			pulseTimerStarted = true;
		}
		
		return true;			
	}

	
	/**
	 * Only the chairman notifies members, sending subcommand 14 to those with status 0 or 1; a
	 * non-chairman just goes idle locally.
	 */
	@Override
	public void stopConf()
	{		
		if (chairman != null)
		{
			if (chairman.equals(logic.getUserName()))
			{
				for (int i = 0; i < members.count; ++i)
				{
					String member = members.items[i].name;
					if (member != null && !member.equals(chairman))
					{
						if (members.items[i].status == 0 || 
							members.items[i].status == 1)
						{
							logic.getSdk().msgSender().sendMsg(member, TermProtoDef.CMD_HWORKS_CONF_CMD, 14, logic.getUserName());
						}
					}	
				}
			}
		}		
		state = 0; 
		logic.switchMode(1);  
	}
	
	
	/**
	 * Works only in a conference. When this terminal becomes chairman and memberListSent is false,
	 * members is rebuilt from remoteMembers so the pulse and list broadcast logic has a table to
	 * work on.
	 */
	@Override
	public boolean setChairman(String termName)
	{
		if (2 != state)
			return false;

		if (termName == null)
			return false;

		String newChaiman = logic.toFullName(termName);
		if (chairman != null && !chairman.equals(newChaiman))
		{
			if (newChaiman.equals(logic.getUserName()))
			{
				for (int i = 0; i < 20; ++i)
				{
					if (!memberListSent)
					{
						members.count = 0;
						for (int j = 0; j < remoteMembers.count; ++j)
						{
							members.insert(remoteMembers.items[j].name, remoteMembers.items[j].mediaID, remoteMembers.items[j].status);
						}
						break;
					}
				}
			}
		}
		chairman = newChaiman;
		return true;
	}

	
	@Override
	public String getChairman()
	{
		return chairman;
	}

	
	/**
	 * Returns -1 for a null name or when not in a conference, 0 otherwise. Skips this terminal
	 * under both PubCfg.userName and logic.getUserName(), plus the chairman; only the chairman
	 * tracks invites with timers, but every sender passes the chairman's name so the invitee
	 * answers the chairman.
	 */
	@Override
	public int invite(String termName)
	{
		if (termName == null)
			return -1;
		
		if (chairman == null)
			return -1;
		
		String[] items = termName.split(";");
		if (items.length < 1)
			return -2;

		for (int i = 0; i < items.length; ++i)
		{
			if (items[i].equals(PubCfg.userName))
				continue;
			
			if (items[i].equals(logic.getUserName()))
				continue;
			
			if( items[i].equals(chairman) )
				continue;
			
			if (isChairman())
			{
				int tid = logic.getTaskLoop().addTask(TimerNames.INVITE_REQ_TIMER, this, 
						60000, 0, 0, items[i]);
				pendingMsgs.enqueue(0, items[i], 0, 1, tid, null);
			}
			logic.getSdk().msgSender().sendMsg(items[i], TermProtoDef.CMD_HWORKS_CONF_CMD, 1, chairman);
		}
		return 0;
	}
	
	
	/**
	 * Accepting enters the conference with termName as chairman; both answers carry
	 * "name;localIP", the format handleInviteRespond splits.
	 */
	@Override
	public void answerInvite(String termName, boolean accept)
	{
		if (termName == null)
			return;

		if (accept)
		{
			logic.switchMode(4);
			chairman = termName;
			state = 2;
			lastChairmanPulse = System.currentTimeMillis();
			if( !pulseTimerStarted )
			{
				logic.getTaskLoop().addTask(TimerNames.PULSE_TIMER, this, 0, 10000, 0, chairman);
				pulseTimerStarted = true;
			}
			logic.getSdk().msgSender().sendMsg(termName, TermProtoDef.CMD_HWORKS_CONF_CMD, 3, 
					logic.getUserName() + ";" + logic.getSdk().ua().getLocalIP() );
		}
		else
		{
			logic.getSdk().msgSender().sendMsg(termName, TermProtoDef.CMD_HWORKS_CONF_CMD, 4, 
					logic.getUserName() + ";" + logic.getSdk().ua().getLocalIP());
		}
	}

	/**
	 * Same filtering as invite; sends subcommand 2 carrying the chairman name.
	 */
	@Override
	public void cancelInvite(String termName)
	{
		if (termName == null)
			return;

		if (chairman == null)
			return;

		String[] items = termName.split(";");
		if (items.length < 1)
			return;

		for (int i = 0; i < items.length; ++i)
		{
			if (items[i].equals(PubCfg.userName))
				continue;

			if (items[i].equals(logic.getUserName()))
				continue;
			
			if( items[i].equals(chairman) )
				continue;
			
			logic.getSdk().msgSender().sendMsg(items[i], TermProtoDef.CMD_HWORKS_CONF_CMD, 2, chairman);
		}
	}

	/**
	 * If the list names this terminal, it leaves and ignores the remaining names. Others are
	 * marked status 5, sent subcommand 5 and trigger an immediate rebroadcast; with "x;me;y", x is
	 * removed and y is untouched.
	 */
	@Override
	public void remove(String termName)
	{
		if (termName == null)
			return;

		if (chairman == null)
			return;

		String[] items = termName.split(";");
		if (items.length < 1)
			return;

		for (int i = 0; i < items.length; ++i)
		{
			if (items[i].equals(PubCfg.userName) || items[i].equals(logic.getUserName()))
			{
				leaveConf();
				return;
			}
			else if( items[i].equals(chairman))
			{
				continue;
			}
			members.updateStatus(items[i], 5);			
			logic.getSdk().msgSender().sendMsg(items[i], TermProtoDef.CMD_HWORKS_CONF_CMD, 5, chairman);
			upDateList(true);
		}
	}

	/**
	 * Returns -1 for a null name and -2 unless idle. The outcome arrives through handleJoinRespond
	 * or the join timer; the request carries "name;localIP".
	 */
	@Override
	public int join(String termName)
	{
		if (termName == null)
			return -1;

		if (state != 0)
			return -2;

		state = 1;
		int tid = logic.getTaskLoop().addTask(TimerNames.JOIN_REQ_TIMER, this, 60000, 0, 0, null);
		pendingMsgs.enqueue(0, termName, 0, 6, tid, null);
		logic.getSdk().msgSender().sendMsg(termName, TermProtoDef.CMD_HWORKS_CONF_CMD, 6, 
				logic.getUserName() + ";" + logic.getSdk().ua().getLocalIP());
		return 0;
	}

	/**
	 * Chairman side: accept sets status 0, answers subcommand 8 with the chairman's name, which
	 * the requester adopts as chairman, then broadcasts; reject sets status 3 and answers 9.
	 */
	@Override
	public void answerJoin(String termName, boolean accept)
	{
		if (termName == null)
			return;

		if (accept)
		{
			members.updateStatus(termName, 0);
			logic.getSdk().msgSender().sendMsg(termName, TermProtoDef.CMD_HWORKS_CONF_CMD, 8, logic.getUserName());
			upDateList(true);
		}
		else
		{
			members.updateStatus(termName, 3);
			logic.getSdk().msgSender().sendMsg(termName, TermProtoDef.CMD_HWORKS_CONF_CMD, 9, logic.getUserName());
		}
	}

	/**
	 * Sends both subcommand 7 (join cancel) and 13 (leave) to cover a request still pending or
	 * already accepted; a later join timer does nothing because state is no longer 1.
	 */
	@Override
	public void cancelJoin(String termName)
	{
		if (termName == null)
			return;

		logic.getSdk().msgSender().sendMsg(termName, TermProtoDef.CMD_HWORKS_CONF_CMD, 7, logic.getUserName());
		logic.getSdk().msgSender().sendMsg(termName, TermProtoDef.CMD_HWORKS_CONF_CMD, 13, logic.getUserName());
		chairman = null;
		state = 0;
		logic.switchMode(1);
	}

	/**
	 * Returns a copy taken under listLock, sized to count even when remoteMembers.items is larger,
	 * so later handleList calls do not change what the caller holds.
	 */
	@Override
	public LogicDef.HWorksConfMemberInfo getMemberInfo()
	{
		LogicDef.HWorksConfMemberInfo confMemberInfo = new LogicDef.HWorksConfMemberInfo();
		
		synchronized( listLock )
		{
			confMemberInfo.items = new LogicDef.HWorksConfMemberInfo.node[ remoteMembers.count];
			
			for( int i = 0; i < remoteMembers.count; ++i )
			{
				confMemberInfo.items[i] = new LogicDef.HWorksConfMemberInfo.node();
				confMemberInfo.items[i].name = remoteMembers.items[i].name;
				confMemberInfo.items[i].mediaID = remoteMembers.items[i].mediaID;
				confMemberInfo.items[i].status = remoteMembers.items[i].status;
			}
			confMemberInfo.count = remoteMembers.count;
		}
		
		return confMemberInfo;
	}

	/**
	 * A member tells the chairman with subcommand 13; the chairman ends the conference for all
	 * through stopConf. The terminal goes idle in every case.
	 */
	@Override
	public void leaveConf()
	{
		if (state == 2 && chairman != null)
		{
			if (!chairman.equals(logic.getUserName()))
			{
				logic.getSdk().msgSender().sendMsg(chairman, TermProtoDef.CMD_HWORKS_CONF_CMD, 13, logic.getUserName());
			}
			else
			{
				stopConf();
			}
						
		}
		state = 0;
		logic.switchMode(1);
	}

	boolean isChairman()
	{
		return (chairman != null && chairman.equals(logic.getUserName()));
	}

	/**
	 * Fixed table of at most 64 entries where indexes 0..count-1 are valid; Reset only zeroes
	 * count, and insert allocates fresh nodes. Mutators take lock, while the outer class reads
	 * count and items without it.
	 */
	public class ConfMemberInfo
	{
		public static final int MUMBER_MAX = 64;
		public class node
		{
			public String name;
			public String mediaID;
			public int status;
			public long lastPulseTime;
		};

		public int count;
		public node[] items;	
		
		private Object lock = new Object();
		
		public ConfMemberInfo()
		{
			count = 0;
			items = new node[MUMBER_MAX];
		}

		/**
		 * Returns the index of the name or -1, including for null or empty names; bNeedLock is
		 * false for callers that already hold lock.
		 */
		public int contains(String sName, boolean bNeedLock)
		{
			if (sName == null || sName.isEmpty())
				return -1;
			
			int nIndex;
			if( bNeedLock )
			{
				synchronized (lock)
				{
					nIndex = -1;
					for (int i = 0; i < count; ++i)
					{
						if ((items[i] != null) && (items[i].name != null))
						{
							if (sName.equals(items[i].name))
							{
								nIndex = i;
								break;
							}
						}
					}
				}
			}
			else
			{
				nIndex = -1;
				for (int i = 0; i < count; ++i)
				{
					if ((items[i] != null) && (items[i].name != null))
					{
						if (sName.equals(items[i].name))
						{
							nIndex = i;
							break;
						}
					}
				}
			}

			return nIndex;
		}

		/**
		 * Upsert: a known name gets its media address and status replaced and its pulse time
		 * refreshed; a new name is appended, and once 64 entries exist further new names are
		 * dropped.
		 */
		public void insert(String sName, String sMediaID, int status)
		{
			if (sName == null || sName.isEmpty())
				return;
			
			synchronized (lock)
			{
				int nIndex = contains(sName, false);
				if (nIndex >= 0 && nIndex < count)
				{
					items[nIndex].mediaID = sMediaID;
					items[nIndex].status = status;
					items[nIndex].lastPulseTime = System.currentTimeMillis();
				}
				else
				{
					if (count < MUMBER_MAX)
					{
						items[count] = new node();
						items[count].name = sName; //note：sName与PubCfg.userName可能不等
						items[count].mediaID = sMediaID;
						items[count].status = status;
						items[count].lastPulseTime = System.currentTimeMillis();
						++count;
					}
				}
			}
		}

		/**
		 * Unknown names, including null, leave the table unchanged.
		 */
		public void updateStatus(String sName, int status)
		{
			synchronized (lock)
			{
				int nIndex = contains(sName, false);
				if (nIndex >= 0 && nIndex < count)
				{
					items[nIndex].status = status;
				}
			}
		}

		public void updatePulseTime(String sName, long pulseTime)
		{
			synchronized (lock)
			{
				int nIndex = contains(sName, false);
				if (nIndex >= 0 && nIndex < count)
				{
					items[nIndex].lastPulseTime = pulseTime;
				}
			}
		}

		public void Reset()
		{
			synchronized (lock)
			{
				count = 0;
			}
		}
	}

	public void upDateList(boolean bImmediately)
	{
		if (System.currentTimeMillis() - lastListUpdate < 3000 && !bImmediately)
			return;

		lastListUpdate = System.currentTimeMillis();

		if (chairman != null && chairman.equals(logic.getUserName()))
		{
			String strSendList = "";
			for (int i = 0; i < members.count; ++i)
			{
				if (members.items[i] == null || members.items[i].name == null || members.items[i].mediaID == null)
					continue;

				String strMember = String.format("%s,%s,%s;", members.items[i].name, members.items[i].mediaID, members.items[i].status);
				strSendList += strMember;
			}

			for (int i = 0; i < members.count; ++i)
			{
				if (members.items[i] == null || members.items[i].name == null)
					continue;

				if (members.items[i].name.equals(chairman))
				{
					handleList(12, strSendList);
				}
				else
				{
					if (members.items[i].status == 0)
					{
						logic.getSdk().msgSender().sendMsg(members.items[i].name, TermProtoDef.CMD_HWORKS_CONF_CMD, 12, strSendList);
					}
				}
			}
		}
	}
	
	/**
	 * Entry point for incoming subcommands: 3, 4 and 6 carry "name;mediaID", 12 carries a member
	 * list and the others a single name. Null payloads and unknown codes are ignored.
	 */
	public void handleHWorksCmd(int lParam, String sParam)
	{		
		if( sParam == null )
		{
			return;
		}
		
		switch (lParam)
		{
		case 1:
			handleInviteRequest(lParam, sParam, false);
			break;
		case 2:
			handleInviteRequest(lParam, sParam, true);
			break;
		case 3:
			handleInviteRespond(lParam, sParam, true);
			break;
		case 4:
			handleInviteRespond(lParam, sParam, false);
			break;
		case 12:
			handleList(lParam, sParam);
			break;
		case 10:
			handlePulseRequest(lParam, sParam);
			break;
		case 11:
			handlePulseRespond(lParam, sParam);
			break;
		case 5:
			handleRemoveCmd(lParam, sParam);
			break;
		case 6:
			handleJoinRequest(lParam, sParam, false);
			break;
		case 8:
			handleJoinRespond(lParam, sParam, true);
			break;
		case 9:
			handleJoinRespond(lParam, sParam, false);
			break;
		case 7:
			handleJoinRequest(lParam, sParam, true);
			break;
		case 13:
			handleLeaveCmd(lParam, sParam);
			break;
		case 14:
			handleStopCmd(lParam, sParam);
			break;
		default:
			break;
		}
	}
	
	
	public void handleInviteRequest(int lParam, String sParam, Boolean bCancel)
	{	
		LogicDef.EventInfoReqMsg info = new LogicDef.EventInfoReqMsg();
		info.msgFrom = sParam;
		info.bExpire = false;	
		if( !bCancel )
		{
			logic.fireEvent(LogicDef.EventCode.ER_HWORKS_CONF_INVITE_REQ, info);
		}
		else
		{
			logic.fireEvent(LogicDef.EventCode.ER_HWORKS_CONF_INVITE_CANCELED, info);
		}
	}
	
	
	/**
	 * Retires the pending invite so its timer reports nothing, then records the responder's media
	 * address with status 0 (accepted) or 4 (rejected) and broadcasts at once. Payloads with fewer
	 * than two fields are ignored.
	 */
	public void handleInviteRespond(int lParam, String sParam, Boolean bAccept)
	{			
		String[] items = sParam.split(";");
		if (items.length >= 2)
		{
			pendingMsgs.transition(MsmManager.MsmQuery.byTermAndMsgName(items[0], 1), 3);
		
			String termNameString = logic.toFullName(items[0]);
			
			if( bAccept )
			{
				members.insert(termNameString, items[1], 0);
			}
			else
			{
				members.insert(termNameString, items[1], 4);
			}
		
			LogicDef.EventInfoRespMsg info = new LogicDef.EventInfoRespMsg();
			info.msgFrom = termNameString;
			info.respCode = bAccept ? LogicDef.MsgRespCode.OK : LogicDef.MsgRespCode.REJECT;
			logic.fireEvent(LogicDef.EventCode.ER_HWORKS_CONF_INVITE_RESP, info);
			upDateList(true);
		}
	}

	
	/**
	 * This terminal was removed by the chairman, so it reports the event and returns to idle.
	 */
	public void handleRemoveCmd(int lParam, String sParam)
	{	
		LogicDef.EventInfoNotifyMsg info = new LogicDef.EventInfoNotifyMsg();
		info.msgFrom = sParam;
		logic.fireEvent(LogicDef.EventCode.ER_HWORKS_CONF_REMOVE, info);
		state = 0; 
		logic.switchMode(1);
	}
	
	
	/**
	 * Chairman side: a request adds the requester at status 1 until answerJoin decides; a cancel
	 * only fires an event and leaves the table entry.
	 */
	public void handleJoinRequest(int lParam, String sParam, Boolean bCancel)
	{	
		String[] items = sParam.split(";");
		if (items.length >= 2)
		{
			String termNameString = logic.toFullName(items[0]);
					
			LogicDef.EventInfoReqMsg info = new LogicDef.EventInfoReqMsg();
			info.msgFrom = termNameString;
			info.bExpire = false;	
			if( !bCancel )
			{
				members.insert(termNameString, items[1], 1);
				logic.fireEvent(LogicDef.EventCode.ER_HWORKS_CONF_JOIN_REQ, info);
				upDateList(true);
			}
			else
			{
				logic.fireEvent(LogicDef.EventCode.ER_HWORKS_CONF_JOIN_CANCELED, info);
			}
		}
	}
	
	
	/**
	 * Acts only while a join request is pending, so responses after a timeout or cancel are
	 * ignored; on acceptance the sender's name in sParam becomes chairman.
	 */
	public void handleJoinRespond(int lParam, String sParam, Boolean bAccept)
	{			
		MsmState joinMsg = pendingMsgs.transition(MsmManager.MsmQuery.byMsgName(6), 3);
		if (joinMsg != null && !bAccept)
		{
			LogicDef.EventInfoRespMsg info = new LogicDef.EventInfoRespMsg();
			info.msgFrom = sParam;
			info.respCode = LogicDef.MsgRespCode.REJECT;
			logic.fireEvent(LogicDef.EventCode.ER_HWORKS_CONF_JOIN_RESP, info);
			state = 0;
			logic.switchMode(1);
		}
		else if (joinMsg != null)
		{
			logic.switchMode(4);
			chairman = sParam;
			state = 2;
			lastChairmanPulse = System.currentTimeMillis();
			if( !pulseTimerStarted )
			{
				logic.getTaskLoop().addTask(TimerNames.PULSE_TIMER, this, 0, 10000, 0, chairman);
				pulseTimerStarted = true;
			}
			LogicDef.EventInfoRespMsg info = new LogicDef.EventInfoRespMsg();
			info.msgFrom = sParam;
			info.respCode = bAccept ? LogicDef.MsgRespCode.OK : LogicDef.MsgRespCode.REJECT;
			logic.fireEvent(LogicDef.EventCode.ER_HWORKS_CONF_JOIN_RESP, info);
		}
	}
	
	
	/**
	 * Receiving a chairman probe is what keeps the member-side 61000 ms check from firing.
	 */
	public void handlePulseRequest(int lParam, String sParam)
	{	
		lastChairmanPulse = System.currentTimeMillis();
	}
	
	
	/**
	 * Refreshes the replying member's pulse time, which the chairman-side pulse check reads.
	 */
	public void handlePulseRespond(int lParam, String sParam)
	{	
		members.updatePulseTime(sParam, System.currentTimeMillis());
	}
	
	
	public void handleList(int lParam, String sParam)
	{					
		if (state == 2)
		{	
			synchronized( listLock )
			{	
				String[] items = sParam.split("[,;\0]+");
				if( items.length % 3 == 0 )
				{
					int nCount = items.length / 3;
					
					// The array only grows, so count rather than items.length gives the valid
					// entries.
					if( remoteMembers.items == null || remoteMembers.items.length < nCount )
					{
						remoteMembers.items = new LogicDef.HWorksConfMemberInfo.node[nCount];
						for( int i = 0; i < nCount; ++i )
						{
							remoteMembers.items[i] = new LogicDef.HWorksConfMemberInfo.node();
						}
					}
					
					for( int i = 0; i < nCount; ++i )
					{
						remoteMembers.items[i].name = items[i*3];
						remoteMembers.items[i].mediaID = items[i*3+1];
						remoteMembers.items[i].status = PubFun.Num.parseInt(items[i*3+2], 7);
						
						if( remoteMembers.items[i].mediaID != null )
						{
							if( !remoteMembers.items[i].mediaID.equals("0.0.0.0") && !remoteMembers.items[i].mediaID.equals(logic.getSdk().ua().getLocalIP())
									 && !remoteMembers.items[i].mediaID.equals("") && !remoteMembers.items[i].mediaID.equals(" ") )
							{
								if( remoteMembers.items[i].status == 0 )
								{
									logic.getSdk().setMultP2PDestInfo(MultP2PMode.MULTP2P_ADD, remoteMembers.items[i].mediaID, remoteMembers.items[i].name);
								}
								else
								{
									logic.getSdk().setMultP2PDestInfo(MultP2PMode.MULTP2P_REMOVE, remoteMembers.items[i].mediaID, remoteMembers.items[i].name);
								}
							}
						}
					}
					remoteMembers.count = nCount;
				}
			}
			
			LogicDef.EventInfoNotifyMsg info = new LogicDef.EventInfoNotifyMsg();
			info.msgFrom = chairman;
			logic.fireEvent(LogicDef.EventCode.ER_HWORKS_CONF_LIST, info);
		}
		else
		{
			// Outside a conference, a received list clears all media destinations instead.
			logic.getSdk().setMultP2PDestInfo(MultP2PMode.MULTP2P_CLEAR, null, null);
		}
	}
	
	
	/**
	 * Chairman side: marks the member status 6 and rebroadcasts at once.
	 */
	public void handleLeaveCmd(int lParam, String sParam)
	{	
		LogicDef.EventInfoNotifyMsg info = new LogicDef.EventInfoNotifyMsg();
		info.msgFrom = sParam;
		logic.fireEvent(LogicDef.EventCode.ER_HWORKS_CONF_LEAVE, info);
		
		members.updateStatus(sParam, 6);
		upDateList(true);
	}
	
	
	/**
	 * The chairman ended the conference, so this member returns to idle.
	 */
	public void handleStopCmd(int lParam, String sParam)
	{	
		LogicDef.EventInfoNotifyMsg info = new LogicDef.EventInfoNotifyMsg();
		info.msgFrom = sParam;
		logic.fireEvent(LogicDef.EventCode.ER_HWORKS_CONF_STOP, info);
		state = 0; 
		logic.switchMode(1);			
	}
	
	
	/**
	 * With nUseMultP2PMode 0 the multi-peer flag follows mode entry and exit, 1 only sets it on
	 * entry, and 2 only clears it on exit.
	 */
	@Override
	public void modeEnter()
	{
		state = 0;
		chairman = null;
		members.count = 0;
		remoteMembers.count = 0;
		
		logic.getSdk().setMultP2PDestInfo(MultP2PMode.MULTP2P_CLEAR, null, null); // 清除多媒体转发对端列表	

		if( PubCfg.nUseMultP2PMode == 0 || PubCfg.nUseMultP2PMode == 1 )
			PubCfg.bUseMultP2P = true;
	}

	/**
	 * Leaves first, while state is still 2, so peers are notified before state and chairman are
	 * cleared.
	 */
	@Override
	public void modeExit()
	{
		if (state == 2)	
		{		
			leaveConf();
		}
		
		if( PubCfg.nUseMultP2PMode == 0 || PubCfg.nUseMultP2PMode == 2 )
			PubCfg.bUseMultP2P = false;
			
		state = 0;
		chairman = null;
		
		pendingMsgs.clearAll();
		logic.getTaskLoop().cancelTasksByHandle(this);
		pulseTimerStarted = false;
		members.count = 0;
		remoteMembers.count = 0;
		
		logic.getSdk().setMultP2PDestInfo(MultP2PMode.MULTP2P_CLEAR, null, null); // 清除多媒体转发对端列表
	}

	@Override
	public int workMode()
	{
		return LogicDef.WorkMode.HWORKSCONF;
	}
	
	
	/**
	 * Actions for setMultP2PDestInfo: CLEAR is passed with nulls, ADD and REMOVE with a member's
	 * media address and name.
	 */
	class MultP2PMode
	{
		public static final int MULTP2P_CLEAR = 0;
		
		public static final int MULTP2P_ADD = 1;
		
		public static final int MULTP2P_REMOVE = 2;
	}

}
