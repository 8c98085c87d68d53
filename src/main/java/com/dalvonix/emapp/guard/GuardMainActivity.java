/*
 * Shows a paged, searchable list of events and lets the user act on each one. Loads run on new
 * background threads: clearData resets the page counter and empties the lists, then getData posts
 * a JSON request for the next page of 20, appends the parsed rows on the UI thread and sends a
 * "getData" message to handler. The adapter shows one expandable row per event, plus a trailing
 * load-more row while hasMore is set. Row buttons either navigate directly or call getEvnInfo,
 * which fetches the full record and sends a message whose action name tells handler which screen
 * to open with it.
 */
package com.dalvonix.emapp.guard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

import com.alibaba.fastjson.JSON;
import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.guard.model.EvnInfo;
import com.dalvonix.emapp.guard.model.PagingInfo;
import com.dalvonix.emapp.guard.model.UserInfo;
import com.dalvonix.emapp.message.NewMessageActivity;
import com.dalvonix.emapp.net.GudEventService;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.pladocument.PlaDocumentActivity;
import com.dalvonix.emapp.users.UsersMainActivity;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.utils.UIUtil;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLinearLayout;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity owns all list state; the adapter and the handler are inner members that read
 * lstData, lstExpand and hasMore directly.
 */
public class GuardMainActivity extends BaseActivity {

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
    @Bind(R.id.main_content)
    LinearLayout mainContent;
    @Bind(R.id.lvData)
    ListView lvData;
    @Bind(R.id.swipe)
    SwipeRefreshLayout swipe;

