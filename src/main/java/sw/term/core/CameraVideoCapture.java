/*
 * Wraps the legacy android.hardware.Camera API as an IVideoCapture source that previews into a
 * SurfaceView and passes every delivered preview frame to an IVideoCaptureCallback. The
 * constructor only stores the id and callback, init() opens the camera, and start() attaches to
 * the surface holder and tries to begin preview. When the surface comes and goes, surfaceCreated
 * and surfaceDestroyed start and stop the preview. startPreview configures parameters, registers
 * onPreviewFrame and queues buffers; onPreviewFrame may flip the frame in place, hands it on, then
 * returns the buffer to the camera. Instance state is guarded by lock, while the preview buffers
 * are static, shared by all instances and guarded by bufferLock.
 */
package sw.term.core;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

import sw.pub.LogFile;
import sw.pub.NetNative;
import sw.pub.PubCfg;

/**
 * Expected call order is init, start, then stop and release; start and setProp do nothing useful
 * until init has opened the camera.
 */
class CameraVideoCapture implements Camera.PreviewCallback, SurfaceHolder.Callback, IVideoCapture {
	private static final String TAG = "VideoCapture"; //$NON-NLS-1$
	
	/**
	 * Four buffers let the camera fill some while others are still inside onPreviewFrame or the
	 * callback.
	 */
	private static final int BUFFER_COUNT = 4;
	/**
	 * Static, so a change made through setProp 14 on one instance applies to every instance at its
	 * next buffer allocation.
	 */
	private static int bufferMode = 1; // 0 无缓存，直接操作 1 字节缓存 2堆外dbb缓存
	private static Object bufferLock = new Object();
    /**
     * bufferSize records the size of whichever buffer set was allocated last; a different computed
     * size forces a new set.
     */
    private static byte[][] byteBuffers = null;
    private static ByteBuffer[] directBuffers = null;
    private static int bufferSize = 0;
	
    // 相机配置和成员
	private int cameraId = -1;
	private Camera camera = null;
	/**
	 * Guards the instance state against the caller and the surface callbacks; onPreviewFrame does
	 * not take it and relies on the volatile flags instead.
	 */
	private Object lock = new Object();
	/**
	 * Volatile because the camera callback thread reads it without holding lock.
	 */
	private volatile boolean previewing = false;
	/**
	 * startPreview returns nothing, so its catch block sets this and start() reads it to report
	 * failure.
	 */
	private boolean previewFailed = false;
	private SurfaceHolder surfaceHolder = null;
	private IVideoCaptureCallback callback = null;
	/**
	 * True while onPreviewFrame runs, so stopPreview can wait for a frame in progress before
	 * detaching the callback.
	 */
	private volatile boolean inCallback = false;
	private boolean flipRowsEnabled = false;
	private boolean flipUvEnabled = false;
	
	// 视频格式配置和成员
	private int previewFormat = ImageFormat.NV21; //sp YYYYYYYY UV ImageFormat.YV12 //pp YYYYYYYY VV UU
	private int previewWidth = 0;
	private int previewHeight = 0;
	private int fpsValue = 30;
	private boolean buffersAllocated = false;
	private boolean autoFocusSupported = false;
	
	/**
	 * Scratch space for one row during flipping; it only grows, so one buffer of the widest stride
	 * is reused across frames.
	 */
	private byte[] rowBuffer = null;
	private int rowBufferSize = 0;
	
	private int customValue = 0;
	private int frameCount = 0;

	/**
	 * Does not touch the camera; init() opens it.
	 */
	public CameraVideoCapture(int id, IVideoCaptureCallback cb) {
		synchronized (lock) {
			cameraId = id;
			callback = cb;
		}
	}
	
