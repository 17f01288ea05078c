/*
 * Builds a plain-text ACTION_SEND intent that carries the content's title and link. It aims the
 * intent at one app package and falls back to the system chooser when nothing in that package can
 * take it. share() reads the context and content that newInstance sets, so instances come from
 * newInstance.
 */
package com.torvevo.wujiang.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torvevo.wujiang.bean.Content;

/**
 * 分享（普通对象，不是 Activity）：把标题和链接以文本发给对应平台的应用，
 * 代替各平台 SDK；未安装该应用时改用系统分享选择框。
 */
public class ShareActivity {

    /**
     * These are the package names given to setPackage. onShareToWeiXin and onShareToPengyouquan
     * both use the first one, so they send the same intent.
     */
    private static final String PACKAGE_WEIXIN = "com.tencent.mm";
    private static final String PACKAGE_QQ = "com.tencent.mobileqq";
    private static final String PACKAGE_WEIBO = "com.sina.weibo";

    private Context context;
    private Content content;

    public static ShareActivity newInstance(Context context, Content content) {
        ShareActivity share = new ShareActivity();
        share.context = context;
        share.content = content;
        return share;
    }

    public void onShareToWeiXin() {
        share(PACKAGE_WEIXIN);
    }

    public void onShareToPengyouquan() {
        share(PACKAGE_WEIXIN);
    }

    public void onShareToQQ() {
        share(PACKAGE_QQ);
    }

    public void onShareToSinaWeibo() {
        share(PACKAGE_WEIBO);
    }

    private void share(String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, content.getTitle() + " " + content.getUrl());
        intent.setPackage(packageName);
        // resolveActivity returns null when no activity in that package matches. The package is
        // cleared before wrapping so the chooser lists every app that accepts text/plain.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setPackage(null);
            intent = Intent.createChooser(intent, "分享到");
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
