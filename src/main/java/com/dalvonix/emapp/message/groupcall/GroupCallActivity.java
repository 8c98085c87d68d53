/*
 * Screen for a push-to-talk group voice call. It loads the group's members from the server,
 * configures the shared GroupTalkClient, and turns touches on the talk area or key 262 into start
 * and stop messages. Outgoing signals are built by small Runnable workers, which post
 * IMMessageGroupVoickTalkRequestEvent objects on the EventBus from their own threads. Incoming
 * signals arrive as main-thread EventBus events that switch the talking panels, update online
 * icons or close the screen. lstUsers is the shared member list: the grid adapter reads it live,
 * and the load, online, add and delete paths change it. A readonly launch only shows and edits the
 * member list and leaves a running call alone.
 */
package com.dalvonix.emapp.message.groupcall;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.message.event.IMGroupCallChangeGroupEvent;
import com.dalvonix.emapp.message.event.IMGroupVoiceTalkStartEvent;
import com.dalvonix.emapp.message.event.IMMessageGroupVoickTalkRequestEvent;
import com.dalvonix.emapp.message.event.IMSelectRecvUsers;
import com.dalvonix.emapp.message.model.SmsContent;
import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.model.GroupUsers;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.SmsService;
import com.dalvonix.emapp.users.UsersMainActivity;
import com.dalvonix.emapp.users.model.OrgManager;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.utils.SoundUtils;
import com.dalvonix.emapp.utils.StrUtils;
import com.dalvonix.empapp.R;
import com.skyfishjy.library.RippleBackground;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * EventBus registration lasts from onCreate to onDestroy. The talk client comes from
 * GroupTalkClient.getInstance, and finishing the screen does not end its talk by itself: here only
 * closeTalk and a type-32 message call doEndTalk.
 */
public class GroupCallActivity extends BaseActivity {

    /**
     * Null until the first member list arrives in getGroupCallUsers, and it stays null for a
     * readonly view. The event handlers, key handlers and onDestroy test it before use.
     */
    GroupTalkClient client;
    GridViewAdapter adapter;
    private AnimationDrawable animationDrawable;
    /**
     * Transport type copied into events by SendMsgWorker, SendAddUserMsgWorker and
     * SendDeleteUserWorker. VoiceResponseMsgWorker and deleteSession write 1 directly instead.
     */
    int transType = 1;
    boolean readonly = false;
    /**
     * Who was talking when the screen opened; it falls back to the creator. When it equals this
     * user's id, getGroupCallUsers calls sendRequestTalkMsg once the client has logged in.
     */
    String currentTalkingID;
    int grouporder = 0;
    String createrUUID;
    int createrDegree = 0;
    String destUUID;
    String[] users;
    OnePhoneStateListener onePhoneStateListener;
    /**
     * This user's degree as a numeric string, taken from the member list. Every
     * VoiceResponseMsgWorker event carries it as its code. It is parsed with Integer.parseInt when
     * this user is the creator, so it must stay numeric.
     */
    String selfDegree = "0";
    /**
     * Scheduler started by createScreenListener. poolStatus below is started by
     * beginSyncSelfOnlineStatus and shut down in onDestroy.
     */
    ScheduledExecutorService pool;
    ScheduledExecutorService poolStatus;
    /**
     * Backing list of the member grid. After a load it starts with the add entry (userid
     * "adduser:0", degree "999999") unless a member's degree is higher. Adapter, online updates
     * and add/delete callbacks all work on this one list.
     */
    List<GroupUsers> lstUsers = new ArrayList<>();
    /**
     * Userid of the first member after the descending sort, skipping the add entry. It is set only when the list holds a member
     * besides the add entry.
     */
    String highDegreeUUID;
    String groupname;
    /**
     * Launch type from the intent. The value 30 makes the screen show the talking animation as
     * soon as the client has logged in.
     */
    int opentype;
    String groupid;
    /**
     * Main-thread handler that holds the delayed start-talk runnable posted on each press. A
     * release under 100 ms removes it, and onDestroy removes it as well.
     */
    Handler touchHandler = new Handler();
    /**
     * Retrofit service looked up by name when the activity object is built. Every server call in
     * this screen goes through it with enqueue, and each reply arrives in a callback.
     */
    SmsService smsService = (SmsService) NetUtils.getNetService("SmsService");
    @Bind(R.id.imgUser)
    ImageView imgUser;
    @Bind(R.id.txtSendUser)
    TextView txtSendUser;
    @Bind(R.id.pnlFirstUserName)
    LinearLayout pnlFirstUserName;
    @Bind(R.id.mic_image)
    ImageView micImage;
    @Bind(R.id.view_talk)
    LinearLayout viewTalk;
    @Bind(R.id.btnCloseTalk)
    ImageButton btnCloseTalk;
    @Bind(R.id.pnlCloseTalk)
    LinearLayout pnlCloseTalk;
    @Bind(R.id.groupMembers)
    GridView groupMembers;
    @Bind(R.id.pnlTalking)
    RippleBackground pnlTalking;
    @Bind(R.id.recording_hint)
    TextView recordingHint;

