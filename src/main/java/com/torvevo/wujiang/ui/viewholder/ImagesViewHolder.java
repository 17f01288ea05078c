/*
 * Binds a photo-set row with up to three thumbnails: setData maps the first three image URLs in
 * order onto three fixed ImageViews and hides any slots left over.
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

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 组图列表项：标题 + 最多三张图
 */
public class ImagesViewHolder extends RecyclerView.ViewHolder {

    @ViewInject(R.id.tv_photoset_title)
    private TextView title;
    @ViewInject(R.id.iv_photoset_1)
    private ImageView image1;
    @ViewInject(R.id.iv_photoset_2)
    private ImageView image2;
    @ViewInject(R.id.iv_photoset_3)
    private ImageView image3;

    public ImagesViewHolder(View itemView) {
        super(itemView);
        // 以 null 父布局填充时没有 LayoutParams，补上整行宽度
        if (itemView.getLayoutParams() == null) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        x.view().inject(this, itemView);
    }

    public void setData(Content content, Context context) {
        title.setText(content.getTitle());
        List<String> urls = content.getImgUrls();
        ImageView[] images = new ImageView[]{image1, image2, image3};
        // Every slot is set on each bind, so a recycled holder shows no slot left over from an
        // earlier item that had more pictures.
        for (int i = 0; i < images.length; i++) {
            if (i < urls.size()) {
                images[i].setVisibility(View.VISIBLE);
                ImageLoaderInterface.imageLoader.displayImage(urls.get(i), images[i], ImageLoaderInterface.options);
            } else {
                // INVISIBLE rather than GONE keeps the slot's space, so thumbnails stay in the
                // same positions; with 2 URLs the third slot is blank but still takes its width.
                images[i].setVisibility(View.INVISIBLE);
            }
        }
    }
}
