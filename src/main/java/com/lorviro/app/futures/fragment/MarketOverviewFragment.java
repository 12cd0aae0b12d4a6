/*
 * Builds a futures market overview: a grid of up to six quote tiles, a chart of the selected tile,
 * and an endless news list below. onCountryChange clears the news and requests the overview. Its
 * listener fills the tiles, loads the first tile's chart, then requests news for the overview's
 * recent headlines. The news listener appends the results and, on the first page after a reset,
 * creates the list adapter, wrapping it in a Sharethrough adapter when one is returned. State is
 * shared through the news vector, the adapter field (null means the list must be rebuilt) and view
 * tags: tiles carry chart URL, chart name and quote, and imgChart carries the selected quote.
 */
package com.lorviro.app.futures.fragment;

import android.content.Intent;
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
import com.lorviro.app.activities.TraderActivity;
import com.lorviro.app.adapter.BaseBarchartAdapter;
import com.lorviro.app.content.MarketOverview;
import com.lorviro.app.content.StocksNews;
import com.lorviro.app.service.apicall.GetFuturesMarketOverviewApiCall;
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

public class MarketOverviewFragment extends BaseFuturesFragment {

	PullToRefreshListView lstData;

	private View mainView;

	/**
	 * Placement key handed to initializeShareThrough when the news adapter is first built.
	 */
	public static final String STR_KEY = "SHARETHROUGH_PLACEMENT_KEY";

	public static final String TAG = "MarketOverviewFragment";

	TextView txtSymbol, txtLast, txtChange, txtPctChange;

	View laySymbol;

	ImageView imgUpDown;
	ProgressBar prgImage;

	TextView txtSelctedChartName;
	ImageView imgChart;
	View headerView, chartView;
	GetStocksNewsApiCall newsApiCall;

	StocksNewsAdapterTest adapter;

	private View layStockScreener;

