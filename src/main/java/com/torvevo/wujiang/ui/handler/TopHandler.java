package com.torvevo.wujiang.ui.handler;

import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.base.CallbackInterface;

/**
 * 内容点赞（顶）
 */
public class TopHandler {

    public static void handleTop(Content content, final CallbackInterface callback) {
        Api.addTopDataByContent(content.getType().value(), content.getId(), new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                callback.onComplete(JsonParser.isSuccess(result));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                callback.onComplete(false);
            }
        });
    }
}