    PageListViewAdapter adapter;
    /**
     * lstData and lstExpand are parallel lists: entry i of lstExpand records whether row i is
     * expanded. They grow and shrink together, so any event position is valid in both.
     */
    public List<EvnInfo> lstData;
    public List<Boolean> lstExpand;
    private GudEventService gudEventService = (GudEventService) NetUtils.getNetService("GudEventService");
    /**
     * True when the last page returned at least 20 rows; it adds the load-more row to getCount and
     * is written only on the UI thread.
     */
    boolean hasMore;
    /**
     * Page number sent with the next request, starting at 0; clearData sets it to 0 and each
     * successful getData increments it, so after two loaded pages it is 2.
     */
    int pageNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_main);
        // Binding must follow setContentView so that the required view lookups find the layout's
        // views; everything below uses those fields.
        ButterKnife.bind(this);
        initToolbar(toolbar, tvTitle, "值守系统");
        // The lists and the adapter are created before the first load thread starts at the end of
        // onCreate, because that thread's UI-thread runnables touch them.
        lstData = new ArrayList<>();
        lstExpand = new ArrayList<>();
        adapter = new PageListViewAdapter(this);
        lvData.setAdapter(adapter);
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With hasMore set, position lstData.size() is the load-more row, e.g. position 20
                // of 21 when 20 events are loaded. Clearing hasMore and notifying first removes
                // that row, so it cannot be tapped again while the next page loads.
                if (hasMore && position == lstData.size()) {
                    swipe.setRefreshing(true);
                    hasMore = false;
                    adapter.notifyDataSetChanged();
                    // The next page loads on a new thread; because getData is synchronized, this
                    // load waits behind any load already running.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getData();
                        }
                    }).start();
                } else {
                    // Any other position is an event row whose tag is a ViewHolder. Its expanded
                    // state is flipped in lstExpand as well, so getView restores it when the row
                    // is recycled.
                    ViewHolder holder = (ViewHolder) view.getTag();
                    if (lstExpand.get(position)) {
                        holder.container.collapse();
                        lstExpand.set(position, false);
                    } else {
                        holder.container.expand();
                        lstExpand.set(position, true);
                    }
                }
            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Treats send, search, done or an Enter key-down as a search submit; only then is
                // the action reported as handled, so other keys keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {

                    closeInputMethod();
                    // A blank query shows a toast and starts no load; otherwise the list is reset
                    // and page 0 is fetched for the new text.
                    if (edtSearch.getText().toString().trim().equalsIgnoreCase("")) {
                        showToast("请输入搜索条件");
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                clearData();
                                getData();
                            }
                        }).start();
                    }

                    handled = true;
                }

                return handled;
            }
        });
        // Pull-to-refresh reloads from page 0 with the current search text; handler stops the
        // spinner when getData's result message arrives.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        clearData();
                        getData();
                    }
                }).start();
            }
        });
        // The first load uses whatever is in the search box, so an empty box sends an empty
        // eventTitle and the load is not blocked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                clearData();
                getData();
            }
        }).start();
    }

    @OnClick(R.id.btnSearch)
    public void doSearch() {
        closeInputMethod();
        if (edtSearch.getText().toString().trim().equalsIgnoreCase("")) {
            showToast("请输入搜索条件");
        } else {
            swipe.setRefreshing(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    clearData();
                    getData();
                }
            }).start();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_guard_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            Intent intent = new Intent(GuardMainActivity.this, GudEventTypeActivity.class);
            // Request code 100 makes onActivityResult reload the list when the type picker returns.
            startActivityForResult(intent, 100);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A return from any screen started with code 100 reloads the list from page 0, whatever
        // the resultCode.
        if (100 == requestCode)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    clearData();
                    getData();
                }
            }).start();
    }

    /**
     * Resets paging and empties both parallel lists together. It is called on background threads
     * before getData; the lists the adapter reads change only on the UI thread.
     */
    private synchronized void clearData() {
        // pageNo is reset at once, while the list clearing is only queued to the UI thread.
        // getData, which runs next on the same thread, therefore requests page 0, and its appended
        // rows are queued after the clear.
        pageNo = 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hasMore = false;
                lstData.clear();
                lstExpand.clear();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fetches the page at pageNo with the current search text and appends its rows. Like clearData
     * it is synchronized, so two load threads cannot interleave their pageNo reads and increments.
     * It blocks on network I/O, so call it off the UI thread. When the application flag is false,
     * no request is made and no message is sent.
     */
    public synchronized void getData() {
        if (((EmpApplication) getApplication()).bHisenseExists) {
            // The search text is read on the calling background thread, at request time rather
            // than when the load was triggered.
            String search = edtSearch.getText().toString().trim();

            String url = ConfigUtils.getHisenseServerUrl(this) + "rest/appGudEvn/searchEvnList/";
            HttpPost request = new HttpPost(url);
            HttpClient httpClient = new DefaultHttpClient();
            try {
                UserInfo user = new UserInfo();
                // A user or org id that does not parse as a long throws here, and the catch below
                // handles it as a failed load.
                user.setUserId(Long.parseLong(ConfigUtils.getUserId(GuardMainActivity.this)));
                user.setUserName(ConfigUtils.getUsername(GuardMainActivity.this));
                user.setUserTel(ConfigUtils.getPhone800(GuardMainActivity.this));
                user.setUserUnitId(Long.parseLong(ConfigUtils.getOrgId(GuardMainActivity.this)));
                user.setUserUnitName(ConfigUtils.getOrgName(GuardMainActivity.this));

                PagingInfo page = new PagingInfo();
                page.setPageNo(pageNo);
                // Pages hold 20 rows; the same 20 is the threshold for hasMore further down.
                page.setPageNum(20L);

                // The JSON body has keys userInfo, pagingInfo and eventTitle, serialized with
                // fastjson. eventTitle is the trimmed search text and is empty when there is no
                // search.
                //设置httpPost请求参数
                request.setHeader("Content-Type", "application/json; charset=utf-8");
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("userInfo", user);
                map.put("pagingInfo", page);
                map.put("eventTitle", search);
                StringEntity strentity = new StringEntity(JSON.toJSONString(map),"UTF-8");
                strentity.setContentEncoding("UTF-8");
                strentity.setContentType("application/json");
                request.setEntity(strentity);
                HttpResponse response = httpClient.execute(request);
                // Only status 200 is parsed; any other status sends a failed getData message,
                // which still stops the spinner.
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    String result = inputStreamToString(entity.getContent());
                    JSONObject json = new JSONObject(result);
                    JSONArray arr = json.getJSONArray("evnInfoList");
                    // pageNo advances as soon as evnInfoList has been read; a failure before that
                    // point, such as a missing array, leaves it unchanged.
                    pageNo++;
                    // A full page means there may be more: 20 rows set more to true, while 7 rows
                    // set it to false and hide the load-more row.
                    final boolean more = arr.length() >= 20;
                    // Rows are parsed on the background thread into a local list, and only the
                    // finished list reaches the UI thread, so lstData never holds part of a page.
                    final List<EvnInfo> rows = new ArrayList<>();
                    for (int i = 0; i < arr.length(); i++) {
                        rows.add(EvnInfo.genWithJson(arr.getJSONObject(i)));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each appended event gets a matching collapsed entry in lstExpand,
                            // which keeps both lists the same length.
                            hasMore = more;
                            for (EvnInfo row : rows) {
                                lstData.add(row);
                                lstExpand.add(false);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                    //把data信息添加到message中
                    Message msg = new Message();
                    // This message is posted after the runnable above, on the same main queue, so
                    // handler already sees the new rows when it checks for an empty list.
                    Bundle data = new Bundle();
                    data.putString("action", "getData");
                    data.putString("result", "true");
                    msg.setData(data);
                    //发送消息给主线程
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("action", "getData");
                    data.putString("result", "false");
                    msg.setData(data);
                    //发送消息给主线程
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Any exception, whether from parsing ids, the request or the JSON, ends as a
                // failed getData message plus a crash report rather than an uncaught error on the
                // thread.
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("action", "getData");
                data.putString("result", "false");
                msg.setData(data);
                //发送消息给主线程
                handler.sendMessage(msg);
                CrashReport.postCatchedException(e);
            } finally {
                // The client is created for each call, and its connection manager is shut down on
                // every path.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Last full event record received by handler; each navigation branch reads it right after
     * storing it from the same message.
     */
    private EvnInfo curInfo;

    /**
     * Fetches one event's full record by id as a form post and posts it with the given action
     * name. The handler stores it in curInfo and uses that name to choose where to navigate. Call
     * it on a background thread.
     */
    public void getEvnInfo(EvnInfo info, String action) {
        String url = ConfigUtils.getHisenseServerUrl(this) + "rest/appGudEvn/searchEvnInfo/";
        HttpPost request = new HttpPost(url);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gudEvnInfoId", "" + info.getGudEvnInfoId()));
        HttpClient httpClient = new DefaultHttpClient();
        try {
            request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = httpClient.execute(request);
            // Same handling as getData: a non-200 status or any exception sends result "false"
            // under the caller's action, so handler shows an error toast instead of navigating.
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                String result = inputStreamToString(entity.getContent());
                JSONObject json = new JSONObject(result);
                // The parsed record travels with its own message and becomes curInfo in the
                // handler. The handler reads it only when result is "true".
                EvnInfo evn = EvnInfo.genWithJson(json.getJSONObject("evnInfo"));
                //把data信息添加到message中
                Message msg = new Message();
                msg.obj = evn;
                Bundle data = new Bundle();
                data.putString("action", action);
                data.putString("result", "true");
                msg.setData(data);
                //发送消息给主线程
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("action", action);
                data.putString("result", "false");
                msg.setData(data);
                //发送消息给主线程
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("action", action);
            data.putString("result", "false");
            msg.setData(data);
            //发送消息给主线程
            handler.sendMessage(msg);
            CrashReport.postCatchedException(e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Joins the body's lines without separators, so line breaks are dropped. A read error returns
     * an empty string, which then fails JSON parsing in the caller and becomes a failed result.
     */
    private static String inputStreamToString(InputStream is) {
        String s = "";
        try {
            StringBuilder total = new StringBuilder("");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                total.append(line);
            }
            s = total.toString();
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Runs on the thread that created the activity and dispatches on the action string. Every
     * message comes from getData or getEvnInfo, and both always set action, so action is never
     * null here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String action = data.getString("action");
            // Only a successful getEvnInfo message carries an object, so curInfo keeps its
            // previous value on failures and on getData messages.
            if (msg.obj instanceof EvnInfo)
                curInfo = (EvnInfo) msg.obj;
            // Every getData result, success or not, ends the refresh and reports an empty list; on
            // success the rows have already been appended.
            if (action.equalsIgnoreCase("getData")) {
                adapter.notifyDataSetChanged();
                swipe.setRefreshing(false);
                if (lstData.size() < 1)
                    Toast.makeText(GuardMainActivity.this, "未查询到符合条件记录", Toast.LENGTH_SHORT).show();
            } else if (action.equalsIgnoreCase("continueReport")) {
                String result = data.getString("result");
                if (result.equalsIgnoreCase("false")) {
                    showToast("请求事件详细信息出错");
                } else {
                    Intent intent = new Intent(GuardMainActivity.this, GudEventAdd1Activity.class);
                    // Request code 100 brings this screen back to a reload when the add screen
                    // returns.
                    intent.putExtra("evninfo", curInfo.toJSONString());
                    startActivityForResult(intent, 100);
                }
            } else if (action.equalsIgnoreCase("viewDetail")) {
                String result = data.getString("result");
                if (result.equalsIgnoreCase("false")) {
                    showToast("请求事件详细信息出错");
                } else {
                    // The full record is passed as its JSON string, and the detail screen starts
                    // without a request code, so returning from it does not reload the list.
                    Intent intent = new Intent(GuardMainActivity.this, GudEventViewDetail.class);
                    intent.putExtra("fromMain", 1);
                    intent.putExtra("evninfo", curInfo.toJSONString());
                    startActivity(intent);
                }
            } else if (action.equalsIgnoreCase("viewDoc")) {
                String result = data.getString("result");
                if (result.equalsIgnoreCase("false")) {
                    showToast("请求事件详细信息出错");
                } else {
                    Intent intent = new Intent(GuardMainActivity.this, PlaDocumentActivity.class);
                    // The plan id is passed as an int parsed from its string form, with the event
                    // title as the document title.
                    intent.putExtra("docId", Integer.valueOf("" + curInfo.getPlanBaseId()).intValue());
                    intent.putExtra("docTitle", curInfo.getEventTitle());
                    startActivity(intent);
                }
            } else if (action.equalsIgnoreCase("sendMessage")) {

                String result = data.getString("result");
                if (result.equalsIgnoreCase("false")) {
                    showToast("请求事件详细信息出错");
                } else {
                    // Builds the report text from time, place and title, then requires all four
                    // casualty counts; if any count is null, a toast is shown and no message
                    // screen opens.
                    EvnInfo item = curInfo;
                    StringBuilder sb = new StringBuilder();
                    sb.append("事故报告:").append(item.getOccurTime()).append("在").append(item.getOccurAddr()).append("发生")
                            .append(item.getEventTitle()).append(",");
                    if (item.getDeathNum() == null || item.getHwoundedNum() == null || item.getLwounderNum() == null
                            || item.getMissingNum() == null) {
                        showToast("事件信息不完整");
                    } else {
                        // Each count is appended with its own suffix when its text is non-empty,
                        // in the order light injuries, serious injuries, deaths, missing.
                        if (!TextUtils.isEmpty(item.getLwounderNum().toString()))
                            sb.append(item.getLwounderNum().toString()).append("人轻伤,");
                        if (!TextUtils.isEmpty(item.getHwoundedNum().toString()))
                            sb.append(item.getHwoundedNum().toString()).append("人重伤,");
                        if (!TextUtils.isEmpty(item.getDeathNum().toString()))
                            sb.append(item.getDeathNum().toString()).append("人死亡,");
                        if (!TextUtils.isEmpty(item.getMissingNum().toString()))
                            sb.append(item.getMissingNum().toString()).append("人失踪。");
                        Intent intent = new Intent(GuardMainActivity.this, NewMessageActivity.class);
                        intent.putExtra("message", sb.toString());
                        startActivity(intent);
                    }
                }
            }
        }
    };

    /**
     * Holder for the load-more row; getView uses the tag's type to tell this row's view apart from
     * an event row's view.
     */
    class ViewHolderSingle {
        @Bind(R.id.textView)
        TextView textView;

        ViewHolderSingle(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for an event row, stored as the row view's tag; container is the expandable area that
     * both the item click and getView open or close.
     */
    class ViewHolder {
        @Bind(R.id.imgPeople)
        ImageView imgPeople;
        @Bind(R.id.tvReporter)
        TextView tvReporter;
        @Bind(R.id.tvEventname)
        TextView tvEventname;
        @Bind(R.id.tvRptdate)
        TextView tvRptdate;
        @Bind(R.id.btnContinueReport)
        Button btnContinueReport;
        @Bind(R.id.pnlButtons)
        LinearLayout pnlButtons;
        @Bind(R.id.btnDetail)
        Button btnDetail;
        @Bind(R.id.btnContract)
        Button btnContract;
        @Bind(R.id.btnShowMessage)
        Button btnShowMessage;
        @Bind(R.id.btnOperDocument)
        Button btnOperDocument;
        @Bind(R.id.btnReportMap)
        Button btnReportMap;
        @Bind(R.id.container)
        ExpandableLinearLayout container;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Puts the row's event on every action button, so the listeners that need the event read
         * it through v.getTag().
         */
        public void setTag(Object tag) {
            btnDetail.setTag(tag);
            btnContract.setTag(tag);
            btnReportMap.setTag(tag);
            btnOperDocument.setTag(tag);
            btnShowMessage.setTag(tag);
            btnContinueReport.setTag(tag);
        }
    }

    /**
     * Presents lstData plus, while hasMore is set, one extra load-more row at the end; it uses two
     * layouts and tells recycled views apart by their tag type.
     */
    class PageListViewAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public PageListViewAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // E.g. 20 events with hasMore set give 21 rows, the last being the load-more row; no
            // events with hasMore false give 0.
            return hasMore ? lstData.size() + 1 : lstData.size();
        }

        @Override
        public Object getItem(int position) {
            // Valid positions run from 0 to lstData.size() - 1; the load-more position has no
            // item.
            return lstData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (position < lstData.size()) {
                // A recycled view is reused only if its tag is a ViewHolder; a null view or a
                // load-more view is replaced by a freshly inflated event row.
                if (convertView == null || convertView.getTag() instanceof ViewHolderSingle) {
                    convertView = mInflater.inflate(R.layout.item_list_gudevent, null);
                    ViewHolder holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                }
                ViewHolder holder = (ViewHolder) convertView.getTag();
                EvnInfo item = lstData.get(position);
                holder.tvEventname.setText(item.getEventTitle());
                holder.tvReporter.setText("报告人:" + item.getReporterName());
                if (item.getReportDate() != null)
                    holder.tvRptdate.setText(item.getReportDate().toString());
                else holder.tvRptdate.setText("");
                // The tag is reset on every bind, because a recycled row may still carry a
                // previous event.
                holder.setTag(item);
                // Expansion comes from lstExpand, not from the recycled view, so a reused row
                // shows this event's own state.
                if (lstExpand.get(position))
                    holder.container.expand();
                else holder.container.collapse();
                // Listeners are replaced on every bind; those that need the event read it from the
                // button tag set above.
                holder.btnContract.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GuardMainActivity.this, UsersMainActivity.class);
                        startActivity(intent);
                    }
                });
                holder.btnShowMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final EvnInfo info = (EvnInfo) v.getTag();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                getEvnInfo(info, "sendMessage");
                            }
                        }).start();
                    }
                });
                holder.btnContinueReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final EvnInfo info = (EvnInfo) v.getTag();
                        // Only this button checks UIUtil.isDoubleClick; when that returns true, no
                        // fetch starts.
                        if (!UIUtil.isDoubleClick())
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getEvnInfo(info, "continueReport");
                                }
                            }).start();
                    }
                });
                holder.btnReportMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final EvnInfo item = (EvnInfo) v.getTag();
                        // A missing coordinate shows a toast, but the map still opens: each
                        // missing value falls back to the fixed string below, and a present one is
                        // passed as its toString.
                        if (item.getCoordX() == null || item.getCoordY() == null) {
                            showToast("未设定事件发生坐标");
                        }
                        String gis_longitude = "119.9747";
                        String gis_latitude = "35.815";
                        if (item.getCoordY() != null)
                            gis_latitude = item.getCoordY().toString();
                        if (item.getCoordX() != null)
                            gis_longitude = item.getCoordX().toString();
                        Intent intent = new Intent(GuardMainActivity.this, GudResMapActivity.class);
                        intent.putExtra("gis_latitude",gis_latitude);
                        intent.putExtra("gis_longitude",gis_longitude);
                        startActivity(intent);
                    }
                });
                holder.btnDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final EvnInfo evnInfo = (EvnInfo) v.getTag();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                getEvnInfo(evnInfo, "viewDetail");
                            }
                        }).start();
                    }
                });
                holder.btnOperDocument.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final EvnInfo evnInfo = (EvnInfo) v.getTag();
                        // The linked plan is checked before starting the thread.
                        if (evnInfo.getPlanBaseId() == null) {
                            showToast("该事件没有关联预案");
                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The fetch needs the event id; with a null id the thread ends
                                    // without a request or a message.
                                    if (evnInfo.getGudEvnInfoId() != null) {
                                        getEvnInfo(evnInfo, "viewDoc");
                                    }
                                }
                            }).start();

                        }
                    }
                });
            } else {
                // The reverse of the check above: a null view or a recycled event row is replaced
                // by the single-text layout.
                if (convertView == null || convertView.getTag() instanceof ViewHolder) {
                    convertView = mInflater.inflate(R.layout.item_list_single_text, null);
                    ViewHolderSingle holder = new ViewHolderSingle(convertView);
                    convertView.setTag(holder);
                }
                ViewHolderSingle holder = (ViewHolderSingle) convertView.getTag();
                holder.textView.setText("点击加载更多数据");

            }
            return convertView;
        }
    }
}
