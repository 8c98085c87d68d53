// Stand-in for OpenCV for Android (not served by any registry): without the native library no image is written.
package org.opencv.highgui;

import org.opencv.core.Mat;

public class Highgui {
    public static boolean imwrite(String filename, Mat img) {
        return false;
    }
}
