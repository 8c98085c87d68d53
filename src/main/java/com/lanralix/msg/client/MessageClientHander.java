/*
 * Netty inbound handler for a protobuf message connection that turns channel lifecycle changes,
 * idle timeouts and server messages into EventBus events. On connect it stops the scheduled work
 * of the shared bootstrap client if one exists, writes a login message carrying the device UUID,
 * and posts server status 1. On disconnect it posts status 0 and closes the context. When an
 * IdleStateEvent reports writer idleness it writes a type-100 ping under a partial wake lock, and
 * an inbound type 100 becomes a network status event; all other inbound messages are dispatched on
 * msgType, copied into SmsContent or IMSession objects (list payloads are decrypted and parsed
 * from JSON), and posted on the default EventBus as typed events. Exceptions in channelActive and
 * channelRead are reported to the crash reporter instead of being rethrown.
 */
package com.lanralix.msg.client;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.message.event.IMBaseEvent;
import com.dalvonix.emapp.message.event.IMContentResultEvent;
import com.dalvonix.emapp.message.event.IMGroupVoiceTalkDeleteResultEvent;
import com.dalvonix.emapp.message.event.IMGroupVoiceTalkStartEvent;
import com.dalvonix.emapp.message.event.IMMessageSendResultEvent;
import com.dalvonix.emapp.message.event.IMNotificationEvent;
import com.dalvonix.emapp.message.event.IMSearchMessageResultEvent;
import com.dalvonix.emapp.message.event.IMSessionContentResultEvent;
import com.dalvonix.emapp.message.event.IMSessionResultEvent;
import com.dalvonix.emapp.message.event.IMVoiceTalkOnlineEvent;
import com.dalvonix.emapp.message.event.IMVoiceTalkResponseAcceptEvent;
import com.dalvonix.emapp.message.event.IMVoiceTalkResponseRefuseEvent;
import com.dalvonix.emapp.message.event.NetworkStatusEvent;
import com.dalvonix.emapp.message.event.ServerStatusEvent;
import com.dalvonix.emapp.message.model.IMSession;
import com.dalvonix.emapp.message.model.SmsContent;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.lanralix.msg.share.protobuf.MessageProto;
import com.tencent.bugly.crashreport.CrashReport;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Expects the handlers before it to deliver decoded MessageProto.Message objects, because
 * channelRead casts every inbound object to that type. It also expects them to emit IdleStateEvent
 * for the heartbeat. Results leave this class through EventBus.getDefault() or through writes on
 * the channel context passed to each callback.
 */
public class MessageClientHander extends ChannelInboundHandlerAdapter {

    private ITCPStateListerner mStateListener;

    /**
     * Used both as the log tag and as the wake lock tag in userEventTriggered. Because the field
     * is public and not final, reassigning it changes both.
     */
    public static String TAG = "MessageClientHander";

    /**
     * Nothing is initialised here. The user id and the stored key are read from ConfigUtils at the
     * moment a message is built or handled, so a change in ConfigUtils takes effect on the next
     * login or ping without rebuilding the handler.
     */
    public MessageClientHander(){

    }


    /**
     * Overrides the adapter's exception hook to add logging and crash reporting around the normal
     * forwarding.
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // The adapter's implementation forwards the throwable to the next handler through
        // fireExceptionCaught, so later handlers still see it before the local logging and
        // reporting run.
        super.exceptionCaught(ctx, cause);

        // String.valueOf turns a null exception message into the text "null", so the log call gets
        // a string even for exceptions built without a message.
        Log.d("netty exception", String.valueOf(cause.getMessage()));
        CrashReport.postCatchedException(cause);
    }

    /**
     * Builds the message written first on every new connection: type 0, trans type 0 and session
     * 0, identified only by the device UUID from ConfigUtils. The ping in userEventTriggered uses
     * the same fixed fields with type 100 instead, so the two differ only in msgType.
     */
    public MessageProto.Message buildLoginMsg(){
        MessageProto.Message.Builder builder = MessageProto.Message.newBuilder();
        builder.setMsgType(0);
        builder.setTransType(0);
        builder.setUserId(ConfigUtils.getUUID(EmpApplication.getInstance().getApplicationContext()));
        builder.setSessionId(0);
        return builder.build();
    }

    /**
     * Only WRITER_IDLE does any work, meaning nothing was written on the channel for the period
     * configured on whatever produced the IdleStateEvent. READER_IDLE and ALL_IDLE fall to default
     * and are ignored. Because super is not called, user events of any other type are not passed
     * further down the pipeline.
     */
    @Override
    public void userEventTriggered(final ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent)evt;

            switch (e.state()) {
                case WRITER_IDLE:
                    // A partial wake lock keeps the CPU running while the ping is built and
                    // queued. If creating or acquiring the lock throws, the failure is reported
                    // and the ping is still sent.
                    PowerManager.WakeLock wl = null;
                    try{
                        PowerManager pm = (PowerManager) EmpApplication.getInstance().getSystemService(Context.POWER_SERVICE);
                        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,TAG);
                        wl.acquire();
                    }catch(Exception lockex){

                        CrashReport.postCatchedException(lockex);
                    }

