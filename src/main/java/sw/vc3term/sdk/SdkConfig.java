/*
 * Holds the SDK's process-wide media settings in static fields and implements the configuration
 * interface on top of them. Setters mostly write those statics, some forward to the UA, media
 * stream or send graph, and camera-related changes end in restartCamera on the send graph. The
 * constructor must run first: it stores the collaborators and the instance that static helpers
 * such as isVideoCapSupported call through. initConfig then reloads camera sizes, fps ranges, zoom
 * and the encoder color format from shared preferences, probing and storing them only while their
 * keys are absent. Audio routing goes through the inner AudioDevMgr, and OrientationListener turns
 * orientation-sensor events into a 0/90/180/270 degree value.
 */
package sw.vc3term.sdk;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaCodecInfo;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.Display;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import sw.pub.LogFile;
import sw.pub.PubCfg;
import sw.term.core.SwMediaCapture;
import sw.term.core.SwMediaCodec;

class SdkConfig implements SdkMain.IConfig
{
	/**
	 * Returned by volumeToRate in place of any computed rate of 10 or more.
	 */
	public static final int			R                       = 0x40;
	private static final String 	LOG_TAG = "SdkConfig";
	private static final String		PREF_FILE_NAME = "sw.vc3term.sdk.PREFERENCE_FILE_KEY";
	public static boolean			useNewAudioPath=false;
	
	/*------------------------------------------------------------------------------------------*/
	/* Global Variables */
	/*------------------------------------------------------------------------------------------*/
	public static boolean			debugEnabled = false;
	/**
	 * When true, isSizeSupported accepts any size above 176x144 without the preview-list, profile
	 * or per-device checks.
	 */
	public static boolean			skipSizeCheck = false;
	/**
	 * True by default, so the constructor skips the sensor lookup and
	 * OrientationListener.register() finds no sensor and does nothing.
	 */
	public static boolean			sensorDisabled = true;

	/**
	 * Assigned at the end of the constructor; isVideoCapSupported calls through it, so that static
	 * method needs a constructed SdkConfig.
	 */
	private static SdkConfig 		instance 		= null;
	public static Context 			appContext 		= null;
	public static UABase 			uaBase 			= null;
	public static MediaStream		mediaStream		= null;
	public static MediaGraph		mediaGraph 		= null;
	public static MediaGraphSend	mediaGraphSend 	= null;
	public static Display			display			= null;
	public static AudioDevMgr 		audioDevMgr		= null;
	public static SensorManager 	sensorManager 	= null;
	public static Sensor 			orientationSensor = null;
	public static OrientationListener orientationListener = null;
	/**
	 * Last orientation in degrees (0, 90, 180 or 270) written by
	 * OrientationListener.onSensorChanged; stays 0 while no sensor is registered.
	 */
	public static int				orientation = 0;

	/* Media Parameters */
	public static boolean			previewRunning = false;
	public static String			termName		= null;
	public static String			localIP 		= null;
	public static String			vsIP			= null;
	public static int				localMediaId 	= 0;

	public static String 			defaultIp = "0.0.0.0";

	/* Network Camera Parameters */
	public static Logger.LoginConfig netCapParams = null;

	/* Camera Parameters */
	public static int 	cameraCount			= 0;
	/**
	 * Per-camera arrays indexed by camera index, built by loadCameraInfo only when at least one
	 * camera is known; they stay null otherwise.
	 */
	public static int[] cameraFacing		= null;
	public static int[] cameraOrientation	= null;
	public static int[] cameraMaxZoom		= null;
	/**
	 * Indexed [camera][entry] with each entry {width, height}; a camera with no stored sizes keeps
	 * a null entry, which makes getSupportedVideoCapSize fall through to the fixed tables below.
	 */
	public static int[][][] previewSizes		= null;
	// Default sizes for capture devices 4, 5 and 8
	public static int[][] sizesDefault = {
		{1920, 1080},
		{1280, 720},
		{720, 576},
		{704, 576},
		{352, 288}
	};
	
	// Sizes for capture devices 6 and 7
	public static int[][] sizesLegacy = {
		{1920, 1080},
		{1280, 720},
		{720, 576},
		{704, 576},
		{640, 480},
		{352, 288}
	};

	// Sizes for capture device 9
	public static int[][] sizesFallback = {
		{1920, 1080},
		{1280, 720},
		{640, 480},
		{320, 240},
	};

	/**
	 * Indexed [camera][range] with each range {min, max} as reported by
	 * getSupportedPreviewFpsRange; a range stored without a max reads back with max 0.
	 */
	public static int[][][] fpsRanges			= null;

	/* Audio Parameters */
	public static boolean 	speakerphoneAllowed = true;
	public static boolean	scoReceiverEnabled = false;
	public static boolean 	speakerOut 			= true;
	/**
	 * Applied through AudioDevMgr only when selectAudioOutDev runs; setAudioMode just stores it.
	 */
	public static int 		audioMode 			= AudioManager.MODE_IN_COMMUNICATION;
	/**
	 * Guards the field-by-field copy in setAudioCfg.
	 */
	public static Object 	audioCfgLock		= new Object();
	public static SdkDef.AudioCfg audioCfg    = new SdkDef.AudioCfg();
	/**
	 * In selectAudioOutDev, 2 selects the speakerphone and 3 starts Bluetooth SCO; any other value
	 * turns the speakerphone off.
	 */
	public static int 		audioOutDevType     = 2;
	public static int       audioOutVolume      = 100;
	public static int       audioInVolume      	= 100;
	public static boolean   audioOutDevSelected = false;
	/**
	 * Derived from the stored volumes by volumeToRate and recomputed whenever a volume or the
	 * output device changes.
	 */
	public static int 		audioOutRate 		= 0;
	public static int 		audioInRate  		= 0;
	public static boolean	aecEnabled			= false;

	/* Video Parameters */
	public static Object	videoCapLock	    = new Object();
	/**
	 * Shared video settings; setVideoCfg writes them under videoCapLock, which also guards the
	 * device id and the preview surfaces.
	 */
	public static SdkDef.VideoCfg videoCfg   = new SdkDef.VideoCfg();
	public static int 		videoCapDevId       = 0;
	public static SurfaceView previewSurface 	= null;
	public static SurfaceView secondPreviewSurface = null;
	/**
	 * -1 until setVideoCapFlip runs, then 1 for a vertical flip and 0 for none.
	 */
	public static int 		videoCapFlip 	= -1;
	public static boolean 	videoCapFlipUV 	= false;
	/**
	 * Zero means no real capture size is known; getVideoCfg reports these only when both are
	 * nonzero, and setVideoCfg zeroes them when the capture size changes or the UI applies a
	 * configuration.
	 */
	public static int		realCapWidth        = 0;
	public static int		realCapHeight       = 0;
	/**
	 * NV21 unless loadColorFormat switches to YV12 to match a planar encoder format.
	 */
	public static int 		videoCapColorFormat = ImageFormat.NV21;
	@SuppressLint("InlinedApi")
	public static int       videoEncColorFormat = android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
	/**
	 * Assigned, not accumulated, by each setVideoCfg call, so each call replaces the previous
	 * value with whether that call changed encoder or decoder settings.
	 */
	public static boolean	encCfgChanged		= false;
	public static boolean	decCfgChanged		= false;

