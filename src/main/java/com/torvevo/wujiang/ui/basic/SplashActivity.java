/*
 * Shows the launch screen, fetches start-up ads and then hands over to the main screen. onCreate
 * starts an ad request, a 6 s fallback that opens the main screen, and a 3 s timer that starts the
 * ad slideshow with a countdown if ads have arrived. AutoSwitchImages shows each ad for its own
 * duration and opens the main screen after the last one. Tapping an ad opens its content or link,
 * and the isIntoWeb and isIntoInner flags decide how returning leads on. openMainActivity acts
 * only once.
 */
package com.torvevo.wujiang.ui.basic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.Image;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.base.BaseActivity;
import com.torvevo.wujiang.ui.handler.OpenHandler;
import com.torvevo.wujiang.utils.HttpUtils;
import com.torvevo.wujiang.utils.ImageLoaderInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {
	
	/**
	 * Minimum cover time in ms before ads are shown; it is also the delay used when the response
	 * contains no ads.
	 */
	public static final int WELCOME_COVER_DURATION = 3000;
	
	@ViewInject(R.id.progress_bar)
	private ProgressBar progressBar;
	
	@ViewInject(R.id.image_switcher)
	private ImageSwitcher switcher;
	
	/**
	 * Countdown seconds remaining, shown in daojishiMiaoshu and derived from the ads' total
	 * duration.
	 */
	private int daojishi;
	
	@ViewInject(R.id.daojishi_ll)
	private LinearLayout daojishiLl;
	@ViewInject(R.id.daojishi_miaoshu)
	private TextView daojishiMiaoshu;
	
	private Handler handler = new Handler();
	/**
	 * Time onCreate ran, used to tell whether the ad response arrived after the cover time.
	 */
	private long startTime = 0;
	
	/**
	 * Boolean extra; when true, openMainActivity sends a broadcast instead of starting
	 * MainActivity.
	 */
	public static final String EXTRA_IS_FROM_BACKGROUND = "isFromBackground";
	
	/**
	 * Action of the broadcast sent in that case.
	 */
	public static final String EXTRA_IS_FROM_BACKGROUND_BROAD = "isFromBackground_broad";
	
	/**
	 * isIntoWeb stops the end of the slideshow from opening the main screen once an ad was tapped;
	 * isIntoInner makes onResume open it on return from ad content.
	 */
	private boolean isIntoWeb = false;
	private boolean isIntoInner = false;
	
	/**
	 * Ad currently shown, set by AutoSwitchImages and read by the click handler.
	 */
	private Image image;
	private List<Image> images;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		switcher.setInAnimation(this, R.anim.fade_in);
		switcher.setOutAnimation(this, R.anim.fade_out);
		// The factory supplies the ImageViews that the switcher alternates between.
		switcher.setFactory(viewFactory);
		
		startTime = System.currentTimeMillis();
		
		// When the launching Intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, this instance finishes
		// at once and none of the timers below are scheduled.
		if ( (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			//如果Activity在Stack中已经存在则不在创建Activity
			finish();
		} else {
			getStartAd();
			// The 6 s fallback is scheduled before the 3 s ad timer; the ad response or that timer
			// may later cancel or replace it.
			delayedOpenMainActivity();
			delayedShowAd();
			
			// Only warns; the ad request and timers still run without a network.
			hintCurrentNetwordState();
		}
	}
	
	@Event(R.id.ad_image_iv)
	private void onClickImage(View v) {
		if (image != null) {
			if (image.getContent() != null) { // 打开 详情页
				isIntoWeb = true;
				isIntoInner = true;
				OpenHandler.openContent(context, image.getContent());
			} else if (!TextUtils.isEmpty(image.getLinkUrl())) { // 打开 网页
				isIntoWeb = OpenHandler.openWeb(this, image.getLinkUrl(), 1);
			}
		}
	}
	
	private boolean hintCurrentNetwordState() {
		boolean isReachable = true;
		if (!HttpUtils.isNetworkConnected(this)) {
			showToast("当前网络不可用");
			isReachable = false;
		}
			
		return isReachable;
	}
	
	private void getStartAd() {
		CallBack<String> callback = new CallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				images = JsonParser.getStartAd(result);

				downloadImgs();

				// With ads, the fallback is cancelled and control passes to the slideshow; if the
				// 3 s cover time has already passed, the slideshow starts here.
				if (images != null && images.size() > 0) {
					
					handler.removeCallbacks(openMainActivityRunnable);
					
					if ((System.currentTimeMillis() - startTime) >= WELCOME_COVER_DURATION) {
						new AutoSwitchImages(images, switcher, 0).run();
					}

				} else {
					// Without ads, the fallback is re-armed to fire 3 s from now instead of 6 s
					// from launch.
					handler.removeCallbacks(openMainActivityRunnable);
					handler.postDelayed(openMainActivityRunnable, WELCOME_COVER_DURATION);
				}
			}

			@Override
			public void onFinished() {
				super.onFinished();
				// Hides the spinner once the callback reports that the request has finished.
				progressBar.setVisibility(View.GONE);
			}
		};
		
		int unionId = 0 ;
		if (unionId > 0) {
			Api.getStartAdForUnion(String.valueOf(unionId), callback);
		}
		else {
			Api.getStartAdForNode("e35363ed-59d8-4ac0-acb5-72e189880ccb", callback);
		}
	}
	
	/**
	 * Requests every ad image through the image loader before display, with no listener; any
	 * exception is printed and ignored.
	 */
	private void downloadImgs() {
		try {
			if (images != null && images.size() > 0) {
				for (Image image : images) {
					imageLoader.loadImage(image.getImgUrl(), options, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void delayedShowAd() {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// At 3 s, with ads, start the slideshow and the countdown; otherwise go straight
				// to the main screen.
				if (images != null && images.size() > 0) {
					handler.removeCallbacks(openMainActivityRunnable);
					new AutoSwitchImages(images, switcher, 0).run();
					
					daojishiLl.setVisibility(View.VISIBLE);
					for(Image adImage : images){
						// The countdown is the summed ad durations in whole seconds: 3000 ms and
						// 2500 ms give 5500, so 5.
						daojishi += adImage.getDurationMS();
					}
					daojishi = daojishi/1000;
					// The first tick comes one second later, and handlerTime keeps rescheduling
					// itself.
					Message message = handlerTime.obtainMessage(1);
					handlerTime.sendMessageDelayed(message, 1000); 
					
					daojishiMiaoshu.setText(daojishi+"");
				} else {
					openMainActivity();
				}
			}
		}, WELCOME_COVER_DURATION);
	}
	
	final Handler handlerTime = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				daojishi--;
				if(daojishi>=0){
					daojishiMiaoshu.setText(daojishi+"");
					Message message = handlerTime.obtainMessage(1);
					handlerTime.sendMessageDelayed(message, 1000);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 延时启动MainActivity
	 */
	private static final int TIMEOUT = 6000;
	
	/**
	 * Held in a field so that removeCallbacks can cancel exactly this pending open.
	 */
	private Runnable openMainActivityRunnable = new Runnable() {
		@Override
		public void run() {
			openMainActivity();
		}
	};
	
	private void delayedOpenMainActivity() {
		handler.postDelayed(openMainActivityRunnable, TIMEOUT);
	}
	
	/**
	 * Several paths call this: the fallback, the end of the slideshow, the 3 s timer, a countdown
	 * tap, onResume and the activity result. Because it ends with finish(), the isFinishing check
	 * lets only the first call act.
	 */
	private void openMainActivity() {
		if (isFinishing()) {
			return;
		}
		boolean isFromBackground = getIntent().getBooleanExtra(EXTRA_IS_FROM_BACKGROUND, false);
		if(!isFromBackground){
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}else{
			sendBroadcast(new Intent(EXTRA_IS_FROM_BACKGROUND_BROAD));
		}
		finish();
	}
	
	/**
	 * makeView runs for each of the switcher's views, giving full-size, centre-cropped ImageViews.
	 */
	ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
		
		@Override
		public View makeView() {
			ImageView view = new ImageView(SplashActivity.this);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			return view;
		}
	};
	
	/**
	 * Runnable that shows the ad at currentIndex, then posts a new instance for the next index
	 * after that ad's duration. Past the last index, it opens the main screen unless an ad was
	 * tapped. With durations of 3000 and 2500 ms, ad 1 shows 3 s after ad 0, and the main screen
	 * opens 5.5 s after ad 0.
	 */
	class AutoSwitchImages implements Runnable {
		private List<Image> images;
		private ImageSwitcher switcher;
		private int currentIndex;
		
		public AutoSwitchImages(List<Image> images, ImageSwitcher switcher, int currentIndex) {
			this.images = images;
			this.switcher = switcher;
			this.currentIndex = currentIndex;
		}
		
		@Override
		public void run() {
			if (currentIndex < images.size()) {
				
				// Stored in the activity field so that a tap acts on the ad being shown.
				image = images.get(currentIndex);
				
				// The image is set when its load completes, independently of the timer that
				// advances the index.
				ImageLoaderInterface.imageLoader.loadImage(image.getImgUrl(), ImageLoaderInterface.options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);

						BitmapDrawable img = new BitmapDrawable(getResources(), loadedImage);
						switcher.setImageDrawable(img);
					}
				});
				
				currentIndex++;
				handler.postDelayed(new AutoSwitchImages(images, switcher, currentIndex), image.getDurationMS());
			} else {
				if (!isIntoWeb) {
					openMainActivity();
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(this);                                   //推送
		MobclickAgent.onResume(this);          //统计时长
		
		// Returning from tapped ad content leads on to the main screen.
		if (isIntoInner) {
			openMainActivity();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// request code 1 is the one passed to OpenHandler.openWeb
		if (requestCode == 1) {
			openMainActivity();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so the splash cannot be left that way.
		if ( keyCode == KeyEvent.KEYCODE_BACK) {
		    return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Event(R.id.daojishi_ll)
	private void onDaojishiClicked(View view){
		openMainActivity();
	}
}
