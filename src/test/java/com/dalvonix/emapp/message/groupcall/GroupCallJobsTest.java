package com.dalvonix.emapp.message.groupcall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvonix.emapp.AppTestBase;
import com.dalvonix.emapp.main.view.MainActivityQd;
import com.dalvonix.emapp.message.ChatingMessageActivity;
import com.dalvonix.emapp.message.event.IMContentResultEvent;
import com.dalvonix.emapp.message.event.IMSelectRecvUsers;
import com.dalvonix.emapp.message.voice.VoiceTalkActivity;
import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.operdocument.CallPhoneSelectDialog;
import com.dalvonix.emapp.service.IMService;
import com.dalvonix.emapp.users.UsersMainActivity;
import com.dalvonix.emapp.users.model.OrgManager;
import com.dalvonix.empapp.R;
import com.google.gson.Gson;
import com.lanralix.msg.share.protobuf.MessageProto.Message;
import com.lanralix.speex.SpeexUtils;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@Config(shadows = GroupCallJobsTest.ShadowPlayback.class)
public class GroupCallJobsTest extends AppTestBase {
    static final String ZS = "00000000-0000-4000-8000-000000000002", LS = "00000000-0000-4000-8000-000000000003",
            WW = "00000000-0000-4000-8000-000000000004", ZL = "00000000-0000-4000-8000-000000000005",
            CENTER = "99999999-9999-9999-9999-999999999999", GROUP = "10000000-0000-4000-8000-000000000001",
            CHAT_GROUP = "20000000-0000-4000-8000-000000000002";
    /** The microphone: every sample is 1000, delivered at the 8 kHz rate. */
    static final short LEVEL = 1000;
    private final List<TalkPeer> peers = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final AtomicInteger reads = new AtomicInteger();
    private volatile int inboxAnswers;

    /** The speaker: the device plays 16-bit samples in real time; frames that are not silence are kept. */
    @Implements(AudioTrack.class)
    public static class ShadowPlayback extends ShadowAudioTrack {
        static final List<short[]> played = new CopyOnWriteArrayList<>();

        @Implementation
        protected int native_write_short(short[] data, int off, int size, int format, boolean blocking) {
            short[] f = Arrays.copyOfRange(data, off, off + size);
            for (short s : f) if (s != 0) {
                played.add(f);
                break;
            }
            pace(size / 8);
            return size;
        }

        @Implementation
        protected int native_write_byte(byte[] data, int off, int size, int format, boolean blocking) {
            short[] f = new short[size / 2];
            java.nio.ByteBuffer.wrap(data, off, size).order(java.nio.ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(f);
            return native_write_short(f, 0, f.length, format, blocking) * 2;
        }
    }

    /** Real time passes for the audio devices; SystemClock.sleep would move the looper's clock instead. */
    static void pace(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Subscribe
    public void on(IMContentResultEvent e) {
        inboxAnswers++;
    }

    /** The talk client is a process-wide singleton; one left by an earlier test points at that test's servers. */
    private static void freeTalkClient() {
        GroupTalkClient c = GroupTalkClient.client;
        if (c != null) {
            c.setQuiteTalking(true);
            c.free();
            c.eventLoopGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
        }
    }

    @Before
    public void login() {
        freeTalkClient();
        saveLogin("zhangsan", "123456", ZS, "张三");
        NetUtils.NetServices.clear();
        NetUtils.initNet();
        EventBus.getDefault().register(this);
        ShadowPlayback.played.clear();
        // the phone has a ringtone, and the app's beeps and the ringtone play
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, "content://media/internal/audio/media/1");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] a, int off, int size, boolean blocking) {
                Arrays.fill(a, off, off + size, LEVEL);
                reads.incrementAndGet();
                pace(size / 8);
                return size;
            }

