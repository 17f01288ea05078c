/*
 * Shows the home screen: a list of columns for the selected node, a weather strip for that node's
 * city, and a slide-up city picker held in a child fragment. A refresh runs when the view is
 * created, on a swipe, and after a city is picked. Each refresh starts two separate request
 * chains. The weather chain turns a city name (from the stored node, or else from a location fix)
 * into a weather city code and then fetches the current weather. The column chain loads the node's
 * home page data into the adapter, or opens the city picker when no node code is stored. The
 * isAddedCityFragment flag tracks whether the picker is showing; the back key and the city button
 * both use it to close the picker and restore the host activity's bottom bar.
 */
package com.torvevo.wujiang.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.api.WeatherApi;
import com.torvevo.wujiang.api.WeatherPaser;
import com.torvevo.wujiang.bean.Column;
import com.torvevo.wujiang.bean.Node;
import com.torvevo.wujiang.bean.SharedUser;
import com.torvevo.wujiang.bean.User;
import com.torvevo.wujiang.bean.Weather;
import com.torvevo.wujiang.bean.WeatherCity;
import com.torvevo.wujiang.common.ConfigKeep;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.location.LocationService;
import com.torvevo.wujiang.ui.base.BaseFragment;
import com.torvevo.wujiang.ui.base.OnClickBackKeyListener;
import com.torvevo.wujiang.ui.basic.MainActivity;
import com.torvevo.wujiang.ui.home.adapter.HomeAdapter;
import com.torvevo.wujiang.ui.search.activity.SearchActivity;
import com.torvevo.wujiang.ui.weather.activity.WeatherActivity;
import com.torvevo.wujiang.utils.ToastUtils;
import com.torvevo.wujiang.utils.ViewUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主页
 */
