package com.dalvonix.emapp.guard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;

/**
 * Picks the event point. Gets "lon"/"lat", shows the map page (CAS login as in GudResMapActivity)
 * centred there; the page may set the point through mapaction.setPoint(lon, lat), or it is typed.
 * OK returns result 101 with "lon"/"lat".
 */
public class GudEventAddMapActivity extends BaseActivity {
    EditText edtLon;
    EditText edtLat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gud_event_add_map);
        initToolbar((Toolbar) findViewById(R.id.toolbar), (TextView) findViewById(R.id.tvTitle), "事件定位");
        edtLon = (EditText) findViewById(R.id.edtLon);
        edtLat = (EditText) findViewById(R.id.edtLat);
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOk();
            }
        });
        WebView mapWebView = (WebView) findViewById(R.id.mapWebView);
        edtLon.setText(getIntent().getStringExtra("lon"));
        edtLat.setText(getIntent().getStringExtra("lat"));

        mapWebView.getSettings().setJavaScriptEnabled(true);
        mapWebView.getSettings().setDomStorageEnabled(true);
        mapWebView.addJavascriptInterface(new MapAction(), "mapaction");
        mapWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (url.indexOf("login?service=") > 0 && GudResMapActivity.isLoginServerPage(GudEventAddMapActivity.this, url)) {
                    view.loadUrl("javascript:document.getElementById('username').value = '"
                            + GudResMapActivity.jsEscape(ConfigUtils.getLoginname(GudEventAddMapActivity.this)) + "';"
                            + "document.getElementById('password').value = '"
                            + GudResMapActivity.jsEscape(ConfigUtils.getPasswd(GudEventAddMapActivity.this)) + "';"
                            + "document.getElementById('login_button').click();");
                } else {
                    view.loadUrl("javascript:if(window.app&&app.map){app.map.setCenter(new SuperMap.LonLat("
                            + edtLon.getText() + ", " + edtLat.getText() + "), 5);}");
                }
            }
        });
        mapWebView.loadUrl(ConfigUtils.getHisenseLoginUrl(this) + "http%3A%2F%2F" + ConfigUtils.getHisenseMapServer(this)
                + "%3A" + ConfigUtils.getHisenseMapSocket(this) + "%2F" + ConfigUtils.getHisenseMapApp(this) + "%2Fempmap.jsp%3F");
    }

    public void onOk() {
        Intent data = new Intent();
        data.putExtra("lon", edtLon.getText().toString().trim());
        data.putExtra("lat", edtLat.getText().toString().trim());
        setResult(101, data);
        finish();
    }

    class MapAction {
        @JavascriptInterface
        public void setPoint(final String lon, final String lat) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    edtLon.setText(lon);
                    edtLat.setText(lat);
                }
            });
        }
    }
}
