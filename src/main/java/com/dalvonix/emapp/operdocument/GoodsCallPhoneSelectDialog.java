/*
 * Shows one contact for a goods item (the goods name, contact person and mobile) and lets the user
 * open the dialer on that mobile or close the dialog. The constructor stores the values, inflates
 * and binds the layout, then fills the text views, while the ButterKnife binding routes the two
 * buttons to closeDialog and callPhone.
 */
package com.dalvonix.emapp.operdocument;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.empapp.R;

public class GoodsCallPhoneSelectDialog extends Dialog {
    @Bind(R.id.tvGoodsName)
    TextView tvGoodsName;
    @Bind(R.id.btnClose)
    ImageButton btnClose;

    @Bind(R.id.tvLinkMan)
    TextView tvLinkMan;

    @Bind(R.id.tvMobile)
    TextView tvMobile;

    @Bind(R.id.btnCall)
    Button btnCall;

    private String goodsname;
    private String linkman;
    private String mobile;

    Context context;


    public GoodsCallPhoneSelectDialog(Context context, String goodsname, String linkman, String mobile) {
        super(context);
        this.context = context;
        this.goodsname = goodsname;
        this.linkman = linkman;
        this.mobile = mobile;

        // The title feature has to be requested before setContentView, and ButterKnife.bind must
        // follow it so the fields exist before setText runs.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_goods_callphoneselect, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(view);
        ButterKnife.bind(this, view);

        tvGoodsName.setText(goodsname);
        tvLinkMan.setText(this.linkman);
        tvMobile.setText("联系电话：" + mobile);
    }

    @OnClick(R.id.btnClose)
    public void closeDialog() {
        dismiss();
    }

    /**
     * Dials the raw mobile value, not the prefixed label text; for example, "1234" becomes
     * "tel:1234". ACTION_DIAL only fills in the dialer.
     */
    @OnClick(R.id.btnCall)
    public void callPhone() {
        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + mobile));
        context.startActivity(intent);
    }
}
