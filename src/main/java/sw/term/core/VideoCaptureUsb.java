/*
 * Drives a USB camera through CameraPreview on a background CaptureThread, forwarding each frame
 * to a callback and drawing it on a SurfaceView. start records the surface, registers for its
 * lifecycle callbacks and launches the thread only when it is idle; stop marks the thread as
 * closing and detaches the surface. The thread is a state machine. OPENING retries camera setup
 * every 50 ms while painting a no-signal screen; READING pulls frames and falls back to OPENING on
 * a read error; CLOSING stops the camera and returns to IDLE. stateLock guards configuration,
 * while surfaceLock guards the holder and readiness flag shared with the surface callbacks.
 */
package sw.term.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.camera.otgwebcam.CameraPreview;

import java.nio.ByteBuffer;
import java.util.List;

import sw.pub.LogFile;
import sw.pub.PubFun;

public class VideoCaptureUsb implements SurfaceHolder.Callback, IVideoCapture{

	private static final String TAG = "VideoCaptureUsb";
	private static final String NO_SIGNAL_TEXT = "Usb Camera no signal";

	/**
	 * Values for CaptureThread.state; only IDLE lets start launch a new thread.
	 */
	static class CaptureState {
		public static final int STATE_IDLE = 0;
		public static final int STATE_OPENING = 1;
		public static final int STATE_READING = 2;
		public static final int STATE_CLOSING = 3;
	}

	private int cameraId = -1;
	private CameraPreview preview = new CameraPreview();
	private Object stateLock = new Object();

	private Object surfaceLock = new Object();
	private SurfaceHolder surfaceHolder = null;
	/**
	 * Set by start when the surface is already valid and by the surface callbacks; the thread
	 * draws only while it is true.
	 */
	private boolean surfaceReady = false;

	private IVideoCaptureCallback callback = null;
	private boolean flipHorizontal = false;
	private boolean flipVertical = false;

	private int pixelFormat = ImageFormat.NV21;
	private int width = 640;
	private int height = 480;
	private int fps = 25;

	/**
	 * Set by takePicture and consumed by the capture thread on the next delivered frame.
	 */
	private boolean pictureRequested = false;
	private Camera.PictureCallback pictureCallback = null;

	private CaptureThread captureThread = new CaptureThread();

	public VideoCaptureUsb(int cameraId, IVideoCaptureCallback cb) {
		LogFile.i(TAG, "VideoCaptureUsb()");
		synchronized (stateLock) {
			this.cameraId = cameraId;
			this.callback = cb;
		}
	}

	public boolean init() {
		return true;
	}

	public boolean start(SurfaceView sv, int width, int height, int fps) {
		boolean bRet = true;
		LogFile.i(TAG, "start()");
		synchronized (stateLock) {
			synchronized (surfaceLock) {
				SurfaceHolder surfaceHolder = null;
				Surface surface = null;
				if (sv != null) {
					surfaceHolder = sv.getHolder();
				}
				if (surfaceHolder == null) {
					// Returning here leaves the capture thread unstarted and no callback
					// registered.
					return false;
				}
				surface = (surfaceHolder != null) ? surfaceHolder.getSurface() : null;
				if (surface != null && surface.isValid()) {
					surfaceReady = true;
				}
				surfaceHolder.addCallback(this);
				this.surfaceHolder = surfaceHolder;
			}
			this.fps = fps;
			// A thread that is still closing is not idle, so a start issued then only rebinds the
			// surface and launches nothing.
			if (captureThread.isIdle()) {
				captureThread.state = CaptureState.STATE_OPENING;
				new Thread(captureThread).start();
			}
		}
		return bRet;
	}

	public void insetKeyFrame() {

	}

	public void stop() {
		LogFile.i(TAG, "stop()");
		synchronized (stateLock) {
			// Only requests closing and does not wait; the thread stops the camera and resets
			// itself to IDLE.
			captureThread.requestStop();
			synchronized (surfaceLock) {
				surfaceReady = false;
				if (surfaceHolder != null) {
					surfaceHolder.removeCallback(this);
					surfaceHolder = null;
				}
			}
		}
	}

