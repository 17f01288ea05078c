/*
 * Lets a JavaScript bridge call functions in the page: invokeJs builds a javascript: URL with each
 * argument rendered as a JS literal and posts the load to the activity's UI thread. The activity
 * and the WebView are both fixed at construction.
 */
package com.torvevo.wujiang.utils;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Base of the "java" JS bridges: calls page functions on the WebView, on the UI thread, since
 * bridge methods run on a JavaScript thread.
 */
public class JSTool {

    private final Activity mActivity;

    private final WebView mWebView;

    public JSTool(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    /**
     * Runs javascript:fn(args); strings become JS string literals, other values go as they are.
     */
    public void invokeJs(String fn, Object... args) {
        StringBuilder sb = new StringBuilder("javascript:").append(fn).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            // Strings are quoted and escaped; other values use their toString, and a null argument
            // becomes the bare word null. So invokeJs("show", "it's", 3) gives
            // javascript:show('it\'s',3).
            if (args[i] instanceof String) {
                appendJsString(sb, (String) args[i]);
            } else {
                sb.append(args[i]);
            }
        }
        // The URL is built on the calling thread; only loadUrl is moved to the UI thread.
        final String js = sb.append(')').toString();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(js);
            }
        });
    }

    /**
     * Wraps s in single quotes and escapes the backslash, both quote kinds, CR, LF and the two
     * Unicode line separators, any of which would otherwise end or break the literal.
     */
    private static void appendJsString(StringBuilder sb, String s) {
        sb.append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '%': // loadUrl may decode %XX escapes
                    sb.append("\\u0025");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
            }
        }
        sb.append('\'');
    }
}
