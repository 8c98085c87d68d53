/*
 * Shows one duty record, passed in as a JSON string under the intent extra "info", and lets the
 * user open a call dialog for each person in it. onCreate sets the layout, binds the views and
 * sets the toolbar title. It then parses the extra into the shared field info and writes eleven
 * text views from it. Next it attaches six click listeners, which read names and numbers from that
 * same info object at click time. Each listener shows a toast when no number is present; otherwise
 * it hands the name and up to two labelled numbers to WatcherCallDialog.
 */
package com.dalvonix.emapp.watcher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

public class WatchInfoYjbActivity extends BaseActivity {

    /**
     * The parsed duty record, shared by onCreate and every click listener. If the extra is missing
     * or is not valid JSON, info stays null. Each listener's read then fails inside its try block,
     * and the person is treated as having no number.
     */
    private JSONObject info;

    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.edtSearch)
    EditText edtSearch;
    @Bind(R.id.btnSearch)
    Button btnSearch;
    @Bind(R.id.layHeader)
    LinearLayout layHeader;
    @Bind(R.id.appbar)
    AppBarLayout appbar;
    @Bind(R.id.txtOrgName)
    TextView txtOrgName;
    @Bind(R.id.txtDutyDate)
    TextView txtDutyDate;
    @Bind(R.id.txtLeaderName)
    TextView txtLeaderName;
    @Bind(R.id.txtListenDutyName)
    TextView txtListenDutyName;
    @Bind(R.id.txtHeadWatcherName)
    TextView txtHeadWatcherName;
    @Bind(R.id.txtSecondWatcherName)
    TextView txtSecondWatcherName;
    @Bind(R.id.txtDutyType)
    TextView txtDutyType;
    @Bind(R.id.txtDutyPhone)
    TextView txtDutyPhone;
    @Bind(R.id.txtFax)
    TextView txtFax;
    @Bind(R.id.main_content)
    LinearLayout mainContent;
    /**
     * These call targets are ImageViews that receive click listeners, not Buttons. The widget type
     * in the layout must match these declarations.
     */
    @Bind(R.id.btnCallLeaderOfficePhone)
    ImageView btnCallLeaderOfficePhone;
    @Bind(R.id.btnCallListenDutyPhone)
    ImageView btnCallListenDutyPhone;
    @Bind(R.id.btnCallHeadWatcherPhone)
    ImageView btnCallHeadWatcherPhone;
    @Bind(R.id.btnCallSecondWatcherPhone)
    ImageView btnCallSecondWatcherPhone;
    @Bind(R.id.txtfestLeaderName)
    TextView txtfestLeaderName;
    @Bind(R.id.btnfestLeaderOfficePhone)
    ImageView btnfestLeaderOfficePhone;
    @Bind(R.id.txtfestSecretaryName)
    TextView txtfestSecretaryName;
    @Bind(R.id.btnfestSecretaryOfficePhone)
    ImageView btnfestSecretaryOfficePhone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must come before ButterKnife.bind, because the binder looks up the ids in
        // the activity's content view. In the other order, the first required lookup would fail.
        setContentView(R.layout.activity_watch_info_yjb);
        ButterKnife.bind(this);
        // initToolbar receives the bound toolbar and title view, so it also has to follow the bind
        // call.
        initToolbar(toolbar, tvTitle, "值班详情");

        // No default is given, so a missing extra yields null and the parse below fails into the
        // catch.
        String jsonStr = getIntent().getStringExtra("info");

        try {
            // info is assigned before any getString call. Even when a later key is missing, the
            // parsed object therefore survives for the click listeners.
            info = new JSONObject(jsonStr);
            // getString throws when a key is absent, and that ends the whole sequence. For
            // example, if the record has dutyType but lacks dutyPhone, the views from txtDutyPhone
            // through txtfestSecretaryName keep their layout text.
            txtOrgName.setText(info.getString("orgName"));
            txtDutyDate.setText(info.getString("dutyDate"));
            txtLeaderName.setText(info.getString("leaderName"));
            txtDutyType.setText(info.getString("dutyType"));
            txtDutyPhone.setText(info.getString("dutyPhone"));
            txtFax.setText(info.getString("fax"));
            txtListenDutyName.setText(info.getString("listenDutyName"));
            txtHeadWatcherName.setText(info.getString("headWatcherName"));
            txtSecondWatcherName.setText(info.getString("secondWatcherName"));
            txtfestLeaderName.setText(info.getString("festLeaderName"));
            txtfestSecretaryName.setText(info.getString("festSecretaryName"));
        } catch (Exception e) {
            // The exception message is shown as a short toast (duration 0 is Toast.LENGTH_SHORT).
            // The activity stays open with whatever views were already filled.
            Toast.makeText(this, e.getMessage(), 0).show();
        }

        // Leader button: reads leaderName, leaderOfficePhone and leaderMobile from info on every
        // click. Each read is guarded by has, so a missing key leaves an empty string instead of
        // throwing.
        btnCallLeaderOfficePhone.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                String leaderName = "";
                String leaderOfficePhone = "";
                String leaderMobile ="";

                try {
                    if (info.has("leaderName")) {
                        leaderName = info.getString("leaderName");
                    }
                    if (info.has("leaderOfficePhone")) {
                        leaderOfficePhone = info.getString("leaderOfficePhone");
                    }
                    if (info.has("leaderMobile")) {
                        leaderMobile = info.getString("leaderMobile");
                    }
                }catch(Exception e){
                    // Any failure, such as info being null, is reported through Bugly's
                    // CrashReport. The click then carries on with whatever strings were read
                    // before the failure.
                    CrashReport.postCatchedException(e);
                }

                // The no-number toast appears only when both numbers are empty. For example, an
                // empty office phone with a present mobile still opens the dialog, with an empty
                // office entry.
                if(leaderMobile.equalsIgnoreCase("") && leaderOfficePhone.equalsIgnoreCase("")){
                    showToast("无此人电话号码");
                    return;
                }

                // Otherwise the dialog opens, showing whatever values were read.
                WatcherCallDialog dialog = new WatcherCallDialog(WatchInfoYjbActivity.this, leaderName, "办公室电话", leaderOfficePhone, "手机号码", leaderMobile);
                dialog.show();
            }
        });

        // Single-number variant: listenDutyName and listenDutyPhone are read into locals that keep
        // the leader names. The number fills the first slot under the mobile label, and the second
        // label and number are passed as empty strings.
        btnCallListenDutyPhone.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                String leaderName = "";
                String leaderOfficePhone = "";

                try {
                    if (info.has("listenDutyName")) {
                        leaderName = info.getString("listenDutyName");
                    }
                    if (info.has("listenDutyPhone")) {
                        leaderOfficePhone = info.getString("listenDutyPhone");
                    }

                }catch(Exception e){
                    CrashReport.postCatchedException(e);
                }

                // With only one number, the toast depends on that number alone.
                if(leaderOfficePhone.equalsIgnoreCase("")){
                    showToast("无此人电话号码");
                    return;
                }

                WatcherCallDialog dialog = new WatcherCallDialog(WatchInfoYjbActivity.this, leaderName, "手机号码", leaderOfficePhone, "","");
                dialog.show();
            }
        });

        // Same single-number pattern for the head watcher, keyed by headWatcherName and
        // headWatcherPhone.
        btnCallHeadWatcherPhone.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                String leaderName = "";
                String leaderOfficePhone = "";

                try {
                    if (info.has("headWatcherName")) {
                        leaderName = info.getString("headWatcherName");
                    }
                    if (info.has("headWatcherPhone")) {
                        leaderOfficePhone = info.getString("headWatcherPhone");
                    }

                }catch(Exception e){
                    CrashReport.postCatchedException(e);
                }

                if(leaderOfficePhone.equalsIgnoreCase("")){
                    showToast("无此人电话号码");
                    return;
                }

                WatcherCallDialog dialog = new WatcherCallDialog(WatchInfoYjbActivity.this, leaderName, "手机号码", leaderOfficePhone, "","");
                dialog.show();
            }
        });

        // Same single-number pattern for the second watcher, keyed by secondWatcherName and
        // secondWatcherPhone.
        btnCallSecondWatcherPhone.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                String leaderName = "";
                String leaderOfficePhone = "";

                try {
                    if (info.has("secondWatcherName")) {
                        leaderName = info.getString("secondWatcherName");
                    }
                    if (info.has("secondWatcherPhone")) {
                        leaderOfficePhone = info.getString("secondWatcherPhone");
                    }

                }catch(Exception e){
                    CrashReport.postCatchedException(e);
                }

                if(leaderOfficePhone.equalsIgnoreCase("")){
                    showToast("无此人电话号码");
                    return;
                }

                WatcherCallDialog dialog = new WatcherCallDialog(WatchInfoYjbActivity.this, leaderName, "手机号码", leaderOfficePhone, "","");
                dialog.show();
            }
        });

        // Two-number variant like the leader button, keyed by festLeaderName,
        // festLeaderOfficePhone and festLeaderMobile. The dialog opens when either number is
        // non-empty.
        btnfestLeaderOfficePhone.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                String leaderName = "";
                String leaderOfficePhone = "";
                String leaderMobile ="";

                try {
                    if (info.has("festLeaderName")) {
                        leaderName = info.getString("festLeaderName");
                    }
                    if (info.has("festLeaderOfficePhone")) {
                        leaderOfficePhone = info.getString("festLeaderOfficePhone");
                    }
                    if (info.has("festLeaderMobile")) {
                        leaderMobile = info.getString("festLeaderMobile");
                    }
                }catch(Exception e){
                    CrashReport.postCatchedException(e);
                }

                if(leaderMobile.equalsIgnoreCase("") && leaderOfficePhone.equalsIgnoreCase("")){
                    showToast("无此人电话号码");
                    return;
                }

                WatcherCallDialog dialog = new WatcherCallDialog(WatchInfoYjbActivity.this, leaderName, "办公室电话", leaderOfficePhone, "手机号码", leaderMobile);
                dialog.show();
            }
        });

        // Two-number variant keyed by festSecretaryName, festSecretaryOfficePhone and
        // festSecretaryMobile, with the same rule of showing the toast only when both numbers are
        // empty.
        btnfestSecretaryOfficePhone.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                String leaderName = "";
                String leaderOfficePhone = "";
                String leaderMobile ="";

                try {
                    if (info.has("festSecretaryName")) {
                        leaderName = info.getString("festSecretaryName");
                    }
                    if (info.has("festSecretaryOfficePhone")) {
                        leaderOfficePhone = info.getString("festSecretaryOfficePhone");
                    }
                    if (info.has("festSecretaryMobile")) {
                        leaderMobile = info.getString("festSecretaryMobile");
                    }
                }catch(Exception e){
                    CrashReport.postCatchedException(e);
                }

                if(leaderMobile.equalsIgnoreCase("") && leaderOfficePhone.equalsIgnoreCase("")){
                    showToast("无此人电话号码");
                    return;
                }

                WatcherCallDialog dialog = new WatcherCallDialog(WatchInfoYjbActivity.this, leaderName, "办公室电话", leaderOfficePhone, "手机号码", leaderMobile);
                dialog.show();
            }
        });

    }

    /**
     * Opens the dialer with a tel: URI via ACTION_DIAL, which prefills the number but does not
     * place the call. A null or empty number starts nothing.
     */
    private void makeCall(String phoneNo) {

        if(phoneNo!=null && !phoneNo.equalsIgnoreCase("")){
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ phoneNo));
            startActivity(intent);
        }
    }

}
