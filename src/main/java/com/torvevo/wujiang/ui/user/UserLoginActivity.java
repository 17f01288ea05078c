/*
 * Logs a member in either with phone and password or with a third-party account. Both paths end in
 * the same callback built by logIn. On success, the member object under "content" is stored
 * through SharedUser with the password added, a toast is shown and the screen closes. Otherwise
 * the server's message, or a generic failure text on a request error, is shown. Each request opens
 * a progress dialog that onFinished closes.
 */
package com.torvevo.wujiang.ui.user;

import android.view.View;
import android.widget.EditText;

import com.torvevo.auth.PlatformAuth;
import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.Result;
import com.torvevo.wujiang.bean.SharedUser;
import com.torvevo.wujiang.bean.ThirdPlatform.PlatformType;
import com.torvevo.wujiang.common.ConfigKeep;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录：手机号和密码交给 memberLogin，或微信、QQ、微博交给 thirdPlatformLogin；成功后把会员存为当前用户并关闭；
 * 失败时显示服务器的消息。
 */
@ContentView(R.layout.activity_user_login)
public class UserLoginActivity extends BaseActivity {

    @ViewInject(R.id.login_phone)
    private EditText phoneEdit;
    @ViewInject(R.id.login_password)
    private EditText passwordEdit;

    @Event(R.id.login_submit)
    private void onClickLogin(View view) {
        // The phone is trimmed but the password is not, so spaces typed in the password stay part
        // of it.
        final String password = passwordEdit.getText().toString();
        showProgressDialog("正在登录...");
        Api.memberLogin(phoneEdit.getText().toString().trim(), password, logIn(password));
    }

    /**
     * 第三方登录：平台给出 openid 和昵称，thirdPlatformLogin 答出该平台的会员（没有则新建，不带手机号）。
     */
    @Event({R.id.login_weixin, R.id.login_qq, R.id.login_weibo})
    private void onClickPlatformLogin(View view) {
        // Any id other than the WeiXin and QQ buttons is treated as Weibo. The handler is bound to
        // exactly these three ids.
        PlatformType type = view.getId() == R.id.login_weixin ? PlatformType.WeiXin
                : view.getId() == R.id.login_qq ? PlatformType.QQ : PlatformType.Weibo;
        // account[0] goes to the request as the openid and account[1] as the name.
        String[] account = PlatformAuth.authorize(type.value());
        showProgressDialog("正在登录...");
        // logIn(null) makes put("password", null) remove any password key from the stored member,
        // since org.json's put drops a key whose value is null.
        Api.thirdPlatformLogin(account[0], account[1], "", 0, ConfigKeep.getNodeCode(), type, logIn(null));
    }

    /**
     * A fresh callback is built for each request so that it closes over the password of that
     * attempt.
     */
    private CallBack<String> logIn(final String password) {
        return new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Result r = JsonParser.getResult(result);
                    if (r.isSuccess()) {
                        // A member missing "content" throws JSONException, which is only logged.
                        // The screen then stays open and onFinished still closes the dialog.
                        JSONObject member = JsonParser.filterData(result).getJSONObject("content");
                        // the profile's save sends the password back, so it is kept with the user
                        member.put("password", password);
                        new SharedUser(context).writeUserJson(member);
                        showToast("登录成功");
                        finish();
                    } else {
                        showToast(r.getMsg());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("登录失败");
            }

            @Override
            public void onFinished() {
                dismissProgressDialog();
            }
        };
    }
}
