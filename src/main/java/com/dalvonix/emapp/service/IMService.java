/*
 * Runs as a sticky foreground service that keeps an instant-messaging client and a group-talk
 * client connected, and turns incoming messages into beeps, notifications, dialogs or call
 * screens. A scheduled task calls checkServerStatusAndConnect every 5 seconds. That method reads
 * Wi-Fi and mobile state and goes through initNetwork either to connectToServer or to posting
 * ConnectVpnEvent. VPN and server status events arriving over EventBus then stop or restart that
 * polling. Outgoing IMBaseEvents are built into protobuf messages and sent on a fresh thread.
 * IMNotificationEvent drives the per-message-type handling in showNotification, and the status
 * fields are shared between EventBus handlers and the scheduler thread.
 */
package com.dalvonix.emapp.service;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.refactor.lib.colordialog.ColorDialog;

import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.main.view.LoginActivity;
import com.dalvonix.emapp.main.view.MainActivityQd;
import com.dalvonix.emapp.message.event.IMBaseEvent;
import com.dalvonix.emapp.message.event.IMEncryEvent;
import com.dalvonix.emapp.message.event.IMGroupVoiceTalkOpenWinEvent;
import com.dalvonix.emapp.message.event.IMGroupVoiceTalkStartEvent;
import com.dalvonix.emapp.message.event.IMMessageSendResultEvent;
import com.dalvonix.emapp.message.event.IMNotificationEvent;
import com.dalvonix.emapp.message.event.IMVoiceTalkRequestEvent;
import com.dalvonix.emapp.message.event.NetworkStatusEvent;
import com.dalvonix.emapp.message.event.ServerStatusEvent;
import com.dalvonix.emapp.message.event.VpnConnectEvent;
import com.dalvonix.emapp.message.event.VpnDoConnectEvent;
import com.dalvonix.emapp.message.groupcall.GroupTalkClient;
import com.dalvonix.emapp.message.model.SmsContent;
import com.dalvonix.emapp.model.ConnectVpnEvent;
import com.dalvonix.emapp.utils.ActivityUtils;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.utils.SoundUtils;
import com.lanralix.msg.client.NettyClientBootstrap;
import com.lanralix.msg.share.protobuf.MessageProto;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import me.hwang.library.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IMService extends Service {

    /**
     * Taken from the runtime class, so a subclass would log under its own name.
     */
    public String TAG = getClass().getName();

    /**
     * Handle of the periodic check. It is null whenever polling is stopped, and together with pool
     * it keeps startCheckServer from scheduling a second task.
     */
    ScheduledFuture<?> checkServerHandle;

    /**
     * Single-thread scheduler. stopCheckServer shuts it down and nulls it, and startCheckServer
     * then builds a new one, because a shut-down executor cannot accept work again.
     */
    ScheduledExecutorService pool;
    /**
     * Serializes checkServerStatusAndConnect, which is reached from the scheduler thread, from
     * onStartCommand, from the VpnDoConnectEvent subscription and from whatever thread posts an
     * IMBaseEvent.
     */
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Filled from NetworkStatusEvent. connectToServer skips its final doConnect only when this
     * equals 1, and the default 0 lets it through.
     */
    public int NetWorkStatus = 0;

    /**
     * Set to true by connectToServer, and cleared by the VPN, server and network status handlers
     * and by the no-network and failure paths of checkServerStatusAndConnect.
     */
    public boolean isConnectingNetwork = false;

    private AlertDialog mVideoDialog = null;

    /**
     * One binder shared by every client that binds. It only hands back this service instance.
     */
    private MyBinderB myBinderB = new MyBinderB();

    /**
     * IM服务器客户端
     */
    private NettyClientBootstrap client = null;

    /**
     * 客户端
     */
    private GroupTalkClient groupTalkClient = null;

    private boolean hasLinkUpd = false;

    /**
     * Static reference set to the running service in onCreate.
     */
    static IMService instance;

    /**
     * 检测服务器状态
     */
    public int serverStatus = 0;

    /**
     * Holds the lock most recently created by wakeUpAndUnlock. Each call made while the screen is
     * off replaces it, and the 10-second timeout on acquire releases it without an explicit
     * release.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * At most one "end phone call and join talk" dialog exists at a time. It stays non-null while
     * shown, and both buttons reset it to null so the next group call can show a new one.
     */
    ColorDialog groupCallDialog;

    public IMService() {
    }

    /**
     * Application context, assigned in onCreate and null before it. Because it is not an activity,
     * every startActivity through it needs FLAG_ACTIVITY_NEW_TASK.
     */
    Context context;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind, whatever the intent, gets the same binder, and the caller reaches the
        // service through getService.
        return myBinderB;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before anything else runs so other code can reach the service during the rest
        // of start-up.
        instance = this;
        context = getApplicationContext();
        // Registered first so the status and message handlers are live before the launch-time
        // message is posted and polling begins.
        EventBus.getDefault().register(this);
        EmpApplication app = (EmpApplication) this.getApplication();
        SmsContent message = new SmsContent();
        // A fixed send content gives the launch-time message a body. Because the message is
        // non-null, openMainActivity will also post an IMGroupVoiceTalkOpenWinEvent carrying it.
        message.setSendContent("b23459ee-dde9-4db6-ac6a-0e229ef51c0d");

        openMainActivity(message);

        // The first automatic check only happens after the 5-second initial delay, and
        // onStartCommand covers the gap with an immediate check.
        startCheckServer();
        //注册解锁广播并提升广播优先级
        IntentFilter localIntentFilter = new IntentFilter("android.intent.action.USER_PRESENT");
        // The highest priority puts this receiver first among the ordered receivers of the unlock
        // broadcast.
        localIntentFilter.setPriority(Integer.MAX_VALUE);
        IMReceiver localSearchReceiver = new IMReceiver();
        // Registered at run time on the service, so it only receives while the service process is
        // alive.
        registerReceiver(localSearchReceiver, localIntentFilter);
        // Screen off/on reach only receivers registered at run time; the main screen's
        // "IMService.destroy" broadcast (onPause) has KeepLiveReceiver check the service too.
        IntentFilter keepLiveFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        keepLiveFilter.addAction(Intent.ACTION_SCREEN_ON);
        keepLiveFilter.addAction("com.dalvonix.emapp.service.IMService.destroy");
        // From API 33 the flag overload is used. RECEIVER_NOT_EXPORTED keeps other apps from
        // sending the custom destroy action, while system screen on/off broadcasts still arrive.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(new KeepLiveReceiver(), keepLiveFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new KeepLiveReceiver(), keepLiveFilter);
        }

        Intent gpsservice = new Intent(this, GpsService.class);
        // The GPS service is started only when the stored configuration enables it. Otherwise the
        // intent built above goes unused.
        if (ConfigUtils.isUseGPS(this)) {
            startService(gpsservice);
        }
    }

    /**
     * Repeated calls are harmless: while pool is non-null nothing happens. For example, two
     * ServerStatusEvents with status 0 schedule a single task. Being synchronized with
     * stopCheckServer prevents a start from interleaving with a stop.
     */
    public synchronized void startCheckServer() {
        if (pool == null) {
            pool = Executors.newScheduledThreadPool(1);
            if (checkServerHandle == null) {
                checkServerHandle = pool.scheduleAtFixedRate(new Runnable() {

                    @Override
                    public void run() {
                        Log.d("startCheckServer", "startCheckServer");
                        // Passes null because the check uses only device and service state, never
                        // the event argument.
                        checkServerStatusAndConnect(null);

                    }
                }, 5, 5, TimeUnit.SECONDS);
            }
        }

    }

    /**
     * Safe to call when already stopped, since each part is null-checked.
     */
    public synchronized void stopCheckServer() {
        Log.d("stopCheckServer", "stopCheckServer");
        if (checkServerHandle != null) {
            // Passing true interrupts a check that is in progress, then the handle is cleared so a
            // later start can schedule anew.
            checkServerHandle.cancel(true);
            checkServerHandle = null;
        }

        if (pool != null) {
            // shutdown lets a running task finish but accepts no new runs. Nulling the field is
            // what lets startCheckServer recreate the pool.
            pool.shutdown();
            pool = null;
        }

    }

    /**
     * A code of "0" means the VPN went down. That path clears the application's VPN flag, resets
     * serverStatus and resumes polling. Any other code marks the VPN up and connects straight
     * away.
     */
    @Subscribe
    public void processVpnStatusEvent(
            VpnConnectEvent event) {
        isConnectingNetwork = false;
        EmpApplication app = (EmpApplication) this.getApplication();

        // A null code would throw here, and this handler has no catch.
        if (event.getCode().equalsIgnoreCase("0")) {
            app.isVpnConnected = false;
            serverStatus = 0;
            Log.d(TAG, "VPN已经断开,请检查网络");
            Toast.makeText(this, "VPN已经断开,请检查网络", Toast.LENGTH_SHORT).show();
            // Polling resumes so the next tick can reconnect the VPN through initNetwork.
            startCheckServer();
        } else {
            app.isVpnConnected = true;
            // Connects at once instead of waiting for the next polling tick.
            connectToServer();
        }
    }

    /**
     * Polling runs only while the server is reported down. For example, status 0 restarts the
     * 5-second checks, and status 1 or any other non-zero value stops them.
     */
    @Subscribe
    public void processServerStatusEvent(
            ServerStatusEvent event) {
        serverStatus = event.getStatus();
        if (serverStatus == 0) {
            Log.d("serverstatus", "startCheckServer");
            startCheckServer();
        } else {
            Log.d("serverstatus", "stopCheckServer");
            stopCheckServer();
        }
        isConnectingNetwork = false;
    }

    @Subscribe
    public void processNetworkStatusEvent(
            NetworkStatusEvent event) {
        // Recorded for connectToServer, which skips its final doConnect when the value is 1.
        NetWorkStatus = event.getNetworkStatus();
        isConnectingNetwork = false;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Only the default behaviour. Removing the task does not stop this service here.
        super.onTaskRemoved(rootIntent);
    }

    /**
     * 处理群呼配置
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processGroupVoiceTalkRequest(
            IMGroupVoiceTalkStartEvent event) {

        // Ignored entirely while a phone call is active. Type 29 goes to doTalkRequest and type 30
        // to doStartTalk, each followed by waking and unlocking the screen. Any other type does
        // nothing.
        if (!SoundUtils.isPhoneTalking(this)){
            SmsContent message = event.getContent();
            if (message.getSmsType().equalsIgnoreCase(String.valueOf(29))) {
                GroupTalkClient.getInstance(this, "", null).doTalkRequest(message);
                wakeUpAndUnlock();
            } else if (message.getSmsType().equalsIgnoreCase(String.valueOf(30))) {
                GroupTalkClient.getInstance(this, "", null).doStartTalk(message);
                wakeUpAndUnlock();
            }
        }
    }



    /**
     * 处理Notify
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNotification(
            IMNotificationEvent event) {
        // The whole body is guarded so one bad message is reported to crash reporting instead of
        // escaping into the EventBus delivery on the main thread.
        try {
            Log.d("showNotification", "enter showNotification");
            final SmsContent message = event.getContent();
            // Types 6 and 7 with empty content are dropped before any sound, notification or
            // dialog.
            if ((message.getSmsType().equalsIgnoreCase(String.valueOf(6))
                    || message.getSmsType().equalsIgnoreCase(String.valueOf(7)))
                    && TextUtils.isEmpty(message.getSendContent())) {
                Log.d("showNotification", "no smscontent");
                return;
            }

            // Every type except 21, 29 and 30 beeps and vibrates first, including 70 and 71, which
            // return just below.
            if (!message.getSmsType().equalsIgnoreCase(String.valueOf(29))
                    && !message.getSmsType().equalsIgnoreCase(String.valueOf(21))
                    && !message.getSmsType().equalsIgnoreCase(String.valueOf(30))
                    ){
                SoundUtils.getInstance(getApplicationContext()).playBeepSoundAndVibrate();
            }
            // When no phone call is active, type 29 starts talking immediately, and handling then
            // continues to the foreground and notification logic.
            if (!SoundUtils.isPhoneTalking(this)) {
                if (message.getSmsType().equalsIgnoreCase(String.valueOf(29))) {
                    GroupTalkClient.getInstance(this, "", null).startTalking(message);
                }
            }

            KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            // Types 70 and 71 end after the beep, with no notification or dialog.
            if (message.getSmsType().equalsIgnoreCase(String.valueOf(70))
                    || message.getSmsType().equalsIgnoreCase(String.valueOf(71))) {
                return;
            }

            // 应用在前台且未锁屏时，直接在应用内处理语音/对讲呼叫
            if (!mKeyguardManager.inKeyguardRestrictedInputMode()) {
                // Looks at the top activity of the most recent task. If its class name contains
                // the app's own package prefix, the app counts as in front and handles the message
                // on screen without a notification.
                ComponentName topActivity = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;
                if (topActivity != null && topActivity.getClassName().indexOf("com.dalvonix.emapp") >= 0) {
                    // A type 21 message while the voice talk screen is not on top is handed to
                    // IMVoiceTalkRequestEvent, unless a phone call is active. Either way it
                    // returns without a notification.
                    if (!topActivity.getClassName().equalsIgnoreCase("com.dalvonix.emapp.message.voice.VoiceTalkActivity")
                            && message.getSmsType().equalsIgnoreCase(String.valueOf(21))) {
                        if (!SoundUtils.isPhoneTalking(this)) {
                            IMVoiceTalkRequestEvent voiceEvent = new IMVoiceTalkRequestEvent();
                            voiceEvent.setContent(message);
                            EventBus.getDefault().post(voiceEvent);
                        }
                        return;
                    }
                    // Returns when the group call screen is on top, or when the type is neither 29
                    // nor 30. So in the foreground, types such as 6, 7 or 8 get only the beep,
                    // with no notification or dialog.
                    if ((topActivity.getClassName().equalsIgnoreCase("com.dalvonix.emapp.message.groupcall.GroupCallActivity")
                            && topActivity.getClassName().equalsIgnoreCase("com.dalvonix.emapp.message.groupcall.GroupCallActivity"))
                            || (!message.getSmsType().equalsIgnoreCase(String.valueOf(29))
                            && !message.getSmsType().equalsIgnoreCase(String.valueOf(30)))) {
                        return;
                    }
                    // With no phone call, the group talk window is opened through the event and
                    // nothing else happens.
                    if (!SoundUtils.isPhoneTalking(this)) {
                        IMGroupVoiceTalkOpenWinEvent grpevent = new IMGroupVoiceTalkOpenWinEvent();
                        grpevent.setContent(message);
                        EventBus.getDefault().post(grpevent);
                        return;
                    }
                    // During a phone call, the user is buzzed and asked once whether to end the
                    // call and join the talk.
                    SoundUtils.getInstance(context).playVibrate();

                    // The null check stops a second call-vs-talk dialog from stacking on one that
                    // is still open.
                    if (groupCallDialog == null) {
                        groupCallDialog = new ColorDialog(this);
                        groupCallDialog.setAnimationEnable(true);
                        groupCallDialog.setTitle(message.getSendName());
                        groupCallDialog.setPositiveListener("确定", new ColorDialog.OnPositiveListener() {
                            @Override
                            public void onClick(ColorDialog dialog) {
                                // Ends the phone call before opening the talk window, so the talk
                                // audio does not compete with the call.
                                ActivityUtils.endcall(context);
                                dialog.dismiss();
                                groupCallDialog = null;
                                IMGroupVoiceTalkOpenWinEvent grpevent = new IMGroupVoiceTalkOpenWinEvent();
                                grpevent.setContent(message);
                                EventBus.getDefault().post(grpevent);
                            }
                        }).setNegativeListener("关闭",
                                new ColorDialog.OnNegativeListener() {
                                    @Override
                                    public void onClick(ColorDialog dialog) {
                                        dialog.dismiss();
                                        groupCallDialog = null;
                                    }
                                });
                        // A system alert window lets the dialog appear from a service context
                        // without any activity, which requires the overlay permission on the
                        // device.
                        groupCallDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        groupCallDialog.setContentText("您有一个对讲呼叫，是否挂断电话，进入对讲？");
                        groupCallDialog.show();
                    }
                    return;
                }
            }

            // Reached when the screen is locked or another app is in front. Request code 0 with
            // FLAG_UPDATE_CURRENT means every such notification shares one PendingIntent to
            // NotificationReceiver.
            Intent intent = new Intent(context, NotificationReceiver.class);
            PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            //使用Notification.Builder（只能在android3.0以后使用）
            Notification notify = new Notification.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker("有新短消息了！")
                    .setContentTitle("新消息")
                    .setContentText("请进入应急管控平台查看新消息")
                    .setContentIntent(contentIntent)
                    .setNumber(1)
                    .getNotification();

            // Tapping the notification removes it.
            notify.flags |= Notification.FLAG_AUTO_CANCEL; //点击自动清除
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The event's content id is the notification id, so a repeated id replaces the earlier
            // notification instead of adding one.
            manager.notify(event.getContentId(), notify);
            // After the notification, a type-specific dialog is also shown. Type 6 displays the
            // message text itself.
            if (message.getSmsType().equalsIgnoreCase(String.valueOf(6))) {
                ColorDialog dlg = new ColorDialog(this);
                dlg.setAnimationEnable(true);
                dlg.setTitle(message.getSendName());

                dlg.setPositiveListener("打开",new ColorDialog.OnPositiveListener() {
                            @Override
                            public void onClick(ColorDialog dialog) {

                                dialog.dismiss();
                                openMainActivity(message);
                            }
                        }).setNegativeListener("关闭", new ColorDialog.OnNegativeListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dlg.setContentText(message.getSendContent());
                dlg.show();
            } else if (message.getSmsType()
                    .equalsIgnoreCase(String.valueOf(7))) {
                // Type 7 treats the send content as an image location and loads it 400 by 400,
                // centre-cropped. The dialog appears only once the bitmap arrives.
                Picasso.with(this)
                        .load(message.getSendContent()).resize(400, 400)
                        .centerCrop().into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Built inside the callback, so IMService.this is needed to reach the
                        // service as the dialog's context.
                        ColorDialog dlg = new ColorDialog(IMService.this);
                        dlg.setAnimationEnable(true);
                        dlg.setTitle(message.getSendName());
                        dlg.setPositiveListener("打开",new ColorDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(ColorDialog dialog) {
                                        dialog.dismiss();
                                        openMainActivity(message);
                                    }
                                })
                                .setNegativeListener("关闭", new ColorDialog.OnNegativeListener() {
                            @Override
                            public void onClick(ColorDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        dlg.setContentImage(bitmap);
                        dlg.show();
                    }

                    // A failed load shows no dialog, leaving only the notification already posted.
                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });

            } else if (message.getSmsType()
                    .equalsIgnoreCase(String.valueOf(8))) {
                // Type 8 shows a fixed text instead of the content. "打开" opens the app with the
                // message like the other types.
                ColorDialog dlg = new ColorDialog(this);
                dlg.setAnimationEnable(true);
                dlg.setTitle(message.getSendName());
                dlg.setPositiveListener("打开",new ColorDialog.OnPositiveListener() {
                            @Override
                            public void onClick(ColorDialog dialog) {
                                dialog.dismiss();
                                openMainActivity(message);
                            }
                        })
                        .setNegativeListener("关闭", new ColorDialog.OnNegativeListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dlg.setContentText("您有一个声音文件");
                dlg.show();

            } else if (message.getSmsType()
                    .equalsIgnoreCase(String.valueOf(26))) {
                // Type 26 follows the same pattern as type 8 with its own fixed text.
                ColorDialog dlg = new ColorDialog(this);
                dlg.setAnimationEnable(true);
                dlg.setTitle(message.getSendName());
                dlg.setPositiveListener("打开",new ColorDialog.OnPositiveListener() {
                            @Override
                            public void onClick(ColorDialog dialog) {
                                dialog.dismiss();
                                openMainActivity(message);
                            }
                        })
                        .setNegativeListener("关闭", new ColorDialog.OnNegativeListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dlg.setContentText("您有一个视频文件");
                dlg.show();
            } else if (message.getSmsType()
                    .equalsIgnoreCase(String.valueOf(21))) {
                // Type 21 gets an answer prompt only when no phone call is active. During a call
                // only the notification remains.
                if (!SoundUtils.isPhoneTalking(this)) {
                    ColorDialog dlg = new ColorDialog(this);
                    dlg.setAnimationEnable(true);
                    dlg.setTitle(message.getSendName());
                    dlg.setPositiveListener("打开",new ColorDialog.OnPositiveListener() {
                                @Override
                                public void onClick(ColorDialog dialog) {
                                    dialog.dismiss();
                                    openMainActivity(message);
                                }
                            })
                            .setNegativeListener("关闭", new ColorDialog.OnNegativeListener() {
                        @Override
                        public void onClick(ColorDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dlg.setContentText("您有一个语音呼叫请求，请点击打开后接听");
                    dlg.show();
                }
            } else if (message.getSmsType()
                    .equalsIgnoreCase(String.valueOf(30))
                    ||message.getSmsType()
                    .equalsIgnoreCase(String.valueOf(29))) {
                // Types 29 and 30 open the app straight away when no call is active, and
                // openMainActivity posts the open-window event. During a call they get the same
                // end-call dialog as the foreground branch.
                if (!SoundUtils.isPhoneTalking(this)) {
                    openMainActivity(message);
                }else{
                    SoundUtils.getInstance(context).playVibrate();
                    if (groupCallDialog == null) {
                        groupCallDialog = new ColorDialog(this);
                        groupCallDialog.setAnimationEnable(true);
                        groupCallDialog.setTitle(message.getSendName());
                        groupCallDialog.setPositiveListener("确定", new ColorDialog.OnPositiveListener() {
                            @Override
                            public void onClick(ColorDialog dialog) {
                                ActivityUtils.endcall(context);
                                dialog.dismiss();
                                groupCallDialog = null;
                                IMGroupVoiceTalkOpenWinEvent grpevent = new IMGroupVoiceTalkOpenWinEvent();
                                grpevent.setContent(message);
                                EventBus.getDefault().post(grpevent);
                            }
                        }).setNegativeListener("关闭",
                                new ColorDialog.OnNegativeListener() {
                                    @Override
                                    public void onClick(ColorDialog dialog) {
                                        dialog.dismiss();
                                        groupCallDialog = null;
                                    }
                                });
                        groupCallDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        groupCallDialog.setContentText("您有一个对讲呼叫，是否挂断电话，进入对讲？");
                        groupCallDialog.show();
                    }
                }

            }
        } catch (Exception e) {
            // Reported and swallowed, so the notification path never throws to the caller.
            CrashReport.postCatchedException(e);
        }

    }

    /**
     * Picks a target by process state and stored credentials. It opens MainActivityQd when
     * username and password are both stored, LoginActivity when either is empty, and the package's
     * launch intent when the process check fails. In every branch a non-null message is then
     * posted as IMGroupVoiceTalkOpenWinEvent.
     */
    public void openMainActivity(SmsContent message) {
        try {
        if (ActivityUtils.isAppAlive(
                context,
                "com.dalvonix.empapp")) {
            Log.i("NotificationReceiver",
                    "the app process is alive");
            String username = ConfigUtils.getUsername(context);
            String passwd = ConfigUtils.getPasswd(context);
            if (!TextUtils.isEmpty(username)
                    && !TextUtils.isEmpty(passwd)) {
                // NEW_TASK is mandatory because context is the application context, not an
                // activity.
                Intent mainIntent = new Intent(context,MainActivityQd.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
                if (message != null){
                    IMGroupVoiceTalkOpenWinEvent grpevent = new IMGroupVoiceTalkOpenWinEvent();
                    grpevent.setContent(message);
                    EventBus.getDefault().post(grpevent);
                }
            } else {
                Intent mainIntent = new Intent(context, LoginActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
                if (message != null){
                    IMGroupVoiceTalkOpenWinEvent grpevent = new IMGroupVoiceTalkOpenWinEvent();
                    grpevent.setContent(message);
                    EventBus.getDefault().post(grpevent);
                }
            }
        } else {
            Log.i("NotificationReceiver",
                    "the app process is dead");
            PackageManager packageManager = context.getPackageManager();
            // If the package has no launch intent, getLaunchIntentForPackage returns null, and the
            // call below throws into the catch, which reports it.
            Intent intent = packageManager.getLaunchIntentForPackage("com.dalvonix.empapp");
            // RESET_TASK_IF_NEEDED brings an existing task to its root state instead of stacking a
            // new activity on top of it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
            if (message != null){
                IMGroupVoiceTalkOpenWinEvent grpevent = new IMGroupVoiceTalkOpenWinEvent();
                grpevent.setContent(message);
                EventBus.getDefault().post(grpevent);
            }
        }
        }catch (Exception e){
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * IM网络事件
     *
     * @param event
     */
    @Subscribe
    public void sendIMMessage(
            final IMBaseEvent event) {
        // Inbound notifications and send results are IMBaseEvents too; they are not sent back.
        if (event instanceof IMNotificationEvent || event instanceof IMMessageSendResultEvent) return;
        // Runs the connectivity check synchronously on the posting thread first. The lock makes it
        // wait for any scheduler check in progress.
        checkServerStatusAndConnect(null);
        // Each message gets its own thread, so network I/O never runs on the posting thread, which
        // may be the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // With no client yet, for example before login credentials exist, the message
                    // is dropped without an error.
                    if (client != null) {
                        // Each event subclass supplies its own protobuf body through buildMessage.
                        MessageProto.Message rstmsg = event.buildMessage();
                        client.sendMessage(rstmsg);
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }
        }).start();

    }

    @Subscribe
    public void recvPublicKey(
            IMEncryEvent event) {
        try {
            // The application context is cast to the app's Application subclass. If that cast
            // fails, it is only reported and the key is not stored.
            EmpApplication app = (EmpApplication) getApplicationContext();
            app.setPublicKey(event.getPublicKey());
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * ThreadMode.MAIN applies only when EventBus delivers a VpnDoConnectEvent. Direct calls from
     * the scheduler, onStartCommand and sendIMMessage run on the caller's thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkServerStatusAndConnect(
            VpnDoConnectEvent event) {
        lock.lock();
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            // A network type the device lacks (no info) counts as not connected.
            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : NetworkInfo.State.DISCONNECTED;
            NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.DISCONNECTED;
            // Only mobile connected: stored as not using Wi-Fi, then initNetwork. Only Wi-Fi
            // connected: stored as Wi-Fi. Both connected: no branch matches and nothing happens.
            // For example, Wi-Fi CONNECTED with mobile CONNECTED leaves every state as it was.
            if (wifiState != null && mobileState != null
                    && NetworkInfo.State.CONNECTED != wifiState
                    && NetworkInfo.State.CONNECTED == mobileState) {
                ConfigUtils.setUseWifi(this, false);
                initNetwork();
            } else if (wifiState != null && mobileState != null
                    && NetworkInfo.State.CONNECTED == wifiState
                    && NetworkInfo.State.CONNECTED != mobileState) {
                ConfigUtils.setUseWifi(this, true);
                initNetwork();
            } else if (wifiState != null && mobileState != null
                    && NetworkInfo.State.CONNECTED != wifiState
                    && NetworkInfo.State.CONNECTED != mobileState) {
                // Neither network is up, so the VPN is marked down and status 0 is broadcast.
                ConfigUtils.setUseWifi(this, false);
                isConnectingNetwork = false;
                EmpApplication app = (EmpApplication) this.getApplication();
                app.isVpnConnected = false;
                ServerStatusEvent netevent = new ServerStatusEvent();
                netevent.setStatus(0);
                // Delivered on this thread to processServerStatusEvent, which restarts polling
                // while the reentrant lock is still held.
                EventBus.getDefault().post(netevent);
            }
        } catch (Exception e) {
            isConnectingNetwork = false;
            CrashReport.postCatchedException(e);
        } finally {
            // Released in finally so a failed check cannot block every later check.
            lock.unlock();
        }
    }

    /**
     * The first block runs when the server is down or the VPN flag is false. It creates the client
     * if it is absent and credentials exist, otherwise it reconnects. The second block creates the
     * client if it is still null. Then the group-talk login runs, and doConnect runs unless
     * NetWorkStatus is 1.
     */
    public void connectToServer() {
        try {
            EmpApplication app = (EmpApplication) getApplicationContext();
            // Worked case: with serverStatus 0, an existing client and NetWorkStatus 0, doConnect
            // is called here and again at the end of the method.
            if (serverStatus == 0 || !app.isVpnConnected) {
                isConnectingNetwork = true;
                Log.d(TAG, "定时检查网络");
                if (client == null) {
                    String name = ConfigUtils.getLoginname(context);
                    String pswd = ConfigUtils.getPasswd(context);
                    // Without both a login name and a password, no client is created and the later
                    // doConnect calls are skipped.
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pswd)) {
                        String server = com.dalvonix.emapp.utils.ConfigUtils
                                .getIMServerUrl(this);
                        int port = com.dalvonix.emapp.utils.ConfigUtils
                                .getIMServerPort(this);
                        client = NettyClientBootstrap.getInstance(
                                server, port);
                    }
                } else {
                    Log.d(TAG, "执行重连");
                    client.doConnect();
                }
            }
            if (client == null) {
                String name = ConfigUtils.getLoginname(context);
                String pswd = ConfigUtils.getPasswd(context);
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pswd)) {
                    String server = com.dalvonix.emapp.utils.ConfigUtils
                            .getIMServerUrl(this);
                    int port = com.dalvonix.emapp.utils.ConfigUtils
                            .getIMServerPort(this);
                    client = NettyClientBootstrap.getInstance(
                            server, port);
                }
            }
            // Runs on every connect attempt, but does real work only the first time
            // GroupTalkClient is not yet initialised.
            connectUDPServer();
            if (NetWorkStatus != 1) {
                if (client != null) {
                    client.doConnect();
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 连接云对讲服务器
     *
     */
    public void connectUDPServer() {
        try {
            // Skipped during a phone call, so the next connect attempt after the call retries it.
            if (SoundUtils.isPhoneTalking(this)) {
                return;
            } else {
                if (!GroupTalkClient.isInited()) {
                    groupTalkClient = GroupTalkClient.getInstance(this, "",
                            null);
                    // Resets every talk field to empty before login, so no earlier group or talker
                    // state carries into the new session.
                    groupTalkClient.setCreaterDegree(0);
                    groupTalkClient.setCreaterUUID("");
                    groupTalkClient.setCurrTalkingUUID("");
                    groupTalkClient.setHighDegreeUUID("");
                    groupTalkClient.setDestUUID("");
                    groupTalkClient.setGroupUsers(null);
                    groupTalkClient.setOnline(true);
                    groupTalkClient.loginServer();
                    groupTalkClient.startAllTrackPlay();
                    Log.d("setquite", "connectUDPServer");
                    // Starts in quiet mode after playback begins.
                    groupTalkClient.setQuiteTalking(true);
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    public void initNetwork() {
        Log.d("service", "initNetwork");
        try{
        String username = ConfigUtils.getLoginname(context);
        String passwd = ConfigUtils.getPasswd(context);
        Log.d("service", "开始连接vpn" + username);
        // Without stored credentials, polling stops entirely. It resumes only when
        // startCheckServer is called again, for example on a VPN disconnect or a server status of
        // 0.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(passwd)) {
            EmpApplication app = (EmpApplication) this.getApplication();
            if (app.isVpnConnected) {
                Log.d("service", "connectToServer");
                connectToServer();
            } else {
                // Asks for the VPN through ConnectVpnEvent. processVpnStatusEvent receives the
                // VpnConnectEvent results.
                Log.d("service", "ConnectVpnEvent");
                ConnectVpnEvent event = new ConnectVpnEvent();
                EventBus.getDefault().post(event);
            }
        } else {
            stopCheckServer();
        }
        }catch (Exception e){
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("service", "onStartCommand");
        // Every start command checks at once instead of waiting for the first 5-second tick.
        checkServerStatusAndConnect(null);

        Intent intent1 = new Intent(context, NotificationReceiver.class);
        // Same request code and broadcast target as the message notifications, so both share one
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        //使用Notification.Builder（只能在android3.0以后使用）
        Notification notify = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("应急平台系统正在运行！")
                .setContentTitle("应急系统")
                .setContentText("应急平台系统正在运行")
                .setContentIntent(contentIntent)
                .getNotification();
        // Fixed id 250, so repeated start commands refresh one ongoing notification instead of
        // adding more.
        startForeground(250, notify);
        // START_STICKY asks the system to recreate the service after it is killed, and then
        // onStartCommand may receive a null intent.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Unregistering first stops events from reaching an instance that is being torn down.
            EventBus.getDefault().unregister(this);
            stopCheckServer();
            stopForeground(true);
            Log.d("daemon", "imservice destroy");
            Intent intent = new Intent(getApplicationContext(), IMService.class);
            // Starts the service again right after tearing it down, so a new instance runs
            // onCreate and onStartCommand.
            startService(intent);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }

    }

    /**
     * Local-only binder: bound components call getService to use the running instance directly.
     */
    public class MyBinderB extends Binder {
        public IMService getService() {
            return IMService.this;
        }
    }

    public void wakeUpAndUnlock(){
        try {
            //点亮屏幕
            android.os.PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // The screen is woken only when it is off. ACQUIRE_CAUSES_WAKEUP turns it on, and the
            // 10000 ms timeout releases the lock automatically.
            boolean screenOn = pm.isScreenOn();
            if (!screenOn) {
                wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | android.os.PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
                wakeLock.acquire(10000);
            }
            //解除锁屏
            KeyguardManager km= (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            // The KeyguardLock API dismisses a non-secure keyguard so the talk screen can show. A
            // secure lock screen stays in place.
            KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
            kl.disableKeyguard();
        }catch (Exception e){
            // Reported only, so a failure here never stops the group talk request that called it.
            CrashReport.postCatchedException(e);
        }
    }
}
