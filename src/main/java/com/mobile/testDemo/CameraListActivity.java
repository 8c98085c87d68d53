package com.mobile.testDemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_FILECOND;
import com.hikvision.netsdk.NET_DVR_FINDDATA_V30;
import com.dalvonix.empapp.R;
import com.mobile.util.CLog;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CameraListActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "CameraListActivity";
	
	private Button mGetCameraInfoBtn = null;
	/**
	 * Extra key under which every action returns its stream address to the caller.
	 */
	private final String CAMERA_INFO = "CameraInfo";
	/**
	 * Extra key the caller sets to choose the mode; read once in init.
	 */
	private final String ACTIVITY_NAME = "ActivityName";
	/**
	 * Gates onClick: live actions run only when false, playback actions only when true.
	 */
	private boolean isPlayBack = false;
	/**
	 * Holds -1 until loginDevice stores the SDK login id, which may be negative if login fails.
	 */
	private int mLoginId = -1;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list);
        getView();
        init();
    }

    private void getView() {
    	// getView wires only this button to the click listener; the other ids in onClick reach it
    	// only if the listener is attached elsewhere.
    	mGetCameraInfoBtn = (Button)this.findViewById(R.id.get_info_btn);
    	mGetCameraInfoBtn.setOnClickListener(this);
	}
    
    private void init() {
    	// A missing extra reads as 0, so the default is live mode; any value other than 0 or 1
    	// leaves isPlayBack at its false default.
    	int flag = getIntent().getIntExtra(ACTIVITY_NAME, 0);
    	// 1: playback mode, 0: live monitor mode
    	if(1 == flag){ 
    		isPlayBack = true;
		}else if(0 == flag) {
			isPlayBack = false;
		}
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_info_btn:{
			if(!isPlayBack){
    			getCameraInfo();
    		}
			break;
		}
		case R.id.dlive_info_btn:{
			if(!isPlayBack){
				getDLiveCameraInfo();
			}
			break;
		}
		case R.id.pcnvr_playback_info_btn:{
			if(isPlayBack){
				getPlatfromPlayback();
			}
			break;
		}
		case R.id.dplayback_info_btn:{
			if(isPlayBack){
				getPlaybackCameraInfo();
			}
			break;
		}

		default:{
			break;
		}
		}
	}
	
	
	private void getCameraInfo(){
		Intent aIntent = new Intent();
		aIntent.putExtra(CAMERA_INFO, "rtsp://10.64.49.35:554/hc8://10.99.101.79:8000:0:1:admin:12345?");
		setResult(RESULT_OK, aIntent);
		finish();
	}
    
	
	/**
	 * Returns a fixed playback address with a start and end time appended. Calendar months are
	 * zero-based, so set(2012, 11, 12, 15, 10, 0) means 12 December at 15:10:00 local time. The
	 * ten-minute window ends at 15:20:00. The MILLISECOND field is not reset, so both values keep
	 * the current millisecond.
	 */
	private void getPlatfromPlayback(){
		Intent aIntent = new Intent();
    	aIntent.putExtra(CAMERA_INFO, "");
    	String playbackUL = "rtsp://10.64.49.34:6454/pcnvr://pcnvrAddr=127.0.0.1&pcnvrPort=6402&readSessionID=87944b73223e44428e9bd4d339067cc9&playMode=0";
    	
    	long startTime;  
    	long endTime;  
    	  
    	Calendar calendarStart = Calendar.getInstance();  
    	calendarStart.set(2012, 11, 12, 15, 10, 0);
    	startTime = calendarStart.getTimeInMillis();  
    	CLog.e(this.getClass().getSimpleName(), "long millis time: "+startTime);
    	  
    	Calendar calendarEnd = Calendar.getInstance();  
    	calendarEnd.set(2012, 11, 12, 15, 20, 0);      
    	endTime = calendarEnd.getTimeInMillis();
    	playbackUL = playbackUL + "|&startTime="+startTime+"&endTime="+endTime+"&deviceName=admin&devicePassword=12345";
    	
    	// The character class splits on &, ;, / and |, so "pcnvrPort=6402&readSessionID=..."
    	// yields "pcnvrPort=6402" and "readSessionID=...", and "//" yields an empty token.
    	for(String tempString: playbackUL.split("[&;/|]")){
    		CLog.e(this.getClass().getSimpleName(), "tempString: " + tempString);
    	}
    	
    	String startString = "startTime";
    	for(String tempString: playbackUL.split("[&;/|]")){
    		CLog.e(this.getClass().getSimpleName(), "tempString1: " + tempString);
    		// Matches only a token that begins with "startTime=", e.g. "startTime=<millis>" from
    		// the appended suffix, and logs it; the pattern is recompiled on each pass.
    		Pattern pt1 = Pattern.compile("^"+startString+"=.+",Pattern.DOTALL | Pattern.MULTILINE);
			Matcher mt1 = pt1.matcher(tempString);
			if(mt1.find()){
				CLog.e(this.getClass().getSimpleName(), "tempString2: " + mt1.group());
			}
    	}
    	
    	// setResult keeps this Intent object, so the extras added afterwards still reach the
    	// caller when finish delivers the result; the CAMERA_INFO value put here replaces the
    	// empty one put earlier.
    	setResult(RESULT_OK, aIntent);
    	aIntent.putExtra("StartTime", startTime);
		aIntent.putExtra("EndTime", endTime);
		aIntent.putExtra(CAMERA_INFO, playbackUL);
		finish();
	}
	
	private void getDLiveCameraInfo(){
		Intent aIntent = new Intent();
		aIntent.putExtra(CAMERA_INFO, createLiveUrl());
		setResult(RESULT_OK, aIntent);
		finish();
	}
	
