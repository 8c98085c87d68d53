/*
 * Ties camera capture, audio gather and playback, and the MPU engine into one process-wide preview
 * and voice-talk session. The constructor registers this object as the callback of all three, so
 * captured frames and microphone PCM flow through onVideoData and onPCMData into the engine, and
 * engine audio flows through onAudioData to playback. bPreviewing and bTalking track the session:
 * the start methods return early when already active, the stop methods clear the flags, and
 * startPreiew tears down the parts it already started when a later step fails. The quality level,
 * 0 to 2, is set before start with setQualityWithoutStart or on a running session with setQuality.
 */
package com.dalvonix.emapp.vmsvideo;

import android.util.Log;
import android.view.SurfaceHolder;

import com.hikvision.mpusdk.mpuengine.AudioDataCallback;
import com.hikvision.mpusdk.mpuengine.MPUEngine;
import com.hikvision.mpusdk.mpuengine.PictureDataCallback;
import com.hikvision.mpusdk.mpuengine.VideoEncodeParam;

public class VideoCtrl implements VideoCallBack, AudioDataCallback,
		AudioModual.AudioCallBack, PictureDataCallback {
	private static final String TAG = "VideoCtrl";

	/**
	 * Created on the first getInstance call, without synchronization.
	 */
	private static VideoCtrl mVideoCtrl = null;

	private VideoModual mVideoModual = null;
	private AudioModual mAudioModual = null;

	private MPUEngine mMPUEngine = null;

	/**
	 * Set only after capture, gather and the engine request all succeed; the camera, flash and
	 * picture calls refuse to act while it is false.
	 */
	private boolean bPreviewing = false;
	private boolean bTalking = false;
	/**
	 * Encode level; any value other than 1 or 2 is treated as 0 when encode parameters are built.
	 */
	private int mQuality = 0;
	private int mFlash = 0;

	private VideoCtrl() {
		mMPUEngine = MPUEngine.getInstance();

		mMPUEngine.setAudioDataCallback(this);
		mMPUEngine.setPictureDataCallback(this);

		mVideoModual = VideoModual.getInstance();
		mVideoModual.setCallBack(this);
		mAudioModual = AudioModual.getInstance();
		mAudioModual.setCallBack(this);
	}

	public static VideoCtrl getInstance() {
		if (mVideoCtrl == null) {
			mVideoCtrl = new VideoCtrl();
		}
		return mVideoCtrl;
	}

	/**
	 * cameraId must be 0 or 1 and holder non-null. Steps run in order: video capture, then 8 kHz
	 * mono 16-bit audio gather, then encode parameters and the engine request. While already
	 * previewing it returns true at once, so a second call with other arguments changes nothing.
	 */
	public boolean startPreiew(int cameraId, SurfaceHolder holder) {
		Log.e(TAG, "startPreiew");

		if (bPreviewing) {
			return true;
		}

		if (holder == null) {
			return false;
		}

		if ((cameraId < 0) || (cameraId > 1)) {
			Log.e(TAG, "startPreview cameraId fail");
			return false;
		}

		boolean bRet = mVideoModual.startPreview(cameraId, holder, mQuality);
		if (!bRet) {
			return false;
		}

		GatherParams gatherParam = new GatherParams();
		gatherParam.setSampleRate(8000);
		gatherParam.setChannels(1);
		gatherParam.setBitPerSample(16);
		bRet = mAudioModual.startGather(gatherParam);
		if (!bRet) {
			Log.e(TAG, "startPreiew Audio start gather fail");
			mVideoModual.stopPreview();
			return false;
		}

		VideoEncodeParam videoEncodeParam = new VideoEncodeParam();

		// Level 2 encodes 480x640 at bitrate 512, level 1 encodes 288x352 at 256, and level 0
		// encodes 144x176 at 128, all at 15 fps and quality 80.
		if (mQuality == 2) {
			videoEncodeParam.width = 480;
			videoEncodeParam.height = 640;
			videoEncodeParam.quality = 80;
			videoEncodeParam.bitrate = 512;
			videoEncodeParam.frameRate = 15;
			videoEncodeParam.iFramePeriod = 50;
		} else if (mQuality == 1) {
			videoEncodeParam.width = 288;
			videoEncodeParam.height = 352;
			videoEncodeParam.quality = 80;
			videoEncodeParam.bitrate = 256;
			videoEncodeParam.frameRate = 15;
			videoEncodeParam.iFramePeriod =100;
		} else {
			videoEncodeParam.width = 144;
			videoEncodeParam.height = 176;
			videoEncodeParam.quality = 80;
			videoEncodeParam.bitrate = 128;
			videoEncodeParam.frameRate = 15;
			videoEncodeParam.iFramePeriod = 50;
		}

		mMPUEngine.setVideoEncodeParam(videoEncodeParam);

		bRet = mMPUEngine.onStartPreviewRequest(200, 1);
		if (!bRet) {
			Log.e(TAG, "startPreiew mpu start previewing fail");
			mAudioModual.stopGather();
			mVideoModual.stopPreview();
			return false;
		}
		bPreviewing = true;

		return true;
	}

	public void stopPreview() {
		Log.e(TAG, "stopPreview");

		// Stops the engine first, then the camera and audio gather, plus playback if talking. Both
		// flags are cleared even when nothing ran, so a repeated call only logs.
		if (bPreviewing) {
			if (null != mMPUEngine) {
				mMPUEngine.stopPreview();
			}

			if (null != mVideoModual) {
				mVideoModual.stopPreview();
			}

			if (null != mAudioModual) {
				mAudioModual.stopGather();
				if (bTalking) {
					mAudioModual.stopPlay();
				}
			}
		}

		bTalking = false;
		bPreviewing = false;
		Log.d(TAG, "stopPreview success");
	}

	public boolean switchCamera(int cameraId) {
		Log.e(TAG, "switchCamera");

		if (!bPreviewing) {
			return false;
		}

		if ((cameraId < 0) || (cameraId > 1)) {
			Log.e(TAG, "startPreview cameraId fail");
			return false;
		}

		boolean bRet = mVideoModual.switchCamera(cameraId);
		if (!bRet) {
			return false;
		}

		return true;
	}

	/**
	 * Returns -1 when not previewing.
	 */
	public int getCurrentCameraId() {
		if (bPreviewing && (null != mVideoModual)) {
			return mVideoModual.getCurrentCameraId();
		} else {
			return -1;
		}
	}

	/**
	 * Stores the level for the next startPreiew without touching a running session.
	 */
	public boolean setQualityWithoutStart(int quality) {
		mQuality = quality;
		return true;
	}

	/**
	 * Restarts capture at the new level and pushes matching encode parameters to the engine.
	 * Unlike startPreiew, it takes sizes from VideoModual's constants and sets streamType to 0.
	 */
	public boolean setQuality(int quality) {
		mQuality = quality;

		mVideoModual.stopPreview();
		mVideoModual.preview(quality);

		VideoEncodeParam videoEncodeParam = new VideoEncodeParam();

		if (mQuality == 2) {
			videoEncodeParam.width = VideoModual.H_W;
			videoEncodeParam.height = VideoModual.H_H;
			videoEncodeParam.quality = 80;
			videoEncodeParam.bitrate = 512;
			videoEncodeParam.frameRate = 15;
			videoEncodeParam.iFramePeriod = 50;
		} else if (mQuality == 1) {
			videoEncodeParam.width = VideoModual.M_W;
			videoEncodeParam.height = VideoModual.M_H;
			videoEncodeParam.quality = 80;
			videoEncodeParam.bitrate = 256;
			videoEncodeParam.frameRate = 15;
			videoEncodeParam.iFramePeriod = 100;
		} else {
			videoEncodeParam.width = VideoModual.L_W;
			videoEncodeParam.height = VideoModual.L_H;
			videoEncodeParam.quality = 80;
			videoEncodeParam.bitrate = 128;
			videoEncodeParam.frameRate = 15;
			videoEncodeParam.iFramePeriod = 50;
		}
		videoEncodeParam.streamType = 0;

		mMPUEngine.setVideoEncodeParam(videoEncodeParam);

		// bPreviewing is cleared while VideoModual.setQuality runs. On failure, a session that was
		// running is restored to true first so stopPreview tears it all down; otherwise only the
		// capture restarted above is stopped. On success bPreviewing becomes true even if no
		// session ran before.
		boolean wasPreviewing = bPreviewing;
		bPreviewing = false;
		boolean ret = mVideoModual.setQuality(mQuality);
		if (!ret) {
			Log.e(TAG, "setQuality onStartPreviewRequest fail");
			if (wasPreviewing) {
				bPreviewing = true;
				stopPreview();
			} else {
				mVideoModual.stopPreview();
			}
			return false;
		} else {
			bPreviewing = true;
		}

		return true;
	}

	public boolean startRecord(String filePath) {
		return mMPUEngine.startRecord(filePath);
	}

	public void stopRecord() {
		mMPUEngine.stopRecord();
	}

	public boolean setFlash(int flash) {
		if (!bPreviewing) {
			return false;
		}

		// A request equal to the current state returns true without a device call, and mFlash
		// changes only when VideoModual accepts the request.
		if (flash == mFlash) {
			return true;
		}

		boolean bRet = mVideoModual.setFlash(flash);
		if (!bRet) {
			return false;
		}

		mFlash = flash;
		return true;
	}

	public void autoFocus() {
		if (null != mVideoModual) {
			mVideoModual.autoFocus();
		}
	}

	/**
	 * Starts 8 kHz mono 16-bit playback, then asks the engine for voice talk, and stops playback
	 * again if the engine refuses.
	 */
	public boolean onStartTalk() {
		Log.e(TAG, "onStartTalk");
		if (bTalking) {
			Log.d(TAG, "onStartTalk is talking");
			return true;
		}

		GatherParams playParam = new GatherParams();
		playParam.setSampleRate(8000);
		playParam.setChannels(1);
		playParam.setBitPerSample(16);
		boolean bRet = mAudioModual.startPlay(playParam);
		if (!bRet) {
			Log.e(TAG, "onStartTalk audio start play fail");
			// On playback failure, audio gather is stopped only when no preview is using it.
			if (!bPreviewing) {
				mAudioModual.stopGather();
			}
			return false;
		}

		bRet = mMPUEngine.onStartVoiceTalkRequest(200);
		if (!bRet) {
			Log.e(TAG, "onStartTalk mpu start talking fail");
			mAudioModual.stopPlay();
			return false;
		}

		bTalking = true;

		Log.d(TAG, "onStartTalk success");

		return true;
	}

	public void stopTalk() {
		Log.e(TAG, "onStartTalk");

		if (bTalking) {
			if (null != mMPUEngine) {
				mMPUEngine.stopVoiceTalk();
			}

			if (null != mAudioModual) {
				mAudioModual.stopPlay();
			}
		}

		// Cleared unconditionally, so a call while not talking only logs.
		bTalking = false;

		Log.d(TAG, "stopTalk success");
	}

	public static abstract interface ImageCallback {
		public abstract void onPictureCB(byte[] data);
	}

	public boolean takePicture() {
		if (!bPreviewing) {
			return false;
		}

		if (null != mVideoModual) {
			return mVideoModual.takePicture();
		} else {
			return false;
		}
	}

	/*
	 * VideoCallBack
	 */
	@Override
	public void onVideoData(byte[] data) {
		// Each camera frame goes to the engine at its full array length.
		mMPUEngine.inputVideoData(data, data.length);
	}

	@Override
	public void onMsg(int msgType, String msg) {

	}

	/*
	 * AudioDataCallback
	 */
	@Override
	public void onAudioData(byte[] audioData) {
		Log.d(TAG, "onAudioData data len" + audioData.length);
		// Audio arriving from the engine is played back through AudioModual.
		mAudioModual.inputPCMData(audioData, audioData.length);
	}

	@Override
	public void onAudioMessage(int errorCode, byte[] errorText) {
		// Decodes the error text with the platform default charset.
		String txt = new String(errorText);
		Log.d(TAG, errorCode + txt);
	}

	/*
	 * AudioCallBack
	 */
	@Override
	public void onPCMData(byte[] pdata, int len) {
		// Hands gathered microphone PCM to the engine using the length AudioModual reports, not
		// the array length.
		mMPUEngine.inputVoiceData(pdata, len);
	}

	/*
	 * PictureDataCallback
	 */
	@Override
	public void onPictureData(byte[] pictureData) {
		Log.d(TAG, "onPictureData");
	}

	@Override
	public void onPictureMessage(int errorCode, byte[] errorText) {
	}
}
