package com.dalvonix.emapp.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.refactor.lib.colordialog.ColorDialog;

import com.dalvonix.emapp.AppTestBase;
import com.dalvonix.emapp.main.view.MainActivityQd;
import com.dalvonix.emapp.message.event.IMContentResultEvent;
import com.dalvonix.emapp.message.model.SmsContent;
import com.dalvonix.emapp.message.video.VideoActivity;
import com.dalvonix.emapp.message.video.VideoCapActivity;
import com.dalvonix.emapp.message.voice.VoiceTalkActivity;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.search.SearchActivity;
import com.dalvonix.emapp.service.IMService;
import com.dalvonix.emapp.users.UsersMainActivity;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;
import com.lanralix.msg.client.NettyClientBootstrap;
import com.lanralix.msg.share.protobuf.MessageProto.Message;
import com.yunos.camera.CameraActivity;


import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import stubserver.ReplacementServers;

/** Messaging from the main screen against the replacement IM and data servers; ImPeer plays the other user. */
public class MessageJobsTest extends AppTestBase {
    static final String CENTER = "99999999-9999-9999-9999-999999999999", ZS = "00000000-0000-4000-8000-000000000002",
            LS = "00000000-0000-4000-8000-000000000003", DUTY_GROUP = "20000000-0000-4000-8000-000000000002";
    private final List<ImPeer> peers = new ArrayList<>();
    private final List<Message> sent = new CopyOnWriteArrayList<>();
    private volatile int inboxAnswers;

    @Subscribe
    public void on(IMContentResultEvent e) {
        inboxAnswers++;
    }

    @Before
    public void login() {
        saveLogin("zhangsan", "123456", ZS, "张三");
        NetUtils.NetServices.clear();
        NetUtils.initNet();
        EventBus.getDefault().register(this);
    }

    /** The IM and push-to-talk clients live in statics: close them as a process end would, before the servers stop. */
    @After
    public void closeIm() throws Exception {
        for (ImPeer p : peers) p.close();
    }

    private ImPeer peer(String uuid) throws Exception {
        ImPeer p = new ImPeer(servers.imPort(), uuid);
        peers.add(p);
        return p;
    }

    /** The main screen after a login, with the IMService it starts, once the IM server has answered its inbox query. */
    private MainActivityQd openMain() throws Exception {
        MainActivityQd main = start(MainActivityQd.class, null);
        startImService();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen's delayed auto-refresh
        waitFor("inbox from the IM server", () -> main.isServerConnected && inboxAnswers > 0);
        return main;
    }

    /** A chat with lisi as the contacts list opens it: no session yet. */
    private ChatingMessageActivity chatWithLisi() {
        while (shadowOf(app).getNextStartedActivity() != null) ; // what the main screen started before
        return start(ChatingMessageActivity.class, new Intent().putExtra("sessionid", -1).putExtra("transType", 0)
                .putExtra("users", LS + ":李四;").putExtra("uuids", LS + ";").putExtra("mobiles", "13800000002;").putExtra("title", "李四;"));
    }

    /** The next activity of that class the app starts (others it starts meanwhile are passed over). */
    private Intent opened(Class<?> cls) throws Exception {
        Intent[] got = new Intent[1];
        waitFor(cls.getSimpleName() + " started", () -> {
            for (Intent i; got[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) got[0] = i;
            return got[0] != null;
        });
        return got[0];
    }

    /** Answers the picker or camera that the screen (or a fragment of it) started for a result. */
    private void answer(Activity a, String action, Intent data) {
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult r;
        do r = shadowOf(a).getNextStartedActivityForResult(); while (!action.equals(r.intent.getAction()));
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
    }

    /** Picks people in the contacts tree as a user taps them (positions in the list as it then stands), then confirms. */
    private void pick(Intent picker, int... taps) throws Exception {
        UsersMainActivity a = start(UsersMainActivity.class, picker);
        ListView lv = (ListView) a.findViewById(R.id.listView);
        for (int pos : taps) {
            waitFor("contacts", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > pos);
            lv.performItemClick(null, pos, pos);
        }
        shadowOf(a).clickMenuItem(R.id.action_confirm);
    }

    /** Records the frames the app writes on its IM connection. */
    private void spyOnSends() {
        NettyClientBootstrap.client.getSocketChannel().pipeline().addLast(new ChannelOutboundHandlerAdapter() {
            @Override
            public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
                sent.add((Message) msg);
                super.write(ctx, msg, promise);
            }
        });
    }

