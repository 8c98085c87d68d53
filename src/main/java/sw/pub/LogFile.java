package sw.pub;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK log: every line goes to logcat and, once PubCfg.context is set, is appended to a log file in
 * the app's files directory (the file uploaded on request, see getFileName).
 */
public class LogFile {
    private static final SimpleDateFormat TIME = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        write("I", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    /** Path of the log file, or null while no context is known. */
    public static String getFileName() {
        return PubCfg.context != null ? new File(PubCfg.context.getFilesDir(), "swsdk.log").getPath() : null;
    }

    private static synchronized void write(String level, String tag, String msg) {
        String name = getFileName();
        if (name == null) {
            return;
        }
        // A file past 4 MB is started over.
        try (FileWriter w = new FileWriter(name, new File(name).length() < (4 << 20))) {
            w.write(TIME.format(new Date()) + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e("LogFile", e.toString());
        }
    }
}
