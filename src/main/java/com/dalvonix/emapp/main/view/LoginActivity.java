/*
 * Runs the login screen: it restores saved credentials, requests runtime permissions, and on
 * sign-in brings up the SSL VPN before calling the login service through Retrofit. dologin either
 * starts the VPN or calls loginAfterNetConnected directly. Once the VPN is up, an EventBus
 * VpnConnectEvent leads vpnConnected to make that same call. The application object's
 * currActivity, isVpnConnected and isLogined flags are shared state read and written here, and
 * ConfigUtils holds credentials and profile fields. A successful login saves the profile, may
 * register the user with a second server on a background thread, and opens MainActivityQd.
 */
package com.dalvonix.emapp.main.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.message.event.VpnConnectEvent;
import com.dalvonix.emapp.message.event.VpnLoginFailEvent;
import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.net.LoginService;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.ui.components.NoPasteEditText;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.utils.StrUtils;
import com.dalvonix.emapp.utils.VpnUtils;
import com.dalvonix.empapp.R;
import com.lanralix.msg.share.protobuf.CommonRespProto;
import com.sangfor.ssl.SangforAuth;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    @Bind(R.id.email)
    AutoCompleteTextView email;
    @Bind(R.id.password)
    NoPasteEditText password;
    @Bind(R.id.email_sign_in_button)
    Button emailSignInButton;
    @Bind(R.id.email_login_form)
    LinearLayout emailLoginForm;
    @Bind(R.id.login_form)
    ScrollView loginForm;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.appbar)
    AppBarLayout appbar;
    @Bind(R.id.main_content)
    LinearLayout mainContent;
    @Bind(R.id.tvChangePwd)
    TextView tvChangePwd;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.ivSetting)
    ImageView ivSetting;

    /**
     * Assigned in loginAfterNetConnected, so it stays null until a login attempt reaches that
     * method.
     */
    LoginService loginService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView because the binder looks the views up in the layout
        // just set.
        ButterKnife.bind(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        password.setLongClickable(false);
        password.setTextIsSelectable(false);
        // initHisData writes into the bound email and password fields, so it must run after
        // ButterKnife.bind.
        initHisData();

        // Registered here and unregistered in onDestroy, so the @Subscribe methods below receive
        // events only between these two calls.
        EventBus.getDefault().register(this);

        if (shouldRequestPermissions()) {
            showRequestPermissionsReasonDialog();
        }
        //动态权限申请
        if (Build.VERSION.SDK_INT >= 23) {
            // Runtime permissions exist only from API 23. Request code 100 links the result to
            // doSomething or doFailSomething through the permission proxy, which happens only
            // because onRequestPermissionsResult forwards to MPermissions.
            MPermissions.requestPermissions(LoginActivity.this, 100,
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.READ_CONTACTS",
                    "android.permission.RECEIVE_SMS",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.FLASHLIGHT",
                    "android.permission.CAMERA",
                    "android.permission.RECORD_AUDIO",
                    "android.permission.SYSTEM_ALERT_WINDOW",
                    "android.permission.WRITE_SETTINGS",
                    "android.permission.READ_LOGS",
                    "android.permission.WAKE_LOCK",
                    "android.permission.READ_SMS",
                    "android.permission.SEND_SMS",
                    "android.permission.CAPTURE_VIDEO_OUTPUT",
                    "android.permission.CAPTURE_SECURE_VIDEO_OUTPUT",
                    "android.permission.CAPTURE_AUDIO_OUTPUT",
                    "android.permission.VIBRATE",
                    "android.permission.MOUNT_UNMOUNT_FILESYSTEMS",
                    "android.permission.ACCESS_NETWORK_STATE",
                    "android.permission.ACCESS_WIFI_STATE",
                    "android.permission.CHANGE_WIFI_STATE",
                    "android.permission.RECEIVE_BOOT_COMPLETED",
                    "android.permission.MEDIA_CONTENT_CONTROL",
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.CALL_PHONE",
                    "android.permission.READ_CALL_LOG",
                    "android.permission.MODIFY_AUDIO_SETTINGS",
                    "android.permission.PROCESS_OUTGOING_CALLS",
                    "android.permission.BLUETOOTH",
                    "android.permission.BLUETOOTH_ADMIN",
                    "android.permission.GET_ACCOUNTS",
                    "android.permission.DISABLE_KEYGUARD"
            );
        }

    }

    /**
     * Prefills the form from the login name and password that dologin stored on the previous
     * attempt.
     */
    public void initHisData() {
        String loginname = ConfigUtils.getLoginname(this);
        String passwd = ConfigUtils.getPasswd(this);
        if (loginname != "")
            email.setText(loginname);
        if (passwd != "")
            password.setText(passwd);
    }

    /**
     * Copies profile fields from the login response's JSON into ConfigUtils. The password comes
     * from the on-screen field, not from the response. fastjson's getString yields null for a
     * missing key.
     */
    public void saveLoginData(JSONObject object) {
        ConfigUtils.setUsername(this, object.getString("name"));
        ConfigUtils.setMobile(this, object.getString("mobile"));
        ConfigUtils.setPhone800(this, object.getString("phone800"));
        ConfigUtils.setUUID(this, object.getString("uuid"));
        ConfigUtils.setHeadship(this, object.getString("headship"));
        ConfigUtils.setOrgId(this, object.getString("res_org_id"));
        ConfigUtils.setPasswd(this, password.getText().toString());
        ConfigUtils.setUserId(this, object.getString("id"));
        ConfigUtils.setOrgName(this, object.getString("orgname"));
    }

    @OnClick(R.id.tvChangePwd)
    public void openChangePwd() {
        Intent intent = new Intent(this, ChangePasswdActivity.class);
        startActivity(intent);
    }

    public void openReg(View view) {
        Intent intent = new Intent(this, RegActivity.class);
        startActivity(intent);
    }

    @Subscribe
    public void onLogined(CommonRespProto.CommonResp msg) {
        msg.getCode();
        msg.getMessage();
    }

    @OnClick(R.id.ivSetting)
    public void openSetting() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    /**
     * Acts only when dologin started the VPN (currActivity is "login"), the user is not logged in
     * yet and the event code is "1". Setting isVpnConnected lets later sign-ins skip initSslVpn.
     * currActivity and the event code must be non-null or equalsIgnoreCase throws.
     */
    @Subscribe
    public void vpnConnected(VpnConnectEvent event) {
        EmpApplication app = (EmpApplication) getApplication();
        if (app.currActivity.equalsIgnoreCase("login") && !app.isLogined && event.getCode().equalsIgnoreCase("1")) {
            app.isVpnConnected = true;
            loginAfterNetConnected();
        }
    }

    /**
     * Clears the progress shown by dologin and asks the user to log in again.
     */
    @Subscribe
    public void vpnAuthFaile(VpnLoginFailEvent event) {
        hideWait();
        showToast("VPN登录失败，请重新登录");
    }

    @OnClick(R.id.email_sign_in_button)
    public void dologin() {
        showWait();
        final String loginname = email.getText().toString();
        final String passwd = password.getText().toString();
        // Credentials are saved before any network call, so they are prefilled next time even if
        // the login fails.
        ConfigUtils.setLoginname(this, loginname);
        ConfigUtils.setPasswd(this, passwd);
        EmpApplication app = (EmpApplication) getApplication();
        // Without a VPN, the login continues only when vpnConnected receives a matching
        // VpnConnectEvent. Setting currActivity to "login" is what allows that handler to act.
        if (!app.isVpnConnected) {
            app.currActivity = "login";
            VpnUtils.getInstance(this).initSslVpn();
        } else {
            loginAfterNetConnected();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the VPN authentication SDK before the base class handles it.
        SangforAuth.getInstance().onActivityResult(requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the service and needs a mobile id from StrUtils, then posts the email, password and
     * that id. The response code decides the outcome: "0" logs in, "2" opens registration with the
     * typed credentials, and any other code or a null body shows a failure toast.
     */
    public void loginAfterNetConnected() {
        // initNet runs on every attempt, before the service is fetched by name.
        NetUtils.initNet();
        loginService = (LoginService) NetUtils.getNetService("LoginService");
        String simid = StrUtils.getMobileId(this);
        // An empty id stops the attempt before any request and hides the progress shown by
        // dologin.
        if (TextUtils.isEmpty(simid)) {
            hideWait();
            showToast("没有安装SIM卡,不能登录");
            return;
        }
        final Call<ComResult> loginServiceCall = loginService.dologin(email.getText().toString(), password.getText().toString(), simid);
        // enqueue returns at once. Retrofit on Android runs these callbacks on the main thread, so
        // they may touch views and start activities.
        loginServiceCall.enqueue(new retrofit2.Callback<ComResult>() {
            @Override
            public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                ComResult rst = response.body();
                if (rst != null && rst.getCode().equalsIgnoreCase("0")) {
                    String msg = rst.getMessage();
                    EmpApplication app = (EmpApplication) getApplication();
                    // For code "0", the message field carries a JSON string with the user's
                    // profile, which is parsed and stored by saveLoginData.
                    final JSONObject object = JSONObject.parseObject(msg);
                    saveLoginData(object);
                    app.isLogined = true;
                    // reguserInHis does blocking HTTP, which Android forbids on the main thread,
                    // hence the new thread. When bHisenseExists is true, the response must contain
                    // "flag" or equalsIgnoreCase throws.
                    if (app.bHisenseExists && object.getString("flag").equalsIgnoreCase("0")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                reguserInHis();
                            }
                        }).start();
                    }
                    Intent intent = new Intent(LoginActivity.this, MainActivityQd.class);
                    startActivity(intent);
                    hideWait();
                    // finish removes the login screen, so it is no longer in the back stack
                    // beneath MainActivityQd.
                    finish();
                } else if (rst != null && rst.getCode().equalsIgnoreCase("2")) {
                    hideWait();
                    showToast(rst.getMessage());
                    // Registration receives the typed credentials as the "username" and "passwd"
                    // extras, and the login screen stays open under it.
                    Intent intent = new Intent(LoginActivity.this, RegActivity.class);
                    intent.putExtra("username", email.getText().toString());
                    intent.putExtra("passwd", password.getText().toString());
                    startActivity(intent);
                } else {
                    hideWait();
                    Toast.makeText(LoginActivity.this, "用户登录失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ComResult> call, Throwable t) {
                // Network or conversion errors end here, and the throwable is reported to the
                // crash service.
                hideWait();
                showToast("用户登录失败");
                CrashReport.postCatchedException(t);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding to MPermissions is what invokes doSomething or doFailSomething through the
        // permission proxy.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(100)
    public void doSomething() {
        showToast("授权成功");
    }

    @PermissionDenied(100)
    public void doFailSomething() {
        showToast("授权失败");
    }

    /**
     * Posts the typed credentials as a UTF-8 form to the configured server URL plus
     * rest/plotting/userAuthority/, with "main-web" replaced by "main-smart". For example,
     * …/main-web/ becomes …/main-smart/rest/plotting/userAuthority/. It returns true only for HTTP
     * 200 with a JSON status of "200", and then calls updateUserFlag. Exceptions are reported and
     * yield false, and the finally block shuts the client's connections down in every case.
     */
    public boolean reguserInHis() {
        boolean chkResult = false;
        String turl = "";
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            turl = ConfigUtils.getHisenseServerUrl(this) + "rest/plotting/userAuthority/";
            turl = turl.replace("main-web", "main-smart");
            HttpPost request = new HttpPost(turl);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userName", email.getText().toString()));
            params.add(new BasicNameValuePair("password", password.getText().toString()));
            request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                String result = inputStreamToString(entity.getContent());
                JSONObject jobj = JSONObject.parseObject(result);
                // A body without "status" gives null, so equalsIgnoreCase throws and the catch
                // turns that into a false result.
                String status = jobj.getString("status");
                if (status.equalsIgnoreCase("200")) {
                    chkResult = true;
                    updateUserFlag();
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        } finally {
            client.getConnectionManager().shutdown();
        }
        return chkResult;
    }

    /**
     * Joins the stream's lines with their line breaks dropped, so a body split over two lines
     * arrives as one string. Any read error returns the empty string.
     */
    private static String inputStreamToString(InputStream is) {
        String s = "";
        String line = "";
        try {
            StringBuilder total = new StringBuilder("");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            try {
                while ((line = br.readLine()) != null) {
                    total.append(line);
                }
            } finally {
                br.close();
            }
            return total.toString();
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Runs on reguserInHis's background thread and sends the device's mobile id to setFlagSign.
     * enqueue is asynchronous, so reguserInHis returns before this reply arrives.
     */
    private void updateUserFlag() {
        LoginService service = (LoginService) NetUtils.getNetService("LoginService");
        String simid = StrUtils.getMobileId(this);
        Call<ComResult> loginServiceCall = service.setFlagSign(simid);
        loginServiceCall.enqueue(new retrofit2.Callback<ComResult>() {
            @Override
            public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                ComResult rst = response.body();
                if (rst != null && !rst.getCode().equalsIgnoreCase("1") && rst.getCode().equalsIgnoreCase("2")) {
                }
            }

            @Override
            public void onFailure(Call<ComResult> call, Throwable t) {
                hideWait();
                CrashReport.postCatchedException(t);
            }
        });
    }
}
