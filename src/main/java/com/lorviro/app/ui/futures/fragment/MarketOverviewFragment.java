/*
 * Shows a futures market overview with up to six quote tiles, a chart of the selected quote and a
 * list of news stories. onCreateView measures the display and builds the tile and chart views,
 * then onCountryChange clears the news state and starts GetFuturesMarketOverviewApiCall. Its
 * listener fills the tiles and chains a GetStocksNewsApiCall for the returned headlines. The news
 * listener then creates an AdvNewsAdapter that carries the tile and chart views, or updates the
 * existing one. A null newsAdapter signals that a new adapter must be built, and the news vector
 * and newsApiCall are shared with item clicks and ad updates; pull-to-refresh runs the same chain
 * through onRefresh.
 */
package com.lorviro.app.ui.futures.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorviro.app.R;
import com.lorviro.app.content.MarketOverview;
import com.lorviro.app.content.StocksNews;
import com.lorviro.app.interfaces.OnNewsItemClickListener;
import com.lorviro.app.service.apicall.GetFuturesMarketOverviewApiCall;
import com.lorviro.app.service.apicall.GetStocksNewsApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.TraderActivity;
import com.lorviro.app.ui.components.adapter.AdvNewsAdapter;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Vector;

public class MarketOverviewFragment extends BaseFuturesFragment implements
		OnNewsItemClickListener, SwipeRefreshLayout.OnRefreshListener {

	public static final String TAG = MarketOverviewFragment.class
			.getSimpleName();
	public static final String STR_KEY = "YOUR_KEY";
	private View mainView;
	ListView listView;
	View headerView, chartView;
	View laySymbol;
	TextView txtSymbol, txtLast, txtChange, txtPctChange;TextView txtSelctedChartName;
	/**
	 * Number of list header views, read once in InitializeControls and passed to
	 * initializeNonendingList when the first news batch arrives.
	 */
	int headerCount = 0;
	View layStockScreener;
	ImageView imgUpDown, imgChart;
	ProgressBar prgImage;
	/**
	 * Screen size read in onCreateView. It sizes both the chart view and the chart image request,
	 * so it must be set before InitializeControls runs.
	 */
	private DisplayMetrics outMetrics;
	SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * First step of the load chain. The refresh indicator is stopped before the isActive check, so
	 * it ends even if the fragment went inactive.
	 */
	private Servicable.ServiceListener marketOverviewListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> result) {

			swipeRefreshLayout.setRefreshing(false);
			if (!isActive()) {
				return;
			}

			if (result.getResponse().isValid()) {
				GetFuturesMarketOverviewApiCall newApiCall = (GetFuturesMarketOverviewApiCall) result;
				MarketOverview marketOverview = newApiCall.getMarketOverview();
				if (marketOverview != null) {
					setHeaderData(marketOverview);
					// On success the dialog stays open; the news listener dismisses it after the
					// second request finishes.
					newsApiCall = new GetStocksNewsApiCall(marketOverview.getRecent_headlines());
					newsApiCall.runAsync(newsListner);
					return;
				} else if (getActivity() != null) {
					dismissDialog();
					Toast.makeText(
							getActivity(),
							"There was a problem connecting to Barchart. Please check your internet connection and try again.",
							Toast.LENGTH_LONG).show();
				}
			} else if (getActivity() != null) {
				dismissDialog();
				Toast.makeText(
						getActivity(),
						"There was a problem connecting to Barchart. Please check your internet connection and try again.",
						Toast.LENGTH_LONG).show();
			}

		}
	};
	AdvNewsAdapter newsAdapter;
	GetStocksNewsApiCall newsApiCall;
	/**
	 * Second step of the load chain. Stories are appended to news, which onCountryChange clears
	 * first, so each refresh starts from an empty list. The cleanup at the end runs on every
	 * outcome, including an inactive fragment or a bad response.
	 */
	private Servicable.ServiceListener newsListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> result) {

			if (isActive() && result.getResponse().isValid()) {
				GetStocksNewsApiCall newApiCall = (GetStocksNewsApiCall) result;

				if (newApiCall.getStockNews() != null) {
					news.addAll(newApiCall.getStockNews());

					// A null adapter means this is the first batch since the last reset, so the
					// list is set up and a new adapter is attached; later batches only replace the
					// adapter's rows.
					if (newsAdapter == null) {
						initializeNonendingList(listView, headerCount,
								mainView, news, result);
						newsAdapter = new AdvNewsAdapter(getActivity(),
								headerView, chartView,
								getRowItems(news), MarketOverviewFragment.this);
						listView.setAdapter(newsAdapter);
					} else {
						newsAdapter.updateNewsList(getRowItems(news));
					}
					dismissProgress(mainView);
				}
			}
			dismissDialog();
			dismissProgress(mainView);
			isLoading = false;
			swipeRefreshLayout.setRefreshing(false);
		}
	};
	Vector<StocksNews> news = new Vector<StocksNews>();

	/**
	 * Shows the chart of the tile that was tapped, using the chart URL, name and quote stored as
	 * view tags on that tile by setHeaderData.
	 */
	private View.OnClickListener symbolClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			String imgUrl = view.getTag(R.string.TagView).toString();
			// The requested size matches the image view: the full screen width and 26% of the
			// screen height. For example, a 1080x1920 display adds "&width=1080&height=499" (1920
			// × 0.26 = 499.2, cut to 499).
			imgUrl += "&width=" + outMetrics.widthPixels + "&height=" + (int) (outMetrics.heightPixels * .26);
			imageLoader.displayImage(imgUrl, imgChart,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							prgImage.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							prgImage.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							prgImage.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							prgImage.setVisibility(View.GONE);
						}
					});
			txtSelctedChartName.setText(view.getTag(R.string.TagData)
					.toString());
			MarketOverview.Quotes quote = (MarketOverview.Quotes) view.getTag(R.string.TagType);
			// Storing the quote on the chart lets a tap on the chart open that quote's symbol.
			imgChart.setTag(R.string.TagData, quote);
		}
	};

	/**
	 * Builds the chart area and the link to TraderActivity; it relies on outMetrics already being
	 * set.
	 */
	private void setChartItems() {
		
		prgImage = (ProgressBar) chartView.findViewById(R.id.prgImage);
		
		txtSelctedChartName = (TextView) chartView
				.findViewById(R.id.txtSelectedChartName);
		txtSelctedChartName.setTypeface(null, Typeface.BOLD);
		
		imgChart = (ImageView) chartView.findViewById(R.id.imgChart);
		imgChart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MarketOverview.Quotes quote = (MarketOverview.Quotes) v.getTag(R.string.TagData);
				BaseBarchartAdapter.onItemSelected(getActivity(), quote.getSymbol(), quote.getFullName(),0);
			}
		});
		chartView.findViewById(R.id.layScreenerDividerTop).setVisibility(
				View.VISIBLE);
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) imgChart
				.getLayoutParams();
		// Uses the same 26% of screen height as the image request in symbolClick, so the loaded
		// image fits the view.
		params.height = (int) (outMetrics.heightPixels * .26); 
		imgChart.setLayoutParams(params);
		layStockScreener = chartView.findViewById(R.id.layStockScreener);
		layStockScreener.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().startActivity(new Intent(getActivity(), TraderActivity.class));
			}
		});
		layStockScreener.setVisibility(View.VISIBLE);

		chartView.findViewById(R.id.txtTitleSubHeader).setVisibility(View.GONE);
		((TextView) chartView.findViewById(R.id.txtTitleHeader))
				.setText("Trade Real-time Futures");
	}

	/**
	 * Fills tiles 1 to 6 in the order of the quotes. For each tile it sets the texts and up or
	 * down colors, then registers symbolClick with the tile's chart data as tags.
	 */
	private void setHeaderData(MarketOverview marketOverview) {

		Vector<MarketOverview.Quotes> quoteList = marketOverview.getQuotes();
		for (int i = 0; i < quoteList.size(); i++) {
			MarketOverview.Quotes quotes = quoteList.get(i);
			switch (i) {
			case 0:
				// The first tile also selects the chart shown initially
				laySymbol = headerView.findViewById(R.id.laySymbol1);
				// These tags are set before the shared code below because symbolClick reads them
				// immediately.
				laySymbol.setTag(R.string.TagView, quotes.getCharturl());
				laySymbol.setTag(R.string.TagData, quotes.getChartName());
				laySymbol.setTag(R.string.TagType, quotes);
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
			txtSymbol = (TextView) laySymbol.findViewById(R.id.txtSymbol);
			txtLast = (TextView) laySymbol.findViewById(R.id.txtLast);
			txtChange = (TextView) laySymbol.findViewById(R.id.txtChange);
			txtPctChange = (TextView) laySymbol
					.findViewById(R.id.txtPctChange);
			imgUpDown = (ImageView) laySymbol.findViewById(R.id.imgUpDown);
			laySymbol.setOnClickListener(symbolClick);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtSymbol.setText(quotes.getName());
			txtLast.setText(quotes.getLast());
			txtChange.setText(quotes.getChange());
			txtPctChange.setText(quotes.getPctchange());
			// The sign of the percent change picks the style: "-1.25" gets the negative color and
			// down arrow, while "0.00" or "1.25" get the positive ones.
			if (quotes.getPctchange().startsWith("-")) {
				txtSymbol.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.NegativeTextColor));
				txtChange.setTextColor(getActivity().getResources().getColor(
						R.color.NegativeTextColor));
				txtPctChange.setTextColor(getActivity().getResources()
						.getColor(R.color.NegativeTextColor));
				imgUpDown.setImageResource(R.drawable.down);
			} else {
				txtSymbol.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.PositiveTextColor));
				txtChange.setTextColor(getActivity().getResources().getColor(
						R.color.PositiveTextColor));
				txtPctChange.setTextColor(getActivity().getResources()
						.getColor(R.color.PositiveTextColor));
				imgUpDown.setImageResource(R.drawable.up);
			}
			laySymbol.setTag(R.string.TagView, quotes.getCharturl());
			laySymbol.setTag(R.string.TagData, quotes.getChartName());
			laySymbol.setTag(R.string.TagType, quotes);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_view_forex_market, null);
		outMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		InitializeHeader(mainView);
		InitializeControls();
		// The dialog is dismissed by one of the two listeners once loading ends.
		showDialog();
		return mainView;
	}

	private void InitializeControls() {
		listView = (ListView) mainView.findViewById(R.id.list_data);
		listView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
		swipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);

		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.cell_marketoverview_tiles, null);
		chartView = getActivity().getLayoutInflater().inflate(
				R.layout.cell_marketoverview_image, null);
		loadSubsection(false, "Top Stories", chartView);
		setChartItems();
		headerCount = listView.getHeaderViewsCount();
		onCountryChange(BarchartServices.getFuturesCountryAsType());
	}

	

	@Override
	public void onCountryChange(
			com.lorviro.app.services.BarchartServices.FUTURE_COUNTRY tabServiceType) {
		// Dropping the adapter and the stories makes the next news response build a new list
		// instead of adding to the old one.
		newsAdapter = null;
		news.clear();
		new GetFuturesMarketOverviewApiCall().runAsync(marketOverviewListner);
	}

	@Override
	public void onItemClick(StocksNews obj) {
		// Opens the story at its index in news, together with the final URL from the most recent
		// news request.
		showNewsDetail(news.indexOf(obj), news, newsApiCall.getFinalUrl());
	}

	@Override
	public void onRefresh() {
		onCountryChange(BarchartServices.getFuturesCountryAsType());
	}
	
	@Override
	public void onDestroy() {
		// Clears the shared stories and drops the adapter before the base class tears down.
		news.clear();
		newsAdapter = null;
		super.onDestroy();
	}
	
	@Override
	public void updateAds() {
		// Nothing happens until the first news batch has created the adapter; after that, ad rows
		// are stripped from the current rows and the list is updated.
		if (newsAdapter != null) {
			List<Object> rowlist = removeAds(newsAdapter.getRowItems());
			newsAdapter.updateList(rowlist);			
		}
	}
}
