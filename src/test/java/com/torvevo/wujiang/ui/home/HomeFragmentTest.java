/*
 * Hosts HomeFragment in a bare AppCompatActivity and checks the node picker, the home sections,
 * the weather line and a failed pull-to-refresh. A stored node with an empty code makes the
 * fragment show the picker, and picking a node stores the default code and loads sections and
 * weather. find, a depth-first text search, is public so AttentionFragmentTest can reuse it. The
 * failing refresh points wujiang.server at a closed port and restores the address afterwards.
 */
package com.torvevo.wujiang.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.StandInServer;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.bean.Node;
import com.torvevo.wujiang.bean.SharedUser;
import com.torvevo.wujiang.bean.User;
import com.torvevo.wujiang.common.ConfigKeep;
import com.torvevo.wujiang.ui.news.NewsDetailTemplateActivity;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J19: HomeFragment hosted in an activity: the node picker, the home sections and the weather. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeFragmentTest {

    /**
     * Assigned by host; JUnit creates a new test instance per test, so activity and fragment start
     * fresh each time.
     */
    private AppCompatActivity activity;
    private HomeFragment fragment = new HomeFragment();

    private void host() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist when the test reads them
        // right after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    /** The TextView under view showing exactly text, or null. */
    public static TextView find(View view, String text) {
        // Returns the first match in depth-first child order, or null; unlike
        // FindFragmentTest.shows it returns the view itself so a caller can climb to its parents.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aNodeWithoutCodeOpensThePickerAndAPickShowsTheNodesSectionsAndWeather() {
        StandInServer.start();
        Node noCode = new Node();
        noCode.setName("同里镇");
        noCode.setNodeCode("");
        ConfigKeep.setNode(noCode);
        host();
        final ViewGroup picker = activity.findViewById(R.id.city_container);
        StandInServer.waitFor(() -> picker.getChildCount() > 0 && ((GridView) picker.findViewById(R.id.city_grid)).getChildCount() > 0);
        // Before a node is picked the weather shows N/A and the section list stays empty.
        StandInServer.waitFor(() -> "N/A".equals(text(R.id.home_w_tempeture).getText().toString()));
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(0, list.getAdapter().getItemCount());

        GridView grid = picker.findViewById(R.id.city_grid);
        assertEquals("吴江区", ((TextView) grid.getChildAt(0).findViewById(R.id.label)).getText().toString());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // One wait covers both loads the pick starts: the sections, marked by 政务 appearing, and
        // the weather, marked by 18/26°.
        StandInServer.waitFor(() -> find(list, "政务") != null && "18/26°".equals(text(R.id.home_w_tempeture).getText().toString()));
        assertEquals(0, picker.getChildCount());
        assertEquals("吴江区", text(R.id.choose_city_btn).getText().toString());
        assertEquals(ConfigKeep.DEFAULT_NODE_CODE, ConfigKeep.getNodeCode());
        assertEquals("多云", text(R.id.home_W_info).getText().toString());
        assertEquals("吴江新开三条公交线路", text(R.id.top_title).getText().toString());
        for (String shown : new String[]{"要闻", "专题", "图说吴江", "政企"}) {
            assertNotNull(shown, find(list, shown));
        }

        View row = find(list, "太湖湿地公园五一迎客十万");
        // The title TextView has no click listener of its own; the loop climbs parents up to the
        // first view that has one, the row, and assumes such an ancestor exists.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        StandInServer.click(row);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailTemplateActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, ((Content) detail.getSerializableExtra("content")).getId());
    }

    @Test
    public void aFailedRefreshEmptiesTheSections() throws Exception {
        String server = StandInServer.start();
        User user = new User();
        user.setUserId(8802);
        new SharedUser(RuntimeEnvironment.getApplication()).writeUserInfo(user);
        host();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A first successful load is required, so that the later empty list shows the failed
        // refresh clearing the sections rather than a list that never loaded.
        StandInServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("wujiang.server", "http://127.0.0.1:" + closed.getLocalPort());
        closed.close();
        try {
            fragment.onRefresh();
            StandInServer.waitFor(() -> list.getAdapter().getItemCount() == 0);
            assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
            // settle lets requests still in flight finish before counting; the logged-in user 8802
            // earns the open-client points on the first load only.
            StandInServer.settle();
            assertEquals(1, StandInServer.answered("addScoreByOpenClient")); // not again on a refresh
        } finally {
            System.setProperty("wujiang.server", server);
        }
    }
}
