/*
 * Shows one column as a titled block. setColumn sets the name, inflates one row per content, binds
 * it through NewsViewHolderIamgeAtRight and makes the row open that content on click. Rows are
 * rebuilt from scratch on every bind.
 */
package com.torvevo.wujiang.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.bean.Column;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.ui.handler.OpenHandler;
import com.torvevo.wujiang.ui.news.viewholder.NewsViewHolderIamgeAtRight;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页栏目区块：红色标题条 + 栏目内容行，点击行打开内容
 */
public class HomeSectionViewHolder extends RecyclerView.ViewHolder {

    @ViewInject(R.id.section_title)
    private TextView title;
    @ViewInject(R.id.section_contents)
    private LinearLayout contentsLayout;

    public HomeSectionViewHolder(View itemView) {
        super(itemView);
        if (itemView.getLayoutParams() == null) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        x.view().inject(this, itemView);
    }

    public void setColumn(Context context, Column column) {
        title.setText(column.getName());
        // Old rows go first so a recycled holder does not keep the previous column's rows; a
        // column with null contents keeps only its title.
        contentsLayout.removeAllViews();
        if (column.getContents() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final Content content : column.getContents()) {
            // attachToRoot false gives the row layout params from contentsLayout without adding it
            // yet; addView below attaches it.
            View row = inflater.inflate(R.layout.base_news_item_new_right, contentsLayout, false);
            // The helper holder only fills the row and is not kept.
            new NewsViewHolderIamgeAtRight(row).setData(context, content);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenHandler.openContent(v.getContext(), content);
                }
            });
            contentsLayout.addView(row);
        }
    }
}
