package com.dalvonix.emapp.meeting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.meeting.model.Vmeeting;
import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.net.LayimService;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The meeting rooms (v1/layim/getRoomList). A room the user belongs to opens its chat
 * (ChattingSocketFragment) in this screen, with its members and video meeting in the menu.
 */
public class VMeetingListActivity extends BaseActivity implements ChattingSocketFragment.OnFragmentInteractionListener {
    private final List<Vmeeting> rooms = new ArrayList<>();
    private final LayimService layimService = (LayimService) NetUtils.getNetService("LayimService");
    private ArrayAdapter<String> adapter;
    private ListView lvView;
    private View fragChat;
    private TextView tvTitle;
    private ChattingSocketFragment chatFragment;
    private Vmeeting currRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The chat fragment lives only on the setters openRoom gives it, so no saved one is restored.
        super.onCreate(null);
        setContentView(R.layout.activity_vmeeting_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        initToolbar(toolbar, tvTitle, getString(R.string.meetlist_title));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        fragChat = findViewById(R.id.fragChat);
        lvView = (ListView) findViewById(R.id.lvView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        lvView.setAdapter(adapter);
        lvView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                checkRoom(rooms.get(position));
            }
        });
        loadRooms();
    }

    private void loadRooms() {
        showWait();
        layimService.getRoomList().enqueue(new Callback<List<Vmeeting>>() {
            @Override
            public void onResponse(Call<List<Vmeeting>> call, Response<List<Vmeeting>> response) {
                hideWait();
                rooms.clear();
                adapter.clear();
                if (response.body() != null) {
                    rooms.addAll(response.body());
                    for (Vmeeting room : rooms) adapter.add(room.getRoomname());
                }
            }

            @Override
            public void onFailure(Call<List<Vmeeting>> call, Throwable t) {
                hideWait();
                showToast("获取会议列表失败");
            }
        });
    }

    /**
     * Opens the room when the server says the user is in it (code "1").
     */
    private void checkRoom(final Vmeeting room) {
        layimService.checkRoomUser(room.getRoomid(), ConfigUtils.getUserId(this)).enqueue(new Callback<ComResult>() {
            @Override
            public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                ComResult rst = response.body();
                if (rst != null && "1".equals(rst.getCode())) {
                    openRoom(room);
                } else {
                    showToast(rst != null ? rst.getMessage() : "您不在该会议中");
                }
            }

            @Override
            public void onFailure(Call<ComResult> call, Throwable t) {
                showToast("连接服务器失败");
            }
        });
    }

    private void openRoom(Vmeeting room) {
        currRoom = room;
        chatFragment = new ChattingSocketFragment();
        chatFragment.setRoomId(room.getRoomid());
        chatFragment.setUserId(ConfigUtils.getUserId(this));
        chatFragment.setUsername(ConfigUtils.getUsername(this));
        chatFragment.setMobile(ConfigUtils.getMobile(this));
        chatFragment.setActivityContext(this);
        getFragmentManager().beginTransaction().replace(R.id.fragChat, chatFragment).commit();
        lvView.setVisibility(View.GONE);
        fragChat.setVisibility(View.VISIBLE);
        tvTitle.setText(room.getRoomname());
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        if (chatFragment == null) {
            super.onBackPressed();
            return;
        }
        getFragmentManager().beginTransaction().remove(chatFragment).commit();
        chatFragment = null;
        currRoom = null;
        fragChat.setVisibility(View.GONE);
        lvView.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.meetlist_title);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (currRoom != null) {
            menu.add(0, 1, 0, R.string.meetlist_members);
            menu.add(0, 2, 0, R.string.meetlist_video);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (currRoom != null && item.getItemId() == 1) {
            startActivity(new Intent(this, MeetingUsersActivity.class).putExtra("roomid", currRoom.getRoomid()));
            return true;
        } else if (currRoom != null && item.getItemId() == 2) {
            startActivity(new Intent(this, VMeetingActivity.class).putExtra("hostname", currRoom.getHostname())
                    .putExtra("users", TextUtils.join(",", currRoom.getUsers())));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * ExpertOpinionActivity comes back here with the "opinion" extra, which is sent to the open room.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String opinion = intent.getStringExtra("opinion");
        if (opinion != null && chatFragment != null) {
            chatFragment.etSendmessage.setText(opinion);
            chatFragment.doSend();
        }
    }

    /**
     * The file picker the chat starts answers here; the chosen file is sent to the room.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ChattingSocketFragment.FILE_SELECT_CODE && resultCode == RESULT_OK && data != null && chatFragment != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("paths");
            if (paths != null && !paths.isEmpty()) chatFragment.afterSelFile(paths.get(0));
        }
    }

    /**
     * Called by the chat when a picked file has been sent (or failed).
     */
    public void afterChoose() {
        closeInputMethod();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
