// Stand-in for the GalleryFinal library (not served by any registry): starts the system image picker
// (ACTION_GET_CONTENT, image/*, multiple) or the camera (ACTION_IMAGE_CAPTURE) from the resumed activity through a
// headless fragment, copies the chosen pictures into the cache folder and hands their paths to the callback.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {
    private static WeakReference<Activity> resumed = new WeakReference<Activity>(null);
    private static int pendingCode, pendingMax;
    private static Uri pendingCameraUri;
    private static OnHanlderResultCallback pendingCallback;

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig config) {
        ((Application) config.context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    public void onActivityResumed(Activity a) { resumed = new WeakReference<Activity>(a); }
                    public void onActivityCreated(Activity a, Bundle b) { }
                    public void onActivityStarted(Activity a) { }
                    public void onActivityPaused(Activity a) { }
                    public void onActivityStopped(Activity a) { }
                    public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                    public void onActivityDestroyed(Activity a) { }
                });
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.mutiSelectMaxSize > 1);
        start(requestCode, config.mutiSelectMaxSize, null, intent, callback);
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        Activity activity = resumed.get();
        Uri out = activity == null ? null : activity.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, out)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(requestCode, 1, out, intent, callback);
    }

    private static void start(int requestCode, int max, Uri cameraUri, Intent intent, OnHanlderResultCallback callback) {
        Activity activity = resumed.get();
        if (activity == null) {
            callback.onHanlderFailure(requestCode, "No screen to open the picker from");
            return;
        }
        pendingCode = requestCode;
        pendingMax = max;
        pendingCameraUri = cameraUri;
        pendingCallback = callback;
        Bundle args = new Bundle();
        args.putParcelable("intent", intent);
        Fragment f = new PickFragment();
        f.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(f, "galleryfinal").commitAllowingStateLoss();
    }

    private static void deliver(Context context, int resultCode, Intent data) {
        OnHanlderResultCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback == null) return;
        if (resultCode != Activity.RESULT_OK) {
            if (pendingCameraUri != null) context.getContentResolver().delete(pendingCameraUri, null, null);
            return;
        }
        List<Uri> uris = new ArrayList<Uri>();
        if (pendingCameraUri != null) uris.add(pendingCameraUri);
        else if (data != null && data.getClipData() != null)
            for (int i = 0; i < data.getClipData().getItemCount(); i++) uris.add(data.getClipData().getItemAt(i).getUri());
        else if (data != null && data.getData() != null) uris.add(data.getData());
        List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        try {
            for (Uri uri : uris.subList(0, Math.min(uris.size(), pendingMax)))
                photos.add(new PhotoInfo(copyToCache(context, uri)));
        } catch (Exception e) {
            callback.onHanlderFailure(pendingCode, "Cannot read the picture: " + e.getMessage());
            return;
        }
        if (photos.isEmpty()) callback.onHanlderFailure(pendingCode, "No picture chosen");
        else callback.onHanlderSuccess(pendingCode, photos);
    }

    private static String copyToCache(Context context, Uri uri) throws Exception {
        String name = "photo.jpg";
        Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (c != null) {
            if (c.moveToFirst() && c.getString(0) != null) name = c.getString(0);
            c.close();
        }
        File dir = new File(context.getCacheDir(), "galleryfinal");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + name);
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } finally {
            in.close();
            out.close();
        }
        return file.getPath();
    }

    /** Starts the picker for its activity and passes the result on; it removes itself once the result is in. */
    public static class PickFragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) startActivityForResult((Intent) getArguments().getParcelable("intent"), 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            deliver(getActivity(), resultCode, data);
        }
    }
}
