/*
 * Makes a still-image preview for a video file by scaling its first-frame thumbnail, stamping a
 * play icon on it and saving it as a uniquely named JPEG on external storage.
 */
package com.dalvonix.emapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;

import cn.finalteam.toolsfinal.BitmapUtils;

import com.dalvonix.empapp.R;

import java.io.File;
import java.util.UUID;

public class VideoUtils {


    /**
     * Builds a 200x400 video thumbnail with a play icon overlaid, saves it as a JPEG under
     * external storage, and returns its path, or "" when the video gives no frame.
     */
    public static String getThumbImage(Context context, String videoPath) {
        File video = new File(videoPath);
        // OPTIONS_RECYCLE_INPUT frees the micro thumbnail once it has been scaled. The result is
        // null when no frame could be read.
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND), 200, 400, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        if (bitmap == null) {
            return "";
        }
        int x = bitmap.getWidth();
        int y = bitmap.getHeight();

        Bitmap newbit = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newbit);

        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0f, 0f, paint);

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.playvideo);
        // 将前景图画在背景图中间区域
        canvas.drawBitmap(bm, x / 2 - 32, y / 2 - 16, paint);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        String thumbpath = Environment.getExternalStorageDirectory().toString() + "/empapp/";
        File fPath = new File(thumbpath);
        if (!fPath.exists()) {
            // mkdir creates only the last folder, so the external storage root must already exist.
            fPath.mkdir();
        }
        // A random UUID name keeps each call from overwriting an earlier thumbnail.
        thumbpath += UUID.randomUUID() + ".jpg";
        File fThumb = new File(thumbpath);
        BitmapUtils.saveBitmap(newbit, fThumb);
        return thumbpath;
    }

}
