/*
 * Shows a forex market overview: up to six quote tiles, a chart image for the selected tile, and
 * below them an endless pull-to-refresh list of news stories. Loading is a two-step chain started
 * by onCountryChange. First the market overview request fills the tiles through setHeaderData.
 * Then a news request for the overview's recent headlines fills the shared news vector, and the
 * list adapter is built on the first news response after each reset. Tapping a tile reloads the
 * chart image and stores that tile's quote on the chart, tapping the chart opens that quote, and
 * tapping a story opens its detail.
 */
package com.lorviro.app.module.forex.fragment;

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
import com.lorviro.app.adapter.BaseBarchartAdapter;
import com.lorviro.app.common.MergeAdapter;
import com.lorviro.app.content.MarketOverview;
import com.lorviro.app.content.StocksNews;
import com.lorviro.app.service.apicall.GetForexMarketOverviewApiCall;
import com.lorviro.app.service.apicall.GetStocksNewsApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.stocks.adapters.StocksNewsAdapterTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.sharethrough.sdk.SharethroughListAdapter;

import java.util.Vector;

public class ForexOverViewFragment extends BaseForexFragment {

	// Private View Variables
	private View mainView;
	/**
	 * Screen size, read once in onCreateView. It sets the chart image height and the width and
	 * height requested in the chart URL, so it must be filled before setChartItems runs and before
	 * any tile is clicked.
	 */
	private DisplayMetrics outMetrics;

	ImageView imgChart, imgUpDown;
	View laySymbol, headerView, chartView;

	TextView txtSymbol, txtLast, txtChange, txtPctChange,
			txtSelctedChartName;
	ProgressBar prgImage;

	protected MarketOverview overview = null;

	PullToRefreshListView lstData;

	public static final String STR_KEY = "YOUR_SHARETHROUGH_PLACEMENT_KEY";
	public static final String TAG = "ForexOverViewFragment";

	MergeAdapter mergerAdapter;

	/**
	 * Null means the next news response must build the list adapters; onCountryChange resets it to
	 * null.
	 */
	StocksNewsAdapterTest news_adapter;

	/**
	 * Wraps news_adapter when initializeShareThrough returns one. Whichever of the two is set is
	 * the adapter given to the list and the one notified of changes.
	 */
	SharethroughListAdapter sharethroughAdapter;

	// Api call for the recent headlines
	GetStocksNewsApiCall newsApicall;

