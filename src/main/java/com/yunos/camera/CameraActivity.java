package com.yunos.camera;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.message.JointBitmap;
import com.dalvonix.emapp.message.event.IMSendImageFileEvent;
import com.dalvonix.empapp.R;
import com.lanralix.lpimage.OpenCvHelper;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Panorama camera (action com.dalvonix.camera.panno): takes photos one after another with the
 * camera, stitches them (OpenCV, or side by side without it) and hands the panorama to the open
 * chat as an IMSendImageFileEvent.
 */
public class CameraActivity extends BaseActivity {
    private static final int REQUEST_SHOOT = 1;
    private static final int MAX_HEIGHT = 1080;
    private final String dir = Environment.getExternalStorageDirectory() + "/empapp/sitchimg/";
    private final File shot = new File(Environment.getExternalStorageDirectory(), "empapp/pano_shot.jpg");
    private int count;
    private TextView tvCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pano_camera);
        initToolbar((Toolbar) findViewById(R.id.toolbar), (TextView) findViewById(R.id.tvTitle), getString(R.string.pano_title));
        // The camera app writes to a file: Uri, as in the chat screen.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        File folder = new File(dir);
        folder.mkdirs();
        File[] old = folder.listFiles();
        if (savedInstanceState != null) count = savedInstanceState.getInt("count");
        else if (old != null) for (File f : old) f.delete();
        tvCount = (TextView) findViewById(R.id.tvCount);
        tvCount.setText(getString(R.string.pano_count, count));
        findViewById(R.id.btnShoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shoot();
            }
        });
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("count", count);
    }

    private void shoot() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(shot));
        try {
            startActivityForResult(intent, REQUEST_SHOOT);
        } catch (ActivityNotFoundException e) {
            showToast("没有可用的相机应用");
        }
    }

    /**
     * Keeps the new photo as <count>.jpg, scaled down to at most MAX_HEIGHT pixels high.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SHOOT || resultCode != RESULT_OK || !shot.exists()) return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shot.getPath(), options);
        options.inSampleSize = 1;
        while (options.outHeight / options.inSampleSize > MAX_HEIGHT) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(shot.getPath(), options);
        if (bitmap == null) return;
        try {
            FileOutputStream out = new FileOutputStream(dir + count + ".jpg");
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            count++;
            tvCount.setText(getString(R.string.pano_count, count));
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        shot.delete();
    }

    private void done() {
        if (count == 0) {
            finish();
            return;
        }
        showWait();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int width = 0, height = 0;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                for (int i = 0; i < count; i++) {
                    BitmapFactory.decodeFile(dir + i + ".jpg", options);
                    width += options.outWidth;
                    height = Math.max(height, options.outHeight);
                }
                String path = "";
                try {
                    path = new OpenCvHelper().sitchImages(width, height, count);
                } catch (Throwable t) {
                    // no OpenCV library on this device
                }
                File pano = new File(path);
                Bitmap bitmap = pano.length() > 0 ? BitmapFactory.decodeFile(path) : null;
                // A failed stitch leaves the centre black; then the photos are put side by side.
                if (bitmap == null || bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == Color.BLACK) {
                    pano.delete();
                    path = JointBitmap.jointBitmap(dir, width, height);
                }
                IMSendImageFileEvent event = new IMSendImageFileEvent();
                event.setFile(path);
                event.setUsezip(true);
                EventBus.getDefault().post(event);
                hideWait();
                finish();
            }
        }).start();
    }
}
