/*
 * Lists either the department entries (orgclass "2") or the leader entries (orgclass "3") of the
 * shared operation document, depending on the childIndex argument. Tapping a row opens a phone
 * selection dialog for that entry. The filtered list is kept in listData and handed to
 * OperOrg2ContentAdapter by reference, so a tapped position indexes the same entry the row showed.
 */
package com.dalvonix.emapp.operdocument;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvonix.emapp.operdocument.model.Org2;
import com.dalvonix.empapp.R;

import java.util.ArrayList;
import java.util.List;

public class OperOrg2ContentFragment extends Fragment {
    @Bind(R.id.listView) ListView listView;
    OperOrg2ContentAdapter adapter;
    List<Org2> listData;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_oper_org2_content, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bd = getArguments();//从activity传过来的Bundle
        int parentIndex=bd.getInt("parentIndex");
        // getInt returns 0 when the key is absent, so a missing childIndex selects the department
        // entries.
        int childIndex=bd.getInt("childIndex");
        listData=new ArrayList<>();
        listData.clear();
        // Read from the static document on OperDocumentActivity; a null or empty list leaves
        // listData empty, and the list then shows no rows.
        List<Org2> lst = OperDocumentActivity.empOperDocument.getOrg2();
        if (lst!=null&&lst.size()>0) {
            if (childIndex == 0){//1、责任部门（2）
                for (int i = 0; i < lst.size(); i++) {
                    Org2 item = lst.get(i);
                    if (!item.getOrgclass().equalsIgnoreCase("2")) continue;
                    listData.add(item);
                }
            }else{//2、责任人(领导)（3）
                for (int i = 0; i < lst.size(); i++) {
                    Org2 item = lst.get(i);
                    if (!item.getOrgclass().equalsIgnoreCase("3")) continue;
                    listData.add(item);
                }
            }
        }
        // The adapter is built only after listData is filled, since it reads the list by position
        // from its first getCount call.
        adapter = new OperOrg2ContentAdapter(listData, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showSelectPhone(position);
            }
        });
    }
    public void showSelectPhone(int position) {
        // Reads the fragment's listData, the same list the adapter draws, so the position from the
        // click listener picks the tapped entry.
        Org2 item = listData.get(position);
        List<String> lstPhones = new ArrayList<>();
        // Each number gets a label (office phone, mobile) and is left out when it equals "".
        if (!"".equals(item.getPhone())) lstPhones.add("办公电话:"+item.getPhone());
        if (!"".equals(item.getMobile())) lstPhones.add("手机号:"+item.getMobile());
        // Departments pass their title as the dialog's department text and other entries pass
        // their department, matching what each row shows as its title.
        if (item.getOrgclass().equalsIgnoreCase("2")) {
            CallPhoneSelectDialog dialog = new CallPhoneSelectDialog(getActivity(),
                    true, item.getName(), "", item.getTitle(), item.getDuty(), lstPhones, false);
            dialog.show();
        }else{
            CallPhoneSelectDialog dialog = new CallPhoneSelectDialog(getActivity(),
                    true, item.getName(), "", item.getDepartment(), item.getDuty(), lstPhones, false);
            dialog.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls listView through the binder so the fragment no longer holds the destroyed view.
        ButterKnife.unbind(this);
    }
}
