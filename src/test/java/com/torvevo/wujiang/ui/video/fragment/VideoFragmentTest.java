/*
 * Checks that a MainTabEvent(7), posted while the column list is still on its way, takes effect
 * once the columns arrive. wujiang.server points at a ServerSocket that nobody accepts from yet,
 * so MainActivity's requests wait while the event is posted. relay() then answers each waiting
 * request with StandInServer's reply. check() asserts the pager page, the tabs and the selected
 * column, then VideoEvent selection by name, and finally that VideoFragment leaves EventBus on
 * destroy. finally restores the property and closes the socket.
 */
package com.torvevo.wujiang.ui.video.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.StandInServer;
import com.torvevo.wujiang.event.MainTabEvent;
import com.torvevo.wujiang.event.VideoEvent;
import com.torvevo.wujiang.ui.basic.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J16: the 直播 tab lists the node's video and live columns; a VideoEvent selects the column it names. */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    private static String selected(TabLayout tabs) {
        return String.valueOf(tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
    }

    @Test
    public void mainTabEventSevenShowsTheLiveTabOnItsColumnAndTheFragmentUnregistersWhenItGoes() throws Exception {
        String server = StandInServer.start();
        // Port 0 lets the system pick a free port; connections queue in the backlog until relay
        // starts accepting.
        ServerSocket hold = new ServerSocket(0);
        System.setProperty("wujiang.server", "http://127.0.0.1:" + hold.getLocalPort());
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            EventBus.getDefault().post(new MainTabEvent(7)); // before the columns have come
            // Relaying starts only after the post, so the event is certain to come before the
            // columns.
            relay(hold, server);
            check(controller);
        } finally {
            System.setProperty("wujiang.server", server);
            // Closing the socket makes the pending accept throw; the exception is swallowed and
            // the loop sees isClosed, which ends the thread.
            hold.close();
        }
    }

    /** Answers the requests held on the socket, one by one, with the stand-in server's answers. */
    private static void relay(final ServerSocket hold, final String server) {
        new Thread() {
            @Override
            public void run() {
                while (!hold.isClosed()) {
                    try (Socket socket = hold.accept()) {
                        // Only the request line is read; its second space-separated token is the
                        // path with query, e.g. "GET /a?b=1 HTTP/1.1" gives "/a?b=1".
                        String path = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine().split(" ")[1];
                        // The \A delimiter makes Scanner return the whole stream as one token; if
                        // StandInServer fails the request, openStream throws and the socket closes
                        // without an answer.
                        byte[] body = new Scanner(new URL(server + path).openStream(), "UTF-8").useDelimiter("\\A").next().getBytes("UTF-8");
                        OutputStream out = socket.getOutputStream();
                        // Content-Length counts UTF-8 bytes, not characters, which differs for
                        // Chinese text; the response ends when try-with-resources closes the
                        // socket.
                        out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                                + body.length + "\r\n\r\n").getBytes("UTF-8"));
                        out.write(body);
                    } catch (Exception e) {
                        // a request the stand-in server refuses stays unanswered
                    }
                }
            }
        }.start();
    }

    private void check(ActivityController<MainActivity> controller) {
        MainActivity activity = controller.get();
        final TabLayout tabs = activity.findViewById(R.id.video_tab_layout);
        StandInServer.waitFor(() -> tabs.getTabCount() > 0);
        // Event 7 must have moved the main pager to page 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.main_view_pager)).getCurrentItem());
        assertEquals(3, tabs.getTabCount());
        assertEquals("点播", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("直播", String.valueOf(tabs.getTabAt(1).getText()));
        // The column named by the early event, 政企, is selected once the tabs exist, rather than
        // the first tab.
        assertEquals("政企", selected(tabs));

        EventBus.getDefault().post(new VideoEvent("点播"));
        // Idling the main looper runs the tab selection posted in response to the event.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("点播", selected(tabs));
        EventBus.getDefault().post(new VideoEvent(1)); // the int form names no column
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("点播", selected(tabs));

        Fragment video = null;
        // Keeps the last VideoFragment found among the activity's fragments.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoFragment) {
                video = fragment;
            }
        }
        controller.destroy();
        // After destroy the fragment must be unregistered, so later events do not reach a dead
        // view.
        assertFalse(EventBus.getDefault().isRegistered(video));
    }
}
