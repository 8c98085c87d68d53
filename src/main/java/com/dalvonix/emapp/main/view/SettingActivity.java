/*
 * Shows and edits the app's stored server addresses, ports, switches, group-talk volume and alert
 * type, and applies them when they are saved. onCreate binds the views and calls readSetting to
 * copy ConfigUtils values into them. writeSetting copies them back, pushes the voice and sound
 * settings to a live GroupTalkClient, starts or stops GpsService and sets the audio mode. When the
 * hotspot switch is on, it also reconfigures the Wi-Fi hotspot and reports it to the server
 * through Retrofit. The settingsSaved flag is shared by writeSetting, its asynchronous callbacks
 * and onDestroy, and logout clears the stored credentials, posts EventBus events and returns to
 * LoginActivity.
 */
package com.dalvonix.emapp.main.view;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.message.event.ServerStatusEvent;
import com.dalvonix.emapp.message.groupcall.GroupTalkClient;
import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.model.LogOutEvent;
import com.dalvonix.emapp.model.SoundType;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.UpgradeUtils;
import com.dalvonix.emapp.net.WifiService;
import com.dalvonix.emapp.service.GpsService;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.utils.StrUtils;
import com.dalvonix.emapp.utils.VpnUtils;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Settings screen. It fills the fields from ConfigUtils on create and writes them all back when
 * saved from the menu, or when the activity is destroyed without a completed save, so leaving the
 * screen by any route keeps what is on screen.
 */