	private DisplayMetrics outMetrics;
	/**
	 * On success the dialog stays open, because the news listener dismisses it when news arrives.
	 * The call object is kept in newsApiCall so onNewsClick can read its final URL later. An
	 * invalid response or a null overview dismisses the dialog and shows a toast, but only while
	 * an activity is attached.
	 */
	private Servicable.ServiceListener marketOverviewListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> request) {
			if (isActive()) {
				if (request.getResponce().isValid()) {
					MarketOverview overview = ((GetFuturesMarketOverviewApiCall) request)
							.getMarketOverview();
					if (overview != null) {

						setHeaderData(overview);
						newsApiCall = new GetStocksNewsApiCall(overview
								.getRecent_headlines());
						newsApiCall.runAsync(newsListner);
					} else if (getActivity() != null) {
						dismissDialog();
						Toast
								.makeText(
										getActivity(),
										"There was a problem connecting to Barchart. Please check your internet connection and try again.",
										Toast.LENGTH_LONG).show();
					}
				} else if (getActivity() != null) {
					dismissDialog();
					Toast
							.makeText(
									getActivity(),
									"There was a problem connecting to Barchart. Please check your internet connection and try again.",
									Toast.LENGTH_LONG).show();
				}
			}
		}

	};
	SharethroughListAdapter sharethroughAdapter;
	Vector<StocksNews> news = new Vector<StocksNews>();
	/**
	 * Results are appended to news, so onCountryChange must clear it before a reload. When adapter
	 * is null, this is the first page since the last reset, so the endless list and adapters are
	 * created. Later pages only notify. The dialog, progress and isLoading are reset whatever the
	 * outcome, so a failed page does not leave loading state behind.
	 */
	private Servicable.ServiceListener newsListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> request) {
			if (isActive() && request.getResponce().isValid()
					&& ((GetStocksNewsApiCall) request).getStockNews() != null) {
				news.addAll(((GetStocksNewsApiCall) request)
						.getStockNews());

				if (adapter == null) {
					initializeNonendingList(lstData, headerCount,
							mainView,
							news,
							request);
					adapter = new StocksNewsAdapterTest(
							getActivity(), news,
							headerView, chartView);

					// When no Sharethrough adapter is returned, the plain adapter goes on the
					// list. The notify branch below follows the same choice, so the adapter
					// actually attached is the one refreshed.
					sharethroughAdapter = initializeShareThrough(STR_KEY,adapter);
					if (sharethroughAdapter == null) {
						lstData.setAdapter(adapter);
					} else {
						lstData.setAdapter(sharethroughAdapter);
					}
				}

				if (sharethroughAdapter == null) {
					adapter.notifyDataSetChanged();
				} else {
					sharethroughAdapter.notifyDataSetChanged();
				}
				dismissProgress(mainView);
				lstData.onRefreshComplete();
			}
			dismissDialog();
			dismissProgress(mainView);
			isLoading = false;
		}

	};



	/**
	 * Set the Chart Items in the View.
	 */
	private void setChartItems() {
		// Wires the chart area. It needs outMetrics and must run before setHeaderData, because
		// symbolClick loads into imgChart and toggles prgImage.
		prgImage = (ProgressBar) chartView.findViewById(R.id.prgImage);
		txtSelctedChartName = (TextView) chartView
				.findViewById(R.id.txtSelectedChartName);
		txtSelctedChartName.setTypeface(null, Typeface.BOLD);
		imgChart = (ImageView) chartView.findViewById(R.id.imgChart);
		// Opens the quote that symbolClick last stored under TagData, so the chart always opens
		// the tile currently shown.
		imgChart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				MarketOverview.Quotes quote = (MarketOverview.Quotes) v.getTag(R.string.TagData);
				BaseBarchartAdapter.onItemSelected(getActivity(),
						quote.getSymbol(), quote.getFullName(), 0);
			}
		});
		chartView.findViewById(R.id.layScreenerDividerTop).setVisibility(
				View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgChart
				.getLayoutParams();
		// The chart is 26% of the screen height, the same factor symbolClick uses in the image
		// URL. On a 1920-pixel-high screen, 1920 * 0.26 = 499.2, which truncates to 499.
		params.height = (int) (outMetrics.heightPixels * 0.26);
		imgChart.setLayoutParams(params);

		this.layStockScreener = chartView.findViewById(R.id.layStockScreener);
		// The screener row opens TraderActivity.
		layStockScreener.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().startActivity(
						new Intent(getActivity(), TraderActivity.class));
			}
		});
		this.layStockScreener.setVisibility(View.VISIBLE);
		chartView.findViewById(R.id.txtTitleSubHeader).setVisibility(View.GONE);
		((TextView) chartView.findViewById(R.id.txtTitleHeader))
				.setText("Trade Real-time Futures");
	}

	/**
	 * Set the Header data of the markets.
	 * 
	 * @param overview
	 */
	@SuppressWarnings("static-access")
	private void setHeaderData(MarketOverview overview) {
		// Quote i fills tile i+1. A quote past the sixth matches no case, so laySymbol keeps the
		// sixth tile and that quote overwrites it.
		Vector<MarketOverview.Quotes> quotes = overview.getQuotes();
		
		for (int i = 0; i < quotes.size(); i++) {
			MarketOverview.Quotes quote = quotes.get(i);
			switch (i) {
			case 0:
				// The first tile's tags are set before symbolClick is invoked by hand, because
				// symbolClick reads them. This loads the first quote's chart as the default
				// selection.
				this.laySymbol = headerView.findViewById(R.id.laySymbol1);
				
				laySymbol.setTag(R.string.TagView, quote.getCharturl());
				laySymbol.setTag(R.string.TagData, quote.getChartName());
				laySymbol.setTag(R.string.TagType, quote);
				symbolClick.onClick(laySymbol);
				break;
			case 1:
				this.laySymbol = headerView.findViewById(R.id.laySymbol2);
				break;
			case 2:
				this.laySymbol = headerView.findViewById(R.id.laySymbol3);
				break;
			case 3:
				this.laySymbol = headerView.findViewById(R.id.laySymbol4);
				break;
			case 4:
				this.laySymbol = headerView.findViewById(R.id.laySymbol5);
				break;
			case 5:
				this.laySymbol = headerView.findViewById(R.id.laySymbol6);
				break;
			}
			this.txtSymbol = (TextView) laySymbol.findViewById(R.id.txtSymbol);
			this.txtLast = (TextView) laySymbol.findViewById(R.id.txtLast);
			this.txtChange = (TextView) laySymbol.findViewById(R.id.txtChange);
			this.txtPctChange = (TextView) laySymbol
					.findViewById(R.id.txtPctChange);
			this.imgUpDown = (ImageView) laySymbol.findViewById(R.id.imgUpDown);

			laySymbol.setOnClickListener(symbolClick);
			this.txtLast.setTypeface(null, Typeface.BOLD);
			this.txtSymbol.setText(quote.getName());
			this.txtLast.setText(quote.getLast());
			this.txtChange.setText(quote.getChange());
			this.txtPctChange.setText(quote.getPctchange());
			// The colour is chosen only by a leading minus sign in the percent-change text, so
			// "0.00%" is shown as positive.
			if (quote.getPctchange().startsWith("-")) {
				this.txtSymbol.setBackgroundColor(this.getActivity()
						.getResources().getColor(R.color.NegativeTextColor));
				this.txtChange.setTextColor(this.getActivity().getResources()
						.getColor(R.color.NegativeTextColor));
				this.txtPctChange.setTextColor(this.getActivity()
						.getResources().getColor(R.color.NegativeTextColor));
				this.imgUpDown.setImageResource(R.drawable.down);
			} else {
				this.txtSymbol.setBackgroundColor(this.getActivity()
						.getResources().getColor(R.color.PositiveTextColor));
				this.txtChange.setTextColor(this.getActivity().getResources()
						.getColor(R.color.PositiveTextColor));
				this.txtPctChange.setTextColor(this.getActivity()
						.getResources().getColor(R.color.PositiveTextColor));
				this.imgUpDown.setImageResource(R.drawable.up);
			}
			// Every tile, including the first, stores its chart URL, chart name and quote here for
			// symbolClick to read on a later tap.
			laySymbol.setTag(R.string.TagView, quote.getCharturl());
			laySymbol.setTag(R.string.TagData, quote.getChartName());
			laySymbol.setTag(R.string.TagType, quote);
		}

	}

	/**
	 * Builds the image URL from the tile's chart URL plus the screen size. For 1080x1920 it
	 * appends "&width=1080&height=499". prgImage is visible from start until the load completes,
	 * fails or is cancelled. The selected quote is then copied onto imgChart for its click
	 * handler.
	 */
	private View.OnClickListener symbolClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ImageLoader.getInstance().displayImage(v.getTag(R.string.TagView).toString()
					+ "&width=" + outMetrics.widthPixels + "&height="
					+ (int) (outMetrics.heightPixels * 0.26),
					imgChart, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							prgImage.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							prgImage.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							prgImage.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							prgImage.setVisibility(View.GONE);
						}
					});
			txtSelctedChartName.setText(v.getTag(R.string.TagData).toString());
			MarketOverview.Quotes quote = (MarketOverview.Quotes) v.getTag(R.string.TagType);
			imgChart.setTag(R.string.TagData, quote);

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_view_forex_market, null);
		// outMetrics must be filled before InitializeControls, because setChartItems and
		// symbolClick size the chart from it.
		outMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);

		InitializeHeader(mainView);
		InitializeControls();
		return mainView;
	}

	/**
	 * Initialize Controls form the view.
	 */
	private void InitializeControls() {
		
		lstData = (PullToRefreshListView) mainView
				.findViewById(R.id.lstStocksPerformance);
		lstData.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
		initializePulltorefresh(lstData);

		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.cell_marketoverview_tiles, null);
		chartView = getActivity().getLayoutInflater().inflate(
				R.layout.cell_marketoverview_image, null);
		loadSubsection(false, "Top Stories", chartView);// Set Chart image
														// view.

		setChartItems();

		ListView lv = lstData.getRefreshableView();
		lstData.setOnItemClickListener(onNewsClick);
		// The header count is read after the list is set up and is passed on to
		// initializeNonendingList when news first arrives.
		headerCount = lv.getHeaderViewsCount();
		onCountryChange(BarchartServices.getFuturesCountryAsType());
	}

	private AdapterView.OnItemClickListener onNewsClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			// Only positions above 2 are handled as news rows. The row's tag gives the StocksNews,
			// whose index in news is passed along with the last news call's final URL.
			if(pos > 2){
			
			StocksNews currNews = (StocksNews) arg1.getTag();

			showNewsDetail(news.indexOf(currNews), news, newsApiCall.getFinalUrl());
			}
		}
	};


	int headerCount = 0;

	@Override
	public void onCountryChange(BarchartServices.FUTURE_COUNTRY country) {
		// The old news is cleared and the current adapter notified so the list empties at once.
		// Nulling adapter makes the next news result rebuild the list from scratch.
		news.clear();
		if (sharethroughAdapter != null) {
			sharethroughAdapter.notifyDataSetChanged();
		} else if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		adapter = null;
		showDialog();
		new GetFuturesMarketOverviewApiCall().runAsync(marketOverviewListner);

	}

}
