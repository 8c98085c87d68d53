package com.dalvonix.emapp.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.dalvonix.emapp.model.FileVersion;
import com.dalvonix.emapp.model.UpgradeEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * App version, the check for a newer version on the data server, and file downloads to the
 * external storage root.
 */
public class UpgradeUtils {

    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVerCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Asks the server for the newest version and posts an UpgradeEvent when it is newer than this app.
     */
    public static void checkVersion(final Context context) {
        RemoteResService service = (RemoteResService) NetUtils.getNetService("RemoteResService");
        if (service == null) return;
        service.getFileVersion().enqueue(new Callback<FileVersion>() {
            @Override
            public void onResponse(Call<FileVersion> call, Response<FileVersion> response) {
                FileVersion version = response.body();
                if (version != null && version.getVersion() > getVerCode(context)) {
                    UpgradeEvent event = new UpgradeEvent();
                    event.setFileVersion(version);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(Call<FileVersion> call, Throwable t) {
            }
        });
    }

    /**
     * Downloads url under the last part of its path.
     */
    public static File getFileFromServer(String url) throws IOException {
        return getFileFromServer(url, url.substring(url.lastIndexOf('/') + 1));
    }

    public static File getFileFromServer(String url, String filename) throws IOException {
        return getFileFromServer(url, filename, null);
    }

    /**
     * Downloads url to filename in the external storage root; progress, when given, shows the bytes read.
     */
    public static File getFileFromServer(String url, String filename, ProgressDialog progress) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            if (progress != null) progress.setMax(conn.getContentLength());
            File file = new File(Environment.getExternalStorageDirectory(), filename);
            File tmp = new File(file.getPath() + ".tmp");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            boolean done = false;
            try {
                byte[] buf = new byte[8192];
                int total = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    total += n;
                    if (progress != null) progress.setProgress(total);
                }
                done = true;
            } finally {
                out.close();
                in.close();
                if (!done) tmp.delete();
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
                throw new IOException("Could not save " + filename);
            }
            return file;
        } finally {
            conn.disconnect();
        }
    }
}
