/*
 * Tests, under Robolectric, the video detail page reached the way a list opens a video: open() has
 * OpenHandler.openContent start a video Content from a plain Activity, builds
 * VideoDetailUpDownActivity from the captured Intent, and waits until its loading layout is gone.
 * StandInServer must be started before open(), since the page loads its data from it. The first
 * test drives one page through playback, full screen, the related grid, likes, collecting,
 * comments and description links. The second points wujiang.server at another data file to check
 * the collapsible intro, and restarts StandInServer in finally.
 */
package com.torvevo.wujiang.ui.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.StandInServer;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.db.HistoryDao;
import com.torvevo.wujiang.db.TopDao;
import com.torvevo.wujiang.ui.comment.CommentActivity;
import com.torvevo.wujiang.ui.handler.OpenHandler;
import com.torvevo.wujiang.ui.player.VideoPlayer;
import com.torvevo.wujiang.ui.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** J12: the video detail page, opened as a list opens a video. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailUpDownActivityTest {

    /**
     * Builds a Content with only an id and the VIDEO type; the same helper later rebuilds the item
     * so toTop() can look up the like stored for it in TopDao.
     */
    private static Content video(int id) {
        Content content = new Content();
        content.setId(id);
        content.setType(Content.Type.VIDEO.value());
        return content;
    }

    /**
     * The Intent is whatever OpenHandler started for a VIDEO Content, so this also checks that the
     * content type routes to this activity.
     */
    private static ActivityController<VideoDetailUpDownActivity> open(int id) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        OpenHandler.openContent(list, video(id));
        Intent intent = shadowOf(list).getNextStartedActivity();
        ActivityController<VideoDetailUpDownActivity> page = Robolectric.buildActivity(VideoDetailUpDownActivity.class, intent).setup();
        // Assertions must wait until the detail data has arrived and the loading layout is hidden,
        // because the page fills its views asynchronously.
        StandInServer.waitFor(() -> page.get().findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        return page;
    }

    /**
     * Robolectric records the resource id each drawable was created from, so icons are compared by
     * mipmap id rather than by pixels.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void playsLikesCollectsAndOpensRelatedAndComments() {
        // With item 4, the page must load /media/video4.mp4 and a short intro, so the expand
        // button stays hidden.
        StandInServer.start();
        ActivityController<VideoDetailUpDownActivity> controller = open(4);
        VideoDetailUpDownActivity page = controller.get();
        VideoPlayer player = page.findViewById(R.id.video_player);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.player_video_view));
        assertTrue(video.getVideoURIString().endsWith("/media/video4.mp4"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_description).getVisibility());
        assertEquals("一根蚕丝里的千年技艺。", ((TextView) page.findViewById(R.id.video_detail_intro)).getText().toString().trim());
        assertEquals(View.GONE, page.findViewById(R.id.video_detail_showall_intro_btn).getVisibility());
        // The lifecycle calls on the controller must reach the embedded VideoView: pause leaves it
        // PAUSE, resume sets it back to START.
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // After full screen, the first back press is consumed to restore portrait, and the player
        // then reports it has no full screen left to leave.
        StandInServer.click(player.findViewById(R.id.player_full));
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, null)); // leaves full screen first
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        assertFalse(player.onClickBackKey());

        GridView related = page.findViewById(R.id.video_detail_correlation_videos);
        // The related list loads separately; with one item, clicking its view must open this same
        // activity for item 5.
        StandInServer.waitFor(() -> related.getAdapter().getCount() == 1);
        related.getAdapter().getView(0, null, related).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoDetailUpDownActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra(VideoDetailUpDownActivity.EXTRA_ID, 0));

        TextView likes = page.findViewById(R.id.video_detail_dianzan);
        // Reads the count shown before liking, so the check holds whatever like count the server
        // returns.
        int before = Integer.parseInt(likes.getText().toString());
        StandInServer.click(likes);
        StandInServer.waitFor(() -> likes.getText().toString().equals(String.valueOf(before + 1)));
        // A successful like must be stored in TopDao and switch the page's like icon to its
        // selected mipmap.
        assertTrue(new TopDao().exist(video(4).toTop()));
        assertEquals(R.mipmap.video_content_left_button_fabulous_selected_jy, resId(page.findViewById(R.id.iv_detail_dianzan).getBackground()));
        StandInServer.click(player.btn_zan); // the player's like: refused the second time
        StandInServer.waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        // The refused second like leaves the label at one more than before.
        assertEquals(String.valueOf(before + 1), likes.getText().toString());

        // Collecting from the page button and uncollecting from the player's button must share one
        // state, shown both in HistoryDao and in the player's collect icon.
        StandInServer.click(page.findViewById(R.id.video_detail_collect_btn));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(new HistoryDao().getOneUserCollection(4));
        assertEquals(R.mipmap.player_collected_icon, resId(player.btn_collect.getDrawable()));
        StandInServer.click(player.btn_collect);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertNull(new HistoryDao().getOneUserCollection(4));
        assertEquals(R.mipmap.player_collect_icon, resId(player.btn_collect.getDrawable()));

        StandInServer.click(page.findViewById(R.id.video_detail_comment_btn));
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        // The comment page must receive the whole Content, whose real id is 4.
        assertEquals(4, ((Content) next.getSerializableExtra(CommentActivity.EXTRA_CONTENT)).getRealId());

        WebView description = page.findViewById(R.id.webView_text);
        // Calling the WebViewClient directly acts like a tapped link in the description: the URL
        // must open in WebActivity, and the WebView must still show web_box_uri.
        shadowOf(description).getWebViewClient().shouldOverrideUrlLoading(description, "http://www.example.com/");
        assertEquals("http://www.example.com/", shadowOf(page).getNextStartedActivity().getStringExtra(WebActivity.EXTRA_URL));
        assertEquals(VideoDetailUpDownActivity.web_box_uri, shadowOf(description).getLastLoadedUrl());
    }

    @Test
    public void longDescriptionShowsThreeLinesAndExpandsAndCollapses() {
        // startWith returns the server address; setting it as wujiang.server makes the app load
        // item 40, whose long intro needs the toggle.
        System.setProperty("wujiang.server", StandInServer.startWith("src/test/resources/video-comments.json"));
        try {
            VideoDetailUpDownActivity page = open(40).get();
            TextView intro = page.findViewById(R.id.video_detail_intro);
            ImageView toggle = page.findViewById(R.id.video_detail_showall_intro_btn);
            // The toggle becomes visible only after the intro has been laid out and measured, so
            // the test waits for it.
            StandInServer.waitFor(() -> toggle.getVisibility() == View.VISIBLE);
            assertEquals(3, intro.getMaxLines());
            StandInServer.click(toggle);
            // Expanded must allow at least five lines; collapsing restores three lines and the
            // down icon.
            assertTrue(intro.getMaxLines() >= 5);
            assertEquals(R.mipmap.btn_expand_up, resId(toggle.getDrawable()));
            StandInServer.click(toggle);
            assertEquals(3, intro.getMaxLines());
            assertEquals(R.mipmap.btn_expand, resId(toggle.getDrawable()));
        } finally {
            // Runs even when an assertion fails, so StandInServer is started again with start(),
            // as the other tests expect.
            StandInServer.start();
        }
    }
}
