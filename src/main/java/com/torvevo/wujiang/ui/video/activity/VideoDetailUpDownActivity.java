/*
 * Shows a full-screen video detail screen for one content item, chosen by the id, count id and
 * special flag in the launching intent. getContent drives the flow. It fetches the item as JSON,
 * and on a successful parse it resets scrolling and rebuilds the web view. It then fills the
 * player, counts and summary, and restores the collect and like icons from the local DAOs.
 * Whatever the outcome, onFinished hides the loading layout, requests related videos and shows a
 * points toast. Page buttons and player listeners call the same private action methods. The local
 * HTML page then pulls the body through a JavaScript bridge named "java" once it finishes loading.
 */
package com.torvevo.wujiang.ui.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.common.ConfigKeep;
import com.torvevo.wujiang.db.HistoryDao;
import com.torvevo.wujiang.db.TopDao;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.base.BaseActivity;
import com.torvevo.wujiang.ui.base.CallbackInterface;
import com.torvevo.wujiang.ui.handler.OpenHandler;
import com.torvevo.wujiang.ui.handler.TopHandler;
import com.torvevo.wujiang.ui.player.VideoPlayer;
import com.torvevo.wujiang.ui.video.adapter.CorrelationVideosAdapter;
import com.torvevo.wujiang.utils.JSTool;
import com.torvevo.wujiang.utils.L;
import com.torvevo.wujiang.utils.ToastUtils;
import com.torvevo.wujiang.utils.ViewUtils;
import com.torvevo.wujiang.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * init dereferences player and correlationVideos, so those injected views must already be set when
 * onCreate calls it.
 */
@ContentView(R.layout.activity_video_tv_detail_new)
public class VideoDetailUpDownActivity extends BaseActivity {

    public static final String TAG = VideoDetailUpDownActivity.class.getSimpleName();

    /**
     * Intent keys read by initContent; missing extras fall back to 0, 0 and false.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_IS_SPECIAL_CONTENT = "is_special_content";
    public static final String EXTRA_COUNTID = "countID";

    @ViewInject(R.id.video_player)
    private VideoPlayer player;//播放器

    @ViewInject(R.id.tv_video_comment_num)
    private TextView tv_video_comment_num;

    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;

    @ViewInject(R.id.loading_layout)
    private RelativeLayout loading_layout;

    @ViewInject(R.id.video_detail_collect_btn)
    private TextView collect;

    @ViewInject(R.id.video_detail_correlation_videos)//相关视频列表
    private MyGridView correlationVideos;

    private CorrelationVideosAdapter adapter;

    private List<Content> relatedContents;

    private HistoryDao historyDao;

    private RotateAnimation rotateAnimation;
    private RotateAnimation rotateAnimation1;

    @ViewInject(R.id.iv_detail_dianzan)
    private ImageView iv_detail_dianzan;
    @ViewInject(R.id.video_detail_dianzan)//点赞按钮
    private TextView dainzan;
    private TopDao topDao;

    @ViewInject(R.id.video_detail_intro)
    private TextView video_detail_intro;  //简介文字

    @ViewInject(R.id.video_detail_showall_intro_btn)
    private ImageView video_detail_showall_intro_btn;//展开收起按钮

    /**
     * True while the summary is expanded; it starts false, so the first tap on the arrow expands.
     */
    private boolean isOpen ;//按钮是否按下
    private boolean isShowall_intro = false;

    @ViewInject(R.id.lin_webView)
    private LinearLayout lin_webView;

    @ViewInject(R.id.lin_videorelative)
    private LinearLayout lin_videorelative;//相关视频控件

    @ViewInject(R.id.lin_description)
    private LinearLayout lin_description;//简介控件

    /**
     * Replaced by the measured summary line count in the pre-draw listener; until then an expand
     * would allow up to 100 lines.
     */
    private int desTotoalCount= 100;

