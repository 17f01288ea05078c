/*
 * Full-screen player for one URL from the intent. A VideoView with the platform MediaController
 * sits centred on a black FrameLayout built in code and starts at once. Playback is paused in
 * onPause and released in onDestroy. Nothing restarts it on resume; the user continues with the
 * controller.
 */
package com.torvevo.wujiang.ui.player;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.torvevo.wujiang.ui.base.BaseActivity;

/**
 * 全屏播放网页中嵌入的视频：extra "url"
 */
public class VideoPlayerActivity extends BaseActivity {

    public static final String EXTRA_URL = "url";

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        // Full width with wrapped height, centred, so the video keeps its aspect ratio with black
        // bars above and below.
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRA_URL)));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops the sound when the screen leaves the foreground.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlayback releases the media player, so the view can't be restarted after this.
        videoView.stopPlayback();
    }
}
