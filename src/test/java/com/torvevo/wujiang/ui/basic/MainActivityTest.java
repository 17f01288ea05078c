/*
 * Builds a fresh MainActivity for each test, after StandInServer.start, so its requests reach the
 * local server. The tests check tab selection and title colours, the back-key exit window, that a
 * MainTabEvent moves the pager and leads to a VideoEvent, and that the update check shows its
 * dialog.
 */
package com.torvevo.wujiang.ui.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.StandInServer;
import com.torvevo.wujiang.event.MainTabEvent;
import com.torvevo.wujiang.event.VideoEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J2: the five tabs, the themed selection, MainTabEvent, double back to exit and the update check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        StandInServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Reads the colour of the title view inside a tab's custom view, which is where the selected
     * state shows.
     */
    private int titleColor(TabLayout tabs, int position) {
        return ((TextView) tabs.getTabAt(position).getCustomView().findViewById(R.id.main_tab_title)).getCurrentTextColor();
    }

    @Test
    public void tabsSwitchPagesAndTheSelectedOneTakesTheThemeColour() {
        TabLayout tabs = activity.findViewById(R.id.main_tab_layout);
        ViewPager pager = activity.findViewById(R.id.main_view_pager);
        assertEquals(5, tabs.getTabCount());
        int theme = activity.getResources().getColor(R.color.colorPrimary);
        int normal = activity.getResources().getColor(R.color.main_tab_text_color_normal);
        assertEquals(theme, titleColor(tabs, 0));

        tabs.getTabAt(3).select();
        // Runs pending main-thread work before the pager is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals("服务", ((TextView) tabs.getTabAt(3).getCustomView().findViewById(R.id.main_tab_title)).getText().toString());
        assertEquals(theme, titleColor(tabs, 3));
        assertEquals(normal, titleColor(tabs, 0));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Called directly rather than dispatched through the window, so only the activity's own
        // key handling runs.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        Thread.sleep(2100); // the window is measured with System.currentTimeMillis
        // Cleared so the next assertion can only see a toast from the second press.
        ShadowToast.reset();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast()); // too late: the window starts again
        assertFalse(activity.isFinishing());

        // The third press comes straight after the second, inside the new window, so the activity
        // finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    public static class VideoEventCatcher {
        /**
         * Column of the last VideoEvent received; null until one arrives.
         */
        String column;

        @Subscribe
        public void onEvent(VideoEvent event) {
            column = event.column;
        }
    }

    @Test
    public void mainTabEventSwitchesTabAndPostsItsVideoEvent() {
        VideoEventCatcher catcher = new VideoEventCatcher();
        EventBus.getDefault().register(catcher);
        try {
            EventBus.getDefault().post(new MainTabEvent(22));
            // Event delivery and the page change may be posted to the main thread; idling runs
            // them before the asserts.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, ((ViewPager) activity.findViewById(R.id.main_view_pager)).getCurrentItem());
            assertEquals("专题", catcher.column);
        } finally {
            // The default bus is shared by all tests, so the catcher must not stay registered.
            EventBus.getDefault().unregister(catcher);
        }
    }

    @Test
    public void updateCheckOffersTheNewerVersion() {
        // The check answers on another thread; waitFor idles the looper in 20 ms steps and fails
        // after about a thousand steps.
        StandInServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
