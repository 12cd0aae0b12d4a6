/*
 * Base for fragments that carry in-list ads, with a list cleanup helper. It registers a receiver
 * with the host activity's local broadcast manager in onCreate and unregisters it in onDestroy.
 * Each subclass supplies updateAds and getAdvUnitId. removeAds and getRowItems reshape the rows
 * shown.
 */
package com.lorviro.app.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorviro.app.advert.AdPlacement;
import com.lorviro.app.advert.AdvUtil;
import com.lorviro.app.content.StocksNews;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public abstract class AdvBaseFragment extends BaseFragment {

	private WeakReference<Context> context;
	
	/**
	 * Only intents whose extras contain the "ad_removal_new" key trigger updateAds. Any other
	 * broadcast on the action is ignored, including one with no extras.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getExtras() != null && intent.getExtras().containsKey("ad_removal_new")) {
				updateAds();
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("barchartinapp"));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(mMessageReceiver);
		context = null;
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		// Held weakly so the fragment never keeps its activity alive. It is cleared again in
		// onDestroy.
		context = new WeakReference<Context>(activity);
		super.onAttach(activity);
	}

	public List<Object> getRowItems(Vector<StocksNews> resultList) {
		return AdvUtil.getRowItems(resultList);
	}

	public abstract void updateAds();
	public abstract String getAdvUnitId();

	/**
	 * Builds a new list and leaves the input unchanged, keeping order and dropping each
	 * AdPlacement. For example, [news, ad, news] gives [news, news], and an empty input gives an
	 * empty list.
	 */
	public List<Object> removeAds(List<Object> resultList) {
		List<Object> tempList = new ArrayList<Object>();
		Iterator<Object> iterator = resultList.iterator();
		while (iterator.hasNext()) {
			Object nextObj = iterator.next();
			if (nextObj instanceof AdPlacement)
				continue;
			tempList.add(nextObj);
		}
		return tempList;
	}
	
}
