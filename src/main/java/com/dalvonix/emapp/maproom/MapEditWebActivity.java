/*
 * Shows a map room page in a WebView and signs in to its login form automatically with the stored
 * credentials. onCreate reads the room, event and coordinate values from the intent extras and
 * loads the login URL, whose service parameter carries the percent-encoded room page address.
 * After each load MyWebViewClient.onPageFinished chooses by URL: it fills and submits the login
 * form, calls script functions in the bundled asset pages, hides panels on the room page, or loads
 * the bundled mapedit2.html. Page script can close the screen through the "mapaction" bridge.
 * executeRequest and handler form a second path: a background thread fetches the login form,
 * stores its hidden lt and execution values, and messages the handler, which loads mapedit.html,
 * where onPageFinished passes those values to doLogin.
 */
package com.dalvonix.emapp.maproom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.utils.MyAssetManager;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MapEditWebActivity extends Activity {
	@Bind(R.id.mapWebView)
	WebView mapWebView;
	private String mRoomId = "";
	private String mRoomUrl = "";
	private String mGudEvnId = "";

	/**
	 * Empty until executeRequest fills them on its background thread; onPageFinished reads them on
	 * the main thread when building the doLogin call.
	 */
	private String lt = "";
	private String execution = "";

	private String sessionid;

	/**
	 * Replaced in onCreate by the intent extras; Bundle.getString returns null for a missing key,
	 * so an absent extra leaves null here, not this default.
	 */
	private String coordX = "119.9747";
	private String coordY = "35.815";

	@Override
	@SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_edit_web);
		ButterKnife.bind(this);

		// The intent must carry extras; without them getExtras returns null and the next line
		// throws.
		final Bundle bundle = getIntent().getExtras();
		mRoomId = bundle.getString("plottingRoomId");
		mRoomUrl = bundle.getString("roomUrl");
		coordX = bundle.getString("coordX");
		coordY = bundle.getString("coordY");
		mGudEvnId = bundle.getString("gudEvnId");
		MyAssetManager.getInstance().openDir("supermap");

		String StartURL = ConfigUtils.getHisenseLoginUrl(this) + "http%3A%2F%2F" + ConfigUtils.getHisenseMapServer(this) + "%3A" + ConfigUtils.getHisenseMapSocket(this) + "%2F" + ConfigUtils.getHisenseMapApp(this) + "%2Froom.jsp%3FroomId%3D" + mRoomId + "%26gudEvnId%3D" + mGudEvnId + "%26";

		mapWebView.getSettings().setJavaScriptEnabled(true);
		mapWebView.loadUrl(StartURL);
		// Exposes the bridge to page script as window.mapaction; on API 17 and later only methods
		// marked @JavascriptInterface, here closeMap, can be called.
		mapWebView.addJavascriptInterface(new JavascriptInterface(this), "mapaction");
		mapWebView.setWebViewClient(new MyWebViewClient());
		mapWebView.setWebChromeClient(new MyWebChromeClient());
		mapWebView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3253.3 Safari/537.36");
		mapWebView.getSettings().setDefaultTextEncodingName("zh-CN");
		mapWebView.getSettings().setSupportZoom(true);
		mapWebView.setInitialScale(90);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void closeMap() {
		finish();
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, final String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			// A URL containing "login?service=" after its first character counts as the login
			// page, but credentials are filled in only when its scheme, host and port match the
			// configured login URL.
			if (url.indexOf("login?service=") > 0) {
				if (isConfiguredLoginPage(url)) {
					// Fills the username and password inputs with the stored values and clicks
					// login_button; the values are placed inside single-quoted script strings
					// unchanged.
					String js = "document.getElementById('username').value = '" + ConfigUtils.getLoginname(MapEditWebActivity.this) + "';";
					js = js + "document.getElementById('password').value = '" + ConfigUtils.getPasswd(MapEditWebActivity.this) + "';";
					js = js + "document.getElementById('login_button').click();";

					mapWebView.loadUrl("javascript:" + js);
				}
			} else if ((url.indexOf("main-smart/;jsessionid=") < 0 && !url.endsWith("main-web/") && !url.endsWith("main-smart/")) || url.endsWith("mapedit.html") || url.endsWith("mapedit2.html")) {
				if (url.equals("file:///android_asset/supermap/mapedit.html")) {
					String posturl = ConfigUtils.getHisenseLoginUrl(MapEditWebActivity.this) + "http%3A%2F%2F" + ConfigUtils.getHisenseMapServer(MapEditWebActivity.this) + "%3A" + ConfigUtils.getHisenseMapSocket(MapEditWebActivity.this) + "%2F" + ConfigUtils.getHisenseMapApp(MapEditWebActivity.this) + "%2Fj_spring_cas_security_check";
					mapWebView.loadUrl("javascript:doLogin('" + ConfigUtils.getLoginname(MapEditWebActivity.this) + "','" + ConfigUtils.getPasswd(MapEditWebActivity.this) + "','" + posturl + "','" + lt + "','" + execution + "')");
				} else if (url.endsWith("mapedit2.html")) {
					// getlocalip returns null when Wi-Fi has no address, and string concatenation
					// then passes the text "null" to init.
					String sIp = getlocalip();
					String postUrl = "http://" + ConfigUtils.getHisenseMapServer(MapEditWebActivity.this) + ":" + ConfigUtils.getHisenseMapSocket(MapEditWebActivity.this) + "/" + ConfigUtils.getHisenseMapApp(MapEditWebActivity.this) + "/";
					mapWebView.loadUrl("javascript:init('" + mRoomId + "','1','" + ConfigUtils.getOrgId(MapEditWebActivity.this) + "','" + postUrl + "','" + sIp + "','" + coordX + "','" + coordY + "')");
				} else if (url.indexOf("room.jsp?roomId=") >= 0) {
					// Hide the page panels that are not needed in the embedded view
					String js = "document.querySelector('div[class$=\"col-lg-12 evn-title-panel\"]').style.display='none';";
					js += "document.getElementById('operatorRightPanel').style.display='none';";
					js += "document.querySelector('div[class$=\"panel-default warning-panel\"]').style.display='none';";
					// childNodes counts text nodes as well as elements, so indices 3 and 5 depend
					// on the exact markup of the room page.
					js += "document.querySelector('section[class$=\"ac-container\"]').childNodes[3].style.display='none';";
					js += "document.querySelector('section[class$=\"ac-container\"]').childNodes[5].style.display='none';";

					mapWebView.evaluateJavascript("javascript:" + js, new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String s) {

						}
					});
				}
			} else {
				mapWebView.loadUrl("file:///android_asset/supermap/mapedit2.html");
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can drive the WebView for the background thread in executeRequest.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String act = b.getString("action");
			if (act.equalsIgnoreCase("getData")) {
				String result = b.getString("result");
				// Only the "getData" action is handled: a "false" result shows a toast, and any
				// other result loads the bundled mapedit.html, whose load then triggers doLogin.
				if (result.equalsIgnoreCase("false")) {
					Toast.makeText(MapEditWebActivity.this, "请求登录票据错误", Toast.LENGTH_SHORT).show();
				} else {
					String url = "file:///android_asset/supermap/mapedit.html";
					mapWebView.getSettings().setJavaScriptEnabled(true);
					mapWebView.loadUrl(url);
				}
			}
		}
	};

	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * Called from page script as mapaction.closeMap(); it finishes the activity.
		 */
		@android.webkit.JavascriptInterface
		public void closeMap() {
			MapEditWebActivity.this.finish();
		}
	}

	/**
	 * The host is compared case-insensitively, the scheme exactly and the port as parsed, which is
	 * -1 when absent; so "https" against "http" fails, and an explicit port 443 does not match a
	 * URL without a port.
	 */
	private boolean isConfiguredLoginPage(String url) {
		Uri page = Uri.parse(url);
		Uri login = Uri.parse(ConfigUtils.getHisenseLoginUrl(this));
		return page.getHost() != null && page.getHost().equalsIgnoreCase(login.getHost())
				&& TextUtils.equals(page.getScheme(), login.getScheme())
				&& page.getPort() == login.getPort();
	}

	private String getlocalip() {
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		return ipAddress == 0 ? null : ((ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF));
	}

	/**
	 * Fetches the security-check URL on a new thread; a 200 reply posts "true" to handler and any
	 * other status posts nothing, while any exception posts "false" and is reported to the crash
	 * reporter.
	 */
	private void executeRequest() {
		new Thread(new Runnable() {
			public void run() {
				try {
					String loginurl = ConfigUtils.getHisenseLoginUrl(MapEditWebActivity.this) + "http%3A%2F%2F" + ConfigUtils.getHisenseMapServer(MapEditWebActivity.this) + "%3A" + ConfigUtils.getHisenseMapSocket(MapEditWebActivity.this) + "%2F" + ConfigUtils.getHisenseMapApp(MapEditWebActivity.this) + "%2Fj_spring_cas_security_check";
					HttpGet httpPost = new HttpGet(loginurl);
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity httpEntity = httpResponse.getEntity();
						String ret = EntityUtils.toString(httpEntity);
						int istart = ret.indexOf("name=\"lt\" value=\"");
						String tmp = "name=\"lt\" value=\"";
						// The value runs up to the next double quote after the marker; for
						// name="lt" value="ABC" this gives ABC.
						int iend = ret.indexOf("\"", istart + tmp.length());
						lt = ret.substring(istart + tmp.length(), iend);

						istart = ret.indexOf("name=\"execution\" value=\"");
						tmp = "name=\"execution\" value=\"";
						iend = ret.indexOf("\"", istart + tmp.length());
						execution = ret.substring(istart + tmp.length(), iend);

						Message msg = new Message();
						Bundle b = new Bundle();// 存放数据
						b.putString("action", "getData");
						b.putString("result", "true");
						msg.setData(b);
						handler.sendMessage(msg); // 向Handler发送消息,更新UI
					}
				} catch (Exception e) {
					Message msg = new Message();
					Bundle b = new Bundle();// 存放数据
					b.putString("action", "getData");
					b.putString("result", "false");
					msg.setData(b);
					handler.sendMessage(msg); // 向Handler发送消息,更新UI
					e.printStackTrace();
					CrashReport.postCatchedException(e);
				}
			}
		}).start();

	}
}
