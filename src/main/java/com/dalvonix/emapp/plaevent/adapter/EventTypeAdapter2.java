package com.dalvonix.emapp.plaevent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvonix.emapp.base.adapter.EmpBaseAdapter;
import com.dalvonix.emapp.plaevent.model.PlaEventType;

import java.util.List;

/**
 * Level-3 event types by name.
 */
public class EventTypeAdapter2 extends EmpBaseAdapter {

    public EventTypeAdapter2(List<PlaEventType> plist, Context ctx) {
        super(plist, ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(((PlaEventType) listData.get(position)).getName());
        return convertView;
    }
}