    @Bind(R.id.txtChangeGroupName)
    TextView txtChangeGroupName;
    @Bind(R.id.mic_image_notalk)
    ImageView micImageNotalk;
    @Bind(R.id.pnlNoTalking)
    LinearLayout pnlNoTalking;
    @Bind(R.id.content_group_call)
    LinearLayout contentGroupCall;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tvTitle)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("groupcall", "groupcall start");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_call);
        // Must run before any view field is touched, as every @Bind field is null until here.
        ButterKnife.bind(this);
        // Makes voiceTalkOnline, changeTalkingGroup and setSelectRecv receive events. onDestroy
        // unregisters, so events after the screen is gone do not reach its views.
        EventBus.getDefault().register(this);
        EmpApplication app = (EmpApplication) getApplication();
        // Hidden until setEndVoiceTalkView hears from the server that this user may close the
        // call.
        pnlCloseTalk.setVisibility(View.GONE);
        Intent intent = getIntent();
        readonly = intent.getBooleanExtra("readonly", false);
        // A read-only members view leaves a live call's floating button as it is.
        if (!readonly) app.hideGroupCallingToast();
        createrUUID = intent.getStringExtra("createrid");
        createrDegree = intent.getIntExtra("createrdegree", 0);
        currentTalkingID = intent.getStringExtra("currentTalkingID");
        // Without a talker in the intent, the creator is treated as the current talker.
        if (currentTalkingID == null) {
            currentTalkingID = createrUUID;
        }
        opentype = intent.getIntExtra("opentype", 0);
        // groupid is required. It is dereferenced just below when no creator is passed, and it
        // keys every server call and outgoing message.
        groupid = intent.getStringExtra("groupid");
        // Reopened from the floating button the intent names no creator: the talk client still
        // holds this group's creator and degree.
        if (TextUtils.isEmpty(createrUUID) && groupid.equalsIgnoreCase(GroupTalkClient.getInstance().getDestUUID())) {
            createrUUID = GroupTalkClient.getInstance().getCreaterUUID();
            createrDegree = GroupTalkClient.getInstance().getCreaterDegree();
        }
        groupname = intent.getStringExtra("groupname");
        singletalk = intent.getBooleanExtra("singletalk", false);
        // A missing group name falls back to a fixed default title.
        if (TextUtils.isEmpty(groupname)) {
            groupname = "集群呼叫";
        }
        Log.d("groupcall", "groupcall start2");
        initToolbar(toolbar, tvTitle, groupname);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In a single talk the back arrow always hangs up. In a group call only the
                // creator is asked. Cancel leaves the call running, shows the calling toast and
                // closes the screen. Non-creators, and a readonly view, leave without ending the call.
                if (!singletalk) {
                    // createrUUID must be non-null here. It is compared case-insensitively with
                    // the stored login id.
                    if (!readonly && createrUUID.equalsIgnoreCase(ConfigUtils.getUUID(GroupCallActivity.this))) {
                        Dialog dialog = new AlertDialog.Builder(GroupCallActivity.this)
                                .setTitle("确认")
                                .setMessage("是否挂断本次集群呼叫?")
                                .setPositiveButton("挂断", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        closeTalk();
                                    }
                                }).setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {
                                                dialog.dismiss();
                                                EmpApplication app = (EmpApplication) GroupCallActivity.this.getApplication();
                                                // Cancel restores the floating calling button that
                                                // onCreate hid, then closes only this screen while
                                                // the call goes on.
                                                app.showGroupCallingToast();
                                                GroupCallActivity.this.finish();
                                        }
                                }).create();
                        dialog.show();
                    } else {
                        finish();
                    }
                } else {
                    closeTalk();
                }
            }
        });
        // The adapter must exist before getGroupCallUsers, whose callback calls adapterUpdate and
        // setUserOnline on it.
        adapter = new GridViewAdapter(this);
        groupMembers.setAdapter(adapter);
        // The mic image's background must be an AnimationDrawable for this cast. setOneShot(false)
        // makes its frames loop for as long as someone talks.
        animationDrawable = (AnimationDrawable) micImage.getBackground();
        animationDrawable.setOneShot(false);
        // Start idle: the no-talk panel is shown and both animations are stopped.
        setTalkingAnmi(false);
        Log.d("groupcall", "groupcall 1");
        getGroupCallUsers();
        Log.d("groupcall", "groupcall 2");
        // Hidden here; initReadonlyPanel below shows it again for a readonly view.
        groupMembers.setVisibility(View.GONE);
        wakeUpAndUnlock();
        // The online signal starts now, independent of the member list; a readonly view of the
        // members sends none.
        if (!readonly)
            beginSyncSelfOnlineStatus();
        Log.d("groupcall", "groupcall 3");
        // Touches on the talk area drive the same press/release logic as key 262.
        viewTalk.setOnTouchListener(new PressToSpeakListen());
        initReadonlyPanel();
    }

    /**
     * 设置手机锁屏唤醒，防止对讲时手机锁屏。
     */
    public void createScreenListener() {
        // One thread. The first run comes after 1 s, then one every 5 s. wakeUpAndUnlock posts its
        // window change to the UI thread, so calling it from the pool thread works.
        pool = Executors.newScheduledThreadPool(1);
        pool.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                wakeUpAndUnlock();
            }
        }, 1, 5, TimeUnit.SECONDS);
    }

    /**
     * 开始定时发送手机在线标识（消息类型 33）
     */
    public void beginSyncSelfOnlineStatus() {
        // The first tick comes after 1 s, then one every 10 s until onDestroy shuts poolStatus
        // down. Each tick starts a fresh thread for one worker, so a slow post does not hold up
        // the schedule.
        poolStatus = Executors.newScheduledThreadPool(1);
        poolStatus.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                VoiceResponseMsgWorker worker = new VoiceResponseMsgWorker(33);
                new Thread(worker).start();
            }
        }, 1, 10, TimeUnit.SECONDS);
    }

    /**
     * Shows the close-call panel only when the server answers code "0" to the start-talk-right
     * check for this user. A null body, a failure or a readonly view hides it. It is called again
     * when a type-38 message names a new creator.
     */
    public void setEndVoiceTalkView() {
        if (readonly) {
            pnlCloseTalk.setVisibility(View.GONE);
            return;
        }
        try {
            Call<ComResult> call = smsService.checkStartGroupTalkRight(getCurrUserId());
            call.enqueue(new Callback<ComResult>() {
                @Override
                public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                    ComResult result = response.body();
                    if (result != null && result.getCode().equalsIgnoreCase("0")) {
                        pnlCloseTalk.setVisibility(View.VISIBLE);
                    } else {
                        pnlCloseTalk.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ComResult> call, Throwable t) {
                    pnlCloseTalk.setVisibility(View.GONE);
                }
            });
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }

    /**
     * Hangs up the call for everyone. It hides the floating button, sends type 32 and ends the
     * client's talk. For a single talk it also posts type 39 through deleteSession, then closes
     * the screen. It is reached from the close button, the creator's hang-up dialog and the
     * single-talk back arrow.
     */
    @OnClick(R.id.btnCloseTalk)
    public void closeTalk() {
        EmpApplication app = (EmpApplication) getApplication();
        app.hideGroupCallingToast();
        VoiceResponseMsgWorker worker = new VoiceResponseMsgWorker(32);
        new Thread(worker).start();
        if (client != null) {
            client.doEndTalk();
        }
        deleteSession();
        finish();

    }

    /**
     * Posts nothing for a group call. For a single talk it posts one type-39 event with no listed
     * recipients, using the creator's degree as code rather than selfDegree.
     */
    public void deleteSession() {
        if (singletalk) {
            try {
                IMMessageGroupVoickTalkRequestEvent send = new IMMessageGroupVoickTalkRequestEvent();
                send.setCode(String.valueOf(createrDegree));
                send.setMsgType(39);
                send.setMessage("");
                send.setSendUserName(ConfigUtils.getUsername(this));
                send.setSendUserid(ConfigUtils.getUUID(this));
                send.setSessionId(-1);
                send.setGroupId(groupid);
                send.setTransType(1);
                List<String> lstrecvs = new ArrayList<>();
                send.setRecvUserid(lstrecvs);
                EventBus.getDefault().post(send);
            } catch (Exception ex) {
                CrashReport.postCatchedException(ex);
            }
        }
    }

    /**
     * The creator leaving sends type 32, and anyone else sends type 34; either way the client is
     * then set quiet. client.getCreaterUUID is read before the null check, so this assumes
     * getGroupCallUsers has already created the client.
     */
    public void offTalk() {
        if (client.getCreaterUUID().equalsIgnoreCase(ConfigUtils.getUUID(GroupCallActivity.this))) {
            VoiceResponseMsgWorker worker = new VoiceResponseMsgWorker(32);
            new Thread(worker).start();
        } else {
            VoiceResponseMsgWorker worker = new VoiceResponseMsgWorker(34);
            new Thread(worker).start();
        }
        if (client != null) {
            Log.d("setquite","offTalk");
            client.setQuiteTalking(true);
        }
    }


    /**
     * Rebuilds the grid from the server, then (unless readonly) creates and configures the talk
     * client. A null body skips only the rebuild. Sorting and client setup still run, and
     * setGroupUsers then receives null.
     */
    public void getGroupCallUsers() {
        // Every path below ends in hideWait, including the failure callback and a throw while
        // building the call.
        showWait();
        try {
            Call<List<GroupUsers>> call = smsService.getTalkGroupUsers(groupid);
            call.enqueue(new Callback<List<GroupUsers>>() {
                @Override
                public void onResponse(Call<List<GroupUsers>> call, Response<List<GroupUsers>> response) {
                    List<GroupUsers> lst = response.body();
                    if (lst != null) {
                        lstUsers.clear();
                        // Synthetic first cell that opens the contact picker; the adapter
                        // recognises it by its username.
                        GroupUsers addbtn = new GroupUsers();
                        addbtn.setGroupid(groupid);
                        addbtn.setUserid("adduser:0");
                        addbtn.setUsername("增加");
                        // Degree 999999 places the add entry first in the descending sort unless a
                        // member has a higher degree.
                        addbtn.setUserdegree("999999");
                        lstUsers.add(addbtn);
                        for (int i = 0; i < lst.size(); i++) {
                            GroupUsers tmp = lst.get(i);
                            lstUsers.add(tmp);
                            // Ids match case-insensitively; if this user is listed twice, the last
                            // match wins.
                            if (tmp.getUserid().equalsIgnoreCase(getCurrUserId())) {
                                selfDegree = tmp.getUserdegree();
                            }
                        }
                        adapterUpdate();
                    }
                    //sort user list
                    Collections.sort(lstUsers, new Comparator<GroupUsers>() {
                        @Override
                        public int compare(GroupUsers groupUsers, GroupUsers t1) {
                            return Integer.parseInt(groupUsers.getUserdegree()) > Integer.parseInt(t1.getUserdegree()) ? -1 : Integer.parseInt(groupUsers.getUserdegree()) < Integer.parseInt(t1.getUserdegree()) ? 1 : 0;
                        }
                    });
                    if (lstUsers.size() > 1)
                        highDegreeUUID = lstUsers.get("adduser:0".equals(lstUsers.get(0).getUserid()) ? 1 : 0).getUserid();
                    // A readonly view only shows the members: the talk client stays in its call.
                    if (readonly) {
                        hideWait();
                        return;
                    }
                    Log.d("groupcall", "groupcall users 1");
                    // getInstance with arguments is called only on the first load. A later reload
                    // keeps the same client and just applies the settings below again.
                    if (client == null)
                        client = GroupTalkClient.getInstance(GroupCallActivity.this, groupid, lstUsers);
                    client.setGroupid(groupid);
                    client.selfDegree = selfDegree;
                    // When this user is the creator, its own degree from the list replaces the one
                    // passed in the intent.
                    if (createrUUID.equalsIgnoreCase(getCurrUserId())) {
                        client.setCreaterDegree(Integer.parseInt(selfDegree));
                    } else {
                        client.setCreaterDegree(createrDegree);
                    }
                    client.setCreaterUUID(createrUUID);
                    client.setHighDegreeUUID(highDegreeUUID);
                    client.setDestUUID(groupid);
                    // The client gets the raw server list, which holds no add entry, unlike
                    // lstUsers.
                    client.setGroupUsers(lst);
                    client.setOnline(true);
                    // Login comes after every setting above. The client is then set quiet before
                    // any talk request goes out.
                    client.loginServer();
                    Log.d("setquite","getGroupCallUsers");
                    client.setQuiteTalking(true);
                    client.setUsezipvoice(ConfigUtils.getVoiceTrans(GroupCallActivity.this));

                    if (!readonly) {
                        // Only the user named as current talker in the intent asks for the floor
                        // on entry.
                        if (currentTalkingID.equalsIgnoreCase(ConfigUtils.getUUID(GroupCallActivity.this))) {
                            client.sendRequestTalkMsg();
                        }
                    }
                    client.sendOnlineMsg();
                    if (opentype == 30) {
                        setTalkingAnmi(true);
                    }
                    // Self and creator are marked online at once, before any type-33 message from
                    // them arrives.
                    setUserOnline(getCurrUserId(), true);
                    setUserOnline(createrUUID, true);
                    hideWait();
                }

                @Override
                public void onFailure(Call<List<GroupUsers>> call, Throwable t) {
                    hideWait();
                    CrashReport.postCatchedException(t);
                }
            });
        } catch (Exception ex) {
            hideWait();
            CrashReport.postCatchedException(ex);
        }
    }

    /**
     * Moves this screen to the group named in the event. A toast appears when the group differs,
     * the title changes, and the member list is rebuilt from client.usersList with the add entry
     * first. The rebuilt list is not sorted, and highDegreeUUID keeps its old value. Without a
     * client or its user list, only the id and title change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeTalkingGroup(IMGroupCallChangeGroupEvent event) {
        wakeUpAndUnlock();
        SmsContent content = event.getSmsContent();
        if (!groupid.equalsIgnoreCase(content.getGroupId())) {
            showToast("已经更换集群调度组");
        }
        // Workers built after this line address the new group, because VoiceResponseMsgWorker
        // copies groupid in its constructor.
        groupid = content.getGroupId();

        tvTitle.setText(content.getGroupName());
        if (client != null && client.usersList!=null) {
            lstUsers.clear();
            GroupUsers addbtn = new GroupUsers();
            addbtn.setGroupid(content.getGroupId());
            addbtn.setUserid("adduser:0");
            addbtn.setUsername("增加");
            addbtn.setUserdegree("999999");
            lstUsers.add(addbtn);
            for (int i = 0; i < client.usersList.size(); i++) {
                GroupUsers tmp = client.usersList.get(i);
                lstUsers.add(tmp);
                if (tmp.getUserid().equalsIgnoreCase(getCurrUserId())) {
                    selfDegree = tmp.getUserdegree();
                }
            }
            adapterUpdate();
        }
    }

    /**
     * Set from the intent in onCreate. In a single talk the back arrow hangs up directly, and
     * deleteSession posts type 39.
     */
    boolean singletalk = false;

    /**
     * Dispatches incoming call messages by SmsType and acts only on those whose group id matches
     * groupid. Any exception, for example from a null field, is reported to the crash service and
     * the event is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void voiceTalkOnline(IMGroupVoiceTalkStartEvent event) {
        try {
            //类型 29 不做处理
            if (event.getContent().getSmsType().equalsIgnoreCase(String.valueOf(29))) {
            } else if (event.getContent().getSmsType().equalsIgnoreCase(String.valueOf(30))) {
                wakeUpAndUnlock();
                SmsContent content = event.getContent();
                Log.d("STARTTALK", content.getSendName().toString());
                // Types 30 and 41 are handled the same way. The animation and sender name need a
                // client and a non-empty sender, but the sender is marked online in either case.
                if (content.getGroupId().equalsIgnoreCase(groupid)) {
                    if (client != null && !content.getSenderId().equalsIgnoreCase("")) {
                        setTalkingAnmi(true);
                        txtSendUser.setText(content.getSendName());
                    }
                    setUserOnline(content.getSenderId(), true);
                }
            } else if (event.getContent().getSmsType().equalsIgnoreCase(String.valueOf(31))) {
                wakeUpAndUnlock();
                SmsContent content = event.getContent();
                Log.d("STOPTALK", content.getSendName().toString());
                if (content.getGroupId().equalsIgnoreCase(groupid)) {
                    if (client != null) {
                        // A stop clears the talker only when nobody is recorded or the sender is
                        // the recorded talker, so a stop from someone else does not cut off the
                        // current speaker. The beep plays only in the second case, where a real
                        // talker ended.
                        if (client.getCurrTalkingUUID().equalsIgnoreCase("") || client.getCurrTalkingUUID().equalsIgnoreCase(content.getSenderId())) {
                            if (!client.getCurrTalkingUUID().equalsIgnoreCase(""))
                                if (client.getCurrTalkingUUID().equalsIgnoreCase(content.getSenderId()))
                                    SoundUtils.getInstance(getApplicationContext()).playGroupCallBeep();
                            client.setCurrTalkingUUID("");
                            setTalkingAnmi(false);
                            txtSendUser.setText("可以发言");

                        }
                    }
                    // Any stop still proves the sender is present, so it is marked online.
                    setUserOnline(content.getSenderId(), true);
                }
            } else if (event.getContent().getSmsType().equalsIgnoreCase(String.valueOf(41))) {
                wakeUpAndUnlock();
                SmsContent content = event.getContent();
                Log.d("STARTTALK", content.getSendName().toString());
                if (content.getGroupId().equalsIgnoreCase(groupid)) {
                    if (client != null && !content.getSenderId().equalsIgnoreCase("")) {
                        setTalkingAnmi(true);
                        txtSendUser.setText(content.getSendName());
                    }
                    setUserOnline(content.getSenderId(), true);
                }
            } else if (event.getContent().getSmsType().equalsIgnoreCase(String.valueOf(32))) {
                wakeUpAndUnlock();
                SmsContent content = event.getContent();
                Log.d("ENDTALK", content.getSendName().toString());
                if (content.getGroupId().equalsIgnoreCase(groupid)) {
                    // The talk area is disabled before the client shuts down, so no new press can
                    // start while the screen closes.
                    viewTalk.setEnabled(false);
                    if (client != null) {
                        client.doEndTalk();
                    }
                    deleteSession();
                    finish();
                }
            } else if (event.getContent().getSmsType().equalsIgnoreCase(String.valueOf(33))) {
                //手机在线
                SmsContent content = event.getContent();
                if (content.getGroupId().equalsIgnoreCase(groupid)) {
                    Log.d("ONLINE", content.getSenderId());
                    setUserOnline(content.getSenderId(), true);
                }
            } else if (event.getContent().getSmsType().equalsIgnoreCase(String.valueOf(34))) {
                //手机离线
                SmsContent content = event.getContent();
                if (content.getGroupId().equalsIgnoreCase(groupid)) {
                    Log.d("OFFLINE", content.getSenderId());
                    setUserOnline(content.getSenderId(), false);
                }
            } else if (event.getContent().getSmsType().equalsIgnoreCase(String.valueOf(37))) {
                SmsContent content = event.getContent();
                Log.d("CANNOTTALK", content.getSendName().toString());
                if (content.getGroupId().equalsIgnoreCase(groupid)) {
                    // The floor was refused. The client goes quiet and the sender becomes the
                    // recorded talker, so the type-31 branch then ignores stops from anyone but
                    // that sender.
                    if (client != null) {
                        Log.d("setquite", "GROUPVOICE_TALK_CANNOTTALK");
                        client.setQuiteTalking(true);
                        client.setCurrTalkingUUID(content.getSenderId());
                        txtSendUser.setText(content.getSendName());
                    }
                    showToast(content.getSendContent());
                }
            } else if (event.getContent().getSmsType().equalsIgnoreCase(String.valueOf(38))) {
                SmsContent content = event.getContent();
                if (content.getGroupId().equalsIgnoreCase(groupid)) {
                    // The sender becomes creator both here and in the client, and the close panel
                    // is shown again or hidden for this user.
                    createrUUID = content.getSenderId();
                    if (client != null) {
                        client.setCreaterUUID(content.getSenderId());
                    }
                    setEndVoiceTalkView();
                }
            } else if (event.getContent().getSmsType().equalsIgnoreCase(String.valueOf(39))) {
                wakeUpAndUnlock();
                SmsContent content = event.getContent();
                if (content.getGroupId().equalsIgnoreCase(groupid)) {
                    // Closes without calling deleteSession, so no type-39 message is sent back in
                    // reply.
                    viewTalk.setEnabled(false);
                    if (client != null) {
                        Log.d("setquite", "GROUPVOICE_TALK_DELETEGROUP");
                        client.setQuiteTalking(true);
                    }
                    finish();
                }
            }
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }

    /**
     * Switches between the talking panel, with its looping mic frames and ripple, and the idle
     * panel. It posts to the UI thread, so workers and timers may call it. Starting checks each
     * animation separately. Stopping stops the ripple only when the mic animation was running, and
     * it resets the sender label.
     */
    public void setTalkingAnmi(final boolean flag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (flag) {
                        if (!animationDrawable.isRunning())
                            animationDrawable.start();
                        if (!pnlTalking.isRippleAnimationRunning())
                            pnlTalking.startRippleAnimation();
                        pnlNoTalking.setVisibility(View.GONE);
                        pnlTalking.setVisibility(View.VISIBLE);
                    } else {
                        pnlNoTalking.setVisibility(View.VISIBLE);
                        pnlTalking.setVisibility(View.GONE);
                        if (animationDrawable.isRunning()) {
                            animationDrawable.stop();
                            pnlTalking.stopRippleAnimation();
                        }
                        txtSendUser.setText("可以发言");
                    }
                } catch (Exception ex) {
                    CrashReport.postCatchedException(ex);
                }
            }
        });
    }

    /**
     * Only the creator may rename; anyone else gets a toast. The dialog has a single OK button,
     * and its text goes to saveGroupName, which rejects empty input.
     */
    @OnClick(R.id.txtChangeGroupName)
    public void changeGroupName() {
        if (ConfigUtils.getUUID(this).equalsIgnoreCase(createrUUID)) {
            final EditText editText = new EditText(this);
            AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
            inputDialog.setTitle("输入新组名").setView(editText);
            inputDialog.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveGroupName(editText.getText().toString());
                        }
                    }).show();
        } else {
            showToast("您不是群呼创建人，不能修改名称");
        }
    }

    /**
     * Empty names are refused before any call is made. On code "0" the title changes; any other
     * code shows the server's message. The parameter shadows the groupname field, and that field
     * is left unchanged.
     */
    public void saveGroupName(final String groupname) {
        if (TextUtils.isEmpty(groupname)) {
            showToast("群组名称不能为空");
        } else {
            Call<ComResult> call = smsService.saveGroupTalkName(ConfigUtils.getUUID(this), groupid, groupname);
            call.enqueue(new Callback<ComResult>() {
                @Override
                public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                    ComResult rst = response.body();
                    if (rst != null) {
                        if (rst.getCode().equalsIgnoreCase("0")) {
                            showToast("更新群组成功");
                            tvTitle.setText(groupname);
                        } else {
                            showToast(rst.getMessage());
                        }
                    } else {
                        showToast("更新群组失败");
                    }
                }

                @Override
                public void onFailure(Call<ComResult> call, Throwable t) {
                    showToast("更新群组失败");
                }
            });
        }

    }

    /**
     * 唤醒手机屏幕并在锁屏之上显示
     */
    public void wakeUpAndUnlock() {
        // Turns the screen on when it is off, using a wake lock that releases itself after 60 s.
        // It then adds window flags so this screen shows over the lock screen and keeps the
        // display on. It is called on most incoming talk events and from the screen timer, and may
        // run off the UI thread because the window change is posted.
        try {
            //获取电源管理器对象
            PowerManager pm = (PowerManager) getSystemService(this.POWER_SERVICE);
            boolean screenOn = pm.isScreenOn();
            if (!screenOn) {
                //获取PowerManager.WakeLock对象,后面的参数|表示同时传入两个值,最后的是LogCat里用的Tag
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
                wl.acquire(60000); //点亮屏幕
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //在锁屏之上显示，不解除锁屏
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } catch (Exception ex) {
                        CrashReport.postCatchedException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Drops a pending start-talk runnable so it cannot send type 30 after the screen is
            // gone.
            touchHandler.removeCallbacksAndMessages(null);
            if (client != null) {
                // Type 31 goes to the client's dest id rather than groupid, since
                // changeTalkingGroup changes only groupid.
                VoiceResponseMsgWorker worker = new VoiceResponseMsgWorker(client.getDestUUID(), 31);
                new Thread(worker).start();
                Log.d("setquite", "onDestroy");
            }
            if (poolStatus != null) {
                poolStatus.shutdown();
                try {
                    poolStatus.shutdownNow();
                } catch (Exception ex) {
                    poolStatus.shutdownNow();
                }
            }
            if (lstUsers != null)
                lstUsers.clear();
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }

    /**
     * Sets the online flag on the first entry with this id, compared case-insensitively, and
     * refreshes the grid. An unknown id changes nothing. Example: a type-34 for "u7" turns u7's
     * icon to offline, unless u7 is this user, whom getView always shows as online.
     */
    public void setUserOnline(final String uuid, final boolean flag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (lstUsers != null && lstUsers.size() > 0) {
                        for (GroupUsers user : lstUsers) {
                            if (user.getUserid().equalsIgnoreCase(uuid)) {
                                user.setOnline(flag);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                } catch (Exception ex) {
                    CrashReport.postCatchedException(ex);
                }
            }
        });

    }


    /**
     * Returns the name of the first entry with this id, or "" when no entry matches.
     */
    public String getCurrentUserName(String uuid) {
        for (GroupUsers user : lstUsers) {
            if (user.getUserid().equalsIgnoreCase(uuid)) {
                return user.getUsername();
            }
        }
        return "";
    }

    private static long lastClickTime = 0;

    /**
     * Static, so every instance of this screen shares these values. iskeyup is shared by the key
     * handlers and PressToSpeakListen, and it tells a delayed start runnable whether its press is
     * still held.
     */
    private static boolean iskeyup = true;
    private static long lastUpTime = 0;

    /**
     * Volume keys adjust volume through SoundUtils and are consumed. Key code 262 acts as a
     * hardware talk button. The first down, with iskeyup true, shows the talking panel and
     * schedules type 30 after 500 ms, which is sent only if no up arrives in between. Further
     * downs while the key is held reach the else branch. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            //降低音量
            SoundUtils.getInstance(this).lowerVolume();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            //增加音量
            SoundUtils.getInstance(this).raiseVolume();
        } else if (keyCode == 262) {
            //按键码 262 按下：开始对讲
            if (iskeyup) {
                iskeyup = false;
                long startTime = event.getDownTime();
                long endTime = event.getEventTime();
                long keyDownTime = endTime - startTime;
                setTalkingAnmi(true);
                touchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("postdelay", "postdelay");
                        if (!iskeyup) {
                            VoiceResponseMsgWorker worker = new VoiceResponseMsgWorker(30);
                            new Thread(worker).start();
                        }
                    }
                }, 500);
            } else {
                return super.onKeyUp(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Release of key 262 follows the same steps as ACTION_UP in PressToSpeakListen, traced there.
     * Volume key ups are consumed without any action.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            //监听音量加减键
        } else if (keyCode == 262) {
            //按键码 262 抬起：结束对讲
            long startTime = event.getDownTime();
            long endTime = event.getEventTime();
            iskeyup = true;
            recordingHint.setText("按下后开始对讲");
            Log.d("ACTION_UP", "ACTION_UP_1");
            long touchTime = endTime - startTime;
            if (touchTime < 100) {
                Log.d("ACTION_UP", "up too fast");
                try {
                    touchHandler.removeCallbacksAndMessages(null);
                } catch (Exception ex) {
                    CrashReport.postCatchedException(ex);
                }
                Log.d("action_up2", "remove");
            }
            if (client != null) {
                // Only the current speaker, or anyone while no talker is recorded, quiets the
                // client and stops its talking.
                if (client.getCurrTalkingUUID().equalsIgnoreCase("") || client.getCurrTalkingUUID().equalsIgnoreCase(getCurrUserId())) {
                    setTalkingAnmi(false);
                    txtSendUser.setText("可以发言");
                    if (touchTime >= 500) {
                        try {
                            Thread.sleep(600);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d("setquite", "ACTION_UP");
                    client.setQuiteTalking(true);
                    client.stopCurrTalking(ConfigUtils.getUUID(this));
                }
            }
            VoiceResponseMsgWorker workerStop = new VoiceResponseMsgWorker(31);
            new Thread(workerStop).start();
        } else {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    /**
     * Sends type 32 and quiets the client, but unlike closeTalk it neither ends the client's talk
     * nor closes the screen.
     */
    public void doEndVoiceTalk() {
        VoiceResponseMsgWorker worker = new VoiceResponseMsgWorker(32);
        new Thread(worker).start();
        if (client != null) {
            Log.d("setquite","doEndVoiceTalk");
            client.setQuiteTalking(true);
        }
    }

    /**
     * Only logs each call state with its number; it takes no action on the call.
     */
    class OnePhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.i(TAG, "[Listener]电话号码:" + incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i(TAG, "[Listener]等待接电话:" + incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i(TAG, "[Listener]通话中:" + incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i(TAG, "[Listener]电话挂断:" + incomingNumber);
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Subscribes onePhoneStateListener to call-state changes, so that field must hold a listener
     * first.
     */
    public void createPhoneListener() {
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephony.listen(onePhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Posts a request event with selfDegree as code and transType as transport. It sets no message
     * type and names no recipients.
     */
    class SendMsgWorker implements Runnable {
        public void run() {
            try {
                IMMessageGroupVoickTalkRequestEvent send = new IMMessageGroupVoickTalkRequestEvent();
                send.setCode(selfDegree);
                send.setMessage("");
                send.setSendUserName(ConfigUtils.getUsername(GroupCallActivity.this));
                send.setSendUserid(getCurrUserId());
                send.setSessionId(-1);
                send.setGroupId(groupid);
                send.setTransType(transType);
                List<String> lstrecvs = new ArrayList<String>();
                send.setRecvUserid(lstrecvs);
                EventBus.getDefault().post(send);
            } catch (Exception ex) {
                CrashReport.postCatchedException(ex);
            }
        }
    }

    /**
     * Touch version of the talk button. On down it marks the press as held, shows the talking
     * panel and schedules type 30 after 500 ms. Other actions, such as move, are ignored. Every
     * event is consumed by returning true, including when an exception was reported.
     */
    class PressToSpeakListen implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                long startTime = event.getDownTime();
                long endTime = event.getEventTime();
                long keyDownTime = 0;
                int cmd = event.getAction();
                switch (cmd) {
                    case MotionEvent.ACTION_DOWN:
                        iskeyup = false;
                        keyDownTime = endTime - startTime;
                        setTalkingAnmi(true);
                        touchHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("postdelay", "postdelay");
                                if (!iskeyup) {
                                    VoiceResponseMsgWorker worker = new VoiceResponseMsgWorker(30);
                                    new Thread(worker).start();
                                }
                            }
                        }, 500); //延时时间为0.5s
                        break;

                    case MotionEvent.ACTION_UP:
                        iskeyup = true;
                        recordingHint.setText("按下后开始对讲");
                        Log.d("ACTION_UP", "ACTION_UP_1");
                        // Timings: a 60 ms press removes the pending runnable. A 300 ms press
                        // leaves it, but the runnable then sees iskeyup true and sends nothing. A
                        // 700 ms press has already sent type 30 and waits 600 ms before the client
                        // is quieted.
                        long touchTime = endTime - startTime;
                        if (touchTime < 100) {
                            Log.d("ACTION_UP", "up too fast");
                            try {
                                touchHandler.removeCallbacksAndMessages(null);
                            } catch (Exception ex) {
                                CrashReport.postCatchedException(ex);
                            }
                            Log.d("action_up2", "remove");
                        }
                        // Only the current speaker, or anyone while no talker is recorded, quiets
                        // the client. Someone else's floor is left alone.
                        if (client != null) {
                            if (client.getCurrTalkingUUID().equalsIgnoreCase("") || client.getCurrTalkingUUID().equalsIgnoreCase(getCurrUserId())) {
                                setTalkingAnmi(false);
                                txtSendUser.setText("可以发言");
                                if (touchTime >= 500) {
                                    try {
                                        Thread.sleep(600);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Log.d("setquite", "ACTION_UP");
                                client.setQuiteTalking(true);
                                client.stopCurrTalking(ConfigUtils.getUUID(GroupCallActivity.this));
                            }
                        }
                        // Type 31 is sent on every release, even when someone else holds the
                        // floor.
                        VoiceResponseMsgWorker workerStop = new VoiceResponseMsgWorker(31);
                        new Thread(workerStop).start();
                        break;
                }
            } catch (Exception ex) {
                CrashReport.postCatchedException(ex);
                return true;
            }
            return true;
        }
    }

    /**
     * Posts one event whose recipients are the added ids. Unlike the other workers it sets no
     * message type and no code.
     */
    class SendAddUserMsgWorker implements Runnable {
        List<String> currUsers = new ArrayList<String>();

        public SendAddUserMsgWorker(String users) {
            // Ids are read only from ';'-separated text. "a;b;" gives [a, b], because split drops
            // the trailing empty piece, while a lone "a" without ';' gives an empty list.
            if (users.contains(";")) {
                String[] array = users.split(";");
                for (String uuid : array) {
                    currUsers.add(uuid);
                }
            }
        }

        public void run() {
            try {
                IMMessageGroupVoickTalkRequestEvent send = new IMMessageGroupVoickTalkRequestEvent();
                send.setMessage("");
                send.setSendUserName(ConfigUtils.getUsername(GroupCallActivity.this));
                send.setSendUserid(getCurrUserId());
                send.setSessionId(-1);
                send.setGroupId(groupid);
                send.setTransType(transType);
                List<String> lstrecvs = new ArrayList<String>();
                if (currUsers != null && currUsers.size() > 0)
                    lstrecvs.addAll(currUsers);
                send.setRecvUserid(lstrecvs);
                EventBus.getDefault().post(send);
            } catch (Exception ex) {
                CrashReport.postCatchedException(ex);
            }
        }
    }

    /**
     * Posts notifyDataSetChanged to the UI thread, so callbacks and workers on any thread can
     * refresh the grid.
     */
    public void adapterUpdate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    CrashReport.postCatchedException(ex);
                }
            }
        });
    }


    /**
     * Grid over lstUsers with one cell per entry. It reads the list live, so any change shows
     * after the next notifyDataSetChanged.
     */
    class GridViewAdapter extends BaseAdapter {

        Context context;

        LayoutInflater inflater;

        public GridViewAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lstUsers != null ? lstUsers.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return lstUsers != null && lstUsers.size() > 0 ? lstUsers.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            // Every id is 0. BaseAdapter reports unstable ids by default, so nothing depends on
            // this value.
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            try {
                GroupUsers user = lstUsers.get(i);
                // A recycled cell reuses the ViewHolder kept in its tag; only a new cell is
                // inflated and bound.
                if (view == null) {
                    view = inflater.inflate(R.layout.list_item_groupuser, null);
                    ViewHolder holder = new ViewHolder(view);
                    view.setTag(holder);
                }
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.tvUsername.setText(user.getUsername());
                // The add entry is recognised by its username. Other users get the online icon
                // when they are this user or flagged online.
                if (user.getUsername().equalsIgnoreCase("增加")) {
                    Picasso.with(GroupCallActivity.this).load(R.mipmap.ic_adduser).into(holder.imgUser);
                } else {
                    if (user.getUserid().equalsIgnoreCase(getCurrUserId()) || user.isOnline()) {
                        Picasso.with(GroupCallActivity.this).load(R.drawable.icon_chat_online).into(holder.imgUser);
                    } else
                        Picasso.with(GroupCallActivity.this).load(R.drawable.icon_chat_offline).into(holder.imgUser);
                }
                // The tag carries "userid:position", for example "u42:3". The add entry at
                // position 0 gets "adduser:0:0", which contains "adduser", and the click handler
                // checks for that first.
                holder.imgUser.setTag(user.getUserid() + ":" + i);
                holder.imgUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        String tmpinfo = (String) view.getTag();
                        if (tmpinfo.contains("adduser")) {
                            //进入联系人列表选择增加人员。
                            Intent intent = new Intent(GroupCallActivity.this, UsersMainActivity.class);
                            // eventtype carries this class name back in IMSelectRecvUsers, and
                            // setSelectRecv accepts only events with that name.
                            intent.putExtra("isMutil", "1");
                            intent.putExtra("eventtype", GroupCallActivity.this.getClass().getName());
                            startActivity(intent);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(GroupCallActivity.this);
                            builder.setMessage("删除选中的人");
                            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String tmpinfo = (String) view.getTag();
                                    // For "u42:3", split(":") gives uuid "u42" and pos "3".
                                    String uuid = tmpinfo.split(":")[0];
                                    String pos = tmpinfo.split(":")[1];
                                    // The position was fixed when the cell was bound.
                                    // deleteTalkGroupUser removes the entry by its id when the
                                    // server answers.
                                    deleteTalkGroupUser(Integer.parseInt(pos), uuid);
                                }
                            });
                            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.create().show();
                        }
                    }
                });
            } catch (Exception ex) {
                CrashReport.postCatchedException(ex);
            }
            return view;
        }

        /**
         * Bound through GroupCallActivity$GridViewAdapter$ViewHolder$$ViewBinder once per inflated
         * cell.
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
     * Adds the ids to the group on the server; success here is code "1". It then posts the add
     * message and appends each picked user who is neither this user nor already listed. New
     * entries are made without a degree and go after the sorted members, with no sort.
     */
    public void addUserToTalkGroup(final String uuids, final List<OrgManager> users) {
        Call<ComResult> call = smsService.addTalkGroupUser(groupid, uuids);
        call.enqueue(new Callback<ComResult>() {
            @Override
            public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                ComResult comResult = response.body();
                if (comResult != null) {
                    if (comResult.getCode().equalsIgnoreCase("1")) {
                        SendAddUserMsgWorker sendMsgWorker = new SendAddUserMsgWorker(uuids);
                        new Thread(sendMsgWorker).start();
                        for (OrgManager item : users) {
                            // Same filter as setSelectRecv, applied again to the full pick list.
                            if (item != null && !item.getUuid().toString().equalsIgnoreCase(ConfigUtils.getUUID(GroupCallActivity.this)) && !containsUser(item.getUuid().toString())) {
                                GroupUsers addbtn = new GroupUsers();
                                addbtn.setGroupid(groupid);
                                addbtn.setUserid(item.getUuid().toString());
                                addbtn.setUsername(item.getName());
                                lstUsers.add(addbtn);
                            }
                        }
                        adapterUpdate();
                    } else {
                        showToast(comResult.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ComResult> call, Throwable t) {
                showToast("删除失败，请稍后重试");
            }
        });
    }

    /**
     * Case-insensitive scan that includes the add entry; returns on the first hit.
     */
    public boolean containsUser(String uuid) {
        for (GroupUsers item : lstUsers) {
            if (item.getUserid().equalsIgnoreCase(uuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * On code "1", sends type 35 with the removed id as message, then removes the entry with that
     * id.
     */
    public void deleteTalkGroupUser(final int pos, final String uuid) {
        // The third argument is this user's id, sent together with the group and the member being
        // removed.
        Call<ComResult> call = smsService.deleteTalkGroupUser(groupid, uuid, ConfigUtils.getUUID(this));
        call.enqueue(new Callback<ComResult>() {
            @Override
            public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                ComResult comResult = response.body();
                if (comResult != null) {
                    if (comResult.getCode().equalsIgnoreCase("1")) {
                        SendDeleteUserWorker sendDeleteUserWorker = new SendDeleteUserWorker(uuid);
                        new Thread(sendDeleteUserWorker).start();
                        // Removes only the first entry with that id, searching from the start of
                        // the list.
                        for (int i = 0; i < lstUsers.size(); i++) {
                            if (lstUsers.get(i).getUserid().equalsIgnoreCase(uuid)) {
                                lstUsers.remove(i);
                                break;
                            }
                        }
                        adapterUpdate();
                    } else {
                        showToast(comResult.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ComResult> call, Throwable t) {
                showToast("删除失败，请稍后重试");
            }
        });
    }

    /**
     * Posts type 35 with the removed id in the message field; no code is set.
     */
    class SendDeleteUserWorker implements Runnable {
        private String deluserid;

        public SendDeleteUserWorker(String puserid) {
            deluserid = puserid;
        }

        public void run() {
            try {
                IMMessageGroupVoickTalkRequestEvent send = new IMMessageGroupVoickTalkRequestEvent();
                send.setMsgType(35);
                send.setMessage(deluserid);
                send.setSendUserName(ConfigUtils.getUsername(GroupCallActivity.this));
                send.setSendUserid(getCurrUserId());
                send.setSessionId(-1);
                send.setGroupId(groupid);
                send.setTransType(transType);
                List<String> lstrecvs = new ArrayList<String>();
                send.setRecvUserid(lstrecvs);
                EventBus.getDefault().post(send);
            } catch (Exception ex) {
                CrashReport.postCatchedException(ex);
            }
        }
    }

    /**
     * Posts one call-control event of the given type, with transport type 1 and no listed
     * recipients. The one-argument constructor copies groupid when the worker is built, so a later
     * group change does not redirect a worker already made. onDestroy uses the two-argument form
     * to address the client's dest id.
     */
    class VoiceResponseMsgWorker implements Runnable {
        public int msgtype;
        public String vgroupid;

        public VoiceResponseMsgWorker(String pgroupid, int msgtype) {
            vgroupid = pgroupid;
            this.msgtype = msgtype;
        }

        public VoiceResponseMsgWorker(int msgtype) {
            this.msgtype = msgtype;
            vgroupid = groupid;
        }

        public void run() {
            try {
                Log.d("enterwork", String.valueOf(msgtype));
                IMMessageGroupVoickTalkRequestEvent send = new IMMessageGroupVoickTalkRequestEvent();
                // selfDegree is read when the worker runs, not when it is built.
                send.setCode(selfDegree);
                send.setMsgType(msgtype);
                send.setMessage("");
                send.setSendUserName(ConfigUtils.getUsername(GroupCallActivity.this));
                send.setSendUserid(getCurrUserId());
                send.setSessionId(-1);
                send.setGroupId(vgroupid);
                send.setTransType(1);
                List<String> lstrecvs = new ArrayList<String>();
                send.setRecvUserid(lstrecvs);
                EventBus.getDefault().post(send);
            } catch (Exception ex) {
                CrashReport.postCatchedException(ex);
            }
        }
    }

    /**
     * Receives the contact picker's result on the posting thread, since no thread mode is given.
     * It collects ids that are neither this user nor members into ';'-terminated text, such as
     * "a;b;", and passes that with the whole pick list to addUserToTalkGroup.
     */
    @Subscribe
    public void setSelectRecv(IMSelectRecvUsers event) {

        if (event.getEventtype().equalsIgnoreCase(this.getClass().getName())) {
            final String currUuid = ConfigUtils.getUUID(this);
            final String currName = ConfigUtils.getUsername(this);
            final String currMobile = ConfigUtils.getMobile(this);
            final List<OrgManager> users = event.getLstSelUsers();
            if (users != null && users.size() > 0) {
                StringBuilder sb = new StringBuilder();
                StringBuilder sbUsers = new StringBuilder();
                StringBuilder sbUuid = new StringBuilder();
                StringBuilder sbMobile = new StringBuilder();
                for (int i = 0; i < users.size(); i++) {
                    OrgManager user = users.get(i);
                    if (user != null && !user.getUuid().toString().equalsIgnoreCase(ConfigUtils.getUUID(this)) && !containsUser(user.getUuid().toString())) {
                        sb.append(user.getUuid()).append(";");
                        sbUsers.append(user.getUuid()).append(":").append(user.getName()).append(";");
                        sbUuid.append(user.getUuid()).append(":").append(user.getDataOrder().toString()).append(";");
                        sbMobile.append(user.getMobile()).append(";");
                    }
                }
                addUserToTalkGroup(sb.toString(), users);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single menu item whose title is drawn in white; onOptionsItemSelected changes its
        // label.
        getMenuInflater().inflate(R.menu.menu_groupcall_setting, menu);
        MenuItem item = menu.findItem(R.id.menu_setting);
        item.setTitle(StrUtils.getColorText("人员",Color.WHITE));
        return true;
    }

    /**
     * A readonly view shows the member grid and rename label and hides the talk area. Otherwise
     * the talk area is shown and the other two are hidden.
     */
    public void initReadonlyPanel() {

        if (readonly) {
            pnlCloseTalk.setVisibility(View.GONE);
            groupMembers.setVisibility(View.VISIBLE);
            txtChangeGroupName.setVisibility(View.VISIBLE);
            viewTalk.setVisibility(View.GONE);
        } else {
            groupMembers.setVisibility(View.GONE);
            viewTalk.setVisibility(View.VISIBLE);
            txtChangeGroupName.setVisibility(View.GONE);

        }
    }

    /**
     * Toggles between the member grid and the talk area and relabels the item to match. A readonly
     * view consumes the tap without change, because it only ever shows the grid.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (readonly) return true;
        if (id == R.id.menu_setting) {
            if (groupMembers.getVisibility() == View.VISIBLE) {
                groupMembers.setVisibility(View.GONE);
                viewTalk.setVisibility(View.VISIBLE);
                txtChangeGroupName.setVisibility(View.GONE);
                item.setTitle(StrUtils.getColorText("人员",Color.WHITE));
            } else {
                groupMembers.setVisibility(View.VISIBLE);
                txtChangeGroupName.setVisibility(View.VISIBLE);
                viewTalk.setVisibility(View.GONE);
                item.setTitle(StrUtils.getColorText("关闭",Color.WHITE));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
