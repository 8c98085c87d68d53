/*
 * Runs the member side of a conference on a terminal. It asks a chairman to join, or records and
 * answers an incoming invitation, then stays in the meeting by echoing chairman pulses, raising
 * hand requests and applying encoder or remote settings. Requests this side sends wait in
 * joinHandMsgs and received invitations wait in invites, each with a 60 s task on the shared task
 * loop whose expiry is handled in onTaskRun. The state, chairman and joinType fields gate most
 * handlers, so chairman messages are accepted only from the current chairman while in the right
 * state. Results reach the rest of the program through logic.fireEvent, and leaving the member
 * mode goes through logic.switchMode.
 */
package sw.vc3term.logic;

import sw.pub.LogFile;
import sw.pub.PubFun;
import sw.pub.TermProtoDef;
import sw.vc3term.sdk.SdkDef;

/**
 * Each timer callback arrives through TaskHandler.onTaskRun, and modeExit cancels every task
 * registered with this object as handle.
 */
class MemberMode implements LogicDef.IModeMember, LogicMainImpl.Mode, TaskManager.TaskHandler {
    private LogicMainImpl logic = null;

    public MsmManager invites = null;       // 对方发起，本方可应答请求(接收/拒绝)
    private MsmManager joinHandMsgs = null; // 本方发起，对方可应答请求(接受/拒绝)

    private int state = 0;                  // 0: 空闲, 1: 正在加入, 2: 已经加入

    private int joinType = 0;               // 当前所在会议的会议类型：会议成员/监控成员
    private String chairman = null;         // 当前所在会议的主席
    private LogicDef.ConfSiblings siblings = null;   // 当前所在会议的成员列表(同级)

    private long lastPulseTime = 0;         // 最近一次接收到主席心跳的时刻
    /**
     * Starts at 512 and is replaced by each SET_VIDEO_BAND_MAX task. modeExit writes it back as
     * encBitrate, so the encoder keeps the chairman's last bandwidth after the meeting.
     */
    private int  videoBandMax = 512;        // 会议成员模式下的视频编码带宽

    class State {
        public static final int IDLE = 0;
        public static final int JOINING = 1;
        public static final int IN_MEETING = 2;
    }

    /**
     * onTaskRun compares task names with ==, by reference, so tasks must be added with these exact
     * constants, not with equal strings built elsewhere.
     */
    class TimerNames {
        public static final String JOIN_REQ_TIMER = "JoinReqTimer";
        public static final String INVITE_RSP_TIMER = "InviteRspTimer";
        public static final String MEMBER_HAND_TIMER = "MemberHandTimer";
        public static final String MEMBER_PULSE_TIMER = "MemberPulseTimer";

        // 设置编码参数
        public static final String SET_VIDEO_BAND_MAX = "SetVideoBandMax";
        public static final String SET_VIDEO_CODEC_MODE = "SetVideoCodecMode";
        
        public static final String TERM_NOTIFY_CONFIG = "TermNotifyConfig";
    }

    /**
     * Must run before modeEnter, modeExit or the request methods, which use both queues and
     * siblings without null checks.
     */
    public void init(LogicMainImpl logic) {
        this.logic = logic;
        this.invites = new MsmManager();
        this.invites.open(this.logic.getTaskLoop());
        this.joinHandMsgs = new MsmManager();
        this.joinHandMsgs.open(this.logic.getTaskLoop());
        this.siblings = new LogicDef.ConfSiblings();
    }

    /**
     * Closes and drops both queues, so a later modeExit would meet null queues.
     */
    public void release() {
        if (this.invites != null) {
            this.invites.close();
            this.invites = null;
        }
        if (this.joinHandMsgs != null) {
            this.joinHandMsgs.close();
            this.joinHandMsgs = null;
        }
    }

    @Override
    public void modeEnter() {
        this.state = State.IDLE;
        this.joinType = 0;
        this.chairman = null;
        // Only the count is reset. The node array is kept for reuse by updateSiblings, so readers
        // must stop at count rather than at items.length.
        this.siblings.count = 0;
    }

    @Override
    public void modeExit() {
        // The exit message and encoder restore happen only while in a meeting. A pending join is
        // dropped below without telling the chairman.
        if (this.state == State.IN_MEETING) {
            int msgName;

            // 离开当前会议，然后切换到新模式
            msgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_EXIT, this.joinType);
            this.logic.getSdk().msgSender().sendMsg(this.chairman, msgName, 0, this.logic.getUserName());

            // 恢复编码参数
            SdkDef.VideoCfg cfgVideo = this.logic.getSdk().config().getVideoCfg(false);
            cfgVideo.encBitrate = this.videoBandMax;
            // -1 is the same value onCommand case 9 falls back to when its parameter does not
            // parse.
            cfgVideo.modeMemberCodecMode = -1;
            this.logic.getSdk().config().setVideoCfg(cfgVideo, true);
        }

