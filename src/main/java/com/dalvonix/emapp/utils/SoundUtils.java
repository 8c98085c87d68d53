/*
 * Plays short notification beeps and vibrations, adjusts the media stream volume, and reports call
 * and headset state. A single shared instance keeps the first Context it is given and builds two
 * MediaPlayers up front, one for the received-message sound and one for the group-call sound. For
 * each beep, the app's sound setting and then the system ringer mode decide between sound,
 * vibration or nothing. A ring flag is fetched from the server in the background and kept in a
 * field, and the static helpers need only a Context.
 */
package com.dalvonix.emapp.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.lidroid.xutils.util.LogUtils;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.SmsService;
import com.dalvonix.emapp.users.model.OrgManager;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SoundUtils {

    private static final float BEEP_VOLUME = 0.70f;
    private static final long VIBRATE_DURATION = 200L;
    private boolean vibrate;

    /**
     * Lazily created shared instance; later calls to getInstance return it unchanged and ignore
     * their Context argument.
     */
    public static SoundUtils instance;
    public Context context;
    /**
     * Looked up again in initRingFlag before each request.
     */
    SmsService smsService = (SmsService) NetUtils.getNetService("SmsService");

    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayerGroupTalk;

    private boolean playBeep = true;
    /**
     * Beep volume levels indexed by the ring stream's current volume level, so ring level 3 plays
     * the beep at 0.04 and level 12 at 0.6.
     */
    private float[] volumes = {0.01F, 0.02F, 0.03F, 0.04F, 0.05F, 0.06F, 0.07F, 0.08F, 0.09F, 0.1F, 0.5F, 0.55F, 0.6F, 0.65F, 0.7F, 0.75F};


    private boolean ringflag = false;

    /**
     * Synchronized so that concurrent first calls cannot build two instances, each with its own
     * pair of players.
     */
    public static synchronized SoundUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SoundUtils(context);
        }
        return instance;
    }

    private SoundUtils(Context context) {
        this.context = context;
        initBeepSound();
        initGroupCallBeepSound();
    }

    public void initRingFlag() {
        smsService = (SmsService) NetUtils.getNetService("SmsService");

        // Asynchronous request keyed by this device's UUID; ringflag changes only later, in the
        // callback.
        Call<OrgManager> call = smsService.getRingFlag(ConfigUtils.getUUID(context));
        call.enqueue(new Callback<OrgManager>() {
            @Override
            public void onResponse(Call<OrgManager> call, Response<OrgManager> response) {
                // A null body leaves ringflag as it was, while a network failure resets it to
                // false.
                OrgManager orgManager = response.body();
                if (orgManager != null) {
                    // Only the text "0", ignoring case, clears the flag, and any other value sets
                    // it.
                    if (orgManager.getFlag().equalsIgnoreCase("0")) {
                        ringflag = false;
                    } else {
                        ringflag = true;
                    }
                }
            }

            @Override
            public void onFailure(Call<OrgManager> call, Throwable t) {
                ringflag = false;
            }
        });
    }

    /**
     * Rewinds each finished player to the start so that its next start() replays the whole sound;
     * both players share it.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Does nothing once the player exists, so calling it again is harmless.
     */
    public void initBeepSound() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mediaPlayer == null) {
            try {
                mediaPlayer = MediaPlayer.create(context, R.raw.receive);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(beepListener);
                // Initial volume is the reciprocal of the ring stream level, e.g. level 4 gives
                // 0.25. playBeepSoundAndVibrate later replaces it from the volumes table.
                float currvolume = 1.0F / audioManager.getStreamVolume(AudioManager.STREAM_RING);
                mediaPlayer.setVolume(currvolume, currvolume);
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the player stays null, and the play methods then skip the sound.
                mediaPlayer = null;
            }
        }
    }

    public void initGroupCallBeepSound() {
        if (mediaPlayerGroupTalk == null) {
            try {
                mediaPlayerGroupTalk = MediaPlayer.create(context, R.raw.ppt_start);
                mediaPlayerGroupTalk.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayerGroupTalk.setOnCompletionListener(beepListener);
                mediaPlayerGroupTalk.setVolume(BEEP_VOLUME, BEEP_VOLUME);

            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayerGroupTalk = null;
            }
        }
    }

    public void stopBeepSoundAndVibrate() {
    }

    public void playGroupCallBeep() {
        // Setting 0 follows the system ringer mode, 1 always vibrates, and 2 stays silent.
        int soundtype = ConfigUtils.getSoundType(context);
        if (soundtype == 0) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            int mode = audioManager.getRingerMode();
            switch (mode) {
                case AudioManager.RINGER_MODE_SILENT:
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(600);
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    if (mediaPlayerGroupTalk != null) {
                        try {
                            // A beep still sounding is paused and rewound so that the new one
                            // starts from the beginning.
                            if (mediaPlayerGroupTalk.isPlaying()) {
                                mediaPlayerGroupTalk.pause();
                                mediaPlayerGroupTalk.seekTo(0);
                            }
                            mediaPlayerGroupTalk.start();
                            mediaPlayerGroupTalk.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                        } catch (Exception ex) {
                            // Playback errors are reported to the crash service rather than thrown
                            // to the caller.
                            CrashReport.postCatchedException(ex);
                        }
                    }
                    break;
            }
        } else if (soundtype == 2) {
            // no sound, no vibration
        } else if (soundtype == 1) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(600);
        }

    }

    /**
     * Vibrates for 600 ms whatever the ringer mode or the app's sound setting.
     */
    public void playVibrate() {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = manager.getRingerMode();

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(600);
    }

    public void playBeepSoundAndVibrate() {
        int soundtype = ConfigUtils.getSoundType(context);

        if (soundtype == 0) {
            AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int mode = manager.getRingerMode();
            switch (mode) {

                case AudioManager.RINGER_MODE_SILENT:
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(600);
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    if (mediaPlayer != null) {
                        float wvolume = manager.getStreamMaxVolume(AudioManager.STREAM_RING);
                        // The ring stream level chooses the beep volume from the volumes table.
                        int curvidx = manager.getStreamVolume(AudioManager.STREAM_RING);
                        float currvolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Levels past the table's 16 entries keep the player's last volume.
                        if (curvidx < volumes.length) {
                            currvolume = volumes[curvidx];
                            mediaPlayer.setVolume(currvolume, currvolume);
                        }
                        mediaPlayer.start();
                    }
                    break;
            }
        } else if (soundtype == 2) {
            // no sound, no vibration
        } else if (soundtype == 1) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(600);
        }
    }

    /**
     * Steps the media stream by one unit through the system and shows the volume UI, doing nothing
     * when already at maximum.
     */
    public void raiseVolume() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume < maxVolume) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Mirror of raiseVolume, doing nothing when the media volume is already 0.
     */
    public void lowerVolume() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume > 0) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    public void raiseVolume(Context context) {
        setVolume(context, true);
    }

    public void lowerVolume(Context context) {
        setVolume(context, false);
    }

    /**
     * Moves the media volume by one absolute step using the given Context, applying it only if the
     * result stays within 0..max. For example, at max 15, raising gives 16 and nothing changes.
     */
    private void setVolume(Context context, boolean upVolume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (upVolume) {
            volume++;
        } else {
            volume--;
        }

        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (volume >= 0 && volume <= maxVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
            LogUtils.e(String.format("%s->volume:%d,maxVolume:%d", upVolume ? "upVolume" : "downVolume", volume, maxVolume));
        }
    }


    /***
     * 判断是否正在通话
     */
    public static boolean isPhoneTalking(Context context) {
        boolean flag = false;

        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int state = manager.getCallState();
        // True for an active call (off-hook) or an incoming ring, false only when idle.
        if (manager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {//CALL_STATE_IDLE 无活动，振铃，摘机
            if (manager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {//通话
                flag = true;
            } else if (manager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {//响铃
                flag = true;
            }
        }
        return flag;
    }


    // 判断耳机是否插入，或者蓝牙是否连接
    public static int getheadsetStatus(Context context) {
        int status = 1;//1插入有线耳机，2蓝牙
        AudioManager audoManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A wired headset is checked first, so it wins when both are present.
        if (audoManager.isWiredHeadsetOn()) {
            status = 1;
        } else {
            BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
            if (ba == null) {
                status = -1;
            } else {
                if (ba.isEnabled()) {
                    int a2dp = ba.getProfileConnectionState(BluetoothProfile.A2DP);
                    int headset = ba.getProfileConnectionState(BluetoothProfile.HEADSET);
                    int health = ba.getProfileConnectionState(BluetoothProfile.HEALTH);
                    int flag = -1;
                    if (a2dp == BluetoothProfile.STATE_CONNECTED) {
                        flag = a2dp;
                    } else if (headset == BluetoothProfile.STATE_CONNECTED) {
                        flag = headset;
                    } else if (health == BluetoothProfile.STATE_CONNECTED) {
                        flag = health;
                    }
                    if (flag != -1) {
                        status = 2;
                    } else {
                        status = -2;
                    }
                } else {
                    status = -2;
                }
            }
        }
        return status;
    }

}
