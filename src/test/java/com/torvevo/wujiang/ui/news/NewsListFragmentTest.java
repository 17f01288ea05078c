/*
 * Robolectric tests that host the news, video, live and TV column fragments, let them load from
 * StandInServer, and then check the titles of the rows through the ListPages helpers. The video
 * test clicks a row and reads the started activity's intent from the shadow activity. The paging
 * test writes twelve contents to a temporary JSON file and serves it through
 * StandInServer.startWith. It then switches the "wujiang.server" property between that server and
 * a closed port, which makes one page load fail and lets the next attempt retry it. A load-more
 * listener that counts calls is wrapped around the fragment's own listener, so the test can assert
 * how many loads happened after each scroll.
 */
package com.torvevo.wujiang.ui.news;

import static com.torvevo.wujiang.ui.news.ListPages.host;
import static com.torvevo.wujiang.ui.news.ListPages.row;
import static com.torvevo.wujiang.ui.news.ListPages.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.StandInServer;
import com.torvevo.wujiang.ui.liveroom.LiveFragment;
import com.torvevo.wujiang.ui.television.fragment.TVListFragment;
import com.torvevo.wujiang.ui.video.activity.VideoDetailUpDownActivity;
import com.torvevo.wujiang.ui.video.fragment.VideoListFragment;
import com.torvevo.wujiang.view.LoadMoreRecyclerView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J10: the column pages list their contents (news with focus first, video, live) and page, refresh and retry. */
@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {

    @Test
    @Config(qualifiers = "h1000dp")
    public void newsColumnShowsItsFocusItemsThenItsList() {
        // The fragment fetches its list as soon as it is hosted, so the server has to be running
        // before host is called.
        StandInServer.start();
        // The 1000dp-high screen qualifier above gives the list room to lay out all three rows
        // that titles reads.
        RecyclerView list = host(NewsListFragment.newInstance(101, false));
        assertEquals(Arrays.asList("吴江新开三条公交线路", "太湖湿地公园五一迎客十万", "广告：吴江农商银行"), titles(list, 3));
    }

    @Test
    public void videoColumnUsesVideoRowsAndOpensTheVideo() {
        StandInServer.start();
        RecyclerView list = host(VideoListFragment.newInstance(201));
        assertEquals(Arrays.asList("视频：震泽丝绸的故事", "视频：盛泽夜市开张"), titles(list, 2));
        // Different view ids are found in row 0 and row 1, so the two videos are drawn with
        // different row layouts.
        assertNotNull(row(list, 0).findViewById(R.id.tv_video_source));
        assertNotNull(row(list, 1).findViewById(R.id.iv_wide_video_image));
        StandInServer.click(row(list, 1));
        // Robolectric does not launch the activity; the shadow only records the intent that the
        // click started.
        Intent opened = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(VideoDetailUpDownActivity.class.getName(), opened.getComponent().getClassName());
        // The default of 0 makes the assertion fail if the "id" extra is missing.
        assertEquals(5, opened.getIntExtra("id", 0));
    }

    @Test
    public void liveAndTvPagesListTheLiveRooms() {
        StandInServer.start();
        // Both pages must show the same two live rooms in the same order.
        assertEquals(Arrays.asList("直播：区人代会开幕", "直播：丝绸文化节"), titles(host(new LiveFragment()), 2));
        assertEquals(Arrays.asList("直播：区人代会开幕", "直播：丝绸文化节"), titles(host(new TVListFragment()), 2));
    }

    /** Scrolls up a little, then down to the end, as a user asking for more would. */
    private static void scrollToEnd(RecyclerView list) {
        // The list first moves up and then scrolls far down, so it sees a downward scroll that
        // reaches the end; 100000 px is far more than the content height.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        // Load-more work is posted to the main looper, so the test idles the looper to run it
        // before it checks the counts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesToAShortPageRetriesAFailedPageAndRefreshGoesBackToPageOne() throws Exception {
        StringBuilder contents = new StringBuilder();
        // Builds twelve contents with ids and titles 1 to 12, all in column 101; only item 1 has
        // focus set to true.
        for (int i = 1; i <= 12; i++) {
            contents.append(i > 1 ? "," : "").append(String.format("{\"id\": %d, \"columnId\": 101, \"title\": \"第%d条\","
                    + " \"publishTime\": \"2024-05-%02d\", \"focus\": %b}", i, i, i, i == 1));
        }
        File data = File.createTempFile("paging", ".json");
        Files.write(data.toPath(), ("{\"contents\": [" + contents + "]}").getBytes("UTF-8"));
        // Restarts StandInServer on this file and gets back the base URL that the app is later
        // pointed at.
        String server = StandInServer.startWith(data.getPath());
        System.setProperty("wujiang.server", server);
        try {
            final NewsListFragment fragment = NewsListFragment.newInstance(101, false);
            final RecyclerView list = host(fragment);
            // A one-element array lets the lambda below change the count while the local variable
            // stays effectively final.
            final int[] loads = {0};
            ((LoadMoreRecyclerView) list).setOnLoadMoreListener(() -> {
                loads[0]++;
                fragment.onLoadMoreListener.onLoadMore();
            });
            // The first page fills 11 rows; the focus item comes first and the list starts at
            // 第12条.
            assertEquals(Arrays.asList("第1条", "第12条"), titles(list, 11).subList(0, 2)); // the focus item first

            // Binding port 0 picks a free port; closing the socket at once leaves a port that
            // refuses connections, so the next page load fails.
            ServerSocket closed = new ServerSocket(0);
            System.setProperty("wujiang.server", "http://127.0.0.1:" + closed.getLocalPort());
            closed.close();
            scrollToEnd(list);
            // The failed attempt still counts as one load.
            assertEquals(1, loads[0]);
            System.setProperty("wujiang.server", server);
            // With the server restored, the test keeps scrolling until the item count moves off
            // 11, which proves the failed page was asked for again.
            StandInServer.waitFor(() -> {
                scrollToEnd(list);
                return list.getAdapter().getItemCount() != 11;
            });
            // Exactly two loads: the failed one and the retry.
            assertEquals(2, loads[0]);
            list.scrollToPosition(11);
            List<String> shown = titles(list, 12);
            // 12 rows and the last is 第2条: the retried load fetched page 2 rather than moving past
            // it.
            assertEquals("第2条", shown.get(shown.size() - 1)); // page 2 again, not page 3

            scrollToEnd(list);
            // Page 2 came back shorter than a full page, so a further scroll to the end starts no
            // new load.
            assertEquals(2, loads[0]); // the short page ended paging

            SwipeRefreshLayout refresh = fragment.getView().findViewById(R.id.swipe_refresh_layout);
            // Sets the refreshing state the way a swipe would, then calls the fragment's refresh
            // listener directly and waits for the fragment to clear that state.
            refresh.setRefreshing(true);
            fragment.onRefreshListener.onRefresh();
            StandInServer.waitFor(() -> !refresh.isRefreshing());
            list.scrollToPosition(0);
            assertEquals("第1条", titles(list, 11).get(0));
            scrollToEnd(list);
            // After refresh returns a full first page, paging is active again, so the count
            // reaches 3.
            assertEquals(3, loads[0]); // a full page one turns paging on again
        } finally {
            // Restarts the server on its default data so that later tests see the usual contents.
            StandInServer.start();
        }
    }
}
