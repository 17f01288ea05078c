package com.torvevo.wujiang.ui.composite;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.StandInServer;
import com.torvevo.wujiang.ui.basic.MainActivity;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J3: the home tab builds its column tabs from the node's local and subscribed columns. */
@RunWith(RobolectricTestRunner.class)
public class CompositeFragmentTest {

    private static List<String> tabNames(TabLayout tabs) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return names;
    }

    @Test
    public void showsTheFixedTabsThenTheSubscribedColumnsInOrder() {
        StandInServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TabLayout tabs = activity.findViewById(R.id.column_tab_layout);
        StandInServer.waitFor(() -> tabs.getTabCount() > 0);
        assertEquals(Arrays.asList("推荐", "热点", "吴江", "要闻", "专题", "图说吴江"), tabNames(tabs));
    }

    @Test
    public void aNetworkErrorShowsReloadWhichRetries() throws Exception {
        String server = StandInServer.start();
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("wujiang.server", "http://127.0.0.1:" + closed.getLocalPort());
        closed.close();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View reload = activity.findViewById(R.id.btn_reload);
        StandInServer.waitFor(() -> reload.getVisibility() == View.VISIBLE);

        System.setProperty("wujiang.server", server);
        StandInServer.click(reload);
        final TabLayout tabs = activity.findViewById(R.id.column_tab_layout);
        StandInServer.waitFor(() -> tabs.getTabCount() > 0);
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals("推荐", tabNames(tabs).get(0));
    }
}
