// Stand-in for the LFilePicker library (not served by any registry): starts the system file picker from the
// activity through a headless fragment, copies the chosen file into the cache folder and returns its path to the
// activity's onActivityResult under the request code, in the "paths" string-list extra.
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class LFilePicker {
    private Activity activity;
    private int requestCode;

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** The system picker keeps its own colours. */
    public LFilePicker withBackgroundColor(String color) {
        return this;
    }

    public void start() {
        Bundle args = new Bundle();
        args.putInt("requestCode", requestCode);
        Fragment f = new PickFragment();
        f.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(f, "lfilepicker").commitAllowingStateLoss();
    }

    private static String copyToCache(Context context, Uri uri) throws Exception {
        String name = "file";
        Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (c != null) {
            if (c.moveToFirst() && c.getString(0) != null) name = c.getString(0);
            c.close();
        }
        File dir = new File(context.getCacheDir(), "lfilepicker/" + System.currentTimeMillis());
        dir.mkdirs();
        File file = new File(dir, name);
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

    /** Starts the picker, then hands the activity its result the way the picker screen of the library did. */
    public static class PickFragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null)
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            Intent result = new Intent();
            ArrayList<String> paths = new ArrayList<String>();
            try {
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null)
                    paths.add(copyToCache(activity, data.getData()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.putStringArrayListExtra("paths", paths);
            try {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, getArguments().getInt("requestCode"),
                        paths.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
