/*
 * Drives a recommendation carousel inside a RecyclerView item. setup stores the content list and
 * gives the ViewPager a fresh adapter. A page-change listener keeps the caption and the position
 * counter in step with the shown page. The adapter reads the holder's contents field on each call,
 * so the pager shows whatever list setup stored, and each page is an ImageView that opens its
 * content when tapped.
 */
package com.torvevo.wujiang.ui.viewholder;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.ui.handler.OpenHandler;
import com.torvevo.wujiang.utils.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 推荐轮播头：图片 ViewPager，底部显示当前标题和序号，点击打开内容。
 * 传入的 View 若不含轮播控件（如互动页的 item_View），先把 base_top_recommend_layout 填充进去。
 */
public class TopViewHolder extends RecyclerView.ViewHolder {

    @ViewInject(R.id.top_pager)
    private ViewPager pager;
    @ViewInject(R.id.top_title)
    private TextView title;
    @ViewInject(R.id.top_index)
    private TextView index;

    private Context context;
    private List<Content> contents = new ArrayList<Content>();

    public TopViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        // When itemView lacks the pager it must be a ViewGroup, since the carousel layout is
        // inflated and attached into it; this has to happen before injection so the fields find
        // their views.
        if (itemView.findViewById(R.id.top_pager) == null) {
            LayoutInflater.from(context).inflate(R.layout.base_top_recommend_layout, (ViewGroup) itemView, true);
        }
        if (itemView.getLayoutParams() == null) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        x.view().inject(this, itemView);
        // Registered once per holder, after injection has set pager, so setup can run many times
        // without adding more listeners.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
    }

    /**
     * 栏目没有内容时 contents 为 null，按空列表处理
     */
    public void setup(List<Content> contents) {
        this.contents = contents != null ? contents : new ArrayList<Content>();
        // A new adapter on each call makes the pager query the count and pages afresh for the new
        // list.
        pager.setAdapter(new TopPagerAdapter());
        // Shows the caption for the first page; an empty list clears both texts.
        showTitle(0);
    }

    private void showTitle(int position) {
        // Guards the empty list. With 3 items, position 1 shows that item's title and "2/3".
        if (position < contents.size()) {
            title.setText(contents.get(position).getTitle());
            index.setText((position + 1) + "/" + contents.size());
        } else {
            title.setText("");
            index.setText("");
        }
    }

    private class TopPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return contents.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so comparing identity
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Content content = contents.get(position);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderInterface.imageLoader.displayImage(content.getTitleImg(), imageView, ImageLoaderInterface.options);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenHandler.openContent(v.getContext(), content);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
