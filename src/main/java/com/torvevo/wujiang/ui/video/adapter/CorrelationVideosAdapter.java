/*
 * Feeds a grid of related videos from the list given to setData, reusing item views and binding a
 * cover image and a title to each. A tap on an item opens its Content through OpenHandler.
 */
package com.torvevo.wujiang.ui.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.ui.handler.OpenHandler;
import com.torvevo.wujiang.utils.ImageLoaderInterface;

import java.util.List;

/**
 * 相关视频格子：封面 + 标题，点击打开该视频
 */
public class CorrelationVideosAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Content> contents;

    public CorrelationVideosAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept as given, not copied. Until setData is called, getCount returns 0, so
     * getItem is never reached with a null list.
     */
    public void setData(List<Content> contents) {
        this.contents = contents;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contents != null ? contents.size() : 0;
    }

    @Override
    public Content getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names a slot rather than a video and can change
        // after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.correlation_video_item, parent, false);
        }
        final Content content = getItem(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_correlation_image);
        TextView title = (TextView) convertView.findViewById(R.id.tv_correlation_title);
        title.setText(content.getTitle());
        ImageLoaderInterface.imageLoader.displayImage(content.getTitleImg(), image, ImageLoaderInterface.options);
        // The listener is set on every bind, so a recycled view opens the content now at its
        // position rather than the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's own context is used, so the adapter needs no Context beyond
                // the inflater.
                OpenHandler.openContent(v.getContext(), content);
            }
        });
        return convertView;
    }
}
