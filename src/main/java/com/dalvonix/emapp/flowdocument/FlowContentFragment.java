package com.dalvonix.emapp.flowdocument;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvonix.emapp.flowdocument.model.FlowItem;
import com.dalvonix.emapp.flowdocument.model.FlowLevel;
import com.dalvonix.empapp.R;

/**
 * One page of a flow stage: the text of one flow item, or, for a whole level, each of its items
 * under its levelType.
 */
public class FlowContentFragment extends Fragment {
    FlowItem flowItem;
    FlowLevel level;

    public void setFlowItem(FlowItem flowItem) {
        this.flowItem = flowItem;
    }

    public void setLevel(FlowLevel level) {
        this.level = level;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flow_content, container, false);
        StringBuilder sb = new StringBuilder();
        if (flowItem != null) {
            sb.append(text(flowItem.getContent()));
        } else if (level != null && level.getFlowItems() != null) {
            for (FlowItem item : level.getFlowItems()) {
                sb.append(text(item.getLevelType())).append('\n').append(text(item.getContent())).append("\n\n");
            }
        }
        ((TextView) view.findViewById(R.id.tvContent)).setText(sb.toString().trim());
        return view;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
