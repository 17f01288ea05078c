/*
 * Binds a wide video item: setData writes the title and loads the cover through the shared image
 * loader. The constructor gives a parentless view full-width row params and then injects the
 * fields that setData uses.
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
 * 视频宽屏项：整行封面，标题压在封面底部
 */
public class HomeVideoWideScreenItemViewHolder extends RecyclerView.ViewHolder {

    @ViewInject(R.id.tv_wide_video_title)
    private TextView title;
    @ViewInject(R.id.iv_wide_video_image)
    private ImageView image;

    public HomeVideoWideScreenItemViewHolder(View itemView) {
        super(itemView);
        if (itemView.getLayoutParams() == null) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Injection must follow super so that itemView is set; before it, title and image are null
        // and setData would fail.
        x.view().inject(this, itemView);
    }

    public void setData(Content content, Context context) {
        title.setText(content.getTitle());
        ImageLoaderInterface.imageLoader.displayImage(content.getTitleImg(), image, ImageLoaderInterface.options);
    }
}
