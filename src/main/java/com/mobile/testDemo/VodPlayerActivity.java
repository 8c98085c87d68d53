package com.mobile.testDemo;

/**
 * Playback demo: as the live demo, with a recorded stream from CameraListActivity (mode 1).
 */
public class VodPlayerActivity extends LivePlayerActivity {
    @Override
    protected int getMode() {
        return 1;
    }
}
