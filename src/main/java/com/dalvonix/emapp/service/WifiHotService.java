/*
 * A started service that, on each start command, replaces its timer task with one that runs at
 * once and then every hour on a single shared Timer thread. Each run first sets the Wi-Fi hotspot
 * SSID to the ConfigUtils device UUID with hyphens removed, calling the hidden WifiManager methods
 * getWifiApConfiguration and setWifiApConfiguration through reflection. It then requests
 * WifiService.getWifiList for that same UUID and saves the returned message to a file. Failures in
 * either step are posted to Bugly, and onDestroy cancels the timer.
 */
package com.dalvonix.emapp.service;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.WifiService;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.utils.FileUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WifiHotService extends Service {
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    WifiService wifiService;

    public WifiHotService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimerTask = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //每小时更新一次
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // Cancelling the previous task before scheduling a new one keeps repeated start commands
        // from stacking several hourly tasks on one timer.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                updateWifiHotConfig();
                downloadWifiData();
            }
        };
        // Delay 0 and a period of 60*60*1000 = 3,600,000 ms: the first run happens immediately,
        // then once every hour.
        mTimer.schedule(mTimerTask, 0, 60 * 60 * 1000);

        return super.onStartCommand(intent, flags, startId);
    }

    private void updateWifiHotConfig() {
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

            //修改SSID
            Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
            WifiConfiguration netConfig = (WifiConfiguration) method.invoke(wifiManager);
            String ssid = ConfigUtils.getUUID(this);
            // The comparison is case-insensitive against the stripped UUID. For example, UUID
            // "ab-cd" becomes "abcd", and an existing SSID of "ABCD" counts as equal, so nothing
            // is written.
            if (!ssid.replace("-", "").equalsIgnoreCase(netConfig.SSID)) {
                netConfig.SSID = ssid.replace("-", "");
            } else {
                return;
            }
            Method updatemethod = wifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
            updatemethod.invoke(wifiManager, netConfig);
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }

    private void downloadWifiData() {
        String hcode = ConfigUtils.getUUID(this);
        // The service is looked up by name on every run and stored in the field; a null lookup
        // skips the request entirely.
        wifiService = (WifiService) NetUtils.getNetService("WifiService");
        if (wifiService != null) {
            Call<ComResult> blAppDService = wifiService.getWifiList(hcode);
            blAppDService.enqueue(new Callback<ComResult>() {
                @Override
                public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                    ComResult rst = response.body();
                    // Retrofit gives a null body for non-2xx responses, so only a successful
                    // response whose code is "1" gets saved.
                    if (rst != null && rst.getCode().equalsIgnoreCase("1")) {
                        // The message string itself is the payload, written under the name
                        // empappwifi.
                        String rsp = rst.getMessage();
                        //保存文件
                        FileUtils.savaFileToSD("empappwifi", rsp);
                    }
                }

                @Override
                public void onFailure(Call<ComResult> call, Throwable t) {
                    CrashReport.postCatchedException(t);
                }
            });
        }
    }
}
