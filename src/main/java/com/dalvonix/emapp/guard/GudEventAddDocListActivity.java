/*
 * Shows the plans that can be linked to an event being entered, and lets the user pick one or skip
 * ahead. onCreate rebuilds the event from the "evninfo" JSON extra and attaches the adapter to
 * lstData. When the application's bHisenseExists flag is set, it also starts a worker thread
 * running getFileList. That method posts the event's evnType2, replaces lstData's contents on the
 * main thread, then messages the handler to refresh the list. A row tap or the next button passes
 * the event to GudEventAdd2Activity, and a 100 result from it is passed back up.
 */
package com.dalvonix.emapp.guard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.guard.model.EvnInfo;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class GudEventAddDocListActivity extends BaseActivity {

    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.LstFile)
    ListView LstFile;

    /**
     * getCount and getView index straight into this list, so getFileList changes it through the
     * handler on the main thread rather than on its worker thread.
     */
    public List<JSONObject> lstData;
    PageListViewAdapter adapter;
    @Bind(R.id.btnNext)
    Button btnNext;
    private EvnInfo info;
    /**
     * Set once GudEventAdd2Activity has been started, so further row taps or button clicks do
     * nothing until onActivityResult clears it; this keeps the next screen from being opened
     * twice.
     */
    boolean isNext = false;

    /**
     * Created with the activity, so it runs on the main thread. Only the "getFileList" action is
     * acted on, and the list is refreshed for both "true" and "false" results; lstData itself
     * changes only on success.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bd = msg.getData();
            if (bd.getString("action").equalsIgnoreCase("getFileList")) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gud_event_add_doc_list);
        ButterKnife.bind(this);
        initToolbar(toolbar, tvTitle, "关联预案");
        lstData = new ArrayList<JSONObject>();

        lstData = new ArrayList<JSONObject>();
        // If the extra is missing or is not valid JSON, the event falls back to an empty EvnInfo
        // and the exception is reported to Bugly, so the screen still opens.
        String infoStr = this.getIntent().getStringExtra("evninfo");
        try {
            info = EvnInfo.genWithJson(new org.json.JSONObject(infoStr));
        } catch (Exception ex) {
            info = new EvnInfo();
            CrashReport.postCatchedException(ex);
        }

        adapter = new PageListViewAdapter(this);
        LstFile.setAdapter(adapter);
        LstFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The tapped row's "planId" is read as a long, which fastjson's getLongValue gives
                // as 0 when the key is absent. Request code 100 lets onActivityResult recognise
                // the reply.
                if (!isNext) {
                    info.setPlanId(lstData.get(position).getLongValue("planId"));
                    info.setPlanBaseId(lstData.get(position).getLongValue("planId"));

                    Intent intent = new Intent(GudEventAddDocListActivity.this, GudEventAdd2Activity.class);
                    intent.putExtra("evninfo", info.toJSONString());
                    startActivityForResult(intent, 100);
                    isNext = true;
                }
            }
        });

        // When the flag is unset, the list stays empty and only the next button leads on. The
        // fetch runs on its own thread because getFileList blocks on network I/O.
        if (((EmpApplication) this.getApplication()).bHisenseExists) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getFileList();
                }
            }).start();
        }
    }

    @OnClick(R.id.btnNext)
    public void onViewClicked() {
        // Skips plan selection; the event goes on with whatever plan fields it already had in the
        // extra.
        if (!isNext) {
            Intent intent = new Intent(this, GudEventAdd2Activity.class);
            intent.putExtra("evninfo", info.toJSONString());
            startActivityForResult(intent, 100);
            isNext = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return clears isNext so the user can choose again. Only request 100 with result 100
        // ends this screen, passing "Complete"="1" up with result 100; isNext is set again so
        // nothing else starts while it finishes.
        isNext = false;
        if (100 == requestCode && 100 == resultCode) {
            isNext = true;
            Intent intent = new Intent();
            intent.putExtra("Complete", "1");
            setResult(100, intent);
            finish();
        }
    }

    class ViewHolder {
        @Bind(R.id.textView)
        TextView textView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    class PageListViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public PageListViewAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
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
            // A new row gets a holder stored as its tag, and a recycled row already has one, so
            // the tag read below works in both cases.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_list_single_text, null);
                final ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            JSONObject json = lstData.get(position);

            // If reading "planName" throws, that row is shown blank instead of breaking the whole
            // list.
            try {
                holder.textView.setText(json.getString("planName"));
            } catch (Exception ex) {
                holder.textView.setText("");
            }
            return convertView;
        }

    }

    /**
     * Blocks until the server answers, so it is run off the main thread. A non-200 status or any
     * exception sends a "false" message and leaves lstData as it was.
     */
    public void getFileList() {
        String url = ConfigUtils.getHisenseServerUrl(this) + "rest/appGudEvn/searchPlanList/";
        HttpPost request = new HttpPost(url);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("evnType2", "" + info.getEvnType2()));

        String action = "getFileList";
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                String result = inputStreamToString(entity.getContent());
                // The body must parse as a JSON object; a parse error lands in the catch below and
                // is reported as a failure.
                final JSONArray arr = JSON.parseObject(result).getJSONArray("planInfoList");
                // The list is replaced, not appended to. It backs the adapter, so this runs on the
                // main thread, ahead of the message below that refreshes the list.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        lstData.clear();
                        for (int i = 0; i < arr.size(); i++) {
                            lstData.add(arr.getJSONObject(i));
                        }
                    }
                });
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("action", action);
                data.putString("result", "true");
                msg.setData(data);
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("action", action);
                data.putString("result", "false");
                msg.setData(data);
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("action", action);
            data.putString("result", "false");
            msg.setData(data);
            handler.sendMessage(msg);
            CrashReport.postCatchedException(e);
        } finally {
            // A client is created on each call, so its connection manager is shut down on every
            // path, success or failure.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Decodes with the platform default charset and joins lines without separators, so line breaks
     * in the body are dropped, which does not change parsed JSON.
     */
    private static String inputStreamToString(InputStream is) {
        String str = "";
        try {
            StringBuilder total = new StringBuilder("");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                total.append(line);
            }
            str = total.toString();
        } catch (Exception e) {
            // read errors yield an empty string
        }
        return str;
    }

}
