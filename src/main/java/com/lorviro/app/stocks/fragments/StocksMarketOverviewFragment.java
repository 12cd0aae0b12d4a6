/*
 * Shows a market overview screen: up to six quote tiles, a chart image for the selected quote, and
 * a pull-to-refresh list of news stories below them. Loading runs as a chain. onCountryChange
 * starts the overview request, and its listener fills the tiles and then starts a news request for
 * the overview's recent headlines. The news listener appends stories to the shared news vector and
 * attaches the list adapter on the first response. Tiles pass their chart URL, chart name and
 * quote to the shared symbolClick listener through view tags, and that listener hands the quote on
 * to the chart image through another tag.
 */
package com.lorviro.app.stocks.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.activities.StocksActivity;
import com.lorviro.app.adapter.BaseBarchartAdapter;
import com.lorviro.app.content.MarketOverview;
import com.lorviro.app.content.StocksNews;
import com.lorviro.app.service.apicall.GetStocksMarketOverviewApiCall;
import com.lorviro.app.service.apicall.GetStocksNewsApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.stocks.adapters.StocksNewsAdapterTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.sharethrough.sdk.SharethroughListAdapter;

import java.util.Vector;

public class StocksMarketOverviewFragment extends BaseStocksFragment {
	public static final String TAG = "MarketOverviewFragment";
	// Sharethrough placement key
	public static final String STR_KEY = "YOUR_SHARETHROUGH_PLACEMENT_KEY";
	/**
	 * Filled in onCreateView and used twice: for the chart view's height and for the size
	 * requested in the chart URL, so the two match.
	 */
	private DisplayMetrics outMetrics;

	private View mainView;
	PullToRefreshListView lstData;
	StocksNewsAdapterTest adapter;

	View layStockScreener;
	TextView txtSelctedChartName;
	ProgressBar prgImage;
	View headerView, chartView;

	// Header Items
	ImageView imgUpDown;
	TextView txtChange, txtPctChange, txtLast, txtSymbol;
	View laySymbol;

	// Chart Items
	ImageView imgChart;
	ImageView imgWeb;