        this.state = State.IDLE;
        this.joinType = 0;
        this.chairman = null;

        this.invites.clearAll();
        this.joinHandMsgs.clearAll();
        // Removes every pending timer of this mode (join, hand, invite and the repeating pulse),
        // so no stale timeout fires after the mode has changed.
        this.logic.getTaskLoop().cancelTasksByHandle(this);

        this.logic.getSdk().msgSender().sendMcuCmd(1002, 2, "");
    }

    @Override
    public int workMode() {
        return LogicDef.WorkMode.MEMBER;
    }

    @Override
    public int join(String termName, int type) {
        int transNum = 0;

        // A join is accepted only from the free work mode with a non-empty chairman name.
        // Otherwise nothing is sent and 0 is returned.
        if ((this.logic.getCurWorkMode() == LogicDef.WorkMode.FREE) && (termName != null) && (termName.length() > 0)) {
            this.logic.switchMode(2);

            this.joinType = type;
            this.chairman = termName;
            this.state = State.JOINING;

            // The returned task id serves as the transaction number. It is stored with the queued
            // request and echoed back as transNum in the ER_CONF_JOIN_RESP event, letting the
            // caller match the answer or timeout to this call.
            transNum = this.logic.getTaskLoop().addTask(TimerNames.JOIN_REQ_TIMER, this, 60000, 0, transNum, null);
            int msgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_ASKJOINCOMMAND, type);
            // Only one join request is expected at a time, because later lookups find it by
            // message name alone and not by peer.
            this.joinHandMsgs.enqueue(0, termName, 0, msgName, transNum, null);

            this.logic.getSdk().msgSender().sendMsg(termName, msgName, 0, this.logic.getUserName());
        } else {
            LogFile.e("ModeMember", "无效的申请入会");
        }

        return transNum;
    }

    @Override
    public void cancelJoin() {
        // Valid only while JOINING. Removing the queued request means the later JOIN_REQ_TIMER run
        // finds nothing and fires no timeout event.
        if (this.state == State.JOINING) {
            int msgName;
            MsmState msgData;

            // 删除入会请求
            msgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_ASKJOINCOMMAND, this.joinType);
            this.joinHandMsgs.transition(MsmManager.MsmQuery.byMsgName(msgName), 3);

            // 向对方发送取消
            msgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_CANCEL_ASK_JOIN, this.joinType);
            this.logic.getSdk().msgSender().sendMsg(this.chairman, msgName, 0, this.logic.getUserName());

            // 没有待应答的会议邀请时切换到空闲模式
            msgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_CALL, LogicDef.ConfType.COMMAND);
            msgData = this.invites.find(MsmManager.MsmQuery.byMsgName(msgName));
            if (msgData == null) {
                msgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_CALL, LogicDef.ConfType.MEETING);
                msgData = this.invites.find(MsmManager.MsmQuery.byMsgName(msgName));
            }
            // If an invitation of either type is still pending, the terminal stays in member mode
            // so that invitation can still be answered.
            if (msgData == null) {
                this.logic.switchMode(1);
            }
        } else {
            LogFile.e("ModeMember", "无效的取消入会");
        }
    }

    @Override
    public void leave() {
        if (this.state == State.IN_MEETING) {
            // 发送离会请求
            int msgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_EXIT, this.joinType);
            // The mode switch below runs even when not in a meeting, so leave() always ends in the
            // idle mode.
            this.logic.getSdk().msgSender().sendMsg(this.chairman, msgName, 0, this.logic.getUserName());
        } else {
            LogFile.e("ModeMember", "无效的离开会议");
        }

        // 切换到空闲模式
        this.logic.switchMode(1);
    }
    
    @Override
    public void leaveButStillInMemberMode() {
        // Unlike leave(), this stays in member mode: encoder settings, queues and the repeating
        // pulse task are untouched. The pulse handler then does nothing because state is no longer
        // IN_MEETING.
        if (this.state == State.IN_MEETING) {
            // 发送离会请求
            final int msgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_EXIT, this.joinType);
            this.logic.getSdk().msgSender().sendMsg(this.chairman, msgName, 0, this.logic.getUserName());
            
            this.state = State.IDLE;
            this.joinType = 0;
            this.chairman = null;
        } else {
            LogFile.e("ModeMember", "无效的离开会议");
        }
    }

    @Override
    public int hand() {
        int transNum = 0;

        // Only one hand request may wait at a time. A second call while one is queued logs an
        // error and returns 0.
        if (this.state == State.IN_MEETING) {
            int msgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_HAND, this.joinType);
            MsmState transData = this.joinHandMsgs.find(MsmManager.MsmQuery.byMsgName(msgName));
            if (transData == null) {
                // The 60 s task id is returned and stored with the request, and the hand response
                // or timeout event carries it back as transNum.
                transNum = this.logic.getTaskLoop().addTask(TimerNames.MEMBER_HAND_TIMER, this, 60000, 0, 0, null);
                this.joinHandMsgs.enqueue(0, this.chairman, 0, msgName, transNum, null);

                this.logic.getSdk().msgSender().sendMsg(this.chairman, msgName, 0, this.logic.getUserName());
            } else {
                LogFile.e("ModeMember", "无效的申请发言(正在申请中)");
            }
        } else {
            LogFile.e("ModeMember", "无效的申请发言(不在会议中)");
        }

        return transNum;
    }

    @Override
    public void cancelHand() {
        // No message goes to the chairman. The request is only dropped locally, so the hand timer
        // still runs later but finds no entry and fires no event.
        if (this.state == State.IN_MEETING) {
            int msgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_HAND, this.joinType);
            this.joinHandMsgs.transition(MsmManager.MsmQuery.byMsgName(msgName), 3);
        }
    }

    @Override
    public String getChairman() {
        return this.chairman;
    }

    @Override
    public LogicDef.ConfSiblings getSiblings() {
        return this.siblings;
    }

    @Override
    public void answerInvite(String termName, boolean accept) {
        // A command-type invitation from this terminal is tried first, then a meeting-type one.
        // transition returns null when nothing matches, which is how the fallback is chosen.
        int msgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_CALL, LogicDef.ConfType.COMMAND);
        MsmState transData = this.invites.transition(MsmManager.MsmQuery.byTermAndMsgName(termName, msgName), 3);
        if (transData == null) {
            msgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_CALL, LogicDef.ConfType.MEETING);
            transData = this.invites.transition(MsmManager.MsmQuery.byTermAndMsgName(termName, msgName), 3);
        }

        // transData.data holds the Integer conference type stored when the invitation was queued.
        // It becomes joinType on accept and picks the reject message type on refusal.
        if ((transData != null) && (transData.termName != null) && (transData.data != null)) {
            if (accept) {
                // 切换到空闲模式，然后切换到成员模式
                this.logic.switchMode(1);
                this.logic.switchMode(2);

                // 设定基本参数
                this.logic.getSdk().mediaGraph().setTalkPeer(termName);
                this.joinType = (Integer)transData.data;
                this.chairman = transData.termName;

                // 具备该能力时向邀请方发送本端能力标志
                if ((this.logic.getConfig().getTermCapability() & 0x100) != 0) {
                    this.logic.getSdk().msgSender().sendMsg(termName, TermProtoDef.CMD_REPORT_CAPBILITY, this.logic.getConfig().getTermCapability(), this.logic.getUserName());
                }

                msgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_ACCEPT_CALL, this.joinType);
                this.logic.getSdk().msgSender().sendMsg(termName, msgName, 0, this.logic.getUserName());

                // 启动心跳定时器
                enterMeeting();
            } else {
                msgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_REJECT_CALL, (Integer)transData.data);
                this.logic.getSdk().msgSender().sendMsg(termName, msgName, 0, this.logic.getUserName());
            }
        } else {
            LogFile.i("ModeMember", "对入会邀请回复无效(没有匹配的邀请)");
        }
    }

    @Override
    public void onTaskRun(TaskManager.TaskInfo t) {
        int msgName;
        MsmState msgDel;

        // Reference comparison of task names (see TimerNames).
        if (t.tname == TimerNames.JOIN_REQ_TIMER) {
            // A join timeout counts only while still JOINING. If the chairman already answered,
            // the request was taken out of the queue and nothing happens here.
            if (this.state == State.JOINING) {
                LogFile.i("ModeMember", "参会对方响应超时");

                msgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_ASKJOINCOMMAND, this.joinType);
                MsmState wsmstate = this.joinHandMsgs.transition(MsmManager.MsmQuery.byMsgName(msgName), 3);
                if (wsmstate != null) {
                    LogicDef.EventInfoRespMsg info = new LogicDef.EventInfoRespMsg();
                    // msgTimeoutTid is the task id that join() returned, so the UI can tie this
                    // timeout to its call.
                    info.transNum = wsmstate.msgTimeoutTid;
                    info.msgFrom = wsmstate.termName;
                    info.respCode = LogicDef.MsgRespCode.TIMEOUT;

                    this.logic.fireEvent(LogicDef.EventCode.ER_CONF_JOIN_RESP, info);

                    // 切换到空闲模式
                    this.logic.switchMode(1);
                }
            }
        } else if (t.tname == TimerNames.INVITE_RSP_TIMER) {
            // u1 carries the conference type and u2 the invitor's name, as set when the invitation
            // was recorded.
            if (t.u2 != null) {
                LogFile.i("ModeMember", "接受入会邀请UI响应超时");

                String invitor = (String)t.u2;
                msgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_CALL, t.u1);
                // If the invitation was already answered, transition finds nothing and no expiry
                // event or reject is sent.
                msgDel = this.invites.transition(MsmManager.MsmQuery.byTermAndMsgName(invitor, msgName), 3);
                if (msgDel != null) {
                    LogicDef.EventInfoReqMsg info = new LogicDef.EventInfoReqMsg();
                    info.msgFrom = msgDel.termName;
                    info.bExpire = true;

                    this.logic.fireEvent(LogicDef.EventCode.ER_CONF_INVITE_REQ, info);

                    int rejectMsgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_REJECT_CALL, t.u1);
                    this.logic.getSdk().msgSender().sendMsg(invitor, rejectMsgName, 0, this.logic.getUserName());
                }
            }
        } else if (t.tname == TimerNames.MEMBER_HAND_TIMER) {
            if (this.state == State.IN_MEETING) {
                LogFile.i("ModeMember", "举手发言对方响应超时");

                msgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_HAND, this.joinType);
                MsmState msgTask = this.joinHandMsgs.transition(MsmManager.MsmQuery.byMsgName(msgName), 3);
                if (msgTask != null) {
                    LogicDef.EventInfoRespMsg info = new LogicDef.EventInfoRespMsg();
                    info.transNum = msgTask.msgTimeoutTid;
                    info.msgFrom = msgTask.termName;
                    info.respCode = LogicDef.MsgRespCode.TIMEOUT;

                    this.logic.fireEvent(LogicDef.EventCode.ER_CONF_HAND_RESP, info);
                }
            }
        } else if (t.tname == TimerNames.MEMBER_PULSE_TIMER) {
            if (this.state == State.IN_MEETING) {
                // Checked every 5 s against a 61 s limit. If the last pulse came at time T, the
                // check at T+65000 is the first to see more than 61000 ms, so loss is reported
                // roughly 61–66 s after the last pulse.
                if (System.currentTimeMillis() - this.lastPulseTime > 61000) {
                    LogFile.i("ModeMember", "与主席失去联系");

                    // 发送事件
                    LogicDef.EventInfoNotifyMsg info = new LogicDef.EventInfoNotifyMsg();
                    info.msgFrom = this.chairman;

                    this.logic.fireEvent(LogicDef.EventCode.ER_CONF_CHAIRMAN_DISCONNECT, info);

                    // 切换到空闲模式
                    this.logic.switchMode(1);
                }
            }
        } else if (t.tname == TimerNames.SET_VIDEO_BAND_MAX) {
            if (this.state == State.IN_MEETING) {
                SdkDef.VideoCfg cfgVideo = this.logic.getSdk().config().getVideoCfg(false);
                
                // The new bandwidth is kept so modeExit can restore it, then pushed to the encoder
                // after the UI is told.
                this.videoBandMax = t.u1;
                
                // 通知编码参数已经发生改变
                LogicDef.EventInfoNotifyMsg info = new LogicDef.EventInfoNotifyMsg();
                info.msgFrom = this.chairman;
                info.iMsg = this.videoBandMax;
                this.logic.fireEvent(LogicDef.EventCode.ER_CONF_SET_VIDEOBANDMAX, info);
                
                cfgVideo.encBitrate = t.u1;
                this.logic.getSdk().config().setVideoCfg(cfgVideo, true);
            }
        } else if (t.tname == TimerNames.SET_VIDEO_CODEC_MODE) {
            // This task only logs the requested mode (u1) with the current bandwidth. Nothing is
            // applied to the encoder here.
            if (this.state == State.IN_MEETING) {
                LogFile.i("ModeMember", "SET_VIDEOCODECMODE 设置码流发送模式 " + t.u1 +
                          ", SET_VIDEOBANDMAX 设置发送带宽 " + this.videoBandMax);
            }
        } else if (t.tname == TimerNames.TERM_NOTIFY_CONFIG) {
            /* 远程配置指令 */
            applyRemoteConfig(t.u2.toString());
        }
    }

    /*
     * 远程配置参数，基础格式如下
     * 
     * uid,mask,value[/value...]
     * 
     * uid: 配置发起人，响应向该地址消息
     * 
     * mask: 参数掩码（十六进制，以x开头）
     *       1 bit(x1)     0: 清晰度
     *       2 bit(x2)     1: 视频帧率
     *       4 bit(x4)     2: 视频编码分辨率宽
     *       8 bit(x8)     3: 视频编码分辨率高
     *      10 bit(x10)    4: 语音采集
     *      20 bit(x20)    5: 语音回放
     *      40 bit(x40)    6: 抗丢帧
     * 
     * value: 与mask按位对应，如果无参数
     *        则返回相应的SDK状态值
     *        如果有参数，则设置为对应值
     *        多项值以/分隔
     */
    public void applyRemoteConfig(String sParam) {
        // Fields may be separated by commas or NUL characters, and runs of separators collapse
        // into one. items[0] is the requester, items[1] the mask, items[2] the optional values.
        String[] items = sParam.split("[,\0]+");
        if (items.length >= 2) {
            // 掩码
            int dwmask = 0;
            if (items[1] != null) {
                // The mask is read only when it starts with x or X. Any other form leaves the mask
                // 0, so nothing is applied or answered.
                final char flag = items[1].charAt(0);
                if (flag == 'x' || flag == 'X') {
                    dwmask = PubFun.Num.parseIntEx(items[1].substring(1), 16, 0);
                }
            }

            // 发送掩码
            int dwRealmask = dwmask;

            // 设置当前值
            String[] values = null;
            if (items.length >= 3) {
                // Values are consumed in order of the set mask bits, not by bit position. With
                // mask x5 and values "800/640x480", bit 0 takes "800" and bit 2 takes "640x480".
                values = items[2].split("[/\0]+");
            }

            // 返回值数组
            String curvalues[] = new String[7];
            // Counts set bits handled so far. It indexes both values and curvalues and, after the
            // loop, the number of reported values.
            int nValueCount = 0;

            // 通知配置
            LogicDef.EventInfoRemoteConfig info;
            SdkDef.VideoCfg cfg = this.logic.getSdk().config().getVideoCfg(false);

            // 整理配置
            for (int nCount = 0; (dwmask != 0) && (nCount < 7); dwmask >>= 1, nCount++) {
                if ((dwmask & 0x01) != 0) {
                    switch (nCount) {
                    case 0: // 清晰度
                        if ((values != null) && (nValueCount < values.length)) {
                            info = new LogicDef.EventInfoRemoteConfig();
                            info.Attribute = 70;
                            info.Value = PubFun.Num.parseInt(values[nValueCount], 256);
                            info.description = values[nValueCount];
                            this.logic.fireEvent(LogicDef.EventCode.ER_REMOTE_SETTING, info);
                        }
                        else {
                            // No value for this bit means a query, so the current encoder bitrate
                            // is recorded for the reply.
                            curvalues[nValueCount] = String.valueOf(cfg.encBitrate);
                        }
                        break;

                    case 1: // 帧率
                        if ((values != null) && (nValueCount < values.length)) {
                            info = new LogicDef.EventInfoRemoteConfig();
                            info.Attribute = 71;
                            info.Value = PubFun.Num.parseInt(values[nValueCount], 30);
                            info.description = values[nValueCount];
                            this.logic.fireEvent(LogicDef.EventCode.ER_REMOTE_SETTING, info);
                        }
                        else {
                            curvalues[nValueCount] = String.valueOf(cfg.capFps);
                        }
                        break;

                    // Bits 2 and 3 share this code. If both are set, each takes its own value slot
                    // and fires its own attribute 72 event.
                    case 2: // 编码分辨率，宽
                    case 3:
                        // Unlike the other cases, the query branch runs only when there are no
                        // values at all. A values list that is too short leaves this slot null,
                        // which the reply would print as "null".
                        if ((values != null) && (values.length > 0)) {
                            if ((nValueCount < values.length) && (values[nValueCount] != null)) {
                                // The size may be written as "640x480" or "640/480". Fewer than
                                // two parts sends no event.
                                final String[] valuesEx = values[nValueCount].split("[x/\0]+");
                                if (valuesEx.length >= 2) {
                                    info = new LogicDef.EventInfoRemoteConfig();
                                    info.Attribute = 72;
                                    info.Value = PubFun.Num.parseInt(valuesEx[0], 640);
                                    info.ValueEx = PubFun.Num.parseInt(valuesEx[1], 480);
                                    info.description = String.format("%d*%d", info.Value, info.ValueEx);
                                    this.logic.fireEvent(LogicDef.EventCode.ER_REMOTE_SETTING, info);
                                }
                            }
                        }
                        else {
                            final SdkDef.VideoCfg cfgsize = this.logic.getSdk().config().getVideoCfg(true);
                            curvalues[nValueCount] = cfgsize.capWidth + "x" + cfgsize.capHeight;
                        }
                        break;

                    case 4: // 语音采集
                        if ((values != null) && (nValueCount < values.length)) {
                            info = new LogicDef.EventInfoRemoteConfig();
                            info.Attribute = 81;
                            // Volume travels in tenths of the stored value. A remote "7" is
                            // applied as 70, and a stored 70 is reported back as "7".
                            info.Value = 10 * PubFun.Num.parseInt(values[nValueCount], 50);
                            info.description = String.valueOf(info.Value);
                            this.logic.fireEvent(LogicDef.EventCode.ER_REMOTE_SETTING, info);
                        }
                        else {
                            curvalues[nValueCount] = String.valueOf(this.logic.getConfig().getAudioInVolume(0) / 10);
                        }
                        break;

                    case 5: // 语音播放
                        if ((values != null) && (nValueCount < values.length)) {
                            info = new LogicDef.EventInfoRemoteConfig();
                            info.Attribute = 82;
                            info.Value = 10 * PubFun.Num.parseInt(values[nValueCount], 50);
                            info.description = String.valueOf(info.Value);
                            this.logic.fireEvent(LogicDef.EventCode.ER_REMOTE_SETTING, info);
                        }
                        else {
                            curvalues[nValueCount] = String.valueOf(this.logic.getConfig().getAudioOutVolume(0) / 10);
                        }
                        break;

                    case 6: // 抗丢帧率设置
                        if ((values != null) && (nValueCount < values.length)) {
                            info = new LogicDef.EventInfoRemoteConfig();
                            info.Attribute = 73;
                            info.Value = PubFun.Num.parseInt(values[nValueCount], 5);
                            info.description = values[nValueCount];
                            this.logic.fireEvent(LogicDef.EventCode.ER_REMOTE_SETTING, info);
                        }
                        else {
                            curvalues[nValueCount] = String.valueOf(cfg.fecLostPercent);
                        }
                        break;
                    }

                    nValueCount++;
                }
            }

            // When any values were given, the reply echoes only "name,xMASK," to acknowledge the
            // settings. In query mode the collected values follow, each ending with "/". Example:
            // mask x3 with no values gives "name,x3,<bitrate>/<fps>/".
            if ((dwRealmask != 0) && ((values != null) && (values.length > 0))) {
                String sendParam = String.format("%s,x%x,", this.logic.getFullUserName(), dwRealmask);
                this.logic.getSdk().msgSender().sendMsg(items[0], TermProtoDef.CMD_TERM_NOTIFY, 13, sendParam);
            }
            else if (dwRealmask != 0) {
                String sendParam = String.format("%s,x%x,", this.logic.getFullUserName(), dwRealmask);
                for (int i = 0; i < nValueCount; i++) {
                    sendParam += curvalues[i];
                    sendParam += "/";
                }
                this.logic.getSdk().msgSender().sendMsg(items[0], TermProtoDef.CMD_TERM_NOTIFY, 13, sendParam);
            }
        }
    }

    /**
     * Despite the name, this records an invitation received from peerName. It queues it with its
     * type as data, starts a 60 s answer timer carrying type and peer, and asks the UI to answer.
     */
    public void sendInvite(String peerName, int type) {
        if ((peerName != null) && (peerName.length() > 0)) {
            String u2 = null;

            int tid = this.logic.getTaskLoop().addTask(TimerNames.INVITE_RSP_TIMER, this, 60000, 0, type, peerName);

            int msgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_CALL, type);
            this.invites.enqueue(2, peerName, 0, msgName, tid, Integer.valueOf(type));

            // If already in a meeting under another chairman, the current chairman is told this
            // user is being called away, in the form "user peer".
            if ((this.chairman != null) && (this.chairman.length() > 0) && (peerName.compareTo(this.chairman) != 0) && (this.state == State.IN_MEETING)) {
                int askLeaveMsgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_LEAVE, this.joinType);
                u2 = this.logic.getUserName() + " " + peerName;
                this.logic.getSdk().msgSender().sendMsg(this.chairman, askLeaveMsgName, 0, u2);
            }

            LogicDef.EventInfoReqMsg info = new LogicDef.EventInfoReqMsg();
            info.msgFrom = peerName;
            info.bExpire = false;
            info.iMsg = type;
            this.logic.fireEvent(LogicDef.EventCode.ER_CONF_INVITE_REQ, info);
        }
    }

    public void onInviteNotify(String peerName, int type) {
        if ((peerName != null) && (peerName.length() > 0)) {
            TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_CALL, type);

            LogicDef.EventInfoNotifyMsg info = new LogicDef.EventInfoNotifyMsg();
            info.msgFrom = peerName;
            info.iMsg = type;
            this.logic.fireEvent(LogicDef.EventCode.ER_CONF_INVITE_CANCELED, info);

            if ((this.state == State.IN_MEETING) && (this.chairman != null)) {
                this.chairman.compareTo(peerName);
            }
        }
    }

    /**
     * Accepted only while in a meeting and only from the current chairman. Otherwise it is logged
     * and ignored.
     */
    public void onKicked(String peerName) {
        if ((this.state == State.IN_MEETING) && 
            (peerName != null) && (peerName.compareTo(this.chairman) == 0)) {
            LogicDef.EventInfoReqMsg info = new LogicDef.EventInfoReqMsg();
            info.msgFrom = peerName;
            info.bExpire = false;

            this.logic.fireEvent(LogicDef.EventCode.ER_CONF_KICKOUT, info);

            this.logic.switchMode(1);
        } else {
            LogFile.i("ModeMember", "收到无效的被请出会消息");
        }
    }

    public boolean onJoinResponse(String peerName, boolean accept) {
        boolean bJoining = false;

        // The answer must come from the chairman named in join() while still JOINING.
        if ((this.state == State.JOINING) && (peerName != null) && (peerName.compareTo(this.chairman) == 0)) {
            // 找到入会请求项
            int msgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_ASKJOINCOMMAND, this.joinType);
            // Removing the request here is what stops the JOIN_REQ_TIMER run from also reporting a
            // timeout.
            MsmState wsmstate = this.joinHandMsgs.transition(MsmManager.MsmQuery.byMsgName(msgName), 3);

            if (wsmstate != null) {
                /* 找到对应的请求 */
                bJoining = true;

                // On rejection no mode switch happens here, so the state stays JOINING. The caller
                // still gets true and the event carries REJECT.
                if (accept) {
                    /* 建立音视频连接 */
                    this.logic.getSdk().mediaGraph().setTalkPeer(peerName);
                    msgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_ACCEPT_CALL, this.joinType);
                    this.logic.getSdk().msgSender().sendMsg(peerName, msgName, 0, this.logic.getUserName());

                    /* 启动心跳定时器 */
                    enterMeeting();
                }

                /* 发送事件 */
                LogicDef.EventInfoRespMsg info = new LogicDef.EventInfoRespMsg();
                info.transNum = wsmstate.msgTimeoutTid;
                info.msgFrom = peerName;
                info.respCode = (accept ? LogicDef.MsgRespCode.OK : LogicDef.MsgRespCode.REJECT);

                this.logic.fireEvent(LogicDef.EventCode.ER_CONF_JOIN_RESP, info);
            }
        } else {
            LogFile.i("ModeMember", "收到无效的参会应答");
        }

        return bJoining;
    }

    public void onConfDisband(String peerName) {
        if ((this.state == State.IN_MEETING) && 
            (peerName != null) && (peerName.compareTo(this.chairman) == 0)) {
            LogicDef.EventInfoReqMsg info = new LogicDef.EventInfoReqMsg();
            info.msgFrom = peerName;
            info.bExpire = false;

            this.logic.fireEvent(LogicDef.EventCode.ER_CONF_END_REQ, info);

            this.logic.switchMode(1);
        } else {
            LogFile.i("ModeMember", "收到无效的散会消息");
        }
    }

    public void updateSiblings(String peerName, String memberList) {
        if ((this.state == State.IN_MEETING) && (memberList != null)) {
            // The list alternates name and type, separated by spaces, commas or NUL. An odd
            // trailing item is dropped by the division, so "a 30,b 10" gives two siblings.
            String[] items = memberList.split("[ ,\0]+");
            this.siblings.count = items.length / 2;

            // The array is reallocated only when it is too small, so a shorter list reuses the old
            // nodes and leaves stale entries beyond count.
            if ((this.siblings.items == null) || (this.siblings.items.length < this.siblings.count)) {
                this.siblings.items = new LogicDef.ConfSiblings.node[this.siblings.count];

                for (int i = 0; i < this.siblings.count; i++) {
                    this.siblings.items[i] = new LogicDef.ConfSiblings.node();
                }
            }

            for (int i = 0; i < this.siblings.count; i++) {
                this.siblings.items[i].name = items[i * 2];
                this.siblings.items[i].name = this.logic.toFullName(this.siblings.items[i].name);

                int type = PubFun.Num.parseInt(items[i * 2 + 1], 0);
                // Remote type 30 maps to termType 2 and 50 maps to 30. Any other or unparsable
                // type is stored as 3.
                if (type == 30) {
                    this.siblings.items[i].termType = 2;
                } else if (type == 50) {
                    this.siblings.items[i].termType = 30;
                } else {
                    /* 默认认为普通终端 */
                    this.siblings.items[i].termType = 3;
                }
            }
        }
    }

    public void onPulseAck(String peerName) {
        if ((this.state == State.IN_MEETING) && (peerName != null) && (peerName.compareTo(this.chairman) == 0)) {
            // Refreshing this timestamp is what keeps the pulse task from declaring the chairman
            // lost.
            this.lastPulseTime = System.currentTimeMillis();

            int pulseAckMsgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_PULSE_RESPONSE, this.joinType);
            this.logic.getSdk().msgSender().sendMsg(this.chairman, pulseAckMsgName, 0, this.logic.getUserName());
        }
    }

    public void onHandResponse(String peerName, boolean accept) {
        if ((this.state == State.IN_MEETING) && 
            (peerName != null) && (peerName.compareTo(this.chairman) == 0)) {
            int msgName;
            MsmState msgTask;

            msgName = TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_HAND, this.joinType);
            msgTask = this.joinHandMsgs.transition(MsmManager.MsmQuery.byMsgName(msgName), 3);
            if (msgTask != null) {
                LogicDef.EventInfoRespMsg info = new LogicDef.EventInfoRespMsg();
                info.transNum = msgTask.msgTimeoutTid;
                info.msgFrom = peerName;
                info.respCode = (accept ? LogicDef.MsgRespCode.OK : LogicDef.MsgRespCode.REJECT);
                this.logic.fireEvent(LogicDef.EventCode.ER_CONF_HAND_RESP, info);
            }
        } else {
            LogFile.i("ModeMember", "收到无效的举手应答");
        }
    }

    public void onChairmanChanged(String newChairmanName, int type, boolean accept) {
        if ((this.state == State.IN_MEETING) && (this.chairman != null) && (this.chairman.length() > 0)) {
            LogicDef.EventInfoNotifyMsg info = new LogicDef.EventInfoNotifyMsg();
            info.msgFrom = this.chairman;
            // The accept flag goes into bit 16 and the type into the low bits. Accept with type 2
            // gives 0x10002 (65538).
            info.iMsg = (accept ? 1 : 0) << 16 | type;
            info.sMsg = newChairmanName;

            this.logic.fireEvent(LogicDef.EventCode.ER_CONF_CAN_JOIN_NEW, info);

            /* 拒绝除新主席以外的其他邀请 */
            if (accept && (this.invites != null)) {
                MsmManager.MsmQuery opt;
                MsmState msg;
                msg = null;

                // Repeatedly declines invitations whose name matches the query until none is left
                // or one comes from the new chairman. Looping relies on answerInvite's transition
                // making a declined entry stop matching find.
                opt = new MsmManager.MsmQuery(MsmManager.MsmQuery.FLAG_MSG_NAME, null, 0, TermProtoDef.CMD_CMDMODE_CALL, 0, 0);
                msg = this.invites.find(opt);
                while (msg != null) {
                    // The scan stops at the first invitation from the new chairman and keeps it
                    // pending.
                    if (newChairmanName.compareTo(msg.termName) != 0) {
                        this.answerInvite(msg.termName, false);
                        msg = this.invites.find(opt);
                    } else {
                        msg = null;
                    }
                }

                // The same query object is reused with its template changed, so the second pass
                // declines the other call type the same way.
                opt.template.msgName = TermProtoDef.CMD_CONMODE_CALL;
                msg = this.invites.find(opt);
                while (msg != null) {
                    if (newChairmanName.compareTo(msg.termName) != 0) {
                        this.answerInvite(msg.termName, false);
                        msg = this.invites.find(opt);
                    } else {
                        msg = null;
                    }
                }
            }
        } else {
            LogFile.i("ModeMember", "收到无效的是否同意离开当前指挥/会议并加入一个新会应答");
        }
    }

    public void onCommand(int lParam, String sParam) {
        switch (lParam) {
        case 8: // 设置带宽最大值
            // Each setting is handed to the task loop as an immediate task, so it is applied
            // inside onTaskRun, where state is checked, rather than in the caller.
            this.logic.getTaskLoop().addTask(TimerNames.SET_VIDEO_BAND_MAX, this, 0, 0, PubFun.Num.parseInt(sParam, 512), null);
            break;

        case 9: // 设置码流发送模式
            this.logic.getTaskLoop().addTask(TimerNames.SET_VIDEO_CODEC_MODE, this, 0, 0, PubFun.Num.parseInt(sParam, -1), null);
            break;

        case 12: // 通知配置
            this.logic.getTaskLoop().addTask(TimerNames.TERM_NOTIFY_CONFIG, this, 0, 0, 0, sParam);
            break;

        case 18: // 位置查询响应
            // item[0] is the requester. The reply is "fullname,p0/p1/p2" built from the three
            // stored position values, sent with notify code 19.
            String[] item = sParam.split(",");
            if (item.length >= 1) {
                String strPostionResp = this.logic.getFullUserName() + "," + this.logic.getConfig().getPosition(0) + "/" + this.logic.getConfig().getPosition(1) + "/" + this.logic.getConfig().getPosition(2);
                this.logic.getSdk().msgSender().sendMsg(item[0], TermProtoDef.CMD_TERM_NOTIFY, 19, strPostionResp);
            }
            break;
        }
    }

    public MsmManager getInvites() {
        return this.invites;
    }

    /**
     * Both ways into a meeting end here, through an accepted invitation or an accepted join.
     * Resetting lastPulseTime gives the chairman a full 61 s before the first pulse is due.
     */
    private void enterMeeting() {
        this.state = State.IN_MEETING;

        this.lastPulseTime = System.currentTimeMillis();

        int interval = 5000; // 5s
        // A repeating 5 s task that runs until modeExit cancels it. Its handler acts only while
        // IN_MEETING.
        this.logic.getTaskLoop().addTask(TimerNames.MEMBER_PULSE_TIMER, this, interval, interval, 0, null);

        this.logic.getSdk().msgSender().sendMcuCmd(1002, 0, this.chairman);
    }
}
