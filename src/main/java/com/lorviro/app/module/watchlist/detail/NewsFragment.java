/*
 * Shows a paged news list for one watched symbol. onCreateView inflates the list and calls
 * onCountryChange, which loads only when the host is a WatchDetailActivity: at once when its
 * selected page is 2, otherwise after a delay. fetchData starts a new GetNewsHeadLineApiCall or
 * replays a finished one. Each result is added to newHeadLines, and NewsDetailAdapter renders one
 * row per headline plus a trailing loading row. Scrolling down to that row asks the same call for
 * the next page, keyed by the last headline's timestamp, and isLoading stops a second request
 * until a result comes back.
 */
package com.lorviro.app.module.watchlist.detail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.activities.WatchDetailActivity;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.common.EllipsizingTextView;
import com.lorviro.app.common.SharethroughListAdapter;
import com.lorviro.app.content.StocksNews;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetNewsHeadLineApiCall;
import com.lorviro.app.service.library.Servicable;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Vector;

public class NewsFragment extends BaseDetailFragment {
	/**
	 * Placement key passed to initializeShareThrough when the first adapter is built.
	 */
	public final static String STR_KEY="YOUR_SHARETHROUGH_PLACEMENT_KEY";
	
	/**
	 * Set by the scroll listener when it asks for more news, and cleared only in
	 * onCompleteService.
	 */
	public boolean isLoading;
	/**
	 * Read by the adapter, the click listener and the scroll listener; newer pages are appended at
	 * the end.
	 */
	protected Vector<StocksNews> newHeadLines = new Vector<StocksNews>();
	private GetNewsHeadLineApiCall service;
	private ListView listView;
	NewsDetailAdapter adapter;
	SharethroughListAdapter sharethroughAdapter;
	private View parentView;
	private WatchData watchData;
	/**
	 * Each headline row carries its StocksNews as the plain view tag, so indexOf maps the tapped
	 * row back to its place in newHeadLines; anything thrown here, including from showNewsDetail,
	 * is swallowed.
	 */
	private AdapterView.OnItemClickListener newsClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			
			try {
				StocksNews currNews = (StocksNews) v.getTag();
				showNewsDetail(newHeadLines.indexOf(currNews), newHeadLines, service.getFinalUrl());
			} catch (Exception ee) {
			}
		}
	};

	@Override
	public void setService(Object object) {
		this.service = (GetNewsHeadLineApiCall) object;
	}

	public NewsFragment(Activity act) {
		super(act);
	}

	@Override
	public void onCompleteService(Servicable<?> service) {
		dismissProgress(getParentView());
		// Results are appended rather than replaced, so pages accumulate in the order they arrive.
		// A replayed result whose headlines are already held is not appended again, and a failed
		// request has no data to append.
		if (((GetNewsHeadLineApiCall) service).getData() != null
				&& !newHeadLines.containsAll(((GetNewsHeadLineApiCall) service).getData())) {
			newHeadLines.addAll(((GetNewsHeadLineApiCall) service).getData());
		}
		// The adapter is created only on the first result, and the scroll listener and adapter are
		// set on each new list view, while later pages only notify. When the Sharethrough wrapper
		// exists it becomes the list adapter and must be the one notified.
		if (adapter == null) {
			adapter = new NewsDetailAdapter();
			sharethroughAdapter = initializeShareThrough(STR_KEY, adapter);
		}
		if (listView.getAdapter() == null) {
			initializeNonendingList();
	        if (sharethroughAdapter == null) {
	            listView.setAdapter(adapter);
	        } else {
	        	listView.setAdapter(sharethroughAdapter);
	        }
		}
        if (sharethroughAdapter == null) {
            adapter.notifyDataSetChanged();
        } else {
            sharethroughAdapter.notifyDataSetChanged();
        }
		
		
		listView.setOnItemClickListener(newsClick);
		isLoading = false;

	}

	/**
	 * Fires when the last visible row is the last row, the loading row. For example, with 20
	 * headlines the total is 21, so first 15 plus 6 visible triggers it. isLoading is set even
	 * when the list is empty and no request is sent, and it stays set until the next completion.
	 */
	public void initializeNonendingList() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (isLoading == false) {
						isLoading = true;
						if (newHeadLines.size() > 0) {
							// The oldest headline held, the last one in the vector, gives the
							// timestamp that the next page is requested from.
							service.loadMoreNews(newHeadLines.get(newHeadLines.size() - 1).getTimestamp()+"");
						}
					}
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null &&savedInstanceState.containsKey("isAfterSaved")) {
		} else {
			watchData = (WatchData) getArguments().getSerializable("watchdata");
			setParentView(inflater.inflate(R.layout.full_news, null));
			listView=(ListView)getParentView().findViewById(R.id.listView);
			listView.setOnItemClickListener(newsClick);
			loadDateHeader(false, "News", this.getParentView());
			onCountryChange();
		}
		return getParentView();
	}

	@Override
	public View getContentView() {
		return getParentView();
	}
	
	@Override
	void onCountryChange() {
		// Any other host activity means no load is started.
		if (getActivity() instanceof WatchDetailActivity) {
			if (((WatchDetailActivity) getActivity()).getSelectedPage() == 2) {
				fetchData();
			} else {
				// When another page is selected, the load is put off by 1000 ms on the main
				// thread's handler.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						fetchData();
					}
				}, 1000);
			}
		}
	}
	private void fetchData(){
		showProgress(getParentView());
		// Same reuse test as a cached symbol match: a finished call for the same symbol, ignoring
		// case, with data is replayed through the listener rather than sent again.
		if (service ==null||!((watchData.getSymbol()).equalsIgnoreCase(service.getSymbol())&&service.getData()!=null)) {
			service = new GetNewsHeadLineApiCall(watchData.getSymbol());
			service.addParams("symbol", watchData.getSymbol());
			service.addParams("view", "full");
			service.addNumFeed();
			runService(service);
		} else {
			getListener().onComplete(service);
		}
	}

	@Override
	protected Servicable<?>[] getRunningServices() {
		return new Servicable<?>[] { service };
	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	@Override
	public View getParentView() {
		return parentView;
	}
	/**
	 * Count is headlines plus one. For example, 3 headlines give a count of 4: positions 0 to 2
	 * are type 1 headline rows and position 3 is the type 0 loading row. Keeping the two types
	 * separate means a headline row is only ever recycled into a headline row.
	 */
	class NewsDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newHeadLines == null ? 0 : (newHeadLines.size() + 1);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return isLastPosition(position) ? 0 : 1;
		}

		public boolean isLastPosition(int position) {
			return position + 1 == getCount();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (isLastPosition(position)) {
				convertView = (convertView == null) ? getActivity().getLayoutInflater().inflate(R.layout.cell_loading, null) : convertView;
			} else {
				StocksNews leader = newHeadLines.get(position);
				ViewHolder holder = null;
				if (convertView != null) {
					// A recycled headline row already holds its ViewHolder under the TagView key.
					holder = (ViewHolder) convertView.getTag(R.string.TagView);
				} else {
					convertView = getActivity().getLayoutInflater().inflate(R.layout.cell_stocks_news, null);
					holder = new ViewHolder(convertView);
				}
				String tmpString;

				BarChartHelper.getGmtDate();

				// A row carries three tags: the holder, the item under TagData, and the item as
				// the plain tag that the click listener reads.
				convertView.setTag(R.string.TagView, holder);
				convertView.setTag(R.string.TagData, leader);
				holder.txtHeadline.setText("");
				holder.txtProvider.setText("");
				holder.txtSummary.setText("");
				holder.txtSummary.setText(leader.getSummary());
				holder.txtHeadline.setText(leader.getHeadline());
				// Gray provider and time-ago text, with a " | " separator only when the item has
				// quotes; each quote's colored HTML is appended after it.
				tmpString = "<font color=\"#909090\">" + leader.getProvider() + " - " + leader.getTimeAgo()
						+((leader.getQuotes()!=null &&leader.getQuotes().size()>0 ) ?" | ":"")+ "</font>"
						;
				for(int i=0;leader.getQuotes()!=null && i<leader.getQuotes().size();i++){
					tmpString += getQuote(((StocksNews.Quote) leader.getQuotes().get(i)).getSymbol(),((StocksNews.Quote) leader.getQuotes().get(i)).getPctchange());
				}

				holder.txtProvider.setText(Html.fromHtml(tmpString), TextView.BufferType.SPANNABLE);
				// Visibility is reset first because a recycled row may have been hidden by an item
				// without a thumbnail; getThumbnail itself must not be null.
				holder.imgIcon.setVisibility(View.VISIBLE);
				if (leader.getThumbnail().getUrl() != null) {
					ImageLoader.getInstance().displayImage(leader.getThumbnail().getUrl(), holder.imgIcon, BarChartHelper.getDefaultOptions(true));
				} else {
					holder.imgIcon.setVisibility(View.GONE);
				}
				convertView.setTag(leader);
			}
			return convertView;
		}
		/**
		 * The first color is used when change starts with "-", the second otherwise. For example
		 * ("XYZ", "-1.2%") gives a bold " XYZ" then "(-1.2%)", both in the first color. change
		 * must be non-null.
		 */
		public String getQuote(String symbol, String change) {
			String htmlData = "";
			String htmlcol = "#C62517";
			if(change.startsWith("-")){
				htmlcol="#C62517";
			}else {
				htmlcol="#4DAF11";
			}
			htmlData = "<b><font color=\"" + htmlcol + "\"> " + symbol + "</font></b>";
			htmlData += "<font color=\"" + htmlcol + "\">"+"(" + change + ")</font>";
			return htmlData;
		}
		/**
		 * Headlines may wrap to 100 lines, while summaries are limited to 2.
		 */
		private class ViewHolder {
			EllipsizingTextView txtHeadline;
			EllipsizingTextView txtSummary;
			public TextView txtProvider;
			ImageView imgIcon;

			public ViewHolder(View mainView) {

				this.txtHeadline = (EllipsizingTextView) mainView.findViewById(R.id.txtHeadline);
				this.txtHeadline.setMaxLines(100);
				this.txtSummary = (EllipsizingTextView) mainView.findViewById(R.id.txtSummary);
				this.txtSummary.setMaxLines(2);
				this.txtProvider = (TextView) mainView.findViewById(R.id.txtProvider);
				this.imgIcon = (ImageView) mainView.findViewById(R.id.imgIcon);

			}
		}
	}
}
