/*
 * Handles intercom talk and report requests between terminals while the logic is in its free work
 * mode, and sends alarm datagrams. Two MsmManager queues track open transactions: callerMsgs holds
 * START and REPORT requests this side sent and is waiting on, and calleeMsgs holds START, REPORT
 * and media-type messages received from peers that wait for a local answer. Public actions send a
 * protocol message and queue an entry guarded by a 60-second task. The on* handlers match incoming
 * replies against those queues, and onTaskRun turns expired tasks into timeout events or refusals.
 * One TalkSession records the single active talk, which a 5-second pulse task keeps alive and ends
 * once more than 61 seconds pass without a pulse.
 */
package sw.vc3term.logic;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import sw.pub.LogFile;
import sw.pub.PubCfg;
import sw.pub.PubFun.Num;
import sw.pub.TermProtoDef;
import sw.vc3term.logic.MsmManager.MsmQuery;
import sw.vc3term.sdk.UADef;

/**
 * 自由态的逻辑处理
 */
class FreeMode implements LogicDef.IModeFree, LogicMainImpl.Mode, TaskManager.TaskHandler
{
    private static final String modeTag = "ModeFree";

    private LogicMainImpl logic = null;

    /**
     * Requests received from peers (talk start, report, media type) that wait for a local answer
     * or for their expiry task; entries are found by peer and message name.
     */
    private MsmManager calleeMsgs = null;
    /**
     * Requests this terminal sent (talk start, report) that wait for the peer's reply or for their
     * 60-second timeout task.
     */
    private MsmManager callerMsgs = null;
	/**
	 * Holds the single active talk; a non-null peerName is what every method tests to decide
	 * whether a talk is in progress.
	 */
	private TalkSession talkSession = new TalkSession();
    /**
     * Created on the first alarm, reused for later ones, and closed only by release.
     */
    private DatagramSocket alarmSocket = null;

    public FreeMode()
    {
    }
    /**
     * Must run before any other call: both queues are opened on the logic's task loop, which also
     * runs every timer this class adds.
     */
    public void init(LogicMainImpl logic)
    {
        this.logic = logic;
        // Outgoing and incoming requests live in separate managers, so the same peer can have a
        // START in each at once, which is how onTalkRequest detects both sides calling each other.
        calleeMsgs = new MsmManager();

        calleeMsgs.open(logic.getTaskLoop());
        callerMsgs = new MsmManager();
        callerMsgs.open(logic.getTaskLoop());
    }
    /**
     * Closes the queues and the alarm socket and nulls them, so a second call does nothing;
     * modeExit uses the queues and so has to run before this.
     */
    public void release()
    {
        if(calleeMsgs != null)
        {
            calleeMsgs.close();
            calleeMsgs = null;
        }
        if(callerMsgs != null)
        {
            callerMsgs.close();
            callerMsgs = null;
        }
        if(alarmSocket != null)
        {
            alarmSocket.close();
            alarmSocket = null;
        }
    }
    /**
     * Starts each free-mode stay with no active talk; reset also cancels a leftover pulse task.
     */
    @Override
    public void modeEnter()
    {
 		talkSession.reset();
   }

    @Override
    public void modeExit()
    {
        // Peers are told of the hang-up first, because endAllTalks walks the queues that are
        // emptied next; then every pending task owned by this handler is dropped so none fires
        // after leaving the mode.
        endAllTalks();

        calleeMsgs.clearAll();
        callerMsgs.clearAll();
        logic.getTaskLoop().cancelTasksByHandle(this);
    }
    @Override
    public int workMode()
    {
        return LogicDef.WorkMode.FREE; //自由态
    }

    //////////////////////////////////////////////////////////
    @Override
    public int startTalk(String termName)
    {
        // Clears the codec name and then, in free mode with no talk in progress and a peer other
        // than this terminal, queues a START entry guarded by a one-shot 60000 ms talkReqTimer and
        // sends START. The returned task id identifies the request: onTalkAnswer and the timeout
        // report it back as transNum, and 0 means nothing was sent.
        PubCfg.sTalkCodecName = "";
        String termNameInSDK = logic.toLocalName(termName);

        int tid = 0;
        // Mode 1 is the free state returned by workMode. Talk, report and stop actions are only
        // acted on there.
        if(logic.getCurWorkMode() == LogicDef.WorkMode.FREE)
        {
            if(talkSession.peerName != null) //不能同时与多个终端进行对讲
                LogFile.i(modeTag, "正在与其它终端对讲, 开始对讲失败");
            else if(logic.getList().isSelf(termNameInSDK)) //不能与自己对讲
                LogFile.i(modeTag, "不能与自己对讲");
            else //否则马上发起对讲请求
            {
                int msgName = TermProtoDef.CMD_INTERTALK_START;
                // The local peer name rides in the task's u2 field, which onTaskRun uses to find
                // the queue entry on expiry.
                tid = logic.getTaskLoop().addTask(TimerNames.talkReqTimer, this,
                        60000, 0, 0, termNameInSDK);

                callerMsgs.enqueue(0, termNameInSDK, 0, msgName, tid, null);
                logic.getSdk().msgSender().sendMsg(termName, msgName, 0, logic.getUserName());
            }
        }
        else
            LogFile.i(modeTag, "非自由态下不能发起对讲");

        return tid;
    }

