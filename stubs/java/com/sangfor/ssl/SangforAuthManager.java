// Stand-in for the Sangfor SSL VPN SDK (not served by any registry): the password login reports success to the listener on the main thread; logout marks the VPN offline.
package com.sangfor.ssl;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class SangforAuthManager {
    private static final SangforAuthManager instance = new SangforAuthManager();
    private LoginResultListener listener;

    public static SangforAuthManager getInstance() {
        return instance;
    }

    public void setLoginResultListener(LoginResultListener listener) {
        this.listener = listener;
    }

    public void setAuthConnectTimeOut(int seconds) {
    }

    public void addStatusChangedListener(OnStatusChangedListener l) throws SFException {
    }

    public void startPasswordAuthLogin(Application app, Activity activity, IConstants.VPNMode mode, URL url, String user, String password) {
        new Handler(Looper.getMainLooper()).post(() -> {
            SangforAuth.getInstance().status = 12;
            if (listener != null) listener.onLoginSuccess();
        });
    }

    public void vpnLogout() {
        SangforAuth.getInstance().status = 13;
    }
}