	@Override
	public boolean init() {
		boolean result = false;
		synchronized (lock) {
			if (cameraId != -1) {
				try {
					camera = Camera.open(cameraId);
					// A freshly opened camera has no queued buffers, so clearing the flag makes
					// the next startPreview queue them.
					inCallback = false;
					buffersAllocated = false;
					autoFocusSupported = false;

					Camera.Parameters params = camera.getParameters();
					List<String> vals = params.getSupportedFocusModes();
					if (vals != null) {
						for (int i = 0, cc = vals.size(); i < cc; i++) {
							String s = vals.get(i);
							if (s != null) {
								if (s.compareToIgnoreCase("auto") == 0) {
									autoFocusSupported = true;
									break;
								}
							}
						}
					}

					LogFile.i(TAG, "camera[" + cameraId + "] bSupportFocus=" + autoFocusSupported);
				}
				catch (RuntimeException e) {
					LogFile.e(TAG, "open camera exception|" + e.toString());
				}
			}

			result = (camera != null);
		}
		
		return result;
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public boolean start(SurfaceView view, int width, int height, int fps) {
		SurfaceHolder holder = (view != null) ? view.getHolder() : null;
		boolean result = false;
		synchronized (lock) {
			if ((camera != null) && (holder != null)) {
				surfaceHolder = holder;
				previewWidth = width;
				previewHeight = height;
				fpsValue = fps;
				
				// Registering first lets surfaceCreated start the preview later if the surface is
				// not ready now.
				surfaceHolder.addCallback(this);
				// Older platform levels need a push-buffer surface for camera preview; newer ones
				// ignore this type.
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

				previewFailed = false;
				startPreview();
				result = !previewFailed;
			}
		}
				
		return result;
	}
	
	@Override
	public void stop() {
		synchronized (lock) {
			if (surfaceHolder != null) {
				surfaceHolder.removeCallback(this);
				surfaceHolder = null;
			}

			stopPreview();
		}
	}
	
	@Override
	public void insetKeyFrame() {
	}
	
	@Override
	public boolean takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        boolean bSuccess = false;

        synchronized (lock) {
            if (previewing) {
                previewing = false;
                camera.takePicture(shutter, raw, jpeg);
                bSuccess = true;
            }
        }

        return bSuccess;
    }

	@Override
	public void restartPreview() {
		synchronized (lock) {
			startPreview();
		}
	}
	
	@Override
	public void release() {
		synchronized (lock) {
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
	}
	
	@Override
	public void setProp(int property, Object val) {
		synchronized (lock) {
			if (camera != null) {
				try {
					switch (property) {
					case 1: // preview size
						{
							int[] v = (int[]) val;
							Camera.Parameters params = camera.getParameters();
							params.setPreviewSize(v[0],  v[1]);
							camera.setParameters(params);
						}
						break;
					case 2: // preview fps
						{
							Integer v = (Integer) val;
							Camera.Parameters params = camera.getParameters();
							// The range is given in thousandths of a frame per second and pinned
							// to one value, e.g. 15 gives [15000, 15000].
							params.setPreviewFpsRange(v * 1000,  v * 1000);
							camera.setParameters(params);
						}
						break;
					case 3: // preview format
						{
							Integer v = (Integer) val;
							Camera.Parameters params = camera.getParameters();
							params.setPreviewFormat(v);
							camera.setParameters(params);
						}
						break;
					case 4: // zoom
						{
							Integer v = (Integer) val;
							Camera.Parameters params = camera.getParameters();
							params.setZoom(v);
							camera.setParameters(params);
						}
						break;
					case 5: // focus mode
						{
							String v = (String) val;
							Camera.Parameters params = camera.getParameters();
							params.setFocusMode(v);
							camera.setParameters(params);
						}
						break;
					case 6: // white balance
						{
							String v = (String) val;
							Camera.Parameters params = camera.getParameters();
							params.setWhiteBalance(v);
							camera.setParameters(params);
						}
						break;
					case 7: // color effect
						{
							String v = (String) val;
							Camera.Parameters params = camera.getParameters();
							params.setColorEffect(v);
							camera.setParameters(params);
						}
						break;
					case 8: // focus areas
						// Ignored unless auto focus was found in init; the same area list is also
						// used for metering.
						if (autoFocusSupported) {
							Camera.Parameters params = camera.getParameters();
							List<Camera.Area> areas = (List<Camera.Area>) val;
							params.setFocusAreas(areas);
							params.setMeteringAreas(areas);
							camera.setParameters(params);
						}
						break;
					case 9: // flip rows
						{
							Integer v = (Integer) val;
							flipRowsEnabled = (v == 0) ? false : true;
						}
						break;
					case 10: // flip uv
						{
							Integer v = (Integer) val;
							flipUvEnabled = (v == 0) ? false : true;
						}
						break;
					case 11: // display orientation
						{
							Integer v = (Integer) val;
							camera.setDisplayOrientation(v);
						}
						break;
					case 13: // custom value
						{
							Integer v = (Integer) val;
							customValue = v;
						}
						break;
					case 14: // buffer mode
						{
							Integer v = (Integer) val;
							// Zeroing bufferSize forces a new buffer set on the next allocation,
							// which happens only when buffersAllocated is clear.
							bufferMode = v;
							bufferSize = 0;
						}
						break;
					}					
				}
				catch (Exception e) {
					LogFile.e(TAG, "setProp exception|" + e.toString());
				}
			}
		}
	}
	
	@Override
	public Object getProp(int property) {
		Object result = null;
		synchronized (lock) {
			if (camera != null) {
				Camera.Parameters params = camera.getParameters();
				switch (property) {
				case 1: // preview size
					{
						Camera.Size size = params.getPreviewSize();
						result = new int[] { size.width, size.height };
					}
					break;
				case 2: // preview fps
					result = (Integer)fpsValue; 
					break;
				case 3: // preview format
					int format = params.getPreviewFormat();
					result = (Integer)format; 
					break;
				case 4: // zoom
					result = (Integer)params.getZoom();
					break;
				case 5: // focus mode
					result = params.getFocusMode();
					break;
				case 6: // white balance
					result = params.getWhiteBalance();
					break;
				case 7: // color effect
					result = params.getColorEffect();
					break;
				case 8: // focus areas
					result = params.getFocusAreas();
					break;
				case 9: // flip rows
					result = (Integer)(flipRowsEnabled ? 1 : 0);
					break;
				case 10: // flip uv
					result = (Integer)(flipUvEnabled ? 1 : 0);
					break;
				case 12: // current camera
					result = camera;
					break;
				}					
			}
		}
		
		return result;
	}
	
	@Override
	public List<Camera.Size> getSupportedVideoSize() {
		List<Camera.Size> result = null;
		
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			result = params.getSupportedVideoSizes();
		}
		
		return result;
	}
	
