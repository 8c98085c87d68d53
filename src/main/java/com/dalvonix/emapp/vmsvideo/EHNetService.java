package com.dalvonix.emapp.vmsvideo;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.hikvision.mpusdk.mpuengine.GPSInfo;
import com.hikvision.mpusdk.mpuengine.LoginInfo;
import com.hikvision.mpusdk.mpuengine.MPUEngine;
import com.hikvision.mpusdk.mpuengine.MessageCallback;
import com.hikvision.mpusdk.mpuengine.Resolution;
import com.hikvision.mpusdk.mpuengine.VideoEncodeParam;
import com.hikvision.mpusdk.mpuengine.VideoSupParams;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * MPU 后台服务：登录平台、定时上报GPS、处理平台消息
 */

public class EHNetService extends Service implements MessageCallback{

    /**
     * Service that owns the MPU engine: it logs in, sends a GPS report every 5 s, and turns engine
     * callbacks into local actions or broadcasts.
     */
    protected static final String TAG = "EHNetService";
	private MPUEngine mMPUEngine = null;

    private android.os.Handler mCustomHandler = null;

	/**
	 * Set in onCreate and used as the Context by the timer and login threads. Stays null until the
	 * service has been created.
	 */
	private static EHNetService mService;

    private AlertDialog mVideoDialog = null;

    private AlertDialog mAudioDialog = null;

    private Timer mTimer = null;

