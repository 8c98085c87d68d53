/*
 * Wraps the legacy android.hardware.Camera API in one shared instance that opens a camera, shows
 * its preview on a SurfaceHolder, and passes each preview frame, each captured JPEG and each
 * camera error to a VideoCallBack. startPreview records the camera id, holder and quality and
 * registers the instance as the surface's callback. preview() then opens the camera, attaches the
 * display, applies parameters through initCamera, starts the preview and sets mPreviewing. It runs
 * either at once or from surfaceCreated. switchCamera and setFlash close the camera with
 * stopPreview and reopen it with preview(). mPreviewing gates most public setters.
 */
package com.dalvonix.emapp.vmsvideo;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public class VideoModual implements SurfaceHolder.Callback, Camera.AutoFocusCallback,
		Camera.PreviewCallback, Camera.ErrorCallback {

	// 日志标识
	private static final String TAG = "VideoModual";

    /**
     * Created on the first getInstance call and then returned to every caller, so all callers
     * share one camera, holder and callback.
     */
    private static VideoModual mVideoModual = null;
    private Camera mCamera = null;
    private SurfaceHolder mSurfaceHolder = null;
    private VideoCallBack mVideoCallBack;
	/**
	 * Set true only at the end of preview() and cleared by stopPreview() and by
	 * surfaceDestroyed.
	 */
	private boolean mPreviewing = false;
	/**
	 * One of LOW_QUALITY, NORMAL_QUALITY or HIGH_QUALITY; initCamera turns it into a preview size.
	 */
	private int mQuality = LOW_QUALITY;
    private int mCameraId = BACK_CAMERA;
    /**
     * 0 selects FLASH_MODE_OFF in initCamera; any other value selects FLASH_MODE_TORCH, and only
     * on the back camera.
     */
    private int mFlash = 0;

    public static final int FRONT_CAMERA = 1;
    public static final int BACK_CAMERA = 0;

	private VideoModual() {
	}

    public static VideoModual getInstance() {
        if (null == mVideoModual) {
            mVideoModual = new VideoModual();
        }
        
        return mVideoModual;
    }
	
	public void setCallBack(VideoCallBack cb) {
		mVideoCallBack = cb;
	}

	/********************
	 * Preview functions*
	 ********************/

	// video quality
	public static final int LOW_QUALITY = 0;
	public static final int NORMAL_QUALITY = 1;
	public static final int HIGH_QUALITY = 2;

	public static final int QCIF_W = 176;
	public static final int QCIF_H = 144;
	public static final int CIF_W = 352;
	public static final int CIF_H = 288;
	public static final int VGA_W = 640;
	public static final int VGA_H = 480;

	public static int H_W = 480;
	public static int H_H = 640;
	public static int M_W = 288;
	public static int M_H = 352;
	public static int L_W = 144;
	public static int L_H = 176;

	/**
	 * @param cameraId
	 *            摄像头id：BACK_CAMERA 或 FRONT_CAMERA
	 * @param surfaceHolder
	 *            图像预览显示的容器
	 * @param quality
	 *            有三种分辨率，宽乘高：QCIF-176*144；CIF-352*288；VGA-640*480对应
	 *            LOW_QUALITY、NORMAL_QUALITY、HIGH_QUALITY
	 * @return 参数是否有效
	 */
	public boolean startPreview(int cameraId, SurfaceHolder surfaceHolder, int quality) {
		// Only 0 (BACK_CAMERA) and 1 (FRONT_CAMERA) pass; any other id returns false before any
		// state changes.
		if (cameraId < BACK_CAMERA || cameraId > FRONT_CAMERA) {
			Log.e(TAG, "startPreview cameraId fail");
			return false;
		}
		// When already previewing, this returns true without taking the new id, holder or quality.
		if (mPreviewing) {
			Log.e(TAG, "previewing");
			return true;
		}
        // The id is stored after the previewing check and is used by the next preview().
        mCameraId = cameraId;

		if (surfaceHolder == null) {
			Log.e(TAG, "surfaceView eques null");
			return false;
		}
		mSurfaceHolder = surfaceHolder;
		if (mSurfaceHolder == null) {
			Log.e(TAG, "surfaceHolder eques null");
			return false;
		}
		// The camera is opened by preview(), from surfaceCreated or below if the surface already exists.
		mSurfaceHolder.addCallback(this);
		// Camera preview on older platform versions needs a push-buffer surface; newer versions
		// ignore this call.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mQuality = quality;
		// Does nothing unless a camera is already open; preview() calls initCamera again after it
		// opens one.
		initCamera(mQuality);
		// No surfaceCreated arrives for a surface that already exists, so the preview is started
		// here directly.
		if (mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
			preview(mQuality);
		}
		return true;
	}

	/*
	 * 停止图像预览
	 */
	public void stopPreview() {
		// The frame callback is cleared before stopping, so no onPreviewFrame runs during
		// teardown. Releasing the camera lets the next preview() open it again.
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		if (mSurfaceHolder != null) {
			// Without this, a later surfaceCreated would reopen the camera through preview().
			mSurfaceHolder.removeCallback(this);
		}
		mPreviewing = false;
	}

    /*
     * 切换摄像头
     */
    public boolean switchCamera(int cameraId) {
		// Acts only while previewing, and an out-of-range id is only logged. The result is that of
		// reopening the camera.
		if (mPreviewing) {
			if (cameraId < BACK_CAMERA || cameraId > FRONT_CAMERA) {
				Log.e(TAG, "startPreview cameraId fail");
			} else {
				mCameraId = cameraId;
	        	// stopPreview releases the current camera and clears mPreviewing before preview()
	        	// opens the new id.
	        	stopPreview();
	        	return preview(mQuality);
			}
        }
        return false;
    }

	/*
	 * 获取当前转换摄像头id
	 */
	public int getCurrentCameraId() {
		// Returns -1 while no preview is running, even though mCameraId still holds the last id
		// set.
		if (!mPreviewing)
			return -1;
		return mCameraId;
	}

	/*
	 * 设置视频质量 1CIF 质量 2VGA 质量
	 */
	public boolean setQuality(int quality) {
		// Only stores the value. The new size is applied the next time initCamera runs, for
		// example when switchCamera or setFlash reopens the camera.
		if (!mPreviewing)
			return false;
		Log.d(TAG, "setQuality quality:" + quality);
		Log.d(TAG, "setQuality mQuality:" + mQuality);
		if (quality == mQuality)
			return true;
    	mQuality = quality;
		return true;
	}
    //闪光灯
    public boolean setFlash(int flash) {
		if (!mPreviewing)
			return false;
		// The same value returns true without reopening the camera.
		if (flash == mFlash)
			return true;
		// The flash mode is applied inside initCamera, so the camera is closed and reopened here.
		stopPreview();
        mFlash = flash;
        return preview(mQuality);
	}

	// camera autofocus,take picture 需要Camera权限
	public void autoFocus() {
		// The focus result goes to onAutoFocus, which ignores it.
		if (mCamera != null)
			mCamera.autoFocus(this);
	}

	/**
	 * Returns true once the capture request is accepted; the JPEG bytes arrive later in mJpeg. A
	 * RuntimeException from the camera leaves the result false.
	 */
	public boolean takePicture() {
		boolean ret = false;
		if (mCamera != null) {
			try {
				mCamera.takePicture(null, null, mJpeg);
				ret = true;
			} catch (RuntimeException e) {
			}
		}
		return ret;
	}

	public boolean preview(int quality) {
		Log.d(TAG, "preview quality:" + quality);

		try {
			// Camera.open throws a RuntimeException when the camera is busy or unavailable; that
			// case and a null result both return false.
			mCamera = Camera.open(mCameraId);
			if (mCamera == null) {
				Log.e(TAG, "preview camera open fail!");
				return false;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			Log.e(TAG, "preview RuntimeException:" + e.getMessage());
			return false;
		}
		if (mSurfaceHolder == null) {
			Log.e(TAG, "preview mSurfaceHolder == null");
			return false;
		} else {
			mSurfaceHolder.addCallback(this);
			try {
				mCamera.setDisplayOrientation(90); // 设置预览图片翻转90度,注意默认是横屏的
				mCamera.setPreviewDisplay(mSurfaceHolder); // 设置预览容器
			} catch (IOException e) {
				mCamera.release();
				mCamera = null;
				e.printStackTrace();
				Log.e(TAG, "preview RuntimeException:" + e.getMessage());
				return false;
			}
		}

		// Parameters and the frame callback are set before startPreview, so the first frames
		// already use them and reach onPreviewFrame.
		mCamera.setErrorCallback(this);
		initCamera(mQuality);
		mCamera.setPreviewCallback(this);
		mCamera.startPreview();

		// Set only after startPreview, so every early return above leaves mPreviewing false.
		mPreviewing = true;
		return true;
	}

	// 以下实现surfaceholder的callback接口
	public void surfaceChanged(SurfaceHolder surfaceHolder, int paramInt1, int paramInt2, int paramInt3) {
		// Restarts the preview when the surface size or format changes; nothing happens while no
		// camera is open.
		if (mCamera != null) {
			mCamera.startPreview();
		}
	}

	public void surfaceCreated(SurfaceHolder surfaceholder) {
		// Opens the camera with the id and quality stored by startPreview, switchCamera or
		// setFlash.
		preview(mQuality);
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// mPreviewing is cleared here, so a later startPreview attaches again.
		if (mPreviewing && mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		mPreviewing = false;
	}

	// 实现Camear的AutoFocusCallback接口
	public void onAutoFocus(boolean paramBoolean, Camera paramCamera) {

	}

	// 实现Camear的ErrorCallback接口
	public void onError(int error, Camera paramCamera) {
		// Forwards the camera's error code with an empty message.
		Log.e(TAG, "onError,error:" + error);
		if (mVideoCallBack != null)
			mVideoCallBack.onMsg(error, "");
	}

	// 实现Camear的PreviewCallback接口，onPreviewFrame方法（采集方法）
	public void onPreviewFrame(byte[] paramArrayOfByte, Camera paramCamera) {
		// Each frame is an NV21 buffer, the preview format set in initCamera, and is passed on as
		// it comes.
		if (mVideoCallBack != null)
			mVideoCallBack.onVideoData(paramArrayOfByte);
	}

	// 图片输出的格式类型
	public static final int PICTURE_FORMAT_JPEG = 1;

	/**
	 * Taking a picture stops the preview, so it is restarted here before the JPEG bytes go to the
	 * callback.
	 */
	private Camera.PictureCallback mJpeg = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] paramArrayOfByte, Camera paramCamera) {
			Log.e(TAG, "onPictureTaken mJpeg!");
			if (mCamera != null) {
				mCamera.startPreview();
			}
			if (mVideoCallBack != null)
				mVideoCallBack.onPictureData(paramArrayOfByte);
		}
	};

	/**
	 * Logs the sizes and rates the device supports, then builds one parameter set and applies it
	 * with a single setParameters call. It sets JPEG pictures and NV21 preview, 15 fps when
	 * listed, the last listed picture size, a quality-based preview size, rotation, and flash and
	 * focus on the back camera.
	 */
	private void initCamera(int quality) {
		if (mCamera != null) {
			Camera.Parameters param = mCamera.getParameters();
			List<Camera.Size> preSizes = param.getSupportedPreviewSizes();
			for (Camera.Size size : preSizes) {
				Log.d(TAG, "initCamera camera supported preview size:"
						+ size.width + "*" + size.height);
			}

			List<Camera.Size> picSizes = param.getSupportedPictureSizes();
			for (Camera.Size size : picSizes) {
				Log.d(TAG, "initCamera camera supported picture size:"
						+ size.width + "*" + size.height);
			}

			List<Integer> frameSizes = param.getSupportedPreviewFrameRates();
			for (Integer frame : frameSizes) {
				Log.d(TAG, "initCamera camera supported frame:" + frame);
			}

			List<int[]> fpsRange = param.getSupportedPreviewFpsRange();
			for (int i = 0; i < fpsRange.size(); i++) {
				int[] fpsRangeIte = fpsRange.get(i);
				for (int j = 0; j < fpsRangeIte.length; j++) {
					Log.d(TAG, "initCamera camera supported fpsRange"
							+ fpsRangeIte[j]);
				}
			}

			for (Integer frame : frameSizes) {
				Log.d(TAG, "initCamera camera supported frame:" + frame);
			}

			param.setPictureFormat(ImageFormat.JPEG);
			param.setPreviewFormat(ImageFormat.NV21);
			// A value the device does not list makes setParameters reject the whole set, so the
			// frame rate, preview size, flash and focus below are set only when listed.
			if (frameSizes.contains(15))
				param.setPreviewFrameRate(15); // 每秒15帧

			// Uses the last entry of the device's picture size list, whatever size that is.
			Camera.Size picSize = picSizes.get(picSizes.size() - 1);
			param.setPictureSize(picSize.width, picSize.height);

			// The fixed sizes are set only when the device reports at least 3 preview sizes; a
			// size missing from preSizes gives way to the camera's own.
			Camera.Size defaultSize = param.getPreviewSize();
			// Example: NORMAL_QUALITY requests 352*288. If the device lists 320*240 and 640*480
			// but not 352*288, the check below restores the camera's own size.
			if (preSizes.size() >= 3 ) {
				if (quality == HIGH_QUALITY)
					param.setPreviewSize(VGA_W, VGA_H);
				else if (quality == NORMAL_QUALITY)
					param.setPreviewSize(CIF_W, CIF_H);
				else
					param.setPreviewSize(QCIF_W, QCIF_H);
				// Camera.Size equality compares width and height, so contains matches on
				// dimensions.
				if (!preSizes.contains(param.getPreviewSize()))
					param.setPreviewSize(defaultSize.width, defaultSize.height);
			} 
			
			// Build.VERSION.SDK is a string holding the API level. setDisplayOrientation exists
			// from level 8; below that, only the JPEG rotation is set.
			if (Integer.parseInt(Build.VERSION.SDK) >= 8)
				setDisplayOrientation(mCamera, 90);
			else
				param.setRotation(90);

			// Flash and focus are set only for the back camera.
			if (mCameraId == BACK_CAMERA) {
				String flashMode = mFlash == 0 ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
				if (param.getSupportedFlashModes() != null && param.getSupportedFlashModes().contains(flashMode))
					param.setFlashMode(flashMode);
				if (param.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO))
					param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}

			try {
				// If the device rejects the set, the error is only logged and the camera keeps its
				// previous parameters.
				mCamera.setParameters(param);
			} catch (RuntimeException e) {
				e.printStackTrace();
				Log.i(TAG, "RuntimeException:" + e.getMessage());
			}
			// Logs the size stored in param, which is the size requested and not necessarily what
			// the camera took.
			Log.d(TAG, "initCamera preview width:"
					+ param.getPreviewSize().width);
			Log.d(TAG, "initCamera preview height:"
					+ param.getPreviewSize().height);
		}
	}
	/**
	 * Calls setDisplayOrientation through reflection, so this class still loads where the method
	 * is absent; any failure is only logged.
	 */
	private void setDisplayOrientation(Camera camera, int angle){
		Method downPolymorphic;
		try {
			downPolymorphic = camera.getClass().getMethod("setDisplayOrientation", new Class[] { int.class });
			if (downPolymorphic != null)
				downPolymorphic.invoke(camera, new Object[] { angle });
		}
		catch (Exception e) {
			Log.e("Came_e", "图像出错");
		}
}
}
