/*
 * Builds the forex market overview screen from a header of quote tiles, a chart image for the
 * selected quote, and a news list below them. A reset clears the news and the adapter and then
 * runs the overview request. Its listener fills the tiles, shows the first quote's chart, and only
 * then starts the news request with the overview's recent headlines. The news listener creates the
 * adapter, passing it the tile and chart views, or updates it, and then ends the loading dialog,
 * the progress view and the swipe refresh. Pulling to refresh repeats the whole chain.
 */
package com.lorviro.app.ui.forex.fragment;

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
import com.lorviro.app.common.MergeAdapter;
import com.lorviro.app.content.MarketOverview;
import com.lorviro.app.content.MarketOverview.Quotes;
import com.lorviro.app.content.StocksNews;
import com.lorviro.app.interfaces.OnNewsItemClickListener;
import com.lorviro.app.service.apicall.GetForexMarketOverviewApiCall;
import com.lorviro.app.service.apicall.GetStocksNewsApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.ui.components.adapter.AdvNewsAdapter;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Vector;

public class ForexOverViewFragment extends BaseForexFragment implements OnNewsItemClickListener, SwipeRefreshLayout.OnRefreshListener {

	public static final String TAG = "ForexOverViewFragment";
	private SwipeRefreshLayout swipeRefreshLayout;
	private DisplayMetrics outMetrics;
	private View headerView, mainView;
	private ListView listView;
	GetStocksNewsApiCall newsApicall;
	private AdvNewsAdapter newsAdapter;
	View chartView;
	MergeAdapter mergerAdapter;
	protected MarketOverview overview;
	/**
	 * Holds every news response since the last reset; it is cleared by onCountryChange and
	 * onDestroy and gives positions for onItemClick.
	 */
	protected Vector<StocksNews> news = new Vector<StocksNews>();

	@Override
	public void onDestroy() {
		// Release the news list and adapter
		news.clear();
		newsAdapter = null;
		super.onDestroy();
	}

	@Override
	public void updateAds() {
		if (newsAdapter != null) {
			List<Object> items = newsAdapter.getRowItems();
			// The rows are filtered by the base class's removeAds and handed back to the existing
			// adapter; nothing happens before the first news load creates one.
			items = removeAds(items);
			newsAdapter.updateList(items);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_view_forex_market, null);
		outMetrics = new DisplayMetrics();
		// The screen size is needed before InitializeControls, because setChartItems sizes the
		// chart from it.
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		InitializeHeader(mainView);
		InitializeControls();
		showDialog();

		return mainView;
	}

