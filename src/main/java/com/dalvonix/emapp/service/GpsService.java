package com.dalvonix.emapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.net.GpsNetService;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.tencent.bugly.crashreport.CrashReport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports the user's position to the data server (v1/gps/saveLocation) while the GPS setting is on.
 */
public class GpsService extends Service implements LocationListener {
    private static final long INTERVAL = 60000;
    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, INTERVAL, 0, this);
                }
            }
        } catch (SecurityException e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        GpsNetService gpsNetService = (GpsNetService) NetUtils.getNetService("GpsNetService");
        if (gpsNetService == null) return;
        gpsNetService.saveLocation(ConfigUtils.getUUID(this), ConfigUtils.getUsername(this), ConfigUtils.getLoginname(this),
                ConfigUtils.getMobile(this), String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()))
                .enqueue(new Callback<ComResult>() {
                    @Override
                    public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                    }

                    @Override
                    public void onFailure(Call<ComResult> call, Throwable t) {
                        CrashReport.postCatchedException(t);
                    }
                });
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
