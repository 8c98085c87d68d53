/*
 * Wraps the SSL VPN client library behind one shared instance. getInstance records the calling
 * screen, and initSslVpn reads the stored login name, password, VPN host and port and starts a
 * password login. Results come back through the LoginResultListener methods or through
 * vpnCallback. Each result becomes an EventBus post, either a VpnConnectEvent with code "1" for
 * connected or "0" for dropped, or a VpnLoginFailEvent, and the application's isVpnConnected flag
 * is updated to match. The isConnecting flag is shared by every path and keeps a second login from
 * starting while one is pending.
 */
package com.dalvonix.emapp.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.message.event.VpnConnectEvent;
import com.dalvonix.emapp.message.event.VpnLoginFailEvent;
import com.sangfor.ssl.BaseMessage;
import com.sangfor.ssl.IConstants;
import com.sangfor.ssl.LoginResultListener;
import com.sangfor.ssl.OnStatusChangedListener;
import com.sangfor.ssl.SFException;
import com.sangfor.ssl.SangforAuth;
import com.sangfor.ssl.SangforAuthManager;
import com.sangfor.ssl.StatusChangedReason;
import com.sangfor.ssl.common.ErrorCode;
import com.sangfor.ssl.service.setting.SystemConfiguration;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered as the manager's login result listener in the constructor, so onLoginFailed,
 * onLoginSuccess and onLoginProcess are called on this object.
 */
public class VpnUtils implements LoginResultListener {

    private static final String TAG = "VpnUtils";
    /**
     * Set once by getInstance and never cleared, so every later caller shares this object and its
     * isConnecting state.
     */
    public static VpnUtils instance;
    /**
     * Always the application context, taken in the constructor, so it outlives any screen;
     * vpnCallback and doResourceRequest cast it to EmpApplication to set isVpnConnected.
     */
    public Context context;
    private WeakReference<Context> caller; // the screen of the last getInstance call
    private boolean isConnecting = false;
    /**
     * Stays null if getting the manager throws in the constructor; a later initSslVpn then throws
     * on first use, and its catch returns false.
     */
    private SangforAuthManager mSFManager = null;
    private InetAddress m_iAddr = null; // 服务器地址
    /**
     * Kept after the first successful registration so that repeated logins add only one status
     * listener to the manager.
     */
    private OnStatusChangedListener mStatusListener = null;

