// Stand-in for the FloatView library (not served by any registry): inflates a layout and adds it to the
// WindowManager as an overlay at x,y; a tap calls the click listener.
package com.allenliu.floatview.library;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class FloatView {
    private final WindowManager windowManager;
    private final View view;
    private final WindowManager.LayoutParams params;
    private boolean added;

    public interface IFloatViewClick {
        void onFloatViewClick();
    }

    public FloatView(Context context, int x, int y, int layoutRes) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = LayoutInflater.from(context).inflate(layoutRes, null);
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = x;
        params.y = y;
    }

    public void setFloatViewClickListener(final IFloatViewClick listener) {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onFloatViewClick();
            }
        });
    }

    public void addToWindow() {
        if (added) return;
        windowManager.addView(view, params);
        added = true;
    }

    public void removeFromWindow() {
        if (!added) return;
        windowManager.removeView(view);
        added = false;
    }
}
