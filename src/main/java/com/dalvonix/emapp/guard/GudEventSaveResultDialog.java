/*
 * A title-less dialog shown after an event is saved, offering two ways on. Each button posts a
 * string on the default EventBus and then dismisses, so subscribers to "opensendmsg" or
 * "returngudhome" decide what happens next. Touching outside dismisses it without posting either
 * string.
 */
package com.dalvonix.emapp.guard;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.empapp.R;

import org.greenrobot.eventbus.EventBus;

public class GudEventSaveResultDialog extends Dialog {
    @Bind(R.id.tvNameDept)
    TextView tvNameDept;
    @Bind(R.id.btnSendMsg)
    Button btnSendMsg;
    @Bind(R.id.btnClose)
    Button btnClose;

    public GudEventSaveResultDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_gudeventresult, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(view);
        ButterKnife.bind(this, view);
    }

    @OnClick(R.id.btnSendMsg)
    public void openSendMsg() {
        EventBus.getDefault().post("opensendmsg");
        dismiss();
    }

    @OnClick(R.id.btnClose)
    public void closeDialog() {
        EventBus.getDefault().post("returngudhome");
        dismiss();
    }

}
