// Stand-in for the SoundTouch JNI wrapper (native; not served by any registry): no tempo change, samples come back unchanged.
package com.example.soundtouchdemo;

import java.util.Arrays;

public class JNISoundTouch {
    private short[] pending = new short[0];

    public void setSampleRate(int sampleRate) {
    }

    public void setChannels(int channels) {
    }

    public void setTempoChange(float tempo) {
    }

    public void putSamples(short[] samples, int len) {
        short[] all = Arrays.copyOf(pending, pending.length + len);
        System.arraycopy(samples, 0, all, pending.length, len);
        pending = all;
    }

    public short[] receiveSamples() {
        short[] out = pending;
        pending = new short[0];
        return out;
    }
}
