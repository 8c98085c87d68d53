/*
 * Shows the list of videos that VmsSerivce returns for this device's UUID, with pull-to-refresh,
 * and opens LiveActivity for a tapped entry. onCreate binds the views, attaches an adapter that
 * reads lstData directly, and calls getData. getData's asynchronous callback replaces lstData's
 * contents and notifies the adapter. The list and the adapter share that one list, so every change
 * to it must be followed by notifyDataSetChanged.
 */
package com.dalvonix.emapp.vmsvideo;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.VmsSerivce;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.vmsvideo.model.VmsVideo;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VmsVideoListActivity extends BaseActivity {
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.appbar)
    AppBarLayout appbar;
    @Bind(R.id.lvData)
    ListView lvData;
    @Bind(R.id.swipe)
    SwipeRefreshLayout swipe;
    @Bind(R.id.main_content)
    LinearLayout mainContent;
    public List<VmsVideo> lstData;

    /**
     * The service is looked up by name from NetUtils when the activity is constructed.
     */
    private VmsSerivce vmsSerivce = (VmsSerivce) NetUtils.getNetService("VmsSerivce");
    PageListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vms_video_list);
        // Must run before the bound views are used; the toolbar and list calls below depend on it.
        ButterKnife.bind(this);
        initToolbar(toolbar, tvTitle, "视频监控");
        // Created before the adapter and the first getData call, since both read or fill this
        // list.
        lstData = new ArrayList<>();
        adapter = new PageListViewAdapter(this);
        lvData.setAdapter(adapter);
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored unless the application's bHisenseExists flag is set.
                if(((EmpApplication) getApplication()).bHisenseExists)
                {
                    VmsVideo vmsVideo = lstData.get(position);

                    Intent intent = new Intent(VmsVideoListActivity.this, LiveActivity.class);
                    // The tapped VmsVideo travels to LiveActivity as the extra "video".
                    intent.putExtra("video", vmsVideo);
                    startActivity(intent);
                }
            }
        });
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list empties at once when a refresh starts; if the request then fails, it
                // stays empty until the next refresh.
                lstData.clear();
                adapter.notifyDataSetChanged();
                getData();
            }
        });
        getData();
    }

    public void getData() {
        Call<List<VmsVideo>> call = vmsSerivce.getAllVideoUrl(ConfigUtils.getUUID(this));
        call.enqueue(new Callback<List<VmsVideo>>() {
            @Override
            public void onResponse(Call<List<VmsVideo>> call, Response<List<VmsVideo>> response) {
                // Retrofit gives a null body for an unsuccessful response, which leaves the list
                // as it was. The spinner stops in both cases.
                List<VmsVideo> result = response.body();
                if (result != null) {
                    lstData.clear();
                    lstData.addAll(result);
                    adapter.notifyDataSetChanged();
                }
                swipe.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<VmsVideo>> call, Throwable t) {
                swipe.setRefreshing(false);
                // Network failures are reported to Bugly, and the list is left unchanged.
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
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is offered; its ViewHolder is kept
            // as the view's tag and reused after that.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_list_single_text, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            VmsVideo item = lstData.get(position);
            holder.textView.setText(item.getVideoname());
            return convertView;
        }
    }

    /**
     * Holds the text view of one row, bound through ButterKnife when the row is inflated.
     */
    class ViewHolder {
        @Bind(R.id.textView)
        TextView textView;

        ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }


}
