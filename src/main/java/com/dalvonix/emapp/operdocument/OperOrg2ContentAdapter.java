/*
 * Feeds a ListView with Org2 rows, one per list entry in the order given. Each row layout is
 * inflated once and keeps a ViewHolder in its tag. getView fills that holder one way for
 * department entries (orgclass "2") and another way for all other entries.
 */
package com.dalvonix.emapp.operdocument;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvonix.emapp.operdocument.model.Org2;
import com.dalvonix.empapp.R;

import java.util.List;

public class OperOrg2ContentAdapter extends BaseAdapter {

    List<Org2> listData;
    LayoutInflater inflater;
    private int selected = -1;

    public OperOrg2ContentAdapter(List<Org2> pList, Context ctx) {
        // The caller's list is kept by reference, so the fragment and the adapter read the same
        // entries by position.
        this.listData = pList;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_oper_document_org, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Read from the tag on both paths, so a newly inflated row and a recycled one are filled
        // the same way.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Org2 item=listData.get(position);
        // Department rows show headship, name and title; other rows show the department, or ""
        // when it is null, as the title and a blank headship; each branch sets all three texts, so
        // a recycled row keeps no stale text.
        if (item.getOrgclass().equalsIgnoreCase("2")){
            holder.tvHeadship.setText(item.getHeadship().toString());
            holder.tvName.setText(item.getName());
            holder.tvTitle.setText(item.getTitle());//部门名称
        }else{
            if (item.getDepartment()!=null) {
                holder.tvTitle.setText(item.getDepartment().toString());
            }else{
                holder.tvTitle.setText("");
            }
            holder.tvHeadship.setText("");
            holder.tvName.setText(item.getName());
        }

        return convertView;
    }
    static class ViewHolder {
        @Bind(R.id.imageView)
        ImageView imageView;
        @Bind(R.id.tvTitle)
        TextView tvTitle;
        @Bind(R.id.tvHeadship)
        TextView tvHeadship;
        @Bind(R.id.tvName)
        TextView tvName;
        @Bind(R.id.btnCall) ImageView btnCall;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
    public void setSelected(int position) {
        this.selected = position;

    }
}
