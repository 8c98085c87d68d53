package com.dalvonix.emapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dalvonix.emapp.message.ImPeer;
import com.dalvonix.emapp.message.groupcall.GroupTalkClient;
import com.dalvonix.emapp.service.IMService;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.lanralix.msg.share.protobuf.MessageProto.Message;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.ReplacementServers;

/** Starts the replacement servers on loopback and points the app's settings at them, as SettingActivity would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCrashReport.class)
public abstract class AppTestBase {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    protected ReplacementServers servers;
    protected Application app;
    /** The IMService a test runs (startImService); it, the IM client and the talk client are stopped after the test. */
    protected IMService imService;

    @Before
    public void startServers() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = ReplacementServers.start(tmp.newFolder("server"));
        pointAtServers();
        ConfigUtils.setHisenseServerApp(app, "main-web");
        ConfigUtils.setIMServerUrl(app, "127.0.0.1");
        ConfigUtils.setMeetingServerUrl(app, "127.0.0.1");
        // The test clock stands still, so a pull-to-refresh scroll (MainActivityQd's auto-refresh) would re-post itself
        // forever; with no duration it ends at once.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityPostCreated(Activity a, android.os.Bundle b) {
                android.view.View v = a.findViewById(com.dalvonix.empapp.R.id.swipe);
                if (v instanceof in.srain.cube.views.ptr.PtrFrameLayout) {
                    ((in.srain.cube.views.ptr.PtrFrameLayout) v).setDurationToClose(0);
                    ((in.srain.cube.views.ptr.PtrFrameLayout) v).setDurationToCloseHeader(0);
                }
            }
            @Override public void onActivityCreated(Activity a, android.os.Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    /** What lives per process is reset as a new process would have it: the IM service, connection and talk client,
     *  the default EventBus, the Retrofit services (made once, for the first test's server ports), the VPN helper
     *  (holding the first test's activity) and ButterKnife's click gate (closed until the looper runs). */
    private void pointAtServers() {
        ConfigUtils.setDataServerUrl(app, "http://127.0.0.1:" + servers.httpPort() + "/webserver/");
        ConfigUtils.setHisenseServer(app, "http://127.0.0.1:" + servers.hisensePort() + "/");
        ConfigUtils.setIMServerPort(app, String.valueOf(servers.imPort()));
        ConfigUtils.setIMUdpServerPort(app, String.valueOf(servers.udpPort()));
    }

    /** Replaces the running servers with ones loaded from dataDir (its data.json) and points the app at them. */
    protected void restartServers(java.io.File dataDir) throws Exception {
        servers.stop();
        servers = ReplacementServers.start(dataDir);
        pointAtServers();
    }

    @After
    public void stopServers() throws Exception {
        if (imService != null) { // off the bus first, so that it doesn't reconnect when the connection closes
            EventBus.getDefault().unregister(imService);
            imService.stopCheckServer();
        }
        com.lanralix.msg.client.NettyClientBootstrap im = com.lanralix.msg.client.NettyClientBootstrap.client;
        com.lanralix.msg.client.NettyClientBootstrap.client = null;
        if (im != null && im.getSocketChannel() != null) {
            im.getSocketChannel().close().sync();
            im.getSocketChannel().eventLoop().parent().shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
        }
        if (GroupTalkClient.client != null) GroupTalkClient.client.free();
        GroupTalkClient.client = null;
        if (servers != null) servers.stop();
        // EmpApplication.onCreate installs the default EventBus, and the next test's application does it again.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        com.dalvonix.emapp.net.NetUtils.NetServices.clear();
        com.dalvonix.emapp.utils.VpnUtils.instance = null;
        java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
    }

    /** The SIM serial that StrUtils.getMobileId reads. */
    protected void setSim(String simid) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber(simid);
    }

    /** Saves a login the way StartActivity/LoginActivity do after a good login. */
    protected void saveLogin(String loginname, String passwd, String uuid, String name) {
        ConfigUtils.setLoginname(app, loginname);
        ConfigUtils.setPasswd(app, passwd);
        ConfigUtils.setUUID(app, uuid);
        ConfigUtils.setUsername(app, name);
    }

    /** Runs the main looper (and background work posting to it) until the condition holds. */
    protected void waitFor(String what, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(cond.call())) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent.setClass(app, cls));
        return c.setup().get();
    }

    /** Waits for the next activity that the app starts and returns its intent. */
    protected Intent nextStarted(String what) throws Exception {
        final Intent[] got = new Intent[1];
        waitFor(what, () -> (got[0] = shadowOf(app).getNextStartedActivity()) != null);
        return got[0];
    }

    /** Creates and starts the IMService that the app asked for, as the system would. */
    protected void startImService() {
        Intent svc;
        do svc = shadowOf(app).getNextStartedService(); while (!svc.getComponent().getClassName().equals(IMService.class.getName()));
        imService = Robolectric.buildService(IMService.class, svc).create().startCommand(0, 1).get();
    }

    /** The main screen, once its VPN login has connected it to the IM server. */
    protected com.dalvonix.emapp.main.view.MainActivityQd startMain() throws Exception {
        final com.dalvonix.emapp.main.view.MainActivityQd main = start(com.dalvonix.emapp.main.view.MainActivityQd.class, null);
        waitFor("IM connection", () -> main.isServerConnected);
        return main;
    }

    /** The next started activity of that class (others started before it are skipped). */
    protected Intent next(Class<? extends Activity> cls) throws Exception {
        Intent i;
        do i = nextStarted(cls.getSimpleName()); while (!cls.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    /** The next frame of that type the peer gets, while the app runs. */
    protected Message frame(ImPeer p, int type) throws Exception {
        Message[] got = new Message[1];
        waitFor("frame " + type + " at " + p.uuid, () -> (got[0] = p.poll(type)) != null);
        return got[0];
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
