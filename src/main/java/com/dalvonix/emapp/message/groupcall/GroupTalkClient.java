/*
 * Runs a push-to-talk group voice session over UDP: microphone frames, optionally Speex-encoded,
 * get a header carrying the sender and destination ids and go out through a Netty datagram
 * channel, while received frames are queued per sender and played by one background thread through
 * a single AudioTrack. Only the current talker's queue is played, and a frame from another member
 * is accepted only when that member's degree is at least the talker's. Control messages enter
 * through startTalking and leave as EventBus events. Phone-call, headset and volume broadcasts
 * pause, reroute and restore audio. One shared instance lives in the static client field until
 * free.
 */
package com.dalvonix.emapp.message.groupcall;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvonix.emapp.message.event.IMGroupCallChangeGroupEvent;
import com.dalvonix.emapp.message.event.IMMessageGroupVoickTalkRequestEvent;
import com.dalvonix.emapp.message.model.SmsContent;
import com.dalvonix.emapp.message.voice.PlayWorker;
import com.dalvonix.emapp.model.GroupUsers;
import com.dalvonix.emapp.model.TalkGroup;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.OrgService;
import com.dalvonix.emapp.net.SmsService;
import com.dalvonix.emapp.users.model.OrgManager;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.utils.SoundUtils;
import com.dalvonix.emapp.utils.StrUtils;
import com.dalvonix.empapp.R;
import com.lanralix.speex.SpeexUtils;
import com.tencent.bugly.crashreport.CrashReport;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.lang.reflect.Array;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupTalkClient {
    /**
     * Shared instance returned by both getInstance overloads; inner classes and network callbacks
     * reach the session through it rather than through this, and free sets it back to null so the
     * next getInstance with arguments builds a fresh session.
     */
    public static GroupTalkClient client;
    static final int frequency = 16000;
    /**
     * Candidate rates that findAudioRecord tries in this order; the session itself records and
     * plays at sampleRateInHz.
     */
    private static int[] mSampleRates = new int[] { 8000, 11025, 22050, 44100 };
    String destUUID;
    public String highDegreeUUID;

    protected Channel channel;
    private SocketChannel socketChannel;

    EventLoopGroup eventLoopGroup;
    InetSocketAddress address;
    protected AudioRecord m_in_rec;
    protected AudioTrack m_out_trk;
    protected int m_in_buf_size;
    protected int m_out_buf_size;
    protected short[] m_in_bytes;
    protected byte[] m_out_bytes;//为传byte准备的缓冲区
    ByteBuf buffTalkHead;
    ByteBuf buffLoginHead;
    ByteBuf buffLiveHead;
    Thread talkThread;
    Thread playThread;
    /**
     * Set while a phone call rings or is active; the playback loop skips its work and addVoiceData
     * drops every incoming packet while it is true.
     */
    public boolean isPhoneTalking = false;

    AudioManager am =null;
    HeadsetReceiver headsetReceiver;
    PhoneVolumeReceiver phoneVolumeReceiver;
    AutomaticGainControl automaticGainControl;

    //用来表示当前说话的人的情况，还有整个组里面的人的情况
    public String currTalkingUUID="";
    /**
     * Sender and degree of the talk request that set the current group; an empty createrUUID means
     * no group has been adopted yet, which checkShouldChangeGroup handles as its first-group case.
     */
    public String createrUUID="";
    public int createrDegree=0;
    public String groupid="";

    public String selfUUID="";
    public String selfUserName="";
    public List<GroupUsers> usersList;
    public Map<String,GroupUsers> usersMap=new HashMap<>();
    AcousticEchoCanceler acousticEchoCanceler;
    NoiseSuppressor noiseSuppressor;
    public HashMap<String,PlayWorker> out_trk_map=new HashMap<>();
    protected LinkedList<short[]> m_in_q;
    protected LinkedList<byte[]> m_in_q_byte;
    /**
     * Still-undecoded packets per sender, filled by AddVoiceDataWorker and drained by
     * DecodeVoiceDataWorker, which decodes them into m_users_data.
     */
    protected ConcurrentHashMap<String,ConcurrentLinkedQueue<byte[]>> m_users_data_first; //单独一个线程来处理第一步
    /**
     * Decoded Speex frames per sender; playTrackSound reads the current talker's queue when
     * usezipvoice is on.
     */
    protected ConcurrentHashMap<String,ConcurrentLinkedQueue<short[]>> m_users_data;
    /**
     * Payloads with the header stripped, per sender; playTrackSoundByByte writes them straight to
     * the track when usezipvoice is off.
     */
    protected ConcurrentHashMap<String,ConcurrentLinkedQueue<byte[]>> m_users_data_byte; //放入的是已经解码的
    public boolean m_keep_running=false;
    /**
     * Keeps the playback loop and the decode worker running; volatile because it is cleared from
     * the phone listener and teardown threads while those loops read it.
     */
    public volatile boolean m_keep_playing=false;
    /**
     * True stops the recording loop at its next check; volatile because setQuiteTalking writes it
     * from other threads while the talk thread polls it each frame.
     */
    volatile boolean m_quite_talking=false;
    boolean online=false;
    boolean defaultSpeekerStatus=true;
    int currentPhoneVolume=0;
    /**
     * Chooses Speex frames (true) or raw PCM (false) for both sending and receiving;
     * initAudioComponent reloads it from configuration on every call, so a change takes effect on
     * the next frame.
     */
    boolean usezipvoice =false;
    int soundtype=0; //0是外放，2是耳机或者蓝牙
    /**
     * Last ringer mode seen; playTrackSound writes decoded audio only while it equals
     * RINGER_MODE_NORMAL, and PhoneVolumeReceiver keeps it current.
     */
    int sysSoundType = AudioManager.RINGER_MODE_NORMAL;
    SpeexUtils speex=new SpeexUtils();
    /**
     * Recording and playback use 8000 Hz mono 16-bit PCM, so one 160-sample frame lasts 20 ms and
     * occupies 320 bytes.
     */
    int sampleRateInHz = 8000;
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    int SoundVolume =7;
    /**
     * Single-thread scheduler for the keep-alive datagram; created once by initKeepLive and shut
     * down by free.
     */
    ScheduledExecutorService poolStatus;
    /**
     * Header bytes put in front of every outgoing voice frame; its length is also how many bytes
     * addVoiceData strips from every received packet, so both ends assume headers of the same
     * length.
     */
    byte[] talkHeadBytes;
    /**
     * Last state reported by the wired-headset broadcast, 1 when plugged and 0 when unplugged.
     */
    int headset =0; //音频默认是内放喇叭

    private View view;
    private TextView txtUserName;
    private TextView txtHeadship;
    private TextView txtPhoneNumber;
    private TextView txtOrgName;
    private ImageView imgClosePhone;
    /**
     * Used by showView to look up the caller of an incoming phone call by number.
     */
    OrgService orgService = (OrgService) NetUtils.getNetService("OrgService");

    SmsContent currSmsContent= null;

    public SmsContent getCurrSmsContent() {
        return currSmsContent;
    }

    public void setCurrSmsContent(SmsContent currSmsContent) {
        this.currSmsContent = currSmsContent;
    }

    TalkGroup currTalkGroup= null;

    public TalkGroup getCurrTalkGroup() {
        return currTalkGroup;
    }

    public void setCurrTalkGroup(TalkGroup currTalkGroup) {
        this.currTalkGroup = currTalkGroup;
    }

    public AudioRecord getM_in_rec() {
        return m_in_rec;
    }

    public void setM_in_rec(AudioRecord m_in_rec) {
        this.m_in_rec = m_in_rec;
    }

    public boolean isUsezipvoice() {
        return usezipvoice;
    }

    public void setUsezipvoice(boolean usezipvoice) {
        this.usezipvoice = usezipvoice;
    }

    public int getSoundtype() {
        return soundtype;
    }

    public void setSoundtype(int soundtype) {
        this.soundtype = soundtype;
    }

    public int getSoundVolume() {
        return SoundVolume;
    }

    public void setSoundVolume(int soundVolume) {
        SoundVolume = soundVolume;
    }

    /**
     * Returns the shared instance without creating one, so it is null before the first getInstance
     * with arguments and after free.
     */
    public static GroupTalkClient getInstance() {
        return client;
    }
    /**
     * Creates the instance only on the first call; later calls return the existing session and
     * ignore their arguments, so a new group is applied through setDestUUID and setGroupUsers
     * instead.
     */
    public static synchronized GroupTalkClient getInstance(Context context, String destUUID,List<GroupUsers> resultUsers){   //单例
        if (client == null) {
            client = new GroupTalkClient(context, destUUID,resultUsers);
        }
        return client;
    }

    /**
     * Reports whether a shared instance exists; it turns false again once free has run.
     */
    public static synchronized boolean isInited(){
        return (client!= null) ?true:false;
    }


    /**
     * Probes rate, encoding and channel combinations in nested order, 8-bit before 16-bit and mono
     * before stereo, returning the first recorder that reaches STATE_INITIALIZED and releasing
     * each one that does not. Combinations rejected with ERROR_BAD_VALUE or that throw are
     * skipped, and null means none worked.
     */
    public AudioRecord findAudioRecord() {
        for (int rate : mSampleRates) {
            for (short audioFormat : new short[] { AudioFormat.ENCODING_PCM_8BIT, AudioFormat.ENCODING_PCM_16BIT }) {
                for (short channelConfig : new short[] { AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO }) {
                    try {
                        int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);

                        if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                            // check if we can instantiate and have a success
                            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, rate, channelConfig, audioFormat, bufferSize);

                            if (recorder.getState() == AudioRecord.STATE_INITIALIZED) return recorder;
                            recorder.release();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
        return null;
    }

    /**
     * Registers the call-state listener; the constructor builds onePhoneStateListener before init
     * calls this, and free removes it again with LISTEN_NONE.
     */
    public void createPhoneListener(){
        TelephonyManager tm=(TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
        tm.listen(onePhoneStateListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
    }


    OnePhoneStateListener onePhoneStateListener;

    /**
     * Pauses the group session while a phone call rings or is answered and rebuilds it once the
     * line is idle again, using isPhoneTalking to block audio in between.
     */
    class OnePhoneStateListener extends PhoneStateListener{
        @Override         //state:空闲，来电，接听状态
        public void onCallStateChanged(int state, String incomingNumber) {
            try {
                switch(state){
                    case TelephonyManager.CALL_STATE_IDLE:
                        isPhoneTalking=false;
                        // hideView is called even when no overlay was shown; removing an
                        // unattached view throws, and hideView catches and reports that.
                        hideView(view);
                        // Rebuild runs on a new thread after a one-second wait. loginServer
                        // recreates the recorder and track freed at OFFHOOK and must come before
                        // startAllTrackPlay, which calls play on m_out_trk; talking stays off and
                        // the speaker is used unless SoundUtils reports a headset.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    Thread.sleep(1000);
                                    loginServer();
                                    client.setSoundtype(ConfigUtils.getSoundType(context));
                                    startAllTrackPlay();
                                    setQuiteTalking(true);
                                    if(SoundUtils.getheadsetStatus(context)>0){
                                        am.setSpeakerphoneOn(false);
                                    }else{
                                        am.setSpeakerphoneOn(true);
                                    }
                                }catch (Exception e){
                                }
                            }
                        }).start();
                        break;
                    // Ringing only blocks incoming audio and shows the caller overlay; group audio
                    // objects stay alive until the call is answered.
                    case TelephonyManager.CALL_STATE_RINGING:
                        isPhoneTalking=true;
                        showView(view, incomingNumber);
                        break;
                    // Answered call: the playback loop ends, sound type 2 stops playTrackSound
                    // from writing frames, own talking stops and audio goes to the earpiece before
                    // the audio objects are released.
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        isPhoneTalking=true;
                        m_keep_playing = false;

                        client.setSoundtype(2);
                        client.setQuiteTalking(true);//对方接听后，自己停止说话
                        am.setSpeakerphoneOn(false);
                        am.getStreamVolume(AudioManager.STREAM_RING);
                        // Ring volume is restored to the value saved by initAudioManager or
                        // PhoneVolumeReceiver only in normal ringer mode; silent and vibrate modes
                        // leave it as it is.
                        int tmpVoiceMode = am.getRingerMode();
                        if(tmpVoiceMode != AudioManager.RINGER_MODE_SILENT){
                            if(tmpVoiceMode == AudioManager.RINGER_MODE_NORMAL){
                                am.setStreamVolume(AudioManager.STREAM_RING,currentPhoneVolume, AudioManager.FLAG_PLAY_SOUND);
                            }
                        }
                        Log.i("groupclient", "[Listener]等待接电话:"+incomingNumber);
                        // Releases recorder and track for the phone call; it also clears
                        // playThread, which lets the idle path start a new playback thread later.
                        freeAudioComponent();

                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            } catch (Exception e) {
               // Any failure clears isPhoneTalking so incoming group audio is not left blocked by
               // a half-handled state change.
               isPhoneTalking=false;
               CrashReport.postCatchedException(e);
            }
        }
    }

    Context context;

    /**
     * Routes audio on Bluetooth headset changes: connecting or connected turns the speakerphone
     * off, disconnecting or disconnected turns it on, and any other state or action leaves routing
     * unchanged.
     */
    private BroadcastReceiver mBuleToolsReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                switch (action){
                    case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                        int blueState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
                        switch (blueState){
                            case BluetoothHeadset.STATE_CONNECTING:
                               am.setSpeakerphoneOn(false);
                                break;
                            case BluetoothHeadset.STATE_CONNECTED:
                                am.setSpeakerphoneOn(false);
                                break;
                            case BluetoothHeadset.STATE_DISCONNECTING:
                                am.setSpeakerphoneOn(true);
                                Log.d("speaker","BluetoothHeadset.STATE_DISCONNECTING");
                                break;
                            case BluetoothHeadset.STATE_DISCONNECTED:
                                am.setSpeakerphoneOn(true);
                                Log.d("speaker","BluetoothHeadset.STATE_DISCONNECTED");
                                break;
                        }
                          break;
                }
            }catch (Exception e){
                CrashReport.postCatchedException(e); }
        };
    };


    /**
     * Builds the empty per-sender queues, reads the own id and name, builds the talk header for
     * destUUID and inflates the incoming-call overlay whose close button removes it, then init
     * sets up audio and the network.
     */
    public GroupTalkClient(Context context, String destUUID,List<GroupUsers> resultUsers){
        this.context = context;
        m_in_q = new LinkedList<short[]>();
        m_in_q_byte= new LinkedList<byte[]>();
        m_users_data_first=new ConcurrentHashMap<String, ConcurrentLinkedQueue<byte[]>>();
        m_users_data = new ConcurrentHashMap<String, ConcurrentLinkedQueue<short[]>>();
        m_users_data_byte= new ConcurrentHashMap<String, ConcurrentLinkedQueue<byte[]>>();
        selfUUID=ConfigUtils.getUUID(context);
        selfUserName=ConfigUtils.getUsername(context);
        // context must already be assigned, because setDestUUID reads the own UUID from
        // configuration to build the header.
        setDestUUID(destUUID);
        // The listener has to exist before init, since init ends by registering it with the
        // telephony service.
        onePhoneStateListener=new OnePhoneStateListener();
        view= View.inflate(context, R.layout.dlg_phonecoming, null);
        txtUserName=(TextView)view.findViewById(R.id.txtUserName);
        txtHeadship=(TextView)view.findViewById(R.id.txtHeadship);
        txtPhoneNumber=(TextView)view.findViewById(R.id.txtPhoneName);
        txtOrgName=(TextView)view.findViewById(R.id.txtOrgName);
        imgClosePhone=(ImageView)view.findViewById(R.id.imgClosePhone);
        imgClosePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView(view);
            }
        });
        // The configured sound type is read once here; phone-call handling later overwrites it.
        soundtype =ConfigUtils.getSoundType(context);
        init();
    }


    /**
     * 显示view控件
     */
    protected void showView(final View view, String mobile) {
        // Looks up the caller asynchronously; the overlay is added only when the response body is
        // non-null, so numbers without a match show nothing, and a failed request is ignored.
        try {
            Call<OrgManager> call = orgService.getUserByPhone(mobile);
            call.enqueue(new Callback<OrgManager>() {
                @Override
                public void onResponse(Call<OrgManager> call, Response<OrgManager> response) {
                    OrgManager user = response.body();
                    if(user!=null){
                        txtUserName.setText(user.getName());
                        txtHeadship.setText(user.getHeadship());
                        txtPhoneNumber.setText(mobile);
                        txtOrgName.setText(user.getOrgname());
                        // 获取WindowManager
                        // 设置LayoutParams(全局变量）相关参数
                        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService("window");
                        // Overlay window of phone priority, not focusable and not touch modal so
                        // touches outside it reach other windows; it spans the full width, is 500
                        // px high and centred.
                        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(); // 赋值WindowManager&LayoutParam.
                        wmParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE; // 设置window type
                        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  // 设置Window flag
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                        //  gravity
                        wmParams.gravity = Gravity.CENTER;

                        // 设置悬浮窗口长宽数据
                        wmParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        wmParams.height = 500;

                        wm.addView(view, wmParams);
                    }
                }
                @Override
                public void onFailure(Call<OrgManager> call, Throwable t) {

              }
            });
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }
    /**
     * 隐藏view控件
     */
    protected void hideView(final View view)
    {
        // Removes the overlay from the window manager; removeView throws for a view that is not
        // attached, which is caught and reported, so calling this twice is harmless.
        if(view!=null) {
            try {
                WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService("window");
                wm.removeView(view);
            }catch (Exception e){
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * Serializes initAudioComponent, which the playback thread calls for every frame and control
     * paths call on other threads, so the recorder and track are each created only once.
     */
    ReentrantLock takeLock = new ReentrantLock();
    /**
     * Starts at most one scheduler per instance, sending the keep-alive datagram 10 seconds after
     * start and then every 180 seconds. The datagrams are rebuilt before each send because Netty
     * releases a written message's buffer; the rebuild also picks up changed server settings.
     */
    public void initKeepLive(){
        if(poolStatus==null){
            poolStatus = Executors.newScheduledThreadPool(1);
            poolStatus.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run(){
                    initUdpHeadData();
                    // Requires a bound channel; init calls this only after bind succeeds.
                    channel.writeAndFlush(packetLiveHead);
                    Log.d("live","packetLiveHead");
                }
            }, 10, 180, TimeUnit.SECONDS);
        }
    }

    /**
     * Order matters: m_quite_talking is set first so no recording starts, audio objects and
     * routing are prepared, receivers registered, and the headers built before the channel binds
     * to an ephemeral local port (0). Keep-alive starts only if binding succeeds; a bind failure
     * is only printed and leaves channel null.
     */
    public void init(){
        m_quite_talking=true;
        initAudioComponent(); //audiorecord
        initAudioManager();
        headsetReceiver = new HeadsetReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        context.registerReceiver(headsetReceiver,intentFilter);
        // 注册广播监听器:蓝牙耳机事件
        IntentFilter bluetoothFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        context.registerReceiver(mBuleToolsReceiver,bluetoothFilter);
        phoneVolumeReceiver = new PhoneVolumeReceiver();
        IntentFilter phonevolumeFilter = new IntentFilter();
        phonevolumeFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(phoneVolumeReceiver,phonevolumeFilter);
        //这里就直接在初始化的时候连接服务器，不会多此一举
        initUdpHeadData();
        eventLoopGroup = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        bootstrap.group(eventLoopGroup);
        bootstrap.channel(NioDatagramChannel.class);
        bootstrap.option(ChannelOption.SO_BROADCAST, true);
        // Every received datagram is handed to GroupTalkReceiveHandle together with this session.
        bootstrap.handler(new GroupTalkReceiveHandle(this));
        try {
            channel = bootstrap.bind(0).sync().channel();
            initKeepLive();
        } catch (Exception e) {
            e.printStackTrace();
        }
        createPhoneListener();
    }

    /**
     * Creates the recorder and the track only when they are null, so it is cheap to call per frame
     * and recreates them after freeAudioComponent or stopAllTrackPlay nulled them.
     * getMinBufferSize for 8000 Hz mono 16-bit gives a device-dependent byte count that becomes
     * m_in_buf_size, the frame length of byte mode.
     */
    public void initAudioComponent() {
        Log.d("initaudio","enter init");
        takeLock.lock();
        try {
            if(m_in_rec==null){ //AudioRecord(audioSource,sampleRateInHz,channelconfig,audioformat,bufferSizeInBytes)
                m_in_buf_size = AudioRecord.getMinBufferSize(sampleRateInHz,AudioFormat.CHANNEL_IN_MONO, audioFormat);
                m_in_rec = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,sampleRateInHz,AudioFormat.CHANNEL_IN_MONO, audioFormat, m_in_buf_size);
            }
            if (m_out_trk == null) {
                m_out_buf_size = AudioTrack.getMinBufferSize(sampleRateInHz,AudioFormat.CHANNEL_OUT_MONO, audioFormat);
                if(m_in_rec!=null){
                    // The track is created in the recorder's audio session when a recorder exists,
                    // otherwise with its own session.
                    m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz,AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, m_out_buf_size, AudioTrack.MODE_STREAM, m_in_rec.getAudioSessionId());
                }else {
                    m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz,AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, m_out_buf_size, AudioTrack.MODE_STREAM);
                }
                // Allocated only together with a new track; talkingByShort reads its frames into
                // this array.
                m_in_bytes = new short[m_in_buf_size];
            }
            usezipvoice = ConfigUtils.getVoiceTrans(context);
        } finally {
            takeLock.unlock();
        }
    }

    DatagramPacket packetLoginHead;
    DatagramPacket packetLiveHead;
    Bootstrap bootstrap=null;       //进行UDP编程
    public String streamtype="udp";
    /**
     * Rebuilds the server address from configuration and both fixed datagrams: login is "00"
     * followed by the own UUID twice, keep-alive is "04" followed by it twice, so with a
     * 36-character UUID each body is 74 bytes. Called before every login and keep-alive send so
     * each gets a fresh buffer.
     */
    private void initUdpHeadData() {
        address=new InetSocketAddress(ConfigUtils.getIMServerUrl(context),ConfigUtils.getIMUdpServerPort(context));
        selfUUID=ConfigUtils.getUUID(context);
        String logindata="00"+selfUUID+selfUUID;
        byte flags[] = logindata.getBytes();
        buffLoginHead = io.netty.buffer.Unpooled.copiedBuffer(flags);
        packetLoginHead= new DatagramPacket(buffLoginHead, address);
        String livedata="04"+selfUUID+selfUUID;
        byte liveflags[] = livedata.getBytes();
        buffLiveHead = io.netty.buffer.Unpooled.copiedBuffer(liveflags);
        packetLiveHead = new DatagramPacket(buffLiveHead, address);

    }


    /**
     * Saves speaker state, ring volume and ringer mode so free and the phone listener can restore
     * them, then routes to the earpiece when a wired headset is on; otherwise it turns the speaker
     * on and raises STREAM_MUSIC, the stream the track plays on, to its maximum.
     */
    public void initAudioManager(){
        am=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        defaultSpeekerStatus= am.isSpeakerphoneOn();        //扬声器是否开启
        currentPhoneVolume =am.getStreamVolume(AudioManager.STREAM_RING);
        sysSoundType = am.getRingerMode();       //获取系统音量，以及铃声
        if(am.isWiredHeadsetOn()){  //判断耳机是否连接
            am.setSpeakerphoneOn(false);
        }else{
            am.setSpeakerphoneOn(true);
            int maxVolume= am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);    //流音量
            // 去掉AudioManager.FLAG_SHOW_UI标志，否则会显示系统带的音量进度条
            am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume,AudioManager.FLAG_PLAY_SOUND);  //设置音量已设定值为准
            Log.d("setvolume","initAudioManager");
        }

    }

    /**
     * Recreates any released audio objects, rebuilds the headers and audio routing, then sends the
     * login datagram; it needs the channel bound by init, and errors are reported rather than
     * thrown.
     */
    public void loginServer(){
        try {//初始化相应配置以及后续进行信息获取。
            initAudioComponent();
            initUdpHeadData();
            initAudioManager();
            channel.writeAndFlush(packetLoginHead);

        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    public int getCreaterDegree() {
        return createrDegree;
    }

    public void setCreaterDegree(int createrDegree) {
        this.createrDegree = createrDegree;
    }

    /**
     * Normalizes a null talker to "" so callers can call equalsIgnoreCase on the result directly.
     */
    public String getCurrTalkingUUID() {
        if(currTalkingUUID==null){
            currTalkingUUID="";
        }
        return currTalkingUUID;
    }

    /**
     * Changing the talker also empties every other sender's queue on a background thread; the
     * result is always true.
     */
    public boolean setCurrTalkingUUID(String sendUUID) {
        currTalkingUUID = sendUUID;
        clearOtherTalkData(sendUUID);
        return true;
    }

    /**
     * Acts only when sendUUID equals the current talker ignoring case, clearing that sender's
     * queue in all three maps while keeping it as talker.
     */
    public void stopCurrTalking(String sendUUID){
       if(currTalkingUUID.equalsIgnoreCase(sendUUID)){
           ConcurrentLinkedQueue<byte[]> voicedata = m_users_data_byte.get(sendUUID);
           if(voicedata!=null&&voicedata.size()>0){
               voicedata.clear();
           }
           ConcurrentLinkedQueue<byte[]> voicedatashortfirst = m_users_data_first.get(sendUUID); //第一步队列
           if(voicedatashortfirst!=null&&voicedatashortfirst.size()>0){
               voicedatashortfirst.clear();
           }
           ConcurrentLinkedQueue<short[]> voicedatashort = m_users_data.get(sendUUID);
           if(voicedatashort!=null&&voicedatashort.size()>0){
               voicedatashort.clear();
           }
       }
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getDestUUID() {
        return destUUID;
    }

    /**
     * The talk header is "02" + own UUID + destination id; with two 36-character ids it is 74
     * bytes, and doEndTalk's empty destination gives 38. Because received packets are cut at this
     * length, changing the destination also changes how incoming payloads are split.
     */
    public void setDestUUID(String destUUID) {
        this.destUUID = destUUID;
        String talkHead="02"+ConfigUtils.getUUID(context)+destUUID;
        talkHeadBytes = talkHead.getBytes();
        buffTalkHead = io.netty.buffer.Unpooled.copiedBuffer(talkHeadBytes);
    }

    /**
     * Ignores null or empty lists, keeping the previous members. Otherwise rebuilds usersMap keyed
     * by user id and replaces the byte and short queue maps with one empty queue per member,
     * discarding any queued audio; m_users_data_first is left as is.
     */
    public void setGroupUsers(List<GroupUsers> users){
        if(users!=null && users.size()>0) {
            this.usersList = users;
            if(this.usersMap==null){
                this.usersMap=new HashMap<>();
            }
            this.usersMap.clear();
            for (GroupUsers item:users){
                usersMap.put(item.getUserid(),item);
            }
            this.m_users_data_byte.clear(); //清空字节队列item
            for (GroupUsers item : usersList) {
                ConcurrentLinkedQueue<byte[]> tmpQue = new ConcurrentLinkedQueue<byte[]>();
                this.m_users_data_byte.put(item.getUserid(), tmpQue);
            }
            this.m_users_data.clear(); //清空字符队列item
            for (GroupUsers item : usersList) {
                ConcurrentLinkedQueue<short[]> tmpQue = new ConcurrentLinkedQueue<short[]>();
                this.m_users_data.put(item.getUserid(), tmpQue);
            }
        }
    }

    @SuppressLint("NewApi")
    private static boolean isAECAailable() {
        return AcousticEchoCanceler.isAvailable();
    }

    /**
     * Attaches an echo canceller to the recorder's audio session when the platform offers one and
     * a recorder exists; success is only logged and failures are reported, so the session works
     * without it.
     */
    public void initAEC() {
        try {
            if (isAECAailable()&&m_in_rec!=null) {
                acousticEchoCanceler = AcousticEchoCanceler.create(m_in_rec.getAudioSessionId());
                if (acousticEchoCanceler != null) {
                    int resultCode = acousticEchoCanceler.setEnabled(true);
                    if(resultCode==AudioEffect.SUCCESS){
                        Log.d("TAG", "aec-->success");
                    }
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @SuppressLint("NewApi")
    private static boolean isNSAvailable() {
        return NoiseSuppressor.isAvailable();
    }

    /**
     * Attaches a noise suppressor to the recorder's session under the same conditions as initAEC.
     */
    public void initNS() {
        try {
            if (isNSAvailable()&&m_in_rec!=null) {
                if(m_in_rec!=null){
                    noiseSuppressor = NoiseSuppressor.create(m_in_rec.getAudioSessionId());
                    if (noiseSuppressor != null) {
                        int resultCode = noiseSuppressor.setEnabled(true);
                        if (resultCode == AudioEffect.SUCCESS) {
                            Log.d("TAG", "ns-->success");
                        }
                    }
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Attaches automatic gain control to the recorder's session under the same conditions as
     * initAEC.
     */
    public void initAG() {
        try {
            if (AutomaticGainControl.isAvailable()&&m_in_rec!=null) {
                automaticGainControl = AutomaticGainControl.create(m_in_rec.getAudioSessionId());
                if (automaticGainControl != null) {
                    int resultCode = automaticGainControl.setEnabled(true);
                    if(resultCode==AudioEffect.SUCCESS){
                        Log.d("TAG", "aec-->success");
                    }
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Does nothing while playback already runs. A new playback thread is created only when
     * playThread is null, and m_out_trk must exist because play is called before the thread
     * starts. The thread picks the Speex or PCM path on every pass by usezipvoice and skips work
     * during phone calls, until m_keep_playing is cleared.
     */
    public void startAllTrackPlay(){
        if (!m_keep_playing) {
            m_keep_playing = true; //用来表示一直在播放
            if(playThread==null){
                m_out_trk.play();
                playThread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            while(m_keep_playing){
                                if(!isPhoneTalking){
                                    if(usezipvoice){
                                        playTrackSound();//播放语音
                                    }else{
                                        playTrackSoundByByte();
                                    }
                                }
                            }
                        }catch(Exception e){
                            CrashReport.postCatchedException(e);
                        }
                    }
                });
                playThread.start();
            }
        }
    }

    /**
     * Polls one decoded frame of the current talker and writes it only when soundtype is 0 and the
     * ringer is normal, otherwise the frame is dropped. An empty queue sleeps 100 ms, pacing the
     * loop; when the talker has no queue and no talker is set, the track is flushed and paused.
     */
    public void playTrackSound(){
        try{ //不能简单地以byte进行写入处理，可能会把正常的音频丢弃
            if(m_users_data.size()<=0){ //结束播放
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    CrashReport.postCatchedException(e);
                }
            }else {
                // Recreates the track if teardown nulled it, so the write below does not reach a
                // released object.
                initAudioComponent();
                ConcurrentLinkedQueue<short[]> queItemCurr = m_users_data.get(currTalkingUUID);
                if(queItemCurr!=null){
                    try {
                        short[] dataItemCurr = queItemCurr.poll();
                        if(dataItemCurr!=null&&dataItemCurr.length>0){
                            short[] dataItemCurrBack = new short[dataItemCurr.length];
                            System.arraycopy(dataItemCurr, 0, dataItemCurrBack, 0, dataItemCurr.length);
                            playAudioTrack();    //播放语音音频流
                            if(soundtype==0&&sysSoundType==AudioManager.RINGER_MODE_NORMAL){
                                m_out_trk.write(dataItemCurrBack, 0, dataItemCurrBack.length);
                            }
                        }else{
                            Thread.sleep(100);
                        }
                    }catch (Exception e){
                        CrashReport.postCatchedException(e);
                    }
                }else if(currTalkingUUID==null||currTalkingUUID.equalsIgnoreCase("")) {
                    try {
                        stopAudioTrack();
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        CrashReport.postCatchedException(e);
                    }
                }
            }
        }catch (Exception e){
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Mixes one frame from every sender: polls each short queue into a row matrix, averages each
     * column over all rows, including rows whose queue was empty, then writes little-endian bytes.
     * Two senders at 1000 and 3000 give 2000; with only one of two queues holding data, 1000
     * becomes 500. An empty map divides by zero, which is caught and reported.
     */
    public void playLastSavedSound(){
        try {
            short[] ss = new short[frameSize];
            short[] ss1 = new short[frameSize];
            int i = 0;
            int[] is = new int[2]; //int transport 增加一个维度
            int row = m_users_data.size();
            is[0] = row;
            is[1] = frameSize;
            short[][] currData = (short[][]) Array.newInstance(short.class, is); //创建一个二维零时变量用来充当容器
            for (ConcurrentLinkedQueue<short[]> queItem : m_users_data.values()) { //遍历哈希集合出列，装成二维数组维度相连
                //这里也只能假定里面的frameSize都是一样的了
                short[] dataItem = queItem.poll();
                if(dataItem!=null){
                    for (int j = 0; j < dataItem.length; j++) {
                        currData[i][j] = dataItem[j];
                    }
                    i++;
                }
            }
            short[] sMixAudio = new short[frameSize];
            byte[] realMixAudio = new byte[frameSize * 2];
            for (int sc = 0; sc < frameSize; sc++) {
                int mixVal = 0;
                for (int sr = 0; sr < row; sr++) {
                    mixVal += currData[sr][sc];
                }
                sMixAudio[sc] = (short) (mixVal / row);
            }
            for (int sr = 0; sr < frameSize; sr++) {
                // Low byte first: sample 0x1234 becomes the bytes 0x34 then 0x12.
                realMixAudio[sr * 2] = (byte) (sMixAudio[sr] & 0xff);
                realMixAudio[sr * 2 + 1] = (byte) ((sMixAudio[sr] & 0xff00) >> 8);
            }
            m_out_trk.write(realMixAudio, 0, realMixAudio.length);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Byte-mode counterpart of playTrackSound: polls one raw PCM payload of the current talker and
     * writes it whatever soundtype is, with the same 100 ms pacing and pause when no talker is
     * set.
     */
    public void playTrackSoundByByte(){
        try{ //不能简单地以byte进行写入处理，可能会把正常的音频丢弃
            if(m_users_data_byte.size()<=0){ //结束播放
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    CrashReport.postCatchedException(e);
                }
            }else {
                initAudioComponent();
                ConcurrentLinkedQueue<byte[]> queItemCurr = m_users_data_byte.get(currTalkingUUID);
                if(queItemCurr!=null){
                    byte[] dataItemCurrBack=null;//定义在括号外面能够有效跟踪异常处理
                    try {
                        byte[] dataItemCurr = queItemCurr.poll();
                        if(dataItemCurr!=null&&dataItemCurr.length>0){
                            playAudioTrack();    //播放语音音频流
                            dataItemCurrBack = new byte[dataItemCurr.length];
                            System.arraycopy(dataItemCurr, 0, dataItemCurrBack, 0, dataItemCurr.length);
                            m_out_trk.write(dataItemCurrBack, 0, dataItemCurrBack.length);
                        }else{
                            Thread.sleep(100);
                        }
                    }catch (Exception e){
                        // On failure the frame's bytes are reported as an extra exception message
                        // beside the original error.
                        if(dataItemCurrBack!=null){
                            String msg=new String(dataItemCurrBack);
                            Exception ee=new Exception(msg);
                            CrashReport.postCatchedException(ee);
                        }
                       CrashReport.postCatchedException(e);
                    }
                }else if(currTalkingUUID==null||currTalkingUUID.equalsIgnoreCase("")) {
                        try {
                            stopAudioTrack();
                            Thread.sleep(100);
                         } catch (InterruptedException e) {
                            CrashReport.postCatchedException(e);
                        }
                   }
            }
        }catch (Exception e){
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Starts the track only from paused or stopped, so calling this for every frame does not
     * restart a track that is already playing.
     */
    public void playAudioTrack(){
        try{
            if(m_out_trk!=null){
                if(m_out_trk.getPlayState()==AudioTrack.PLAYSTATE_PAUSED||m_out_trk.getPlayState()==AudioTrack.PLAYSTATE_STOPPED){
                    m_out_trk.play();
                }
            }
        }catch(Exception e){
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Flushing before pausing discards buffered audio, so the next play starts with new frames
     * rather than the previous talker's remainder.
     */
    public void stopAudioTrack(){
        try {
            if(m_out_trk!=null){
                m_out_trk.flush();
                m_out_trk.pause();
            }
        }catch (Exception e){
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Decodes the head frame of each byte queue into little-endian samples, m_in_buf_size/2 per
     * row, and for each sample index stores the running sum divided by the rows seen so far. Rows
     * of 1000 then 3000 give 1000/1 after the first and 4000/2 = 2000 after the second.
     */
    public void playLastSavedSoundByByte(){
        int i=0;
        int [] is = new int[2];
        is[0]=m_users_data_byte.size();
        int coloum=m_in_buf_size/2;
        is[1]=coloum;
        short[][] sMulRoadAudioes =(short[][]) Array.newInstance(short.class,is);
        short[] sMixAudioSum=new short[coloum];
        short[] sMixAudio=new short[coloum];
        for (ConcurrentLinkedQueue<byte[]> queItem : m_users_data_byte.values()) { //遍历哈希集合出列，装成二维数组维度相连
            byte[] dataItem = queItem.poll();
            if(dataItem!=null){
                for (int j = 0; j <dataItem.length ; j++) {
                    if(j<dataItem.length/2){
                        sMulRoadAudioes[i][j]=(short) (dataItem[j*2]&0xff|(dataItem[j*2+1]&0xff)<<8);
                        if(j==0){
                            sMixAudioSum[j]=0;
                        }
                        sMixAudioSum[j]+=sMulRoadAudioes[i][j];
                        sMixAudio[j]=(short)(sMixAudioSum[j]/(i+1));
                    }
                }
                i++;
            }
        }
        m_out_trk.write(sMixAudio, 0, sMixAudio.length);
    }

    /**
     * Normalizes loudness in place: finds the largest and most negative samples, computes integer
     * factors 32767/max and -32768/min, and multiplies every sample by the smaller one, clamped.
     * With max 8000 and min -4000 the factors are 4 and 8, so 8000 becomes 32000. Input returns
     * unchanged when either factor is 1, e.g. max above 16383, or all samples non-negative leaving
     * min 0.
     */
    public byte[] increasePCMData(byte[] bData){
        int length = bData.length/2;
        short MaxN = 32767;
        short MinN =-32768;
        short max = 0;
        short min = 0;
        short [] rst = new short[length];
        short data;
        for (int i = 0; i < length; i++) {
            data = (short)((bData[i * 2] & 0xff )| (bData[i * 2 + 1] & 0xff) << 8);
            if(max<=data){
                max = data;
            }
            if(min>=data){
                min = data;
            }
            rst[i]=data;
        }
        short flagN=1;
        short flagZ=1;
        if(max!=0){
            flagZ = (short)(MaxN/max);
        }
        if(min!=0){
            flagN = (short)(MinN/min);
        }
        if(flagN==1||flagZ==1){
            return bData;
        }
        short flag= (short) Math.min(flagZ,flagN);
        for (int i = 0; i < length; i++) {
             long newData=rst[i]*flag;
             if(newData < MinN){
                 newData = MinN;
             }else if(newData > MaxN){
                 newData = MaxN;
             }
             data =(short)(newData&0xffff);
             bData[i*2]=(byte)(data&0xff);
             bData[i*2+1]=(byte)((data&0xff00) >> 8);
        }
        return bData;
    }

    /**
     * Averages several 16-bit little-endian PCM streams into one; the column count comes from the
     * first stream, so every stream must be at least that long. Streams at 300, 600 and -300 give
     * 200. Null or empty input returns null.
     */
    short[] mixRawAudioBytes(byte[][] bMulRoadAudioes) {

        if (bMulRoadAudioes == null||bMulRoadAudioes.length == 0){
            return null;
        }
        int [] is = new int[2]; //int transport 增加一个维度
        byte[] realMixAudio = bMulRoadAudioes[0];

        int row =bMulRoadAudioes.length;
        is[0]=row;
        int coloum = realMixAudio.length/2;
        is[1]=coloum;
        short[][] sMulRoadAudioes =(short[][]) Array.newInstance(short.class,is);
        //二维数组逐列逐行转换
        for (int r = 0; r <row ; r++) {
            for (int c = 0; c < coloum; c++) {
                sMulRoadAudioes[r][c]=(short) (bMulRoadAudioes[r][2*c]&0xff|(bMulRoadAudioes[r][2*c+1]&0xff)<<8);
            }
        }

        short[] sMixAudio = new short[coloum];

        for (int sc = 0; sc < coloum; sc++) {
          int mixVal = 0;
           for (int sr = 0; sr < row; sr++) {
          mixVal += sMulRoadAudioes[sr][sc];
           }
         sMixAudio[sc] = (short)(mixVal/row);     //用叠加的核心就在这里
        }

        return sMixAudio;
    }


    /**
     * Ends the playback loop and releases the track, so the next initAudioComponent creates a new
     * one; also clears out_trk_map.
     */
    public void stopAllTrackPlay(){
        m_keep_playing = false;
        if (m_out_trk != null) {
            m_out_trk.stop();
            m_out_trk.release();
            m_out_trk=null;
        }
        if(out_trk_map!=null){
            out_trk_map.clear();
        }
    }

    /**
     * Samples per Speex frame: 160 at 8000 Hz is 20 ms. Decoded frames and the mixers are sized
     * from it as well.
     */
    public int frameSize=160;
    /**
     * Records frames until m_quite_talking is set, holding a two-frame queue: once two are queued,
     * the oldest is encoded and sent before the new one is added, so each frame leaves two reads
     * after it was captured. Each datagram is talkHeadBytes followed by the encoded bytes, and the
     * recorder stops when the loop ends.
     */
    public void talkingByShort() {
        try {
            m_in_rec.startRecording();
            frameSize = 160;
            String sysmodel = StrUtils.getSystemModel();
            while (m_quite_talking==false) {
                int readsize = m_in_rec.read(m_in_bytes,0,frameSize);
                // A negative error code from read makes this allocation throw, which ends the loop
                // through the outer catch and skips stopping the recorder.
                short[] bytes_pkg = new short[readsize];
                System.arraycopy(m_in_bytes,0,bytes_pkg,0, readsize);
                if (m_in_q.size() >= 2) {
                    short[] tmpData = m_in_q.removeFirst();
                    // For one device model string, samples are tripled and clamped to the 16-bit
                    // range: 5000 becomes 15000 while 12000 becomes 32767.
                    if(sysmodel.equalsIgnoreCase("Hisense A1")){
                        for(int i=0;i<tmpData.length;i++){
                            int pcmval=tmpData[i]*3;
                            if(pcmval<Short.MAX_VALUE&&pcmval>Short.MIN_VALUE){
                                tmpData[i]=(short)pcmval;
                            }else{
                                if(pcmval>Short.MAX_VALUE){
                                    tmpData[i]=Short.MAX_VALUE;
                                }
                                if(pcmval<Short.MIN_VALUE){
                                    tmpData[i]=Short.MIN_VALUE;
                                }
                            }
                        }
                    }
                    byte[] tmpBuf_processed = new byte[tmpData.length];
                    try{
                        // dec, the encoder's return value, is the count of encoded bytes copied
                        // after the header.
                        int dec = speex.encode(tmpData, 0, tmpBuf_processed , frameSize);
                        byte[] bSend = new byte [talkHeadBytes.length + dec];
                        System.arraycopy(talkHeadBytes, 0, bSend, 0, talkHeadBytes.length);
                        System.arraycopy(tmpBuf_processed, 0, bSend, talkHeadBytes.length , dec);
                        ByteBuf buff = io.netty.buffer.Unpooled.copiedBuffer(bSend);
                        // Checked again because talking may have been switched off while this
                        // frame was being encoded; such a frame is then not sent.
                        if(m_quite_talking==false){
                            DatagramPacket packet = new DatagramPacket(buff,address);
                            channel.writeAndFlush(packet);
                            Log.d("talking","talking by short");
                        }
                    }catch(Exception e) {
                        CrashReport.postCatchedException(e);
                    }
                }
                m_in_q.add(bytes_pkg);
            }
            m_in_rec.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns 20 times log10 of the sum of squared samples divided by m_in_buf_size. Two samples
     * of 100 with m_in_buf_size 20000 give v = 20000 and 0 dB; silent input gives v = 0 and
     * negative infinity.
     */
    public double getDataVolume(byte[] bData) {
        int length = bData.length/2;
        short [] rst = new short[length];

        long v = 0;
        for (int i = 0; i < length; i++) {
            rst[i] = (short)((bData[i * 2] & 0xff )| (bData[i * 2 + 1] & 0xff) << 8);
            v+= rst[i]*rst[i];
        }
        return 20.0 * Math.log10((double)v/((double)m_in_buf_size));
    }

    /**
     * Byte-mode recording with the same two-frame delay as talkingByShort, sending each
     * m_in_buf_size-byte read as raw PCM after the header. The clone is needed because bytes_pkg
     * is overwritten by the next read while the queued copy still waits to be sent.
     */
    public void talkingByByte() {
        try {
                byte[] bytes_pkg = new byte[m_in_buf_size];
                m_in_rec.startRecording();
                while (m_quite_talking==false) {
                    m_in_rec.read(bytes_pkg,0,m_in_buf_size);
                    byte[] bytes_pkg_bk = bytes_pkg.clone();
                    if (m_in_q_byte.size() >= 2) {
                        byte[] bData = m_in_q_byte.removeFirst();
                        byte[] bSend = new byte[talkHeadBytes.length + bData.length];
                        System.arraycopy(talkHeadBytes, 0, bSend, 0, talkHeadBytes.length);
                        System.arraycopy(bData, 0, bSend, talkHeadBytes.length, bData.length);
                        ByteBuf buff = io.netty.buffer.Unpooled.copiedBuffer(bSend);
                        DatagramPacket packet = new DatagramPacket(buff,address);  //Udp进行传输
                        channel.writeAndFlush(packet);//系统资源进行异步发送
                    }
                    m_in_q_byte.add(bytes_pkg_bk);
                }
            m_in_rec.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * false starts talking: sets m_keep_running, ensures audio objects, switches to communication
     * mode when configured, and starts a talk thread unless one exists; that thread clears
     * talkThread when its loop exits so a later call can start another. true only sets normal
     * mode, and the running loop ends at its next check.
     */
    public void setQuiteTalking(boolean flag) { //控制是否停止本机说话
        Log.d("setquite","setQuiteTalking"+String.valueOf(flag));
        m_quite_talking=flag;
        if(!m_quite_talking){
            m_keep_running = true;		//每次开启说话线程后，设置说话标记
            initAudioComponent();
            if(ConfigUtils.getHiSound(context)){
                am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
           if(talkThread==null){
               talkThread = new Thread(new Runnable() {
                   @Override
                   public void run() {
                       if(usezipvoice){
                           talkingByShort();
                       }else{
                           talkingByByte();
                       }
                       talkThread=null;
                   }
               });
               talkThread.start();
           }
        }else{
            am.setMode(AudioManager.MODE_NORMAL);
        }
    }

    //计算平方和
    public long calcSqureSum(byte[] bData) {
        int length = bData.length/2;
        short [] rst = new short[length];

        long v = 0;
        for (int i = 0; i < length; i++) {
            rst[i] = (short)((bData[i * 2] & 0xff )| (bData[i * 2 + 1] & 0xff) << 8);
            v+= rst[i]*rst[i];
        }
        return v;
    }

    public void start() { }

    public boolean isM_keep_running() {
        return m_keep_running;
    }

    public void setM_keep_running(boolean m_keep_running) {
        this.m_keep_running = m_keep_running;
    }

    /**
     * Packet layout: 2-byte prefix, sender UUID as 36 bytes at offset 2, a header of talkHeadBytes
     * length, then one Speex frame. Accepted when the current talker is not in usersMap, the
     * sender is that talker, or the sender's degree is at least the talker's; accepted frames
     * clear other queues and are decoded into frameSize samples. A 114-byte packet after a 74-byte
     * header carries 40 encoded bytes.
     */
    public void addVoiceDataByShort(byte[] voicedata)
    {
        try {
            if (voicedata != null) {
                int len =voicedata.length-talkHeadBytes.length;
                byte[] srcId = new byte[36];
                System.arraycopy(voicedata, 2, srcId, 0, 36);
                String sendUUID = new String(srcId);
                GroupUsers currUser=usersMap.get(getCurrTalkingUUID());
                GroupUsers sendUser=usersMap.get(sendUUID);
                if(currUser==null||sendUUID.equalsIgnoreCase(getCurrTalkingUUID())||(sendUser.getCurrdegree()>=currUser.getCurrdegree())){
                    clearOtherTalkData(sendUUID);
                    byte[] encoded = new byte[len];
                    ConcurrentLinkedQueue<short[]> tmpQue = m_users_data.get(sendUUID);
                    if (tmpQue == null) {
                        tmpQue = new ConcurrentLinkedQueue<short[]>();
                        m_users_data.put(sendUUID, tmpQue);
                    }
                    System.arraycopy(voicedata, talkHeadBytes.length, encoded, 0, len);
                    short[] decoded = new short[frameSize];
                    try {
                        speex.decode(encoded, decoded, encoded.length);
                        tmpQue.add(decoded);
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                    }
                }
            }
        }catch (Exception e){
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Entry for received voice packets; everything is dropped during a phone call. In PCM mode a
     * packet is rejected when its sender is not a member, when a talker other than the empty
     * literal is set but not a member, or when a different sender has a lower degree than the
     * talker. Accepting any packet clears every other sender's queue, including the talker's when
     * the sender differs.
     */
    public void addVoiceData(byte[] voicedata)
    {
        if(isPhoneTalking){
            return;
        }
        if(usezipvoice){
            addVoiceDataByShort(voicedata);
        }else{
            if (voicedata != null) {
                try {
                    int len =voicedata.length-talkHeadBytes.length;
                    byte[] srcId = new byte[36];
                    System.arraycopy(voicedata, 2, srcId, 0, 36); //UUID的长度是36
                    String sendUUID = new String(srcId);
                    GroupUsers currUser=usersMap.get(getCurrTalkingUUID());
                    GroupUsers sendUser=usersMap.get(sendUUID);
                    if(sendUser==null||(currUser==null&&getCurrTalkingUUID()!="")||(currUser!=null&&sendUUID.equalsIgnoreCase(getCurrTalkingUUID())==false&&sendUser.getCurrdegree()<currUser.getCurrdegree())){
                        return;
                    }
                    clearOtherTalkData(sendUUID);
                    byte[] encoded = new byte[len];
                    ConcurrentLinkedQueue<byte[]> tmpQue = m_users_data_byte.get(sendUUID);
                    if (tmpQue == null){
                        tmpQue = new ConcurrentLinkedQueue<byte[]>();
                        m_users_data_byte.put(sendUUID, tmpQue);
                    }
                    System.arraycopy(voicedata, talkHeadBytes.length, encoded, 0, len);
                    // Only the payload after the header is queued; any failure here drops the
                    // packet silently.
                    tmpQue.add(encoded);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Runs on a new thread for every call, so clearing finishes after the caller returns. Keys are
     * compared ignoring case; PCM mode clears the byte queues, Speex mode clears the undecoded and
     * decoded queues.
     */
    public void clearOtherTalkData(final String uuid){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    if(!usezipvoice){
                        for (String key:m_users_data_byte.keySet()){ //清空内存中其他人的信息，保证只有他人独自说话
                            if(uuid.equalsIgnoreCase(key)==false){
                                ConcurrentLinkedQueue<byte[]> tmpQue =m_users_data_byte.get(key);
                                if(tmpQue!=null){
                                    tmpQue.clear();
                                }
                            }
                        }
                    }else{
                        for (String key:m_users_data_first.keySet()){ //清空内存中其他人的信息，保证只有他人独自说话
                            if(uuid.equalsIgnoreCase(key)==false){
                                ConcurrentLinkedQueue<byte[]> tmpQue =m_users_data_first.get(key);
                                if(tmpQue!=null){
                                    tmpQue.clear();
                                }
                            }
                        }
                        for (String key:m_users_data.keySet()){ //清空内存中其他人的信息，保证只有他人独自说话
                            if(uuid.equalsIgnoreCase(key)==false){
                                ConcurrentLinkedQueue<short[]> tmpQue =m_users_data.get(key);
                                if(tmpQue!=null){
                                    tmpQue.clear();
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    CrashReport.postCatchedException(e);
                }
            }
        }).start();

    }


    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    /**
     * Closes the channel, stops recording, playback and effects, and shuts the event loop down,
     * but leaves receivers, call listener, keep-alive scheduler and the shared instance in place;
     * free does the full teardown.
     */
    public void stopPlay() {
        m_keep_running = false;
        try {
            channel.close();//断开
            m_in_rec.stop();
            stopAllTrackPlay();
            if(acousticEchoCanceler!=null){
                acousticEchoCanceler.setEnabled(false);//取消回声消除
                acousticEchoCanceler.release(); //释放组件资源
            }
            if(noiseSuppressor!=null){
                noiseSuppressor.setEnabled(false);
                noiseSuppressor.release();
            }
            eventLoopGroup.shutdownGracefully();//关闭线程组
        } catch (Exception e) {
            Log.d("sleep exceptions...\n", "");
        }

    }

    /**
     * Stops and releases the track and recorder and nulls them, so later initAudioComponent calls
     * create new ones. Clearing playThread is what lets the next startAllTrackPlay create a fresh
     * playback thread. Audio ends in normal mode with the speaker off.
     */
    public void freeAudioComponent(){
        m_keep_playing = false;
        playThread=null;
        try {
            if (m_out_trk != null){
               if(m_out_trk.getPlayState()==AudioTrack.PLAYSTATE_PLAYING){
                   m_out_trk.stop();
               }
                m_out_trk.release();
                m_out_trk=null;
            }
            if(out_trk_map!=null){
                out_trk_map.clear();
            }
        }catch (Exception e){
            m_out_trk=null;
        }
        try {
            if (m_in_rec != null) {
                if(m_in_rec.getRecordingState()==AudioRecord.RECORDSTATE_RECORDING){
                    m_in_rec.stop();
                }
                m_in_rec.release();
                m_in_rec=null;
            }
        }catch (Exception e){
            m_in_rec=null;
        }
        am.setMode(AudioManager.MODE_NORMAL);
        am.setSpeakerphoneOn(false);

    }
    /**
     * Full teardown: stops playing, unregisters every broadcast receiver and the call listener,
     * closes channels and the event loop, releases recorder and effects, restores audio mode and
     * speaker to the state saved by initAudioManager unless a wired headset is on, and stops the
     * keep-alive scheduler.
     */
    public void free(){
        m_keep_running = false;
        m_keep_playing = false;
        try {
            // Each unregister sits in its own try because unregistering a receiver that is not
            // registered throws, and that must not stop the rest of the teardown.
            context.unregisterReceiver(headsetReceiver);
        }catch (Exception e){}
        try {
            context.unregisterReceiver(mBuleToolsReceiver);
        }catch (Exception e){}
        try {
            context.unregisterReceiver(phoneVolumeReceiver);
        }catch (Exception e){}
        try {
            ((TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE)).listen(onePhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }catch (Exception e){}
        try {
            stopAllTrackPlay();
            if(socketChannel!=null){
                socketChannel.close();
            }
            if(channel!=null){
                channel.close();
            }
            if(eventLoopGroup!=null){
                eventLoopGroup.shutdownGracefully();
            }
            if (m_in_rec != null) {
                m_in_rec.stop();
                m_in_rec.release();
                m_in_rec=null;
            }
            try {
                if(acousticEchoCanceler!=null){
                    acousticEchoCanceler.release(); //释放回声消除资源
                }
            }catch (Exception e){
                CrashReport.postCatchedException(e);
            }
            try {
                if(noiseSuppressor!=null){noiseSuppressor.release();} //释放降噪资源
            }catch (Exception e){
                CrashReport.postCatchedException(e);
            }
            am.setMode(AudioManager.MODE_NORMAL);
            if(am.isWiredHeadsetOn()){  //判断耳机是否连接
                am.setSpeakerphoneOn(false);
            }else{
                am.setSpeakerphoneOn(defaultSpeekerStatus);
            }
            if(poolStatus!=null){
                poolStatus.shutdown();
                try {
                    // shutdownNow after shutdown also cancels keep-alive runs that are already
                    // scheduled.
                    poolStatus.shutdownNow();
                }catch (Exception e){
                    poolStatus.shutdownNow();
                }
            }
        } catch (Exception e) {
            client = null;
            socketChannel =null;
            CrashReport.postCatchedException(e);
        }finally {
            // The finally block guarantees the shared instance is cleared even when teardown
            // fails, so getInstance with arguments starts a new session.
            client = null;
            socketChannel =null;
        }

    }

    public String getCreaterUUID() {
        return createrUUID;
    }

    public void setCreaterUUID(String createrUUID) {
        this.createrUUID = createrUUID;
    }

    public String getHighDegreeUUID() {
        return highDegreeUUID;
    }

    public void setHighDegreeUUID(String highDegreeUUID) {
        this.highDegreeUUID = highDegreeUUID;
    }

    /**
     * Each send method posts a control message of the given numeric type for the current
     * destination id on its own thread; startTalking routes incoming type 29 to doTalkRequest and
     * type 30 to doStartTalk.
     */
    public void sendOnlineMsg(){
        VoiceResponseMsgWorker worker=new VoiceResponseMsgWorker(client.getDestUUID(),33);
        new Thread(worker).start();
    }

    public void sendOfflineMsg(){
        VoiceResponseMsgWorker worker=new VoiceResponseMsgWorker(client.getDestUUID(),34);
        new Thread(worker).start();
    }

    public void sendRequestTalkMsg(){
        VoiceResponseMsgWorker worker=new VoiceResponseMsgWorker(client.getDestUUID(),29);
        new Thread(worker).start();
    }

    public void sendStartTalkMsg(){
        VoiceResponseMsgWorker worker=new VoiceResponseMsgWorker(client.getDestUUID(),30);
        new Thread(worker).start();
    }

    public void sendEndTalkMsg(){
        VoiceResponseMsgWorker worker=new VoiceResponseMsgWorker(client.getDestUUID(),32);
        new Thread(worker).start();
    }

    /**
     * Builds an IMMessageGroupVoickTalkRequestEvent with the own degree as code, the given type,
     * own name and id, the group id, trans type 1, session -1 and an empty recipient list, and
     * posts it on the default EventBus for whatever subscribes to that event.
     */
    class VoiceResponseMsgWorker implements Runnable{
        public int msgtype;
        public String vgroupid;
        public VoiceResponseMsgWorker(String pgroupid,int msgtype){
            this.vgroupid=pgroupid;
            this.msgtype=msgtype;
        }

        /**
         * Uses the group id current when the worker is constructed, not when it runs.
         */
        public VoiceResponseMsgWorker(int msgtype){
            this.msgtype=msgtype;
            this.vgroupid=groupid;
        }

        @Override
        public void run(){
            try {
                Log.d("enterwork",String.valueOf(this.msgtype));
                IMMessageGroupVoickTalkRequestEvent send=new IMMessageGroupVoickTalkRequestEvent();
                send.setCode(selfDegree);
                send.setMsgType(this.msgtype);
                send.setMessage("");
                send.setSendUserName(selfUserName);
                send.setSendUserid(selfUUID);
                send.setSessionId(-1);
                send.setGroupId(vgroupid);
                send.setTransType(1);
                List<String> lstrecvs=new ArrayList<>();
                send.setRecvUserid(lstrecvs);
                EventBus.getDefault().post(send);
            }catch (Exception e){
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * Returns 0 when no group was adopted yet and adopts the request's group, 1 when the request
     * comes from another group with a higher degree than the creator's and switches to it, and 2
     * otherwise, which makes doTalkRequest ignore the request.
     */
    public int checkShouldChangeGroup(SmsContent content){
        int i=2;
        if(this.getCreaterUUID().equalsIgnoreCase("")==false){
            if(this.getGroupid().equalsIgnoreCase(content.getGroupId())==false){
                // The degree text is parsed as a double and truncated, so "3.0" becomes 3;
                // non-numeric text throws, which doTalkRequest catches and reports.
                int tmpdegree = (int) Double.parseDouble(content.getUserdegree());
               if(tmpdegree>this.createrDegree){
                   if(this.getCreaterUUID().equalsIgnoreCase(ConfigUtils.getUUID(context))){
                       // Before switching, type 32 is sent when the own user created the old group
                       // and type 34 otherwise; after switching, type 34 is sent again, now for
                       // the new destination.
                       this.sendEndTalkMsg();//如果原来的讲话者是用户自己，唯一的一次解锁
                   }else{
                       this.sendOfflineMsg();
                   }
                   this.setGroupid(content.getGroupId());
                   this.setCreaterDegree(tmpdegree);
                   this.setCreaterUUID(content.getSenderId());
                   this.setDestUUID(content.getGroupId());
                   this.sendOfflineMsg();
                   //重新启动当前的组为说话者
                   i=1;
               }
            }
        }else{
            int tmpdegree=(int) Double.parseDouble(content.getUserdegree());
            this.setGroupid(content.getGroupId());
            this.setCreaterDegree(tmpdegree);
            this.setCreaterUUID(content.getSenderId());
            this.setDestUUID(content.getGroupId());
            i=0;
        }
        return i;
    }

    SmsService smsService= (SmsService) NetUtils.getNetService("SmsService");
    /**
     * Fetches the group's members asynchronously, then in the callback rebuilds usersList, records
     * the own degree, finds the highest member, installs members, logs in, starts playback and
     * starts talking only for the requester, and finally posts a change-group event for flag 1 and
     * sends type 33.
     */
    public void doGetClientData(SmsContent content,final int changeGroupFlag){
        String curruser=ConfigUtils.getUUID(context);
        if(smsService==null){smsService= (SmsService) NetUtils.getNetService("SmsService");}
        Call<List<GroupUsers>> call=smsService.getTalkGroupUsers(content.getGroupId()); //异步
        call.enqueue(new Callback<List<GroupUsers>>() {
            @Override
            public void onResponse(Call<List<GroupUsers>> call, Response<List<GroupUsers>> response) {
                List<GroupUsers> lst=response.body();
                if(usersList==null){usersList=new ArrayList<GroupUsers>();}
                if(lst!=null){
                    usersList.clear();
                    for (int i=0;i<lst.size();i++){
                        GroupUsers tmp=lst.get(i);
                        usersList.add(tmp);
                        if(tmp.getUserid().equalsIgnoreCase(curruser)){
                            selfDegree=tmp.getUserdegree();
                        }
                    }
                }
                // Sorts by integer degree, highest first, so index 0 holds the highest member; a
                // degree that is not an integer throws inside the callback.
                Collections.sort(usersList, new Comparator<GroupUsers>() {
                    @Override
                    public int compare(GroupUsers groupUsers, GroupUsers t1) {
                        if(Integer.parseInt(groupUsers.getUserdegree()) > Integer.parseInt(t1.getUserdegree())){
                            return -1;
                        }else if(Integer.parseInt(groupUsers.getUserdegree()) < Integer.parseInt(t1.getUserdegree())){
                            return 1;
                        }else{
                            return 0;
                        }
                    }
                });
                if(usersList.size()>0){
                    highDegreeUUID=usersList.get(0).getUserid(); //获取最高者的权限
                }
                Log.d("groupcall","groupcall users 1");
                // For a type 30 message the sender becomes the current talker before the members
                // are installed.
                if(Integer.valueOf(content.getSmsType()).intValue()==30){
                    client.setCurrTalkingUUID(content.getSenderId());
                }
                client.setHighDegreeUUID(highDegreeUUID);
                // Passes the response list itself, so a null or empty body leaves the previous
                // member map and queues untouched.
                client.setGroupUsers(lst);  //获取在线用户
                client.setOnline(true);
                // Talking is forced off before loginServer recreates audio objects and playback
                // starts, the same order the phone listener uses; only the sender of the request
                // then switches talking on.
                client.setQuiteTalking(true);
                client.loginServer();
                client.startAllTrackPlay();
                if(content.getSenderId().equalsIgnoreCase(selfUUID)){
                    Log.d("setquite","doTalkRequest1");
                    client.setQuiteTalking(false);
                }else{
                    Log.d("setquite","doTalkRequest2");
                    client.setQuiteTalking(true);
                }
                if(changeGroupFlag==1){
                    IMGroupCallChangeGroupEvent imGroupCallChangeGroupEvent = new IMGroupCallChangeGroupEvent();
                    imGroupCallChangeGroupEvent.setSmsContent(content);
                    EventBus.getDefault().post(imGroupCallChangeGroupEvent);
                }
                sendOnlineMsg();
           }
             @Override
             public void onFailure(Call<List<GroupUsers>> call, Throwable t) {
               CrashReport.postCatchedException(t);
             }
        });
    }

    /**
     * Handles only type 29 messages; a result of 2 from checkShouldChangeGroup drops the request,
     * any other result fetches the group's members.
     */
    public void doTalkRequest(SmsContent content){
        try{
            if(content.getSmsType().equalsIgnoreCase(String.valueOf(29))){
                int changeflag = checkShouldChangeGroup(content);
                if(changeflag==2){
                    return;
                }else{
                    doGetClientData(content,changeflag);
                }
            }
        }catch(Exception e){
          CrashReport.postCatchedException(e);
        }
    }

    /**
     * Adopts the message's group if none is set, starts playback, and for a message from the
     * current group plays the beep and makes the sender the talker; recording starts only when the
     * sender is the own user.
     */
    public void doStartTalk(SmsContent content){
        try{
            Log.d("STARTTALK",content.getSendName().toString());
            if(this.groupid.equalsIgnoreCase("")==true){
                this.groupid=content.getGroupId();
            }
            startAllTrackPlay(); //播放组音，取决是否对方讲话

            if(content.getGroupId().equalsIgnoreCase(this.groupid)==true){

                SoundUtils.getInstance(context).playGroupCallBeep(); //将会先播放新组的提示音
                if(client!=null
                && content.getSenderId().equalsIgnoreCase("")==false) {
                    client.setCurrTalkingUUID(content.getSenderId());
                    if (content.getSenderId().equalsIgnoreCase(selfUUID)) {
                        Log.d("setquite", "doStartTalk1");
                        client.setQuiteTalking(false);
                    } else {
                        Log.d("setquite", "doStartTalk2");
                        client.setQuiteTalking(true);
                    }
                }
            }
        }catch(Exception e){
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Clears the talker only when the stop comes from the current group and from the current
     * talker, so a late stop from someone else leaves the talker in place.
     */
    public void doStopTalk(SmsContent content){
        if(content.getGroupId().equalsIgnoreCase(this.groupid)&&this.getCurrTalkingUUID().equalsIgnoreCase(content.getSenderId())){
            client.setCurrTalkingUUID("");
        }
    }

    /**
     * Resets the session to having no group: talker, creator, degree, destination and highest
     * member are emptied and talking stops; setDestUUID("") shortens the talk header to the prefix
     * and own UUID.
     */
    public void doEndTalk(){
        this.setGroupid("");
        this.setCurrTalkingUUID("");
        Log.d("setquite","doEndTalk");
        this.setQuiteTalking(true);
        this.setCreaterDegree(0);
        this.setCreaterUUID("");
        this.setDestUUID("");
        this.setHighDegreeUUID("");
        this.setCurrTalkGroup(null);
    }

    /**
     * Dispatches by message type: 29 to doTalkRequest, 30 to doStartTalk; other types are ignored.
     */
    public void startTalking(SmsContent content){
        if(content.getSmsType().equalsIgnoreCase(String.valueOf(29))){
            doTalkRequest(content);
        }else if(content.getSmsType().equalsIgnoreCase(String.valueOf(30))){
            doStartTalk(content);
        }
    }

    /**
     * Own degree as reported by the last member fetch, sent as the code of every control event;
     * "0" until a fetch has found the own user.
     */
    String selfDegree="0";

    /**
     * Stores a received packet whole in the undecoded queue of the sender named by the 36 bytes at
     * offset 2, creating that queue on first use; failures are dropped silently.
     */
    class AddVoiceDataWorker implements Runnable{
        byte[] voicedata;
        AddVoiceDataWorker(byte[] pvoicedata){
            voicedata=pvoicedata;
        }
        @Override
        public void run(){
            try{
               if(voicedata!=null) {
                        byte[] srcId = new byte[36];
                        System.arraycopy(voicedata, 2, srcId, 0, 36);
                        String sendUUID = new String(srcId);
                        ConcurrentLinkedQueue<byte[]> tmpFirstQue =m_users_data_first.get(sendUUID);
                        if(tmpFirstQue==null){
                            tmpFirstQue=new ConcurrentLinkedQueue<byte[]>();
                            m_users_data_first.put(sendUUID,tmpFirstQue);
                        }
                        tmpFirstQue.add(voicedata); //旨在下个线程中处理解码
                }
            }catch (Exception e){
          }
        }
    }

    //单独一个线程来处理第一步

    class DecodeVoiceDataWorker implements Runnable{
        /**
         * Packet currently being decoded. The worker loops while m_keep_playing, polling the
         * current talker's undecoded queue (creating it if missing), sleeping 100 ms when empty,
         * and applying the same degree rule as addVoiceDataByShort before decoding into
         * m_users_data; a packet that fails that rule ends the worker.
         */
        byte[] voicedata;

        @Override
        public void run() {
            try{
                while(m_keep_playing) {
                    ConcurrentLinkedQueue<byte[]> tmpFirstQue =m_users_data_first.get(getCurrTalkingUUID());
                    if(tmpFirstQue==null){
                        tmpFirstQue=new ConcurrentLinkedQueue<byte[]>();
                        m_users_data_first.put(getCurrTalkingUUID(),tmpFirstQue);
                        continue;
                    }else{
                        voicedata=tmpFirstQue.poll();
                        if(voicedata!=null){
                            int len =voicedata.length-talkHeadBytes.length;
                            byte[] srcId = new byte[36];
                            System.arraycopy(voicedata, 2, srcId, 0, 36);
                            String sendUUID = new String(srcId);
                            GroupUsers currUser=usersMap.get(getCurrTalkingUUID());
                            GroupUsers sendUser=usersMap.get(sendUUID);
                            if(currUser==null||sendUUID.equalsIgnoreCase(getCurrTalkingUUID())||(sendUser.getCurrdegree()>=currUser.getCurrdegree())){
                                clearOtherTalkData(sendUUID);
                                byte[] encoded = new byte[len];
                                ConcurrentLinkedQueue<short[]> tmpQue = m_users_data.get(sendUUID);
                                if (tmpQue == null) {
                                    tmpQue = new ConcurrentLinkedQueue<short[]>();
                                    m_users_data.put(sendUUID, tmpQue);
                                }
                                System.arraycopy(voicedata, talkHeadBytes.length, encoded, 0, len);
                                short[] decoded = new short[frameSize];
                                try {
                                    speex.decode(encoded, decoded, encoded.length);
                                    tmpQue.add(decoded);
                                } catch (Exception e) {
                                }
                            }else{
                                return;
                            }
                        }else{
                            Thread.sleep(100); //100毫秒
                        }
                    }
                }
            }catch (Exception e){
            }
        }
    }

    /**
     * Routes audio on wired-headset plug changes: state 1 turns the speakerphone off, state 0
     * turns it on, and the state is kept in headset.
     */
    class HeadsetReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action){
                case Intent.ACTION_HEADSET_PLUG:
                    int state = intent.getIntExtra("state", 0);
                    headset = state;
                    if(state == 1){
                        am.setSpeakerphoneOn(false);
                        Log.d("headset","耳机插入");
                        break;
                    }
                    if(state == 0){
                        am.setSpeakerphoneOn(true);
                        Log.d("speaker","耳机拔出");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Refreshes the saved ring volume and ringer mode on every volume change, so the phone
     * listener restores the latest ring volume and playTrackSound sees the current ringer mode.
     */
    class PhoneVolumeReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase("android.media.VOLUME_CHANGED_ACTION")){
                currentPhoneVolume = am.getStreamVolume(AudioManager.STREAM_RING);
                sysSoundType = am.getRingerMode();
                Log.d("setvolume","receiver");
            }
        }
    }

}