	// Api call to get the forex market overview
	private Servicable.ServiceListener marketOverviewListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> service) {

			// A response that arrives after the fragment stops being active is ignored, and the
			// news request is never started.
			if (!ForexOverViewFragment.this.isActive()) {
				return;
			} else {

				if (service.getResponce().isValid()
						&& ((GetForexMarketOverviewApiCall) service).getMarketOverview() != null) {

					overview = ((GetForexMarketOverviewApiCall) service).getMarketOverview();

					setHeaderData(overview);

					// Get all the News of the recent headlines
					newsApicall = new GetStocksNewsApiCall(
							overview.getRecent_headlines());

					newsApicall.runAsync(newsListner);

				} else {
					Toast.makeText(
							getActivity(),
							"There was a problem connecting to Barchart. Please check your internet connection and try again.",
							Toast.LENGTH_LONG).show();
					// On failure no news request follows, so the dialog shown by onCountryChange
					// is closed here.
					dismissDialog();
				}
			}
		}
	};

	/**
	 * Filled by each news response and cleared by onCountryChange; the news adapter and newsClick
	 * both read this same vector.
	 */
	protected Vector<StocksNews> news = new Vector<StocksNews>();

	// Api call to get the News Details of respective ticker
	private Servicable.ServiceListener newsListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> service) {

			// Checking this activity is Active or not before proceed
			if (ForexOverViewFragment.this.isActive()
					&& service.getResponce().isValid()
					&& ((GetStocksNewsApiCall) service).getStockNews() != null) {

				// Stories are appended, so each later response adds to the rows already shown.
				news.addAll(((GetStocksNewsApiCall) service).getStockNews());

				// The adapters are built only once per reset; later responses only append stories
				// and notify.
				if (news_adapter == null) {

					initializeNonendingList(lstData, headerCount,
							mainView, news,
							service);

					// The tile header and the chart view are handed to the news adapter instead of
					// being added to the list as header views.
					news_adapter = new StocksNewsAdapterTest(
							getActivity(), news, headerView, chartView);

					sharethroughAdapter = initializeShareThrough(STR_KEY,
							news_adapter);
					if (sharethroughAdapter == null) {
						lstData.setAdapter(news_adapter);
					} else {
						lstData.setAdapter(sharethroughAdapter);
					}
				}

				// Notifies whichever adapter the list actually holds, so the rows show the
				// appended stories.
				if (sharethroughAdapter == null) {
					news_adapter.notifyDataSetChanged();
				}else{
					sharethroughAdapter.notifyDataSetChanged();
				}

				dismissProgress(mainView);

				lstData.onRefreshComplete();
			}
			// These run on every response, valid or not, so the dialog, the spinner and the
			// loading flag are cleared once news loading ends.
			dismissDialog();
			dismissProgress(mainView);
			isLoading = false;
		}
	};

	private View.OnClickListener symbolClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The chart URL is the tile's TagView tag with screen-sized parameters appended. On a
			// 1080 by 1920 screen it ends in "&width=1080&height=499", because 1920 * .26 = 499.2
			// is truncated to 499.
			ImageLoader.getInstance().displayImage(
					v.getTag(R.string.TagView).toString() + "&width="
							+ outMetrics.widthPixels + "&height="
							+ (int) (outMetrics.heightPixels * .26),
					imgChart, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// The spinner over the chart shows only while the image loads and is
							// hidden on failure, completion or cancel.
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

			MarketOverview.Quotes quote = (MarketOverview.Quotes) v.getTag(R.string.TagType);

			// Stores the tapped quote on the chart so that the chart click opens the same
			// instrument.
			imgChart.setTag(R.string.TagData, quote);

		}
	};

	// News ItemClick
	private AdapterView.OnItemClickListener newsClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {

			try {
				// The row's tag is the story itself, and its index in news picks the story to show
				// first. The final URL of the last news request is passed along with the list.
				StocksNews currNews = (StocksNews) view.getTag();
				// Show the current StocksNews details
				showNewsDetail(
						news.indexOf(currNews),
						news, newsApicall.getFinalUrl());
			} catch (Exception e) {
				
			}

		}
	};

	private void setChartItems() {
		// Chart views
		prgImage = (ProgressBar) chartView.findViewById(R.id.prgImage);

		txtSelctedChartName = (TextView) chartView
				.findViewById(R.id.txtSelectedChartName);
		txtSelctedChartName.setTypeface(null, Typeface.BOLD);

		imgChart = (ImageView) chartView.findViewById(R.id.imgChart);

		imgChart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Open Chart in new Activity
				MarketOverview.Quotes quote = (MarketOverview.Quotes) v.getTag(R.string.TagData);

				BaseBarchartAdapter.onItemSelected(getActivity(),
						quote.getSymbol(), quote.getFullName(), 0);

			}
		});

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgChart
				.getLayoutParams();
		// Uses the same 26% of screen height as the height requested in symbolClick, so the image
		// is fetched at the size it is shown.
		params.height = (int) (outMetrics.heightPixels * .26);
		imgChart.setLayoutParams(params);
	}

	// Fill the header tiles with the quotes
	private void setHeaderData(MarketOverview overview) {

		if (overview != null && overview.getQuotes() != null) {
			Vector<MarketOverview.Quotes> quotes = overview.getQuotes();

			// Each quote index maps to one tile, from laySymbol1 for index 0 to laySymbol6 for
			// index 5.
			for (int i = 0; i < quotes.size(); i++) {

				MarketOverview.Quotes quote = quotes.get(i);

				switch (i) {
				case 0:
					// The first tile's tags are set before symbolClick is called directly, because
					// that handler reads them to load the default chart.
					laySymbol = headerView.findViewById(R.id.laySymbol1);
					laySymbol.setTag(R.string.TagView, quote.getCharturl());
					laySymbol.setTag(R.string.TagData, quote.getChartName());
					laySymbol.setTag(R.string.TagType, quote);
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

				default:
					break;
				}

				txtSymbol = (TextView) laySymbol.findViewById(R.id.txtSymbol);

				txtLast = (TextView) laySymbol.findViewById(R.id.txtLast);

				txtChange = (TextView) laySymbol.findViewById(R.id.txtChange);

				txtPctChange = (TextView) laySymbol
						.findViewById(R.id.txtPctChange);

				imgUpDown = (ImageView) laySymbol.findViewById(R.id.imgUpDown);

				laySymbol.setOnClickListener(symbolClick);

				txtLast.setTypeface(null, Typeface.BOLD);

				txtSymbol.setText(quote.getName());

				txtLast.setText(quote.getLast());

				txtChange.setText(quote.getChange());

				txtPctChange.setText(quote.getPctchange());

				// Direction is read from the sign of the percent-change text. "-0.45%" gets the
				// negative color and the down arrow, while "0.00%" or "0.45%" gets the positive
				// color and the up arrow.
				if (quote.getPctchange().startsWith("-")) {
					txtSymbol.setBackgroundColor(getActivity().getResources()
							.getColor(R.color.NegativeTextColor));

					txtChange.setTextColor(getActivity().getResources()
							.getColor(R.color.NegativeTextColor));

					txtPctChange.setTextColor(getActivity().getResources()
							.getColor(R.color.NegativeTextColor));

					imgUpDown.setImageResource(R.drawable.down);
				} else {
					txtSymbol.setBackgroundColor(getActivity().getResources()
							.getColor(R.color.PositiveTextColor));

					txtChange.setTextColor(getActivity().getResources()
							.getColor(R.color.PositiveTextColor));

					txtPctChange.setTextColor(getActivity().getResources()
							.getColor(R.color.PositiveTextColor));

					imgUpDown.setImageResource(R.drawable.up);
				}

				// The tags that symbolClick reads are set on every tile, so a later tap on any
				// tile loads that tile's chart.
				laySymbol.setTag(R.string.TagView, quote.getCharturl());
				laySymbol.setTag(R.string.TagData, quote.getChartName());
				laySymbol.setTag(R.string.TagType, quote);
				
				
			}

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainView = inflater
				.inflate(R.layout.fragment_view_forex_market, null);

		outMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		// mapping header data
		InitializeHeader(mainView);

		// mapping control
		InitializeControls();

		return mainView;
	}

	int headerCount = 0;

	// Mapping of InitializeControls
	private void InitializeControls() {

		// List View
		lstData = (PullToRefreshListView) mainView
				.findViewById(R.id.lstStocksPerformance);
		
		initializePulltorefresh(lstData);
		
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.cell_marketoverview_tiles, null);

		// Setting the top Chart Header Values
		chartView = getActivity().getLayoutInflater().inflate(
				R.layout.cell_marketoverview_image, null);

		loadSubsection(false, "Top Stories", chartView);
		// Initialize chart
		setChartItems();

		lstData.setOnItemClickListener(newsClick);
		ListView lv = lstData.getRefreshableView();

		// Header
		headerCount = lv.getHeaderViewsCount();
		
		onCountryChange();
	}

	@Override
	public void onCountryChange() {

		// Resets the state so the next overview and news responses start a fresh list.
		mergerAdapter = null;
		news.clear();
		// The cleared vector is announced through the adapter still attached before that adapter
		// is dropped, so the list stops showing the old rows.
		if (sharethroughAdapter != null) {
			sharethroughAdapter.notifyDataSetChanged();
		} else if (news_adapter != null) {
			news_adapter.notifyDataSetChanged();
		}
		// With the adapter set to null, the next news response rebuilds the adapters.
		news_adapter = null;

		// Closed in marketOverviewListner on failure, or in newsListner once news returns.
		showDialog();

		new GetForexMarketOverviewApiCall().runAsync(marketOverviewListner);

	}
}
