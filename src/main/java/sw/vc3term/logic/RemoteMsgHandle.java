/*
 * Receives remote protocol commands, queues them, and has one background worker drain the queue
 * and dispatch each command by its code. Handlers are mostly the logic modules reached through the
 * LogicMainImpl given to start. start must run before enqueue; until then, and after stop, enqueue
 * drops commands because msgThread is null. stop clears running and the worker reference, and the
 * worker loop exits when either changes, so a later start retires any older worker. A few commands
 * are answered directly by building a reply string and sending it through the SDK message sender.
 */
package sw.vc3term.logic;

import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;

import sw.pub.LogFile;
import sw.pub.PubCfg;
import sw.pub.PubFun;
import sw.pub.PubFun.Num;
import sw.pub.TermProtoDef;
import sw.vc3term.sdk.UADef;

class RemoteMsgHandle {
	public static final String TAG = "RemoteMsgHandle";
	private LogicMainImpl logic = null;
	/**
	 * Volatile because stop writes it on the caller's thread while the worker reads it on every
	 * loop pass.
	 */
	private volatile boolean running = false;
	/**
	 * The current worker; each worker compares itself to this field on every pass, so replacing or
	 * nulling it makes the older worker leave its loop.
	 */
	volatile HandleMsgThread msgThread = null;
	
	/**
	 * logic is stored before the thread starts, so dispatchCommand never sees it unset. Each call
	 * builds a fresh worker with an empty queue.
	 */
	public void start( LogicMainImpl logic ) {
		this.logic = logic;
		
		running = true;
		
		msgThread = new HandleMsgThread();
		
		new Thread( msgThread ).start();
	}
	
	public void stop() {
		running = false;
		// Nulling the reference makes enqueue drop new commands at once, even before the worker
		// notices the stop.
		msgThread = null; 
	}
	
	/**
	 * May be called from any thread; it only hands the command to the worker's queue and returns
	 * without waiting for dispatch.
	 */
	public void enqueue( int commandCode, int lParam, String sParam ) {
		if ( msgThread == null )
				return;
		
		msgThread.InputMsg(commandCode, lParam, sParam);
	}
	
	public class HandleMsgThread implements Runnable {
		/**
		 * Bounded to 2048 pending messages so a flood of remote commands cannot grow memory
		 * without limit.
		 */
		private LinkedBlockingQueue<Message> msgQueue = new LinkedBlockingQueue<Message>(2048);
		
		/**
		 * Discards pending messages without stopping the loop; Release below does the same.
		 */
		public void init() {
			msgQueue.clear();
		}
		
		public void Release() {
			msgQueue.clear();
		}
		
		public void InputMsg(int commandCode, int lParam, String sParam) {
			Message msg = new Message();
			msg.commandCode = commandCode;
			msg.lParam = lParam;
			msg.sParam = sParam;
			
			// offer never blocks: when 2048 messages are pending it returns false, and the command
			// is dropped after being logged.
			boolean bRet = msgQueue.offer(msg);
			if ( bRet == false ) {
				LogFile.i(TAG, "msgQueue is full" + msgQueue.size() + ", cmdcode = " + commandCode );
			}
		}
		
		@Override
		public void run() {
			// The identity check is what lets start or stop retire this worker even if running is
			// true again.
			while (running && RemoteMsgHandle.this.msgThread == this) {
				
				// Polls with a short PubFun.sleep instead of a blocking take, so the stop
				// condition is rechecked regularly when idle.
				if (msgQueue.isEmpty()) {
					PubFun.sleep(1);
					continue;
				}
				
				Message msg = msgQueue.poll();
		        if( msg != null ) {
		        	// Handlers run one at a time on this thread, in arrival order, so a slow
		        	// handler delays every later command.
		        	dispatchCommand( msg.commandCode, msg.lParam, msg.sParam );	  
		        }
			}
		}
		
		class Message {
			private int commandCode = 0;
			private int lParam = 0;
			private String sParam = null;
		}
	}