    /** Waits for what the server stored, asking again now and then. */
    private void poll(String what, Runnable ask, Callable<Boolean> cond) throws Exception {
        int[] n = {0};
        waitFor(what, () -> {
            if (cond.call()) return true;
            if (++n[0] % 25 == 0) ask.run();
            return false;
        });
    }

    /** The data server gives the uploaded file back at its URL. */
    private static boolean served(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return c.getResponseCode() == 200 && in.read() >= 0;
        }
    }

    private File jpeg(String name) throws Exception {
        File f = new File(tmp.getRoot(), name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    private static SmsContent item(ListView lv, int pos) {
        return (SmsContent) lv.getAdapter().getItem(pos);
    }

    private static View row(ListView lv, int pos) {
        return lv.getAdapter().getView(pos, null, lv);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String badge(MainActivityQd main) {
        TextView b = (TextView) ((FrameLayout) main.findViewById(R.id.iv_msg).getParent()).getChildAt(1);
        return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
    }

    @Test
    public void connectLogsInAndTheBarFollowsTheServer() throws Exception {
        MainActivityQd main = openMain();
        ImPeer lisi = peer(LS);
        assertArrayEquals(lisi.key, ConfigUtils.getEncryKey(app));
        assertNull(main.snackbar.getView().getParent());
        File dir = new File(tmp.getRoot(), "server");
        int http = servers.httpPort(), his = servers.hisensePort(), im = servers.imPort(), udp = servers.udpPort();
        servers.stop();
        waitFor("bar shown", () -> main.snackbar.getView().getParent() != null);
        assertEquals("服务器已断开,正在尝试重连...", text(main.snackbar.getView(), R.id.snackbar_text));
        servers = ReplacementServers.start(dir, null, http, his, im, udp);
        waitFor("reconnected, bar hidden", () -> main.snackbar.getView().getParent() == null);
    }

    @Test
    public void inboxMarksReadRepliesAndOpensChats() throws Exception {
        ImPeer center = peer(CENTER), lisi = peer(LS);
        MainActivityQd main = openMain();
        ListView lv = (ListView) main.findViewById(R.id.lvData);
        waitFor("two unread messages", () -> lv.getAdapter().getCount() == 2 && badge(main).equals("2"));
        assertEquals("请各单位做好今晚强降雨防范工作。", text(row(lv, 0), R.id.tvContent));
        assertEquals("新消息", text(row(lv, 0), R.id.tvStatus));
        lv.performItemClick(row(lv, 0), 0, 0);
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals(OperMessageDialog.class, dlg.getClass());
        assertEquals("请各单位做好今晚强降雨防范工作。", text(dlg.getWindow().getDecorView(), R.id.tvMessage));
        assertEquals("已阅读", text(row(lv, 0), R.id.tvStatus));
        assertEquals("1", badge(main));
        row(lv, 0).findViewById(R.id.btnOper).performClick(); // already read: no second count-down
        assertEquals("1", badge(main));
        dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.editSendtext)).setText("收到,已部署");
        dlg.findViewById(R.id.btnSend).performClick();
        Message reply = frame(center, 6);
        assertEquals("收到,已部署", center.text(reply));
        assertEquals(1, reply.getSessionId());
        main.getContent(); // the server kept the read mark
        waitFor("read on the server", () -> "已阅读".equals(text(row(lv, 0), R.id.tvStatus)) && badge(main).equals("1"));

        lisi.send(8, 0, -1, "http://127.0.0.1/voice/a.mp3", ZS + ":张三");
        waitFor("voice message listed", () -> lv.getAdapter().getCount() == 2 && text(row(lv, 0), R.id.tvContent).equals("声音消息"));
        row(lv, 0).findViewById(R.id.btnOper).performClick();
        Intent chat = opened(ChatingMessageActivity.class);
        assertEquals(LS + ":李四;", chat.getStringExtra("users"));
        assertEquals(3, chat.getIntExtra("sessionid", 0));
        assertEquals("李四", chat.getStringExtra("title"));
    }

    /** A video request from the platform arrives live and shows once, however often the inbox loads again. */
    @Test
    public void videoRequestShowsOnceAcrossInboxLoads() throws Exception {
        ImPeer center = peer(CENTER);
        MainActivityQd main = openMain();
        center.send(70, 0, -1, "req-7@main-web", ZS + ":张三");
        center.send(71, 0, -1, "rtsp://127.0.0.1:8554/live/1", ZS + ":张三");
        waitFor("both requests shown", () -> alerts() == 2);
        int loads = inboxAnswers;
        main.getContent();
        main.getContent();
        waitFor("inbox loaded twice", () -> inboxAnswers == loads + 2);
        // a repeated 70 would show only after its device-id answer from the data server
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, alerts());
    }

    private static int alerts() {
        int shown = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog) shown++;
        return shown;
    }

    @Test
    public void chatLoadsHistorySendsReceivesAndCalls() throws Exception {
        ImPeer lisi = peer(LS);
        for (int i = 1; i <= 21; i++) {
            lisi.send(6, 0, -1, "第" + i + "条", ZS + ":张三");
            lisi.next(15);
        }
        lisi.send(26, 0, -1, "http://h/v.mp4<->http://h/t.jpg", ZS + ":张三");
        int session = lisi.next(27).getSessionId();
        MainActivityQd main = openMain();
        spyOnSends();
        ListView inbox = (ListView) main.findViewById(R.id.lvData);
        waitFor("inbox page", () -> inbox.getAdapter().getCount() == 20 && badge(main).equals("20"));
        assertEquals("视频消息", text(row(inbox, 0), R.id.tvContent));
        inbox.performItemClick(row(inbox, 0), 0, 0);
        ChatingMessageActivity chat = start(ChatingMessageActivity.class, opened(ChatingMessageActivity.class));
        ListView lv = (ListView) chat.findViewById(R.id.lvView);
        waitFor("newest history page", () -> lv.getAdapter().getCount() == 20);
        assertEquals("第3条", text(row(lv, 0), R.id.tvContentFrom));
        assertEquals("26", item(lv, 19).getSmsType());
        chat.getContent(chat.sessionid); // pulled down: the next older page goes on top
        waitFor("older page on top", () -> lv.getAdapter().getCount() == 22);
        assertEquals("第1条", item(lv, 0).getSendContent());
        poll("all marked read on the server", main::getContent, () -> badge(main).isEmpty() && inbox.getAdapter().getCount() == 20);

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("收到");
        chat.findViewById(R.id.btn_send).performClick();
        Message out = frame(lisi, 6);
        assertEquals("收到", lisi.text(out));
        assertEquals(session, out.getSessionId());
        waitFor("own bubble", () -> lv.getAdapter().getCount() == 23);
        assertEquals("收到", text(row(lv, 22), R.id.tvContent));

        String[][] live = {{"6", "好的"}, {"7", "http://h/p.jpg"}, {"8", "http://h/a.mp3"}, {"26", "http://h/w.mp4<->http://h/w.jpg"}};
        for (String[] m : live) lisi.send(Integer.parseInt(m[0]), 0, session, m[1], ZS + ":张三");
        waitFor("live messages", () -> lv.getAdapter().getCount() == 27);
        for (int i = 0; i < 4; i++) {
            assertEquals(live[i][0], item(lv, 23 + i).getSmsType());
            assertEquals(live[i][1], item(lv, 23 + i).getSendContent());
        }
        row(lv, 24).findViewById(R.id.imgfrom).performClick();
        assertEquals("http://h/p.jpg", opened(DisplayImageActivity.class).getStringExtra("imgUrl"));
        poll("live ones marked read too", main::getContent, () -> badge(main).isEmpty()
                && text(row(inbox, 0), R.id.tvContent).equals("视频消息") && text(row(inbox, 0), R.id.tvStatus).equals("已阅读"));

        // opened from the inbox the chat has no session object: the call waits for the server to name the peer
        chat.findViewById(R.id.imgSelVoice).performClick();
        assertEquals("语音通话...", lisi.text(frame(lisi, 6)));
        Intent call = opened(VoiceTalkActivity.class);
        assertEquals(LS, call.getStringExtra("destUUID"));
        assertEquals(session, call.getIntExtra("sessionid", 0));
        assertEquals("李四", call.getStringExtra("firstUserName"));
        for (Message m : sent) { // what came in is not written back to the server
            assertFalse(m.getMsgType() == 6 && m.getContent().isEmpty());
            assertFalse(m.getMsgType() == 15 || m.getMsgType() == 17 || m.getMsgType() == 25 || m.getMsgType() == 27);
        }

        // another chat opened meanwhile (a notification's "打开"): its history stays out of this one
        int shown = lv.getAdapter().getCount();
        ChatingMessageActivity duty = start(ChatingMessageActivity.class, new Intent().putExtra("sessionid", 2).putExtra("transType", 1)
                .putExtra("users", LS + ":李四;"));
        waitFor("the other chat's history", () -> ((ListView) duty.findViewById(R.id.lvView)).getAdapter().getCount() == 1);
        assertEquals(shown, lv.getAdapter().getCount());
        // this chat opened again: its page comes here too, and what this chat lists is marked read past its own bubble
        int last = item(lv, 26).getId();
        sent.clear();
        start(ChatingMessageActivity.class, new Intent().putExtra("sessionid", session).putExtra("users", LS + ":李四;"));
        waitFor("last one marked read", () -> sent.stream().anyMatch(m -> m.getMsgType() == 20 && m.getContentId() == last));
    }

    @Test
    public void photosAndPanoramasGoUpAsImageMessages() throws Exception {
        ImPeer lisi = peer(LS);
        openMain();
        ChatingMessageActivity chat = chatWithLisi();
        ListView lv = (ListView) chat.findViewById(R.id.lvView);
        chat.findViewById(R.id.imgSelPhoto).performClick();
        answer(chat, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(jpeg("a.jpg"))));
        String url = lisi.text(frame(lisi, 7));
        assertTrue(url, url.endsWith("photo.jpg") && served(url));
        waitFor("own image bubble", () -> lv.getAdapter().getCount() == 1 && url.equals(item(lv, 0).getSendContent()));

        chat.findViewById(R.id.imgSelCamera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult shot = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri taken = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // where the camera app writes
        shadowOf(app.getContentResolver()).registerInputStream(taken, new FileInputStream(jpeg("cam.jpg")));
        shadowOf(chat).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertTrue(served(lisi.text(frame(lisi, 7))));

        chat.findViewById(R.id.imgPhotoSitch).performClick();
        chat.popupImgMenu.getMenu().performIdentifierAction(R.id.actSelImg, 0);
        ClipData two = ClipData.newRawUri("", Uri.fromFile(jpeg("b.jpg")));
        two.addItem(new ClipData.Item(Uri.fromFile(jpeg("c.jpg"))));
        Intent picked = new Intent();
        picked.setClipData(two);
        answer(chat, Intent.ACTION_GET_CONTENT, picked);
        String pano = lisi.text(frame(lisi, 7));
        assertTrue(pano, pano.contains("panoStich") && served(pano)); // no OpenCV here: the photos side by side

        chat.findViewById(R.id.imgPhotoSitch).performClick();
        chat.popupImgMenu.getMenu().performIdentifierAction(R.id.actPano, 0);
        Intent open = opened(CameraActivity.class);
        assertEquals("com.dalvonix.camera.panno", open.getAction());
        CameraActivity camera = start(CameraActivity.class, open);
        for (int i = 0; i < 2; i++) {
            camera.findViewById(R.id.btnShoot).performClick();
            IntentForResult r = shadowOf(camera).getNextStartedActivityForResult();
            Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.copy(jpeg("shot.jpg").toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            shadowOf(camera).receiveResult(r.intent, Activity.RESULT_OK, null);
        }
        camera.findViewById(R.id.btnDone).performClick();
        String camPano = lisi.text(frame(lisi, 7));
        assertTrue(camPano, camPano.contains("panoStich") && served(camPano));
        waitFor("four image bubbles", () -> lv.getAdapter().getCount() == 4 && camPano.equals(item(lv, 3).getSendContent()));

        row(lv, 3).findViewById(R.id.imgto).performClick();
        Intent show = opened(DisplayImageActivity.class);
        assertEquals(camPano, show.getStringExtra("imgUrl"));
        assertFalse(start(DisplayImageActivity.class, show).isFinishing());
    }

    @Test
    public void panoramaKeepsItsShotsWhenTheScreenTurns() throws Exception {
        org.robolectric.android.controller.ActivityController<CameraActivity> c =
                org.robolectric.Robolectric.buildActivity(CameraActivity.class, new Intent("com.dalvonix.camera.panno")).setup();
        CameraActivity camera = c.get();
        camera.findViewById(R.id.btnShoot).performClick();
        IntentForResult r = shadowOf(camera).getNextStartedActivityForResult();
        Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(jpeg("shot.jpg").toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(camera).receiveResult(r.intent, Activity.RESULT_OK, null);
        camera = c.recreate().get(); // rotated after the first shot
        assertEquals(camera.getString(R.string.pano_count, 1), text(camera.getWindow().getDecorView(), R.id.tvCount));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "empapp/sitchimg/0.jpg").exists());
    }

    @Test
    public void holdToTalkSendsAVoiceMessage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AtomicInteger left = new AtomicInteger(16000); // the microphone hears a tone for 2 s at 8 kHz, then waits
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] a, int off, int size, boolean blocking) {
                int n = Math.min(size, left.get());
                for (int i = 0; i < n; i++) a[off + i] = (short) (8000 * Math.sin(left.getAndDecrement() * 0.3));
                return n;
            }
        });
        ImPeer lisi = peer(LS);
        openMain();
        ChatingMessageActivity chat = chatWithLisi();
        ListView lv = (ListView) chat.findViewById(R.id.lvView);
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        View talk = chat.findViewById(R.id.btn_press_to_speak);
        long t0 = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("录制声音过短，请重新录制", lastToast());
        t0 = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // recording starts half a second after the press
        waitFor("2 s recorded", () -> chat.recorder != null && chat.recorder.isRecording() && left.get() == 0);
        talk.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 2500, MotionEvent.ACTION_UP, 10, 10, 0));
        String url = lisi.text(frame(lisi, 8));
        assertTrue(url, url.endsWith(".mp3") && served(url));
        File mp3 = new File(tmp.getRoot(), "lisi.mp3"), wav = new File(tmp.getRoot(), "lisi.wav"); // lisi fetches and plays it
        Files.copy(new URL(url).openStream(), mp3.toPath());
        new de.sciss.jump3r.Main().run(new String[] {"--decode", "--silent", mp3.getPath(), wav.getPath()});
        AudioInputStream pcm = AudioSystem.getAudioInputStream(wav);
        assertEquals(2.0, pcm.getFrameLength() / pcm.getFormat().getFrameRate(), 0.2);
        waitFor("own voice bubble", () -> lv.getAdapter().getCount() == 1 && url.equals(item(lv, 0).getSendContent()));
        row(lv, 0).findViewById(R.id.imgto).performClick(); // fetched, then played
        File got = new File(Environment.getExternalStorageDirectory(), url.substring(url.lastIndexOf('/')));
        waitFor("voice fetched", () -> got.length() > 0);
    }

    @Test
    public void aPressSlidOffAtOnceStartsNoRecording() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openMain();
        ChatingMessageActivity chat = chatWithLisi();
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        View talk = chat.findViewById(R.id.btn_press_to_speak);
        long t0 = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 300, MotionEvent.ACTION_UP, 10, -200, 0)); // slid up: cancelled
        assertEquals("取消录音", lastToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the half second a press waits
        assertNull(chat.recorder);
    }

    @Test
    @Config(shadows = ShadowThumbnailUtils.class)
    public void pickedOrRecordedVideoGoesUpWithItsThumbnail() throws Exception {
        ImPeer lisi = peer(LS);
        openMain();
        ChatingMessageActivity chat = chatWithLisi();
        ListView lv = (ListView) chat.findViewById(R.id.lvView);
        File clip = new File(tmp.getRoot(), "clip.mp4");
        Files.write(clip.toPath(), new byte[4096]);
        chat.findViewById(R.id.imgSelVideo).performClick();
        chat.popupMenu.getMenu().performIdentifierAction(R.id.actSelVideo, 0);
        answer(chat, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(clip)));
        String[] urls = lisi.text(frame(lisi, 26)).split("<->");
        assertTrue(urls[0], urls[0].endsWith(".mp4") && served(urls[0]));
        assertTrue(urls[1], urls[1].endsWith(".jpg") && served(urls[1]));
        waitFor("own video bubble", () -> lv.getAdapter().getCount() == 1 && item(lv, 0).getSmsType().equals("26"));

        chat.popupMenu.getMenu().performIdentifierAction(R.id.actDoVideo, 0);
        IntentForResult rec = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(VideoCapActivity.class.getName(), rec.intent.getComponent().getClassName());
        VideoCapActivity cap = start(VideoCapActivity.class, rec.intent);
        answer(cap, MediaStore.ACTION_VIDEO_CAPTURE, new Intent().setData(Uri.fromFile(clip)));
        assertTrue(cap.isFinishing());
        assertEquals(clip.getPath(), shadowOf(cap).getResultIntent().getStringExtra("videourl"));
        shadowOf(chat).receiveResult(rec.intent, Activity.RESULT_OK, shadowOf(cap).getResultIntent());
        assertTrue(served(lisi.text(frame(lisi, 26)).split("<->")[0]));
        waitFor("second video bubble", () -> lv.getAdapter().getCount() == 2);

        row(lv, 0).findViewById(R.id.imgto).performClick();
        Intent play = opened(VideoActivity.class);
        assertEquals(urls[0], play.getStringExtra("VIDEO_URL"));
        assertFalse(start(VideoActivity.class, play).isFinishing());
    }

    /** A picked video the device reads no frame from gives no thumbnail: the send fails with a message, the app goes on. */
    @Test
    public void pickedVideoWithoutAFrameFailsToSend() throws Exception {
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            peer(LS);
            openMain();
            ChatingMessageActivity chat = chatWithLisi();
            File clip = new File(tmp.getRoot(), "clip.mp4");
            Files.write(clip.toPath(), new byte[4096]);
            chat.findViewById(R.id.imgSelVideo).performClick();
            chat.popupMenu.getMenu().performIdentifierAction(R.id.actSelVideo, 0);
            answer(chat, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(clip)));
            waitFor("failed send", () -> "发送视频失败,请重新发送".equals(lastToast()) || !crashes.isEmpty());
            assertEquals("[]", crashes.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void copyAndForwardAMessage() throws Exception {
        ImPeer lisi = peer(LS), center = peer(CENTER);
        openMain();
        ChatingMessageActivity chat = chatWithLisi();
        ListView lv = (ListView) chat.findViewById(R.id.lvView);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("请转告指挥中心");
        chat.findViewById(R.id.btn_send).performClick();
        frame(lisi, 6);
        waitFor("own bubble", () -> lv.getAdapter().getCount() == 1);
        row(lv, 0).findViewById(R.id.tvContent).performLongClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0).performClick(); // 复制
        ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("请转告指挥中心", cb.getPrimaryClip().getItemAt(0).getText().toString());
        row(lv, 0).findViewById(R.id.tvContent).performLongClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(1).performClick(); // 转发
        Intent picker = opened(UsersMainActivity.class);
        assertEquals("1", picker.getStringExtra("isMutil"));
        assertFalse(picker.getBooleanExtra("isShowChatting", true));
        pick(picker, 3); // 指挥中心
        Message fwd = frame(center, 6);
        assertEquals("请转告指挥中心", center.text(fwd));
        assertEquals(1, fwd.getSessionId()); // the server's session of 张三 and the centre
    }

    @Test
    public void groupSettingsListMembersAndRename() throws Exception {
        ImPeer lisi = peer(LS);
        openMain();
        ChatingMessageActivity chat = start(ChatingMessageActivity.class, new Intent().putExtra("sessionid", 2).putExtra("transType", 1)
                .putExtra("users", LS + ":李四;").putExtra("title", "值班群"));
        shadowOf(chat).clickMenuItem(R.id.menu_setting);
        Intent open = opened(ChatGroupSettingActivity.class);
        assertEquals("2", open.getStringExtra("sessionid"));
        ChatGroupSettingActivity settings = start(ChatGroupSettingActivity.class, open);
        GridView grid = (GridView) settings.findViewById(R.id.groupMembers);
        waitFor("members", () -> grid.getAdapter().getCount() == 3);
        EditText name = (EditText) settings.findViewById(R.id.etGroupName);
        assertEquals("值班群", name.getText().toString());
        name.setText("");
        shadowOf(settings).clickMenuItem(R.id.menu_save);
        assertEquals("群组名称不能为空", lastToast());
        name.setText("防汛值班群");
        shadowOf(settings).clickMenuItem(R.id.menu_save);
        waitFor("renamed", settings::isFinishing);
        assertEquals("防汛值班群", text(chat.findViewById(R.id.tvTitle), R.id.tvTitle));
        lisi.send(14, 0, -1, "");
        assertTrue(lisi.text(frame(lisi, 14)).contains("防汛值班群"));
    }

    @Test
    public void searchFindsMessagesAndOpensTheirChat() throws Exception {
        ImPeer lisi = peer(LS);
        MainActivityQd main = openMain();
        main.findViewById(R.id.iv_msg).performClick();
        MessageMainActivity sessions = start(MessageMainActivity.class, opened(MessageMainActivity.class));
        shadowOf(sessions).clickMenuItem(2);
        SearchMessageActivity search = start(SearchMessageActivity.class, opened(SearchMessageActivity.class));
        ((EditText) search.findViewById(R.id.edtSearch)).setText("值班");
        search.findViewById(R.id.btnSearch).performClick();
        ListView lv = (ListView) search.findViewById(R.id.lvView);
        waitFor("found", () -> lv.getAdapter().getCount() == 1);
        assertEquals("今日值班人员已到岗。", text(row(lv, 0), R.id.tvContent));
        lv.performItemClick(row(lv, 0), 0, 0);
        Intent open = opened(ChatingMessageActivity.class);
        assertEquals(2, open.getIntExtra("sessionid", 0));
        assertEquals(2, open.getIntExtra("contentid", 0));
        ChatingMessageActivity chat = start(ChatingMessageActivity.class, open);
        ListView msgs = (ListView) chat.findViewById(R.id.lvView);
        waitFor("history", () -> msgs.getAdapter().getCount() == 1);
        chat.findViewById(R.id.imgSelVoice).performClick(); // a group call: its destination is the group
        assertEquals("语音通话...", lisi.text(frame(lisi, 6)));
        Intent call = opened(VoiceTalkActivity.class);
        assertEquals(DUTY_GROUP, call.getStringExtra("destUUID"));
        assertEquals(1, call.getIntExtra("transtype", 0));

        main.findViewById(R.id.btnSearch).performClick();
        SearchActivity all = start(SearchActivity.class, opened(SearchActivity.class));
        ((EditText) all.findViewById(R.id.edtSearch)).setText("到岗");
        all.findViewById(R.id.btnSearch).performClick();
        ListView found = (ListView) all.findViewById(R.id.listView);
        waitFor("message found", () -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        open = opened(ChatingMessageActivity.class);
        assertEquals(2, open.getIntExtra("sessionid", 0));
        assertNull(open.getStringExtra("session"));
    }

    @Test
    public void sessionListOpensChatsAndStartsNewOnes() throws Exception {
        ImPeer lisi = peer(LS);
        MainActivityQd main = openMain();
        main.findViewById(R.id.iv_msg).performClick();
        MessageMainActivity sessions = start(MessageMainActivity.class, opened(MessageMainActivity.class));
        ListView lv = (ListView) sessions.findViewById(R.id.lvView);
        waitFor("sessions", () -> lv.getAdapter().getCount() == 2);
        assertEquals("指挥中心", text(row(lv, 0), R.id.tvName)); // the centre first
        assertEquals("请各单位做好今晚强降雨防范工作。", text(row(lv, 0), R.id.tvContent));
        assertEquals("值班群", text(row(lv, 1), R.id.tvName));
        assertEquals("1", text(row(lv, 1), R.id.tvStatus));
        lv.performItemClick(row(lv, 1), 1, 1);
        Intent open = opened(ChatingMessageActivity.class);
        assertEquals(2, open.getIntExtra("sessionid", 0));
        assertEquals(1, open.getIntExtra("transType", 0));
        ChatingMessageActivity chat = start(ChatingMessageActivity.class, open);
        chat.findViewById(R.id.imgSelVoice).performClick(); // the session names the group to call
        assertEquals(DUTY_GROUP, opened(VoiceTalkActivity.class).getStringExtra("destUUID"));
        lv.performItemClick(row(lv, 0), 0, 0);
        chat = start(ChatingMessageActivity.class, opened(ChatingMessageActivity.class));
        chat.findViewById(R.id.imgSelVoice).performClick();
        assertEquals("不能与总部语音通话", lastToast());

        shadowOf(sessions).clickMenuItem(1);
        Intent picker = opened(UsersMainActivity.class);
        assertEquals(MessageMainActivity.class.getName(), picker.getStringExtra("eventtype"));
        pick(picker, 1, 2); // 应急值守处, 李四
        Intent fresh = opened(ChatingMessageActivity.class);
        assertEquals(-1, fresh.getIntExtra("sessionid", 0));
        assertEquals(LS + ":李四;", fresh.getStringExtra("users"));

        NewMessageActivity write = start(NewMessageActivity.class, new Intent().putExtra("message", "事故报告:海滨路积水"));
        write.findViewById(R.id.btnSend).performClick();
        assertEquals("请选择接收人", lastToast());
        write.findViewById(R.id.btnSelUsers).performClick();
        picker = opened(UsersMainActivity.class);
        assertEquals(NewMessageActivity.class.getName(), picker.getStringExtra("eventtype"));
        pick(picker, 1, 2);
        assertEquals("李四;", text(write.findViewById(R.id.tvRecvUsers), R.id.tvRecvUsers));
        write.findViewById(R.id.btnSend).performClick();
        assertTrue(write.isFinishing());
        assertEquals("事故报告:海滨路积水", lisi.text(frame(lisi, 6)));
    }

    @Test
    public void messageInTheBackgroundAlertsAndOpensTheApp() throws Exception {
        ImPeer lisi = peer(LS);
        openMain();
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
        lisi.send(6, 0, -1, "海滨路积水已排除", ZS + ":张三");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("notification", () -> shadowOf(nm).getAllNotifications().size() > 1); // besides the service's own
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(ColorDialog.class, alert.getClass());
        ViewGroup box = (ViewGroup) ((ViewGroup) alert.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("李四", ((TextView) box.getChildAt(0)).getText().toString());
        assertEquals("海滨路积水已排除", ((TextView) box.getChildAt(1)).getText().toString());
        TextView openButton = (TextView) ((ViewGroup) box.getChildAt(3)).getChildAt(1);
        assertEquals("打开", openButton.getText().toString());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        openButton.performClick();
        Intent chat = opened(ChatingMessageActivity.class); // the app, and in it the chat of the message
        assertEquals(LS + ":李四;", chat.getStringExtra("users"));
        opened(MainActivityQd.class);

        PendingIntent tap = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) if ("新消息".equals(n.extras.getString(Notification.EXTRA_TITLE))) tap = n.contentIntent;
        tap.send();
        shadowOf(Looper.getMainLooper()).idle();
        opened(MainActivityQd.class);
    }
}