    @Override
    public int startTalkEx(String termName, int mediaType)
    {
        // Works like startTalk, but the media type is kept as the entry's data and, for media type
        // 1, an AVTYPE message with value 2 goes out before START, so the peer's onMediaTypeInfo
        // stores it before its onTalkRequest reads it; there the value 2 becomes iMsg 1.
        PubCfg.sTalkCodecName = "";
        String termNameInSDK = logic.toLocalName(termName);

        int tid = 0;
        if(logic.getCurWorkMode() == LogicDef.WorkMode.FREE)
        {
            if(talkSession.peerName != null) //不能同时与多个终端进行对讲
                LogFile.i(modeTag, "正在与其它终端对讲, 开始对讲失败");
            else if(logic.getList().isSelf(termNameInSDK)) //不能与自己对讲
                LogFile.i(modeTag, "不能与自己对讲");
            else //否则马上发起对讲请求
            {
                int msgName = TermProtoDef.CMD_INTERTALK_START;
                tid = logic.getTaskLoop().addTask(TimerNames.talkReqTimer, this,
                        60000, 0, 0, termNameInSDK);

                callerMsgs.enqueue(0, termNameInSDK, 0, msgName, tid, Integer.valueOf(mediaType));
                if(mediaType == 1)  //切换视频优先模式   begin
                {
                    logic.getSdk().msgSender().sendMsg(termName, TermProtoDef.CMD_INTERTALK_AVTYPE, 2, logic.getUserName());
                }   //切换视频优先模式  end
                logic.getSdk().msgSender().sendMsg(termName, msgName, 0, logic.getUserName());
            }
        }
        else
            LogFile.i(modeTag, "非自由态下不能发起对讲");

        return tid;
    }

    @Override
    public int stopTalk(String termName)
    {
        // Hangs up or withdraws a talk with termName: pending START entries for that peer are
        // closed in both queues, an active talk with that peer has its session reset, and one
        // hang-up message goes out. The result is the current session length in whole seconds,
        // e.g. a talk started 90500 ms earlier returns 90; it is 0 when no session had started.
        PubCfg.sTalkCodecName = "";
        String termNameInSDK = logic.toLocalName(termName);

        // Read before the reset below so the duration survives it; it comes from the current
        // session whichever peer is named.
        long beginTime = talkSession.startTime;

        if(logic.getCurWorkMode() == LogicDef.WorkMode.FREE)
        {
            logic.getSdk().mediaGraph().setTalkPeer(null);

            int msgName = TermProtoDef.CMD_INTERTALK_START;
            MsmState callingCallerTalk = callerMsgs.transition(MsmQuery.byTermAndMsgName(termNameInSDK,
                                msgName), 3);

            MsmState callingCalleeTalk = calleeMsgs.transition(MsmQuery.byTermAndMsgName(termNameInSDK,
                    msgName), 3);

            boolean bTalking = talkSession.peerName != null &&
                    talkSession.peerName.compareTo(termNameInSDK) == 0;
            // This side counts as caller when it still has an unanswered START out or is in a talk
            // it set up (established); a caller sends STOP, otherwise BACKSTOP is sent.
            boolean bCaller = callingCallerTalk != null ||
                    (bTalking && talkSession.established);

            if(callingCallerTalk != null || //正在对讲
                    callingCalleeTalk != null ||
                    bTalking)
            {
                if(bTalking) //正在对讲,挂断对讲
                {
                    logic.getTaskLoop().cancelTask(talkSession.pulseTimerId);

                    UADef.HostInfo term = logic.getList().getTermByName(talkSession.peerName);
                    // Terminal types 3 and 7 get auto-join resumed, undoing the pause onTalkAnswer
                    // applies when this side's call was accepted.
                    if(term != null && (term.type == 3
                            || term.type == 7))
                    {   //挂断对讲的自动入组处理
                        logic.getPreview().resumeAutoJoin(talkSession.peerName, 1);
                    }

                    talkSession.reset();
                }

                int hangupMsgName = bCaller ? TermProtoDef.CMD_INTERTALK_STOP :
                        TermProtoDef.CMD_INTERTALK_BACKSTOP;

                logic.getSdk().msgSender().sendMsg(termName, hangupMsgName, 0, logic.getUserName());
            }
        }
        else
            LogFile.i(modeTag, "非自由态下不能停止对讲");

        return (int)(beginTime == 0 ? 0 : (System.currentTimeMillis() - beginTime) / 1000);
    }

