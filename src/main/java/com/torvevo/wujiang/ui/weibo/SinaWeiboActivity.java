package com.torvevo.wujiang.ui.weibo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.ui.base.BaseActivity;
import com.torvevo.wujiang.ui.find.AttentionFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 微博页面。extra "type"：AttentionFragment.WEIBO 为微博，AttentionFragment.TRAFFIC 为交通。
 */
@ContentView(R.layout.activity_simple_page)
public class SinaWeiboActivity extends BaseActivity {

    @ViewInject(R.id.simple_page_title)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("type", AttentionFragment.WEIBO);
        title.setText(type == AttentionFragment.TRAFFIC ? "交通" : "微博");
    }

    @Event(R.id.simple_page_back)
    private void onClickBack(View view) {
        finish();
    }
}
