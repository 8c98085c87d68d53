/*
 * Shows the class "3" entries of the shared operation document as an expandable list grouped by
 * group name, and opens a phone selection dialog for a chosen member. onViewCreated filters the
 * shared Org2 list. initData groups that list into mData and copies the group keys into
 * groupnames. Only then is the adapter attached. The adapter reads both fields by group position,
 * so initData must run before any list callback. A child click and a row's call button both go
 * through showSelectPhone, which finds the member through the adapter.
 */
package com.dalvonix.emapp.operdocument;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvonix.emapp.operdocument.model.Org2;
import com.dalvonix.empapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperMemberContentFragment extends Fragment {
    @Bind(R.id.lvMember)ExpandableListView lvMember;
    /**
     * Maps each group name to its members in input order, with the key "" holding items that come
     * before the first named group.
     */
    Map<String,List<Org2>>  mData=new HashMap<>();
    /**
     * Keys of mData, copied at the end of each initData; group position n means groupnames[n], so
     * group order follows the HashMap key order rather than the order groups appear in the input,
     * and the array must be rebuilt whenever mData changes.
     */
    Object[] groupnames;
    MemberExpandableListViewAdapter adapter;
    Context context;
    //初始化数据
    public void initData(List<Org2> lstData) {
        // A name that comes back later (A,B,A) adds to its first list. Names are compared ignoring
        // case with the current group.
        String val = "";
        // Clearing first lets initData be called again without old groups mixing in; val starts as
        // "" so leading items with no group name land under the "" key.
        mData.clear();
        for (Org2 item : lstData) {
            // Example: group names A, null, a, B give two keys, A with three items (the null joins
            // the current group and a matches A ignoring case) and B with one.
            Object obj=item.getGroupname();
            // 分组名变化时新建一组，否则归入当前组
            if (obj!=null && !val.equalsIgnoreCase(obj.toString())) {
                val = obj.toString();
            }
            // 如果不为空
            List<Org2> lst = mData.get(val);
            // An item with a null group name joins the current group. Items before any named group
            // are kept under "".
            if (lst==null)  mData.put(val, lst = new ArrayList<Org2>());
            lst.add(item);
        }
        // Copied after the loop so each key appears once; an empty input gives an empty array and
        // no groups.
        groupnames = mData.keySet().toArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View view=inflater.inflate(R.layout.fragment_oper_member_content, container, false);
        // Sets lvMember through the view binder; the field is null before this runs and again
        // after onDestroyView.
        ButterKnife.bind(this, view);
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bd = getArguments();//从activity传过来的Bundle
        int parentIndex = bd.getInt("parentIndex");
        int childIndex = bd.getInt("childIndex");
        List<Org2> listData=new ArrayList<>();
        // Reads the static document held by OperDocumentActivity, so it must be loaded before this
        // view is created; a null or empty org list leaves listData empty.
        List<Org2> lst = OperDocumentActivity.empOperDocument.getOrg2();
        if (lst!=null&&lst.size()>0){
            for (int i = 0; i < lst.size(); i++) {
                Org2 item = lst.get(i);
                // getOrgclass must not return null here, since equalsIgnoreCase is called on it.
                if (!item.getOrgclass().equalsIgnoreCase("3")) continue;
                listData.add(item);
            }
        }
        // Grouping happens before the adapter is created below, because the adapter reads mData
        // and groupnames from its first count call.
        initData(listData);
        // Removes the default expand indicator; getGroupView draws its own up or down arrow in
        // each group row.
        lvMember.setGroupIndicator(null);
        lvMember.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
                showSelectPhone(groupPosition,childPosition);
                // Returning false reports the click as not handled by this listener.
                return false;
            }
        });

        // The adapter uses the activity only to inflate rows; its data comes from this fragment's
        // fields.
        adapter = new  MemberExpandableListViewAdapter(getActivity());
        lvMember.setAdapter(adapter);
    }
    public void showSelectPhone(int groupPosition,int childPosition) {
        // Goes through the adapter so the positions map through groupnames exactly as the rows
        // were drawn.
        Org2 item = (Org2) adapter.getChild(groupPosition, childPosition);
        List<String> lstPhones = new ArrayList<>();
        // Each number gets a label (office phone, mobile) and is left out when it equals ""; with
        // both left out the dialog gets an empty list.
        if (!"".equals(item.getPhone())) lstPhones.add("办公电话:"+item.getPhone());
        if (!"".equals(item.getMobile())) lstPhones.add("手机号:"+item.getMobile());
        String dept="";
        // Department may be null, so it falls back to "".
        if (item.getDepartment()!=null) dept=item.getDepartment().toString();
        CallPhoneSelectDialog dialog = new CallPhoneSelectDialog(getActivity(),
                true, item.getName(), "", dept, item.getDuty(), lstPhones, false);
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls the binder's unbind, which nulls lvMember so the fragment no longer holds the
        // destroyed view tree.
        ButterKnife.unbind(this);
    }


    /**
     * 组织一级
     */
    class GroupHolder
    {
        public  ImageView img;

        public TextView txt;

        public ImageView imgArraw;
    }

    /**
     * 人员二级
     */
    class ItemHolder
    {
        public  ImageView img;
        public  TextView tvHeadship;
        public  TextView tvName;
        public  ImageView btnCall;
    }

    /**
     * 适配器
     */
    class MemberExpandableListViewAdapter extends BaseExpandableListAdapter {
        /**
         * Used only to inflate the group and child row layouts.
         */
        private Context context;
        public MemberExpandableListViewAdapter(Context context)
        {
            this.context = context;
        }
        @Override
        public int getGroupCount() {
            // Matches groupnames.length as long as both come from the same initData call.
            return mData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            Object country = groupnames[groupPosition];
            // The key is always present because groupnames was built from mData's own keys.
            return mData.get(country).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupnames[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            Object country = groupnames[groupPosition];
            List<Org2> cities = mData.get(country);
            return cities.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
            GroupHolder groupHolder = null;
            // Each row is inflated once and then recycled; the holder kept in the tag avoids
            // repeated findViewById calls.
            if (convertView == null)
            {
                
                convertView=LayoutInflater.from(context).inflate(R.layout.item_list_group_member,null);
                groupHolder = new GroupHolder();
                groupHolder.txt = (TextView) convertView.findViewById(R.id.txt);
                groupHolder.img= (ImageView) convertView.findViewById(R.id.img);
                groupHolder.imgArraw = (ImageView) convertView.findViewById(R.id.imgArrow);
                convertView.setTag(groupHolder);
            }
            else
            {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            // The arrow is set on every call, not only at inflation, because a recycled row may
            // come from a group in the other state.
            if (!isExpanded)
            {
                groupHolder.imgArraw.setBackgroundResource(R.mipmap.icon_item_list_down_arrow);
            }
            else
            {
                groupHolder.imgArraw.setBackgroundResource(R.mipmap.icon_item_list_up_arrow);
            }

            // Keys are Strings, so the cast holds; the "" key shows as a blank header.
            groupHolder.txt.setText((String)groupnames[groupPosition]);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup viewGroup) {
            ItemHolder itemHolder = null;
            if (convertView == null)
            {
                convertView=LayoutInflater.from(context).inflate(R.layout.item_list_user,null);
                itemHolder = new ItemHolder();
                itemHolder.tvHeadship = (TextView) convertView.findViewById(R.id.tvHeadship);
                itemHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                itemHolder.img= (ImageView) convertView.findViewById(R.id.imageView);
                itemHolder.btnCall = (ImageView) convertView.findViewById(R.id.btnCall);
                convertView.setTag(itemHolder);
            }
            else
            {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            // The first text shows the department; a named member shows the name with the mobile
            // in brackets, so a name N with mobile M reads N(M).
            Org2 item =(Org2) getChild(groupPosition,childPosition);
            itemHolder.tvHeadship.setText(item.getDepartment());
            // An empty name blanks the name text and hides the call button; both branches set both
            // views, so a recycled row keeps nothing from its previous member.
            if (!item.getName().equalsIgnoreCase("")) {
                //人名(手机)
                itemHolder.tvName.setText(item.getName() + "(" + item.getMobile() + ")");
                itemHolder.btnCall.setVisibility(View.VISIBLE);
            }else{
                itemHolder.tvName.setText("");
                itemHolder.btnCall.setVisibility(View.GONE);
            }
            // The listener is replaced on each bind so it captures this row's current positions;
            // otherwise a recycled view would open the dialog for the member it showed before.
            itemHolder.btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectPhone(groupPosition,childPosition);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true keeps child rows enabled, so taps reach the child click listener set
            // in onViewCreated.
            return true;
        }

    };
}
