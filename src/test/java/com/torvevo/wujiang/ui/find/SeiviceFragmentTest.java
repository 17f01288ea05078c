/*
 * Checks the 服务 tab: its grid shows two services, the first opens WebActivity on its page url, and
 * the second, which has no url, shows a toast and starts nothing. The tab is opened through
 * FindFragmentTest.openTab, and starts are popped through FindFragmentTest.nextStarted, so both
 * test classes host the page the same way.
 */
package com.torvevo.wujiang.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.StandInServer;
import com.torvevo.wujiang.ui.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J15: the 服务 tab shows services.json; a service opens its H5 page, one without a url says so. */
@RunWith(RobolectricTestRunner.class)
public class SeiviceFragmentTest {

    @Test
    public void aServiceOpensItsPageAndOneWithoutAUrlSaysSo() {
        StandInServer.start();
        View page = FindFragmentTest.openTab(3, SeiviceFragment.class);
        final GridView grid = page.findViewById(R.id.gv_service_channel);
        // The grid's children appear only once the service list has arrived, and the icon loads
        // later still, hence the separate wait on its drawable.
        StandInServer.waitFor(() -> grid.getChildCount() == 2);
        final View first = grid.getChildAt(0);
        assertEquals("社保查询", ((TextView) first.findViewById(R.id.tv_find_channel_title)).getText().toString());
        StandInServer.waitFor(() -> ((ImageView) first.findViewById(R.id.iv_find_channel_icon)).getDrawable() != null);

        grid.performItemClick(first, 0, 0);
        Intent web = FindFragmentTest.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("http://service.wujiang.example/shebao",
                shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Idling the main looper lets the toast be shown before it is read; the null start
        // confirms the tap opened nothing.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂无链接地址", ShadowToast.getTextOfLatestToast());
        assertNull(FindFragmentTest.nextStarted());
    }
}
