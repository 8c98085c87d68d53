// Stand-in for OpenCV for Android (not served by any registry): a matrix with no native memory (address 0).
package org.opencv.core;

public class Mat {
    public Mat(int rows, int cols, int type) {
    }

    public long getNativeObjAddr() {
        return 0;
    }

    public void release() {
    }
}
