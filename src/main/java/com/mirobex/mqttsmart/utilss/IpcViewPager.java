package com.mirobex.mqttsmart.utilss;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可通过scrollble控制触摸滑动的ViewPager
 */
public class IpcViewPager extends ViewPager {
	/**
	 * Off by default, so pages cannot be swiped until setScrollble(true) is called.
	 */
	private boolean scrollble = false;
	
	public IpcViewPager(Context context) {
		super(context);
	}

	public IpcViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		if(scrollble){
			return super.onTouchEvent(arg0);
		}else{
			
			return false;
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// The pager never intercepts, so children see the gesture first. When scrollable it swipes
		// only on touches they leave unconsumed; otherwise onTouchEvent refuses them too.
		if(scrollble){
			return false;
		}else{
			return false;
		}
	}
	public boolean isScrollble() {
		return scrollble;
	}

	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}
}
