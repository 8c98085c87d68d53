/*
 * Shows one tab of organisation entries from the document held statically by OperDocumentActivity,
 * and opens a phone-choice dialog for a chosen entry. onCreateView inflates and binds the layout.
 * onViewCreated filters the document's Org1 list by the childIndex argument into listData and
 * attaches the adapter. onDestroyView unbinds the views. The inner adapter reads the same listData
 * and tab type, so row clicks, icon taps and the dialog all index one filtered list. Entries whose
 * class is neither "0" nor "1" never appear.
 */
package com.dalvonix.emapp.operdocument;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvonix.emapp.operdocument.model.Org1;
import com.dalvonix.empapp.R;

import java.util.ArrayList;
import java.util.List;

public class OperOrgContentFragment extends Fragment {

    @Bind(R.id.listView)
    ListView listView;
    /**
     * Filtered entries for this tab; positions from the list view and the adapter index straight
     * into it.
     */
    List<Org1> listData;
    OperOrgContentAdapter adapter;
    /**
     * Tab type copied from childIndex: 0 keeps class "0" entries and shows their title, while any
     * other value keeps class "1" entries and shows the department.
     */
    int orgtype = 0;
    public OperOrgContentFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_oper_org_content, container, false);
        // Binding must follow inflation so that listView is set before onViewCreated uses it.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        args.getInt("parentIndex");
        final int childIndex = args.getInt("childIndex");
        this.orgtype = childIndex;

        listData = new ArrayList<Org1>();
        listData.clear();

        // The activity's document must already be loaded when this tab is created; a null or empty
        // Org1 list leaves the tab empty.
        List<Org1> lst =  OperDocumentActivity.empOperDocument.getOrg1();
        if (lst != null && lst.size() > 0) {
            // The class match ignores case but must otherwise be exact; for childIndex 2 the else
            // branch still keeps class "1", so any nonzero index acts like 1.
            if (childIndex == 0) {
                for (int i = 0; i < lst.size(); i++) {
                    Org1 item = lst.get(i);
                    if (!item.getOrgclass().equalsIgnoreCase("0")) {
                        continue;
                    }
                    listData.add(item);
                }
            } else {
                for (int i = 0; i < lst.size(); i++) {
                    Org1 item = lst.get(i);
                    if (!item.getOrgclass().equalsIgnoreCase("1")) {
                        continue;
                    }
                    listData.add(item);
                }
            }
        }

        // The adapter shares this same list object, so it shows exactly what was filtered above.
        adapter = new OperOrgContentAdapter(listData, getActivity(), childIndex);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showSelectPhone(position);
            }
        });
    }

    /**
     * Builds labelled phone lines for the entry and shows them in CallPhoneSelectDialog. An empty
     * phone or mobile string is left out, so an entry with both empty gives an empty list. The
     * fourth text argument is the title on tab 0 and the department text on other tabs.
     */
    public void showSelectPhone(int position) {
        Org1 item = listData.get(position);
        List<String> lstPhones = new ArrayList<String>();
        if (!"".equals(item.getPhone())) {
            lstPhones.add("办公电话:" + item.getPhone());
        }
        if (!"".equals(item.getMobile())) {
            lstPhones.add("手机号:" + item.getMobile());
        }
        if ( orgtype == 0){
            CallPhoneSelectDialog dialog = new CallPhoneSelectDialog(getActivity(), true,item.getName(),"",
                    item.getTitle(), item.getDuty(),lstPhones, false);
            dialog.show();
        } else {
            // A missing department becomes an empty string instead of calling toString on null.
            String dept = "";
            if (item.getDepartment() != null) {
                dept = item.getDepartment().toString();
            }
            CallPhoneSelectDialog dialog = new CallPhoneSelectDialog(getActivity(), true,item.getName(),"",
                    dept, item.getDuty(),lstPhones, false);
            dialog.show();
        }

    }

    /**
     * List adapter over the filtered entries; orgtype decides whether the title line shows the
     * title or the department, matching the choice made in showSelectPhone.
     */
    class OperOrgContentAdapter extends BaseAdapter {
        private int selected = -1;
        int orgtype = 0;
        LayoutInflater inflater;
        List<Org1> listData;

        public OperOrgContentAdapter(List<Org1> pList, Context ctx, int orgtype) {
            this.listData = pList;
            this.inflater = LayoutInflater.from(ctx);
            this.orgtype = orgtype;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row view is inflated and given its holder only once; recycled views carry the
            // holder in their tag, so later calls reuse it.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_oper_document_org, null);
                OperOrgContentAdapter.ViewHolder holder = new OperOrgContentAdapter.ViewHolder(convertView);
                convertView.setTag(holder);
            }
            OperOrgContentAdapter.ViewHolder holder = (OperOrgContentAdapter.ViewHolder) convertView.getTag();


            // Set data to UI views
            Org1 item = listData.get(position);
            // Both branches set all three texts, so a recycled row never keeps text from its
            // previous entry.
            if (orgtype == 0) {
                holder.tvHeadship.setText(item.getHeadship());
                holder.tvName.setText(item.getName());
                holder.tvTitle.setText(item.getTitle());
            } else {
                if (item.getDepartment() != null) {
                    holder.tvTitle.setText(item.getDepartment().toString());
                } else {
                    holder.tvTitle.setText("");
                }
                holder.tvHeadship.setText(item.getHeadship());
                holder.tvName.setText(item.getName());
            }
            // The listener is replaced on each call because a recycled row may now show a
            // different position.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSelectPhone(position);
                }
            });
            return convertView;
        }

        public void setSelected(int pos) {
            selected = pos;
        }

        class ViewHolder {

            @Bind(R.id.imageView)
            ImageView imageView;
            @Bind(R.id.tvTitle)
            TextView tvTitle;
            @Bind(R.id.tvHeadship)
            TextView tvHeadship;
            @Bind(R.id.tvName)
            TextView tvName;
            @Bind(R.id.btnCall)
            ImageView btnCall;


            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears listView so the fragment keeps no reference to the destroyed view hierarchy.
        ButterKnife.unbind(this);
    }
}
