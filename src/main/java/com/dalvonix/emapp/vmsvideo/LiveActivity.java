package com.dalvonix.emapp.vmsvideo;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.vmsvideo.model.VmsVideo;
import com.dalvonix.empapp.R;

/**
 * Live view of one monitoring video (extra "video", a VmsVideo): plays its videourl with the
 * platform's VideoView.
 */
public class LiveActivity extends BaseActivity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        VmsVideo video = (VmsVideo) getIntent().getSerializableExtra("video");
        String title = video == null || video.getVideoname() == null ? "实时视频" : video.getVideoname();
        initToolbar((Toolbar) findViewById(R.id.toolbar), (TextView) findViewById(R.id.tvTitle), title);
        videoView = (VideoView) findViewById(R.id.videoView);
        if (video == null || video.getVideourl() == null || video.getVideourl().equals("")) {
            showToast("没有视频地址");
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showToast("视频播放失败");
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(video.getVideourl()));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
