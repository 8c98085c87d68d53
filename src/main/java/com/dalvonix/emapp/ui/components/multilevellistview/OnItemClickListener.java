/*
 * Receives MultiLevelListView clicks, split into plain-item and group-item callbacks, each given
 * the view, item and its ItemInfo.
 */
package com.dalvonix.emapp.ui.components.multilevellistview;

import android.view.View;

public interface OnItemClickListener {
    void onItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo);

    void onGroupItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo);
}
