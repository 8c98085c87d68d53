package com.dalvonix.emapp.vmsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.os.Looper;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalvonix.emapp.AppTestBase;
import com.dalvonix.emapp.main.view.MainActivityQd;
import com.dalvonix.emapp.maproom.MapEditWebActivity;
import com.dalvonix.emapp.message.event.IMContentResultEvent;
import com.dalvonix.emapp.message.model.SmsContent;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.vmsvideo.model.VmsVideo;
import com.dalvonix.empapp.R;
import com.hikvision.mpusdk.mpuengine.GPSInfo;
import com.hikvision.mpusdk.mpuengine.MPUEngine;
import com.hikvision.mpusdk.mpuengine.VideoEncodeParam;


import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Config(shadows = VmsVideoJobsTest.ShadowMPUEngine.class)
public class VmsVideoJobsTest extends AppTestBase {
    /** Records the calls the app makes into the platform SDK, whose natives do nothing here; it accepts a preview. */
    @Implements(MPUEngine.class)
    public static class ShadowMPUEngine {
        static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        @Implementation
        protected boolean setVideoEncodeParam(VideoEncodeParam p) {
            calls.add("encode " + p.width + "x" + p.height + " " + p.bitrate);
            return true;
        }

        @Implementation
        protected boolean onStartPreviewRequest(int status, int cameraId) {
            calls.add("preview " + status + " " + cameraId);
            return status == 200;
        }

        @Implementation
        protected boolean inputVideoData(byte[] data, int len) {
            calls.add("video " + len);
            return true;
        }

        @Implementation
        protected boolean onStartVoiceTalkRequest(int status) {
            calls.add("talk " + status);
            return true;
        }

        @Implementation
        protected boolean sendGPSInfo(GPSInfo g) {
            calls.add("gps " + new String(g.divisionNS) + new String(g.latitude) + " " + new String(g.divisionEW) + new String(g.longitude)
                    + " " + new String(g.speed) + " " + new String(g.direction) + " " + new String(g.time));
            return true;
        }
    }

    @Before
    public void login() {
        ShadowMPUEngine.calls.clear();
        // the user has allowed the camera and the microphone
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        saveLogin("zhangsan", "123456", "00000000-0000-4000-8000-000000000002", "张三");
    }


    /** A type-70/71 request as the IM client hands it on: a one-item IMContentResultEvent. */
    private static IMContentResultEvent request(int id, int type, String content) {
        SmsContent s = new SmsContent();
        s.setId(id);
        s.setSmsType(String.valueOf(type));
        s.setSendContent(content);
        IMContentResultEvent e = new IMContentResultEvent();
        e.setContents(Collections.singletonList(s));
        return e;
    }

    /** jiankong tile: the list from getAllVideoUrl, and a tap plays that video's URL in LiveActivity. */
    @Test
    public void monitoringVideosAndLiveView() throws Exception {
        MainActivityQd main = startMain();
        main.findViewById(R.id.iv_jiankong).performClick();
        final VmsVideoListActivity list = start(VmsVideoListActivity.class, next(VmsVideoListActivity.class));
        waitFor("videos", () -> list.lvData.getCount() == 2);
        shadowOf(list.lvData).populateItems();
        assertEquals("市物资储备库监控", ((TextView) list.lvData.getChildAt(1).findViewById(R.id.textView)).getText().toString());
        shadowOf(list.lvData).performItemClick(1);

        LiveActivity live = start(LiveActivity.class, next(LiveActivity.class));
        assertEquals("市物资储备库监控", ((TextView) live.findViewById(R.id.tvTitle)).getText().toString());
        ShadowVideoView v = shadowOf((VideoView) live.findViewById(R.id.videoView));
        assertEquals("rtsp://127.0.0.1:8554/live/2", v.getVideoURIString());
        assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
    }

