package com.dalvonix.emapp.ui.components.multilevellistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list of nested items. Tapping an expandable item opens or closes its branch and is reported
 * as a group click; tapping any other item is reported as an item click.
 */
public class MultiLevelListView extends ListView {
    private MultiLevelListAdapter adapter;
    private com.dalvonix.emapp.ui.components.multilevellistview.OnItemClickListener onItemClickListener;

    public MultiLevelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MultiLevelListAdapter.Node node = adapter.getNode(position);
                if (node.isExpandable()) {
                    adapter.toggle(node);
                    if (onItemClickListener != null)
                        onItemClickListener.onGroupItemClicked(MultiLevelListView.this, view, node.object, node);
                } else if (onItemClickListener != null) {
                    onItemClickListener.onItemClicked(MultiLevelListView.this, view, node.object, node);
                }
            }
        });
    }

    public void setAdapter(MultiLevelListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter.listAdapter);
    }

    public void setOnItemClickListener(com.dalvonix.emapp.ui.components.multilevellistview.OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
