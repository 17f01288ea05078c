/*
 * Turns each tab column into a page fragment for a ViewPager, chosen by the column's flags.
 * Columns with sub-columns get a MultipleColumnFragment; after that, home recommend and home top
 * columns get their own fragments, then the content type picks a list fragment, falling back to a
 * news list. setTabColumns only stores the list, so a new list or order shows once
 * notifyDataSetChanged is called. getItemPosition answering POSITION_NONE makes that call discard
 * every page, so each one is rebuilt for the column now at its index.
 */
package com.torvevo.wujiang.ui.composite.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torvevo.wujiang.bean.Column;
import com.torvevo.wujiang.ui.audio.AudioListFragment;
import com.torvevo.wujiang.ui.base.BaseFragment;
import com.torvevo.wujiang.ui.composite.CompositeFragment;
import com.torvevo.wujiang.ui.composite.MultipleColumnFragment;
import com.torvevo.wujiang.ui.gallery.fragment.GalleryListFragment;
import com.torvevo.wujiang.ui.home.HomeNewFragment;
import com.torvevo.wujiang.ui.home.HotNewFragment;
import com.torvevo.wujiang.ui.liveroom.LiveFragment;
import com.torvevo.wujiang.ui.news.NewsListFragment;
import com.torvevo.wujiang.ui.television.fragment.TVListFragment;
import com.torvevo.wujiang.ui.video.fragment.VideoListFragment;
import com.torvevo.wujiang.utils.L;

import java.util.List;

public class ColumnPagerAdapter extends FragmentStatePagerAdapter {
	
	public static final String TAG = ColumnPagerAdapter.class.getSimpleName();
	
	/**
	 * Handed to each NewsListFragment when it is created, so it must be set before pages are
	 * built; pages made earlier keep the value they received.
	 */
	public CompositeFragment.CityChangeClickListener cityChangeClickListener;
	
	private List<Column> tabColumns;
	
	public void setTabColumns(List<Column> tabColumns){
		this.tabColumns = tabColumns;
	}

	public ColumnPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setCityChangeClickListener(CompositeFragment.CityChangeClickListener cityChangeClickListener){
		this.cityChangeClickListener = cityChangeClickListener;
	}
	
	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment = null;
		final Column column = tabColumns.get(position);
		L.i(TAG, "getItem "+column.getName()+" : "+column.getId());
		// Sub-columns are checked first, so a column that has them never reaches the type checks
		// below.
		if(column.isExistSubcolumn()){
			fragment = MultipleColumnFragment.newInstance(column.getId());
		}else{
			if(column.isHomeRecomendType()){
				fragment = new HomeNewFragment();
			}else if(column.isHomeTop()){
				fragment = new HotNewFragment();
			}else{
				if(column.isNewsType()){
					fragment = NewsListFragment.newInstance(column.getId(), column.isLocalDefault());
					((NewsListFragment)fragment).setCityChangeClickListener(cityChangeClickListener);
				}else if(column.isVideoType()){
					fragment = VideoListFragment.newInstance(column.getId());
				}else if(column.isLiveType()){
					fragment = new TVListFragment();
				}else if(column.isLiveRoomType()){
					fragment = new LiveFragment();
				}else if(column.isGalleryType()){
					fragment = GalleryListFragment.newInstance(column.getId());
				}else if(column.isAudioType()){
					fragment = AudioListFragment.newInstance(column.getId());
				}else{
					// Any type not matched above is shown as a news list, with the same city
					// listener.
					fragment = NewsListFragment.newInstance(column.getId(), column.isLocalDefault());
					((NewsListFragment)fragment).setCityChangeClickListener(cityChangeClickListener);
				}
			}
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return tabColumns != null?tabColumns.size():0;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		L.i(TAG, "getPageTitle "+tabColumns.get(position).getName());
		return tabColumns.get(position).getName();
	}
	
	@Override
	public void notifyDataSetChanged() {
		L.i(TAG, "notifyDataSetChanged");
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getItemPosition(Object object) {
		L.i(TAG, "getItemPosition "+object);
		// Treats every existing page as gone, giving up page reuse so that a reordered list always
		// gets the right fragment at each index.
		return POSITION_NONE;
	}
	
}