    @Override
    public int report(String termName)
    {
        // Only one outgoing report may be pending at a time, matched by message name alone, so a
        // second call while one is pending returns 0 and sends nothing; otherwise the request is
        // queued under a 60000 ms rptReqTimer whose id is returned.
        String termNameInSDK = logic.toLocalName(termName);

        int tid = 0;

        if(logic.getCurWorkMode() == LogicDef.WorkMode.FREE)
        {
            int msgName = TermProtoDef.CMD_INTERTALK_REPORT;
            MsmState msgsm = callerMsgs.find(MsmQuery.byMsgName(msgName));
            if(msgsm == null) //还没有发送上报请求
            {
                // No peer is attached to this task; on expiry the entry is found by message name.
                tid = logic.getTaskLoop().addTask(TimerNames.rptReqTimer, this,
                        60000, 0, tid, null);
                callerMsgs.enqueue(0, termNameInSDK, 0, msgName, tid, null);
                logic.getSdk().msgSender().sendMsg(termName, msgName, 0, logic.getUserName());
            }
        }
        else
            LogFile.i(modeTag, "非自由态下不能上报");

        return tid;
    }
    @Override
    public void cancelReport(String termName)
    {
        // Closes any pending outgoing report, whatever its peer, and sends CANCEL_REPORT to
        // termName even if none was pending.
        if(logic.getCurWorkMode() == LogicDef.WorkMode.FREE)
        {
            int msgName = TermProtoDef.CMD_INTERTALK_REPORT;
            callerMsgs.transition(MsmQuery.byMsgName(msgName), 3);

            msgName = TermProtoDef.CMD_INTERTALK_CANCEL_REPORT;
            logic.getSdk().msgSender().sendMsg(termName, msgName, 0, logic.getUserName());
        }
        else
            LogFile.e(modeTag, "无效的取消上报");
    }
    @Override
    public void sendAlarm(int port, String description)
    {
        // The alarm is handed to a zero-delay task, so the packet is built and sent later from
        // onTaskRun on the task loop.
        AlarmInfo info = new AlarmInfo();
        info.port = port;
        info.description = description;

        logic.getTaskLoop().addTask(TimerNames.sendAlarmTimer, this, 0, 0, 0, info);
    }
    ///////////////////////////////////////////////////////////
    //自由态收到的消息
    @Override
    public void answerTalk(String termName, boolean accept)
    {
        // An incoming START is answered only while calleeMsgs still holds one for that peer, i.e.
        // before talkRspTimer expired it; otherwise nothing is sent. Accepting ends any current
        // talk first, so at most one session exists.
        String termNameInSDK = logic.toLocalName(termName);

        if(logic.getCurWorkMode() == LogicDef.WorkMode.FREE)
        {
            int msgName = TermProtoDef.CMD_INTERTALK_START;
            MsmState callingCalleeTalk = calleeMsgs.transition(MsmQuery.byTermAndMsgName(
                    termNameInSDK, msgName), 3);

            if(callingCalleeTalk != null) ///有对应的请求才能处理
            {
                if(accept)
                {
                    if(talkSession.peerName != null)
                        stopTalk(talkSession.peerName);

                    logic.getSdk().mediaGraph().setTalkPeer(termNameInSDK);

                    // established stays false on the answering side: this side then only replies
                    // to pulses and hangs up with BACKSTOP.
                    talkSession.established = false;
                    talkSession.peerName = termNameInSDK;
                    talkSession.startTime = System.currentTimeMillis();

                    msgName = TermProtoDef.CMD_INTERTALK_ACCEPT_START;
                    // Checked every 5000 ms; the first tick seeds lastPulseTime and the talk ends
                    // once more than 61000 ms pass without a pulse.
                    int interval = 5000;

                    logic.getTaskLoop().cancelTask(talkSession.pulseTimerId);
                    talkSession.pulseTimerId = logic.getTaskLoop().addTask(TimerNames.talkPulseTimer, this,
                            interval, interval, 0, termNameInSDK); //设置对讲状态检测定时器
                }
                else
                    msgName = TermProtoDef.CMD_INTERTALK_REJECT_START;

                logic.getSdk().msgSender().sendMsg(termName, msgName, 0, logic.getUserName());
            }
        }
        else
            LogFile.i(modeTag, "非自由态下不能接听对讲");
    }
    @Override
    public void answerReport(String termName, boolean accept)
    {
        // Closes the first pending incoming report regardless of peer or work mode; accepting
        // sends nothing, only a refusal sends REJECT_REPORT.
        int msgName = TermProtoDef.CMD_INTERTALK_REPORT;
        MsmState msgsm = calleeMsgs.transition(MsmQuery.byMsgName(msgName), 3);
        if(msgsm != null)
        {
            if(!accept)
            {
                msgName = TermProtoDef.CMD_INTERTALK_REJECT_REPORT;
                logic.getSdk().msgSender().sendMsg(termName, msgName, 0, logic.getUserName());
            }
        }
        else
            LogFile.i(modeTag, "无效的上报应答(无匹配的上报)");
    }
    public void removeReportRequest(String peerName)
    {
    	 // Drops a pending outgoing report to that peer without sending any message or firing any
    	 // event.
    	 String termNameInSDK = logic.toLocalName(peerName);
    	
    	 int msgName = TermProtoDef.CMD_INTERTALK_REPORT;
    	 callerMsgs.transition(MsmQuery.byTermAndMsgName(termNameInSDK, msgName), 
    			 3);
    }
    ///////////////////////////////////////////////////////////
    //收到的消息槽
    public void onMediaTypeInfo(int mediaType, String sParam)
    {
        // sParam carries the sender name as its first tab- or NUL-separated field; a string made
        // only of separators, such as a single tab, splits into zero fields and is ignored.
        if(sParam == null)
            return ;

        String[] peerName = sParam.split("[\t\0]+");
        if(peerName.length < 1)
            return ;

        String termNameInSDK = logic.toLocalName(peerName[0]);

        if(logic.getCurWorkMode() == LogicDef.WorkMode.FREE)
        {
            // Any earlier media type from this peer is dropped first, so this path keeps at most
            // one queued per peer.
            int msgName = TermProtoDef.CMD_INTERTALK_AVTYPE;

            //清除等待中的对讲媒体类型
            calleeMsgs.transition(MsmQuery.byTermAndMsgName(termNameInSDK, msgName), 3);

            msgName = TermProtoDef.CMD_INTERTALK_AVTYPE;
            MsmState callingCallerTalk = callerMsgs.find(MsmQuery.byTermAndMsgName(termNameInSDK,
                    TermProtoDef.CMD_INTERTALK_START));

            boolean bCalling = callingCallerTalk != null; //正在请求对讲
            boolean bTalking = talkSession.peerName != null && //正在对讲
                    talkSession.peerName.compareTo(termNameInSDK) == 0;

            // The type is kept only while neither side has a talk underway with that peer; it
            // waits 60 seconds for the START that should follow, and talkMediaTypeTimer drops it
            // if none arrives.
            if(!bCalling && !bTalking)
            {
                int tid = logic.getTaskLoop().addTask(TimerNames.talkMediaTypeTimer, this,
                        60000, 0, mediaType, termNameInSDK);

                calleeMsgs.enqueue(1, termNameInSDK, 0, msgName, tid, Integer.valueOf(mediaType));
            }
            else
                LogFile.i(modeTag, "CMD_INTERTALK_AVTYPE 132 fail!, mediatype = " + mediaType + ", sParam = " + sParam);
        }
    }

