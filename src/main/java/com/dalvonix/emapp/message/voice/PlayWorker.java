/*
 * Plays 8000 Hz mono 16-bit PCM frames from a shared queue on the voice-call stream, in the given
 * audio session. The constructor builds the track. run then starts playback and writes each polled
 * frame until stopPlay clears the flag, after which it stops and releases the track.
 */
package com.dalvonix.emapp.message.voice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.ConcurrentLinkedQueue;

public class PlayWorker extends Thread {
    AudioTrack m_out_trk = null;
    /**
     * Volatile so the loop sees stopPlay when it is called from another thread.
     */
    volatile boolean m_keep_playing = true;
    int m_out_buf_size;
    int sessionId;
    ConcurrentLinkedQueue<short[]> que_out_data;

    public PlayWorker(int bufsize, int sessionId, ConcurrentLinkedQueue<short[]> que_out_data) {
        m_out_buf_size = bufsize;
        this.sessionId = sessionId;
        this.que_out_data = que_out_data;
        m_out_trk = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, m_out_buf_size, AudioTrack.MODE_STREAM, sessionId);
    }
    @Override
    public void run() {
        m_out_trk.play();
        while(m_keep_playing) {
            if(que_out_data != null) {
                short[] track_data = que_out_data.poll();
                if(track_data != null) {
                    m_out_trk.write(track_data, 0, track_data.length);
                }
            }
        }
        m_out_trk.stop();
        m_out_trk.release();
        m_out_trk = null;
    }

    public void stopPlay() {
        m_keep_playing = false;
    }
}
