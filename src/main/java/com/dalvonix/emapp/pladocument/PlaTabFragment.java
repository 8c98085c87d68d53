package com.dalvonix.emapp.pladocument;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvonix.emapp.pladocument.model.EmpDocumentDetail;
import com.dalvonix.empapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One top-level section of a plan: a tab per subsection (titled by its levelName), each page a
 * PlaTab1Fragment listing that subsection's items, or the subsection itself when it has none.
 */
public class PlaTabFragment extends Fragment {
    List<EmpDocumentDetail> lstData;
    String docId;

    public static PlaTabFragment newInstance(String docId, List<EmpDocumentDetail> lst) {
        PlaTabFragment fragment = new PlaTabFragment();
        Bundle args = new Bundle();
        args.putString("docId", docId);
        args.putSerializable("items", lst == null ? new ArrayList<EmpDocumentDetail>() : new ArrayList<>(lst));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pla_tab, container, false);
        docId = getArguments().getString("docId");
        lstData = (List<EmpDocumentDetail>) getArguments().getSerializable("items");
        ViewPager pager = (ViewPager) view.findViewById(R.id.container);
        pager.setAdapter(new SectionsPagerAdapter(getChildFragmentManager()));
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(pager);
        return view;
    }

    class SectionsPagerAdapter extends FragmentPagerAdapter {
        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            EmpDocumentDetail item = lstData.get(position);
            List<EmpDocumentDetail> lst = item.getSubitems();
            if (lst == null || lst.isEmpty()) lst = Collections.singletonList(item);
            return PlaTab1Fragment.newInstance(docId, lst, position);
        }

        @Override
        public int getCount() {
            return lstData.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return lstData.get(position).getLevelName();
        }
    }
}