	@Override
	public List<Integer> getSupportedVideoFps() {
		List<Integer> result = null;
		if (camera != null) {
			result = new LinkedList<Integer>();
			
			Camera.Parameters params = camera.getParameters();

			List<int[]> rangeList = params.getSupportedPreviewFpsRange();
			for (int[] range : rangeList) {
				// Each range becomes its integer midpoint in fps, e.g. [15000, 30000] gives 22500
				// / 1000 = 22.
				int fps = (range[0] + range[1]) / 2 / 1000;
				result.add(fps);
			}
		}
		
		return result;
	}
	
	@Override
	public List<String> getSupportedWhiteBalance() {
		List<String> result = null;
		if (camera != null) {
			result = new LinkedList<String>();
			
			Camera.Parameters params = camera.getParameters();
			List<String> vals = params.getSupportedWhiteBalance();
			if (vals != null) {
				for (String val : vals) {
					result.add(val);
				}
			}
		}
		
		return result;
	}
	
	@Override
	public List<String> getSupportedColorEffects() {
		List<String> result = null;
		if (camera != null) {
			result = new LinkedList<String>();
			
			Camera.Parameters params = camera.getParameters();
			List<String> vals = params.getSupportedColorEffects();
			if (vals != null) {
				for (String val : vals) {
					result.add(val);
				}
			}
		}
		
		return result;
	}
	
	@Override
	public int getMaxZoom() {
		int result = 0;
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			result = params.getMaxZoom();
		}
		
