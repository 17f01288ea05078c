/*
 * Exercises NewsDetailTemplateActivity and the screens its buttons and JavaScript bridge open.
 * open starts an item through OpenHandler as the lists do, builds the recorded activity, and waits
 * until the WebView loads a local template. pageLoaded then fires onPageFinished by hand, which
 * makes the activity push the content into the page, and returns the bridge registered under the
 * name java. Bridge effects are read back from the WebView's last loaded url, from toasts and
 * dialogs, and from recorded starts; setUp starts StandInServer before each test and keeps its
 * address for building expected urls.
 */
package com.torvevo.wujiang.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.StandInServer;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.bean.SharedUser;
import com.torvevo.wujiang.bean.User;
import com.torvevo.wujiang.bean.UserHistory;
import com.torvevo.wujiang.common.ConfigKeep;
import com.torvevo.wujiang.db.HistoryDao;
import com.torvevo.wujiang.ui.media.MediaDetailActivity;
import com.torvevo.wujiang.ui.player.VideoPlayerActivity;
import com.torvevo.wujiang.ui.handler.OpenHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.x;

/** J11: the article detail page and what its buttons and page bridge lead to. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTemplateActivityTest {

    /**
     * Prefix of the local detail templates; the file is chosen by the content's style, 001.html
     * for style 1 and 002.html for content 2.
     */
    private static final String TEMPLATES = "file:///android_asset/detail_news/";
    /**
     * Static so the value keeps rising across tests in one run: each logIn stores a user id not
     * used before, so likes, votes and follows recorded under an earlier id do not apply.
     */
    private static int memberId = 9100;
    private Application app;
    private String server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private void logIn() {
        User user = new User();
        user.setUserId(++memberId);
        new SharedUser(app).writeUserInfo(user);
    }

    /** Opens a list item the way the lists do and waits for the template. */
    private NewsDetailTemplateActivity open(int id) {
        Content item = new Content();
        item.setId(id);
        OpenHandler.openContent(app, item);
        final NewsDetailTemplateActivity a = Robolectric.buildActivity(NewsDetailTemplateActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The template loads asynchronously, so the last url is polled until it starts with the
        // template prefix.
        StandInServer.waitFor(() -> lastUrl(a).startsWith(TEMPLATES));
        return a;
    }

    private static WebView web(NewsDetailTemplateActivity a) {
        return a.findViewById(R.id.webview);
    }

    private static String lastUrl(NewsDetailTemplateActivity a) {
        // A WebView that has loaded nothing reports null; mapping that to an empty string lets
        // callers use startsWith and equals without a null check.
        String url = shadowOf(web(a)).getLastLoadedUrl();
        return url == null ? "" : url;
    }

    /** The template finished loading: the activity hands the content to the page; returns the bridge. */
    private static NewsDetailTemplateActivity.JSBridgeInterface pageLoaded(NewsDetailTemplateActivity a) {
        // Robolectric does not run the page, so the client's onPageFinished is invoked directly
        // with the current url.
        shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), lastUrl(a));
        return (NewsDetailTemplateActivity.JSBridgeInterface) shadowOf(web(a)).getJavascriptInterface("java");
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void opensANewsItemRecordsItAndTogglesTheCollection() throws Exception {
        logIn();
        new HistoryDao().deleteCollection(1); // the store outlives a test: another may have collected it
        NewsDetailTemplateActivity a = open(1);
        assertEquals(TEMPLATES + "001.html", lastUrl(a)); // style 1
        assertEquals("浏览内容 +2积分", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_comment_publish).getVisibility());

        NewsDetailTemplateActivity.JSBridgeInterface bridge = pageLoaded(a);
        // Once the page has loaded, the activity calls setBody with an empty first argument and
        // the theme color; the body JSON itself is read back through the bridge's getBody.
        assertEquals("javascript:setBody('','#DF3435')", lastUrl(a));
        assertEquals("吴江新开三条公交线路", new JSONObject(bridge.getBody()).getString("title"));
        // Opens the app's database by name and version to check that a history row with isHistory
        // 1 was stored for content 1.
        DbManager db = x.getDb(new DbManager.DaoConfig().setDbName("wujiang.db").setDbVersion(1));
        assertNotNull(db.selector(UserHistory.class).where("contentId", "=", 1).and("isHistory", "=", 1).findFirst());

        ImageView collect = a.findViewById(R.id.btn_collect);
        StandInServer.click(collect);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(new HistoryDao().getOneUserCollection(1));
        // Each toggle swaps the icon between btn_collected and btn_collect, checked through the
        // resource id the drawable was created from.
        assertEquals(R.mipmap.btn_collected, shadowOf(collect.getDrawable()).getCreatedFromResId());
        StandInServer.click(collect);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertNull(new HistoryDao().getOneUserCollection(1));
        assertEquals(R.mipmap.btn_collect, shadowOf(collect.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void secondTemplateHidesPublishAndFollowsTheWeMedia() {
        final NewsDetailTemplateActivity a = open(2);
        assertEquals(TEMPLATES + "002.html", lastUrl(a));
        // Template 002 hides the publish button but keeps its space: INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_comment_publish).getVisibility());
        NewsDetailTemplateActivity.JSBridgeInterface bridge = pageLoaded(a);
        // The last argument of setWeMedia is the follow state, '0' before subscribing and '1'
        // after; each subscribeWeMedia call flips it only after the server answers, hence the
        // waits.
        final String media = "javascript:setWeMedia('吴江发布','" + server + "/img/media1.png',";
        assertEquals(media + "'0')", lastUrl(a));

        bridge.subscribeWeMedia();
        StandInServer.waitFor(() -> lastUrl(a).equals(media + "'1')"));
        bridge.subscribeWeMedia();
        StandInServer.waitFor(() -> lastUrl(a).equals(media + "'0')"));

        bridge.onClickWeMediaDetail();
        Intent intent = next();
        assertEquals("com.torvevo.wujiang.ui.media.MediaDetailActivity", intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("id", 0));
    }

    @Test
    public void likesOnceAndLikesComments() throws Exception {
        final NewsDetailTemplateActivity a = open(1);
        NewsDetailTemplateActivity.JSBridgeInterface bridge = pageLoaded(a);
        JSONObject body = new JSONObject(bridge.getBody());
        // The expected like count is the body's topCount plus one; a second onClickTop only shows
        // a toast and leaves the last url unchanged.
        final String top = "javascript:setTop(" + (body.getInt("topCount") + 1) + ")";
        bridge.onClickTop();
        StandInServer.waitFor(() -> lastUrl(a).equals(top));
        bridge.onClickTop();
        StandInServer.waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(top, lastUrl(a));

        // The comment's new count is likewise that comment's topCount in the body plus one.
        final String commentTop = "javascript:setCommentTop('c1',"
                + (body.getJSONArray("comments").getJSONObject(0).getInt("topCount") + 1) + ")";
        bridge.onClickTopComment("c1");
        StandInServer.waitFor(() -> lastUrl(a).equals(commentTop));
        // More replies for comment c1 after c3 arrive asynchronously; the resulting
        // setMoreCommentReply url and getMoreCommentReply both carry the loaded reply.
        bridge.onClickMoreCommentReply("c1", "c3");
        StandInServer.waitFor(() -> lastUrl(a).startsWith("javascript:setMoreCommentReply('c1',"));
        assertTrue(lastUrl(a).contains("下周就去坐"));
        assertTrue(bridge.getMoreCommentReply().contains("下周就去坐"));
    }

    @Test
    public void votesAfterLoginAndGetsTheRaffleChance() {
        // A User without an id is stored, so the first vote sends the user to the login screen
        // instead of voting.
        new SharedUser(app).writeUserInfo(new User());
        final NewsDetailTemplateActivity a = open(1);
        NewsDetailTemplateActivity.JSBridgeInterface bridge = pageLoaded(a);
        bridge.submitVote("1", "11", "5");
        assertEquals("com.torvevo.wujiang.ui.user.UserLoginActivity", next().getComponent().getClassName());

        logIn();
        bridge.submitVote("1", "11", "5");
        // A vote by a logged-in user yields a raffle dialog, a points toast and a setVoteResult
        // call whose result names an option.
        StandInServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.torvevo.wujiang.ui.dialog.ObtainRaffleDialog);
        assertEquals("恭喜您获得一次抽奖机会",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        assertTrue(ShadowToast.showedToast("投票成功 +3积分"));
        assertTrue(lastUrl(a).startsWith("javascript:setVoteResult(") && lastUrl(a).contains("投票成功"));
        assertTrue(bridge.getVoteResult().contains("松陵线"));

        ShadowDialog.getLatestDialog().dismiss();
        // Voting again with the same user only shows a toast that the vote was already cast.
        bridge.submitVote("1", "11", "5");
        StandInServer.waitFor(() -> ShadowToast.showedToast("您已经投过票了"));
    }

    @Test
    public void pageLinksOpenTheirScreens() {
        NewsDetailTemplateActivity a = open(1);
        NewsDetailTemplateActivity.JSBridgeInterface bridge = pageLoaded(a);
        String one = server + "/img/a.png", two = server + "/img/b.png";
        // onClickImage takes a JSON array of urls, the tapped url and a position; the images
        // screen receives the list and opens on the tapped image, page 1 here.
        bridge.onClickImage("[\"" + one + "\",\"" + two + "\"]", two, "1");
        Intent images = next();
        assertEquals("[" + one + ", " + two + "]", images.getStringArrayListExtra("urls").toString());
        ViewGroup pager = Robolectric.buildActivity(ImagesActivity.class, images).setup().get().findViewById(android.R.id.content);
        assertEquals(1, ((ViewPager) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getCurrentItem());
        // onClickCommentImage is given a bracketed list without quotes and still yields the same
        // two urls.
        bridge.onClickCommentImage("[" + one + "," + two + "]", one, "0");
        assertEquals("[" + one + ", " + two + "]", next().getStringArrayListExtra("urls").toString());

        bridge.onClickVideo(server + "/media/1.mp4");
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, next()).setup().get();
        VideoView video = (VideoView) ((ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(server + "/media/1.mp4", shadowOf(video).getVideoURIString());
        bridge.onClickContentLink("4", "4", "2");
        assertEquals(4, next().getIntExtra("id", 0)); // a video opens the video page
        bridge.onClickRelatedContent("2");
        assertEquals(2, ((Content) next().getSerializableExtra("content")).getId());
        // onClickAd with no argument starts a screen with a url extra; with an id it starts one
        // carrying that item's text.
        bridge.onClickAd();
        assertEquals("http://www.wujiang.example/", next().getStringExtra("url"));
        bridge.onClickAd("2");
        assertEquals("端午期间办事大厅正常开放。", next().getStringExtra("text"));

        StandInServer.click(a.findViewById(R.id.btn_comment));
        assertEquals("com.torvevo.wujiang.ui.comment.CommentActivity", next().getComponent().getClassName());
        StandInServer.click(a.findViewById(R.id.btn_comment_publish)); // logged out: login first
        assertEquals("com.torvevo.wujiang.ui.user.UserLoginActivity", next().getComponent().getClassName());

        StandInServer.click(a.findViewById(R.id.btn_share));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // QQ
        // Sharing starts a chooser, and its wrapped EXTRA_INTENT holds the ACTION_SEND intent
        // whose text begins with the article title.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("吴江新开三条公交线路"));
    }

    @Test
    public void weMediaPageListsItsContentsAndFollows() {
        // The we-media page is built straight from an intent with id 1; its list adapter is set
        // only once the answer arrives, hence the wait.
        Intent intent = new Intent(app, MediaDetailActivity.class).putExtra("id", 1);
        final MediaDetailActivity m = Robolectric.buildActivity(MediaDetailActivity.class, intent).setup().get();
        final ListView list = m.findViewById(R.id.media_list);
        StandInServer.waitFor(() -> list.getAdapter() != null);
        assertEquals("吴江发布", ((TextView) m.findViewById(R.id.media_name)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("太湖湿地公园五一迎客十万", list.getAdapter().getItem(0));
        final TextView follow = m.findViewById(R.id.btn_subscribe);
        assertEquals("订阅", follow.getText().toString());
        StandInServer.click(follow);
        StandInServer.waitFor(() -> "已订阅".equals(follow.getText().toString()));
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        StandInServer.click(follow);
        StandInServer.waitFor(() -> "订阅".equals(follow.getText().toString()));

        // Tapping the first entry opens its detail page for content 2.
        shadowOf(list).performItemClick(0);
        assertEquals(2, ((Content) next().getSerializableExtra("content")).getId());
    }

    @Test
    public void textSizeIsStoredAndApplied() {
        NewsDetailTemplateActivity a = open(2);
        StandInServer.click(a.findViewById(R.id.btn_text));
        ListView sizes = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Position 2 in the size dialog sets a zoom of 115, which is both stored in ConfigKeep and
        // applied to the WebView settings.
        sizes.performItemClick(null, 2, 2); // 大
        assertEquals(115, ConfigKeep.getTextZoom(100));
        assertEquals(115, web(a).getSettings().getTextZoom());
    }

    @Test
    public void opensWithoutAContentExtra() {
        // Without a content extra the activity still finishes loading: the loading layer hides and
        // no template is loaded.
        final NewsDetailTemplateActivity a = Robolectric.buildActivity(NewsDetailTemplateActivity.class).setup().get();
        StandInServer.waitFor(() -> a.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        assertEquals("", lastUrl(a)); // the server has no content 0
    }

    @Test
    public void reloadsAfterAnError() {
        // Port 1 refuses connections, so the first fetch fails and the reload button shows. The
        // address is restored before the click, so the reload reaches StandInServer and loads
        // template 002.
        System.setProperty("wujiang.server", "http://127.0.0.1:1");
        final NewsDetailTemplateActivity a;
        try {
            Content item = new Content();
            item.setId(2);
            a = Robolectric.buildActivity(NewsDetailTemplateActivity.class,
                    new Intent(app, NewsDetailTemplateActivity.class).putExtra("content", item)).setup().get();
            StandInServer.waitFor(() -> a.findViewById(R.id.btn_reload).getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("wujiang.server", server);
        }
        assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());
        StandInServer.click(a.findViewById(R.id.btn_reload));
        StandInServer.waitFor(() -> lastUrl(a).equals(TEMPLATES + "002.html"));
        assertEquals(View.GONE, a.findViewById(R.id.btn_reload).getVisibility());
    }
}
