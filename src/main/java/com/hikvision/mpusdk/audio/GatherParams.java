/*
 * Holds the sample rate, bits per sample and channel count for capture or playback, with named
 * constants for the values used. Setters accept any int; AudioStreamManager treats values other
 * than PCM_8BIT and CHANNEL_STEREO as 16-bit and mono.
 */
package com.hikvision.mpusdk.audio;

public class GatherParams {

    public static final int SAMPLE_RATE_8000= 8000;
    public static final int SAMPLE_RATE_16000= 16000;
    public static final int SAMPLE_RATE_32000= 32000;
    public static final int SAMPLE_RATE_44100= 44100;

    public static final int CHANNEL_MONO= 1;
    public static final int CHANNEL_STEREO= 2;

    public static final int PCM_8BIT= 8;
    public static final int PCM_16BIT= 16;

    /**
     * Defaults are 16000 Hz, 16-bit, mono.
     */
    private int sampleRate			= SAMPLE_RATE_16000;
    private int bitPerSample		= PCM_16BIT;
    private int channels			= CHANNEL_MONO;

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getBitPerSample() {
        return bitPerSample;
    }

    public void setBitPerSample(int bitRate) {
        this.bitPerSample = bitRate;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }
}
