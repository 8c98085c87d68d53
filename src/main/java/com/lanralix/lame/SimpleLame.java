/*
 * Records mono 16-bit microphone PCM on a background thread, encodes it to MP3 through the native
 * lame bindings and writes the frames to the file given at construction. start launches the
 * thread, which calls init, repeated encode, flush and close on the native encoder in that order.
 * stop and stop(boolean) only clear the volatile recording flag, so the loop ends after its
 * current read. When the thread finishes without a write failure and the send flag is set, an
 * IMRecordFileEvent carrying the file path is posted on the default EventBus.
 */
package com.lanralix.lame;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class SimpleLame {

	private int mSampleRate;
	/**
	 * The recording thread reads this on every loop pass while stop writes it from another thread,
	 * hence volatile; start also checks it to refuse a second recording.
	 */
	private volatile boolean mIsRecording = false;
	private String mFilePath;
	/**
	 * Decides whether the finished file is announced; start resets it to false, so only a stop
	 * call made during the recording can enable the event.
	 */
	private boolean mCanSend =false;

	static {
		try {
			System.loadLibrary("mp3lame");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static final int MSG_REC_STARTED = 0;
	public static final int MSG_REC_STOPPED = 1;
	public static final int MSG_ERROR_GET_MIN_BUFFERSIZE = 2;
	public static final int MSG_ERROR_CREATE_FILE = 3;
	public static final int MSG_ERROR_REC_START = 4;
	public static final int MSG_ERROR_AUDIO_RECORD = 5;
	public static final int MSG_ERROR_AUDIO_ENCODE = 6;
	public static final int MSG_ERROR_WRITE_FILE = 7;
	public static final int MSG_ERROR_CLOSE_FILE = 8;

	public SimpleLame(String filepath, int sampleRate) {
		this.mFilePath = filepath; // 录音文件的存储位置，这里给定的格式为MP3(MPEG LAYER 3)
		this.mSampleRate = sampleRate; // 录音和编码使用的采样率
	}

	/**
	 *
	 * 开始录音，在后台线程中读取单声道PCM数据，经lame编码后写入MP3文件
	 * 首先是初始化lame的编码器引擎调用init方法，其参数中inSampleRate表示输入的采样率，这里是mSampleRate
	 * 而outSampleRate表示输出的采样率，这里给定的是mSampleRate
	 * outBitrate表示输出的BitRate，这里是32
	 */
	public void start() {
		// A call while a recording is in progress returns without starting another thread.
		if (mIsRecording)
			return;
		mIsRecording = true;
		mCanSend = false;
		new Thread() {
			@Override
			public void run() {

				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				final int minBufferSize = AudioRecord.getMinBufferSize(mSampleRate,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
				// A negative value is an AudioRecord error code, so the thread gives up before
				// opening the file, and no event is posted on this path.
				if (minBufferSize < 0) {
					mIsRecording = false;
					return;
				}

				AudioRecord audioRecord = new AudioRecord(
						MediaRecorder.AudioSource.MIC, mSampleRate,
						AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);
				
				// At 8000 Hz this is 8000*2*1*5 = 80000 shorts; each read asks for at most
				// minBufferSize of them.
				short[] buffer = new short[mSampleRate * (16 / 8) * 1 * 5];
				// Sized as 7200 plus 1.25 times twice the sample count: for 80000 shorts that is
				// 7200 + 200000 = 207200 bytes.
				byte[] mp3buffer = new byte[(int) (7200 + (buffer.length * 2 * 1.25))];

				FileOutputStream output = null;
				try {
					output = new FileOutputStream(new File(mFilePath));
				} catch (FileNotFoundException e) {
					audioRecord.release();
					mIsRecording = false;
					return;
				}
				// The four-argument overload applies quality 7; input and output rates match, with
				// one output channel at bitrate 32.
				init(mSampleRate, 1, mSampleRate, 32);
				boolean writeFailed = false;
				try {
					try {
						audioRecord.startRecording();
					} catch (IllegalStateException e) {
						try {
							output.close();
						} catch (IOException ioe) {
						}
						return;
					}

					try {
						while (mIsRecording) {
							// The result counts shorts; a negative value is an error and ends the
							// loop, while zero means nothing arrived yet and the loop reads again.
							int bufferReadResult = audioRecord.read(buffer, 0,
									minBufferSize);
							if (bufferReadResult < 0) {
								break;
							}
							if(bufferReadResult == 0) {
								continue;
							}
							
							// The same array is passed as both left and right input, with the
							// count just read as the sample number.
							int encByBytes = encode(buffer, buffer,
									bufferReadResult, mp3buffer);
							// A negative result ends recording; zero means the encoder kept the
							// samples without producing a frame yet.
							if (encByBytes < 0) {
								break;
							}
							if(encByBytes == 0) {
								continue;
							}
							
							try {
								output.write(mp3buffer, 0, encByBytes);
							} catch (IOException e) {
								writeFailed = true;
								break;
							}

						}

						try {
							// Drains frames still held by the encoder into mp3buffer so they reach
							// the file before it is closed.
							int flushResult = flush(mp3buffer);
							if (flushResult != 0) {
								try {
									output.write(mp3buffer, 0, flushResult);
								} catch (IOException e) {
									writeFailed = true;
								}
							}
						} catch (Exception e) {
							writeFailed = true;
						}
						
						try {
							output.close();
						} catch (IOException e) {
							writeFailed = true;
						}
					} finally {
						// stop can throw if the recorder never started; release runs either way.
						try {
							audioRecord.stop();
						} catch (IllegalStateException e) {
						}
						audioRecord.release();
					}
				} finally {
					// Runs on every path after init, including a failed startRecording, so the
					// encoder is closed and the flag cleared before the event check.
					close();
					mIsRecording = false;
					// Any write, flush or close failure suppresses the event, so a partial file is
					// not announced.
					if(mCanSend && !writeFailed) {
						IMRecordFileEvent event = new IMRecordFileEvent();
						event.setFilename(mFilePath);
						EventBus.getDefault().post(event);
					}
				}
			}

		}.start();
	}

	/**
	 *
	 * 停止录音，这里是结束线程对录音时产生的buffer处理的循环，然后调用close结束lame的编码器引擎
	 * 释放对应的资源。
	 */
	public void stop() {
		mIsRecording = false;
		mCanSend = true;
	}


	/**
	 *
	 * 停止录音，这里是结束线程对录音时产生的buffer处理的循环，然后调用close结束lame的编码器引擎
	 * 释放对应的资源。  是否可以发送文件给IM服务器
	 * 
	 * @param sendfile 录音结束后是否发送文件
	 */
	public void stop(boolean sendfile) {
		mIsRecording = false;
		// Passing false cancels the announcement: the thread still finishes and closes the file
		// but posts no event.
		mCanSend = sendfile;
	}
	
	public boolean isRecording() {
		return mIsRecording;
	}


	public static native void init(int inSampleRate, int outChannel,
			int outSampleRate, int outBitrate, int quality);

	public static void init(int inSampleRate, int outChannel,
			int outSampleRate, int outBitrate) {
		init(inSampleRate, outChannel, outSampleRate, outBitrate, 7);
	}

	public static native int encode(short[] buffer_l, short[] buffer_r,
			int samples, byte[] mp3buf);
	
	public static native int flush(byte[] mp3buf);
	
	public static native void close();
}
