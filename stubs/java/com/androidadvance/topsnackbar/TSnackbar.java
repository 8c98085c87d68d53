// Stand-in for the TSnackbar library (not served by any registry): a bar with a text and an action, laid over the
// top edge of the given view inside the window's content frame.
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TSnackbar {
    /** The only duration used: the bar stays until dismiss(). */
    public static final int LENGTH_INDEFINITE = -2;

    private final View anchor;
    private final LinearLayout bar;
    private final Button action;

    private TSnackbar(View anchor, String text) {
        this.anchor = anchor;
        Context context = anchor.getContext();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        bar.setBackgroundColor(0xFF323232);
        TextView label = new TextView(context);
        label.setId(context.getResources().getIdentifier("snackbar_text", "id", context.getPackageName()));
        label.setText(text);
        bar.addView(label, new LinearLayout.LayoutParams(0, -2, 1));
        action = new Button(context);
        action.setVisibility(View.GONE);
        bar.addView(action);
    }

    public static TSnackbar make(View view, String text, int duration) {
        return new TSnackbar(view, text);
    }

    public void setActionTextColor(int color) {
        action.setTextColor(color);
    }

    public void setAction(String text, View.OnClickListener listener) {
        action.setText(text);
        action.setOnClickListener(listener);
        action.setVisibility(TextUtils.isEmpty(text) || listener == null ? View.GONE : View.VISIBLE);
    }

    public View getView() {
        return bar;
    }

    public void show() {
        if (bar.getParent() != null) return;
        ViewGroup content = (ViewGroup) anchor.getRootView().findViewById(android.R.id.content);
        int[] a = new int[2], c = new int[2];
        anchor.getLocationInWindow(a);
        content.getLocationInWindow(c);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2, Gravity.TOP);
        lp.topMargin = a[1] - c[1];
        content.addView(bar, lp);
    }

    public void dismiss() {
        if (bar.getParent() != null) ((ViewGroup) bar.getParent()).removeView(bar);
    }
}
