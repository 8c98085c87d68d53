package com.dalvonix.emapp.message.video;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.utils.UriUtils;

/**
 * Records a video with the camera and returns RESULT_OK with the file path in the "videourl"
 * extra.
 */
public class VideoCapActivity extends BaseActivity {
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            showToast("没有可用的摄像应用");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            path = UriUtils.getPath(this, data.getData());
        }
        if (!TextUtils.isEmpty(path)) {
            setResult(RESULT_OK, new Intent().putExtra("videourl", path));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
