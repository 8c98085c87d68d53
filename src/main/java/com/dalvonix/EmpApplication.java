/*
 * Application singleton that starts the app's libraries and holds state that screens share.
 * onCreate registers this object for its own activity lifecycle callbacks, sets the static app
 * reference, installs crash reporting, starts the video SDKs while bHisenseExists is true,
 * configures the photo picker and the small-video recorder, and installs the default EventBus with
 * its generated index before registering itself on it. The lifecycle callbacks count started
 * activities to keep isBackend current, and a NetworkStatusEvent subscriber keeps NetWorkStatus
 * current. Other code reads these public fields through getInstance, which returns null until
 * onCreate has run.
 */
package com.dalvonix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.PauseOnScrollListener;
import cn.finalteam.galleryfinal.ThemeConfig;

import com.allenliu.floatview.library.FloatView;
import com.hik.mcrsdk.MCRSDK;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.hikvision.mpusdk.MPU;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.dalvonix.emapp.message.event.IMGroupVoiceTalkOpenWinEvent;
import com.dalvonix.emapp.message.event.NetworkStatusEvent;
import com.dalvonix.emapp.message.groupcall.GroupTalkClient;
import com.dalvonix.emapp.message.model.SmsContent;
import com.dalvonix.emapp.model.TalkGroup;
import com.dalvonix.emapp.ui.components.PicassoImageLoader;
import com.dalvonix.emapp.ui.components.PicassoPauseOnScrollListener;
import com.dalvonix.emapp.users.model.OrgManager;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.utils.CrashHandler;
import com.dalvonix.emapp.utils.MyAssetManager;
import com.dalvonix.emapp.utils.MySharedPreferences;
import com.dalvonix.empapp.R;
import com.lanralix.empapp.EventBusIndex;
import com.tencent.bugly.crashreport.CrashReport;
import com.zero.smallvideorecord.DeviceUtils;
import com.zero.smallvideorecord.JianXiCamera;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EmpApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    private String umengid;

    /**
     * True once every started activity has stopped; any later activity start sets it back to
     * false.
     */
    public boolean isBackend = false;

    /**
     * Number of activities between onStart and onStop: onActivityStarted raises it and
     * onActivityStopped lowers it.
     */
    private int startedActivityCount = 0;

    public int iCustomerType = 0;

    public boolean isLogined = false;

    public boolean isVpnConnected = false;

    public OrgManager currUser;

    /**
     * Assigned in onCreate and returned by getInstance, so it is null before the application is
     * created.
     */
    public static EmpApplication app;

    /**
     * Built on the first showGroupCallingToast call and reused on later calls.
     */
    FloatView floatView;

    public boolean bHisenseExists = true;

    public String currActivity = "";

    /**
     * Last status carried by a NetworkStatusEvent; it stays 0 until the first event arrives.
     */
    public int NetWorkStatus = 0;
    ScheduledExecutorService poolfloatView;

    /**
     * Reads the key from ConfigUtils on each call, not from the publicKey field that setPublicKey
     * writes.
     */
    public byte[] getPublicKey() {
        return ConfigUtils.getEncryKey(this.getApplicationContext());
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;

        Log.d("application", String.valueOf(publicKey));
    }

    public byte[] publicKey;

    public FunctionConfig getFunctionConfig() {
        return functionConfig;
    }

    public void setFunctionConfig(FunctionConfig functionConfig) {
        this.functionConfig = functionConfig;
    }

    /**
     * Built by initSelectPhoto during onCreate, so it is null if read before then.
     */
    FunctionConfig functionConfig;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can load on platforms without native multidex.
        MultiDex.install(this);
    }

    /**
     * Returns the instance stored in onCreate, or null when called before the application has been
     * created.
     */
    public static EmpApplication getInstance() {
        if (app != null)
            return app;
        else
            return null;
    }

    public OrgManager getCurrUser() {
        return currUser;
    }

    public void setCurrUser(OrgManager currUser) {
        this.currUser = currUser;
    }

    public String getUmengid() {
        return umengid;
    }

    public void setUmengid(String umengid) {
        this.umengid = umengid;
    }

    public int getNetWorkStatus() {
        return NetWorkStatus;
    }

    public void setNetWorkStatus(int netWorkStatus) {
        NetWorkStatus = netWorkStatus;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first so that the started-activity count sees every activity start.
        registerActivityLifecycleCallbacks(this);

        currUser = new OrgManager();

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Set before the SDK and EventBus setup below, so code they reach through getInstance
        // already finds the instance.
        app = this;
        // Replaces the default uncaught-exception handler for all threads with CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

        // bHisenseExists starts true and nothing in this class changes it, so these SDK inits run
        // on every start.
        if (bHisenseExists) {
            MPU.init();
            MCRSDK.init();
            RtspClient.initLib();
            MCRSDK.setPrint(1, null);
            VMSNetSDK.getInstance().openLog(true);

        }

        initSelectPhoto();

        // installDefaultEventBus may run only once and must come before any EventBus.getDefault
        // call, which is why it precedes the register below.
        EventBus.builder().addIndex(new EventBusIndex()).installDefaultEventBus();
        // Subscribes processNetworkStatus; with no thread mode given, it runs on the thread that
        // posts the event.
        EventBus.getDefault().register(this);

        MySharedPreferences.init(this);

        MyAssetManager.init(this);

        // Both Wi-Fi settings are reset to false on every application start.
        ConfigUtils.setOpenWifiHot(this, false);
        ConfigUtils.setUseWifi(this, false);

        initSmallVideo();
    }

    /**
     * Keeps the latest status from NetworkStatusEvent.
     */
    @Subscribe
    public void processNetworkStatus(NetworkStatusEvent event) {

        this.NetWorkStatus = event.getNetworkStatus();


    }

    /**
     * 显示群组语音对讲toast
     */
    public void showGroupCallingToast() {
        // Only the first call builds the view and its click listener; later calls add the same
        // view again.
        if (floatView == null) {
            floatView = new FloatView(getApplicationContext(), 100, 100, R.layout.layout_groupcalling_toast);

            floatView.setFloatViewClickListener(new FloatView.IFloatViewClick() {
                @Override
                public void onFloatViewClick() {
                    // A tap does nothing unless a GroupTalkClient exists and it has a current talk
                    // group.
                    GroupTalkClient client = GroupTalkClient.getInstance();
                    if (client == null)
                        return;
                    TalkGroup talkGroup = client.getCurrTalkGroup();
                    if (talkGroup == null)
                        return;

                    // Builds a message of type "29" for the current group, with empty sender and
                    // content, and posts it wrapped in an IMGroupVoiceTalkOpenWinEvent to whatever
                    // subscribes.
                    SmsContent smsContent = new SmsContent();
                    smsContent.setSmsType(String.valueOf(29));
                    smsContent.setGroupId(talkGroup.getGroupid());
                    smsContent.setGroupName(talkGroup.getGroupname());
                    smsContent.setSenderId("");
                    smsContent.setSendContent("");
                    smsContent.setTranstype(0);
                    IMGroupVoiceTalkOpenWinEvent grpevent = new IMGroupVoiceTalkOpenWinEvent();
                    grpevent.setContent(smsContent);
                    EventBus.getDefault().post(grpevent);
                }
            });

        }
        // Runs on every call, the first included, so each show puts the view into the window.
        floatView.addToWindow();
    }

    /**
     * 隐藏群组语音对讲toast
     */
    public void hideGroupCallingToast() {
        // Any exception thrown while removing the view or stopping the pool is reported to crash
        // reporting instead of being thrown on.
        try {
            if (floatView != null) {
                floatView.removeFromWindow();
                /*
                * 关闭线程池
                */
                if (poolfloatView != null) {
                    poolfloatView.shutdown();
                    try {
                        poolfloatView.shutdownNow();
                    } catch (Exception ex) {
                        poolfloatView.shutdownNow();
                    }
                }
            }
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }

    /**
     * Configures GalleryFinal with a green theme and Picasso image loading, up to 9 selected
     * photos, and editing, camera and preview turned on. The built FunctionConfig is also kept in
     * functionConfig for getFunctionConfig.
     */
    public void initSelectPhoto() {
        //设置主题
        ThemeConfig theme = ThemeConfig.GREEN;
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();

        ImageLoader imageLoader = new PicassoImageLoader();
        cn.finalteam.galleryfinal.PauseOnScrollListener pauseOnScrollListener = new PicassoPauseOnScrollListener(false, true);

        functionConfigBuilder.setMutiSelectMaxSize(9);
        functionConfigBuilder.setEnableEdit(true);

        functionConfigBuilder.setEnableCamera(true);
        functionConfigBuilder.setEnablePreview(true);

        functionConfig = functionConfigBuilder.build();
        CoreConfig coreConfig = new CoreConfig.Builder(this.getApplicationContext(), imageLoader, theme)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(pauseOnScrollListener)
                .setNoAnimcation(false)
                .build();
        GalleryFinal.init(coreConfig);
    }


    /**
     * Points the small-video cache at a "zero" folder under the public DCIM directory, then
     * initialises the recorder.
     */
    public static void initSmallVideo() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // When DeviceUtils.isZte() is true and the DCIM directory does not exist, "/sdcard/" in
        // its path becomes "/sdcard-ext/"; for example "/sdcard/DCIM" gives
        // "/sdcard-ext/DCIM/zero/".
        if (DeviceUtils.isZte()) {
            if (dcim.exists()) {
                // Concatenating a File uses its toString, which is its path, so this gives the
                // same form as the other branches.
                JianXiCamera.setVideoCachePath(dcim + "/zero/");
            } else {
                JianXiCamera.setVideoCachePath(dcim.getPath().replace("/sdcard/", "/sdcard-ext/") + "/zero/");
            }
        } else {
            JianXiCamera.setVideoCachePath(dcim + "/zero/");
        }

        JianXiCamera.initialize(false, null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Any start clears isBackend, even when the app had been in the background.
        startedActivityCount++;
        this.isBackend = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d("app", "onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d("app", "onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d("app", "onActivityStopped");
        // isBackend becomes true only when no started activity remains.
        startedActivityCount--;
        // Uses <= rather than == so the flag is still set if the count goes below zero.
        if (startedActivityCount <= 0)
            this.isBackend = true;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


}