	public static Object sdkLock = new Object();

	/* Others */
	public static String defaultTermName = null;

	/* Debug Parameters */
	public static int loopCount 		= 0;
	public static boolean audioLooping 	= false;
	public static int sampleCount 		= 0;

    /**
     * Stores the collaborators in static fields, so a later construction replaces them for every
     * user of this class. The default display is kept for getDisplayRotation. The orientation
     * listener is created even without a sensor, in which case its register() does nothing.
     * instance is set last, after everything the static helpers read.
     */
    public SdkConfig(Context context, UABase uabase, MediaGraph graph, MediaGraphSend sendGraph, MediaStream stream) {
        appContext = context;
        uaBase = uabase;
        mediaGraph = graph;
        mediaGraphSend = sendGraph;
        mediaStream = stream;
        
 	   	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
 	   	display = wm.getDefaultDisplay();

     	audioDevMgr = new AudioDevMgr(context);

     	if (!sensorDisabled) {
	 		sensorManager = (SensorManager)appContext.getSystemService(Context.SENSOR_SERVICE);
	 		if (sensorManager != null)
	 			orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
     	}
 		orientationListener = new OrientationListener();
 		instance = this;
 	}

    /*------------------------------------------------------------------------------------------*/
    /* [1] Interface: IConfig */
    /*------------------------------------------------------------------------------------------*/
    @Override
    public void setRegisterType(int transType, int keepAliveType) {
    	uaBase.setRegisterType(transType, keepAliveType);
	}

	@Override
	public void setMediaBitrate(int videoUpRate, int videoDownRate, int audioUpRate, int audioDownRate) {
		uaBase.setMediaBitrate(videoUpRate, videoDownRate, audioUpRate, audioDownRate);
	}

	@Override
	public void setLocalIP(String ip) {
		mediaStream.setLocalIP(ip);
	}

	/**
	 * Records the device choice and recomputes both rates from the stored volumes. Type 2 turns
	 * the speakerphone on and records CAMCORDER as capture source; any other type turns it off and
	 * records MIC. Type 3 then starts Bluetooth SCO while every other type stops it, so switching
	 * to any other device also leaves SCO. The stored audioMode is applied before the speakerphone
	 * state.
	 */
	@Override
	public void selectAudioOutDev(int audioOutDevType) {
		LogFile.i(LOG_TAG,"selectAudioOutDev " + audioOutDevType + ", cur = " + SdkConfig.audioOutDevType);
		SdkConfig.audioOutDevType = audioOutDevType;
		SdkConfig.audioOutDevSelected = true;
		SdkConfig.audioOutRate = volumeToRate(SdkConfig.audioOutVolume);
		SdkConfig.audioInRate = volumeToRate(SdkConfig.audioInVolume);

		speakerOut = (audioOutDevType==2);

		audioDevMgr.setAudioMode(audioMode);
		audioDevMgr.setSpeakerphone(speakerOut);

		// Capture source follows the speaker output
		if (speakerOut) {
			audioCfg.captureSource = MediaRecorder.AudioSource.CAMCORDER;
		} else {
			audioCfg.captureSource = MediaRecorder.AudioSource.MIC;
		}
		
		if (audioOutDevType == 3) {
			audioDevMgr.startSco();
		} else {
			audioDevMgr.stopSco();
		}
	}

	@Override
	public void setAudioMode(int mode) {
		audioMode = mode;
	}

	@Override
	public int getCurAudioOutDevType() {
		return SdkConfig.audioOutDevType;
	}

	/**
	 * devType is not used: one stored percentage serves all devices, and only that value and its
	 * derived rate change, not the system stream volume.
	 */
	@Override
	public void setAudioOutVolume(int volume, int devType) {
		SdkConfig.audioOutVolume = volume;
		SdkConfig.audioOutRate = volumeToRate(SdkConfig.audioOutVolume);
	}

	/**
	 * Direction 0 sets an absolute volume given as a percentage of the stream maximum: 50 percent
	 * of a maximum of 15 is 50*15/100 = 7 after integer division. Any other direction is passed to
	 * adjustStreamVolume as a step. Both paths set the speakerphone state first.
	 */
	@Override
	public void setAudioOutVolume(int streamType, int volume, boolean speakerphoneOn, int flags, int direction) {
		AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		if (direction == 0) {
			// Absolute volume in percent of the stream maximum
			int maxVolume = audioManager.getStreamMaxVolume(streamType);
			audioManager.setSpeakerphoneOn(speakerphoneOn);
			audioManager.setStreamVolume(streamType, volume * maxVolume / 100, flags);
		} else {
			audioManager.setSpeakerphoneOn(speakerphoneOn);
			audioManager.adjustStreamVolume(streamType, direction, flags);
		}
	}

	@Override
	public int getAudioOutVolume(int devType) {
		return SdkConfig.audioOutVolume;
	}	

	/**
	 * Reads the stream volume as a percentage of its maximum, rounding down: 7 of 15 gives 700/15
	 * = 46. A maximum of 0 or less returns 0 without dividing. The speakerphone state is set as a
	 * side effect before the read.
	 */
	@Override
	public int getAudioOutVolume(int streamType, boolean speakerphoneOn) {
		AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(streamType);
		int volumePercent;
		if (maxVolume <= 0) {
			volumePercent = 0;
		} else {
			audioManager.setSpeakerphoneOn(speakerphoneOn);
			int volume = audioManager.getStreamVolume(streamType);
			volumePercent = volume * 100 / maxVolume;
		}
		return volumePercent;
	}
	
	@Override
	public void setAudioInVolume(int volume, int devType) {
		SdkConfig.audioInVolume = volume;
		SdkConfig.audioInRate = volumeToRate(SdkConfig.audioInVolume);
	}

	@Override
	public int getAudioInVolume(int devType) {
		return SdkConfig.audioInVolume;
	}

	@Override
	public void setEnableAEC(boolean bEnable) {
		aecEnabled = bEnable;
	}
	
