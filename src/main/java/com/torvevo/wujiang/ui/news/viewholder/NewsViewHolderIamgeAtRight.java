/*
 * News row holder: xUtils injection binds the title, source, time and image views in the
 * constructor. setData copies those values from a Content and hides the image when the content has
 * no title image.
 */
package com.torvevo.wujiang.ui.news.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.utils.ImageLoaderInterface;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新闻列表项：左侧标题、来源、时间，右侧标题图（没有图时隐藏）
 */
public class NewsViewHolderIamgeAtRight extends RecyclerView.ViewHolder {

    @ViewInject(R.id.tv_news_title)
    private TextView title;
    @ViewInject(R.id.tv_news_source)
    private TextView source;
    @ViewInject(R.id.tv_news_time)
    private TextView time;
    @ViewInject(R.id.iv_news_image)
    private ImageView image;

    public NewsViewHolderIamgeAtRight(View itemView) {
        super(itemView);
        // Fills the annotated fields, which setData needs to be set.
        x.view().inject(this, itemView);
    }

    public void setData(Context context, Content content) {
        title.setText(content.getTitle());
        source.setText(content.getSource());
        time.setText(content.getPublishTime());
        // TextUtils.isEmpty is true for both null and "", so either value hides the image.
        if (TextUtils.isEmpty(content.getTitleImg())) {
            image.setVisibility(View.GONE);
        } else {
            // Reset explicitly because a holder reused from an imageless row would otherwise stay
            // GONE.
            image.setVisibility(View.VISIBLE);
            ImageLoaderInterface.imageLoader.displayImage(content.getTitleImg(), image, ImageLoaderInterface.options);
        }
    }
}
