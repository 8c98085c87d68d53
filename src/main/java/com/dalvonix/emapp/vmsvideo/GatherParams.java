package com.dalvonix.emapp.vmsvideo;

/**
 * 音频采集参数
 */

public class GatherParams {
	
    /**
     * 8000Hz采样率
     */
    public static final int SAMPLE_RATE_8000 = 8000;

    /**
     * 16000Hz采样率
     */
    public static final int SAMPLE_RATE_16000 = 16000;

    /**
     * 32000Hz采样率
     */
    public static final int SAMPLE_RATE_32000 = 32000;

    /**
     * 44100Hz采样率
     */
    public static final int SAMPLE_RATE_44100 = 44100;

    /**
     * 8位采样精度
     */
    public static final int PCM_8BIT = 8;

    /**
     * 16位采样精度
     */
    public static final int PCM_16BIT = 16;

	/**
     * 单通道
     */
    public static final int CHANNEL_MONO = 1;

    /**
     * 立体声双通道
     */
    public static final int CHANNEL_STEREO = 2;

    /**
     * 采样率
     */
    private int sampleRate = SAMPLE_RATE_16000;

    /**
     * 采样精度
     */
    private int bitPerSample = PCM_16BIT;

    /**
     * 通道数
     */
    private int channels = CHANNEL_MONO;

    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * None of the setters check their value against the constants above.
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getBitPerSample() {
        return bitPerSample;
    }

    /**
     * Despite the parameter name, this sets bits per sample.
     */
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
