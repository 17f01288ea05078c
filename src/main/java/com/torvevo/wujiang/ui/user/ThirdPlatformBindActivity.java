package com.torvevo.wujiang.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 第三方账号绑定页面。
 */
@ContentView(R.layout.activity_simple_page)
public class ThirdPlatformBindActivity extends BaseActivity {

    @ViewInject(R.id.simple_page_title)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("第三方账号绑定");
    }

    @Event(R.id.simple_page_back)
    private void onClickBack(View view) {
        finish();
    }
}
