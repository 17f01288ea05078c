/*
 * Robolectric tests that drive SplashActivity through its timers on the paused main looper. Each
 * test builds the activity with startAndWaitForAnswer, which returns once the progress bar is
 * gone. The test then advances the looper by set durations and checks which activity, if any, was
 * started. The server address is read from the system property wujiang.server, and tests that
 * point it elsewhere put back the address saved in setUp inside a finally block. Loss of network
 * and the from-background extra are checked through the shadow connectivity manager, the latest
 * toast and the application's broadcast list.
 */
package com.torvevo.wujiang.ui.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.StandInServer;
import com.torvevo.wujiang.bean.Content;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J1: the splash plays the node's start ads with a countdown, or leaves 3 s after an answer without ads, and opens main once. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Address returned by StandInServer.start in setUp; tests that change wujiang.server restore
     * this value when they finish.
     */
    private String server;

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from the default data whatever an earlier
        // test served.
        server = StandInServer.start();
    }

    private SplashActivity startAndWaitForAnswer() {
        // setup() takes the activity through create, start and resume before its request has been
        // answered.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The progress bar turning GONE marks the answer as handled; every timing in the tests is
        // measured from this point.
        StandInServer.waitFor(() -> splash.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return splash;
    }

    @Test
    public void playsTheAdsWithACountdownThatOpensMain() {
        SplashActivity splash = startAndWaitForAnswer();
        // Right after the answer nothing has been started, because the cover is still showing and
        // the countdown has not begun.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Advancing exactly WELCOME_COVER_DURATION moves past the cover, so the ad view and the
        // countdown box become visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.WELCOME_COVER_DURATION));
        TextView countdown = splash.findViewById(R.id.daojishi_miaoshu);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.daojishi_ll).getVisibility());
        assertEquals("5", countdown.getText().toString()); // 2500 + 3000 ms of the node's two ads
        // One more second of looper time lowers the countdown from 5 to 4, and main is still not
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("4", countdown.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Tapping the countdown box skips the remaining ads: main becomes the next started
        // activity and the splash finishes.
        StandInServer.click(splash.findViewById(R.id.daojishi_ll));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tapOnAnAdWithContentOpensTheContent() {
        SplashActivity splash = startAndWaitForAnswer();
        // The cover plus 2600 ms passes the 2500 ms of the first ad, so the image view now shows
        // the second ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.WELCOME_COVER_DURATION + 2600));
        StandInServer.click(splash.findViewById(R.id.ad_image_iv)); // the second ad carries content 1
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.torvevo.wujiang.ui.news.NewsDetailTemplateActivity", next.getComponent().getClassName());
        // The content is passed as a Serializable extra under the key content; id 1 matches the
        // content of the second ad.
        assertEquals(1, ((Content) next.getSerializableExtra("content")).getId());
    }

    @Test
    public void withoutAdsOpensMainThreeSecondsAfterTheAnswer() {
        // Set before the activity is built, so its request goes to a server loaded with data that
        // has no ads.
        System.setProperty("wujiang.server", StandInServer.startWith("src/test/resources/no-ads.json"));
        try {
            SplashActivity splash = startAndWaitForAnswer();
            // 2900 ms after the answer nothing has started, and 200 ms more (3100 in all) crosses
            // the 3 s mark, so the delay is bracketed from both sides.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
            assertNull(shadowOf(splash).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            System.setProperty("wujiang.server", server);
        }
    }

    @Test
    public void opensMainOnceWhicheverTimersRunAfterIt() throws Exception {
        // Opening a socket on port 0 and closing it leaves a port with nothing listening, so the
        // second address makes the request fail.
        ServerSocket down = new ServerSocket(0);
        down.close();
        // Three cases: an answer without ads, a failed request, and the default data with ads
        // whose countdown is tapped.
        String[] servers = {StandInServer.startWith("src/test/resources/no-ads.json"), "http://127.0.0.1:" + down.getLocalPort(), server};
        try {
            for (String address : servers) {
                System.setProperty("wujiang.server", address);
                SplashActivity splash = startAndWaitForAnswer();
                if (address.equals(server)) { // the countdown is tapped while the node's ads play
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.WELCOME_COVER_DURATION));
                    StandInServer.click(splash.findViewById(R.id.daojishi_ll));
                }
                // Fifteen seconds lets every pending timer fire after main was opened, so a second
                // start from a late timer would be counted.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
                int started = 0;
                // getNextStartedActivity removes the intent it returns, so the loop drains the
                // queue and counts each start once.
                while (shadowOf(splash).getNextStartedActivity() != null) {
                    started++;
                }
                // The address is the failure message, naming the case in which main was not
                // started exactly once.
                assertEquals(address, 1, started);
            }
        } finally {
            System.setProperty("wujiang.server", server);
        }
    }

    @Test
    public void withoutNetworkSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity find no connection when it is set up.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fromBackgroundOnlyBroadcasts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra(SplashActivity.EXTRA_IS_FROM_BACKGROUND, true);
        // With EXTRA_IS_FROM_BACKGROUND set, a tap on the countdown starts no activity and sends a
        // broadcast whose action is EXTRA_IS_FROM_BACKGROUND_BROAD instead.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        StandInServer.click(controller.get().findViewById(R.id.daojishi_ll));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertEquals(SplashActivity.EXTRA_IS_FROM_BACKGROUND_BROAD,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
