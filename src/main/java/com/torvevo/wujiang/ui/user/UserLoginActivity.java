package com.torvevo.wujiang.ui.user;

import android.view.View;
import android.widget.EditText;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.Result;
import com.torvevo.wujiang.bean.SharedUser;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录：手机号和密码交给 memberLogin，成功后把会员存为当前用户并关闭；失败时显示服务器的消息。
 */
@ContentView(R.layout.activity_user_login)
public class UserLoginActivity extends BaseActivity {

    @ViewInject(R.id.login_phone)
    private EditText phoneEdit;
    @ViewInject(R.id.login_password)
    private EditText passwordEdit;

    @Event(R.id.login_submit)
    private void onClickLogin(View view) {
        final String password = passwordEdit.getText().toString();
        showProgressDialog("正在登录...");
        Api.memberLogin(phoneEdit.getText().toString().trim(), password, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Result r = JsonParser.getResult(result);
                    if (r.isSuccess()) {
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
        });
    }
}