    public void onTalkRequest(String peerName)
    {
        // An incoming START first closes this side's pending report to the same peer. It is
        // refused with REJECT_START outside free mode, when this side is itself calling that peer,
        // or when already talking to it; a talk with a different peer does not block it, since
        // answerTalk ends that one on accept.
        String termNameInSDK = logic.toLocalName(peerName);

        int msgName = 0;

        //清除向对方发出的上报请求
        msgName = TermProtoDef.CMD_INTERTALK_REPORT;
        callerMsgs.transition(MsmQuery.byTermAndMsgName(termNameInSDK, msgName), 3);

        msgName = TermProtoDef.CMD_INTERTALK_AVTYPE;
        MsmState mediaTypemsg = calleeMsgs.find(MsmQuery.byTermAndMsgName(termNameInSDK, msgName));

        msgName = TermProtoDef.CMD_INTERTALK_START;
        MsmState callingCallerTalk = callerMsgs.find(MsmQuery.byTermAndMsgName(termNameInSDK, msgName));

        boolean bCalling = callingCallerTalk != null; //正在请求对讲
        boolean bTalking = talkSession.peerName != null && //正在对讲(防止异常漏挂)
                talkSession.peerName.compareTo(termNameInSDK) == 0;

        if(logic.getCurWorkMode() != LogicDef.WorkMode.FREE
                || bCalling
                || bTalking)
        {
            calleeMsgs.transition(MsmQuery.byTermAndMsgName(termNameInSDK,
                    TermProtoDef.CMD_INTERTALK_AVTYPE), 3);
            msgName = TermProtoDef.CMD_INTERTALK_REJECT_START;
            logic.getSdk().msgSender().sendMsg(peerName, msgName, 0, logic.getUserName());
        }
        else
        {
            // Waits 60 seconds for the local answer; after that talkRspTimer refuses on the user's
            // behalf.
            int tid = logic.getTaskLoop().addTask(TimerNames.talkRspTimer, this,
                    60000, 0, 0, termNameInSDK);

            //放入等待对讲应答队列(用于处理应答超时)
            msgName = TermProtoDef.CMD_INTERTALK_START;
            calleeMsgs.enqueue(2, termNameInSDK, 0, msgName, tid, null);

            int iMsg = 3;

            // Maps the stored media type to the event's iMsg, e.g. a value 2 gives 1 and 1 gives
            // 2; with no stored entry iMsg stays 3, and an unparsable value falls to the parse
            // default 0 and also gives 3.
            if(mediaTypemsg != null)
            {
                int mediaType = Num.parseInt(mediaTypemsg.data.toString(), 0);
                if(mediaType == 0x02)   //仅视频
                {
                    iMsg = 1;
                }
                else if(mediaType == 0x01)  //仅音频
                {
                    iMsg = 2;
                }
                else    //默认音视频
                {
                    iMsg = 3;
                } //判断是否有视频传输
            }
            // The stored media type is cleared only after this event, once it has been read for
            // it.
            LogicDef.EventInfoReqMsg info = new LogicDef.EventInfoReqMsg();
            info.msgFrom = termNameInSDK;
            info.bExpire = false;
            info.iMsg = iMsg;
            logic.fireEvent(LogicDef.EventCode.ER_START_TALK_REQ, info);

            //清除等待中的对讲媒体类型
            calleeMsgs.transition(MsmQuery.byTermAndMsgName(termNameInSDK,
                    TermProtoDef.CMD_INTERTALK_AVTYPE), 3);
        }
    }
    public void onTalkAnswer(String peerName, boolean accept)
    {
        // With no talk in progress, a reply is honoured only if it matches a pending outgoing
        // START to that peer, and the entry's task id goes back as transNum so the UI can pair it
        // with what startTalk returned. If a talk is already running, an accepting reply is
        // answered at once with STOP, ending the talk the peer just accepted.
        if(peerName == null || peerName.length() == 0)
            return;

        String termNameInSDK = logic.toLocalName(peerName);

        if(talkSession.peerName == null) //没有正在进行的对讲, 则进行对应发起对讲的处理
        {
            int msgName = TermProtoDef.CMD_INTERTALK_START;
            MsmState callingCallerTalk = callerMsgs.transition(MsmQuery.byTermAndMsgName(
                            termNameInSDK, msgName), 3);

            if(callingCallerTalk != null) //主动发出的请求才能处理
            {
                if(accept)
                {
                    logic.getSdk().mediaGraph().setTalkPeer(termNameInSDK);

                    talkSession.peerName = termNameInSDK;
                    // established marks this side as the caller: it sends the pulses and hangs up
                    // with STOP.
                    talkSession.established = true;
                    talkSession.startTime = System.currentTimeMillis();

                    //摄像机类终端的自动入组处理
                    UADef.HostInfo term = logic.getList().getTermByName(termNameInSDK);
                    // For terminal types 3 and 7 auto-join is paused for the talk and resumed on
                    // hang-up; type 3 also publishes the peer's full name as the codec name, which
                    // the other paths reset to empty.
                    if(term != null && (term.type == 3
                            || term.type == 7))
                    {
                        logic.getPreview().pauseAutoJoin(termNameInSDK, 1);

                        if(term.type == 3)
                            PubCfg.sTalkCodecName = logic.toFullName(termNameInSDK);
                    }

                    int interval = 5000;

                    logic.getTaskLoop().cancelTask(talkSession.pulseTimerId);
                    talkSession.pulseTimerId = logic.getTaskLoop().addTask(TimerNames.talkPulseTimer, this,
                            interval, interval, 0, termNameInSDK); //设置对讲状态检测定时器
                }
                LogicDef.EventInfoRespMsg info = new LogicDef.EventInfoRespMsg();
                info.transNum = callingCallerTalk.msgTimeoutTid;
                info.msgFrom = termNameInSDK;
                info.respCode  = accept ? LogicDef.MsgRespCode.OK : LogicDef.MsgRespCode.REJECT;
                logic.fireEvent(LogicDef.EventCode.ER_START_TALK_RESP, info);

                ///自动(取消)入组处理
                if(accept && logic.getMemberMode().getInvites() != null) //同意对讲(取消入组)
                {
                    MsmQuery opt = new MsmQuery(MsmQuery.FLAG_MSG_NAME, null, 0, TermProtoDef.CMD_CMDMODE_CALL,
                            0, 0);

                    MsmState msg = logic.getMemberMode().invites.find(opt);
                    while(msg != null)
                    {
                        if(termNameInSDK.compareTo(msg.termName) != 0)
                        {
                            logic.getMemberMode().answerInvite(msg.termName, false);
                            msg = logic.getMemberMode().invites.find(opt);
                        }
                        else
                            msg = null;
                    }

                    // The same query object is reused with only its message name changed.
                    opt.template.msgName = TermProtoDef.CMD_CONMODE_CALL;
                    msg = logic.getMemberMode().invites.find(opt);
                    while(msg != null)
                    {
                        if(termNameInSDK.compareTo(msg.termName) != 0)
                        {
                            logic.getMemberMode().answerInvite(msg.termName, false);
                            msg = logic.getMemberMode().invites.find(opt);
                        }
                        else
                            msg = null;
                    }
                }
            }
            else
            {
                LogFile.i(modeTag, "无效的对讲应答(没有对应有请求), 对方名称[" + termNameInSDK + "]");
            }
        }
        else //处于其它终端对讲态, 则进行对应挂断处理
        {
            if(accept)
            {
                int msgName = TermProtoDef.CMD_INTERTALK_STOP;  //其它态下再收到对讲应答，则发消息立刻挂断
                logic.getSdk().msgSender().sendMsg(peerName, msgName, 0, logic.getUserName());
            }
        }
    }
    public void sendPulseReply(String peerName)
    {
        // Only a pulse from the current peer counts: it refreshes lastPulseTime so the pulse task
        // does not end the talk, and it is echoed with PULSE_RESPONSE.
        String termNameInSDK = logic.toLocalName(peerName);

        if(talkSession.peerName != null && peerName != null &&
                talkSession.peerName.compareTo(termNameInSDK) == 0)
        {
            talkSession.lastPulseTime = System.currentTimeMillis();

            int msgName = TermProtoDef.CMD_INTERTALK_PULSE_RESPONSE;
            logic.getSdk().msgSender().sendMsg(peerName, msgName, 0, logic.getUserName());
        }
    }
    public void onPulseReceived(String peerName)
    {
        // Refreshes lastPulseTime when the sender is the current peer, without replying.
        String termNameInSDK = logic.toLocalName(peerName);

        if(talkSession.peerName != null && peerName != null &&
                talkSession.peerName.compareTo(termNameInSDK) == 0)
        {
            talkSession.lastPulseTime = System.currentTimeMillis();
        }
    }
    public void onTalkEnded(String peerName)
    {
        // Handles the peer ending or withdrawing a talk: pending START entries for that peer are
        // closed in both queues and, if it was the active talk, media and session are torn down.
        // ER_STOP_TALK_REQ carries the talk length in seconds in iMsg, 0 when only a request was
        // pending; nothing fires when the peer matched nothing.
        if(peerName == null)
            return;

        String termNameInSDK = logic.toLocalName(peerName);

        int msgName = TermProtoDef.CMD_INTERTALK_START;
        MsmState callingCallerTalk = callerMsgs.transition(MsmQuery.byTermAndMsgName(
                termNameInSDK, msgName), 3);
        MsmState callingCalleeTalk = calleeMsgs.transition(MsmQuery.byTermAndMsgName(
                termNameInSDK, msgName), 3);

        boolean bTalking = talkSession.peerName != null &&
                talkSession.peerName.compareTo(termNameInSDK) == 0;

        if(callingCallerTalk != null ||
                callingCalleeTalk != null ||
                bTalking)
        {
            long beginTime = bTalking ? talkSession.startTime : 0;

            if(bTalking)
            {
                logic.getSdk().mediaGraph().setTalkPeer(null);
                talkSession.reset();

                UADef.HostInfo term = logic.getList().getTermByName(termNameInSDK);
                if(term != null && (term.type == 3
                        || term.type == 7))
                {   //挂断对讲的自动入组处理
                    logic.getPreview().resumeAutoJoin(termNameInSDK, 1);
                }
            }

            int talkTimeLen = (int)(beginTime == 0 ? 0 : (System.currentTimeMillis() - beginTime) / 1000);

            LogicDef.EventInfoReqMsg info = new LogicDef.EventInfoReqMsg();
            info.msgFrom = termNameInSDK;
            info.bExpire = false;
            info.iMsg = talkTimeLen;
            logic.fireEvent(LogicDef.EventCode.ER_STOP_TALK_REQ, info);
        }
    }

