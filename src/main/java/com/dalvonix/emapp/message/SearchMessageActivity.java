/*
 * A message search screen. It sends the typed term as an IMSearchMessageEvent on the default
 * EventBus, lists the SmsContent results that come back in an IMSearchMessageResultEvent, and
 * opens ChatingMessageActivity for a tapped result. lstData is the one list shared by the result
 * handler, the adapter and the click handler, so list positions and row positions always match. A
 * "search" intent extra prefills the field and runs a search at once.
 */
package com.dalvonix.emapp.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.message.event.IMSearchMessageEvent;
import com.dalvonix.emapp.message.event.IMSearchMessageResultEvent;
import com.dalvonix.emapp.message.model.SmsContent;
import com.dalvonix.empapp.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchMessageActivity extends BaseActivity {


    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.edtSearch)
    EditText edtSearch;
    @Bind(R.id.btnSearch)
    Button btnSearch;
    @Bind(R.id.layHeader)
    LinearLayout layHeader;
    @Bind(R.id.lvView)
    ListView lvView;
    /**
     * Cleared and refilled only in processSearchResult; the adapter has no list of its own.
     */
    List<SmsContent> lstData = new ArrayList<>();
    SmsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_message);
        // Must follow setContentView so the ids exist, and must precede initToolbar and the
        // adapter setup, which use the bound fields.
        ButterKnife.bind(this);
        initToolbar(toolbar, tvTitle, "搜索消息");
        // Registered before the prefilled search at the end of onCreate, so the result handler is
        // subscribed before any search is posted.
        EventBus.getDefault().register(this);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the action. Any other action returns false and is left
                // to default handling.
                boolean handled = false;
                // Covers both IME action buttons and a hardware Enter key; event is null for pure
                // IME actions, hence the null check. Only ACTION_DOWN counts, so one Enter press
                // triggers one search.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {

                    doSearch();
                    handled = true;
                }
                return handled;
            }
        });
        adapter = new SmsAdapter(this);
        lvView.setAdapter(adapter);
        lvView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchMessageActivity.this, ChatingMessageActivity.class);
                // The row position indexes lstData directly because the adapter renders that same
                // list in order.
                SmsContent content = lstData.get(position);
                int sessionid = content.getSmsSessionId();
                int contentid = content.getId();
                intent.putExtra("sessionid", sessionid);
                intent.putExtra("contentid", contentid);
                intent.putExtra("transType", content.getTranstype());
                // Builds a single "id:name;" entry. For example, sender id 42 named X gives
                // "42:X;".
                String userinfo = content.getSenderId() + ":" + content.getSendName() + ";";
                intent.putExtra("users", userinfo);
                intent.putExtra("title", content.getSendName());
                startActivity(intent);
            }
        });
        // Lets a caller open the screen with a term; an empty or missing extra just shows the
        // blank form.
        String search = getIntent().getStringExtra("search");
        if (!TextUtils.isEmpty(search)) {
            edtSearch.setText(search);
            doSearch();
        }

    }

    @OnClick(R.id.btnSearch)
    public void doSearch() {
        // Empty input shows a prompt toast instead of posting; otherwise the term and the current
        // user id go out in the event.
        String sear = edtSearch.getText().toString();
        if (!TextUtils.isEmpty(sear)) {
            IMSearchMessageEvent event = new IMSearchMessageEvent();
            event.setSendUserid(getCurrUserId());
            event.setMessage(sear);
            EventBus.getDefault().post(event);

        } else {
            Toast.makeText(this, "请录入查询条件", Toast.LENGTH_SHORT).show();
        }
        // The field is cleared in both branches, so the term is not kept after a search is posted.
        edtSearch.setText("");
    }

    /**
     * MAIN delivery keeps the list change and notifyDataSetChanged on the UI thread, whatever
     * thread posts the result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSearchResult(IMSearchMessageResultEvent event) {
        // Clearing first means a null or empty result leaves an empty list and shows a no-data
        // toast, instead of keeping the old rows.
        lstData.clear();
        List<SmsContent> lst = event.getContents();
        if (lst != null && lst.size() > 0) {
            lstData.addAll(lst);
        } else {
            showToast("没有符合条件的数据!");
        }
        // Runs in both branches so the list view always reflects the cleared or refilled data.
        adapter.notifyDataSetChanged();
    }

    /**
     * Inner class that reads the activity's lstData directly, so getCount and getView always see
     * the current search results.
     */
    class SmsAdapter extends BaseAdapter {

        LayoutInflater inflater;

        public SmsAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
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
            // Every row reports id 0; the click handler uses position, not this id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row and its holder only when no recycled view is given; recycled rows
            // reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_search_sms, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Rows with no matching entry keep whatever text the recycled view already had.
            if (lstData != null && lstData.size() > 0) {
                if (position < lstData.size()) {
                    SmsContent sms = lstData.get(position);
                    holder.tvSendername.setText(sms.getSendName());
                    holder.tvContent.setText(sms.getSendContent());
                    holder.tvDate.setText(sms.getSendDate());
                }
            }


            return convertView;
        }

        /**
         * Holds one row's views, bound once by ButterKnife in the constructor and kept in the
         * row's tag.
         */
        class ViewHolder {

            @Bind(R.id.tvSendername)
            TextView tvSendername;
            @Bind(R.id.tvDate)
            TextView tvDate;
            @Bind(R.id.llOpers)
            LinearLayout llOpers;
            @Bind(R.id.tvContent)
            TextView tvContent;
            @Bind(R.id.llContent)
            LinearLayout llContent;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
