package com.dalvonix.emapp.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A paged list; a screen that loads further pages implements OnLoadListener.
 */
public class PaginationListView extends ListView {
    public interface OnLoadListener {
        void onLoad();
    }

    public PaginationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
