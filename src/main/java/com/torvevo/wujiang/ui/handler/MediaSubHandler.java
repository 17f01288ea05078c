/*
 * Chains two requests. The success flag of the status query picks unsubscribe or subscribe.
 * ResultCallBack then forwards the second request's outcome together with its fixed type, and
 * callers learn the result only through CallbackInterface1.onComplete.
 */
package com.torvevo.wujiang.ui.handler;

import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.base.CallbackInterface1;

/**
 * 自媒体订阅切换：先查是否已订阅，已订阅则取消，否则订阅。
 * 回调 type 1 = 现已订阅，0 = 现已取消。
 */
public class MediaSubHandler {

    public static void isSubscribe(final int selfChannelId, final CallbackInterface1 callback) {
        Api.isSubscribe(selfChannelId, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A success flag means already subscribed. Any other answer, including a failure
                // reply, leads to a subscribe request.
                if (JsonParser.isSuccess(result)) {
                    Api.unSubscribeSelfMedia(selfChannelId, new ResultCallBack(callback, 0));
                } else {
                    Api.subscribeSelfMedia(selfChannelId, new ResultCallBack(callback, 1));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // When the status query itself fails, no second request is made and the caller
                // gets false with type 0.
                callback.onComplete(false, 0);
            }
        });
    }

    /**
     * Holds the type decided before the request, so success and failure both report which action
     * was tried.
     */
    private static class ResultCallBack extends CallBack<String> {
        private CallbackInterface1 callback;
        private int type;

        ResultCallBack(CallbackInterface1 callback, int type) {
            this.callback = callback;
            this.type = type;
        }

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            callback.onComplete(JsonParser.isSuccess(result), type);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            // The type is passed on failure too, so callers must check the boolean before treating
            // type as the new state.
            callback.onComplete(false, type);
        }
    }
}
