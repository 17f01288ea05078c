/*
 * Grid adapter that turns an array of channel ids supplied by the caller into cells, each with an
 * icon and a title. Each id starts at 1 and indexes both the six-entry ICONS table and the
 * find_channel_names string array at id minus 1, so id 3 shows ICONS[2] and names[2]. The count
 * stays 0 until setFindChannleId supplies an array.
 */
package com.torvevo.wujiang.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.wujiang.R;

/**
 * 互动页频道格子：频道 id 1-6，对应图标 find_channel_N 和名称 find_channel_names[N-1]
 */
public class FindChannelGridViewAdapter extends BaseAdapter {

    private static final int[] ICONS = new int[]{
            R.mipmap.find_channel_1, R.mipmap.find_channel_2, R.mipmap.find_channel_3,
            R.mipmap.find_channel_4, R.mipmap.find_channel_5, R.mipmap.find_channel_6
    };

    private LayoutInflater inflater;
    private String[] names;
    private Integer[] channelIds;

    public FindChannelGridViewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        names = context.getResources().getStringArray(R.array.find_channel_names);
    }

    /**
     * 不通知刷新，由调用者 notifyDataSetChanged
     */
    public void setFindChannleId(Integer[] channelIds) {
        this.channelIds = channelIds;
    }

    @Override
    public int getCount() {
        return channelIds != null ? channelIds.length : 0;
    }

    @Override
    public Integer getItem(int position) {
        return channelIds[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move when the array changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when one is given; with no view holder, findViewById runs on
        // every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.find_channel_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_find_channel_icon);
        TextView title = (TextView) convertView.findViewById(R.id.tv_find_channel_title);
        // Auto-unboxing throws NullPointerException for a null entry, and an id below 1 or above 6
        // throws ArrayIndexOutOfBoundsException on ICONS.
        int id = channelIds[position];
        icon.setImageResource(ICONS[id - 1]);
        title.setText(names[id - 1]);
        return convertView;
    }
}
