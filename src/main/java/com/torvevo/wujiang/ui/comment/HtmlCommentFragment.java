/*
 * Shows the comments of one content item inside a WebView: a bundled HTML template is loaded from
 * the app assets, the comment list for the item's id, type and current page is fetched, and the
 * JSON reply is pushed into the page by calling its setBody function. The page calls back through
 * a bridge registered as "java" to load the next page, top a comment or open the comment
 * publisher. Pull-to-refresh resets the page to the first and fetches again. The last reply is
 * cached and pushed again when the template first finishes, so a reply that arrives before the
 * page is ready is still shown.
 */
package com.torvevo.wujiang.ui.comment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.Comment;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.bean.Page;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.base.BaseFragment;
import com.torvevo.wujiang.ui.base.ZanCallbackInterface;
import com.torvevo.wujiang.ui.handler.OpenHandler;
import com.torvevo.wujiang.ui.handler.TopCommentHandler;
import com.torvevo.wujiang.utils.JSTool;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_html_comment)
public class HtmlCommentFragment extends BaseFragment{

	@ViewInject(R.id.webView)
	private WebView webView;
	@ViewInject(R.id.refreshlayout)
	private SwipeRefreshLayout refreshlayout;

	private JSBridgeInterface bridgeInterface;
	public static final String news_template_uri = "file:///android_asset/newsDetail.html";

	/**
	 * This is the path that fills content, cid and type together; initView dereferences content,
	 * so a fragment made any other way needs setContent before its view is created.
	 */
	public static HtmlCommentFragment newInstance(Content content){
		HtmlCommentFragment fragment = new HtmlCommentFragment();
		fragment.setCid(content.getRealId());
		fragment.setType(content.getType());
		fragment.setContent(content);
		return fragment;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		initData();
	}

	private void initData() {
		// Fetches whatever page the shared page field holds, so callers move it first:
		// setFirstPage on refresh, nextPage from the page's more link. The whole reply string, not
		// the filtered data, is what reaches the page and the cache.
		Api.newListCommentByContentIdAndType(cid, type.value(), page, new CallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					if(!TextUtils.isEmpty(result)){
						JSONObject data = JsonParser.filterData(result);
						bridgeInterface.setData(result);
						// The body is pushed before total is read, so a reply without an integer
						// total still reaches the page, but getInt then throws, the listener is
						// not told and jsonResult keeps its earlier value.
						int total = data.getInt("total");
						if (onCommentTotalListener != null) {
							onCommentTotalListener.onCommentTotal(total);
						}
						jsonResult = result;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				super.onFinished();
				// Clears the spinner that a pull-to-refresh started once the request ends.
				refreshlayout.setRefreshing(false);
			}
		});
	}

	Page page = new Page();
	private Content content;
	private int cid;
	private Content.Type type;
	/**
	 * Last reply that carried a total; onPageFinished replays it into the template.
	 */
	private String jsonResult;
	private void initView() {
		WebSettings wSets = webView.getSettings();
		// JavaScript must be on for the template's setBody and for the javascript: URLs that
		// setData loads.
		wSets.setJavaScriptEnabled(true);
		wSets.setSupportZoom(false);
		wSets.setBuiltInZoomControls(false);
		wSets.setDisplayZoomControls(false);
		wSets.setUseWideViewPort(true);
		wSets.setLoadWithOverviewMode(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());
		bridgeInterface = new JSBridgeInterface(getActivity(), webView);
		// The page reaches the bridge as window.java; on current Android versions only its
		// @JavascriptInterface methods can be called from the page.
		webView.addJavascriptInterface(bridgeInterface, "java");
		webView.loadUrl(news_template_uri);
		// content must already be non-null here; the bottom comment bar is shown only for items
		// that allow comments.
		if (content.isAllowComment()) {
			comment_bottom.setVisibility(View.VISIBLE);
		}else {
			comment_bottom.setVisibility(View.GONE);
		}
		refreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page.setFirstPage();
				initData();
			}
		});
	}
	
	/**
	 * Set after the first onPageFinished, so the content and cached reply are handed to the page
	 * only once.
	 */
	private boolean isFinished;
	class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (!isFinished) {
				new AlphaAnimation(0, 1).setDuration(300);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (!isFinished) {
				AlphaAnimation aa = new AlphaAnimation(1, 0);
				aa.setDuration(500L);
				String title = view.getTitle();
				// The bridge gets its own content copy only here, after the template has loaded;
				// onClickComment reads that copy.
				bridgeInterface.setContent(content);
				// Replays a reply that came back before the template was ready; setData skips
				// null, so nothing is sent if no reply has been cached yet.
				bridgeInterface.setData(jsonResult);
			}
			isFinished = true;
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// the default handling cancels the load on certificate errors
			super.onReceivedSslError(view, handler, error);
		}
	}
	

	public void setCid(int cid) {
		this.cid = cid;
	}
	
	public void setContent(Content content) {
		this.content = content;
	}
	
	public void setType(Content.Type type) {
		this.type = type;
	}
	@Event(R.id.backArrow)
	private void backClick(View v){
		getActivity().finish();
	}
	@Event(R.id.backCommentLayout)
	private void backCommentClick(View v){
		// Ignored until content is set; unlike the page's reply link, this entry passes no parent
		// id, type or guest speech id.
		if (content != null) {
			OpenHandler.openCommentPublish(getActivity(), content,true);
		}
	}

	/**
	 * Optional; receives the total from every fetch that parses, including refreshes and further
	 * pages.
	 */
	OnCommentTotalListener onCommentTotalListener;
	public void setOnCommentTotalListener(OnCommentTotalListener onCommentTotalListener) {
		this.onCommentTotalListener = onCommentTotalListener;
	}

	@ViewInject(R.id.comment_bottom)
	private RelativeLayout comment_bottom;

	interface OnCommentTotalListener {
		public void onCommentTotal(int total);
	}

	class JSBridgeInterface extends JSTool {
		public JSBridgeInterface(Activity context, WebView web) {
			super(context, web);
		}
		public void setData(String json) {
			if (json != null) {
				webView.loadUrl("javascript:setBody(" + json + ")");
			}
		}
		
		@JavascriptInterface
		public void onClickMoreComment() {
			// Advances the shared page before fetching; the reply goes through setBody like any
			// other, so how further comments join the list is left to the template.
			page.nextPage();
			initData();
		}
		
		@JavascriptInterface
		public void onClickTopComment(String id,int topCount) {
			// A null id is ignored. Only the id is set on the Comment given to TopCommentHandler,
			// and on success the count it returns, not the page's topCount, is sent back.
			if (id != null) {
				Comment comment = new Comment();
				comment.setId(id);
				TopCommentHandler.handleTop(comment,new ZanCallbackInterface() {
					@Override
					public void onComplete(boolean isSuccess, int newTopCount) {
						if (isSuccess) {
							setCommentTop(id, newTopCount);
						}
					}
				});
			}
		}

		public void setCommentTop(String commentId,int newTopCount) {
			// Hands the id and count to the page function setCommentTop through JSTool.invokeJs.
			invokeJs("setCommentTop",commentId,newTopCount);
		}

		private Content content;

		public void setContent(Content content) {
			this.content = content;
		}

		@JavascriptInterface
		public void onClickComment(String parentId, int type, int guestSpeechId) {
            // Reads the bridge's content copy rather than the fragment's; the parent id, type and
            // guest speech id from the page go straight to the publisher.
            if (content.isAllowComment()) {
                OpenHandler.openCommentPublish(HtmlCommentFragment.this.getActivity(), content, parentId, type, guestSpeechId);
            }
		}
	}
}
