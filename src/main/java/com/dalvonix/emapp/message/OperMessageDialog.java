/*
 * Shows one chat message in a dialog and lets the user answer it. The constructor inflates the
 * layout, binds views through ButterKnife, then shows the message either as text in a scroll pane
 * or as an image loaded by Picasso, and labels the send button by whether the message's sender
 * matches ConfigUtils.getPCUUID(). Pressing the send button or a send, search, done or Enter key
 * in the text field runs sendOperMessage. That method wraps the typed text in an
 * IMMessageSendEvent addressed back to the original sender and session, posts it on the default
 * EventBus and closes the dialog.
 */
package com.dalvonix.emapp.message;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.emapp.message.event.IMMessageSendEvent;
import com.dalvonix.emapp.message.model.SmsContent;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A plain Dialog whose fields are filled by the generated ViewBinder; the fields keep package
 * access so the binder can assign them.
 */
public class OperMessageDialog extends Dialog {
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.tvMessage)
    TextView tvMessage;
    @Bind(R.id.editSendtext)
    EditText editSendtext;
    @Bind(R.id.btnSend)
    Button btnSend;
    @Bind(R.id.imgMessage)
    ImageView imgMessage;
    @Bind(R.id.pnlContent)
    ScrollView pnlContent;
    @Bind(R.id.btnRead)
    Button btnRead;
    /**
     * Kept so later calls can show toasts and read the user name and id from ConfigUtils after
     * construction.
     */
    Context context;
    /**
     * The message being shown; its session, transport type, sender id and name are reused to
     * address the reply.
     */
    SmsContent message;
    public OperMessageDialog(final Context context,SmsContent msg) {
        super(context);
        this.context = context;
        this.message = msg;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_opermessage, null);
        // Android requires the title feature to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(view);
        // Binding after setContentView attaches the listeners in OperMessageDialog$$ViewBinder;
        // the view fields are null until this line, so nothing above may touch them.
        ButterKnife.bind(this, view);
        // The message's type and sender id must be non-null, since equalsIgnoreCase is called on
        // them directly. Type "6" shows sendContent as text; any other type treats sendContent as
        // an image address for Picasso.
        if(msg.getSmsType().equalsIgnoreCase(String.valueOf (6))){
            pnlContent.setVisibility(View.VISIBLE);
            imgMessage.setVisibility(View.GONE);
            tvMessage.setText(msg.getSendContent());
        }else {
            pnlContent.setVisibility(View.GONE); imgMessage.setVisibility(View.VISIBLE);
            Picasso.with(context).load(msg.getSendContent()).into(imgMessage);
        }
        // The match against the PC id only changes the send button's label; the title is the same
        // in both branches, and sendOperMessage behaves the same either way.
        if(message.getSenderId().equalsIgnoreCase(ConfigUtils.getPCUUID())){
            btnSend.setText("批示");
            tvTitle.setText("详情");
        }else {
            btnSend.setText("回复");
            tvTitle.setText("详情");        }
        editSendtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Keyboard send, search and done actions, or a hardware Enter key-down, all
                // submit. The null check is needed because editor actions can arrive without a
                // KeyEvent. Returning true consumes the action so the keyboard does not also
                // handle it.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    sendOperMessage();
                    return true;
                }
                return false;
            }

        });
    }

    @OnClick(R.id.btnSend)
    public   void  sendOperMessage(){
        String msg = editSendtext.getText().toString()  ;
        if(msg!=null&&msg.trim().length()>0){
            IMMessageSendEvent send = new IMMessageSendEvent();
            send.setMessage(msg);
            // The sender fields come from the logged-in user in ConfigUtils, not from the
            // displayed message.
            send.setSendUserName(ConfigUtils.getUsername(context));
            send.setSendUserid(ConfigUtils.getUUID(context));
            send.setSessionId(message.getSmsSessionId());
            send.setTransType( message.getTranstype());
            // The recipient is encoded as "senderId:sendName", so a message from id 42 named Bo is
            // answered to "42:Bo", as the single entry of the recipient list.
            String recv = message.getSenderId()+":"+ message.getSendName();
            List<String> lstrecvs = new ArrayList<String>();
            lstrecvs.add(recv);
            send.setRecvUserid(lstrecvs);
            // Posting hands the event to whatever EventBus subscribers are registered; this dialog
            // only shows a success toast and does not wait for delivery.
            EventBus.getDefault().post(send);
            Toast.makeText(context, "消息已发送", Toast.LENGTH_SHORT).show();
            dismiss();

        }else  {
            Toast.makeText(context, "不能发送空消息", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.btnRead)
    public void onViewClicked() {
        dismiss();
    }
}
