/*
 * Shows a quote snapshot for one symbol as the header row of a list, with that symbol's news
 * headlines below it and a loading row at the end. On view creation the fragment requests the
 * snapshot; onCompleteService stores the first quote, builds the header through initializeView and
 * displaySnapQuote, and that then calls onCountryChange to request headlines. Headline results
 * arrive through the same onCompleteService and are appended to newHeadLines. Scrolling to the end
 * asks for older headlines, and the isLoading flag keeps more than one such request from being
 * pending. The list adapter reads the shared contentView, snapQuote and newHeadLines fields, so
 * the header must be built before the list is drawn.
 */
package com.lorviro.app.module.watchlist.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.activities.AlertDetailActivity;
import com.lorviro.app.activities.MyBarchartActivity;
import com.lorviro.app.activities.WatchDetailActivity;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.common.EllipsizingTextView;
import com.lorviro.app.common.SharethroughListAdapter;
import com.lorviro.app.content.StocksNews;
import com.lorviro.app.futures.fragment.BaseFragment;
import com.lorviro.app.model.SnapQuoteDetail;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetNewsHeadLineApiCall;
import com.lorviro.app.service.apicall.GetSnapShotQuoteDetailApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Holds two API calls: _service for the snapshot and service for the headlines. Both are checked
 * against the current symbol before reuse.
 */
public class SnapShotQuoteDetailFragment extends BaseDetailFragment {
	
	/**
	 * Placement key handed to initializeShareThrough. When that call returns null, the plain
	 * NewsDetailAdapter is set on the list instead.
	 */
	public static final String STR_KEY = "YOUR_SHARETHROUGH_PLACEMENT_KEY";

	/**
	 * First element of the latest snapshot result. It is read by every layout builder below.
	 */
	protected SnapQuoteDetail snapQuote;

	/**
	 * Headlines in display order. Adapter row n (n ≥ 1) shows element n - 1, and the last
	 * element's timestamp is the cursor for loading more.
	 */
	protected Vector<StocksNews> newHeadLines = new Vector<StocksNews>();

	private LayoutInflater inflater;
	private WatchData watchData;
	private GetSnapShotQuoteDetailApiCall _service;
	private View parentView;
	private ListView listView;
	private View contentView;
	private GetNewsHeadLineApiCall service;
	/**
	 * True from a load-more request until the next headline result arrives. It stops onScroll from
	 * firing repeated requests while the list sits at its end.
	 */
	public boolean isLoading;

	NewsDetailAdapter adapter;
	SharethroughListAdapter sharethroughAdapter;

	@Override
	public void setService(Object service) {
		_service = (GetSnapShotQuoteDetailApiCall) service;
	}

	public SnapShotQuoteDetailFragment(Activity act) {
		super(act);
	}

