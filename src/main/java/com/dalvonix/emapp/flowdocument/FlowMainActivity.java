/*
 * Lists flow documents from PlaEventService, filtered by one of four level tabs, and opens the
 * chosen document in one of two viewer screens. onCreate binds the views, attaches the inner
 * adapter, tags the tab buttons "0" to "3" and loads with an empty level. Tapping a tab highlights
 * it and reloads with its tag as the level. Each reply refills lstData, which the adapter reads
 * directly; the rows are sorted by level1 descending and redrawn. currentCall keeps only the
 * latest request's reply. A menu action opens FlowSearchActivity.
 */
package com.dalvonix.emapp.flowdocument;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.PlaEventService;
import com.dalvonix.emapp.pladocument.PlaDocumentActivityHd;
import com.dalvonix.emapp.pladocument.model.EmpDocument;
import com.dalvonix.empapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FlowMainActivity extends BaseActivity {
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.btn_event_2)
    Button btnEvent2;
    @Bind(R.id.btn_event_1)
    Button btnEvent1;
    @Bind(R.id.btn_event_4)
    Button btnEvent4;
    @Bind(R.id.btn_event_3)
    Button btnEvent3;
    @Bind(R.id.appbar)
    AppBarLayout appbar;
    @Bind(R.id.lvPlaDocs)
    ListView lvPlaDocs;
    @Bind(R.id.main_content)
    LinearLayout mainContent;

    DataAdapter dataAdapter;
    PlaEventService plaEventService;
    /**
     * Index matches the tag set in onCreate: buttons[0] carries "0", up to buttons[3] with "3".
     */
    Button[] buttons = new Button[4];
    /**
     * Shared with DataAdapter, which reads it for count, items and rows. It is only cleared and
     * refilled in place, so the adapter always sees the same list object.
     */
    public List<EmpDocument> lstData = new ArrayList<>();
    private Call<List<EmpDocument>> currentCall;

    public FlowMainActivity() {
        plaEventService = (PlaEventService) NetUtils.getNetService("PlaEventService");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_main);
        ButterKnife.bind(this);
        initToolbar(toolbar, tvTitle, "处置流程");

        dataAdapter = new DataAdapter(this);
        lvPlaDocs.setAdapter(dataAdapter);
        lvPlaDocs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes lstData directly because the adapter draws exactly one row per
                // element and the list has no header rows.
                EmpDocument doc = lstData.get(position);
                // A level1 equal to "999999" routes to PlaDocumentActivityHd with extras
                // docId/docName. Any other value goes to FlowDocumentActivity with lowercase
                // docid/docname, the keys that activity reads.
                if (doc.getLevel1().equalsIgnoreCase("999999")) {
                    Intent intent = new Intent(FlowMainActivity.this, PlaDocumentActivityHd.class);
                    intent.putExtra("docId", String.valueOf(doc.getId()));
                    intent.putExtra("docName", doc.getTitle());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(FlowMainActivity.this, FlowDocumentActivity.class);
                    intent.putExtra("docid", String.valueOf(doc.getId()));
                    intent.putExtra("docname", doc.getTitle());
                    startActivity(intent);
                }
            }
        });

        buttons[0] = btnEvent1;
        buttons[1] = btnEvent2;
        buttons[2] = btnEvent3;
        buttons[3] = btnEvent4;
        // Each tag holds the level string that showTab passes to getData.
        btnEvent1.setTag("0");
        btnEvent2.setTag("1");
        btnEvent3.setTag("2");
        btnEvent4.setTag("3");
        // The first load uses an empty level, before any tab is chosen, so no button is
        // highlighted yet.
        getData("");
    }

    @OnClick({R.id.btn_event_1, R.id.btn_event_2, R.id.btn_event_3, R.id.btn_event_4})
    public void showTab(Button btn) {
        // Example: tapping btnEvent3 reads tag "2", highlights that button and requests level "2".
        String index = (String) btn.getTag();
        setButtonColor(btn, true);
        getData(index);
    }

    public void setButtonColor(Button btnEvent, boolean flag) {
        for (int i = 0; i < buttons.length; i++) {
            Button btn = buttons[i];
            btn.setTextColor(getResources().getColor(android.R.color.black));
            btn.setBackground(getResources().getDrawable(R.color.White));
        }
        if (flag) {
            btnEvent.setTextColor(getResources().getColor(R.color.White));
            btnEvent.setBackground(getResources().getDrawable(R.color.elf_green));
        }
    }

    public void getData(String level) {
        Call<List<EmpDocument>> call = plaEventService.getEmpFlowDocument(level);
        // A new request replaces currentCall without cancelling the old one; the identity checks
        // in both callbacks make an older request's reply do nothing.
        currentCall = call;
        call.enqueue(new Callback<List<EmpDocument>>() {
            @Override
            public void onResponse(Call<List<EmpDocument>> call, Response<List<EmpDocument>> response) {
                if (call != currentCall) {
                    return;
                }
                List<EmpDocument> lst = response.body();
                // A null or empty body leaves lstData empty, so the list shows no rows rather than
                // rows from an earlier tab.
                lstData.clear();
                if (lst != null && lst.size() > 0) {
                    lstData.addAll(lst);
                }
                Collections.sort(lstData, new Comparator<EmpDocument>() {
                    @Override
                    public int compare(EmpDocument lhs, EmpDocument rhs) {
                        // The arguments are swapped, so the order is descending by level1 string.
                        // "999999" sorts before "2", and "2" before "10", because the comparison
                        // goes character by character, not by number.
                        return rhs.getLevel1().compareTo(lhs.getLevel1());
                    }
                });
                dataAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<EmpDocument>> call, Throwable t) {
                if (call != currentCall) {
                    return;
                }
                // On failure the list is emptied and redrawn before the toast, so rows from an
                // earlier tab do not stay on screen.
                lstData.clear();
                dataAdapter.notifyDataSetChanged();
                showToast("加载失败");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pla_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled here; any other item goes to the superclass, and its
        // result is returned.
        boolean handled = true;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            Intent intent = new Intent(FlowMainActivity.this, FlowSearchActivity.class);
            intent.putExtra("searchtype", 1);
            startActivity(intent);
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Adapter over the outer lstData with no list of its own; after lstData changes,
     * notifyDataSetChanged must be called for the ListView to redraw.
     */
    class DataAdapter extends BaseAdapter {
        Context context;
        LayoutInflater layoutInflater;

        public DataAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lstData.size();
        }

        @Override
        public Object getItem(int position) {
            // Unlike EmpBaseAdapter.getItem, an out-of-range position throws here instead of
            // returning null.
            return lstData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and given a ViewHolder only when no recycled view is offered;
            // a recycled view already carries its holder as its tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_list_pla_document, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            EmpDocument item = lstData.get(position);
            holder.tvDate.setText(item.getMakedate());
            holder.tvName.setText(item.getTitle());
            holder.tvLabel.setText("处置流程");
            // Titles containing that fixed substring show in blue_france. The else branch resets
            // to black, which a recycled row needs because it may still be blue from an earlier
            // item.
            if (item.getTitle().contains("工作规程")) {
                holder.tvName.setTextColor(convertView.getResources().getColor(R.color.blue_france));
            } else {
                holder.tvName.setTextColor(convertView.getResources().getColor(android.R.color.black));
            }

            return convertView;
        }

        /**
         * Its fields are filled by ButterKnife from the row view in the constructor, so each row
         * is searched for its views only once.
         */
        class ViewHolder {
            @Bind(R.id.imageLevel)
            ImageView imageLevel;
            @Bind(R.id.tvLabel)
            TextView tvLabel;
            @Bind(R.id.tvDate)
            TextView tvDate;
            @Bind(R.id.tvName)
            TextView tvName;
            @Bind(R.id.imageView2)
            ImageView imageView2;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