    public VpnUtils(Context context) {
        // Only the application context is stored here; the screen that was passed in is held
        // weakly in caller by getInstance.
        this.context = context.getApplicationContext();
        try {
            mSFManager = SangforAuthManager.getInstance();
            mSFManager.setLoginResultListener(this);
            mSFManager.setAuthConnectTimeOut(8);// 设置连接接口超时时间为8s
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建VPN
     */
    public boolean initSslVpn() {
        // A login already in flight makes this return false. isConnecting is cleared by the
        // failure, logout, cancel, offline and success paths, and when this call cannot start.
        if (isConnecting) {
            return false;
        }
        try {
            isConnecting = true;
            // Credentials and the server address are read from ConfigUtils on each call, so they
            // must be saved before a login is started.
            String user = ConfigUtils.getLoginname(context);
            String passwd = ConfigUtils.getPasswd(context);
            if (user == null) {
                isConnecting = false;
                return false;
            }
            // Mobile numbers and the name demouser, with case and surrounding spaces ignored, get
            // the same suffix on both name and password; for example " DemoUser" becomes "
            // DemoUser@Yjb".
            if (StrUtils.isMobileNO(user) || user.trim().equalsIgnoreCase("demouser")) {
                user += "@Yjb";
                passwd += "@Yjb";
            }
            String url = "https://" + ConfigUtils.getVPNIp(context) + ":" + ConfigUtils.getVPNPort(context) + "/";
            // Called before the login so that the listener is in place for this attempt; its
            // SFException is caught below like any other failure.
            addStatusChangedListener();
            // The caller must be an Activity; any other type throws ClassCastException, which is
            // caught and returns false. True only means the attempt started; the outcome arrives
            // in onLoginSuccess or onLoginFailed.
            mSFManager.startPasswordAuthLogin(EmpApplication.getInstance(), (Activity) caller.get(), IConstants.VPNMode.L3VPN, new URL(url), user,
                    passwd);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            isConnecting = false;
        }
        return false;
    }

    /**
     * 断开VPN
     */
    public void vpnLogout() {
        // Cleared before the library call so that a new initSslVpn can start even if vpnLogout
        // throws.
        isConnecting = false;
        SangforAuthManager.getInstance().vpnLogout();
        // Subscribers receive the same VpnLoginFailEvent as for a failed login, so they cannot
        // tell a manual logout from a failure.
        VpnLoginFailEvent vpnLoginFailEvent = new VpnLoginFailEvent();
        EventBus.getDefault().post(vpnLoginFailEvent);
    }

    /**
     * The listener's switch has only a default branch, so it takes no action on any status.
     * mStatusListener is set only after the add returns, so an add that throws is tried again on
     * the next login.
     */
    private void addStatusChangedListener() throws SFException {
        if (mStatusListener != null) {
            return;
        }
        OnStatusChangedListener listener = new OnStatusChangedListener() {
            @Override
            public void onStatusCallback(IConstants.VPNStatus vs, StatusChangedReason scr) {
                switch (vs) {
                    default:
                        break;
                }
            }
        };
        mSFManager.addStatusChangedListener(listener);
        mStatusListener = listener;
    }

    @Override
    public void onLoginFailed(ErrorCode error, String str) {
        // Clears the guard before posting, so a subscriber that reacts on the posting thread can
        // start a new login at once.
        isConnecting = false;
        String errString = error + " : " + str;
        VpnLoginFailEvent vpnLoginFailEvent = new VpnLoginFailEvent();
        EventBus.getDefault().post(vpnLoginFailEvent);
        Log.i(TAG, "RESULT_VPN_AUTH_FAIL, error is " + errString);
    }

    @Override
    public void onLoginProcess(int nProcessStatus, BaseMessage msg) {
    }

    @Override
    public void onLoginSuccess() {
        // Uses the same completion step as vpnCallback's result 2 with authType 100: it posts
        // connected, sets the application flag and clears the guard.
        doResourceRequest();
    }

    /**
     * 单例模式
     *
     * @param context 上下文
     * @return VpnUtils实例
     */
    public static synchronized VpnUtils getInstance(Context context) {
        // The instance keeps the application context; the caller is held weakly, so a closed
        // screen is not kept, and initSslVpn hands the latest one to the VPN login.
        if (instance == null) {
            instance = new VpnUtils(context);
        }
        // Replaced on every call, even when the instance already exists. The most recent caller is
        // therefore the screen handed to the next login; if that screen has been collected,
        // caller.get() passes null as the Activity.
        instance.caller = new WeakReference<>(context);
        return instance;
    }

    /**
     * 查询VPN状态
     *
     * @return true 已连接，false 未连接
     */
    public static boolean isVpnOnline() {
        // Maps the library's numeric status to a boolean: only 12 and 5 give true, and 13, 2 and
        // any other value give false.
        SangforAuth sfAuth = SangforAuth.getInstance();
        int i = sfAuth.vpnQueryStatus();
        if (i == 13) {
            //已经断开
            return false;
        } else if (i == 2) {
            return false;
        } else if (i == 12 || i == 5) {
            //已经连接
            return true;
        }
        return false;
    }

    /**
     * 执行登录操作
     *
     * @param authType 登录类型，1 为用户名密码登录
     */
    private void doVpnLogin(int authType) {
        try {
            Log.d(TAG, "doVpnLogin authType " + authType);
            // Stays false for any authType other than 1, so those types only log a warning
            // followed by the failure message.
            boolean ret = false;
            SangforAuth sfAuth = SangforAuth.getInstance();
            switch (authType) {
                case 1:
                    String user = ConfigUtils.getLoginname(context);
                    String passwd = ConfigUtils.getPasswd(context);
                    if (user == null) {
                        return;
                    }
                    if (StrUtils.isMobileNO(user) || user.trim().equalsIgnoreCase("demouser")) {
                        user += "@Yjb";
                        passwd += "@Yjb";
                    }
                    // Both parameters are set on the shared SangforAuth before vpnLogin(1) is
                    // called, using the same suffix rule as initSslVpn.
                    sfAuth.setLoginParam("NamePasswordAuth.name", user);
                    sfAuth.setLoginParam("NamePasswordAuth.password", passwd);
                    ret = sfAuth.vpnLogin(1);
                    break;
                default:
                    Log.w(TAG, "default authType " + authType);
                    break;
            }

            // Only logged: the return value neither changes isConnecting nor posts any event.
            if (ret) {
                Log.i(TAG, "success to call login method");
            } else {
                Log.i(TAG, "fail to call login method");
            }
        } catch (Exception e) {
            // The exception is reported to Bugly and not rethrown; the guard is cleared so that
            // initSslVpn can start again.
            CrashReport.postCatchedException(e);
            isConnecting = false;
        }

    }

    /**
     * VPN 状态回调函数
     *
     * @param vpnResult 状态
     * @param authType  认证服务器的身份验证类型
     */
    public void vpnCallback(int vpnResult, int authType) {
        try {
            SangforAuth sfAuth = SangforAuth.getInstance();
            VpnConnectEvent vcn = new VpnConnectEvent();
            // Each result code, named by its log text, decides the update. Connected paths post
            // code "1" and set isVpnConnected, and dropped paths post code "0". Codes -1, -2, -3,
            // 3, 4 and 13 clear isConnecting directly, and 12 clears it too, as does 2 when it
            // reaches doResourceRequest.
            switch (vpnResult) {
                case 1:
                    Log.i(TAG, "RESULT_VPN_INIT_SUCCESS, current vpn status is " + sfAuth.vpnQueryStatus());
                    Log.i(TAG, "vpnResult============" + vpnResult + "\nauthType ============" + authType);
                    // An init success leads straight into a name and password login through
                    // doVpnLogin.
                    doVpnLogin(1);// 用户名密码登录
                    break;
                case 2:
                    // For result 2, authType picks the next step. 17 completes only when
                    // getModuleUsed returns 1, and 100 completes at once. 2 reads the SMS phone
                    // number and countdown. Any other type goes to doVpnLogin, which acts only on
                    // 1.
                    if (authType == 17) {
                        Log.i(TAG, "welcom to sangfor sslvpn!");
                        if (SangforAuth.getInstance().getModuleUsed() == 1) {
                            doResourceRequest();
                        }
                    } else if (authType == 100) {
                        doResourceRequest();
                    } else {
                        Log.i(TAG, "auth success, and need next auth, next auth type is " + authType);
                        if (authType == 2) {
                            String phoneNum = SangforAuth.getInstance().getSmsPhoneNum();
                            String countDown = SangforAuth.getInstance().getSmsCountDown();
                            String s = "sms code send to [" + phoneNum + "]\n" + "reget code count down [" + countDown + "]\n";
                        } else {
                            doVpnLogin(authType);
                        }
                    }
                    break;

                case -1:
                    // Posts the same VpnLoginFailEvent as onLoginFailed; the library's error text
                    // is only logged.
                    isConnecting = false;
                    String errString = sfAuth.vpnGeterr();
                    VpnLoginFailEvent vpnLoginFailEvent = new VpnLoginFailEvent();
                    EventBus.getDefault().post(vpnLoginFailEvent);
                    Log.i(TAG, "RESULT_VPN_AUTH_FAIL, error is " + errString);
                    break;
                case -2:
                    // An init failure clears the guard but posts no event.
                    isConnecting = false;
                    Log.i(TAG, "RESULT_VPN_INIT_FAIL, error is " + sfAuth.vpnGeterr());
                    break;
                case 5:
                    Log.i(TAG, "RESULT_VPN_L3VPN_SUCCESS ===== " + SystemConfiguration.getInstance().getSessionId());
                    break;
                case -3:
                    // Results -3 and 3 post code "0" like 13, but unlike 13 they leave
                    // isVpnConnected unchanged.
                    vcn = new VpnConnectEvent();
                    vcn.setCode("0");
                    EventBus.getDefault().post(vcn);
                    Log.i(TAG, "RESULT_VPN_L3VPN_FAIL, error is " + sfAuth.vpnGeterr());
                    isConnecting = false;
                    break;
                case 3:
                    vcn = new VpnConnectEvent();
                    vcn.setCode("0");
                    EventBus.getDefault().post(vcn);
                    isConnecting = false;
                    Log.i(TAG, "RESULT_VPN_AUTH_LOGOUT");
                    break;
                case 4:
                    Log.i(TAG, "RESULT_VPN_AUTH_CANCEL");
                    isConnecting = false;
                    break;
                case 12:
                    // Has the same effect as doResourceRequest: a connected event, the application
                    // flag set and the guard cleared.
                    vcn = new VpnConnectEvent();
                    vcn.setCode("1");
                    EventBus.getDefault().post(vcn);
                    ((EmpApplication) context.getApplicationContext()).isVpnConnected = true;
                    isConnecting = false;
                    Log.i(TAG, "online");
                    break;
                case 13:
                    vcn = new VpnConnectEvent();
                    vcn.setCode("0");
                    EventBus.getDefault().post(vcn);
                    ((EmpApplication) context.getApplicationContext()).isVpnConnected = false;
                    isConnecting = false;
                    Log.i(TAG, "offline");
                    break;
                case -5:
                    Log.i(TAG, "relogin now");
                    break;

                default:
                    Log.i(TAG, "default result, vpn result is " + vpnResult);
                    break;
            }
        } catch (Exception e) {
            // An exception in any branch is reported and swallowed; isConnecting keeps whatever
            // value it had when the exception was thrown.
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 登陆成功后初始化系统
     */
    private void doResourceRequest() {
        // Shared completion step for onLoginSuccess and vpnCallback. The event is posted before
        // isVpnConnected is set, so that flag changes only after the post returns.
        VpnConnectEvent vcn = new VpnConnectEvent();
        vcn.setCode("1");
        EventBus.getDefault().post(vcn);
        ((EmpApplication) context.getApplicationContext()).isVpnConnected = true;
        isConnecting = false;
    }

    /**
     * VPN令牌回调函数
     *
     * @param data 令牌码数据
     */
    public void vpnRndCodeCallback(byte[] data) {
        // Logs whether data is null, so the text reads true when no data arrived.
        Log.d(TAG, "vpnRndCodeCallback data: " + Boolean.toString(data == null));
        if (data != null) {
            // Token data is only logged and never passed on.
            Log.i(TAG, "vpnRndCodeCallback RndCo we not support RndCode now");
        }
    }

    /**
     * 重登陆函数
     *
     * @param relogintype 重登陆状态，0 开始，1 结束
     * @param result      重登陆结果
     */
    public void reloginCallback(int relogintype, int result) {
        // Type 0 marks the start and 1 the end of a relogin. At the end, a result of -1 is logged
        // as success and any other value as failure. No state changes on either path.
        switch (relogintype) {
            case 0:
                Log.e(TAG, "relogin callback start relogin start ...");
                break;
            case 1:
                Log.e(TAG, "relogin callback end relogin ...");
                if (result == -1) {
                    Log.e(TAG, "relogin callback, relogin success!");
                } else {
                    Log.e(TAG, "relogin callback, relogin failed");
                }
                break;
            default:
                break;
        }
    }


}
