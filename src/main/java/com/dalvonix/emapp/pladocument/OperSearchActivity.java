/*
 * Searches operation documents by a typed query and lists the matches. doQuery checks the search
 * box, clears the current list and calls doSearchEmpdocument, whose callback fills lstData and
 * refreshes the inner DataAdapter, which reads lstData directly. The search button and the Enter
 * key or an IME action in the search box all lead to doQuery. Tapping a row calls showDocument,
 * which picks the target screen by the document title.
 */
package com.dalvonix.emapp.pladocument;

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
import com.dalvonix.emapp.operdocument.OperDocumentActivity;
import com.dalvonix.emapp.pladocument.model.EmpDocument;
import com.dalvonix.emapp.users.CalcUtils;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OperSearchActivity extends BaseActivity {
    @Bind(R.id.edtSearch)
    EditText edtSearch;
    @Bind(R.id.btnSearch)
    Button btnSearch;
    @Bind(R.id.layHeader)
    LinearLayout layHeader;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.appbar)
    AppBarLayout appbar;
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.main_content)
    LinearLayout mainContent;

    public List<EmpDocument> lstData = new ArrayList<>();
    /**
     * Obtained when the activity object is constructed, before onCreate runs.
     */
    PlaEventService service = (PlaEventService) NetUtils.getNetService("PlaEventService");
    DataAdapter adapter;
    /**
     * Read from the "searchtype" intent extra in onCreate, and 0 when the extra is absent.
     */
    int iSearchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oper_search);
        ButterKnife.bind(this);

        initView();
        this.iSearchType = getIntent().getIntExtra("searchtype",0);
    }

    public void initView() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);

        this.adapter = new DataAdapter(OperSearchActivity.this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps go through isFastDoubleClick, so a tap it counts as a fast double click
                // opens nothing.
                if (!CalcUtils.isFastDoubleClick()) {
                    showDocument(position);
                }
            }
        });
        this.edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Send, Search and Done actions, or a hardware Enter key-down, start the query and
                // return true to consume the event; other actions return false and keep default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    doQuery();
                    handled = true;
                }
                return handled;
            }
        });
    }

    public void showDocument(int position) {
        EmpDocument item = this.lstData.get(position);
        // Titles containing the fixed phrase checked here open PlaDocumentActivityHd with only
        // "docName"; every other title opens OperDocumentActivity with "docId" and "docTitle".
        if(item.getTitle().contains("分级标准")){
            Intent intent = new Intent(OperSearchActivity.this, PlaDocumentActivityHd.class);
            intent.putExtra("docName", item.getTitle());
            startActivity(intent);
        }else {
            Intent intent = new Intent(OperSearchActivity.this, OperDocumentActivity.class);
            intent.putExtra("docId", item.getId());
            intent.putExtra("docTitle", item.getTitle());
            startActivity(intent);
        }
    }

    @OnClick(R.id.btnSearch)
    public void doQuery() {
        // Only an exactly empty box is rejected; whitespace-only input passes and is sent as the
        // query.
        if (edtSearch.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "请录入查询条件", Toast.LENGTH_SHORT).show();
        } else {
            // The text is read first, then the old rows are cleared and the adapter refreshed, so
            // stale results disappear while the request is pending.
            String query = edtSearch.getText().toString();
            getIMEI();
            closeInputMethod();
            this.lstData.clear();
            this.adapter.notifyDataSetChanged();
            doSearchEmpdocument(query);
        }
    }

    public void doSearchEmpdocument(final String query) {
        // The first three arguments are always "all"; only the query text varies between searches.
        Call<List<EmpDocument>> call = this.service.getEmpOperDocumentsByName("all","all","all",query);
        call.enqueue(new Callback<List<EmpDocument>>() {
            @Override
            public void onResponse(Call<List<EmpDocument>> call, Response<List<EmpDocument>> response) {
                List<EmpDocument> lst = response.body();
                // Clearing again here keeps two overlapping searches from being concatenated; the
                // response that arrives last decides the list.
                OperSearchActivity.this.lstData.clear();
                if (lst != null && lst.size() > 0) {
                    OperSearchActivity.this.lstData.addAll(lst);
                }
                OperSearchActivity.this.adapter.notifyDataSetChanged();
                // A null body and an empty result both show the no-data toast.
                if (OperSearchActivity.this.lstData.size() <= 0) {
                    showToast("没有符合条件的数据");
                }
            }
            @Override
            public void onFailure(Call<List<EmpDocument>> call, Throwable t) {
                CrashReport.postCatchedException(t);
                // A failed request leaves the list empty, since doQuery already cleared it.
                showToast("查询失败，请检查网络");
            }
        });
    }

    /**
     * Reads the outer lstData rather than a copy, so getCount and getView reflect the list as soon
     * as notifyDataSetChanged is called.
     */
    class DataAdapter extends BaseAdapter {
        Context context;
        LayoutInflater layoutInflater;

        public DataAdapter(Context context) {
            super();
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return OperSearchActivity.this.lstData.size();
        }

        @Override
        public Object getItem(int position) {
            return OperSearchActivity.this.lstData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works from position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and given a ViewHolder only when there is no view to recycle;
            // recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_list_pla_document, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            final EmpDocument item = OperSearchActivity.this.lstData.get(position);
            holder.tvDate.setText(item.getMakedate());
            holder.tvName.setText(item.getTitle());
            // Label and text color are set on every path because a recycled row would otherwise
            // keep the previous row's values.
            holder.tvLabel.setText("");

            // Checks run in order, so a title containing both phrases gets the first branch's blue
            // color. The first two branches share one label text; all other titles get the second
            // label in black.
            if(item.getTitle().contains("总体应急预案")){
                holder.tvLabel.setText("总体预案");
                holder.tvName.setTextColor(convertView.getResources().getColor(R.color.blue_france));
            }else if(item.getTitle().contains("分级标准")){
                holder.tvLabel.setText("总体预案");
                holder.tvName.setTextColor(convertView.getResources().getColor(R.color.colorOrange));
            }else{
                holder.tvLabel.setText("专项预案");
                holder.tvName.setTextColor(convertView.getResources().getColor(android.R.color.black));
            }
            return convertView;
        }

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

            /**
             * Binds this holder's fields to the given row view, one holder per inflated row.
             */
            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
