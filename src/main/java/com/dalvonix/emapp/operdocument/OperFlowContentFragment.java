/*
 * Displays one entry of the document's flow list as four switchable texts. onViewCreated takes the
 * flow at the childIndex argument from OperDocumentActivity's static document, shows its level
 * rule first and sizes the scroll panel from the screen height. Each button then replaces the
 * single text view's content with a different field of that flow.
 */
package com.dalvonix.emapp.operdocument;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.emapp.operdocument.model.Flow;
import com.dalvonix.empapp.R;

import java.util.List;

public class OperFlowContentFragment extends Fragment {

    @Bind(R.id.btnLevelRule)
    Button btnLevelRule;
    @Bind(R.id.btnBeginFlow)
    Button btnBeginFlow;
    @Bind(R.id.btnMainProcess)
    Button btnMainProcess;
    @Bind(R.id.btnContact)
    Button btnContact;
    @Bind(R.id.tvContent)
    TextView tvContent;
    @Bind(R.id.pnlContent)
    ScrollView pnlContent;

    /**
     * Set in onViewCreated; the show methods read it, so it must be set before any of them runs.
     */
    Flow flow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oper_flow_content,container,false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires arguments holding childIndex, and requires empOperDocument to be loaded with at
        // least childIndex + 1 flows, otherwise the lookup fails.
        Bundle args = this.getArguments();

        int pIndex = args.getInt("parentIndex");
        int cIndex = args.getInt("childIndex");

        List<Flow> lst = OperDocumentActivity.empOperDocument.getFlow();
        flow = lst.get(cIndex);

        // The level rule is the default text before any button is pressed.
        showLevelRule();

        setScrollPanelHeight();
    }

    public void setScrollPanelHeight(){
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screen_height = dm.heightPixels;

        // The panel height becomes the screen height less 550 pixels; on a display 1920 pixels
        // tall it is set to 1370.
        pnlContent.getLayoutParams().height = screen_height - 550;
    }

    @OnClick(R.id.btnLevelRule)
    public void showLevelRule(){
        tvContent.setText(flow.getLevelrule());
    }

    @OnClick(R.id.btnBeginFlow)
    public void showBeginFlow(){
        tvContent.setText(flow.getBeginflow());
    }

    @OnClick(R.id.btnMainProcess)
    public void showMainProcess(){
        tvContent.setText(flow.getMainprocess());
    }

    @OnClick(R.id.btnContact)
    public void showContact(){
        tvContent.setText(flow.getContact());
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the bound views so the fragment no longer holds them after its view is gone.
        ButterKnife.unbind(this);
    }
}