@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,OnClickBackKeyListener {
	@ViewInject(R.id.loading_layout)
    private RelativeLayout loading_layout;
	@ViewInject(R.id.swipeRefreshLayout)
	private SwipeRefreshLayout refreshLayout;
	@ViewInject(R.id.recyclerView)
	private RecyclerView recyclerView;
	@ViewInject(R.id.top_logo)
	private ImageView top_logo;
	@ViewInject(R.id.choose_city_btn)
	private TextView choiceCityBtn;
	@ViewInject(R.id.home_weather)
	private ImageView wea_img;
	@ViewInject(R.id.home_W_info)
	private TextView wea_info;
	@ViewInject(R.id.home_w_tempeture)
	private TextView wea_tem;
	private HomeAdapter homeAdapter;
	/**
	 * True while a CityFragment is on the child back stack. toggleCityLayout and onClickBackKey
	 * both read and reset it, so the city button and the back key agree on whether the picker is
	 * open.
	 */
	private boolean isAddedCityFragment = false;
	/**
	 * Set on the first finished column load, so the points request goes out once per fragment
	 * instance and not on each refresh.
	 */
	private boolean isScoreRequested = false;
	
	/**
	 * Weather city code from the most recent successful lookup, or empty when that lookup matched
	 * no city. It is passed to the weather request and to WeatherActivity.
	 */
	private String cityCode="";
	/**
	 * Starts as a fresh Weather, so the weather onFinished has an object to read even when no
	 * response has replaced it.
	 */
	private Weather weather =  new Weather();
	private List<WeatherCity>cityList;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// init must run first, because onRefresh uses the refresh layout and loadData fills the
		// adapter that init creates.
		init();
		onRefresh();
	}
	
	/**
	 * 获取主页天气情况
	 */
	private void setHomeWeather(){
		if(ConfigKeep.getNode()!=null){
			// replaceAll removes every 市, 县 or 区 in the name, not just a trailing one, before the
			// name is used to look up the weather city.
			getCityCodeByName(ConfigKeep.getNode().getName().replaceAll("(市|县|区)", ""));
		}else{
			// With no stored node, the city comes from a location request. If the fix carries no
			// city, no weather request is made and the strip keeps its previous content.
			LocationService locationService = LocationService.getInstance(x.app());
			locationService.requestLocation(new BDLocationListener() {
				
				@Override
				public void onReceiveLocation(BDLocation bdLocation) {
					String city = bdLocation.getCity();
					if(!TextUtils.isEmpty(city)){
						getCityCodeByName(city.replaceAll("(市|县|区)", ""));
					}
				}
			});
		}
		
	}
	
	private void init(){
		top_logo.setImageResource(ViewUtils.getThemeImgResId(context, "title_bar_icon"));
		homeAdapter = new HomeAdapter(getContext());
		refreshLayout.setOnRefreshListener(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(homeAdapter);
		// Without a stored node, the button keeps the text from the layout until a city is picked.
		if(ConfigKeep.getNode()!=null){
			choiceCityBtn.setText(ConfigKeep.getNode().getName());
		}
	}
	
	/**
	 * 根据城市获取城市天气城市code
	 * @param cityName
	 */
	private void getCityCodeByName(String cityName){
		try {
			// The weather request is started from onFinished, not onSuccess, so it is sent even
			// when the lookup fails. In that case cityCode still holds the code from the previous
			// lookup.
			WeatherApi.getCityAddByName(cityName, new CallBack<String>() {

				@Override
				public void onSuccess(String result) {
					cityList = WeatherPaser.parseCityData(result);
					if(cityList!=null&&cityList.size()>0){
						// When several cities match, only the first one's code is used.
						cityCode = cityList.get(0).getCityCode();
					}else{
						cityCode = "";
					}
				}

				@Override
				public void onFinished() {
					super.onFinished();
					getHomeWeather(cityCode);					
				}
			});
		} catch (Throwable e) {
			// A throw while sending the request is only printed, and the weather strip stays as it
			// was.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 获取正在服务城市天气情况报表
	 * @param city_code  城市code
	 */
	private void getHomeWeather(String city_code){
		try {
			WeatherApi.getCurrentWeatherByCityName(city_code, new CallBack<String>() {
				@Override
				public void onSuccess(String result) {
					weather = WeatherPaser.parseWeatherData(result);
				}
				@Override
				public void onFinished() {
					super.onFinished();
					// An empty mintemp1 is taken as no data and shows placeholder text with the
					// torvevo0 icon.
					if(TextUtils.isEmpty(weather.getMintemp1())){
						wea_tem.setText("N/A");
						wea_info.setText("N/A");
						wea_img.setImageResource(R.mipmap.torvevo0);
					}else{
						wea_tem.setText(weather.getMintemp1()+"/"+weather.getTemp1()+"°");
						wea_info.setText(weather.getNow_text());
						// The icon is looked up by name, so code1 "7" resolves mipmap "torvevo7".
						// getIdentifier returns 0 when no such resource exists.
						wea_img.setImageResource(getResources().getIdentifier("torvevo"+weather.getCode1() , "mipmap", getContext().getPackageName()));					
					}
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onClickBackKey() {
		boolean handled = false;
		// Returns true only when it has just popped the open picker. Otherwise it returns false,
		// so the caller can handle the back key itself.
		if(isAddedCityFragment){
			FragmentManager fm = getChildFragmentManager();
			fm.popBackStack();			
			showMainBottomLayout();
			isAddedCityFragment = false;
			handled = true;
		}
		return handled;
	}
	
	/**
	 * Closes the picker first, which also restores the bottom bar, then stores the node. The
	 * refresh afterwards reloads both the weather and the columns for the new node.
	 */
	private CityFragment.OnSelectCityListener onSelectCityListener = new CityFragment.OnSelectCityListener() {
		@Override
		public void onSelectCity(Node node){
			onClickBackKey();
			ConfigKeep.setNode(node);
			choiceCityBtn.setText(node.getName());
			
			onRefresh();
		}
	};
	
	@Event(R.id.choose_city_btn)
	private void onClickChooseCity(View view){
		toggleCityLayout();
	}
	
	/**
	 * Acts as a toggle. An open picker is popped off the child back stack; otherwise a new one is
	 * added to city_container and pushed onto the back stack, so a later popBackStack removes it.
	 * commitAllowingStateLoss lets the add go through even after the fragment's state has been
	 * saved.
	 */
	private void toggleCityLayout(){
		if(isAddedCityFragment){
			FragmentManager fm = getChildFragmentManager();
			fm.popBackStack();			
			showMainBottomLayout();
			isAddedCityFragment = false;
		}else{
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.base_slide_up_in,  R.anim.base_slide_up_out,
					R.anim.base_slide_up_in,  R.anim.base_slide_up_out);
			CityFragment fragment = new CityFragment();
			fragment.setOnSelectCityListener(onSelectCityListener);
			ft.add(R.id.city_container, fragment);
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
			
			hideMainBottomLayout();
			
			isAddedCityFragment = true;
		}
	}
	
	private void showMainBottomLayout() {
		Activity activity = getActivity();
		// The bottom bar is touched only when the host is a MainActivity; other hosts are left
		// alone.
		if (activity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) activity;
			mainActivity.showBottomLayout();
		}
	}
	private void hideMainBottomLayout(){
		Activity activity = getActivity();
		if (activity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) activity;
			mainActivity.hideBottomLayout();
		}
	}
	
	
	@Event(R.id.top_search)
	private void onClickSearch(View view){
		Intent intent = new Intent(getActivity(), SearchActivity.class);
		getActivity().startActivity(intent);
	}
	
	@Event(R.id.home_weather)
	private void onWeatherSearch(View view){
		Intent intent = new Intent(getActivity(), WeatherActivity.class);
		// Sends the current cityCode, which may be empty or may not yet reflect a lookup that is
		// still running.
		intent.putExtra("cityCode", cityCode);
		getActivity().startActivity(intent);
	}
	
	@Override
	public void onRefresh() {
		// The spinner is stopped only by the column load's onFinished or by the no-node branch,
		// not by the weather chain.
		refreshLayout.setRefreshing(true);
		setHomeWeather();
		loadData();
	}
	
	private void loadData(){
		String nodeCode = ConfigKeep.getNodeCode();
		// An empty node code means no city has been chosen. No request is sent; the spinner stops,
		// and the toggle opens the picker (or closes it if it is already open).
		if (!TextUtils.isEmpty(nodeCode)) {
			CallBack<String> callBack = new CallBack<String>() {
	
				@Override
				public void onSuccess(String result) {
					List<Column> columns = JsonParser.getHomePageData(result);
					homeAdapter.setColumns(columns);
					homeAdapter.notifyDataSetChanged();
				}
	
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					// On error, the adapter gets null columns, so the old list is cleared rather
					// than left on screen.
					homeAdapter.setColumns(null);
					homeAdapter.notifyDataSetChanged();
				}
	
				@Override
				public void onFinished() {
					loading_layout.setVisibility(View.GONE);
					refreshLayout.setRefreshing(false);
					
					// Only the first column load asks the server to add points for a logged-in
					// user; a refresh does not.
					if (!isScoreRequested) {
						isScoreRequested = true;
						addScoreByOpenClient();
					}
				}
	
			};
	
			Api.getHomePageData(ConfigKeep.getNodeCode(), callBack);
		}else {
			loading_layout.setVisibility(View.GONE);
			refreshLayout.setRefreshing(false);
			toggleCityLayout();
		}
	}
	
	private void addScoreByOpenClient() {
		// Runs only for a logged-in user. It reads the stored user and reports that the client was
		// opened, then toasts the open_app text with the points parsed from the reply. A parse
		// failure is only printed.
		if (User.isAlreadyLogined()) {
            SharedUser sharedUser = new SharedUser(getActivity());
            User user = sharedUser.readUserInfo();
            
            CallBack<String> callBack = new CallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    try {
                        ToastUtils.showToastCustom(context.getString(R.string.open_app), JsonParser.getPoints(result));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
    
                @Override
                public void onFinished() {
                    super.onFinished();
                }
            };
            
            Api.addScoreByOpenClient(user.getUserId(), callBack);
        }
	}
}
