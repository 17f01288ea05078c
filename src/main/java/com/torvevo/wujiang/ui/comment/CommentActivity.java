/*
 * Hosts HtmlCommentFragment for the Content passed under EXTRA_CONTENT. The fragment is added
 * straight into android.R.id.content, and each comment total it reports is written into
 * comment_title as "评论(N)".
 */
package com.torvevo.wujiang.ui.comment;

import android.os.Bundle;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.ui.base.BaseActivity;

/**
 * 评论列表页：承载 HtmlCommentFragment，标题显示评论总数
 */
public class CommentActivity extends BaseActivity {

    public static final String EXTRA_CONTENT = "content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity sets no layout of its own. findViewById in the listener must therefore find
        // comment_title inside the fragment's view, so the total can only be shown once that view
        // exists.
        HtmlCommentFragment fragment = HtmlCommentFragment.newInstance((Content) getIntent().getSerializableExtra(EXTRA_CONTENT));
        fragment.setOnCommentTotalListener(new HtmlCommentFragment.OnCommentTotalListener() {
            @Override
            public void onCommentTotal(int total) {
                ((TextView) findViewById(R.id.comment_title)).setText("评论(" + total + ")");
            }
        });
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
}