    public void onReportRequest(String peerName)
    {
        // Outside free mode a report is refused at once; otherwise it is queued for 60 seconds
        // under rptRspTimer and the UI gets ER_REPORT_REQ, answered later through answerReport.
        String termNameInSDK = logic.toLocalName(peerName);

        //先判断是否能接听上报
        if(logic.getCurWorkMode() != LogicDef.WorkMode.FREE)
        {
            LogFile.i(modeTag, "非自由态下不能接受上报");

            int msgName = TermProtoDef.CMD_INTERTALK_REJECT_REPORT;
            logic.getSdk().msgSender().sendMsg(peerName, msgName, 0, logic.getUserName());
        }
        else
        {
            int tid = logic.getTaskLoop().addTask(TimerNames.rptRspTimer, this,
                    60000, 0, 0, null);

            int msgName = TermProtoDef.CMD_INTERTALK_REPORT;
            calleeMsgs.enqueue(0, termNameInSDK, 0, msgName, tid, null);

            LogicDef.EventInfoReqMsg info = new LogicDef.EventInfoReqMsg();
            info.msgFrom = termNameInSDK;
            info.bExpire = false;
            logic.fireEvent(LogicDef.EventCode.ER_REPORT_REQ, info);
        }
    }
    public void onReportAnswer(String peerName, boolean accept)
    {
        // The pending outgoing report is matched by message name only, so msgFrom is the replying
        // peer while transNum is the task id report returned; a reply with nothing pending is
        // dropped.
        String termNameInSDK = logic.toLocalName(peerName);

        int msgName = TermProtoDef.CMD_INTERTALK_REPORT;
        MsmState rptMsg = callerMsgs.transition(MsmQuery.byMsgName(msgName), 3);
        if(rptMsg != null)
        {
            LogicDef.EventInfoRespMsg info = new LogicDef.EventInfoRespMsg();
            info.transNum = rptMsg.msgTimeoutTid;
            info.msgFrom = termNameInSDK;
            info.respCode  = accept ? LogicDef.MsgRespCode.OK : LogicDef.MsgRespCode.REJECT;
            logic.fireEvent(LogicDef.EventCode.ER_REPORT_RESP, info);
        }
    }
    public void onReportCancel(String peerName)
    {

    }
    private void sendAlarmPacket(int port, String description)
    {
        String alarmSvrIP = logic.getConfig().alarmServerIp;
        if(alarmSvrIP == null || alarmSvrIP.length() == 0 || alarmSvrIP.compareTo("0.0.0.0") == 0)
        {
            LogFile.i(modeTag, "没有设置报警服务器, 报警被忽略");
        }
        else
        {
            // The socket binds an ephemeral port on all local addresses and is kept for later
            // alarms.
            if(alarmSocket == null)
            {
                try
                {
                    InetAddress localaddr = InetAddress.getByName("0.0.0.0");
                    alarmSocket = new DatagramSocket(0, localaddr);
                }
                catch(SocketException e1)
                {
                    e1.printStackTrace();
                }
                catch(UnknownHostException e1)
                {
                    e1.printStackTrace();
                }
            }

            AlarmPacket alarm = new AlarmPacket();
            alarm.magic[0] = 0x53;
            alarm.magic[1] = 0x05;
            alarm.magic[2] = 0x0b;
            alarm.magic[3] = 0x00;

            alarm.cmdCode = 0x178; //请求报警上报

            // Text is GBK-encoded into zero-filled fixed fields; the host name is cut to 32 bytes
            // and the description to 256.
            byte[] myNameBytes = logic.getMisc().String2BytesGBK(logic.getUserName());
            System.arraycopy(myNameBytes, 0, alarm.hostName, 0, Math.min(myNameBytes.length, alarm.hostName.length));

            String myIP = logic.getSdk().ua().getLocalIP();
            System.arraycopy(myIP.getBytes(), 0, alarm.hostIp, 0, myIP.length());

            alarm.alarmPort = port;
            alarm.alarmLevel = 0x01; //	VC内部报警
            String alarmType = "一般开关量";
            byte[] alarmTypeBytes = logic.getMisc().String2BytesGBK(alarmType);
            System.arraycopy(alarmTypeBytes, 0, alarm.alarmType, 0, alarmTypeBytes.length);

            alarm.reserved[0] = '-';
            // An empty description is sent as a single '-' so the field is never blank.
            if(description == null || description.length() == 0)
                description = "-";
            byte[] descBytes = logic.getMisc().String2BytesGBK(description);
            System.arraycopy(descBytes, 0, alarm.description, 0, Math.min(descBytes.length, alarm.description.length));

            try
            {
                byte[] alarmPack = alarm.toBytes();
                if(alarmPack != null)
                {
                    DatagramPacket dp = new DatagramPacket(alarmPack, alarmPack.length,
                            InetAddress.getByName(alarmSvrIP),
                            7105);
                    alarmSocket.send(dp);
                }
            }
            catch(UnknownHostException e1)
            {
                e1.printStackTrace();
            }
            catch(IOException e1)
            {
                e1.printStackTrace();
            }
        }
    }
    /**
     * Dispatches every task this class adds by its name; names are compared by reference, which
     * matches because each task is created with the same TimerNames constant.
     */
    @Override
    public void onTaskRun(TaskManager.TaskInfo t)
    {
        if(t.tname == TimerNames.talkReqTimer)
        {
            String peerName = (String)t.u2;
            LogFile.i(modeTag, "对讲对方响应超时, peerName[" + peerName + "]");

            int msgName = TermProtoDef.CMD_INTERTALK_START;
            MsmState talkMsg = callerMsgs.transition(
                    MsmQuery.byTermAndMsgName(peerName, msgName),
                    3);

            // The TIMEOUT response carries the request's task id, just as an accepting or refusing
            // reply would.
            if(talkMsg != null)
            {
                LogicDef.EventInfoRespMsg info = new LogicDef.EventInfoRespMsg();
                info.transNum = talkMsg.msgTimeoutTid;
                info.msgFrom = talkMsg.termName;
                info.respCode  = LogicDef.MsgRespCode.TIMEOUT;
                logic.fireEvent(LogicDef.EventCode.ER_START_TALK_RESP, info);
            }
        }
        else if(t.tname == TimerNames.talkRspTimer )
        {
            String peerName = (String)t.u2;
            LogFile.i(modeTag, "接听对讲UI响应超时, peerName[" + peerName + "]");

            //处理等待中的请求
            int msgName = TermProtoDef.CMD_INTERTALK_START;
            MsmState talkMsg = calleeMsgs.transition(
                    MsmQuery.byTermAndMsgName(peerName, msgName),
                    3);

            // A request the UI never answered is reported as expired and refused toward the peer
            // with REJECT_START.
            if(talkMsg != null)
            {
                LogicDef.EventInfoReqMsg info = new LogicDef.EventInfoReqMsg();
                info.msgFrom = talkMsg.termName;
                info.bExpire = true;
                logic.fireEvent(LogicDef.EventCode.ER_START_TALK_REQ, info);

                int rejectMsgName = TermProtoDef.CMD_INTERTALK_REJECT_START;
                logic.getSdk().msgSender().sendMsg(peerName, rejectMsgName, 0, logic.getUserName());
            }
        }
        else if(t.tname == TimerNames.talkPulseTimer)
        {
            // With ticks on time and no pulses at all, the 5 s tick seeds lastPulseTime, the 65 s
            // tick sees 60000 ms (not over 61000) and the 70 s tick sees 65000 ms, so the talk
            // ends about 70 s in. Only the caller side sends pulses.
            if(talkSession.peerName != null)
            {
                if(talkSession.lastPulseTime == 0)
                    talkSession.lastPulseTime = System.currentTimeMillis();

                if(talkSession.established)
                {
                    int msgName = TermProtoDef.CMD_INTERTALK_PULSE;
                    logic.getSdk().msgSender().sendMsg(talkSession.peerName, msgName, 0, logic.getUserName());
                }
                //心跳超时则挂断对讲
                if(System.currentTimeMillis() - talkSession.lastPulseTime > 61000L)
                {
                    LogFile.i(modeTag, "对讲心跳超时, peerName[" + talkSession.peerName + "]");
                    LogicDef.EventInfoReqMsg info = new LogicDef.EventInfoReqMsg();
                    info.msgFrom = talkSession.peerName;
                    info.bExpire = false;
                    logic.fireEvent(LogicDef.EventCode.ER_STOP_TALK_REQ, info);

                    // The event is fired before stopTalk while the peer name is still set;
                    // stopTalk then resets the session and sends the hang-up.
                    stopTalk(talkSession.peerName);
                }
            }
        }
        else if(t.tname == TimerNames.rptReqTimer)
        {
            LogFile.i(modeTag, "上报对方应答超时");

            int msgName = TermProtoDef.CMD_INTERTALK_REPORT;
            MsmState rptMsg = callerMsgs.transition(MsmQuery.byMsgName(msgName), 3);
            // An unanswered report is withdrawn toward the peer with CANCEL_REPORT before the UI
            // hears of the timeout.
            if(rptMsg != null)
            {
                msgName = TermProtoDef.CMD_INTERTALK_CANCEL_REPORT;
                logic.getSdk().msgSender().sendMsg(rptMsg.termName, msgName, 0, logic.getUserName());

                LogicDef.EventInfoRespMsg info = new LogicDef.EventInfoRespMsg();
                info.transNum = rptMsg.msgTimeoutTid;
                info.msgFrom = rptMsg.termName;
                info.respCode  = LogicDef.MsgRespCode.TIMEOUT;
                logic.fireEvent(LogicDef.EventCode.ER_REPORT_RESP, info);
            }
        }
        else if(t.tname == TimerNames.rptRspTimer )
        {
            LogFile.i(modeTag, "接听上报UI响应超时");

            int msgName = TermProtoDef.CMD_INTERTALK_REPORT;
            MsmState rptMsg = calleeMsgs.transition(MsmQuery.byMsgName(msgName), 3);
            // Unlike the talk case, an unanswered incoming report sends nothing to the peer; only
            // the UI is told it expired.
            if(rptMsg != null)
            {
                LogicDef.EventInfoReqMsg info = new LogicDef.EventInfoReqMsg();
                info.msgFrom = rptMsg.termName;
                info.bExpire = true;
                logic.fireEvent(LogicDef.EventCode.ER_REPORT_REQ, info);
            }
        }
        else if(t.tname == TimerNames.sendAlarmTimer)
        {
            AlarmInfo info = (AlarmInfo)t.u2;
            sendAlarmPacket(info.port, info.description);
        }
        else if(t.tname == TimerNames.talkMediaTypeTimer)
        {
            //清除过期的对讲媒体类型
            calleeMsgs.transition(MsmQuery.byTermAndMsgName((String)t.u2, TermProtoDef.CMD_INTERTALK_AVTYPE), 3);
        }
    }
    /**
     * Clears the codec name and, in free mode, withdraws every pending outgoing START with STOP,
     * refuses every pending incoming START with BACKSTOP, and hangs up the active talk with STOP
     * or BACKSTOP according to which side set it up. Each drain loop repeats until no further
     * START entry is found.
     */
    public void endAllTalks()
    {
        int talkEndMsgName;
        int msgName;
        MsmState talkSM;

        PubCfg.sTalkCodecName = "";

        if(logic.getCurWorkMode() == LogicDef.WorkMode.FREE)
        {
            logic.getSdk().mediaGraph().setTalkPeer(null);

            msgName = TermProtoDef.CMD_INTERTALK_START;
            do
            {
                talkSM = callerMsgs.transition(MsmQuery.byMsgName(msgName), 3);
                if(talkSM != null)
                    logic.getSdk().msgSender().sendMsg(talkSM.termName, TermProtoDef.CMD_INTERTALK_STOP, 0, logic.getUserName());
            } while(talkSM != null);

            do
            {
                talkSM = calleeMsgs.transition(MsmQuery.byMsgName(msgName), 3);
                if(talkSM != null)
                    logic.getSdk().msgSender().sendMsg(talkSM.termName, TermProtoDef.CMD_INTERTALK_BACKSTOP, 0, logic.getUserName());
            } while(talkSM != null);

            if(talkSession.peerName != null)
            {
                logic.getTaskLoop().cancelTask(talkSession.pulseTimerId);

                UADef.HostInfo term =
                        logic.getList().getTermByName(talkSession.peerName);
                if(term != null && (term.type == 3
                        || term.type == 7))
                {   //退出终端的自动入组处理
                    logic.getPreview().resumeAutoJoin(talkSession.peerName, 1);
                }

                talkEndMsgName = talkSession.established ? TermProtoDef.CMD_INTERTALK_STOP :
                        TermProtoDef.CMD_INTERTALK_BACKSTOP;

                logic.getSdk().msgSender().sendMsg(talkSession.peerName, talkEndMsgName, 0, logic.getUserName());
                talkSession.reset();
            }
        }
    }
    /**
     * State of the one active talk. established is true on the side that started it, which sends
     * pulses and hangs up with STOP; pulseTimerId 0 means no pulse task, lastPulseTime 0 means not
     * yet seeded, and startTime 0 makes durations come out as 0.
     */
    class TalkSession
    {
        String peerName = null;
        boolean established = false;
        int pulseTimerId = 0;
        long lastPulseTime = 0;
        long startTime = 0;

