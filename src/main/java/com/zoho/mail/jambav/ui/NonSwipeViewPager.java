package com.zoho.mail.jambav.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Paging by touch stays off until setSwipeAllow(true) is called, because swipeAllowed starts
 * false.
 */
public class NonSwipeViewPager extends ViewPager {

	/**
	 * Constructor
	 */
	public NonSwipeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean swipeAllowed = false;

	/**
	 * get is swipeable
	 * 
	 * @return isSwipeable
	 */
	public boolean getIsSwipeable() {
		return swipeAllowed;
	}

	/**
	 * Intercepts touch events only while swiping is allowed
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (swipeAllowed) {
			// If the pager's own intercept throws, the exception is printed and the event is left
			// for the children.
			try {
				return super.onInterceptTouchEvent(ev);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Handles touch events only while swiping is allowed
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (swipeAllowed) {
			return super.onTouchEvent(ev);
		}

		return false;
	}

	/**
	 * SwipeAllow
	 * 
	 * @param isSwipeAllow whether swiping is allowed
	 */
	public void setSwipeAllow(boolean isSwipeAllow) {
		this.swipeAllowed = isSwipeAllow;
	}
}
