/*
 * Shows the duty dates for one organization in a pull-to-refresh list. onCreate reads the orgid
 * and fid extras, wires the list, refresh and item-click handlers, and loads rows through
 * WatchersService.getWatchers when the application's bHisenseExists flag is set. The async
 * response stores the full result in lstAll and copies it into lstData, which the adapter reads
 * directly. doSearch rebuilds lstData from lstAll by the date part of each entry. Tapping a row
 * sends that Watcher as JSON to WatcherInfoActivity.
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

import com.alibaba.fastjson.JSON;
import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.WatchersService;
import com.dalvonix.emapp.watcher.model.Watcher;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class WatcherListActivity extends BaseActivity {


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
     * Rows currently shown. The adapter reads this list directly, so each change to it here is
     * followed by notifyDataSetChanged.
     */
    public List<Watcher> lstData;
    /**
     * Full result of the last successful load and the source that doSearch filters from. It is
     * replaced, not copied, on each load and stays empty until the first one.
     */
    private List<Watcher> lstAll = new ArrayList<>();

    private Watcher mCurRoom = null;

    /**
     * 值班员列表适配器
     */
    PageListViewAdapter adapter;

    /**
     * 值班通信网络服务接口
     */
    private WatchersService watchersService = (WatchersService) NetUtils.getNetService("WatchersService");


    /**
     * Both are overwritten in onCreate by the intent extras of the same names and passed to
     * getWatchers; a missing extra leaves the field null.
     */
    private String orgid = "";
    private String fid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watcher_list);
        // 使用ButterKnife框架
        ButterKnife.bind(this);

        // 初始化标题栏控件
        initToolbar(toolbar,tvTitle,"值班安排");

        /*初始化数据列表*/
        lstData = new ArrayList<>();
        /*得到组织id*/
        orgid = getIntent().getStringExtra("orgid");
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
                // position indexes lstData, the filtered list, so after a search a tap opens the
                // filtered entry at that position, not the entry at that index in lstAll.
                mCurRoom = lstData.get(position);

                try {
                    Intent intent = new Intent(WatcherListActivity.this,WatcherInfoActivity.class);
                    // The whole Watcher is sent as a JSON string under the info key, so the next
                    // screen needs no further request. An error while serializing or starting the
                    // activity is reported instead of crashing.
                    intent.putExtra("info", JSON.toJSONString(mCurRoom));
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
                // Old rows vanish while the reload runs. lstAll is kept, so a search made during
                // the reload still filters the previous result.
                adapter.notifyDataSetChanged();
                // Without the bHisenseExists flag no request is made, and no callback will stop
                // the spinner, so it is stopped here.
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
        // Matches by substring on the text before the first space of each duty date. For a value
        // "ab cd" the key is "ab", so search text "b" keeps the row and "c" drops it. Empty search
        // text matches every row and restores the full list.
        for (Watcher f : lstAll) {
            if (f.getDutyDate().split(" ")[0].contains(edtSearch.getText().toString())) lstData.add(f);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     ** 从网络加载数据并设置列表
     */
    public void getDataList() {
        // enqueue returns at once; the list changes only when one of the callbacks below runs.
        Call<List<Watcher>> call = watchersService.getWatchers(orgid,fid);
        call.enqueue(new retrofit2.Callback<List<Watcher>>() {

            @Override
            public void onResponse(Call<List<Watcher>> call,
                                   Response<List<Watcher>> response) {
                List<Watcher> result = response.body();
                // A null body, as Retrofit gives for an error status, leaves the current rows as
                // they were; in both cases the spinner stops.
                if (result!=null) {
                    lstData.clear();
                    lstData.addAll(result);
                    // lstAll takes the response list itself, while lstData gets a copy of its
                    // items, so a later search can clear and refill lstData without losing the
                    // full set.
                    lstAll = result;
                    adapter.notifyDataSetChanged();
                }
                swipe.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<Watcher>> call, Throwable t) {
                // The spinner stops and the error goes to CrashReport; the rows on screen stay
                // unchanged.
                swipe.setRefreshing(false);
                CrashReport.postCatchedException(t);
            }});
    }

    /**
     * Reads the stream line by line and joins the lines with no separator, so "a\nb" becomes "ab".
     * Any read error returns an empty string, and closing the stream is left to the caller.
     */
    private static String inputStreamToString(InputStream is) {
        String line = "";
        StringBuilder total = null;
        try {
            // Wrap a BufferedReader around the InputStream
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            // Read response until the end
            total = new StringBuilder("");
            while ((line = rd.readLine()) != null) {
                total.append(line);
            }

            // Return full string
            return total.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Holds a row's four widgets so that each inflated row looks them up once, not on every
     * redraw.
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
     * Draws from the activity's lstData instead of a copy of its own, so a change shows once
     * notifyDataSetChanged is called.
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
            // Every row reports id 0; the click handler relies on position, not on this id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                // Only new rows inflate and create a holder; a recycled convertView already
                // carries its holder in its tag.
                convertView = mInflater.inflate(R.layout.item_list_watcher, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            Watcher json = lstData.get(position);
            try {
                // The department and duty type views are hidden on each bind, which also resets
                // recycled rows, so only the date line shows.
                holder.txtDeptName.setVisibility(View.GONE);
                // Keeps the text before the first space, so a "yyyy-MM-dd HH:mm" value shows its
                // date part and a value without a space shows whole. A null date throws; the catch
                // reports it and the row shows the label without a date.
                holder.txtLeaderName.setText("值班日期："+json.getDutyDate().split(" ")[0]);
                holder.txtDutyType.setVisibility(View.GONE);
            } catch (Exception e) {
                holder.txtLeaderName.setText("值班日期：");
                CrashReport.postCatchedException(e);
            }

            return convertView;
        }
    }
}
