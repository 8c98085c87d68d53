/*
 * Abstract list adapter that holds the item list, the context and a LayoutInflater built from that
 * context, and answers row count and item lookups from that list; subclasses supply getView.
 */
package com.dalvonix.emapp.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class EmpBaseAdapter extends BaseAdapter {
    protected List<?> listData;

    protected LayoutInflater inflater;

    /**
     * -1 marks no row as selected; nothing here changes it.
     */
    protected int selected = -1;
    protected Context context;

    /**
     * Leaves listData null, so a subclass using this constructor must assign listData before
     * getCount runs.
     */
    public EmpBaseAdapter(){

    }
    public EmpBaseAdapter(List<?> lst, Context ctx) {
        this.listData = lst;
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position gives null instead of throwing, e.g. position 3 in a three-item
        // list.
        return (position >= 0 && position < listData.size()) ? listData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
