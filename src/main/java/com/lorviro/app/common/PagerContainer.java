/*
 * Once inflated, the container keeps its ViewPager child and passes each touch that reaches its
 * own onTouchEvent on to that pager. Clipping is turned off so the pager can draw past its own
 * bounds.
 */
package com.lorviro.app.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Holds a ViewPager narrower than itself and lets the neighbouring pages show at its sides. A
 * touch beside the pager is handed to the pager, so the visible neighbours can be dragged too.
 */
public class PagerContainer extends FrameLayout {

	private ViewPager pager;

	public PagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ViewPager) {
				pager = (ViewPager) getChildAt(i);
			}
		}
	}

	public ViewPager getViewPager() {
		return pager;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Before inflation finishes, or when no child is a ViewPager, touches get plain
		// FrameLayout handling.
		if (pager == null) {
			return super.onTouchEvent(ev);
		}
		// The event is shifted in place into the pager's coordinates: with the pager's left at 40,
		// a touch at x 10 reaches the pager as x -30.
		ev.offsetLocation(-pager.getLeft(), -pager.getTop());
		return pager.dispatchTouchEvent(ev);
	}
}
