/*
 * Decides where the app goes at launch: the login screen, or the main screen after the VPN is up
 * and the server login has been repeated with stored credentials. onCreate starts the VPN, opens
 * LoginActivity or calls dologin directly; VPN outcomes arrive later as EventBus events handled by
 * vpnConnected and vpnAuthFaile. dologin leads to loginAfterNetConnected, whose Retrofit callback
 * stores the returned profile through saveLoginData, may run reguserInHis and then updateUserFlag,
 * and finally calls startAppMain. The steps share state through the application fields
 * isVpnConnected and isLogined and through values kept by ConfigUtils, and registration with
 * EventBus in onCreate is paired with unregistration in onDestroy.
 */
package com.dalvonix.emapp.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.message.event.VpnConnectEvent;
import com.dalvonix.emapp.message.event.VpnLoginFailEvent;
import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.net.LoginService;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.UpgradeUtils;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.utils.StrUtils;
import com.dalvonix.emapp.utils.VpnUtils;
import com.dalvonix.empapp.R;
import com.sangfor.ssl.SangforAuth;
import com.tencent.bugly.crashreport.CrashReport;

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
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class StartActivity extends BaseActivity {
	/**
	 * Filled by ButterKnife.bind in onCreate through the generated binder; it is null before that
	 * call.
	 */
	@Bind(R.id.tvVersion)
	TextView tvVersion;
	LoginService loginService;
	/**
	 * Static, so one Toast is shared by every instance and showToast swaps its text instead of
	 * queuing a new toast per message.
	 */
	public static Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		// Must follow setContentView so the binder can find tvVersion; without it tvVersion stays
		// null and the next line throws.
		ButterKnife.bind(this);
		tvVersion.setText("版本：" + UpgradeUtils.getVerName(this));

		// Registered before the VPN start below so vpnConnected and vpnAuthFaile can receive its
		// outcome events.
		EventBus.getDefault().register(this);

		EmpApplication app = (EmpApplication) getApplication();

		// Three cases: VPN down with both values stored starts the VPN and waits for an event; VPN
		// down with either value empty goes to login; VPN already up logs in at once.
		if (!app.isVpnConnected) {
			String username = ConfigUtils.getUsername(this);
			String passwd = ConfigUtils.getPasswd(this);
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(passwd)) {
				app.currActivity = "login";
				VpnUtils.getInstance(this).initSslVpn();
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				// Finishing keeps the start screen off the back stack, so Back from the login
				// screen does not return here.
				finish();
			}
		} else {
			dologin();
		}
	}

	@Override
	public void showToast(String message) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}
		toast.show();
	}

	/**
	 * Re-reads the stored username and password: both non-empty opens MainActivityQd, otherwise
	 * LoginActivity, and in both cases this screen finishes.
	 */
	public void startAppMain() {
		String username = ConfigUtils.getUsername(this);
		String passwd = ConfigUtils.getPasswd(this);

		EmpApplication app = (EmpApplication) getApplication();
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(passwd)) {
			Intent intent = new Intent(this, MainActivityQd.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
		finish();
	}

	@Subscribe
	public void vpnConnected(VpnConnectEvent event) {
		// Any code other than "1" (case-insensitive) is ignored, so the screen keeps waiting for a
		// later event.
		if (!event.getCode().equalsIgnoreCase("1"))
			return;
		String username = ConfigUtils.getUsername(this);
		String passwd = ConfigUtils.getPasswd(this);

		EmpApplication app = (EmpApplication) getApplication();
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(passwd)) {
			// The flag is set before dologin so that dologin takes the loginAfterNetConnected
			// branch instead of starting the VPN again.
			app.isVpnConnected = true;
			dologin();
		} else {
			app.isVpnConnected = true;
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Subscribe
	public void vpnAuthFaile(VpnLoginFailEvent event) {
		showToast("VPN登录失败，请重新登录");
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Reads the login name, not the display name tested in onCreate, and writes both values
	 * straight back to storage. If the VPN is still down it starts it and the outcome comes back
	 * through vpnConnected; otherwise it logs in at once.
	 */
	public void dologin() {
		String username = ConfigUtils.getLoginname(this);
		String passwd = ConfigUtils.getPasswd(this);

		ConfigUtils.setLoginname(this, username);
		ConfigUtils.setPasswd(this, passwd);

		EmpApplication app = (EmpApplication) getApplication();
		if (!app.isVpnConnected) {
			app.currActivity = "login";
			VpnUtils.getInstance(this).initSslVpn();
		} else {
			loginAfterNetConnected();
		}

	}

	public void loginAfterNetConnected() {
		String username = ConfigUtils.getLoginname(this);
		String passwd = ConfigUtils.getPasswd(this);
		// A login name with no characters means there is nothing to log in with, so the user is
		// sent to the login screen.
		if (username.equalsIgnoreCase("")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			String simid = StrUtils.getMobileId(this);
			// Without a mobile id only a toast is shown; no activity is started and this screen
			// stays open.
			if (TextUtils.isEmpty(simid)) {
				showToast("没有安装SIM卡,不能登录");
			} else {
				// initNet runs before the service lookup, and the service is fetched again on each
				// login attempt.
				NetUtils.initNet();
				loginService = (LoginService) NetUtils.getNetService("LoginService");
				Call<ComResult> loginServiceCall = loginService.dologin(username, passwd, simid);
				loginServiceCall.enqueue(new retrofit2.Callback<ComResult>() {
					@Override
					public void onResponse(Call<ComResult> call, Response<ComResult> response) {
						ComResult rst = response.body();
						// Code "0" is success: the message is a JSON string with the user profile.
						// Code "2", any other code and a null body all show the same toast and
						// return to login.
						if (rst != null && rst.getCode().equalsIgnoreCase("0")) {
							String msg = rst.getMessage();
							EmpApplication app = (EmpApplication) getApplication();
							JSONObject object = JSONObject.parseObject(msg);
							saveLoginData(object);
							app.isLogined = true;
							// reguserInHis makes a blocking HTTP call, so it runs on its own
							// thread, and only when bHisenseExists is set and the returned "flag"
							// is "0".
							if (app.bHisenseExists) {
								if (object.getString("flag").equalsIgnoreCase("0")) {
									new Thread(new Runnable() {
										@Override
										public void run() {
											reguserInHis();
										}
									}).start();
								}
							}
							// This Handler uses the looper of the thread running the callback;
							// startAppMain runs 300 ms later.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
									startAppMain();
								}
							}, 300);
						} else if (rst != null && rst.getCode().equalsIgnoreCase("2")) {
							showToast("更新用户信息失败");
							Intent intent = new Intent(StartActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						} else {
							showToast("更新用户信息失败");
							Intent intent = new Intent(StartActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						}
					}

					@Override
					public void onFailure(Call<ComResult> call, Throwable t) {
						// Network failures go to the crash reporter before the user is sent back
						// to login.
						CrashReport.postCatchedException(t);
						showToast("网络连接失败，请重新登录");
						Intent intent = new Intent(StartActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
			}
		}
	}

	/**
	 * Copies eight profile fields from the login response into ConfigUtils; fastjson's getString
	 * yields null for an absent key, and that null is passed on as it is.
	 */
	public void saveLoginData(JSONObject object) {
		ConfigUtils.setUsername(this, object.getString("name"));
		ConfigUtils.setMobile(this, object.getString("mobile"));
		ConfigUtils.setPhone800(this, object.getString("phone800"));
		ConfigUtils.setUUID(this, object.getString("uuid"));
		ConfigUtils.setHeadship(this, object.getString("headship"));
		ConfigUtils.setOrgId(this, object.getString("res_org_id"));
		ConfigUtils.setUserId(this, object.getString("id"));
		ConfigUtils.setOrgName(this, object.getString("orgname"));
	}

	/**
	 * Posts the stored login name and password as a UTF-8 form and returns true only when the
	 * reply is HTTP 200 with JSON "status" equal to "200", in which case updateUserFlag is also
	 * sent. Any exception is reported and the method returns false.
	 */
	public boolean reguserInHis() {
		boolean chkResult = false;
		String username = ConfigUtils.getLoginname(this);
		String passwd = ConfigUtils.getPasswd(this);

		DefaultHttpClient client = new DefaultHttpClient();
		try {
			String url = ConfigUtils.getHisenseServerUrl(this);
			// The suffix is appended first, then "main-web" is replaced anywhere in the string;
			// for example, a base ending in "main-web/" becomes one ending in
			// "main-smart/rest/plotting/userAuthority/".
			url = (url + "rest/plotting/userAuthority/").replace("main-web", "main-smart");
			HttpPost request = new HttpPost(url);

			// 构造参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 添加参数
			params.add(new BasicNameValuePair("userName", username));
			// 添加参数
			params.add(new BasicNameValuePair("password", passwd));

			// 设置字符集
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// 发送请求并接收响应
			HttpResponse response = client.execute(request);

			// 判断是否请求成功
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获得HttpEntity对象
				HttpEntity httpEntity = response.getEntity();
				// 通过HttpEntity获得返回结果
				String result = inputStreamToString(httpEntity.getContent());
				JSONObject resobj = JSONObject.parseObject(result);
				String rst = resobj.getString("status");
				if (rst.equalsIgnoreCase("200")) {
					chkResult = true;
					updateUserFlag();
				}
			}
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
		} finally {
			// Runs on every path, including exceptions, releasing the client's connections.
			client.getConnectionManager().shutdown();
		}

		return chkResult;
	}

	/**
	 * Joins lines without separators, so a body "a\nb" becomes "ab"; any read error returns an
	 * empty string and drops what was already read.
	 */
	private static String inputStreamToString(InputStream is) {
		String line = "";
		StringBuilder total = new StringBuilder("");
		// Wrap a BufferedReader around the InputStream
		try {
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			// Read response until the end
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}

			// Return full string
			return total.toString();
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * Sends the mobile id through setFlagSign asynchronously; the reply codes lead to no action,
	 * and only failures have an effect, being sent to the crash reporter.
	 */
	private void updateUserFlag() {
		LoginService service = (LoginService) NetUtils.getNetService("LoginService");

		String simid = StrUtils.getMobileId(this);
		Call<ComResult> loginServiceCall = service.setFlagSign(simid);
		loginServiceCall.enqueue(new retrofit2.Callback<ComResult>() {
			@Override
			public void onResponse(Call<ComResult> call, Response<ComResult> response) {
				ComResult rst = response.body();
				if (rst != null && rst.getCode().equalsIgnoreCase("1")) {

				} else if (rst != null && rst.getCode().equalsIgnoreCase("2")) {

				}
			}

			@Override
			public void onFailure(Call<ComResult> call, Throwable t) {
				CrashReport.postCatchedException(t);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this EventBus would keep a reference to the destroyed activity and go on
		// delivering VPN events to it.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the result to the VPN SDK's auth singleton before the normal handling; only the
		// request and result codes are passed, not the data.
		SangforAuth.getInstance().onActivityResult(requestCode, resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