	@Override
	public boolean getEnableAEC() {
		return aecEnabled;
	}

	/**
	 * Device ids 3 to 8 map to camera ids 4 to 9 by adding one. Id 1 picks the first back-facing
	 * camera and id 2 the first front-facing one, scanning in camera order; any other id, or no
	 * matching camera, returns -1.
	 */
	@Override
	public int getCameraId(int videoCapDevId) {
		int cameraId = -1;

		if (videoCapDevId == 3) {
			cameraId = 4;
		} else if (videoCapDevId == 4) {
			cameraId = 5;
		} else if (videoCapDevId == 5) {
			cameraId = 6;
		} else if (videoCapDevId == 6) {
			cameraId = 7;
		} else if (videoCapDevId == 7) {
			cameraId = 8;
		} else if (videoCapDevId == 8) {
			cameraId = 9;
		} else {			
			int cameraNum = SwMediaCapture.getNumberOfCameras();
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

			for (int i=0; i<cameraNum; i++) {
				SwMediaCapture.getCameraInfo(i, cameraInfo);
				if (videoCapDevId==1 && cameraInfo.facing==Camera.CameraInfo.CAMERA_FACING_BACK ||
					videoCapDevId==2 && cameraInfo.facing==Camera.CameraInfo.CAMERA_FACING_FRONT) {
					cameraId = i;
					break;
				}
			}
		}			

		return cameraId;
	}

	/**
	 * Inverse of getCameraId: camera ids 4 to 9 map back to 3 to 8, and the index of a real camera
	 * maps to 1 when it faces back and 2 otherwise. Ids outside both ranges return -1.
	 */
	@Override
	public int getCameraType(int cameraId) {
		int cameraType = -1;

		if (cameraId == 4) {
			cameraType = 3;
		} else if (cameraId == 5) {
			cameraType = 4;
		} else if (cameraId == 6) {
			cameraType = 5;
		} else if (cameraId == 7) {
			cameraType = 6;
		} else if (cameraId == 8) {
			cameraType = 7;
		} else if (cameraId == 9) {
			cameraType = 8;
		} else {
			int cameraNum = SwMediaCapture.getNumberOfCameras();
			
			if (cameraId >= 0 && cameraId < cameraNum) {
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				SwMediaCapture.getCameraInfo(cameraId, cameraInfo);
				cameraType = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 1 : 2;
			}
		}

		return cameraType;
	}		
	
	/**
	 * The id is stored under videoCapLock and mirrored into PubCfg.cameraID. When a preview is
	 * running the camera restart runs on a new thread, so the caller does not wait for it.
	 */
	@Override
	public void selectVideoCapDev(int videoCapDevId) {
		synchronized (SdkConfig.videoCapLock) {
			SdkConfig.videoCapDevId = videoCapDevId;
			if (videoCapDevId == 6 || videoCapDevId == 7) {
				SdkConfig.videoCapDevId = videoCapDevId == 7 ? 7 : 6;
			}
		}

		PubCfg.cameraID = SdkConfig.videoCapDevId;
    	
    	if (SdkConfig.previewRunning) {
			(new Thread(new Runnable() {
				@Override
				public void run() {
    				SdkConfig.mediaGraphSend.restartCamera();
				}
			})).start();
    	}
	}
	
	/**
	 * netCapParams starts as null in this class, so a LoginConfig must be assigned to it before
	 * this is called. protoType is narrowed to a byte.
	 */
	@Override
	public void setNetCapDevParam(int protoType, String caIp, String user, String password, String channelString, int channelId) {
		netCapParams.type 		= (byte)protoType;
		netCapParams.ip 		= caIp;
		netCapParams.user 		= user;
		netCapParams.password 	= password;
		netCapParams.name	= channelString;
		netCapParams.channel 	= channelId;
	}

	@Override
	public int getCurVideoCapDevId() {
		return SdkConfig.videoCapDevId;
	}
	
	/**
	 * Slot 0 is the primary surface and slot 1 the second. A new non-null surface in slot 0
	 * restarts the camera only when device 0 or 1 is selected; slot 1 restarts it only for other
	 * devices. Passing the surface already set, or null, never restarts. The restart runs after
	 * the lock is released, on the calling thread.
	 */
	@Override
	public void setVideoCapPreviewSurface(SurfaceView surfaceView, int id) {
		boolean bCameraNeedRestart = false;
		synchronized (SdkConfig.videoCapLock) {
			if (id == 0 && SdkConfig.previewSurface != surfaceView) {
				SdkConfig.previewSurface = surfaceView;
				bCameraNeedRestart = (surfaceView != null && (SdkConfig.videoCapDevId == 0 ||
						SdkConfig.videoCapDevId == 1));
			} else if (id == 1 && SdkConfig.secondPreviewSurface != surfaceView) {
				SdkConfig.secondPreviewSurface = surfaceView;
				bCameraNeedRestart = (surfaceView != null && (SdkConfig.videoCapDevId != 0 &&
						SdkConfig.videoCapDevId != 1));
			}
		}

		if (bCameraNeedRestart) {
			mediaGraphSend.restartCamera();
		}
	}
	
	@Override
	public void setVideoCapFlip(boolean bFlipY) {
		SdkConfig.videoCapFlip = (bFlipY ? 1 : 0);
	}
	
	@Override
	public void setVideoCapFlipUV(boolean bFlipUV) {
		SdkConfig.videoCapFlipUV = bFlipUV;
	}
	
	@Override
	public SdkDef.AudioCfg getAudioCfg() {
		return SdkConfig.audioCfg.clone();
	}
	
	/**
	 * Copies the codec and format fields one by one under audioCfgLock; captureSource is not among
	 * them, so the source chosen by selectAudioOutDev is kept.
	 */
	@Override
	public void setAudioCfg(SdkDef.AudioCfg audioCfg) {
		synchronized (audioCfgLock) {
			SdkConfig.audioCfg.sampleRate = audioCfg.sampleRate;
			SdkConfig.audioCfg.bitsPerSample = audioCfg.bitsPerSample;
			SdkConfig.audioCfg.channels = audioCfg.channels;
			SdkConfig.audioCfg.encCodec = audioCfg.encCodec;
			SdkConfig.audioCfg.encBitrate = audioCfg.encBitrate;
			SdkConfig.audioCfg.audioPrior = audioCfg.audioPrior;
			SdkConfig.audioCfg.fecLostPercent = audioCfg.fecLostPercent;
		}
	}
	
