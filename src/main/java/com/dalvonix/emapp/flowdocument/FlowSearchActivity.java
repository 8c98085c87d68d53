/*
 * Lets the user type a query, fetches matching documents from a remote service, lists them sorted
 * by level and opens a detail screen on tap. Both the button and a keyboard action end in doQuery,
 * which clears the shared lstData and passes the text to doSearchEmpdocument. That method's
 * asynchronous callback refills lstData, sorts it and refreshes the adapter. DataAdapter reads
 * lstData directly, so every change to that list is followed by notifyDataSetChanged. A tapped row
 * is routed by its level1 value to one of two activities.
 */
package com.dalvonix.emapp.flowdocument;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.PlaEventService;
import com.dalvonix.emapp.pladocument.PlaDocumentActivityHd;
import com.dalvonix.emapp.pladocument.model.EmpDocument;
import com.dalvonix.emapp.users.CalcUtils;
import com.dalvonix.empapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FlowSearchActivity extends BaseActivity {
    @Bind(R.id.appbar)
    AppBarLayout appbar;
    @Bind(R.id.edtSearch)
    EditText edtSearch;
    @Bind(R.id.btnSearch)
    Button btnSearch;
    @Bind(R.id.layHeader)
    LinearLayout layHeader;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.main_content)
    LinearLayout mainContent;
    /**
     * Shared by the activity and its adapter; an index in this list is the same as the row
     * position in listView.
     */
    public List<EmpDocument> lstData = new ArrayList<EmpDocument>();
    /**
     * Obtained once, when the activity instance is constructed, from a service lookup keyed by
     * name.
     */
    PlaEventService service = (PlaEventService) NetUtils.getNetService("PlaEventService");
    DataAdapter adapter;
    int iSearchType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_search);
        // Binding must happen before initView, which uses toolbar, listView and edtSearch.
        ButterKnife.bind(this);
        initView();
        iSearchType = getIntent().getIntExtra("searchtype", 0);
    }

    public void initView() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        adapter = new DataAdapter(this);
        listView.setAdapter(adapter);
        // The tap is ignored when CalcUtils.isFastDoubleClick reports a rapid repeat, so one tap
        // does not open two screens.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CalcUtils.isFastDoubleClick() == false) {
                    showDocument(position);
                }
            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the send, search or done IME actions, or a hardware Enter key-down.
                // Returning true consumes the event, and false leaves it to default handling.
                // Enter key-up events fall through, so one key press runs one query.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    doQuery();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A level1 equal to "999999" opens PlaDocumentActivityHd, and any other value opens
     * FlowDocumentActivity. The extra keys differ in case between the two branches ("docId"
     * against "docid"), so change each pair only together with the activity that reads it.
     */
    public void showDocument(int position) {
        EmpDocument doc = lstData.get(position);
        if (doc.getLevel1().equalsIgnoreCase("999999")) {
            Intent intent = new Intent(this, PlaDocumentActivityHd.class);
            intent.putExtra("docId", String.valueOf(doc.getId()));
            intent.putExtra("docName", doc.getTitle());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, FlowDocumentActivity.class);
            intent.putExtra("docid", String.valueOf(doc.getId()));
            intent.putExtra("docname", doc.getTitle());
            startActivity(intent);
        }
    }

    @OnClick(R.id.btnSearch)
    public void doQuery() {
        // An empty field only shows a short toast and leaves the current results in place; text
        // made only of spaces passes this check and is sent as typed.
        if (edtSearch.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "请录入查询条件", Toast.LENGTH_SHORT).show();
        } else {
            String query = edtSearch.getText().toString();
            this.getIMEI();
            closeInputMethod();
            // Clearing and notifying before the request empties the list on screen while the call
            // is in flight.
            lstData.clear();
            adapter.notifyDataSetChanged();
            doSearchEmpdocument(query);
        }
    }

    public void doSearchEmpdocument(String query) {
        String sortType = "";
        // sortType is sent empty; the order the user sees comes from the local sort in the
        // callback.
        Call<List<EmpDocument>> call = service.getEmpFlowDocumentByName(sortType, query);
        call.enqueue(new retrofit2.Callback<List<EmpDocument>>() {
            @Override
            public void onResponse(Call<List<EmpDocument>> call, Response<List<EmpDocument>> response) {
                // Retrofit gives a null body for non-success HTTP statuses, so such responses end
                // here as an empty list with the no-data toast, not in onFailure.
                List<EmpDocument> lst = response.body();
                // Cleared again so that the response arriving last fully replaces whatever rows
                // are present.
                lstData.clear();
                if (lst != null && lst.size() > 0) {
                    lstData.addAll(lst);
                }
                // Orders rows by level1 descending as strings, so "999999" rows come first. The
                // comparison is by character, so for example "9" sorts ahead of "10" because '9'
                // is greater than '1'.
                Collections.sort(lstData, new Comparator<EmpDocument>() {
                    @Override
                    public int compare(EmpDocument lhs, EmpDocument rhs) {
                        return rhs.getLevel1().compareTo(lhs.getLevel1());
                    }
                });
                adapter.notifyDataSetChanged();
                // The toast is shown only after the adapter refresh, and only when no rows remain.
                if (lstData.size() <= 0) {
                    showToast("没有符合条件的数据");
                }
            }

            @Override
            public void onFailure(Call<List<EmpDocument>> call, Throwable t) {
                // Network and conversion errors end here; lstData stays empty from the clear in
                // doQuery.
                showToast("查询失败，请检查网络");
            }

        });
    }

    /**
     * Row adapter over the enclosing activity's lstData; it keeps no list of its own.
     */
    class DataAdapter extends BaseAdapter {
        LayoutInflater layoutInflater;
        Context context;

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
            return lstData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated and given a ViewHolder only on first use; recycled views
            // reuse the holder stored in their tag.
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
            // 工作规程则蓝色显示
            if (item.getTitle().contains("工作规程")) {
                holder.tvName.setTextColor(convertView.getResources().getColor(R.color.blue_france));
            } else {
                // Black is set explicitly because a recycled row may still carry the blue set for
                // an earlier title.
                holder.tvName.setTextColor(convertView.getResources().getColor(android.R.color.black));
            }

            return convertView;
        }

        /**
         * Holds a row's child views so getView avoids repeated lookups; the constructor binds them
         * from the given row view.
         */
        class ViewHolder {
            @Bind(R.id.imageLevel)
            ImageView imageLevel;
            @Bind(R.id.tvLabel)
            TextView tvLabel;
            @Bind(R.id.tvDate)
            TextView tvDate;
            @Bind(R.id.imageView2)
            ImageView imageView2;
            @Bind(R.id.tvName)
            TextView tvName;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
