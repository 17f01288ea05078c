/*
 * Checks the 推荐 and 热点 lists as the home tab's column pager shows them inside MainActivity.
 * homePage waits until the pager page of the wanted class has a view, then returns its load-more
 * list. ListPages.titles and row read the rows, and tap clicks a row and pops the start recorded
 * on the list's activity. The recommend test logs a user in and sees the points toast; the hot
 * test runs logged out and sees none.
 */
package com.torvevo.wujiang.ui.home;

import static com.torvevo.wujiang.ui.news.ListPages.row;
import static com.torvevo.wujiang.ui.news.ListPages.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.StandInServer;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.bean.SharedUser;
import com.torvevo.wujiang.bean.User;
import com.torvevo.wujiang.ui.basic.MainActivity;
import com.torvevo.wujiang.ui.composite.CompositeFragment;
import com.torvevo.wujiang.ui.news.NewsDetailTemplateActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J8 推荐 and J9 热点: the lists, their rows, a tap that opens the content, and the points toast. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class HomeListsTest {

    /** 推荐 and 热点 are the first two pages of the home tab's column pager, as the app shows them. */
    private static RecyclerView homePage(final Class<? extends Fragment> type) {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pager's pages are created after setup, so the lookup is polled; page is called once
        // more after the wait because the lambda only yields a boolean.
        StandInServer.waitFor(() -> page(main, type) != null);
        return page(main, type).getView().findViewById(R.id.loadmore_recycler_view);
    }

    /**
     * Searches only the child managers of CompositeFragment tabs, and skips pages whose view is
     * null, which are not yet created or were torn down by the pager.
     */
    private static Fragment page(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof CompositeFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(page) && page.getView() != null) {
                        return page;
                    }
                }
            }
        }
        return null;
    }

    private static Intent tap(RecyclerView list, int position) {
        StandInServer.click(row(list, position));
        // The list's context is the hosting MainActivity, so its shadow holds the start that the
        // click recorded.
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    @Test
    public void recommendListsTheRecommendedRowsByTypeAndToastsPointsForAMember() {
        StandInServer.start();
        User user = new User();
        user.setUserId(8801);
        new SharedUser(RuntimeEnvironment.getApplication()).writeUserInfo(user);
        RecyclerView list = homePage(HomeNewFragment.class);
        // titles waits for exactly 5 items; the expected order is the order the recommend answer
        // gives.
        assertEquals(Arrays.asList("吴江新开三条公交线路", "太湖湿地公园五一迎客十万", "图集：同里古镇的清晨",
                "视频：震泽丝绸的故事", "广告：吴江农商银行"), titles(list, 5));
        assertNotNull(row(list, 2).findViewById(R.id.iv_photoset_3)); // a gallery on an even row: the photo set
        assertNotNull(row(list, 3).findViewById(R.id.iv_wide_video_image)); // a video on an odd row: wide screen
        StandInServer.waitFor(() -> "打开客户端 +5积分".equals(ShadowToast.getTextOfLatestToast()));
        ((HomeNewFragment) page((MainActivity) list.getContext(), HomeNewFragment.class)).onRefreshListener.onRefresh();
        // The refresh sends a second recommend request; waiting for a count of 2 and then settling
        // shows that the points request was still answered only once.
        StandInServer.waitFor(() -> StandInServer.answered("listRecommendContent") == 2);
        StandInServer.settle();
        assertEquals(1, StandInServer.answered("addScoreByOpenClient")); // once per open, not per page

        Intent opened = tap(list, 1);
        assertEquals(NewsDetailTemplateActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, ((Content) opened.getSerializableExtra("content")).getId());
    }

    @Test
    public void hotListsByHeatWithoutPointsAndOpensATappedRow() {
        StandInServer.start();
        RecyclerView list = homePage(HotNewFragment.class);
        // The hot order differs from recommend: 图集 comes second, so tapping row 1 here opens
        // content 3 rather than 2.
        assertEquals(Arrays.asList("吴江新开三条公交线路", "图集：同里古镇的清晨", "太湖湿地公园五一迎客十万"),
                titles(list, 10).subList(0, 3));
        assertNotNull(row(list, 1).findViewById(R.id.iv_photoset_3)); // the gallery type survives the view type
        assertNull(ShadowToast.getTextOfLatestToast()); // logged out: no points

        Intent opened = tap(list, 1);
        assertEquals(3, ((Content) opened.getSerializableExtra("content")).getId());
    }
}
