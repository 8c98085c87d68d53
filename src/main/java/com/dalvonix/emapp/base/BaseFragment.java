package com.dalvonix.emapp.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dalvonix.emapp.utils.ConfigUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Base of the app's fragments: toasts, the wait indicator (safe from worker threads) and the
 * current user.
 */
public class BaseFragment extends Fragment {
    private KProgressHUD waitHUD;

    public void showToast(final String message) {
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showWait() {
        showWait("请稍候...");
    }

    public void showWait(final String label) {
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                if (waitHUD == null) {
                    waitHUD = KProgressHUD.create(activity);
                }
                waitHUD.setLabel(label);
                if (!waitHUD.isShowing()) waitHUD.show();
            }
        });
    }

    public void hideWait() {
        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitHUD != null) waitHUD.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (waitHUD != null) waitHUD.dismiss();
        super.onDestroy();
    }

    public void closeInputMethod() {
        Activity activity = getActivity();
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The logged-in user's uuid.
     */
    public String getCurrUserId() {
        return ConfigUtils.getUUID(getActivity());
    }
}
