package sw.term.core;

import android.view.SurfaceView;

/** Where and how a decoder shows video: fillMode 1 fits the whole frame, others fill and crop. */
public class VideoDisplayConfig {
    public SurfaceView displayView;
    public int fillMode;

    public VideoDisplayConfig(SurfaceView displayView, int fillMode, int reserved) {
        this.displayView = displayView;
        this.fillMode = fillMode;
    }
}
