// Stand-in for the WebRTC mobile echo canceller MobileAEC (native; not served by any registry): audio passes through unchanged.
package com.android.webrtc.audio;

public class MobileAEC {
    public enum SamplingFrequency { FS_8000Hz, FS_16000Hz }

    public enum AggressiveMode { MILD }

    public MobileAEC(SamplingFrequency sampFreq) {
    }

    public void setSampFreq(SamplingFrequency sampFreq) {
    }

    public void setAecmMode(AggressiveMode mode) {
    }

    public void prepare() {
    }

    public void farendBuffer(short[] far, int samples) {
    }

    public void echoCancellation(short[] near, short[] noiseFree, short[] out, short samples, short delayMs) {
        System.arraycopy(near, 0, out, 0, samples);
    }

    public void close() {
    }
}