                    // Type 100 is the same code that channelRead treats as the server's heartbeat
                    // reply, so the request and its answer share one msgType.
                    MessageProto.Message.Builder builder = MessageProto.Message.newBuilder();
                    builder .setMsgType(100);
                    builder.setTransType(0);
                    builder.setUserId(ConfigUtils.getUUID(EmpApplication.getInstance().getApplicationContext()));
                    builder.setSessionId(0);
                    MessageProto.Message pingMsg = builder.build();
                    // writeAndFlush returns a future without waiting for the bytes to leave. The
                    // lock below is therefore released as soon as the ping has been handed to the
                    // channel, not when the write completes.
                    ctx.writeAndFlush(pingMsg);
                    if(wl!=null)
                        wl.release();
                    Log.d(TAG, "send ping to server----------");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs when the connection becomes active. super is called first so later handlers also see
     * activation, then the bootstrap's scheduled work is stopped, the login is queued, and only
     * then is status 1 posted. An exception anywhere in this sequence is reported, and if it
     * happens before the post, no status 1 event is sent.
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        try {
            super.channelActive(ctx);

            // client is a static field on NettyClientBootstrap and may be null, for example before
            // the bootstrap has stored itself, so the stop step is skipped in that case.
            if(NettyClientBootstrap.client!=null){
                NettyClientBootstrap.client.stopScheduled();
            }
            MessageProto.Message msg = buildLoginMsg();
            ctx.writeAndFlush(msg);

            Log.d("netactive", "channelActive");
            // Status 1 is posted after the login write is queued. It marks the TCP link as up, not
            // a confirmed login; case 1 in channelRead posts status 0 if the login answer carries
            // any code other than "1".
            ServerStatusEvent event = new ServerStatusEvent();
            event.setStatus(1);
            EventBus.getDefault().post(event);
        }catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Posts status 0 whenever the channel goes down, after forwarding the event with super.
     * Subscribers receive the same status 0 from a rejected login in channelRead case 1, so they
     * cannot tell the two apart from this event alone. This method has no try block, so an
     * exception here propagates to Netty.
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {

        Log.d("msgclient", "与服务器断开连接服务器");
        super.channelInactive(ctx);
        ServerStatusEvent event = new ServerStatusEvent();
        event.setStatus(0);
        EventBus.getDefault().post(event);
        // The channel is already inactive at this point, so close mainly makes sure the context's
        // close path has run.
        ctx.close();

    }

