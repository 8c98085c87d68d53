/*
 * Builds a panorama-style picture by laying decoded images from a folder left to right on a
 * fixed-size canvas and writing the result as a JPEG under external storage. The caller gives the
 * folder and the output size and gets back the path of the saved file.
 */
package com.dalvonix.emapp.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JointBitmap {
    // Draws every image in srcpath side by side onto one bitmap and saves it as a JPEG
    public static String jointBitmap(String srcpath,int width,int height){
        Date dateNow = new Date();
        // The timestamp makes the file name unique per second; two calls within the same second
        // write to the same path.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

        // FileOutputStream needs the empopp folder chain, here empapp/sitchimg, to exist already;
        // if it does not, the FileNotFoundException below is caught and printed.
        String thumbpath = Environment.getExternalStorageDirectory().toString()+"/empapp/sitchimg/panoStich"+dateFormat.format(dateNow)+".jpg";
        File file = new File(srcpath);
        // The left-to-right order of the images follows listFiles, which does not guarantee any
        // particular order.
        File[] files = file.listFiles();

        // The canvas size is fixed by the caller; images reaching past width or height are clipped
        // by the canvas.
        Bitmap bitmaps = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmaps);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);

        // Running x offset: with images 400 and 300 wide, the first is drawn at x=0, the second at
        // x=400, and nowWidth ends at 700.
        int nowWidth = 0;
        for (int i = 0; i < files.length; i++) {
            Bitmap filebitmap = BitmapFactory.decodeFile(files[i].getAbsolutePath());
            // Files that BitmapFactory cannot decode are skipped without moving the offset, so no
            // gap is left for them.
            if (filebitmap == null) {
                continue;
            }
            canvas.drawBitmap(filebitmap,nowWidth,0,paint);
            nowWidth+=filebitmap.getWidth();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(thumbpath);
            // Quality 100 is the highest JPEG setting compress accepts.
            bitmaps.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return  thumbpath;
    }
}