	/**
	 * The shutter and raw callbacks are ignored; the jpg callback later receives the same
	 * frameBuffer array that goes to onVideoCapData.
	 */
	public boolean takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpg) {
		pictureRequested = true;
		pictureCallback = jpg;
		return true;
	}

	public void autoFocus(Camera.AutoFocusCallback cb) {

	}

	public void release() {

	}

	public void restartPreview() {

	}

	public void setProp(int key, Object value) {
		synchronized (stateLock) {
			if (preview == null) {
				return;
			}

			switch (key) {
			case 1: // video size
				if (((int[]) value)[0] > 0) {
					// the requested size is read but not applied; the capture size stays fixed
					int requestedHeight = ((int[]) value)[1];
				}
				break;
			case 2: // frame rate
				fps = (Integer) value;
				break;
			// Read by the capture thread on each frame: NV21 selects read mode 0, and any other
			// value selects mode 1.
			case 3: // pixel format
				pixelFormat = (Integer) value;
				break;
			// Stored and reported by getProp, but not passed to preview.read, unlike the vertical
			// flag.
			case 9: // horizontal flip
				flipHorizontal = (((Integer) value) == 0 ? false : true);
				break;
			case 10: // vertical flip
				flipVertical = (((Integer) value) == 0 ? false : true);
				break;
			}
		}
	}

	public Object getProp(int key) {
		synchronized (stateLock) {
			if (preview == null) {
				return null;
			}

			// Key 4 always reports 0, and unknown keys fall through to null.
			switch (key) {
			case 1:
				return (new int[] { width, height });
			case 2:
				return fps;
			case 3:
				return pixelFormat;
			case 4:
				return 0;
			case 9:
				return (flipHorizontal ? 1 : 0);
			case 10:
				return (flipVertical ? 1 : 0);
			}
		}
		return null;
	}

	public int getCameraId() {
		return cameraId;
	}

	public List<Camera.Size> getSupportedVideoSize() {
		return null;
	}

	public List<Integer> getSupportedVideoFps() {
		return null;
	}

	public List<String> getSupportedWhiteBalance() {
		return null;
	}

	public List<String> getSupportedColorEffects() {
		return null;
	}

	public int getMaxZoom() {
		return 0;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (surfaceLock) {
			surfaceReady = true;
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (surfaceLock) {
			surfaceReady = false;
		}
	}

	class CaptureThread implements Runnable {

		volatile int state = CaptureState.STATE_IDLE;
		int frameSize;
		Bitmap frameBitmap = null;
		Rect dstRect = new Rect(0, 0, 1, 1);
		ByteBuffer frameBuffer = null;
		Paint textPaint = new Paint();

		void requestStop() {
			state = CaptureState.STATE_CLOSING;
		}

		boolean isIdle() {
			return (state == CaptureState.STATE_IDLE);
		}

		public void run() {
			LogFile.i(TAG, "enter ReadDataThread.run()");
			int rt, nCameraID;
			boolean needStopCamera = false, bInit = false, bPrepared = false;

			textPaint.setColor(Color.rgb(255, 255, 255));
			textPaint.setTextSize(30);

			// Luma plus quarter-size chroma planes: 640x480 gives 460800 bytes, fixed for this
			// thread run.
			frameSize = width * height * 3 / 2;
			frameBuffer = ByteBuffer.allocateDirect(frameSize);
			frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			// Loops until a state branch breaks out; IDLE is written only after the loop ends.
			while (state != CaptureState.STATE_IDLE) {
				if (state == CaptureState.STATE_OPENING) {
					bPrepared = false;
					nCameraID = cameraId;
					// camera id 8 opens device 0
					 if (cameraId == 8) nCameraID = 0;
					// InitCamera returning -1 means failure; any other result is logged.
					bInit = ((rt = preview.InitCamera(nCameraID, 0) )!= -1);
					if (bInit) {
						LogFile.i(TAG, "open camera, nCameraID = " + nCameraID + ", InitCamera = " + rt);
						bPrepared = ((rt = preview.prepareCameraWithBase()) != -1);
						if (bPrepared) {
							state = CaptureState.STATE_READING;
							// Records that the camera is open, so that CLOSING knows to stop it.
							needStopCamera = true;
							LogFile.i(TAG, "open camera, nCameraID = " + nCameraID + ", prepareCameraWithBase = " + rt);
						}
					}
					// Painted on each failed attempt before a 50 ms pause; retries continue until
					// stop sets CLOSING.
					if (!bPrepared) {
						synchronized (surfaceLock) {
							if (surfaceReady) {
								Canvas canvas = surfaceHolder.lockCanvas();
								if (canvas != null) {
									canvas.drawColor(Color.rgb(0, 0, 255));
									canvas.drawText(NO_SIGNAL_TEXT, 10, canvas.getHeight() - 10, textPaint);
									surfaceHolder.unlockCanvasAndPost(canvas);
								}
							}
						}
						PubFun.sleep(50);
					}
				}
				else if (state == CaptureState.STATE_READING) {
					// A positive result delivers a frame, zero just loops again, and a negative
					// result triggers a reopen.
					rt = preview.read(frameBuffer, (pixelFormat == ImageFormat.NV21)?0:1, (flipVertical ? 1 : 0), frameBitmap);
					if (rt > 0) {
						// Rechecks the state so that a frame read after stop is not delivered.
						if (callback != null && state == CaptureState.STATE_READING) {
							callback.onVideoCapData(frameBuffer.array(), width, height, VideoCaptureUsb.this);
							synchronized (surfaceLock) {
								if (surfaceReady) {
									Canvas canvas = surfaceHolder.lockCanvas();
									if (canvas != null) {
										dstRect.right = canvas.getWidth();
										dstRect.bottom = canvas.getHeight();
										canvas.drawBitmap(frameBitmap, null, dstRect, null);
										surfaceHolder.unlockCanvasAndPost(canvas);
									}
								}
							}

							if (pictureRequested) { // 拍照
								pictureRequested = false;
								if (pictureCallback != null) {
									pictureCallback.onPictureTaken(frameBuffer.array(), null);
								}
							}
						}
					} else if (rt < 0) { // 摄像头错误，关闭重来
						state = CaptureState.STATE_OPENING;
						// Cleared so that a close requested during the reopen skips stopCamera.
						needStopCamera = false;
						LogFile.i(TAG, "camera err, need reOpen");
					}
				}
				else if (state == CaptureState.STATE_CLOSING) {
					LogFile.i(TAG, "close camera");
					if (needStopCamera) {
						preview.stopCamera();
					}
					break;
				}
				else {
					break;
				}
			}

			// Dropping the buffers and returning to IDLE lets the next start launch a fresh
			// thread.
			frameBuffer = null;
			frameBitmap = null;
			state = CaptureState.STATE_IDLE;

			LogFile.i(TAG, "exit ReadDataThread.run()");
		}

		/**
		 * Converts packed YUYV rows (width × 2 bytes, 4 bytes per two pixels) to planar output:
		 * all Y bytes first, then chroma. For NV21, V and U interleave from width × height with
		 * stride 2. Otherwise a V plane starts at width × height and a U plane follows it, e.g. at
		 * 307200 and 384000 for 640x480. flipVertical swaps the U and V destinations.
		 */
		void unpackYuv(ByteBuffer src, byte[] dst) {
			int lineBytesSrc = width * 2;
			int yPosSrc = 0, yPosDst = 0;
			int uPosDst = 0, vPosDst = 0;
			int uvPosDstAdd = 1;
			if (pixelFormat == ImageFormat.NV21) {
				uvPosDstAdd = 2;
				vPosDst = width * height;
				uPosDst = vPosDst + 1;
			} else {
				vPosDst = width * height;
				uPosDst = vPosDst + width * height / 4;
			}
			if (flipVertical) {
				int temp = vPosDst;
				vPosDst = uPosDst;
				uPosDst = temp;
			}
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < lineBytesSrc; j += 4) {
					dst[yPosDst++] = src.get(yPosSrc + j);
					dst[yPosDst++] = src.get(yPosSrc + j + 2);
					// Chroma comes from even rows only, which halves vertical chroma resolution to
					// match the 4:2:0 output.
					if (i % 2 == 0) {
						dst[uPosDst] = src.get(yPosSrc + j + 1);
						uPosDst += uvPosDstAdd;
						dst[vPosDst] = src.get(yPosSrc + j + 3);
						vPosDst += uvPosDstAdd;
					}
				}
				yPosSrc += lineBytesSrc;
			}
		}
	}
}
