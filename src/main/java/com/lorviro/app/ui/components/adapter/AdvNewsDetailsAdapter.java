/*
 * Adapts a list of news, ad placements and views for a details screen, appending a single loading
 * view to the caller's list when that list is not empty. Row types are numbered once in the
 * constructor from the distinct item classes. getView draws StocksNews rows in recycled cells
 * through a NewsViewHolder, hands AdPlacement rows to the placement, and returns stored View items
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

public class AdvNewsDetailsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private View loadingView;
	private List<Object> items;
	private final Map<Class<?>, Integer> viewTypes;
	private OnNewsItemClickListener clickListener;

	public AdvNewsDetailsAdapter(Context context, List<Object> items, OnNewsItemClickListener clickListener) {
		// The three-argument form always asks for the loading row.
		this(context, items, clickListener, true);
	}

	public AdvNewsDetailsAdapter(Context context, List<Object> items, OnNewsItemClickListener clickListener, boolean addLoading) {
		super();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingView = inflater.inflate(R.layout.cell_loading, null);
		this.items = items;
		this.clickListener = clickListener;
		// An empty list gets no loading row and leaves viewTypes empty, which getViewTypeCount
		// handles.
		if(items.size() > 0 && addLoading)  {
			items.add(loadingView);
		}
		viewTypes = countViewTypes(items);
	}

	/**
	 * Appends the loading view whenever the list is non-empty, whatever addLoading was at
	 * construction; the view types are not recomputed.
	 */
	public void updateNewsList(List<Object> items) {
		this.items = items;
		if(items.size() > 0) {
			items.add(loadingView);			
		}
		notifyDataSetChanged();
	}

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
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		Class class1 = getItem(position).getClass();
		Integer type = viewTypes.get(class1);
		// A class not seen at construction gets no type; such rows are not recycled.
		if(type == null) {
			return IGNORE_ITEM_VIEW_TYPE;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// ListView rejects a view type count below one, and an empty list at construction leaves
		// viewTypes empty, so this floors the count at 1.
		return Math.max(1, viewTypes.size());
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view = v;
		final Object item = getItem(position);
		if (item instanceof StocksNews) {
			LinearLayout cellView = null;
			// A recycled view that is not a LinearLayout is replaced by a new cell rather than
			// cast.
			if(view != null && view instanceof LinearLayout) {
				cellView = (LinearLayout) view;
			}
			if (cellView == null) {
				cellView = (LinearLayout) inflater.inflate(R.layout.cell_stocks_news, parent, false);
				cellView.setTag(NewsViewHolder.create(cellView));
			}			
			final StocksNews news = (StocksNews) item;
			// The listener captures this row's news, so a recycled cell reports the item it now
			// shows.
			cellView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onItemClick(news);
					}
				}
			});
			((NewsViewHolder) cellView.getTag()).populateView(news);
			return cellView;
		} else if (item instanceof AdPlacement) {
			return ((AdPlacement) item).getView(view, parent, position);
		} else if(item instanceof View) {
			return (View) item;
		}
		// Other items return the recycled view as it is, which may be null.
		return view;
	}
}
