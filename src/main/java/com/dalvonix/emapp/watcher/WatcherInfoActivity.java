/*
 * Shows one duty record that arrives as a JSON string in the launching intent's "info" extra, and
 * lets the user open a call dialog for two leaders and up to three watchers. onCreate inflates the
 * layout, binds the views, parses the JSON into info, fills the text views and hides the rows
 * whose person is blank, then attaches one click listener per call button. The parsed info and the
 * watcher name and mobile fields are the state that this setup shares with the listeners. Leaders
 * take their numbers from info at click time, while watchers use values split out of the
 * "watchers" string during onCreate.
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
import com.dalvonix.emapp.utils.StrUtils;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

public class WatcherInfoActivity extends BaseActivity {

    /**
     * These fields are null until ButterKnife.bind in onCreate fills them through the generated
     * binder, which assigns them directly and so needs them to be non-private.
     */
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
    @Bind(R.id.txtDutyType)
    TextView txtDutyType;
    @Bind(R.id.txtDutyPhone)
    TextView txtDutyPhone;
    @Bind(R.id.txtFax)
    TextView txtFax;
    @Bind(R.id.main_content)
    LinearLayout mainContent;
    @Bind(R.id.btnCallLeaderOfficePhone)
    ImageView btnCallLeaderOfficePhone;
    @Bind(R.id.txtSecondLeaderName)
    TextView txtSecondLeaderName;
    @Bind(R.id.btnCallSecondLeaderOfficePhone)
    ImageView btnCallSecondLeaderOfficePhone;
    @Bind(R.id.llLeaderName)
    LinearLayout llLeaderName;
    @Bind(R.id.llSecondLeaderName)
    LinearLayout llSecondLeaderName;
    @Bind(R.id.txtWatchers1)
    TextView txtWatchers1;
    @Bind(R.id.llWatchers1)
    LinearLayout llWatchers1;
    @Bind(R.id.txtWatchers2)
    TextView txtWatchers2;
    @Bind(R.id.llWatchers2)
    LinearLayout llWatchers2;
    @Bind(R.id.txtWatchers3)
    TextView txtWatchers3;
    @Bind(R.id.llWatchers3)
    LinearLayout llWatchers3;
    @Bind(R.id.btnCallWatchers1)
    ImageView btnCallWatchers1;
    @Bind(R.id.btnCallWatchers2)
    ImageView btnCallWatchers2;
    @Bind(R.id.btnCallWatchers3)
    ImageView btnCallWatchers3;
    /**
     * Read again by both leader listeners. It stays null if parsing throws; those listeners then
     * land in their catch block and show the no-number toast.
     */
    private JSONObject info;

    /**
     * These start as empty strings so that the visibility checks and the watcher listeners can
     * call trim and equalsIgnoreCase safely when fewer than three watchers exist.
     */
    String watcher1Name = "";
    String watcher2Name = "";
    String watcher3Name = "";

    String watcher1Mobile = "";
    String watcher2Mobile = "";
    String watcher3Mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up every bound id in it and
        // throws on a missing one.
        setContentView(R.layout.activity_watcher_info);
        ButterKnife.bind(this);
        initToolbar(toolbar, tvTitle, "值班详情");
        String jsonStr = getIntent().getStringExtra("info");
        // An exception anywhere in this block stops the filling at that point and shows a toast.
        // The listeners below are attached either way.
        try {
            info = new JSONObject(jsonStr);
            txtOrgName.setText(info.getString("orgName"));
            String dutyDate = info.getString("dutyDate");
            if (dutyDate == null)
                dutyDate = "";
            // Values longer than 10 characters are cut at the first space, e.g. "yyyy-MM-dd
            // HH:mm:ss" becomes "yyyy-MM-dd". A value without a space keeps its first 10
            // characters.
            if (dutyDate.length() > 10)
                dutyDate = dutyDate.indexOf(" ") >= 0
                        ? dutyDate.substring(0, dutyDate.indexOf(" "))
                        : dutyDate.substring(0, 10);
            txtDutyDate.setText(dutyDate);
            txtLeaderName.setText(StrUtils.getStrFromJson(info, "leaderName"));
            txtSecondLeaderName.setText(StrUtils.getStrFromJson(info, "secondLeaderName"));
            // comma-separated entries, each of the form "name.mobile"
            String watchers = StrUtils.getStrFromJson(info, "watchers");

            if (watchers == null)
                watchers = "";
            // Splitting an empty string yields one empty element, so the first branch always runs,
            // and for "" the first row gets an empty name and is hidden below. Trailing empty
            // pieces are dropped, so "A.1," gives one entry. Entries beyond the third are ignored.
            String[] watcherArr = watchers.split("\\,");
            if (watcherArr.length > 0) {
                String watcher1 = watcherArr[0];

                if (watcher1 == null)
                    watcher1 = "";
                // Example: "A.123 " splits into "A" and "123 ", giving the name "A" and, after
                // trimming, the mobile "123". Only the piece after the first dot is kept, so
                // "A.1.2" yields the mobile "1", and "A" alone leaves the mobile empty.
                String[] watcher1Arr = watcher1.split("\\.");
                if (watcher1Arr.length > 0)
                    txtWatchers1.setText(watcher1Arr[0]);
                if (watcher1Arr.length > 1) {
                    watcher1Mobile = watcher1Arr[1];
                }
                if (watcher1Mobile == null)
                    watcher1Mobile = "";
                watcher1Mobile = watcher1Mobile.trim();

                // The name is read back from the text view. For an entry of just "." the split is
                // empty, the view is not set, and the name is whatever text the view already
                // holds.
                watcher1Name = txtWatchers1.getText().toString();
                if (watcher1Name == null)
                    watcher1Name = "";

            }

            // Same parsing for the second and third slots. When fewer entries exist, the fields
            // keep their empty defaults and the row is hidden below.
            if (watcherArr.length > 1) {
                String watcher2 = watcherArr[1];
                if (watcher2 == null)
                    watcher2 = "";
                String[] watcher2Arr = watcher2.split("\\.");
                if (watcher2Arr.length > 0)
                    txtWatchers2.setText(watcher2Arr[0]);
                if (watcher2Arr.length > 1) {
                    watcher2Mobile = watcher2Arr[1];
                }
                if (watcher2Mobile == null)
                    watcher2Mobile = "";
                watcher2Mobile = watcher2Mobile.trim();

                watcher2Name = txtWatchers2.getText().toString();
                if (watcher2Name == null)
                    watcher2Name = "";

            }

            if (watcherArr.length > 2) {
                String watcher3 = watcherArr[2];
                if (watcher3 == null)
                    watcher3 = "";
                String[] watcher3Arr = watcher3.split("\\.");
                if (watcher3Arr.length > 0)
                    txtWatchers3.setText(watcher3Arr[0]);
                if (watcher3Arr.length > 1) {
                    watcher3Mobile = watcher3Arr[1];
                }
                if (watcher3Mobile == null)
                    watcher3Mobile = "";
                watcher3Mobile = watcher3Mobile.trim();

                watcher3Name = txtWatchers3.getText().toString();
                if (watcher3Name == null)
                    watcher3Name = "";

            }
            // getString throws if dutyPhone is missing, which also skips the row hiding that
            // follows. optString turns a missing fax into an empty string.
            txtDutyPhone.setText(info.getString("dutyPhone"));
            txtFax.setText(info.optString("fax"));

            // A leader row is hidden when its name is null or only whitespace.
            if (StrUtils.getStrFromJson(info, "leaderName") == null
                    ||
                    StrUtils.getStrFromJson(info, "leaderName")
                            .trim()
                            .equalsIgnoreCase("")) {
                llLeaderName.setVisibility(View.GONE);
            }

            if (StrUtils.getStrFromJson(info, "secondLeaderName") == null ||
                    StrUtils.getStrFromJson(info, "secondLeaderName")
                            .trim()
                            .equalsIgnoreCase("")) {
                llSecondLeaderName.setVisibility(View.GONE);
            }
            // Watcher rows are hidden on a blank name only. A named watcher without a mobile stays
            // visible and gets the no-number toast when its button is tapped.
            if (watcher1Name.trim().equalsIgnoreCase(""))
                llWatchers1.setVisibility(View.GONE);
            if (watcher2Name.trim().equalsIgnoreCase(""))
                llWatchers2.setVisibility(View.GONE);
            if (watcher3Name.trim().equalsIgnoreCase(""))
                llWatchers3.setVisibility(View.GONE);

        } catch (Exception e) {
            // Reached on a parse failure or a missing required key; the message is shown and
            // nothing is rethrown.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // The leader's office number is the record's shared dutyPhone, which the second leader's
        // button uses as well. Each key is read only if it is present, so a missing key leaves an
        // empty string. The dialog opens if either number is non-empty.
        btnCallLeaderOfficePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String leaderName = "";
                String leaderOfficePhone = "";
                String leaderMobile = "";
                try {
                    if (info.has("leaderName")) {
                        leaderName = info.getString("leaderName");
                    }
                    if (info.has("dutyPhone")) {
                        leaderOfficePhone = info.getString("dutyPhone");
                    }
                    if (info.has("leaderMobile")) {
                        leaderMobile = info.getString("leaderMobile");
                    }
                } catch (Exception ex) {
                    // Reports the exception without crashing. This also covers info being null
                    // after a failed parse, since calling has on it throws inside the try.
                    CrashReport.postCatchedException(ex);
                }
                if (leaderMobile.equalsIgnoreCase("")
                        &&
                        leaderOfficePhone.equalsIgnoreCase("")) {
                    showToast("无此人电话号码");
                    return;
                }
                WatcherCallDialog dialog = new WatcherCallDialog(WatcherInfoActivity.this,
                        leaderName,
                        "值班电话", leaderOfficePhone,
                        "手机号码", leaderMobile);
                dialog.show();
            }
        });
        // Mirrors the first leader's listener but reads secondLeaderName and secondLeaderMobile.
        btnCallSecondLeaderOfficePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String leaderName = "";
                String leaderOfficePhone = "";
                String leaderMobile = "";
                try {
                    if (info.has("secondLeaderName")) {
                        leaderName = info.getString("secondLeaderName");
                    }
                    if (info.has("dutyPhone")) {
                        leaderOfficePhone = info.getString("dutyPhone");
                    }
                    if (info.has("secondLeaderMobile")) {
                        leaderMobile = info.getString("secondLeaderMobile");
                    }
                } catch (Exception ex) {
                    CrashReport.postCatchedException(ex);
                }
                if (leaderMobile.equalsIgnoreCase("")
                        &&
                        leaderOfficePhone.equalsIgnoreCase("")) {
                    showToast("无此人电话号码");
                    return;
                }
                WatcherCallDialog dialog = new WatcherCallDialog(WatcherInfoActivity.this,
                        leaderName,
                        "值班电话", leaderOfficePhone,
                        "手机号码", leaderMobile);
                dialog.show();


            }
        });
        // The office number is fixed to an empty string here, so the check reduces to whether this
        // watcher has a mobile, and the dialog always receives an empty duty number.
        btnCallWatchers1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String leaderName = watcher1Name;
                String leaderOfficePhone = "";
                String leaderMobile = watcher1Mobile;
                if (leaderMobile.equalsIgnoreCase("")
                        &&
                        leaderOfficePhone.equalsIgnoreCase("")) {
                    showToast("无此人电话号码");
                    return;
                }
                WatcherCallDialog dialog = new WatcherCallDialog(WatcherInfoActivity.this,
                        leaderName,
                        "值班电话", leaderOfficePhone,
                        "手机号码", leaderMobile);
                dialog.show();
            }
        });
        btnCallWatchers2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String leaderName = watcher2Name;
                String leaderOfficePhone = "";
                String leaderMobile = watcher2Mobile;
                if (leaderMobile.equalsIgnoreCase("")
                        &&
                        leaderOfficePhone.equalsIgnoreCase("")) {
                    showToast("无此人电话号码");
                    return;
                }
                WatcherCallDialog dialog = new WatcherCallDialog(WatcherInfoActivity.this,
                        leaderName,
                        "值班电话", leaderOfficePhone,
                        "手机号码", leaderMobile);
                dialog.show();

            }
        });
        btnCallWatchers3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String leaderName = watcher3Name;
                String leaderOfficePhone = "";
                String leaderMobile = watcher3Mobile;
                if (leaderMobile.equalsIgnoreCase("")
                        &&
                        leaderOfficePhone.equalsIgnoreCase("")) {
                    showToast("无此人电话号码");
                    return;
                }
                WatcherCallDialog dialog = new WatcherCallDialog(WatcherInfoActivity.this,
                        leaderName,
                        "值班电话", leaderOfficePhone,
                        "手机号码", leaderMobile);
                dialog.show();
            }
        });
    }

    /**
     * Opens the dialer with the number filled in through a tel: URI; ACTION_DIAL does not place
     * the call itself. A null or empty number returns without starting anything.
     */
    private void makeCall(String phoneNo) {
        if (phoneNo == null
                ||
                phoneNo.equalsIgnoreCase("")) {

            return;
        }

        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
        startActivity(intent);
    }
}
