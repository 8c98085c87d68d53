/*
 * Coordinates camera capture (VideoModual), audio capture and playback (AudioStreamManager) and
 * the native MPUEngine from one shared controller. The constructor registers this object as
 * callback on all three, so data flows as follows. Captured frames go onVideoData to
 * MPUEngine.inputVideoData, captured PCM goes onPCMData to inputVoiceData, and engine audio goes
 * onAudioData to AudioStreamManager.inputPCMData. Two flags gate the work: talk, camera switch,
 * flash and snapshot need bPreviewing, and stopPreview also clears bTalking. The quality must be
 * set before startPreiew, which reads it once.
 */
package com.hikvision.mpusdk.video;

import android.util.Log;
import android.view.SurfaceHolder;

import com.hikvision.mpusdk.audio.AudioStreamManager;
import com.hikvision.mpusdk.audio.GatherParams;
import com.hikvision.mpusdk.mpuengine.AudioDataCallback;
import com.hikvision.mpusdk.mpuengine.MPUEngine;
import com.hikvision.mpusdk.mpuengine.PictureDataCallback;
import com.hikvision.mpusdk.mpuengine.VideoEncodeParam;

public class VideoCtrl implements VideoCallBack, AudioDataCallback,
        AudioStreamManager.AudioCallBack, PictureDataCallback {

    private static final String TAG = "VideoCtrl";
    // 视频模块
    private VideoModual mVideoModual = null;
    // 音频模块
    private AudioStreamManager mAudioStreamManager = null;
    private MPUEngine mMPUEngine = null;
    /**
     * Created by the first getInstance call; its constructor registers callbacks with the engine
     * and both media modules.
     */
    private static VideoCtrl mVideoCtrl = null;
    /**
     * Set true only after video capture, audio capture and the engine start all succeed. Cleared
     * by stopPreview.
     */
    private boolean bPreviewing = false;
    /**
     * True only between a successful onStartTalk and the next stopTalk or stopPreview.
     */
    private boolean bTalking = false;

    /**
     * 2 selects 1280x720 and 1 selects 640x480. Any other value takes the 352x288 profile in
     * startPreiew's final branch.
     */
    private int mQuality = 0;
    /**
     * Mirrors the last flash value that VideoModual accepted, starting at 0.
     */
    private int mFlash = 0;

    private VideoCtrl() {
        mMPUEngine = MPUEngine.getInstance();
        mMPUEngine.setAudioDataCallback(this);
        mMPUEngine.setPictureDataCallback(this);
        mVideoModual = VideoModual.getInstance();
        mVideoModual.setCallBack(this);
        mAudioStreamManager = AudioStreamManager.getInstance();
        mAudioStreamManager.setCallBack(this);
    }

    public static VideoCtrl getInstance() {
        if (mVideoCtrl == null) {
            mVideoCtrl = new VideoCtrl();
        }
        return mVideoCtrl;
    }

    /**
     * 开始预览：视频采集、音频采集并推流
     *
     * @param cameraId 摄像头编号（0或1）
     * @param sh 预览画面
     * @return 是否成功
     */
    public boolean startPreiew(int cameraId, SurfaceHolder sh) {
        Log.e(TAG, "startPreiew");
        boolean result = true;
        boolean bRet = true;
        // An active preview returns true without touching the camera or the new surface holder.
        if (bPreviewing) {
            return result;
        }
        if (null == sh) {
            return false;
        }
        // Only camera ids 0 and 1 are accepted.
        if (cameraId < 0 || cameraId > 1) {
            Log.e(TAG, "startPreview cameraId fail");
            return false;
        }

        // 1、开启视频采集
        bRet = mVideoModual.startPreview(cameraId, sh, mQuality);
        if (!bRet) {
            return false;
        }

        // 2、开始音频采集
        GatherParams gatherParam = new GatherParams();
        gatherParam.setSampleRate(8000);
        gatherParam.setChannels(1);
        gatherParam.setBitPerSample(16);
        bRet = mAudioStreamManager.startGather(gatherParam);
        // On audio failure, video capture is stopped so no half-started preview is left running.
        if (!bRet) {
            Log.e(TAG, "startPreiew Audio start gather fail");
            mVideoModual.stopPreview();
            return false;
        }
        // 配置编码器相关参数
        VideoEncodeParam videoEncodeParam = new VideoEncodeParam();
        // Every profile uses quality 80 and 15 fps. Bitrate doubles per step (128, 256, 512), and
        // the key-frame period is 100 only for the 640x480 profile.
        if (mQuality == 2) {
            videoEncodeParam.width = 1280;
            videoEncodeParam.height = 720;
            videoEncodeParam.quality = 80;
            videoEncodeParam.bitrate = 512;
            videoEncodeParam.frameRate = 15;
            videoEncodeParam.iFramePeriod = 50;
        } else if (mQuality == 1) {
            videoEncodeParam.width = 640;
            videoEncodeParam.height = 480;
            videoEncodeParam.quality = 80;
            videoEncodeParam.bitrate = 256;
            videoEncodeParam.frameRate = 15;
            videoEncodeParam.iFramePeriod = 100;
        } else {
            videoEncodeParam.width = 352;
            videoEncodeParam.height = 288;
            videoEncodeParam.quality = 80;
            videoEncodeParam.bitrate = 128;
            videoEncodeParam.frameRate = 15;
            videoEncodeParam.iFramePeriod = 50;
        }

        mMPUEngine.setVideoEncodeParam(videoEncodeParam);

        // 3、本地编码，并开始推流
        bRet = mMPUEngine.onStartPreviewRequest(200, cameraId);
        // Rollback stops audio capture and then video capture, the reverse of the start order.
        if (!bRet) {
            Log.e(TAG, "startPreiew mpu start previewing fail");
            mAudioStreamManager.stopGather();
            mVideoModual.stopPreview();
            return false;
        }
        // Because the flag is set last, a failed start leaves it false, and a later call retries
        // every step.
        bPreviewing = true;
        return result;
    }

    /**
     * 停止预览，并停止正在进行的对讲
     */
    public void stopPreview() {
        Log.e(TAG, "stopPreview");
        // When not previewing, nothing is stopped, but both flags are still cleared below.
        if (bPreviewing) {

            // 1、停止编码
            if (mMPUEngine != null) {
                // The engine is stopped first, then video capture, then audio.
                mMPUEngine.stopPreview();
            }
            // 2、停止视频采集
            if (mVideoModual != null) {
                mVideoModual.stopPreview();
            }
            // 3、停止音频采集，如果有广播或者对讲一并停止
            if (mAudioStreamManager != null) {
                mAudioStreamManager.stopGather();
                // This path stops playback only; unlike stopTalk, it makes no stopVoiceTalk call
                // on the engine.
                if (bTalking) {
                    mAudioStreamManager.stopPlay();
                }
            }
        }
        bTalking = false;
        bPreviewing = false;
        Log.d(TAG, "stopTalk success");

    }

    public boolean switchCamera(int cameraId) {
        Log.e(TAG, "switchCamera");
        boolean result = false;
        boolean bRet = false;
        // Returns false when not previewing, when the id is outside 0 to 1, or when VideoModual
        // refuses. It does not compare against the current camera.
        if (bPreviewing) {
			if (cameraId < 0 || cameraId > 1) {
				Log.e(TAG, "startPreview cameraId fail");
				return false;
			} else {
				bRet = mVideoModual.switchCamera(cameraId);
				if (!bRet) {
					return false;
				}
				result = true;
			}
        }
        return result;
    }
    
    public int getCurrentCameraId(){
    	// -1 means not previewing; PreviewActivity relies on that value to skip switching.
    	if( bPreviewing && mVideoModual != null ) {
    		return mVideoModual.getCurrentCameraId();
    	}
    	return -1;
    }

	public boolean setQuality(int megerId) {
		// No range check and no effect on a running preview; the value is read at the next
		// startPreiew.
		mQuality = megerId;
		return true;
	}

	public boolean startRecord(String path) {
		// Goes straight to the engine whatever the preview state.
		return mMPUEngine.startRecord(path);
	}
	
	public void stopRecord() {
		mMPUEngine.stopRecord();
	}

    public boolean setFlash(int flash) {
        boolean result = false;
        boolean bRet = false;
        if (bPreviewing) {
            // For example, with mFlash 0, setFlash(1) calls VideoModual and stores 1 on success; a
            // second setFlash(1) returns true without calling it.
            if (flash == mFlash) {
                return true;
            }
            bRet = mVideoModual.setFlash(flash);
            if (bRet) {
                mFlash = flash;
                result = true;
            }
        }
        return result;
    }

    /**
     * Auto-Focus
     * 
     */
    public void autoFocus() {
        // Delegates to VideoModual regardless of preview state.
        if (mVideoModual != null) {
            mVideoModual.autoFocus();
        }
    }

    public boolean onStartTalk() {
        Log.e(TAG, "onStartTalk");
        boolean result = false;
        boolean bRet = false;
        if (!bPreviewing) {
            Log.e(TAG, "onStartTalk not previewing");
            return false;
        } else {
            // A repeated start while talking is reported as success without restarting playback.
            if (bTalking) {
                Log.d(TAG, "onStartTalk is talking");
                return true;
            }
            // Same 8000 Hz mono 16-bit format as the capture side.
            GatherParams playParam = new GatherParams();
            playParam.setSampleRate(8000);
            playParam.setChannels(1);
            playParam.setBitPerSample(16);
            bRet = mAudioStreamManager.startPlay(playParam);
            if (!bRet) {
                Log.e(TAG, "onStartTalk audio start play fail");
                return false;
            }
            // Local playback starts before the engine is asked. If the engine refuses, playback is
            // stopped again and bTalking stays false.
            bRet = mMPUEngine.onStartVoiceTalkRequest(200);
            if (!bRet) {
                Log.e(TAG, "onStartTalk mpu start talking fail");
                mAudioStreamManager.stopPlay();
                return false;
            }
            bTalking = true;
            result = true;
            Log.d(TAG, "onStartTalk success");
        }
        return result;
    }

    /**
     * 停止对讲
     */
    public void stopTalk() {
        Log.e(TAG, "onStartTalk");
        // When no talk is active, only the flag is cleared.
        if (bTalking) {
            // 1、停止对讲
            if (mMPUEngine != null) {
                mMPUEngine.stopVoiceTalk();
            }
            // 2、停止音频播放
            if (mAudioStreamManager != null) {
                mAudioStreamManager.stopPlay();
            }
        }
        bTalking = false;
        Log.d(TAG, "stopTalk success");
    }

    public boolean takePicture() {
        boolean result = false;
        // Returns false unless previewing and VideoModual reports success.
        if (bPreviewing) {
            if( mVideoModual != null ) {
                result = mVideoModual.takePicture();
            }
        }
        return result;
    }

    /**
     * Implemented by PreviewActivity; no field in this class stores an ImageCallback, so nothing
     * here calls onPictureCB.
     */
    public interface ImageCallback {
        public void onPictureCB(byte[] pbImggBuffer);
    }

    @Override
    public void onVideoData(byte[] v420) {
        Log.d(TAG, "onVideoData data len" + v420.length);
        // Each frame is forwarded whole, with its length taken from the array.
        mMPUEngine.inputVideoData(v420, v420.length);
    }

    @Override
    public void onMsg(int errCode, String errText) {
    }

    @Override
    public void onAudioData(byte[] v420) {
        Log.d(TAG, "onAudioData data len" + v420.length);
        // Audio delivered by the engine is handed to AudioStreamManager with the array's full
        // length.
        mAudioStreamManager.inputPCMData(v420, v420.length);
    }

    @Override
    public void onAudioMessage(int errCode, byte[] errText) {

    }

    @Override
    public void onPCMData(byte[] pcmData, int len) {
        // Uses the reported len, which may be shorter than the buffer.
        mMPUEngine.inputVoiceData(pcmData, len);
    }

    @Override
    public void onPictureData(byte[] pbImggBuffer) {
        // Picture bytes arriving through the VideoCallBack interface are only logged here.
        Log.d(TAG, "onPictureData");
    }

    @Override
    public void onPictureMessage(int errCode, byte[] errText) {

    }

}
