/*
 * Connects local audio to the engine for a voice talk: microphone PCM from AudioStreamManager goes
 * to MPUEngine.inputVoiceData, and audio the engine returns is written to the playback track.
 * onStartTalk registers this object as the callback on both shared instances. It then starts
 * capture, playback and the engine talk request in that order, and stops the earlier steps when a
 * later one fails.
 */
package com.hikvision.mpusdk.audio;

import android.util.Log;

import com.hikvision.mpusdk.mpuengine.AudioDataCallback;
import com.hikvision.mpusdk.mpuengine.MPUEngine;

public class AudioTalkControl implements AudioStreamManager.AudioCallBack, AudioDataCallback {
    private static final String TAG = "AudioTalkControl";

    private MPUEngine mMPUEngine					= null;
    private boolean bTalking;
    private AudioStreamManager mAudioStreamManager	= null;

    public AudioTalkControl(){

    }

    public boolean onStartTalk(){
        Log.e(TAG, "onStartTalk");

        // A repeated start while talking returns true without touching the audio.
        if(bTalking){
            Log.d(TAG, "onStartTalk is talking");
            return true;
        }

        if(mAudioStreamManager == null){
            mAudioStreamManager = AudioStreamManager.getInstance();
        }
        mAudioStreamManager.setCallBack(this);

        if(mMPUEngine == null){
            mMPUEngine = MPUEngine.getInstance();
        }
        mMPUEngine.setAudioDataCallback(this);

        // Capture and playback both use 8000 Hz, mono, 16-bit PCM.
        GatherParams gatherParam = new GatherParams();
        gatherParam.setSampleRate(GatherParams.SAMPLE_RATE_8000);
        gatherParam.setChannels(GatherParams.CHANNEL_MONO);
        gatherParam.setBitPerSample(GatherParams.PCM_16BIT);
        boolean bRet = mAudioStreamManager.startGather(gatherParam);
        if(!bRet){
            Log.e(TAG, "onStartTalk audio start gather fail");
            mAudioStreamManager.stopGather();
            return false;
        }

        GatherParams playParam = new GatherParams();
        playParam.setSampleRate(GatherParams.SAMPLE_RATE_8000);
        playParam.setChannels(GatherParams.CHANNEL_MONO);
        playParam.setBitPerSample(GatherParams.PCM_16BIT);
        bRet = mAudioStreamManager.startPlay(playParam);
        if(!bRet){
            Log.e(TAG, "onStartTalk audio start play fail");
            // Playback failed after capture started, so only capture needs stopping.
            mAudioStreamManager.stopGather();
            return false;
        }

        bRet = mMPUEngine.onStartVoiceTalkRequest(200);
        if(!bRet){
            Log.e(TAG, "onStartTalk mpu start talking fail");
            mAudioStreamManager.stopGather();
            mAudioStreamManager.stopPlay();
            return false;
        }

        bTalking = true;
        Log.d(TAG, "onStartTalk success");
        return true;
    }

    /**
     * Stops the engine talk first, then capture and playback, and always returns true. It can also
     * be called when no talk was started.
     */
    public boolean stopTalk(){

        if(mMPUEngine != null){
            mMPUEngine.stopVoiceTalk();
        }

        if(mAudioStreamManager != null){
            mAudioStreamManager.stopGather();
            mAudioStreamManager.stopPlay();
        }

        Log.d(TAG, "stopTalk success");
        bTalking = false;
        return true;
    }

    @Override
    public void onPCMData(byte[] byData, int nDataSize){
        if(mMPUEngine != null){
            mMPUEngine.inputVoiceData(byData, nDataSize);
        }
    }

    @Override
    public void onAudioData(byte[] byAudioData) {
        if(mAudioStreamManager != null){
            // The whole array is written as one chunk.
            mAudioStreamManager.inputPCMData(byAudioData, byAudioData.length);
        }
    }

    @Override
    public void onAudioMessage(int aErrorCode, byte[] aErrorText) {

    }
}