		return result;
	}
	
	@Override
	public int getCameraId() {
		return cameraId;  
	}
	
	@Override
	public void autoFocus(Camera.AutoFocusCallback callback) {
		if (camera != null) {
			if (autoFocusSupported) {
				camera.autoFocus(callback);
			}
		}
	}
	
	// 按缓存模式分配并提交预览缓存
	private void dispatchBuffers() {
        if (bufferMode == 1) {
            prepareByteBuffers();
        } else if (bufferMode == 2) {
            prepareDirectBuffers();
        }
    }

    /**
     * Sizes each buffer for one frame at the current preview size and format, reuses the existing
     * set when the size is unchanged, and queues all of them to the camera.
     */
    private void prepareByteBuffers() {
        if (camera != null) {
            synchronized (bufferLock) {

                int newSize = 0;

                if (previewFormat == ImageFormat.YV12) {
                    // YV12 rows are padded to 16 bytes; for 640x480, yStride 640 and uvStride 320
                    // give 640*480 + 320*480 = 460800, as the two chroma planes each hold height/2
                    // rows.
                    int yStride = (previewWidth + 0xF) & ~0xF;
                    int uvStride = ((previewWidth / 2) + 0xF) & ~0xF;
                    newSize = (yStride * previewHeight) + (uvStride * previewHeight);
                } else {
                    int bpp = ImageFormat.getBitsPerPixel(previewFormat);
                    // For NV21, 12 bits per pixel gives 640*480*12/8 = 460800 bytes.
                    newSize = previewWidth * previewHeight * bpp / 8;
                }

                if (newSize > 0 && ((byteBuffers == null) || bufferSize != newSize)) {
                    // The old set is dropped and a collection requested before the new set is
                    // allocated, so both sets need not be held at once.
                    if (byteBuffers != null) {
                        byteBuffers = null;
                        System.gc();
                    }

                    bufferSize = newSize;
                    byteBuffers = new byte[BUFFER_COUNT][];
                    for (int i = 0; i < byteBuffers.length; i++) {
                        byteBuffers[i] = new byte[newSize];
                    }
                }

                if (byteBuffers != null) {
                    for (int i = 0; i < byteBuffers.length; i++) {
                        if (byteBuffers[i] != null) {
                            camera.addCallbackBuffer(byteBuffers[i]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same flow as prepareByteBuffers but with direct ByteBuffers; for formats other than YV12
     * each buffer is sized at 3 bytes per pixel, e.g. 640x480 gives 921600.
     */
    private void prepareDirectBuffers() {
        if (camera != null) {
            synchronized (bufferLock) {

                int newSize = 0;

                if (previewFormat == ImageFormat.YV12) {
                    int yStride = (previewWidth + 0xF) & ~0xF;
                    int uvStride = ((previewWidth / 2) + 0xF) & ~0xF;
                    newSize = (yStride * previewHeight) + (uvStride * previewHeight);
                } else {
                    int bpp = ImageFormat.getBitsPerPixel(previewFormat);
                    bpp = previewWidth * previewHeight * bpp / 8;
                    bpp = previewWidth * previewHeight * 3;
                    newSize = bpp;
                }

                if (newSize > 0 && ((directBuffers == null) || bufferSize != newSize)) {
                    if (directBuffers != null) {
                        directBuffers = null;
                        System.gc();
                    }

                    bufferSize = newSize;
                    directBuffers = new ByteBuffer[BUFFER_COUNT];
                    for (int i = 0; i < directBuffers.length; i++) {
                        directBuffers[i] = ByteBuffer.allocateDirect(newSize);
                    }
                }

                if (directBuffers != null) {
                    for (int i = 0; i < directBuffers.length; i++) {
                        if (directBuffers[i] != null) {
                            camera.addCallbackBuffer(directBuffers[i].array());
                        }
                    }
                }
            }
        }
    }

	/**
	 * Must run with a camera open and before setPreviewDisplay and startPreview. When
	 * PubCfg.bCameraCheckPreviewSize is set, an unsupported requested size is replaced by the
	 * preferred video size, and if that also fails the size is zeroed so the camera keeps its
	 * current one; without the flag any positive size is applied unchecked.
	 */
	private void configureParameters() {
		Camera.Parameters params = camera.getParameters();
		
		// 设置预览尺寸
		if (PubCfg.bCameraCheckPreviewSize) {
		boolean bSizeSupport = isPreviewSizeSupported(previewWidth, previewHeight, params);
		if (!bSizeSupport) {
			Camera.Size prefSize = camera.getParameters().getPreferredPreviewSizeForVideo();
			if (prefSize != null) {
				previewWidth = prefSize.width;
				previewHeight = prefSize.height;
				
				bSizeSupport = isPreviewSizeSupported(previewWidth, previewHeight, params);
			}
		}	
		if (!bSizeSupport) {
			previewWidth = 0;
			previewHeight = 0;
		}
		}
		if (previewWidth > 0 && previewHeight > 0) {
			params.setPreviewSize(previewWidth, previewHeight);
		}

		// 设置fps
		List<int[]> fpsRangeList = params.getSupportedPreviewFpsRange();
		if (fpsRangeList != null && fpsRangeList.size() > 0) {
			int[] rMax = new int[2];
			int[] rFit = null;
			// For example, 30 fps gives 30000, and among [15000, 15000] and [7000, 30000] the
			// second is picked as the fitting range.
			int target = fpsValue * 1000;
			// Picks the first range containing the requested fps; otherwise the range with the
			// highest upper bound, and the first one on ties. Entries not of length 2 are skipped.
			// If nothing fits and every upper bound is 0, no range is set.
			for (int[] range : fpsRangeList) {
				if (range.length == 2) {
					LogFile.i(TAG, "PreviewFpsRange[" + range[0] + ", " + range[1] + "]");
					if ((rFit == null) && (range[0] <= target) && (target <= range[1])) {
						rFit = range;
					}
					if (range[1] > rMax[1]) {
						rMax[0] = range[0];
						rMax[1] = range[1];
					}
				}
			}
			if (rFit != null) {
				params.setPreviewFpsRange(rFit[0], rFit[1]);
			} else if (rMax[1] != 0) {
				params.setPreviewFpsRange(rMax[0], rMax[1]);
			}
		}

		// 设置拍照尺寸
		int picMaxWidth = 0;
		int picMaxHeight = 0;
		List<Camera.Size> picSizes = params.getSupportedPictureSizes();
		if (picSizes != null && picSizes.size() > 0) {
			for (Camera.Size s : picSizes) {
				// A size replaces the current pick only if it is at least as large in both
				// dimensions, so the pick depends on list order: after 1920x1080, a later
				// 1600x1200 is skipped.
				if ((s.width >= picMaxWidth) && (s.height >= picMaxHeight)) {
					picMaxWidth = s.width;
					picMaxHeight = s.height;
				}
			}
			if (picMaxWidth > 0 && picMaxHeight > 0) {
				params.setPictureSize(picMaxWidth, picMaxHeight);
				params.setPictureFormat(PixelFormat.JPEG); 
			}
		}

		// Tells the camera the preview is meant for video recording.
		params.setRecordingHint(true);
		
		camera.setParameters(params);
	}
	
	/**
	 * Callers must hold lock. Runs only with an opened camera, a valid surface and no preview
	 * running, so repeated calls are harmless. Parameters are applied before the display and
	 * callback are attached and preview begins.
	 */
	private void startPreview() {
		try {
            Surface surface = (surfaceHolder != null) ? surfaceHolder.getSurface() : null;
			if ((camera != null) && !previewing && (surface != null) && surface.isValid()) {

				configureParameters();
	
				camera.setPreviewDisplay(surfaceHolder);
                // With buffered callbacks the camera delivers frames only into queued buffers, so
                // frames that arrive before dispatchBuffers are dropped.
                if (bufferMode != 0) {
                    camera.setPreviewCallbackWithBuffer(this);
                } else {
                    camera.setPreviewCallback(this);
                }
				camera.startPreview();
				previewing = true;
				
				// Reads back what the camera actually uses, since the requested size may have been
				// replaced or changed via setProp; buffers are sized from these values.
				Camera.Parameters param = camera.getParameters();
                previewWidth = param.getPreviewSize().width;
                previewHeight = param.getPreviewSize().height;
				previewFormat = param.getPreviewFormat(); //转为选择的格式
					
				// Buffers are queued whenever buffersAllocated is clear. init() and stopPreview()
				// clear it, since detaching the callback empties the queue.
				if ((bufferMode != 0)	&& !buffersAllocated) {
					dispatchBuffers();
					buffersAllocated = true;
				}
				
				LogFile.i(TAG, "preview start");
			}
		}
		catch (Exception e) {
			// Any failure while configuring or starting leaves previewing false and is reported
			// through start().
			previewFailed = true;
			LogFile.e(TAG, "start perview exception|" + e.toString());
		}
	}
	
	/**
	 * Clearing previewing first makes new frames skip the callback; the loop then waits for a
	 * frame in progress before detaching. The wait holds lock, which onPreviewFrame never takes,
	 * so it cannot block the frame it waits for. An interrupt is printed and the wait continues.
	 */
	private void stopPreview() {
		if (camera != null) {
			if (previewing) {
				previewing = false;
					
				while (inCallback) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				camera.setPreviewCallback(null);
				buffersAllocated = false;
				camera.stopPreview();
				LogFile.i(TAG, "preview stop");
			}
		}
	}
	
	private void flipUv(byte[] data) {
		// The native call gets format code 1 for NV21 and 2 for any other format, together with
		// the frame size.
		int format = (previewFormat == ImageFormat.NV21) ? 1 : 2;
		NetNative.flipuv(data, format, previewWidth, previewHeight, 0, 0);
	}

	// 上下翻转图像行（NV21 与 YV12）
	private void flipRows(byte[] data) {
		if ((previewFormat == ImageFormat.NV21) || (previewFormat == ImageFormat.YV12)) {
			int yStride = previewWidth;
			if (previewFormat == ImageFormat.YV12) {
				yStride = (previewWidth + 0xf) & ~0xf;
			}

			if ((rowBuffer == null) || (rowBufferSize < yStride)) {
				rowBuffer = new byte[yStride];
				rowBufferSize = yStride;
			}

			// 亮度
			int cc = previewHeight;
			for (int i = 0; i < cc / 2; i++) {
				int posLine1 = yStride * i; 
				int posLine2 = (yStride * (cc - 1 - i)); 
				System.arraycopy(data, posLine1, rowBuffer, 0, yStride);
				System.arraycopy(data, posLine2, data, posLine1, yStride);
				System.arraycopy(rowBuffer, 0, data, posLine2, yStride);
			}

			if (previewFormat == ImageFormat.YV12) {
				// With vu at 1 the loop runs twice, once per YV12 chroma plane.
				int vu = 1;
				int uvStride = ((previewWidth / 2) + 0xf) & ~0xf;
				int uvHeight = previewHeight / 2;

				int uvPos = 0;
				cc = uvHeight;
				for (int j = 0; j < (vu + 1); j++) {
					// For 640x480 the first chroma plane starts at 307200 and the second at 307200
					// + 320*240 = 384000.
					uvPos = (yStride * previewHeight) + ((uvStride * uvHeight) * j);
					for (int i = 0; i < cc / 2; i++) {
						int posLine1 = uvPos + (uvStride * i); 
						int posLine2 = uvPos + (uvStride * (cc - 1 - i)); 
						System.arraycopy(data, posLine1, rowBuffer, 0, uvStride);
						System.arraycopy(data, posLine2, data, posLine1, uvStride);
						System.arraycopy(rowBuffer, 0, data, posLine2, uvStride);
					}
				}

			}
			else if (previewFormat == ImageFormat.NV21) {
				// NV21 chroma is one interleaved plane of height/2 rows, each as wide as a luma
				// row.
				int uvStride = previewWidth;
				int uvHeight = previewHeight / 2;

				int uvPos = (yStride * previewHeight);
				cc = uvHeight;
				for (int i = 0; i < cc / 2; i++) {
					int posLine1 = uvPos + (uvStride * i);
					int posLine2 = uvPos + (uvStride * (cc - 1 - i));
					System.arraycopy(data, posLine1, rowBuffer, 0, uvStride);
					System.arraycopy(data, posLine2, data, posLine1, uvStride);
					System.arraycopy(rowBuffer, 0, data, posLine2, uvStride);
				}
			}
		}
	}
	
	/**
	 * Only an exact width and height match counts.
	 */
	private boolean isPreviewSizeSupported(int width, int height, Camera.Parameters params) {
		boolean result = false;
		List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
		for (Camera.Size s : previewSizes) {
			if (s.width == width && s.height == height) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w,
			int h) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogFile.i(TAG, "surfaceCreated");
		synchronized (lock) {
			startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogFile.i(TAG, "surfaceDestroyed");
		synchronized (lock) {
			stopPreview();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		inCallback = true;
		
		if (previewing && callback != null) {
			if (data != null && camera != null) {
				// Fallback for a frame that arrives while the size or format is still unknown;
				// values are read from the camera that sent the frame.
				if (previewWidth == 0 || previewHeight == 0 || previewFormat == 0) {
					Camera.Parameters param = camera.getParameters();
			        previewWidth = param.getPreviewSize().width;
			        previewHeight = param.getPreviewSize().height;
					previewFormat = param.getPreviewFormat();
				}

				if (flipRowsEnabled) {
					flipRows(data);
				}
				if (flipUvEnabled) {
					flipUv(data);
				}

                frameCount++;
				callback.onVideoCapData(data, previewWidth, previewHeight, this);
			}
		}

        // 缓存模式下把缓存交还给相机
        if (bufferMode != 0) {
            if (data != null && camera != null) {
                camera.addCallbackBuffer(data);
            }
        }
		
		inCallback = false;
	}

}