public class SettingActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener{
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.edtDataComServer)
    EditText edtDataComServer;
    @Bind(R.id.edtMsgServer)
    EditText edtMsgServer;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.tvVersion)
    TextView tvVersion;
    @Bind(R.id.imgUserPhoto)
    ImageView imgUserPhoto;
    @Bind(R.id.tvUserName)
    TextView tvUserName;
    @Bind(R.id.tvHeadship)
    TextView tvHeadship;
    @Bind(R.id.btnLogout)
    Button btnLogout;
    @Bind(R.id.edtMsgServerPort)
    EditText edtMsgServerPort;
    @Bind(R.id.swUseVPN)
    Switch swUseVPN;
    /**
     * Set only in the hotspot path of writeSetting, where it is fetched from NetUtils by name just
     * before the save call.
     */
    WifiService wifiService;
    @Bind(R.id.edtHaikangDeviceId)
    EditText edtHaikangDeviceId;
    @Bind(R.id.edtHisenseServer)
    EditText edtHisenseServer;
    @Bind(R.id.edtMeetingServer)
    EditText edtMeetingServer;
    @Bind(R.id.swUseWifiHot)
    Switch swUseWifiHot;
    @Bind(R.id.edtHkServer)
    EditText edtHkServer;
    @Bind(R.id.edtHkServerPort)
    EditText edtHkServerPort;
    @Bind(R.id.sbGrouptalkVolume)
    SeekBar sbGrouptalkVolume;
    @Bind(R.id.tvGrouptalkVolume)
    TextView tvGrouptalkVolume;
    @Bind(R.id.pnlGrouptalkVolume)
    LinearLayout pnlGrouptalkVolume;
    @Bind(R.id.swHiSoundQty)
    Switch swHiSoundQty;
    @Bind(R.id.pnlSound)
    LinearLayout pnlSound;
    @Bind(R.id.edtHisenseServerApp)
    EditText edtHisenseServerApp;
    @Bind(R.id.swVoiceTrans)
    Switch swVoiceTrans;
    @Bind(R.id.pnlZipSound)
    LinearLayout pnlZipSound;

    @Bind(R.id.edtHsLoginServer)
    EditText edtHsLoginServer;
    @Bind(R.id.edtHisenseMapServer)
    EditText edtHisenseMapServer;
    @Bind(R.id.edtHisenseMapSocket)
    EditText edtHisenseMapSocket;
    @Bind(R.id.edtHisenseMapApp)
    EditText edtHisenseMapApp;

    @Bind(R.id.btnSound)
    RadioButton btnSound;
    @Bind(R.id.btnShake)
    RadioButton btnShake;
    @Bind(R.id.btnSilence)
    RadioButton btnSilence;
    /**
     * Holds the selected alert type as one of the SoundType constants. readSetting overwrites the
     * initial 0 with the stored value, and the three radio-button handlers change it.
     */
    int soundtype=0;
    @Bind(R.id.btnSoundGroup)
    RadioGroup btnSoundGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The views must be bound before initToolbar and readSetting, because both of them
        // dereference the bound fields.
        ButterKnife.bind(this);
        //初始化Toolbar
        initToolbar(toolbar, tvTitle, "设置");

        readSetting();

        tvUserName.setText(ConfigUtils.getUsername(this));
        tvHeadship.setText(ConfigUtils.getHeadship(this));
        tvVersion.setText("当前版本:" + UpgradeUtils.getVerName(this) + "系统SDK:" + Build.VERSION.SDK_INT);
        // The listener is attached only after readSetting has set the stored progress, which is
        // why readSetting writes the volume label itself.
        sbGrouptalkVolume.setOnSeekBarChangeListener(this);
    }
    /**
     * Fires both for user drags and for programmatic setProgress, keeping the label equal to the
     * bar's value; for example, progress 7 shows the label text followed by 7.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        tvGrouptalkVolume.setText("语音音量:"+progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tvGrouptalkVolume.setText("语音音量:"+seekBar.getProgress());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tvGrouptalkVolume.setText("语音音量:"+seekBar.getProgress());
    }

    /**
     * Runs after the tap has already toggled the switch. Turning it on while the GPS provider is
     * disabled opens the blocking dialog in openGPS. Turning it off does nothing here, since
     * GpsService is only stopped when writeSetting runs.
     */
    @OnClick(R.id.swUseGPS)
    public void setGps(){
        if(swUseGPS.isChecked()){
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!ok) {
                openGPS(this);
            }
        }
    }
    /**
     * Assigned only inside setGps, so it stays null until the GPS switch has been turned on once.
     */
    LocationManager locationManager;
    @Bind(R.id.swUseGPS)
    Switch swUseGPS;
    /**
     * Each radio handler only records the choice. The choice is stored and sent to GroupTalkClient
     * when writeSetting runs.
     */
    @OnClick(R.id.btnSound)
    public void setSound(){
        soundtype=SoundType.SOUND;
    }
    @OnClick(R.id.btnShake)
    public void setShake(){
        soundtype=SoundType.SHAKE;
    }
    @OnClick(R.id.btnSilence)
    public void setSilence(){
        soundtype=SoundType.SILENCE;
    }
    /**
     * Becomes true once writeSetting has started. Its failure paths set it back to false so that a
     * later onDestroy writes the fields again.
     */
    boolean settingsSaved = false;
    @Override
    protected void onDestroy() {
        // For example, tapping logout finishes the activity without a save, and this branch then
        // stores the on-screen fields.
        if (!settingsSaved) {
            writeSetting();
        }
        super.onDestroy();
    }

    /**
     * The dialog cannot be cancelled. Its only button opens the location source settings, finishes
     * and then exits the process, so the user must start the app again as the message says. The
     * process exits before onDestroy runs, so writeSetting is called first.
     */
    public void openGPS(Context context) {
        new android.support.v7.app.AlertDialog.Builder(this).setTitle("温馨提示")
                .setMessage("请点击“确定”按钮，勾选“卫星位置服务”项,再重新打开程序")
                .setCancelable(false)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                writeSetting();
                                Intent toit = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(toit);
                                finish();
                                System.exit(0);
                            }
                        }).show();
    }

    public void readSetting(){
        // On the GH880 model the high-quality sound switch is hidden, but its checked state is
        // still loaded below and saved by writeSetting.
        if(StrUtils.getSystemModel().equalsIgnoreCase("GH880")) {
            swHiSoundQty.setVisibility(View.GONE);
        }
        else{
            swHiSoundQty.setVisibility(View.VISIBLE);
        }
        swVoiceTrans.setChecked(ConfigUtils.getVoiceTrans(this));
        swHiSoundQty.setChecked(ConfigUtils.getHiSound(this));
        edtDataComServer.setText(ConfigUtils.getDataServerUrl(this));
        edtMsgServer.setText(ConfigUtils.getIMServerUrl(this));
        // The port is read as a number and shown as its decimal text. writeSetting stores the
        // field's text back as a string.
        edtMsgServerPort.setText(String.valueOf(ConfigUtils.getIMServerPort(this)));
        swUseVPN.setChecked(ConfigUtils.isUseVPN(this));
        swUseGPS.setChecked(ConfigUtils.isUseGPS(this));
        edtHaikangDeviceId.setText(ConfigUtils.getHaikangDeviceId(this));
        edtHisenseServer.setText(ConfigUtils.getHisenseServer(this));
        edtHisenseServerApp.setText(ConfigUtils.getHisenseServerApp(this));
        edtMeetingServer.setText(ConfigUtils.getMeetingServerUrl(this));
        edtHkServer.setText(ConfigUtils.getHkServerUrl(this));
        edtHkServerPort.setText(ConfigUtils.getHkServerPort(this));
        edtHsLoginServer.setText(ConfigUtils.getHisenseLoginUrl(this));
        edtHisenseMapServer.setText(ConfigUtils.getHisenseMapServer(this));
        edtHisenseMapSocket.setText(ConfigUtils.getHisenseMapSocket(this));
        edtHisenseMapApp.setText(ConfigUtils.getHisenseMapApp(this));

        // The hotspot switch is not restored from storage and starts off on each visit, so
        // writeSetting reconfigures the hotspot only when the user turns it on during this visit.
        swUseWifiHot.setChecked(false);
        sbGrouptalkVolume.setProgress(ConfigUtils.getGrouptalkVolume(this));
        tvGrouptalkVolume.setText("语音音量:"+sbGrouptalkVolume.getProgress());
        soundtype=ConfigUtils.getSoundType(this);
        // The button whose constant equals soundtype is checked and the other two are unchecked;
        // for example, a stored SoundType.SHAKE checks only btnShake. A stored value matching none
        // of the three leaves all of them unchecked, while soundtype keeps that value.
        if(soundtype==SoundType.SOUND)
        btnSound.setChecked(true);
        else
            btnSound.setChecked(false);
        if(soundtype==SoundType.SHAKE)
            btnShake.setChecked(true);
        else
            btnShake.setChecked(false);
        if(soundtype==SoundType.SILENCE)
            btnSilence.setChecked(true);
        else
            btnSilence.setChecked(false);

        // While the stored Wi-Fi flag is set, the hotspot switch cannot be turned on, which
        // matches the refusal in writeSetting.
        if (ConfigUtils.isUseWifi(this))
            swUseWifiHot.setEnabled(false);
    }

    /**
     * The menu save, the GPS dialog and onDestroy all call this method. Outside the hotspot path
     * it returns having finished the activity. In the hotspot path the activity finishes only
     * after a successful server reply, or at once when the save is refused, and it stays open when
     * an attempt fails.
     */
    public void writeSetting(){
            // Set before any other work so that the finish calls below, which lead to onDestroy,
            // do not write the settings a second time.
            settingsSaved = true;
            showWait();
            // The null check covers the case where no group-talk client exists; the
            // compressed-voice flag then only reaches storage.
            GroupTalkClient client = GroupTalkClient.getInstance();
            if (client != null) {
                client.setUsezipvoice(swVoiceTrans.isChecked());
            }
            ConfigUtils.setVoiceTrans(this,swVoiceTrans.isChecked());
            ConfigUtils.setHiSound(this,swHiSoundQty.isChecked());
            ConfigUtils.setDataServerUrl(this, edtDataComServer.getText().toString());
            ConfigUtils.setIMServerUrl(this, edtMsgServer.getText().toString());
            ConfigUtils.setIMServerPort(this, edtMsgServerPort.getText().toString());
            ConfigUtils.setHisenseServer(this, edtHisenseServer.getText().toString());
            ConfigUtils.setHisenseServerApp(this, edtHisenseServerApp.getText().toString());
            ConfigUtils.setMeetingServerUrl(this, edtMeetingServer.getText().toString());
            ConfigUtils.setHkServerUrl(this, edtHkServer.getText().toString());
            ConfigUtils.setHkServerPort(this, edtHkServerPort.getText().toString());
            ConfigUtils.setUseVPN(this, swUseVPN.isChecked());

            ConfigUtils.setUseGPS(this, swUseGPS.isChecked());

            ConfigUtils.setHisenseLoginUrl(this, edtHsLoginServer.getText().toString());
            ConfigUtils.setHisenseMapServer(this, edtHisenseMapServer.getText().toString());
            ConfigUtils.setHisenseMapSocket(this, edtHisenseMapSocket.getText().toString());
            ConfigUtils.setHisenseMapApp(this, edtHisenseMapApp.getText().toString());

            ConfigUtils.setGrouptalkVolume(this, sbGrouptalkVolume.getProgress());

            ConfigUtils.setSoundType(this,soundtype);
            GroupTalkClient groupTalkClient=GroupTalkClient.getInstance();
            if(groupTalkClient!=null)
                groupTalkClient.setSoundtype(soundtype);
            //判断GPS是否已经开启
            if (swUseGPS.isChecked()) {
                Intent gpsintent = new Intent(this, GpsService.class);
                // The running check compares against this literal fully qualified class name, so
                // the name has to match GpsService's actual name. The service is started only if
                // it is not yet running and stopped only if it is running.
                if(!isServiceRunning(this,"com.dalvonix.emapp.service.GpsService")){
                    startService(gpsintent);
                }
            } else {
                Intent gpsintent = new Intent(this, GpsService.class);
                if(isServiceRunning(this,"com.dalvonix.emapp.service.GpsService"))
                stopService(gpsintent);
            }

            //判断语音模式是否开启
            AudioManager am = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
            // The high-quality sound switch chooses the device-wide audio mode: communication mode
            // when on and normal mode when off.
            if(swHiSoundQty.isChecked()){
                am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }else{
                am.setMode(AudioManager.MODE_NORMAL);
            }

            if (swUseWifiHot.isChecked()) {
                // A hotspot cannot be enabled while the stored Wi-Fi flag is set. The user is told
                // so, and the activity closes with the other settings already saved.
                if (ConfigUtils.isUseWifi(this)) {
                    hideWait();
                    showToast("当前WIFI已经打开，不能开启热点");
                    finish();
                } else {
                    try {
                        String uuid = ConfigUtils.getUUID(this);
                        // A null, empty or "neverlogin" UUID means no user is logged in, and
                        // "neverlogin" is the value that logout stores. In that case there is no
                        // identity to name the hotspot or to report it under.
                        if (uuid == null || uuid.equalsIgnoreCase("") || uuid.equalsIgnoreCase("neverlogin")) {
                            hideWait();
                            showToast("用户未登录，不能保存热点信息");
                            finish();
                         } else {
                            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                            // The hotspot configuration methods are looked up by name through
                            // reflection. If the device's WifiManager lacks them, getMethod throws
                            // and the catch below reports the failure.
                            Method configMethod = wifiManager.getClass().getMethod("getWifiApConfiguration");
                            WifiConfiguration apConfig = (WifiConfiguration) configMethod.invoke(wifiManager);
                            // The SSID is the UUID with its hyphens removed; for example,
                            // "ab-12-cd" becomes "ab12cd".
                            apConfig.SSID = uuid.replace("-", "");
                            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                            // The hotspot is switched off and then back on with the modified
                            // configuration so that the new SSID is applied.
                            method.invoke(wifiManager, apConfig, false);
                            boolean enabled = (boolean) method.invoke(wifiManager, apConfig, true);
                            String SSID = apConfig.SSID;
                            String SharedKey = apConfig.preSharedKey;

                            wifiService = (WifiService) NetUtils.getNetService("WifiService");
                            // The UUID, the new SSID and the configured pre-shared key are sent to
                            // the server. The activity stays on screen with the wait indicator
                            // until the reply arrives.
                            Call<ComResult> wifiServiceCall = wifiService.saveWifiHot(uuid, SSID, SharedKey);
                            wifiServiceCall.enqueue(new Callback<ComResult>() {
                                @Override
                                public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                                    hideWait();
                                    ComResult rst = response.body();
                                    // Only a body whose code is "1", ignoring case, counts as
                                    // success. A null body, as Retrofit gives for an error
                                    // response, takes the failure branch.
                                    if (rst != null && rst.getCode().equalsIgnoreCase("1")) {
                                        finish();
                                    } else {
                                        // Clearing the flag keeps the activity open and lets
                                        // onDestroy save the fields again when the user leaves.
                                        settingsSaved = false;
                                        showToast("热点信息保存失败");
                                    }
                                }

                                @Override
                                public void onFailure(Call<ComResult> call, Throwable t) {
                                    settingsSaved = false;
                                    hideWait();
                                    showToast("热点信息保存失败");
                                    CrashReport.postCatchedException(t);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // On any exception the screen stays open, a toast is shown and the error
                        // goes to the crash reporter.
                        settingsSaved = false;
                        hideWait();
                        showToast("热点信息保存失败");
                        CrashReport.postCatchedException(e);
                    }
            }
        }else{
            // Without the hotspot switch nothing runs asynchronously, so the activity finishes
            // straight away.
            finish();
        }
    }

    /**
     * Clears the stored password, mobile number and encryption key and marks the UUID as
     * "neverlogin", which writeSetting treats as no logged-in user.
     */
    @OnClick(R.id.btnLogout)
    public void logout(){
        ConfigUtils.setPasswd(this,"");
        ConfigUtils.setMobile(this,"");
        ConfigUtils.setUUID(this,"neverlogin");
        ConfigUtils.setEncryKey(this,"");
        VpnUtils.getInstance(this).vpnLogout();
        EmpApplication app = (EmpApplication) getApplication();
        app.isLogined = false;
        // After logout the VPN flag is false for customer type 0 and true for every other type.
        if(app.iCustomerType==0)
            app.isVpnConnected=false;
        else
            app.isVpnConnected=true;
        // Both events go to the default EventBus for subscribers elsewhere in the app: first a
        // logout event, then a server status event with status 0.
        LogOutEvent event=new LogOutEvent();
        EventBus.getDefault().post(event);

        ServerStatusEvent netevent = new ServerStatusEvent();
        netevent.setStatus(0);
        EventBus.getDefault().post(netevent);

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // settingsSaved is still false unless a save ran earlier, so finishing here makes
        // onDestroy write the on-screen fields as well.
        finish();
    }
    /**
     * The toolbar menu supplies the save item that onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        if (item.getItemId() == R.id.menu_save) {
            // writeSetting finishes the activity on most paths, and onDestroy then skips writing
            // the settings again.
            writeSetting();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
    /**
     * Searches the first 30 services that ActivityManager reports and returns true when one has
     * exactly the given class name. An empty list returns false at once.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
