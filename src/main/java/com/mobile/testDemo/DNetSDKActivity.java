package com.mobile.testDemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.dalvonix.empapp.R;
import com.mobile.netSDK.DataAndMessageCallback;
import com.mobile.netSDK.NetSDKEngine;
import com.mobile.netSDK.NetSDKEngineFactory;

public class DNetSDKActivity extends Activity implements DataAndMessageCallback{

	private static final String TAG = null;
	private Uri mUri = null;
	private NetSDKEngine mNetSDKEngine;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_player);
        
        initPNetSDK();
    }
    
    private void initPNetSDK(){
        mUri = Uri.parse("hik://172.9.4.222:8000/live/main/ch01?userId=1&channelNo=0&streamType=1");
		if (mUri == null) {
			Log.e(TAG, "Uri is null!");
		}else {
			// The factory chooses the engine from the parsed URI; the engine is created only on
			// this branch, so onDestroy checks it for null.
			mNetSDKEngine= NetSDKEngineFactory.createNetSDKEngine(mUri);
			mNetSDKEngine.setDataAndMessageListener(this);
		}
    }
    @Override
    protected void onDestroy() {
        // The engine stops calling back into this screen once it is closed.
        if (mNetSDKEngine != null) {
            mNetSDKEngine.setDataAndMessageListener(null);
        }
        super.onDestroy();
    }

    /**
     * Message and data callbacks arrive here while registered; filling these in is where stream
     * output would be handled.
     */
    @Override
	public void onMessageCallback(int whatMessage, int statusValue, byte[] fileName) {
	}

	@Override
	public void onDataCallback(int index, byte[] buffer, int len) {
	}

}
