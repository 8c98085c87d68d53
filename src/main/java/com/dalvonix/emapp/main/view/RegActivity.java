/*
 * Registration screen that collects a user name, mobile number and password, and may be prefilled
 * from intent extras. A button click validates the input, saves the login name and password to
 * config and shows a wait HUD. It then either calls the registration service at once or starts the
 * VPN. If it starts the VPN, it waits for a VpnConnectEvent from EventBus before calling the
 * service. The server's result code decides the toast, whether the stored password is cleared and
 * whether the activity finishes. Some codes also post the credentials to a second server on a
 * worker thread. The kProgressHUD field and the application's isVpnConnected and currActivity
 * fields carry state between these steps.
 */
package com.dalvonix.emapp.main.view;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.message.event.VpnConnectEvent;
import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.net.LoginService;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.utils.ProgressUtils;
import com.dalvonix.emapp.utils.StrUtils;
import com.dalvonix.emapp.utils.VpnUtils;
import com.dalvonix.empapp.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class RegActivity extends BaseActivity {

	@Bind(R.id.tvTitle)
	TextView tvTitle;
	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.usename)
	AutoCompleteTextView usename;
	@Bind(R.id.mobile)
	AutoCompleteTextView mobile;
	@Bind(R.id.password)
	EditText password;
	@Bind(R.id.email_login_form)
	LinearLayout emailLoginForm;
	@Bind(R.id.login_form)
	ScrollView loginForm;
	@Bind(R.id.content_reg)
	RelativeLayout contentReg;
	@Bind(R.id.btnReguser)
	Button btnReguser;

	/**
	 * Set by doRegUser. It is then dismissed by vpnConnected and by the registration callbacks, so
	 * it must be assigned before either of them runs.
	 */
	KProgressHUD kProgressHUD;
	LoginService loginService;

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Matches the registration in onCreate, so no VpnConnectEvent is delivered to this
		// activity after it is destroyed.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		// PermissionGen routes the result to the methods annotated with the matching request code,
		// here 100.
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions,
				grantResults);
	}

	@PermissionSuccess(requestCode = 100)
	public void doSomething() {
	}

	@PermissionFail(requestCode = 100)
	public void doFailSomething() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		ButterKnife.bind(this);
		this.initToolbar(toolbar, tvTitle, "注册用户");

		// A missing or empty "username" or "passwd" extra leaves that field as the layout defines
		// it.
		Intent intent = getIntent();
		String suser = intent.getStringExtra("username");
		if (!TextUtils.isEmpty(suser)) {
			this.usename.setText(suser);
		}
		String spwd = intent.getStringExtra("passwd");
		if (!TextUtils.isEmpty(spwd)) {
			this.password.setText(spwd);
		}

		// Registering before any click ensures the VPN event triggered by doRegUser can reach
		// vpnConnected.
		EventBus.getDefault().register(this);
		PermissionGen.with(this)
				.addRequestCode(100)
				.permissions(
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.READ_CONTACTS,
						Manifest.permission.RECEIVE_SMS,
						Manifest.permission.WRITE_CONTACTS)
				.request();
	}

	/**
	 * EventBus calls this for every posted VpnConnectEvent. isVpnConnected is updated whichever
	 * screen started the VPN. Registration continues only when currActivity is "reguser", which
	 * doRegUser sets. For example, code "0" with currActivity "reguser" sets isVpnConnected false,
	 * shows a toast and dismisses the HUD. Code "1" starts the service call, and its callbacks
	 * dismiss the HUD again later.
	 */
	@Subscribe
	public void vpnConnected(VpnConnectEvent event) {
		EmpApplication app = (EmpApplication) this.getApplication();
		app.isVpnConnected = "1".equalsIgnoreCase(event.getCode());
		if (app.currActivity.equalsIgnoreCase("reguser")) {
			if (event.getCode().equalsIgnoreCase("1")) {
				app.isVpnConnected = true;
				this.reguserAfterNetConnected();
			} else {
				this.showToast("连接VPN失败");
			}
		}
		if (kProgressHUD != null) {
			kProgressHUD.dismiss();
		}
	}

	/**
	 * Initializes the network layer, then sends name, password, mobile and device id as an
	 * asynchronous call. On Android, Retrofit delivers these callbacks on the main thread, so the
	 * toasts and finish run there.
	 */
	public void reguserAfterNetConnected() {
		NetUtils.initNet();
		loginService = (LoginService) NetUtils.getNetService("LoginService");

		String simid = StrUtils.getMobileId(this);

		Call<ComResult> loginServiceCall = loginService.reguser(usename
				.getText().toString(), password.getText().toString(), mobile
				.getText().toString(), simid);
		loginServiceCall.enqueue(new retrofit2.Callback<ComResult>() {
			@Override
			public void onResponse(Call<ComResult> call,
								   Response<ComResult> response) {
				kProgressHUD.dismiss();
				// body() is null for a non-success HTTP response or an empty body, and both cases
				// show the failure toast.
				ComResult rst = response.body();
				if (rst != null) {
					// Codes "1" and "3" clear the saved password and leave the user on this
					// screen. Code "2" and any other code keep the password and close the
					// activity.
					if (rst.getCode().equalsIgnoreCase("1")) {
						ConfigUtils.setPasswd(RegActivity.this, "");
						showToast(rst.getMessage());
					} else if (rst.getCode().equalsIgnoreCase("3")) {
						ConfigUtils.setPasswd(RegActivity.this, "");
						showToast(rst.getMessage());
					} else if (rst.getCode().equalsIgnoreCase("2")) {
						showToast(rst.getMessage());
						if (((EmpApplication) (RegActivity.this.getApplication())).bHisenseExists) {
							// reguserInHis does blocking HTTP I/O, which Android does not allow on
							// the main thread, so it runs on a new thread. finish does not wait
							// for that thread.
							new Thread(new Runnable() {
								@Override
								public void run() {
									reguserInHis();
								}
							}).start();
						}

						RegActivity.this.finish();
					} else {
						showToast(rst.getMessage());
						if (((EmpApplication) (RegActivity.this.getApplication())).bHisenseExists) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									reguserInHis();
								}
							}).start();
						}
						RegActivity.this.finish();
					}
				} else {
					showToast("注册失败");
				}

			}

			@Override
			public void onFailure(Call<ComResult> call, Throwable t) {
				kProgressHUD.dismiss();
				showToast("注册失败");
			}
		});
	}

	/**
	 * The checks run in this order: name, mobile, password, then device id. The first empty value
	 * shows a toast and stops, and nothing is saved or sent.
	 */
	@OnClick(R.id.btnReguser)
	public void doRegUser() {
		if (TextUtils.isEmpty(this.usename.getText().toString())) {
			this.showToast("必须输入用户名");
			return;
		}
		if (TextUtils.isEmpty(this.mobile.getText().toString())) {
			this.showToast("必须输入手机号");
			return;
		}
		if (TextUtils.isEmpty(this.password.getText().toString())) {
			this.showToast("必须输入密码");
			return;
		}
		String simid = StrUtils.getMobileId(this);
		if (TextUtils.isEmpty(simid)) {
			this.showToast("没有SIM卡,不允许注册");
			return;
		}

		ConfigUtils.setLoginname(this, this.usename.getText().toString());
		ConfigUtils.setPasswd(this, this.password.getText().toString());

		// The HUD is shown before the branch, so the VPN path and the direct path both have a HUD
		// to dismiss.
		this.kProgressHUD = ProgressUtils.showWait(this);

		EmpApplication app = (EmpApplication) this.getApplication();
		// currActivity marks that vpnConnected should resume registration once the VPN reports its
		// result.
		if (app.isVpnConnected == false) {
			app.currActivity = "reguser";
			VpnUtils.getInstance(RegActivity.this).initSslVpn();
		} else {
			reguserAfterNetConnected();
		}
	}

	/**
	 * Sends a GET with the URL-encoded user name appended to the path. Returns true only on HTTP
	 * 200 with a JSON "status" equal to "200", ignoring case, and in that case also calls
	 * updateUserFlag. Any exception, including a reply without "status", is caught and returns
	 * false. The connection manager is always shut down.
	 */
	public boolean delUserInHis() {
		boolean chkResult = false;
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			String url = "http://10.16.6.52:8080/main-smart/rest/plotting/delUserAuthority/"
					+ Uri.encode(this.usename.getText().toString());

			HttpGet request = new HttpGet(url);

			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				String result = inputStreamToString(entity.getContent());
				JSONObject at = JSONObject.parseObject(result);
				String status = at.getString("status");
				if (status.equalsIgnoreCase("200")) {
					chkResult = true;
					this.updateUserFlag();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

		return chkResult;
	}

	/**
	 * Same request and result rules as delUserInHis, against a different path.
	 */
	public boolean checkUserInHis() {
		boolean chkResult = false;
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			String url = "http://10.16.6.52:8080/main-smart/rest/plotting/checkUserNameExists/"
					+ Uri.encode(this.usename.getText().toString());

			HttpGet request = new HttpGet(url);

			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				String result = inputStreamToString(entity.getContent());
				JSONObject at = JSONObject.parseObject(result);
				String status = at.getString("status");
				if (status.equalsIgnoreCase("200")) {
					chkResult = true;
					this.updateUserFlag();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

		return chkResult;
	}

	public boolean reguserInHis() {
		boolean chkResult = false;
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// The path is appended to the configured server URL, and "main-web" is swapped for
			// "main-smart". For example, ".../main-web/" becomes
			// ".../main-smart/rest/plotting/userAuthority/".
			String url = (ConfigUtils.getHisenseServerUrl(this) + "rest/plotting/userAuthority/")
					.replace("main-web", "main-smart");

			HttpPost request = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userName", this.usename
					.getText().toString()));
			params.add(new BasicNameValuePair("password", this.password
					.getText().toString()));
			// Sends userName and password as a UTF-8 form body. Success is judged the same way as
			// in delUserInHis.
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				String result = inputStreamToString(entity.getContent());

				JSONObject at = JSONObject.parseObject(result);
				String status = at.getString("status");
				if (status.equalsIgnoreCase("200")) {
					chkResult = true;
					this.updateUserFlag();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

		return chkResult;
	}

	/**
	 * Joins the lines without separators, so "{\n\"status\":\"200\"\n}" becomes
	 * "{\"status\":\"200\"}", which is enough for the JSON parsing above. A read error returns an
	 * empty string. The stream is always closed.
	 */
	private static String inputStreamToString(InputStream is) {
		String s = "";
		String line = "";
		StringBuilder total = new StringBuilder("");
		try {
			// Wrap a BufferedReader around the InputStream
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));

			// Read response until the end
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}

			// Return full string
			return total.toString();
		} catch (Exception e) {
			return s;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sends the device id through setFlagSign asynchronously. It is called from the worker thread
	 * in reguserInHis and the other methods above. The reply codes change nothing here, and a
	 * network failure calls hideWait.
	 */
	private void updateUserFlag() {
		LoginService service = (LoginService) NetUtils
				.getNetService("LoginService");
		String simid = StrUtils.getMobileId(this);
		Call<ComResult> loginServiceCall = service.setFlagSign(simid);
		loginServiceCall.enqueue(new retrofit2.Callback<ComResult>() {
			@Override
			public void onResponse(Call<ComResult> call,
								   Response<ComResult> response) {
				ComResult rst = response.body();
				if (rst != null) {
					if (rst.getCode().equalsIgnoreCase("1")) {

					} else if (rst.getCode().equalsIgnoreCase("2")) {

					}
				} else {

				}

			}

			@Override
			public void onFailure(Call<ComResult> call, Throwable t) {
				hideWait();
			}
		});
	}

}
