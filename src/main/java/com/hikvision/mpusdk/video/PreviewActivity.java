/*
 * Shows the camera preview on a SurfaceView and drives the VideoCtrl singleton from it. onCreate
 * picks quality 0, starts preview on camera 0 and registers a receiver for preview broadcasts.
 * Buttons change quality, flash, camera, snapshot and local recording. Broadcasts start or stop
 * talk, or close the screen. Preview is stopped by the back key, by the catch-all broadcast branch
 * and by onDestroy. Repeated stops are harmless because VideoCtrl.stopPreview does nothing once
 * its previewing flag is false.
 */
package com.hikvision.mpusdk.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.hikvision.mpusdk.mpuengine.MPUEngine;
import com.dalvonix.empapp.R;

public class PreviewActivity extends Activity implements View.OnTouchListener,
        View.OnClickListener, VideoCtrl.ImageCallback {

    public static final String ACTION_PREVIEW_MESSAGE = "com.hikvision.mpu.action.ACTION_PREVIEW_MESSAGE";
    private static final String TAG = "PreviewActivity";
    private BroadcastReceiver mReceiver = null;
    private VideoCtrl mVideoCtrl = null;
    private SurfaceView mCameraView = null;
    /**
     * Local flash state, toggled between 0 and 1 by the flash button.
     */
    private int mFlash = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpu_preview);
        mCameraView = (SurfaceView) findViewById(R.id.cameraView);
        mCameraView.setOnTouchListener(this);
        mVideoCtrl = VideoCtrl.getInstance();
        // Must come before startPreiew, which reads the quality once to choose encoder settings: 0
        // gives 352x288 at bitrate 128.
        mVideoCtrl.setQuality(0);
        // If the singleton is already previewing, this returns true at once without binding to
        // this activity's surface holder.
        mVideoCtrl.startPreiew(0, mCameraView.getHolder());
        registerMessageReceiver();//注册预览消息
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //onDestroy调用stopPreview
        mVideoCtrl.stopPreview();
        unregisterMessageReceiver();//注销预览消息
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId() == R.id.cameraView) {
                android.util.Log.d(TAG, "onTouch mVideoModual.autoFocus()");
                mVideoCtrl.autoFocus();
            }
        }
        // Returning false leaves the touch unconsumed after the focus request.
        return false;
    }
    //返回键：停止预览并关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            mVideoCtrl.stopPreview();
            finish();
        }
        // Every key, back included, reports false as not handled.
        return false;
    }

    /**
     * 注册预览消息接收器
     */
    private void registerMessageReceiver(){

        // A new receiver object is created on each registration; unregisterMessageReceiver removes
        // the one held in this field.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent icomingIntent) {
                android.util.Log.d(TAG, "onReceive:"+icomingIntent.getAction());
                if(icomingIntent.getAction().equals(ACTION_PREVIEW_MESSAGE)){
                    // A missing "msg" key reads as 0 from the Bundle, which matches neither talk
                    // code and lands in the final branch.
                    int msg = icomingIntent.getExtras().getInt("msg");
                    // 1024 starts talk. VideoCtrl refuses unless preview is running and returns
                    // true if talk is already on.
                    if(MPUEngine.MSG_NOTICE_TALK==msg){
                        android.util.Log.d(TAG, "Receive start talk message");
                        mVideoCtrl.onStartTalk();

                    }else if(MPUEngine.MSG_STOPVOICETALK_REQ==msg){
                        android.util.Log.d(TAG, "Receive stop talk message");
                        mVideoCtrl.stopTalk();
                    }else{
                        android.util.Log.d(TAG, "Receive connect server fail");
                        mVideoCtrl.stopPreview();
                        finish();
                    }
                }
            }
        };
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ACTION_PREVIEW_MESSAGE);
        // The RECEIVER_NOT_EXPORTED constant exists only from API 33, so older releases take
        // the signature permission, which limits senders to apps signed like this one.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, mIntentFilter, "com.dalvonix.empapp.permission.PREVIEW_MESSAGE", null);
        }
    }

    private void unregisterMessageReceiver(){
        // Called only from onDestroy, which matches the single registration made in onCreate.
        unregisterReceiver(mReceiver);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Quality ids map to VideoCtrl's profiles: 2 is 1280x720, 1 is 640x480 and 0 is
            // 352x288. setQuality only stores the value, so a change takes effect at the next
            // preview start, not on the running stream.
            case R.id.button1:// 720P
                mVideoCtrl.setQuality(2);
                break;
            case R.id.switch_camera_btn:// 切换摄像头
                handleClickSwitchCameraEvent();
                break;
            case R.id.next:// VGA
                mVideoCtrl.setQuality(1);
                break;
            case R.id.prev:// CIF
                mVideoCtrl.setQuality(0);
                break;
            case R.id.prevmusic:// 闪光灯
                handleClickFlashEvent();
                break;
            case R.id.nextmusic:// 抓拍
            	mVideoCtrl.takePicture();
                break;
            case R.id.playmode:// 开始本地录像
                // The fixed file path is passed unchanged to MPUEngine.startRecord.
                mVideoCtrl.startRecord("/storage/emulated/0/MPU/record.ps");
                break;
            case R.id.stop:// 结束本地录像
            	mVideoCtrl.stopRecord();
                break;
            default:
                break;
        }
    }

    private void handleClickFlashEvent() {
        // Starting from 0, the first tap asks for flash 1 and the next asks for 0.
        if (mFlash == 0) {
            mVideoCtrl.setFlash(1);
            mFlash = 1;
        } else {
            mVideoCtrl.setFlash(0);
            mFlash = 0;
        }
    }

    private void handleClickSwitchCameraEvent() {
    	// getCurrentCameraId returns -1 when not previewing, which falls through to the log branch
    	// without switching.
    	if( mVideoCtrl.getCurrentCameraId() == 0){
    		mVideoCtrl.switchCamera(1);
    	}else if( mVideoCtrl.getCurrentCameraId() == 1 ) {
    		mVideoCtrl.switchCamera(0);
    	}else {
    		android.util.Log.d(TAG,"cameraId:"+mVideoCtrl.getCurrentCameraId());
    	}
    }

    @Override
    public void onPictureCB(byte[] pbImggBuffer) {

    }
}