	/**
	 * Routes by call type: a headline call appends news, and any other call is treated as the
	 * snapshot call. The adapter is created lazily in whichever branch runs first, so the scroll
	 * listener and adapter are installed only once.
	 */
	@Override
	public void onCompleteService(Servicable<?> service) {
		dismissProgress(getParentView());
		if (service instanceof GetNewsHeadLineApiCall) {
			// Pages are appended, so each load-more response extends the same list. A replayed
			// result whose headlines are already held is not appended again, and a failed request
			// has no data to append.
			if (((GetNewsHeadLineApiCall) service).getData() != null
					&& !newHeadLines.containsAll(((GetNewsHeadLineApiCall) service).getData()))
				newHeadLines.addAll(((GetNewsHeadLineApiCall) service).getData());

			if (adapter == null) {
				initializeNonendingList();
				adapter = new NewsDetailAdapter();
				sharethroughAdapter = initializeShareThrough(STR_KEY, adapter);
				if (sharethroughAdapter == null) {
					listView.setAdapter(adapter);
				} else {
					listView.setAdapter(sharethroughAdapter);
				}
			}

			// Notifies the adapter that was actually set on the list. When the wrapping adapter
			// exists, notifying only the inner one would not refresh the rows.
			if (sharethroughAdapter == null)
				adapter.notifyDataSetChanged();
			else
				sharethroughAdapter.notifyDataSetChanged();

			listView.setOnItemClickListener(newsClick);

			isLoading = false;

			// The news section inside the header stays hidden until at least one headline exists.
			if (newHeadLines.size() > 0) {
				contentView.findViewById(R.id.layout_news_content).setVisibility(
						View.VISIBLE);
			} else {
				contentView.findViewById(R.id.layout_news_content).setVisibility(
						View.GONE);
			}
		} else {
			ArrayList<SnapQuoteDetail> snapQuotes = ((GetSnapShotQuoteDetailApiCall) service)
					.getData();
			// An empty or null result leaves the previous quote and header untouched.
			if (snapQuotes != null && snapQuotes.size() > 0) {
				snapQuote = snapQuotes.get(0);
				if (adapter == null) {
					initializeNonendingList();
					adapter = new NewsDetailAdapter();
					sharethroughAdapter = initializeShareThrough(STR_KEY, adapter);
					if (sharethroughAdapter == null) {
						listView.setAdapter(adapter);
					} else {
						listView.setAdapter(sharethroughAdapter);
					}
				}
				// Any exception while building the header is caught here, so the callback still
				// returns normally.
				try {
					initializeView();
				} catch (Exception x) {
					x.getMessage();
				}
			}
		}

	}
	
	
	public void initializeNonendingList() {
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Fires when the last row is visible. For example, firstVisibleItem 2 +
				// visibleItemCount 3 == totalItemCount 5. It also needs no pending request and at
				// least one headline to use as the cursor.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& !isLoading && newHeadLines.size() > 0) {
					// The oldest shown headline's timestamp, turned into a string, tells the call
					// where the next page starts.
					service.loadMoreNews(""
							+ newHeadLines.get(newHeadLines.size() - 1).getTimestamp());
					isLoading = true;
				}
			}
		});
	}

	private OnItemClickListener newsClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// Rows carry their StocksNews as the plain tag, set in getView, so indexOf finds
				// the position within newHeadLines. The header and loading rows carry no such tag,
				// and the resulting exception is swallowed below.
				StocksNews currNews = (StocksNews) view.getTag();
				showNewsDetail(newHeadLines.indexOf(currNews), newHeadLines,
						service.getFinalUrl());
			} catch (Exception e) {

			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The UI is built only on a fresh start, or when the saved state lacks the "isAfterSaved"
		// marker. Otherwise the view held from before is returned.
		if (savedInstanceState == null
				|| !savedInstanceState.containsKey("isAfterSaved")) {
			Bundle bundle = this.getArguments();
			this.inflater = inflater;
			watchData = (WatchData) bundle.getSerializable("watchdata");
			// The inflated layout becomes the parent view. It is used for progress indicators and
			// holds the list whose header row is contentView.
			setParentView(inflater.inflate(R.layout.full_news, null));
			listView = (ListView) getParentView().findViewById(R.id.listView);
			listView.setOnItemClickListener(newsClick);
			loadDateHeader(false, "Overview", getParentView());
			initService();
		}
		return getParentView();
	}

	@Override
	public View getContentView() {
		return getParentView();
	}

	@Override
	void onCountryChange() {
		getNews();
	}

	/**
	 * Reuses the existing headline call when it is for the same symbol (case-insensitive) and
	 * already has data, handing it straight to the listener. Otherwise a new call with the full
	 * view and feed count is started.
	 */
	void getNews() {
		showProgress(getParentView());
		if (service != null
				&& watchData.getSymbol().equalsIgnoreCase(service.getSymbol())
				&& service.getData() != null) {
			getListener().onComplete(service);
		} else {
			service = new GetNewsHeadLineApiCall(watchData.getSymbol());
			service.addParams("symbol", watchData.getSymbol());
			service.addParams("view", "full");
			service.addNumFeed();
			runService(service);

		}
	}

	/**
	 * Applies the same reuse rule as getNews, but to the snapshot call, falling back to
	 * initService.
	 */
	void onNewsFetch() {
		showProgress(getParentView());
		if (_service != null
				&& watchData.getSymbol().equalsIgnoreCase(_service.getSymbol())
				&& _service.getData() != null)
			getListener().onComplete(_service);
		else
			initService();
	}

	/**
	 * Only inside WatchDetailActivity is anything fetched. When page 1 is showing, the fetch runs
	 * now; otherwise it is posted 1000 ms later on the current thread's looper.
	 */
	private void initService() {
		if (getActivity() instanceof WatchDetailActivity) {
			if (((WatchDetailActivity) getActivity()).getSelectedPage() == 1)
				fetchData();
			else {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						fetchData();
					}
				}, 1000);
			}
		}
	}
	
	/**
	 * Always replaces _service with a new call, so an older result object is no longer the one
	 * tested for reuse.
	 */
	private void fetchData() {
		showProgress(getParentView());
		_service = new GetSnapShotQuoteDetailApiCall(watchData.getSymbol());
		_service.addParams("symbol", watchData.getSymbol());
		_service.addParams("view", "full");
		runService(_service);
	}

	/**
	 * Only the headline call is reported, not the snapshot call.
	 */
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
	 * Builds the stock board from snapQuote, so snapQuote and inflater must already be set.
	 */
	View getLayoutEquities() {
		View view = inflater.inflate(R.layout.layout_quote_equities, null);
		((TextView) view.findViewById(R.id.txtVolume)).setText(snapQuote
				.getVolume());
		((TextView) view.findViewById(R.id.txtAvgVol)).setText(snapQuote
				.getAverage_volume());
		((TextView) view.findViewById(R.id.txtPEttm)).setText(snapQuote
				.getPe_ratio());
		((TextView) view.findViewById(R.id.txtOpinion)).setText(snapQuote
				.getOverall_avg_opinion_percent()
				+ " "
				+ snapQuote.getOverall_avg_opinion_signal());

		// The sector row is shown only for types 1 and 6 and is removed from the layout for any
		// other type.
		if (watchData.getType() == 6
				|| watchData.getType() == 1)
			((TextView) view.findViewById(R.id.txtSector)).setText(snapQuote
					.getSector());
		else
			view.findViewById(R.id.laySector).setVisibility(View.GONE);

		// The opinion is coloured by its signal, compared case-insensitively: "sell" gets the
		// negative colour, "buy" the positive one, and a null or any other signal gets black.
		if (snapQuote.getOverall_avg_opinion_signal() != null
				&& snapQuote.getOverall_avg_opinion_signal().equalsIgnoreCase(
						"sell")) {
			((TextView) view.findViewById(R.id.txtOpinion))
					.setTextColor(getResources().getColor(
							R.color.NegativeTextColor));
		} else if (snapQuote.getOverall_avg_opinion_signal() != null
				&& snapQuote.getOverall_avg_opinion_signal().equalsIgnoreCase(
						"buy")) {
			((TextView) view.findViewById(R.id.txtOpinion))
					.setTextColor(getResources().getColor(
							R.color.PositiveTextColor));
		} else {
			((TextView) view.findViewById(R.id.txtOpinion)).setTextColor(Color
					.BLACK);
		}

		((TextView) view.findViewById(R.id.txtEarning)).setText(snapQuote
				.getEarnings());
		((TextView) view.findViewById(R.id.txtMCap)).setText(snapQuote
				.getMarket_cap());
		((TextView) view.findViewById(R.id.txtDividend)).setText(snapQuote
				.getDividend());
		((TextView) view.findViewById(R.id.txtYield)).setText(snapQuote
				.getYield());

		return view;
	}

	View getLayoutForex() {
		View view = inflater.inflate(R.layout.layout_quote_forex, null);
		((TextView) view.findViewById(R.id.txtVolume)).setText(snapQuote
				.getVolume());
		((TextView) view.findViewById(R.id.txtAvgVol)).setText(snapQuote
				.getAverage_volume());

		((TextView) view.findViewById(R.id.txtWtAlpha)).setText(snapQuote
				.getWeighted_alpha());
		// Colour for weighted alpha is chosen by the shared BaseFragment helper from the value's
		// text.
		BaseFragment.changeTextColor(getActivity(),
				snapQuote.getWeighted_alpha(),
				(TextView) view.findViewById(R.id.txtWtAlpha));

		((TextView) view.findViewById(R.id.txtOpinion)).setText(snapQuote
				.getOverall_avg_opinion_percent()
				+ " "
				+ snapQuote.getOverall_avg_opinion_signal());

		if (watchData.getType() == 6
				|| watchData.getType() == 1)
			((TextView) view.findViewById(R.id.txtSector)).setText(snapQuote
					.getSector());
		else
			view.findViewById(R.id.laySector).setVisibility(View.GONE);

		if (snapQuote.getOverall_avg_opinion_signal() != null
				&& snapQuote.getOverall_avg_opinion_signal().equalsIgnoreCase(
						"sell")) {
			((TextView) view.findViewById(R.id.txtOpinion))
					.setTextColor(getResources().getColor(
							R.color.NegativeTextColor));
		} else if (snapQuote.getOverall_avg_opinion_signal() != null
				&& snapQuote.getOverall_avg_opinion_signal().equalsIgnoreCase(
						"buy")) {
			((TextView) view.findViewById(R.id.txtOpinion))
					.setTextColor(getResources().getColor(
							R.color.PositiveTextColor));
		} else {
			((TextView) view.findViewById(R.id.txtOpinion)).setTextColor(Color
					.BLACK);
		}
		return view;
	}

	View getLayoutFutures() {
		View view = inflater.inflate(R.layout.layout_quote_futures, null);
		((TextView) view.findViewById(R.id.txtVolume)).setText(snapQuote
				.getVolume());
		TextView txtOpenInterest = (TextView) view
				.findViewById(R.id.txtOpenInterest);
		TextView txtOpenInterestText = (TextView) view
				.findViewById(R.id.txtOpenInterestText);

		// For types 6, 7 and 11 the open-interest slot shows average volume and is relabelled "Avg
		// Vol"; other types show open interest.
		if (watchData.getType() == 6
				|| watchData.getType() == 7
				|| watchData.getType() == 11) {
			txtOpenInterest.setText(snapQuote.getAverage_volume());
			txtOpenInterestText.setText("Avg Vol");
		} else {
			txtOpenInterest.setText(snapQuote.getOpen_interest());
		}

		((TextView) view.findViewById(R.id.txtWtAlpha)).setText(snapQuote
				.getWeighted_alpha());
		BaseFragment.changeTextColor(getActivity(),
				snapQuote.getWeighted_alpha(),
				(TextView) view.findViewById(R.id.txtWtAlpha));

		((TextView) view.findViewById(R.id.txtOpinion)).setText(snapQuote
				.getOverall_avg_opinion_percent()
				+ " "
				+ snapQuote.getOverall_avg_opinion_signal());

		if (watchData.getType() == 6
				|| watchData.getType() == 1)
			((TextView) view.findViewById(R.id.txtSector)).setText(snapQuote
					.getSector());
		else
			view.findViewById(R.id.laySector).setVisibility(View.GONE);

		if (snapQuote.getOverall_avg_opinion_signal() != null
				&& snapQuote.getOverall_avg_opinion_signal().equalsIgnoreCase(
						"sell")) {
			((TextView) view.findViewById(R.id.txtOpinion))
					.setTextColor(getResources().getColor(
							R.color.NegativeTextColor));
		} else if (snapQuote.getOverall_avg_opinion_signal() != null
				&& snapQuote.getOverall_avg_opinion_signal().equalsIgnoreCase(
						"buy")) {
			((TextView) view.findViewById(R.id.txtOpinion))
					.setTextColor(getResources().getColor(
							R.color.PositiveTextColor));
		} else {
			((TextView) view.findViewById(R.id.txtOpinion)).setTextColor(Color
					.BLACK);
		}
		return view;
	}

	/**
	 * Tapping the chart moves the host pager to page 0 with smooth scrolling.
	 */
	private OnClickListener imageClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (getActivity() instanceof WatchDetailActivity) {
				((WatchDetailActivity) getActivity()).pager.setCurrentItem(0,
						true);
			}
		}
	};

	/**
	 * Inflates a new header each time and starts with the news section hidden until headlines
	 * arrive. The result replaces contentView, which the adapter returns for row 0.
	 */
	private View initializeView() {
		contentView = inflater.inflate(R.layout.full_snap_shot, null);
		contentView.findViewById(R.id.layout_news_content).setVisibility(
				View.GONE);

		contentView.findViewById(R.id.layAlert).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logged-in users go straight to the alert screen for this symbol. Others
						// get a non-cancelable prompt whose "Log In" button opens the login
						// activity.
						if (BarchartServices.isUserLogin()) {
							Intent in = new Intent(getActivity(),
									AlertDetailActivity.class);
							in.putExtra("value", watchData.getValue());
							in.putExtra("display", watchData.getName());
							getActivity().startActivity(in);
						} else {
							new AlertDialog.Builder(getActivity())
									.setTitle("Set Alerts")
									.setMessage(
											"Please log in to set a price or news alert on this symbol.")
									.setCancelable(false)
									.setPositiveButton(
											"Log In",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Intent in = new Intent(
															getActivity(),
															MyBarchartActivity.class);
													getActivity()
															.startActivity(in);
												}
											}).setNegativeButton("Cancel", null)
									.create().show();
						}
					}
				});

		loadDateHeader(false, "Overview", contentView);
		loadSubsection(false, "Recent Headlines", contentView);
		displaySnapQuote();
		return contentView;
	}

	protected void displaySnapQuote() {
		((TextView) contentView.findViewById(R.id.txtOpen)).setText(snapQuote
				.getOpen());
		((TextView) contentView.findViewById(R.id.txtHigh)).setText(snapQuote
				.getHigh());
		((TextView) contentView.findViewById(R.id.txtLow)).setText(snapQuote
				.getLow());
		((TextView) contentView.findViewById(R.id.txtPrevClose))
				.setText(snapQuote.getPrevious_close());

		LinearLayout layoutQuoteBoard = (LinearLayout) contentView
				.findViewById(R.id.layoutQuoteBoard);
		// Cleared first so that a repeated snapshot does not stack a second board.
		layoutQuoteBoard.removeAllViews();
		// The board layout is picked by numeric symbol type. A type not listed here leaves the
		// board empty.
		switch (watchData.getType()) {
		case 1:
			layoutQuoteBoard.addView(getLayoutEquities());
			break;
		case 2:
		case 6:
		case 7:
		case 11:
			layoutQuoteBoard.addView(getLayoutFutures());
			break;
		case 3:
		case 4:
		case 5:
		case 8:
		case 9:
		case 10:
		case 15:
		case 16:
		case 17:
			layoutQuoteBoard.addView(getLayoutForex());
			break;
		}

		String s = snapQuote.getWk_price_range_slider2();
		WebView webView = (WebView) contentView.findViewById(R.id.webRange);
		// The 52-week range arrives as ready HTML and is rendered as-is in the WebView.
		webView.loadData(s, "text/html; charset=UTF-8", null);

		ImageView image = ((ImageView) contentView.findViewById(R.id.imgChart));
		image.setOnClickListener(imageClick);
		String url = snapQuote.getCharturl();
		// Requests a larger chart by rewriting the size parameters. A URL without this exact
		// substring is left unchanged.
		url = url.replace("&width=240&height=120", "&width=282&height=176");
		ImageLoader.getInstance().displayImage(url, image);

		// Headlines are requested only after the header is filled, which chains the news load onto
		// every snapshot display.
		onCountryChange();
	}

	/**
	 * Row 0 is the header, rows 1..size are headlines, and the final row is the loading cell.
	 */
	class NewsDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Adds two rows for the header and the loading cell. For example, 3 headlines give 5
			// rows, and 0 headlines give 2, header plus loading.
			return newHeadLines == null ? 1 : newHeadLines.size() + 2;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		public boolean isLastPosition(int position) {
			return position + 1 == getCount();
		}

		@Override
		public int getViewTypeCount() {

			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// View type 0 is the header, 1 is the last row (loading), and 2 is a headline. This
			// lets recycled views be matched to their kind.
			return position == 0 ? 0 : (isLastPosition(position) ? 1 : 2);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			switch (getItemViewType(position)) {
			// The single shared contentView is returned for row 0, so it must be built before this
			// row is drawn.
			case 0:// header content view
				if (convertView == null)
					convertView = contentView;
				break;

			case 1:// Loading View
				if (convertView == null) {
					convertView = getActivity().getLayoutInflater().inflate(
							R.layout.cell_loading, null);
				}
				break;

			case 2: // leader View
				StocksNews leader = newHeadLines.get(position - 1);
				ViewHolder holder;
				if (convertView != null)
					holder = (ViewHolder) convertView.getTag(R.string.TagView);
				else {
					convertView = getActivity().getLayoutInflater().inflate(
							R.layout.cell_stocks_news, null);
					holder = new ViewHolder(convertView);
				}

				BarChartHelper.getGmtDate();

				// The holder is kept under one key for recycling, and the headline is stored both
				// under a key and as the plain tag that newsClick reads.
				convertView.setTag(R.string.TagView, holder);
				convertView.setTag(R.string.TagData, leader);
				convertView.setTag(leader);

				holder.txtHeadline.setText("");
				holder.txtProvider.setText("");
				holder.txtSummary.setText("");

				holder.txtSummary.setText(leader.getSummary());

				holder.txtHeadline.setText(leader.getHeadline());

				// Grey "provider - time ago" text, followed by " | " only when the item has
				// related quotes, and then each quote's coloured symbol and change.
				String provider = "<font color=\"#909090\">"
						+ leader.getProvider() + " - " + leader.getTimeAgo()
						+ ((leader.getQuotes() != null && leader.getQuotes()
								.size() > 0) ? " | " : "") + "</font>";
				for (int i = 0; leader.getQuotes() != null
						&& i < leader.getQuotes().size(); i++) {
					provider += getQuote(((StocksNews.Quote) leader.getQuotes().get(i)).getSymbol(),
							((StocksNews.Quote) leader.getQuotes().get(i)).getPctchange());
				}
				holder.txtProvider.setText(Html.fromHtml(provider),
						TextView.BufferType.SPANNABLE);

				// Visibility is reset because a recycled row may have had its icon hidden, and a
				// null thumbnail URL hides it again.
				holder.imgIcon.setVisibility(View.VISIBLE);
				if (leader.getThumbnail().getUrl() != null) {
					ImageLoader.getInstance().displayImage(
							leader.getThumbnail().getUrl(), holder.imgIcon,
							BarChartHelper.getDefaultOptions(true));
				} else
					holder.imgIcon.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Any change starting with "-" is red and everything else, including zero, is green. For
		 * example, ("XYZ", "-1.2%") gives a bold red XYZ followed by a red (-1.2%).
		 */
		public String getQuote(String symbol, String pctChange) {
			String textColor = "";
			if (pctChange.startsWith("-")) {
				textColor = "#C62517";
			} else {
				textColor = "#4DAF11";
			}
			String htmlData = "<b><font color=\"" + textColor + "\"> "
					+ symbol + "</font></b><font color=\"" + textColor + "\">("
					+ pctChange + ")</font>";
			return htmlData;
		}

		private class ViewHolder {
			EllipsizingTextView txtHeadline;
			EllipsizingTextView txtSummary;
			public TextView txtProvider;
			ImageView imgIcon;

			/**
			 * The headline may wrap to 100 lines, while the summary is cut to 2.
			 */
			public ViewHolder(View mainView) {
				this.txtHeadline = (EllipsizingTextView) mainView
						.findViewById(R.id.txtHeadline);
				this.txtHeadline.setMaxLines(100);
				this.txtSummary = (EllipsizingTextView) mainView
						.findViewById(R.id.txtSummary);
				this.txtSummary.setMaxLines(2);
				this.txtProvider = (TextView) mainView
						.findViewById(R.id.txtProvider);
				this.imgIcon = (ImageView) mainView.findViewById(R.id.imgIcon);
			}
		}

	}
}