    /** The main screen's alerts: type 71 opens LiveActivity on the sent URL; type 70 takes a device id, starts EHNetService and opens PreviewActivity. */
    @Test
    public void videoAlertsOfMainScreen() throws Exception {
        startMain();
        EventBus.getDefault().post(request(9001, 71, "rtsp://127.0.0.1:8554/live/1"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        VmsVideo video = (VmsVideo) next(LiveActivity.class).getSerializableExtra("video");
        assertEquals("rtsp://127.0.0.1:8554/live/1", video.getVideourl());

        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        EventBus.getDefault().post(request(9002, 70, "req-7@main-web"));
        waitFor("quality dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        assertEquals("34020000001320000001", ConfigUtils.getHaikangDeviceId(app));
        Intent svc;
        do svc = shadowOf(app).getNextStartedService(); while (!svc.getComponent().getClassName().equals(EHNetService.class.getName()));
        AlertDialog quality = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(quality).clickOnItem(1);
        quality.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent preview = next(PreviewActivity.class);
        assertEquals("req-7@main-web", preview.getStringExtra("uuid"));
        assertEquals(1, preview.getIntExtra("quality", -1));
    }

    /** PreviewActivity as the type-70 alert opens it: encoder set for the quality, stream registered, frames reach
     * the SDK, the quality buttons re-set the encoder, the platform's talk plays on the play settings, close stops. */
    @Test
    public void sendLiveVideoOnRequest() throws Exception {
        ConfigUtils.setHaikangDeviceId(app, "34020000001320000002");
        Intent i = new Intent().putExtra("uuid", "req-7@main-web").putExtra("quality", 1);
        ActivityController<PreviewActivity> c = Robolectric.buildActivity(PreviewActivity.class, i.setClass(app, PreviewActivity.class)).setup();
        PreviewActivity p = c.get();
        assertEquals("[encode 288x352 256, preview 200 1]", ShadowMPUEngine.calls.toString());
        waitFor("stream registered", () -> servers.list("mobileVideos").contains("req-7"));
        assertEquals("[{\"uuid\":\"req-7\",\"ocxParams\":\"34020000001320000002\",\"app\":\"/main-web\"", servers.list("mobileVideos").replaceAll(",\"date\".*", ""));

        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) p.findViewById(R.id.cameraView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
        shadowOf(cameraOf()).invokePreviewCallback(new byte[176 * 144 * 3 / 2]);
        assertTrue(ShadowMPUEngine.calls.contains("video 38016"));
        p.findViewById(R.id.button3).performClick();
        assertTrue(ShadowMPUEngine.calls.contains("encode 144x176 128"));
        Camera camera = cameraOf();
        assertTrue(shadowOf(camera).isPreviewing());

        app.sendBroadcast(new Intent(PreviewActivity.ACTION_PREVIEW_MESSAGE).putExtra("msg", 1012));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowMPUEngine.calls.contains("talk 200"));
        final List<AudioFormat> played = new ArrayList<>();
        ShadowAudioTrack.OnAudioDataWrittenListener l = (track, data, format) -> played.add(format);
        ShadowAudioTrack.addAudioDataListener(l);
        VideoCtrl.getInstance().onAudioData(new byte[320]);
        assertEquals(8000, played.get(0).getSampleRate());
        // The track follows the play settings, not the capture settings.
        app.sendBroadcast(new Intent(PreviewActivity.ACTION_PREVIEW_MESSAGE).putExtra("msg", 1013));
        shadowOf(Looper.getMainLooper()).idle();
        GatherParams stereo = new GatherParams();
        stereo.setChannels(2);
        assertTrue(AudioModual.getInstance().startPlay(stereo));
        AudioModual.getInstance().inputPCMData(new byte[640], 640);
        assertEquals(16000, played.get(1).getSampleRate());
        assertEquals(2, played.get(1).getChannelCount());
        AudioModual.getInstance().stopPlay();
        ShadowAudioTrack.removeAudioDataListener(l);

        p.findViewById(R.id.flash_btn).performClick();
        assertTrue(p.isFinishing());
        assertTrue(shadowOf(camera).isReleased());
        c.destroy();
    }

    /** On a first start the preview waits for the camera and the microphone to be allowed, and starts once they are. */
    @Test
    public void previewStartsOnceCameraAndMicrophoneAreAllowed() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<PreviewActivity> c = Robolectric.buildActivity(PreviewActivity.class, new Intent(app, PreviewActivity.class)).setup();
        ShadowActivity.PermissionsRequest req = shadowOf(c.get()).getLastRequestedPermission();
        assertTrue(Arrays.asList(req.requestedPermissions).contains(Manifest.permission.CAMERA));
        assertEquals("[]", ShadowMPUEngine.calls.toString());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        c.get().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[req.requestedPermissions.length]);
        assertEquals("[encode 480x640 512, preview 200 1]", ShadowMPUEngine.calls.toString());
        c.destroy();
    }

