/*
 * Shows a market overview: quote tiles, a chart for the selected tile, and a growing list of news
 * stories. InitializeControls builds the tile and chart views, then calls onCountryChange, which
 * clears the news and adapter and requests the overview. marketOverviewListner fills the tiles,
 * selects the first one to load its chart, then requests the headlines the overview names.
 * newsListner appends the stories and either creates the AdvNewsAdapter, giving it the tile and
 * chart views, or updates it. A swipe refresh runs the same chain from the start.
 */
package com.lorviro.app.ui.stocks.fragments;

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
import com.lorviro.app.service.apicall.GetStocksMarketOverviewApiCall;
import com.lorviro.app.service.apicall.GetStocksNewsApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.components.adapter.AdvNewsAdapter;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Vector;

/**
 * Stocks Market Overview Fragment 
 *
 */

public class StocksMarketOverviewFragment extends BaseStocksFragment implements OnNewsItemClickListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * laySymbol and the tile text and image fields are scratch references reused for each tile in
	 * setHeaderData; afterwards they point at the last tile filled.
	 */
	private View mainView, laySymbol;
	private ProgressBar prgImage;
	private ListView listView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private DisplayMetrics outMetrics;
	private View headerView, chartView;
	private TextView txtSymbol, txtLast, txtChange, txtPctChange, txtSelectedChartName;
	private ImageView imgUpDown, imgChart;

	private GetStocksNewsApiCall newsService;

	private AdvNewsAdapter adapter;
	/**
	 * Accumulates stories across news responses. It is cleared on every country change, refresh
	 * and destroy, so each chain starts from an empty list.
	 */
	private Vector<StocksNews> news = new Vector<StocksNews>();
	private static final String TAG = "MarketOverviewFragment";
	/**
	 * Captured once in InitializeControls, before any adapter is set, and passed to
	 * initializeNonendingList.
	 */
	private int headerCount = 0;

	private Servicable.ServiceListener marketOverviewListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> service) {
			// Stopped before the isActive check so the refresh spinner stops even when the
			// response is otherwise ignored.
			swipeRefreshLayout.setRefreshing(false);

			if (isActive()) {
				if (service.getResponse().isValid()) {

					GetStocksMarketOverviewApiCall serviceObj =  (GetStocksMarketOverviewApiCall) service;
					if (serviceObj.getMarketOverview() != null) {
						MarketOverview result = serviceObj.getMarketOverview();
						setHeaderData(result);
						// News is fetched only after a valid, non-null overview, because the
						// request is built from its recent headlines.
						newsService = new GetStocksNewsApiCall(result.getRecent_headlines());
						newsService.runAsync(newsListner);
					} else {
						Toast.makeText(
								getActivity(),
								"There was a problem connecting to Barchart. Please check your internet connection and try again.",
								Toast.LENGTH_LONG).show();
						dismissDialog();
					}
				} else {
					Toast.makeText(
							getActivity(),
							"There was a problem connecting to Barchart. Please check your internet connection and try again.",
							Toast.LENGTH_LONG).show();
					dismissDialog();
				}

			}
		}

	};

	/**
	 * A null adapter means this is the first batch since the last country change, so the endless
	 * list is set up and a new adapter is built. Otherwise the whole accumulated vector is pushed
	 * to the existing adapter. The steps after the if run on every response, valid or not, so
	 * indicators close and isLoading is reset either way.
	 */
	private Servicable.ServiceListener newsListner = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> service) {
			if (isActive() && service.getResponse().isValid()) {
				news.addAll( ((GetStocksNewsApiCall) service).getStockNews());

				if(adapter == null) {
					initializeNonendingList(listView, headerCount, mainView, news, service);
					adapter = new AdvNewsAdapter(getActivity(), headerView, chartView, getRowItems(news), StocksMarketOverviewFragment.this);
					listView.setAdapter(adapter);
				} else {
					adapter.updateNewsList(getRowItems(news));
				}
				dismissProgress(mainView);

				loadSubsection(false, "Top Stories", chartView);
			} 

			swipeRefreshLayout.setRefreshing(false);
			dismissDialog();
			dismissProgress(mainView);
			isLoading = false;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_view_forex_market, null);

		outMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		InitializeHeader(mainView);
		InitializeControls();
		showDialog();
		return mainView;
	}

	@Override
	public void onDestroy() {
		news.clear();
		adapter = null;
		super.onDestroy();
	}

	/**
	 * Re-lists the adapter's current rows after removeAds. It does nothing until the first news
	 * batch has created the adapter.
	 */
	@Override
	public void updateAds() {
		if(adapter != null) {
			List<Object> rows = removeAds(adapter.getRowItems());
			adapter.updateList(rows);
		}
	}

	/**
	 * Nulling the adapter makes the next news response build a fresh one, and clearing news keeps
	 * earlier stories out of it.
	 */
	@Override
	public void onCountryChange(BarchartServices.STOCK_COUNTRY country) {
		adapter = null;
		news.clear();
		GetStocksMarketOverviewApiCall api = new GetStocksMarketOverviewApiCall();
		api.runAsync(marketOverviewListner);
	}

	private void InitializeControls() { 
		listView = (ListView) mainView.findViewById(R.id.list_data);

		swipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);

		headerView = getActivity().getLayoutInflater().inflate(R.layout.cell_marketoverview_tiles, null);
		chartView = getActivity().getLayoutInflater().inflate(R.layout.cell_marketoverview_image, null);
		setChartItems();

		headerCount = listView.getHeaderViewsCount();

		// The chart's TagData holds the quote of the last tile selected (set in symbolClick), so
		// tapping the chart opens that symbol.
		imgChart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MarketOverview.Quotes quote = (MarketOverview.Quotes)v.getTag(R.string.TagData);
				BaseBarchartAdapter.onItemSelected(getActivity(), quote.getSymbol(),quote.getFullName(), 0);
			}
		});

		onCountryChange(BarchartServices.getStocksCountryAsType());
	}

	/**
	 * Displays Chart View
	 */
	private void setChartItems() { 
		prgImage = (ProgressBar) chartView.findViewById(R.id.prgImage);
		txtSelectedChartName = (TextView) chartView.findViewById(R.id.txtSelectedChartName);
		imgChart = (ImageView) chartView.findViewById(R.id.imgChart);
		txtSelectedChartName.setTypeface(null, Typeface.BOLD);

		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)imgChart.getLayoutParams();
		// The chart takes 26% of screen height: 1920 px gives 499.2, cast to 499. symbolClick uses
		// the same factor for the image request.
		double height = outMetrics.heightPixels * 0.26; 
		param.height = (int) height;
		imgChart.setLayoutParams(param);
	}

	/**
	 * Displays Tiles, TileChart and their respective data 
	 * @param result MarketOverview
	 */
	private void setHeaderData(MarketOverview result) {
		// Quote i fills laySymbol(i+1). A percent change starting with "-", such as "-1.25", gets
		// the negative colour and down arrow; anything else, such as "0.00", gets the positive
		// colour and up arrow.
		if (result != null && result.getQuotes() != null) {
			Vector<MarketOverview.Quotes> data =  result.getQuotes();
			if (data.size() > 0) {
				for(int i=0; i<data.size(); i++) {
					MarketOverview.Quotes value = data.get(i);
					switch(i) {
					case 0:
						// The tags are set before calling symbolClick because it reads them; this
						// loads the first tile's chart as soon as data arrives.
						laySymbol = headerView.findViewById(R.id.laySymbol1);
						laySymbol.setTag(R.string.TagView, value.getCharturl());
						laySymbol.setTag(R.string.TagData, value.getChartName());
						laySymbol.setTag(R.string.TagType, value);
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
					txtPctChange = (TextView) laySymbol.findViewById(R.id.txtPctChange);
					imgUpDown = (ImageView) laySymbol.findViewById(R.id.imgUpDown);

					laySymbol.setOnClickListener(symbolClick);
					txtLast.setTypeface(null, Typeface.BOLD);
					txtSymbol.setText(value.getName());
					txtLast.setText(value.getLast());
					txtChange.setText(value.getChange());
					txtPctChange.setText(value.getPctchange());

					if (value.getPctchange().startsWith("-")) {
						txtSymbol.setBackgroundColor(this.getActivity().getResources().getColor(R.color.NegativeTextColor));
						txtChange.setTextColor(this.getActivity().getResources().getColor(R.color.NegativeTextColor)); 
						txtPctChange.setTextColor(this.getActivity().getResources().getColor(R.color.NegativeTextColor));
						imgUpDown.setImageResource(R.drawable.down);
					} else {
						txtSymbol.setBackgroundColor(this.getActivity().getResources().getColor(R.color.PositiveTextColor));
						txtChange.setTextColor(this.getActivity().getResources().getColor(R.color.PositiveTextColor));
						txtPctChange.setTextColor(this.getActivity().getResources().getColor(R.color.PositiveTextColor));
						imgUpDown.setImageResource(R.drawable.up);
					}

					// On each tile, TagView holds the chart URL, TagData the chart name and
					// TagType the quote; on imgChart, TagData holds the quote instead.
					laySymbol.setTag(R.string.TagView, value.getCharturl());
					laySymbol.setTag(R.string.TagData, value.getChartName());
					laySymbol.setTag(R.string.TagType, value);
				}
			}	
		}
	}

	//OnClick Listener for every symbol (Tiles)
	private View.OnClickListener symbolClick = new View.OnClickListener() {
		// Appends size parameters with "&", so the stored URL must already have a query string. A
		// 1080x1920 screen adds "&width=1080&height=499". The progress bar shows while loading and
		// hides on completion, failure or cancellation.
		public void onClick(View v) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			String link = v.getTag(R.string.TagView).toString();
			link = link + "&width=" + outMetrics.widthPixels 
					+ "&height="+ (int)(0.26 * outMetrics.heightPixels);
			imageLoader.displayImage(link, imgChart, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) { 
					prgImage.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					prgImage.setVisibility(View.GONE);  
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { 
					prgImage.setVisibility(View.GONE);  
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) { 
					prgImage.setVisibility(View.GONE);  
				}
			});
			txtSelectedChartName.setText(v.getTag(R.string.TagData).toString());
			MarketOverview.Quotes quote = (MarketOverview.Quotes)v.getTag(R.string.TagType);
			imgChart.setTag(R.string.TagData, quote); 
		}
	};

	@Override
	public void onItemClick(StocksNews data) {
		// Passes the story's index in the accumulated vector, the whole vector, and the URL of the
		// latest news request.
		showNewsDetail(news.indexOf(data), news, newsService.getFinalUrl());
	}

	@Override
	public void onRefresh() {
		onCountryChange(BarchartServices.getStocksCountryAsType());
	}
}
