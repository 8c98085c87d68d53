/*
 * Shows a searchable, pull-to-refresh list of festival duty entries for the configured
 * organisation, and opens WatcherOrgActivity for a tapped entry. onCreate binds the views, reads
 * the org id and attaches the adapter and listeners, then loads through getDataList only when the
 * flag on EmpApplication is set. getDataList fetches with Retrofit and fills two lists: lstAll
 * holds the last full response and lstData holds the shown subset, which doSearch rebuilds from
 * lstAll. The adapter reads lstData directly, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.dalvonix.emapp.watcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.WatchersService;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.watcher.model.WatcherFestival;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WatchFestivalActivity extends BaseActivity {
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.edtSearch)
    EditText edtSearch;
    @Bind(R.id.btnSearch)
    Button btnSearch;
    @Bind(R.id.layHeader)
    LinearLayout layHeader;
    @Bind(R.id.appbar)
    AppBarLayout appbar;
    @Bind(R.id.lvData)
    ListView lvData;
    @Bind(R.id.swipe)
    SwipeRefreshLayout swipe;
    @Bind(R.id.main_content)
    LinearLayout mainContent;

    /**
     * Rows currently displayed. It must stay a separate list from lstAll, or a search would clear
     * the very list it filters.
     */
    public List<WatcherFestival> lstData;
    /**
     * Unfiltered result of the last successful load; it starts empty, so a search before any load
     * shows nothing.
     */
    private List<WatcherFestival> lstAll = new ArrayList<>();
    private WatcherFestival mCurRoom = null;
    PageListViewAdapter adapter;
    private WatchersService watchersService = (WatchersService) NetUtils.getNetService("WatchersService");
    private String orgid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_festival);
        // Must follow setContentView, because binding looks the views up in the inflated layout;
        // every @Bind field is null before this call.
        ButterKnife.bind(this);
        initToolbar(toolbar, tvTitle, "值班安排");
        lstData = new ArrayList<>();
        orgid = ConfigUtils.getOrgId(this);

        adapter = new PageListViewAdapter(this);
        lvData.setAdapter(adapter);
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes lstData, the filtered list, so the tap opens the entry the user
                // sees rather than the one at that index in lstAll.
                mCurRoom = lstData.get(position);
                try {
                    mCurRoom.getOrgId();
                    String deptName = mCurRoom.getFestivalSetId();
                    Intent intent = new Intent(WatchFestivalActivity.this, WatcherOrgActivity.class);
                    // The festival set id is passed under the key "fid"; any exception here is
                    // reported to CrashReport instead of crashing the screen.
                    intent.putExtra("fid", deptName);
                    startActivity(intent);
                }catch (Exception ex){
                    CrashReport.postCatchedException(ex);
                }
            }
        });

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without the application flag no request is made, and the spinner is stopped at
                // once so it does not keep spinning.
                if (((EmpApplication) getApplication()).bHisenseExists) {
                    getDataList();
                } else {
                    swipe.setRefreshing(false);
                }
            }
        });

        if (((EmpApplication) getApplication()).bHisenseExists) {
            getDataList();
        }
    }

    @OnClick(R.id.btnSearch)
    public void doSearch(){
        // Keeps entries whose name contains the search text, case-sensitively. An empty box
        // matches every entry because contains("") is true, so three loaded entries all reappear.
        lstData.clear();
        for (WatcherFestival f : lstAll) {
            if (f.getFestivalName().contains(edtSearch.getText().toString())) lstData.add(f);
        }
        adapter.notifyDataSetChanged();
    }

    public void getDataList() {
        Call<List<WatcherFestival>> call = watchersService.getWatchersFestival(orgid);
        call.enqueue(new Callback<List<WatcherFestival>>() {

            @Override
            public void onResponse(Call<List<WatcherFestival>> call, Response<List<WatcherFestival>> response) {
                List<WatcherFestival> result = response.body();
                // A null body, as Retrofit gives for an error status, leaves the current list as
                // it was, but the spinner is still stopped below.
                if (result != null) {
                    lstData.clear();
                    lstData.addAll(result);
                    // lstAll takes the response list itself while lstData keeps its own copy, so
                    // later searches can clear lstData without losing the loaded data.
                    lstAll = result;
                    adapter.notifyDataSetChanged();
                }
                swipe.setRefreshing(false);
            }
            @Override
            public void onFailure(Call<List<WatcherFestival>> call, Throwable t) {
                swipe.setRefreshing(false);
                CrashReport.postCatchedException(t);
            }
        });
    }

    class PageListViewAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public PageListViewAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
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
            // A row is inflated only when no recycled view is offered, and its holder is cached in
            // the view's tag, so recycled rows skip both inflation and view lookup.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_list_watcher, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            WatcherFestival json = lstData.get(position);
            try {
                // Only the festival name is shown; the department and duty type views of the
                // shared row layout are hidden.
                holder.txtDeptName.setVisibility(View.GONE);
                holder.txtLeaderName.setText(json.getFestivalName());
                holder.txtDutyType.setVisibility(View.GONE);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
            return convertView;
        }
    }

    class ViewHolder {
        @Bind(R.id.txtDeptName)
        TextView txtDeptName;
        @Bind(R.id.txtLeaderName)
        TextView txtLeaderName;
        @Bind(R.id.txtDutyType)
        TextView txtDutyType;
        @Bind(R.id.imageView4)
        ImageView imageView4;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
