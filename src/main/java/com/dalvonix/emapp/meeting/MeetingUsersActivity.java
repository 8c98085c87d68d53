/*
 * Shows the people in one meeting room as a pull-to-refresh list. onCreate reads the "roomid"
 * intent extra, binds the views, attaches an adapter that reads lstData directly, and loads the
 * data only when the application's bHisenseExists flag is set. getDataList requests the users for
 * roomid through WatchersService; its callback replaces the contents of lstData and notifies the
 * adapter. Both the success and failure paths turn off the refresh spinner, so the swipe gesture
 * always returns to its idle state.
 */
package com.dalvonix.emapp.meeting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dalvonix.emapp.meeting.model.MeetingUser;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.WatchersService;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetingUsersActivity extends BaseActivity {

    private WatchersService watchersService;

    public List<MeetingUser> lstData;
    PageListViewAdapter adapter;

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

    private String roomid;

    /**
     * The service is taken in the constructor so that it exists before onCreate can call
     * getDataList.
     */
    public MeetingUsersActivity() {
        watchersService = (WatchersService) NetUtils.getNetService("WatchersService");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_users);
        ButterKnife.bind(this);

        this.initToolbar(toolbar, tvTitle, "参会人员");
        // If the extra is absent, roomid is null, and that null is passed unchanged to
        // getMeetingUsers.
        this.roomid = getIntent().getStringExtra("roomid");

        // lstData has to exist before the adapter is attached, because getCount reads it as soon
        // as the list lays out.
        lstData = new ArrayList<>();

        adapter = new PageListViewAdapter(this);
        lvData.setAdapter(adapter);

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The old rows are cleared and the adapter told right away, so the list is empty
                // while the new request runs.
                lstData.clear();
                adapter.notifyDataSetChanged();

                if (((EmpApplication) getApplication()).bHisenseExists) {
                    MeetingUsersActivity.this.getDataList();
                } else {
                    // When the flag is off no request is sent, so nothing else would stop the
                    // spinner that the swipe started.
                    swipe.setRefreshing(false);
                }
            }
        });

        if (((EmpApplication) getApplication()).bHisenseExists) {
            getDataList();
        }
    }

    @OnClick(R.id.btnSearch)
    public void doSearch() {

    }

    /**
     * The value returned by ConfigUtils.getOrgId is not kept here. The request depends only on
     * roomid.
     */
    public void getDataList() {
        ConfigUtils.getOrgId(this);

        Call<List<MeetingUser>> call = this.watchersService.getMeetingUsers(this.roomid);

        call.enqueue(new Callback<List<MeetingUser>>() {
            @Override
            public void onResponse(Call<List<MeetingUser>> call, Response<List<MeetingUser>> response) {
                // Retrofit gives a null body for an unsuccessful HTTP response; in that case the
                // current rows stay as they are.
                List<MeetingUser> result = response.body();
                if (result != null) {
                    lstData.clear();
                    lstData.addAll(result);
                    adapter.notifyDataSetChanged();
                }

                // On Android, Retrofit delivers callbacks on the main thread, so the views can be
                // updated directly here.
                swipe.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<MeetingUser>> call, Throwable t) {
                swipe.setRefreshing(false);

                // A network failure is reported to CrashReport and leaves lstData unchanged.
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
        public Object getItem(int i) {
            return lstData.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so callers cannot tell rows apart by id.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled row views keep their ViewHolder in the view's tag, which saves re-inflating
            // and re-binding each row.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_list_watcher, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            MeetingUser json = lstData.get(i);

            try {
                holder.txtDeptName.setVisibility(View.GONE);
                // The row shows only a single line, built as name, " - ", then org name; for
                // example "Li" and "Sales" give "Li - Sales".
                holder.txtLeaderName.setText(json.getName() + " - " + json.getOrgName());
                holder.txtDutyType.setVisibility(View.GONE);
                holder.imageView4.setVisibility(View.GONE);
            } catch (Exception ex) {
                // Any exception while filling a row is reported, and the row is still returned,
                // partly filled.
                CrashReport.postCatchedException(ex);
            }

            return view;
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

    /**
     * When posted, this task runs getDataList. Its callback, not this task, updates the list.
     */
    Runnable getListTask = new Runnable() {
        @Override
        public void run() {
            getDataList();
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bdl = msg.getData();
            // Messages sent here must carry an "action" string in their data bundle; a message
            // without one throws at equalsIgnoreCase.
            if (bdl.getString("action").equalsIgnoreCase("getDataList")) {
                swipe.setRefreshing(false);

                adapter.notifyDataSetChanged();

                // Any "result" other than "true" (case ignored) shows the error toast. A
                // successful result with no rows shows the empty-data toast instead.
                if (!bdl.getString("result").equalsIgnoreCase("true")) {
                    showToast("请求参会人员数据出错");
                } else {
                    if (lstData.size() < 1) {
                        showToast("没有参会人员数据");
                    }
                }
            }
        }
    };
}
