package com.dalvonix.emapp.plaevent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvonix.emapp.base.adapter.EmpBaseAdapter;
import com.dalvonix.emapp.plaevent.model.PlaEventType;
import com.dalvonix.empapp.R;

import java.util.List;

/**
 * Level-2 event types by name; the selected row is highlighted.
 */
public class EventTypeAdapter extends EmpBaseAdapter {

    public EventTypeAdapter(List<PlaEventType> plist, Context ctx) {
        super(plist, ctx);
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(((PlaEventType) listData.get(position)).getName());
        convertView.setBackgroundColor(position == selected
                ? convertView.getResources().getColor(R.color.white_blue2) : Color.TRANSPARENT);
        return convertView;
    }
}
