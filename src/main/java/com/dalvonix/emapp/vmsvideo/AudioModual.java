/*
 * Provides one shared object for raw PCM audio. startGather opens the microphone with AudioRecord,
 * and a background thread hands each filled buffer to the registered AudioCallBack. startPlay
 * opens a streaming AudioTrack that inputPCMData writes into. startReadFile loops a PCM file from
 * storage into the same callback at a fixed pace. Capture and playback start and stop calls are
 * synchronized and tracked by the mGathering and mTracking flags, so a second start without a stop
 * returns true without reopening the device.
 */
package com.dalvonix.emapp.vmsvideo;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioModual {

    private static final String TAG = "AudioModual";
    /**
     * Fallback capture size when getMinBufferSize reports an error, and the chunk size for file
     * reads; at 8000 Hz, 16-bit mono it holds 1280 / 16000 bytes per second = 80 ms of sound.
     */
    private static final int AUDIO_BUFFER_SIZE = 1280;
    /**
     * Created lazily by getInstance and never reset, so every caller shares the same devices and
     * flags.
     */
    private static AudioModual mAudioStreamManager = null;
    /**
     * Starts as a default GatherParams from the constructor and is replaced by startGather; its
     * sample rate, channel and bit values configure the AudioRecord.
     */
    private GatherParams gatherParams;
    /**
     * Null until the first startPlay, which sets it before reading its values for the AudioTrack.
     */
    private GatherParams playParams;

    public GatherParams getmGatherParams() {
        return gatherParams;
    }

    public void setGatherParams(GatherParams gatherParams) {
        this.gatherParams = gatherParams;
    }

    public GatherParams getmPlayParams() {
        return playParams;
    }

    public void setPlayParams(GatherParams playParams) {
        this.playParams = playParams;
    }

    // 录音线程
    private Thread mAudioRecordThread = null;
    // 录音设备
    private AudioRecord mAudioRecord = null;
    // 录音数据长度
    private int mAudioBufferSize = 0;
    // 录音数据缓冲
    private byte[] mAudioBuffer = null;
    // 是否正在录音
    private volatile boolean mGathering = false;
    // 录音线程退出标志
    private volatile boolean mExitGatherThread = false;
    // 录音回调,输出PCM数据
    private AudioCallBack mAudioCallBack = null;
    // 播放设备
    private AudioTrack mAudioTrack = null;
    // 是否正在播放音频
    private boolean mTracking;
    // 读文件线程
    private Thread mReadFileThread = null;
    // 是否正在读文件
    boolean mReading = false;
    // 停止读文件标志
    boolean mStopRead = false;

    private AudioModual() {
        // Seeds gatherParams so that the null check in startGather passes on the first call.
        setGatherParams(new GatherParams());
    }

    public static AudioModual getInstance() {
        if (mAudioStreamManager == null) {
            mAudioStreamManager = new AudioModual();
        }
        return mAudioStreamManager;
    }

    public void setCallBack(AudioCallBack aAudioCallBack) {
        mAudioCallBack = aAudioCallBack;
    }

    /**
     * Runs until mExitGatherThread is set and reads only while mGathering is true. Reads that
     * return zero or a negative error code are skipped. The same mAudioBuffer is reused for every
     * read, so the callback must finish with the bytes before it returns.
     */
    class GatherThread extends Thread {
        @Override
        public void run() {
            if (mAudioRecord != null) {
                while (true) {
                    if (mExitGatherThread) {
                        break;
                    }

                    if (mGathering) {
                        // The byte count returned here is passed on, so only the first size bytes
                        // of the buffer are new audio.
                        int size = mAudioRecord.read(mAudioBuffer, 0, mAudioBufferSize);
                        if (size <= 0) {
                            continue;
                        }
                        if (mAudioCallBack != null) {
                            // 回调
                            mAudioCallBack.onPCMData(mAudioBuffer, size);
                        }
                    }
                }
            }
        }
    }

    /**
     * 开始录音
     *
     * @return 是否成功
     */
    public synchronized boolean startGather(GatherParams gatherParam) {
        // A repeated start while capturing returns true, ignores gatherParam and keeps the current
        // recorder.
        if (mGathering) {
            Log.e(TAG, "startGather gathering....");
            return true;
        }
        if (getmGatherParams() == null) {
            return false;
        }
        setGatherParams(gatherParam);
        // A negative or zero result, as for a format the device does not support, makes the next
        // step switch to AUDIO_BUFFER_SIZE.
        mAudioBufferSize = AudioRecord.getMinBufferSize(getmGatherParams().getSampleRate(),
                getInChannel(getmGatherParams().getChannels()), getBit(getmGatherParams().getBitPerSample()));
        if (mAudioBufferSize <= 0) {
            Log.d(TAG, "Audio Buffer Size:" + mAudioBufferSize);
            mAudioBufferSize = AUDIO_BUFFER_SIZE;
        }

        // Allocated once per start and shared with GatherThread, which reads up to
        // mAudioBufferSize bytes into it.
        mAudioBuffer = new byte[mAudioBufferSize];
        try {
            mAudioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC, getmGatherParams().getSampleRate(),
                    getInChannel(getmGatherParams().getChannels()),
                    getBit(getmGatherParams().getBitPerSample()), mAudioBufferSize);
            // A recorder that failed to initialize is released at once, so the field never holds
            // an unusable AudioRecord.
            if (mAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                Log.e(TAG, "startGather AudioRecord STATE UNINITIALIZED");
                mAudioRecord.release();
                mAudioRecord = null;
                return false;
            }

            mAudioRecord.startRecording();
        } catch (IllegalStateException e) {
            Log.e(TAG, "startGather IllegalStateException");
            if (mAudioRecord != null) {
                mAudioRecord.release();
                mAudioRecord = null;
            }
            return false;
        } catch (IllegalArgumentException e1) {
            Log.e(TAG, "startGather IllegalArgumentException");
            return false;
        }

        // Reset before the thread starts; otherwise a thread started after an earlier stopGather
        // would quit on its first check.
        mExitGatherThread = false;
        // The GatherThread object is used only as the Runnable of a new thread named RecordThread.
        mAudioRecordThread = new Thread(null, new GatherThread(), "RecordThread");
        mAudioRecordThread.start();
        // Set after the thread starts, so the thread reads nothing until this line runs.
        mGathering = true;
        Log.d(TAG, "startGather success");
        return true;
    }

    private int getBit(int bit) {
        // Any value other than PCM_8BIT maps to 16-bit encoding.
        return bit==GatherParams.PCM_8BIT?AudioFormat.ENCODING_PCM_8BIT:AudioFormat.ENCODING_PCM_16BIT;
    }

    private int getInChannel(int inchannels){
        // Any value other than CHANNEL_STEREO maps to mono input.
        return inchannels==GatherParams.CHANNEL_STEREO? AudioFormat.CHANNEL_IN_STEREO:AudioFormat.CHANNEL_IN_MONO;
    }

    /**
     * 结束录音
     */
    public synchronized void stopGather() {
        if (mGathering) {
            // The exit flag is raised and the thread joined before the recorder is stopped and
            // released, so no read is still running on a released AudioRecord.
            mExitGatherThread = true;
            if (mAudioRecordThread != null) {
                try {
                    mAudioRecordThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (mAudioRecord != null) {
                if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    try {
                        mAudioRecord.stop();
                    } catch (IllegalStateException e1) {
                        e1.printStackTrace();
                    }
                }
                mAudioRecord.release();
                mAudioRecord = null;
            }
        }
        // Cleared even when nothing was running, so stopGather can be called any number of times.
        mGathering = false;

        Log.d(TAG, "stopGather success");
    }

    /**
     * 开始播放
     *
     * @return 是否成功
     */
    public synchronized boolean startPlay(GatherParams playParam) {
        // As with capture, a repeated start returns true and keeps the current track and
        // parameters.
        if (mTracking) {
            Log.e(TAG, "startPlay playing ");
            return true;
        }
        if (getmGatherParams() == null) {
            return false;
        }
        setPlayParams(playParam);
        // No fallback is applied here. An error value reaches the AudioTrack constructor, whose
        // IllegalArgumentException makes startPlay return false.
        int bufsize = AudioTrack.getMinBufferSize(getmPlayParams().getSampleRate(),
                getOutChannel(getmPlayParams().getChannels()), getBit(getmPlayParams().getBitPerSample()));
        try {
            // MODE_STREAM means the track plays only what inputPCMData writes into it after
            // play().
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    getmPlayParams().getSampleRate(), getOutChannel(getmPlayParams().getChannels()),
                    getBit(getmPlayParams().getBitPerSample()), bufsize, AudioTrack.MODE_STREAM);
            if (mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
                Log.e(TAG, "startPlay AudioTrack STATE UNINITIALIZED");
                mAudioTrack.release();
                mAudioTrack = null;
                return false;
            }
            mAudioTrack.play();
        } catch (IllegalStateException e) {
            mAudioTrack.release();
            mAudioTrack = null;
            return false;
        } catch (IllegalArgumentException e1) {
            // The constructor threw, so no track was created and only the field is cleared.
            mAudioTrack = null;
            return false;
        }
        mTracking = true;

        Log.d(TAG, "startPlay success");
        return true;
    }

    private int getOutChannel(int outchannels) {
        // Any value other than CHANNEL_STEREO maps to mono output.
        return outchannels==GatherParams.CHANNEL_STEREO? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
    }


    /**
     * 结束播放
     */
    public synchronized void stopPlay() {
        if (mTracking) {
            if (mAudioTrack != null) {
                // stop is skipped when the track is already stopped, but release runs either way.
                if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                    try {
                        mAudioTrack.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                mAudioTrack.release();
                mAudioTrack = null;
            }
        }
        // Cleared unconditionally, so stopPlay can be called any number of times.
        mTracking = false;

        Log.d(TAG, "stopPlay success ");
    }

    /**
     * PCM数据播放接口
     *
     * @param data    PCM数据
     * @param datalen PCM数据长度
     */
    public synchronized void inputPCMData(byte[] data, int datalen) {
        // Writes only while playing. This method shares its lock with stopPlay, so a stop waits
        // for any write in progress.
        if (mTracking && data != null) {
            if (mAudioTrack != null) {
                mAudioTrack.write(data, 0, datalen);
            }
        }
    }

    /**
     * 从文件读取PCM数据，并返回PCM数据给上层
     */
    class ReadFileThread extends Thread {
        @Override
        public void run() {
            // Reads a fixed path on external storage; if the file cannot be opened, the exception
            // ends the thread and finally resets mReading.
            String fileName = "/mnt/sdcard/test.pcm";
            InputStream in = null;
            // Each chunk of up to 1280 bytes is followed by a 40 ms sleep, which caps delivery at
            // 1280 / 0.04 = 32000 bytes per second.
            byte[] readBytes = new byte[AUDIO_BUFFER_SIZE];
            try {
                in = new FileInputStream(fileName);
                while (!mStopRead) {
                    int byteread = 0;
                    byteread = in.read(readBytes);
                    if (byteread == -1) {
                        // 读到文件末尾后从头重新读取
                        in.close();
                        in = null;
                        in = new FileInputStream(fileName);
                        continue;
                    }
                    // With no callback set, this throws, and the catch ends the thread.
                    mAudioCallBack.onPCMData(readBytes, byteread);
                    Thread.sleep(40);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                // Reset in finally, so startReadFile can start a new thread after the thread exits
                // for any reason.
                mReading = false;
            }
        }
    }

    /**
     * 开始读文件
     */
    public void startReadFile() {
        // Ignored while a read thread is running; mStopRead is cleared first so the new thread
        // does not stop on its first check.
        if (!mReading) {
            mReading = true;
            mStopRead = false;
            mReadFileThread = new Thread(null, new ReadFileThread(), "ReadFileThread");
            mReadFileThread.start();
        }
    }

    /**
     * 结束读文件
     */
    public void stopReadFile() {
        // Signals the loop and waits for it to end. The flag is checked only between chunks, so
        // the wait can last one read plus the 40 ms sleep.
        mStopRead = true;
        if (mReadFileThread != null) {
            try {
                mReadFileThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    public interface AudioCallBack {
        /**
         * Receives a buffer and the count of valid bytes in it. Capture reuses its buffer between
         * calls, and file reads reuse theirs between chunks.
         */
        void onPCMData(byte[] data, int size);
    }

}
