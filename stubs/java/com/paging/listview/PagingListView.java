// Stand-in for the PagingListView library (not served by any registry): a ListView with a loading footer that shows
// while more items are expected and goes away once loading finishes without more.
package com.paging.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

public class PagingListView extends ListView {
    private final ProgressBar loading;

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout footer = new FrameLayout(context);
        loading = new ProgressBar(context);
        footer.addView(loading, new FrameLayout.LayoutParams(-2, -2, android.view.Gravity.CENTER));
        addFooterView(footer, null, false);
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        loading.setVisibility(hasMoreItems ? View.VISIBLE : View.GONE);
    }

    /** The callers add the new items to their own adapter, so newItems is not used here. */
    public void onFinishLoading(boolean hasMoreItems, Object newItems) {
        setHasMoreItems(hasMoreItems);
    }
}
