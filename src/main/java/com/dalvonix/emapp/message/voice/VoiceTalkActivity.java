/*
 * Runs a one-to-one or group voice call screen. onCreate reads the call's extras and prepares a
 * looping ringtone. It then builds the Saudioclient for destUUID at once or, for a group, loads
 * the members over SmsService and builds it when they arrive; initView picks the calling or
 * incoming panel by openType. Signalling leaves as IMMessageVoickTalkRequestEvent posts on
 * EventBus from short worker threads. Replies arrive through main-thread subscribers that update
 * online flags in lstGroupUsers, which the grid draws; checkOnlineCount, the buttons and onDestroy
 * end the call.
 */
package com.dalvonix.emapp.message.voice;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.message.event.IMMessageVoickTalkRequestEvent;
import com.dalvonix.emapp.message.event.IMVoiceTalkOnlineEvent;
import com.dalvonix.emapp.message.event.IMVoiceTalkResponseAcceptEvent;
import com.dalvonix.emapp.message.event.IMVoiceTalkResponseRefuseEvent;
import com.dalvonix.emapp.message.model.SmsContent;
import com.dalvonix.emapp.model.GroupUsers;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.SmsService;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VoiceTalkActivity extends BaseActivity {
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.txtSendUser)
    TextView txtSendUser;
    @Bind(R.id.pnlFirstUserName)
    LinearLayout pnlFirstUserName;
    @Bind(R.id.groupMembers)
    GridView groupMembers;
    @Bind(R.id.btnCancelCalling)
    ImageButton btnCancelCalling;
    @Bind(R.id.pnlCalling)
    RelativeLayout pnlCalling;
    @Bind(R.id.btnStart)
    ImageButton btnStart;
    @Bind(R.id.btnShutdown)
    ImageButton btnShutdown;
    @Bind(R.id.pnlIncoming)
    RelativeLayout pnlIncoming;
    @Bind(R.id.btnCloseTalk)
    ImageButton btnCloseTalk;
    @Bind(R.id.pnlCloseTalking)
    RelativeLayout pnlCloseTalking;
    @Bind(R.id.content_voice_talk)
    LinearLayout contentVoiceTalk;
    @Bind(R.id.btnQuiteTalk)
    ImageButton btnQuiteTalk;
    @Bind(R.id.imgUser)
    ImageView imgUser;
    /**
     * Defaults to -1, the same as the intent fallback, and is copied into every event this screen
     * posts.
     */
    int sessionid = -1;
    String groupname = "";
    Saudioclient client;
    String[] users;
    String recvUUID;
    String destUUID;
    /**
     * 0 takes the one-to-one path in onCreate and any other value takes the group path; it is also
     * sent in every event.
     */
    int transType = 0;
    String firstUserName = "";
    /**
     * True while this side is in the call; checkOnlineCount ends the call on a single remaining
     * member only when this is set.
     */
    boolean online = false;
    /**
     * Backing list of the grid. Only getGroupMembers fills it, so in a one-to-one call it stays
     * empty, the per-user loops match nothing and checkOnlineCount counts zero.
     */
    List<GroupUsers> lstGroupUsers = new ArrayList<>();
    SmsService smsService = (SmsService) NetUtils.getNetService("SmsService");
    /**
     * 0 shows the calling panel and sends the request, 1 shows the incoming panel with the
     * ringtone; any other value shows neither panel.
     */
    int openType = 0;
    Uri sysSoundUri;
    MediaPlayer mMediaPlayer;
    /**
     * Toggled by quiteTalk and handed to the client on each toggle.
     */
    boolean quiteTalking=false;

    GridViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_talk);
        ButterKnife.bind(this);
        // Registered before any call event is posted and unregistered in onDestroy; the
        // subscribers below run on the main thread.
        EventBus.getDefault().register(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initToolbar(toolbar, tvTitle, "语音通话");

        sysSoundUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager
                .TYPE_RINGTONE);
        // create returns null when the ringtone cannot be opened; every use of the player checks
        // for that.
        mMediaPlayer = MediaPlayer.create(VoiceTalkActivity.this, sysSoundUri);
        if (mMediaPlayer != null){
            // Looping keeps the ringtone sounding until one of the stop calls in the answer,
            // acceptance or hang-up paths.
            mMediaPlayer.setLooping(true);
            try {
                mMediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        adapter =  new GridViewAdapter(this);
        groupMembers.setAdapter(adapter);
        Intent intent = getIntent();
        // Absent extras fall back to sessionid -1, transtype 0 and opentype 0, and the two strings
        // become null.
        sessionid = intent.getIntExtra("sessionid", -1);
        transType = intent.getIntExtra("transtype", 0);
        destUUID = intent.getStringExtra("destUUID");
        openType = intent.getIntExtra("opentype", 0);
        firstUserName = intent.getStringExtra("firstUserName");
        if (transType == 0) {
            List<String> lst = new ArrayList<>();
            lst.add(destUUID);
            // In a one-to-one call the recipient list holds only destUUID.
            client = Saudioclient.getInstance(this,destUUID, transType,lst);
            // A failed init only shows a toast; the screen still goes on to initView.
            if (!client.init()) {
                showToast("初始化录音设备失败，可能有其他通话正在进行中");
            }
            txtSendUser.setText(firstUserName);
            initView();
            pnlFirstUserName.setVisibility(View.VISIBLE);
            txtSendUser.setText(firstUserName);
        } else {
            // No panel is chosen yet in a group call; initView runs only after the member list
            // loads.
            pnlFirstUserName.setVisibility(View.GONE);
            getGroupMembers();
        }
    }

    /**
     * Does nothing when the ringtone could not be opened.
     */
    public void playSound() {
        if (mMediaPlayer != null){
            mMediaPlayer.start();
        };
    }

    @OnClick(R.id.btnQuiteTalk)
    public void quiteTalk() {

        // From false, a tap sets true and shows icon_voice_quite_off; the next tap sets false and
        // shows icon_voice_quite_on, and the client always gets the new value.
        if(quiteTalking){
            quiteTalking=false;
            Picasso.with(this).load(R.mipmap.icon_voice_quite_on).into(btnQuiteTalk);
        }else{
            quiteTalking=true;
            Picasso.with(this).load(R.mipmap.icon_voice_quite_off).into(btnQuiteTalk);
        }
        client.setQuiteTalking(quiteTalking);
    }

    /**
     * Posts a type-24 event with an empty recipient list, stops the client and closes the screen.
     * If any step throws, the exception goes to CrashReport and finish is not reached.
     */
    @OnClick(R.id.btnCancelCalling)
    public void cancelCalling() {
        try {
            IMMessageVoickTalkRequestEvent send = new IMMessageVoickTalkRequestEvent();
            send.setMsgType(24);
            send.setMessage("");
            send.setSendUserName(ConfigUtils.getUsername(this));
            send.setSendUserid(ConfigUtils.getUUID(this));
            send.setSessionId(sessionid);
            send.setGroupId(destUUID);
            send.setTransType(transType);
            List<String> lstrecvs = new ArrayList<>();
            send.setRecvUserid(lstrecvs);
            EventBus.getDefault().post(send);
            client.stopPlay();
            finish();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Picks the first panel from openType; called once the client exists, from onCreate or from
     * getGroupMembers.
     */
    public void initView() {
        if (openType == 0) {
            showCalling();
        } else if (openType == 1) {
            showIncoming();
        }
    }

    public void showCalling() {
        pnlCalling.setVisibility(View.VISIBLE);
        pnlIncoming.setVisibility(View.GONE);
        pnlCloseTalking.setVisibility(View.GONE);
        // The event is posted from a new thread so the main thread is not held while it is built
        // and posted.
        SendMsgWorker smw = new SendMsgWorker();
        new Thread(smw).start();
    }

    /**
     * Starts the looping ringtone, which keeps playing until an answer or hang-up stops it.
     */
    public void showIncoming() {
        pnlCalling.setVisibility(View.GONE);
        pnlIncoming.setVisibility(View.VISIBLE);
        pnlCloseTalking.setVisibility(View.GONE);
        playSound();
    }

    public void showTalking() {
        pnlCalling.setVisibility(View.GONE);
        pnlIncoming.setVisibility(View.GONE);
        pnlCloseTalking.setVisibility(View.VISIBLE);
        showToast("通话已经接通");
    }

    /**
     * Builds the same event as VoiceResponseMsgWorker but never calls setMsgType, so the event
     * keeps whatever type it has by default.
     */
    class SendMsgWorker implements Runnable {
        @Override
        public void run() {
            try {
                IMMessageVoickTalkRequestEvent send = new IMMessageVoickTalkRequestEvent();
                send.setMessage("");
                send.setSendUserName(ConfigUtils.getUsername(VoiceTalkActivity.this));
                send.setSendUserid(ConfigUtils.getUUID(VoiceTalkActivity.this));
                send.setSessionId(sessionid);
                send.setGroupId(destUUID);
                send.setTransType(transType);
                List<String> lstrecvs = new ArrayList<>();
                send.setRecvUserid(lstrecvs);
                EventBus.getDefault().post(send);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * Order: ringtone off, talking panel on, a type-23 event out (the type voiceTalkResponseAccept
     * checks), then audio starts and this user is marked online in the grid; in a one-to-one call
     * that last step finds nothing in the empty list.
     */
    @OnClick(R.id.btnStart)
    public void startTalk() {
        online = true;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        showTalking();
        VoiceResponseMsgWorker worker = new VoiceResponseMsgWorker(23);
        new Thread(worker).start();
        client.setOnline(true);
        client.start();
        setCurrentUserOnline(true);
    }

    /**
     * Both hang-up buttons land here. finally closes the activity even when stopping or posting
     * throws, and onDestroy then posts a second type-24 event.
     */
    @OnClick({R.id.btnShutdown, R.id.btnCloseTalk})
    public void shutdown() {
        try {
            online = false;
            if(client!=null){
                client.stopPlay();
            }
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
           VoiceResponseMsgWorker worker = new VoiceResponseMsgWorker(24);
           new Thread(worker).start();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        } finally {
            finish();
        }
    }

    /**
     * Posts one event of the given type: 23 from startTalk, 24 from the hang-up paths and
     * onDestroy, and 28 from voiceTalkResponseAccept.
     */
    class VoiceResponseMsgWorker implements Runnable {
        public int msgtype;

        public VoiceResponseMsgWorker(int msgtype) {
            this.msgtype = msgtype;
        }

        @Override
        public void run() {
            try {
                IMMessageVoickTalkRequestEvent send = new IMMessageVoickTalkRequestEvent();
                send.setMsgType(msgtype);
                send.setMessage("");
                send.setSendUserName(ConfigUtils.getUsername(VoiceTalkActivity.this));
                send.setSendUserid(ConfigUtils.getUUID(VoiceTalkActivity.this));
                send.setSessionId(sessionid);
                send.setGroupId(destUUID);
                send.setTransType(transType);
                List<String> lstrecvs = new ArrayList<>();
                send.setRecvUserid(lstrecvs);
                EventBus.getDefault().post(send);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * Finds the current user by case-insensitive id, sets the flag on the first match only and
     * redraws; with no match nothing changes.
     */
    public void setCurrentUserOnline(boolean flag){
        String currUserId=ConfigUtils.getUUID(this);
        for (GroupUsers user : lstGroupUsers) {
            if (user.getUserid().equalsIgnoreCase(currUserId)) {
                user.setOnline(flag);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
    /**
     * Ignores content whose smsType is not "28"; otherwise marks the first matching sender online.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void voiceTalkOnline(IMVoiceTalkOnlineEvent event) {
        if (event.getContent().getSmsType().equalsIgnoreCase(String.valueOf(28))) {
            SmsContent content = event.getContent();
            for (GroupUsers user : lstGroupUsers) {
                if (user.getUserid().equalsIgnoreCase(content.getSenderId())) {
                    user.setOnline(true);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * For smsType "23", marks the sender online and replies with a type-28 event, at most once per
     * event because the loop stops at the first match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void voiceTalkResponseAccept(IMVoiceTalkResponseAcceptEvent event) {
        if (event.getContent().getSmsType().equalsIgnoreCase(String.valueOf(23))) {
            SmsContent content = event.getContent();
            for (GroupUsers user : lstGroupUsers) {
                if (user.getUserid().equalsIgnoreCase(content.getSenderId())) {
                    user.setOnline(true);
                    adapter.notifyDataSetChanged();

                    VoiceResponseMsgWorker worker = new VoiceResponseMsgWorker(28);
                    new Thread(worker).start();
                    break;
                }
            }
            // Only the caller (openType 0) starts audio here, and is in the call from now on.
            // isM_keep_running keeps a second acceptance from starting it again.
            if (openType == 0) {
                online = true;
                if(client!=null){
                    if(!client.isM_keep_running()){
                        if (mMediaPlayer != null) {
                            mMediaPlayer.stop();
                        }
                        showTalking();
                        client.setOnline(true);
                        client.start();
                    }
                }
            }
        }
    }

    /**
     * For smsType "24", marks the sender offline, then lets checkOnlineCount decide whether the
     * call goes on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void voiceTalkResponseRefuse(IMVoiceTalkResponseRefuseEvent event) {
        if (event.getContent().getSmsType().equalsIgnoreCase(String.valueOf(24))) {
            SmsContent content = event.getContent();
            for (GroupUsers user : lstGroupUsers) {
                if (user.getUserid().equalsIgnoreCase(content.getSenderId())) {
                    user.setOnline(false);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            checkOnlineCount();
        }
    }

    /**
     * Counts the members still flagged online. With none the call always ends, with exactly one it
     * ends only while online is set, and two or more keep it going. Example: three members, two
     * online, one refuses: the count drops to 1 and online is true, so type 24 is posted and the
     * screen closes. In a one-to-one call the list is empty, so any refusal ends the call.
     */
    protected void checkOnlineCount() {
        int onlineCount = 0;
        ConfigUtils.getUUID(this);
        for (GroupUsers user : lstGroupUsers) {
            if (user.isOnline()) {
                onlineCount++;
            }
        }
        if (onlineCount < 1) {
            online = false;
            client.stopPlay();
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
            VoiceResponseMsgWorker worker = new VoiceResponseMsgWorker(24);
            new Thread(worker).start();
            finish();
        } else if (onlineCount == 1) {
            if (online) {
                online = false;
                client.stopPlay();
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                }
                VoiceResponseMsgWorker worker = new VoiceResponseMsgWorker(24);
                new Thread(worker).start();
                finish();
            }
        }
    }

    /**
     * Retrofit delivers the callback on the main thread, so the list and the adapter are touched
     * directly. A null or empty body changes nothing and leaves no panel shown; a failure shows a
     * toast and closes the screen.
     */
    public void getGroupMembers() {
        Call<List<GroupUsers>> call = smsService.getGroupMembersByGroupId(destUUID);
        call.enqueue(new Callback<List<GroupUsers>>() {
            @Override
            public void onResponse(Call<List<GroupUsers>> call, Response<List<GroupUsers>> response) {
                List<GroupUsers> lst = response.body();
                if (lst != null && lst.size() > 0) {
                    lstGroupUsers.clear();
                    lstGroupUsers.addAll(lst);
                    adapter.notifyDataSetChanged();
                    List<String> tmpUserids=new ArrayList<String>();
                    for (GroupUsers user: lst) {
                        tmpUserids.add(user.getUserid());
                    }
                    // The group client gets every member id, so it can only be built here; until
                    // then client is null in a group call.
                    client = Saudioclient.getInstance(VoiceTalkActivity.this,destUUID, transType,tmpUserids);
                    if (!client.init()) {
                        showToast("初始化录音设备失败，可能有其他通话正在进行中");
                    }
                    initView();
                    // Marks this user online once the panel is chosen, so checkOnlineCount
                    // includes them.
                    setCurrentUserOnline(true);
                }
            }

            @Override
            public void onFailure(Call<List<GroupUsers>> call, Throwable t) {
                showToast("获取群组用户失败，请重新拨号呼叫");
                finish();
            }
        });
    }

    /**
     * Reads the activity's lstGroupUsers directly, so every change to that list has to be followed
     * by notifyDataSetChanged, as the code here does.
     */
    class GridViewAdapter extends BaseAdapter {

        LayoutInflater inflater;
        Context context;

        public GridViewAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lstGroupUsers!=null?lstGroupUsers.size():0;
        }

        @Override
        public Object getItem(int i) {
            // Returns null on an empty list instead of indexing into it.
            return lstGroupUsers!=null && lstGroupUsers.size()>0? lstGroupUsers.get(i):null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are reused: a new row gets a ViewHolder stored as its tag and a recycled row
            // hands its holder back, so each row's views are looked up only once.
            GroupUsers user = lstGroupUsers.get(i);
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_groupuser, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tvUsername.setText(user.getUsername());
            // The icon follows the member's online flag, so any flag change followed by a redraw
            // updates it.
            if(user.isOnline()){
                Picasso.with(VoiceTalkActivity.this).load(R.drawable.icon_chat_online).into(holder.imgUser);
            }else{
                Picasso.with(VoiceTalkActivity.this).load(R.drawable.icon_chat_offline).into(holder.imgUser);
            }
            return view;
        }
        /**
         * Its fields are filled by ButterKnife.bind(this, view) in the constructor.
         */
        class ViewHolder {
            @Bind(R.id.imgUser)
            ImageView imgUser;
            @Bind(R.id.tvUsername)
            TextView tvUsername;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
    /**
     * Unregisters first so no event reaches the closing screen. It then always posts type 24, even
     * when shutdown already posted one, stops and drops the player and frees the client.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        VoiceResponseMsgWorker worker = new VoiceResponseMsgWorker(24);
        new Thread(worker).start();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        mMediaPlayer=null;
        if (client != null) {
            client.free();
        }
        client=null;
    }
}
