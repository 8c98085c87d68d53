package com.dalvonix.emapp.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.utils.SoundUtils;
import com.dalvonix.empapp.R;
import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Base of the app's screens: toolbar with back arrow, toasts and the wait indicator (both safe to
 * call from worker threads), and swipe-back: a swipe from the left edge to the right closes the
 * screen unless switched off.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};

    protected final String TAG = getClass().getSimpleName();
    public int screen_width;
    public int screen_height;
    public KProgressHUD kProgressHUD;

    private boolean swipeBackEnable = true;
    private boolean edgeTouch;
    private float downX;
    private float downY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screen_width = dm.widthPixels;
        screen_height = dm.heightPixels;
    }

    @Override
    protected void onDestroy() {
        if (kProgressHUD != null) kProgressHUD.dismiss();
        super.onDestroy();
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnable) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
                edgeTouch = downX < screen_width / 20f;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && edgeTouch
                    && ev.getX() - downX > screen_width / 3f
                    && Math.abs(ev.getY() - downY) < screen_width / 4f) {
                edgeTouch = false;
                finish();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Makes the toolbar the action bar, shows the title in tvTitle and lets the arrow close the screen.
     */
    public void initToolbar(Toolbar toolbar, TextView tvTitle, String title) {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public void showToastLong(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    private void showToast(final String message, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, message, duration).show();
            }
        });
    }

    public void showWait() {
        showWait("请稍候...");
    }

    public void showWait(final String label) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                if (kProgressHUD == null) {
                    kProgressHUD = KProgressHUD.create(BaseActivity.this);
                }
                kProgressHUD.setLabel(label);
                if (!kProgressHUD.isShowing()) kProgressHUD.show();
            }
        });
    }

    public void hideWait() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (kProgressHUD != null) kProgressHUD.dismiss();
            }
        });
    }

    public void closeInputMethod() {
        View view = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The logged-in user's uuid.
     */
    public String getCurrUserId() {
        return ConfigUtils.getUUID(this);
    }

    /**
     * The device IMEI, or "" when the system does not give it.
     */
    public String getIMEI() {
        try {
            String imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public void playBeepSoundAndVibrate() {
        SoundUtils.getInstance(getApplicationContext()).playBeepSoundAndVibrate();
    }

    /**
     * True when a permission the app cannot work without has not been granted yet.
     */
    public boolean shouldRequestPermissions() {
        if (Build.VERSION.SDK_INT < 23) return false;
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells why the permissions are needed and offers the app's settings page to grant them.
     */
    public void showRequestPermissionsReasonDialog() {
        new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage("应用需要电话、录音、相机和定位权限才能正常使用，请在设置中授予。")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