        /**
         * Clears the session and cancels its pulse task, so callers need not cancel it separately.
         */
        void reset()
        {
            peerName = null;
            established = false;
            lastPulseTime = 0;
			startTime = 0;
            if(pulseTimerId != 0)
            {
                logic.getTaskLoop().cancelTask(pulseTimerId);
                pulseTimerId = 0;
            }
        }
    };

    /**
     * Carries an alarm's arguments through a task's u2 field from sendAlarm to onTaskRun.
     */
    class AlarmInfo
    {
        int port = 0;
        String description = null;
    }
    /**
     * Field sizes add up to PACKET_SIZE: 4 + 2 + 2 + 32 + 16 + 4 + 4 + 32 + 32 + 256 = 384, so
     * toBytes fills the buffer exactly; flags is never set here and goes out as 0.
     */
    class AlarmPacket
    {
        static final int PACKET_SIZE = 384;

        byte magic[] = new byte[4];
        short cmdCode;
        short flags;
        byte[] hostName = new byte[32];
        byte[] hostIp = new byte[16];
        int alarmPort;
        int alarmLevel;
        byte[] alarmType = new byte[32];
        byte[] reserved = new byte[32];
        byte[] description = new byte[256];

        byte[] toBytes()
        {
            byte[] bytes = new byte[PACKET_SIZE];
            ByteBuffer buf = ByteBuffer.wrap(bytes);
            // Multi-byte fields go out least significant byte first, e.g. cmdCode 0x178 becomes
            // the bytes 0x78, 0x01.
            buf.order(ByteOrder.LITTLE_ENDIAN);

            buf.put(magic);
            buf.putShort(cmdCode);
            buf.putShort(flags);
            buf.put(hostName);
            buf.put(hostIp);
            buf.putInt(alarmPort);
            buf.putInt(alarmLevel);
            buf.put(alarmType);
            buf.put(reserved);
            buf.put(description);

            return bytes;
        }
    }
    /**
     * Task names shared by addTask and onTaskRun; the identity of these constants, not only their
     * text, selects the branch taken.
     */
    class TimerNames
    {
        static final String talkReqTimer = "TalkReqTimer";
        static final String talkRspTimer = "TalkRspTimer";
        static final String talkPulseTimer = "TalkPulse";
        static final String rptReqTimer = "RptReqTimer";
        static final String rptRspTimer = "RptRspTimer";
        static final String sendAlarmTimer = "SendAlarm";
        static final String talkMediaTypeTimer = "TalkMediaTypeTimer";
    }
}
