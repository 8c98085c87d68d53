package com.dalvonix.emapp.pladocument;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalvonix.emapp.pladocument.model.EmpDocumentDetail;
import com.dalvonix.empapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the items of one plan subsection with PlaContentAdapter (title by level, then its text).
 */
public class PlaTab1Fragment extends Fragment {

    public static Fragment newInstance(String docId, List<EmpDocumentDetail> lst, int index) {
        PlaTab1Fragment fragment = new PlaTab1Fragment();
        Bundle args = new Bundle();
        args.putSerializable("items", new ArrayList<>(lst));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView view = (ListView) inflater.inflate(R.layout.fragment_pla_tab1, container, false);
        List<EmpDocumentDetail> lst = (List<EmpDocumentDetail>) getArguments().getSerializable("items");
        view.setAdapter(new PlaContentAdapter(lst, getActivity()));
        return view;
    }
}
