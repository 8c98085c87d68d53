package com.dalvonix.emapp.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.message.event.IMQuerySessionEvent;
import com.dalvonix.emapp.message.event.IMSelectRecvUsers;
import com.dalvonix.emapp.message.event.IMSessionResultEvent;
import com.dalvonix.emapp.message.event.ServerStatusEvent;
import com.dalvonix.emapp.message.model.IMSession;
import com.dalvonix.emapp.users.UsersMainActivity;
import com.dalvonix.emapp.users.model.OrgManager;
import com.dalvonix.empapp.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list: asks the IM server for the sessions (14), opens a chat on a tap, starts a
 * new conversation with the users picked in UsersMainActivity, and opens the message search.
 */
public class MessageMainActivity extends BaseActivity {
    private final List<IMSession> sessions = new ArrayList<>();
    private SessionAdapter adapter;
    private TextView tvServerStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_main);
        initToolbar((Toolbar) findViewById(R.id.toolbar), (TextView) findViewById(R.id.tvTitle), getString(R.string.msgmain_title));
        tvServerStatus = (TextView) findViewById(R.id.tvServerStatus);
        ListView lvView = (ListView) findViewById(R.id.lvView);
        lvView.setEmptyView(findViewById(R.id.tvEmpty));
        adapter = new SessionAdapter();
        lvView.setAdapter(adapter);
        lvView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSession(sessions.get(position));
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        querySessions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.msgmain_new_chat).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 2, 0, R.string.search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            Intent intent = new Intent(this, UsersMainActivity.class);
            intent.putExtra("isMutil", "1");
            intent.putExtra("isShowChatting", true);
            intent.putExtra("eventtype", getClass().getName());
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == 2) {
            startActivity(new Intent(this, SearchMessageActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void querySessions() {
        IMQuerySessionEvent event = new IMQuerySessionEvent();
        event.setSendUserid(getCurrUserId());
        EventBus.getDefault().post(event);
    }

    private void openSession(IMSession session) {
        Intent intent = new Intent(this, ChatingMessageActivity.class);
        intent.putExtra("session", JSON.toJSONString(session));
        intent.putExtra("sessionid", (int) session.getId());
        intent.putExtra("transType", session.getOther_type());
        intent.putExtra("users", session.getOther_userid() + ":" + session.getOther_username() + ";");
        intent.putExtra("uuids", session.getOther_userid() + ";");
        intent.putExtra("title", session.getOther_username());
        startActivity(intent);
    }

    @Subscribe
    public void processServerStatusEvent(final ServerStatusEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvServerStatus.setVisibility(event.getStatus() == 1 ? View.GONE : View.VISIBLE);
            }
        });
        if (event.getStatus() == 1) querySessions();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processIMSessions(IMSessionResultEvent event) {
        sessions.clear();
        if (event.getSessions() != null) sessions.addAll(event.getSessions());
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens a new conversation (sessionid -1) with the users picked for this screen, leaving out
     * the current user.
     */
    @Subscribe
    public void setSelectRecv(IMSelectRecvUsers event) {
        if (!getClass().getName().equals(event.getEventtype()) || event.getLstSelUsers() == null) return;
        StringBuilder names = new StringBuilder();
        StringBuilder users = new StringBuilder();
        StringBuilder uuids = new StringBuilder();
        StringBuilder mobiles = new StringBuilder();
        int count = 0;
        for (OrgManager user : event.getLstSelUsers()) {
            String uuid = String.valueOf(user.getUuid());
            if (uuid.equalsIgnoreCase(getCurrUserId())) continue;
            names.append(user.getName()).append(";");
            users.append(uuid).append(":").append(user.getName()).append(";");
            uuids.append(uuid).append(";");
            mobiles.append(user.getMobile()).append(";");
            count++;
        }
        if (count == 0) return;
        Intent intent = new Intent(this, ChatingMessageActivity.class);
        intent.putExtra("sessionid", -1);
        intent.putExtra("transType", count > 1 ? 1 : 0);
        intent.putExtra("title", names.toString());
        intent.putExtra("users", users.toString());
        intent.putExtra("uuids", uuids.toString());
        intent.putExtra("mobiles", mobiles.toString());
        startActivity(intent);
    }

    class SessionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return sessions.size();
        }

        @Override
        public Object getItem(int position) {
            return sessions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MessageMainActivity.this).inflate(R.layout.item_list_smssession, parent, false);
            }
            IMSession session = sessions.get(position);
            ((TextView) convertView.findViewById(R.id.tvName)).setText(session.getOther_username());
            ((TextView) convertView.findViewById(R.id.tvDate)).setText(session.getLastdate());
            ((TextView) convertView.findViewById(R.id.tvContent)).setText(session.getLastmsg());
            TextView tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            tvStatus.setText(String.valueOf(session.getNewmsgcount()));
            tvStatus.setVisibility(session.getNewmsgcount() > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