	/**
	 * The real capture size replaces the configured one only when requested and both real
	 * dimensions are nonzero; otherwise the configured size is returned.
	 */
	@Override
	public SdkDef.VideoCfg getVideoCfg(boolean bRealCapSize) {
		SdkDef.VideoCfg vCfg = SdkConfig.videoCfg.clone();
		if (bRealCapSize && SdkConfig.realCapWidth != 0 && SdkConfig.realCapHeight != 0) {
			vCfg.capWidth = SdkConfig.realCapWidth;
			vCfg.capHeight = SdkConfig.realCapHeight;
		}
		return vCfg;
	}
	
	/**
	 * A UI call adopts the caller's codec mode and first clamps its bitrate to the
	 * network-provided bandwidth when that is positive and lower: 2000 requested against 1500
	 * gives 1500. Mode 1 forces the network-provided capture size; mode -1 resets the mode to 0
	 * and restores the network bitrate and size at 30 fps. A network call (bUiSetup false) instead
	 * records its bitrate and size as those network-provided values.
	 */
	@Override
	public void setVideoCfg(SdkDef.VideoCfg cfg, boolean bUiSetup) {
		// Check configuration changed
		if (bUiSetup) {
			// Setup configuration initialized by UI by configuration mode
			SdkConfig.videoCfg.modeMemberCodecMode = cfg.modeMemberCodecMode;
			if (SdkConfig.videoCfg.modeMemberInitBandWidth > 0 && SdkConfig.videoCfg.modeMemberInitBandWidth < cfg.encBitrate)
				cfg.encBitrate = SdkConfig.videoCfg.modeMemberInitBandWidth;
			
			if (SdkConfig.videoCfg.modeMemberCodecMode == 0) {
				// Fix bitrate for network bandwidth, no change by UI
				cfg.encBitrate = cfg.encBitrate;
			} else if (SdkConfig.videoCfg.modeMemberCodecMode == 1) {
				cfg.capWidth = SdkConfig.videoCfg.modeMemberInitCapWidth;
				cfg.capHeight = SdkConfig.videoCfg.modeMemberInitCapHeight;
				cfg.encBitrate = cfg.encBitrate;
			} else if (SdkConfig.videoCfg.modeMemberCodecMode == -1) {
				// Restore the configuration initialized by network
				SdkConfig.videoCfg.modeMemberCodecMode = 0;
				cfg.encBitrate = SdkConfig.videoCfg.modeMemberInitBandWidth;
				cfg.capWidth = SdkConfig.videoCfg.modeMemberInitCapWidth;
				cfg.capHeight = SdkConfig.videoCfg.modeMemberInitCapHeight;
				cfg.capFps = 30;
			}
		}
		// The change flags must be computed before the copy below overwrites videoCfg; afterwards
		// every comparison would be equal. Only capture size, encoder and decoder fields are
		// compared, so a change to smoothRatio or jitterEnable alone sets no flag.
		boolean bCapCfgChanged = (SdkConfig.videoCfg.capWidth != cfg.capWidth || SdkConfig.videoCfg.capHeight != cfg.capHeight);
		boolean bEncCfgChanged = (
				   SdkConfig.videoCfg.encCodec != cfg.encCodec
				|| SdkConfig.videoCfg.encBitrate != cfg.encBitrate
				|| SdkConfig.videoCfg.encKeyInterval != cfg.encKeyInterval
				|| SdkConfig.videoCfg.fecLostPercent != cfg.fecLostPercent);
		boolean bDecCfgChanged = (
				   SdkConfig.videoCfg.decType != cfg.decType
				|| SdkConfig.videoCfg.fillmode != cfg.fillmode
				|| SdkConfig.videoCfg.jitterRestorePacks != cfg.jitterRestorePacks);
		
		synchronized (SdkConfig.videoCapLock) {
			SdkConfig.videoCfg.capWidth = cfg.capWidth;
			SdkConfig.videoCfg.capHeight = cfg.capHeight;
			// capFps is always stored as 30, whatever the caller passed.
			SdkConfig.videoCfg.capFps = 30;
			SdkConfig.videoCfg.encCodec = cfg.encCodec;
			SdkConfig.videoCfg.encBitrate = cfg.encBitrate;
			SdkConfig.videoCfg.encKeyInterval = cfg.encKeyInterval;
			SdkConfig.videoCfg.decType = cfg.decType;
			SdkConfig.videoCfg.fillmode = cfg.fillmode;
			SdkConfig.videoCfg.fecLostPercent = cfg.fecLostPercent;
			SdkConfig.videoCfg.smoothRatio = cfg.smoothRatio;

			SdkConfig.videoCfg.jitterEnable = cfg.jitterEnable;
			SdkConfig.videoCfg.jitterRestorePacks = cfg.jitterRestorePacks;

			if (!bUiSetup) {
				// Update configuration initialized by network
				SdkConfig.videoCfg.modeMemberInitBandWidth = cfg.encBitrate;
				SdkConfig.videoCfg.modeMemberInitCapWidth = cfg.capWidth;
				SdkConfig.videoCfg.modeMemberInitCapHeight = cfg.capHeight;
			}
			SdkConfig.encCfgChanged = bEncCfgChanged;
			SdkConfig.decCfgChanged = bDecCfgChanged;
		}

		// Reset real capture size when capture size changed
		if (bCapCfgChanged) {
			SdkConfig.realCapWidth = 0;
			SdkConfig.realCapHeight = 0;
		}
		
		// Restart camera when set up by UI
		if (bUiSetup) {
			SdkConfig.realCapWidth = 0;
			SdkConfig.realCapHeight = 0;
			mediaGraphSend.restartCamera();
		}

		// Setup send max bandwidth
		if (cfg.encBitrate > 0) {
			// Only a positive bitrate updates the send limit; 0 or less leaves the previous limit
			// in place.
			mediaStream.setSendMaxBandwidth(cfg.encBitrate, cfg.smoothRatio);
		}
	}
	
	@Override
	public void setStreamProtocol(int streamProt) {
		mediaStream.setTransProto(streamProt);
	}
	
	@Override
	public void setCaption(SdkDef.CaptionCfg caption) {
	}
	
	@Override
	public void setCameraZoom(int cameraId, int zoomValue) {
		mediaGraphSend.getCameraControl().setZoom(cameraId, zoomValue);
	}
	
	@Override
	public void setCameraFocusMode(int cameraId, String focusValue) {
		mediaGraphSend.getCameraControl().setFocusMode(cameraId, focusValue);
	}

	@Override
	public void setCameraWhiteBalance(int cameraId, String wbValue) {
		mediaGraphSend.getCameraControl().setWhiteBalance(cameraId, wbValue);
	}
	