    /**
     * Local asset page that renders the body it receives through the bridge.
     */
    public static final String web_box_uri = "file:///android_asset/video_description.html";
    private WebView web;
    private JSBridgeInterface bridge;
    private WebSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏，去除状态栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init();
    }

    /**
     * Only stores the ids and flag; nothing is fetched until getContent runs.
     */
    private void initContent(Intent intent) {
        countId = intent.getIntExtra(EXTRA_COUNTID,0);
        content_id = intent.getIntExtra(EXTRA_ID, 0);
        isSpecialContent = intent.getBooleanExtra(EXTRA_IS_SPECIAL_CONTENT, false);
    }

    /**
     * Reuses this instance for a new item: the ids are replaced and refetched, and the old content
     * stays on screen until the new response parses.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initContent(intent);
        getContent();
    }

    /**
     * The player gets activity references and lifecycle and back-key listeners first. The DAOs and
     * adapter must exist before getContent, because its callbacks use them.
     */
    private void init() {
        context = this;
        player.setVodActivity(this);
        player.setActivity(this);
        player.setUpDownActivity(this);
        setOnLifeCycleChangeListener(player);
        setOnClickBackKeyListener(player);
        topDao = new TopDao();
        historyDao = new HistoryDao();
        adapter = new CorrelationVideosAdapter(this);
        correlationVideos.setAdapter(adapter);
        handle();

        initContent(getIntent());
        getContent();
    }

    /**
     * A fresh WebView is built for every successful load and the old one is removed, so web,
     * bridge and settings always refer to the current view.
     */
    private void initWebView() {
        lin_webView.removeAllViews();//先清空原来的视图
        View v = View.inflate(context, R.layout.include_video_webview, null);
        web = (WebView) v.findViewById(R.id.webView_text);
        web.setInitialScale(100);
        web.setWebChromeClient(new MyWebChromeClient());
        web.setWebViewClient(new MyWebViewClient());

        settings  = web.getSettings();
        // JavaScript is needed for the bridge. Wide viewport with overview mode fits the page to
        // the screen width, and zoom is disabled.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        bridge = new JSBridgeInterface(this, web);
        // Page scripts reach the bridge methods under the name "java", for example java.getBody().
        web.addJavascriptInterface(bridge, "java");
        // Loading is asynchronous; MyWebViewClient.onPageFinished later pushes the content into
        // the bridge.
        web.loadUrl(web_box_uri);
        lin_webView.addView(v);
    }

    private Content content;//内容对象
    private int content_id;//内容id
    private int countId;
    private boolean isSpecialContent = false;
    /**
     * Kept so onFinished can read the points from the raw reply even when parsing produced no
     * content.
     */
    private String json;//内容接口的原始返回

    /**
     * Each player listener forwards to the same method as the matching page button. The icon
     * setters update both the player and the page, so both routes keep them in step.
     */
    private void handle() {
        player.setCollectListener(new VideoPlayer.OnPageVideoCollectListener() {
            @Override
            public void onCollect() {
                onCollectClick();
            }
        });
        player.setShareListener(new VideoPlayer.OnPageVideoShareListener() {
            @Override
            public void onShare() {
                onShareClick();
            }
        });
        player.setZanListener(new VideoPlayer.OnPageVideoZanListener() {
            @Override
            public void onZan() {
                onZanClick();
            }
        });
        player.setCommentListener(new VideoPlayer.OnPageVideoCommentListener() {
            @Override
            public void onComment() {
                onCommentClick();
            }
        });
    }

    private void getContent() {
        try {
            Api.getVideoContentById(content_id,countId, isSpecialContent,new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    json = result;
                    // If parsing yields null, the previous content and views stay as they were;
                    // only the loading layout is hidden.
                    content = JsonParser.getVideoContentById(result);
                    if (content != null) {
                        // Returns to the top so a new item opened through onNewIntent does not
                        // keep the old scroll position.
                        scrollView.scrollTo(0,0);
                        initWebView();
                        // Set before anything reads it, because getRelativeVideo passes
                        // content.isSpecialContent() to the related-video request.
                        content.setIsSpecialContent(isSpecialContent);
                        setContent();
                        initContentCollectState();
                        initContentZanState();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // onFinished follows success, error or cancel, so the loading layout is hidden
                    // in every case.
                    loading_layout.setVisibility(View.GONE);
                    // Returns early while content is null. After a failed reload it requests
                    // related videos for the previously loaded content.
                    getRelativeVideo();//获取相关播放
                    ToastUtils.showToastCustom(context.getString(R.string.look_content), JsonParser.getPoints(json));
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the parsed content's own id and count id, not the values taken from the intent.
     */
    private void getRelativeVideo() {
        if (content == null) {
            return;
        }
        Api.listContentByEssenceChannel(content.getContentId(), content.getCountID(),content.isSpecialContent(), new CallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    // A parse failure is caught and leaves the adapter showing its previous list.
                    relatedContents = JsonParser.getColumnHomePageData2(result);
                    adapter.setData(relatedContents);//设置相关视频
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Liked state comes from whether TopDao already holds this content's top record; any exception
     * leaves the icons unchanged.
     */
    private void initContentZanState() {
        try {
            setTopBackg(topDao.exist(content.toTop()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The liked icons are looked up by name in the current theme, while the unliked icons are
     * fixed mipmaps.
     */
    private void setTopBackg(boolean isTopped) {
        if (isTopped) {
            player.btn_zan.setBackgroundResource(ViewUtils.getThemeImgResId(context, "player_zaned_icon"));
            iv_detail_dianzan.setBackgroundResource(ViewUtils.getThemeImgResId(context,"video_content_left_button_fabulous_selected_jy"));
        } else {
            player.btn_zan.setBackgroundResource(R.mipmap.player_zan_icon);
            iv_detail_dianzan.setBackgroundResource(R.mipmap.video_content_left_button_fabulous_default_jy);
        }
    }

    /**
     * Playback is set up only when the content has segments, starting with the first segment at
     * index 0.
     */
    private void setContent() {
        initView();//设置数量信息
        if (content != null && content.hasSegments()) {
            player.setVodContent(content, content.getSegments().get(0), 0);
            player.setLeftShow(false);
        }
    }

    /**
     * Counts are shown as plain numbers. The summary block is shown only when the template
     * supports a description and the summary is non-empty, and its text is parsed as HTML.
     */
    private void initView() {
        ViewUtils.setDrawableThemeColor(context, tv_video_comment_num, 2, 0);
        tv_video_comment_num.setText(content.getCommentCount() + "");
        dainzan.setText(content.getTopCount()+"");

        if (content.getTemplateStyle().isSupportDescription()) {
            if(TextUtils.isEmpty(content.getSummary())){
                lin_description.setVisibility(View.GONE);
            }else{
                lin_description.setVisibility(View.VISIBLE);
                video_detail_intro.setText(Html.fromHtml(content.getSummary()));
            }
        } else {
            lin_description.setVisibility(View.GONE);
        }

        if(content.getTemplateStyle().isSupportRelatedVideo()){
            lin_videorelative.setVisibility(View.VISIBLE);
        }else{
            lin_videorelative.setVisibility(View.GONE);
        }

        // Line counts are only known after layout. The listener removes itself first, so it runs
        // once for each initView call. Example: a 5-line summary stores 5, is cut to 3 lines and
        // shows the arrow, and expanding later sets max lines to 5. A 2-line summary is fixed at 2
        // lines.
        video_detail_intro.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                //绘制前布局已完成，可取得行数并修改View属性
                video_detail_intro.getViewTreeObserver().removeOnPreDrawListener(this);
                desTotoalCount= video_detail_intro.getLineCount();
                if (video_detail_intro.getLineCount() > 3) {
                    video_detail_intro.setMaxLines(3);
                    video_detail_showall_intro_btn.setVisibility(View.VISIBLE);
                }else{
                     video_detail_intro.setLines(video_detail_intro.getLineCount());
                }
                // Skipping this frame lets the next draw use the new line limit instead of briefly
                // showing the full text.
                return false;//false 取消本次绘制
            }
        });
    }

    /**
     * isOpen is flipped after the change, so afterward it names the state just applied; expanding
     * uses the measured line count.
     */
    @Event(R.id.video_detail_showall_intro_btn)
    private void showIntro(View view){
        if(!isOpen){
            video_detail_showall_intro_btn.setImageResource(R.mipmap.btn_expand_up);
            video_detail_intro.setMaxLines(desTotoalCount);
        }else{
            video_detail_showall_intro_btn.setImageResource(R.mipmap.btn_expand);
            video_detail_intro.setMaxLines(3);
        }
        isOpen = !isOpen;
    }

    /**
     * The lookup uses content_id from the intent, which matches the id stored by onCollectClick.
     */
    private void initContentCollectState() {
        try {
            setCollectBackg(historyDao.getOneUserCollection(content_id) != null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCollectBackg(boolean isCollected) {
        if (isCollected) {
            player.btn_collect.setImageResource(ViewUtils.getThemeImgResId(context, "player_collected_icon"));
            collect.setBackgroundResource(ViewUtils.getThemeImgResId(context,"video_content_left_button_fabulous_xin_selected_jy"));
        } else {
            player.btn_collect.setImageResource(R.mipmap.player_collect_icon);
            collect.setBackgroundResource(R.mipmap.video_content_left_button_fabulous_xin_default_jy);
        }
    }

    @Event(R.id.video_detail_share_btn)
    private void onShareClick(View view) {
        onShareClick();
    }

    private void onShareClick() {
        if (content != null) {
            OpenHandler.openShareDialog(this, content, 0);
        }
    }

    @Event(R.id.video_detail_collect_btn)
    private void onCollectClick(View view) {
        onCollectClick();
    }

    /**
     * An existing collection is removed even when content is null. Saving needs content and first
     * sets its contentId to the intent id, so later lookups by content_id find it.
     */
    private void onCollectClick() {
        if (historyDao.getOneUserCollection(content_id) != null) {
            historyDao.deleteCollection(content_id);
            setCollectBackg(false);
            showToast("取消收藏");
        } else if (content != null) {
            content.setContentId(content_id);
            historyDao.saveVedio(false, content);
            setCollectBackg(true);
            showToast("收藏成功");
        }
    }

    @Event(R.id.video_detail_comment_btn)
    private void onCommentClick(View view) {
        onCommentClick();
    }

    private void onCommentClick() {
        if (content != null) {
            OpenHandler.openCommentActivity(this, content);
        }
    }

    @Event(R.id.video_detail_dianzan)
    private void onZanClick(View view) {
        onZanClick();
    }

    /**
     * TopHandler reports the outcome. On success the label shows the loaded count plus one, for
     * example 41 becomes 42. The icons are then re-read from TopDao in both cases.
     */
    private void onZanClick() {
        try {
            TopHandler.handleTop(content, new CallbackInterface() {

                @Override
                public void onComplete(boolean isSuccess) {
                    if (isSuccess) {
                        dainzan.setText((content.getTopCount() + 1)+"");
                    }
                    initContentZanState();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the stored text zoom percent, defaulting to 100. It runs after each page load
     * because settings belongs to the newest WebView.
     */
    private void setTextSize() {
        int textZoom = ConfigKeep.getTextZoom(100);
        settings.setTextZoom(textZoom);
    }

    /**
     * Holds its own content reference: setContent stores it and calls the page's setBody, which
     * calls back getBody. So getBody relies on setContent having run first.
     */
    class JSBridgeInterface extends JSTool {

        private Content content;

        public void setContent(Content content) {
            this.content = content;
            invokeJs("setBody");
        }

        public JSBridgeInterface(Activity activity, WebView web) {
            super(activity, web);
        }

        @JavascriptInterface
        public String getBody() {
            return content.getRootJson();
        }

        @JavascriptInterface
        public void onClickContentLink(String id, String originalId, String contentType) {
            if (!TextUtils.isEmpty(id)) {
                Content content = new Content();
                // originalId becomes the id and id becomes the contentId. Only id is checked for
                // emptiness, and Integer.valueOf throws on non-numeric text.
                content.setId(Integer.valueOf(originalId));
                content.setContentId(Integer.valueOf(id));
                content.setType(Integer.valueOf(contentType));
                content.setIsSpecialContent(isSpecialContent);
                OpenHandler.openContent(context, content);
            }
        }

        @JavascriptInterface
        public void onClickImage(String imgsJsonArray, String url, String position) {
            ArrayList<String> imgList = new ArrayList<>();
            if (!TextUtils.isEmpty(imgsJsonArray)) {
                // Brackets and quotes are stripped and the rest is split on commas, so
                // ["a.jpg","b.jpg"] gives a.jpg and b.jpg. When no array is sent, the single url
                // is used.
                String[] imgs = imgsJsonArray.replace("[", "").replace("]", "").replace("\"", "").replace("\"", "").split(",");
                for (int i = 0; i < imgs.length; i++) {
                    imgList.add(imgs[i]);
                }
            } else {
                imgList.add(url);
            }
            // position is parsed as the index of the image to open first within imgList.
            OpenHandler.openImagesActivity(context, imgList, Integer.parseInt(position));
        }

        @JavascriptInterface
        public void onClickVideo(String videoUrl) {
            // Logs the clicked video URL before handing it to the player screen.
            L.i(TAG, "onClickVideo " + videoUrl);
            OpenHandler.openVideoPlayer(VideoDetailUpDownActivity.this, "", videoUrl);
        }
    }

    /**
     * Neither AlphaAnimation created here is applied to any view.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            AlphaAnimation animationIn = new AlphaAnimation(0.0f, 1.0f);
            animationIn.setDuration(300);

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AlphaAnimation animationIn = new AlphaAnimation(1.0f, 0.0f);
            animationIn.setDuration(500);

            // Pushes the activity's current content into the bridge, which starts the setBody and
            // getBody exchange.
            bridge.setContent(content);
            setTextSize();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is handed to OpenHandler.openWeb. Returning true keeps this WebView
            // on the local page.
            OpenHandler.openWeb(VideoDetailUpDownActivity.this, url);
            return true;
        }
    }

    /**
     * Both overrides only call the default WebChromeClient behaviour.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

}
