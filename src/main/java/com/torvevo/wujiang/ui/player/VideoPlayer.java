/*
 * A FrameLayout that inflates R.layout.video_player and plays one segment's URL in a VideoView.
 * The like, collect, share and comment buttons call listeners set by the host page. The host must
 * call setActivity, or one of its two aliases, before back or full-screen are used, because both
 * go through the stored activity. Full-screen switches the view's height to MATCH_PARENT and
 * requests landscape, keeping the old height for the way back; onClickBackKey leaves full-screen
 * first. When the page pauses, playback pauses and resumes on return only if it was playing; on
 * destroy it is stopped.
 */
package com.torvevo.wujiang.ui.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.bean.Segment;
import com.torvevo.wujiang.ui.base.OnClickBackKeyListener;
import com.torvevo.wujiang.ui.base.OnLifeCycleChangeListener;

/**
 * 视频播放器：用 VideoView 播放一个 Segment 的地址，底栏的点赞、收藏、分享、评论按钮交给页面处理。
 * 随页面暂停、恢复、释放；全屏时返回键先退出全屏。
 */
public class VideoPlayer extends FrameLayout implements OnLifeCycleChangeListener, OnClickBackKeyListener {

    /**
     * Public, so the host page can reach these two buttons directly.
     */
    public View btn_zan;
    public ImageView btn_collect;

    private VideoView videoView;
    private View leftView;
    private TextView titleText;
    private TextView playText;

    private Activity activity;
    private boolean isFullScreen = false;
    /**
     * Height saved on entering full-screen and restored on leaving it.
     */
    private int normalHeight;
    // 页面暂停时正在播放，恢复时接着播
    private boolean pausedByLifeCycle = false;

    private OnPageVideoCollectListener collectListener;
    private OnPageVideoShareListener shareListener;
    private OnPageVideoZanListener zanListener;
    private OnPageVideoCommentListener commentListener;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_player, this);
        setBackgroundColor(0xFF000000);
        videoView = (VideoView) findViewById(R.id.player_video_view);
        leftView = findViewById(R.id.player_left);
        titleText = (TextView) findViewById(R.id.player_title);
        playText = (TextView) findViewById(R.id.player_play);
        btn_zan = findViewById(R.id.player_zan);
        btn_collect = (ImageView) findViewById(R.id.player_collect);
        // Every view in this list is dispatched by id through onClickListener, so each id must
        // exist in the inflated layout or findViewById returns null.
        int[] ids = {R.id.player_back, R.id.player_play, R.id.player_zan, R.id.player_collect,
                R.id.player_share, R.id.player_comment, R.id.player_full};
        for (int id : ids) {
            findViewById(id).setOnClickListener(onClickListener);
        }
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.player_back:
                    // In full-screen, back only leaves full-screen; the activity finishes only
                    // from normal size.
                    if (!onClickBackKey()) {
                        activity.finish();
                    }
                    break;
                case R.id.player_play:
                    // The label names what the next tap will do: pause while playing, play while
                    // paused.
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        playText.setText("播放");
                    } else {
                        videoView.start();
                        playText.setText("暂停");
                    }
                    break;
                case R.id.player_zan:
                    // With no listener set, the tap does nothing; the same holds for the three
                    // buttons below.
                    if (zanListener != null) {
                        zanListener.onZan();
                    }
                    break;
                case R.id.player_collect:
                    if (collectListener != null) {
                        collectListener.onCollect();
                    }
                    break;
                case R.id.player_share:
                    if (shareListener != null) {
                        shareListener.onShare();
                    }
                    break;
                case R.id.player_comment:
                    if (commentListener != null) {
                        commentListener.onComment();
                    }
                    break;
                case R.id.player_full:
                    setFullScreen(!isFullScreen);
                    break;
            }
        }
    };

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setVodActivity(Activity activity) {
        setActivity(activity);
    }

    public void setUpDownActivity(Activity activity) {
        setActivity(activity);
    }

    /**
     * 播放 content 的第 index 段 segment。
     */
    public void setVodContent(Content content, Segment segment, int index) {
        titleText.setText(content.getTitle());
        // VideoView.start before the video is prepared is accepted and begins playback once
        // preparation finishes.
        videoView.setVideoURI(Uri.parse(segment.getUrl()));
        videoView.start();
        playText.setText("暂停");
    }

    /**
     * 左上角的返回和标题是否显示。
     */
    public void setLeftShow(boolean show) {
        leftView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * It is called only with the opposite of isFullScreen, so the saved height is not overwritten
     * by MATCH_PARENT. Example: a 600 height is saved, replaced by MATCH_PARENT, then restored to
     * 600 on exit.
     */
    private void setFullScreen(boolean full) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (full) {
            normalHeight = lp.height;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            lp.height = normalHeight;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Set the params again so the changed height triggers a new layout.
        setLayoutParams(lp);
        isFullScreen = full;
    }

    @Override
    public boolean onClickBackKey() {
        // Returns true when the back press was used to leave full-screen, so the caller should not
        // finish.
        if (isFullScreen) {
            setFullScreen(false);
            return true;
        }
        return false;
    }

    @Override
    public void onLifeCycleCreate() {
    }

    @Override
    public void onLifeCycleStart() {
    }

    @Override
    public void onLifeCycleResume() {
        // A video the user paused stays paused, because the flag is only set when playback was
        // running at pause time.
        if (pausedByLifeCycle) {
            videoView.start();
            pausedByLifeCycle = false;
        }
    }

    @Override
    public void onLifeCyclePause() {
        if (videoView.isPlaying()) {
            videoView.pause();
            pausedByLifeCycle = true;
        }
    }

    @Override
    public void onLifeCycleStop() {
    }

    @Override
    public void onLifeCycleDestroy() {
        // Releases the player when the page is destroyed.
        videoView.stopPlayback();
    }

    public void setCollectListener(OnPageVideoCollectListener collectListener) {
        this.collectListener = collectListener;
    }

    public void setShareListener(OnPageVideoShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setZanListener(OnPageVideoZanListener zanListener) {
        this.zanListener = zanListener;
    }

    public void setCommentListener(OnPageVideoCommentListener commentListener) {
        this.commentListener = commentListener;
    }

    public interface OnPageVideoCollectListener {
        void onCollect();
    }

    public interface OnPageVideoShareListener {
        void onShare();
    }

    public interface OnPageVideoZanListener {
        void onZan();
    }

    public interface OnPageVideoCommentListener {
        void onComment();
    }
}
