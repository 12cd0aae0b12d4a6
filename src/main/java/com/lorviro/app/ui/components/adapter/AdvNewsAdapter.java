/*
 * Feeds a list view with a mixed row list in which the caller's list is wrapped in place: a header
 * view and a chart view are put at the front and a loading view at the end. Row types are numbered
 * once in the constructor from the distinct item classes, so getItemViewType and getViewTypeCount
 * stay fixed for the adapter's life. getView draws StocksNews rows in recycled cells through a
 * NewsViewHolder, hands AdPlacement rows to the placement itself, and returns stored View items
 * unchanged.
 */
package com.lorviro.app.ui.components.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lorviro.app.R;
import com.lorviro.app.advert.AdPlacement;
import com.lorviro.app.content.StocksNews;
import com.lorviro.app.interfaces.OnNewsItemClickListener;
import com.lorviro.app.ui.components.holder.NewsViewHolder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvNewsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public View headerView;
	public View chartView;
	private View loadingView;
	private List<Object> items;
	/**
	 * Maps each item class to a view type, numbered in order of first appearance; it is built only
	 * in the constructor, so a class that first shows up in a later update gets
	 * IGNORE_ITEM_VIEW_TYPE.
	 */
	private final Map<Class<?>, Integer> viewTypes;
	private OnNewsItemClickListener clickListener;

	public AdvNewsAdapter(Context context, View headerView, View chartView, List<Object> items, OnNewsItemClickListener clickListener) {
		super();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.headerView = headerView;
		this.chartView = chartView;
		loadingView = inflater.inflate(R.layout.cell_loading, null);
		this.clickListener = clickListener;
		// initViewsList must run before countViewTypes so the classes of the header, chart and
		// loading views are counted as view types.
		initViewsList(items);
		viewTypes = countViewTypes(items);
	}

	public void updateNewsList(List<Object> items) {
		initViewsList(items);
		notifyDataSetChanged();
	}

	/**
	 * Unlike updateNewsList, this adds no header, chart or loading rows, so the given list must
	 * already hold every row to show.
	 */
	public void updateList(List<Object> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	public List<Object> getRowItems() {
		return items;
	}
	
	/**
	 * Changes the caller's list itself, which grows by three; passing a list that already went
	 * through here adds the three rows a second time.
	 */
	private void initViewsList(List<Object> items) {
		this.items = items;
		items.add(0, headerView);
		items.add(1, chartView);
		items.add(loadingView);
	}
	

	/**
	 * Classes seen in the order A, B, A, C get types 0, 1, 0, 2; a null element fails at getClass.
	 */
	private Map<Class<?>, Integer> countViewTypes(List<Object> feddItems) {
		final Map<Class<?>, Integer> tmp = new HashMap<Class<?>, Integer>();
		int layoutType = 0;
		for (Object object : feddItems) {
			if (!tmp.containsKey(object.getClass())) {
				tmp.put(object.getClass(), layoutType);
				layoutType++;
			}
		}
		return Collections.unmodifiableMap(tmp);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// A class missing from viewTypes yields null here; such rows are not recycled.
		final Integer type = viewTypes.get(getItem(position).getClass());
		return type != null ? type : IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return viewTypes.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final Object item = getItem(position);
		if (item instanceof StocksNews) {
			// The recycled view is cast directly, which relies on the list passing back only views
			// of this row's type, and those are cells inflated below.
			LinearLayout cellView = (LinearLayout) view;
			if (cellView == null) {
				cellView = (LinearLayout) inflater.inflate(R.layout.cell_stocks_news, parent, false);
				cellView.setTag(NewsViewHolder.create(cellView));
			}
			final StocksNews news = (StocksNews) item;
			// A new listener on each bind captures this row's news, so a recycled cell reports the
			// item it now shows.
			cellView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onItemClick(news);
					}
				}
			});
			((NewsViewHolder) cellView.getTag()).populateView((StocksNews) item);
			return cellView;
		} else if (item instanceof AdPlacement) {
			// The placement builds or reuses its own view from the recycled one.
			return ((AdPlacement) item).getView(view, parent, position);
		} else if(item instanceof View) {
			// Header, chart and loading rows return the same View instance on every call.
			return (View) item;
		}
		// Any other item returns the recycled view as it is, which may be null.
		return view;
	}
}
