/*
 * Exercises the 互动 tab of MainActivity: the recommend slider at the top of the page and the
 * six-channel grid below it. openTab selects a tab as a user would and returns the view of the
 * hosted fragment of the wanted type. nextStarted pops recorded starts; SeiviceFragmentTest reuses
 * both helpers. The second test points the app at a port nothing listens on through the
 * wujiang.server system property, then restores the address in a finally block so later tests
 * still reach StandInServer.
 */
package com.torvevo.wujiang.ui.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.StandInServer;
import com.torvevo.wujiang.bean.Column;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.ui.basic.MainActivity;
import com.torvevo.wujiang.ui.composite.MultipleColumnListActivity;
import com.torvevo.wujiang.ui.news.NewsDetailTemplateActivity;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J14: the 互动 tab, its recommend slider and its channel grid. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    /** Opens the tab as the user does and returns its page. */
    static View openTab(int position, Class<? extends Fragment> type) {
        // A fresh MainActivity per call; in these tests tab position 2 is the 互动 tab and 3 the 服务
        // tab.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.main_tab_layout)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the permission request
        // Only fragments of the activity's own manager are searched, not nested child managers;
        // when none matches, the AssertionError names the wanted class.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Depth-first search for a TextView anywhere under view whose text equals text exactly; a view
     * that is neither a match nor a ViewGroup ends its branch.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theSliderPagesThroughRecommendedContentsAndAChannelOpensItsList() {
        StandInServer.start();
        View page = openTab(2, FindFragment.class);
        final TextView title = page.findViewById(R.id.top_title);
        TextView index = page.findViewById(R.id.top_index);
        // The slider title is filled only after the recommend answer arrives, so a non-empty title
        // marks the load as done.
        StandInServer.waitFor(() -> title.getText().length() > 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.item_View).getVisibility());
        assertEquals("吴江新开三条公交线路", title.getText().toString());
        assertEquals("1/3", index.getText().toString());

        ViewPager slider = page.findViewById(R.id.top_pager);
        // Tapping the first slide starts the detail page for the Content with id 1; the index text
        // counts slides from 1, out of 3.
        StandInServer.click(slider.getChildAt(0));
        Intent detail = nextStarted();
        assertEquals(NewsDetailTemplateActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, ((Content) detail.getSerializableExtra("content")).getId());
        // Changing the page updates title and index with no wait: 图集 is the second slide and shows
        // as 2/3.
        slider.setCurrentItem(1);
        assertEquals("图集：同里古镇的清晨", title.getText().toString());
        assertEquals("2/3", index.getText().toString());

        GridView grid = page.findViewById(R.id.gv_find_channel);
        assertEquals(6, grid.getCount());
        assertEquals("政企", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_find_channel_title)).getText().toString());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent list = nextStarted();
        assertEquals(MultipleColumnListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, ((Column) list.getSerializableExtra("column")).getId());
        MultipleColumnListActivity channel = Robolectric.buildActivity(MultipleColumnListActivity.class, list).setup().get();
        assertEquals("政企", ((TextView) channel.findViewById(R.id.simple_page_title)).getText().toString());
        final View channelPage = channel.getWindow().getDecorView();
        StandInServer.waitFor(() -> shows(channelPage, "政企直通车：企业开办一窗通办"));
    }

    @Test
    public void withoutAnAnswerTheSliderStaysHiddenAndTheChannelsStillShow() throws Exception {
        String server = StandInServer.start();
        // Binding port 0 gets a free port, and closing it right after leaves an address where
        // connections are refused, so every request fails at once.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("wujiang.server", "http://127.0.0.1:" + closed.getLocalPort());
        closed.close();
        try {
            View page = openTab(2, FindFragment.class);
            final GridView grid = page.findViewById(R.id.gv_find_channel);
            // The grid still fills with the same 6 channels although the request failed, while the
            // slider container stays GONE.
            StandInServer.waitFor(() -> grid.getCount() > 0);
            assertEquals(6, grid.getCount());
            assertEquals(View.GONE, page.findViewById(R.id.item_View).getVisibility());
        } finally {
            System.setProperty("wujiang.server", server);
        }
    }
}
