/*
 * Works with InfinitePagerAdapter: setAdapter jumps without animation to real count × LOOPS / 2,
 * which is real page 0 with 500 loops of room on either side. setScrollDurationFactor reaches
 * ViewPager's private fields by reflection to stretch page animations.
 */
package com.lorviro.app.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager for an InfinitePagerAdapter: it opens on the first real page in the middle of the
 * repeated pages, so the user can page both ways. getCurrentItem() % real count is the real page.
 */
public class InfiniteViewPager extends ViewPager {

	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof InfinitePagerAdapter) {
			// With 4 real pages this is 4 * 500 = 2000, and 2000 % 4 = 0.
			setCurrentItem(((InfinitePagerAdapter) adapter).getRealCount() * (InfinitePagerAdapter.LOOPS / 2), false);
		}
	}

	/**
	 * Makes page changes take factor times as long as usual. ViewPager has no setting for this,
	 * so its scroller is replaced; where that fails the usual speed stays.
	 */
	public void setScrollDurationFactor(final double factor) {
		try {
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			// ViewPager's own interpolator keeps the curve and only the length changes, so factor
			// 2 turns a 600 ms scroll into 1200 ms.
			scrollerField.set(this, new Scroller(getContext(), (Interpolator) interpolatorField.get(null)) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					// The cast truncates: 250 ms at factor 1.5 gives 375, and 251 ms gives 376.
					super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
				}
			});
		} catch (Exception e) {
		}
	}
}
