package com.dalvonix.emapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.admin.DeviceAdminReceiver;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.Switch;
import android.widget.TextView;

import com.android.mobileSec.ContactsOperation;
import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.AppTestBase;
import com.dalvonix.emapp.main.view.KeepaliveActivity;
import com.dalvonix.emapp.main.view.LoginActivity;
import com.dalvonix.emapp.main.view.MainActivity;
import com.dalvonix.emapp.main.view.MainActivityQd;
import com.dalvonix.emapp.main.view.SettingActivity;
import com.dalvonix.emapp.main.view.StartActivity;
import com.dalvonix.emapp.message.SMSService;
import com.dalvonix.emapp.message.event.PhoneCallEvent;
import com.dalvonix.emapp.message.event.ServerStatusEvent;
import com.dalvonix.emapp.model.UpgradeEvent;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.utils.CameraDeviceAdminReceiver;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.utils.FileUtils;
import com.dalvonix.empapp.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.testDemo.CameraListActivity;
import com.mobile.testDemo.DemosActivity;
import com.mobile.testDemo.LivePlayerActivity;
import com.mobile.testDemo.VodPlayerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowScanResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

public class ServiceJobsTest extends AppTestBase {
    static final String LS_UUID = "00000000-0000-4000-8000-000000000003";
    @Test
    public void mainScreenDownloadsANewerVersionAndStartsTheInstall() throws Exception {
        serveNewerVersion();
        MainActivityQd main = start(MainActivityQd.class, null);
        Intent install = started("installer", i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("APK 2.0", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8));
        waitFor("main screen closed for the install", main::isFinishing);
        Calls checks = new Calls();
        EventBus.getDefault().register(checks);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_update, 0);
        waitFor("the drawer's version check", () -> checks.count == 1);
    }

    @Test
    public void oldHomeScreenAsksFirstAndInstallsOnlyThisAppsOwnPackage() throws Exception {
        serveNewerVersion();
        start(MainActivity.class, null);
        waitFor("upgrade question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("有新的版本可以更新了", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof android.app.ProgressDialog);
        waitFor("download checked", () -> !progress.isShowing());
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "empapp-2.0.apk").isFile());
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
    }

    @Test
    public void hotspotNameAndKnownNetworksLetTheMainScreenJoinOneWhenTheServerIsLost() throws Exception {
        ConfigUtils.setUUID(app, LS_UUID);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiApConfiguration(new WifiConfiguration());
        MainActivityQd main = start(MainActivityQd.class, null);
        Robolectric.buildService(WifiHotService.class, startedService(WifiHotService.class)).create().startCommand(0, 1);
        waitFor("hotspot named after the user", () -> "00000000000040008000000000000003".equals(wifi.getWifiApConfiguration().SSID));
        waitFor("known networks saved", () -> FileUtils.readFromSD("empappwifi").contains("EMP-DUTY"));

        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("CAFE", "00:00:00:00:00:01", "[WPA2-PSK]", -40, 2412),
                ShadowScanResult.newInstance("EMP-DUTY", "00:00:00:00:00:02", "[WPA2-PSK]", -60, 2437)));
        ServerStatusEvent lost = new ServerStatusEvent();
        lost.setStatus(0);
        EventBus.getDefault().post(lost);
        waitFor("joined the known network", () -> !wifi.getConfiguredNetworks().isEmpty() && shadowOf(wifi).getLastEnabledNetwork() != null);
        WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"EMP-DUTY\"", joined.SSID);
        assertEquals("\"duty12345\"", joined.preSharedKey);
        assertFalse(main.isServerConnected);
    }

    @Test
    public void mainScreenStartsItsServicesAndTheWatchdogJobAndBootBringTheImServiceBack() throws Exception {
        start(MainActivityQd.class, null);
        startedService(IMService.class);
        startedService(SMSService.class);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = jobs.getPendingJob(1);
        assertEquals(IMDaemonService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPersisted());

        jobs.cancelAll();
        IMDaemonService daemon = Robolectric.buildService(IMDaemonService.class).create().get();
        assertTrue(daemon.onStartJob(null));
        assertTrue(shadowOf(daemon).getIsRescheduleNeeded());
        startedService(IMService.class);
        assertEquals(IMDaemonService.class.getName(), jobs.getPendingJob(1).getService().getClassName());

        while (shadowOf(app).getNextStartedActivity() != null) ;
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(MainActivityQd.class.getName(), started("main screen", i -> i.getComponent() != null).getComponent().getClassName());
        startedService(IMService.class);
    }

    @Test
    public void imServiceReceiversKeepItAliveAndItsNotificationOpensTheApp() throws Exception {
        imService = Robolectric.buildService(IMService.class).create().startCommand(0, 1).get();
        assertEquals(LoginActivity.class.getName(), started("login, no saved user", i -> i.getComponent() != null).getComponent().getClassName());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Intent pixel = started("one-pixel screen", i -> i.getComponent() != null);
        assertEquals(KeepaliveActivity.class.getName(), pixel.getComponent().getClassName());
        startedService(IMService.class);
        KeepaliveActivity keep = start(KeepaliveActivity.class, pixel);
        ((EmpApplication) app).isBackend = true;
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        waitFor("one-pixel screen closed", keep::isFinishing);
        assertTrue(started("home", i -> i.hasCategory(Intent.CATEGORY_HOME)) != null);
        startedService(IMService.class);

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new android.content.ComponentName(app, IMService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        app.sendBroadcast(new Intent("com.dalvonix.emapp.service.IMService.destroy"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.emptyList());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        startedService(IMService.class);

        shadowOf(imService).getLastForegroundNotification().contentIntent.send();
        assertEquals(MainActivityQd.class.getName(), started("main screen", i -> i.getComponent() != null).getComponent().getClassName());
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        shadowOf(imService).getLastForegroundNotification().contentIntent.send();
        assertEquals(StartActivity.class.getName(), started("launcher", i -> i.getComponent() != null).getComponent().getClassName());
    }

    @Test
    public void smsAndGpsServicesReportToTheDataServer() throws Exception {
        ConfigUtils.setUUID(app, LS_UUID);
        ConfigUtils.setUsername(app, "李四");
        ConfigUtils.setMobile(app, "13800000003");
        NetUtils.initNet();
        Robolectric.buildService(SMSService.class).create();
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{smsPdu("13900000009", "水位超警戒")}).putExtra("format", "3gpp"));
        waitFor("SMS stored", () -> servers.list("receivedSms").contains("水位超警戒"));
        assertTrue(servers.list("receivedSms").contains("\"sendertel\":\"13900000009\""));
        assertTrue(servers.list("receivedSms").contains("\"usertel\":\"13800000003\""));

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SettingActivity set = start(SettingActivity.class, null);
        ((Switch) set.findViewById(R.id.swUseGPS)).performClick();
        set.writeSetting();
        Robolectric.buildService(GpsService.class, startedService(GpsService.class)).create();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.5);
        here.setLongitude(114.25);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        waitFor("location stored", () -> servers.list("users").contains("\"latitude\":\"30.5\""));
    }

    @Test
    public void platformBroadcastsReachThePhoneDeviceAdminAndListenerComponents() throws Exception {
        Calls calls = new Calls();
        EventBus.getDefault().register(calls);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, calls.count);

        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setClass(app, CameraDeviceAdminReceiver.class));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("设备管理：可用", lastToast());
        assertEquals(DService.class.getName(), app.getPackageManager()
                .queryIntentServices(new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0)
                .get(0).serviceInfo.name);
    }

    @Test
    public void contactsOperationAddsFindsAndDeletesInTheEncryptedContacts() {
        Robolectric.setupContentProvider(EncryptContacts.class, "encrypt_contacts");
        ContactsOperation ops = new ContactsOperation(app);
        assertTrue(ops.addContact(new ContactsOperation.Person("赵六", "13900000005", "zl@example.com")));
        assertFalse(ops.addContact(new ContactsOperation.Person("赵六", "13900000005", null)));
        List<ContactsOperation.Person> found = ops.getContact("13900000005");
        assertEquals(1, found.size());
        assertEquals("赵六", found.get(0).getName());
        assertEquals("zl@example.com", found.get(0).getEmail());
        assertTrue(ops.deleteContactByNumber("13900000005"));
        assertTrue(ops.getContact("13900000005").isEmpty());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ContactsOperation.TAG)) {
            assertFalse(item.msg, item.msg.contains("13900000005") || item.msg.contains("赵六") || item.msg.contains("zl@"));
        }
    }

    @Test
    public void demoScreensHandTheStreamAddressToThePlayer() throws Exception {
        DemosActivity demos = start(DemosActivity.class, null);
        demos.findViewById(R.id.live_demo_button1).performClick();
        Intent live = started("live player", i -> i.getComponent() != null);
        ActivityController<LivePlayerActivity> player = Robolectric.buildActivity(LivePlayerActivity.class, live).setup();
        ShadowActivity.IntentForResult pick = shadowOf(player.get()).getNextStartedActivityForResult();
        assertEquals(CameraListActivity.class.getName(), pick.intent.getComponent().getClassName());
        CameraListActivity list = start(CameraListActivity.class, pick.intent);
        list.findViewById(R.id.get_info_btn).performClick();
        assertTrue(list.isFinishing());
        shadowOf(player.get()).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("rtsp://10.64.49.35:554/hc8://10.99.101.79:8000:0:1:admin:12345?", ((TextView) player.get().findViewById(R.id.tvInfo)).getText().toString());

        demos.findViewById(R.id.vod_demo_button2).performClick();
        Intent vod = started("playback player", i -> i.getComponent() != null);
        assertEquals(VodPlayerActivity.class.getName(), vod.getComponent().getClassName());
        pick = shadowOf(Robolectric.buildActivity(VodPlayerActivity.class, vod).setup().get()).getNextStartedActivityForResult();
        list = start(CameraListActivity.class, pick.intent);
        list.findViewById(R.id.get_info_btn).performClick();
        assertFalse(list.isFinishing());

        com.hikvision.mpusdk.video.PreviewActivity preview = start(com.hikvision.mpusdk.video.PreviewActivity.class, null);
        com.hikvision.mpusdk.audio.AudioTalkActivity talk = start(com.hikvision.mpusdk.audio.AudioTalkActivity.class, null);
        assertTrue(preview.findViewById(R.id.button1).performClick());
        app.sendBroadcast(new Intent(com.hikvision.mpusdk.video.PreviewActivity.ACTION_PREVIEW_MESSAGE).putExtra("msg", 1021));
        app.sendBroadcast(new Intent(com.hikvision.mpusdk.audio.AudioTalkActivity.ACTION_AUDIOTALK_MESSAGE).putExtra("msg", 1021));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(preview.isFinishing());
        assertTrue(talk.isFinishing());
    }

    public static class Calls {
        int count;

        @Subscribe
        public void on(PhoneCallEvent e) {
            count++;
        }

        @Subscribe
        public void on(UpgradeEvent e) {
            count++;
        }
    }

    /** The server's data with a version 2 package, newer than the app's versionCode 1. */
    private void serveNewerVersion() throws Exception {
        File dir = tmp.newFolder("upgrade");
        JsonObject db = new JsonParser().parse(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject v2 = new JsonObject();
        v2.addProperty("id", 2);
        v2.addProperty("version", 2);
        v2.addProperty("vername", "2.0");
        v2.addProperty("url", "files/empapp-2.0.apk");
        db.getAsJsonArray("fileVersions").add(v2);
        Files.write(new File(dir, "data.json").toPath(), db.toString().getBytes(StandardCharsets.UTF_8));
        new File(dir, "files").mkdir();
        Files.write(new File(dir, "files/empapp-2.0.apk").toPath(), "APK 2.0".getBytes(StandardCharsets.UTF_8));
        restartServers(dir);
    }

    /** The next started activity that matches, skipping others (such as the platform's permission screen). */
    private Intent started(String what, Predicate<Intent> match) throws Exception {
        Intent[] got = new Intent[1];
        waitFor(what, () -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) if (match.test(i)) return (got[0] = i) != null;
            return false;
        });
        return got[0];
    }

    private Intent startedService(Class<?> cls) throws Exception {
        Intent[] got = new Intent[1];
        waitFor(cls.getSimpleName() + " started", () -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedService()) != null) if (cls.getName().equals(i.getComponent().getClassName())) return (got[0] = i) != null;
            return false;
        });
        return got[0];
    }

    /** A GSM SMS-DELIVER PDU in UCS-2, as the radio hands it over. */
    private static byte[] smsPdu(String from, String text) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0);
        b.write(4);
        b.write(from.length());
        b.write(0x81);
        String d = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < d.length(); i += 2) b.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
        b.write(0);
        b.write(8);
        b.write(new byte[]{0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0}, 0, 7);
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        b.write(ud.length);
        b.write(ud, 0, ud.length);
        return b.toByteArray();
    }

    /** The vendor's encrypted-contacts provider, in memory: raw contacts, their data rows, and the contacts and phone lookup views over them. */
    public static class EncryptContacts extends ContentProvider {
        private final List<ContentValues> data = new ArrayList<>();
        private final List<Long> raw = new ArrayList<>();
        private long nextId = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (uri.getPath().equals("/raw_contacts")) {
                raw.add(nextId);
                return ContentUris.withAppendedId(uri, nextId++);
            }
            data.add(new ContentValues(values));
            return ContentUris.withAppendedId(uri, data.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            Long id = ContentUris.parseId(uri);
            data.removeIf(v -> id.equals(v.getAsLong(ContactsContract.Data.RAW_CONTACT_ID)));
            return raw.remove(id) ? 1 : 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(projection);
            String table = uri.getPathSegments().get(0);
            for (long id : raw) {
                String name = field(id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                String phone = field(id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                if (table.equals("phone_lookup") && uri.getLastPathSegment().equals(phone)) c.addRow(new Object[]{id});
                if (table.equals("contacts") && name.equals(args[0]) && selection.contains("has_phone_number=" + (phone.isEmpty() ? 0 : 1)))
                    c.addRow(new Object[]{id, name, phone.isEmpty() ? 0 : 1});
                if (table.equals("data") && selection.equals(ContactsContract.Data.RAW_CONTACT_ID + "=" + id))
                    for (ContentValues v : data)
                        if (v.getAsLong(ContactsContract.Data.RAW_CONTACT_ID) == id) c.addRow(new Object[]{v.get("mimetype"), v.get("data1"), null});
            }
            return c;
        }

        private String field(long id, String mimetype) {
            for (ContentValues v : data)
                if (v.getAsLong(ContactsContract.Data.RAW_CONTACT_ID) == id && mimetype.equals(v.get("mimetype"))) return v.getAsString("data1");
            return "";
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
