/*
 * Builds the home news screen: a tab strip and pager of columns, a weather strip, and slide-up
 * overlays for picking subscriptions and a local city. On view creation it wires the adapter,
 * registers a city-change broadcast receiver and EventBus, and loads weather. It then fetches the
 * local city columns and, once that request ends either way, the node's subscribed columns. Those
 * are prefixed with three fixed columns, merged with the database copy, sorted, filtered to
 * subscribed ones and handed to the pager. localColumns and localDefColumn are shared by the tab
 * listener, the receiver and the city dialog logic, and stay null until the local-column request
 * has returned.
 */
package com.torvevo.wujiang.ui.composite;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.api.WeatherApi;
import com.torvevo.wujiang.api.WeatherPaser;
import com.torvevo.wujiang.bean.Column;
import com.torvevo.wujiang.bean.Weather;
import com.torvevo.wujiang.common.ConfigKeep;
import com.torvevo.wujiang.db.ColumnDao;
import com.torvevo.wujiang.event.VideoEvent;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.location.LocationService;
import com.torvevo.wujiang.ui.base.BaseFragment;
import com.torvevo.wujiang.ui.base.OnClickBackKeyListener;
import com.torvevo.wujiang.ui.basic.MainActivity;
import com.torvevo.wujiang.ui.composite.adapter.ColumnPagerAdapter;
import com.torvevo.wujiang.ui.dialog.ChangeCityDialog;
import com.torvevo.wujiang.ui.search.activity.SearchActivity;
import com.torvevo.wujiang.ui.weather.activity.WeatherActivity;
import com.torvevo.wujiang.utils.L;
import com.torvevo.wujiang.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页综合资讯
 *
 */
@ContentView(R.layout.fragment_composite)
public class CompositeFragment extends BaseFragment implements OnClickBackKeyListener {

    public static final String TAG = CompositeFragment.class.getSimpleName();
    /**
     * Read from ConfigKeep at the start of each requestData call and used as the key for both the
     * network request and the ColumnDao rows.
     */
    private String nodeCode;
    @ViewInject(R.id.column_tab_layout)
    private TabLayout tabLayout;
    @ViewInject(R.id.column_view_pager)
    private ViewPager viewPager;
    private ColumnPagerAdapter columnPagerAdapter;
    /**
     * Full merged and sorted column list, including unsubscribed ones; tabs show only the
     * getSubColumns subset of it.
     */
    private List<Column> columns;
    private SubscribeFragment subscribeFragment;
    private CityChangeFragment cityFragment;
    @ViewInject(R.id.btn_reload)
    private TextView reload;

    /**
     * These three values serve both as ids of the fixed columns added by injectFixedColumn and as
     * sort values.
     */
    public static final int HOME_RECOMED = -1;
    public static final int HOME_HOT = -2;
    public static final int HOME_CITY = -3;
    private String city, district, address;

    private ChangeCityDialog dialog;

    @ViewInject(R.id.top_logo)
    private ImageView top_logo;

    /**
     * City columns from Api.listLocalColumn; stays null if that request fails or cannot be parsed.
     */
    private List<Column> localColumns;

    @ViewInject(R.id.home_weather)
    private ImageView wea_img;

    @ViewInject(R.id.home_W_info)
    private TextView wea_info;

    @ViewInject(R.id.home_w_tempeture)
    private TextView wea_tem;

    private Weather weather = new Weather();

