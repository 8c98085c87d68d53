/*
 * Shows a web map in a WebView and drives it from native controls: eight check boxes toggle named
 * map layers through JavaScript calls, and a back button finishes the screen. onCreate reads a
 * latitude and longitude from the launching Intent, configures the WebView, and loads a login URL
 * whose percent-encoded tail points at the map page. MyWebViewClient then reacts to each finished
 * page by URL pattern. It fills and submits the login form with stored credentials, sends session
 * landing pages to the map index, centers the map on index.jsp, or hides controls on empmap.jsp.
 * executeRequest can fetch the form's lt and execution values into fields, and the handler then
 * loads a bundled login page that passes them on.
 */
package com.dalvonix.emapp.guard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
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

public class GudResMapActivity extends Activity {
    @Bind(R.id.btnBack)
    Button btnBack;
    @Bind(R.id.checkBox1)
    CheckBox checkBox1;
    @Bind(R.id.checkBox2)
    CheckBox checkBox2;
    @Bind(R.id.checkBox3)
    CheckBox checkBox3;
    @Bind(R.id.checkBox4)
    CheckBox checkBox4;
    @Bind(R.id.checkBox5)
    CheckBox checkBox5;
    @Bind(R.id.checkBox6)
    CheckBox checkBox6;
    @Bind(R.id.checkBox7)
    CheckBox checkBox7;
    @Bind(R.id.checkBox8)
    CheckBox checkBox8;
    @Bind(R.id.mapWebView)
    WebView mapWebView;
    @Bind(R.id.main_content)
    LinearLayout mainContent;

