package com.dalvonix.emapp.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvonix.emapp.AppTestBase;
import com.dalvonix.emapp.main.view.MainActivityQd;
import com.dalvonix.emapp.message.event.IMContentResultEvent;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.service.IMService;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;
import com.lanralix.msg.client.NettyClientBootstrap;
import com.lanralix.msg.share.protobuf.MessageProto.Message;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.ReplacementServers;

public class MessageJobsTest extends AppTestBase {
    static final String CENTER = "99999999-9999-9999-9999-999999999999", ZS = "00000000-0000-4000-8000-000000000002",
            LS = "00000000-0000-4000-8000-000000000003";
    private final List<ImPeer> peers = new ArrayList<>();
    private IMService service;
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

    /** The IM client and its connections live in statics: close them as a process end would, before the servers stop. */
    @After
    public void closeIm() throws Exception {
        for (ImPeer p : peers) p.close();
        if (service != null) {
            EventBus.getDefault().unregister(service);
            service.stopCheckServer();
        }
        NettyClientBootstrap c = NettyClientBootstrap.client;
        if (c != null && c.getSocketChannel() != null)
            c.getSocketChannel().eventLoop().parent().shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
        NettyClientBootstrap.client = null;
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, new EventBus() {
            @Override
            public void post(Object e) {
                new Throwable("STRAY " + e + " on " + Thread.currentThread().getName()).printStackTrace(System.out);
            }
        });
        Thread.sleep(12000);
    }

    private ImPeer peer(String uuid) throws Exception {
        ImPeer p = new ImPeer(servers.imPort(), uuid);
        peers.add(p);
        return p;
    }

    /** The main screen after a login, with the IMService it starts, once the IM server has answered its inbox query. */
    private MainActivityQd openMain() throws Exception {
        MainActivityQd main = start(MainActivityQd.class, null);
        Intent svc;
        do svc = shadowOf(app).getNextStartedService(); while (!svc.getComponent().getClassName().equals(IMService.class.getName()));
        service = Robolectric.buildService(IMService.class, svc).create().startCommand(0, 1).get();
        waitFor("inbox from the IM server", () -> main.isServerConnected && inboxAnswers > 0);
        return main;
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
        assertEquals("请各单位做好今晚强降雨防范工作。", text(dlg.findViewById(R.id.tvMessage), R.id.tvMessage));
        assertEquals("已阅读", text(row(lv, 0), R.id.tvStatus));
        assertEquals("1", badge(main));
        // a message already read does not count down again
        row(lv, 0).findViewById(R.id.btnOper).performClick();
        assertEquals("1", badge(main));
        dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.editSendtext)).setText("收到,已部署");
        dlg.findViewById(R.id.btnSend).performClick();
        Message reply = center.next(6);
        assertEquals("收到,已部署", center.text(reply));
        assertEquals(1, reply.getSessionId());
        // the server kept the read mark: a new query shows it
        main.getContent();
        waitFor("read on the server", () -> "已阅读".equals(text(row(lv, 0), R.id.tvStatus)) && badge(main).equals("1"));

        lisi.send(8, 0, -1, "http://127.0.0.1/voice/a.mp3", ZS + ":张三");
        waitFor("voice message listed", () -> lv.getAdapter().getCount() == 2);
        assertEquals("声音消息", text(row(lv, 1), R.id.tvContent));
        lv.performItemClick(row(lv, 1), 1, 1);
        Intent chat = nextStarted("chat");
        assertEquals(ChatingMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(LS + ":李四;", chat.getStringExtra("users"));
        assertEquals(3, chat.getIntExtra("sessionid", 0));
        assertEquals("李四", chat.getStringExtra("title"));
    }
}
