/*
 * Binds one photo-set row: setContent writes the title, loads the cover image through the shared
 * loader and shows a picture count taken from the size of the image URL list. The constructor must
 * inject the fields before setContent runs.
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
 * 组图简单项：大图、标题、图片张数
 */
public class GalleryViewHolder extends RecyclerView.ViewHolder {

    @ViewInject(R.id.tv_gallery_title)
    private TextView title;
    @ViewInject(R.id.iv_gallery_image)
    private ImageView image;
    @ViewInject(R.id.tv_gallery_count)
    private TextView count;

    public GalleryViewHolder(View itemView) {
        super(itemView);
        if (itemView.getLayoutParams() == null) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Fills the @ViewInject fields from itemView by id; until this runs they are null.
        x.view().inject(this, itemView);
    }

    public void setContent(Content content, Context context) {
        title.setText(content.getTitle());
        ImageLoaderInterface.imageLoader.displayImage(content.getTitleImg(), image, ImageLoaderInterface.options);
        // A list of 5 URLs shows "5图".
        count.setText(content.getImgUrls().size() + "图");
    }
}
