/*
 * Shows one news item in a WebView. It fetches the item's JSON using the ids carried by the
 * launching intent, picks one of two bundled H5 templates by the template theme, and loads that
 * template. When the page first finishes loading, the inner JS bridge receives the parsed Content,
 * records it in history, pushes the theme color and self-media state into the page, and the saved
 * text zoom is applied. Page scripts call the bridge, exposed as "java", for video, images, ads,
 * votes, comments, sharing and subscription, and the bridge writes results back into the page
 * through invokeJs. The activity's content field and the bridge's content field are separate
 * references until onPageFinished hands the fetched object to the bridge.
 */
package com.torvevo.wujiang.ui.news;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.Ad;
import com.torvevo.wujiang.bean.Comment;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.bean.User;
import com.torvevo.wujiang.bean.UserHistory;
import com.torvevo.wujiang.common.ConfigKeep;
import com.torvevo.wujiang.db.HistoryDao;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.styletype.StyleType;
import com.torvevo.wujiang.styletype.TemplateStyle;
import com.torvevo.wujiang.ui.base.BaseActivity;
import com.torvevo.wujiang.ui.base.CallbackInterface;
import com.torvevo.wujiang.ui.base.CallbackInterface1;
import com.torvevo.wujiang.ui.base.ZanCallbackInterface;
import com.torvevo.wujiang.ui.handler.MediaSubHandler;
import com.torvevo.wujiang.ui.handler.OpenHandler;
import com.torvevo.wujiang.ui.handler.ShakeChanceHandler;
import com.torvevo.wujiang.ui.handler.TopCommentHandler;
import com.torvevo.wujiang.ui.handler.TopHandler;
import com.torvevo.wujiang.ui.setting.TextSizeSetupDialog;
import com.torvevo.wujiang.ui.share.ShareActivity;
import com.torvevo.wujiang.utils.JSTool;
import com.torvevo.wujiang.utils.L;
import com.torvevo.wujiang.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 普通新闻详情页、专题新闻详情页(H5)
 */
@ContentView(R.layout.activity_news_detail)
public class NewsDetailTemplateActivity extends BaseActivity {

	private static final String TAG = NewsDetailTemplateActivity.class.getSimpleName();

	/**
	 * Base asset folder; requestData appends the chosen template file name to this same field, so
	 * after a successful fetch it holds the full page address passed to loadUrl.
	 */
	public String news_template_uri = "file:///android_asset/detail_news/";
	/**
	 * Last vote response; setVoteResult both stores it here and pushes it to the page, and the
	 * page can pull it again through getVoteResult.
	 */
	private String voteResultJson;
	private Content content;
	private WebSettings settings;
	private JSBridgeInterface bridge;
	/**
	 * cid and countId come from the intent's content and are the ids sent to the fetch; both stay
	 * 0 when the intent has no content extra.
	 */
	private int cid;
	private int countId;
	private String commentMoreJson;

	/**
	 * Copied from the intent's content and reapplied to the fetched content and to linked content
	 * opened from the page, because the fetch replaces the content object with a freshly parsed
	 * one.
	 */
	private boolean isSpecialContent = false;

	@ViewInject(R.id.webview)
	private WebView web;

	@ViewInject(R.id.loading_layout)
	private RelativeLayout progressBarMiddle;

	@ViewInject(R.id.btn_reload)
	private TextView reload;

	@ViewInject(R.id.btn_collect)
	private ImageView favoriteBtn;

	@ViewInject(R.id.btn_comment_publish)
	private TextView btn_comment_publish;

	@ViewInject(R.id.progress_bar_top)
	private ProgressBar progressBar;

	/**
	 * Becomes true after the first onPageFinished, so the progress animations and the bridge
	 * hand-off run only for the first page load of this activity.
	 */
	private boolean isFinished;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extra may be absent; the fetch below still runs, with ids 0 and fromFlag 0.
		this.content = (Content) getIntent().getSerializableExtra("content");
		if (content != null) {
			cid = content.getId();
			countId = content.getCountID();
			isSpecialContent = content.isSpecialContent();
		}

