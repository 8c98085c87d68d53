/*
 * Backs a list of plan directory entries held in listData. getView reuses row views through a
 * ViewHolder stored as each row's tag. It then fills the title and content from the
 * EmpDocumentDetail at that position and picks the title background from the entry's level name.
 */
package com.dalvonix.emapp.pladocument;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvonix.emapp.pladocument.model.EmpDocumentDetail;
import com.dalvonix.empapp.R;

import java.util.List;

/**
 * 功能：预案目录
 */
public class PlaContentAdapter extends BaseAdapter {

    LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, not copied, so later changes to it are seen by later
     * getView calls.
     */
    List<EmpDocumentDetail> listData;
    private int selected = -1;

    public PlaContentAdapter(List<EmpDocumentDetail> pList, Context ctx) {
        listData = pList;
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertView is null only when no recycled row is offered. In that case a row is inflated
        // and its holder is stored as the tag; otherwise the stored holder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_emp_document_content, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EmpDocumentDetail item = listData.get(position);
        // Entries with subitems show the subitem summary and get a colour by level. The name is
        // tested for Ⅳ/四级, then Ⅲ/三级, then Ⅱ/二级, then Ⅰ/一级, and the first match wins, so "Ⅱ级响应"
        // gives level_2. Anything else is orange.
        if ((item.getSubitems() != null) && (item.getSubitems().size() > 0)) {
            holder.title.setText(item.getLevelName());
            holder.content.setText("        " + item.getSubitemsText());
            //按级别名称设置标题背景色
            if (item.getLevelName().contains("Ⅳ级") || item.getLevelName().contains("四级")) {
                holder.title.setBackgroundColor(convertView.getResources().getColor(R.color.blue_france));
            } else if (item.getLevelName().contains("Ⅲ级") || item.getLevelName().contains("三级")) {
                holder.title.setBackgroundColor(convertView.getResources().getColor(R.color.level_4));
            } else if (item.getLevelName().contains("Ⅱ级") || item.getLevelName().contains("二级")) {
                holder.title.setBackgroundColor(convertView.getResources().getColor(R.color.level_2));
            } else if (item.getLevelName().contains("Ⅰ级") || item.getLevelName().contains("一级")) {
                holder.title.setBackgroundColor(convertView.getResources().getColor(R.color.old_rose));
            } else {
                holder.title.setBackgroundColor(convertView.getResources().getColor(R.color.colorOrange));
            }
        } else {
            //没有子节点的
            holder.title.setText(item.getLevelName());
            // The eight leading spaces indent the text like a paragraph, the same as the subitem
            // summary above.
            String sContent = "        " + item.getContent();
            holder.content.setText(sContent);
            holder.title.setBackgroundColor(convertView.getResources().getColor(R.color.colorOrange));
        }
        return convertView;
    }

    class ViewHolder {
        @Bind(com.dl7.player.R.id.title)
        TextView title;
        @Bind(R.id.content)
        TextView content;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }


    public void setSelected(int position) {
        this.selected = position;
    }

}