	/**
	 * Public, so it can also be called directly, in which case it runs on the caller's thread.
	 * Codes not listed fall to default and are ignored.
	 */
	public void dispatchCommand( int commandCode, int lParam, String sParam ) {
		
		// sParam is logged only when non-null and shorter than 256 characters, keeping long
		// payloads out of the log.
		if ( sParam != null && sParam.length() < 256 )
			LogFile.i(TAG, "commandCode  " + commandCode + ", lParam = " + lParam + ", sParam = " + sParam );
		else 
			LogFile.i(TAG, "commandCode  " + commandCode + ", lParam = " + lParam );
		
		switch ( commandCode ) {
		case TermProtoDef.CMD_SENDSHORTMESSAGE:
		{
			logic.getMisc().handleShortMsgArrive( sParam );
		} break;
		
		// Only lParam 0 is handled. Fields are sender, group, time, text, then an optional file
		// and an optional file type.
		case TermProtoDef.CMD_SENDCHATMESSAGE:
		{
			String[] ss;
			
			if ( lParam == 0 )
			{	
				// fields are separated by the vertical tab character
				String sSplit = String.format( "%c", 0x0B );
				ss = sParam.split(sSplit);

				// Messages with fewer than four fields are dropped without an event.
				if(ss.length < 4)
					return;
				
				int nEventCode = LogicDef.EventCode.ER_SHORT_MSG_ARRIVE;
				
				LogicDef.EventInfoNotifyMsgEx info = new LogicDef.EventInfoNotifyMsgEx();
				
				info.msgFrom = logic.toLocalName( ss[0] );

				// A non-blank group field marks a group message. A value with a dot is kept as is;
				// a number is resolved through getGroupInfoByID, falling back to the raw value.
				// Example: "12" becomes group 12's name if known, else "12"; "abc" parses to -1
				// and stays "abc".
				if ( ss[1].isEmpty() == false && ss[1].equals(" ") == false ) {
					info.nMsgType = 1;
					
					if( ss[1].contains(".") == true ){
						info.sGroupName = ss[1];
					}
					else {
						int gid = Num.parseInt(ss[1], -1);
						if( gid < 0 ){
							info.sGroupName = ss[1];
						}
						else{
							LogicDef.GroupInfoEx groupInfo  = logic.getMisc().getGroupInfoByID( gid );
							if( groupInfo != null &&  groupInfo.groupName != null ){
								info.sGroupName = groupInfo.groupName;
							}
							else{
								info.sGroupName = ss[1];
							}
						}
					}
				} else {
					info.nMsgType = 0;
				}
				
				info.sTime = ss[2];
				
				// A non-blank fifth field means a file. Any text in the fourth field is fired
				// first as its own short message. The same info object is then reused with the
				// file in sMsg and the text as description.
				if ( ss.length >= 5 && ss[4] != null && ss[4].isEmpty() == false && ss[4].equals(" ") == false  ) {
					
					if ( ss[3] != null && ss[3].isEmpty() == false ) {
						
						info.sMsg = ss[3] ;
						logic.fireEvent( nEventCode, info );						
					}
					
					
					// A sixth field of 2 selects the audio event; missing or other values give the
					// file event.
					int nFileType = ss.length >= 6 ? Num.parseInt(ss[5], 0) : 0;
					if(nFileType == 2){
						nEventCode = LogicDef.EventCode.ER_AUDIO_MSG_ARRIVE;
					}else{
						nEventCode = LogicDef.EventCode.ER_FILE_ARRIVE;
					}
					
					info.sMsg = ss[4];
					info.sDescription = ss[3];
				}
				else {
					info.sMsg = ss[3] ;
				}
				
				logic.fireEvent( nEventCode, info );
				
			}
			
		} break;
		
		case TermProtoDef.CMD_CMDMODE_CALL:
		{
			logic.getFreeMode().removeReportRequest( sParam );
			
			// An invitation is queued only when this is not the answer to our own join request.
			if ( !logic.getMemberMode().onJoinResponse(sParam, true) )
				logic.getMemberMode().sendInvite(sParam, 1);
		} break;
	
		case TermProtoDef.CMD_CMDMODE_ACCEPT_CALL:
		{
			logic.getChairmanMode().handlePeerAccept( sParam, true );
		} break;
		
		case TermProtoDef.CMD_CMDMODE_REJECT_CALL:
		{
			logic.getChairmanMode().handlePeerAccept( sParam, false );
		} break;
		
		case TermProtoDef.CMD_CMDMODE_ACCEPT_LEAVE:
		{
			logic.getMemberMode().onChairmanChanged(sParam, 1, true);
		} break;
		case TermProtoDef.CMD_CMDMODE_REJECT_LEAVE:
		{
			logic.getMemberMode().onChairmanChanged(sParam, 1, false);
		} break;
		case TermProtoDef.CMD_CMDMODE_STOP:
		{
			logic.getMemberMode().onConfDisband(sParam);
		} break;
		
		// Exit is delivered to both the chairman and member sides; each handler decides whether it
		// concerns it.
		case TermProtoDef.CMD_CMDMODE_EXIT:
		{
			logic.getChairmanMode().onPeerLeave(sParam);
			logic.getMemberMode().onKicked(sParam);
		} break;
		
		case TermProtoDef.CMD_CMDMODE_PULSE:
		{
			logic.getMemberMode().onPulseAck(sParam);
		} break;
		
		case TermProtoDef.CMD_CMDMODE_HAND:
		{
			logic.getChairmanMode().onPeerHandRaise(sParam);
		} break;
		
		
		case TermProtoDef.CMD_CMDMODE_ACCEPT_HAND:
		{
			logic.getMemberMode().onHandResponse( sParam, true );
		} break;
		
		case TermProtoDef.CMD_CMDMODE_REJECT_HAND:
		{
			logic.getMemberMode().onHandResponse( sParam, false );
		} break;
		
		case TermProtoDef.CMD_CMDMODE_REJECT_ASK:
		{
			logic.getMemberMode().onJoinResponse(sParam, false );
		} break;
		
		case TermProtoDef.CMD_CMDMODE_PULSE_RESPONSE:
		{
			logic.getChairmanMode().handlePeer(sParam);
		} break;
		
		case TermProtoDef.CMD_CMDMODE_ASKJOINCOMMAND:
		{
			logic.getChairmanMode().handlePeerType(sParam, 1 );
		} break;

		case TermProtoDef.CMD_CMDMODE_CANCEL_ASK_JOIN:
		{
			logic.getChairmanMode().onPeerJoin(sParam);
		} break;
		
		case TermProtoDef.CMD_CMDMODE_STOP_ASK_JOIN:
		{
			logic.getMemberMode().onInviteNotify(sParam, 1);
		} break;
		
		case TermProtoDef.CMD_INTERTALK_START:
		{
			logic.getFreeMode().onTalkRequest(sParam);
		} break;
		
		case TermProtoDef.CMD_INTERTALK_ACCEPT_START:
		{
			logic.getFreeMode().onTalkAnswer(sParam, true);
		} break;
		
		case TermProtoDef.CMD_INTERTALK_REJECT_START:
		{
			logic.getFreeMode().onTalkAnswer(sParam, false);
		} break;
		
		case TermProtoDef.CMD_INTERTALK_STOP:
		case TermProtoDef.CMD_INTERTALK_BACKSTOP:
		{
			logic.getFreeMode().onTalkEnded(sParam);
		} break;
		
		case TermProtoDef.CMD_INTERTALK_PULSE:
		{
			logic.getFreeMode().sendPulseReply(sParam);
		} break;
		
		case TermProtoDef.CMD_INTERTALK_PULSE_RESPONSE:
		{
			logic.getFreeMode().onPulseReceived(sParam);
		} break;
		
		case TermProtoDef.CMD_INTERTALK_REPORT:
		{
			logic.getFreeMode().onReportRequest(sParam);
		} break;
		
		case TermProtoDef.CMD_INTERTALK_REJECT_REPORT:
		{
			logic.getFreeMode().onReportAnswer(sParam, false);
		} break;
		
		case TermProtoDef.CMD_INTERTALK_AVTYPE:
		{
			logic.getFreeMode().onMediaTypeInfo(lParam, sParam);
		} break;
		
		// Mirrors the command-mode call. The mode value passed to member mode is 1 in the CMDMODE
		// cases and 2 in the CONMODE cases.
		case TermProtoDef.CMD_CONMODE_CALL:
		{
			logic.getFreeMode().removeReportRequest( sParam );
			
			if ( !logic.getMemberMode().onJoinResponse(sParam, true) )
				logic.getMemberMode().sendInvite(sParam, 2);
		} break;
		
		case TermProtoDef.CMD_CONMODE_ACCEPT_CALL:
		{
			logic.getChairmanMode().handlePeerAccept( sParam, true );
		} break;
		
		case TermProtoDef.CMD_CONMODE_REJECT_CALL:
		{
			logic.getChairmanMode().handlePeerAccept( sParam, false );
		} break;
		
		case TermProtoDef.CMD_CONMODE_ACCEPT_LEAVE:
		{
			logic.getMemberMode().onChairmanChanged(sParam, 2, true);
		} break;
		case TermProtoDef.CMD_CONMODE_REJECT_LEAVE:
		{
			logic.getMemberMode().onChairmanChanged(sParam, 2, false);
		} break;
		case TermProtoDef.CMD_CONMODE_STOP:
		{
			logic.getMemberMode().onConfDisband(sParam);
		} break;
		
		case TermProtoDef.CMD_CONMODE_EXIT:
		{
			logic.getChairmanMode().onPeerLeave(sParam);
			logic.getMemberMode().onKicked(sParam);
		} break;
		
		case TermProtoDef.CMD_CONMODE_PULSE:
		{
			logic.getMemberMode().onPulseAck(sParam);
		} break;
		
		case TermProtoDef.CMD_CONMODE_HAND:
		{
			logic.getChairmanMode().onPeerHandRaise(sParam);
		} break;
		
		case TermProtoDef.CMD_CONMODE_ACCEPT_HAND:
		{
			logic.getMemberMode().onHandResponse( sParam, true );
		} break;
		
		case TermProtoDef.CMD_CONMODE_REJECT_HAND:
		{
			logic.getMemberMode().onHandResponse( sParam, false );
		} break;
		
		case TermProtoDef.CMD_CONMODE_PULSE_RESPONSE:
		{
			logic.getChairmanMode().handlePeer(sParam);
		} break;
		
		case TermProtoDef.CMD_CONMODE_ASKJOINCONFERENCE:
		{
			logic.getChairmanMode().handlePeerType(sParam, 2 );
		} break;
		
		case TermProtoDef.CMD_CONMODE_REJECT_ASK:
		{
			logic.getMemberMode().onJoinResponse(sParam, false );
		} break;
		
		case TermProtoDef.CMD_CONMODE_CANCEL_ASK_JOIN:
		{
			logic.getChairmanMode().onPeerJoin(sParam);
		} break;
		
		case TermProtoDef.CMD_CONMODE_STOP_ASK_JOIN:
		{
			logic.getMemberMode().onInviteNotify(sParam, 2);
		} break;
		
		case TermProtoDef.CMD_ATTENDLIST:
		{
			logic.getMemberMode().updateSiblings(null, sParam);
		} break;
		
		case TermProtoDef.CMD_CMDGROUP_NOTIFY:
		{
			
			// lParam 0 form: at least five comma fields. The action in the second field defaults
			// to 3 when unparsable and so is rejected; only 0 or 1 go on.
			if ( lParam == 0 ) {
				
				String[] ss = sParam.split(",");
				if ( ss.length < 5 )
					return;
				
				int nAction = Num.parseInt(ss[1], 3);
				if( nAction != 0 && nAction != 1 )
					return;
				
				String sGroupname = ss[3] + "/" + ss[4];
				
				// Group info is refreshed before the event fires, so listeners read the refreshed
				// list.
				logic.getMisc().upDataGroupInfo("", 0, true );
				
				LogicDef.EventInfoNotifyMsgEx info = new LogicDef.EventInfoNotifyMsgEx();
				info.msgFrom = logic.toLocalName( ss[3] );
				info.iMsg = nAction;
				info.sMsg = ss[2];
				info.nMsgType = 1;
				info.sGroupName = sGroupname;
				logic.fireEvent(LogicDef.EventCode.ER_GROUP_MSG, info);
				
			} else if (lParam == 1) {
				
				String[] ss = sParam.split(",");
				if ( ss.length < 5 )
					return;
				
				// lParam 1 form is handled only for type 3. The action is the field minus one, so
				// 1 becomes 0, 2 becomes 1, and an unparsable field gives 2, rejected below.
				int nType = Num.parseInt(ss[0], -1);
				if ( nType == 3 ) {
					
					int nGid = Num.parseInt(ss[4], -1);
					int nAction = Num.parseInt(ss[1], 3) - 1;
					
					String sGroupname = ss[2] +  "/" + ss[3];
					// For action 1 the group name is looked up before the refresh, for other
					// actions after it. Either lookup falls back to the "a/b" name built from
					// fields three and four.
					if ( nAction == 1 && nGid >= 0 ) {
						
						LogicDef.GroupInfoEx groupinfo = logic.getMisc().getGroupInfoByID(nGid);
						if ( groupinfo != null && groupinfo.groupName != null )
							sGroupname = groupinfo.groupName;
					}
					
					logic.getMisc().upDataGroupInfo("", 0, true );
					
					if ( nAction != 1 && nGid >= 0 ) {
						
						LogicDef.GroupInfoEx groupinfo = logic.getMisc().getGroupInfoByID(nGid);
						if ( groupinfo != null && groupinfo.groupName != null )
							sGroupname = groupinfo.groupName;
					}
					
					// The range check comes after upDataGroupInfo, so the refresh still happens
					// for rejected actions.
					if ( nAction != 0 && nAction != 1 )
						return;
					
					LogicDef.EventInfoNotifyMsgEx info = new LogicDef.EventInfoNotifyMsgEx();
					info.msgFrom = logic.toLocalName( ss[3] );
					info.iMsg = nAction;
					info.sMsg = ss[2];
					info.nMsgType = 1;
					info.sGroupName = sGroupname;
					logic.fireEvent(LogicDef.EventCode.ER_GROUP_MSG, info);
				}
			}
		} break;
		
		case TermProtoDef.CMD_TERM_NOTIFY:
		{
			// lParam 3 is a file notice with sender, file name and message. It never reaches
			// member mode: the return skips onCommand even when there are fewer than three fields.
			if (lParam == 3) {
				
				if ( sParam == null )
					return;
				
				String[] ss = sParam.split(",");
				if ( ss.length >= 3 ) {
					
					LogicDef.EventInfoNotifyMsgEx info = new LogicDef.EventInfoNotifyMsgEx();
					info.msgFrom = logic.toLocalName( ss[0] );
					info.iMsg = 0;
					info.sMsg = ss[2];
					info.nMsgType = 0;
					
					// An ".amr" suffix, in any case, selects the audio event; anything else is a
					// file arrival.
					if( ss[1].toLowerCase().endsWith(".amr" ) )
						logic.fireEvent( LogicDef.EventCode.ER_AUDIO_MSG_ARRIVE, info );
					else{
						logic.fireEvent( LogicDef.EventCode.ER_FILE_ARRIVE, info );
					}
				}
				return;
 			}
			
			logic.getMemberMode().onCommand( lParam, sParam );
		} break;
		
		case TermProtoDef.CMD_AV_SWITCH_P2P_ADDRESS:
		{
			switchP2PAddress( lParam, sParam );
		} break;
		
		case TermProtoDef.CMD_TERM_DISTANCE_LOGIN_NOTIFY:
		{
			// Only lParam 1 acts: the local session is logged out first, then listeners are told.
			if ( lParam == 1 ) {
				logic.logout();
				logic.fireEvent(LogicDef.EventCode.EM_LOGIN_OTHER_DEVICE, null);
			}
		} break;
		
		case TermProtoDef.CMD_TERMCONFIG:
		{
			if ( lParam == 0 ) {
				
				// Splits on runs of '|' or NUL; the first field names the requester. The reply has
				// lParam 1 and looks like "user|IPAddr=ip;OwnerName=o;Level=n;Capability=n;".
				String[] ss = sParam.split( "[|\0]+" );
				if ( ss.length >= 2 && logic != null ) {
					
					UADef.HostInfo hostInfo = logic.getList().getMe();
					if ( hostInfo != null ) {
						
						String sendParam = String.format("%s|IPAddr=%s;OwnerName=%s;Level=%d;Capability=%d;", 
												logic.getUserName(), logic.getSdk().ua().getLocalIP(), hostInfo.owner, hostInfo.level, logic.getConfig().getTermCapability() );
						logic.getSdk().msgSender().sendMsg( ss[0], TermProtoDef.CMD_TERMCONFIG, 1, sendParam);
					}
				}
			}
			
			// the command is handed to the normal mode as well
			logic.getFreeMode().onMediaTypeInfo(lParam, sParam);
		} break;
		
		case TermProtoDef.CMD_SYSTEMSCAN_REQUEST:
		{
			handleMediaCommand( lParam, sParam );
		} break;
		
		case TermProtoDef.CMD_SYSTEMSCAN_RESPONSE:
			{
				handleMultiP2P( lParam, sParam );
			}break;
		case TermProtoDef.CMD_HWORKS_CONF_CMD:
			{
				logic.getHWorksConf().handleHWorksCmd( lParam, sParam );
			}break;
		case TermProtoDef.CMD_REMOTE_SNAPSHOT_RESULT:
			{
				logic.getMisc().handleRemoteSnapshotResult( lParam,  sParam);
			}break;			
			
			case TermProtoDef.CMD_REMOTE_SNAPSHOT:
				{
					// Both name tokens must be free of slash, backslash and NUL, so they cannot
					// add path levels below storePath.
					String[]  ss = sParam.split(" ");
					if ( !isFileNamePart( ss[0] ) || ( ss.length >= 2 && !isFileNamePart( ss[1] ) ) ) {
						LogFile.i(TAG, "snapshot name rejected: " + sParam );
						break;
					}
					String strSufix;
					// A second token becomes the suffix after a dash. Otherwise a timestamp like
					// yyyyMMdd-HHmmss-mmm.jpg is built, adding 1 to the month because Calendar
					// months start at 0.
					if(ss.length >= 2){
						strSufix = "-" + ss[1];
					}else{
						Calendar cale = Calendar.getInstance();
						strSufix = String.format("%04d%02d%02d-%02d%02d%02d-%03d.jpg",
							   		 cale.get(Calendar.YEAR),cale.get(Calendar.MONTH)+1,
							   		 cale.get(Calendar.DATE),cale.get(Calendar.HOUR_OF_DAY),
							   		 cale.get(Calendar.MINUTE),cale.get(Calendar.SECOND),
							   		 cale.get(Calendar.MILLISECOND));  
					}
					// The file is named storePath/RS-<user>-<first token>-<suffix>.
					String filename = String.format( "%s/RS-%s-%s-%s", logic.getConfig().storePath,logic.getUserName(),ss[0],strSufix );
					logic.getPreview().snapshot(logic.getUserName(), filename);
				}
				break;

				case TermProtoDef.CMD_SETTING_REMOTE_MANAGE:
				{
					logic.getSdk().OnRecvRmtConfigCommand(lParam,sParam);
				}
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * Null is rejected, and so is any '/', '\' or NUL character.
	 */
	private static boolean isFileNamePart( String part ) {
		return part != null && part.indexOf('/') < 0 && part.indexOf('\\') < 0 && part.indexOf('\0') < 0;
	}
	
	/**
	 * lParam 1 asks for send settings: requester and channel. Channel 1 queries media type 2 and
	 * channel 2 queries type 1; other channels get no reply. lParam 2 asks for a stream statistic
	 * with at least four tokens.
	 */
	private void handleMediaCommand( long lParam, String szParam ) {
		if ( 1L == lParam ) {
			
			String[] args = szParam.split( "[ \t\r\n\0]+" );
			if ( args == null || args.length < 2 )
				return;
			
			int nMediaChannel = Num.parseInt(args[1], 0);
			
			int bandWidth;
			String destIP;
			if( 1 == nMediaChannel ) {
				bandWidth = logic.getSdk().config().GetMediaTransRate(2);
				destIP = logic.getSdk().config().GetSendDestIP(2);
			} else if ( 2 == nMediaChannel ) {
				bandWidth = logic.getSdk().config().GetMediaTransRate(1);
				destIP = logic.getSdk().config().GetSendDestIP(1);
			} else
				return;
			
			if ( destIP != null ) {
				// Bandwidth is shifted left by 10, that is times 1024, so 512 is sent as 524288.
				// No reply goes out when no destination IP is configured.
				String sendParam = String.format("%s %s %s %s", logic.getUserName(), args[1], bandWidth << 10, destIP );
				logic.getSdk().msgSender().sendMsg( args[0], TermProtoDef.CMD_SYSTEMSCAN_RESPONSE, (int)lParam, sendParam );
			}
				
		}
		else if ( 2L == lParam ) {
			
			String[] args = szParam.split( "[ \t\r\n\0]+" );
			if ( args == null || args.length < 4 )
				return;
			
			int nMediaChannel = Num.parseInt(args[1], 0);
			
			int bandWidth;
			
			if ( 1 ==  nMediaChannel ) {
				
				bandWidth = logic.getSdk().mediaGraph().getMediaStatInfo(args[2], 2, 0 );
			} else if ( 2 ==  nMediaChannel ) {
				
				bandWidth = logic.getSdk().mediaGraph().getMediaStatInfo(args[2], 1, 0);
			} else 
				return;
			
			// Echoes the third and fourth request tokens, followed by the scaled figure and a
			// trailing "1".
			String sendParam = String.format("%s %s %s %s %d %s", logic.getUserName(), args[1], args[2], args[3], bandWidth << 10, "1" );
			logic.getSdk().msgSender().sendMsg( args[0], TermProtoDef.CMD_SYSTEMSCAN_RESPONSE, (int)lParam, sendParam );
		}
	}
	
	/**
	 * Only lParam 2 with at least six tokens is handled. The fifth token is parsed as a number;
	 * values above 200 end handling, while an unparsable token parses as 0 and goes on.
	 */
	private void handleMultiP2P( int lParam, String szParam ) {
		if ( 2 == lParam ) {
			
			String[] args = szParam.split( "[ \t\r\n\0]+" );
			if ( args == null || args.length < 6 )
				return;

			int nPort = Num.parseInt(args[4], 0);
			if ( nPort > 200 )
				return;
			
			// In multi-P2P mode 0 the global PubCfg flag is switched off and listeners get state 1
			// before the result is sent.
			if ( PubCfg.bUseMultP2P && PubCfg.nUseMultP2PMode == 0)	{
				
				PubCfg.bUseMultP2P = false;
				LogicDef.EventInfoState info = new LogicDef.EventInfoState();
				info.state = 1;
				logic.fireEvent(LogicDef.EventCode.EL_LOCAL_SENDSTREAM_USEVS, info);
			}
			
			// The reply to the MCU reorders the tokens: third, first, second, then "0".
			String sParam = String.format( "%s %s %s %s", args[2], args[0], args[1], "0" );
			logic.getSdk().msgSender().sendMcuCmd( TermProtoDef.CMD_AV_NAT_P2P_TEST_RESULT, 0, sParam );
		}
	}
	
	/**
	 * Tokens are the new address and the channel. Channel 1 maps to media type 2, 2 to 1 and 3 to
	 * 4; any other channel leaves the stream unchanged.
	 */
	private void switchP2PAddress(int lParam, String szParam) {
		String[] args = szParam.split("[ \t\r\n\0]+");
		if ( args == null || args.length < 2 )
			return;
		
		LogFile.i(TAG, "SWITCH_P2P_ADDRESS 切换点播地址  " + args[0] + ", channel = " + args[1]);
		
		int nMediaChannel = Num.parseInt(args[1], 0);
		int mediaType = 2;
		if ( 1 == nMediaChannel ) {
			
			mediaType = 2;
		} else if ( 2 == nMediaChannel ) {
			
			mediaType = 1;
		} else if ( 3 == nMediaChannel ) {
			
			mediaType = 4;
		} else 
			return;
		
		logic.getSdk().config().getMediaStream().setDstIP( args[0], 0, mediaType, false );
	}
}
