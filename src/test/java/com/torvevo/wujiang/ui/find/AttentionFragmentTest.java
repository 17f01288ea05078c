/*
 * Checks that each tile of AttentionFragment starts the expected screen, and that the screens it
 * reaches load their lists. The fragment is added to a bare AppCompatActivity, and each tap's
 * start is popped from the application shadow. Every start must be consumed before the next tap,
 * or the next check would read an earlier intent. The second test opens the reading, convenience
 * and activities screens directly, and pages the activities list from 10 to 12 items by scrolling.
 */
package com.torvevo.wujiang.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.StandInServer;
import com.torvevo.wujiang.ui.baoliao.activity.BaoliaoMainListActivity;
import com.torvevo.wujiang.ui.bianmin.activity.BianMinMainActivity;
import com.torvevo.wujiang.ui.capture.activity.CaptureActivity;
import com.torvevo.wujiang.ui.home.HomeFragmentTest;
import com.torvevo.wujiang.ui.payment.activity.PaymentMainActivity;
import com.torvevo.wujiang.ui.rentbike.activity.RentBikeActivity;
import com.torvevo.wujiang.ui.user.UserHuodongActivity;
import com.torvevo.wujiang.ui.weather.activity.WeatherActivity;
import com.torvevo.wujiang.ui.web.WebActivity;
import com.torvevo.wujiang.ui.weibo.SinaWeiboActivity;
import com.torvevo.wujiang.ui.yuedu.activity.YueDuMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J19: AttentionFragment hosted in an activity, its tiles and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class AttentionFragmentTest {

    /**
     * Pops the oldest activity start recorded by the application; Robolectric returns null when
     * none is left, which the final check after the shops tile relies on.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * setClass points the recorded intent at type while keeping its extras, so the activity is
     * built and fully set up with the same extras the tap produced.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    @Test
    public void eachTileOpensItsScreen() {
        String server = StandInServer.start();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AttentionFragment()).commitNow();
        // Each row pairs a tile view id with the activity class its tap must start; 交通 and 微博 both
        // start SinaWeiboActivity and are told apart only by the type extra checked below.
        Object[][] tiles = {
                {R.id.tv_attention_yuedu, YueDuMainActivity.class}, {R.id.tv_attention_baoliao, BaoliaoMainListActivity.class},
                {R.id.tv_attention_activity, UserHuodongActivity.class}, {R.id.tv_attention_sao, CaptureActivity.class},
                {R.id.tv_attention_jiaotong, SinaWeiboActivity.class}, {R.id.tv_attention_weibo, SinaWeiboActivity.class},
                {R.id.tv_attention_guahao, WebActivity.class}, {R.id.tv_attention_bianmin, BianMinMainActivity.class},
                {R.id.tv_attention_bike, RentBikeActivity.class}, {R.id.tv_attention_bus, WebActivity.class},
                {R.id.tv_attention_jiaofei, PaymentMainActivity.class}, {R.id.tv_attention_weather, WeatherActivity.class}};
        for (Object[] tile : tiles) {
            StandInServer.click(host.findViewById((Integer) tile[0]));
            // A tap may start its activity only after background work, so the test polls until a
            // start is recorded before popping it.
            StandInServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent intent = nextStarted();
            assertEquals(((Class<?>) tile[1]).getName(), intent.getComponent().getClassName());
            if (tile[0].equals(R.id.tv_attention_weibo)) {
                assertEquals(AttentionFragment.WEIBO, intent.getIntExtra("type", 0));
                // For the weibo type the activity starts a WebActivity with a url and finishes;
                // waiting for isFinishing ensures that forwarded start is recorded before it is
                // popped.
                SinaWeiboActivity weibo = open(SinaWeiboActivity.class, intent);
                StandInServer.waitFor(weibo::isFinishing);
                assertEquals("http://weibo.wujiang.example/", nextStarted().getStringExtra(WebActivity.EXTRA_URL));
            } else if (tile[0].equals(R.id.tv_attention_jiaotong)) {
                assertEquals(AttentionFragment.TRAFFIC, intent.getIntExtra("type", 0));
                // The traffic type has no link: the activity shows a toast and finishes without
                // starting anything, so no further start is popped in this branch.
                StandInServer.waitFor(open(SinaWeiboActivity.class, intent)::isFinishing);
                assertEquals("暂无外链地址", ShadowToast.getTextOfLatestToast());
            } else if (tile[0].equals(R.id.tv_attention_bus)) {
                assertEquals("http://bus.wujiang.example/", intent.getStringExtra(WebActivity.EXTRA_URL));
            } else if (tile[0].equals(R.id.tv_attention_bike)) {
                // The bike page's url is built from the address StandInServer.start returned, so
                // the expected value is derived from server rather than written out.
                WebView web = open(RentBikeActivity.class, intent).findViewById(R.id.web_view);
                assertEquals(server + "/pages/rentbike.html", shadowOf(web).getLastLoadedUrl());
            }
        }
        // The shops tile has no screen and only shows a toast; the null that follows shows that no
        // start was recorded.
        StandInServer.click(host.findViewById(R.id.tv_attention_shops));
        assertEquals("敬请期待!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void theListScreensShowTheirColumnsAndTheActivitiesPageOn() {
        StandInServer.start();
        final Activity yuedu = open(YueDuMainActivity.class, new Intent());
        StandInServer.waitFor(() -> HomeFragmentTest.find(yuedu.findViewById(R.id.loadmore_recycler_view), "阅读：太湖边的春天") != null);
        final Activity bianmin = open(BianMinMainActivity.class, new Intent());
        StandInServer.waitFor(() -> HomeFragmentTest.find(bianmin.findViewById(R.id.loadmore_recycler_view), "水电缴费") != null);

        // The activities list first fills with 10 rows; scrolling by 5000 pixels loads the next
        // page to reach 12, and a second scroll plus a looper drain brings the last row into view
        // for find.
        Activity huodong = open(UserHuodongActivity.class, new Intent().putExtra("openFrom", 2));
        final RecyclerView list = huodong.findViewById(R.id.loadmore_recycler_view);
        StandInServer.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertNotNull(HomeFragmentTest.find(list, "太湖马拉松报名"));
        list.scrollBy(0, 5000);
        StandInServer.waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollBy(0, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(HomeFragmentTest.find(list, "太湖蟹宴品鉴"));
    }
}
