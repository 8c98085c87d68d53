/*
 * Wraps the legacy android.hardware.Camera API in one shared instance that opens a camera, shows
 * its preview on a SurfaceHolder and hands frames, JPEG pictures and errors to a VideoCallBack.
 * startPreview stores the camera id, holder and quality and registers for surface events. preview
 * then opens the camera, binds the holder, applies parameters through initCamera and starts
 * streaming. switchCamera, setQuality and setFlash store the new setting and reopen the camera
 * through stopPreview and preview, and each refuses while no preview runs. mPreviewing is the
 * shared flag: preview sets it, and stopPreview and surfaceDestroyed clear it.
 */
package com.hikvision.mpusdk.video;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public class VideoModual  implements SurfaceHolder.Callback,Camera.AutoFocusCallback,Camera.PreviewCallback, Camera.ErrorCallback{
	private static final String TAG = "VideoModual";
	public static final int LOW_QUALITY = 0;
	public static final int NORMAL_QUALITY = 1;
	public static final int HIGH_QUALITY = 2;
	/**
	 * Camera ids passed to Camera.open; the range checks accept only these two.
	 */
	public static final int FRONT_CAMERA = 1;
	public static final int BACK_CAMERA = 0;
	public static final int PICTURE_FORMAT_JPEG = 1;
	
	/**
	 * Preview sizes that initCamera picks by quality; a size is kept only if the camera lists it.
	 */
	public static final int QCIF_W = 352;
	public static final int QCIF_H = 288;

	public static final int CIF_W = 640;
	public static final int CIF_H = 480;
	
	public static final int VGA_W = 1280;
	public static final int VGA_H = 720;
	
	private  Camera mCamera = null;
	
	private static VideoModual mVideoModual = null;
	private SurfaceHolder mSurfaceHolder = null;
	private boolean mPreviewing = false;
	private int mQuality = LOW_QUALITY;
	private int mCameraId = BACK_CAMERA;
	/**
	 * 0 selects flash off; any other value selects torch mode on the back camera.
	 */
	private int mFlash = 0;
	private VideoCallBack mVideoCallBack;
	
	private VideoModual(){
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static VideoModual getInstance(){
		
		if( null == mVideoModual ){
			mVideoModual = new VideoModual();
		}
		
		return mVideoModual;
	}
	
	public void setCallBack(VideoCallBack cb){
		
		mVideoCallBack = cb;
		
	}
	
	/**
	 * Stores the camera id, holder and quality, and registers for surface callbacks; the camera
	 * itself is opened in surfaceCreated, or here when the surface already exists. If a preview is
	 * already running it returns true at once, but cameraId has already been stored for the next
	 * reopen.
	 */
	public boolean startPreview( int cameraId, SurfaceHolder surfaceHolder, int quality)
	{
		boolean bRet = true;
		
		// Only 0 and 1 pass; for example, 2 returns false and stores nothing.
		if( cameraId < BACK_CAMERA  || cameraId > FRONT_CAMERA ){
			
			Log.e(TAG,"startPreview cameraId fail");
			
			return false;
		}
		
		mCameraId = cameraId;
		
		if( mPreviewing ) 
		{
			Log.e(TAG,"previewing");
			return true;
		}
		
		if( null == surfaceHolder  )
		{
			Log.e(TAG,"surfaceView eques null");
			return false;
		}
		
		mSurfaceHolder = surfaceHolder ;
		
		if( null == mSurfaceHolder ) 
		{
			Log.e(TAG,"surfaceHolder eques null");
			return false;
		}
		else
		{
			// Registered so that surfaceCreated opens the camera once the surface exists and
			// surfaceDestroyed releases it.
			mSurfaceHolder.addCallback(this);

			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			
		}
		
		
		mQuality = quality;
		
		// A surface that is already valid will not fire surfaceCreated again, so the camera is
		// opened now. Otherwise bRet stays true and the open waits for surfaceCreated.
		if (mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
			bRet = preview(mQuality);
		}
		
		return bRet;
	}
	
	/**
	 * Clearing the frame callback before stopPreview and release keeps onPreviewFrame from running
	 * against a released camera. Also safe to call with nothing open, and it unregisters the
	 * surface callback.
	 */
	public void stopPreview() {

		if ( mCamera != null ) {
			
            mCamera.setPreviewCallback(null);  
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		if (mSurfaceHolder != null) {
			mSurfaceHolder.removeCallback(this);
		}
		
		mPreviewing = false;
		
	}
	
	/**
	 * Returns false with nothing changed when no preview runs or the id is out of range; otherwise
	 * reopens with the new id at the stored quality.
	 */
	public boolean switchCamera(int cameraId) {
		
		if ( !mPreviewing ) {
		
			return false;
		}
		
		
		if( cameraId < BACK_CAMERA || cameraId > FRONT_CAMERA )
		{	
			Log.e(TAG,"startPreview cameraId fail");
			
			return false;
		}
		
		mCameraId = cameraId;
		
		
		stopPreview();
		
		return preview( mQuality );
		
	}
	
	/**
	 * Reports -1 while no preview runs.
	 */
	public int getCurrentCameraId() {
		if ( !mPreviewing ) {
		
			return -1;
		}
		return mCameraId;
	}
	
	/**
	 * An unchanged quality returns true without reopening. On failure it returns false, with
	 * mQuality already changed and no camera open.
	 */
	public boolean setQuality(int quality) {
		
		if( !mPreviewing ) {
		
			return false;
		}
		
		if( quality == mQuality ) {
		
			return true;
		}
		
		boolean bRet = false;
		
		stopPreview();
		
		mQuality = quality;
		
		bRet = preview( quality );
		
		if ( bRet ) {
			mPreviewing = true;
		} else {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Changing 0 to 1, for example, reopens the camera so that initCamera applies torch mode.
	 */
	public boolean setFlash(int flash) {
		
		if( !mPreviewing ) {
		
			return false;
		}
		
		if( flash == mFlash ) {
		
			return true;
		}
		
		stopPreview();
		
		mFlash = flash;
		
		return preview( mQuality );
	}
	
	/**
	 * The result arrives in onAutoFocus, which does nothing with it.
	 */
	public void autoFocus() {
		
		
		if ( mCamera != null){
			
			mCamera.autoFocus(this);
		}
	
	}
	

	/**
	 * The camera stops its preview after a shot, so the preview is restarted before the JPEG bytes
	 * go to the callback.
	 */
	private Camera.PictureCallback mJpeg = new Camera.PictureCallback()
 	{
		@Override
		public void onPictureTaken(byte[] data, Camera camera)
		{
			Log.e(TAG,"onPictureTaken mJpeg!");
			if ( mCamera != null ){
				
				mCamera.startPreview();
			}
			
			if( null != mVideoCallBack ) {
				mVideoCallBack.onPictureData(data);
			}
		}

	};
	
	
	
	/**
	 * Returns true once capture is requested, and the picture arrives later in mJpeg; a
	 * RuntimeException from takePicture gives false.
	 */
	public boolean takePicture() {
		
		boolean bRet = false;
		
		if ( mCamera != null ){
			
			try {
			
				mCamera.takePicture(null, null, mJpeg);
				bRet = true;
			}
			catch(RuntimeException r) {
				
			}
		}
		
		return bRet;
	}
	
	/**
	 * Opens mCameraId and returns false on each failure; a failed setPreviewDisplay also releases
	 * the camera. initCamera reads mQuality.
	 */
	private boolean preview(int quality) {
		
		boolean bRet = false;
		try {
			mCamera = Camera.open(mCameraId);
		} catch (RuntimeException e) {
			e.printStackTrace();
			Log.e(TAG, "preview RuntimeException:" + e.getMessage());
			return bRet;
		}
		
		if( null == mCamera )
		{
			Log.e(TAG,"preview camera open fail!");
			return bRet;
		}
		
		if(null == mSurfaceHolder){
			Log.e(TAG,"preview mSurfaceHolder == null");
			return bRet;
		}
		// stopPreview removed the callback; a reopen takes it again for surfaceDestroyed.
		mSurfaceHolder.addCallback(this);
		try {
			mCamera.setPreviewDisplay(mSurfaceHolder);

		} catch (IOException e) {
			mCamera.release();
			mCamera = null;
			e.printStackTrace();
			Log.e(TAG, "preview RuntimeException:" + e.getMessage());
			return bRet;
		}
		
		// The error callback, the parameters and the frame callback are all set before
		// startPreview, so the first frames already use them.
		mCamera.setErrorCallback(this);
		
		initCamera(mQuality);
		
		mCamera.setPreviewCallback(this);
		
		mCamera.startPreview();
		
		//设置标志
		mPreviewing = true;
		
		bRet = true;
		
		return bRet;
	}
	
	/**
	 * Only restarts the preview when a camera is open; the new size is not applied to the
	 * parameters.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		if( mCamera != null )
		{
			mCamera.startPreview();
		}


		
	}

	/**
	 * Opens the camera each time the surface is created, for example after startPreview registered
	 * before the surface existed.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		
		preview(mQuality);
	}

	/**
	 * Releases the camera only while mPreviewing is true. The holder callback stays registered, so
	 * a new surface reopens the camera in surfaceCreated.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		//关闭摄像头
		
		if(mPreviewing )
		{
			if ( mCamera != null ){
				
				mCamera.setPreviewCallback(null);  
				
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
			mPreviewing = false;
			
			
		}
		
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		
	}
	
	/**
	 * Passes the camera error code on with an empty message.
	 */
	@Override
	public void onError(int error, Camera camera) {
		
		if( null != mVideoCallBack ){
			
			mVideoCallBack.onMsg(error, "");
		}
		
	}
	
	/**
	 * Frames arrive in NV21 format, as set in initCamera.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if( null != mVideoCallBack ){
			
			mVideoCallBack.onVideoData( data);
		}
	}
	
	/**
	 * Logs the supported sizes and rates, then builds one parameter set: JPEG pictures, NV21
	 * preview, 15 fps if listed, the first listed picture size, a preview size by quality,
	 * 90-degree orientation, and flash and auto focus on the back camera. If setParameters throws,
	 * the error is logged and the camera keeps its previous settings.
	 */
	private void initCamera( int quality)
	{
		Camera.Parameters param = mCamera.getParameters();
		List<Camera.Size> preSizes = param.getSupportedPreviewSizes();
		for (Camera.Size size : preSizes) {
			Log.d(TAG, "initCamera camera supported preview size:" + size.width + "*" + size.height);
		}
		List<Camera.Size> picSizes = param.getSupportedPictureSizes();
		for (Camera.Size size : picSizes) {
			Log.d(TAG, "initCamera camera supported picture size:" + size.width + "*" + size.height);
		}
	
		List<Integer> frameSizes = param.getSupportedPreviewFrameRates();
		for (Integer frame : frameSizes) {
			Log.d(TAG, "initCamera camera supported frame:" + frame);
		}
		List<int[]> fpsRange = param.getSupportedPreviewFpsRange();
		for(int i=0; i< fpsRange.size(); i++){
			int[] range = fpsRange.get(i);
			for(int j=0; j<range.length; j++){
				Log.d(TAG, "initCamera camera supported fpsRange" + range[j]);
			}
		}
		
		for (Integer frame : frameSizes) {
			Log.d(TAG, "initCamera camera supported frame:" + frame);
		}
		param.setPictureFormat(ImageFormat.JPEG);
		param.setPreviewFormat(ImageFormat.NV21);
		// A value the device does not list makes setParameters reject the whole set, so the frame
		// rate, preview size, flash and focus below are set only when listed.
		if (frameSizes.contains(15)) {
			param.setPreviewFrameRate(15);
		}
		Camera.Size picSize = picSizes.get(0);
		param.setPictureSize(picSize.width, picSize.height);
		// Any quality other than HIGH_QUALITY or NORMAL_QUALITY, LOW_QUALITY included, gets
		// 352x288; a size missing from preSizes gives way to the camera's own.
		Camera.Size defaultSize = param.getPreviewSize();
		if (HIGH_QUALITY == quality) {
			param.setPreviewSize(VGA_W, VGA_H);
		} else if (NORMAL_QUALITY == quality) {
			param.setPreviewSize(CIF_W, CIF_H);
		} else {
			param.setPreviewSize(QCIF_W, QCIF_H);
		}
		// Camera.Size equality compares width and height. For example, HIGH_QUALITY on a camera
		// that does not list 1280x720 falls back to the preview size read before.
		if (!preSizes.contains(param.getPreviewSize())) {
			param.setPreviewSize(defaultSize.width, defaultSize.height);
		}
		// setDisplayOrientation exists from API level 8 on; below that only the picture rotation
		// is set.
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			this.setDisplayOrientation(mCamera, 90);
		} else {
			param.setRotation(90);
		}
		if ( mCameraId == BACK_CAMERA ) {
			// An mFlash of 0 maps to off, and any other value to torch.
			String flashMode = 0 == mFlash ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
			if (param.getSupportedFlashModes() != null && param.getSupportedFlashModes().contains(flashMode)) {
				param.setFlashMode(flashMode);
			}
			if (param.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
		}
		
		try {
			mCamera.setParameters(param);
		} catch (RuntimeException e) {
			e.printStackTrace();
			Log.i(TAG, "RuntimeException:" + e.getMessage());
		}
		Log.d(TAG, "initCamera preview width:" + param.getPreviewSize().width);
		Log.d(TAG, "initCamera preview height:" + param.getPreviewSize().height);
	}
	
	// Calls Camera.setDisplayOrientation by reflection so older API levels still load this class
	private void setDisplayOrientation(Camera camera,int degrees){
		Method downPolymorphic;
		try
		{
			// getMethod throws when the method is absent, and the catch below logs instead of
			// failing.
			downPolymorphic = camera.getClass().getMethod("setDisplayOrientation", new Class[]{int.class});
			if (downPolymorphic != null)
				downPolymorphic.invoke(camera, new Object[]{degrees});
		}
		catch (Exception e){
			Log.e("Came_e", "图像出错");
		}
	}

}
