package com.dalvonix.emapp.message;

import com.lanralix.lame.SimpleLame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The native mp3lame encoder can't load here: this one writes the 16-bit samples as they come, so a recording has bytes. */
@Implements(SimpleLame.class)
public class ShadowSimpleLame {
    @Implementation
    protected static int encode(short[] left, short[] right, int samples, byte[] out) {
        for (int i = 0; i < samples; i++) {
            out[2 * i] = (byte) left[i];
            out[2 * i + 1] = (byte) (left[i] >> 8);
        }
        return samples * 2;
    }
}
