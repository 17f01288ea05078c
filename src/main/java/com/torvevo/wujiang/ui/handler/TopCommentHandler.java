/*
 * Sends a like for one comment id and maps the reply to a success flag plus topCount. A parse
 * failure or a network error gives the caller (false, 0).
 */
package com.torvevo.wujiang.ui.handler;

import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.Comment;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.base.ZanCallbackInterface;

/**
 * 评论点赞：回调成功与否和服务器返回的新点赞数 data.topCount
 */
public class TopCommentHandler {

    public static void handleTop(Comment comment, final ZanCallbackInterface callback) {
        Api.addTopDataComment(comment.getId(), new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    // topCount is read even when isSuccess is false. If reading it throws, the
                    // caller gets (false, 0) through the catch below instead.
                    callback.onComplete(JsonParser.isSuccess(result), JsonParser.filterData(result).getInt("topCount"));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onComplete(false, 0);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure reports the same (false, 0) as a parse failure, so callers
                // cannot tell them apart.
                callback.onComplete(false, 0);
            }
        });
    }
}
