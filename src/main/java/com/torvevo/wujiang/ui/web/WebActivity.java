/*
 * Hosts an in-app browser page: onCreate configures the WebView, sets the header from the intent,
 * then loads either the URL or the inline HTML text. The header keeps the caller's title if one is
 * given and otherwise follows the page title the WebView reports. Back walks the WebView history
 * before leaving the screen.
 */
package com.torvevo.wujiang.ui.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 应用内网页：加载 extra "url"；没有 url 时显示 extra "title"/"text" 的文字（无链接的广告）
 */
@ContentView(R.layout.activity_web)
public class WebActivity extends BaseActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TEXT = "text";

    @ViewInject(R.id.web_title)
    private TextView tvTitle;

    @ViewInject(R.id.web_view)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Wide viewport with overview mode lays the page out at its own width and zooms out to fit
        // the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 链接在本页内继续打开
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title replaces the header only when the extra title is empty, so a
                // caller's title stays while the page loads or navigates.
                if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_TITLE))) {
                    tvTitle.setText(title);
                }
            }
        });

        tvTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            // With a null base URL the text loads as HTML against about:blank, so relative links
            // inside it do not resolve.
            webView.loadDataWithBaseURL(null, getIntent().getStringExtra(EXTRA_TEXT), "text/html", "utf-8", null);
        }
    }

    @Event(R.id.web_btn_back)
    private void onClickBack(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