private void getPlaybackCameraInfo(){
		Intent aIntent = new Intent();
    	aIntent.putExtra(CAMERA_INFO, createPlaybackUrl());
    	// The StartTime extra is 4 November 10:00:00 (month 10 is November), while the URL from
    	// createPlaybackUrl uses 00:00:00 of the same day. Both end at 23:59:59.
    	Calendar aCalendar = Calendar.getInstance();
		aCalendar.set(Calendar.YEAR, 2014);
		aCalendar.set(Calendar.MONTH, 10);
		aCalendar.set(Calendar.DATE, 4);
		aCalendar.set(Calendar.HOUR_OF_DAY, 10);
		aCalendar.set(Calendar.MINUTE, 0);
		aCalendar.set(Calendar.SECOND, 0);
		long startTime = aCalendar.getTimeInMillis();
		aIntent.putExtra("StartTime", startTime);
		aCalendar.set(Calendar.YEAR, 2014);
		aCalendar.set(Calendar.MONTH, 10);
		aCalendar.set(Calendar.DATE, 4);
		aCalendar.set(Calendar.HOUR_OF_DAY, 23);
		aCalendar.set(Calendar.MINUTE, 59);
		aCalendar.set(Calendar.SECOND, 59);
		long endTime = aCalendar.getTimeInMillis();
		aIntent.putExtra("EndTime", endTime);
		setResult(RESULT_OK, aIntent);
		finish();
	}

    /**
     * Initializes the SDK, logs in, then pages through the recorded files for one channel and one
     * day, only logging what it finds. A failed login is logged but does not stop the search. The
     * returned value is the login id, also stored in mLoginId.
     */
    private int loginDevice()
	{
		
		HCNetSDK hcNetSDK = HCNetSDK.getInstance();
		hcNetSDK.NET_DVR_Init();
		NET_DVR_DEVICEINFO_V30 deviceInfoV30 = new NET_DVR_DEVICEINFO_V30();
		int netsdkVersion = hcNetSDK.NET_DVR_GetSDKVersion();
		CLog.e(this.getClass().getSimpleName(), "NetSDKVersion: "+"netsdkVersion" + netsdkVersion);

		mLoginId = hcNetSDK.NET_DVR_Login_V30("10.20.53.67", 8000, "admin", "12345", deviceInfoV30);
		if(mLoginId < 0)
		{	
			CLog.e(this.getClass().getSimpleName(), "loginDevice loginId < 0 And LastError: " + hcNetSDK.NET_DVR_GetLastError());			
		}
		int m_lFindHandle = -1;
		
			NET_DVR_FILECOND netDVRFileCon = new NET_DVR_FILECOND();
			netDVRFileCon.dwFileType = 0xff;
			netDVRFileCon.lChannel = 36;
			netDVRFileCon.dwIsLocked = 0xff;
			netDVRFileCon.dwUseCardNo = 0;			
			netDVRFileCon.struStartTime.dwYear = 2014;
			netDVRFileCon.struStartTime.dwMonth = 11;
			netDVRFileCon.struStartTime.dwDay = 4;
			netDVRFileCon.struStartTime.dwHour = 0;
			netDVRFileCon.struStartTime.dwMinute = 0;
			netDVRFileCon.struStartTime.dwSecond = 0;
			netDVRFileCon.struStopTime.dwYear = 2014;
			netDVRFileCon.struStopTime.dwMonth = 11;
			netDVRFileCon.struStopTime.dwDay = 4;
			netDVRFileCon.struStopTime.dwHour = 23;
			netDVRFileCon.struStopTime.dwMinute = 59;
			netDVRFileCon.struStopTime.dwSecond = 59;
			m_lFindHandle = hcNetSDK.NET_DVR_FindFile_V30(mLoginId, netDVRFileCon);
			
			if(m_lFindHandle < 0) {
				CLog.e(this.getClass().getSimpleName(), "loginDevice NET_DVR_FindFile_V30 fail LastError: " + hcNetSDK.NET_DVR_GetLastError());
			} else {
				CLog.e(this.getClass().getSimpleName(), "loginDevice fileHandle: " + m_lFindHandle);
			}
			
			NET_DVR_FINDDATA_V30 mNetDVRFindData =  new NET_DVR_FINDDATA_V30();
			int findState = -1;

			int findNum = 0;
			// NET_DVR_ISFINDING repeats the call at once with no wait. Each success logs one file
			// and bumps findNum. "No file", "no more files" and any other state end the loop.
			while(true)
			{
				findState = hcNetSDK.NET_DVR_FindNextFile_V30(m_lFindHandle, mNetDVRFindData);
				if(HCNetSDK.NET_DVR_ISFINDING == findState)
				{
					CLog.i(TAG, "loginDevice find file NET_DVR_ISFINDING");
					continue;
				}
				else if(HCNetSDK.NET_DVR_FILE_SUCCESS == findState)
				{
					CLog.i(TAG, "loginDevice" + findNum + " find file success, file info");
					CLog.i(TAG, "loginDevice" + findNum + " file sFileName" + mNetDVRFindData.sFileName);
					CLog.i(TAG, "loginDevice" + findNum + " file byFileType" + mNetDVRFindData.byFileType);
					CLog.i(TAG, "loginDevice" + findNum + " file byLocked" + mNetDVRFindData.byLocked);
					CLog.i(TAG, "loginDevice" + findNum + " file dwFileSize" + mNetDVRFindData.dwFileSize);
					CLog.i(TAG, "loginDevice" + findNum + " file struStartTime" + mNetDVRFindData.struStartTime.ToString());
					CLog.i(TAG, "loginDevice" + findNum + " file struStopTime" + mNetDVRFindData.struStopTime.ToString());
					CLog.i(TAG, "loginDevice" + findNum + " file byRes" + mNetDVRFindData.byRes);
					CLog.i(TAG, "loginDevice" + findNum + " file sCardNum" + mNetDVRFindData.sCardNum);

					findNum ++;
				}
				else if(HCNetSDK.NET_DVR_FILE_NOFIND == findState || HCNetSDK.NET_DVR_NOMOREFILE == findState)
				{
					CLog.i(TAG, "loginDevice no file or no more file");
					break;
				}
				else
				{
					CLog.i(TAG, "loginDevice find file fail for illegal get file state");
					break;
				}
			}
			
			// The find handle is closed only if the search opened one; the login itself is not
			// closed here.
			if(m_lFindHandle >= 0)
			{
				hcNetSDK.NET_DVR_FindClose_V30(m_lFindHandle);
			}
			
			CLog.i(TAG, "loginDevice success");
		return mLoginId;
	}
    
	private String createPlaybackUrl() {
		String playbackUrl = "";
		
		int loginId = loginDevice();
		
		// Only -1 returns the empty string; any other value is used as the user id in the URL.
		if(-1 == loginId) {
			return playbackUrl;
		}

		String dvrHostIp = "10.20.53.67";
		int dvrHostPort = 8000;
		int channelNo = 36;
		int streamType = 1;
		Calendar calendarStart = Calendar.getInstance();  
    	calendarStart.set(2014, 10, 4, 0, 0, 0);
    	long startTime = calendarStart.getTimeInMillis();  
    	CLog.e(this.getClass().getSimpleName(), "long millis time: "+startTime); 
    	  
    	Calendar calendarEnd = Calendar.getInstance();  
    	calendarEnd.set(2014, 10, 4, 23, 59, 59);      
    	long endTime = calendarEnd.getTimeInMillis(); 
    	CLog.e(this.getClass().getSimpleName(), "long millis time: "+endTime); 
    	  
		playbackUrl ="hik://"+dvrHostIp+":"+dvrHostPort+"/vodbytime/userid."+"mp4?userid="+loginId+"&channelNo="+channelNo+"&streamType="+streamType+"&startTime="+startTime+"&endTime="+endTime;
		
		return playbackUrl;
	}
	
	private String createLiveUrl() {
		String liveUrl = "";
		
		int loginId = loginDevice();
		
		if(-1 == loginId) {
			return liveUrl;
		}

		String dvrHostIp = "10.20.53.67";
		int dvrHostPort = 8000;
		int channelNo = 36;
		int streamType = 1;
		
		liveUrl ="hik://"+dvrHostIp+":"+dvrHostPort+"/live/"+"userid="+loginId+"&channelNo="+channelNo+"&streamType="+streamType;
		
		return liveUrl;
	}
	
	private long getPlayEndTime() {
		
		long endTime = 0;
		
		return endTime;
	}
}
