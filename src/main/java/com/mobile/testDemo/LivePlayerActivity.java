package com.mobile.testDemo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.dalvonix.empapp.R;
import com.mobile.netSDK.DataAndMessageCallback;
import com.mobile.netSDK.NetSDKEngine;
import com.mobile.netSDK.NetSDKEngineFactory;

/**
 * Live demo: gets a stream address from CameraListActivity (mode 0), opens it with the stream
 * engine and shows what arrives.
 */
public class LivePlayerActivity extends Activity implements DataAndMessageCallback {
    private static final int REQUEST_CAMERA = 1;
    private NetSDKEngine mNetSDKEngine;
    private TextView tvInfo;
    private long received;

    /** 0 live monitor, 1 playback, as CameraListActivity reads its "ActivityName" extra. */
    protected int getMode() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_player);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, CameraListActivity.class).putExtra("ActivityName", getMode()), REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String url = data == null ? null : data.getStringExtra("CameraInfo");
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || url == null || url.isEmpty()) {
            finish();
            return;
        }
        tvInfo.setText(url);
        mNetSDKEngine = NetSDKEngineFactory.createNetSDKEngine(Uri.parse(url));
        mNetSDKEngine.setDataAndMessageListener(this);
    }

    @Override
    protected void onDestroy() {
        // The engine stops calling back into this screen once it is closed.
        if (mNetSDKEngine != null) {
            mNetSDKEngine.setDataAndMessageListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onMessageCallback(final int whatMessage, final int statusValue, byte[] fileName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvInfo.append("\nmessage " + whatMessage + ": " + statusValue);
            }
        });
    }

    @Override
    public void onDataCallback(int index, byte[] buffer, int len) {
        received += len;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTitle(received + " bytes");
            }
        });
    }
}
