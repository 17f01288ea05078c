/*
 * Hosts the reading list: onCreate titles the shared simple page and adds a NewsListFragment for
 * the HOME_YUEDU_ID column, with false as its second argument, into the page's content container.
 * The back button finishes the activity.
 */
package com.torvevo.wujiang.ui.yuedu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.ui.base.BaseActivity;
import com.torvevo.wujiang.ui.find.AttentionFragment;
import com.torvevo.wujiang.ui.news.NewsListFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 阅读：阅读栏目的内容列表。
 */
@ContentView(R.layout.activity_simple_page)
public class YueDuMainActivity extends BaseActivity {

    @ViewInject(R.id.simple_page_title)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("阅读");
        // The transaction is committed asynchronously, so the list appears after onCreate returns.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.simple_page_content, NewsListFragment.newInstance(AttentionFragment.HOME_YUEDU_ID, false))
                .commit();
    }

    @Event(R.id.simple_page_back)
    private void onClickBack(View view) {
        finish();
    }
}
