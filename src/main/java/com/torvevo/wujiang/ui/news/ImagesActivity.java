/*
 * Full-screen image viewer built in code. A black FrameLayout holds a ViewPager over the intent's
 * URL list and a bottom-centred TextView that shows "current/total". The pager adapter creates one
 * ImageView per page on demand, loads it through the inherited imageLoader, and finishes the
 * activity when that image is tapped. The indicator is updated from onPageSelected and once more
 * after the start position is applied.
 */
package com.torvevo.wujiang.ui.news;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.wujiang.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 全屏看图：extra "urls" 的图片左右翻页，从 "position" 开始，底部显示 "当前/总数"，点图片关闭
 */
public class ImagesActivity extends BaseActivity {

    public static final String EXTRA_URLS = "urls";
    public static final String EXTRA_POSITION = "position";

    private ArrayList<String> urls;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Read before the adapter is attached, because getCount and showIndicator both call
        // urls.size().
        urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new ImagesAdapter());
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setPadding(0, 0, 0, 40);
        root.addView(pager);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // Missing extra starts at the first image.
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        pager.setCurrentItem(position);
        // For position 0 the pager is already on that page, so onPageSelected may not fire. This
        // direct call makes sure the indicator is set either way.
        showIndicator(position);
    }

    private void showIndicator(int position) {
        // Positions are 0-based: position 2 with 5 urls shows "3/5".
        indicator.setText((position + 1) + "/" + urls.size());
    }

    private class ImagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the ImageView itself, so a view matches
            // only its own object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(ImagesActivity.this);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            imageLoader.displayImage(urls.get(position), image, options);
            // The pager expects instantiateItem to add the view to the container itself;
            // destroyItem removes that same view.
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
