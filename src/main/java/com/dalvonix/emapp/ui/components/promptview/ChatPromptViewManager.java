package com.dalvonix.emapp.ui.components.promptview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The copy/forward pop-up for one chat message. Item 0 is "copy", item 1 is "forward"; a tap
 * closes the pop-up and hands the item index and the message to the listener.
 */
public class ChatPromptViewManager {
    private static final String[] ITEMS = {"复制", "转发"};
    private final Activity activity;
    private final Object data;
    private final int location;

    public ChatPromptViewManager(Activity activity, Object data) {
        this(activity, data, Location.TOP_LEFT);
    }

    public ChatPromptViewManager(Activity activity, Object data, int location) {
        this.activity = activity;
        this.data = data;
        this.location = location;
    }

    void show(View anchor, final PromptViewHelper.OnItemClickListener listener) {
        float dp = activity.getResources().getDisplayMetrics().density;
        LinearLayout bar = new LinearLayout(activity);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE0333333);
        bg.setCornerRadius(4 * dp);
        bar.setBackground(bg);
        final PopupWindow popup = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        for (int i = 0; i < ITEMS.length; i++) {
            final int position = i;
            TextView item = new TextView(activity);
            item.setText(ITEMS[i]);
            item.setTextColor(Color.WHITE);
            item.setPadding((int) (14 * dp), (int) (8 * dp), (int) (14 * dp), (int) (8 * dp));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (listener != null)
                        listener.onItemClick(position, data);
                }
            });
            bar.addView(item);
        }
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] pos = new int[2];
        anchor.getLocationInWindow(pos);
        int x = location == Location.TOP_RIGHT ? pos[0] + anchor.getWidth() - bar.getMeasuredWidth() : pos[0];
        int y = pos[1] - bar.getMeasuredHeight();
        if (y < 0)
            y = pos[1] + anchor.getHeight();
        popup.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, Math.max(0, x), y);
    }
}
