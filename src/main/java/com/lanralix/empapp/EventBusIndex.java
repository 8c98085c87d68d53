/*
 * Maps the app's subscriber classes to fixed lists of their EventBus handler methods, so EventBus
 * can look up handlers by name and event type instead of scanning each class by reflection when it
 * registers. The static initializer builds one SimpleSubscriberInfo per class and stores each
 * through putIndex in a map keyed by that class. EventBus later calls getSubscriberInfo with the
 * class being registered. Each SubscriberMethodInfo names a method and the event type it takes.
 * Entries marked ThreadMode.MAIN are delivered on the Android main thread, and the rest run on
 * whichever thread posted the event.
 */
package com.lanralix.empapp;

import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.main.view.LoginActivity;
import com.dalvonix.emapp.main.view.MainActivity;
import com.dalvonix.emapp.main.view.MainActivityQd;
import com.dalvonix.emapp.main.view.RegActivity;
import com.dalvonix.emapp.main.view.StartActivity;
import com.dalvonix.emapp.meeting.ChattingFragment;
import com.dalvonix.emapp.meeting.ChattingSocketFragment;
import com.dalvonix.emapp.meeting.VMeetingActivity;
import com.dalvonix.emapp.meeting.model.MeetingEvent;
import com.dalvonix.emapp.message.ChatingMessageActivity;
import com.dalvonix.emapp.message.MessageMainActivity;
import com.dalvonix.emapp.message.NewMessageActivity;
import com.dalvonix.emapp.message.SearchMessageActivity;
import com.dalvonix.emapp.message.event.IMBaseEvent;
import com.dalvonix.emapp.message.event.IMContentResultEvent;
import com.dalvonix.emapp.message.event.IMEncryEvent;
import com.dalvonix.emapp.message.event.IMGroupCallChangeGroupEvent;
import com.dalvonix.emapp.message.event.IMGroupVoiceTalkDeleteResultEvent;
import com.dalvonix.emapp.message.event.IMGroupVoiceTalkOpenWinEvent;
import com.dalvonix.emapp.message.event.IMGroupVoiceTalkStartEvent;
import com.dalvonix.emapp.message.event.IMMessageSendResultEvent;
import com.dalvonix.emapp.message.event.IMNotificationEvent;
import com.dalvonix.emapp.message.event.IMResendSelectUser;
import com.dalvonix.emapp.message.event.IMSearchMessageResultEvent;
import com.dalvonix.emapp.message.event.IMSelectRecvUsers;
import com.dalvonix.emapp.message.event.IMSelectRecvUsersForFragment;
import com.dalvonix.emapp.message.event.IMSendImageFileEvent;
import com.dalvonix.emapp.message.event.IMSessionContentResultEvent;
import com.dalvonix.emapp.message.event.IMSessionResultEvent;
import com.dalvonix.emapp.message.event.IMUpdateGroupName;
import com.dalvonix.emapp.message.event.IMVoiceTalkOnlineEvent;
import com.dalvonix.emapp.message.event.IMVoiceTalkRequestEvent;
import com.dalvonix.emapp.message.event.IMVoiceTalkResponseAcceptEvent;
import com.dalvonix.emapp.message.event.IMVoiceTalkResponseRefuseEvent;
import com.dalvonix.emapp.message.event.NetworkStatusEvent;
import com.dalvonix.emapp.message.event.ServerStatusEvent;
import com.dalvonix.emapp.message.event.VpnConnectEvent;
import com.dalvonix.emapp.message.event.VpnDoConnectEvent;
import com.dalvonix.emapp.message.event.VpnLoginFailEvent;
import com.dalvonix.emapp.message.groupcall.GroupCallActivity;
import com.dalvonix.emapp.message.groupcall.GroupCallListActivity;
import com.dalvonix.emapp.message.model.SmsContent;
import com.dalvonix.emapp.message.voice.VoiceTalkActivity;
import com.dalvonix.emapp.model.ConnectVpnEvent;
import com.dalvonix.emapp.model.LogOutEvent;
import com.dalvonix.emapp.model.UpgradeEvent;
import com.dalvonix.emapp.search.SearchActivity;
import com.dalvonix.emapp.service.IMService;
import com.dalvonix.emapp.users.UsersMainActivity;
import com.lanralix.lame.IMRecordFileEvent;
import com.lanralix.msg.share.protobuf.CommonRespProto;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class, so a subclass that is not listed itself has no entry.
     * The static block fills the map once and it is only read afterwards, and class initialization
     * makes the filled map visible to every thread that uses this class.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag tells EventBus to go on to the superclass when it collects handlers. Each
        // name and event type must match a method declared on the class, or EventBus fails when it
        // builds the handler list; here voiceTalkOnline must take
        // IMGroupVoiceTalkDeleteResultEvent.
        putIndex(new SimpleSubscriberInfo(GroupCallListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("voiceTalkOnline", IMGroupVoiceTalkDeleteResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setSelectRecv", IMSelectRecvUsers.class),
        }));

        // StartActivity, LoginActivity and RegActivity take VpnConnectEvent with no thread mode,
        // so their handlers run on the posting thread. MainActivityQd asks for MAIN for the same
        // event.
        putIndex(new SimpleSubscriberInfo(StartActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("vpnConnected", VpnConnectEvent.class),
            new SubscriberMethodInfo("vpnAuthFaile", VpnLoginFailEvent.class),
        }));

        // SearchMessageActivity and SearchActivity both subscribe to IMSearchMessageResultEvent,
        // so one posted result reaches whichever of them is registered at the time.
        putIndex(new SimpleSubscriberInfo(SearchMessageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("processSearchResult", IMSearchMessageResultEvent.class, ThreadMode.MAIN),
        }));

        // onLogined receives a protobuf CommonResp object itself as the event, so any CommonResp
        // posted to the bus reaches every registered LoginActivity.
        putIndex(new SimpleSubscriberInfo(LoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogined", CommonRespProto.CommonResp.class),
            new SubscriberMethodInfo("vpnConnected", VpnConnectEvent.class),
            new SubscriberMethodInfo("vpnAuthFaile", VpnLoginFailEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(ChattingSocketFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setSelectRecv", IMResendSelectUser.class),
        }));

        putIndex(new SimpleSubscriberInfo(SearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("processSearchResult", IMSearchMessageResultEvent.class, ThreadMode.MAIN),
        }));

        // EmpApplication and IMService both receive NetworkStatusEvent, and EventBus calls each
        // registered subscriber in turn for the same post.
        putIndex(new SimpleSubscriberInfo(EmpApplication.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("processNetworkStatus", NetworkStatusEvent.class),
        }));

        // The two processReceiveMsg entries are overloads told apart by event type: a SmsContent
        // post invokes one and an IMRecordFileEvent post invokes the other. Much of this handler
        // list repeats in VMeetingActivity and ChattingFragment, so renaming a handler means
        // updating every entry that names it.
        putIndex(new SimpleSubscriberInfo(ChatingMessageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("processSendResult", IMMessageSendResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processGetSessionMsgs", IMSessionContentResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processReceiveMsg", SmsContent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processReceiveMsg", IMRecordFileEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processSendImageFile", IMSendImageFileEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setSelectRecv", IMResendSelectUser.class),
            new SubscriberMethodInfo("onChangeGroupName", IMUpdateGroupName.class),
        }));

        // IMGroupVoiceTalkStartEvent goes both to voiceTalkOnline here and to IMService's
        // processGroupVoiceTalkRequest, and both run on the main thread. setSelectRecv has no mode
        // and runs on the posting thread.
        putIndex(new SimpleSubscriberInfo(GroupCallActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("changeTalkingGroup", IMGroupCallChangeGroupEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("voiceTalkOnline", IMGroupVoiceTalkStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setSelectRecv", IMSelectRecvUsers.class),
        }));

        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUpgradeEvent", UpgradeEvent.class),
        }));

        // ServerStatusEvent reaches MessageMainActivity, MainActivityQd and IMService, and only
        // MainActivityQd's handler is moved onto the main thread.
        putIndex(new SimpleSubscriberInfo(MessageMainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("processServerStatusEvent", ServerStatusEvent.class),
            new SubscriberMethodInfo("processIMSessions", IMSessionResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setSelectRecv", IMSelectRecvUsers.class),
        }));

        // processNewSmsMsg subscribes to plain String, so any String posted to this bus is
        // delivered here on the posting thread. onLogout and onUpgradeEvent also run on the
        // posting thread.
        putIndex(new SimpleSubscriberInfo(MainActivityQd.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("vpnConnected", VpnConnectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processServerStatusEvent", ServerStatusEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("connectVpn", ConnectVpnEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processGroupVoiceTalkRequest", IMGroupVoiceTalkOpenWinEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processVoiceTalkRequest", IMVoiceTalkRequestEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processNewSmsMsg", String.class),
            new SubscriberMethodInfo("processQueryContentResult", IMContentResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processReceiveMsg", SmsContent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogOutEvent.class),
            new SubscriberMethodInfo("onUpgradeEvent", UpgradeEvent.class),
        }));

        // All three voice-call callbacks use MAIN, so an accept or refuse event posted from a
        // background thread is handed to the main thread before the activity handles it.
        putIndex(new SimpleSubscriberInfo(VoiceTalkActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("voiceTalkOnline", IMVoiceTalkOnlineEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("voiceTalkResponseAccept", IMVoiceTalkResponseAcceptEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("voiceTalkResponseRefuse", IMVoiceTalkResponseRefuseEvent.class, ThreadMode.MAIN),
        }));

        // The service mixes modes: status events, outgoing messages and keys are handled on the
        // posting thread, while group-talk start, notifications and the VPN connect check move to
        // the main thread. With EventBus's default event inheritance, posting any subclass of
        // IMBaseEvent would also reach sendIMMessage.
        putIndex(new SimpleSubscriberInfo(IMService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("processVpnStatusEvent", VpnConnectEvent.class),
            new SubscriberMethodInfo("processServerStatusEvent", ServerStatusEvent.class),
            new SubscriberMethodInfo("processNetworkStatusEvent", NetworkStatusEvent.class),
            new SubscriberMethodInfo("processGroupVoiceTalkRequest", IMGroupVoiceTalkStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showNotification", IMNotificationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("sendIMMessage", IMBaseEvent.class),
            new SubscriberMethodInfo("recvPublicKey", IMEncryEvent.class),
            new SubscriberMethodInfo("checkServerStatusAndConnect", VpnDoConnectEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(NewMessageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setSelectRecv", IMSelectRecvUsers.class),
        }));

        // onOpenPreview is the only handler of MeetingEvent in this index.
        putIndex(new SimpleSubscriberInfo(VMeetingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOpenPreview", MeetingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processSendResult", IMMessageSendResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processGetSessionMsgs", IMSessionContentResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processReceiveMsg", SmsContent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processSendImageFile", IMSendImageFileEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setSelectRecv", IMResendSelectUser.class),
            new SubscriberMethodInfo("onChangeGroupName", IMUpdateGroupName.class),
        }));

        // UsersMainActivity listens for IMSelectRecvUsersForFragment, a separate type from the
        // IMSelectRecvUsers taken by GroupCallListActivity, GroupCallActivity, MessageMainActivity
        // and NewMessageActivity. A post of one type reaches the other group only if one of these
        // classes extends the other.
        putIndex(new SimpleSubscriberInfo(UsersMainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setSelectRecv", IMSelectRecvUsersForFragment.class),
        }));

        putIndex(new SimpleSubscriberInfo(RegActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("vpnConnected", VpnConnectEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(ChattingFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("processSendResult", IMMessageSendResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processGetSessionMsgs", IMSessionContentResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processReceiveMsg", SmsContent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processSendImageFile", IMSendImageFileEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setSelectRecv", IMResendSelectUser.class),
        }));

    }

    /**
     * The map holds one SubscriberInfo per class, so a second call for the same class would
     * replace the first entry.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class not put in the static block. EventBus then looks for that
        // class's subscriber methods by reflection instead.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
