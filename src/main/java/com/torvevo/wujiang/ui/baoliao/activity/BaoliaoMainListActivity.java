package com.torvevo.wujiang.ui.baoliao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 爆料页面。
 */
@ContentView(R.layout.activity_simple_page)
public class BaoliaoMainListActivity extends BaseActivity {

    @ViewInject(R.id.simple_page_title)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("爆料");
    }

    @Event(R.id.simple_page_back)
    private void onClickBack(View view) {
        finish();
    }
}