	@Override
	public void setCameraColorEffect(int cameraId, String colorEffect) {
		mediaGraphSend.getCameraControl().setColorEffect(cameraId, colorEffect);
	}

	@Override
	public void setCameraFocusAreas(int cameraId, List<Camera.Area> areas) {
		mediaGraphSend.getCameraControl().setFocusAreas(cameraId, areas);
	}
	
	@Override
	public void setCameraDisplayOrientation(int cameraId, int oriention) {
		mediaGraphSend.getCameraControl().setDisplayOrientation(cameraId, oriention);
	}	
	
	@Override
	public void autoFocusCamera(int cameraId, Camera.AutoFocusCallback listener) {
		mediaGraphSend.getCameraControl().autoFocus(cameraId, listener);
	}
	
	/**
	 * The device id is used directly as an index into the probed per-camera zoom values;
	 * out-of-range ids or missing probe data return 0.
	 */
	@Override
	public int getCameraMaxZoom(int videoCapDevId) {
		int maxZoom = 0;
		if (cameraMaxZoom != null && videoCapDevId>=0 && videoCapDevId<cameraMaxZoom.length) {
			maxZoom = cameraMaxZoom[videoCapDevId];
		}
		return maxZoom;
	}
	
	/**
	 * A probed list for the matching camera index wins; only without one do ids 4, 5, 8, then 6,
	 * 7, then 9 get the fixed tables. Any other id gets a single {0, 0} entry, so callers never
	 * receive null or an empty array.
	 */
	@Override
	public int[][] getSupportedVideoCapSize(int videoCapDevId) {
		int[][] sizes;
		
		if (previewSizes != null && videoCapDevId>=0 && videoCapDevId<previewSizes.length && previewSizes[videoCapDevId]!=null) {
			// list previously retrieved by loadCameraInfo()
			sizes = previewSizes[videoCapDevId];
		} else if (videoCapDevId == 4
				|| videoCapDevId == 5
				|| videoCapDevId == 8) {
			sizes = sizesDefault;
		} else if (videoCapDevId == 6
				|| videoCapDevId == 7) {
			sizes = sizesLegacy;
		} else if (videoCapDevId == 9) {
			sizes = sizesFallback;
		} else {
			sizes = new int[][] {
				new int[2],
			};
		}

		return sizes;
	}

	/**
	 * Returns the same single rate of 25 for every device id.
	 */
	@Override
	public int[] getSupportedVideoCapFps(int videoCapDevId) {
		return new int[] {25};
	}
	
	@Override
	public int GetMediaTransRate(int transRate) {
		// Returns 0 when no media stream is set.
		return  mediaStream != null ? mediaStream.GetMediaTransRate(transRate) : 0;
	}

	@Override
	public String GetSendDestIP(int mediaType) {
		return mediaStream.GetSendDestIP(mediaType);
	}

	/* Internal interface */
	public static boolean isVideoCapSupported(int videoCapDevId, int[] size) {
		boolean bSupported = false;
		int[][] supportedSizes = instance.getSupportedVideoCapSize(videoCapDevId);
		if (supportedSizes!=null && supportedSizes.length>0 && size!=null && size.length==2) {
			for (int i=0; i<supportedSizes.length; i++) {
				if (supportedSizes[i] != null && supportedSizes[i].length == 2 &&
						supportedSizes[i][0] == size[0] && supportedSizes[i][1] == size[1]) {
					bSupported = true;
					break;
				}
			}
			// Fall back to the first supported size
			if (!bSupported && supportedSizes[0].length==2) {
				size[0] = supportedSizes[0][0];
				size[1] = supportedSizes[0][1];	
			}
		}
		return bSupported;
	}
	
	public static boolean isCurrentTerm(String commTermName) {
		// Exact, case-sensitive match; null on either side gives false.
		return (termName != null) && (commTermName != null) && (termName.compareTo(commTermName) == 0);
	}
	
	public static int getDisplayRotation() {	
		// Returns 0 until the constructor has stored a display.
		return (display != null) ? display.getRotation() : 0;
	}
	
	/**
	 * Must run after the constructor, since it reads appContext. Codec information is fetched
	 * first, then camera data and the encoder color format are loaded from, or probed into, the
	 * preference file.
	 */
	public void initConfig() {
		// Record current Manufacture/Product/Model information
		LogFile.i(LOG_TAG, "Device info: Manufacture["+Build.MANUFACTURER+"], Model["+Build.MODEL+"], Product["+Build.PRODUCT+"]");

		SwMediaCodec.getMediaCodecInfo();
			
		SharedPreferences sharedPref = appContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		if (sharedPref != null) {
			// Load camera capabilities from shared preferences, probing the cameras on first run
			loadCameraInfo(sharedPref);
			
			loadColorFormat(sharedPref);
			
		}
	}
	
