/*
 * Manages microphone capture and PCM playback through one shared instance. startGather opens an
 * AudioRecord and starts a thread that reads buffers and passes them to the registered
 * AudioCallBack. stopGather signals that thread, waits for it, then stops and releases the
 * recorder. startPlay opens a streaming AudioTrack that inputPCMData feeds, and stopPlay tears it
 * down under the same lock. A separate file-reading thread can feed the callback from a PCM file
 * instead of the microphone.
 */
package com.hikvision.mpusdk.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioStreamManager {
    private static final String TAG = "AudioStreamManager";
    /**
     * Fallback capture buffer size in bytes, and also the chunk size of the file reader.
     */
    private static final int AUDIO_BUFFER_SIZE = 1280;

    private static AudioStreamManager mAudioStreamManager	= null;

    private Thread mAudioRecordThread		= null;
    private AudioRecord mAudioRecord		= null;
    private int mAudioBufferSize			= 0;
    private byte[] mAudioBuffer				= null;

    private boolean mGathering				= false;
    /**
     * Set by stopGather and read by the capture thread on every loop pass. It is volatile so the
     * thread sees the change and exits.
     */
    private volatile boolean mExitGatherThread		= false;
    private boolean mTracking;
    private GatherParams gatherParams;

    private AudioCallBack mAudioCallBack	= null;
    private AudioTrack mAudioTrack			= null;
    /**
     * Guards mAudioTrack between stopPlay and inputPCMData, since inputPCMData does not take the
     * instance monitor.
     */
    private final Object mTrackLock			= new Object();
    private GatherParams playParams;

    public interface AudioCallBack{
        public void onPCMData(byte[] byData, int nDataSize);
    } ;

    public static AudioStreamManager getInstance(){
        if(mAudioStreamManager == null){
            mAudioStreamManager = new AudioStreamManager();
        }
        return mAudioStreamManager;
    }

    /**
     * Seeds gatherParams with the defaults, so the null check in startGather passes on first use.
     */
    private AudioStreamManager(){
        setGatherParams(new GatherParams());
    }
    public void setCallBack(AudioCallBack aAudioCallBack){
        mAudioCallBack = aAudioCallBack;
    }

    /**
     * Returns true without changes if capture is already running, so new parameters are ignored
     * until stopGather is called.
     */
    public synchronized boolean startGather(GatherParams gatherParam){
        if(mGathering){
            Log.e(TAG, "startGather gathering....");
            return true;
        }

        // Fails only when the field was set to null through setGatherParams; the argument replaces
        // the field on the next step.
        if(gatherParams == null){
            return false;
        }

        gatherParams = gatherParam;

        // For unsupported settings getMinBufferSize returns a negative error code, and a result
        // such as -2 is replaced by the 1280-byte fallback.
        mAudioBufferSize = AudioRecord.getMinBufferSize(gatherParams.getSampleRate(), getInChannel(gatherParams.getChannels()), getBit(gatherParams.getBitPerSample()));
        if(mAudioBufferSize <= 0){
            Log.d(TAG, "Audio Buffer Size:" + mAudioBufferSize);
            mAudioBufferSize = AUDIO_BUFFER_SIZE;
        }

        mAudioBuffer = new byte[mAudioBufferSize];
        try{
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, gatherParams.getSampleRate(), getInChannel(gatherParams.getChannels()), getBit(gatherParams.getBitPerSample()), mAudioBufferSize);
            // A recorder that could not acquire the device reports uninitialized instead of
            // throwing. It is released so that it does not keep holding the device.
            if (mAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED)
            {
                Log.e(TAG, "startGather AudioRecord STATE UNINITIALIZED");
                mAudioRecord.release();
                mAudioRecord = null;
                return false;
            }
            mAudioRecord.startRecording();
        } catch (IllegalStateException e) {
            Log.e(TAG, "startGather IllegalStateException");
            if(mAudioRecord != null){
                mAudioRecord.release();
                mAudioRecord = null;
            }
            return false;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "startGather IllegalArgumentException");
            return false;
        }

        // Cleared before the thread starts, so a flag left by an earlier stopGather does not end
        // the new thread at once.
        mExitGatherThread = false;
        mAudioRecordThread = new Thread(null, new GatherThread(), "RecordThread");
        mAudioRecordThread.start();

        // Set only after the thread starts; until then the thread loops without reading.
        mGathering = true;

        Log.d(TAG, "startGather success");
        return true;
    }

    /**
     * Any value other than PCM_8BIT, such as 24, maps to 16-bit encoding.
     */
    private int getBit(int bit) {
        return bit == GatherParams.PCM_8BIT ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
    }

    /**
     * Only CHANNEL_STEREO selects stereo; any other count, such as 6, records mono.
     */
    private int getInChannel(int inchannel) {
        return inchannel == GatherParams.CHANNEL_STEREO ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
    }

    /**
     * When not gathering, this only clears the flag and logs.
     */
    public synchronized void stopGather(){
        if(mGathering){
            mExitGatherThread = true;

            if(mAudioRecordThread != null){
                try {
                    // Waits for the capture thread to leave its loop, so no read is in progress
                    // when the recorder is stopped and released below.
                    mAudioRecordThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if(mAudioRecord != null){
                // stop is called only while recording, but the recorder is released in every case.
                if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    try {
                        mAudioRecord.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                mAudioRecord.release();
                mAudioRecord = null;
            }
        }
        mGathering = false;
        Log.d(TAG, "stopGather success");
    }

    /**
     * Like startGather, this returns true without applying new parameters if playback is already
     * running.
     */
    public synchronized boolean startPlay(GatherParams playParam){
        if(mTracking){
            Log.e(TAG, "startPlay playing ");
            return true;
        }

        // Passes unless the capture parameters were set to null through setGatherParams.
        if(gatherParams == null){
            return false;
        }

        playParams = playParam;

        // A negative error code here makes the AudioTrack constructor throw
        // IllegalArgumentException, which is handled below.
        int minBufSize = AudioTrack.getMinBufferSize(playParams.getSampleRate(), getOutChannel(playParams.getChannels()), getBit(playParams.getBitPerSample()));

        try{
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, playParams.getSampleRate(), getOutChannel(playParams.getChannels()), getBit(playParams.getBitPerSample()), minBufSize, AudioTrack.MODE_STREAM);
            if ( mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED ) {
                Log.e(TAG, "startPlay AudioTrack STATE UNINITIALIZED");
                mAudioTrack.release();
                mAudioTrack = null;
                return false;
            }
            mAudioTrack.play();
        }catch (IllegalStateException e){
            // play threw after the track was built, so the track is released.
            mAudioTrack.release();
            mAudioTrack = null;
            return false;
        } catch (IllegalArgumentException e){
            // The constructor threw, so no track was created and there is nothing to release.
            mAudioTrack = null;
            return false;
        }
        mTracking = true;

        Log.d(TAG, "startPlay success");
        return true;
    }

    /**
     * Only CHANNEL_STEREO selects stereo output; other values play mono.
     */
    private int getOutChannel(int outchannels) {
        return outchannels == GatherParams.CHANNEL_STEREO ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
    }

    public synchronized void stopPlay(){
        // Holding mTrackLock makes a running inputPCMData finish its write before the track is
        // stopped and released.
        synchronized (mTrackLock) {
            if(mTracking && (mAudioTrack != null)){
                if(mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED){
                    try {
                        mAudioTrack.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                mAudioTrack.release();
                mAudioTrack = null;
            }
            mTracking = false;
        }
        Log.d(TAG, "stopPlay success ");
    }

    /**
     * Data is dropped without notice when playback is not running or the array is null. Because
     * the lock is held during the write, stopPlay waits for the current write to return.
     */
    public void inputPCMData(byte[] aPCMData, int aDataLen){
        synchronized (mTrackLock) {
            if(mTracking && (aPCMData != null) && (mAudioTrack != null)){
                mAudioTrack.write(aPCMData, 0, aDataLen);
            }
        }
    }

    private Thread mReadFileThread	= null;
    boolean mReading				= false;
    boolean mStopRead				= false;
    /**
     * Starts a reader only when none is marked running; the thread sets that flag itself inside
     * run.
     */
    public void startReadFile(){
        if(!mReading){
            mStopRead = false;
            mReadFileThread = new Thread(null, new ReadFileThread(), "ReadFileThread");
            mReadFileThread.start();
        }
    }

    /**
     * The reader checks mStopRead once per loop pass, so join may wait for one read plus the 40 ms
     * sleep.
     */
    public void stopReadFile(){
        mStopRead = true;
        if(mReadFileThread != null){
            try {
                mReadFileThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used only as the Runnable of the named thread built in startReadFile; it is never started
     * itself.
     */
    class ReadFileThread extends Thread{
        @Override
        public void run() {
            mReading = true;
            String fileName = "/mnt/sdcard/test.pcm";
            byte[] readBytes = new byte[AUDIO_BUFFER_SIZE];
            InputStream in = null;
            try{
                in = new FileInputStream(fileName);
                while(true){
                    if(mStopRead){
                        break;
                    }
                    int byteread = in.read(readBytes);
                    if(byteread == -1){
                        // reached the end: reopen the file and loop it
                        in.close();
                        in = null;
                        in = new FileInputStream(fileName);
                        continue;
                    }

                    // The same readBytes array is reused on every pass, so a receiver that keeps
                    // the data must copy the first byteread bytes before the next read.
                    mAudioCallBack.onPCMData(readBytes, byteread);
                    // Paces delivery at one chunk every 40 ms.
                    Thread.sleep(40);
                }

            } catch (Exception e){
                e.printStackTrace();
            } finally{
                if(in != null){
                    try {
                        in.close();
                    } catch (IOException e) {}
                }
                mReading = false;
            }
        }
    }

    /**
     * Like the file reader, this is only the Runnable of the thread created in startGather.
     */
    class GatherThread extends Thread{
        @Override
        public void run() {
            // Exits at once if started without an open recorder.
            if (mAudioRecord == null){
                return;
            }

            int readResult = 0;
            // Loops until stopGather sets the exit flag and reads only while mGathering is true.
            // mAudioBuffer is reused, so the callback must copy any data it keeps.
            while(!mExitGatherThread){
                if(mGathering){
                    readResult = mAudioRecord.read(mAudioBuffer, 0, mAudioBufferSize);
                    // Zero and negative read results are skipped.
                    if((readResult > 0) && (mAudioCallBack != null)){
                        mAudioCallBack.onPCMData(mAudioBuffer, readResult);
                    }
                }
            }
        }
    }

    public GatherParams getmGatherParams() {
        return gatherParams;
    }

    /**
     * Also used by the constructor to install the default parameters.
     */
    public void setGatherParams(GatherParams gatherParams) {
        this.gatherParams = gatherParams;
    }

    public GatherParams getmPlayParams() {
        return playParams;
    }

    public void setPlayParams(GatherParams playParams) {
        this.playParams = playParams;
    }
}