		// initWebView must run before requestData, because the fetch callback loads into web and
		// onPageFinished uses bridge.
		initWebView();
		requestData();

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Runs on every resume, so returning from another screen re-queries the subscription.
		// Before the first page load the bridge has no content yet, so bridge.setWeMedia pushes
		// nothing then.
		if (content != null && content.getSelfChannelId() > 0) {// 判断是否订阅或关注此媒体
			Api.isSubscribe(content.getSelfChannelId(), new CallBack<String>() {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (content != null) {
						content.setIsSubscribe(JsonParser.isSuccess(result));
						bridge.setWeMedia();
					}
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tells the page script to stop any playing media.
		bridge.stopMedia();
	}

	private void initWebView() {
		// 100 is a percentage, so the page starts at 1:1 scale.
		web.setInitialScale(100);
		web.setWebChromeClient(new MyWebChromeClient());
		web.setWebViewClient(new MyWebViewClient());

		settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setDisplayZoomControls(false);

		// The page is laid out at its own viewport width and then zoomed out to fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		bridge = new JSBridgeInterface(this, web);
		// Every @JavascriptInterface method of the bridge is callable from the template script as
		// window.java.
		web.addJavascriptInterface(bridge, "java");
	}

	@Event(R.id.title_btn_back)
	private void onClickBack(View v) {
		finish();
	}

	private void setTextSize() {
		// The saved zoom percentage, with 100 as the default. It is used after the first page load
		// and after the font dialog changes.
		int textZoom = ConfigKeep.getTextZoom(100);
		settings.setTextZoom(textZoom);
	}

	/**
	 * 设置字体大小
	 */
	@Event(R.id.btn_text)
	private void onClickFontSize(View v) {
		OpenHandler.openTextSizeSetupDialog(this, new TextSizeSetupDialog.onTextSizeSetupChangeListener() {

			@Override
			public void onTextSizeSetupChange(int textZoom) {
				// The passed textZoom is not used; setTextSize re-reads the zoom from ConfigKeep,
				// so the value applied is whatever is stored there when this runs.
				setTextSize();
			}
		});
	}

	/**
	 * 发表评论
	 */
	@Event(R.id.btn_comment_publish)
	private void onClickPublishComment(View v) {
		if (content != null) {
			OpenHandler.openCommentPublish(this, content, true);
		}
	}

	/**
	 * 评论列表
	 */
	@Event(R.id.btn_comment)
	private void onClickComment(View v) {
		if (content != null) {
			OpenHandler.openCommentActivity(this, content);
		}
	}

	/**
	 * 收藏内容
	 */
	@Event(R.id.btn_collect)
	private void onClickCollect(View v) {
		// Toggles the collection. If there is no stored collection entry for this id, one is
		// saved; otherwise it is deleted. The icon is then refreshed. DAO exceptions are only
		// printed, and the icon stays as it was.
		if (content != null) {
			try {
				HistoryDao dao = new HistoryDao();
				UserHistory history = dao.getOneUserCollection(this.content.getId());
				if (history == null) {
					HistoryDao historyDao = new HistoryDao();
					// false is the flag used here for a collection entry, while addHistory passes
					// true for reading history.
					historyDao.saveNews(false, this.content);
					ToastUtils.showToast("收藏成功");

				}else{
					HistoryDao historyDao = new HistoryDao();
					historyDao.deleteCollection(this.content.getId());
					ToastUtils.showToast("取消收藏");
				}
				initCollectState();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化收藏状态
	 */
	private void initCollectState() {
		// Runs after a successful fetch and after each toggle. It shows btn_collected when an
		// entry exists for the content id and btn_collect otherwise.
		try {
			HistoryDao dao = new HistoryDao();
			UserHistory history = dao.getOneUserCollection(this.content.getId());
			if (history == null) {
				favoriteBtn.setImageResource(R.mipmap.btn_collect);
			} else {
				favoriteBtn.setImageResource(R.mipmap.btn_collected);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享
	 */
	@Event(R.id.btn_share)
	private void onClickShare(View v) {
		if (content != null) {
			OpenHandler.openShareDialog(this, content, 0);
		}
	}

	/**
	 * 请求数据
	 */
	@Event(R.id.btn_reload)
	private void onClickReload(View v) {
		requestData();
	}

	private void requestData() {
		// The spinner is hidden in onFinished whatever the outcome. The reload button reappears
		// only in onError.
		progressBarMiddle.setVisibility(View.VISIBLE);
		reload.setVisibility(View.GONE);
		Api.getImageTextContentById(this.cid, this.countId, this.content == null ? 0 : this.content.getFromFlag(), new CallBack<String>() {
			@Override
			public void onSuccess(String result) {
				// If parsing yields null, nothing is loaded. The spinner still hides, but the
				// reload button stays hidden.
				content = JsonParser.getImageTextContentById(result);
				if (content != null) {
					content.setIsSpecialContent(isSpecialContent);

					// 按模板主题选择本地H5模板
					TemplateStyle templateStyle = JsonParser.getTemplateTheme(result);

					// The slider theme uses 001.html; any other style uses 002.html.
					if (StyleType.typeTheme(templateStyle.getStyle()) == StyleType.THEME_SLIDER) {
						news_template_uri = news_template_uri + "001.html";
					} else {
						news_template_uri = news_template_uri + "002.html";
					}
					initCollectState();

					// Loading the template triggers onPageFinished, which hands this content to
					// the bridge.
					web.loadUrl(news_template_uri);
					ToastUtils.showToastCustom(context.getString(R.string.look_content), JsonParser.getPoints(result));
					// INVISIBLE keeps the button's layout space when comments are not allowed.
					if(content.isAllowComment()){
						btn_comment_publish.setVisibility(View.VISIBLE);
					}else{
						btn_comment_publish.setVisibility(View.INVISIBLE);
					}
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				reload.setVisibility(View.VISIBLE);
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				progressBarMiddle.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Records the item in reading history. Failures are printed and do not stop the page setup.
	 */
	private void addHistory(Content content) {
		try {
			HistoryDao dao = new HistoryDao();
			dao.saveNews(true, content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class JSBridgeInterface extends JSTool {

		private Content content;

		/**
		 * Storing the content immediately pushes body, theme and media state to the page.
		 */
		public void setContent(Content content) {
			this.content = content;
			setData();
		}

		public JSBridgeInterface(Activity activity, WebView web) {
			super(activity, web);
		}

		// 视频
		@JavascriptInterface
		public void onClickVideo(String videoUrl) {
			L.i(TAG, "onClickVideo " + videoUrl);
			OpenHandler.openVideoPlayer(NewsDetailTemplateActivity.this, "", videoUrl);
		}

		// 顶
		@JavascriptInterface
		public void onClickTop() {
			try {
				if (this.content != null) {
					// On success the local count is raised by one and the new value is pushed to
					// the page; on failure both stay unchanged.
					TopHandler.handleTop(this.content, new CallbackInterface() {

						@Override
						public void onComplete(boolean isSuccess) {
							if (isSuccess) {
								JSBridgeInterface.this.content.setTopCount(JSBridgeInterface.this.content.getTopCount() + 1);
								setTop(JSBridgeInterface.this.content.getTopCount());
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 微信按钮，分享到朋友圈
		@JavascriptInterface
		public void onClickShareToWeiXin() {
			// Each share button builds a ShareActivity with the bridge's content and calls one of
			// its share methods directly, without starting it as a screen.
			ShareActivity activity = ShareActivity.newInstance(NewsDetailTemplateActivity.this.context, this.content);
			activity.onShareToPengyouquan();
		}

		// 朋友圈按钮，分享到微信
		@JavascriptInterface
		public void onClickShareToMoments() {
			ShareActivity activity = ShareActivity.newInstance(NewsDetailTemplateActivity.this.context, this.content);
			activity.onShareToWeiXin();
		}

		// 分享到QQ
		@JavascriptInterface
		public void onClickShareToQQ() {
			ShareActivity activity = ShareActivity.newInstance(NewsDetailTemplateActivity.this.context, this.content);
			activity.onShareToQQ();
		}

		// 分享到新浪微博
		@JavascriptInterface
		public void onClickShareToSina() {
			ShareActivity activity = ShareActivity.newInstance(NewsDetailTemplateActivity.this.context, this.content);
			activity.onShareToSinaWeibo();
		}

		// 分享
		@JavascriptInterface
		public void onClickShareToMore() {
			if (this.content != null) {
				OpenHandler.openShareDialog(NewsDetailTemplateActivity.this, this.content, 0);
			}
		}

		// 广告
		@JavascriptInterface
		public void onClickAd() {
			// A link takes priority over ad text; an ad with neither does nothing.
			Ad ad = this.content.getAd();
			if (ad != null) {
				if (!TextUtils.isEmpty(ad.getLink())) {
					OpenHandler.openWeb(NewsDetailTemplateActivity.this, ad.getLink());
				} else if (!TextUtils.isEmpty(ad.getAdText())) {
					OpenHandler.openWebBox(context, ad.getTitle(), ad.getAdText());
				}
			}
		}

		// 图片
		@JavascriptInterface
		public void onClickImage(String imgsJsonArray, String url, String position) {
			// Strips brackets and quotes and splits on commas, so ["a.jpg","b.jpg"] becomes the
			// list a.jpg, b.jpg. An empty array string falls back to the single tapped url, and
			// position is parsed as the start index.
			ArrayList<String> imgList = new ArrayList<String>();
			if (!TextUtils.isEmpty(imgsJsonArray)) {
				String[] imgs = imgsJsonArray.replace("[", "").replace("]", "").replace("\"", "").replace("\"", "").split(",");
				for (int i = 0; i < imgs.length; i++) {
					imgList.add(imgs[i]);
				}
			} else {
				imgList.add(url);
			}
			OpenHandler.openImagesActivity(context, imgList, Integer.parseInt(position));
		}

		// 投票结果
		public void setVoteResult(String json) {
			voteResultJson = json;
			invokeJs("setVoteResult", json);
		}

		@JavascriptInterface
		public String getVoteResult() {
			return voteResultJson;
		}

		// 点赞评论
		@JavascriptInterface
		public void onClickTopComment(final String commentId) {
			if (this.content != null) {
				// Looks the comment up in the loaded content; an unknown id does nothing.
				Comment comment = this.content.getCommentById(commentId);
				if (comment != null) {
					TopCommentHandler.handleTop(comment, new ZanCallbackInterface() {

						@Override
						public void onComplete(boolean isSuccess, int topCount) {
							if (isSuccess) {
								Log.i("AAA", "点赞！");
								// Pushes the count returned by the server rather than a local
								// increment.
								setCommentTop(commentId, topCount);
							}
						}
					});
				}
			}
		}

		// 广告点击
		@JavascriptInterface
		public void onClickAd(String adId) {
			System.out.println("adId===" + adId);
			// Picks the ad whose id equals adId; the last match wins. With ad ids [7, 9], "9"
			// gives index 1, while "5" matches nothing, leaves index 0 and opens the first ad.
			if (this.content.getAds() != null && this.content.getAds().size() > 0) {
				int index = 0;
				for (int i = 0; i < this.content.getAds().size(); i++) {
					if (this.content.getAds().get(i).getId() == Integer.parseInt(adId)) {
						index = i;
					}
				}
				Ad ad = this.content.getAds().get(index);
				if (ad != null) {
					if (!TextUtils.isEmpty(ad.getLink())) {
						OpenHandler.openWeb(NewsDetailTemplateActivity.this, ad.getLink());
					} else if (!TextUtils.isEmpty(ad.getAdText())) {
						OpenHandler.openWebBox(context, ad.getTitle(), ad.getAdText());
					}
				}
			}
		}

		// 内容点击
		@JavascriptInterface
		public void onClickContentLink(String id, String originalId, String contentType) {
			// Builds a minimal Content for the opener: originalId becomes the id, id becomes
			// contentId, and contentType becomes the type. Non-numeric values make Integer.valueOf
			// throw NumberFormatException.
			if (!TextUtils.isEmpty(id)) {
				Content content = new Content();
				content.setId(Integer.valueOf(originalId));
				content.setContentId(Integer.valueOf(id));
				content.setType(Integer.valueOf(contentType));
				content.setIsSpecialContent(isSpecialContent);
				OpenHandler.openContent(context, content);
			}
		}

		// 评论回复
		@JavascriptInterface
		public void onClickReplyComment(String commentId) {
			if (this.content != null) {
				OpenHandler.openCommentPublish(NewsDetailTemplateActivity.this.context, this.content, commentId, 1, 0);
			}
		}

		// 评论图片
		@JavascriptInterface
		public void onClickCommentImage(String images, String url, String index) {
			// Only square brackets are stripped here, so any quotes the page sends stay part of
			// each item.
			String[] imgs = images.replace("[", "").replace("]", "").split(",");
			ArrayList<String> imgList = new ArrayList<String>();
			for (int i = 0; i < imgs.length; i++) {
				imgList.add(imgs[i]);
			}
			OpenHandler.openImagesActivity(context, imgList, Integer.parseInt(index));
		}

		// 更多评论回复
		@JavascriptInterface
		public void onClickMoreCommentReply(final String commentId, final String commentIds) {
			// The replies load asynchronously. The raw result is then pushed to the page under the
			// original commentId, and exceptions from that push are printed.
			Api.listCommentByCommentIds(commentIds, new CallBack<String>() {

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					try {
						setMoreCommentReply(commentId, result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		// 投票
		@JavascriptInterface
		public void submitVote(final String voteId, String itemIds, final String drawRaffleId) {
			// Voting requires a logged-in user; otherwise the login screen opens and nothing is
			// sent.
			if (User.isAlreadyLogined()) {
				Api.addBallotData(User.getInstance().getUserId(), voteId, itemIds, new CallBack<String>() {

					@Override
					public void onWaiting() {
						super.onWaiting();
						// The progress dialog shown here is dismissed in onFinished on success,
						// error or cancel.
						NewsDetailTemplateActivity.this.showDialog("正在投票...");
					}

					@Override
					public void onSuccess(String result) {
						try {
							// The server message is always toasted, and the filtered object is
							// always pushed to the page. Only a result of 1 shows the points toast
							// and, when drawRaffleId is non-empty, requests a raffle chance using
							// the parsed raffle and vote ids.
							int resultInt = JsonParser.addBallotData(result);
							JSONObject object = JsonParser.filterData(result);
							NewsDetailTemplateActivity.this.showToast(object.getString("message"));
							setVoteResult(object.toString());
							if (resultInt == 1) {
								ToastUtils.showToastCustom(context.getString(R.string.vote_success), JsonParser.getPoints(result));
								if (!TextUtils.isEmpty(drawRaffleId)) {
									ShakeChanceHandler.getDrawRaffleChance(context, Integer.parseInt(drawRaffleId), Integer.parseInt(voteId), 3, null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						ToastUtils.showToast("投票失败");
					}

					@Override
					public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
					}

					@Override
					public void onFinished() {
						NewsDetailTemplateActivity.this.dismissDialog();
					}
				});
			} else {
				OpenHandler.openUserLoginActivity(context);
			}
		}

		// 更多评论
		@JavascriptInterface
		public void onClickMoreComment() {
			OpenHandler.openCommentActivity(NewsDetailTemplateActivity.this, this.content);
		}

		// 相关内容
		@JavascriptInterface
		public void onClickRelatedContent(String id) {
			if (this.content != null) {
				// The id must be numeric; the related item is looked up in the loaded content's
				// related list.
				Content relatedContent = content.getRelatedContentById(Integer.valueOf(id));
				OpenHandler.openContent(context, relatedContent);
			}
		}

		// 订阅自媒体
		@JavascriptInterface
		public void subscribeWeMedia() {
			// The handler reports the new state: type 1 means now subscribed, any other type means
			// unsubscribed. The page is then refreshed through setWeMedia. A failed call changes
			// nothing.
			MediaSubHandler.isSubscribe(this.content.getSelfChannelId(), new CallbackInterface1() {

				@Override
				public void onComplete(boolean isSuccess, int type) {
					if (isSuccess) {
						if (type == 1) {
							JSBridgeInterface.this.content.setIsSubscribe(true);
						} else {
							JSBridgeInterface.this.content.setIsSubscribe(false);
						}
						setWeMedia();
					}
				}
			});
		}
		// 自媒体详情
		@JavascriptInterface
		public void onClickWeMediaDetail() {
			OpenHandler.openMediaDetail(context, content.getSelfChannelId());
		}

		/**
		 * Called from setContent, which onPageFinished runs only once, so history is recorded once
		 * per activity.
		 */
		public void setData() {
			if (this.content != null) {
				addHistory(this.content);
				// 按当前主题决定传给H5的主题色
				String themeColor = "#228CDE";
				// A saved theme that matches none of the three branches keeps the default color
				// set above.
				int themeStyle = ConfigKeep.getThemeStyle(R.style.AppTheme);
				if (R.style.AppTheme == themeStyle) { // 朱红色
					themeColor = "#DF3435";
				} else if (R.style.AppTheme_blue == themeStyle) { // 蓝色
					themeColor = "#228CDE";
				} else if (R.style.AppTheme_yellow == themeStyle) { // 黄色
					themeColor = "#EDAE25";
				}
				// The body argument is empty; the page can pull the full JSON through getBody.
				invokeJs("setBody", "", themeColor);
				setWeMedia();
			}
		}

		public void setWeMedia() {
			// Skipped when there is no self-media channel name. The subscription flag is sent as
			// "1" or "0".
			if (this.content != null && !TextUtils.isEmpty(this.content.getSelfChannelName())) {
				invokeJs("setWeMedia", this.content.getSelfChannelName(), this.content.getResourceUrl(), this.content.isSubscribe() ? "1" : "0");
			}
		}

		public void setCommentTop(String commentId, int newTopCount) {
			invokeJs("setCommentTop", commentId, newTopCount);
		}

		public void setMoreCommentReply(String commentId, String jsonString) {
			// Kept so the page can also pull the last reply JSON through getMoreCommentReply.
			commentMoreJson = jsonString;
			System.out.print("commentMoreJson===" + commentMoreJson);
			invokeJs("setMoreCommentReply", commentId, jsonString);
		}

		@JavascriptInterface
		public String getMoreCommentReply() {
			return commentMoreJson;
		}

		public void setTop(int topCount) {
			invokeJs("setTop", topCount);
		}

		@JavascriptInterface
		public String getBody() {
			// Returns the root JSON of the content handed over in onPageFinished.
			return this.content.getRootJson();
		}

		public void stopMedia() {
			invokeJs("stopMedia");
		}
	}

	class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			L.i(TAG, "onReceivedTitle " + title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Drives the top progress bar from the WebView's 0 to 100 load progress.
			progressBar.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			L.d(TAG, "onJsAlert " + message);
			return super.onJsAlert(view, url, message, result);
		}

	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			L.i(TAG, "onPageStarted " + url);
			// The fade-in runs only before the first page finishes.
			if (!isFinished) {
				progressBar.setVisibility(View.VISIBLE);
				AlphaAnimation animation = new AlphaAnimation(0, 1);
				animation.setDuration(300);
				progressBar.startAnimation(animation);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (!isFinished) {
				AlphaAnimation animation = new AlphaAnimation(1, 0);
				animation.setDuration(500);
				progressBar.startAnimation(animation);
				// The bar is hidden in the same step its fade-out starts.
				progressBar.setVisibility(View.GONE);

				String title = view.getTitle();
				L.i(TAG, "onPageFinished title: " + title + " url:" + url);

				// Hands the activity's fetched content to the bridge and then applies the saved
				// text zoom; later page loads skip both because isFinished is set just below.
				bridge.setContent(content);
				setTextSize();
			}
			isFinished = true;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation the page attempts opens in a separate web screen. Returning true
			// keeps this WebView on the template; an empty url is simply blocked.
			if (!TextUtils.isEmpty(url)) {
				OpenHandler.openWeb(NewsDetailTemplateActivity.this, url);
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling aborts any load that hits a certificate error instead of proceeding.
			handler.cancel();
		}
	}

	public static final String EXTRA_CID = "cid";
	public static final String EXTRA_COUNTID = "countID";
	public static final String EXTRA_IS_SPECIAL_CONTENT = "is_special_content";
	public static final String EXTRA_IS_MEDIA_CONTENT = "is_media_content";

}
