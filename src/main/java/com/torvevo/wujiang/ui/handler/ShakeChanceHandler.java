/*
 * Sends one request with the raffle id, content id and type, and the current user's id. On success
 * an ObtainRaffleDialog shows the server's msg, and then cb gets the success flag. On a network
 * error only cb is told false.
 */
package com.torvevo.wujiang.ui.handler;

import android.content.Context;

import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.User;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.base.CallbackInterface;
import com.torvevo.wujiang.ui.dialog.ObtainRaffleDialog;

import org.json.JSONObject;

/**
 * 抽奖机会：投票等操作后向服务器领取抽奖机会，领到时弹出领取奖励提示（服务器的 msg）。
 * cb 可为 null。
 */
public class ShakeChanceHandler {

    public static void getDrawRaffleChance(final Context context, int drawRaffleId, int contentId, int contentType,
                                           final CallbackInterface cb) {
        Api.getDrawRaffleChance(drawRaffleId, contentId, contentType, User.getInstance().getUserId(), new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Parsed once; the same flag gates the dialog and goes to cb.
                boolean success = JsonParser.isSuccess(result);
                if (success) {
                    try {
                        ObtainRaffleDialog dialog = new ObtainRaffleDialog(context);
                        // optString yields "" when the response has no msg, so the dialog shows an
                        // empty message rather than failing.
                        dialog.setMessage(new JSONObject(result).optString("msg"));
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (cb != null) {
                    cb.onComplete(success);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (cb != null) {
                    cb.onComplete(false);
                }
            }
        });
    }
}
