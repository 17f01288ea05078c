/*
 * Robolectric tests of MainActivity's home tab: the column tabs loaded from the server, and the
 * subscribe screen that reorders and edits them. They also cover the local-city tab with its
 * picker and location dialog, the weather header with WeatherActivity, and SearchActivity with
 * paging. reset runs before and after each test: it restarts the default data, deletes the stored
 * columns of the current node and sets the location to the home district, so stored sorts from one
 * test never reach the next. Tests that need other data write JSON through serve and point
 * wujiang.server at it. click and back advance the looper 100 ms so posted UI updates land before
 * the assertions.
 */
package com.torvevo.wujiang.ui.composite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.StandInServer;
import com.torvevo.wujiang.bean.Column;
import com.torvevo.wujiang.bean.Node;
import com.torvevo.wujiang.common.ConfigKeep;
import com.torvevo.wujiang.db.ColumnDao;
import com.torvevo.wujiang.event.VideoEvent;
import com.torvevo.wujiang.location.LocationService;
import com.torvevo.wujiang.ui.basic.MainActivity;
import com.torvevo.wujiang.ui.dialog.ChangeCityDialog;
import com.torvevo.wujiang.ui.news.NewsDetailTemplateActivity;
import com.torvevo.wujiang.ui.search.activity.SearchActivity;
import com.torvevo.wujiang.ui.weather.activity.WeatherActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J3-J7: the home tab's columns, weather, search, subscriptions and home city. */
@RunWith(RobolectricTestRunner.class)
public class CompositeFragmentTest {

    /**
     * The current MainActivity; start replaces it, and view, tabs and bottomShown read from it.
     */
    private MainActivity a;

    @Before
    @After
    public void reset() throws Exception {
        StandInServer.start();
        // Column order and subscriptions are stored per node code, and clearing them makes the
        // next start take the server's defaults.
        new ColumnDao().deleteByNodeCode(ConfigKeep.getNodeCode());
        locateAt("苏州市", "吴江区");
    }

    /** LocationService keeps the last fix for the process. */
    private static void locateAt(String city, String district) throws Exception {
        System.setProperty("wujiang.location.city", city);
        System.setProperty("wujiang.location.district", district);
        // Setting the private static instance to null makes LocationService be created again, so
        // it reads the city and district properties set just above.
        Field instance = LocationService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static List<String> tabNames(TabLayout tabs) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return names;
    }

