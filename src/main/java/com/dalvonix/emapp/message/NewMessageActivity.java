package com.dalvonix.emapp.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.message.event.IMMessageSendEvent;
import com.dalvonix.emapp.message.event.IMSelectRecvUsers;
import com.dalvonix.emapp.users.UsersMainActivity;
import com.dalvonix.emapp.users.model.OrgManager;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a text message (prefilled from the "message" extra) to users picked in UsersMainActivity
 * and sends it as a new IM session.
 */
public class NewMessageActivity extends BaseActivity {
    private final List<String> recvUsers = new ArrayList<>();
    private TextView tvRecvUsers;
    private EditText edtMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message);
        initToolbar((Toolbar) findViewById(R.id.toolbar), (TextView) findViewById(R.id.tvTitle), getString(R.string.newmsg_title));
        tvRecvUsers = (TextView) findViewById(R.id.tvRecvUsers);
        edtMessage = (EditText) findViewById(R.id.edtMessage);
        String message = getIntent().getStringExtra("message");
        if (message != null) edtMessage.setText(message);
        findViewById(R.id.btnSelUsers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewMessageActivity.this, UsersMainActivity.class);
                intent.putExtra("isMutil", "1");
                intent.putExtra("isShowChatting", true);
                intent.putExtra("eventtype", NewMessageActivity.class.getName());
                startActivity(intent);
            }
        });
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void send() {
        String message = edtMessage.getText().toString();
        if (recvUsers.isEmpty()) {
            showToast(getString(R.string.newmsg_recv_hint));
            return;
        }
        if (TextUtils.isEmpty(message.trim())) {
            showToast(getString(R.string.newmsg_content_hint));
            return;
        }
        IMMessageSendEvent send = new IMMessageSendEvent();
        send.setMessage(message);
        send.setSessionId(-1);
        send.setSendUserName(ConfigUtils.getUsername(this));
        send.setSendUserid(getCurrUserId());
        send.setTransType(recvUsers.size() > 1 ? 1 : 0);
        send.setRecvUserid(new ArrayList<>(recvUsers));
        EventBus.getDefault().post(send);
        closeInputMethod();
        showToast("发送消息成功");
        finish();
    }

    /**
     * Takes the users picked for this screen as the recipients ("uuid:name"), leaving out the
     * current user.
     */
    @Subscribe
    public void setSelectRecv(IMSelectRecvUsers event) {
        if (!NewMessageActivity.class.getName().equals(event.getEventtype()) || event.getLstSelUsers() == null) return;
        recvUsers.clear();
        final StringBuilder names = new StringBuilder();
        for (OrgManager user : event.getLstSelUsers()) {
            String uuid = String.valueOf(user.getUuid());
            if (uuid.equalsIgnoreCase(getCurrUserId())) continue;
            recvUsers.add(uuid + ":" + user.getName());
            names.append(user.getName()).append(";");
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvRecvUsers.setText(names.toString());
            }
        });
    }
}
