/*
 * Main menu screen. It inflates the menu layout, binds its views, starts SMSService and registers
 * on the default EventBus. On each start it sizes six menu buttons from the screen height. On each
 * resume it runs the version check. When an UpgradeEvent arrives it offers an update and downloads
 * the APK on a worker thread. The APK is handed to the system installer only if its package name
 * and signatures match the installed app. The menu buttons and the search controls start other
 * activities, passing string extras.
 */
package com.dalvonix.emapp.main.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.guard.GuardMainActivity;
import com.dalvonix.emapp.message.MessageMainActivity;
import com.dalvonix.emapp.message.SMSService;
import com.dalvonix.emapp.model.FileVersion;
import com.dalvonix.emapp.model.UpgradeEvent;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.UpgradeUtils;
import com.dalvonix.emapp.pladocument.PlaDocMainActivity;
import com.dalvonix.emapp.search.SearchActivity;
import com.dalvonix.emapp.users.UsersMainActivity;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {

    @Bind(R.id.layHeader)
    LinearLayout layHeader;
    @Bind(R.id.main_content)
    LinearLayout mainContent;
    @Bind(R.id.btnSearch)
    Button btnSearch;
    @Bind(R.id.edtSearch)
    EditText edtSearch;
    @Bind(R.id.btnMenu01)
    AppCompatButton btnMenu01;
    @Bind(R.id.btnMenu02)
    AppCompatButton btnMenu02;
    @Bind(R.id.btnMenu03)
    AppCompatButton btnMenu03;
    @Bind(R.id.btnMenu04)
    AppCompatButton btnMenu04;
    @Bind(R.id.btnMenu05)
    AppCompatButton btnMenu05;
    @Bind(R.id.btnMenu06)
    AppCompatButton btnMenu06;

    /**
     * Shared between the UI thread, which creates and shows it in the update handler, and the
     * download thread, which dismisses it.
     */
    ProgressDialog pBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must happen before any @Bind field is touched, such as edtSearch just below or
        // the buttons in initButtons from onStart.
        ButterKnife.bind(this);

        NetUtils.initNet();
        // Registration is paired with unregister in onDestroy and lets onUpgradeEvent receive
        // posted UpgradeEvents.
        EventBus.getDefault().register(this);

        // Tapping the text field itself also opens SearchActivity with the field's current text,
        // the same as btnSearch.
        edtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });

        // startService runs on every onCreate; if the service is already running, Android delivers
        // the new start to it rather than creating a second instance.
        Intent msgService = new Intent(this, SMSService.class);
        startService(msgService);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so the button heights are recomputed after
        // returning from another screen.
        initButtons();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any exception from the version check is only logged at debug level, so a failed
            // check never stops the screen from resuming.
            UpgradeUtils.checkVersion(this);
        } catch (Exception e) {
            Log.d(TAG, String.valueOf(e));
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super keeps EventBus from holding on to a destroyed activity and
        // delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * With the default thread mode this runs on the thread that posts the event; building and
     * showing the dialog needs the main thread, so the event must be posted from there.
     */
    @Subscribe
    public void onUpgradeEvent(final UpgradeEvent event) {
        // Declared final so the download thread created in the button handler can read the URL.
        final FileVersion fileVersion = event.getFileVersion();
        Dialog dialog = new AlertDialog.Builder(MainActivity.this).setTitle("软件更新")
                .setMessage("有新的版本可以更新了")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pBar = new ProgressDialog(MainActivity.this);
                        pBar.setTitle("正在下载");
                        pBar.setMessage("请稍候...");
                        pBar.show();
                        //连接网络比较耗时，因此开子线程下载apk
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    File file = UpgradeUtils.getFileFromServer(fileVersion.getUrl());
                                    sleep(3000);
                                    // If the check fails, nothing is installed and the progress
                                    // dialog simply closes with no message.
                                    if (matchesInstalledPackage(file)) {
                                        installApk(file);
                                    }
                                    // Reached only if download, wait and check all succeed; on an
                                    // exception the catch closes it and reports to CrashReport.
                                    pBar.dismiss();
                                } catch (Exception e) {
                                    pBar.dismiss();
                                    CrashReport.postCatchedException(e);
                                }
                            }
                        }.start();
                    }
                })
                .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Returns false if the downloaded archive cannot be parsed, has no signatures, or declares a
     * different package name. Otherwise it compares the archive's signature array element by
     * element with the installed app's. For example, an APK with the same package name but signed
     * with another key gives false, so it is not installed.
     */
    private boolean matchesInstalledPackage(File file) throws PackageManager.NameNotFoundException {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        return Arrays.equals(archive.signatures, installed.signatures);
    }

    //安装apk
    protected void installApk(File file) {
        // An ACTION_VIEW intent with the APK MIME type and a file URI hands the download to the
        // system package installer.
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 根据屏幕分辨率，实时调整button的高度
     */
    public void initButtons() {
        // Zero-size UNSPECIFIED specs let the header measure itself at its preferred height,
        // independent of its parent.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        layHeader.measure(w, h);
        int headerHeight = layHeader.getMeasuredHeight();


        // screen_height comes from BaseActivity. The remaining height is split evenly over three
        // rows, with integer division truncating. For example, with screen_height 1920 and a
        // header of 200, the result is (1920 - 200 - 530) / 3 = 1190 / 3 = 396.
        int buttonHeight = (screen_height - headerHeight - 530) / 3;

        setButtonHeight(btnMenu01, buttonHeight);
        setButtonHeight(btnMenu02, buttonHeight);
        setButtonHeight(btnMenu03, buttonHeight);
        setButtonHeight(btnMenu04, buttonHeight);
        setButtonHeight(btnMenu05, buttonHeight);
        setButtonHeight(btnMenu06, buttonHeight);

    }

    public void setButtonHeight(AppCompatButton btn, int height) {

        // The cast requires each menu button's parent to be a TableRow; any other parent layout
        // throws ClassCastException here.
        TableRow.LayoutParams layParams = (TableRow.LayoutParams) btn.getLayoutParams();
        layParams.height = height;
        btn.setLayoutParams(layParams);
    }

    @OnClick(R.id.btnMenu01)
    public void openPlaActivity() {
        Intent intent = new Intent(this, PlaDocMainActivity.class);
        // The same activity serves btnMenu01 and btnMenu04; only the "doctype" string extra
        // differs, "0" here and "1" in openOperDocument.
        intent.putExtra("doctype", "0");
        startActivity(intent);
    }

    @OnClick(R.id.btnMenu02)
    public void openPlaDocument() {
        //用户档案
        Intent intent = new Intent(this, UsersMainActivity.class);
        // The flag is passed as the string "0", not a boolean, so the receiver must read it as a
        // string.
        intent.putExtra("isMutil","0");
        startActivity(intent);
    }

    @OnClick(R.id.btnMenu03)
    public void openGuardMain() {
        Intent intent = new Intent(this, GuardMainActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnMenu04)
    public void openOperDocument() {
        Intent intent = new Intent(this, PlaDocMainActivity.class);
        intent.putExtra("doctype", "1");
        startActivity(intent);
    }

    @OnClick(R.id.btnMenu05)
    public void openMessage() {
        Intent intent = new Intent(this, MessageMainActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnSearch)
    public void openSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        // Sends whatever the field currently holds; an untouched field sends an empty string.
        intent.putExtra("query", edtSearch.getText().toString());
        startActivity(intent);
    }

}
