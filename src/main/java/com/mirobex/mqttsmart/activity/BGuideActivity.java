/*
 * Shows a four-page full-screen introduction in a ViewPager. initValues inflates the four page
 * layouts, fills the ViewFlippers on pages two and three with images, and hooks the button on page
 * four. That button records the guide as seen under "isFirstIn" in "first_pref" and opens
 * BStartActivity. initListener swaps the page indicator image on each page change. For pages two
 * and three it also runs the flipper from its first image and stops it with a delayed message.
 * BSplashActivity reads the same preference to decide whether this screen is shown.
 */
package com.mirobex.mqttsmart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.adapter.GuideAdapter;
import com.mirobex.mqttsmart.utils.AlphaAnimationUtils;

public class BGuideActivity extends Activity{

	private ViewPager ag_viewpager;
	private ImageView ag_guide_iv;
	private ImageView ig4_go_iv;
	private ViewFlipper viewFlipper2,viewFlipper3;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);
		mContext=this;
		initViews();
		initValues();
		initListener();
	}
	private void initViews() {
		ag_viewpager = (ViewPager) findViewById(R.id.ag_viewpager);
		ag_guide_iv = (ImageView) findViewById(R.id.ag_guide_iv);
	}
	private void initValues() {
		// onPageSelected's cases 0 to 3 assume the pages sit in this array in this order.
		View[] views;
		views = new View[4];
		
		View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_guide_1, null);
		views[0] = view1;
		View view2 = LayoutInflater.from(mContext).inflate(R.layout.item_guide_2, null);
		views[1] = view2;
		View view3 = LayoutInflater.from(mContext).inflate(R.layout.item_guide_3, null);
		views[2] = view3;
		View view4 = LayoutInflater.from(mContext).inflate(R.layout.item_guide_4, null);
		views[3] = view4;
		
		// The flippers are looked up inside the inflated page views rather than the activity,
		// since those pages are not attached to the window yet.
		viewFlipper2 = (ViewFlipper) views[1].findViewById(R.id.viewFlipper2);
		int data[] = new int[]{
				R.drawable.guide_2_01,
				R.drawable.guide_2_02
		};
		for (int i = 0; i < data.length; i++) {
			viewFlipper2.addView(getImageView(data[i]));
		}
		
		viewFlipper3 = (ViewFlipper) views[2].findViewById(R.id.viewFlipper3);
		data = new int[]{
				R.drawable.guide_3_01,
				R.drawable.guide_3_02,
				R.drawable.guide_3_03
		};
		for (int i = 0; i < data.length; i++) {
			viewFlipper3.addView(getImageView(data[i]));
		}
		
		ig4_go_iv = (ImageView) views[3].findViewById(R.id.ig4_go_iv);
		ig4_go_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//设置已经引导
				getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
				Intent intent = new Intent(mContext,BStartActivity.class);
				startActivity(intent);
				finish();
			}
		});
		GuideAdapter guideAdapter = new GuideAdapter(views);
		ag_viewpager.setAdapter(guideAdapter);
	}
	
	private void initListener() {
		ag_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					ag_guide_iv.setImageResource(R.drawable.ic_guide_point_1);
					break;
				case 1:
					ag_guide_iv.setImageResource(R.drawable.ic_guide_point_2);
					// The flip interval is 1000 ms and the stop message is due about 1000 ms
					// later, so the two-image flipper advances roughly once. Each visit to the
					// page restarts it from child 0.
					viewFlipper2.setFlipInterval(1000);
					viewFlipper2.setDisplayedChild(0);
					viewFlipper2.setInAnimation(AlphaAnimationUtils.getAlphaAnim());
					viewFlipper2.startFlipping();
					
					// A new Handler is made on every selection of the page, tied to the UI thread
					// that runs this listener.
					Handler handler = new Handler(){
						@Override
						public void handleMessage(Message msg) {
							//停止轮播
							viewFlipper2.stopFlipping();
						}
					};
					handler.sendEmptyMessageDelayed(0,1000);
					break;
				case 2:
					ag_guide_iv.setImageResource(R.drawable.ic_guide_point_3);
					// With a 1200 ms interval, the stop due at 3600 ms falls after about three
					// intervals for the three images.
					viewFlipper3.setFlipInterval(1200);
					viewFlipper3.setDisplayedChild(0);
					viewFlipper3.setInAnimation(AlphaAnimationUtils.getAlphaAnim());
					viewFlipper3.startFlipping();
					
					Handler handler3 = new Handler(){
						@Override
						public void handleMessage(Message msg) {
							viewFlipper3.stopFlipping();
						}
					};
					handler3.sendEmptyMessageDelayed(0,3600);
					break;
				case 3:
					ag_guide_iv.setImageResource(R.drawable.ic_guide_point_4);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
	}
	
	/**
	 * The image is set as the background, so it is scaled to fill the view's bounds.
	 */
	private ImageView getImageView(int data) {
		ImageView iv = new ImageView(BGuideActivity.this);
		iv.setBackgroundResource(data);
		return iv;
	}
}
