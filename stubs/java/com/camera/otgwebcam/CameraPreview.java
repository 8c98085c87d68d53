// Stand-in for the otgwebcam USB camera library (native; not served by any registry): no USB camera here, every call reports -1.
package com.camera.otgwebcam;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class CameraPreview {
    public int InitCamera(int cameraId, int mode) {
        return -1;
    }

    public int prepareCameraWithBase() {
        return -1;
    }

    public int read(ByteBuffer frame, int format, int flip, Bitmap bitmap) {
        return -1;
    }

    public void stopCamera() {
    }
}