	private void setChartItems() {
		prgImage = (ProgressBar) chartView.findViewById(R.id.prgImage);
		txtSelctedChartName = (TextView) chartView
				.findViewById(R.id.txtSelectedChartName);
		txtSelctedChartName.setTypeface(null, Typeface.BOLD);
		imgChart = (ImageView) chartView.findViewById(R.id.imgChart);
		imgChart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MarketOverview.Quotes quotes = (MarketOverview.Quotes)v.getTag(R.string.TagData);
				// No quote is attached until the overview has loaded
				if (quotes != null) {
					// Opens the detail view with the symbol and full name of the quote that
					// symbolClick attached.
					BaseBarchartAdapter.onItemSelected(getActivity(), quotes.getSymbol(), quotes.getFullName(), 0);
				}
			}
		});

		RelativeLayout.LayoutParams chartParams = (RelativeLayout.LayoutParams) imgChart
				.getLayoutParams();
		// The chart takes 26% of the screen height, e.g. 499 px on a 1920 px tall screen once the
		// int cast drops the fraction of 499.2; symbolClick requests the image at this same
		// height.
		chartParams.height = (int) (outMetrics.heightPixels * 0.26);
		imgChart.setLayoutParams(chartParams);
	}

	private void setHeaderData(MarketOverview marketOverview) {
		if (marketOverview != null && marketOverview.getQuotes() != null) {
			Vector<Quotes> quotes = marketOverview.getQuotes();
			for (int i = 0; i < quotes.size(); i++) {
				Quotes quote = quotes.get(i);
				// Quote positions 0 to 5 map to the six tiles in order.
				switch (i) {
				case 0:
					laySymbol = headerView.findViewById(R.id.laySymbol1);
					// The tags are set here, ahead of the shared assignments below, because
					// symbolClick reads them to load the first quote's chart at once.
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

				// Only a percent change that begins with a minus sign counts as negative; "0.00%"
				// or any other text gets the positive color and the up arrow.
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
				// Tile tags hold the chart URL, the chart name and the quote object, and
				// symbolClick reads them back when the tile is tapped.
				laySymbol.setTag(R.string.TagView, quote.getCharturl());
				laySymbol.setTag(R.string.TagData, quote.getChartName());
				laySymbol.setTag(R.string.TagType, quote);
			}
		}
	}

	ImageView imgChart, imgUpDown;
	TextView txtSelctedChartName, txtSymbol, txtLast, txtChange, txtPctChange;
	ProgressBar prgImage;
	View laySymbol;
	private View.OnClickListener symbolClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The screen width and the chart height are appended to the chart URL, e.g. a 1080 x
			// 1920 screen adds "&width=1080&height=499".
			ImageLoader.getInstance().displayImage(
					v.getTag(R.string.TagView).toString() + "&width="
							+ outMetrics.widthPixels + "&height="
							+ (int) (outMetrics.heightPixels * 0.26),
					imgChart, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// The spinner shows while loading, and every end state (failed,
							// complete or cancelled) hides it.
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
			txtSelctedChartName.setText(v.getTag(R.string.TagData).toString());
			Quotes quotes = (Quotes) v.getTag(R.string.TagType);
			// The quote is attached to the chart image so that tapping the chart opens the same
			// instrument.
			imgChart.setTag(R.string.TagData, quotes);
		}
	};

	private void InitializeControls() {
		listView = (ListView) mainView.findViewById(R.id.list_data);
		swipeRefreshLayout = (SwipeRefreshLayout) mainView
				.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.cell_marketoverview_tiles, null);

		chartView = getActivity().getLayoutInflater().inflate(
				R.layout.cell_marketoverview_image, null);
		loadSubsection(false, "Top Stories", chartView);
		setChartItems();
		// Read during setup, before any adapter exists, and passed to initializeNonendingList.
		headerCount = listView.getHeaderViewsCount();

		// Starts the first load; the dialog shown after InitializeControls returns is closed by
		// dismissDialog in the overview listener's failure path or in the news listener.
		onCountryChange();
	}

	int headerCount = 0;

	@Override
	public void onCountryChange() {
		// Nulling newsAdapter makes the next news response build a fresh adapter instead of
		// updating the old one.
		mergerAdapter = null;
		newsAdapter = null;
		news.clear();
		new GetForexMarketOverviewApiCall()
				.runAsync(marketOverviewListner);
	}

	private Servicable.ServiceListener marketOverviewListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> req) {
			// Stopped before the activity check, so the spinner also stops when the fragment is no
			// longer active.
			swipeRefreshLayout.setRefreshing(false);
			if (!isActive())
				return;
			boolean resultSucess = false;
			if (req.getResponse().isValid()) {
				GetForexMarketOverviewApiCall apiCall = ((GetForexMarketOverviewApiCall) req);
				if (apiCall.getMarketOverview() != null) {
					overview = apiCall.getMarketOverview();
					setHeaderData(overview);
					resultSucess = true;
					// The news request starts only after the overview succeeds, because it is
					// built from the overview's recent headlines; on this path the news listener
					// dismisses the dialog.
					newsApicall = new GetStocksNewsApiCall(
							overview.getRecent_headlines());
					newsApicall.runAsync(newsListner);
				}
			}
			if (!resultSucess) {
				Toast.makeText(
						getActivity(),
						"There was a problem connecting to Barchart. Please check your internet connection and try again.",
						Toast.LENGTH_LONG).show();
				dismissDialog();
			}
		}

	};

	@Override
	public void onRefresh() {
		onCountryChange();
	}

	private Servicable.ServiceListener newsListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> req) {
			if (isActive()) {
				if (req.getResponse().isValid()) {

					GetStocksNewsApiCall apiCall = ((GetStocksNewsApiCall) req);
					if (apiCall.getStockNews() != null) {
						// Appended to any items received since the last reset, so the list grows
						// with each response.
						news.addAll(apiCall.getStockNews());

						if (newsAdapter == null) {
							initializeNonendingList(listView, headerCount,
									mainView, news, req);
							// The tile header and the chart view go to the adapter instead of
							// being added as list headers.
							newsAdapter = new AdvNewsAdapter(getActivity(),
									headerView, chartView,
									getRowItems(news), ForexOverViewFragment.this);
							listView.setAdapter(newsAdapter);
						} else {
							newsAdapter.updateNewsList(getRowItems(news));
						}
						dismissProgress(mainView);
					}
				}
			}
			// These clean-up steps run for every outcome, including an inactive fragment or a
			// failed response, so no spinner or dialog stays on screen.
			dismissDialog();
			dismissProgress(mainView);
			isLoading = false;
			swipeRefreshLayout.setRefreshing(false);
		}

	};

	@Override
	public void onItemClick(StocksNews stockNew) {
		// indexOf matches by equals and returns -1 if the item is not in the current list.
		int selectedNewIndex = news.indexOf(stockNew);
		// newsApicall is assigned before any news arrives, so it exists by the time a news item
		// can be clicked.
		showNewsDetail(selectedNewIndex, news, newsApicall.getFinalUrl() );
	}
}
