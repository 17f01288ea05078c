/*
 * Hosts the app's five-tab main screen: a ViewPager of fragments driven by a TabLayout whose tabs
 * use custom icon-and-title views, plus press-twice-to-exit back handling. init wires up the
 * adapter, the tabs and their views. After that, the tab listener keeps the checked look in step
 * by clearing the tab at lastSelectedTabPosition and checking the newly selected one.
 * MainTabEvents posted on EventBus switch pages from elsewhere and pass a VideoEvent on to the
 * target page. Back presses go first to the registered OnClickBackKeyListener, which this class
 * points at the home fragment.
 */
package com.torvevo.wujiang.ui.basic;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.update.TorvevoUpdateAgent;
import com.torvevo.wujiang.R;
import com.torvevo.wujiang.common.ConfigKeep;
import com.torvevo.wujiang.event.MainTabEvent;
import com.torvevo.wujiang.event.VideoEvent;
import com.torvevo.wujiang.ui.base.BaseActivity;
import com.torvevo.wujiang.ui.base.BaseFragment;
import com.torvevo.wujiang.ui.composite.CompositeFragment;
import com.torvevo.wujiang.ui.find.FindFragment;
import com.torvevo.wujiang.ui.find.SeiviceFragment;
import com.torvevo.wujiang.ui.user.UserMainFragment;
import com.torvevo.wujiang.ui.video.fragment.VideoFragment;
import com.torvevo.wujiang.utils.PermissionsUtil;
import com.torvevo.wujiang.utils.ViewUtils;
import com.torvevo.wujiang.view.MyViewPager;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements AisenActivityHelper.EnableSwipeback {
	
	/**
	 * Tab positions; they index tabTitles and must match the order used by getItem, getTabView and
	 * TabViewHolder.setChecked.
	 */
	private static final int TAB_HOME = 0;
	private static final int TAB_VIDEO = 1;
	private static final int TAB_DISCOVER = 2;
	private static final int TAB_SERVICE = 3;
	private static final int TAB_ME = 4;
	
	/**
	 * Page count returned by the adapter; it must equal tabTitles.length, because getPageTitle and
	 * getTabView index that array by position.
	 */
	public static final int TAB_COUNT = 5;
	public static final String[] tabTitles = new String[]{"首页", "直播", "互动", "服务", "我"};
	
	/**
	 * Home page fragment, kept so that bindBackEvent can register it again as the back-key
	 * listener; it is set when the adapter creates position 0.
	 */
	private CompositeFragment compositeFragment;
	
	/**
	 * Position whose tab view currently shows the checked look; it starts at home to match the tab
	 * that init checks.
	 */
	private int lastSelectedTabPosition = TAB_HOME;
	
	@ViewInject(R.id.main_bottom_layout)
	private ViewGroup bottomLayout;
	
	@ViewInject(R.id.main_view_pager)
	private MyViewPager viewPager;
	
	@ViewInject(R.id.main_tab_layout)
	private TabLayout tabLayout;
	
	private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {

		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			// Back handling is re-pointed only for the home tab; other tabs leave the last
			// registered listener in place.
			bindBackEvent(tab);
			
			// The previous tab is cleared through the stored position rather than in
			// onTabUnselected, so the old tab view loses its checked look before the new one gains
			// it.
			TabLayout.Tab lastTab = tabLayout.getTabAt(lastSelectedTabPosition);
			setCheckedState(lastTab, false);
			
			// Passing false switches pages without the slide animation.
			viewPager.setCurrentItem(tab.getPosition(), false);
			setCheckedState(tab, true);
			
			// Recorded after the switch so that the next selection knows which tab to clear.
			lastSelectedTabPosition = tabLayout.getSelectedTabPosition();
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {
		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		init();
		
		PermissionsUtil pu=new PermissionsUtil(MainActivity.this);
		pu.requestCameraPermission();
		
		// Records that the app has been opened, once the main screen is set up.
		ConfigKeep.setFirstOpen(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);          //统计时长
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, pairing with the register call in init so the bus no
		// longer delivers events to this activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * Maps a MainTabEvent id to a page switch. Ids 1, 7 and 22 open the video tab, and ids 2, 3, 4
	 * and 19 open the discover tab. Every id except 1 also posts a VideoEvent, and any other id is
	 * ignored.
	 */
	@Subscribe
	public void onEventMainThread(MainTabEvent event){
		if(event.id == 1){  // 切换到 直播
			viewPager.setCurrentItem(TAB_VIDEO);
		}else if(event.id == 2){ // 切换到 互动
			viewPager.setCurrentItem(TAB_DISCOVER);
			// Ids 2, 3 and 4 post numeric VideoEvents (1, 2 and 0); ids 7, 19 and 22 post string
			// ones, each carrying a value for the page's subscriber.
			EventBus.getDefault().post(new VideoEvent(1));
		}else if(event.id == 3){ // 切换到 互动
			viewPager.setCurrentItem(TAB_DISCOVER);
			EventBus.getDefault().post(new VideoEvent(2));
		}else if(event.id == 4){ // 切换到 互动
			viewPager.setCurrentItem(TAB_DISCOVER);
			VideoEvent videoEvent = new VideoEvent(0);
			EventBus.getDefault().post(videoEvent);
		}
		else if (event.id == 7){ // 切换到 直播
			viewPager.setCurrentItem(TAB_VIDEO);
			VideoEvent videoEvent = new VideoEvent("政企");
			EventBus.getDefault().post(videoEvent);
		}else if (event.id == 19){ // 切换到 互动
			viewPager.setCurrentItem(TAB_DISCOVER);
			VideoEvent videoEvent = new VideoEvent("点播");
			EventBus.getDefault().post(videoEvent);
		}else if (event.id == 22){ // 切换到 直播
			viewPager.setCurrentItem(TAB_VIDEO);
			VideoEvent videoEvent = new VideoEvent("专题");
			EventBus.getDefault().post(videoEvent);
		}
		
	}
	
	/**
	 * Time in ms of the last back press that showed the exit hint; 0 means none yet, so the first
	 * press always shows the hint.
	 */
	private long exitTime = 0;
	
	private void bindBackEvent(TabLayout.Tab tab) {
		if (tab.getPosition() == TAB_HOME) {
			setOnClickBackKeyListener(compositeFragment);
		}
	}
	
	private void init() {
		// Registered here and unregistered in onDestroy.
		EventBus.getDefault().register(this);
		
		TorvevoUpdateAgent.update(this);
		
		viewPager.setCanScroll(false);
		
		TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(tabPagerAdapter);
		
		// Tabs are built from the adapter's page titles; the custom views set below replace their
		// default look.
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabsFromPagerAdapter(tabPagerAdapter);
		tabLayout.setOnTabSelectedListener(onTabSelectedListener);
		
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			if (tab != null) {
				// Each tab gets its view from getTabView; setCheckedState reads this custom view,
				// so it must be set first.
				tab.setCustomView(tabPagerAdapter.getTabView(i));
			}
			// Only home starts checked, matching the initial value of lastSelectedTabPosition.
			if (i == TAB_HOME) {
				setCheckedState(tab, true);
			}
		}
	}
	
	public void showBottomLayout() {
		bottomLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * GONE rather than INVISIBLE, so the bar also gives up its layout space.
	 */
	public void hideBottomLayout() {
		bottomLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Builds a fresh holder by injecting the tab's custom view, so the tab must already carry a
	 * view inflated from main_tab_item.
	 */
	private void setCheckedState(TabLayout.Tab tab, boolean isChecked) {
		View view = tab.getCustomView();
		TabViewHolder holder = new TabViewHolder();
		x.view().inject(holder, view);
		holder.setChecked(isChecked, tab.getPosition());
	}
	
	/**
	 * Holder for one tab view's icon and title, filled in by xUtils view injection.
	 */
	public class TabViewHolder {
		@ViewInject(R.id.main_tab_icon)
		public ImageView tabIcon;
		
		@ViewInject(R.id.main_tab_title)
		public TextView tabTitle;
		
		@SuppressWarnings("deprecation")
		public void setChecked(boolean isChecked, int position) {
			// Checked uses the theme colour and the theme's selected icon, looked up by name;
			// unchecked uses the fixed normal colour and the default mipmap icon. A position
			// outside 0 to 4 changes only the title colour.
			if (isChecked) {
				tabTitle.setTextColor(getResources().getColor(ViewUtils.getThemeColor(context).resourceId));
				switch (position) {
				case TAB_HOME:
					tabIcon.setImageResource(ViewUtils.getThemeImgResId(context, "icon_home_selected"));
					break;
				case TAB_VIDEO:
					tabIcon.setImageResource(ViewUtils.getThemeImgResId(context, "icon_video_selected"));
					break;
				case TAB_DISCOVER:
					tabIcon.setImageResource(ViewUtils.getThemeImgResId(context, "icon_discover_selected"));
					break;
				case TAB_SERVICE:
					tabIcon.setImageResource(ViewUtils.getThemeImgResId(context, "icon_service_selected"));
					break;
				case TAB_ME:
					tabIcon.setImageResource(ViewUtils.getThemeImgResId(context, "icon_me_selected"));
					break;
				default:
					break;
				}
			} else {
				tabTitle.setTextColor(getResources().getColor(R.color.main_tab_text_color_normal));
				switch (position) {
				case TAB_HOME:
					tabIcon.setImageResource(R.mipmap.icon_home);
					break;
				case TAB_VIDEO:
					tabIcon.setImageResource(R.mipmap.icon_home_video);
					break;
				case TAB_DISCOVER:
					tabIcon.setImageResource(R.mipmap.icon_discover);
					break;
				case TAB_SERVICE:
					tabIcon.setImageResource(R.mipmap.icon_service);
					break;
				case TAB_ME:
					tabIcon.setImageResource(R.mipmap.icon_me);
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Supplies the five tab fragments and their custom tab views.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {
		
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getCount() {
			return TAB_COUNT;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
		
		/**
		 * Inflates a tab view with no parent and sets its title and unchecked icon; init
		 * afterwards marks home as checked.
		 */
		public View getTabView(int position) {
			View view = getLayoutInflater().inflate(R.layout.main_tab_item, null);
			TabViewHolder holder = new TabViewHolder();
			x.view().inject(holder, view);
			holder.tabTitle.setText(tabTitles[position]);
			switch (position) {
			case TAB_HOME:
				holder.tabIcon.setImageResource(R.mipmap.icon_home);
				break;
			case TAB_VIDEO:
				holder.tabIcon.setImageResource(R.mipmap.icon_home_video);
				break;
			case TAB_DISCOVER:
				holder.tabIcon.setImageResource(R.mipmap.icon_discover);
				break;
			case TAB_SERVICE:
				holder.tabIcon.setImageResource(R.mipmap.icon_service);
				break;
			case TAB_ME:
				holder.tabIcon.setImageResource(R.mipmap.icon_me);
				break;
			default:
				break;
			}
			return view;
		}
		
		@Override
		public Fragment getItem(int position) {
			BaseFragment baseFragment;
			
			if (position == TAB_HOME) {
				compositeFragment = new CompositeFragment();
				setOnClickBackKeyListener(compositeFragment);
				baseFragment = compositeFragment;
			} else if (position == TAB_VIDEO) {
				baseFragment = new VideoFragment();
			} else if (position == TAB_DISCOVER) {
				baseFragment = new FindFragment();
			} else if (position == TAB_SERVICE) {
				baseFragment = new SeiviceFragment();
			} else if (position == TAB_ME) {
				baseFragment = new UserMainFragment();
			} else {
				baseFragment = new EmptyFragment();
			}
			
			return baseFragment;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// only the service tab is actually destroyed; other pages are kept
			if (position == TAB_SERVICE) {
				// Calling super detaches the fragment; the other positions skip it, so their
				// fragments stay attached.
				super.destroyItem(container, position, object);
			}
		}
		
	}
	
	@Override
	public boolean canSwipe() {
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (onClickBackKeyListener != null) {
				// A true return means the listener handled back itself, so the exit logic is
				// skipped.
				boolean isIntercept = onClickBackKeyListener.onClickBackKey();
				if (isIntercept) {
					return true;
				}
			}
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast("再按一次退出");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}
}
