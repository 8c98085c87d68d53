// Stand-in for the small-video-record library (not served by any registry): keeps the video cache folder the compressor writes to.
package com.zero.smallvideorecord;

public class JianXiCamera {
    private static String videoCachePath;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    public static String getVideoCachePath() {
        return videoCachePath;
    }

    public static void initialize(boolean debug, String logPath) {
    }
}