	/**
	 * Runs only while the fragment is active. On failure no news request starts, so this branch
	 * must close the dialog itself; the toast duration 1 equals Toast.LENGTH_LONG.
	 */
	private Servicable.ServiceListener marketOverviewListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> service) {
			if (isActive()) {

				if (service.getResponce().isValid()
						&& ((GetStocksMarketOverviewApiCall) service)
								.getMarketOverview() != null) {
					MarketOverview overView = ((GetStocksMarketOverviewApiCall) service)
							.getMarketOverview();

					setHeaderData(overView);
					// Kept in a field because newsClick reads its final URL when a story is
					// opened.
					newsService = new GetStocksNewsApiCall(overView
							.getRecent_headlines());
					newsService.runAsync(newsListner);
				} else {
					Toast.makeText(
							getActivity(),
							"There was a problem connecting to Barchart. Please check your internet connection and try again.",
							1).show();
					dismissDialog();
				}
			}
		}
	};

	/*
	 * Reloads the market overview for the selected country
	 * 
	 * @param currCountry
	 */
	@Override
	public void onCountryChange(BarchartServices.STOCK_COUNTRY currCountry) {

		// The list is emptied before notifying so it shows no rows while reloading. When the
		// wrapping adapter exists it is notified instead of the inner one, since that is the one
		// attached to the list.
		news.clear();
		if (sharethroughAdapter != null) {
			sharethroughAdapter.notifyDataSetChanged();
		} else if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		adapter = null; // reset so the list is rebuilt for the new country
		showDialog();

		GetStocksMarketOverviewApiCall marketoverView = new GetStocksMarketOverviewApiCall();
		marketoverView.runAsync(marketOverviewListner);

	}

	/*
	 * Create view once per fragment
	 * 
	 * @param inflater
	 * 
	 * @param container
	 * 
	 * @param savedInstanceState
	 * 
	 * @return
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_view_forex_market, null);
		// The metrics must be filled before InitializeControls, because setChartItems reads
		// heightPixels to size the chart.
		outMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		InitializeHeader(mainView);
		InitializeControls();
		return mainView;
	}

	private void setHeaderItems() {

	}

	/*
	 * Set chart items/labels for chart (ImageView, Label etc.)
	 */
	private void setChartItems() {
		prgImage = (ProgressBar) chartView.findViewById(R.id.prgImage);
		txtSelctedChartName = (TextView) chartView
				.findViewById(R.id.txtSelectedChartName);
		layStockScreener = chartView.findViewById(R.id.layStockScreener);
		imgWeb = (ImageView) chartView.findViewById(R.id.imgWeb);
		imgChart = (ImageView) chartView.findViewById(R.id.imgChart);

		// The click does something only when the host activity is a StocksActivity; any other host
		// ignores it.
		layStockScreener.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof StocksActivity) {
					((StocksActivity) getActivity()).onSortingSelected(0);
				}
			}
		});
		txtSelctedChartName.setTypeface(null, Typeface.BOLD);
		layStockScreener.setVisibility(View.VISIBLE);
		chartView.findViewById(R.id.layScreenerDividerTop).setVisibility(
				View.VISIBLE);
		chartView.findViewById(R.id.layScreenerDividerBottom).setVisibility(
				View.VISIBLE);
		// changes in LayParams is just for proportional resizing
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgChart
				.getLayoutParams();
		// For example, a display 1920 px tall gives 1920 × 0.26 = 499.2, truncated to 499 px.
		lp.height = (int) (outMetrics.heightPixels * .26);
		imgChart.setLayoutParams(lp);
	}

	/**
	 * Set data from MarketOverview(response from JSON) to all items in Header
	 * 
	 * @param marketOverview
	 */

	private void setHeaderData(MarketOverview marketOverview) {

		// A null overview, null quotes or an empty vector leaves the tiles as they were.
		if (marketOverview != null && marketOverview.getQuotes() != null) {
			Vector<MarketOverview.Quotes> quotes = marketOverview.getQuotes();

			if (quotes.size() > 0) {
				for (int i = 0; i < quotes.size(); i++) {
					MarketOverview.Quotes quote = quotes.get(i);
					// Quote index i fills tile i + 1, so only the first six quotes have tiles of
					// their own.
					switch (i) {
					case 0:
						laySymbol = headerView.findViewById(R.id.laySymbol1);
						laySymbol.setTag(R.string.TagView, quote.getCharturl());
						laySymbol.setTag(R.string.TagData,
								quote.getChartName());
						laySymbol.setTag(R.string.TagType, quote);
						// The tags are set just before this call because symbolClick reads them;
						// this loads the first quote's chart without a tap.
						symbolClick.onClick(laySymbol);
						break;
					case 1:
						laySymbol = headerView.findViewById(R.id.laySymbol2);
						break;
					case 2:
						laySymbol = headerView.findViewById(R.id.laySymbol3);
						break;
					case 3:
						laySymbol = headerView.findViewById(R.id.laySymbol4);
						break;
					case 4:
						laySymbol = headerView.findViewById(R.id.laySymbol5);
						break;
					case 5:
						laySymbol = headerView.findViewById(R.id.laySymbol6);
						break;
					}
					txtSymbol = (TextView) laySymbol
							.findViewById(R.id.txtSymbol);
					txtLast = (TextView) laySymbol.findViewById(R.id.txtLast);
					txtChange = (TextView) laySymbol
							.findViewById(R.id.txtChange);
					txtPctChange = (TextView) laySymbol
							.findViewById(R.id.txtPctChange);
					imgUpDown = (ImageView) laySymbol
							.findViewById(R.id.imgUpDown);

					laySymbol.setOnClickListener(symbolClick);

					txtLast.setTypeface(null, Typeface.BOLD);

					txtSymbol.setText(quote.getName());
					txtLast.setText(quote.getLast());
					txtChange.setText(quote.getChange());
					txtPctChange.setText(quote.getPctchange());

					// Setting color and up down arrows if data is positive or
					// negative
					if (quote.getPctchange().startsWith("-")) {
						// Only a leading minus counts as negative, so "0.00" or "+1.2" get the
						// positive colour and the up arrow.
						txtSymbol.setBackgroundColor(getActivity()
								.getResources().getColor(
										R.color.NegativeTextColor));
						txtChange.setTextColor(getActivity().getResources()
								.getColor(R.color.NegativeTextColor));
						txtPctChange.setTextColor(getActivity().getResources()
								.getColor(R.color.NegativeTextColor));
						imgUpDown.setImageResource(R.drawable.down);
					} else {
						txtSymbol.setBackgroundColor(getActivity()
								.getResources().getColor(
										R.color.PositiveTextColor));
						txtChange.setTextColor(getActivity().getResources()
								.getColor(R.color.PositiveTextColor));
						txtPctChange.setTextColor(getActivity().getResources()
								.getColor(R.color.PositiveTextColor));
						imgUpDown.setImageResource(R.drawable.up);
					}

					// These tags are what symbolClick reads when the tile is tapped later.
					laySymbol.setTag(R.string.TagView, quote.getCharturl());
					laySymbol.setTag(R.string.TagData, quote.getChartName());
					laySymbol.setTag(R.string.TagType, quote);

				}
			}
		}
	}

	// Listener for Header Item click => Set data from header item event to
	// chart item

	private View.OnClickListener symbolClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The display size is appended to the chart URL. On a 1080 × 1920 screen this adds
			// "&width=1080&height=499".
			ImageLoader.getInstance().displayImage(
					v.getTag(R.string.TagView).toString() + "&width="
							+ outMetrics.widthPixels + "&height="
							+ (int) (outMetrics.heightPixels * .26),
					imgChart, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// The spinner shows while loading and is hidden again in the failed,
							// complete and cancelled callbacks.
							prgImage.setVisibility(View.VISIBLE);

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							prgImage.setVisibility(View.GONE);

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							prgImage.setVisibility(View.GONE);

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							prgImage.setVisibility(View.GONE);

						}
					});

			txtSelctedChartName.setText(v.getTag(R.string.TagData).toString());

			// Storing the quote on the chart image lets its click handler open the detail for
			// whichever tile was shown last.
			MarketOverview.Quotes quote = (MarketOverview.Quotes) v.getTag(R.string.TagType);

			imgChart.setTag(R.string.TagData, quote);

		}
	};

	/*
	 * Item listener for Main List, opens the detail of the clicked news item
	 * 
	 * @param listView Main List view
	 * 
	 * @param position Position of row user clicked
	 */
	private AdapterView.OnItemClickListener newsClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> listView, View view,
				int position, long id) {
			if (position > 2) { // Index with 2 or less values are not targeted
								// as a valid news
				try {
					// getting item selected

					StocksNews currNews = (StocksNews) view.getTag();

					// The position in news is found from the row's tagged story object, not from
					// the list position. Any exception is ignored, so the click then does nothing.
					showNewsDetail(news.indexOf(currNews), news,
							newsService.getFinalUrl());
				} catch (Exception e) {
				}
			}
		}
	};

	/*
	 * Inflating Header view and initializing items of header view
	 */
	@SuppressLint("NewApi")
	private void InitializeControls() {
		lstData = (PullToRefreshListView) mainView
				.findViewById(R.id.lstStocksPerformance);
		lstData.setOnItemClickListener(newsClick);
		initializePulltorefresh(lstData);
		// These two views are not added to the list here; they are handed to the adapter when the
		// first news response arrives.
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.cell_marketoverview_tiles, null);
		chartView = getActivity().getLayoutInflater().inflate(
				R.layout.cell_marketoverview_image, null);
		setHeaderItems();
		setChartItems();

		ListView lv = lstData.getRefreshableView();
		// The header count is taken once here and passed to initializeNonendingList when the list
		// is built.
		headerCount = lv.getHeaderViewsCount();

		imgChart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MarketOverview.Quotes quote = (MarketOverview.Quotes) v.getTag(R.string.TagData);
				BaseBarchartAdapter.onItemSelected(getActivity(),
						quote.getSymbol(), quote.getFullName(), 0);
			}
		});

		// The first load starts only after every view and listener above exists, because the
		// response listeners use them.
		onCountryChange(BarchartServices.getStocksCountryAsType());

	}

	GetStocksNewsApiCall newsService;

	/**
	 * Shared list: onCountryChange clears it, newsListner appends to it, and the adapter and
	 * newsClick read it.
	 */
	Vector<StocksNews> news = new Vector<StocksNews>();

	SharethroughListAdapter sharethroughAdapter;

	int headerCount = 0;

	private Servicable.ServiceListener newsListner = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> service) {
			if (isActive() && service.getResponce().isValid()) {

				// Stories are appended only when the fragment is active and the response is valid.
				news.addAll(((GetStocksNewsApiCall) service).getStockNews());
				// A null adapter marks the first news response since a country change. The list
				// and adapter are built then, and the adapter is wrapped when
				// initializeShareThrough returns a wrapper.
				if (adapter == null) {
					initializeNonendingList(lstData, headerCount,
							mainView, news, service);
					adapter = new StocksNewsAdapterTest(getActivity(),
							news, headerView, chartView);
					
					sharethroughAdapter = initializeShareThrough(STR_KEY, adapter);
					
					if(sharethroughAdapter == null) {
						lstData.setAdapter(adapter);
					}
					else {
						lstData.setAdapter(sharethroughAdapter);
					}
					
				}

				// Notifies whichever adapter is actually attached to the list.
				if(sharethroughAdapter == null) {
					adapter.notifyDataSetChanged();
				}
				else {
					sharethroughAdapter.notifyDataSetChanged();
				}
				

				dismissProgress(mainView);
				lstData.onRefreshComplete();
				loadSubsection(false, "Top Stories", chartView);

			}
			// These lines run even for invalid responses or an inactive fragment, so the dialog,
			// the progress view and isLoading are always cleared.
			dismissDialog();
			dismissProgress(mainView);
			isLoading = false;
		}
	};

}
