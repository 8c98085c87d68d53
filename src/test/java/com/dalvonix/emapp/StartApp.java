package com.dalvonix.emapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvonix.emapp.main.view.LoginActivity;
import com.dalvonix.emapp.main.view.MainActivityQd;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ReplacementServers;

/**
 * The start command, not a test: starts the app from its manifest's launcher against the replacement servers, logs in
 * through LoginActivity as a person would and prints the screen's class and texts after each step, up to the main screen.
 * Settings: start.user, start.passwd, start.sim (default: the user's SIM in stubs/server/data.json), and start.http
 * (with start.hisense, start.im, start.udp) for the ports of servers already running on 127.0.0.1; without start.http
 * the servers run in-process. Each comes as -Dstart.user=... or as environment variable START_USER=...
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCrashReport.class)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> live = new ArrayList<>();
    private int toasts;

    @Test
    public void run() throws Exception {
        String user = opt("start.user", "zhangsan"), passwd = opt("start.passwd", "123456");
        ReplacementServers servers = opt("start.http", null) != null ? null : ReplacementServers.start(Files.createTempDirectory("start").toFile());
        String http = servers == null ? opt("start.http", null) : "" + servers.httpPort();
        ConfigUtils.setDataServerUrl(app, "http://127.0.0.1:" + http + "/webserver/");
        ConfigUtils.setHisenseServer(app, "http://127.0.0.1:" + (servers == null ? opt("start.hisense", "8081") : servers.hisensePort()) + "/");
        ConfigUtils.setIMServerUrl(app, "127.0.0.1");
        ConfigUtils.setIMServerPort(app, servers == null ? opt("start.im", "9090") : "" + servers.imPort());
        ConfigUtils.setIMUdpServerPort(app, servers == null ? opt("start.udp", "9091") : "" + servers.udpPort());
        ConfigUtils.setMeetingServerUrl(app, "127.0.0.1");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber(opt("start.sim", simOf(user)));
        System.out.println("data server http://127.0.0.1:" + http + "/webserver/, user " + user);
        try {
            Activity a = show("start", app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            long end = System.currentTimeMillis() + 60000;
            while (!(a instanceof MainActivityQd)) {
                if (a instanceof LoginActivity) {
                    ((TextView) a.findViewById(R.id.email)).setText(user);
                    ((TextView) a.findViewById(R.id.password)).setText(passwd);
                    print("typed name and password", a);
                    a.findViewById(R.id.email_sign_in_button).performClick();
                    idle();
                    print("clicked login", a);
                }
                Intent next;
                while ((next = shadowOf(app).getNextStartedActivity()) == null || next.getComponent() == null) {
                    if (System.currentTimeMillis() > end) throw new AssertionError("the main screen did not show");
                    idle();
                }
                a = show("opened", next);
            }
        } finally {
            if (servers != null) servers.stop();
        }
    }

    private Activity show(String step, Intent intent) throws Exception {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        live.add(c);
        Activity a = c.setup().get();
        idle();
        print(step, a);
        return a;
    }

    /** Runs the main looper a little and prints new toasts; finished screens are destroyed, as the system does. */
    private void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (; toasts < ShadowToast.shownToastCount(); toasts++) System.out.println("   (toast) " + ShadowToast.getTextOfLatestToast());
        for (ActivityController<? extends Activity> c : new ArrayList<>(live))
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                live.remove(c);
            }
    }

    private void print(String step, Activity a) {
        System.out.println("== " + step + ": " + a.getClass().getName());
        texts(a.getWindow().getDecorView());
    }

    private static void texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString();
            if (t.getTransformationMethod() instanceof PasswordTransformationMethod) s = s.replaceAll(".", "*");
            if (s.isEmpty() && t.getHint() != null) s = "[" + t.getHint() + "]";
            if (!s.isEmpty()) System.out.println("   " + s);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
    }

    private static String opt(String key, String def) {
        String v = System.getProperty(key, System.getenv(key.toUpperCase().replace('.', '_')));
        return v == null || v.isEmpty() ? def : v;
    }

    private static String simOf(String user) throws Exception {
        try (FileReader in = new FileReader("stubs/server/data.json")) {
            for (JsonElement u : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("users"))
                if (user.equals(u.getAsJsonObject().get("loginname").getAsString())) return u.getAsJsonObject().get("simid").getAsString();
        }
        return "";
    }
}
