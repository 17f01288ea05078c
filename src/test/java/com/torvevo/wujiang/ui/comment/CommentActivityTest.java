/*
 * Robolectric tests of CommentActivity and its composer. The open helper starts the screen through
 * OpenHandler from a bare activity, then calls the WebView client's onPageFinished by hand for the
 * template page. It then waits until the last loaded URL is a setBody call and the title shows the
 * count. The list is read back from that last loaded javascript: URL, and page callbacks are made
 * by calling the bridge registered under the name java. Login state is written through SharedUser
 * before the composer is opened, and posted comments are checked by opening the content again.
 */
package com.torvevo.wujiang.ui.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.StandInServer;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.bean.SharedUser;
import com.torvevo.wujiang.bean.User;
import com.torvevo.wujiang.ui.dialog.BindPhoneDialog;
import com.torvevo.wujiang.ui.handler.OpenHandler;
import com.torvevo.wujiang.ui.user.UserInfoActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J13: the comment screen (HtmlCommentFragment's page) and the composer. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    private static Content video(int id) {
        // Builds a video content with id and realId set to the same value and comments allowed.
        Content content = new Content();
        content.setId(id);
        content.setRealId(id);
        content.setType(Content.Type.VIDEO.value());
        content.setAllowComment(true);
        return content;
    }

    private static CommentActivity open(Content content) {
        // OpenHandler needs an activity to start from; the intent it records is then used to build
        // the CommentActivity.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        OpenHandler.openCommentActivity(detail, content);
        CommentActivity page = Robolectric.buildActivity(CommentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The WebView does not load the page in these tests, so onPageFinished is called with the
        // template URI to move the screen on to fetching the list.
        shadowOf(web(page)).getWebViewClient().onPageFinished(web(page), HtmlCommentFragment.news_template_uri);
        // The list is in once the last URL is a setBody call, and the count is in once the title
        // begins with 评论(.
        StandInServer.waitFor(() -> list(page).startsWith("javascript:setBody(") && title(page).startsWith("评论("));
        return page;
    }

    private static WebView web(Activity page) {
        return page.findViewById(R.id.webView);
    }

    private static String list(Activity page) {
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.comment_title)).getText().toString();
    }

    private static HtmlCommentFragment.JSBridgeInterface bridge(Activity page) {
        // The object the screen registers on the WebView under the name java; tests call its
        // methods the way the page's script would.
        return (HtmlCommentFragment.JSBridgeInterface) shadowOf(web(page)).getJavascriptInterface("java");
    }

    /**
     * Stores a user with id 1 and the bind-phone flag, which the composer checks to choose between
     * login, phone binding and writing.
     */
    private static void login(boolean bindPhone) {
        User user = new User();
        user.setUserId(1);
        user.setBindPhone(bindPhone);
        new SharedUser(RuntimeEnvironment.getApplication()).writeUserInfo(user);
    }

    private static void send(Dialog composer, String text) {
        ((EditText) composer.findViewById(R.id.edit_comment)).append(text);
        StandInServer.click(composer.findViewById(R.id.btn_send));
    }

    @Test
    public void publishesACommentWithAnEmoticonAndAReplyThenListsThem() {
        StandInServer.start();
        login(true);
        CommentActivity page = open(video(4));
        // Strips every non-digit from the title, so 评论(n) gives n, the count before anything is
        // posted.
        int total = Integer.parseInt(title(page).replaceAll("\\D", ""));

        StandInServer.click(page.findViewById(R.id.backCommentLayout));
        Dialog composer = ShadowDialog.getLatestDialog();
        GridView emotions = composer.findViewById(R.id.grid_emotion);
        EditText edit = composer.findViewById(R.id.edit_comment);
        edit.append("丝绸真美");
        // The emoticon goes in after the typed text as an <emo> tag holding its index, and it is
        // sent and listed back in that form.
        emotions.performItemClick(emotions.getAdapter().getView(3, null, emotions), 3, 3);
        assertEquals("丝绸真美<emo>3</emo>", edit.getText().toString());
        StandInServer.click(composer.findViewById(R.id.btn_send));
        // The composer closes only after the post succeeds, so the toast is checked after that.
        StandInServer.waitFor(() -> !composer.isShowing());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        bridge(page).onClickComment("c1", 1, 0); // 回复 on a comment of the page
        Dialog reply = ShadowDialog.getLatestDialog();
        send(reply, "同意");
        StandInServer.waitFor(() -> !reply.isShowing());

        // Opening the content again reads the list back from the server: the count has grown by
        // two, once for the comment and once for the reply.
        CommentActivity again = open(video(4));
        assertEquals("评论(" + (total + 2) + ")", title(again));
        assertTrue(list(again).contains("\"comment\": \"丝绸真美<emo>3</emo>\""));
        // [^}]* keeps the match inside one comment object, so parentId c1 must belong to the same
        // entry as the reply text.
        assertTrue(list(again).matches(".*\"comment\": \"同意\"[^}]*\"parentId\": \"c1\".*"));
    }

    @Test
    public void loadsMoreRefreshesBackToPageOneAndLikesAComment() throws Exception {
        System.setProperty("wujiang.server", StandInServer.startWith("src/test/resources/video-comments.json"));
        try {
            CommentActivity page = open(video(40));
            // With eleven comments the first page stops at k10; loading more replaces the list
            // with a page that has k11 and no k1.
            assertEquals("评论(11)", title(page));
            assertTrue(list(page).contains("\"k10\"") && !list(page).contains("\"k11\""));

            bridge(page).onClickMoreComment();
            StandInServer.waitFor(() -> list(page).contains("\"k11\""));
            assertFalse(list(page).contains("\"k1\""));

            SwipeRefreshLayout refresh = page.findViewById(R.id.refreshlayout);
            // SwipeRefreshLayout offers no public way to fire its listener, so the private
            // mListener is read by reflection and called as a pull would call it.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            refresh.setRefreshing(true); // the user's pull
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
            // The refresh is done when page one, with k1, is listed again and the spinner has been
            // turned off.
            StandInServer.waitFor(() -> list(page).contains("\"k1\"") && !refresh.isRefreshing());

            // Liking k2 is answered by loading setCommentTop('k2',1) into the page.
            bridge(page).onClickTopComment("k2", 0);
            StandInServer.waitFor(() -> "javascript:setCommentTop('k2',1)".equals(list(page)));
        } finally {
            // Calls StandInServer.start again, as the other tests here do at their start, so the
            // default data is served afterwards.
            StandInServer.start();
        }
    }

    @Test
    public void composerAsksForLoginThenForAPhoneAndRefusesAnEmptyComment() {
        StandInServer.start();
        CommentActivity page = open(video(4));
        View write = page.findViewById(R.id.backCommentLayout);
        // No user is stored yet, so the write bar starts the login screen instead of a composer.
        StandInServer.click(write);
        assertEquals("com.torvevo.wujiang.ui.user.UserLoginActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // A user without a bound phone gets a BindPhoneDialog, and its OK button opens
        // UserInfoActivity.
        login(false);
        StandInServer.click(write);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof BindPhoneDialog);
        StandInServer.click(notice.findViewById(R.id.btn_ok));
        assertEquals(UserInfoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        login(true);
        StandInServer.click(write);
        Dialog composer = ShadowDialog.getLatestDialog();
        // Two spaces count as empty: the toast is shown and the composer stays open.
        send(composer, "  ");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertTrue(composer.isShowing());
    }
}
