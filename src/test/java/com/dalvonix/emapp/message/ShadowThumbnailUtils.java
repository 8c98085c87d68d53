package com.dalvonix.emapp.message;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The platform's video decoder is absent here: a video's frame is a blank picture of phone-video size. */
@Implements(ThumbnailUtils.class)
public class ShadowThumbnailUtils {
    @Implementation
    protected static Bitmap createVideoThumbnail(String filePath, int kind) {
        return Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
    }
}
