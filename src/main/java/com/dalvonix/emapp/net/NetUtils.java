/*
 * Builds the shared OkHttp client and Retrofit instance, and keeps one proxy per service interface
 * in a static map keyed by the interface's simple name. It also checks whether a Wi-Fi or mobile
 * connection is up. initNet must run before getNetService, and callers cast the returned Object to
 * the interface they asked for. Failures are reported through CrashReport instead of being thrown.
 */
package com.dalvonix.emapp.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetUtils {

    /**
     * Both stay null until initNet succeeds, and both are rebuilt each time initNet runs.
     */
    public static Retrofit retrofit;
    public static OkHttpClient client;

    /**
     * Holds the service proxies; keys equal the interface simple names, including the spelling
     * VmsSerivce, so lookups must use those exact strings.
     */
    public static HashMap<String, Object> NetServices = new HashMap<>();

    /**
     * 判断网络是否可用
     *
     * @return 状态 true 表示有网 false 表示无网
     */
    public static boolean checkNetStatus() {
        // Starts false, so any failure below, including a null system service, makes the method
        // report no network.
        boolean flag = false;
        NetworkInfo.State gprs = null;
        NetworkInfo.State wifi = null;
        // The inner catch reports ordinary exceptions; the outer one swallows errors and other
        // Throwables, and flag is still false in both cases.
        try {
            try {
                //获取手机所有连接管理对象(包括对wi-fi,net等连接的管理)
                ConnectivityManager cm = (ConnectivityManager) InnerAPI.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                //获取 wifi 连接的信息
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // getNetworkInfo can return null when the device lacks that network type, so a
                // null state counts as not connected.
                wifi = wifiInfo != null ? wifiInfo.getState() : null;

                //获取移动数据连接的信息
                NetworkInfo gprsInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                gprs = gprsInfo != null ? gprsInfo.getState() : null;

                // Wi-Fi is checked first. Wifi DISCONNECTED with mobile CONNECTED gives true, both
                // null gives false, and wifi CONNECTED gives true whatever the mobile state is.
                if (NetworkInfo.State.CONNECTED != wifi) {
                    if (NetworkInfo.State.CONNECTED == gprs) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                } else if (NetworkInfo.State.CONNECTED == wifi) {
                    flag = true;
                }
            } catch (Exception e1) {
                flag = false;
                CrashReport.postCatchedException(e1);
            }
        } catch (Throwable ignored) {
        }
        return flag;
    }

    /**
     * Shows a short toast when checkNetStatus finds no connection; any exception, such as one from
     * showing a Toast on a thread without a Looper, is reported and not thrown.
     */
    public static void checkNetStatus(Context context) {
        try {
            if (!NetUtils.checkNetStatus()) {
                Toast.makeText(context, "手机没有任何网络...", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Calling initNet again rebuilds client and retrofit, but services already in the map are
     * kept, so they stay bound to the Retrofit and base URL that first created them.
     */
    public static void initNet() {
        try {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // OkHttp retries failed connections, and a connection attempt gives up after 15
            // seconds; read and write timeouts keep the OkHttp defaults.
            client = new OkHttpClient.Builder().addInterceptor(interceptor).retryOnConnectionFailure(true).connectTimeout(15, TimeUnit.SECONDS).build();
            // The base URL is read from ConfigUtils on each call; Retrofit rejects an invalid base
            // URL or one not ending in a slash, and then the catch below runs and no service is
            // added in that call.
            retrofit = new Retrofit.Builder()
                    .baseUrl(ConfigUtils.getDataServerUrl(EmpApplication.getInstance().getApplicationContext()))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();

            // Each service is created only when its key is absent, so repeated calls add missing
            // entries without replacing existing ones.
            if (!NetServices.containsKey("PlaEventService")) {
                PlaEventService plaEventService = retrofit.create(PlaEventService.class);
                NetServices.put("PlaEventService", plaEventService);
            }

            if (!NetServices.containsKey("RemoteResService")) {
                RemoteResService remoteResService = retrofit.create(RemoteResService.class);
                NetServices.put("RemoteResService", remoteResService);
            }

            if (!NetServices.containsKey("OrgService")) {
                OrgService orgService = retrofit.create(OrgService.class);
                NetServices.put("OrgService", orgService);
            }

            if (!NetServices.containsKey("LoginService")) {
                LoginService loginService = retrofit.create(LoginService.class);
                NetServices.put("LoginService", loginService);
            }
            if (!NetServices.containsKey("GudEventService")) {
                GudEventService gudEventService = retrofit.create(GudEventService.class);
                NetServices.put("GudEventService", gudEventService);
            }
            if (!NetServices.containsKey("SmsService")) {
                SmsService smsService = retrofit.create(SmsService.class);
                NetServices.put("SmsService", smsService);
            }
            if (!NetServices.containsKey("FileService")) {
                FileService fileService = retrofit.create(FileService.class);
                NetServices.put("FileService", fileService);
            }
            if (!NetServices.containsKey("MapRoomService")) {
                MapRoomService mapRoomService = retrofit.create(MapRoomService.class);
                NetServices.put("MapRoomService", mapRoomService);
            }
            if (!NetServices.containsKey("VmsSerivce")) {
                VmsSerivce vmsSerivce = retrofit.create(VmsSerivce.class);
                NetServices.put("VmsSerivce", vmsSerivce);
            }
            if (!NetServices.containsKey("VMeetingService")) {
                VMeetingService vMeetingService = retrofit.create(VMeetingService.class);
                NetServices.put("VMeetingService", vMeetingService);
            }
            if (!NetServices.containsKey("GpsNetService")) {
                GpsNetService gpsNetService = retrofit.create(GpsNetService.class);
                NetServices.put("GpsNetService", gpsNetService);
            }
            if (!NetServices.containsKey("LayimService")) {
                LayimService layimService = retrofit.create(LayimService.class);
                NetServices.put("LayimService", layimService);
            }
            if (!NetServices.containsKey("WifiService")) {
                WifiService wifiService = retrofit.create(WifiService.class);
                NetServices.put("WifiService", wifiService);
            }
            if (!NetServices.containsKey("WatchersService")) {
                WatchersService watchersService = retrofit.create(WatchersService.class);
                NetServices.put("WatchersService", watchersService);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Returns null for an unknown name, or when initNet has not yet stored that service.
     */
    public static Object getNetService(String name) {
        return NetServices.get(name);
    }
}
