/*
 * Lists the organizations that have duty data and opens the duty list of the one tapped. onCreate
 * takes the fid extra and wires the list, refresh and click handlers. If the application's
 * bHisenseExists flag is set, it calls getDataList, which queries WatchersService.getWatchersOrg
 * with the org id from ConfigUtils and that fid. The response fills lstAll with the full result
 * and lstData with the shown rows, and doSearch filters lstAll into lstData by name. A tap hands
 * the row's org id and the same fid to WatcherListActivity.
 */
package com.dalvonix.emapp.watcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dalvonix.emapp.watcher.model.WatcherOrg;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class WatcherOrgActivity extends BaseActivity {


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
     * Rows the adapter shows, read directly by it; each change here is followed by
     * notifyDataSetChanged.
     */
    public List<WatcherOrg> lstData;
    /**
     * Full last result, which doSearch filters; it is replaced by the response list on each
     * successful load and is empty before the first one.
     */
    private List<WatcherOrg> lstAll = new ArrayList<>();

    private WatcherOrg mCurRoom = null;

    /**
     * 值班员列表适配器
     */
    PageListViewAdapter adapter;

    /**
     * 值班通信网络服务接口
     */
    private WatchersService watchersService = (WatchersService) NetUtils.getNetService("WatchersService");

    /**
     * The fid extra this screen received, passed unchanged both to getWatchersOrg and to
     * WatcherListActivity.
     */
    private String fid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watcher_org);
        // 使用ButterKnife框架
        ButterKnife.bind(this);

        // 初始化标题栏控件
        initToolbar(toolbar,tvTitle,"值班安排");

        /*初始化数据列表*/
        lstData = new ArrayList<>();
        fid = getIntent().getStringExtra("fid");

        // 创建列表适配器,这里采用的是自定义的ListView的适配器
        adapter = new PageListViewAdapter(this);
        // 给ListView设置适配器
        lvData.setAdapter(adapter);
        // 设置点击监听
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position is an index into lstData, so after a search it selects from the
                // filtered rows.
                mCurRoom = lstData.get(position);

                try {
                    // The org id and fid become the orgid and fid extras that WatcherListActivity
                    // reads in its onCreate; any exception here is reported instead of crashing.
                    String orgid = mCurRoom.getOrgId();
                    Intent intent = new Intent(WatcherOrgActivity.this,WatcherListActivity.class);
                    intent.putExtra("orgid", orgid);
                    intent.putExtra("fid", fid);
                    startActivity(intent);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }
        });


        /* 刷新控件设置监听事件，拉下刷新从网络加载新数据 */
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 清除数据列表
                lstData.clear();
                // Old rows are cleared before the reload while lstAll keeps the previous result.
                // Without the bHisenseExists flag no request starts, so the spinner must be
                // stopped here.
                adapter.notifyDataSetChanged();
                if (((EmpApplication)getApplication()).bHisenseExists)
                    getDataList();
                else
                    swipe.setRefreshing(false);
            }
        });

        /*首次打开时获取数据列表*/
        if (((EmpApplication)getApplication()).bHisenseExists)
            getDataList();
    }

    @OnClick(R.id.btnSearch)
    public void doSearch()
    {
        lstData.clear();
        for (WatcherOrg f : lstAll) {
            // Substring match on the whole organization name: with names "North Station" and
            // "South Station", the text "North" keeps one row and "Station" keeps both. Empty text
            // keeps all rows.
            if (f.getOrgName().contains(edtSearch.getText().toString())) lstData.add(f);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     ** 从网络加载数据并设置列表
     */
    public void getDataList() {
        ConfigUtils.getOrgId(this);
        // The org id comes from ConfigUtils rather than from an intent extra, and fid comes from
        // this screen's extra.
        Call<List<WatcherOrg>> call = watchersService.getWatchersOrg(ConfigUtils.getOrgId(this), fid);
        call.enqueue(new retrofit2.Callback<List<WatcherOrg>>() {

            @Override
            public void onResponse(Call<List<WatcherOrg>> call,
                                   Response<List<WatcherOrg>> response) {
                List<WatcherOrg> result = response.body();
                // A null body leaves the shown rows unchanged; the spinner stops in both cases.
                if (result!=null) {
                    lstData.clear();
                    lstData.addAll(result);
                    // lstData receives a copy of the items while lstAll keeps the list itself, so
                    // filtering lstData never shrinks the full set.
                    lstAll = result;
                    adapter.notifyDataSetChanged();
                }
                swipe.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<WatcherOrg>> call, Throwable t) {
                // On a network or conversion failure the spinner stops and the error is reported,
                // and the current rows remain.
                swipe.setRefreshing(false);
                CrashReport.postCatchedException(t);
            }});
    }





    /**
     * Calls getDataList when run; that method only enqueues the request and returns.
     */
    Runnable getListTask = new Runnable(){
        public void run() {
            getDataList();
        }
    };

    Handler handler = new Handler() {  // 收到加载结果消息后刷新列表并提示
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Acts only on messages whose action is getDataList. The bundle must carry both action
            // and result strings, because a missing one is null and equalsIgnoreCase on it throws.
            if (bundle.getString("action").equalsIgnoreCase("getDataList")) {
                swipe.setRefreshing(false);
                adapter.notifyDataSetChanged();
                // Any result other than "true" (case ignored) shows the error toast; a true result
                // with no rows in lstData shows the no-data toast.
                if(!bundle.getString("result").equalsIgnoreCase("true")){
                    showToast("请求值班数据出错");
                }else{

                    if(lstData.size()<1){
                        showToast("没有值班数据");
                    }
                }
            }
        }
    };

    /**
     * Keeps one row's four widgets so each inflated row binds them once.
     */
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

    /**
     * Renders the activity's lstData directly, so it reflects that list after each
     * notifyDataSetChanged.
     */
    class PageListViewAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        public PageListViewAdapter(Context context){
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
            // All rows report id 0; the click handler uses position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                // Only a row with no convertView inflates and creates a holder; recycled rows
                // reuse the holder kept in their tag.
                convertView = mInflater.inflate(R.layout.item_list_watcher, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            WatcherOrg json = lstData.get(position);
            try {
                // Only the name line shows; the other two text views are hidden on each bind,
                // which also resets recycled rows.
                holder.txtDeptName.setVisibility(View.GONE);
                holder.txtLeaderName.setText(json.getOrgName());
                holder.txtDutyType.setVisibility(View.GONE);
            } catch (Exception e) {
                // An exception while binding is only reported; the name text is left as it was.
                CrashReport.postCatchedException(e);
            }

            return convertView;
        }
    }
}
