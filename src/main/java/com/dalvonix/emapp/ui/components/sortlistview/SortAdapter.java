package com.dalvonix.emapp.ui.components.sortlistview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvonix.emapp.users.model.OrgManager;
import com.dalvonix.empapp.R;

import java.util.List;

/**
 * Rows of contacts sorted by pinyin initial. The first row of each letter carries the letter as a
 * header. In multi-select mode ("1") each row shows whether the contact is selected.
 */
public class SortAdapter extends BaseAdapter {
    private final Context context;
    private List<OrgManager> list;
    private String isMutil;

    public SortAdapter(Context context, List<OrgManager> list) {
        this.context = context;
        this.list = list;
    }

    public void setIsMutil(String isMutil) {
        this.isMutil = isMutil;
    }

    public void updateListView(List<OrgManager> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Position of the first contact whose initial is the given letter, or -1 if there is none. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            String letters = list.get(i).getSortLetters();
            if (letters != null && letters.length() > 0 && Character.toUpperCase(letters.charAt(0)) == section)
                return i;
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            float dp = context.getResources().getDisplayMetrics().density;
            int pad = (int) (10 * dp);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            holder.letter = new TextView(context);
            holder.letter.setBackgroundColor(Color.LTGRAY);
            holder.letter.setPadding(pad, pad / 4, pad, pad / 4);
            root.addView(holder.letter);
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            holder.sel = new ImageView(context);
            row.addView(holder.sel, new LinearLayout.LayoutParams((int) (24 * dp), (int) (24 * dp)));
            holder.name = new TextView(context);
            holder.name.setTextSize(16);
            holder.name.setTextColor(Color.BLACK);
            holder.name.setPadding(pad, 0, pad, 0);
            row.addView(holder.name);
            holder.info = new TextView(context);
            row.addView(holder.info);
            root.addView(row);
            convertView = root;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrgManager m = list.get(position);
        String letters = m.getSortLetters();
        boolean first = letters != null && letters.length() > 0 && getPositionForSection(letters.charAt(0)) == position;
        holder.letter.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.letter.setText(letters);
        holder.name.setText(m.getName());
        String info = m.getOrgname() == null ? "" : m.getOrgname();
        if (m.getHeadship() != null && m.getHeadship().length() > 0)
            info = info.length() > 0 ? info + " " + m.getHeadship() : m.getHeadship();
        holder.info.setText(info);
        if ("1".equalsIgnoreCase(isMutil)) {
            holder.sel.setVisibility(View.VISIBLE);
            holder.sel.setImageResource("1".equalsIgnoreCase(m.getSelFlag()) ? R.drawable.icon_user_select : R.drawable.icon_user_unselect);
        } else {
            holder.sel.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView letter, name, info;
        ImageView sel;
    }
}