    /**
     * Both start empty and are written only by executeRequest's worker thread. The mapedit.html
     * branch passes them to doLogin, so if that page loads before a successful fetch they go
     * through as empty strings.
     */
    private String lt = "";
    private String execution = "";
    /**
     * Read from the Intent in onCreate and concatenated unchanged into the setCenter script for
     * index.jsp; if an extra is absent the field is null and the script contains the literal text
     * null.
     */
    private String gis_latitude;
    private String gis_longitude;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gud_res_map);
        Intent intent = getIntent();
        this.gis_latitude = intent.getStringExtra("gis_latitude");
        this.gis_longitude = intent.getStringExtra("gis_longitude");
        // Binding must follow setContentView, because the generated binder looks the views up in
        // the inflated layout, and every bound field is used right after this.
        ButterKnife.bind(this);

        MyAssetManager assetManager = MyAssetManager.getInstance();
        // Removes these two databases of this app, if present, before the WebView is configured;
        // deleteDatabase simply returns false when a file does not exist.
        this.deleteDatabase("webview.db");
        this.deleteDatabase("webviewCache.db");
        assetManager.openDir("supermap");
        // The map address is appended in percent-encoded form so it travels as one value after the
        // login URL; e.g. server maps, port 8080 and app web give a tail of
        // http%3A%2F%2Fmaps%3A8080%2Fweb%2Fempmap.jsp%3F.
        String murl =  ConfigUtils.getHisenseLoginUrl(this) + "http%3A%2F%2F"+ConfigUtils.getHisenseMapServer(this) + "%3A" + ConfigUtils.getHisenseMapSocket(this)
                + "%2F"+ ConfigUtils.getHisenseMapApp(this) +"%2Fempmap.jsp%3F";

        mapWebView.getSettings().setAllowFileAccess(true);
        mapWebView.getSettings().setJavaScriptEnabled(true);

        // LOAD_NO_CACHE sends every load to the network, while app cache, DOM storage and database
        // storage stay enabled for the page's own scripts.
        mapWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mapWebView.getSettings().setAppCacheEnabled(true);
        mapWebView.getSettings().setDomStorageEnabled(true);
        mapWebView.getSettings().setDatabaseEnabled(true);
        mapWebView.getSettings().setAllowContentAccess(true);
        // Servers receive this fixed desktop browser string instead of the WebView's default
        // agent.
        mapWebView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3253.3 Safari/537.36");
        mapWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mapWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);


        // The clients below are attached later in this same onCreate, before the asynchronous load
        // reports back on the UI thread, so the first page's callbacks still reach
        // MyWebViewClient.
        mapWebView.loadUrl(murl);

        // Exposes the inner JavascriptInterface to page scripts as the global mapaction; page
        // scripts can call only its annotated methods.
        mapWebView.addJavascriptInterface(new JavascriptInterface(this), "mapaction");


        mapWebView.setWebViewClient(new MyWebViewClient());
        mapWebView.setWebChromeClient(new MyWebChromeClient());
        mapWebView.getSettings().setSupportZoom(true);
        // Starts the page at 120 percent scale.
        mapWebView.setInitialScale(120);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each box is tied to one fixed layer name. Checking shows that layer and unchecking
        // removes it, which has an effect only while the loaded page defines app.
        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                showLayer(b, "yjpt_storage_layer");
            }
        });

        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                showLayer(b, "yjpt_army_layer");
            }
        });


        checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                showLayer(b, "yjpt_shelter_layer");
            }
        });


        checkBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                showLayer(b, "yjpt_protection_layer");
            }
        });


        checkBox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                showLayer(b, "yjpt_hazard_layer");
            }
        });


        checkBox6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                showLayer(b, "yjpt_basic_road_layer");
            }
        });

        checkBox7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                showLayer(b, "yjpt_traffic_flow_layer");
            }
        });


        checkBox8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                showLayer(b, "yjpt_camera_layer");
            }
        });

    }



    static boolean isLoginServerPage(Context context, String url) {
        Uri page = Uri.parse(url);
        Uri login = Uri.parse(ConfigUtils.getHisenseLoginUrl(context));
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(login.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(login.getHost())
                && page.getPort() == login.getPort();
    }

    /**
     * Backslashes are escaped before single quotes, so the result fits inside a single-quoted
     * JavaScript string; e.g. a'b\c becomes a\'b\\c. In the reverse order, the backslash added
     * before each quote would itself be doubled. A null input becomes the text null through
     * String.valueOf.
     */
    static String jsEscape(String s) {
        return String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Builds a javascript: URL that calls the page's app.showLayer or app.removeLayer with the
     * name in double quotes. The name is inserted without escaping, so callers pass fixed layer
     * names that contain no quotes.
     */
    private void showLayer(boolean isChecked, String name) {

        if( isChecked)
        {
            mapWebView.loadUrl("javascript:app.showLayer(\""+ name+"\")");
        }
        else {
            mapWebView.loadUrl("javascript:app.removeLayer(\"" + name + "\")");
        }
    }


    /**
     * 地图js处理
     *
     */
    public class  JavascriptInterface {
        private Context context;
        public JavascriptInterface(Context context) {
            this.context = context;
        }


        /**
         * Page scripts reach this as mapaction.closeMap(); the annotation is what makes it visible
         * to them.
         */
        @android.webkit.JavascriptInterface
        public void closeMap() {
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * Returning null lets the WebView fetch every resource itself.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return null;
        }

        /**
         * The default returns false, so links keep loading inside this WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * The branches are tested in order and the first match wins: login form, session landing
         * page, mapedit.html, index.jsp, index.html, and finally empmap.jsp.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // The host check means stored credentials are filled in only on pages from the
            // configured login server's scheme, host and port.
            if(url.indexOf("login?service=") > 0 && isLoginServerPage(GudResMapActivity.this, url)){
                // Both values pass through jsEscape because they sit inside single-quoted strings.
                // The script fills the username and password fields and then clicks the login
                // button.
                String js =  "document.getElementById('username').value = '"+ jsEscape(ConfigUtils.getLoginname(GudResMapActivity.this)) +"';";
        		js += "document.getElementById('password').value = '"+jsEscape(ConfigUtils.getPasswd(GudResMapActivity.this))+"';";
        		js += "document.getElementById('login_button').click();";
                mapWebView.loadUrl("javascript:"+js);
            }
            else if((	url.indexOf("main-map-cas1/;jsessionid=") > 0   ||
            		    url.endsWith("main-map-cas1/")		||
            		    url.endsWith("main-smart/"))
                    && !url.endsWith("mapedit.html") && !url.endsWith("index.jsp") && !url.endsWith("index.html")){
                // after the CAS login redirect, jump to the map page
                String mapurl = ConfigUtils.getHisenseServer(GudResMapActivity.this) + "main-map-cas1/supermap/index.html";
                mapWebView.loadUrl(mapurl);
            }
            else{
                // mapedit.html is handled only when it is served from the app's assets; a remote
                // page with that name gets no credentials.
                if(url.endsWith("mapedit.html")){
                    if (!url.startsWith("file:///android_asset/")) {
                        return;
                    }
                    String posturl =ConfigUtils.getHisenseServer(GudResMapActivity.this) +  "main-map-cas1/j_spring_cas_security_check";
                    posturl = posturl.replace("/", "%2F").replace(":", "%3A");
                    String loginurl = ConfigUtils.getHisenseLoginUrl(GudResMapActivity.this) + posturl;
                    // Passes the login name, password, login URL, lt and execution to the page's
                    // doLogin function as single-quoted arguments.
                    mapWebView.loadUrl("javascript:doLogin('" + ConfigUtils.getLoginname(GudResMapActivity.this)+"','" +
                    		ConfigUtils.getPasswd(GudResMapActivity.this)+"','"  +
                            loginurl + "','" + lt +"','" + execution +"')");

                }
                else{
                    if(url.endsWith("index.jsp")){
                        // Longitude goes first in LonLat, then latitude; the second argument to
                        // setCenter is passed as the constant 5.
                        mapWebView.loadUrl("javascript:app.map.setCenter(new SuperMap.LonLat(" + gis_longitude +
                                ", "+ gis_latitude + "), 5);");
                    }
                    else if(url.endsWith("index.html")){

                    }
                    else {
                        // Hides page elements by position. childNodes indices also count text
                        // nodes, so a change to the page markup shifts which controls are hidden.
                        // If an element is missing, that statement throws and the statements after
                        // it do not run.
                        if(url.indexOf("empmap.jsp?") >= 0) {
                            String js = "$('div.nav-title')[0].style.display='none';\n" +
                                    "$('div.warning-seawave')[0].style.display='none';\n" +
                                    "$('div.warning-transport')[0].style.display='none';\n" +
                                    "$('button.nav-bar-toggle')[0].style.display='none';\n" +
                                    "$('div.warning-reservoir')[0].style.display='none';\n" +
                                    "$('#maptool')[0].childNodes[1].childNodes[3].style.display='none';\n" +
                                    "$('#maptool')[0].childNodes[1].childNodes[5].style.display='none';\n" +
                                    "$('#maptool')[0].childNodes[1].childNodes[7].style.display='none';\n"+
                                    "$('#maptool')[0].childNodes[1].childNodes[9].style.display='none';\n"+
                                    "$('#maptool')[0].childNodes[1].childNodes[11].style.display='none';\n"+
                                    "$('#maptool')[0].childNodes[1].childNodes[13].style.display='none';\n"+

                                    "$('#maptool')[0].childNodes[1].childNodes[24].style.display='none';\n"+
                                    "$('#maptool')[0].childNodes[1].childNodes[25].style.display='none';\n"+
                                    "$('#maptool')[0].childNodes[1].childNodes[27].style.display='none';\n"+


                                    "$('#layerDiv ul li div.layer-title')[0].style.display='none';\n"+
                                    "$('#layerDiv ul li ul li')[0].style.display='none';\n"+
                                    "$('#layerDiv ul li ul li')[1].style.display='none';\n"+
                                    "$('#layerDiv ul li ul li')[0].innerHTML='';\n"+
                                    "$('#layerDiv ul li ul li')[1].innerHTML='';";
                            // The callback receives the script's result and ignores it.
                            mapWebView.evaluateJavascript("javascript:"+js,
                                    new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String s) {

                                        }
                                    });
                        }
                    }
                }
            }
        }



        /**
         * Applies the same landing-page test as onPageFinished, so the jump to the map index
         * starts before the landing page finishes loading. For those URLs super.onPageStarted is
         * skipped.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            if((url.indexOf("main-map-cas1/;jsessionid=") > 0   ||
            	url.endsWith("main-map-cas1/")		||
        	url.endsWith("main-smart/"))
                    && !url.endsWith("mapedit.html") && !url.endsWith("index.jsp") && !url.endsWith("index.html")){
	            String mapurl = ConfigUtils.getHisenseServer(GudResMapActivity.this) + "main-map-cas1/supermap/index.html";
	            mapWebView.loadUrl(mapurl);
            }
            else {
                super.onPageStarted(view, url, favicon);
            }
        }


    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }


    /**
     * The field initializer runs while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch the WebView. A message without an action key makes
     * getString return null, and the equalsIgnoreCase call then throws.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();
            if (bundle.getString("action").equalsIgnoreCase("getData"))
            {
                // A result of false shows an error toast. Any other result loads the bundled
                // mapedit.html, whose onPageFinished branch then calls doLogin with lt and
                // execution.
                if (bundle.getString("result").equalsIgnoreCase("false")) {
                    Toast.makeText(GudResMapActivity.this, "请求登录票据错误",
                            Toast.LENGTH_SHORT).show();
                } else {

                    String murl = "file:///android_asset/supermap/mapedit.html";
                    mapWebView.getSettings().setJavaScriptEnabled(true);
                    mapWebView.loadUrl(murl);
                }
            }
        }
    };


    /**
     * Runs the GET on a new thread to keep network work off the UI thread. It scrapes lt and
     * execution out of hidden form inputs in the returned HTML and reports through handler. A
     * non-200 status sends no message at all.
     */
    private void executeRequest() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String loginurl = "http://203.0.113.10:8080/cas-server/login?service=http%3A%2F%2F203.0.113.10%3A8080%2Fmain-map-cas1%2Fj_spring_cas_security_check";
                    // 创建httpGet.
                    HttpGet httpPost = new HttpGet(loginurl);
                    DefaultHttpClient httpClient = new DefaultHttpClient();

                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        HttpEntity entity = httpResponse.getEntity();
                        String result = EntityUtils.toString(entity);

                        // For name="lt" value="LT-1", ilength is 17 and iend is the next quote
                        // after the value, so substring yields LT-1. The execution marker below is
                        // 24 characters long.
                        int ibegin = result.indexOf("name=\"lt\" value=\"");
                        int ilength = "name=\"lt\" value=\"".length();
                        int iend = result.indexOf("\"", ibegin + ilength);
                        // Written on this worker thread and read later on the UI thread, after the
                        // handler message has been delivered.
                        lt = result.substring(ibegin + ilength, iend);

                        ibegin = result.indexOf("name=\"execution\" value=\"");
                        ilength = "name=\"execution\" value=\"".length();
                        iend = result.indexOf("\"", ibegin + ilength);
                        execution = result.substring(ibegin + ilength, iend);

                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "getData");
                        bundle.putString("result", "true");
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }
                catch (Exception e) {
                    // Any failure, including a failing substring, reaches the UI as the same
                    // message with result false. The exception is also printed and reported to the
                    // crash-report library.
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "getData");
                    bundle.putString("result", "false");
                    msg.setData(bundle);
                    handler.sendMessage(msg);

                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }
            }
        }).start();
    }
}
