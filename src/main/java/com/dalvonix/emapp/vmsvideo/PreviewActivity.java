/*
 * Shows the camera preview and streams it through the shared VideoCtrl singleton. onCreate maps
 * the quality extra to a VideoCtrl level, starts the preview once camera and microphone are
 * allowed, registers a receiver for preview broadcasts, and posts the uuid to the server on a
 * background thread. Touching the view autofocuses, and buttons switch camera, change quality or
 * take a picture. The back key, the flash button, a failure broadcast or destruction stop the
 * preview, and isStop keeps the stop and unregister steps from repeating.
 */
package com.dalvonix.emapp.vmsvideo;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;
import com.zhy.m.permission.MPermissions;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class PreviewActivity extends Activity implements
		View.OnTouchListener, View.OnClickListener, VideoCtrl.ImageCallback {
	private static final String TAG = "PreviewActivity";
	/**
	 * Action the receiver listens for; its int extra "msg" picks between starting talk, stopping
	 * talk and closing the screen.
	 */
	public static final String ACTION_PREVIEW_MESSAGE = "com.hikvision.mpu.action.ACTION_PREVIEW_MESSAGE";
	private BroadcastReceiver mReceiver = null;

	private VideoCtrl mVideoCtrl = null;
	private SurfaceView mCameraView = null;

	private int mFlash = 0;// 0-close 1-open

	/**
	 * Expected as "id@path" from the "uuid" extra; null when the extra is absent.
	 */
	private String uuid;
	
	/**
	 * Set before the request goes out, so sendIndexCode posts at most once per instance.
	 */
	private boolean hasSend = false;
	/**
	 * Becomes true once the preview is stopped and the receiver unregistered, either by the flash
	 * button or by onDestroy, so neither step runs twice.
	 */
	private boolean isStop = false;
	/**
	 * Raw "quality" extra; onCreate translates it to a VideoCtrl level.
	 */
	private int mQuality = 0;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		Intent intent = getIntent();
		 uuid=intent.getStringExtra("uuid");
		mQuality=intent.getIntExtra("quality", 0);

		mCameraView = (SurfaceView) findViewById(R.id.cameraView);
		mCameraView.setOnTouchListener(this);

		mVideoCtrl = VideoCtrl.getInstance();
		// The scale is reversed: extra 0 becomes VideoCtrl level 2, which is the 480x640 encode in
		// startPreiew, extra 1 stays 1, and any other value, for example 5, becomes 0. Only the
		// level is stored here, and the preview starts below.
		if(mQuality==0){
			mVideoCtrl.setQualityWithoutStart( 2);
		}else if(mQuality==1){
			mVideoCtrl.setQualityWithoutStart( 1);
		}else{
			mVideoCtrl.setQualityWithoutStart( 0);
		}

		// From API 23 permissions are requested at runtime. The request is asynchronous, so the
		// preview below starts only with camera and microphone already allowed, else from
		// onRequestPermissionsResult.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			MPermissions.requestPermissions(PreviewActivity.this,
					100,
					Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.VIBRATE,Manifest.permission.FLASHLIGHT,Manifest.permission.CAMERA);
		}
		
		
		isStop=false;

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
			mVideoCtrl.startPreiew(0, mCameraView.getHolder());
		}
		registerMessageReceiver();
		// Runs off the main thread because sendIndexCode makes a blocking HTTP call.
		new Thread(new Runnable() {
			public void run() {
				sendIndexCode();
			}
		}
		).start();
	}

	/**
	 * Starts the preview once the permission request is answered; startPreiew returns at once when
	 * onCreate already started it.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		mVideoCtrl.startPreiew(0, mCameraView.getHolder());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skipped after the flash button has already stopped and unregistered, since unregistering
		// a receiver twice throws IllegalArgumentException.
		if(!isStop){
			mVideoCtrl.stopPreview();
			unregisterMessageReceiver();
			isStop=true;
		}
	}
	/**
	 * Sends once per activity instance. uuid must look like "id@path": "abc@/app1" gives body uuid
	 * "abc" and URL server + "/app1/rest/mobile/video". EHNetService opens the screen for the
	 * platform's own requests without a uuid: nothing is sent then.
	 */
	private void sendIndexCode() {
		if(!hasSend && uuid!=null){
			hasSend=true;
		String[] strs=uuid.split("@");
		String reqBody = "{\"uuid\":\""+strs[0]+"\",\"ocxParams\":\""+ConfigUtils.getHaikangDeviceId(this)+"\"}";
		String url=ConfigUtils.getHisenseServer(this)+strs[1]+"/rest/mobile/video";
	
		HttpPost request = new HttpPost(url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
			 HttpEntity reqentity = new ByteArrayEntity(reqBody.getBytes());
		        request.setEntity(reqentity);
			// Only a 200 response body is read, and it is only printed; other statuses and
			// exceptions end the attempt without a retry.
			HttpResponse response = httpClient.execute(request);
			 if (response.getStatusLine().getStatusCode() == 200) {  
				 HttpEntity entity = response.getEntity();  
				 String result=inputStreamToString(entity.getContent());
				 System.out.print(result);
			 }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Releases the client's connections whether the call succeeded or threw.
			httpClient.getConnectionManager().shutdown();
		}  
        
	}
	}
	 /**
	  * Joins the stream's lines with the line breaks dropped, so "a\nb" gives "ab"; any read error
	  * returns an empty string, because result is assigned only after the loop.
	  */
	 private static String inputStreamToString(InputStream is) {  
	        String result="";  
	        try {  
	            StringBuilder total = new StringBuilder("");       
	             
	            BufferedReader br = new BufferedReader(  
	                    new InputStreamReader(is));  
	            String line;  
	             
	            while ((line = br.readLine()) != null) {  
	                 
	                total.append(line);  
	   
	            }  
	            result= total.toString();  
	        } catch (Exception e) {  
	   
	        }  
	        return result;  
	    } 

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Only ACTION_DOWN on the camera view triggers autofocus. Returning false leaves the event
		// to the view's own handling.
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			switch (v.getId()) {
			case R.id.cameraView:
				Log.d(TAG, "onTouch mVideoModual.autoFocus()");
				mVideoCtrl.autoFocus();
				break;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {

			break;
		}
		case MotionEvent.ACTION_UP: {

			break;
		}
		default:
			break;
		}
		return false;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops the preview and finishes, while isStop stays false so onDestroy still
		// unregisters the receiver. Returning false lets the system handle the key as well.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 返回键
			mVideoCtrl.stopPreview();
			finish();
		default:
			break;
		}
		return false;
	}

	private void registerMessageReceiver() {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d(TAG, "onReceive:" +intent.getAction());
				if (intent.getAction()
						.equals(ACTION_PREVIEW_MESSAGE)) {
					// An extras bundle without "msg" yields 0, which lands in the last branch and
					// closes the screen.
					int msg = intent.getExtras().getInt("msg");
					// 1024 and 1012 both start talk, and 1013 and 1011 both stop it. The VideoCtrl
					// calls return early when talk is already in that state.
					if (1024 == msg) {
						Log.d(TAG, "Receive start talk message");
						mVideoCtrl.onStartTalk();
					} else if (1013 == msg) {
						Log.d(TAG, "Receive stop talk message");
						mVideoCtrl.stopTalk();
					}else if (1012 == msg) {
						mVideoCtrl.onStartTalk();
					}else if (1011 == msg) {
						mVideoCtrl.stopTalk();
					}else {
						// Any other code, 0 included, stops the preview and finishes, and
						// onDestroy then unregisters this receiver.
						Log.d(TAG, "Receive connect server fail");
						mVideoCtrl.stopPreview();
						finish();
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_PREVIEW_MESSAGE);
		// From API 33 the export flag can be passed. RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app; before that, the signature permission limits it to senders
		// signed like this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, intentFilter, "com.dalvonix.empapp.permission.PREVIEW_MESSAGE", null);
		}
	}

	private void unregisterMessageReceiver() {
		unregisterReceiver(mReceiver);
	}

	@Override
	public void onClick(View v) {
		// The quality buttons pass VideoCtrl levels directly: button1 is 2, button2 is 1 and
		// button3 is 0, the reverse of the intent extra's numbering. flash_btn ends the session
		// and sets isStop, so onDestroy skips stopping and unregistering.
		switch (v.getId()) {
		case R.id.switch_camera_btn:
			handleClickSwitchCameraEvent();
			break;
		case R.id.button1:
			mVideoCtrl.setQuality(2);
			mVideoCtrl.setQuality(2);
			break;
		case R.id.button2:
			mVideoCtrl.setQuality(1);
			mVideoCtrl.setQuality(1);
			break;
		case R.id.button3:
			mVideoCtrl.setQuality(0);
			mVideoCtrl.setQuality(0);
			break;
		case R.id.flash_btn:
			mVideoCtrl.stopPreview();
			unregisterMessageReceiver();
			isStop=true;
			finish();
			break;
		case R.id.take_picture_btn:
			mVideoCtrl.takePicture();
			break;
		default:
			break;
		}
	}

	/**
	 * Alternates the requested flash state between 1 and 0, tracked locally in mFlash.
	 */
	private void handleClickFlashEvent() {
		if (mFlash == 0) {
			mVideoCtrl.setFlash(1);
			mFlash = 1;
		} else {
			mVideoCtrl.setFlash(0);
			mFlash = 0;
		}
	}

	/**
	 * Ids 0 and 1 swap to the other camera. Any other value, such as the -1 returned when no
	 * preview runs, is only logged.
	 */
	private void handleClickSwitchCameraEvent() {
		if (mVideoCtrl.getCurrentCameraId() == 0) {
			mVideoCtrl.switchCamera(1);
		} else if (mVideoCtrl.getCurrentCameraId() == 1) {
			mVideoCtrl.switchCamera(0);
		} else {
			Log.d(TAG, "cameraId:" + mVideoCtrl.getCurrentCameraId());
		}
	}

	@Override
	public void onPictureCB(byte[] data) {
	}
	
}
