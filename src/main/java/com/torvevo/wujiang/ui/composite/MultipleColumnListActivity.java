/*
 * Opens one column passed under the "column" extra and titles the page with its name. A column
 * with child columns gets a RecyclerView, built in code, in which MuNestingColumnAdapter lays out
 * each child's channel grid. Any other column gets a NewsListFragment for its id. Both end up in
 * the simple_page_content frame, and back closes the page.
 */
package com.torvevo.wujiang.ui.composite;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.bean.Column;
import com.torvevo.wujiang.ui.base.BaseActivity;
import com.torvevo.wujiang.ui.composite.adapter.MuNestingColumnAdapter;
import com.torvevo.wujiang.ui.news.NewsListFragment;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 一个栏目的页面（extra "column"）。有子栏目时按子栏目分段显示各自的频道格子，否则显示栏目的内容列表。
 */
@ContentView(R.layout.activity_simple_page)
public class MultipleColumnListActivity extends BaseActivity {

    @ViewInject(R.id.simple_page_title)
    private TextView title;

    @ViewInject(R.id.simple_page_content)
    private FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is required: without it, getName throws. OpenHandler.openMultipleColumn and
        // openFindItemActivity both put it.
        Column column = (Column) getIntent().getSerializableExtra("column");
        title.setText(column.getName());
        List<Column> childColumns = column.getChildColumns();
        // A null child list and an empty one both take the plain list branch.
        if (childColumns != null && !childColumns.isEmpty()) {
            // Only this branch creates a RecyclerView; it fills the content frame by itself.
            RecyclerView recyclerView = new RecyclerView(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            MuNestingColumnAdapter adapter = new MuNestingColumnAdapter(this);
            adapter.setColumns(childColumns);
            recyclerView.setAdapter(adapter);
            content.addView(recyclerView);
        } else {
            // The fragment goes into the same frame the RecyclerView would have used, so the two
            // branches never show together.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.simple_page_content, NewsListFragment.newInstance(column.getId(), false))
                    .commit();
        }
    }

    @Event(R.id.simple_page_back)
    private void onClickBack(View view) {
        finish();
    }
}
