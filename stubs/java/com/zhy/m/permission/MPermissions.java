// Stand-in for the MPermissions library (not served by any registry): requests runtime permissions through the
// platform and hands the outcome to the target's X$$PermissionProxy class, when it has one.
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class MPermissions {

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<String>();
        boolean rationale = false;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
            }
        }
        PermissionProxy<Activity> proxy = proxyOf(activity);
        if (missing.isEmpty()) {
            if (proxy != null) proxy.grant(activity, requestCode);
        } else if (rationale && proxy != null && proxy.needShowRationale(requestCode)) {
            proxy.rationale(activity, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionProxy<Activity> proxy = proxyOf(activity);
        if (proxy == null) return;
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
        if (granted) proxy.grant(activity, requestCode);
        else proxy.denied(activity, requestCode);
    }

    @SuppressWarnings("unchecked")
    private static PermissionProxy<Activity> proxyOf(Object target) {
        try {
            return (PermissionProxy<Activity>) Class.forName(target.getClass().getName() + "$$PermissionProxy", true,
                    target.getClass().getClassLoader()).newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
