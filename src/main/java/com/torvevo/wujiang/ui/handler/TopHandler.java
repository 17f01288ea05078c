/*
 * Checks TopDao locally first. An already-liked content gets a toast and false without any
 * request. Otherwise the like is sent, and only a server success records the content in TopDao,
 * which blocks every later attempt locally.
 */
package com.torvevo.wujiang.ui.handler;

import android.os.Handler;
import android.os.Looper;

import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.db.TopDao;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.base.CallbackInterface;
import com.torvevo.wujiang.utils.ToastUtils;

/**
 * 内容点赞（顶）：赞过的内容记在 TopDao 中，再次点赞被拒绝
 */
public class TopHandler {

    public static void handleTop(final Content content, final CallbackInterface callback) {
        // A new TopDao per call; the same instance is used for the check and, later, for the save.
        final TopDao topDao = new TopDao();
        if (topDao.exist(content.toTop())) {
            // 可能在 JS 线程上调用
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast("您已经赞过了");
                    callback.onComplete(false);
                }
            });
            return;
        }
        Api.addTopDataByContent(content.getType().value(), content.getId(), new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                boolean success = JsonParser.isSuccess(result);
                if (success) {
                    // Recorded only on server success, so after a failure the same content can be
                    // liked again.
                    topDao.save(content.toTop());
                }
                callback.onComplete(success);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Nothing is saved on a network error.
                callback.onComplete(false);
            }
        });
    }
}
