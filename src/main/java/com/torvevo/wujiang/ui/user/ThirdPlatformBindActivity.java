/*
 * Shows one row per PlatformType with its bound state, read from the current User's list of bound
 * platforms, and switches that state through the server. A click on a bound row sends a removal
 * with the stored openid. A click on an unbound row first gets an openid and a name from
 * PlatformAuth.authorize and then sends a bind. The user's list changes, is written through
 * SharedUser and the rows are rebuilt only after the server's answer parses to 1.
 */
package com.torvevo.wujiang.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevo.auth.PlatformAuth;
import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.SharedUser;
import com.torvevo.wujiang.bean.ThirdPlatform;
import com.torvevo.wujiang.bean.ThirdPlatform.PlatformType;
import com.torvevo.wujiang.bean.User;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 第三方账号绑定：微信、QQ、微博各一行，显示是否已绑定；点一行绑定（平台登录给出 openid）或解除绑定。
 */
@ContentView(R.layout.activity_user_list)
public class ThirdPlatformBindActivity extends BaseActivity {

    /**
     * Indexed by PlatformType.ordinal(), so its order must follow the enum's declaration order. An
     * enum value past the third would throw ArrayIndexOutOfBoundsException in showPlatforms.
     */
    private static final String[] NAMES = {"微信", "QQ", "微博"};

    @ViewInject(R.id.user_list_title)
    private TextView title;
    @ViewInject(R.id.user_list)
    private LinearLayout list;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("第三方账号绑定");
        user = User.getInstance();
        // bound() and send() both iterate this list, so a null list on the stored user is replaced
        // with an empty one before the rows are built.
        if (user.getBindThirdPlatforms() == null) {
            user.setBindThirdPlatforms(new ArrayList<ThirdPlatform>());
        }
        showPlatforms();
    }

    /**
     * Returns the first record of that type, or null when none is bound. If a type appeared twice,
     * only the first record would be seen.
     */
    private ThirdPlatform bound(PlatformType type) {
        for (ThirdPlatform platform : user.getBindThirdPlatforms()) {
            if (platform.getPlatformType() == type) {
                return platform;
            }
        }
        return null;
    }

    private void showPlatforms() {
        list.removeAllViews();
        for (final PlatformType type : PlatformType.values()) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_user_row, list, false);
            row.setText(NAMES[type.ordinal()] + (bound(type) != null ? "：已绑定，点击解除" : "：未绑定，点击绑定"));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bound state is looked up again when the row is tapped, so the click acts
                    // on the list as it is at that moment.
                    ThirdPlatform platform = bound(type);
                    if (platform != null) {
                        send(type, platform.getOpenid(), "", 0);
                    } else {
                        // account[0] is passed as the openid and account[1] as the name, in the
                        // order send() takes them.
                        String[] account = PlatformAuth.authorize(type.value());
                        send(type, account[0], account[1], 1);
                    }
                }
            });
            list.addView(row);
        }
    }

    /**
     * boundType 1 binds, 0 removes. The stored user follows only when the server agrees.
     */
    private void send(final PlatformType type, final String openid, String name, final int boundType) {
        showProgressDialog("请稍候...");
        Api.boundOrRemoveBoundOpenid(user.getUserId(), openid, name, type.value(), boundType, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if (JsonParser.boundOrRemoveBoundOpenid(result) == 1) {
                    // A copy is changed and then set back, so the user's list is replaced only
                    // when the server answered 1. Removing the old record of this type before
                    // adding keeps one record per type after a bind. When nothing is bound,
                    // remove(null) leaves the copy unchanged.
                    List<ThirdPlatform> platforms = new ArrayList<>(user.getBindThirdPlatforms());
                    platforms.remove(bound(type));
                    if (boundType == 1) {
                        platforms.add(new ThirdPlatform(type, openid));
                    }
                    user.setBindThirdPlatforms(platforms);
                    new SharedUser(context).writeUserInfo(user);
                    showPlatforms();
                    showToast(boundType == 1 ? "绑定成功" : "已解除绑定");
                } else {
                    showToast("操作失败");
                }
            }

            @Override
            public void onFinished() {
                // The progress dialog is closed here because neither branch of onSuccess closes
                // it.
                dismissProgressDialog();
            }
        });
    }
}
