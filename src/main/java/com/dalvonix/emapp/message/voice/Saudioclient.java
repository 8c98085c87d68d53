/*
 * Runs a two-way PCM voice session over UDP: it records from the microphone, sends frames behind a
 * fixed text header to the configured server, and plays back received audio, mixing several
 * senders into one track. The caller builds the client through getInstance or the constructor,
 * which prepare the login and talk headers. It then calls init to set up the recorder, effects,
 * output track and Netty datagram channel, and then start, whose run loop records and sends until
 * m_keep_running is cleared. addVoiceDataByByte splits packets by sender into per-user queues, and
 * a separate play thread drains and mixes them. stopPlay or free tear the session down and clear
 * the static client.
 */
package com.dalvonix.emapp.message.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

import com.dalvonix.emapp.utils.ConfigUtils;
import com.lanralix.speex.SpeexUtils;
import com.tencent.bugly.crashreport.CrashReport;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Saudioclient extends Thread {
    /**
     * Sample rates that findAudioRecord tries, lowest first.
     */
    private static int[] mSampleRates = new int[] { 8000, 11025, 22050, 44100 };

    AudioManager am = null;
    public HashMap<String, PlayWorker> out_trk_map = new HashMap<String, PlayWorker>();
    protected AudioTrack m_out_trk;
    protected int m_out_buf_size;
    /**
     * Decoded speex frames keyed by sender id, filled by addVoiceData and drained by
     * playTrackSound; init creates it empty.
     */
    protected ConcurrentHashMap<String, ConcurrentLinkedQueue<short[]>> m_users_data;
    /**
     * Raw 16-bit little-endian PCM payloads keyed by sender id. init creates one queue for each
     * entry of userIds, and addVoiceDataByByte adds a queue for any other sender when its first
     * packet arrives.
     */
    protected ConcurrentHashMap<String, ConcurrentLinkedQueue<byte[]>> m_users_data_byte;
    protected AudioRecord m_in_rec;
    protected int m_in_buf_size;
    /**
     * Volatile so the recording loop on this thread sees stopPlay or free called from another
     * thread.
     */
    protected volatile boolean m_keep_running;
    static final int frequency = 16000;
    protected LinkedList<short[]> m_in_q;
    /**
     * Holds at most two recorded frames. The loop sends the oldest once two are waiting, so each
     * sent frame is two reads behind the microphone.
     */
    protected LinkedList<byte[]> m_in_q_byte;
    protected short[] m_in_bytes;
    protected byte[] m_out_bytes;
    /**
     * While true, frames are still recorded and queued but none are sent.
     */
    boolean m_quite_talking = false;
    /**
     * Volatile flag polled by the play thread that startAllTrackPlay creates.
     */
    volatile boolean m_keep_playing;

    /**
     * Incoming raw voice is queued only while this is true.
     */
    boolean online = false;

    public AudioRecord getM_in_rec() {
        return m_in_rec;
    }

    public void setM_in_rec(AudioRecord m_in_rec) {
        this.m_in_rec = m_in_rec;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    SpeexUtils speex = new SpeexUtils();
    /**
     * Samples per frame: the speex frame size in talkingByShort, half of m_in_buf_size in
     * talkingByByte, and the decode length in addVoiceData and play.
     */
    public int frameSize;


    Bootstrap bootstrap = null;
    EventLoopGroup eventLoopGroup;
    protected Channel channel;
    AcousticEchoCanceler acousticEchoCanceler;
    NoiseSuppressor noiseSuppressor;
    AutomaticGainControl automaticGainControl;

    Context context;
    InetSocketAddress address;

    ByteBuf buffLoginHead;
    DatagramPacket packetLoginHead;
    String destUUID;
    public List<String> userIds;

    /**
     * Prefix written in front of every sent voice frame; the receive methods cut incoming packets
     * at this same length to find the payload.
     */
    byte[] talkHeadBytes;
    ByteBuf buffTalkHead;

    int trantype;
    /**
     * Instance last built by getInstance; stopPlay and free set it back to null.
     */
    public static Saudioclient client;

    /**
     * @return the client
     */
    public static Saudioclient getInstance(Context context, String destUUID, int trantype, List<String> users) {
        // Each call builds a new instance and overwrites client.
        client = new Saudioclient(context, destUUID, trantype, users);
        return client;
    }

    /**
     * @param destUUID 联系人Id
     * @param trantype 点对点为0 讨论组为1
     */
    public Saudioclient(Context context, String destUUID, int trantype, List<String> users){
        this.context =context;
        this.destUUID = destUUID;
        this.trantype = trantype;
        this.userIds = users;
        // Server host and UDP port come from ConfigUtils, and every outgoing packet goes to this
        // address.
        address = new InetSocketAddress(ConfigUtils.getIMServerUrl(context),
                ConfigUtils.getIMUdpServerPort(context));

        // The login payload is the text "00", then the own id, then destUUID; init sends it once
        // after the channel binds.
        String logindata = "00" + ConfigUtils.getUUID(context) + destUUID;
        byte[] bytes = logindata.getBytes();
        buffLoginHead = Unpooled.copiedBuffer(bytes);
        packetLoginHead = new DatagramPacket(buffLoginHead, address);

        // Point-to-point (trantype 0) uses "01" plus own id plus destUUID; any other trantype uses
        // "02" with the same ids.
        String talkHead = "01";
        if (trantype == 0) {
            talkHead = talkHead + ConfigUtils.getUUID(context) + destUUID;
        }else {
            talkHead = "02" + ConfigUtils.getUUID(context) + destUUID;
        }
        talkHeadBytes = talkHead.getBytes();
        buffTalkHead = Unpooled.copiedBuffer(talkHeadBytes);
    }

    /**
     * Tries every rate, 8-bit then 16-bit, mono then stereo, from the default source, and returns
     * the first recorder whose state is initialized. Rejected recorders are released and
     * exceptions for any combination are skipped, so null comes back only when all 16 combinations
     * fail.
     */
    public AudioRecord findAudioRecord() {
        for (int rate : mSampleRates) {
            for (short audioFormat : new short[] { AudioFormat.ENCODING_PCM_8BIT, AudioFormat.ENCODING_PCM_16BIT }) {
                for (short channelConfig : new short[] { AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO }) {
                    try {
                        int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);

                        // getMinBufferSize returns ERROR_BAD_VALUE for combinations the device
                        // rejects, so no recorder is built for them.
                        if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, rate, channelConfig,
                                    audioFormat, bufferSize);
                            if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
                                return recorder;
                            recorder.release();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return null;
    }

    // 是否支持AEC
    @SuppressLint("NewApi")
    private static boolean isAECAailable() {
        return AcousticEchoCanceler.isAvailable();
    }

    // 实例化AEC
    public void initAEC() {
        // The effect attaches to the recorder's audio session, so m_in_rec must already be set. A
        // null result from create leaves the effect off.
        if (isAECAailable()) {
            acousticEchoCanceler = AcousticEchoCanceler.create(m_in_rec.getAudioSessionId());
            if (acousticEchoCanceler != null) {
                int resultCode = acousticEchoCanceler.setEnabled(true);
                if (resultCode == 0)
                    Log.d("TAG", "aec-->success");
            }
        }
    }

    // 是否支持NS
    @SuppressLint("NewApi")
    private static boolean isNSAvailable() {
        return NoiseSuppressor.isAvailable();
    }

    // 实例化NS
    public void initNS() {
        // Same pattern as initAEC, applied to noise suppression on the recorder's session.
        if (isNSAvailable()) {
            noiseSuppressor = NoiseSuppressor.create(m_in_rec.getAudioSessionId());
            if (noiseSuppressor != null) {
                int resultCode = noiseSuppressor.setEnabled(true);
                if (resultCode == 0)
                    Log.d("TAG", "ns-->success");
            }
        }
    }

    // 实例化自动增益控制
    public void initAG() {
        // Unlike initAEC and initNS, failures here are reported through CrashReport and do not
        // reach init's catch.
        try {
            if (AutomaticGainControl.isAvailable()) {
                automaticGainControl = AutomaticGainControl.create(m_in_rec.getAudioSessionId());
                if (automaticGainControl != null) {
                    int resultCode = automaticGainControl.setEnabled(true);

                    if (resultCode == 0)
                        Log.d("TAG", "aec-->success");
                }
            }

        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }

    }

    /**
     * Sets up everything the session needs and returns false if any step throws. The recorder must
     * exist first, because the effects and the output track both use its audio session id. A
     * failed bind or login send is only reported, so init can still return true.
     */
    public boolean init() {
        try {
            m_in_q = new LinkedList<short[]>();
            m_in_q_byte = new LinkedList<byte[]>();
            m_users_data = new ConcurrentHashMap<String, ConcurrentLinkedQueue<short[]>>();
            m_users_data_byte = new ConcurrentHashMap<String, ConcurrentLinkedQueue<byte[]>>();
            // Minimum recorder buffer in bytes for 8000 Hz mono 16-bit. talkingByByte uses half of
            // it as the frame size in samples; for example, 640 bytes give 320-sample frames.
            m_in_buf_size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // 处理兼容手机
            if (isAECAailable()) {
                // The VOICE_COMMUNICATION source is tried only when AEC exists. If it does not
                // initialize, the probe result replaces it, and the effects are attached to
                // whichever recorder remains.
                m_in_rec = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, m_in_buf_size);
                if (m_in_rec.getState() != AudioRecord.STATE_INITIALIZED) {
                    m_in_rec.release();
                    // If the probe returns null, initAEC dereferences m_in_rec, the exception
                    // reaches the outer catch, and init returns false; in the else branch the
                    // track creation below does the same.
                    m_in_rec = findAudioRecord();
                }
                initAEC();
                initNS();
                initAG();
            } else {
                m_in_rec = findAudioRecord();
            }
            m_out_buf_size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // Playback uses 8000 Hz mono 16-bit, the same format that talkingByByte sends, in the
            // recorder's audio session.
            m_out_trk = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, m_out_buf_size, AudioTrack.MODE_STREAM, m_in_rec.getAudioSessionId());

            // Pre-creating a queue for each expected user makes playTrackSoundByByte count them
            // before any packet arrives.
            for (String userid : userIds) {
                ConcurrentLinkedQueue<byte[]> tmpQue = new ConcurrentLinkedQueue<byte[]>();
                m_users_data_byte.put(userid, tmpQue);
            }
            am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.setSpeakerphoneOn(true);

            int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);//获取最大音量
            am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, AudioManager.FLAG_PLAY_SOUND);
            Log.d("setvolume", "saudioclient");

            // Communication mode is set only when the HiSound setting is on.
            if (ConfigUtils.getHiSound(context)) {
                am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            // Read buffer for talkingByShort, with as many samples as m_in_buf_size has bytes.
            m_in_bytes = new short[m_in_buf_size];

            eventLoopGroup = new NioEventLoopGroup();

            bootstrap = new Bootstrap();
            bootstrap.group(eventLoopGroup);
            bootstrap.channel(NioDatagramChannel.class);
            bootstrap.option(ChannelOption.SO_BROADCAST, true);
            bootstrap.handler(new VoiceReceiveHandler(this));

            try {
                // Binding to port 0 takes any free local port, and sync blocks until the bind
                // completes, so the login packet goes out on a bound channel.
                channel = bootstrap.bind(0).sync().channel();
                channel.writeAndFlush(packetLoginHead);
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }

        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            return false;
        }
        return true;
    }

    Thread playThread;

    /**
     * Must run after init, which creates m_out_trk. The new thread calls playTrackSoundByByte
     * repeatedly while m_keep_playing is true.
     */
    public void startAllTrackPlay() {
        m_keep_playing = true;
        m_out_trk.play();
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (m_keep_playing) {
                    playTrackSoundByByte();
                }
            }
        });
        playThread.start();
    }

    /**
     * The join makes the play thread finish its current write before the track is stopped and
     * released.
     */
    public void stopAllTrackPlay() {
        m_keep_playing = false;
        // stop the play thread
        try {
            if (playThread != null) {
                playThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        m_out_trk.stop();
        m_out_trk.release();
        m_out_trk = null;
        out_trk_map.clear();
    }

    /**
     * Speex variant of the send loop. Each pass reads one speex frame of shorts and delays it
     * through m_in_q the same way talkingByByte does; once two frames wait, it encodes the oldest
     * and sends the header plus the encoded bytes.
     */
    public void talkingByShort() {
        try {
            m_in_rec.startRecording();
            startAllTrackPlay();
            frameSize = speex.getFrameSize();
            while (m_keep_running) {
                // 裸录
                m_in_rec.read(m_in_bytes, 0, frameSize);

                // Cloned because m_in_bytes is overwritten by the next read.
                short[] bytes_pkg = m_in_bytes.clone();
                if (m_in_q.size() >= 2) {
                    short[] bData = m_in_q.removeFirst();
                    byte[] tmpBuf_processed = new byte[bData.length];
                    // The encoder writes into a buffer as long as the input sample count, and only
                    // the returned dec bytes are kept.
                    int dec = speex.encode(bData, 0, tmpBuf_processed, frameSize);
                    byte[] encoded = new byte[dec];
                    System.arraycopy(tmpBuf_processed, 0, encoded, 0, dec);



                    byte[] bSend = new byte[talkHeadBytes.length + encoded.length];
                    System.arraycopy(talkHeadBytes, 0, bSend, 0, talkHeadBytes.length);
                    System.arraycopy(encoded, 0, bSend, talkHeadBytes.length, encoded.length);

                    ByteBuf buff = Unpooled.copiedBuffer(bSend);
                    DatagramPacket packet = new DatagramPacket(buff, address);
                    // Muted frames are still encoded but not sent.
                    if (!m_quite_talking) {
                        channel.writeAndFlush(packet);
                    }
                }
                m_in_q.add(bytes_pkg);
            }
            m_in_rec.stop();
        } catch (Exception e) { e.printStackTrace();}
    }

    public void setQuiteTalking(boolean flag) {
        m_quite_talking = flag;
    }

    // 计算16位采样值的平方和
    public long calcSqureSum(byte[] bData) {
        short[] rst = new short[bData.length / 2];
        long v = 0;
        for (int i = 0; i < (bData.length / 2); i++) {
            // The low byte is masked to 0..255, and the high byte shifted left by 8 and cast to
            // short keeps the sign.
            rst[i] = (short) ((bData[i * 2] & 0x00ff) | (bData[i * 2 + 1] & 0x00ff) << 8);
            v += (rst[i] * rst[i]);
        }
        return v;
    }

    /**
     * Send loop used by run. It reads raw PCM, converts it to 8000 Hz mono 16-bit if the recorder
     * differs, and delays it by two frames. It then drops quiet frames and sends the rest
     * uncompressed after the talk header.
     */
    public void talkingByByte() {
        try {
            byte[] bytes_pkg = new byte[m_in_buf_size];
            // A fallback recorder may use another rate, width or channel count. It reads as much
            // time as one frame, which is then turned into 8000 Hz mono 16-bit.
            int rate = m_in_rec.getSampleRate();
            int width = m_in_rec.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
            int step = m_in_rec.getChannelCount() * width;
            // In the direct case the read goes straight into bytes_pkg. Otherwise raw holds the
            // same duration in the recorder's format: with m_in_buf_size 640 at 44100 Hz stereo
            // 16-bit (step 4), 320 * 44100 / 8000 = 1764 frames of 4 bytes, or 7056 bytes.
            byte[] raw = rate == 8000 && step == 2 && width == 2 ? bytes_pkg : new byte[m_in_buf_size / 2 * rate / 8000 * step];
            m_in_rec.startRecording();
            startAllTrackPlay();
            frameSize = m_in_buf_size / 2;
            while (m_keep_running) {
                m_in_rec.read(raw, 0, raw.length);
                if (raw != bytes_pkg) {
                    for (int i = 0; i < frameSize; i++) {
                        // Takes the source frame at the scaled index, without filtering, and uses
                        // only its first channel. At 44100 Hz stereo 16-bit, output sample 1 comes
                        // from frame 5, byte 20.
                        int p = (int) ((long) i * rate / 8000) * step;
                        // 8-bit PCM is unsigned, so 128 is subtracted and the result shifted into
                        // 16-bit range; for example, 200 becomes 72 << 8 = 18432. 16-bit input is
                        // read little-endian.
                        short s = width == 1 ? (short) (((raw[p] & 0xff) - 128) << 8) : (short) ((raw[p] & 0xff) | raw[p + 1] << 8);
                        bytes_pkg[i * 2] = (byte) s;
                        bytes_pkg[i * 2 + 1] = (byte) (s >> 8);
                    }
                }
                // A copy is queued because bytes_pkg is overwritten on the next pass.
                byte[] bytes_pkg_bk = bytes_pkg.clone();
                if (m_in_q_byte.size() >= 2) {
                    byte[] bData = m_in_q_byte.removeFirst();

                    if (!m_quite_talking) {
                        long v = calcSqureSum(bData);

                        // 音量低于10分贝时不发送
                        double volume = 10 * Math.log10(v / (double) m_in_buf_size);
                        if (volume < 10) {
                            // The frame just read is queued before continue, so the next frame
                            // is still sent.
                            m_in_q_byte.add(bytes_pkg_bk);
                            continue;
                        }
                        Log.d("分贝值",":"+volume);

                        byte[] bSend = new byte[talkHeadBytes.length + bData.length];
                        System.arraycopy(talkHeadBytes, 0, bSend, 0, talkHeadBytes.length);
                        System.arraycopy(bData, 0, bSend, talkHeadBytes.length, bData.length);

                        ByteBuf buff = Unpooled.copiedBuffer(bSend);
                        DatagramPacket packet = new DatagramPacket(buff, address);
                        channel.writeAndFlush(packet);
                    }
                }
                m_in_q_byte.add(bytes_pkg_bk);
            }
            m_in_rec.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * run always uses the uncompressed byte path; setting the flag here lets its loop start.
     */
    public void run() {
        m_keep_running = true;
        talkingByByte();
    }

    public boolean isM_keep_running() {
        return m_keep_running;
    }

    public void setM_keep_running(boolean m_keep_running) {
        this.m_keep_running = m_keep_running;
    }

    /**
     * Speex receive path. The sender id is the 36 bytes after the first two, and the payload is
     * everything after talkHeadBytes.length bytes. Each packet is decoded into one frameSize frame
     * on that sender's queue. Packets that are too short throw and are dropped by the empty catch.
     */
    public void addVoiceData(byte[] voicedata) {
        if (voicedata != null) {
            try {
                int len = voicedata.length - talkHeadBytes.length;
                byte[] srcId = new byte[36];
                System.arraycopy(voicedata, 2, srcId, 0, 36);
                String sendUUID = new String(srcId);
                byte[] encoded = new byte[len];
                ConcurrentLinkedQueue<short[]> tmpQue = m_users_data.get(sendUUID);
                if (tmpQue == null) {
                    tmpQue = new ConcurrentLinkedQueue<short[]>();
                    m_users_data.put(sendUUID, tmpQue);
                }
                System.arraycopy(voicedata, talkHeadBytes.length, encoded, 0, len);
                short[] decoded = new short[frameSize];
                speex.decode(encoded, decoded, encoded.length);
                tmpQue.add(decoded);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Raw receive path that drops packets unless setOnline(true) was called. The payload is queued
     * unchanged and later written to a track that plays 8000 Hz mono 16-bit.
     */
    public void addVoiceDataByByte(byte[] voicedata) {
        try {
            if (isOnline()) {
                if (voicedata != null) {
                    // A packet shorter than the header gives a negative length, so the array
                    // allocation throws and the catch discards the packet.
                    int len = voicedata.length - talkHeadBytes.length;
                    byte[] srcId = new byte[36];
                    System.arraycopy(voicedata, 2, srcId, 0, 36);
                    String sendUUID = new String(srcId);
                    byte[] encoded = new byte[len];
                    ConcurrentLinkedQueue<byte[]> tmpQue = m_users_data_byte.get(sendUUID);
                    if (tmpQue == null) {
                        tmpQue = new ConcurrentLinkedQueue<byte[]>();
                        m_users_data_byte.put(sendUUID, tmpQue);
                    }
                    System.arraycopy(voicedata, talkHeadBytes.length, encoded, 0, len);
                    tmpQue.add(encoded);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * With one sender, writes its next frame directly; if that queue is empty, it falls through
     * and writes a silent mix. Otherwise it polls one frame per queue and averages each sample
     * over the map size, so a sender without a frame counts as silence: 900, 300 and nothing give
     * (900 + 300 + 0) / 3 = 400.
     */
    public void playTrackSound() {
        if (m_users_data.size() > 0) {
            if (m_users_data.size() == 1) {
                for (ConcurrentLinkedQueue<short[]> queItem : m_users_data.values()) {
                    short[] dataItem = queItem.poll();
                    if (dataItem != null) {
                        m_out_trk.write(dataItem, 0, dataItem.length);
                        return;
                    }
                }
            }

            short[] ss = new short[frameSize];
            short[] ss1 = new short[frameSize];
            int i = 0;
            // Rows are filled in order by the senders that had data, and the remaining rows stay
            // zero.
            short[][] currData = new short[m_users_data.size()][frameSize];
            for (ConcurrentLinkedQueue<short[]> queItem : m_users_data.values()) {
                short[] dataItem = queItem.poll();
                if (dataItem != null) {
                    for (int j = 0; j < dataItem.length; j++)
                        currData[i][j] = dataItem[j];
                    i++;
                }
            }
            short[] sMixAudio = new short[frameSize];
            byte[] realMixAudio = new byte[frameSize * 2];
            for (int sc = 0; sc < frameSize; sc++) {
                int mixVal = 0;
                int sv = 0;
                for (int sr = 0; sr < currData.length; sr++) {
                    sv = currData[sr][sc];
                    mixVal += sv;
                }
                sMixAudio[sc] = (short) (mixVal / currData.length);
            }
            for (int sr = 0; sr < frameSize; sr++) {
                // The mixed samples are written little-endian.
                realMixAudio[sr * 2] = (byte) (sMixAudio[sr] & 0x00FF);
                realMixAudio[sr * 2 + 1] = (byte) ((sMixAudio[sr] & 0xFF00) >> 8);
            }
            m_out_trk.write(realMixAudio, 0, realMixAudio.length);
        }
    }

    /**
     * Mixes raw PCM for the play thread. A lone sender's payload is written unchanged as bytes.
     * Otherwise one payload is polled per sender and mixed over at most m_in_buf_size / 2 samples;
     * if no queue has data, a frame of zeros is written.
     */
    public void playTrackSoundByByte() {
        if (m_users_data_byte.size() > 0) {
            if (m_users_data_byte.size() == 1) {
                for (ConcurrentLinkedQueue<byte[]> queItem : m_users_data_byte.values()) {
                    byte[] dataItem = queItem.poll();
                    if (dataItem != null) {
                        m_out_trk.write(dataItem, 0, dataItem.length);
                        return;
                    }
                }
            }
            int i = 0;
            short[][] sMulRoadAudioes = new short[m_users_data_byte.size()][m_in_buf_size/2];
            int[] sMixAudioSum = new int[m_in_buf_size/2];
            short[] sMixAudio = new short[m_in_buf_size/2];
            for (ConcurrentLinkedQueue<byte[]> queItem : m_users_data_byte.values()) {
                byte[] dataItem = queItem.poll();
                if (dataItem != null) {
                    for (int j = 0; j < dataItem.length; j++) {

                        if (j < (dataItem.length / 2) && j < sMixAudio.length) {
                            sMulRoadAudioes[i][j] = (short) ((dataItem[j * 2] & 0x00ff) | (dataItem[j * 2 + 1] & 0x00ff) << 8);
                            if (j == 0) {
                                sMixAudioSum[j] = 0;
                            }
                            sMixAudioSum[j] = sMixAudioSum[j] + sMulRoadAudioes[i][j];
                            // i counts the senders already mixed, so for sample 1 with senders at
                            // 1000 and 3000, the value becomes 1000 / 1 and then 4000 / 2 = 2000.
                            sMixAudio[j] = (short) (sMixAudioSum[j] / (i + 1));
                        }
                    }
                    i++;
                }

            }
            m_out_trk.write(sMixAudio, 0, sMixAudio.length);
        }
    }

    // 合成N路音频
    short[] mixRawAudioBytes(byte[][] bMulRoadAudioes) {
        if (bMulRoadAudioes == null || bMulRoadAudioes.length == 0)
            return null;
        short[][] sMulRoadAudioes = new short[bMulRoadAudioes.length][bMulRoadAudioes[0].length / 2];
        short[] sMixAudio = new short[bMulRoadAudioes[0].length / 2];
        for (int r = 0; r < sMulRoadAudioes.length; r++) {
            for (int c = 0; c < sMulRoadAudioes[0].length; c++) {
                sMulRoadAudioes[r][c] = (short) ((bMulRoadAudioes[r][c * 2] & 0x00ff) | (bMulRoadAudioes[r][c * 2 + 1] & 0x00ff) << 8);
            }
        }
        for (int sc = 0; sc < sMulRoadAudioes[0].length; sc++) {
            int mixVal = 0;
            int sv = 0;
            for (int sr = 0; sr < sMulRoadAudioes.length; sr++) {
                sv = sMulRoadAudioes[sr][sc];
                mixVal += sv;
            }
            // Integer division truncates toward zero; for example, (1 + 2) / 2 gives 1.
            sMixAudio[sc] = (short) (mixVal / sMulRoadAudioes.length);
        }

        return sMixAudio;
    }

    /**
     * Decodes one speex packet without queuing it. It returns a frameSize-sample frame, or null
     * for null input or any exception.
     */
    public short[] play(byte[] voicedata) {
        short[] ss = null;
        if (voicedata != null) {
            try {

                int len = voicedata.length - talkHeadBytes.length;
                byte[] srcId = new byte[36];
                System.arraycopy(voicedata, 2, srcId, 0, 36);
                String sendUUID = new String(srcId);
                byte[] encoded = new byte[len];
                System.arraycopy(voicedata, talkHeadBytes.length, encoded, 0, len);
                ss = new short[frameSize];
                speex.decode(encoded, ss, encoded.length);

            } catch (Exception e) {
                ss = null;
            }
        }
        return ss;
    }

    /**
     * Unlike free(), this stops the recorder but does not release it. The steps run in order and
     * the first exception ends them.
     */
    public void stopPlay() {
        m_keep_running = false;
        try {
            channel.close();
            if (eventLoopGroup != null) {
                eventLoopGroup.shutdownGracefully();
            }
            m_in_rec.stop();
            stopAllTrackPlay();
            releaseAudioEffects();
            client = null;
        } catch (Exception e) {
            Log.d("sleep exceptions...\n", "");
        }
    }

    /**
     * Each created effect is disabled and then released; effects that were never created are null
     * and are skipped.
     */
    private void releaseAudioEffects() {
        if (automaticGainControl != null) {
            automaticGainControl.setEnabled(false);
            automaticGainControl.release();
        }
        if (acousticEchoCanceler != null) {
            acousticEchoCanceler.setEnabled(false);
            acousticEchoCanceler.release();
        }
        if (noiseSuppressor != null) {
            noiseSuppressor.setEnabled(false);
            noiseSuppressor.release();
        }
    }

    /**
     * Same teardown as stopPlay, except that the recorder is also released and set to null.
     */
    public void free() {
        m_keep_running = false;
        try {
            channel.close();
            if (eventLoopGroup != null) {
                eventLoopGroup.shutdownGracefully();
            }
            m_in_rec.stop();
            m_in_rec.release();
            m_in_rec = null;
            stopAllTrackPlay();
            releaseAudioEffects();
            client = null;
        } catch (Exception e) {
            Log.d("sleep exceptions...\n", "");
        }
    }

}