    /**
     * Each inbound object is consumed here and not passed on, because ctx.fireChannelRead is not
     * called. Message types without a case, including 0, fall through the switch and are ignored
     * with nothing posted.
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {

        try {

            // A non-Message object fails this cast. The ClassCastException is caught at the end of
            // the method like any other failure, so the channel stays open.
            MessageProto.Message rst = (MessageProto.Message) msg;
            Log.d("tcpchannelRead",String.valueOf(rst.getMsgType()));
            switch (rst.getMsgType()) {
                case 1:

                    // Protobuf string getters return an empty string, not null, when a field is
                    // unset, so equalsIgnoreCase is safe to call on every message. An empty code,
                    // or any value other than "1", takes the else branch and posts server status
                    // 0.
                    String code = rst.getCode();
                    if (code.equalsIgnoreCase("1")) {
						try {

                        // On success the key travels in the message field, not in content. An
                        // empty key leaves the stored key as it was. A key that fails Base64
                        // decoding throws, is printed by the inner catch and is not stored, and no
                        // status event is posted in that case either.
                        String tmpKey = rst.getMessage();
                        if (!TextUtils.isEmpty(tmpKey)) {
                            // decoding validates the key before it is stored
                            Base64.decode(tmpKey, Base64.DEFAULT);
                            ConfigUtils.setEncryKey(EmpApplication.getInstance().getApplicationContext(), tmpKey);
                        }
                        
						} catch (Exception e) {
							e.printStackTrace();
						}
                    } else {

                        ServerStatusEvent event = new ServerStatusEvent();
                        event.setStatus(0);
                        EventBus.getDefault().post(event);

                    }

                    break;
                // Text, image, audio and video messages (cases 6, 7, 8 and 26) are copied field by
                // field into an SmsContent whose smsType is the msgType as a string, which is how
                // subscribers tell them apart. Each is posted twice: first the SmsContent itself,
                // then the same object wrapped in an IMNotificationEvent keyed by its content id.
                case 6:  //文本聊天消息

                    SmsContent content = new SmsContent();
                    content.setSmsType(String.valueOf(rst.getMsgType()));
                    content.setSenderId(rst.getUserId());
                    content.setSmsSessionId(rst.getSessionId());

                    content.setId(rst.getContentId());
                    content.setSendName(rst.getUserName());
                    // Only the content field is decrypted. Names, ids, group name and date are
                    // copied as received.
                    content.setSendContent(IMBaseEvent.decryMessage(rst.getContent()));
                    content.setSmsState(String.valueOf(rst.getMsgstatus()));
                    content.setEventtype(rst.getEventtype());
                    content.setSmsid(rst.getSmsid());
                    content.setSendDate(rst.getMsgDate());
                    content.setTranstype(rst.getTransType());

                    content.setGroupName(rst.getGroupName());
                    // A sender equal to the PC UUID gets a negated dataorder, and any other sender
                    // gets the content id itself. For example, content id 42 from that sender
                    // gives -42, while from anyone else it gives 42. If getPCUUID returns null,
                    // equalsIgnoreCase returns false and the positive id is used.
                    if(content.getSenderId().equalsIgnoreCase(ConfigUtils.getPCUUID())){
                        content.setDataorder(rst.getContentId()*-1);
                    }else{
                        content.setDataorder(rst.getContentId());
                    }

                    EventBus.getDefault().post(content);

                    IMNotificationEvent notificationEvent = new IMNotificationEvent();
                    notificationEvent.setContentId(content.getId());
                    notificationEvent.setContent(content);
                    EventBus.getDefault().post(notificationEvent);

                    break;
                case 7:  //图片聊天消息
                    SmsContent contentimg = new SmsContent();
                    contentimg.setSmsType(String.valueOf(rst.getMsgType()));
                    contentimg.setSmsSessionId(rst.getSessionId());

                    contentimg.setId(rst.getContentId());
                    contentimg.setSenderId(rst.getUserId());
                    contentimg.setSendName(rst.getUserName());
                    contentimg.setSendContent(IMBaseEvent.decryMessage(rst.getContent()));
                    contentimg.setSmsState(String.valueOf(rst.getMsgstatus()));
                    contentimg.setEventtype(rst.getEventtype());
                    contentimg.setSmsid(rst.getSmsid());
                    contentimg.setSendDate(rst.getMsgDate());
                    contentimg.setGroupName(rst.getGroupName());
                    contentimg.setTranstype(rst.getTransType());
                    if(contentimg.getSenderId().equalsIgnoreCase(ConfigUtils.getPCUUID())){
                        contentimg.setDataorder(rst.getContentId()*-1);
                    }else{
                        contentimg.setDataorder(rst.getContentId());
                    }

                    // Same two posts as case 6, in the same order: the bare SmsContent first, then
                    // the notification wrapping the same instance.
                    EventBus.getDefault().post(contentimg);

                    IMNotificationEvent imgContent = new IMNotificationEvent();
                    imgContent.setContentId(contentimg.getId());
                    imgContent.setContent(contentimg);
                    EventBus.getDefault().post(imgContent);

                    break;
                case 8 : //音频聊天消息
                    SmsContent contentv = new SmsContent();
                    contentv.setSmsType(String.valueOf(rst.getMsgType()));
                    contentv.setSmsSessionId(rst.getSessionId());

                    contentv.setId(rst.getContentId());
                    contentv.setSenderId(rst.getUserId());
                    contentv.setSendName(rst.getUserName());
                    contentv.setSendContent(IMBaseEvent.decryMessage(rst.getContent()));
                    contentv.setSmsState(String.valueOf(rst.getMsgstatus()));
                    contentv.setEventtype(rst.getEventtype());
                    contentv.setSmsid(rst.getSmsid());
                    contentv.setSendDate(rst.getMsgDate());
                    contentv.setGroupName(rst.getGroupName());
                    contentv.setTranstype(rst.getTransType());

                    if(contentv.getSenderId().equalsIgnoreCase(ConfigUtils.getPCUUID())){
                        contentv.setDataorder(rst.getContentId()*-1);
                    }else{
                        contentv.setDataorder(rst.getContentId());
                    }

                    EventBus.getDefault().post(contentv);

                    IMNotificationEvent vContent = new IMNotificationEvent();
                    vContent.setContentId(contentv.getId());
                    vContent.setContent(contentv);
                    EventBus.getDefault().post(vContent);
                    break;

                // Answers a session list request. For code "0" an IMSessionResultEvent is still
                // posted, carrying an empty list, and break leaves the switch at once.
                case 14:  //返回信息会话列表
                    List<IMSession> lst =new ArrayList<IMSession>();
                    code = rst.getCode();
                    if (code.equalsIgnoreCase( "0")) {
                        IMSessionResultEvent event = new IMSessionResultEvent();
                        event.setSessions(lst);
                        EventBus.getDefault().post(event);
                        break;
                    }

                    // An empty content posts nothing at all, which differs from code "0". If the
                    // decrypted text parses to null, an empty list is posted; if parsing throws,
                    // the outer catch reports it and no event is posted.
                    String tmpContent = rst.getContent();

                    if (!TextUtils.isEmpty(tmpContent)) {
                        String message = IMBaseEvent.decryMessage(tmpContent);
                        JSONArray array = JSON.parseArray(message);
                        if (array != null) {
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                IMSession session = new IMSession();
                                // Keys read with getString become null when absent. getIntValue
                                // gives 0 when absent, so a missing newmsgcount counts as no
                                // unread messages.
                                session.setId(obj.getLong("id"));
                                session.setUserid(obj.getString("userid"));
                                session.setOther_userid(obj.getString("other_userid"));
                                session.setOther_username(obj.getString("other_username"));
                                session.setOther_type(obj.getIntValue("other_type"));
                                session.setLastmsg(obj.getString("lastmsg"));
                                session.setLastdate(obj.getString("lastdate"));
                                session.setNewmsgcount(obj.getIntValue("newmsgcount"));
                                // dataorder is a rank stored on each session before the list is
                                // sorted. The session with the PC UUID gets -1, others with unread
                                // messages get 0, and the rest get 1. For example, counts 3 and 0
                                // give 0 and 1, and the PC session gets -1 whatever its count.
                                if(session.getOther_userid().equalsIgnoreCase(ConfigUtils.getPCUUID())){
                                    session.setDataorder(-1);
                                }else {
                                    if (session.getNewmsgcount() > 0) {
                                        session.setDataorder(0);
                                    } else {
                                        session.setDataorder(1);
                                    }
                                }
                                lst.add(session);

                            }
                            // Sorting runs only when the array parsed. It reorders lst in place,
                            // and that same list object is the one posted.
                            SessionComparator sc = new SessionComparator();
                            Collections.sort(lst, sc);
                        }
                        IMSessionResultEvent event = new IMSessionResultEvent();
                        event.setSessions(lst);
                        EventBus.getDefault().post(event);
                    }
                    break;
                // Cases 15, 17, 25 and 27 all report send results through
                // IMMessageSendResultEvent. msgType is set to the case's own constant so
                // subscribers can tell text, image, voice and video results apart. The server's
                // code is passed through unchanged, and the decrypted content becomes the event
                // message.
                case 15: //返回发送信息结果

                    code = rst.getCode();
                    IMMessageSendResultEvent sendResult = new IMMessageSendResultEvent();
                    sendResult.setCode(code);
                    sendResult.setSendUserid(rst.getUserId());
                    sendResult.setSessionId(rst.getSessionId());
                    sendResult.setMessage(IMBaseEvent.decryMessage(rst.getContent()));
                    sendResult.setMsgType(15);
                    sendResult.setEventtype(rst.getEventtype());
                    sendResult.setGroupId(rst.getGroupId());
                    sendResult.setMsgdate(rst.getMsgDate());
                    EventBus.getDefault().post(sendResult);
                    break;

                // Code "0" posts nothing, unlike case 14, which posts an empty list for the same
                // code. Any other code posts an IMSessionContentResultEvent, with an empty list if
                // content is empty or does not parse to a non-empty array.
                case 16: //请求某次会话的消息内容 返回

                    List<SmsContent> lstContent = new ArrayList<SmsContent>();
                    code = rst.getCode();
                    if (code.equalsIgnoreCase("0")) {
                    } else {
                        String tmpSessionContents = rst.getContent();
                        if (!TextUtils.isEmpty(tmpSessionContents)) {
                            // The whole payload is decrypted once here. Each item's content string
                            // is stored exactly as it comes out of the JSON, with no second
                            // decryption in this method.
                            String message = IMBaseEvent.decryMessage(tmpSessionContents);
                            JSONArray array = JSON.parseArray(message);
                            if (array != null && array.size() > 0) {
                                for (int i = 0; i < array.size(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    SmsContent msgContent = new SmsContent();
                                    // Integer fields use getIntValue, which yields 0 for an absent
                                    // key. transtype uses getInteger and so stays null when its
                                    // key is missing.
                                    msgContent.setId(obj.getIntValue("id"));
                                    msgContent.setSmsSessionId(obj.getIntValue("sessionid"));
                                    msgContent.setSenderId(obj.getString("send_userid"));
                                    msgContent.setSendName(obj.getString("send_username"));
                                    msgContent.setSendContent(obj.getString("content"));
                                    msgContent.setSmsType(obj.getString("msgtype"));
                                    msgContent.setSendDate(obj.getString("send_date"));
                                    msgContent.setEventtype(obj.getIntValue("eventtype"));
                                    msgContent.setSmsState(String.valueOf(obj.getIntValue("msgstatus")));
                                    msgContent.setSmsid(obj.getIntValue("smsid"));
                                    msgContent.setTranstype(obj.getInteger("transtype"));
                                    msgContent.setGroupName(obj.getString("groupname"));
                                    // Same sign rule as for live messages, but based on the JSON
                                    // id: id 7 from the PC UUID gives dataorder -7, and from
                                    // anyone else gives 7.
                                    if(msgContent.getSenderId().equalsIgnoreCase(ConfigUtils.getPCUUID())){
                                        msgContent.setDataorder(obj.getIntValue("id")*-1);
                                    }else{
                                        msgContent.setDataorder(obj.getIntValue("id"));
                                    }
                                    lstContent.add(msgContent);
                                }

                            }
                        }

                        IMSessionContentResultEvent contentResultEvent = new IMSessionContentResultEvent();
                        contentResultEvent.setContents(lstContent);
                        EventBus.getDefault().post(contentResultEvent);
                    }



                    break;

                case 17: //图片发送结果

                    code = rst.getCode();
                    IMMessageSendResultEvent sendResult2 = new IMMessageSendResultEvent();

                    sendResult2.setSessionId(rst.getSessionId());
                    sendResult2.setCode(code);
                    sendResult2.setSendUserid(rst.getUserId());
                    sendResult2.setMessage(IMBaseEvent.decryMessage(rst.getContent()));
                    sendResult2.setMsgType(17);
                    sendResult2.setEventtype(rst.getEventtype());
                    sendResult2.setGroupId(rst.getGroupId());
                    sendResult2.setMsgdate(rst.getMsgDate());
                    EventBus.getDefault().post(sendResult2);
                    break;



                // Code "0" ends the case with nothing posted.
                case 18: //请求更新数据
                    code = rst.getCode();
                    if (code.equalsIgnoreCase( "0")) {
                        break;
                    }

                    // An empty decrypted payload returns from channelRead. Nothing follows the
                    // switch, so this has the same effect as break.
                    String message = IMBaseEvent.decryMessage(rst.getContent());
                    if (TextUtils.isEmpty(message)) {
                        return;
                    }else{
                        // Text that fails to parse throws inside JSON.parseArray. A null result
                        // makes array.size() throw. Either way the outer catch reports the failure
                        // and no event is posted.
                        JSONArray array = JSON.parseArray(message);

                        lstContent = new ArrayList<SmsContent>();
                        if (array.size() > 0) {
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                SmsContent msgContent = new SmsContent();
                                // id and sessionid are read through getLong(...).intValue(), so
                                // both keys are required. A missing key gives a null Long, the
                                // call throws, and the whole list is dropped.
                                msgContent.setId(obj.getLong("id").intValue());
                                msgContent.setSenderId(obj.getString("send_userid"));

                                msgContent.setSendName(obj.getString("send_username"));
                                msgContent.setSendContent(obj.getString("content"));
                                msgContent.setSmsType(obj.getString("msgtype"));
                                msgContent.setSendDate(obj.getString("send_date"));
                                // msgstatus is kept as the raw JSON string here, while case 16
                                // formats it from getIntValue. A missing key therefore gives null
                                // here but "0" there.
                                msgContent.setSmsState(obj.getString("msgstatus"));
                                msgContent.setSmsSessionId(obj.getLong("sessionid").intValue());
                                msgContent.setEventtype(obj.getIntValue("eventtype"));
                                msgContent.setSmsid(obj.getIntValue("smsid"));
                                msgContent.setTranstype(obj.getInteger("transtype"));
                                msgContent.setGroupName(obj.getString("groupname"));
                                if(msgContent.getSenderId().equalsIgnoreCase(ConfigUtils.getPCUUID())){
                                    msgContent.setDataorder(obj.getIntValue("id")*-1);
                                }else{
                                    msgContent.setDataorder(obj.getIntValue("id"));
                                }
                                lstContent.add(msgContent);
                            }

                        }

                        // The list is posted even when the array is empty, so subscribers receive
                        // an event for every non-"0", non-empty, parseable reply.
                        IMContentResultEvent contentResultEvent = new IMContentResultEvent();
                        contentResultEvent.setContents(lstContent);

                        EventBus.getDefault().post(contentResultEvent);
                    }
                    break;
                // Only identity, group, type, content id, trans type, content and sender name are
                // copied. State, date and smsid stay at whatever SmsContent holds by default. The
                // request reaches subscribers only as an IMNotificationEvent.
                case 21:  //对讲请求
                    SmsContent vcontent = new SmsContent();
                    vcontent.setSmsType(String.valueOf(rst.getMsgType()));
                    vcontent.setSenderId(rst.getUserId());
                    vcontent.setSmsSessionId(rst.getSessionId());
                    vcontent.setGroupId(rst.getGroupId());
                    vcontent.setId(rst.getContentId());
                    vcontent.setTranstype(rst.getTransType());
                    vcontent.setSendContent(IMBaseEvent.decryMessage(rst.getContent()));
                    vcontent.setSendName(rst.getUserName());
                    IMNotificationEvent notificationEvent1 = new IMNotificationEvent();
                    notificationEvent1.setContentId(vcontent.getId());
                    notificationEvent1.setContent(vcontent);
                    EventBus.getDefault().post(notificationEvent1);
                    break;

                // Accept (23), refuse (24) and terminal online status (28) copy the full set of
                // live-message fields but set no dataorder. Each is posted only inside its own
                // event type, with no notification.
                case 23:  //对讲响应接受
                    SmsContent vresp = new SmsContent();
                    vresp.setSmsType(String.valueOf(rst.getMsgType()));
                    vresp.setSenderId(rst.getUserId());
                    vresp.setSmsSessionId(rst.getSessionId());
                    vresp.setId(rst.getContentId());
                    vresp.setSendName(rst.getUserName());
                    vresp.setSendContent(IMBaseEvent.decryMessage(rst.getContent()));
                    vresp.setSmsState(String.valueOf(rst.getMsgstatus()));
                    vresp.setEventtype(rst.getEventtype());
                    vresp.setSmsid(rst.getSmsid());
                    vresp.setSendDate(rst.getMsgDate());
                    vresp.setTranstype(rst.getTransType());
                    vresp.setGroupName(rst.getGroupName());

                    IMVoiceTalkResponseAcceptEvent imVoiceTalkResponseAcceptEvent = new IMVoiceTalkResponseAcceptEvent();
                    imVoiceTalkResponseAcceptEvent.setContent(vresp);
                    EventBus.getDefault().post(imVoiceTalkResponseAcceptEvent);
                    break;
                case 24 :  //对讲响应拒绝
                    SmsContent vresprefuse = new SmsContent();
                    vresprefuse.setSmsType(String.valueOf(rst.getMsgType()));
                    vresprefuse.setSenderId(rst.getUserId());
                    vresprefuse.setSmsSessionId(rst.getSessionId());
                    vresprefuse.setId(rst.getContentId());
                    vresprefuse.setSendName(rst.getUserName());
                    vresprefuse.setSendContent(IMBaseEvent.decryMessage(rst.getContent()));
                    vresprefuse.setSmsState(String.valueOf(rst.getMsgstatus()));
                    vresprefuse.setEventtype(rst.getEventtype());
                    vresprefuse.setSmsid(rst.getSmsid());
                    vresprefuse.setSendDate(rst.getMsgDate());
                    vresprefuse.setTranstype(rst.getTransType());
                    vresprefuse.setGroupName(rst.getGroupName());

                    IMVoiceTalkResponseRefuseEvent imVoiceTalkResponseRefuseEvent = new IMVoiceTalkResponseRefuseEvent();
                    imVoiceTalkResponseRefuseEvent.setContent(vresprefuse);
                    EventBus.getDefault().post(imVoiceTalkResponseRefuseEvent);
                    break;

                case 25: //语音发送结果

                    code = rst.getCode();
                    IMMessageSendResultEvent sendResultV = new IMMessageSendResultEvent();

                    sendResultV.setSessionId(rst.getSessionId());
                    sendResultV.setCode(code);
                    sendResultV.setSendUserid(rst.getUserId());
                    sendResultV.setMessage(IMBaseEvent.decryMessage(rst.getContent()));
                    sendResultV.setMsgType(25);
                    sendResultV.setEventtype(rst.getEventtype());
                    sendResultV.setGroupId(rst.getGroupId());
                    sendResultV.setMsgdate(rst.getMsgDate());
                    EventBus.getDefault().post(sendResultV);
                    break;

                case 26:  //视频聊天消息
                    SmsContent contentvi = new SmsContent();
                    contentvi.setSmsType(String.valueOf(rst.getMsgType()));
                    contentvi.setSmsSessionId(rst.getSessionId());

                    contentvi.setId(rst.getContentId());
                    contentvi.setSenderId(rst.getUserId());
                    contentvi.setSendName(rst.getUserName());
                    contentvi.setSendContent(IMBaseEvent.decryMessage(rst.getContent()));
                    contentvi.setSmsState(String.valueOf(rst.getMsgstatus()));
                    contentvi.setEventtype(rst.getEventtype());
                    contentvi.setSmsid(rst.getSmsid());
                    contentvi.setSendDate(rst.getMsgDate());
                    contentvi.setGroupName(rst.getGroupName());
                    contentvi.setTranstype(rst.getTransType());

                    if(contentvi.getSenderId().equalsIgnoreCase(ConfigUtils.getPCUUID())){
                        contentvi.setDataorder(rst.getContentId()*-1);
                    }else{
                        contentvi.setDataorder(rst.getContentId());
                    }

                    EventBus.getDefault().post(contentvi);

                    IMNotificationEvent viContent = new IMNotificationEvent();
                    viContent.setContentId(contentvi.getId());
                    viContent.setContent(contentvi);
                    EventBus.getDefault().post(viContent);

                    break;

                case 27: //视频发送结果

                    code = rst.getCode();
                    IMMessageSendResultEvent sendResultVi = new IMMessageSendResultEvent();
                    sendResultVi.setSessionId(rst.getSessionId());
                    sendResultVi.setCode(code);
                    sendResultVi.setSendUserid(rst.getUserId());
                    sendResultVi.setMessage(IMBaseEvent.decryMessage(rst.getContent()));
                    sendResultVi.setMsgType(27);
                    sendResultVi.setEventtype(rst.getEventtype());
                    sendResultVi.setGroupId(rst.getGroupId());
                    sendResultVi.setMsgdate(rst.getMsgDate());
                    EventBus.getDefault().post(sendResultVi);
                    break;
                case 28:  //终端是否在线
                    SmsContent vresonline = new SmsContent();
                    vresonline.setSmsType(String.valueOf(rst.getMsgType()));
                    vresonline.setSenderId(rst.getUserId());
                    vresonline.setSmsSessionId(rst.getSessionId());
                    vresonline.setId(rst.getContentId());
                    vresonline.setSendName(rst.getUserName());
                    vresonline.setSendContent(IMBaseEvent.decryMessage(rst.getContent()));
                    vresonline.setSmsState(String.valueOf(rst.getMsgstatus()));
                    vresonline.setEventtype(rst.getEventtype());
                    vresonline.setSmsid(rst.getSmsid());
                    vresonline.setSendDate(rst.getMsgDate());
                    vresonline.setTranstype(rst.getTransType());
                    vresonline.setGroupName(rst.getGroupName());

                    IMVoiceTalkOnlineEvent imVoiceTalkOnline = new IMVoiceTalkOnlineEvent();
                    imVoiceTalkOnline.setContent(vresonline);
                    EventBus.getDefault().post(imVoiceTalkOnline);
                    break;

                // userdegree is filled from the protobuf message field, not from content. The
                // group cases 30 to 38 and 41 do the same, while 39 and 40 leave it unset.
                case 29:  //请求发言
                    SmsContent grptalkrequest = new SmsContent();
                    grptalkrequest.setSmsType(String.valueOf(rst.getMsgType()));
                    grptalkrequest.setSenderId(rst.getUserId());
                    grptalkrequest.setSmsSessionId(rst.getSessionId());
                    grptalkrequest.setGroupId(rst.getGroupId());
                    grptalkrequest.setGroupName(rst.getGroupName());
                    grptalkrequest.setId(rst.getContentId());
                    grptalkrequest.setTranstype(rst.getTransType());
                    grptalkrequest.setSendContent(IMBaseEvent.decryMessage(rst.getContent()));
                    grptalkrequest.setSendName(rst.getUserName());
                    grptalkrequest.setUserdegree(rst.getMessage());
                    IMNotificationEvent notificationEvent2 = new IMNotificationEvent();
                    notificationEvent2.setContentId(grptalkrequest.getId());
                    notificationEvent2.setContent(grptalkrequest);
                    EventBus.getDefault().post(notificationEvent2);
                    break;

                // Start is posted twice: as an IMNotificationEvent and as an
                // IMGroupVoiceTalkStartEvent. Both carry the same SmsContent instance, so a change
                // made by one subscriber is visible to the other.
                case 30: //开始发言
                    Log.d("groupcall","receive start command");
                    SmsContent grpstart = new SmsContent();
                    grpstart.setSmsType(String.valueOf(rst.getMsgType()));
                    grpstart.setSenderId(rst.getUserId());
                    grpstart.setSmsSessionId(rst.getSessionId());
                    grpstart.setGroupId(rst.getGroupId());
                    grpstart.setGroupName(rst.getGroupName());
                    grpstart.setId(rst.getContentId());
                    grpstart.setTranstype(rst.getTransType());
                    grpstart.setSendName(rst.getUserName());
                    grpstart.setSendContent(IMBaseEvent.decryMessage(rst.getContent()));
                    grpstart.setUserdegree(rst.getMessage());
                    IMNotificationEvent notificationEvent3 = new IMNotificationEvent();
                    notificationEvent3.setContentId(grpstart.getId());
                    notificationEvent3.setContent(grpstart);
                    EventBus.getDefault().post(notificationEvent3);

                    IMGroupVoiceTalkStartEvent grpevent = new IMGroupVoiceTalkStartEvent();
                    grpevent.setContent(grpstart);
                    EventBus.getDefault().post(grpevent);
                    Log.d("groupcall","eventbus send end");
                    break;

                 // IMGroupVoiceTalkStartEvent is also the carrier for cases 31 to 39 and 41, not
                 // only 30. Subscribers must branch on the content's smsType, which holds the
                 // msgType as a string, to know which command arrived.
                 case 31:  //关闭
                    SmsContent grpstop = new SmsContent();
                    grpstop.setSmsType(String.valueOf(rst.getMsgType()));
                    grpstop.setSenderId(rst.getUserId());
                    grpstop.setSmsSessionId(rst.getSessionId());

                    grpstop.setId(rst.getContentId());
                    grpstop.setSendName(rst.getUserName());
                    grpstop.setSendContent(IMBaseEvent.decryMessage(rst.getContent()));
                    grpstop.setSmsState(String.valueOf(rst.getMsgstatus()));
                    grpstop.setEventtype(rst.getEventtype());
                    grpstop.setSmsid(rst.getSmsid());
                    grpstop.setSendDate(rst.getMsgDate());
                    grpstop.setTranstype(rst.getTransType());
                    grpstop.setGroupName(rst.getGroupName());
                    grpstop.setUserdegree(rst.getMessage());
                    grpstop.setGroupId(rst.getGroupId());

                    grpstop.setUserdegree(rst.getMessage());

                    // No notification is posted for this command; it reaches subscribers only
                    // through the shared group event.
                    IMGroupVoiceTalkStartEvent grpeventstop = new IMGroupVoiceTalkStartEvent();
                    grpeventstop.setContent(grpstop);
                    EventBus.getDefault().post(grpeventstop);
                    break;
                case 32://结束通话
                    SmsContent grpend = new SmsContent();
                    grpend.setSmsType(String.valueOf(rst.getMsgType()));
                    grpend.setSenderId(rst.getUserId());
                    grpend.setSmsSessionId(rst.getSessionId());

                    grpend.setId(rst.getContentId());
                    grpend.setSendName(rst.getUserName());
                    grpend.setSendContent(IMBaseEvent.decryMessage(rst.getContent()));
                    grpend.setSmsState(String.valueOf(rst.getMsgstatus()));
                    grpend.setEventtype(rst.getEventtype());
                    grpend.setSmsid(rst.getSmsid());
                    grpend.setSendDate(rst.getMsgDate());
                    grpend.setTranstype(rst.getTransType());
                    grpend.setGroupId(rst.getGroupId());
                    grpend.setGroupName(rst.getGroupName());
                    grpend.setUserdegree(rst.getMessage());

                    IMGroupVoiceTalkStartEvent grpendevent = new IMGroupVoiceTalkStartEvent();
                    grpendevent.setContent(grpend);
                    EventBus.getDefault().post(grpendevent);
                    break;
                case 33://终端上线
                    SmsContent grpon = new SmsContent();
                    grpon.setSmsType(String.valueOf(rst.getMsgType()));
                    grpon.setSenderId(rst.getUserId());
                    grpon.setSmsSessionId(rst.getSessionId());

                    grpon.setId(rst.getContentId());
                    grpon.setSendName(rst.getUserName());
                    grpon.setSendContent(IMBaseEvent.decryMessage(rst.getContent()));
                    grpon.setSmsState(String.valueOf(rst.getMsgstatus()));
                    grpon.setEventtype(rst.getEventtype());
                    grpon.setSmsid(rst.getSmsid());
                    grpon.setSendDate(rst.getMsgDate());
                    grpon.setTranstype(rst.getTransType());
                    grpon.setGroupId(rst.getGroupId());
                    grpon.setGroupName(rst.getGroupName());
                    grpon.setUserdegree(rst.getMessage());

                    IMGroupVoiceTalkStartEvent grponevent = new IMGroupVoiceTalkStartEvent();
                    grponevent.setContent(grpon);
                    EventBus.getDefault().post(grponevent);
                    break;
                case 34://终端下线
                    SmsContent grpoff = new SmsContent();
                    grpoff.setSmsType(String.valueOf(rst.getMsgType()));
                    grpoff.setSenderId(rst.getUserId());
                    grpoff.setSmsSessionId(rst.getSessionId());

                    grpoff.setId(rst.getContentId());
                    grpoff.setSendName(rst.getUserName());
                    grpoff.setSendContent(IMBaseEvent.decryMessage(rst.getContent()));
                    grpoff.setSmsState(String.valueOf(rst.getMsgstatus()));
                    grpoff.setEventtype(rst.getEventtype());
                    grpoff.setSmsid(rst.getSmsid());
                    grpoff.setSendDate(rst.getMsgDate());
                    grpoff.setTranstype(rst.getTransType());
                    grpoff.setGroupId(rst.getGroupId());
                    grpoff.setGroupName(rst.getGroupName());
                    grpoff.setUserdegree(rst.getMessage());

                    IMGroupVoiceTalkStartEvent grpoffevent = new IMGroupVoiceTalkStartEvent();
                    grpoffevent.setContent(grpoff);
                    EventBus.getDefault().post(grpoffevent);
                    break;

                 case 37://不能发语音
                    SmsContent grpcannot = new SmsContent();
                    grpcannot.setSmsType(String.valueOf(rst.getMsgType()));
                    grpcannot.setSenderId(rst.getUserId());
                    grpcannot.setSmsSessionId(rst.getSessionId());

                    grpcannot.setId(rst.getContentId());
                    grpcannot.setSendName(rst.getUserName());
                    grpcannot.setSendContent(IMBaseEvent.decryMessage(rst.getContent()));
                    grpcannot.setSmsState(String.valueOf(rst.getMsgstatus()));
                    grpcannot.setEventtype(rst.getEventtype());
                    grpcannot.setSmsid(rst.getSmsid());
                    grpcannot.setSendDate(rst.getMsgDate());
                    grpcannot.setTranstype(rst.getTransType());
                    grpcannot.setGroupId(rst.getGroupId());
                    grpcannot.setGroupName(rst.getGroupName());
                    grpcannot.setUserdegree(rst.getMessage());

                    IMGroupVoiceTalkStartEvent grpcannotevent = new IMGroupVoiceTalkStartEvent();
                    grpcannotevent.setContent(grpcannot);
                    EventBus.getDefault().post(grpcannotevent);
                    break;
                case 38://创建群组
                    SmsContent grpcreater = new SmsContent();
                    grpcreater.setSmsType(String.valueOf(rst.getMsgType()));
                    grpcreater.setSenderId(rst.getUserId());
                    grpcreater.setSmsSessionId(rst.getSessionId());

                    grpcreater.setId(rst.getContentId());
                    grpcreater.setSendName(rst.getUserName());
                    grpcreater.setSendContent(IMBaseEvent.decryMessage(rst.getContent()));
                    grpcreater.setSmsState(String.valueOf(rst.getMsgstatus()));
                    grpcreater.setEventtype(rst.getEventtype());
                    grpcreater.setSmsid(rst.getSmsid());
                    grpcreater.setSendDate(rst.getMsgDate());
                    grpcreater.setTranstype(rst.getTransType());
                    grpcreater.setGroupId(rst.getGroupId());
                    grpcreater.setGroupName(rst.getGroupName());
                    grpcreater.setUserdegree(rst.getMessage());

                    IMGroupVoiceTalkStartEvent grpcreaterevent = new IMGroupVoiceTalkStartEvent();
                    grpcreaterevent.setContent(grpcreater);
                    EventBus.getDefault().post(grpcreaterevent);
                    break;

                case 39: //删除群组
                    SmsContent grpdelete = new SmsContent();
                    grpdelete.setSmsType(String.valueOf(rst.getMsgType()));
                    grpdelete.setSenderId(rst.getUserId());
                    grpdelete.setSmsSessionId(rst.getSessionId());

                    grpdelete.setId(rst.getContentId());
                    grpdelete.setSendName(rst.getUserName());
                    grpdelete.setSendContent(IMBaseEvent.decryMessage(rst.getContent()));
                    grpdelete.setSmsState(String.valueOf(rst.getMsgstatus()));
                    grpdelete.setEventtype(rst.getEventtype());
                    grpdelete.setSmsid(rst.getSmsid());
                    grpdelete.setSendDate(rst.getMsgDate());
                    grpdelete.setTranstype(rst.getTransType());
                    grpdelete.setGroupId(rst.getGroupId());
                    grpdelete.setGroupName(rst.getGroupName());

                    IMGroupVoiceTalkStartEvent grpdeletegroupevent = new IMGroupVoiceTalkStartEvent();
                    grpdeletegroupevent.setContent(grpdelete);
                    EventBus.getDefault().post(grpdeletegroupevent);
                    break;
                // smsType is set to "39", not this case's 40. The content goes out in
                // IMGroupVoiceTalkDeleteResultEvent instead of the shared group event, so
                // subscribers tell a delete result from a delete command by event class, not by
                // smsType.
                case 40: //删除群组结果
                    SmsContent grpdeleteresult = new SmsContent();
                    grpdeleteresult.setSmsType(String.valueOf(39));
                    grpdeleteresult.setSenderId(rst.getUserId());
                    grpdeleteresult.setSmsSessionId(rst.getSessionId());

                    grpdeleteresult.setId(rst.getContentId());
                    grpdeleteresult.setSendName(rst.getUserName());
                    grpdeleteresult.setSendContent(IMBaseEvent.decryMessage(rst.getContent()));
                    grpdeleteresult.setSmsState(String.valueOf(rst.getMsgstatus()));
                    grpdeleteresult.setEventtype(rst.getEventtype());
                    grpdeleteresult.setSmsid(rst.getSmsid());
                    grpdeleteresult.setSendDate(rst.getMsgDate());
                    grpdeleteresult.setTranstype(rst.getTransType());
                    grpdeleteresult.setGroupId(rst.getGroupId());
                    grpdeleteresult.setGroupName(rst.getGroupName());

                    IMGroupVoiceTalkDeleteResultEvent grpdeletegrouprstevent = new IMGroupVoiceTalkDeleteResultEvent();
                    grpdeletegrouprstevent.setContent(grpdeleteresult);
                    EventBus.getDefault().post(grpdeletegrouprstevent);
                    break;

                // Unlike case 30, only the group event is posted here; no notification is raised.
                case 41:  //可以发言
                    Log.d("groupcall","receive talking command");
                    SmsContent grpstartc = new SmsContent();
                    grpstartc.setSmsType(String.valueOf(rst.getMsgType()));
                    grpstartc.setSenderId(rst.getUserId());
                    grpstartc.setSmsSessionId(rst.getSessionId());
                    grpstartc.setGroupId(rst.getGroupId());
                    grpstartc.setGroupName(rst.getGroupName());
                    grpstartc.setId(rst.getContentId());
                    grpstartc.setTranstype(rst.getTransType());
                    grpstartc.setSendName(rst.getUserName());
                    grpstartc.setSendContent(IMBaseEvent.decryMessage(rst.getContent()));
                    grpstartc.setUserdegree(rst.getMessage());

                    IMGroupVoiceTalkStartEvent grpeventc = new IMGroupVoiceTalkStartEvent();
                    grpeventc.setContent(grpstartc);
                    EventBus.getDefault().post(grpeventc);
                    Log.d("groupcall","eventbus talking end");
                    break;


                // Posted both as a notification and as a one-element IMContentResultEvent, the
                // same event type that case 18 uses for update lists. Subscribers to that event
                // receive this single content as a list of one. Case 71 does the same with its own
                // type.
                case 70:  //对讲请求
                    SmsContent vcontent1 = new SmsContent();
                    vcontent1.setSmsType(String.valueOf(rst.getMsgType()));
                    vcontent1.setSenderId(rst.getUserId());
                    vcontent1.setSmsSessionId(rst.getSessionId());
                    vcontent1.setGroupId(rst.getGroupId());
                    vcontent1.setId(rst.getContentId());
                    vcontent1.setTranstype(rst.getTransType());
                    vcontent1.setSendContent(IMBaseEvent.decryMessage(rst.getContent()));
                    vcontent1.setSendName(rst.getUserName());
                    IMNotificationEvent notificationEvent11 = new IMNotificationEvent();
                    notificationEvent11.setContentId(vcontent1.getId());
                    notificationEvent11.setContent(vcontent1);
                    EventBus.getDefault().post(notificationEvent11);
                    // A fresh list is built for this event, so it shares no list with case 18's
                    // lstContent.
                    List<SmsContent> lstContent1 = new ArrayList<SmsContent>();
                    lstContent1.add(vcontent1);
                    IMContentResultEvent contentResultEvent1 = new IMContentResultEvent();
                    contentResultEvent1.setContents(lstContent1);
                    EventBus.getDefault().post(contentResultEvent1);
                    break;
                case 71://语音通讯同意
                    SmsContent vcontent11 = new SmsContent();
                    vcontent11.setSmsType(String.valueOf(rst.getMsgType()));
                    vcontent11.setSenderId(rst.getUserId());
                    vcontent11.setSmsSessionId(rst.getSessionId());
                    vcontent11.setGroupId(rst.getGroupId());
                    vcontent11.setId(rst.getContentId());
                    vcontent11.setTranstype(rst.getTransType());
                    vcontent11.setSendContent(IMBaseEvent.decryMessage(rst.getContent()));
                    vcontent11.setSendName(rst.getUserName());
                    IMNotificationEvent notificationEvent111 = new IMNotificationEvent();
                    notificationEvent111.setContentId(vcontent11.getId());
                    notificationEvent111.setContent(vcontent11);
                    EventBus.getDefault().post(notificationEvent111);
                    List<SmsContent> lstContent11 = new ArrayList<SmsContent>();
                    lstContent11.add(vcontent11);
                    IMContentResultEvent contentResultEvent11 = new IMContentResultEvent();
                    contentResultEvent11.setContents(lstContent11);
                    EventBus.getDefault().post(contentResultEvent11);
                    break;
                // Code "0" posts nothing. For any other code the payload is decrypted and parsed
                // once, and every item becomes one SmsContent.
                case 97:  //搜索结果
                    code = rst.getCode();
                    if (code.equalsIgnoreCase("0")) {
                    } else {
                        message = IMBaseEvent.decryMessage(rst.getContent());

                        JSONArray array = JSON.parseArray(message);
                        lstContent = new ArrayList<SmsContent>();

                        // The null check sits in the loop condition, so a payload that parses to
                        // null skips the loop and an empty, sorted list is still posted.
                        for (int i = 0; array != null && i < array.size(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            SmsContent msgContent = new SmsContent();
                            // As in case 18, id and sessionid must both be present, or intValue on
                            // a null Long throws and the outer catch drops the whole result.
                            msgContent.setId(obj.getLong("id").intValue());
                            msgContent.setSenderId(obj.getString("send_userid"));

                            msgContent.setSendName(obj.getString("send_username"));
                            msgContent.setSendContent(obj.getString("content"));
                            msgContent.setSmsType(obj.getString("msgtype"));
                            msgContent.setSendDate(obj.getString("send_date"));
                            msgContent.setSmsState(obj.getString("msgstatus"));
                            msgContent.setSmsSessionId(obj.getLong("sessionid").intValue());
                            msgContent.setEventtype(obj.getIntValue("eventtype"));
                            msgContent.setTranstype(obj.getInteger("transtype"));

                            lstContent.add(msgContent);
                        }
                        // Search results carry no smsid, group name or dataorder. Their order
                        // comes from SmsContentComparator constructed with 1, applied in place
                        // before the list is posted.
                        Collections.sort(lstContent,new SmsContentComparator(1));
                        IMSearchMessageResultEvent searchMessageResultEvent = new IMSearchMessageResultEvent();

                        searchMessageResultEvent.setContents(lstContent);
                        EventBus.getDefault().post(searchMessageResultEvent);
                    }
                    break;
                // Inbound type 100 is the server's side of the heartbeat written in
                // userEventTriggered. It only posts network status 1; nothing in this handler
                // posts a matching status 0.
                case 100:  //ping/pong
                    NetworkStatusEvent pingevent = new NetworkStatusEvent();
                    pingevent.setNetworkStatus(1);
                    EventBus.getDefault().post(pingevent);
                    Log.d(TAG,"收到心跳包");
                    break;
            }

        }catch (Exception e){
            // Any exception from the cast, JSON parsing, decryption or a missing field lands here.
            // It is reported to the crash reporter and the rest of that message is dropped. Events
            // already posted before the failure stay posted.
            CrashReport.postCatchedException(e);
        }

    //处理服务器端回复的消息

    }



}
