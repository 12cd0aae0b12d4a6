/*
 * Pager adapter whose page count is the size of a list of page views, or zero while that list is
 * null.
 */
package com.lorviro.app.ui.favorites.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ListFragmentAdapter extends PagerAdapter {
	ArrayList<View> views;

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return false;
	}

}
