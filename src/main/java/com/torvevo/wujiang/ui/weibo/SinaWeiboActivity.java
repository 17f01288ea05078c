/*
 * onCreate reads the type, titles the page and asks CisApi for the link. In the reply it either
 * opens the web page or shows a toast, then closes itself; the back button can close it earlier.
 */
package com.torvevo.wujiang.ui.weibo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.cisapi.CisApi;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.base.BaseActivity;
import com.torvevo.wujiang.ui.find.AttentionFragment;
import com.torvevo.wujiang.ui.handler.OpenHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 微博页面。extra "type"：AttentionFragment.WEIBO 为微博，AttentionFragment.TRAFFIC 为交通。
 * 按 type 向 CisApi 取外链，在应用内网页中打开（没有外链时提示），有应答后关闭本页。
 */
@ContentView(R.layout.activity_simple_page)
public class SinaWeiboActivity extends BaseActivity {

    @ViewInject(R.id.simple_page_title)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to WEIBO, and any type other than TRAFFIC is titled 微博.
        int type = getIntent().getIntExtra("type", AttentionFragment.WEIBO);
        title.setText(type == AttentionFragment.TRAFFIC ? "交通" : "微博");
        CisApi.getOtherUrl(type, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // optString returns an empty string when the reply has no url key, which leads
                    // to the toast.
                    String url = new JSONObject(result).optString("url");
                    if (TextUtils.isEmpty(url)) {
                        showToast("暂无外链地址");
                    } else {
                        OpenHandler.openWeb(SinaWeiboActivity.this, url);
                    }
                    // Finishing after the hand-off keeps this placeholder page out of the back
                    // stack once the reply is handled.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Event(R.id.simple_page_back)
    private void onClickBack(View view) {
        finish();
    }
}
