// Stand-in for the WebRTC audio processing wrapper Apm (native; not served by any registry): audio passes through unchanged.
package com.fenvaren.ddp;

public class Apm {
    public enum AEC_SuppressionLevel { HighSuppression }

    public enum AECM_RoutingMode { LoudSpeakerphone }

    public enum NS_Level { High }

    public enum AGC_Mode { AdaptiveAnalog }

    public Apm(boolean o1, boolean o2, boolean o3, boolean o4, boolean o5, boolean o6, boolean o7) {
    }

    public void HighPassFilter(boolean enable) {
    }

    public void AEC(boolean enable) {
    }

    public void AECClockDriftCompensation(boolean enable) {
    }

    public void AECSetSuppressionLevel(AEC_SuppressionLevel level) {
    }

    public void AECM(boolean enable) {
    }

    public void AECMSetSuppressionLevel(AECM_RoutingMode mode) {
    }

    public void NS(boolean enable) {
    }

    public void NSSetLevel(NS_Level level) {
    }

    public void VAD(boolean enable) {
    }

    public void AGC(boolean enable) {
    }

    public void AGCSetAnalogLevelLimits(int minimum, int maximum) {
    }

    public void AGCSetMode(AGC_Mode mode) {
    }

    public void SetStreamDelay(int delayMs) {
    }

    public void ProcessRenderStream(short[] render, int offset) {
    }

    public void ProcessCaptureStream(short[] capture, int offset) {
    }

    public void close() {
    }
}
