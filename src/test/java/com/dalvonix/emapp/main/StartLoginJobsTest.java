package com.dalvonix.emapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.WindowManagerImpl;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.AppTestBase;
import com.dalvonix.emapp.main.view.ChangePasswdActivity;
import com.dalvonix.emapp.main.view.LoginActivity;
import com.dalvonix.emapp.main.view.MainActivityQd;
import com.dalvonix.emapp.main.view.RegActivity;
import com.dalvonix.emapp.main.view.SettingActivity;
import com.dalvonix.emapp.main.view.StartActivity;
import com.dalvonix.emapp.message.event.NetworkStatusEvent;
import com.dalvonix.emapp.message.event.ServerStatusEvent;
import com.dalvonix.emapp.message.event.VpnConnectEvent;
import com.dalvonix.emapp.message.event.VpnLoginFailEvent;
import com.dalvonix.emapp.message.groupcall.GroupCallActivity;
import com.dalvonix.emapp.message.groupcall.GroupTalkClient;
import com.dalvonix.emapp.model.LogOutEvent;
import com.dalvonix.emapp.model.TalkGroup;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public class StartLoginJobsTest extends AppTestBase {
    static final String ZS_SIM = "89860000000000000001", ZS_UUID = "00000000-0000-4000-8000-000000000002";
    static final String LS_SIM = "89860000000000000002", LS_UUID = "00000000-0000-4000-8000-000000000003";

    @Test
    public void startWithoutSavedLoginShowsVersionAndOpensLogin() throws Exception {
        EmpApplication emp = (EmpApplication) app;
        assertSame(emp, EmpApplication.getInstance());
        assertNotNull(emp.getFunctionConfig());
        NetworkStatusEvent net = new NetworkStatusEvent();
        net.setNetworkStatus(1);
        EventBus.getDefault().post(net);
        assertEquals(1, emp.getNetWorkStatus());

        StartActivity start = start(StartActivity.class, null);
        assertEquals("版本：1.0", text(start, R.id.tvVersion));
        assertEquals(LoginActivity.class.getName(), started("LoginActivity").getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void savedLoginLogsInThroughVpnAndRegistersInHisense() throws Exception {
        saveLogin("lisi", "123456", LS_UUID, "李四");
        setSim(LS_SIM);
        StartActivity start = start(StartActivity.class, null);
        waitFor("login", () -> ((EmpApplication) app).isLogined);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(MainActivityQd.class.getName(), started("MainActivityQd").getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertSame(app, com.dalvonix.emapp.utils.VpnUtils.instance.context); // the VPN helper keeps no screen
        assertEquals("处长", ConfigUtils.getHeadship(app));
        waitFor("flag set after the Hisense registration", () -> "1".equals(login("lisi", "123456", LS_SIM).getString("flag")));
    }

    @Test
    public void savedLoginWithDataServerDownOpensLoginWithMessage() throws Exception {
        saveLogin("lisi", "123456", LS_UUID, "李四");
        setSim(LS_SIM);
        java.net.ServerSocket gone = new java.net.ServerSocket(0);
        gone.close();
        ConfigUtils.setDataServerUrl(app, "http://127.0.0.1:" + gone.getLocalPort() + "/webserver/");
        StartActivity start = start(StartActivity.class, null);
        assertEquals(LoginActivity.class.getName(), started("LoginActivity").getComponent().getClassName());
        assertEquals("网络连接失败，请重新登录", lastToast());
        assertTrue(start.isFinishing());
    }

    @Test
    public void splashLogsInOnlyOnVpnCodeOneAndNotOnceDestroyed() throws Exception {
        saveLogin("zhangsan", "123456", ZS_UUID, "张三");
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals("没有安装SIM卡,不能登录", lastToast());
        int toasts = ShadowToast.shownToastCount();
        EventBus.getDefault().post(vpn("0"));
        assertEquals(toasts, ShadowToast.shownToastCount());

        setSim(ZS_SIM);
        EventBus.getDefault().post(vpn("1"));
        waitFor("login", () -> ((EmpApplication) app).isLogined);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(MainActivityQd.class.getName(), started("MainActivityQd").getComponent().getClassName());

        c.pause().stop().destroy();
        EventBus.getDefault().post(new VpnLoginFailEvent());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginWithGoodPasswordOpensMainAndSavesLogin() throws Exception {
        setSim(ZS_SIM);
        LoginActivity login = start(LoginActivity.class, null);
        typeAndLogin(login, "zhangsan", "123456");
        assertEquals(MainActivityQd.class.getName(), started("MainActivityQd").getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("张三", ConfigUtils.getUsername(app));
        assertEquals(ZS_UUID, ConfigUtils.getUUID(app));
        assertEquals("123456", ConfigUtils.getPasswd(app));
    }

    @Test
    public void loginAnswersNoSimWrongPasswordAndUnknownUser() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        typeAndLogin(login, "zhangsan", "123456");
        waitFor("no SIM toast", () -> "没有安装SIM卡,不能登录".equals(lastToast()));
        assertFalse(login.kProgressHUD.isShowing());

        setSim(ZS_SIM);
        typeAndLogin(login, "zhangsan", "bad");
        waitFor("failure toast", () -> "用户登录失败".equals(lastToast()));

        typeAndLogin(login, "zhouqi", "abc123");
        Intent reg = started("RegActivity");
        assertEquals(RegActivity.class.getName(), reg.getComponent().getClassName());
        assertEquals("zhouqi", reg.getStringExtra("username"));
        assertEquals("abc123", reg.getStringExtra("passwd"));
        assertEquals("用户不存在,请先注册", lastToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void permissionAnswersReachLoginProxyAndRegActivity() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        ShadowActivity.PermissionsRequest req = shadowOf(login).getLastRequestedPermission();
        assertEquals(100, req.requestCode);
        assertTrue(Arrays.asList(req.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        int[] results = new int[req.requestedPermissions.length];
        login.onRequestPermissionsResult(100, req.requestedPermissions, results);
        assertEquals("授权成功", lastToast());
        results[0] = PackageManager.PERMISSION_DENIED;
        login.onRequestPermissionsResult(100, req.requestedPermissions, results);
        assertEquals("授权失败", lastToast());

        RegActivity reg = start(RegActivity.class, null);
        req = shadowOf(reg).getLastRequestedPermission();
        assertEquals(100, req.requestCode);
        assertEquals(4, req.requestedPermissions.length);
        reg.onRequestPermissionsResult(100, req.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0});
    }

    @Test
    public void registerFromLoginLinkStoresUserAndDevice() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login.findViewById(R.id.tvReg));
        Intent i = started("RegActivity");
        assertEquals(RegActivity.class.getName(), i.getComponent().getClassName());
        RegActivity reg = start(RegActivity.class, i);
        setSim("89860000000000000009");
        fill(reg, R.id.usename, "zhouqi");
        fill(reg, R.id.mobile, "13900000009");
        fill(reg, R.id.password, "abc123");
        click(reg.findViewById(R.id.btnReguser));
        waitFor("registered", reg::isFinishing);
        assertEquals("注册成功,请登录", lastToast());
        waitFor("account usable, flag set", () -> "1".equals(login("zhouqi", "abc123", "89860000000000000009").getString("flag")));
    }

    @Test
    public void registerChecksFieldsSimAndSimOfAnotherUser() throws Exception {
        RegActivity reg = start(RegActivity.class, new Intent().putExtra("username", "zhouqi").putExtra("passwd", "abc123"));
        assertEquals("zhouqi", text(reg, R.id.usename));
        assertEquals("abc123", text(reg, R.id.password));
        click(reg.findViewById(R.id.btnReguser));
        assertEquals("必须输入手机号", lastToast());
        fill(reg, R.id.mobile, "13900000009");
        click(reg.findViewById(R.id.btnReguser));
        assertEquals("没有SIM卡,不允许注册", lastToast());

        setSim(ZS_SIM);
        click(reg.findViewById(R.id.btnReguser));
        waitFor("refusal", () -> "该SIM卡已绑定用户张三".equals(lastToast()));
        assertEquals("", ConfigUtils.getPasswd(app));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void changePasswordFromLoginLink() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login.findViewById(R.id.tvChangePwd));
        Intent i = started("ChangePasswdActivity");
        assertEquals(ChangePasswdActivity.class.getName(), i.getComponent().getClassName());
        ChangePasswdActivity cp = start(ChangePasswdActivity.class, i);
        fill(cp, R.id.email, "zhangsan");
        fill(cp, R.id.password, "bad");
        fill(cp, R.id.newpassword, "654321");
        click(cp.findViewById(R.id.email_sign_in_button));
        waitFor("failure toast", () -> "修改密码失败".equals(lastToast()));

        fill(cp, R.id.password, "123456");
        click(cp.findViewById(R.id.email_sign_in_button));
        waitFor("changed", cp::isFinishing);
        assertEquals("修改密码成功，请重新登录", lastToast());
        assertEquals("0", loginReply("zhangsan", "654321", ZS_SIM).getString("code"));
    }

    @Test
    public void settingsFromLoginShowAndSaveThroughMenu() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login.findViewById(R.id.ivSetting));
        SettingActivity set = start(SettingActivity.class, started("SettingActivity"));
        assertEquals(ConfigUtils.getDataServerUrl(app), text(set, R.id.edtDataComServer));
        assertEquals(String.valueOf(servers.imPort()), text(set, R.id.edtMsgServerPort));
        fill(set, R.id.edtMeetingServer, "10.0.0.5");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((Toolbar) set.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0));
        assertTrue(set.isFinishing());
        assertEquals("10.0.0.5", ConfigUtils.getMeetingServerUrl(app));
    }

    @Test
    public void hotspotSaveRegistersTheHotspotWhenLoggedIn() throws Exception {
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService(Context.WIFI_SERVICE, new HotspotWifiManager(app));
        NetUtils.initNet();
        SettingActivity set = start(SettingActivity.class, null);
        ((Switch) set.findViewById(R.id.swUseWifiHot)).setChecked(true);
        set.writeSetting();
        assertEquals("用户未登录，不能保存热点信息", lastToast());

        saveLogin("lisi", "123456", LS_UUID, "李四");
        set = start(SettingActivity.class, null);
        ((Switch) set.findViewById(R.id.swUseWifiHot)).setChecked(true);
        set.writeSetting();
        waitFor("saved", set::isFinishing);
        assertTrue(get("wifi/getWifiList?uuid=" + ZS_UUID).contains("00000000000040008000000000000003"));
    }

    @Test
    public void logoutClearsLoginPostsEventsAndOpensLogin() throws Exception {
        saveLogin("zhangsan", "123456", ZS_UUID, "张三");
        ((EmpApplication) app).isLogined = true;
        Recorder rec = new Recorder();
        EventBus.getDefault().register(rec);
        SettingActivity set = start(SettingActivity.class, null);
        assertEquals("张三", text(set, R.id.tvUserName));
        click(set.findViewById(R.id.btnLogout));
        assertEquals(LoginActivity.class.getName(), started("LoginActivity").getComponent().getClassName());
        assertTrue(set.isFinishing());
        assertEquals("", ConfigUtils.getPasswd(app));
        assertEquals("neverlogin", ConfigUtils.getUUID(app));
        assertFalse(((EmpApplication) app).isLogined);
        assertTrue(rec.loggedOut);
        assertEquals(Integer.valueOf(0), rec.status);
    }

    @Test
    public void floatingGroupTalkButtonOpensTheCurrentTalkGroupsCall() throws Exception {
        saveLogin("zhangsan", "123456", ZS_UUID, "张三");
        start(MainActivityQd.class, null);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        TalkGroup group = new Gson().fromJson("{groupid:'10000000-0000-4000-8000-000000000001',groupname:'防汛指挥组'}", TalkGroup.class);
        GroupTalkClient.getInstance(app, group.getGroupid(), new ArrayList<>()).setCurrTalkGroup(group);
        try {
            ((EmpApplication) app).showGroupCallingToast();
            List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
            views.get(views.size() - 1).performClick();
            Intent call = started("GroupCallActivity");
            assertEquals(GroupCallActivity.class.getName(), call.getComponent().getClassName());
            assertEquals(group.getGroupid(), call.getStringExtra("groupid"));
            assertEquals("防汛指挥组", call.getStringExtra("groupname"));
        } finally {
            GroupTalkClient.getInstance().free();
        }
    }

    /** The main screen's side drawer: the version as the splash shows it, settings, and exit. */
    @Test
    public void drawerShowsVersionOpensSettingsAndExits() throws Exception {
        saveLogin("zhangsan", "123456", ZS_UUID, "张三");
        MainActivityQd main = start(MainActivityQd.class, null);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(R.id.nav_version, 0);
        assertEquals("版本：1.0", lastToast());
        drawer.performIdentifierAction(R.id.nav_manage, 0);
        assertEquals(SettingActivity.class.getName(), started("SettingActivity").getComponent().getClassName());
        drawer.performIdentifierAction(R.id.nav_exit, 0);
        assertTrue(main.isFinishing());
    }

    public static class Recorder {
        boolean loggedOut;
        Integer status;

        @Subscribe
        public void onLogOut(LogOutEvent e) {
            loggedOut = true;
        }

        @Subscribe
        public void onServerStatus(ServerStatusEvent e) {
            status = e.getStatus();
        }
    }

    /** A device whose WifiManager still has the hidden hotspot calls that SettingActivity reaches by reflection. */
    public static class HotspotWifiManager extends WifiManager {
        private final WifiConfiguration ap = new WifiConfiguration();

        public HotspotWifiManager(Context context) {
            super(context, new android.net.wifi.IWifiManager.Default(), Looper.getMainLooper());
            ap.preSharedKey = "hot12345";
        }

        @Override
        public WifiConfiguration getWifiApConfiguration() {
            return ap;
        }

        public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
            return true;
        }
    }

    /** The next activity the app starts (the platform's permission screen skipped). */
    private Intent started(String what) throws Exception {
        Intent i;
        while ((i = nextStarted(what)).getComponent() == null) ;
        return i;
    }

    private static VpnConnectEvent vpn(String code) {
        VpnConnectEvent e = new VpnConnectEvent();
        e.setCode(code);
        return e;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void fill(android.app.Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** Clicks, then runs the main looper so that ButterKnife takes the next click too. */
    private static void click(View v) {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void typeAndLogin(LoginActivity login, String name, String passwd) {
        fill(login, R.id.email, name);
        fill(login, R.id.password, passwd);
        click(login.findViewById(R.id.email_sign_in_button));
    }

    private String get(String call) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + servers.httpPort() + "/webserver/v1/" + call).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    private JSONObject loginReply(String name, String passwd, String sim) throws Exception {
        return JSONObject.parseObject(get("login/dologin?username=" + name + "&passwd=" + passwd + "&simid=" + sim));
    }

    /** The user data the server answers a good login with. */
    private JSONObject login(String name, String passwd, String sim) throws Exception {
        return JSONObject.parseObject(loginReply(name, passwd, sim).getString("message"));
    }
}
