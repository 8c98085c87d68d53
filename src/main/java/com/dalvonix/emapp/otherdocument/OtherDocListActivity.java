/*
 * Shows documents fetched from PlaEventService, followed by one extra local entry that leads to
 * FlowMainActivity. onCreate binds the views, sets up the network service and an adapter over
 * lstData, then calls getPlaDocs, whose response callback refills lstData and refreshes the
 * adapter. Tapping a row calls showDocumentDetail, which picks the next screen from that row's
 * title.
 */
package com.dalvonix.emapp.otherdocument;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.flowdocument.FlowMainActivity;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.PlaEventService;
import com.dalvonix.emapp.pladocument.PlaDocumentActivityHd;
import com.dalvonix.emapp.pladocument.model.EmpDocument;
import com.dalvonix.emapp.plaevent.adapter.PlaDocumentAdapter;
import com.dalvonix.emapp.utils.StrUtils;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtherDocListActivity extends BaseActivity {
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.appbar)
    AppBarLayout appbar;
    @Bind(R.id.lvPlaDocs)
    ListView lvPlaDocs;
    @Bind(R.id.main_content)
    LinearLayout mainContent;

    /**
     * The adapter is built over this list and it is changed in place, so the adapter shows new
     * contents once notifyDataSetChanged is called.
     */
    public List<EmpDocument> lstData = new ArrayList<>();
    PlaEventService service;
    PlaDocumentAdapter aptData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_doc_list);
        ButterKnife.bind(this);

        initToolbar(toolbar, tvTitle, "文件资料");

        // The network layer is initialised before the service is requested from it.
        NetUtils.initNet();
        service = (PlaEventService) NetUtils.getNetService("PlaEventService");

        this.aptData = new PlaDocumentAdapter(this.lstData, OtherDocListActivity.this);
        this.lvPlaDocs.setAdapter(this.aptData);

        this.lvPlaDocs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDocumentDetail(position);
            }
        });
        // The first fetch starts only after the adapter and the click listener exist, so the
        // callback has an adapter to refresh.
        getPlaDocs();
    }

    public void getPlaDocs() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The thread only enqueues the call; Retrofit runs the request asynchronously and
                // reports through the callback.
                Call<List<EmpDocument>> call = service.getOtherDocument();
                call.enqueue(new Callback<List<EmpDocument>>() {
                    @Override
                    public void onResponse(Call<List<EmpDocument>> call, Response<List<EmpDocument>> response) {
                        lstData.clear();
                        // Extra entry appended after the server list; it opens the flow library
                        EmpDocument empDocument = new EmpDocument();
                        // Example: three server documents give four rows, positions 0 to 2 from
                        // the server and position 3 for the extra entry. A null or empty body
                        // leaves lstData cleared and adds no extra entry.
                        List<EmpDocument> rst = response.body();
                        if (rst != null && rst.size() > 0) {
                            for (int i = 0; i < rst.size(); i++) {
                                // The extra entry's title and date are set on the last pass, which
                                // happens exactly once for any non-empty list.
                                if (i == rst.size() - 1) {
                                    empDocument.setTitle("青岛市常见突发事件协调处置流程库");
                                    empDocument.setMakedate(StrUtils.formatDate(new Date()));
                                }
                                lstData.add(rst.get(i));
                            }
                            lstData.add(empDocument);
                        }
                        aptData.notifyDataSetChanged();
                    }
                    @Override
                    public void onFailure(Call<List<EmpDocument>> call, Throwable t) {
                        // On failure the list is left as it was and the error is only reported to
                        // the crash service.
                        CrashReport.postCatchedException(t);
                    }
                });
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    public void showDocumentDetail(int position) {
        EmpDocument item = lstData.get(position);
        // Matching is by title substring, so a server document whose title contains the same text
        // also opens FlowMainActivity instead of the document viewer.
        if (item.getTitle().contains("青岛市常见突发事件协调处置流程库")) {
            Intent flowIntent = new Intent(OtherDocListActivity.this, FlowMainActivity.class);
            startActivity(flowIntent);
        } else {
            Intent intent = new Intent(OtherDocListActivity.this, PlaDocumentActivityHd.class);
            intent.putExtra("docId", item.getId());
            intent.putExtra("docTitle", item.getTitle());
            startActivity(intent);
        }
    }
}
