/*
 * Drives the app's main screen: a pull-to-refresh list of incoming messages, a grid of feature
 * buttons, an overflow popup menu and a navigation drawer. onCreate starts the IM, SMS and daemon
 * services, registers with EventBus and for Wi-Fi broadcasts, and asks for message content.
 * getContent posts an IMQueryContentEvent; processQueryContentResult and processReceiveMsg rebuild
 * lstData, mapMsgIndex and iUnread, which SmsAdapter and the unread badge read. Video requests
 * (types 70 and 71) open dialogs instead of list rows, and types 21, 29 and 30 open voice or group
 * calls. When the server reports a disconnect, a Wi-Fi scan starts and WifiReceiver tries hotspots
 * listed in a JSON file on external storage.
 */
package com.dalvonix.emapp.main.view;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidadvance.topsnackbar.TSnackbar;
import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.guard.GuardMainActivity;
import com.dalvonix.emapp.guard.GudResMapActivity;
import com.dalvonix.emapp.meeting.VMeetingListActivity;
import com.dalvonix.emapp.message.ChatingMessageActivity;
import com.dalvonix.emapp.message.MessageMainActivity;
import com.dalvonix.emapp.message.OperMessageDialog;
import com.dalvonix.emapp.message.SMSService;
import com.dalvonix.emapp.message.event.IMContentResultEvent;
import com.dalvonix.emapp.message.event.IMGroupVoiceTalkOpenWinEvent;
import com.dalvonix.emapp.message.event.IMQueryContentEvent;
import com.dalvonix.emapp.message.event.IMUpdateContentStatusEvent;
import com.dalvonix.emapp.message.event.IMVoiceTalkRequestEvent;
import com.dalvonix.emapp.message.event.ServerStatusEvent;
import com.dalvonix.emapp.message.event.VpnConnectEvent;
import com.dalvonix.emapp.message.groupcall.GroupCallActivity;
import com.dalvonix.emapp.message.groupcall.GroupCallListActivity;
import com.dalvonix.emapp.message.model.SmsContent;
import com.dalvonix.emapp.message.voice.VoiceTalkActivity;
import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.model.ConnectVpnEvent;
import com.dalvonix.emapp.model.FileVersion;
import com.dalvonix.emapp.model.LogOutEvent;
import com.dalvonix.emapp.model.UpgradeEvent;
import com.dalvonix.emapp.net.LoginService;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.SmsService;
import com.dalvonix.emapp.net.UpgradeUtils;
import com.dalvonix.emapp.net.VmsSerivce;
import com.dalvonix.emapp.otherdocument.OtherDocListActivity;
import com.dalvonix.emapp.pladocument.PlaAllContentActivity;
import com.dalvonix.emapp.pladocument.PlaDocMainActivity;
import com.dalvonix.emapp.search.SearchActivity;
import com.dalvonix.emapp.service.IMDaemonService;
import com.dalvonix.emapp.service.IMInnerService;
import com.dalvonix.emapp.service.IMService;
import com.dalvonix.emapp.service.WifiHotService;
import com.dalvonix.emapp.users.CalcUtils;
import com.dalvonix.emapp.users.UsersMainActivity;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.utils.FileUtils;
import com.dalvonix.emapp.utils.SoundUtils;
import com.dalvonix.emapp.utils.VpnUtils;
import com.dalvonix.emapp.utils.WifiUtils;
import com.dalvonix.emapp.vmsvideo.EHNetService;
import com.dalvonix.emapp.vmsvideo.LiveActivity;
import com.dalvonix.emapp.vmsvideo.PreviewActivity;
import com.dalvonix.emapp.vmsvideo.VmsVideoListActivity;
import com.dalvonix.emapp.vmsvideo.model.VmsVideo;
import com.dalvonix.emapp.watcher.WatchFestivalActivity;
import com.dalvonix.empapp.R;
import com.readystatesoftware.viewbadger.BadgeView;
import com.lanralix.msg.client.NettyClientBootstrap;
import com.sangfor.ssl.SangforAuth;
import com.tencent.bugly.crashreport.CrashReport;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivityQd extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Created in onCreate right after the pull-to-refresh handler is installed; the first refresh
     * is posted 100 ms later, so the adapter exists before that handler calls
     * notifyDataSetChanged.
     */
    SmsAdapter adapter;
    /**
     * Created lazily in initButtons and read by showUnreadCountBadge, so initButtons must have run
     * before any unread count is shown.
     */
    BadgeView badgeNewMsgCount;
    @Bind(R.id.btnMenuTogger)
    ImageView btnMenuTogger;
    @Bind(R.id.btnSearch)
    ImageView btnSearch;
    @Bind(R.id.edtSearch)
    ImageView edtSearch;
    GestureDetector gestureDetector;
    IMService imService;
    @Bind(R.id.imgNoData)
    ImageView imgNoData;
    @Bind(R.id.iv_flow)
    ImageView ivFlow;
    @Bind(R.id.iv_jiankong)
    ImageView ivJiankong;
    @Bind(R.id.iv_jiqun)
    ImageView ivJiqun;
    @Bind(R.id.iv_meeting)
    ImageView ivMeeting;
    @Bind(R.id.iv_more)
    ImageView ivMore;
    @Bind(R.id.iv_msg)
    ImageView ivMsg;
    @Bind(R.id.iv_plan)
    ImageView ivPlan;
    @Bind(R.id.iv_users)
    ImageView ivUsers;
    @Bind(R.id.iv_zhiban)
    ImageView ivZhiban;
    @Bind(R.id.layHeader)
    LinearLayout layHeader;
    @Bind(R.id.ll_flow)
    LinearLayout llFlow;
    @Bind(R.id.ll_jiankong)
    LinearLayout llJiankong;
    @Bind(R.id.ll_jiqun)
    LinearLayout llJiqun;
    @Bind(R.id.ll_meeting)
    LinearLayout llMeeting;
    @Bind(R.id.ll_more)
    LinearLayout llMore;
    @Bind(R.id.ll_msg)
    LinearLayout llMsg;
    @Bind(R.id.ll_plan)
    LinearLayout llPlan;
    @Bind(R.id.ll_users)
    LinearLayout llUsers;
    @Bind(R.id.ll_zhiban)
    LinearLayout llZhiban;
    @Bind(R.id.lvData)
    ListView lvData;
    /**
     * Built in onCreate and used by connectToHotpot from a worker thread to join a matched
     * hotspot.
     */
    private WifiUtils mUtils;
    ProgressDialog pBar;
    /**
     * Parallel to passableHotsPwd: the SSID at index i pairs with the password at the same index,
     * and both lists are rebuilt on each scan.
     */
    private List<String> passableHotsPot;
    private List<String> passableHotsPwd;
    @Bind(R.id.pnlMenuTogger)
    LinearLayout pnlMenuTogger;
    @Bind(R.id.pnlMenus)
    GridLayout pnlMenus;
    @Bind(R.id.pnlScrollView)
    ScrollView pnlScrollView;
    PopupMenu popupMenu;
    public TSnackbar snackbar;
    @Bind(R.id.swipe)
    PtrClassicFrameLayout swipe;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_flow)
    TextView tvFlow;
    @Bind(R.id.tv_jiankong)
    TextView tvJiankong;
    @Bind(R.id.tv_jiqun)
    TextView tvJiqun;
    @Bind(R.id.tv_meeting)
    TextView tvMeeting;
    @Bind(R.id.tv_more)
    TextView tvMore;
    @Bind(R.id.tv_msg)
    TextView tvMsg;
    @Bind(R.id.tv_plan)
    TextView tvPlan;
    @Bind(R.id.tv_users)
    TextView tvUsers;
    @Bind(R.id.tv_zhiban)
    TextView tvZhiban;
    /**
     * Latest scan results, refreshed by WifiReceiver on each broadcast it handles.
     */
    private List<ScanResult> wifiList;
    /**
     * Assigned only in autoLinkWifiHot, so WifiReceiver ignores every broadcast until the server
     * has reported a disconnect at least once.
     */
    private WifiManager wifiManager;
    private WifiReceiver wifiReceiver;
    /**
     * The rows SmsAdapter displays; it is replaced wholesale after each query result or each new
     * message.
     */
    List<SmsContent> lstData = new ArrayList<SmsContent>();


    /**
     * Maps a message id string to its position in lstData; processReceiveMsg uses it to drop
     * messages already listed, and it is rebuilt whenever lstData is replaced.
     */
    Map<String, Integer> mapMsgIndex = new HashMap<>();
    /**
     * Ids of video requests already handled; Set.add returns false for a repeat, so a request seen
     * both in a query result and as a push opens only one dialog.
     */
    Set<String> shownVideoRequests = new HashSet<>();
    /**
     * Looked up when the activity object is constructed, which happens before onCreate calls
     * NetUtils.initNet.
     */
    SmsService smsService = (SmsService) NetUtils.getNetService("SmsService");

    /**
     * onResume fetches this service again if the field-time lookup returned null.
     */
    private VmsSerivce vmsSerivce = (VmsSerivce) NetUtils.getNetService("VmsSerivce");
    /**
     * Mirrors the last server status event; while true, WifiReceiver skips hotspot matching.
     */
    private boolean isConnected = false;
    private boolean isScaning = false;

    /**
     * The binder is cast to IMService.MyBinderB, so a binder of any other type would throw
     * ClassCastException here; disconnection leaves imService as it was.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            imService = ((IMService.MyBinderB) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Matches scanned networks against the "empappwifi" file, a JSON array whose objects each hold
     * a "columns" object with wifi_sid and wifi_pwd. Example: a scan with SSID "Hall" and file
     * [{"columns":{"wifi_sid":"hall","wifi_pwd":"p1"}}] gives passableHotsPot ["Hall"] and
     * passableHotsPwd ["p1"], because the comparison ignores case. A missing or empty file does
     * nothing; a parse error or missing key goes to the crash reporter.
     */
    public void onReceiveNewNetworks(List<ScanResult> wifiList) {

        try {
            // Fresh lists on every call, so matches from an earlier scan never carry over into
            // this one.
            if (passableHotsPot != null && passableHotsPot.size() > 0) passableHotsPot.clear();
            passableHotsPot = new ArrayList<>();

            if (passableHotsPwd != null && passableHotsPwd.size() > 0) passableHotsPwd.clear();
            passableHotsPwd = new ArrayList<>();

            String content = FileUtils.readFromSD("empappwifi");
            if (!TextUtils.isEmpty(content)) {
                JSONArray arr = JSON.parseArray(content);
                // Every scan result is checked against every file entry, so an SSID listed twice
                // in the file is added twice with each password.
                for (ScanResult result : wifiList) {
                    for (int i = 0; i < arr.size(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        if (result.SSID.equalsIgnoreCase(obj.getJSONObject("columns").getString("wifi_sid"))) {
                            passableHotsPot.add(result.SSID);
                            passableHotsPwd.add(obj.getJSONObject("columns").getString("wifi_pwd"));
                        }
                    }
                }
                // Locks on the activity while the attempt is started; connectToHotpot itself
                // returns as soon as its worker thread is launched.
                synchronized (this) {
                    connectToHotpot();
                }
            }
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }

    /**
     * Tries only the first matched hotspot, on a new thread so the connect call and its 4-second
     * wait stay off the main thread. With no matches it returns at once.
     */
    public void connectToHotpot() {
        if (passableHotsPot == null || passableHotsPot.size() == 0) return;
        final String ssid = passableHotsPot.get(0);
        final String pwd = passableHotsPwd.get(0);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Attaches a Looper to the worker thread before connectWifiTest runs on it.
                Looper.prepare();
                mUtils.connectWifiTest(ssid, pwd);
                try {
                    Thread.sleep(4 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Builds a WPA/WPA2 pre-shared-key configuration; SSID and key are wrapped in double quotes
     * because WifiConfiguration reads quoted values as plain text rather than hex. Both TKIP and
     * CCMP ciphers are allowed so either WPA or WPA2 access points match, and hiddenSSID makes the
     * system probe for networks that do not broadcast their name.
     */
    public WifiConfiguration setWifiParams(String ssid, String pass) {
        WifiConfiguration apConfig = new WifiConfiguration();
        apConfig.SSID = "\"" + ssid + "\"";
        apConfig.preSharedKey = "\"" + pass + "\"";
        apConfig.hiddenSSID = true;
        apConfig.status = WifiConfiguration.Status.ENABLED;
        apConfig.allowedGroupCiphers.set(WifiConfiguration
                .GroupCipher.TKIP);
        apConfig.allowedGroupCiphers
                .set(WifiConfiguration.GroupCipher.CCMP);
        apConfig.allowedKeyManagement
                .set(WifiConfiguration.KeyMgmt.WPA_PSK);
        apConfig.allowedPairwiseCiphers
                .set(WifiConfiguration.PairwiseCipher.TKIP);
        // For WPA2
        apConfig.allowedPairwiseCiphers
                .set(WifiConfiguration.PairwiseCipher.CCMP);
        apConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        apConfig.allowedAuthAlgorithms
                .set(WifiConfiguration.AuthAlgorithm.OPEN);
        return apConfig;
    }


    /**
     * Each time the screen leaves the foreground, it broadcasts the IMService destroy action;
     * FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped packages get it too.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Intent intent = new Intent("com.dalvonix.emapp.service.IMService.destroy");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(intent);
    }

    /**
     * IMService is started unconditionally, since startService on a running service only delivers
     * another start request; WifiHotService is started only if it is not already listed as
     * running.
     */
    public void startIMService() {

        Intent intent = new Intent(this, IMService.class);
        startService(intent);
        if (!isServiceRunning(this, "com.dalvonix.emapp.service.WifiHotService")) {
            Intent intent1 = new Intent(this, WifiHotService.class);
            startService(intent1);
        }
    }

    /**
     * Compares full class names exactly, e.g. "com.dalvonix.emapp.service.WifiHotService", against
     * at most the first 30 running services the system returns; an empty list yields false
     * immediately.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * A code of "1" (case-insensitive) counts as connected and anything else as failed;
     * isConnectingVpn is cleared in both cases. On success the disconnect bar is hidden and, only
     * when both stored login name and password are non-empty, the Netty client connects to the
     * configured IM server host and port.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vpnConnected(VpnConnectEvent event) {
        isConnectingVpn = false;

        EmpApplication app = (EmpApplication) getApplication();
        if (event.getCode().equalsIgnoreCase("1")) {
            app.isVpnConnected = true;
            if (snackbar != null) snackbar.dismiss();
            String user = ConfigUtils.getLoginname(this);
            String passwd = ConfigUtils.getPasswd(this);
            if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(passwd)) {
                String url = ConfigUtils.getIMServerUrl(this);
                int port = ConfigUtils.getIMServerPort(this);
                NettyClientBootstrap client = NettyClientBootstrap.getInstance(url, port);
                client.doConnect();
            }
        } else {
            app.isVpnConnected = false;
            if (snackbar != null) snackbar.show();

        }
    }

    /**
     * Built once and anchored to the message list; LENGTH_INDEFINITE keeps it on screen until a
     * status event or the empty-labelled action dismisses it. Its text says the server is
     * disconnected and a reconnect is in progress.
     */
    public void initSnakebar() {

        if (this.snackbar == null) {
            this.snackbar = TSnackbar.make(this.lvData, "服务器已断开,正在尝试重连...", TSnackbar.LENGTH_INDEFINITE);
            this.snackbar.setActionTextColor(Color.WHITE);
            this.snackbar.setAction("", new View.OnClickListener() {
                public void onClick(View v) {
                    MainActivityQd.this.snackbar.dismiss();
                }
            });
            View snackbarView = this.snackbar.getView();
            snackbarView.setBackgroundColor(this.getResources().getColor(R.color.red2));
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
        }
    }

    public boolean isServerConnected = false;

    /**
     * Status 1 means connected; any other value is handled as a disconnect. Connecting hides the
     * bar and reloads content; disconnecting shows the bar and starts a Wi-Fi scan whose results
     * reach WifiReceiver.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processServerStatusEvent(ServerStatusEvent event) {

        isServerConnected = event.getStatus() == 1;
        if (isServerConnected) {
            isConnected = true;
            if (snackbar != null) snackbar.dismiss();
            getContent();
        } else {
            if (snackbar != null) snackbar.show();
            isConnected = false;
            autoLinkWifiHot();
        }
    }

    boolean startOpenChating = false;

    /**
     * The event argument is never read, which is why onCreate can pass null. The VPN setup is
     * skipped only when the application flag says connected and VpnUtils also reports it online;
     * otherwise initSslVpn runs again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectVpn(ConnectVpnEvent event) {
        EmpApplication app = (EmpApplication) getApplication();
        if (app.isVpnConnected) {
            if (VpnUtils.getInstance(this).isVpnOnline()) return;
        }
        VpnUtils.getInstance(this).initSslVpn();

    }

    /**
     * Assigning wifiManager here is what enables WifiReceiver; the scan result arrives later as
     * SCAN_RESULTS_AVAILABLE_ACTION.
     */
    private void autoLinkWifiHot() {
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
        isScaning = true;
    }


    /**
     * True while the button grid is expanded; toggleMainMenu flips it and onMenuToggerTouch reads
     * it.
     */
    boolean bShowMainMenu = true;
    /**
     * Touch-down (x1, y1) and touch-up (x2, y2) positions used to detect a downward swipe on the
     * menu icons.
     */
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;

    /**
     * Order matters: ButterKnife.bind must precede any use of bound views, EventBus registration
     * must precede the first query so the IMContentResultEvent can reach this object, and
     * initButtons creates the badge that result handling updates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_activity_qd);
        ButterKnife.bind(this);
        setSwipeBackEnable(false);

        // Shows the permission rationale dialog when BaseActivity reports permissions are still
        // needed.
        if (shouldRequestPermissions()) {
            showRequestPermissionsReasonDialog();
        }
        connectVpn(null);
        startIMService();
        // This local toolbar and the bound toolbar field both come from R.id.toolbar; the field is
        // the one customized further down.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

        NetUtils.initNet();

        swipe.setLastUpdateTimeRelateObject(this);
        swipe.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // A pull restarts at page 0 and empties the list and index first, so the empty
                // view shows until the query result arrives.
                currPage = 0;
                lstData.clear();
                mapMsgIndex.clear();
                adapter.notifyDataSetChanged();
                getContent();
            }

            // Pull is allowed only when the list is empty or scrolled to its very top. Example:
            // first visible position 0 with child top 10 and padding 10 allows it; top 5 with
            // padding 10 does not.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return !(lvData.getChildCount() > 0
                        && (lvData.getFirstVisiblePosition() > 0 || lvData.getChildAt(0)
                        .getTop() < lvData.getPaddingTop()));
            }
        });
        // Tuning for the pull gesture: 1.7 resistance, release past 1.2 times header height to
        // refresh, and the header kept visible while refreshing.
        swipe.setResistance(1.7f);
        swipe.setRatioOfHeaderHeightToRefresh(1.2f);
        swipe.setDurationToClose(200);
        swipe.setDurationToCloseHeader(1000);
        swipe.setPullToRefresh(true);
        swipe.setKeepHeaderWhenRefresh(true);
        // Posted rather than called directly so the refresh runs after onCreate returns, by which
        // time the adapter is set; it triggers onRefreshBegin and another getContent.
        swipe.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipe.autoRefresh();
            }
        }, 100);

        adapter = new SmsAdapter(this);
        lvData.setAdapter(adapter);
        // Customer types 0, 1, 3 and 4 get the listnodata image; every other type gets
        // listnodata_pd.
        if (EmpApplication.app.iCustomerType == 0 ||
                EmpApplication.app.iCustomerType == 1 ||
                EmpApplication.app.iCustomerType == 3 ||
                EmpApplication.app.iCustomerType == 4) {
            imgNoData.setImageDrawable(getResources().getDrawable(R.drawable.listnodata));
        } else {
            imgNoData.setImageDrawable(getResources().getDrawable(R.drawable.listnodata_pd));
        }
        lvData.setEmptyView(imgNoData);

        // Taps within the CalcUtils double-click window are ignored. Types "6" and "7" open
        // OperMessageDialog and mark the row read here; other types go to openChattingMessage,
        // which marks it read itself.
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                if (CalcUtils.isFastDoubleClick()) return;

                try {
                    SmsContent selItem = lstData.get(position);
                    if (selItem != null) {
                        if (selItem.getSmsType().equalsIgnoreCase(String.valueOf(6)) ||
                                selItem.getSmsType().equalsIgnoreCase(String.valueOf(7))) {

                            OperMessageDialog dlg = new OperMessageDialog(MainActivityQd.this, selItem);
                            Window dialogWindow = dlg.getWindow();
                            WindowManager m = getWindowManager();
                            Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
                            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

                            // Dialog sized to 90% of the display; e.g. a 1080x1920 display gives
                            // 972x1728, truncated toward zero by the int casts.
                            p.height = (int) (d.getHeight() * 0.9); // 高度设置为屏幕的0.9
                            p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9

                            dialogWindow.setAttributes(p);
                            dlg.show();
                            sendContentReadStatus(selItem);
                        } else {
                            openChattingMessage(selItem);
                        }
                    }
                } catch (Exception ex) {
                    CrashReport.postCatchedException(ex);
                }
            }
        });
        this.mUtils = new WifiUtils(this);
        EventBus.getDefault().register(this);

        // Starts SMSService alongside the IM service started earlier.
        Intent intent = new Intent(this, SMSService.class);
        startService(intent);

        // Picks logo, title image and labels per customer type; a type outside 0 to 4 keeps the
        // layout defaults.
        if (EmpApplication.app.iCustomerType == 0) {
            toolbar.setLogo(R.drawable.mainlogo);
            edtSearch.setImageDrawable(getResources().getDrawable(R.drawable.fontslogo));
            tvFlow.setText("文件资料");
            tvJiqun.setText("集群调度");
        } else if (EmpApplication.app.iCustomerType == 1) {
            edtSearch.setImageDrawable(getResources().getDrawable(R.drawable.fontslogo_hd));
            toolbar.setLogo(R.mipmap.ic_launcher_hd);
            tvFlow.setText("操作手册");
            tvJiqun.setText("集群调度");
        } else if (EmpApplication.app.iCustomerType == 2) {
            edtSearch.setImageDrawable(getResources().getDrawable(R.drawable.fontslogo_pd));
            toolbar.setLogo(R.mipmap.ic_launcher_pd);
            tvFlow.setText("操作手册");
            tvJiqun.setText("集群调度");
        } else if (EmpApplication.app.iCustomerType == 3) {
            edtSearch.setImageDrawable(getResources().getDrawable(R.drawable.fontslogo_sn));
            toolbar.setLogo(R.mipmap.ic_launcher_pd);
            tvFlow.setText("操作手册");
            tvJiqun.setText("集群调度");
        } else if (EmpApplication.app.iCustomerType == 4) {
            edtSearch.setImageDrawable(getResources().getDrawable(R.drawable.fontslogo_ls));
            toolbar.setLogo(R.mipmap.ic_launcher_ls);
            tvFlow.setText("操作手册");
            tvJiqun.setText("集群调度");
        }

        initUserInfo();

        getContent();

        initPopupMenu();
        initButtons();
        initSnakebar();

        // Schedules the daemon job last, after the UI is set up.
        startDaemonService();


        // Any of the four registered actions triggers WifiReceiver, which then reads the latest
        // scan results.
        wifiReceiver = new WifiReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiReceiver, filter);
    }

    /**
     * The "users" extra is "senderId:sendName;", e.g. "42:Ops;". The title is the sender name when
     * transtype is 0 and the group name otherwise. The row is marked read after the chat screen
     * starts; any exception goes to the crash reporter.
     */
    public void openChattingMessage(SmsContent content) {
        if (content == null) return;
        try {
            Intent intent = new Intent(this, ChatingMessageActivity.class);

            String users = content.getSenderId() + ":" + content.getSendName() + ";";

            intent.putExtra("users", users);
            int sessionid = content.getSmsSessionId();
            intent.putExtra("sessionid", sessionid);

            intent.putExtra("transType", content.getTranstype());
            if (content.getTranstype() == 0) {
                intent.putExtra("title", content.getSendName());
            } else {
                intent.putExtra("title", content.getGroupName());
            }
            startActivity(intent);
            sendContentReadStatus(content);
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }

    /**
     * smsType is parsed as an integer, so a non-numeric type throws NumberFormatException. Types
     * 6, 7, 8 and 26 open the chat; 21 opens a voice talk with opentype 1 unless the phone is in a
     * call; 29 and 30 open a group call unless this user is the sender; all other types do
     * nothing.
     */
    public void startVoiceTalk(SmsContent content) {
        if (Integer.valueOf(content.getSmsType()).intValue() == 6 ||
                Integer.valueOf(content.getSmsType()).intValue() == 7 ||
                Integer.valueOf(content.getSmsType()).intValue() == 8 ||
                Integer.valueOf(content.getSmsType()).intValue() == 26) {
            openChattingMessage(content);
        } else if (Integer.valueOf(content.getSmsType()).intValue() == 21) {
            if (!SoundUtils.isPhoneTalking(this)) {
                Intent voiceTalk = new Intent(this, VoiceTalkActivity.class);

                voiceTalk.putExtra("sessionid", content.getSmsSessionId());
                voiceTalk.putExtra("transtype", content.getTranstype());
                voiceTalk.putExtra("destUUID", content.getGroupId());
                voiceTalk.putExtra("opentype", 1);
                voiceTalk.putExtra("firstUserName", content.getSendName());
                startActivity(voiceTalk);
            }
        } else if ((Integer.valueOf(content.getSmsType()).intValue() == 29 ||
                Integer.valueOf(content.getSmsType()).intValue() == 30)) {
            if (!content.getSenderId().equalsIgnoreCase(ConfigUtils.getUUID(this))) {
                doOpenGroupTalk(content);
            }
        }
    }

    /**
     * userdegree is parsed as a double and truncated, e.g. "2.7" gives 2. currentTalkingID is set
     * only for type 30, and opentype carries the raw type, 29 or 30.
     */
    private void doOpenGroupTalk(SmsContent content) {
        Log.d("groupcall", "start show active");

        Intent voiceTalk = new Intent(this, GroupCallActivity.class);
        voiceTalk.putExtra("sessionid", content.getSmsSessionId());
        voiceTalk.putExtra("transtype", content.getTranstype());
        voiceTalk.putExtra("groupid", content.getGroupId());
        voiceTalk.putExtra("groupname", content.getGroupName());
        voiceTalk.putExtra("createrid", content.getSenderId());
        if (Integer.valueOf(content.getSmsType()).intValue() == 30) {
            voiceTalk.putExtra("currentTalkingID", content.getSenderId());
        }
        voiceTalk.putExtra("createrdegree", (int) Double.parseDouble(content.getUserdegree()));
        voiceTalk.putExtra("opentype", Integer.valueOf(content.getSmsType()));
        voiceTalk.putExtra("firstUserName", content.getSendName());
        startActivity(voiceTalk);
        Log.d("groupcall", "end show active");
    }

    /**
     * When sendContent equals the fixed marker value, the user is sent to the home screen instead
     * of a call being opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processGroupVoiceTalkRequest(IMGroupVoiceTalkOpenWinEvent event) {
        SmsContent content = event.getContent();

        if (content.getSendContent().equalsIgnoreCase("b23459ee-dde9-4db6-ac6a-0e229ef51c0d")) {
            returnHome();
        } else {
            startVoiceTalk(content);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processVoiceTalkRequest(IMVoiceTalkRequestEvent event) {
        SmsContent content = event.getContent();
        startVoiceTalk(content);
    }

    public void startInnerService() {
        Intent intent = new Intent(this, IMInnerService.class);
        startService(intent);
    }

    /**
     * Uses job id 1; cancelAll first removes every job this app has scheduled, so only this one
     * remains. On API 24 and above it runs once after 3000 ms with a 3000 ms deadline and linear
     * 3000 ms backoff; on 21 to 23 it repeats every 3000 ms. setPersisted keeps it across reboots.
     * schedule returns 0 on failure, hence the result check; below API 21 nothing is scheduled.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startDaemonService() {
        if (Build.VERSION.SDK_INT >= 21) {
            JobScheduler mJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            JobInfo.Builder mBuilder = new JobInfo.Builder(1,
                    new ComponentName(MainActivityQd.this, IMDaemonService.class));//IMDaemonService
            if (Build.VERSION.SDK_INT >= 24) {//7.0以上延迟执行
                mBuilder.setMinimumLatency(3000); //执行的最小延迟时间
                mBuilder.setOverrideDeadline(3000);  //执行的最长延时时间
                mBuilder.setBackoffCriteria(3000, JobInfo.BACKOFF_POLICY_LINEAR);//线性重试方案
            } else {
                mBuilder.setPeriodic(3000);
            }

            mBuilder.setPersisted(true);  // 设置设备重启时，执行该任务
            mBuilder.setRequiresCharging(false); // 不要求充电
            mBuilder.setRequiresDeviceIdle(false); // 不要求设备空闲

            mBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY); // 有网络连接时执行该任务

            mJobScheduler.cancelAll();

            int result = mJobScheduler.schedule(mBuilder.build());

            if (result <= 0) {
                Log.d("daemon", "启动监控服务出错");
            } else {
                Log.d("daemon", "正常启动监控服务");
            }
        } else {
            Log.d("daemon", "不能启动监控服务");
        }
    }

    /**
     * Collapses the grid on a downward swipe over 50 px. Example: y1 100 and y2 180 give 80, so it
     * collapses; y2 40 is an upward move and is ignored. It returns false in every case, so the
     * click handlers bound to the same views still fire.
     */
    @OnTouch({R.id.iv_msg, R.id.iv_plan, R.id.iv_users, R.id.iv_flow, R.id.iv_jiqun, R.id.iv_more})
    public boolean onMenuToggerTouch(View v, MotionEvent event) {
        boolean isConsumed = false;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                x1 = event.getX();
                y1 = event.getY();
                break;


            case MotionEvent.ACTION_UP:
                x2 = event.getX();
                y2 = event.getY();
                // 向下滑动超过50时收起主菜单
                if (Math.abs(y2 - y1) > 50) {
                    if ((y2 - y1) > 50) {
                        if (bShowMainMenu) {
                            toggleMainMenu();
                        }
                    }
                }
                break;
        }
        return isConsumed;
    }


    /**
     * Adds a hidden ImageView to the list's parent and makes it the empty view; here types 0 and 2
     * get listnodata and all others listnodata_pd.
     */
    public void setEmptyView() {
        ImageView emptyView = new ImageView(this);
        if (EmpApplication.app.iCustomerType == 0 ||
                EmpApplication.app.iCustomerType == 2) {
            emptyView.setImageDrawable(getResources().getDrawable(R.drawable.listnodata));
        } else {
            emptyView.setImageDrawable(getResources().getDrawable(R.drawable.listnodata_pd));
        }
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) lvData.getParent()).addView(emptyView);
        lvData.setEmptyView(emptyView);
    }

    /**
     * The flag is flipped first, so each branch handles the new state. Expanding animates from
     * half the screen height down to 50 px above the bottom, then shows the grid, sets the panel
     * to half the screen and reruns initButtons. Collapsing plays slide_out_to_bottom and then
     * shrinks the panel to 50 px. screen_height and screen_width come from BaseActivity.
     */
    @OnClick({R.id.pnlMenuTogger, R.id.btnMenuTogger})
    public void toggleMainMenu() {
        bShowMainMenu = !bShowMainMenu;
        if (bShowMainMenu) {
            // Example: with screen_height 1920 the panel moves from y 960 to y 1870.
            TranslateAnimation animation = new TranslateAnimation(0, 0, screen_height / 2, screen_height - 50);   //下移动画
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pnlMenus.setVisibility(View.VISIBLE);
                    btnMenuTogger.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow));
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pnlScrollView.getLayoutParams();
                    layoutParams.height = screen_height / 2;
                    pnlScrollView.setLayoutParams(layoutParams);

                    initButtons();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            pnlScrollView.startAnimation(animation);

        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    pnlMenus.setVisibility(View.GONE);
                    btnMenuTogger.setImageDrawable(getResources().getDrawable(R.drawable.down_up));
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pnlScrollView.getLayoutParams();
                    layoutParams.height = 50;
                    pnlScrollView.setLayoutParams(layoutParams);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            pnlScrollView.startAnimation(animation);
        }
    }

    /**
     * The menu resource depends on customer type: menu_mainqd_more for 0, menu_mainother_more_sn
     * for 3, menu_mainother_more otherwise. Only items present in the inflated resource can reach
     * the switch below.
     */
    public void initPopupMenu() {
        popupMenu = new PopupMenu(this, ivMore);

        Menu menu = popupMenu.getMenu();
        MenuInflater menuInflater = getMenuInflater();
        if (EmpApplication.app.iCustomerType == 0) {
            menuInflater.inflate(R.menu.menu_mainqd_more, menu);
        } else if (EmpApplication.app.iCustomerType == 3) {
            menuInflater.inflate(R.menu.menu_mainother_more_sn, menu);
        } else {
            menuInflater.inflate(R.menu.menu_mainother_more, menu);
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // doctype "1" opens the document screen in its second mode; the grid's plan
                    // button passes "0".
                    case R.id.actPlaDoc: {
                        Intent intent = new Intent(MainActivityQd.this, PlaDocMainActivity.class);
                        intent.putExtra("doctype", "1");
                        startActivity(intent);
                        break;
                    }

                    case R.id.actGudEvent:
                        Intent intent = new Intent(MainActivityQd.this, GuardMainActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.actMetting:
                        Intent intent1 = new Intent(MainActivityQd.this, VMeetingListActivity.class);
                        startActivity(intent1);
                        break;

                    case R.id.actCatcher:
                        Intent intent2 = new Intent(MainActivityQd.this, VmsVideoListActivity.class);
                        startActivity(intent2);
                        break;

                    case R.id.actMaproom:
                        Intent intent3 = new Intent(MainActivityQd.this, GudResMapActivity.class);
                        startActivity(intent3);
                        break;

                    case R.id.actWatch:
                        Intent intent4 = new Intent(MainActivityQd.this, WatchFestivalActivity.class);
                        startActivity(intent4);
                        break;

                    case R.id.actSettings:
                        Intent intent5 = new Intent(MainActivityQd.this, SettingActivity.class);
                        startActivity(intent5);
                        break;

                    // Opens the bundled help PDF with docid "0".
                    case R.id.actHelp: {
                        Intent intent6 = new Intent(MainActivityQd.this, PlaAllContentActivity.class);
                        intent6.putExtra("docid", "0");
                        intent6.putExtra("title", "帮助文档");
                        intent6.putExtra("pdfurl", "help.pdf");
                        startActivity(intent6);
                    }
                    break;
                }
                // Returning false leaves the event unconsumed after the screen has been started.
                return false;
            }
        });
    }

    /**
     * Each grid cell binds its icon, label and container, so a tap anywhere in the cell opens the
     * same screen.
     */
    @OnClick({R.id.iv_plan, R.id.tv_plan, R.id.ll_plan})
    public void openPlaActivity() {

        Intent intent = new Intent(this, PlaDocMainActivity.class);
        intent.putExtra("doctype", "0");
        startActivity(intent);
    }

    @OnClick({R.id.iv_msg, R.id.tv_msg, R.id.ll_msg})
    public void openMessage() {
        Intent intent = new Intent(this, MessageMainActivity.class);
        startActivity(intent);
    }

    /**
     * isMutil "0" is passed to the user list screen.
     */
    @OnClick({R.id.iv_users, R.id.tv_users, R.id.ll_users})
    public void openUsers() {
        Intent intent = new Intent(this, UsersMainActivity.class);
        intent.putExtra("isMutil", "0");
        startActivity(intent);
    }

    @OnClick({R.id.iv_meeting, R.id.tv_meeting, R.id.ll_meeting})
    public void openMeeting() {
        Intent intent1 = new Intent(this, VMeetingListActivity.class);
        startActivity(intent1);
    }

    @OnClick({R.id.iv_jiankong, R.id.tv_jiankong, R.id.ll_jiankong})
    public void openJiankong() {
        Intent intent2 = new Intent(this, VmsVideoListActivity.class);
        startActivity(intent2);
    }

    @OnClick({R.id.iv_zhiban, R.id.tv_zhiban, R.id.ll_zhiban})
    public void openZhiban() {
        Intent intent3 = new Intent(this, WatchFestivalActivity.class);
        startActivity(intent3);
    }

    @OnClick({R.id.btnSearch})
    public void openSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * Bound to the icon only. Type 0 opens OtherDocListActivity, types 1 to 4 open
     * PlaDocMainActivity with doctype "1", and any other type does nothing.
     */
    @OnClick(R.id.iv_flow)
    public void openFlow() {
        EmpApplication app = (EmpApplication) getApplication();
        if (app.iCustomerType == 0) {
            Intent intent1 = new Intent(this, OtherDocListActivity.class);
            startActivity(intent1);
        } else if (app.iCustomerType == 1 || app.iCustomerType == 2 ||
                app.iCustomerType == 3 || app.iCustomerType == 4) {
            Intent intent = new Intent(this, PlaDocMainActivity.class);
            intent.putExtra("doctype", "1");
            startActivity(intent);
        }
    }

    /**
     * Any exception from starting the group call list is swallowed with no report.
     */
    @OnClick(R.id.iv_jiqun)
    public void openJiQunClient() {
        EmpApplication application = (EmpApplication) getApplication();
        try {
            Intent intent1 = new Intent(this, GroupCallListActivity.class);
            startActivity(intent1);

        } catch (Exception ex) {

        }
    }


    /**
     * The popup exists only after initPopupMenu, hence the null check.
     */
    @OnClick({R.id.ll_more, R.id.iv_more, R.id.tv_more})
    public void showMorePopupMenu() {
        if (popupMenu != null) {
            popupMenu.show();
        }
    }

    /**
     * The drawer is closed after every item; nav_exit finishes only this activity.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_update) {
            UpgradeUtils.checkVersion(this);
        } else if (id == R.id.nav_version) {
            showToast("版本：" + UpgradeUtils.getVerName(this));
        } else if (id == R.id.nav_manage) {
            Intent intent1 = new Intent(this, SettingActivity.class);
            startActivity(intent1);
        } else if (id == R.id.nav_exit) {
            finish();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void initUserInfo() {

    }

    /**
     * Grid cells get a third of the screen width and a third of (half the height minus 50).
     * Example: 1080x1920 gives 360 wide and (960 - 50) / 3 = 303 high. The scroll panel is reset
     * to half the screen, and the badge is created once on the message icon, hidden.
     */
    public void initButtons() {

        int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        layHeader.measure(width, height);

        layHeader.getMeasuredHeight();
        int btnWidth = screen_width / 3;

        int btnHeight = (screen_height / 2 - 50) / 3;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pnlScrollView.getLayoutParams();
        layoutParams.height = screen_height / 2;
        pnlScrollView.setLayoutParams(layoutParams);

        setButtonHeight(llMsg, btnWidth, btnHeight);
        setButtonHeight(llPlan, btnWidth, btnHeight);
        setButtonHeight(llUsers, btnWidth, btnHeight);
        setButtonHeight(llJiqun, btnWidth, btnHeight);
        setButtonHeight(llMore, btnWidth, btnHeight);
        setButtonHeight(llFlow, btnWidth, btnHeight);
        setButtonHeight(llJiankong, btnWidth, btnHeight);
        setButtonHeight(llMeeting, btnWidth, btnHeight);
        setButtonHeight(llZhiban, btnWidth, btnHeight);

        if (badgeNewMsgCount == null) {
            badgeNewMsgCount = new BadgeView(this, ivMsg);
            badgeNewMsgCount.hide();
        }
    }

    /**
     * Back sends the user to the home screen rather than finishing, so this activity stays alive;
     * other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            Intent backHome = new Intent(Intent.ACTION_MAIN);
            backHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            backHome.addCategory(Intent.CATEGORY_HOME);
            startActivity(backHome);
            isConsumed = true;
        } else {
            isConsumed = super.onKeyDown(keyCode, event);
        }
        return isConsumed;
    }

    /**
     * The cast requires the button's parent to be a GridLayout; any other parent throws
     * ClassCastException.
     */
    public void setButtonHeight(LinearLayout btn, int width, int height) {
        GridLayout.LayoutParams layParams = (GridLayout.LayoutParams) btn.getLayoutParams();
        layParams.width = width;
        layParams.height = height;
        btn.setLayoutParams(layParams);
    }


    @Subscribe
    public void processNewSmsMsg(String newmsg) {
        if (newmsg.equalsIgnoreCase("newmessage")) {
        }
    }

    /**
     * Posts the query from a new thread with the current user id, start page and page size;
     * processQueryContentResult receives the IMContentResultEvent with the rows.
     */
    public void getContent() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    IMQueryContentEvent event = new IMQueryContentEvent();
                    event.setSendUserid(ConfigUtils.getUUID(MainActivityQd.this));
                    event.setStartPage(currPage);
                    event.setPageCount(pageCount);
                    EventBus.getDefault().post(event);
                } catch (Exception ex) {
                    CrashReport.postCatchedException(ex);
                }
            }
        }).start();
    }

    /**
     * Types 70 and 71 open dialogs; the rest are sorted, replace lstData, rebuild the index and
     * play the alert sound. If every row is a video request, the list is left as it was. A null or
     * empty result clears the list and zeroes the badge. The finally block stops the refresh
     * header and dismisses kProgressHUD either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processQueryContentResult(IMContentResultEvent event) {

        try {
            List<SmsContent> rst = event.getContents();
            if (rst != null && rst.size() > 0) {

                List<SmsContent> tmpLst = new ArrayList<SmsContent>();
                List<SmsContent> textLst = new ArrayList<SmsContent>();
                for (int i = 0; i < rst.size(); i++) {
                    SmsContent sms = rst.get(i);
                    if (sms.getSmsType().equalsIgnoreCase(String.valueOf(70))) {
                        showVideoUpAlert(sms);
                    } else if (sms.getSmsType().equalsIgnoreCase(String.valueOf(71))) {
                        showVideoDownAlert(sms);
                    } else {
                        textLst.add(sms);
                    }
                }


                if (textLst != null && textLst.size() > 0) {

                    tmpLst.addAll(textLst);
                    sortMsgs(tmpLst);

                    lstData.clear();
                    lstData.addAll(tmpLst);

                    mapMsgIndex.clear();
                    // The index is rebuilt after sorting so each id maps to its final row
                    // position.
                    for (int i = 0; i <= lstData.size() - 1; i++) {
                        SmsContent item = lstData.get(i);
                        mapMsgIndex.put(item.getId().toString(), i);
                    }

                    adapter.notifyDataSetChanged();
                    playBeepSoundAndVibrate();
                }
            } else {
                lstData.clear();
                mapMsgIndex.clear();
                iUnread = 0;
                showUnreadCountBadge();
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        } finally {
            swipe.refreshComplete();
            if (kProgressHUD != null) kProgressHUD.dismiss();
        }
    }


    /**
     * Page size and start page sent with every query; a pull-to-refresh resets currPage to 0.
     */
    int pageCount = 20;           //每页总数
    int currPage = 0;             //当前页

    private AlertDialog mVideoDialog = null;

    /**
     * A request is handled only the first time its id is seen. It then asks the server for this
     * user's device id, stores it, restarts EHNetService when bHisenseExists is set and the id is
     * non-empty, and offers a quality choice. A null response body shows nothing, yet the id stays
     * recorded, so the request is not offered again.
     */
    private void showVideoUpAlert(final SmsContent sms) {
        if (!shownVideoRequests.add(sms.getId().toString())) return; // each request is shown once
        ConfigUtils.getHaikangDeviceId(this);


        Call<ComResult> call1 = vmsSerivce.getOneDeviceId(ConfigUtils.getUUID(this));
        call1.enqueue(new retrofit2.Callback<ComResult>() {
            @Override
            public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                ComResult result = response.body();
                if (result != null) {
                    ConfigUtils.setHaikangDeviceId(MainActivityQd.this, result.getMessage());

                    if (((EmpApplication) getApplication()).bHisenseExists) {

                        Intent ehNetIntent = new Intent(MainActivityQd.this, EHNetService.class);
                        // Stopped first so the service starts fresh with the newly stored device
                        // id.
                        if (isServiceRunning(MainActivityQd.this, "com.dalvonix.emapp.vmsvideo.EHNetService")) {
                            stopService(ehNetIntent);
                        }

                        String haikangDeviceId = ConfigUtils.getHaikangDeviceId(MainActivityQd.this);
                        if (haikangDeviceId != null && !haikangDeviceId.equalsIgnoreCase("")) {
                            Intent intent = new Intent(MainActivityQd.this, EHNetService.class);
                            startService(intent);
                        }
                    }

                    new AlertDialog.Builder(MainActivityQd.this)
                            .setTitle("收到实时视频回传请求，请选择画质")
                            .setSingleChoiceItems(new String[]{"高", "中", "低"}, 0,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // which is 0, 1 or 2 for the high, medium and low
                                            // labels, and is kept in mQuality for the accept
                                            // button.
                                            mQuality = which;
                                        }
                                    }
                            )
                            .setPositiveButton("接受", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // sendContent carries the uuid handed to the preview screen
                                    // together with the chosen quality index.
                                    Intent intent = new Intent(MainActivityQd.this, PreviewActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("uuid", sms.getSendContent().toString());
                                    intent.putExtra("quality", mQuality);
                                    startActivity(intent);
                                }
                            })

                            .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .show();

                }


            }

            @Override
            public void onFailure(Call<ComResult> call, Throwable t) {
                showToastLong("获取单兵设备ID出错");
                CrashReport.postCatchedException(t);
            }
        });


    }

    /**
     * sendContent is the video URL; an empty one returns after the id is already recorded, so it
     * is never offered again. Accepting opens LiveActivity with a VmsVideo holding that URL.
     */
    private void showVideoDownAlert(final SmsContent sms) {
        if (!shownVideoRequests.add(sms.getId().toString())) return;
        String videourl = sms.getSendContent().toString();
        if (videourl == null || videourl.equalsIgnoreCase("")) return;
        final VmsVideo vms = new VmsVideo();
        vms.setVideourl(videourl);
        new AlertDialog.Builder(MainActivityQd.this)
                .setTitle("收到实时视频播放请求，是否现在打开")
                .setPositiveButton("接受", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        Intent intent = new Intent(MainActivityQd.this, LiveActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("video", vms);
                        startActivity(intent);

                    }
                })

                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

    /**
     * Ignores ids already listed and messages with empty content; types 70 and 71 only open
     * dialogs. Otherwise the new list keeps only unread rows plus the new message. Example: [A
     * read, B unread] plus new C becomes [B, C] before sorting, so read rows leave the list when a
     * message arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processReceiveMsg(SmsContent msg) {
        try {

            if (mapMsgIndex.containsKey(msg.getId().toString())) return;

            if (TextUtils.isEmpty(msg.getSendContent())) return;

            // 视频请求只弹出提示，不加入列表
            if (msg.getSmsType().equalsIgnoreCase(String.valueOf(70))) {
                showVideoUpAlert(msg);
                return;
            } else if (msg.getSmsType().equalsIgnoreCase(String.valueOf(71))) {
                showVideoDownAlert(msg);
                return;
            }

            List<SmsContent> tmpList = new ArrayList<>();
            for (int i = 0; i < lstData.size(); i++) {
                SmsContent item = lstData.get(i);
                //只取未处理信息
                if (item.getSmsState().equalsIgnoreCase("0")) {
                    tmpList.add(item);
                }
            }

            tmpList.add(msg);
            sortMsgs(tmpList);

            lstData.clear();
            lstData.addAll(tmpList);

            mapMsgIndex.clear();
            for (int i = 0; i <= lstData.size() - 1; i++) {
                SmsContent item = lstData.get(i);
                mapMsgIndex.put(item.getId().toString(), i);
            }

            adapter.notifyDataSetChanged();
            playBeepSoundAndVibrate();
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        } finally {
            if (kProgressHUD != null) kProgressHUD.dismiss();
        }
    }

    /**
     * Rows from the PC sender id go first in ascending dataorder and all others follow in
     * descending dataorder; iUnread is recounted from rows with state "0" and the badge is
     * updated. Example: PC orders 5 and 2 with others 3 and 9 give 2, 5, 9, 3. The list passed in
     * is rewritten in place.
     */
    public void sortMsgs(List<SmsContent> lst) {


        iUnread = 0;
        //单独提取PC上发的消息出来处理,然后组合到一起
        final List<SmsContent> pcList = new ArrayList<SmsContent>();
        final List<SmsContent> moList = new ArrayList<SmsContent>();
        for (SmsContent item : lst) {
            if (item.getSenderId().equalsIgnoreCase(ConfigUtils.getPCUUID())) {
                pcList.add(item);
            } else {
                moList.add(item);
            }
            if (item.getSmsState().equalsIgnoreCase("0")) {
                iUnread++;
            }
        }
        Collections.sort(pcList, new Comparator<SmsContent>() {
            @Override
            public int compare(SmsContent lhs, SmsContent rhs) {
                return lhs.getDataorder() - rhs.getDataorder();
            }
        });

        Collections.sort(moList, new Comparator<SmsContent>() {
            @Override
            public int compare(SmsContent lhs, SmsContent rhs) {
                return rhs.getDataorder() - lhs.getDataorder();
            }
        });

        lst.clear();
        lst.addAll(pcList);
        lst.addAll(moList);
        showUnreadCountBadge();

    }

    /**
     * Shows the count on the message icon when positive and hides it otherwise.
     */
    public void showUnreadCountBadge() {
        if (iUnread > 0) {
            badgeNewMsgCount.setText(String.valueOf(iUnread));
            badgeNewMsgCount.show();
        } else {
            badgeNewMsgCount.hide();
        }
    }

    /**
     * Sorts lstData by id, newest-id first, in place; it neither rebuilds mapMsgIndex nor notifies
     * the adapter.
     */
    public void sortMsgs() {
        Collections.sort(lstData, new Comparator<SmsContent>() {
            @Override
            public int compare(SmsContent lhs, SmsContent rhs) {
                return rhs.getId().compareTo(lhs.getId());
            }
        });
    }

    /**
     * Reads lstData directly, so every change to that list must be followed by
     * notifyDataSetChanged. getItemId returns 0 for every row.
     */
    class SmsAdapter extends BaseAdapter {

        LayoutInflater inflater;

        public SmsAdapter(Context ctx) {
            this.inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return lstData.size();
        }

        @Override
        public Object getItem(int position) {
            return lstData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses rows through ViewHolder tags. Unread rows ("0") get the "new" label and filled
         * buttons; other rows get the "read" label and outlined buttons. Rows from the PC sender
         * differ only in background colors.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            if (vi == null) {
                vi = inflater.inflate(R.layout.item_list_sms, null);
                holder = new ViewHolder(vi);
                vi.setTag(holder);
            }

            holder = (ViewHolder) vi.getTag();
            // Guards against a position past the end when the list shrank before the view was
            // bound.
            if (lstData == null || lstData.size() == 0 || position >= lstData.size()) return vi;

            SmsContent item = lstData.get(position);
            if (item.getSmsState().equalsIgnoreCase("0")) {
                holder.tvStatus.setText("新消息");
                holder.tvStatus.setBackgroundColor(getResources().getColor(R.color.blue_france));
                holder.btnRead.setBackground(getResources().getDrawable(R.drawable.background_yellow));
                holder.btnOper.setBackground(getResources().getDrawable(R.drawable.background_blue));
                holder.btnOper.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.tvStatus.setText("已阅读");
                holder.tvStatus.setBackgroundColor(getResources().getColor(R.color.gray));
                holder.btnRead.setBackground(getResources().getDrawable(R.drawable.border_blue));
                holder.btnOper.setTextColor(getResources().getColor(R.color.blue_france));
                holder.btnOper.setBackground(getResources().getDrawable(R.drawable.border_blue));
            }
            holder.tvSendername.setText(item.getSendName());
            // The row item rides on each button's tag, so a recycled view acts on the row it
            // currently shows rather than the one it was built for.
            holder.btnRead.setTag(item);
            holder.btnOper.setTag(item);


            if (item.getSenderId().equalsIgnoreCase(ConfigUtils.getPCUUID())) {
                holder.btnRead.setVisibility(View.GONE);
                holder.btnOper.setVisibility(View.VISIBLE);
                holder.btnOper.setText("详情");
                holder.pnlSmsContent.setBackgroundColor(getResources().getColor(R.color.white_blue2));
                holder.pnlMsgTop.setBackground(getResources().getDrawable(R.drawable.border_bottom_blue2));
            } else {
                holder.btnRead.setVisibility(View.GONE);
                holder.btnOper.setVisibility(View.VISIBLE);
                holder.btnOper.setText("详情");

                holder.pnlSmsContent.setBackgroundColor(getResources().getColor(R.color.white));
                holder.pnlMsgTop.setBackground(getResources().getDrawable(R.drawable.border_bottom_blue));
            }
            holder.btnOper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmsContent selItem = (SmsContent) v.getTag();

                    if (selItem != null) {
                        if (selItem.getSmsType().equalsIgnoreCase(String.valueOf(6)) ||
                                selItem.getSmsType().equalsIgnoreCase(String.valueOf(7))) {

                            OperMessageDialog dlg = new OperMessageDialog(MainActivityQd.this, selItem);
                            Window dialogWindow = dlg.getWindow();
                            WindowManager m = getWindowManager();
                            Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
                            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

                            p.height = (int) (d.getHeight() * 0.9); // 高度设置为屏幕的0.9
                            p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9

                            dialogWindow.setAttributes(p);
                            dlg.show();
                        } else {
                            openChattingMessage(selItem);
                        }
                        // Unlike the list item click, this button marks the row read on both
                        // branches, including the chat branch where openChattingMessage marks it
                        // too.
                        sendContentReadStatus(selItem);
                    }
                }
            });

            holder.btnRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmsContent selItem = (SmsContent) v.getTag();
                    if (selItem != null) {
                        sendContentReadStatus(selItem);
                    }
                }
            });

            // Text by type: 6 shows the content itself, while 7, 8 and 26 show fixed labels for
            // image, voice and video.
            if (item.getSmsType().equalsIgnoreCase(String.valueOf(6))) {
                holder.tvContent.setText(item.getSendContent().toString());
            } else if (item.getSmsType().equalsIgnoreCase(String.valueOf(7))) {
                holder.tvContent.setText("图片消息");
            } else if (item.getSmsType().equalsIgnoreCase(String.valueOf(8))) {
                holder.tvContent.setText("声音消息");
            } else if (item.getSmsType().equalsIgnoreCase(String.valueOf(26))) {
                holder.tvContent.setText("视频消息");
            }

            // Event types 0, 1 and 2 each map to their own icon.
            if (item.getEventtype() == 0) {
                holder.imgEventType.setImageResource(R.drawable.eventtype0);
            } else if (item.getEventtype() == 1) {
                holder.imgEventType.setImageResource(R.drawable.eventtype1);
            } else if (item.getEventtype() == 2) {
                holder.imgEventType.setImageResource(R.drawable.eventtype2);
            }

            holder.tvDate.setText(item.getSendDate());

            return vi;
        }

        class ViewHolder {

            @Bind(R.id.pnlSmsContent)
            LinearLayout pnlSmsContent;
            @Bind(R.id.llOpers)
            LinearLayout llOpers;
            @Bind(R.id.llContent)
            LinearLayout llContent;
            @Bind(R.id.tvContent)
            TextView tvContent;
            @Bind(R.id.tvStatus)
            TextView tvStatus;
            @Bind(R.id.tvSendername)
            TextView tvSendername;
            @Bind(R.id.tvEventType)
            TextView tvEventType;
            @Bind(R.id.imgEventType)
            ImageView imgEventType;
            @Bind(R.id.tvDate)
            TextView tvDate;
            @Bind(R.id.pnlMsgTop)
            RelativeLayout pnlMsgTop;
            @Bind(R.id.btnRead)
            Button btnRead;
            @Bind(R.id.btnOper)
            Button btnOper;

            /**
             * Binds the row's views into this holder once per inflated row.
             */
            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Unread count: recomputed by sortMsgs, lowered by sendContentReadStatus, and never allowed
     * below 0.
     */
    int iUnread = 0;

    /**
     * The status event is posted every time, even for rows already read. Local state changes only
     * when the row is not already "1". Example: with iUnread 3, marking an unread row sets it to
     * "1", drops the count to 2 and redraws.
     */
    public void sendContentReadStatus(SmsContent content) {
        IMUpdateContentStatusEvent event = new IMUpdateContentStatusEvent();
        event.setSessionId(content.getSmsSessionId());
        event.setContentId(content.getId());
        event.setSmsid(content.getSmsid());
        event.setSendUserid(ConfigUtils.getUUID(this));
        EventBus.getDefault().post(event);

        if (!content.getSmsState().equalsIgnoreCase("1")) {
            content.setSmsState("1");
            iUnread--;
            if (iUnread <= 0) iUnread = 0;
            showUnreadCountBadge();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Acts only when wifiManager has been set, the scan list is non-empty and the server is
     * disconnected.
     */
    private final class WifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                if (wifiManager != null) {
                    wifiList = wifiManager.getScanResults();
                    if (wifiList != null && wifiList.size() != 0) {
                        if (!isConnected) {
                            onReceiveNewNetworks(wifiList);
                        }
                    }
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }

        }
    }

    /**
     * Stores the new intent so later getIntent calls see it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

    }

    /**
     * Each resume reloads content, reports the app version and checks for upgrades. If a device id
     * is stored, it is released on the server; on any HTTP response the stored id is cleared and
     * EHNetService is stopped when bHisenseExists is set. A network failure only goes to the crash
     * reporter and leaves the id stored.
     */
    @Override
    public void onResume() {
        super.onResume();
        getContent();
        saveDeviceVersion();
        UpgradeUtils.checkVersion(this);

        if (vmsSerivce == null) {
            vmsSerivce = (VmsSerivce) NetUtils.getNetService("VmsSerivce");
        }
        String deviceId = ConfigUtils.getHaikangDeviceId(this);

        if (deviceId == null || deviceId.equalsIgnoreCase("")) return;
        Call<ComResult> call = vmsSerivce.releaseDeviceId(deviceId);
        call.enqueue(new retrofit2.Callback<ComResult>() {
            @Override
            public void onResponse(Call<ComResult> call, Response<ComResult> response) {

                ConfigUtils.setHaikangDeviceId(MainActivityQd.this, "");

                if (((EmpApplication) getApplication()).bHisenseExists) {
                    Intent ehNetIntent = new Intent(MainActivityQd.this, EHNetService.class);
                    if (isServiceRunning(MainActivityQd.this, "com.dalvonix.emapp.vmsvideo.EHNetService")) {
                        stopService(ehNetIntent);
                    }
                }
            }

            @Override
            public void onFailure(Call<ComResult> call, Throwable t) {
                CrashReport.postCatchedException(t);
            }
        });


    }

    /**
     * Declared with the default thread mode, so finish runs on whichever thread posted the logout
     * event.
     */
    @Subscribe
    public void onLogout(LogOutEvent event) {
        finish();
    }

    /**
     * isUpgrading blocks a second concurrent download; it is reset only on failure, since success
     * finishes the activity.
     */
    boolean isUpgrading = false;
    boolean isConnectingVpn = false;

    /**
     * Downloads the new package on a worker thread, waits 3 seconds, then hands it to the
     * installer.
     */
    @Subscribe
    public void onUpgradeEvent(UpgradeEvent event) {
        if (isUpgrading) return;
        isUpgrading = true;
        final FileVersion fileVersion = event.getFileVersion();
        new Thread() {
            public void run() {
                try {
                    File file = UpgradeUtils.getFileFromServer(fileVersion.getUrl());
                    sleep(3000);
                    installApk(file);

                } catch (Exception e) {
                    isUpgrading = false;
                    CrashReport.postCatchedException(e);
                }
            }
        }.start();
    }


    /**
     * Asks before downloading the group call client; on confirm it shows a progress dialog,
     * downloads from the configured PTT URL and starts the install.
     */
    public void downloadPTT() {
        Dialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("安装提醒")
                .setMessage("没有安装集群呼叫系统,现在是否下载安装?")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pBar = new ProgressDialog(MainActivityQd.this);
                        pBar.setTitle("正在下载");
                        pBar.setMessage("请稍候...");
                        pBar.show();
                        new Thread() {
                            public void run() {
                                try {
                                    File file = UpgradeUtils.getFileFromServer(ConfigUtils.getPTTUrl());
                                    sleep(3000);
                                    installApk(file);
                                    pBar.dismiss(); //结束掉进度条对话
                                } catch (Exception e) {
                                    pBar.dismiss();
                                    CrashReport.postCatchedException(e);
                                }
                            }
                        }.start();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create();//创建对话框
        dialog.show();
    }


    /**
     * Opens the file with the package archive MIME type in a new task and then finishes this
     * activity.
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

        startActivity(intent);
        finish();
    }

    /**
     * The result codes go to the SangforAuth singleton before the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SangforAuth.getInstance().onActivityResult(requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Sends the current user id and version name to the server; both callbacks ignore the outcome.
     */
    public void saveDeviceVersion() {
        try {
            String uuid = this.getCurrUserId();
            String version = UpgradeUtils.getVerName(this);

            LoginService service = (LoginService) NetUtils.getNetService("LoginService");
            Call<ComResult> call = service.saveDeviceVersion(uuid, version);
            call.enqueue(new retrofit2.Callback<ComResult>() {
                @Override
                public void onResponse(Call<ComResult> call, Response<ComResult> response) {

                }

                @Override
                public void onFailure(Call<ComResult> call, Throwable t) {

                }
            });
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }

    /**
     * Brings up the launcher without finishing this activity.
     */
    public void returnHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * Last selected quality index from the video request dialog; 0 selects the first, high option.
     */
    private int mQuality = 0;
}
