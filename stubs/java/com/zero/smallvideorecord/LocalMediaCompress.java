// Stand-in for the small-video-record library (not served by any registry): no encoder is served, so "compressing" copies the source video into the video cache folder (or beside the source) and reports the copy; if the copy fails the source itself is reported.
package com.zero.smallvideorecord;

import com.zero.smallvideorecord.model.LocalMediaConfig;
import com.zero.smallvideorecord.model.OnlyCompressOverBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalMediaCompress {
    private final LocalMediaConfig config;

    public LocalMediaCompress(LocalMediaConfig config) {
        this.config = config;
    }

    public OnlyCompressOverBean startCompress() {
        File src = new File(config.getVideoPath());
        String dirPath = JianXiCamera.getVideoCachePath();
        File out = new File(dirPath != null ? new File(dirPath) : src.getAbsoluteFile().getParentFile(), System.currentTimeMillis() + ".mp4");
        out.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            return new OnlyCompressOverBean(out.getPath());
        } catch (Exception e) {
            Log.d("LocalMediaCompress", "copy failed: " + e);
            return new OnlyCompressOverBean(src.getPath());
        }
    }
}
