/*
 * Stitches numbered images from a fixed directory under external storage into one panorama through
 * native code, then saves it as a timestamped JPEG and returns the path. The static block
 * initialises OpenCV and loads the native library before any native method runs.
 */
package com.lanralix.lpimage;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;

public class OpenCvHelper {
    static {
        OpenCVLoader.initDebug();

        System.loadLibrary("OpenCV");
    }


    public native static int sitchimg(String path,long matAdr,int[] images,int imglen);

    public native static int[] gray(int[] pixels, int w, int h);

    public String writePano(Mat img) {
        Date dateNow = new Date();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The name has one-second resolution, so two panoramas written in the same second share a
        // path.
        String thumbpath = Environment.getExternalStorageDirectory().toString()+"/empapp/sitchimg/panoStich"+fmt.format(dateNow)+".jpg";
        Highgui.imwrite(thumbpath,img);
        return thumbpath;

    }

    public  String sitchImages(int w, int h,int picnum) {

        // picnum 3 gives {0,1,2}, the image indices passed to the native call.
        int[] images = new int[picnum];
        for(int i=0;i<picnum;i++) {
            images[i] = i;
        }
        String thumbpath = Environment.getExternalStorageDirectory().toString()+"/empapp/sitchimg/";

        Mat pano = new Mat(h,w, CvType.CV_8UC3);

        try {
            int ret = sitchimg(thumbpath, pano.getNativeObjAddr(),images,picnum);
            // Any nonzero native result means failure and is reported as an empty string.
            if(ret !=0) {
                return "";
            }
            else {
                return writePano(pano);
            }
        } finally {
            // The Mat is released on every path, after writePano has used it.
            pano.release();
        }
    }
}
