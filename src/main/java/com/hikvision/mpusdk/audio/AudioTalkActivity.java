/*
 * Screen that runs a voice talk for as long as it exists. onCreate registers a broadcast receiver
 * for ACTION_AUDIOTALK_MESSAGE and then starts the talk. The talk is stopped on destroy, on the
 * back key, or on a matching broadcast.
 */
package com.hikvision.mpusdk.audio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.dalvonix.empapp.R;

public class AudioTalkActivity extends Activity {
    protected static final String TAG = "AudioTalkActivity";

    private AudioTalkControl mAudioTalkControl = null;
    private BroadcastReceiver mReceiver = null;

    public static final String ACTION_AUDIOTALK_MESSAGE = "com.hikvision.mpu.action.ACTION_AUDIOTALK_MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_player);

        registerMessageReceiver();

        mAudioTalkControl = new AudioTalkControl();
        mAudioTalkControl.onStartTalk();
    }

    @Override
    protected void onDestroy() {
        // Stops the talk before the activity is torn down; the receiver is unregistered last.
        mAudioTalkControl.stopTalk();
        super.onDestroy();
        unregisterMessageReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Stops the talk before finishing; onDestroy then calls stopTalk a second time.
            mAudioTalkControl.stopTalk();
            finish();
        }

        return false;
    }

    private void registerMessageReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive:" + intent.getAction());

                if(intent.getAction().equals(ACTION_AUDIOTALK_MESSAGE)) {
                    Bundle bundle = intent.getExtras();
                    int msg = bundle.getInt("msg");
                    // A msg of 1013 stops the talk but leaves the screen open. Any other value,
                    // including 0 when the extra is absent, also finishes the activity.
                    if(1013 == msg) {
                        Log.d(TAG, "Receive stop talk message");
                        mAudioTalkControl.stopTalk();
                    } else {
                        Log.d(TAG, "Receive stopTalk");
                        mAudioTalkControl.stopTalk();
                        finish();
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_AUDIOTALK_MESSAGE);
        // From API 33 the receiver is registered as not exported, so only broadcasts sent from
        // this app reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }
    }

    private void unregisterMessageReceiver() {
        unregisterReceiver(mReceiver);
    }
}
