/*
 * Reports LOOPS times the wrapped adapter's page count and hands every page call on after reducing
 * the position modulo that count, so ViewPager sees a long but finite run. With 3 real pages, page
 * 3001 is real page 3001 % 3 = 2.
 */
package com.lorviro.app.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Wraps an adapter so its pages repeat without end in both directions. Page n of the wrapper is
 * page n % getRealCount() of the wrapped adapter.
 */
public class InfinitePagerAdapter extends PagerAdapter {

	/**
	 * How many times the real pages are laid end to end. InfiniteViewPager starts in the middle.
	 */
	static final int LOOPS = 1000;

	private final PagerAdapter adapter;

	public InfinitePagerAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
	}

	public int getRealCount() {
		return adapter.getCount();
	}

	@Override
	public int getCount() {
		return getRealCount() * LOOPS;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return adapter.instantiateItem(container, position % getRealCount());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		adapter.destroyItem(container, position % getRealCount(), object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Page objects come straight from the wrapped adapter, so it matches them itself.
		return adapter.isViewFromObject(view, object);
	}
}
