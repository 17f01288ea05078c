/*
 * Static navigation helpers. Each builds an Intent carrying its target's extras and starts it,
 * either from the Activity itself or through start, which adds a new-task flag for other contexts.
 * The comment and share dialogs are posted to the UI thread because they may be reached from a JS
 * bridge thread.
 */
package com.torvevo.wujiang.ui.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.bean.Column;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.bean.User;
import com.torvevo.wujiang.ui.comment.CommentActivity;
import com.torvevo.wujiang.ui.comment.CommentPublishDialog;
import com.torvevo.wujiang.ui.composite.MultipleColumnListActivity;
import com.torvevo.wujiang.ui.dialog.BindPhoneDialog;
import com.torvevo.wujiang.ui.media.MediaDetailActivity;
import com.torvevo.wujiang.ui.news.ImagesActivity;
import com.torvevo.wujiang.ui.news.NewsDetailTemplateActivity;
import com.torvevo.wujiang.ui.player.VideoPlayerActivity;
import com.torvevo.wujiang.ui.setting.TextSizeSetupDialog;
import com.torvevo.wujiang.ui.share.ShareActivity;
import com.torvevo.wujiang.ui.user.UserLoginActivity;
import com.torvevo.wujiang.ui.video.activity.VideoDetailUpDownActivity;
import com.torvevo.wujiang.ui.web.WebActivity;

import java.util.ArrayList;

/**
 * 页面跳转：所有打开详情页、网页、对话框的入口
 */
public class OpenHandler {

    /**
     * 按内容类型打开详情页：视频进视频详情页，其余进图文详情页
     */
    public static void openContent(Context context, Content content) {
        Intent intent;
        // Video content passes its id, count id and special-content flag as separate extras. Every
        // other type passes the whole serializable Content under "content".
        if (content.getType() == Content.Type.VIDEO) {
            intent = new Intent(context, VideoDetailUpDownActivity.class);
            intent.putExtra(VideoDetailUpDownActivity.EXTRA_ID, content.getId());
            intent.putExtra(VideoDetailUpDownActivity.EXTRA_COUNTID, content.getCountID());
            intent.putExtra(VideoDetailUpDownActivity.EXTRA_IS_SPECIAL_CONTENT, content.isSpecialContent());
        } else {
            intent = new Intent(context, NewsDetailTemplateActivity.class);
            intent.putExtra("content", content);
        }
        start(context, intent);
    }

    public static void openWeb(Activity activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_URL, url);
        // Unlike the overload below, this one starts even when the url is null or empty.
        activity.startActivity(intent);
    }

    /**
     * 以 startActivityForResult 打开网页；地址为空时不打开并返回 false
     */
    public static boolean openWeb(Activity activity, String url, int requestCode) {
        // Covers both null and "".
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_URL, url);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    /**
     * 在网页界面中显示一段文字（没有链接的广告）
     */
    public static void openWebBox(Context context, String title, String text) {
        // No url is set; WebActivity gets only a title and a text body.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_TITLE, title);
        intent.putExtra(WebActivity.EXTRA_TEXT, text);
        start(context, intent);
    }

    public static void openImagesActivity(Context context, ArrayList<String> urls, int position) {
        Intent intent = new Intent(context, ImagesActivity.class);
        // position is the index into urls of the image shown first.
        intent.putStringArrayListExtra(ImagesActivity.EXTRA_URLS, urls);
        intent.putExtra(ImagesActivity.EXTRA_POSITION, position);
        start(context, intent);
    }

    public static void openVideoPlayer(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        // Only the url is put in the intent.
        intent.putExtra(VideoPlayerActivity.EXTRA_URL, url);
        activity.startActivity(intent);
    }

    public static void openCommentActivity(Activity activity, Content content) {
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra(CommentActivity.EXTRA_CONTENT, content);
        activity.startActivity(intent);
    }

    public static void openCommentPublish(Context context, Content content, boolean isComment) {
        // A top-level comment: delegates with a null parentId and zero type and guestSpeechId.
        openCommentPublish(context, content, null, 0, 0);
    }

    /**
     * 写评论（parentId 为 null）或回复：未登录先登录，未绑定手机先提示绑定；可能从 JS 线程调用
     */
    public static void openCommentPublish(Context context, final Content content, final String parentId, final int type, final int guestSpeechId) {
        // The login check runs before the cast, so a non-Activity context works only when logged
        // out; when logged in, context must be an Activity or the cast throws ClassCastException.
        if (!User.isAlreadyLogined()) {
            openUserLoginActivity(context);
            return;
        }
        final Activity activity = (Activity) context;
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, since the
        // dialog must be created there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The phone binding is read when the runnable runs, not when the method is called.
                if (User.getInstance().isBindPhone()) {
                    new CommentPublishDialog(activity, content, parentId, type, guestSpeechId).show();
                } else {
                    new BindPhoneDialog(activity).show();
                }
            }
        });
    }

    /**
     * 分享面板：四个平台的列表，可能从 JS 线程调用，所以在界面线程显示
     */
    public static void openShareDialog(final Activity activity, final Content content, int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("分享到")
                        .setItems(new String[]{"微信", "朋友圈", "QQ", "新浪微博"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A fresh ShareActivity is built from activity and content on each
                                // pick.
                                ShareActivity share = ShareActivity.newInstance(activity, content);
                                switch (which) {
                                    case 0:
                                        share.onShareToWeiXin();
                                        break;
                                    case 1:
                                        share.onShareToPengyouquan();
                                        break;
                                    case 2:
                                        share.onShareToQQ();
                                        break;
                                    default:
                                        share.onShareToSinaWeibo();
                                        break;
                                }
                            }
                        })
                        .show();
            }
        });
    }

    public static void openTextSizeSetupDialog(Activity activity, TextSizeSetupDialog.onTextSizeSetupChangeListener listener) {
        new TextSizeSetupDialog(activity, listener).show();
    }

    public static void openUserLoginActivity(Context context) {
        start(context, new Intent(context, UserLoginActivity.class));
    }

    public static void openMediaDetail(Context context, int selfChannelId) {
        Intent intent = new Intent(context, MediaDetailActivity.class);
        intent.putExtra(MediaDetailActivity.EXTRA_ID, selfChannelId);
        start(context, intent);
    }

    public static void openMultipleColumn(Activity activity, Column column) {
        Intent intent = new Intent(activity, MultipleColumnListActivity.class);
        intent.putExtra("column", column);
        activity.startActivity(intent);
    }

    /**
     * 互动页的固定频道：以频道 id 构造栏目打开
     */
    public static void openFindItemActivity(Context context, int channelId) {
        Column column = new Column();
        column.setId(channelId);
        String[] names = context.getResources().getStringArray(R.array.find_channel_names);
        // channelId is 1-based: channel 1 takes names[0]. An id outside 1..names.length throws
        // ArrayIndexOutOfBoundsException.
        column.setName(names[channelId - 1]);
        Intent intent = new Intent(context, MultipleColumnListActivity.class);
        intent.putExtra("column", column);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context such as the application requires
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
