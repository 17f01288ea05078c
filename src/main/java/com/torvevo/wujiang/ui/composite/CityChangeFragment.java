/*
 * Offers a grid of local columns as cities to switch to and shows the user's current district or
 * city above it. Choosing a cell stores that column's id and a name built from its city and county
 * as the home city, sets the first-open flag and broadcasts ChangeCityDialog.ACTION_CITY_CHANGE so
 * listeners reload. The fragment expects to sit on the back stack: a cell click, a tap on the mask
 * and the back key all pop the back stack and, in MainActivity, bring back the bottom tabs.
 */
package com.torvevo.wujiang.ui.composite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.torvevo.wujiang.R;
import com.torvevo.wujiang.bean.Column;
import com.torvevo.wujiang.common.ConfigKeep;
import com.torvevo.wujiang.location.LocationService;
import com.torvevo.wujiang.ui.adapter.MyBaseAdapter;
import com.torvevo.wujiang.ui.base.BaseFragment;
import com.torvevo.wujiang.ui.base.OnClickBackKeyListener;
import com.torvevo.wujiang.ui.basic.MainActivity;
import com.torvevo.wujiang.ui.dialog.ChangeCityDialog;
import com.torvevo.wujiang.utils.ViewUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_city)
public class CityChangeFragment extends BaseFragment implements OnClickBackKeyListener{

	@ViewInject(R.id.btn_current_location)
	private TextView cityBtn;
	
	@ViewInject(R.id.iv_location_icon)
	private ImageView ivLocationIcon;
	
	@ViewInject(R.id.city_grid)
	private GridView cityGrid;
	
	private CityAdapter cityAdapter;
	/**
	 * Filled through newInstance before the view exists; the click handler and the adapter both
	 * index it by grid position, and null gives an empty grid.
	 */
	private List<Column> localColumns;
	public void setLocalColumns(List<Column> localColumns) {
		this.localColumns = localColumns;
	}
	
	public static CityChangeFragment newInstance(List<Column> localColumns){
		CityChangeFragment cityChangeFragment = new CityChangeFragment();
		cityChangeFragment.setLocalColumns(localColumns);
		return cityChangeFragment;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initCity();
		if(localColumns != null && localColumns.size() > 0){
			cityAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	
	/**
	 * 切换城市
	 */
	private void initCity(){
		// The position indexes localColumns directly. The overlay is hidden first, then the id and
		// city are stored as ChangeCityDialog's OK stores them, then the broadcast tells listeners
		// to reload for the new city.
		cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideCityLayout();
				// 更换当前首页栏目id
				Column column = localColumns.get(position);
				ConfigKeep.setHomeCityId(column.getId());
				// Example: city X with county 全部 is saved as X, and city X with county Y as XY;
				// the grid cell itself shows getName, not this string.
				ConfigKeep.setHomeCity(column.getLocalCity() + column.getLocalCounty().replace("全部", ""));
				ConfigKeep.setFirstOpen(true);
				
				Intent intent = new Intent(ChangeCityDialog.ACTION_CITY_CHANGE);
				// getContext is read at click time, so the fragment must still be attached; the
				// back-stack pop above is queued, not yet done.
				getContext().sendBroadcast(intent);
			}
		});
		cityAdapter = new CityAdapter(getContext());
		cityGrid.setAdapter(cityAdapter);
		cityAdapter.notifyDataSetChanged();
		
		// Resolves the icon by resource name through ViewUtils rather than a fixed R.drawable id.
		int iconResId = ViewUtils.getThemeImgResId(context, "icon_location_red");
		ivLocationIcon.setImageResource(iconResId);
		// Placeholder until a place is known; it stays if the location request never calls back.
		cityBtn.setText("正在定位...");
		
		// A city already held by LocationService avoids a new request; in both branches the
		// district is shown in preference to the city.
		if(!TextUtils.isEmpty(LocationService.getInstance(getContext()).getCity())){
			String district = LocationService.getInstance(getContext()).getDistrict();
			if(TextUtils.isEmpty(district)){
				cityBtn.setText(LocationService.getInstance(getContext()).getCity());
			}else{
				cityBtn.setText(district);
			}
		}else{
			// Requests with the xUtils application context, and the listener writes straight into
			// cityBtn when the result arrives.
			LocationService locationService = LocationService.getInstance(x.app());
			locationService.requestLocation(new BDLocationListener() {
				
				@Override
				public void onReceiveLocation(BDLocation bdLocation) {
					String district = bdLocation.getDistrict();
					if(TextUtils.isEmpty(district)){
						cityBtn.setText(bdLocation.getCity());
					}else{
						cityBtn.setText(district);
					}
				}
			});
		}
	}
	

	/**
	 * 消失
	 * @param v
	 */
	@Event(R.id.city_mask)
	private void bottomClick(View v){
		hideCityLayout();
	}
	
	@Override
	public boolean onClickBackKey() {
		// Returns true to mark the back key as handled; when the fragment is not added it returns
		// false and leaves the key to the caller.
		if(isAdded()) {
			hideCityLayout();
			return true;
		}
		return false;
	}
	
	/**
	 * 隐藏城市切换界面，
	 */
	private void hideCityLayout(){
		FragmentManager fm = getFragmentManager();
		// Pops whatever entry is on top of the back stack, which is this fragment only when it was
		// the last transaction added with addToBackStack.
		fm.popBackStack();
		showMainBottomLayout();
	}
	
	/**
	 * 显示主界面TAB 
	 */
	private void showMainBottomLayout() {
		Activity activity = getActivity();
		// Bottom tabs are restored only in MainActivity; in any other host the pop still happens
		// and nothing else changes.
		if(activity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) activity;
			mainActivity.showBottomLayout();
		}
	}
	
	
	class CityAdapter extends MyBaseAdapter{
		public CityAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			// A null list counts as empty, which keeps getItem and getView from being asked for
			// rows.
			return localColumns != null ? localColumns.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return localColumns.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on each call and fills its label with the column name.
			convertView = inflater.inflate(R.layout.base_label_item, null);
			Column column = localColumns.get(position);
			TextView label = (TextView)convertView.findViewById(R.id.label);
			label.setText(column.getName());
			return convertView;
		}
		
	}
	
}
