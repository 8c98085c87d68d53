package com.dalvonix.emapp.message.groupcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvonix.emapp.AppTestBase;
import com.dalvonix.emapp.main.view.MainActivityQd;
import com.dalvonix.emapp.message.event.IMContentResultEvent;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.service.IMService;
import com.dalvonix.empapp.R;
import com.lanralix.msg.client.NettyClientBootstrap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GroupCallJobsTest extends AppTestBase {
    static final String ZS = "00000000-0000-4000-8000-000000000002", LS = "00000000-0000-4000-8000-000000000003",
            GROUP = "10000000-0000-4000-8000-000000000001";
    private final List<TalkPeer> peers = new ArrayList<>();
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

    @After
    public void closeAll() throws Exception {
        for (TalkPeer p : peers) p.close();
        GroupTalkClient c = GroupTalkClient.client;
        if (c != null) {
            c.setQuiteTalking(true);
            c.free();
            c.eventLoopGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
        }
        if (service != null) {
            EventBus.getDefault().unregister(service);
            service.stopCheckServer();
        }
        NettyClientBootstrap im = NettyClientBootstrap.client;
        if (im != null && im.getSocketChannel() != null)
            im.getSocketChannel().eventLoop().parent().shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
        NettyClientBootstrap.client = null;
    }

    private TalkPeer peer(String uuid) throws Exception {
        TalkPeer p = new TalkPeer(servers.imPort(), servers.udpPort(), uuid);
        peers.add(p);
        return p;
    }

    private MainActivityQd openMain() throws Exception {
        MainActivityQd main = start(MainActivityQd.class, null);
        Intent svc;
        do svc = shadowOf(app).getNextStartedService(); while (!svc.getComponent().getClassName().equals(IMService.class.getName()));
        service = Robolectric.buildService(IMService.class, svc).create().startCommand(0, 1).get();
        waitFor("inbox from the IM server", () -> main.isServerConnected && inboxAnswers > 0);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, MainActivityQd.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        return main;
    }

    /** The next started intent for that screen; others (the dialer, the main screen again) are skipped. */
    private Intent started(Class<?> cls) throws Exception {
        Intent i;
        do { i = nextStarted(cls.getSimpleName()); System.out.println("STARTED " + i); } while (i.getComponent() == null || !i.getComponent().getClassName().equals(cls.getName()));
        return i;
    }

    @Test
    public void talkGroups() throws Exception {
        MainActivityQd main = openMain();
        System.out.println("CLIENT " + GroupTalkClient.client);
        main.findViewById(R.id.ll_jiqun).performClick();
        GroupCallListActivity list = start(GroupCallListActivity.class, started(GroupCallListActivity.class));
        ListView lv = (ListView) list.findViewById(R.id.lvData);
        waitFor("groups", () -> lv.getAdapter().getCount() == 1);
        assertEquals("防汛指挥组", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvName)).getText().toString());
    }
}
