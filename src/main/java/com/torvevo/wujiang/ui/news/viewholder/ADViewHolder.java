/*
 * RecyclerView row for an ad. The constructor fills the title and image views from the item view
 * by xUtils annotation injection. setData shows the content's title and loads its title image
 * through the shared ImageLoaderInterface loader and options.
 */
package com.torvevo.wujiang.ui.news.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.utils.ImageLoaderInterface;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 广告列表项：标题 + 大图
 */
public class ADViewHolder extends RecyclerView.ViewHolder {

    @ViewInject(R.id.tv_ad_title)
    private TextView title;
    @ViewInject(R.id.iv_ad_image)
    private ImageView image;

    public ADViewHolder(View itemView) {
        super(itemView);
        // Must run in the constructor, because the annotated fields stay null until injection
        // fills them.
        x.view().inject(this, itemView);
    }

    public void setData(Content content, Context context) {
        title.setText(content.getTitle());
        ImageLoaderInterface.imageLoader.displayImage(content.getTitleImg(), image, ImageLoaderInterface.options);
    }
}
