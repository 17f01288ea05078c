/*
 * Builds a single row of channel cells. setContext clears the container, then asks a
 * FindChannelGridViewAdapter, given FindFragment's static channel id, for each cell view. It makes
 * each cell open its channel on click, and the cells share the row width equally.
 */
package com.torvevo.wujiang.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.ui.adapter.FindChannelGridViewAdapter;
import com.torvevo.wujiang.ui.find.FindFragment;
import com.torvevo.wujiang.ui.handler.OpenHandler;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页频道行：互动页的固定频道排成一行，点击打开频道
 */
public class HomeChannelViewHolder extends RecyclerView.ViewHolder {

    @ViewInject(R.id.home_channel_container)
    private LinearLayout container;

    public HomeChannelViewHolder(View itemView) {
        super(itemView);
        if (itemView.getLayoutParams() == null) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        x.view().inject(this, itemView);
    }

    public void setContext(final Context context) {
        // Clearing first keeps a rebound holder from stacking a second set of cells.
        container.removeAllViews();
        FindChannelGridViewAdapter adapter = new FindChannelGridViewAdapter(context);
        adapter.setFindChannleId(FindFragment.findChannleId);
        for (int i = 0; i < adapter.getCount(); i++) {
            final Integer channelId = adapter.getItem(i);
            // Passing null as convertView makes the adapter build a fresh view for each cell.
            View cell = adapter.getView(i, null, container);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenHandler.openFindItemActivity(context, channelId);
                }
            });
            // Width 0 with weight 1 splits the row evenly, so four cells each get a quarter of it.
            container.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
