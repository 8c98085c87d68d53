// Stand-in for OpenCV for Android (not served by any registry): the native library is absent, so the app's own fallback runs.
package org.opencv.android;

public class OpenCVLoader {
    public static boolean initDebug() {
        return false;
    }
}
