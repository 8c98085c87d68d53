/*
 * Shows a dialog naming a link and up to two numbers, a phone and a mobile, each with a button
 * that opens the dialer. The constructor inflates the layout, binds the widgets through
 * ButterKnife, stores the five strings and then fills the widgets. The click handlers read the
 * stored numbers later. A row whose number is null or empty is hidden, and dialing a null or empty
 * number does nothing.
 */
package com.dalvonix.emapp.watcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.emapp.base.BaseDialog;
import com.dalvonix.empapp.R;

public class WatcherCallDialog extends BaseDialog {
    @Bind(R.id.txtLinkName)
    TextView txtLinkName;
    @Bind(R.id.btnClose)
    ImageButton btnClose;
    @Bind(R.id.txtPhoneName)
    TextView txtPhoneName;
    @Bind(R.id.txtPhoneNo)
    TextView txtPhoneNo;
    @Bind(R.id.btnCallPhone)
    Button btnCallPhone;
    @Bind(R.id.txtMobileName)
    TextView txtMobileName;
    @Bind(R.id.txtMoibleNo)
    TextView txtMoibleNo;
    @Bind(R.id.btnCallMobile)
    Button btnCallMobile;
    @Bind(R.id.llPhone)
    LinearLayout llPhone;
    @Bind(R.id.llMobile)
    LinearLayout llMobile;

    Context context;

    private String linkName;
    private String phoneCallName;
    private String mobileCallName;
    private String phoneNo;
    private String mobileNo;

    public WatcherCallDialog(Context context, String linkName, String phoneCallName, String phoneNo, String mobileCallName, String mobileNo){
        super(context);

        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_watcher_call, null);
        this.setContentView(view);
        // initValue runs last because it reads both the bound widget fields and the five stored
        // strings; calling it before either step would meet null fields.
        ButterKnife.bind(this, view);

        this.linkName = linkName;
        this.phoneCallName = phoneCallName;
        this.mobileCallName = mobileCallName;
        this.phoneNo = phoneNo;
        this.mobileNo = mobileNo;
        this.initValue();
    }

    private void initValue(){
        this.txtLinkName.setText(this.linkName);

        this.txtPhoneName.setText(this.phoneCallName + "：");
        this.txtPhoneNo.setText(this.phoneNo);

        this.txtMobileName.setText(this.mobileCallName+ "：");
        this.txtMoibleNo.setText(this.mobileNo);

        // A null or empty phoneNo collapses llPhone with GONE, so the row also takes no space. The
        // mobile row is checked on its own, so either, both or neither row may end up hidden.
        if (this.phoneNo == null || this.phoneNo.equalsIgnoreCase("")){
            this.llPhone.setVisibility(View.GONE);
        }

        if (this.mobileNo == null || this.mobileNo.equalsIgnoreCase("")){
            this.llMobile.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btnClose)
    public void onBtnCloseClicked() {
        this.dismiss();
    }

    @OnClick(R.id.btnCallPhone)
    public void onBtnCallPhoneClicked() {
        makeCall(this.phoneNo);
    }

    @OnClick(R.id.btnCallMobile)
    public void onBtnCallMobileClicked() {
        makeCall(this.mobileNo);
    }

    private void makeCall(String phoneNo){
        if (phoneNo == null || phoneNo.equalsIgnoreCase("")){
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still has to
        // place the call. For example, 12345 becomes tel:12345.
        Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNo));
        context.startActivity(it);
    }
}
