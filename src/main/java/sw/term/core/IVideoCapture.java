package sw.term.core;

import android.hardware.Camera;
import android.view.SurfaceView;

import java.util.List;

/**
 * Video source (camera, USB or network camera). setProp/getProp keys: 1 size, 2 fps, 3 format,
 * 4 zoom, 5 focus, 6 white balance, 7 effect, 8 focus areas, 9 flip rows, 10 flip UV,
 * 11 display orientation, 12 current camera, 13 custom, 14 buffer mode.
 */
public interface IVideoCapture {
    boolean init();

    boolean start(SurfaceView view, int width, int height, int fps);

    void stop();

    void release();

    void insetKeyFrame();

    boolean takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg);

    void restartPreview();

    void setProp(int property, Object value);

    Object getProp(int property);

    List<Camera.Size> getSupportedVideoSize();

    List<Integer> getSupportedVideoFps();

    List<String> getSupportedWhiteBalance();

    List<String> getSupportedColorEffects();

    int getMaxZoom();

    int getCameraId();

    void autoFocus(Camera.AutoFocusCallback callback);

    interface IVideoCaptureCallback {
        void onVideoCapData(byte[] data, int width, int height, IVideoCapture cap);

        void onVideoNetCapData(byte[] data, int offset, int size, int width, int height, int codecType, int packNo,
                int timestamp, int marker, IVideoCapture cap);
    }
}
