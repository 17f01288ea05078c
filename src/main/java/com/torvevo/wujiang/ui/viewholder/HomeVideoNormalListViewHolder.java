/*
 * Binds a video list row: setContent writes the title and source text and loads the cover through
 * the shared image loader with the common cache options. The fields are filled by the
 * constructor's injection, so setContent must not run before it.
 */
package com.torvevo.wujiang.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.utils.ImageLoaderInterface;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 视频普通列表项：左侧带播放标记的封面，右侧标题与来源
 */
public class HomeVideoNormalListViewHolder extends RecyclerView.ViewHolder {

    @ViewInject(R.id.tv_video_title)
    private TextView title;
    @ViewInject(R.id.tv_video_source)
    private TextView source;
    @ViewInject(R.id.iv_video_image)
    private ImageView image;

    public HomeVideoNormalListViewHolder(View itemView) {
        super(itemView);
        // A view inflated with no parent has null layout params; this gives it full width and
        // content height inside the RecyclerView.
        if (itemView.getLayoutParams() == null) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        x.view().inject(this, itemView);
    }

    public void setContent(Content content, Context context) {
        title.setText(content.getTitle());
        source.setText(content.getSource());
        ImageLoaderInterface.imageLoader.displayImage(content.getTitleImg(), image, ImageLoaderInterface.options);
    }
}
