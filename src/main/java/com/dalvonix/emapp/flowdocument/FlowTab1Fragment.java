/*
 * Supplies a Fragment whose view is the fragment_flow_tab1 layout, inflated without attaching so
 * that the host container attaches it.
 */
package com.dalvonix.emapp.flowdocument;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvonix.empapp.R;

public class FlowTab1Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flow_tab1, container, false);
        return view;
    }

}
