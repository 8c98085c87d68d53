package com.dalvonix.emapp.guard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.guard.model.EvnInfo;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The reports (first and follow-up) of one event, from searchEvnInfo/ with form "gudEvnId";
 * the answer's "evnInfoList" holds them. A tap shows the report in GudEventViewDetail.
 */
public class GudEventHistory extends BaseActivity {
    List<EvnInfo> lstData = new ArrayList<>();
    ArrayAdapter<EvnInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gud_event_history);
        initToolbar((Toolbar) findViewById(R.id.toolbar), (TextView) findViewById(R.id.tvTitle), "报送历史");
        adapter = new ArrayAdapter<EvnInfo>(this, android.R.layout.simple_list_item_2, android.R.id.text1, lstData) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                EvnInfo info = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(info.getEventTitle());
                ((TextView) view.findViewById(android.R.id.text2)).setText(
                        (info.getEvnStatus() != null && info.getEvnStatus() == 0 ? "初报" : "续报")
                                + "  " + info.getReportDate() + "  报告人:" + info.getReporterName());
                return view;
            }
        };
        ListView lvData = (ListView) findViewById(R.id.lvData);
        lvData.setAdapter(adapter);
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GudEventHistory.this, GudEventViewDetail.class);
                intent.putExtra("evninfo", lstData.get(position).toJSONString());
                intent.putExtra("fromMain", 0);
                startActivity(intent);
            }
        });
        getData(getIntent().getStringExtra("gudEvnId"));
    }

    public void getData(final String gudEvnId) {
        showWait();
        new Thread() {
            @Override
            public void run() {
                final List<EvnInfo> lst = new ArrayList<>();
                boolean ok = false;
                DefaultHttpClient client = new DefaultHttpClient();
                try {
                    HttpPost request = new HttpPost(ConfigUtils.getHisenseServerUrl(GudEventHistory.this) + "rest/appGudEvn/searchEvnInfo/");
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("gudEvnId", gudEvnId));
                    request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                    HttpResponse response = client.execute(request);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity(), HTTP.UTF_8));
                        JSONArray arr = json.optJSONArray("evnInfoList");
                        for (int i = 0; arr != null && i < arr.length(); i++) {
                            lst.add(EvnInfo.genWithJson(arr.getJSONObject(i)));
                        }
                        ok = true;
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                } finally {
                    client.getConnectionManager().shutdown();
                }
                final boolean result = ok;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWait();
                        lstData.clear();
                        lstData.addAll(lst);
                        adapter.notifyDataSetChanged();
                        if (!result) showToast("请求事件详细信息出错");
                        else if (lst.isEmpty()) showToast("未查询到符合条件记录");
                    }
                });
            }
        }.start();
    }
}
