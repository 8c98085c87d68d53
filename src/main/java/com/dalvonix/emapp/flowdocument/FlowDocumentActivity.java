/*
 * Shows the flow steps of one document at three levels, loading each level from PlaEventService
 * and placing the result in a fragment. The document id and title come from the launching Intent.
 * onCreate binds the views, collects the three level buttons and loads the first level. Each level
 * button highlights itself and starts a request. currentCall holds only the latest request, so
 * replies to older or cancelled requests are dropped and the fragment matches the last level asked
 * for. onDestroy cancels the pending request.
 */
package com.dalvonix.emapp.flowdocument;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.flowdocument.model.FlowLevel;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.PlaEventService;
import com.dalvonix.empapp.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FlowDocumentActivity extends BaseActivity {
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.btn_event_1)
    Button btnEvent1;
    @Bind(R.id.btn_event_2)
    Button btnEvent2;
    @Bind(R.id.btn_event_3)
    Button btnEvent3;
    @Bind(R.id.fragSubFrame)
    FrameLayout fragSubFrame;

    /**
     * Filled in onCreate after binding; setButtonColor walks all three entries, so it must not run
     * before then.
     */
    Button[] btnArrays = new Button[3];
    String doctitle;
    String docid;
    PlaEventService plaEventService;
    Call<List<FlowLevel>> currentCall;

    public FlowDocumentActivity() {
        super();
        // The service is looked up by name at construction, before onCreate, so it is ready when
        // the first level loads.
        plaEventService = (PlaEventService) NetUtils.getNetService("PlaEventService");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_document);
        ButterKnife.bind(this);

        btnArrays[0] = btnEvent1;
        btnArrays[1] = btnEvent2;
        btnArrays[2] = btnEvent3;

        Intent intent = getIntent();
        // The keys "docid" and "docname" match the extras FlowMainActivity puts when it opens this
        // screen.
        docid = intent.getStringExtra("docid");
        doctitle = intent.getStringExtra("docname");
        initToolbar(toolbar, tvTitle, doctitle);

        // Loads and highlights the first level as soon as the screen opens.
        showLevel1();
    }

    @Override
    protected void onDestroy() {
        // After cancel, a late callback sees isCanceled and returns without touching the destroyed
        // activity.
        if (currentCall != null) currentCall.cancel();
        super.onDestroy();
    }


    @OnClick(R.id.btn_event_1)
    public void showLevel1() {
        String levelcode = "应急初始";
        setButtonColor(btnEvent1, true);
        showFlowFragment(levelcode);

    }


    @OnClick(R.id.btn_event_2)
    public void showLevel2() {
        String levelcode = "应急启动";
        setButtonColor(btnEvent2, true);
        showFlowFragment(levelcode);
    }


    @OnClick(R.id.btn_event_3)
    public void showLevel3() {
        String levelcode = "应急结束";
        setButtonColor(btnEvent3, true);
        showFlowFragment(levelcode);
    }

    /**
     * Resets all three buttons to black text on white, then, when flag is true, paints btnEvent
     * white on elf_green; with flag false no button stays highlighted.
     */
    public void setButtonColor(Button btnEvent, boolean flag) {
        for (int i = 0; i < btnArrays.length; i++) {
            Button btn = btnArrays[i];
            btn.setTextColor(getResources().getColor(android.R.color.black));
            btn.setBackground(getResources().getDrawable(R.color.White));
        }
        if (flag) {
            btnEvent.setTextColor(getResources().getColor(R.color.White));
            btnEvent.setBackground(getResources().getDrawable(R.color.elf_green));
        }
    }

    private void showFlowFragment(String levelcode) {
        Call<List<FlowLevel>> call = plaEventService.getEmpFlowDocumentDetail(docid, levelcode);
        // Storing the call before enqueue means a reply for an earlier level fails the identity
        // check below. For example, if level 1's reply arrives after level 2 was tapped, it is
        // ignored.
        currentCall = call;
        call.enqueue(new Callback<List<FlowLevel>>() {
            @Override
            public void onResponse(Call<List<FlowLevel>> call, Response<List<FlowLevel>> response) {
                if (call != currentCall || call.isCanceled()) return;
                List<FlowLevel> lst = response.body();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                FlowTabFragment fragment = FlowTabFragment.newInstance("", lst);
                // replace drops whatever fragment an earlier level put here, so the fragment of
                // the most recently requested level is the one shown.
                transaction.replace(R.id.fragSubFrame, fragment);
                // commitAllowingStateLoss lets the replace go through even when the reply arrives
                // after the activity has saved its state, where commit would throw.
                transaction.commitAllowingStateLoss();

            }

            @Override
            public void onFailure(Call<List<FlowLevel>> call, Throwable t) {
                if (call != currentCall || call.isCanceled()) return;
                // On failure a toast is shown and the previously placed fragment stays in the
                // frame.
                showToast("加载失败");
            }
        });
    }


}
