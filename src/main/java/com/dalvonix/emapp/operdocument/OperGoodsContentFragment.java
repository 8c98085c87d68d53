/*
 * Lists the document's emergency goods in an expandable list grouped by goods class, and lets the
 * user reach each item's contact numbers. onViewCreated reads the goods from
 * OperDocumentActivity's static document. initData groups them into mData and snapshots the group
 * keys into groupnames, and only then is the adapter attached. The inner adapter serves groups and
 * children from that map and array, which must stay in step. Tapping a child row or its call
 * button leads to showSelectPhone, which picks a dialog based on how many contact names the item
 * has.
 */
package com.dalvonix.emapp.operdocument;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvonix.emapp.operdocument.model.Good;
import com.dalvonix.empapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* OperGoodsContentFragment
* 主要用来显示应急物资表格
* 使用ExpandableListView显示物资明细
* */
public class OperGoodsContentFragment extends Fragment {

    @Bind(R.id.lvView)
    ExpandableListView lvView;
    MemberExpandableListViewAdapter adapter;

    /**
     * Maps each group key to the goods in that class; filled only by initData.
     */
    Map<String, List<Good>> mData = new HashMap<>();
    /**
     * Holds the keys of mData in the map's iteration order, so group positions follow HashMap
     * order rather than the order in which classes appear in the goods list.
     */
    Object[] groupnames;
    Context context;

    /**
     * Caches the views of one group row so a reused row skips the findViewById lookups.
     */
    class GroupHolder {
        public TextView txt;// 标题头
        public ImageView img;// 新消息头标记图片
        public ImageView imgArraw;// 展开折叠箭头
    }

    /**
     * Does the same caching for one goods row.
     */
    class ItemHolder {

        public TextView tvGoodsName;
        public TextView tvSpec;
        public TextView tvCount;
        public ImageView img;
        public TextView tvDepartment;
        public ImageButton btnCall;
    }

