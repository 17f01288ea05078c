/*
 * Requests the node's subscribed columns of content types 2, 4 and 5 and keeps the ones that pass
 * the Column type checks. It then shows one ViewPager page, with a scrollable tab, per kept column
 * through ColumnPagerAdapter. A VideoEvent naming a column selects that column's page. The name is
 * held in eventColumn, so an event that arrives before the columns load is applied once they do.
 * The fragment is registered on the EventBus from onViewCreated until onDestroyView.
 */
package com.torvevo.wujiang.ui.video.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.Column;
import com.torvevo.wujiang.common.ConfigKeep;
import com.torvevo.wujiang.event.VideoEvent;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.base.BaseFragment;
import com.torvevo.wujiang.ui.composite.adapter.ColumnPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 直播 tab: one page per video or live column of the node.
 */
@ContentView(R.layout.fragment_video)
public class VideoFragment extends BaseFragment {

    /**
     * Column content types asked for: video, live TV and live room columns.
     */
    private static final String CONTENT_TYPE = "2,4,5";

    @ViewInject(R.id.video_tab_layout)
    private TabLayout tabLayout;
    @ViewInject(R.id.video_view_pager)
    private ViewPager viewPager;
    private ColumnPagerAdapter columnPagerAdapter;
    private List<Column> columns;
    /**
     * Column named by a VideoEvent, kept until the columns have loaded.
     */
    private String eventColumn;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        columnPagerAdapter = new ColumnPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(columnPagerAdapter);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        // Registering before the request means an event that arrives while the request is in
        // flight is stored and applied once the columns arrive.
        EventBus.getDefault().register(this);
        requestColumns();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void requestColumns() {
        // The node code is read once and given to both the request and the parser, so both work on
        // the same node.
        final String nodeCode = ConfigKeep.getNodeCode();
        Api.listSubscribeColumn(nodeCode, CONTENT_TYPE, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    List<Column> videoColumns = new ArrayList<>();
                    for (Column column : JsonParser.listSubscribeColumn(result, nodeCode)) {
                        // The response is filtered again here, so only columns that pass one of
                        // the three type checks become pages.
                        if (column.isVideoType() || column.isLiveType() || column.isLiveRoomType()) {
                            videoColumns.add(column);
                        }
                    }
                    columns = videoColumns;
                    columnPagerAdapter.setTabColumns(columns);
                    // The ViewPager and the tabs set up with it pick up the new page count only
                    // after this notification.
                    columnPagerAdapter.notifyDataSetChanged();
                    selectEventColumn();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * With no thread mode given, EventBus delivers the event on the thread that posted it.
     */
    @Subscribe
    public void onEvent(VideoEvent event) {
        // Only the String form names a column.
        if (!TextUtils.isEmpty(event.column)) {
            eventColumn = event.column;
            selectEventColumn();
        }
    }

    /**
     * eventColumn is cleared only once the columns exist, so a pending name waits for the load,
     * and a newer event replaces it. After the load, a name that matches no column is dropped. If
     * two columns share the name, the loop leaves the later one selected.
     */
    private void selectEventColumn() {
        if (columns != null && eventColumn != null) {
            for (int i = 0; i < columns.size(); i++) {
                if (columns.get(i).getName().equals(eventColumn)) {
                    viewPager.setCurrentItem(i);
                }
            }
            eventColumn = null;
        }
    }
}
