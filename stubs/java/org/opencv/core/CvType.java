// Stand-in for OpenCV for Android (not served by any registry): the matrix type OpenCvHelper names.
package org.opencv.core;

public class CvType {
    public static final int CV_8UC3 = 16;
}
