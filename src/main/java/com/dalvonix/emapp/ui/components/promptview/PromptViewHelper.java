package com.dalvonix.emapp.ui.components.promptview;

import android.app.Activity;
import android.view.View;

/**
 * Long-pressing a view added with addPrompt opens its manager's pop-up; the chosen item goes to
 * the OnItemClickListener.
 */
public class PromptViewHelper {
    public interface OnItemClickListener {
        void onItemClick(int position, Object data);
    }

    private final Activity activity;
    private ChatPromptViewManager manager;
    private OnItemClickListener listener;

    public PromptViewHelper(Activity activity) {
        this.activity = activity;
    }

    public void setPromptViewManager(ChatPromptViewManager manager) {
        this.manager = manager;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addPrompt(View view) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (manager == null || activity.isFinishing())
                    return false;
                manager.show(v, listener);
                return true;
            }
        });
    }
}
