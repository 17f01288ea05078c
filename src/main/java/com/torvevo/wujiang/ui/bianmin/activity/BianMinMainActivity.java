/*
 * Shows the 便民 channel. The simple-page layout gets its title, and a MultipleColumnFragment for
 * AttentionFragment.HOME_BIANMIN_ID is added into the content frame. The back button closes the
 * screen.
 */
package com.torvevo.wujiang.ui.bianmin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.ui.base.BaseActivity;
import com.torvevo.wujiang.ui.composite.MultipleColumnFragment;
import com.torvevo.wujiang.ui.find.AttentionFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 便民：便民栏目的子频道。
 */
@ContentView(R.layout.activity_simple_page)
public class BianMinMainActivity extends BaseActivity {

    @ViewInject(R.id.simple_page_title)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("便民");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.simple_page_content, MultipleColumnFragment.newInstance(AttentionFragment.HOME_BIANMIN_ID))
                .commit();
    }

    @Event(R.id.simple_page_back)
    private void onClickBack(View view) {
        finish();
    }
}