    /** EHNetService answers the platform's requests: refused (201) while another app is in front; in front, the
     * preview request asks the user and opens PreviewActivity without a uuid (nothing to register), and a talk
     * request opens it and starts the talk. */
    @Test
    public void platformRequestsThroughEHNetService() throws Exception {
        final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        ServiceController<EHNetService> sc = Robolectric.buildService(EHNetService.class).create();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        sc.get().onMessage(MPUEngine.MSG_NOTICE_PREVIEW, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[preview 201 0]", ShadowMPUEngine.calls.toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        top.topActivity = new ComponentName(app.getPackageName(), MainActivityQd.class.getName());
        sc.get().onMessage(MPUEngine.MSG_NOTICE_PREVIEW, null);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok_btn).performClick();
        Intent i = next(PreviewActivity.class);
        assertNull(i.getStringExtra("uuid"));
        ActivityController<PreviewActivity> c = Robolectric.buildActivity(PreviewActivity.class, i).setup();
        assertTrue(ShadowMPUEngine.calls.contains("preview 200 1"));

        sc.get().onMessage(MPUEngine.MSG_STARTVOICETALK_REQ, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PreviewActivity.class.getName(), next(PreviewActivity.class).getComponent().getClassName());
        assertTrue(ShadowMPUEngine.calls.contains("talk 200"));
        assertEquals("[]", servers.list("mobileVideos"));
        assertEquals("[]", crashes.toString());
        Thread.setDefaultUncaughtExceptionHandler(before);
        c.destroy();
        sc.destroy();
    }

    /** EHNetService's timer reports the device's last known position in the platform's units (degrees × 360000)
     * with the current time; with no position (the test above) it reports nothing. */
    @Test
    public void gpsReportToPlatform() throws Exception {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(-30.25);
        l.setLongitude(-120.5);
        l.setSpeed(10); // m/s
        l.setBearing(271.6f);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        ServiceController<EHNetService> sc = Robolectric.buildService(EHNetService.class).create();
        waitFor("gps report", () -> !ShadowMPUEngine.calls.isEmpty());
        String[] gps = ShadowMPUEngine.calls.get(0).split(" ", 6);
        assertEquals("gps S1.089E7 W4.338E7 36 271", String.join(" ", Arrays.copyOf(gps, 5)));
        assertTrue(Math.abs(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(gps[5]).getTime() - System.currentTimeMillis()) < 60000);
        sc.destroy();
    }

    /** The plotting-room page (not rendered here): CAS login with room.jsp as service, auto-login, the local
     * mapedit2 page with init(...), the room page's panel hiding, and the mapaction.closeMap bridge. */
    @Test
    public void plottingRoomMapPages() throws Exception {
        ConfigUtils.setOrgId(app, "5");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        Intent i = new Intent(app, MapEditWebActivity.class).putExtra("plottingRoomId", "room-1").putExtra("roomUrl", "")
                .putExtra("coordX", "120.1").putExtra("coordY", "36.0").putExtra("gudEvnId", "g-1");
        MapEditWebActivity map = Robolectric.buildActivity(MapEditWebActivity.class, i).setup().get();
        WebView web = (WebView) map.findViewById(R.id.mapWebView);
        ShadowWebView sw = shadowOf(web);
        String cas = "http://203.0.113.12:8080/cas-server/login?service=";
        assertEquals(cas + "http%3A%2F%2F203.0.113.12%3A8080%2Fmain-smart%2Froom.jsp%3FroomId%3Droom-1%26gudEvnId%3Dg-1%26", sw.getLastLoadedUrl());

        sw.getWebViewClient().onPageFinished(web, sw.getLastLoadedUrl());
        assertEquals("javascript:document.getElementById('username').value = 'zhangsan';document.getElementById('password').value = '123456';"
                + "document.getElementById('login_button').click();", sw.getLastLoadedUrl());
        sw.getWebViewClient().onPageFinished(web, "http://203.0.113.12:8080/main-smart/");
        assertEquals("file:///android_asset/supermap/mapedit2.html", sw.getLastLoadedUrl());
        sw.getWebViewClient().onPageFinished(web, sw.getLastLoadedUrl());
        assertEquals("javascript:init('room-1','1','5','http://203.0.113.12:8080/main-smart/','192.168.1.23','120.1','36.0')", sw.getLastLoadedUrl());
        sw.getWebViewClient().onPageFinished(web, "http://203.0.113.12:8080/main-smart/room.jsp?roomId=room-1&gudEvnId=g-1&");
        assertTrue(sw.getLastEvaluatedJavascript().contains("getElementById('operatorRightPanel').style.display='none'"));

        ((MapEditWebActivity.JavascriptInterface) sw.getJavascriptInterface("mapaction")).closeMap();
        assertTrue(map.isFinishing());
    }

    private static Camera cameraOf() throws Exception {
        java.lang.reflect.Field f = VideoModual.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        return (Camera) f.get(VideoModual.getInstance());
    }
}