	/**
	 * -1 marks a format not yet stored, so the encoder is queried only while the key is absent.
	 * Among the formats it lists, semi-planar is preferred, then the packed semi-planar constant,
	 * then planar, else the first listed; a null or empty list stores 0. The capture format then
	 * follows the encoder: YV12 for planar or the other listed value, NV21 for everything else.
	 */
	@SuppressLint("InlinedApi")
	private void loadColorFormat(SharedPreferences sharedPref) {
		String prefName = "VideoEncColorFormat";
		videoEncColorFormat = sharedPref.getInt(prefName, -1);
		if (videoEncColorFormat == -1) {
			videoEncColorFormat = 0;
			int[] colorFormatsEncSupported = SwMediaCodec.getSupportedVideoEncodeColorFormats(2);
			if (colorFormatsEncSupported!=null && colorFormatsEncSupported.length>0) {
				videoEncColorFormat = colorFormatsEncSupported[0];
				boolean bSemiPlanar=false,bTISemiPlanar=false,bPlanar=false;
				for (int i=0; i<colorFormatsEncSupported.length; i++) {
					if (colorFormatsEncSupported[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
						bPlanar = true;
					} else if (colorFormatsEncSupported[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
						bSemiPlanar = true;
					} else if (colorFormatsEncSupported[i] == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar) {
						bTISemiPlanar = true;
					}
				}
				// Compatible with camera color format
				if (bSemiPlanar) {
					videoEncColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
				} else if (bTISemiPlanar) {
					videoEncColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar;
				} else if (bPlanar) {
					videoEncColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
				} else {
					videoEncColorFormat = colorFormatsEncSupported[0];
				}
			}
			SharedPreferences.Editor edt = sharedPref.edit();
			edt.putInt(prefName, videoEncColorFormat);
			edt.commit();
		}
		if (videoEncColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
				|| videoEncColorFormat == 2130706944) {
			videoCapColorFormat = ImageFormat.YV12;
		} else {
			videoCapColorFormat = ImageFormat.NV21;
		}

		LogFile.i(LOG_TAG, "videoCapColorFormat=" + videoCapColorFormat+", videoEncColorFormat="+videoEncColorFormat);
	}
	
	/**
	 * cam_count of -1 means not yet probed; probing opens each camera in turn, writes facing,
	 * orientation, filtered sizes, fps ranges and max zoom into one editor, and commits once at
	 * the end. The second half always runs and rebuilds the static arrays from the stored keys, so
	 * values come from preferences even right after probing. A camera whose probe threw keeps no
	 * size, fps or zoom keys and reads back as null lists and zoom 0.
	 */
	private void loadCameraInfo(SharedPreferences sharedPref) {
		SdkConfig.cameraCount =  sharedPref.getInt("cam_count", -1);
		int idxCamera,idxSize,idxFps,fpsCount,sizeCount;
		String key;
		
		if (SdkConfig.cameraCount == -1) {
			SharedPreferences.Editor edt = sharedPref.edit();
			int fps[];

			// Counts cameras with the platform Camera class, while getCameraId and getCameraType
			// ask SwMediaCapture.
			SdkConfig.cameraCount = Camera.getNumberOfCameras();
			edt.putInt("cam_count", SdkConfig.cameraCount);

			for (idxCamera=0; idxCamera<SdkConfig.cameraCount; idxCamera++) {
				try {
					Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
					Camera.getCameraInfo(idxCamera, cameraInfo);
					key = "cam_" + idxCamera + "_facing";
					edt.putInt(key, cameraInfo.facing);
					key = "cam_" + idxCamera + "_orientation";
					edt.putInt(key, cameraInfo.orientation);
				} catch (Exception ex) {
					LogFile.i(LOG_TAG, "getCameraSupportParams() exception|" + ex.getMessage());
				}
				
				// Each camera is released in finally, so a failure does not leave it open for the
				// next iteration.
				Camera camera = null;
				try {
					camera = Camera.open(idxCamera);
					Camera.Parameters cameraParams = camera.getParameters();
					// Video sizes are used when the camera reports them; preview sizes only when
					// it does not.
					List<Camera.Size> previewSizes = cameraParams.getSupportedVideoSizes();
					LinkedList<int[]> camcoderProfileSupportSizes = null;
					if (previewSizes == null) {
						// No video sizes reported: use preview sizes filtered by camcorder profiles
						previewSizes = cameraParams.getSupportedPreviewSizes();
						// Profile sizes are gathered only in this fallback; when video sizes
						// exist, isSizeSupported receives null and skips the profile check.
						camcoderProfileSupportSizes = getProfileSizes(idxCamera);
					}
					if (previewSizes != null) {
						sizeCount = 0;
						for (ListIterator<Camera.Size> itSize = previewSizes.listIterator(); itSize.hasNext(); ) {
							Camera.Size previewSize = itSize.next();
							if (isSizeSupported(previewSize.width, previewSize.height, cameraParams, camcoderProfileSupportSizes)) {
								key = buildKey("preview_size", "width", idxCamera, sizeCount);
								edt.putInt(key, previewSize.width);
								key = buildKey("preview_size", "height", idxCamera, sizeCount);
								edt.putInt(key, previewSize.height);
								// Counts accepted sizes only, so stored indexes stay contiguous
								// from 0 even when sizes are rejected.
								sizeCount++;
							}
						}
						key = "cam_" + idxCamera + "_preview_size_count";
						edt.putInt(key, sizeCount);
					}

					List<int[]> previewFps = cameraParams.getSupportedPreviewFpsRange();
					if (previewFps != null) {
						key = "cam_" + idxCamera + "_fps_count";
						// The count covers every reported range; a range with a single value
						// stores no max key.
						edt.putInt(key, previewFps.size());
						ListIterator<int[]> itFps = previewFps.listIterator();
						idxFps = 0;
						while (itFps.hasNext()) {
							fps = itFps.next();
							key = buildKey("fps", "min", idxCamera, idxFps);
							edt.putInt(key, fps[0]);
							if (fps.length > 1) {
								key = buildKey("fps", "max", idxCamera, idxFps);
								edt.putInt(key, fps[1]);
							}
							idxFps++;
						}
					}

					int maxZoom = cameraParams.getMaxZoom();
					key = "cam_" + idxCamera + "_max_zoom";
					edt.putInt(key, maxZoom);

				} catch (Exception ex) {
					LogFile.i(LOG_TAG, "getCameraSupportParams() exception|" + ex.getMessage());
				} finally {
					if (camera != null) {
						camera.release();
					}
				}
			}
			
			edt.commit();
		}
		
		// With 0 cameras the arrays stay null, which the getters treat as no data.
		if (SdkConfig.cameraCount > 0) {
    		LogFile.i(LOG_TAG, "CameraNum: " + SdkConfig.cameraCount);
    		SdkConfig.previewSizes = new int[cameraCount][][];
    		SdkConfig.fpsRanges = new int[cameraCount][][];
    		SdkConfig.cameraMaxZoom = new int[cameraCount];
    		SdkConfig.cameraFacing = new int[cameraCount];
    		SdkConfig.cameraOrientation = new int[cameraCount];

    		for (idxCamera=0; idxCamera<SdkConfig.cameraCount; idxCamera++) {
				// Restore camera facing and orientation
    			key = "cam_" + idxCamera + "_facing";
    			SdkConfig.cameraFacing[idxCamera] = sharedPref.getInt(key, 0);
    			key = "cam_" + idxCamera + "_orientation";
    			SdkConfig.cameraOrientation[idxCamera] = sharedPref.getInt(key, 0);
    			LogFile.i(LOG_TAG, "Camera[" + idxCamera 
    					+ "], facing[" + SdkConfig.cameraFacing[idxCamera]
						+ (SdkConfig.cameraFacing[idxCamera] == 0 ? "-back" : "-front")+ "]"
    					+ ", orientation[" + SdkConfig.cameraOrientation[idxCamera] + "]");

				// Restore preview sizes list
    			key = "cam_" + idxCamera + "_preview_size_count";
    			sizeCount = sharedPref.getInt(key, 0);
    			if (sizeCount > 0) {
    				SdkConfig.previewSizes[idxCamera] = new int[sizeCount][];
    				for (idxSize=0; idxSize<sizeCount; idxSize++) {
    					SdkConfig.previewSizes[idxCamera][idxSize] = new int[2];
    					key = buildKey("preview_size", "width", idxCamera, idxSize);
    					SdkConfig.previewSizes[idxCamera][idxSize][0] = sharedPref.getInt(key, 0);
    					key = buildKey("preview_size", "height", idxCamera, idxSize);
    					SdkConfig.previewSizes[idxCamera][idxSize][1] = sharedPref.getInt(key, 0);
    				}
    			}

				// Restore fps range list
    			key = "cam_" + idxCamera + "_fps_count";
    			fpsCount = sharedPref.getInt(key, 0);
    			if (fpsCount > 0) {
    				SdkConfig.fpsRanges[idxCamera] = new int[fpsCount][];
    				for (idxFps=0; idxFps<fpsCount; idxFps++) {
    					SdkConfig.fpsRanges[idxCamera][idxFps] = new int[2];
    					key = buildKey("fps", "min", idxCamera, idxFps);
    					SdkConfig.fpsRanges[idxCamera][idxFps][0] = sharedPref.getInt(key, 0);
    					key = buildKey("fps", "max", idxCamera, idxFps);
    					SdkConfig.fpsRanges[idxCamera][idxFps][1] = sharedPref.getInt(key, 0);
    				}
    			}

				// Restore max zoom value
    			key = "cam_" + idxCamera + "_max_zoom";
    			SdkConfig.cameraMaxZoom[idxCamera] = sharedPref.getInt(key, 0);
    		}
    	}
	}

	/**
	 * Collects the frame size of every camcorder quality the camera has a profile for, without
	 * duplicates; the list is only used for membership tests, so its order does not matter.
	 */
	@SuppressLint("InlinedApi") private LinkedList<int[]> getProfileSizes(int idxCamera) {
		int quality; boolean has;  CamcorderProfile prof;

		LinkedList<int[]> camcoderProfileSupportSizes = new LinkedList<int[]>();

		int[] profQualitys = {
		        CamcorderProfile.QUALITY_1080P,
		        CamcorderProfile.QUALITY_480P,
		        CamcorderProfile.QUALITY_720P,
		        CamcorderProfile.QUALITY_CIF,
		        CamcorderProfile.QUALITY_HIGH,
		        CamcorderProfile.QUALITY_LOW,
		        CamcorderProfile.QUALITY_QCIF,
		        CamcorderProfile.QUALITY_QVGA,
		        CamcorderProfile.QUALITY_TIME_LAPSE_1080P,
		        CamcorderProfile.QUALITY_TIME_LAPSE_480P,
		        CamcorderProfile.QUALITY_TIME_LAPSE_720P,
		        CamcorderProfile.QUALITY_TIME_LAPSE_CIF,
		        CamcorderProfile.QUALITY_TIME_LAPSE_HIGH,
		        CamcorderProfile.QUALITY_TIME_LAPSE_LOW,
		        CamcorderProfile.QUALITY_TIME_LAPSE_QCIF,
		        CamcorderProfile.QUALITY_TIME_LAPSE_QVGA,
		};

		for (int i = 0; i < profQualitys.length; i++) {
			quality = profQualitys[i];
			has = CamcorderProfile.hasProfile(idxCamera, quality);
			if (has) {
				prof = CamcorderProfile.get(idxCamera, quality);
				if (quality==CamcorderProfile.QUALITY_480P) {
					// 480P covers 720x480, 704x480 and 640x480
					addSizeIfAbsent(camcoderProfileSupportSizes, 720, 480);
					addSizeIfAbsent(camcoderProfileSupportSizes, 704, 480);
					addSizeIfAbsent(camcoderProfileSupportSizes, 640, 480);
				} else {
					addSizeIfAbsent(camcoderProfileSupportSizes, prof.videoFrameWidth, prof.videoFrameHeight);
				}
			}
		}

		return camcoderProfileSupportSizes;
	}

	/**
	 * Linear scan for an equal {width, height} pair; appends only when none is found.
	 */
	private void addSizeIfAbsent(LinkedList<int[]> camcoderProfileSupportSizes, int width, int height) {
		int[] size;

		boolean bExist = false;
		for (Iterator<int[]> itFind = camcoderProfileSupportSizes.iterator(); itFind.hasNext();) {
			size = itFind.next();
			if (size[0]==width && size[1]==height) {
				bExist = true;
				break;
			}
		}

		if (!bExist) {
			size = new int[] {width, height};
			camcoderProfileSupportSizes.add(size);
		}
	}

	/**
	 * Filters run in order: width up to 176 or height up to 144 is rejected even with
	 * skipSizeCheck, so 176x144 is out while 320x240 may pass. Next the size must be among the
	 * preview sizes when that list is known, then among the profile sizes unless that list is
	 * null. A size failing the profile test is accepted only for one manufacturer value and only
	 * as 1920x1080, 1280x720 or 720x576, returning before the later per-device exclusions.
	 */
	private boolean isSizeSupported(int width, int height, Camera.Parameters cameraParams, LinkedList<int[]> camcoderProfileSupportSizes) {
		// Sizes up to 176x144 are not used
		if (width <= 176 || height <= 144) {return false;}
		if (skipSizeCheck) {return true;}

		String manu = Build.MANUFACTURER;
		String product = Build.PRODUCT;

		List<Camera.Size> previewSizes = cameraParams.getSupportedPreviewSizes();
		if (previewSizes != null) {
			boolean bPreviewSupport = false;
			for (Camera.Size s : previewSizes) {
				if (s.width == width && s.height == height) {
					bPreviewSupport = true;
					break;
				}
			}

			if (!bPreviewSupport) {
				return false;
			}
		}

		boolean bProfileSupport = false;
		if (camcoderProfileSupportSizes == null) { // Do not check
			bProfileSupport = true;
		} else {
			// Check profile support
			for (int[] s : camcoderProfileSupportSizes) {
				if (s!=null && s.length==2) {
					if (s[0] == width && s[1] == height) {
						bProfileSupport = true;
						break;
					}
				}
			}
		}

		if (!bProfileSupport) {
			// HIK devices accept these sizes without a matching profile
			if (manu != null && (manu.compareToIgnoreCase("HIK") == 0)) {
				if (width==1920 && height==1080 ||
						width==1280 && height==720 ||
						width==720 && height==576) {
					return true;
				} else {
					return false;
				}
			}
			return false;
		}

		// Device-specific exclusions, matched case-insensitively on Build.MANUFACTURER and
		// Build.PRODUCT, drop listed sizes after all other checks pass.
		if (manu != null && (manu.compareToIgnoreCase("Xiaomi") == 0)) {
			if (width==720 && height==480 || width==352 && height==288 || width==320 && height==240) {
				return false;
			}
		} else if (manu != null && (manu.compareToIgnoreCase("unknown") == 0)) {
			if (product!=null && (product.compareToIgnoreCase("msm8625") == 0 && (width >= 1280 && height >= 720 || width==800 && height==600))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * For example buildKey("fps", "min", 0, 2) gives "cam_0_fps_2_min"; loadCameraInfo writes and
	 * reads with this same layout, so both sides change together.
	 */
	private String buildKey(String type, String subtype, int idxCamera, int idxList) {
		return "cam_" + idxCamera + "_" + type + "_"  + idxList + "_" + subtype;
	}

	/**
	 * Maps a volume percentage to a rate that shrinks as volume grows: 100 gives (105/10 - 10) *
	 * -1 + 1 = 1, 50 gives 6 and 15 gives 9. Results below 1, as for volumes above 104, become 1;
	 * results of 10 or more, as for volumes 0 to 14, become R.
	 */
	private int volumeToRate(int volume) {
		int rate;

		rate = (((volume + 5) / 10) - 10) * -1 + 1;
		if (rate < 1)
			rate = 1;
		if (rate >= 10)
			rate = R;

		return rate;
	}

	@Override
	public MediaStream getMediaStream(){
		return mediaStream;
	}

	/**
	 * Records the loop switch, then starts media when looping is on and a send graph exists, and
	 * stops it in every other case.
	 */
	@Override
	public void loopAudio(boolean loop){
		//set switch
		audioLooping = loop;
		if ( audioLooping && (mediaGraphSend != null) )
			mediaGraphSend.startMedia(1, 1);
		else
			mediaGraphSend.stopMedia(1, 1);
	}

	@Override
	public boolean getLoopAudioStat(){
		return audioLooping;
	}

	/**
	 * Runs the restart on a new thread so the caller returns at once; the null check happens on
	 * that thread when it runs.
	 */
	@Override
	public void restartCamera(){
		(new Thread(new Runnable() {
			@Override
			public void run() {
				if (mediaGraphSend != null) {
    				mediaGraphSend.restartCamera();
				}
			}
		})).start();
	}

	/*------------------------------------------------------------------------------------------*/
	/* AudioDevMgr Class                                                                           */
	/*------------------------------------------------------------------------------------------*/
	class AudioDevMgr {
		private static final String TAG = "AudioDevMng";
		private Context				context 				= null;
		/**
		 * Null when constructed without a context; setSpeakerphone and the SCO methods check for
		 * that.
		 */
		private AudioManager 		audioManager			= null;
		/**
		 * One-shot receiver: when the SCO state broadcast reports connected, it routes audio to
		 * SCO and unregisters itself, so it must be registered again for a later connection.
		 */
		private BroadcastReceiver scoReceiver = new BroadcastReceiver () {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		        int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
		        if (AudioManager.SCO_AUDIO_STATE_CONNECTED == state && audioManager != null) {
		        	audioManager.setBluetoothScoOn(true);
		            context.unregisterReceiver(this);
		        }
		    }
		};

		public AudioDevMgr(Context context) {
			this.context = context;
			if (context != null) {
				audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			}
		}

		public void setInCall(boolean bInCall) {
			if (SdkConfig.speakerphoneAllowed && audioManager != null) {
			}
		}

		/**
		 * Does nothing when speakerphoneAllowed is false; exceptions from the audio service are
		 * logged, not thrown.
		 */
		public void setSpeakerphone(boolean on) {
			if (SdkConfig.speakerphoneAllowed && audioManager != null) {
				try {
			    	audioManager.setSpeakerphoneOn(on);
				} catch (Exception ex) {
					LogFile.e(TAG, "setSpeakerphoneOn() exception|" + ex.toString());
				}
			}
		}

		/**
		 * Only modes from MODE_NORMAL to MODE_IN_COMMUNICATION are applied; other values are
		 * ignored and the current mode stays.
		 */
		public void setAudioMode(int audioMode) {
			if (audioMode>=AudioManager.MODE_NORMAL && audioMode<=AudioManager.MODE_IN_COMMUNICATION) {
		    	audioManager.setMode(audioMode);
			}
		}

		/**
		 * When SCO is available outside a call, it is switched on and started directly, without
		 * waiting for the connection broadcast.
		 */
		public void startSco() {
			if (audioManager != null && audioManager.isBluetoothScoAvailableOffCall()) {
				audioManager.setBluetoothScoOn(true);
				audioManager.startBluetoothSco();
				LogFile.e(TAG,"startSco()");
			} else {
				if (SdkConfig.scoReceiverEnabled && context != null &&
						audioManager != null &&
						audioManager.isBluetoothScoAvailableOffCall()) {
				
					try {
						LogFile.i(TAG, "BluetoothScoAvailableOffCall");
						audioManager.startBluetoothSco();
						context.registerReceiver(scoReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
					} catch (Exception ex) {
						LogFile.e(TAG, "startSco() exception|" + ex.toString());					
					}
				}		
			}
		}
		
		/**
		 * Stops SCO only while it is reported on, so a second call does nothing.
		 */
		public void stopSco() {
			if (audioManager != null && audioManager.isBluetoothScoAvailableOffCall()) {
				if (audioManager.isBluetoothScoOn()) {
					audioManager.setBluetoothScoOn(false);
					audioManager.stopBluetoothSco();
					LogFile.e(TAG,"stopSco()");
				}
            } else {
				if (SdkConfig.scoReceiverEnabled && audioManager != null && context != null && audioManager.isBluetoothScoAvailableOffCall()) {
					try {
						audioManager.setBluetoothScoOn(false);
						audioManager.stopBluetoothSco();
						context.unregisterReceiver(scoReceiver);
					} catch (Exception ex) {
						LogFile.e(TAG, "stopSco() exception|" + ex.toString());					
					}	
				}
            }
		}		
	}

	/**
	 * Listens to the orientation sensor stored by the constructor; the owner must call register()
	 * and unregister(), since construction alone subscribes to nothing.
	 */
	class OrientationListener implements SensorEventListener {
		public void register() {
			if (sensorManager != null && orientationSensor != null) {
				sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
		
		public void unregister() {
			if (sensorManager != null) {
				sensorManager.unregisterListener(this);
			}
		}
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
			// For the orientation sensor, values[1] is pitch and values[2] roll in degrees, and
			// the larger magnitude picks the axis. Pitch -80 with roll 5 gives 90; roll -60 with
			// pitch 3 gives 180; roll 40 with pitch 10 gives 0.
			if (Math.abs(event.values[1]) < Math.abs(event.values[2])) {
				orientation = event.values[2] > 0 ? 0 : 180;
			} else {
				orientation = event.values[1] > 0 ? 270 : 90;
			}
		}
    }
}