    /**
     * Groups goods by class. A class that reappears later adds to its earlier list. For example,
     * classes A, A, B, A leave A holding all three A items. An item with a null class joins the
     * current class. Items before the first non-null class are kept under "".
     */
    public void initData(List<Good> lstData) {
        String groupname = "";
        // Clearing first keeps groups from an earlier call from mixing in when the method runs
        // again.
        mData.clear();
        for (Good item : lstData) {

            Object obj = item.getGoodsclass();
            // Case is ignored only against the current group. Classes "A", "a" share group "A",
            // but "A", "B", "a" give a separate group "a".
            if (obj != null && !groupname.equalsIgnoreCase(obj.toString())) {
                groupname = obj.toString();
            }
            List<Good> tmpList = mData.get(groupname);
            if (tmpList == null) {
                tmpList = new ArrayList<Good>();
                mData.put(groupname, tmpList);
            }
            tmpList.add(item);
        }

        // Takes a snapshot of the keys. It must be retaken whenever mData changes, or the
        // adapter's positions stop matching the map.
        groupnames = mData.keySet().toArray();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oper_goods_content, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<Good> lst = OperDocumentActivity.empOperDocument.getGoods();
        initData(lst);

        // Removes the default expand indicator; getGroupView draws its own arrow instead.
        lvView.setGroupIndicator(null);
        lvView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                showSelectPhone(groupPosition, childPosition);
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });
        // The adapter is attached only after initData, so groupnames is already filled when the
        // list first asks for counts.
        adapter = new MemberExpandableListViewAdapter(getActivity());
        lvView.setAdapter(adapter);

    }

    /**
     * Called from both a child-row click and a row's call button with the same positions, so both
     * routes behave the same way.
     */
    public void showSelectPhone(int groupPosition, int childPosition) {
        Good item = (Good) adapter.getChild(groupPosition, childPosition);
        String department = "";
        if (item.getDepartment() == null)
            department = "";
        else
            department = item.getDepartment().toString();

        List<String> lstPhones = new ArrayList<String>();

        String name = null, mobile = null;
        name = item.getLinkman();
        mobile = item.getMobile();

        // Both linkman and mobile must be non-empty for any dialog to open. TextUtils.isEmpty
        // treats null as empty, and otherwise a toast says there is no phone number.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile)) {

            // Names and numbers are paired by position. For "A;B;C" and "1;2", the result is "A:1"
            // and "B:2", and C is dropped. A single name gets the goods dialog with the whole
            // number string.
            if (name.contains(";")) {
                String names[] = name.split(";");
                String mobiles[] = mobile.split(";");

                for (int i = 0; i < names.length; i++) {

                    if (i < mobiles.length) {
                        lstPhones.add(names[i] + ":" + mobiles[i]);
                    }
                }
            } else {
                new GoodsCallPhoneSelectDialog(getActivity(), item.getGoodsname(), name, mobile).show();
                return;
            }

            // Reached only when the name contained ';'. The list holds one "name:number" entry for
            // each pair kept above.
            CallPhoneSelectDialog dialog = new CallPhoneSelectDialog(getActivity(), false, "", "", "联系电话", "", lstPhones, false);
            dialog.show();
        } else {
            Toast.makeText(getActivity(), "没有联系电话", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the enclosing fragment's mData and groupnames directly, so it shows whatever initData
     * last built.
     */
    class MemberExpandableListViewAdapter extends BaseExpandableListAdapter {
        private Context context;

        public MemberExpandableListViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            return mData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Indexes groupnames by group position. Every key there exists in mData as long as
            // both come from the same initData call, so the lookup is non-null.
            Object groupname = groupnames[groupPosition];
            return mData.get(groupname).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupnames[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            Object groupname = groupnames[groupPosition];
            List<Good> tmpList = mData.get(groupname);
            return tmpList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Ids are plain positions, so they stay stable only while groupnames and each list keep
         * their order.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupHolder groupHolder = null;
            // With no row to reuse, a new row is inflated and its child views are cached in a
            // holder on the tag. A recycled row gets its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_list_group_member, null);
                groupHolder = new GroupHolder();
                groupHolder.txt = (TextView) convertView.findViewById(R.id.txt);
                groupHolder.img = (ImageView) convertView.findViewById(R.id.img);
                groupHolder.imgArraw = (ImageView) convertView
                        .findViewById(R.id.imgArrow);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }

            // The arrow is set on every call because a recycled row may still carry the other
            // state.
            if (!isExpanded) {
                groupHolder.imgArraw
                        .setBackgroundResource(R.mipmap.icon_item_list_down_arrow);
            } else {
                groupHolder.imgArraw
                        .setBackgroundResource(R.mipmap.icon_item_list_up_arrow);
            }
            // The cast holds because every key in mData is a String.
            groupHolder.txt.setText((String) groupnames[groupPosition]);


            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ItemHolder itemHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_goods, null);
                itemHolder = new ItemHolder();

                itemHolder.tvGoodsName = (TextView) convertView.findViewById(R.id.tvGoodsName);
                itemHolder.tvSpec = (TextView) convertView.findViewById(R.id.tvSpec);
                itemHolder.tvCount = (TextView) convertView.findViewById((R.id.tvCount));
                itemHolder.tvDepartment = (TextView) convertView.findViewById((R.id.tvDepartment));
                itemHolder.img = (ImageView) convertView.findViewById(R.id.imageView);
                itemHolder.btnCall = (ImageButton) convertView.findViewById((R.id.btnCall));

                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            Good item = (Good) getChild(groupPosition, childPosition);
            itemHolder.tvGoodsName.setText(item.getGoodsname());
            itemHolder.tvSpec.setText(item.getSpec());
            // Appends the count by string concatenation; a count of 5 shows as "数量:5".
            itemHolder.tvCount.setText("数量:" + item.getCounts());

            // An empty or null department hides the line entirely rather than leaving a blank gap
            // in the row.
            if (TextUtils.isEmpty(item.getDepartment())) {
                itemHolder.tvDepartment.setText("");
                itemHolder.tvDepartment.setVisibility(View.GONE);
            } else {
                itemHolder.tvDepartment.setText(item.getDepartment());
                itemHolder.tvDepartment.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on every bind. Otherwise a recycled row would call
            // showSelectPhone with the positions of the row it last showed.
            itemHolder.btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectPhone(groupPosition, childPosition);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the list view's child click listener to fire.
            return true;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears lvView so the fragment does not keep the old list after its view is destroyed.
        ButterKnife.unbind(this);
    }
}