    /**
     * Once set by getLastSelectColumn it is never reset in this class, so later calls keep
     * returning the same column.
     */
    private Column localDefColumn;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first: it sets the adapter, tab listener and receiver that the async
        // callbacks below rely on.
        init();
        setHomeWeather();
        getLocalColumn();

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both registrations made during view creation are undone here, so a recreated view
        // registers them afresh.
        EventBus.getDefault().unregister(this);
        Activity activity = getActivity();
        if (activity != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    private void setHomeWeather() {
        // Uses the configured node name with 市, 县 and 区 stripped; without a node it falls back to
        // a one-off location fix and does nothing if no city comes back.
        if (ConfigKeep.getNode() != null) {
            getHomeWeather(ConfigKeep.getNode().getName().replaceAll("(市|县|区)", ""));
        } else {
            LocationService locationService = LocationService.getInstance(x.app());
            locationService.requestLocation(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    String city = location.getCity();
                    if (!TextUtils.isEmpty(city)) {
                        String city_code = city.replaceAll("(市|县|区)", "");
                        getHomeWeather(city_code);
                    }
                }
            });

        }
    }

    private void getHomeWeather(String city_code) {

        try {
            WeatherApi.getCurrentWeatherByCityName(city_code, new CallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    // If the request fails this is never called and weather keeps whatever value
                    // it held before.
                    weather = WeatherPaser.parseWeatherData(result);
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // onFinished runs after success and after failure, so the views are refreshed
                    // in both cases; a null parse result leaves them untouched.
                    if (weather != null) {
                        if (TextUtils.isEmpty(weather.getMintemp1())) {
                            wea_tem.setText("N/A");
                            wea_info.setText("N/A");
                            wea_img.setImageResource(R.mipmap.torvevo0);
                        } else {
                            // Shows min/max, e.g. "12/20°". The icon is looked up by name "torvevo"
                            // + code, and getIdentifier gives 0 when no such mipmap exists.
                            wea_tem.setText(weather.getMintemp1() + "/" + weather.getTemp1() + "°");
                            wea_info.setText(weather.getNow_text());
                            wea_img.setImageResource(getResources().getIdentifier("torvevo" + weather.getCode1(), "mipmap", getContext().getPackageName()));
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


    }

    private void init() {
        // Uses the child fragment manager so the column pages belong to this fragment's lifecycle.
        columnPagerAdapter = new ColumnPagerAdapter(getChildFragmentManager());
        columnPagerAdapter.setCityChangeClickListener(new CityChangeClickListener());
        viewPager.setAdapter(columnPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(onTabSelectedListener);
        registerReceiver();
    }

    private void registerReceiver() {
        Activity activity = getActivity();
        if (activity != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ChangeCityDialog.ACTION_CITY_CHANGE);
            // Only registered when attached to an activity; onDestroyView unregisters through the
            // same activity.
            activity.registerReceiver(receiver, filter);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On a city change, each subscribed local-default column takes the id and name of the
            // last selected city and sort -1. getSubColumns returns a new list holding the same
            // Column objects, so these edits also change columns.
            if (getLastSelectColumn() != null) {
                if (getSubColumns() != null && getSubColumns().size() > 0) {
                    for (Column column : getSubColumns()) {
                        if (column.isLocalDefault()) {
                            if (getLastSelectColumn() != null) {
                                column.setId(getLastSelectColumn().getId());
                                column.setName(getLastSelectColumn().getName());
                                column.setSort(-1);
                            }
                        }
                        columnPagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    public class CityChangeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showCityLayout();
        }
    }


    @Event(R.id.top_search)
    private void onClickSearch(View view) {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        getActivity().startActivity(intent);
    }

    @Event(R.id.illegal_car_search)
    private void onWeatherSearch(View view) {
        Intent intent = new Intent(getActivity(), WeatherActivity.class);
        // The extra is the node name without 市, 县 or 区, e.g. "苏州市" becomes "苏州".
        intent.putExtra("cityCode", ConfigKeep.getNode().getName().replaceAll("(市|县|区)", ""));
        getActivity().startActivity(intent);
    }

    /**
     * Merges the network list with stored columns for nodeCode. With nothing stored, the network
     * list is saved as is; with an empty network list, the stored one is used; otherwise each
     * network column whose id matches a stored one calls syncData with it, the stored rows are
     * deleted and the network list is saved. E.g. stored ids {5, 7} and network ids {-1, -2, -3,
     * 5, 9}: only 5 is synced, and 7 is dropped.
     */
    private void integrateColumns(List<Column> httpColumns) {
        ColumnDao columnDao = new ColumnDao();
        List<Column> dbColumns = columnDao.finalAllByNodeCode(nodeCode);

        if (isEmptyList(dbColumns)) {
            columns = httpColumns;
            columnDao.saveOrUpdate(columns);
        } else {
            if (isEmptyList(httpColumns)) {
                columns = dbColumns;
            } else {
                for (Column dbColumn : dbColumns) {
                    for (Column httpColumn : httpColumns) {
                        if (dbColumn.getId() == httpColumn.getId()) {
                            httpColumn.syncData(dbColumn);
                        }
                    }
                }
                columnDao.deleteByNodeCode(nodeCode);
                columns = httpColumns;
                columnDao.saveOrUpdate(columns);
            }
        }

        if (columns != null && columns.size() != 0) {
            // Order comes from Column.compareTo, so tab order depends on the sort values set here
            // and by the server.
            Collections.sort(columns, new Comparator<Column>() {
                @Override
                public int compare(Column lhs, Column rhs) {
                    return lhs.compareTo(rhs);
                }
            });
        }
    }

    /**
     * Inserts recommend, hot and the local city column at indexes 0, 1 and 2 of the given list,
     * all default-subscribed so getSubColumns keeps them. Their sort values are -3, -2 and -1.
     */
    private void injectFixedColumn(List<Column> httpColumns) {
        if (httpColumns == null) {
            httpColumns = new ArrayList<>();
        }
        Column column = new Column();
        column.setId(HOME_RECOMED);
        column.setType(Column.Type.HOME_RECOMMEND);
        column.setName("推荐");
        column.setIsDefaultSubscribe(true);
        column.setNodeCode(nodeCode);
        column.setSort(HOME_CITY);
        httpColumns.add(0, column);

        Column hot = new Column();
        hot.setId(HOME_HOT);
        hot.setType(Column.Type.HOME_HOT);
        hot.setName("热点");
        hot.setIsDefaultSubscribe(true);
        hot.setNodeCode(nodeCode);
        hot.setSort(HOME_HOT);
        httpColumns.add(1, hot);

        Column city = new Column();
        city.setIsLocalDefault(true);
        // Called for its side effect of filling localDefColumn; the city column only gets an id
        // and name when one is found.
        getLastSelectColumn();
        if (localDefColumn != null) {
            city.setId(localDefColumn.getId());
            city.setName(localDefColumn.getName());
        }

        city.setIsDefaultSubscribe(true);
        city.setNodeCode(nodeCode);
        city.setSort(HOME_RECOMED);
        httpColumns.add(2, city);
    }

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition(), false);

            //当前为选中定位栏目
            if (columns.get(tab.getPosition()).isLocalDefault() && !ConfigKeep.isFirstOpen(true)) {
                // A cached city from LocationService is used directly; otherwise a new fix is
                // requested, and the dialog is only considered if that fix has a city.
                if (!TextUtils.isEmpty(LocationService.getInstance(getContext()).getCity())) {
                    city = LocationService.getInstance(getContext()).getCity();
                    district = LocationService.getInstance(getContext()).getDistrict();
                    address = city + district;
                    showChageDialog();
                } else {
                    LocationService locationService = LocationService.getInstance(x.app());
                    locationService.requestLocation(new BDLocationListener() {
                        @Override
                        public void onReceiveLocation(BDLocation location) {
                            city = location.getCity();
                            district = location.getDistrict();
                            address = city + district;
                            if (!TextUtils.isEmpty(city)) {
                                showChageDialog();
                            }
                        }
                    });
                }

            } else {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    private void showChageDialog() {

        //定位成功
        address = city + district;
        // No dialog before localDefColumn is known. When the located address already matches the
        // stored home city, ConfigKeep.isFirstOpen(true) is called and nothing is shown; otherwise
        // the dialog opens only if a matching local column exists.
        if (localDefColumn != null) {
            if (!isDefaultCity()) {
                Column changeColumn = findCurCityColumn();
                if (changeColumn != null) {
                    dialog = new ChangeCityDialog(context, changeColumn, address);
                    dialog.show();
                }
            } else {
                ConfigKeep.isFirstOpen(true);
            }
        }


    }

    private boolean isDefaultCity() {
        // Both sides are stripped of 市, 县 and 区, so "苏州市吴江区" matches a stored "苏州吴江".
        return replaceCity(address).contains(replaceCity(ConfigKeep.getHomeCity("")));
    }

    /**
     * Two passes over localColumns, and in each the last match wins. The first needs both county
     * and city to contain the located names; the second, used only if the first finds nothing,
     * accepts a column whose county is empty or "全部" with a matching city. Returns null when there
     * are no local columns.
     */
    private Column findCurCityColumn() {

        Column result = null;

        if (localColumns != null && localColumns.size() > 0) {
            for (Column column : localColumns) {
                if (column.getLocalCounty().contains(replaceCity(district))
                        && column.getLocalCity().contains(replaceCity(city))) {
                    result = column;
                }
            }

            if (result == null) {
                for (Column column : localColumns) {
                    if (isThirdAll(column.getLocalCounty()) && column.getLocalCity().contains(replaceCity(city))) {
                        result = column;
                    }
                }
            }

        }
        return result;
    }


    /**
     * First looks for the local column whose id equals the stored home city id (only if that id is
     * above 0). Failing that, it takes the local-default column, renames it to the node name and
     * stores its id and city plus county as the home city for later calls.
     */
    private Column getLastSelectColumn() {


        if (localColumns != null && localColumns.size() > 0) {
            if (ConfigKeep.getHomeCityId(0) > 0) {
                for (Column last : localColumns) {
                    if (last.getId() == ConfigKeep.getHomeCityId(0)) {
                        localDefColumn = last;
                    }
                }
            }

            if (localDefColumn == null) {
                for (Column column : localColumns) {
                    if (column.isLocalDefault()) {
                        localDefColumn = column;
                        localDefColumn.setName(replaceCity(ConfigKeep.getNode().getName()));
                        ConfigKeep.setHomeCityId(localDefColumn.getId());
                        ConfigKeep.setHomeCity(replaceCity(localDefColumn.getLocalCity() + replaceCity(localDefColumn.getLocalCounty())));
                    }
                }
            }
        }


        return localDefColumn;
    }

    private String replaceCity(String name) {

        if (TextUtils.isEmpty(name)) {
            return "";
        } else {
            // Removes every 市, 县 and 区 character, not just a suffix, so "吴江区" becomes "吴江".
            return name.replaceAll("(市|县|区)", "");
        }
    }

    private boolean isThirdAll(String district) {
        return TextUtils.isEmpty(district) || district.equals("全部");
    }

    /**
     * Keeps columns that are user-subscribed or default-subscribed, in their current order;
     * returns null, not an empty list, when columns is null or empty.
     */
    private List<Column> getSubColumns() {
        List<Column> subColumns;
        if (isEmptyList(columns)) {
            subColumns = null;
        } else {
            subColumns = new ArrayList<>();
            for (int i = 0; i < columns.size(); i++) {
                Column column = columns.get(i);
                if (column.isUserSubscribe()) {
                    subColumns.add(column);
                } else if (column.isDefaultSubscribe()) {
                    subColumns.add(column);
                }
            }
        }
        return subColumns;
    }

    //视频 栏目
    @Subscribe
    public void onEventMainThread(VideoEvent event) {
        // Selects the page whose column name equals the event's column name; an empty name is
        // ignored.
        if (!TextUtils.isEmpty(event.column)) {
            for (int i = 0; i < columns.size(); i++) {
                if (columns.get(i).getName().equals(event.column)) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }

    private boolean isEmptyList(List<Column> list) {
        return list == null || list.isEmpty();
    }


    @Event(R.id.btn_reload)
    private void onClickReload(View view) {
        getLocalColumn();
    }

    private void getLocalColumn() {

        // onFinished always calls requestData, so subscribed columns load even when the local list
        // fails, though city features then lack localColumns.
        Api.listLocalColumn(new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);


                try {
                    localColumns = JsonParser.listLocalColumn(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                requestData();
            }
        });
    }

    private void requestData() {

        // Hidden on every attempt. A network error or an unreadable answer shows it again.
        reload.setVisibility(View.GONE);
        nodeCode = ConfigKeep.getNodeCode();
        // With no node code nothing is requested, and the reload button stays hidden.
        if (TextUtils.isEmpty(nodeCode)) {
            L.w(TAG, "nodeCode is empty");
        } else {
            String contentType = "0,6,11";
            Api.listSubscribeColumn(nodeCode, contentType, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        List<Column> httpColumns = JsonParser.listSubscribeColumn(result, nodeCode);
                        // Fixed columns are injected before merging, so they are stored and sorted
                        // with the server columns.
                        injectFixedColumn(httpColumns);
                        integrateColumns(httpColumns);
                        columnPagerAdapter.setTabColumns(getSubColumns());
                        columnPagerAdapter.notifyDataSetChanged();

                        ViewUtils.reflex(tabLayout);


                    } catch (JSONException e) {
                        e.printStackTrace();
                        reload.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    reload.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }


    @Event(R.id.btn_sub)
    private void onClickSub(View view) {
        showSubLayout();
    }

    private void showSubLayout() {
        // Each call creates a new SubscribeFragment on the back stack and hands it the full
        // columns list, including unsubscribed ones.
        android.support.v4.app.FragmentManager fm = getChildFragmentManager();
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.base_slide_up_in, R.anim.base_slide_up_out,
                R.anim.base_slide_up_in, R.anim.base_slide_up_out);
        subscribeFragment = new SubscribeFragment();
        subscribeFragment.setOnSubFinishListener(onSubFinishListener);
        subscribeFragment.setOnSubClickListener(onSubClickListener);
        subscribeFragment.setColumns(columns);
        ft.add(R.id.sub_container, subscribeFragment);
        ft.addToBackStack(null);
        ft.commit();
        hideMainBottomLayout();
    }

    /**
     * The city picker gets the current localColumns, which are null if the local-column request
     * has not succeeded.
     */
    private void showCityLayout() {

        android.support.v4.app.FragmentManager fm = getChildFragmentManager();
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.base_slide_up_in, R.anim.base_slide_up_out,
                R.anim.base_slide_up_in, R.anim.base_slide_up_out);
        cityFragment = CityChangeFragment.newInstance(localColumns);
        ft.add(R.id.city_container, cityFragment);
        ft.addToBackStack(null);
        ft.commit();
        hideMainBottomLayout();

    }


    private SubscribeFragment.OnSubFinishListener onSubFinishListener = new SubscribeFragment.OnSubFinishListener() {
        @Override
        public void onSubFinish(List<Column> columns) {
            // The returned list replaces columns entirely, and the tabs are rebuilt from its
            // subscribed subset.
            CompositeFragment.this.columns = columns;
            columnPagerAdapter.setTabColumns(getSubColumns());
            columnPagerAdapter.notifyDataSetChanged();
        }
    };

    private SubscribeFragment.OnSubClickListener onSubClickListener = new SubscribeFragment.OnSubClickListener() {
        @Override
        public void onSubClick(Column column) {
            // Finds the column's index in the full list by id; the last match wins.
            for (int i = 0; i < columns.size(); i++) {
                if (columns.get(i).getId() == column.getId()) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    };

    @Override
    public boolean onClickBackKey() {
        // The subscribe screen or the city picker handles Back. This returns false if neither is open.
        return subscribeFragment != null && subscribeFragment.onClickBackKey() || cityFragment != null && cityFragment.onClickBackKey();
    }

    private void hideMainBottomLayout() {
        Activity activity = getActivity();
        // The bottom bar is hidden only when hosted by MainActivity; any other host is left
        // unchanged.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.hideBottomLayout();
        }
    }
}
