/*
 * Shows a contact card in a dialog: name, department, optional duty, and a list of phone entries,
 * each of which can be dialled or texted through system intents. The constructor stores the
 * contact data, inflates and binds the layout, then hands the list to an inner adapter whose rows
 * call back into callPhone and sendSMS. sendMsg opens the in-app chat for the contact. doGroupcall
 * asks for confirmation, then checkUserStatus queries the server and, on an online result,
 * openGroupCall creates a one-person talk group and starts the call screen; that path reads the
 * user field, so setUser must run first.
 */
package com.dalvonix.emapp.operdocument;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.emapp.base.BaseDialog;
import com.dalvonix.emapp.message.ChatingMessageActivity;
import com.dalvonix.emapp.message.groupcall.GroupCallActivity;
import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.net.LoginService;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.SmsService;
import com.dalvonix.emapp.users.model.OrgManager;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallPhoneSelectDialog extends BaseDialog {
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.lvPhones)
    ListView lvPhones;

    @Bind(R.id.btnClose)
    ImageButton btnClose;
    @Bind(R.id.tvNameDept)
    TextView tvNameDept;

    @Bind(R.id.tvDuty)
    TextView tvDuty;
    @Bind(R.id.tvDutyTitle)
    TextView tvDutyTitle;

    @Bind(R.id.btnSendMsg)
    Button btnSendMsg;

    @Bind(R.id.pnlAppMsg)
    LinearLayout pnlAppMsg;
    @Bind(R.id.pnlGrouptalk)
    LinearLayout pnlGrouptalk;

    /**
     * Each dialog fetches its service instances by name from NetUtils; they serve the status check
     * and talk-group creation.
     */
    SmsService smsService = (SmsService)NetUtils.getNetService("SmsService") ;
    LoginService loginService = (LoginService)NetUtils.getNetService("LoginService") ;
    Context context;
    private String name;
    private String deptname;
    private String duty;
    /**
     * Entries are expected as "label:number": callPhone and sendSMS use the text after the first
     * colon, while sendMsg passes the whole first entry as the mobile.
     */
    private List<String> phones;
    private String uuid;
    public OrgManager user;

    public OrgManager getUser() {
        return user;
    }

    public void setUser(OrgManager user) {
        this.user = user;
    }

    /**
     * phones is stored by reference, and the adapter reads it directly on every getCount and
     * getView.
     */
    public CallPhoneSelectDialog(Context context, boolean showduty, String name, String uuid, String deptname, String duty, List<String> phones, boolean showMsgBtn) {
        super(context);
        this.context = context;
        this.name = name;
        this.deptname = deptname;
        this.duty = duty;
        this.phones = phones;
        this.uuid = uuid;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_callphoneselect, null);
        // Android requires the title feature to be requested before setContentView.
        // ButterKnife.bind needs the inflated view, so the bound fields are set before the setText
        // calls below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(view);
        ButterKnife.bind(this, view);

        tvNameDept.setText(deptname);
        tvName.setText(this.name);
        tvDuty.setText(duty);
        if (showduty) {
            tvDutyTitle.setVisibility(View.VISIBLE);
            tvDuty.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.VISIBLE);
        } else {
            tvDutyTitle.setVisibility(View.GONE);
            tvDuty.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
        }
        // Without the in-app message there is no app user (setUser) to start a talk call with either.
        if(showMsgBtn){
            btnSendMsg.setVisibility(View.VISIBLE);
        }else{
            btnSendMsg.setVisibility(View.GONE);
            pnlGrouptalk.setVisibility(View.GONE);
        }
        CallPhoneSelectAdapter adapter = new CallPhoneSelectAdapter(context);
        lvPhones.setAdapter(adapter);
        lvPhones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callPhone(position);
            }
        });
    }


    class CallPhoneSelectAdapter extends BaseAdapter {
        LayoutInflater inflater;
        private int selected = -1; //选中

        public CallPhoneSelectAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return phones.size();
        }

        @Override
        public Object getItem(int position) {
            return phones.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered; the holder kept in the tag
            // spares recycled rows the id lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_callphone, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            // A null entry shows as empty text; otherwise the row shows the whole entry, label and
            // number included.
            String item = phones.get(position);
            if (item == null)
                item = "";
            holder.tvName.setText(item);

            // Listeners are replaced on every call because a recycled row may have shown another
            // position before; the captured position selects the entry to dial or text.
            holder.btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callPhone(position);
                }
            });

            holder.btnMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendSMS(position);
                }
            });

            return convertView;
        }

        public void setSelected(int position) {
            this.selected = position;
        }

        class ViewHolder {
            @Bind(R.id.tvName)
            TextView tvName;
            @Bind(R.id.btnCall)
            ImageView btnCall;
            @Bind(R.id.btnMsg)
            ImageView btnMsg;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    @OnClick(R.id.btnClose)
    public void closeDialog() {
        dismiss();
    }

    /**
     * Only the positive button goes on to the network check; the negative one closes just the
     * prompt and leaves this dialog open.
     */
    @OnClick({R.id.pnlGrouptalk, R.id.btnGroupCall})
    public void doGroupcall() {
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle("确认")
                .setMessage("是否发起对讲呼叫?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkUserStatus();
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Acts on the returned code: "2" goes on to openGroupCall, while "0" and "1" each show their
     * own toast. Any other code, or an empty body, shows nothing, and a network failure shows a
     * retry toast.
     */
    public void checkUserStatus() {
        Call<ComResult> call = loginService.checkUserStatus(user.getUuid().toString());
        call.enqueue(new Callback<ComResult>() {
            @Override
            public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                ComResult result = response.body();
                if (result != null) {
                    if (result.getCode().equalsIgnoreCase("2")) {
                        openGroupCall(user);
                    } else if (result.getCode().equalsIgnoreCase("0")) {
                        showToast("该用户未安装应急APP，不能发起呼叫对讲");
                    } else if (result.getCode().equalsIgnoreCase("1")) {
                        showToast("该用户不在线，不能发起呼叫对讲");
                    }
                }
            }

            @Override
            public void onFailure(Call<ComResult> call, Throwable t) {
                showToast("网络异常，请重新呼叫");
            }
        });
    }


    /**
     * Opens the chat screen for this single contact with sessionid -1 and transType 0, passing
     * semicolon-terminated strings; for example, uuid "u1" and name "N" give users "u1:N;" and
     * uuids "u1;". phones must hold at least one entry because the first one becomes the mobile,
     * and the dialog closes after the activity starts.
     */
    @OnClick({R.id.btnSendMsg, R.id.pnlAppMsg})
    public void sendMsg() {
        ConfigUtils.getUUID(context);
        ConfigUtils.getUsername(context);
        ConfigUtils.getMobile(context);

        StringBuilder sb = new StringBuilder();
        StringBuilder sbUsers = new StringBuilder();
        StringBuilder sbUuid = new StringBuilder();
        StringBuilder sbMobile = new StringBuilder();

        sb.append(name).append(";");
        sbUsers.append(uuid).append(":").append(name).append(";");
        sbUuid.append(uuid).append(";");
        sbMobile.append(phones.get(0)).append(";");

        Intent intent=new Intent(context, ChatingMessageActivity.class);
        intent.putExtra("sessionid", -1);
        intent.putExtra("transType", 0);
        intent.putExtra("title", sb.toString());
        intent.putExtra("users", sbUsers.toString());
        intent.putExtra("uuids", sbUuid.toString());
        intent.putExtra("mobiles", sbMobile.toString());

        context.startActivity(intent);
        closeDialog();
    }


    /**
     * Static, so one Toast is shared by all dialog instances; showToast reuses it and replaces its
     * text instead of queueing a new toast. It is built on the application context because it
     * outlives the dialog.
     */
    public static Toast toast;

    public void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * The member string is "uuid:dataOrder;" for the chosen user, and the creator is the id from
     * ConfigUtils.getUUID. Code "0" means the message carries the new group id, which goes to
     * GroupCallActivity with the creator id, the single-talk flag and the user's name; any other
     * code shows the server's message.
     */
    private void openGroupCall(OrgManager user) {
        String createid = ConfigUtils.getUUID(context);

        StringBuilder sbUuid = new StringBuilder();

        sbUuid.append(user.getUuid()).append(":").append(user.getDataOrder().toString()).append(";");

        Call<ComResult> call = smsService.createTalkGroupSingle(createid, sbUuid.toString(), ConfigUtils.getUsername(context));
        call.enqueue(new Callback<ComResult>() {
            @Override
            public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                ComResult result = response.body();
                if (result != null) {
                    if (result.getCode().equalsIgnoreCase("0")) {
                        String groupid = result.getMessage();
                        Intent intent = new Intent(context, GroupCallActivity.class);
                        intent.putExtra("groupid", groupid);
                        intent.putExtra("createrid", createid);
                        intent.putExtra("singletalk", true);
                        intent.putExtra("groupname", user.getName());
                        context.startActivity(intent);
                    } else {
                        showToast(result.getMessage());
                    }
                } else {
                    showToast("创建对讲呼叫失败");
                }
            }

            @Override
            public void onFailure(Call<ComResult> call, Throwable t) {
                // The failure is sent to the crash reporter as a caught exception before the toast
                // is shown.
                CrashReport.postCatchedException(t);
                showToast("创建对讲呼叫异常");
            }
        });
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it places no call. For example,
     * "Work:1234" gives "tel:1234", and an entry without a colon throws
     * ArrayIndexOutOfBoundsException.
     */
    public void callPhone(int position) {
        String phone = phones.get(position).split(":")[1];
        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    /**
     * ACTION_SENDTO with an smsto: URI opens the messaging app addressed to the number, and the
     * sms_body extra starts the text empty.
     */
    private void sendSMS(int position) {
        String phone = phones.get(position).split(":")[1];
        //直接跳转到发送短信页面
        Uri smsToUri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", "");
        context.startActivity(intent);
    }
}
