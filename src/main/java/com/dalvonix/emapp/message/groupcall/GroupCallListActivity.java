/*
 * Lists the current user's talk groups and starts or joins group calls from them. onResume clears
 * lstData and reloads it through SmsService.getTalkGroup, and SessionAdapter renders that list
 * directly, so each change is followed by notifyDataSetChanged. Tapping a row or its arrow goes to
 * doOpenSession, which either rejoins the group the GroupTalkClient is already on, or asks for
 * confirmation and a server permission check before opening GroupCallActivity. The add menu checks
 * the same permission, opens the user picker, and the picked users return as an IMSelectRecvUsers
 * event that feeds createTalkGroup; rename and delete come from the row's context menu.
 */
package com.dalvonix.emapp.message.groupcall;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.message.event.IMGroupVoiceTalkDeleteResultEvent;
import com.dalvonix.emapp.message.event.IMMessageGroupVoickTalkRequestEvent;
import com.dalvonix.emapp.message.event.IMSelectRecvUsers;
import com.dalvonix.emapp.message.model.SmsContent;
import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.model.TalkGroup;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.SmsService;
import com.dalvonix.emapp.ui.components.VerticalSwipeRefreshLayout;
import com.dalvonix.emapp.users.UsersMainActivity;
import com.dalvonix.emapp.users.model.OrgManager;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupCallListActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.content_group_call_list)
    RelativeLayout contentGroupCallList;
    @Bind(R.id.lvData)
    ListView lvData;
    @Bind(R.id.pnlListView)
    VerticalSwipeRefreshLayout pnlListView;

    SessionAdapter adapter;

    /**
     * Looked up by name when the activity object is constructed. getTalkGroup repeats the lookup
     * if this is still null, but the other request paths use the field as it is.
     */
    SmsService smsService = (SmsService) NetUtils.getNetService("SmsService");

    /**
     * Backing list for the adapter and for every position-based action. It is emptied on resume,
     * on pull-to-refresh and on destroy, and refilled only by getTalkGroup's success callback.
     */
    List<TalkGroup> lstData = new ArrayList<TalkGroup>();
    /**
     * Copied into the call screen's intent as the readonly extra. Only the context menu's status
     * item raises it, and only for the duration of one doOpenGroupTalkWindow call.
     */
    private boolean readonly = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_call_list);

        // Fields must be bound before the adapter and listeners below touch lvData and
        // pnlListView. The EventBus registration pairs with the unregister in onDestroy.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        initToolbar(toolbar, tvTitle, "集群调度");

        // No load starts here, because onResume follows onCreate and performs the first fetch.
        adapter = new SessionAdapter(this);
        lvData.setAdapter(adapter);
        lvData.setLongClickable(true);
        lvData.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                              @Override
                                              public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {

                                                  // Returning false leaves the long press unconsumed,
                                                  // so the list goes on to show the context menu
                                                  // registered below.
                                                  return false;
                                              }
                                          }
        );
        pnlListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first empties the screen while the request runs. getTalkGroup's
                // callbacks stop the refresh spinner on both success and failure.
                lstData.clear();
                adapter.notifyDataSetChanged();
                getTalkGroup();
            }
        });

        registerForContextMenu(lvData);
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The size check guards taps on an empty list. An index that is still out of
                    // range throws, and the exception is reported through CrashReport instead of
                    // crashing the screen.
                    if (lstData.size() > 0) {
                        TalkGroup smsSession = lstData.get(position);
                        if (smsSession != null) {
                            doOpenSession(smsSession);
                        }
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids 0, 1 and 2 are the keys that the switch in onContextItemSelected dispatches on.
        menu.add(0, 0, 0, "在线状态");
        menu.add(0, 1, 0, "修改组名");
        menu.add(0, 2, 0, "删除群组");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo;
        // The menu was registered on lvData, so its info is an AdapterContextMenuInfo whose
        // position is the long-pressed row in lstData.
        menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final int position = menuInfo.position;
        switch (item.getItemId()) {
            case 0:
                // doOpenGroupTalkWindow reads readonly synchronously while it builds its intent,
                // so resetting the flag right after the call does not change the extra already
                // put.
                readonly = true;
                TalkGroup smsSession = lstData.get(position);
                // Only a view of the members: the group keeps its own creator, and the talk
                // client's current group (a call may be running) is left alone.
                doOpenGroupTalkWindow(smsSession);
                readonly = false;
                break;
            case 1:
                 // The position is captured now but resolved against lstData only when the dialog
                 // is confirmed, so it refers to whatever group occupies that row at that moment.
                 final EditText editText = new EditText(this);
                AlertDialog.Builder inputDialog =
                        new AlertDialog.Builder(this);
                inputDialog.setTitle("输入新组名").setView(editText);
                inputDialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveGroupName(position, editText.getText().toString());
                            }
                        }).show();
                break;
            case 2:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("删除当前组");

                // Confirming does not remove the row. deleteSession only posts a request event,
                // and the list reloads when voiceTalkOnline receives a success result.
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSession(position);
                    }
                });

                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //取消的操作
                    }
                });

                builder.create().show();
                break;
            default:
                break;
        }
        // Handled items still fall through to the base implementation, and its return value is
        // passed back.
        return super.onContextItemSelected(item);
    }

    /**
     * Renames the group at position on the server. On a "0" result code it changes the cached
     * TalkGroup in place instead of reloading the whole list.
     */
    public void saveGroupName(final int position, final String groupname) {
        // An empty or null name is rejected locally with a toast, and no request is sent.
        if (TextUtils.isEmpty(groupname)) {
            showToast("群组名称不能为空");
            return;
        }
        final TalkGroup gp = lstData.get(position);
        String groupid = gp.getGroupid();
        Call<ComResult> call = smsService.saveGroupTalkName(ConfigUtils.getUUID(this), groupid, groupname);
        call.enqueue(new Callback<ComResult>() {
            @Override
            public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                ComResult rst = response.body();
                // A null body, for example from an HTTP error status, is treated like a network
                // failure and shows the same failure toast.
                if (rst != null) {
                    if (rst.getCode().equalsIgnoreCase("0")) {
                        showToast("更新群组成功");
                        // The name is written only after the server accepts it, so the list never
                        // shows a name the server refused.
                        gp.setGroupname(groupname);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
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

    /**
     * Delete results arrive here on the main thread. A send content of "0" means success and
     * triggers a reload; any other content is shown to the user as the error text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void voiceTalkOnline(IMGroupVoiceTalkDeleteResultEvent event) {
        SmsContent smsContent = event.getContent();
        if (smsContent.getSendContent().equalsIgnoreCase("0")) {
            showToast("删除成功");
            getTalkGroup();
        } else {
            showToast(smsContent.getSendContent());
        }
    }

    /**
     * Requests deletion of the group at pos by posting an IMMessageGroupVoickTalkRequestEvent. The
     * event carries the group id, the group's degree as the code and the current user as sender,
     * with an empty receiver list. The list itself only changes when voiceTalkOnline later reloads
     * it.
     */
    public void deleteSession(int pos) {
        // An empty list makes this a no-op, which covers a dialog confirmed after the list was
        // cleared.
        if (lstData != null && lstData.size() > 0) {
            TalkGroup talkGroup = lstData.get(pos);
            if (talkGroup != null) {
                try {
                    IMMessageGroupVoickTalkRequestEvent send = new IMMessageGroupVoickTalkRequestEvent();
                    send.setCode(talkGroup.getDegree());
                    send.setMsgType(39); //集群呼叫
                    send.setMessage("");
                    send.setSendUserName(ConfigUtils.getUsername(GroupCallListActivity.this));
                    send.setSendUserid(ConfigUtils.getUUID(GroupCallListActivity.this));
                    send.setSessionId(-1);
                    send.setGroupId(talkGroup.getGroupid());
                    send.setTransType(1);
                    List<String> lstrecvs = new ArrayList<String>();
                    send.setRecvUserid(lstrecvs);
                    EventBus.getDefault().post(send);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }
        }
    }

    /**
     * Fetches the current user's groups asynchronously and replaces lstData with the result. The
     * refresh spinner is stopped on both outcomes.
     */
    public void getTalkGroup() {
        String userid = ConfigUtils.getUUID(this);
        if (smsService == null) {
            smsService = (SmsService) NetUtils.getNetService("SmsService");
        }
        Call<List<TalkGroup>> call = smsService.getTalkGroup(userid);
        call.enqueue(new Callback<List<TalkGroup>>() {
            @Override
            public void onResponse(Call<List<TalkGroup>> call, Response<List<TalkGroup>> response) {
                List<TalkGroup> lst = response.body();
                // The list is cleared before the null check, so an empty or null body leaves the
                // screen empty instead of keeping older rows.
                lstData.clear();
                if (lst != null && lst.size() > 0) {
                    lstData.addAll(lst);
                }
                // The adapter notification and spinner change are posted to the UI thread in case
                // the callback runs on another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        pnlListView.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onFailure(Call<List<TalkGroup>> call, Throwable t) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pnlListView.setRefreshing(false);
                    }
                });
            }
        });
    }

    /**
     * Opens the call screen for the group. A caller opening a call sets createrid first, and the
     * notify shows that change in the list.
     */
    public void doOpenGroupTalkWindow(TalkGroup smsSession) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
        // 发起一个对话画面
        Intent intent = new Intent(GroupCallListActivity.this, GroupCallActivity.class);
        intent.putExtra("createrid", smsSession.getCreaterid());
        intent.putExtra("groupid", smsSession.getGroupid());
        intent.putExtra("groupname", smsSession.getGroupname());
        // getDegree must hold a decimal integer. Otherwise parseInt throws NumberFormatException,
        // and startActivity is never reached.
        intent.putExtra("createrdegree", Integer.parseInt(smsSession.getDegree()));
        intent.putExtra("readonly", readonly);
        startActivity(intent);
    }

    /**
     * Joins or starts a call for the group. If the GroupTalkClient is already on this group (its
     * dest UUID equals the group id, compared case-insensitively), the call screen opens at once
     * with the client's creator. Otherwise the user must confirm and the server must grant start
     * rights, after which the current user becomes the creator.
     */
    public void doOpenSession(final TalkGroup smsSession) {
        if (smsSession == null)
            return;

        try {
            // The existing-client branch and the no-client branch build the same confirmation
            // dialog. They differ only in how the client is obtained when the group is set as
            // current.
            GroupTalkClient client = GroupTalkClient.getInstance();
            if (client != null) {
                if (client.getDestUUID().equalsIgnoreCase(smsSession.getGroupid())) {
                    // This branch has no permission check. Rejoining a group the client is already
                    // on reuses that call's creator instead of claiming it for the current user.
                    smsSession.setCreaterid(client.getCreaterUUID());
                    // 发起一个对话画面
                    GroupTalkClient.getInstance().setCurrTalkGroup(smsSession);
                    doOpenGroupTalkWindow(smsSession);
                    return;
                } else {
                    Dialog dialog = new AlertDialog.Builder(GroupCallListActivity.this).setTitle("确认").setMessage("是否发起集群呼叫?")
                            .setPositiveButton("发起", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The permission request runs only after the user confirms. A
                                    // network failure ends with no screen opened and no toast.
                                    Call<ComResult> call = smsService.checkStartGroupTalkRight(getCurrUserId());
                                    call.enqueue(new Callback<ComResult>() {
                                        @Override
                                        public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                                            ComResult result = response.body();
                                            // Any code other than "0", or a missing body, counts
                                            // as no permission.
                                            if (result != null && result.getCode().equalsIgnoreCase("0")) {
                                                smsSession.setCreaterid(getCurrUserId());
                                                // 发起一个对话画面
                                                GroupTalkClient.getInstance().setCurrTalkGroup(smsSession);
                                                doOpenGroupTalkWindow(smsSession);
                                            } else {
                                                showToast("您没有发起集群呼叫权限");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ComResult> call, Throwable t) {

                                        }
                                    });
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).create();
                    dialog.show();
                }
            } else {
                Dialog dialog = new AlertDialog.Builder(GroupCallListActivity.this).setTitle("确认").setMessage("是否发起集群呼叫?")
                        .setPositiveButton("发起", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Call<ComResult> call = smsService.checkStartGroupTalkRight(getCurrUserId());
                                call.enqueue(new Callback<ComResult>() {
                                    @Override
                                    public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                                        ComResult result = response.body();
                                        if (result != null && result.getCode().equalsIgnoreCase("0")) {
                                            smsSession.setCreaterid(getCurrUserId());
                                            // 发起一个对话画面
                                            GroupTalkClient.getInstance(getApplicationContext(), "", null).setCurrTalkGroup(smsSession);
                                            doOpenGroupTalkWindow(smsSession);
                                        } else {
                                            showToast("您没有发起集群呼叫权限");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ComResult> call, Throwable t) {

                                    }
                                });
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Asks for a name for a new group with the usersid members and creates it on the server with
     * the current user as creator. It then opens the call screen with the group id the server
     * returns in the message field.
     */
    public void createTalkGroup(final String usersid) {
        final String createid = ConfigUtils.getUUID(this);
        final EditText editText = new EditText(this);
        // The name box is prefilled from the current user's name, so it is empty only if the user
        // clears it.
        editText.setText(ConfigUtils.getUsername(this) + "_集群调度组");
        AlertDialog.Builder inputDialog =
                new AlertDialog.Builder(this);
        inputDialog.setTitle("输入新组名").setView(editText);
        inputDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty name only shows a toast. The dialog has already closed, so the
                        // user has to start again from the add menu.
                        if (TextUtils.isEmpty(editText.getText().toString())) {
                            showToast("请录入群组名称");
                        } else {
                            Call<ComResult> call = smsService.createTalkGroup(createid, usersid, editText.getText().toString());
                            call.enqueue(new Callback<ComResult>() {
                                @Override
                                public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                                    ComResult result = response.body();
                                    if (result != null && result.getCode().equalsIgnoreCase("0")) {
                                        // On success the message field carries the new group id,
                                        // not a text.
                                        String groupid = result.getMessage();
                                        Intent intent = new Intent(GroupCallListActivity.this, GroupCallActivity.class);
                                        intent.putExtra("groupid", groupid);
                                        intent.putExtra("groupname", editText.getText().toString());
                                        // createrdegree and readonly are absent from this intent.
                                        intent.putExtra("createrid", getCurrUserId());
                                        startActivity(intent);
                                    } else {
                                        showToast("创建集群呼叫失败");
                                    }
                                }

                                @Override
                                public void onFailure(Call<ComResult> call, Throwable t) {
                                    CrashReport.postCatchedException(t);
                                    showToast("创建集群呼叫异常");
                                }
                            });

                        }
                    }
                }).show();
    }

    /**
     * Receives the picker's result on the posting thread, since no thread mode is given. The event
     * type check keeps out results meant for other screens; onOptionsItemSelected passes this
     * class name as the eventtype extra.
     */
    @Subscribe
    public void setSelectRecv(IMSelectRecvUsers event) {
        if (event.getEventtype().equalsIgnoreCase(getClass().getName())) {
            String currUserId = ConfigUtils.getUUID(this); //当前用户UUID
            String currUserName = ConfigUtils.getUsername(this);
            String currMobile = ConfigUtils.getMobile(this);
            List<OrgManager> users = event.getLstSelUsers();
            if (users != null && users.size() > 0) {
                StringBuilder sb = new StringBuilder();
                StringBuilder sbUsers = new StringBuilder();
                StringBuilder sbUuid = new StringBuilder();
                StringBuilder sbMobile = new StringBuilder();
                // Null entries and the current user are skipped. Each remaining user adds
                // "uuid:dataOrder;" to sbUuid; for example, users u1 with order 3 and u2 with
                // order 7 give "u1:3;u2:7;".
                for (int i = 0; i < users.size(); i++) {
                    OrgManager user = users.get(i);
                    if (user != null && !user.getUuid().toString().equalsIgnoreCase(ConfigUtils.getUUID(this))) {
                        sb.append(user.getName()).append(";");
                        sbUsers.append(user.getUuid()).append(":").append(user.getName()).append(";");
                        sbUuid.append(user.getUuid()).append(":").append(user.getDataOrder().toString()).append(";");
                        sbMobile.append(user.getMobile()).append(";");
                    }
                }
                // Called whenever at least one user was picked, even if the loop skipped them all,
                // in which case usersid is empty.
                createTalkGroup(sbUuid.toString());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_groupcall_add, menu);
        return true;
    }

    /**
     * Returns true as soon as the permission request is queued. The picker opens later, and only
     * if the server answers with code "0".
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.menu_group_add) {
            Call<ComResult> call = smsService.checkStartGroupTalkRight(getCurrUserId());
            call.enqueue(new Callback<ComResult>() {
                @Override
                public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                    ComResult result = response.body();
                    if (result != null && result.getCode().equalsIgnoreCase("0")) {
                        // 启动组织机构界面
                        Intent intent = new Intent(GroupCallListActivity.this, UsersMainActivity.class);
                        intent.putExtra("isMutil", "1");
                        intent.putExtra("isShowChatting", true);
                        // This extra tags the picker's result with this class name, which
                        // setSelectRecv compares before it creates a group.
                        intent.putExtra("eventtype", GroupCallListActivity.this.getClass().getName());// 当前界面
                        startActivity(intent);
                    } else {
                        showToast("您没有创建集群呼叫权限");
                    }
                }

                @Override
                public void onFailure(Call<ComResult> call, Throwable t) {

                }
            });
        } else
            handled = super.onOptionsItemSelected(item);
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from the call screen or the picker always
        // shows fresh data. Clearing first keeps stale rows from being tapped while the request
        // runs.
        lstData.clear();
        adapter.notifyDataSetChanged();
        getTalkGroup();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lstData.clear();
        // Unregistering here matches the register in onCreate, so no event reaches a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adapter over the outer lstData rather than its own copy, so it must be notified after each
     * change to that list.
     */
    class SessionAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;

        @Override
        public Object getItem(int position) {
            return lstData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so click handlers work by position only.
            return 0;
        }

        SessionAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A newly inflated row gets its holder once, stored in the view's tag; recycled rows
            // reuse that holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_smssession, parent, false);
                SessionViewHolder holder = new SessionViewHolder(convertView);
                convertView.setTag(holder);
            }

            // The row is bound only for a position inside lstData. Otherwise the recycled view is
            // returned showing whatever it showed last.
            if (lstData != null && (lstData == null || lstData.size() > 0) && (lstData == null || position < lstData.size())) {
                TalkGroup session = lstData.get(position);
                SessionViewHolder holder = (SessionViewHolder) convertView.getTag();
                holder.bindData(session);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            return lstData.size();
        }

        class SessionViewHolder {
            @Bind(R.id.delete)
            RelativeLayout delete;
            @Bind(R.id.rowBG)
            LinearLayout rowBG;
            @Bind(R.id.tvStatus)
            TextView tvStatus;
            @Bind(R.id.imageLevel)
            ImageView imageLevel;
            @Bind(R.id.pnlStatus)
            RelativeLayout pnlStatus;
            @Bind(R.id.tvName)
            TextView tvName;
            @Bind(R.id.tvDate)
            TextView tvDate;
            @Bind(R.id.tvContent)
            TextView tvContent;
            @Bind(R.id.rowButton)
            ImageView rowButton;
            @Bind(R.id.rowFG)
            LinearLayout rowFG;


            SessionViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * Shows only the group name. Content and status are hidden and the foreground is reset
             * to white on every bind, so a recycled row never keeps another row's look.
             */
            public void bindData(TalkGroup item) {
                tvName.setText(item.getGroupname());
                tvContent.setVisibility(View.GONE);
                rowFG.setBackgroundColor(getResources().getColor(R.color.white));

                tvStatus.setVisibility(View.GONE);

                rowButton.setImageDrawable(getResources().getDrawable(R.mipmap.ic_right_arrow_blue));
                // The group travels in the button's tag, so the click handler opens the group the
                // row is bound to now, even after recycling. The arrow leads to the same
                // doOpenSession as tapping the row.
                rowButton.setTag(item);
                rowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TalkGroup itemgroup = (TalkGroup) v.getTag();
                        // 如果当前没开通话机，需要重新发起集群对话
                        doOpenSession(itemgroup);
                    }
                });
            }
        }
    }
}