    private static List<String> names(AdapterView<?> grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((Column) grid.getItemAtPosition(i)).getName());
        }
        return names;
    }

    private static void idle() {
        // Advances the main looper 100 ms so work posted by a click, a key or an event has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tabs appear only after the server's answer is applied, so a tab count above zero marks
        // the home tab as ready.
        StandInServer.waitFor(() -> tabs().getTabCount() > 0);
    }

    private TabLayout tabs() {
        return a.findViewById(R.id.column_tab_layout);
    }

    private <T extends View> T view(int id) {
        return a.findViewById(id);
    }

    private static void serve(String data) throws Exception {
        File file = File.createTempFile("data", ".json");
        // The JSON is written with single quotes and the word NODE; they become double quotes and
        // DEFAULT_NODE_CODE, so the test's columns belong to the node the app uses.
        Files.write(file.toPath(), data.replace('\'', '"').replace("NODE", ConfigKeep.DEFAULT_NODE_CODE).getBytes("UTF-8"));
        System.setProperty("wujiang.server", StandInServer.startWith(file.getPath()));
    }

    private void click(int id) {
        StandInServer.click(view(id));
        idle();
    }

    private void back() {
        // Calls onKeyDown directly with a BACK down event, the path by which the activity closes
        // the subscribe screen or the picker.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private boolean bottomShown() {
        return a.findViewById(R.id.main_bottom_layout).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheFixedTabsThenTheSubscribedColumnsInOrder() {
        StandInServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final TabLayout tabs = controller.get().findViewById(R.id.column_tab_layout);
        StandInServer.waitFor(() -> tabs.getTabCount() > 0);
        assertEquals(Arrays.asList("推荐", "热点", "吴江", "要闻", "专题", "图说吴江"), tabNames(tabs));

        // Fragment 0 of the support manager is the home fragment, registered on the default
        // EventBus while its view exists.
        Fragment home = controller.get().getSupportFragmentManager().getFragments().get(0);
        assertTrue(EventBus.getDefault().isRegistered(home));
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(home)); // its view went, so it no longer subscribes
    }

    @Test
    public void aNetworkErrorShowsReloadWhichRetries() throws Exception {
        String server = StandInServer.start();
        // The port is read before the socket closes, leaving an address where nothing listens, so
        // the first load fails and shows reload.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("wujiang.server", "http://127.0.0.1:" + closed.getLocalPort());
        closed.close();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View reload = activity.findViewById(R.id.btn_reload);
        StandInServer.waitFor(() -> reload.getVisibility() == View.VISIBLE);

        // The address points back at the working server before the tap, so the retry succeeds and
        // hides the button.
        System.setProperty("wujiang.server", server);
        StandInServer.click(reload);
        final TabLayout tabs = activity.findViewById(R.id.column_tab_layout);
        StandInServer.waitFor(() -> tabs.getTabCount() > 0);
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals("推荐", tabNames(tabs).get(0));
    }

    @Test
    public void aRestartShowsTheOrderAndSubscriptionsTheUserSaved() {
        start();
        // Opens the subscribe screen and switches it to edit mode, where delete icons show and
        // taps move columns between the two grids.
        click(R.id.btn_sub);
        click(R.id.column_sub_edit);
        AdapterView<?> unsub = view(R.id.unsub_grid);
        ((AdapterView<?>) view(R.id.sub_grid)).getChildAt(3).findViewById(R.id.delete_icon).performClick(); // 要闻
        unsub.performItemClick(null, 1, 1); // 政务
        unsub.performItemClick(null, 0, 0); // 听吴江
        // Finishing saves the edits: the second start reads them from storage, with 要闻 gone and 政务
        // then 听吴江 appended in the order they were added.
        click(R.id.column_sub_finish);

        start();
        assertEquals(Arrays.asList("推荐", "热点", "吴江", "专题", "图说吴江", "政务", "听吴江"), tabNames(tabs()));
    }

    @Test
    public void storedSortsWinAndServerDroppedOrAddedColumnsFollow() throws Exception {
        start(); // 要闻 sort 1, 专题 2, 图说吴江 3 stored
        String column = "{'contentType':0,'isDefaultSubscribe':true,'id':";
        // The server now omits 102, adds 108 with sort 6 and sends 101 with sort 9. Stored sorts
        // win, so 要闻 (1) stays before 图说吴江 (3), 新栏目 (6) follows them, and 专题 disappears.
        serve("{'nodes':[{'nodeCode':'NODE'}],'localColumns':[{'id':301,'name':'吴江'}],'columns':["
                + column + "101,'name':'要闻','sort':9}," + column + "108,'name':'新栏目','sort':6}," + column
                + "103,'name':'图说吴江','sort':3}],'contents':[],'weather':[],'services':[],'update':{'versionCode':0}}");
        start();
        assertEquals(Arrays.asList("推荐", "热点", "吴江", "要闻", "图说吴江", "新栏目"), tabNames(tabs()));
        for (Column stored : new ColumnDao().finalAllByNodeCode(ConfigKeep.getNodeCode())) {
            assertNotEquals(102, stored.getId()); // dropped by the server
        }
    }

    @Test
    public void aColumnIsFoundByItsTabWhenAnUnsubscribedOneSortsBetween() throws Exception {
        // Sorts 1 to 4 give 要闻, 听吴江, 专题 and 图说吴江, but 听吴江 is not subscribed, so after the three
        // fixed tabs a column's sort position differs from its tab index.
        String column = "{'contentType':0,'id':";
        String subscribed = "'isDefaultSubscribe':true},";
        serve("{'nodes':[{'nodeCode':'NODE'}],'localColumns':[{'id':301,'name':'吴江','isLocalDefault':true}],'columns':["
                + column + "101,'name':'要闻','sort':1," + subscribed + column + "104,'name':'听吴江','sort':2},"
                + column + "102,'name':'专题','sort':3," + subscribed + column + "103,'name':'图说吴江','sort':4,"
                + subscribed.replace(",", "") + "],'contents':[],'weather':[],'services':[],'update':{'versionCode':0}}");
        start();
        ViewPager pager = view(R.id.column_view_pager);
        // A VideoEvent naming a column switches the pager, and the tab at the current item must
        // carry that name, not the one at its sort position.
        EventBus.getDefault().post(new VideoEvent("专题"));
        assertEquals("专题", tabNames(tabs()).get(pager.getCurrentItem()));

        click(R.id.btn_sub);
        click(R.id.column_sub_edit);
        ((AdapterView<?>) view(R.id.sub_grid)).performItemClick(null, 3, 3); // 要闻 out
        // The second tap leaves edit mode, so the next tap on the grid jumps to the column instead
        // of moving it.
        click(R.id.column_sub_edit);
        ((AdapterView<?>) view(R.id.sub_grid)).performItemClick(null, 3, 3); // 专题, now fourth
        idle();
        // With 要闻 removed, 专题 is at tab index 3, and the pager must land there.
        assertEquals("专题", tabNames(tabs()).get(pager.getCurrentItem()));
    }

    private void touch(AdapterView<?> grid, int action, int position) {
        View cell = grid.getChildAt(position);
        long now = SystemClock.uptimeMillis();
        // The event lands 9 px inside the cell's top-left corner; the 700 ms that follow are
        // longer than the long-press timeout, so a DOWN picks the cell up.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, cell.getLeft() + 9, cell.getTop() + 9, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    @Test
    public void subscribeScreenDragsEditsMovesAndSavesOnBack() {
        start();
        click(R.id.btn_sub);
        // The subscribe screen hides the bottom bar, and closing it with back shows the bar again.
        assertFalse(bottomShown());
        AdapterView<?> sub = view(R.id.sub_grid);
        AdapterView<?> unsub = view(R.id.unsub_grid);

        touch(sub, MotionEvent.ACTION_DOWN, 3); // a long press picks 要闻 up
        // The picked-up cell stays hidden while it is dragged and shows again on UP.
        assertEquals(View.GONE, sub.getChildAt(3).getVisibility());
        touch(sub, MotionEvent.ACTION_MOVE, 0); // 推荐 is fixed
        assertEquals(Arrays.asList("推荐", "热点", "吴江", "要闻", "专题", "图说吴江"), names(sub));
        // Moving over cell 5 shifts 专题 and 图说吴江 up one place and puts 要闻 last, still hidden until
        // release.
        touch(sub, MotionEvent.ACTION_MOVE, 5);
        assertEquals(Arrays.asList("推荐", "热点", "吴江", "专题", "图说吴江", "要闻"), names(sub));
        assertEquals(View.GONE, sub.getChildAt(5).getVisibility());
        touch(sub, MotionEvent.ACTION_UP, 4);
        assertEquals(View.VISIBLE, sub.getChildAt(5).getVisibility());

        click(R.id.column_sub_edit);
        assertEquals("完成", text(view(R.id.column_sub_edit)));
        // In edit mode the first three columns are fixed and have no delete icon; every later one
        // has one.
        for (int i = 0; i < sub.getChildCount(); i++) {
            assertEquals(i < 3 ? View.GONE : View.VISIBLE, sub.getChildAt(i).findViewById(R.id.delete_icon).getVisibility());
        }
        sub.performItemClick(null, 0, 0); // fixed: stays
        sub.performItemClick(null, 3, 3); // 专题 out
        // In edit mode a tap moves a column: 专题 is appended to the unsubscribed grid after 政务, and
        // 听吴江 joins the end of the subscribed list.
        unsub.performItemClick(null, 0, 0); // 听吴江 in
        List<String> expected = Arrays.asList("推荐", "热点", "吴江", "图说吴江", "要闻", "听吴江");
        assertEquals(expected, names(sub));
        assertEquals(Arrays.asList("政务", "专题"), names(unsub));

        // Back both saves and closes, so the tabs now follow the edited order.
        back();
        assertTrue(bottomShown());
        assertEquals(expected, tabNames(tabs()));

        click(R.id.btn_sub); // outside edit mode a tap jumps to the column
        sub = view(R.id.sub_grid);
        // Position 4 is 要闻 in the saved order, so the pager lands on index 4 and the bottom bar is
        // back.
        sub.performItemClick(null, 4, 4);
        idle();
        assertEquals(4, ((ViewPager) a.findViewById(R.id.column_view_pager)).getCurrentItem());
        assertTrue(bottomShown());
    }

    private void selectLocalTab() {
        start();
        // Tab 2 is the local column; selecting it brings the change-city control into view and,
        // when the location differs, the dialog.
        tabs().getTabAt(2).select();
        idle();
    }

    private static ChangeCityDialog offered() {
        // The shown-dialog list keeps every dialog shown so far, closed ones included, hence the
        // isShowing check; null means no offer is open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ChangeCityDialog && dialog.isShowing()) {
                return (ChangeCityDialog) dialog;
            }
        }
        return null;
    }

    private AdapterView<?> openPicker() {
        // The picker hides the bottom bar; city_grid exists only while the picker is open, which
        // assertPickerClosed relies on.
        click(R.id.news_change_city);
        assertFalse(bottomShown());
        return view(R.id.city_grid);
    }

    private void assertPickerClosed() {
        assertNull(view(R.id.city_grid));
        assertTrue(bottomShown());
    }

    @Test
    public void changeCityOpensThePickerAndAPickRenamesTheLocalTab() {
        selectLocalTab();
        assertNull(offered()); // located in the home city

        AdapterView<?> grid = openPicker();
        assertEquals(Arrays.asList("吴江", "苏州", "昆山", "常熟"), names(grid));
        assertEquals("吴江区", text(view(R.id.btn_current_location)));
        // The mask and back each close the picker without a choice and leave the tab unchanged.
        click(R.id.city_mask);
        assertPickerClosed();
        openPicker();
        back();
        assertPickerClosed();

        grid = openPicker();
        // Position 2 is 昆山; picking it stores column id 303 as the home city and renames tab 2.
        grid.performItemClick(null, 2, 2);
        idle();
        assertPickerClosed();
        assertEquals(303, ConfigKeep.getHomeCityId(0));
        assertEquals("昆山", tabNames(tabs()).get(2));
    }

    @Test
    public void aPickedCityIsTheHomeCityTheLocationIsComparedWith() throws Exception {
        selectLocalTab();
        openPicker().performItemClick(null, 2, 2); // 昆山
        idle();
        // The new fix is in 昆山, which is now the home city, so the next launch offers no switch.
        locateAt("苏州市", "昆山市");
        selectLocalTab(); // the next launch
        assertNull(offered());
        assertEquals("昆山", tabNames(tabs()).get(2));
    }

    @Test
    public void locatedOutsideTheHomeCityTheDialogOffersASwitch() throws Exception {
        locateAt("苏州市", "昆山市");
        selectLocalTab();
        // Located in 昆山 while the home city is 吴江, the dialog offers a switch; closing it keeps
        // 吴江.
        assertEquals("您现在位置在昆山市，是否切换至昆山市", text(offered().findViewById(R.id.city_message)));
        StandInServer.click(offered().findViewById(R.id.btn_close));
        idle();
        assertNull(offered());
        assertEquals("吴江", tabNames(tabs()).get(2));

        selectLocalTab(); // the next launch asks again
        // Accepting stores id 303 and the full text 苏州市昆山市 as the home city.
        StandInServer.click(offered().findViewById(R.id.btn_ok));
        idle();
        assertEquals(303, ConfigKeep.getHomeCityId(0));
        assertEquals("苏州市昆山市", ConfigKeep.getHomeCity(""));
        assertEquals("昆山", tabNames(tabs()).get(2));
    }

    @Test
    public void aCountyWithoutColumnFallsBackToItsCityAndAnUnknownCityGetsNone() throws Exception {
        // 吴中区 has no column of its own, so the offer names its city 苏州市 and accepting puts 苏州 on
        // tab 2; 上海市 matches no column, so no dialog is shown.
        locateAt("苏州市", "吴中区");
        selectLocalTab();
        assertEquals("您现在位置在苏州市，是否切换至苏州市", text(offered().findViewById(R.id.city_message)));
        StandInServer.click(offered().findViewById(R.id.btn_ok));
        idle();
        assertEquals("苏州", tabNames(tabs()).get(2));

        locateAt("上海市", "浦东新区");
        selectLocalTab();
        assertNull(offered());
    }

    private List<String> weatherDays(Intent intent) {
        // Builds WeatherActivity from the given intent and collects the text of each row in the
        // first child of the page content, one line per day.
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
        final ViewGroup days = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.simple_page_content)).getChildAt(0);
        StandInServer.waitFor(() -> days.getChildCount() > 0);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < days.getChildCount(); i++) {
            lines.add(text(days.getChildAt(i)));
        }
        return lines;
    }

    private void assertWeather(String temperature, String info, int icon) {
        // The info text stays empty until the weather answer is applied.
        StandInServer.waitFor(() -> text(view(R.id.home_W_info)).length() > 0);
        assertEquals(temperature, text(view(R.id.home_w_tempeture)));
        assertEquals(info, text(view(R.id.home_W_info)));
        // The resource id the drawable was created from identifies which weather icon is shown.
        assertEquals(icon, shadowOf(((ImageView) view(R.id.home_weather)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void headerShowsTheWeatherAndItsButtonOpensEachDay() {
        start();
        assertWeather("18/26°", "多云", R.mipmap.torvevo1);
        click(R.id.illegal_car_search);
        Intent intent = shadowOf(a).getNextStartedActivity();
        // The button passes the local column name as cityCode; another code yields a different
        // list of days.
        assertEquals("吴江", intent.getStringExtra("cityCode"));
        assertEquals(Arrays.asList("2024-05-06  18/26°  多云", "2024-05-07  19/27°  晴", "2024-05-08  17/22°  小雨"),
                weatherDays(intent));
        assertEquals(Arrays.asList("2024-05-06  18/27°  多云"), weatherDays(new Intent().putExtra("cityCode", "CHJS110100")));
    }

    @Test
    public void aCityWithoutWeatherShowsNA() {
        // A node named 平望镇 with the default code has no weather entry, so the header shows N/A and
        // the torvevo0 icon.
        Node node = new Node();
        node.setName("平望镇");
        node.setNodeCode(ConfigKeep.DEFAULT_NODE_CODE);
        ConfigKeep.setNode(node);
        start();
        assertWeather("N/A", "N/A", R.mipmap.torvevo0);
    }

    private SearchActivity search;

    private RecyclerView results() {
        return search.findViewById(R.id.search_result_list);
    }

    private void search(String word) {
        ((TextView) search.findViewById(R.id.search_word)).setText(word);
        StandInServer.click(search.findViewById(R.id.search_btn));
    }

    @Test
    public void searchFindsHotOrTypedWordsAndOpensAResult() {
        start();
        click(R.id.top_search);
        // The search screen is built from the intent the main activity recorded, and its hot words
        // come from the server.
        search = Robolectric.buildActivity(SearchActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        final ViewGroup hot = search.findViewById(R.id.search_hot_words);
        StandInServer.waitFor(() -> hot.getChildCount() == 4);

        // Blank input is refused with a toast; a tapped hot word is copied into the search box and
        // searched.
        search("  ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        StandInServer.click(hot.getChildAt(1));
        StandInServer.waitFor(() -> results().getAdapter().getItemCount() == 1);
        assertEquals("太湖", text(search.findViewById(R.id.search_word)));

        search("火星");
        // A search with no results shows the empty view; one with results hides it, and tapping a
        // result opens the news detail.
        StandInServer.waitFor(() -> search.findViewById(R.id.search_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, results().getAdapter().getItemCount());

        search("公交");
        // Waiting on the child count rather than the adapter count makes sure the row is laid out
        // before it is clicked.
        StandInServer.waitFor(() -> results().getChildCount() == 1);
        assertEquals(View.GONE, search.findViewById(R.id.search_empty).getVisibility());
        results().getChildAt(0).performClick();
        assertEquals(NewsDetailTemplateActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scrollingSearchResultsLoadsTheNextPage() throws Exception {
        // Twelve contents titled 公交1 to 公交12 in column 101; the first answer holds 10, so
        // scrolling to the end fetches the last 2.
        StringBuilder contents = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            contents.append(",{'id':").append(i).append(",'columnId':101,'title':'公交").append(i).append("'}");
        }
        serve("{'nodes':[{'nodeCode':'NODE'}],'columns':[{'id':101}],'localColumns':[],'hotWords':[],'contents':["
                + contents.substring(1) + "]}");
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search("公交");
        StandInServer.waitFor(() -> results().getAdapter().getItemCount() == 10);
        // Scrolling far past the end reaches the last row, which asks for the next page.
        results().scrollBy(0, 100000);
        StandInServer.waitFor(() -> results().getAdapter().getItemCount() == 12);
    }
}