    private TimerTask mTimerTask = null;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		mService = this;
		mMPUEngine = MPUEngine.getInstance();
		// The engine is set up and its callback is registered before any login call.
		mMPUEngine.init(MPUEngine.PROTOCOL_UDP);
		mMPUEngine.setMessageCallback(this);
        // Created on the main thread, so it uses the main looper. Callbacks that arrive before
        // this line are dropped by the null check in sendMessage.
        mCustomHandler = new CustomHandler();
        //登录
        loginPag();
        startTimer();
	}

    public static EHNetService getInstan(){
        return mService;
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
        // The timer is stopped before logout so no GPS report is sent after the session ends.
        stopTimer();
        //登出
        mMPUEngine.logout();
        mMPUEngine.fini();
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //登录
        loginPag();
        return super.onStartCommand(intent, flags, startId);
    }

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "IBinder");
		return null;
	}

	@Override
	public void onMessage(int msgCode, byte[] msgText) {
		// msgText is ignored. Only the code is passed to the handler, with arg1 always 0, so it is
		// handled on the main thread.
		Log.d(TAG, "onMessage msgCode:" + msgCode);
        sendMessage(msgCode, 0);
	}

    private void startTimer(){
        if(mTimer == null){
            // A cancelled Timer cannot schedule again, so stopTimer nulls it and a new one is made
            // here.
            mTimer = new Timer();
        }
        // A TimerTask cannot be scheduled twice, so a new one is built on each start.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                //上传gps信息: the device's last known position; none yet skips this report
                Location location = null;
                try {
                    LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location == null) location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                } catch (SecurityException e) {
                    CrashReport.postCatchedException(e);
                }
                if (location == null) return;
                GPSInfo gpsInfo = new GPSInfo();
                gpsInfo.deviceID = ConfigUtils.getHaikangDeviceId(mService).getBytes();
                gpsInfo.direction = String.valueOf((int) location.getBearing()).getBytes();
				gpsInfo.divisionEW = (location.getLongitude() < 0 ? "W" : "E").getBytes();
				gpsInfo.divisionNS = (location.getLatitude() < 0 ? "S" : "N").getBytes();
				// The platform takes degrees × 360000 (1.08864E7 is 30.24°), the hemisphere in the letters.
				gpsInfo.latitude = String.valueOf(Math.abs(location.getLatitude()) * 360000).getBytes();
				gpsInfo.longitude = String.valueOf(Math.abs(location.getLongitude()) * 360000).getBytes();
				// km/h from the m/s of getSpeed().
				gpsInfo.speed = String.valueOf(Math.round(location.getSpeed() * 3.6f)).getBytes();
				gpsInfo.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).getBytes();
				mMPUEngine.sendGPSInfo(gpsInfo);
            }
        };
        // First report at once, then every 5000 ms, on the Timer's own thread.
        mTimer.schedule(mTimerTask, 0, 5000);
    }

    private void stopTimer(){
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        if(mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void loginPag(){
        // Login runs on its own thread so onCreate and onStartCommand do not wait for it.
        new Thread(){
            public void run(){
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.servIP = ConfigUtils.getDefaultHaikangServer(mService).getBytes();
                // A port value that is not numeric throws here and ends this thread without
                // logging in.
                loginInfo.servPort = Integer.parseInt(ConfigUtils.getDefaultHaikangServerPort(mService));
                loginInfo.deviceID = ConfigUtils.getHaikangDeviceId(mService).getBytes();
                loginInfo.password = ConfigUtils.getHaikangPasswd(mService).getBytes();
                loginInfo.name = ConfigUtils.getHaikangUsername(mService).getBytes();
                loginInfo.deviceName = "android".getBytes();
                loginInfo.serialNumber = "123456".getBytes();
                if (!mMPUEngine.login(loginInfo)) {
                    Log.e(TAG, "login fail");
                } else {
                    Log.i(TAG, "login success");
                    // The supported video options are sent only after a successful login.
                    VideoSupParams videoSupParams = new VideoSupParams();
                    setResList(videoSupParams.resolutionList);
                    setBitRateList(videoSupParams.bitRateList);
                    setFrameRateList(videoSupParams.frameRateList);
                    setQuailtyList(videoSupParams.quailtyList);
                    setIFrameIntervalList(videoSupParams.iFrameIntervalList);
                    mMPUEngine.setSupVideoParams(videoSupParams);
                }
            }
        }.start();
    }

    private void sendMessage(int msgCode, int param){
        if(mCustomHandler != null){
            Message msg = Message.obtain();
            msg.what = msgCode;
            msg.arg1 = param;
            mCustomHandler.sendMessage(msg);
        }
    }

	/**
	 * Codes not listed below are ignored. 1010 and 1023 take the same path.
	 */
	class CustomHandler extends android.os.Handler{

		// msg.what 为 MPU SDK 回调的消息码
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "handleMessge what:" + msg.what);
			switch(msg.what){
			case MPUEngine.MSG_REGISTER_OK:
				Log.d(TAG, "handleMessage register ok");
				break;
			case MPUEngine.MSG_REGISTER_FAIL:
				Log.d(TAG, "handleMessage register Fail:1001");
				handleRegisterFail();
				break;
			case MPUEngine.MSG_KEEPALIVE_FAIL:
				handleKeepLiveFail();
				break;
			case MPUEngine.MSG_STARTPLAY_REQ:
				handleNoticePreviewReq();
				break;
			case MPUEngine.MSG_STOPPLAY_REQ:
				handleStopPreviewReq();
				break;
			case MPUEngine.MSG_STARTVOICETALK_REQ:
				handleStartTalkReq();
				break;
			case MPUEngine.MSG_STOPVOICETALK_REQ:
				handleStopTalkReq();
				break;
			case MPUEngine.MSG_CONNECT_SERVER_FAIL:
				handleConnectServerFail();
				break;
			case MPUEngine.MSG_TCP_SEND_EXCPTION:
				handleConnectException();
				break;
			case MPUEngine.MSG_NOTICE_PREVIEW:
				handleNoticePreviewReq();
				break;
			case MPUEngine.MSG_NOTICE_TALK:
				handleNoticeStartTalkReq();
				break;
            case MPUEngine.MSG_CONFIGURATION:
                handleConfiguration();
                break;
			case MPUEngine.MSG_NOTICE_STOP_PREVIEW:
				handleNoticeStopPreviewReq();
				break;
			case MPUEngine.MSG_NOTICE_STOP_TALK:
				handleNoticeStopTalkReq();
				break;
			default:
				break;
			}
		}
	}

    private void handleConfiguration() {
        Log.d(TAG, "handleConfiguration");
        VideoEncodeParam videoEncodeParam = new VideoEncodeParam();
        mMPUEngine.getVideoEncodeParam(videoEncodeParam);
        Log.d(TAG, "handleConfiguration width:" + videoEncodeParam.width);
        Log.d(TAG,  "handleConfiguration height:" + videoEncodeParam.height);
        Log.d(TAG,  "handleConfiguration frameRate:" + videoEncodeParam.frameRate);
        Log.d(TAG,  "handleConfiguration bitrate:" + videoEncodeParam.bitrate);
        Log.d(TAG,  "handleConfiguration iFramePeriod:" + videoEncodeParam.iFramePeriod);
        Log.d(TAG,  "handleConfiguration quality:" + videoEncodeParam.quality);
        Log.d(TAG,  "handleConfiguration streamType:" + videoEncodeParam.streamType);
    }

    private void handleRegisterFail() {
		Log.i(TAG, "handleRegisterFail");
        reLoginPag();
	}

	private void handleNoticePreviewReq() {//请求预览
		Log.i(TAG, "handleNoticePreviewReq");
        if(!isTopApp(getPackageName(), this)){
            Log.d(TAG, "handleStartPreviewReq app not top");
            // When the app is not in front, the request is answered with 201 and no dialog is
            // shown.
            mMPUEngine.onStartPreviewRequest(201, 0);
            return;
        }
        // If PreviewActivity is already on top, the request is left to it.
        if(!isTopActivity(PreviewActivity.class.getName(), this)){
            showVideoDialog(this);
        }else{
            Log.d(TAG, "handleStartPreviewReq have been previewing");
            //do nothing.
        }
	}

	private void handleNoticeStopPreviewReq() {
		Log.i(TAG, "handleNoticeStopPreviewReq");
        if(mVideoDialog != null){
            mVideoDialog.dismiss();
        }
	}

	private void handleStartPreviewReq() {
		Log.i(TAG, "handleStartPreviewReq");
	}

	private void handleStopPreviewReq() {
		Log.i(TAG, "handleStopPreviewReq");
        if(isTopActivity(PreviewActivity.class.getName(), this)){
            sendBroastMessage("com.hikvision.mpu.action.ACTION_PREVIEW_MESSAGE", 1011);
        }
	}

	private void handleNoticeStartTalkReq() {
		Log.i(TAG, "handleNoticeStartTalkReq");
        if(!isTopApp(getPackageName(), this)){
            Log.d(TAG, "handleStartPreviewReq app not top");
            mMPUEngine.onStartVoiceTalkRequest(201);
            return;
        }
        if(isTopActivity(PreviewActivity.class.getName(), this)){
            sendBroastMessage("com.hikvision.mpu.action.ACTION_PREVIEW_MESSAGE", 1024);
            Log.d(TAG, "send broadstMessage.");
        }else{
            Log.d(TAG, "do nothing.");
        }
    }
	
	private void handleNoticeStopTalkReq() {
		Log.i(TAG, "handleNoticeStopTalkReq");
        if(mAudioDialog != null){
            mAudioDialog.dismiss();
        }
	}

	private void handleStartTalkReq() {
		Log.i(TAG, "handleStartTalkReq");
        if(!isTopApp(getPackageName(), this)){
            Log.d(TAG, "handleStartPreviewReq app not top");
            mMPUEngine.onStartVoiceTalkRequest(201);
            return;
        }
        if(!isTopActivity(PreviewActivity.class.getName(), this)){
            Intent intent = new Intent(this, PreviewActivity.class);
            // NEW_TASK is required when starting an activity from a Service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Both branches send the 1012 broadcast after 1000 ms instead of sending it right
            // away.
            mCustomHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendBroastMessage("com.hikvision.mpu.action.ACTION_PREVIEW_MESSAGE", 1012);
                }
            }, 1000);
        }else{
            Log.d(TAG, "start talk in preActivity.");
            mCustomHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendBroastMessage("com.hikvision.mpu.action.ACTION_PREVIEW_MESSAGE", 1012);
                }
            }, 1000);
        }
	}
	
	private void handleStopTalkReq() {
		Log.i(TAG, "handleStopTalkReq");
        if(isTopActivity(PreviewActivity.class.getName(), this)){
            sendBroastMessage("com.hikvision.mpu.action.ACTION_PREVIEW_MESSAGE", 1013);
        }
	}

	private void handleConnectServerFail() {
		Log.i(TAG, "handleConnectServerFail");
        if(isTopActivity(PreviewActivity.class.getName(), this)){
            sendBroastMessage("com.hikvision.mpu.action.ACTION_PREVIEW_MESSAGE", 1021);
        }
	}

    private void handleConnectException() {
        Log.i(TAG, "handleConnectException");
        if(isTopActivity(PreviewActivity.class.getName(), this)){
            sendBroastMessage("com.hikvision.mpu.action.ACTION_PREVIEW_MESSAGE", 1022);
        }
	}

	private void handleKeepLiveFail() {
		Log.i(TAG, "handleKeepLiveFail");
        if(isTopActivity(PreviewActivity.class.getName(), this)){
            sendBroastMessage("com.hikvision.mpu.action.ACTION_PREVIEW_MESSAGE", 1002);
        }
        // The activity is told about the failure first, then a new login is started.
        reLoginPag();
	}
	
	private void showVideoDialog(final Context context){

        // The dialog is built once and then reused. Nothing happens while it is already showing.
        if(mVideoDialog == null || !mVideoDialog.isShowing()){

            if(mVideoDialog != null){
                mVideoDialog.show();
            }else{
                View view = View.inflate(context, R.layout.dialog_request, null);
                AlertDialog.Builder builer = new AlertDialog.Builder(context) ;
                builer.setView(view);
                mVideoDialog = builer.create();
                // A system alert window lets the dialog show without an Activity window. This
                // needs the SYSTEM_ALERT_WINDOW permission; from API 26 only the overlay type is allowed.
                mVideoDialog.getWindow().setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

                Button okBtn = (Button) view.findViewById(R.id.ok_btn);
                Button canclBtn = (Button) view.findViewById(R.id.cancel_btn);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PreviewActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        mVideoDialog.dismiss();
                    }
                });
                canclBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel answers the engine with the same 201 used when the app is not in
                        // front.
                        mMPUEngine.onStartPreviewRequest(201, 0);
                        mVideoDialog.dismiss();
                    }
                });
                mVideoDialog.show();
            }
        }

    }

    /**
     * Unlike loginPag, this does not send the supported video options again after logging in.
     */
    private void reLoginPag(){
        new Thread(){
            public void run(){
                try {
                    // Waits 10 s before logout and login. If the sleep is interrupted, it goes
                    // ahead at once.
                    sleep(10000, 0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mMPUEngine.logout();
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.servIP = ConfigUtils.getDefaultHaikangServer(mService).getBytes();
                loginInfo.servPort = Integer.parseInt(ConfigUtils.getDefaultHaikangServerPort(mService));
                loginInfo.deviceID = ConfigUtils.getHaikangDeviceId(mService).getBytes();
                loginInfo.password = ConfigUtils.getHaikangPasswd(mService).getBytes();
                loginInfo.name = ConfigUtils.getHaikangUsername(mService).getBytes();
                loginInfo.deviceName = "android".getBytes();
                loginInfo.serialNumber = "123456".getBytes();
                if (!mMPUEngine.login(loginInfo)) {
                    Log.e(TAG, "reLoginPag fail");
                } else {
                    Log.i(TAG, "reLoginPag success");
                }
            }
        }.start();
    }

	public boolean reportAlarm(){
		// Uses the default locale and time zone. The result is always 19 characters long.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return MPUEngine.getInstance().reportAlarm(sdf.format(new Date()));
	}

    public static boolean isTopActivity(String className, Context context){      //判断当前页面是否是顶级Activity
        boolean bTop = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Only the top task is asked for. The list is checked for null and empty, and false is
        // returned in that case.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo != null && !tasksInfo.isEmpty()){

            String packageNameInfo = tasksInfo.get(0).topActivity.getPackageName();
            String classNameInfo = tasksInfo.get(0).topActivity.getClassName();

            Log.d(TAG, "isTopActivity package name:" + packageNameInfo);
            Log.d(TAG, "isTopActivity class name:" + classNameInfo);

            // Compares the full class name, ignoring case.
            if (classNameInfo.equalsIgnoreCase(className)){
                bTop = true;	//系统栈顶的Activity类名和需要判断的类名一像则说明当前Activity正在运行
            }
        }

        return bTop;
    }

    public static boolean isTopApp(String packageName, Context context){         //判断应用是否在最前
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);

        // Reads index 0 only if the list is not empty.
        if (tasksInfo.size() > 0){
            String packageNameInfo = tasksInfo.get(0).topActivity.getPackageName().trim();

            if (packageName.trim().equalsIgnoreCase(packageNameInfo)){
                result = true;	//系统栈顶的包名和已知包名一像则说明应用在前
            }
        }
        return result;
    }

    private void sendBroastMessage(String action, int msg){
        Intent intent = new Intent();
        intent.setAction(action);
        // Receivers get the engine code in the int extra "msg".
        intent.putExtra("msg", msg);
        sendBroadcast(intent);
    }

    private void setIFrameIntervalList(List<Integer> iFrameIntervalList) {
        iFrameIntervalList.add(10);
        iFrameIntervalList.add(20);
        iFrameIntervalList.add(40);
        iFrameIntervalList.add(80);
        iFrameIntervalList.add(100);
        iFrameIntervalList.add(200);
    }

    private void setQuailtyList(List<Integer> quailtyList) {
        quailtyList.add(10);
        quailtyList.add(20);
        quailtyList.add(40);
        quailtyList.add(60);
        quailtyList.add(80);
        quailtyList.add(100);
    }

    private void setFrameRateList(List<Integer> frameRateList) {
        // Adds frame rates 0 to 25 inclusive, 26 values.
        for (int i = 0; i < 26; i++) {
            frameRateList.add(i);
        }
    }

    private void setBitRateList(List<Integer> bitRateList) {
        bitRateList.add(64);
        bitRateList.add(80);
        bitRateList.add(128);
        bitRateList.add(256);
        bitRateList.add(320);
        bitRateList.add(512);
        bitRateList.add(1024);
        bitRateList.add(2048);
    }

    /**
     * Resolutions go in the order listed, not sorted by size.
     */
    private void setResList(List<Resolution> resolutionList) {
        Resolution res = new Resolution();
        res.width = 352;
        res.height = 288;
        resolutionList.add(res);
        Resolution res1 = new Resolution();
        res1.width = 176;
        res1.height = 144;
        resolutionList.add(res1);
        Resolution res2 = new Resolution();
        res2.width = 704;
        res2.height = 576;
        resolutionList.add(res2);
        Resolution res3 = new Resolution();
        res3.width = 320;
        res3.height = 240;
        resolutionList.add(res3);
        Resolution res4 = new Resolution();
        res4.width = 640;
        res4.height = 480;
        resolutionList.add(res4);
        Resolution res5 = new Resolution();
        res5.width = 960;
        res5.height = 576;
        resolutionList.add(res5);
        Resolution res6 = new Resolution();
        res6.width = 1280;
        res6.height = 720;
        resolutionList.add(res6);
    }
}
