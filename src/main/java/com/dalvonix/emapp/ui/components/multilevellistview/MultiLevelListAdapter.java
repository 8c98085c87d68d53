package com.dalvonix.emapp.ui.components.multilevellistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds a MultiLevelListView. Subclasses say which objects expand, give their sub-objects (asked
 * once, on first expansion) and draw each row. Only expanded branches are listed.
 */
public abstract class MultiLevelListAdapter {

    public abstract List<?> getSubObjects(Object object);

    public abstract boolean isExpandable(Object object);

    public abstract View getViewForObject(Object object, View convertView, ItemInfo itemInfo);

    private final List<Node> flat = new ArrayList<Node>();
    private List<Node> roots = new ArrayList<Node>();
    final BaseAdapter listAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return flat.size();
        }

        @Override
        public Object getItem(int position) {
            return flat.get(position).object;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getViewForObject(flat.get(position).object, convertView, flat.get(position));
        }
    };

    public void setDataItems(List<?> dataItems) {
        roots = toNodes(dataItems, 0);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        flat.clear();
        addVisible(roots);
        listAdapter.notifyDataSetChanged();
    }

    Node getNode(int position) {
        return flat.get(position);
    }

    /** Expands or collapses an expandable row; sub-objects are fetched the first time. */
    void toggle(Node node) {
        if (!node.expanded && node.children == null) {
            node.children = toNodes(getSubObjects(node.object), node.level + 1);
        }
        node.expanded = !node.expanded;
        notifyDataSetChanged();
    }

    private List<Node> toNodes(List<?> objects, int level) {
        List<Node> nodes = new ArrayList<Node>();
        if (objects != null) {
            for (int i = 0; i < objects.size(); i++) {
                nodes.add(new Node(objects.get(i), level, i, objects.size(), isExpandable(objects.get(i))));
            }
        }
        return nodes;
    }

    private void addVisible(List<Node> nodes) {
        for (Node node : nodes) {
            flat.add(node);
            if (node.expanded) {
                addVisible(node.children);
            }
        }
    }

    static class Node implements ItemInfo {
        final Object object;
        final int level, idxInLevel, levelSize;
        final boolean expandable;
        boolean expanded;
        List<Node> children;

        Node(Object object, int level, int idxInLevel, int levelSize, boolean expandable) {
            this.object = object;
            this.level = level;
            this.idxInLevel = idxInLevel;
            this.levelSize = levelSize;
            this.expandable = expandable;
        }

        public int getLevelSize() {
            return levelSize;
        }

        public int getIdxInLevel() {
            return idxInLevel;
        }

        public int getLevel() {
            return level;
        }

        public boolean isExpandable() {
            return expandable;
        }

        public boolean isExpanded() {
            return expanded;
        }
    }
}