            @Override
            public int readInByteArray(byte[] a, int off, int size, boolean blocking) {
                for (int i = off; i + 1 < off + size; i += 2) {
                    a[i] = (byte) LEVEL;
                    a[i + 1] = (byte) (LEVEL >> 8);
                }
                reads.incrementAndGet();
                pace(size / 16);
                return size;
            }
        });
    }

    /** The talk client, the IM client and the service live in statics: close them as a process end would. */
    @After
    public void closeAll() throws Exception {
        EventBus.getDefault().unregister(this);
        for (int n = screens.size() - 1; n >= 0; n--) screens.get(n).pause().stop().destroy();
        for (TalkPeer p : peers) p.close();
        freeTalkClient();
        GroupTalkClient.client = null;
        ShadowAudioRecord.clearSource();
    }

    /** Like start, keeping the screen to close it after the test (its timers and audio threads stop then). */
    private <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup();
        screens.add(c);
        return c.get();
    }

    private ActivityController<?> controller(android.app.Activity a) {
        for (ActivityController<?> c : screens) if (c.get() == a) return c;
        throw new AssertionError(a + " not opened");
    }

    /** The screen closed itself; the system then destroys it. */
    private void finished(android.app.Activity a) {
        assertTrue(a + " finishing", a.isFinishing());
        ActivityController<?> c = controller(a);
        c.pause().stop().destroy();
        screens.remove(c);
    }

    private TalkPeer peer(String uuid) throws Exception {
        TalkPeer p = new TalkPeer(servers.imPort(), servers.udpPort(), uuid);
        peers.add(p);
        return p;
    }

    /** The main screen after a login, with the IMService it starts, in the foreground once the IM server answered. */
    private MainActivityQd openMain() throws Exception {
        MainActivityQd main = open(MainActivityQd.class, new Intent());
        startImService();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen's delayed auto-refresh
        waitFor("inbox from the IM server", () -> main.isServerConnected && inboxAnswers > 0);
        waitFor("the talk client's first re-login", () -> !reloginPending());
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, MainActivityQd.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        return main;
    }

    /** A new talk client hears "phone idle" when its listener is registered and logs in to the relay again a second
     *  later, unmuted state and microphone included; that must be over before a test changes them. */
    private static boolean reloginPending() {
        for (StackTraceElement[] t : Thread.getAllStackTraces().values())
            for (StackTraceElement e : t) if (e.getClassName().startsWith(GroupTalkClient.class.getName() + "$OnePhoneStateListener$")) return true;
        return false;
    }

    /** The next started intent for that screen; others (home, the main screen again) are skipped. */
    private Intent started(Class<?> cls) throws Exception {
        Intent i;
        do i = nextStarted(cls.getSimpleName()); while (i.getComponent() == null || !i.getComponent().getClassName().equals(cls.getName()));
        return i;
    }

    private GroupCallListActivity openList(MainActivityQd main) throws Exception {
        main.findViewById(R.id.ll_jiqun).performClick();
        GroupCallListActivity list = open(GroupCallListActivity.class, started(GroupCallListActivity.class));
        ListView lv = (ListView) list.findViewById(R.id.lvData);
        waitFor("talk groups", () -> lv.getAdapter().getCount() > 0);
        return list;
    }

    private static String name(ListView lv, int pos) {
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(R.id.tvName)).getText().toString();
    }

    /** The long-press menu item as the list hands it to onContextItemSelected. */
    private static MenuItem contextItem(int id, int pos) {
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, pos, 0);
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The dialog's positive button; its listener runs from the looper. */
    private static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The input box a dialog was given with setView. */
    private static EditText input(AlertDialog d) {
        List<View> views = new ArrayList<>(Collections.singletonList(d.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof EditText) return (EditText) views.get(i);
            if (views.get(i) instanceof android.view.ViewGroup)
                for (int c = 0; c < ((android.view.ViewGroup) views.get(i)).getChildCount(); c++) views.add(((android.view.ViewGroup) views.get(i)).getChildAt(c));
        }
        throw new AssertionError("no input box");
    }

    private static void touch(View v, int action, long down, long at) {
        MotionEvent e = MotionEvent.obtain(down, at, action, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void clickBack(Toolbar t) {
        for (int i = 0; i < t.getChildCount(); i++) if (t.getChildAt(i) instanceof ImageButton) t.getChildAt(i).performClick();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static byte[] encoded() {
        short[] pcm = new short[160];
        Arrays.fill(pcm, LEVEL);
        byte[] out = new byte[160];
        new SpeexUtils().encode(pcm, 0, out, 160);
        return out;
    }

    /** The next voice datagram the relay brings that member, checked for its header; returns the payload. */
    private byte[] voiceAt(TalkPeer p, String head) throws Exception {
        byte[][] got = new byte[1][];
        waitFor("voice at " + p.uuid, () -> (got[0] = p.receive(20)) != null);
        assertEquals(head, new String(got[0], 0, head.length(), StandardCharsets.US_ASCII));
        return Arrays.copyOfRange(got[0], head.length(), got[0].length);
    }

    @Test
    public void talkGroupsListCreateRenameDeleteAndView() throws Exception {
        GroupCallListActivity list = openList(openMain());
        ListView lv = (ListView) list.findViewById(R.id.lvData);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("防汛指挥组", name(lv, 0));
        TalkPeer lisi = peer(LS);

        // create: rights check, pick the members, name the group
        shadowOf(list).clickMenuItem(R.id.menu_group_add);
        assertEquals(list.getClass().getName(), started(UsersMainActivity.class).getStringExtra("eventtype"));
        IMSelectRecvUsers picked = new IMSelectRecvUsers();
        picked.setEventtype(list.getClass().getName());
        picked.setLstSelUsers(Collections.singletonList(user(LS, "李四")));
        EventBus.getDefault().post(picked);
        assertEquals("张三_集群调度组", input(dialog()).getText().toString());
        confirm();
        Intent call = started(GroupCallActivity.class);
        assertEquals(ZS, call.getStringExtra("createrid"));
        assertEquals("张三_集群调度组", call.getStringExtra("groupname"));
        String created = call.getStringExtra("groupid");
        assertTrue(servers.list("talkGroups").contains("{\"groupid\":\"" + created + "\",\"groupname\":\"张三_集群调度组\",\"createrid\":\"" + ZS
                + "\",\"single\":false,\"members\":[\"" + ZS + "\",\"" + LS + "\"]}"));

        // rename from the long-press menu
        list.onContextItemSelected(contextItem(1, 0));
        input(dialog()).setText("防汛一组");
        confirm();
        waitFor("renamed", () -> "防汛一组".equals(name(lv, 0)));
        assertEquals("更新群组成功", lastToast());
        assertTrue(servers.list("talkGroups").contains("\"groupname\":\"防汛一组\""));

        // back on the list it reloads; delete the new group over IM (39, answered by 40)
        controller(list).pause().resume();
        waitFor("two groups", () -> lv.getAdapter().getCount() == 2);
        assertEquals("张三_集群调度组", name(lv, 1));
        list.onContextItemSelected(contextItem(2, 1));
        confirm();
        assertEquals(created, frame(lisi, 39).getGroupId());
        waitFor("deleted and reloaded", () -> "删除成功".equals(lastToast()) && lv.getAdapter().getCount() == 1);
        assertFalse(servers.list("talkGroups").contains(created));

        // see the members, read-only
        list.onContextItemSelected(contextItem(0, 0));
        Intent view = started(GroupCallActivity.class);
        assertTrue(view.getBooleanExtra("readonly", false));
        assertEquals(GROUP, view.getStringExtra("groupid"));
        assertEquals(5, view.getIntExtra("createrdegree", 0));
        GroupCallActivity members = open(GroupCallActivity.class, view);
        GridView grid = (GridView) members.findViewById(R.id.groupMembers);
        waitFor("members", () -> grid.getAdapter().getCount() == 4);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, members.findViewById(R.id.view_talk).getVisibility());
        assertEquals("张三", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tvUsername)).getText().toString());
        clickBack((Toolbar) members.findViewById(R.id.toolbar)); // its creator only looked: no call to end
        finished(members);
    }

    @Test
    public void withoutTheTalkRightNoGroupIsMadeOrCalled() throws Exception {
        saveLogin("wangwu", "123456", WW, "王五");
        GroupCallListActivity list = openList(openMain());
        shadowOf(list).clickMenuItem(R.id.menu_group_add);
        waitFor("create refused", () -> "您没有创建集群呼叫权限".equals(lastToast()));
        ((ListView) list.findViewById(R.id.lvData)).performItemClick(null, 0, 0);
        confirm();
        waitFor("call refused", () -> "您没有发起集群呼叫权限".equals(lastToast()));
    }

    @Test
    public void pushToTalkInATalkGroup() throws Exception {
        TalkPeer lisi = peer(LS);
        GroupCallListActivity list = openList(openMain());
        ((ListView) list.findViewById(R.id.lvData)).performItemClick(null, 0, 0);
        assertEquals("是否发起集群呼叫?", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        confirm();
        Intent i = started(GroupCallActivity.class);
        assertEquals(ZS, i.getStringExtra("createrid"));
        assertFalse(i.getBooleanExtra("readonly", true));
        GroupCallActivity call = open(GroupCallActivity.class, i);

        // joining calls the members (29, with the caller's degree) and says the caller is online (33)
        Message join = frame(lisi, 29);
        assertEquals(GROUP, join.getGroupId());
        assertEquals("5", join.getMessage());
        assertEquals("张三发起集群呼叫", lisi.text(join));
        assertEquals(ZS, frame(lisi, 33).getUserId());
        lisi.udp("00", LS, new byte[0]);

        // press: half a second later the floor is asked (30); once granted the microphone goes to the others
        View talk = call.findViewById(R.id.view_talk);
        long t = SystemClock.uptimeMillis();
        touch(talk, MotionEvent.ACTION_DOWN, t, t);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ZS, frame(lisi, 30).getUserId());
        waitFor("张三 has the floor", () -> "张三".equals(text(call, R.id.txtSendUser)));
        assertArrayEquals(encoded(), voiceAt(lisi, "02" + ZS + GROUP));

        // release: the floor is freed (31)
        touch(talk, MotionEvent.ACTION_UP, t, t + 2000);
        assertEquals(ZS, frame(lisi, 31).getUserId());
        waitFor("floor free", () -> "可以发言".equals(text(call, R.id.txtSendUser)));

        // the creator leaves the screen without hanging up; a floating button stands for the call
        clickBack((Toolbar) call.findViewById(R.id.toolbar));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        finished(call);

        // meanwhile the members of 赵六's group, read-only: its creator stays, nothing goes to it, the talk client and its button stay
        talkGroupOf(ZL, ZS + ":2;", "赵六的组");
        TalkPeer zhaoliu = peer(ZL);
        ListView lv = (ListView) list.findViewById(R.id.lvData);
        controller(list).pause().resume();
        waitFor("two groups", () -> lv.getAdapter().getCount() == 2);
        list.onContextItemSelected(contextItem(0, 1));
        Intent view = started(GroupCallActivity.class);
        assertEquals(ZL, view.getStringExtra("createrid"));
        GroupCallActivity members = open(GroupCallActivity.class, view);
        GridView grid = (GridView) members.findViewById(R.id.groupMembers);
        waitFor("members", () -> grid.getAdapter().getCount() == 3);
        pace(1500); // a call screen says "online" (33) at once and a second later
        assertNull(zhaoliu.poll(33));
        assertEquals(GROUP, GroupTalkClient.getInstance().getCurrTalkGroup().getGroupid());
        clickBack((Toolbar) members.findViewById(R.id.toolbar));
        finished(members);

        // the floating button brings the call back, still his
        floatingButton().performClick();
        GroupCallActivity again = open(GroupCallActivity.class, started(GroupCallActivity.class));

        // the creator hangs up from the back arrow: the call ends for everyone (32)
        clickBack((Toolbar) again.findViewById(R.id.toolbar));
        assertFalse(again.isFinishing());
        assertEquals("是否挂断本次集群呼叫?", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        confirm();
        assertEquals(ZS, frame(lisi, 32).getUserId());
        finished(again);
    }

    /** What the other member's device plays from one talk frame the app sent. */
    private static short[] decoded(byte[] frame) {
        short[] pcm = new short[160];
        new SpeexUtils().decode(frame, pcm, frame.length);
        return pcm;
    }

    /** A talk group made on the data server by someone else (the command centre's console). */
    private String talkGroupOf(String creator, String members, String name) throws Exception {
        String url = "http://127.0.0.1:" + servers.httpPort() + "/webserver/v1/sms/createTalkGroup?createuserid=" + creator
                + "&userids=" + URLEncoder.encode(members, "UTF-8") + "&groupname=" + URLEncoder.encode(name, "UTF-8");
        try (InputStream in = new URL(url).openStream()) {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), ComResult.class).getMessage();
        }
    }

    @Test
    public void pulledIntoAGroupCallHearsTheTalkerAndFollowsAHigherDegree() throws Exception {
        TalkPeer lisi = peer(LS), center = peer(CENTER);
        openMain();
        lisi.udp("00", LS, new byte[0]);
        lisi.send(29, 1, GROUP, "3", "");
        Intent i = started(GroupCallActivity.class);
        assertEquals(LS, i.getStringExtra("createrid"));
        assertEquals(3, i.getIntExtra("createrdegree", 0));
        assertEquals(29, i.getIntExtra("opentype", 0));
        assertEquals("防汛指挥组", i.getStringExtra("groupname"));
        assertEquals(ZS, frame(lisi, 33).getUserId());
        GroupCallActivity call = open(GroupCallActivity.class, i);

        // 李四 takes the floor and speaks: the relay brings the frames and the app plays them
        lisi.send(30, 1, GROUP, "3", "");
        assertEquals(LS, started(GroupCallActivity.class).getStringExtra("currentTalkingID"));
        waitFor("李四 has the floor", () -> "李四".equals(text(call, R.id.txtSendUser)));
        for (int n = 0; n < 5; n++) lisi.udp("02", GROUP, encoded());
        waitFor("李四 heard", () -> !ShadowPlayback.played.isEmpty());
        assertArrayEquals(decoded(encoded()), ShadowPlayback.played.get(0));

        // the command centre (degree 9) calls a group of its own: the app leaves 李四's group (34) and follows
        String other = talkGroupOf(CENTER, ZS + ":2;", "指挥中心专线");
        center.send(29, 1, other, "9", "");
        assertEquals(other, started(GroupCallActivity.class).getStringExtra("groupid"));
        Message left = frame(lisi, 34);
        assertEquals(ZS, left.getUserId());
        assertEquals(GROUP, left.getGroupId());
        waitFor("switched", () -> "已经更换集群调度组".equals(lastToast()) && "指挥中心专线".equals(text(call, R.id.tvTitle)));
        assertEquals(other, GroupTalkClient.getInstance().getGroupid());

        // a call from a lower degree (李四, 3) does not take the app away
        lisi.send(29, 1, GROUP, "3", "");
        assertEquals(GROUP, started(GroupCallActivity.class).getStringExtra("groupid"));
        assertEquals(other, GroupTalkClient.getInstance().getGroupid());
    }

    /** The floating group-talk button the app put over the screen. */
    private View floatingButton() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews())
            if (v instanceof ViewGroup && ((ViewGroup) v).getChildAt(1) instanceof TextView
                    && app.getString(R.string.group_talking).equals(((TextView) ((ViewGroup) v).getChildAt(1)).getText().toString())) return v;
        throw new AssertionError("no floating button");
    }

    /** The incoming-call card the app put over the screen, if it is there. */
    private View callerCard() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) if (v.findViewById(R.id.txtUserName) != null) return v;
        return null;
    }

    @Test
    public void incomingPhoneCallPausesTalkAndShowsTheCaller() throws Exception {
        openMain();
        GroupTalkClient client = GroupTalkClient.getInstance();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

        // ringing: the caller is looked up by number and shown over everything
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000003");
        assertTrue(client.isPhoneTalking);
        waitFor("caller shown", () -> callerCard() != null);
        View shown = callerCard();
        assertEquals("王五", ((TextView) shown.findViewById(R.id.txtUserName)).getText().toString());
        assertEquals("站长", ((TextView) shown.findViewById(R.id.txtHeadship)).getText().toString());
        assertEquals("13800000003", ((TextView) shown.findViewById(R.id.txtPhoneName)).getText().toString());

        // answered: talk stops and the microphone and speaker are given up
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertNull(client.getM_in_rec());

        // hung up: the card goes, and a second later the client is back on the relay with its microphone
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertFalse(client.isPhoneTalking);
        assertNull(callerCard());
        waitFor("talk resumed", () -> !reloginPending() && client.getM_in_rec() != null);
    }

    /** Waits until the app has read that many more frames from the microphone. */
    private void micReads(int more) throws Exception {
        int at = reads.get();
        waitFor(more + " microphone reads", () -> reads.get() >= at + more);
    }

    /** Raw 16-bit little-endian PCM of one voice-call frame at that level. */
    private static byte[] pcm(int bytes, short level) {
        byte[] b = new byte[bytes];
        for (int i = 0; i + 1 < bytes; i += 2) {
            b[i] = (byte) level;
            b[i + 1] = (byte) (level >> 8);
        }
        return b;
    }

    @Test
    public void receiveACallAnswerMuteAndHangUp() throws Exception {
        TalkPeer lisi = peer(LS);
        openMain();
        lisi.udp("00", ZS, new byte[0]);
        lisi.send(21, 0, ZS, "", "");
        Intent i = started(VoiceTalkActivity.class);
        assertEquals(1, i.getIntExtra("opentype", 0));
        assertEquals(LS, i.getStringExtra("destUUID"));
        assertEquals("李四", i.getStringExtra("firstUserName"));
        VoiceTalkActivity v = open(VoiceTalkActivity.class, i);
        assertEquals(View.VISIBLE, v.findViewById(R.id.pnlIncoming).getVisibility());
        assertEquals("李四", text(v, R.id.txtSendUser));

        // accept (23): both ways the voice goes through the relay
        v.findViewById(R.id.btnStart).performClick();
        assertEquals(ZS, frame(lisi, 23).getUserId());
        assertEquals(View.VISIBLE, v.findViewById(R.id.pnlCloseTalking).getVisibility());
        byte[] mine = voiceAt(lisi, "01" + ZS + LS);
        assertArrayEquals(pcm(mine.length, LEVEL), mine);
        lisi.udp("01", ZS, pcm(320, (short) 2000));
        waitFor("李四 heard", () -> !ShadowPlayback.played.isEmpty());
        assertEquals(2000, ShadowPlayback.played.get(0)[0]);

        // mute: the microphone keeps reading, nothing more goes out
        v.findViewById(R.id.btnQuiteTalk).performClick();
        micReads(3);
        while (lisi.receive(20) != null) ;
        micReads(3);
        assertNull(lisi.receive(100));

        // hang up (24)
        v.findViewById(R.id.btnCloseTalk).performClick();
        assertEquals(ZS, frame(lisi, 24).getUserId());
        finished(v);
    }

    /** With no usable ringtone the call rings silently, and is still answered and hung up. */
    @Test
    public void answerACallWithNoRingtone() throws Exception {
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, null);
        TalkPeer lisi = peer(LS);
        openMain();
        lisi.send(21, 0, ZS, "", "");
        VoiceTalkActivity v = open(VoiceTalkActivity.class, started(VoiceTalkActivity.class));
        v.findViewById(R.id.btnStart).performClick();
        assertEquals(ZS, frame(lisi, 23).getUserId());
        assertEquals(View.VISIBLE, v.findViewById(R.id.pnlCloseTalking).getVisibility());
        v.findViewById(R.id.btnCloseTalk).performClick();
        assertEquals(ZS, frame(lisi, 24).getUserId());
        finished(v);
    }

    @Test
    public void placeAVoiceCallFromAChat() throws Exception {
        TalkPeer lisi = peer(LS);
        openMain();
        // a new chat with 李四, as the contacts open it
        ChatingMessageActivity chat = open(ChatingMessageActivity.class, new Intent().putExtra("sessionid", -1)
                .putExtra("transType", 0).putExtra("title", "李四;").putExtra("users", LS + ":李四;").putExtra("uuids", LS + ";"));
        chat.findViewById(R.id.imgSelVoice).performClick();
        assertEquals("语音通话...", lisi.text(frame(lisi, 6)));
        Intent i = started(VoiceTalkActivity.class);
        assertEquals(LS, i.getStringExtra("destUUID"));
        assertEquals(0, i.getIntExtra("opentype", 1));
        assertEquals("李四", i.getStringExtra("firstUserName"));
        VoiceTalkActivity v = open(VoiceTalkActivity.class, i);
        assertEquals(View.VISIBLE, v.findViewById(R.id.pnlCalling).getVisibility());

        // the call request (21) names the caller to 李四, who accepts (23)
        Message ring = frame(lisi, 21);
        assertEquals(ZS, ring.getGroupId());
        assertEquals(i.getIntExtra("sessionid", 0), ring.getSessionId());
        lisi.udp("00", ZS, new byte[0]);
        lisi.send(23, 0, ZS, "", "");
        waitFor("talking", () -> v.findViewById(R.id.pnlCloseTalking).getVisibility() == View.VISIBLE);
        assertEquals("通话已经接通", lastToast());
        byte[] mine = voiceAt(lisi, "01" + ZS + LS);
        assertArrayEquals(pcm(mine.length, LEVEL), mine);
        lisi.udp("01", ZS, pcm(320, (short) 2000));
        waitFor("李四 heard", () -> !ShadowPlayback.played.isEmpty());
        assertEquals(2000, ShadowPlayback.played.get(0)[0]);

        v.findViewById(R.id.btnCloseTalk).performClick();
        assertEquals(ZS, frame(lisi, 24).getGroupId());
        finished(v);
    }

    /** The grid cell of that member (the members panel of a call). */
    private static View cell(GridView grid, String name) {
        for (int n = 0; n < grid.getAdapter().getCount(); n++) {
            View v = grid.getAdapter().getView(n, null, grid);
            if (name.equals(((TextView) v.findViewById(R.id.tvUsername)).getText().toString())) return v;
        }
        return null;
    }

    private static OrgManager user(String uuid, String name) {
        return new Gson().fromJson("{uuid:'" + uuid + "',name:'" + name + "',data_order:9}", OrgManager.class);
    }

    /** 张三's first talk group opened from the list for editing, with its members panel shown. */
    private GridView editableMembers() throws Exception {
        GroupCallListActivity list = openList(openMain());
        list.onContextItemSelected(contextItem(0, 0));
        GroupCallActivity call = open(GroupCallActivity.class, started(GroupCallActivity.class).putExtra("readonly", false));
        GridView grid = (GridView) call.findViewById(R.id.groupMembers);
        waitFor("members", () -> grid.getAdapter().getCount() == 4);
        shadowOf(call).clickMenuItem(R.id.menu_setting);
        return grid;
    }

    @Test
    public void membersAreAddedAndRemovedDuringACall() throws Exception {
        TalkPeer zhaoliu = peer(ZL);
        GridView grid = editableMembers();
        assertEquals(View.VISIBLE, grid.getVisibility());

        // add: "增加" opens the picker; of the picked people only those not yet in the group are added ("uuid;" list, code "1")
        cell(grid, "增加").findViewById(R.id.imgUser).performClick();
        assertEquals(GroupCallActivity.class.getName(), started(UsersMainActivity.class).getStringExtra("eventtype"));
        IMSelectRecvUsers picked = new IMSelectRecvUsers();
        picked.setEventtype(GroupCallActivity.class.getName());
        picked.setLstSelUsers(Arrays.asList(user(LS, "李四"), user(ZL, "赵六")));
        EventBus.getDefault().post(picked);
        waitFor("赵六 added", () -> cell(grid, "赵六") != null);
        Message invite = frame(zhaoliu, 29);
        assertEquals(GROUP, invite.getGroupId());
        assertEquals("张三邀请您加入集群呼叫", zhaoliu.text(invite));
        assertTrue(servers.list("talkGroups").contains(ZL));
        assertEquals(5, grid.getAdapter().getCount());

        // remove (code "1"): the removed member is told (35, answered to him with 39)
        cell(grid, "赵六").findViewById(R.id.imgUser).performClick();
        assertEquals("删除选中的人", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        confirm();
        assertEquals(GROUP, frame(zhaoliu, 39).getGroupId());
        waitFor("赵六 removed", () -> cell(grid, "赵六") == null);
        assertFalse(servers.list("talkGroups").contains(ZL));

        // the creator cannot be removed: the server's reason is shown and the grid stays
        cell(grid, "张三").findViewById(R.id.imgUser).performClick();
        confirm();
        waitFor("refused", () -> "不能删除创建者".equals(lastToast()));
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void twoMembersRemovedBeforeTheFirstAnswer() throws Exception {
        GridView grid = editableMembers();
        View wangwu = cell(grid, "王五").findViewById(R.id.imgUser); // the cell on screen while 李四's removal is under way
        cell(grid, "李四").findViewById(R.id.imgUser).performClick();
        confirm();
        while (servers.list("talkGroups").contains(LS)) Thread.sleep(10); // the server has removed 李四, the grid not yet
        wangwu.performClick();
        confirm();
        waitFor("both removed", () -> cell(grid, "李四") == null && cell(grid, "王五") == null);
        assertTrue(cell(grid, "张三") != null);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void oneToOneTalkFromTheContacts() throws Exception {
        TalkPeer lisi = peer(LS);
        MainActivityQd main = openMain();
        CallPhoneSelectDialog card = new CallPhoneSelectDialog(main, true, "李四", LS, "李四", "处长", Arrays.asList("手机:13800000002"), true);
        card.setUser(user(LS, "李四"));
        card.show();
        card.findViewById(R.id.btnGroupCall).performClick();
        assertEquals("是否发起对讲呼叫?", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        confirm();
        Intent i = started(GroupCallActivity.class);
        assertTrue(i.getBooleanExtra("singletalk", false));
        assertEquals("李四", i.getStringExtra("groupname"));
        String pair = i.getStringExtra("groupid");
        GroupCallActivity call = open(GroupCallActivity.class, i);
        assertEquals(pair, frame(lisi, 29).getGroupId());

        // leaving a one-to-one talk ends it (32, from a worker thread: it may come after the group is gone) and
        // deletes the pair's group (39)
        clickBack((Toolbar) call.findViewById(R.id.toolbar));
        assertEquals(pair, frame(lisi, 39).getGroupId());
        finished(call);
        waitFor("group deleted", () -> !servers.list("talkGroups").contains(pair));
    }

    @Test
    public void callsEndWhenDeclinedWithdrawnOrUnreachable() throws Exception {
        TalkPeer lisi = peer(LS);
        openMain();
        // declined by the user (24)
        lisi.send(21, 0, ZS, "", "");
        VoiceTalkActivity v = open(VoiceTalkActivity.class, started(VoiceTalkActivity.class));
        v.findViewById(R.id.btnShutdown).performClick();
        assertEquals(ZS, frame(lisi, 24).getUserId());
        finished(v);
        assertFalse(EventBus.getDefault().isRegistered(v));

        // withdrawn by the caller before it was answered
        lisi.send(21, 0, ZS, "", "");
        VoiceTalkActivity w = open(VoiceTalkActivity.class, started(VoiceTalkActivity.class));
        lisi.send(24, 0, ZS, "", "");
        waitFor("ringing screen closed", w::isFinishing);
        finished(w);

        // calling someone with no connection: the server refuses at once
        VoiceTalkActivity out = open(VoiceTalkActivity.class, new Intent().putExtra("sessionid", -1).putExtra("destUUID", WW)
                .putExtra("transtype", 0).putExtra("opentype", 0).putExtra("firstUserName", "王五"));
        waitFor("calling screen closed", out::isFinishing);
        finished(out);
    }

    @Test
    public void groupVoiceCallListsTheMembers() throws Exception {
        TalkPeer lisi = peer(LS);
        openMain();
        VoiceTalkActivity v = open(VoiceTalkActivity.class, new Intent().putExtra("sessionid", 2).putExtra("destUUID", CHAT_GROUP)
                .putExtra("transtype", 1).putExtra("opentype", 0).putExtra("firstUserName", "张三"));
        GridView grid = (GridView) v.findViewById(R.id.groupMembers);
        waitFor("members", () -> grid.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, v.findViewById(R.id.pnlCalling).getVisibility());
        Message ring = frame(lisi, 21);
        assertEquals(CHAT_GROUP, ring.getGroupId());
        assertEquals(1, ring.getTransType());
        // 李四 accepts: shown online and answered with "online" (28)
        lisi.send(23, 1, CHAT_GROUP, "", "");
        assertEquals(ZS, frame(lisi, 28).getUserId());
        waitFor("talking", () -> v.findViewById(R.id.pnlCloseTalking).getVisibility() == View.VISIBLE);
        // 李四 hangs up (24): nobody else is in the call, so it ends here too
        lisi.send(24, 1, CHAT_GROUP, "", "");
        assertEquals(ZS, frame(lisi, 24).getUserId());
        finished(v);
    }

    @Test
    public void noTalkClientYetWhenTheServiceConnectedDuringAPhoneCall() throws Exception {
        TalkPeer lisi = peer(LS);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000003");
        MainActivityQd main = openMain();
        assertNull(GroupTalkClient.client);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);

        // the list starts a call without a talk client: one is made for it
        GroupCallListActivity list = openList(main);
        ListView lv = (ListView) list.findViewById(R.id.lvData);
        lv.performItemClick(null, 0, 0);
        AlertDialog ask = dialog();
        confirm();
        assertEquals(GROUP, started(GroupCallActivity.class).getStringExtra("groupid"));
        assertEquals("防汛指挥组", GroupTalkClient.getInstance().getCurrTalkGroup().getGroupname());
        // that client is in no group yet: tapping the group again asks again
        lv.performItemClick(null, 0, 0);
        assertNotSame(ask, dialog());
        assertEquals("是否发起集群呼叫?", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());

        // and the service hands the others' calls to that client: 李四 calls the group (the app joins: 33) and speaks
        lisi.send(29, 1, GROUP, "3", "");
        assertEquals(ZS, frame(lisi, 33).getUserId());
        lisi.send(30, 1, GROUP, "3", "");
        waitFor("李四 has the floor", () -> LS.equals(GroupTalkClient.getInstance().getCurrTalkingUUID()));
    }
}
