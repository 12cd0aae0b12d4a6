/*
 * Shows a snapshot quote for one watched symbol, followed by an endless list of its news
 * headlines. onCreateView reads the WatchData argument and starts the quote request through
 * initService. When the quote arrives in onCompleteService, initializeView builds the quote header
 * view, and displaySnapQuote ends by starting the headline request through onCountryChange and
 * getNews. Headline results pass through the same onCompleteService, which puts the header view
 * before the advert-mixed rows and then creates or updates the adapter. Scrolling to the bottom
 * requests older headlines from the last timestamp, and isLoading blocks repeat requests until the
 * next result arrives.
 */
package com.lorviro.app.ui.favorites.detail;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.advert.AdvUtil;
import com.lorviro.app.content.StocksNews;
import com.lorviro.app.interfaces.OnNewsItemClickListener;
import com.lorviro.app.model.SnapQuoteDetail;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetNewsHeadLineApiCall;
import com.lorviro.app.service.apicall.GetSnapShotQuoteDetailApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.ui.activities.WatchDetailActivity;
import com.lorviro.app.ui.components.adapter.AdvNewsDetailsAdapter;
import com.lorviro.app.ui.fragment.BaseFragment;
import com.lorviro.app.util.CollectionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Acts as its own news item click listener, so a tap on a headline row comes back to onItemClick.
 */
public class SnapShotQuoteDetailFragment extends BaseDetailFragment implements
	OnNewsItemClickListener {
    public static final String STR_KEY = "YOUR_KEY_HERE";
    /**
     * Root view inflated from full_news. Both getParentView and getContentView return it, and it
     * is the target for the progress indicator.
     */
    private View parentView;
    protected SnapQuoteDetail snapQuote;
    private WatchData watchData;
    private ListView listView;
    /**
     * Quote header view from full_snap_shot. It is null until the first quote arrives and is the
     * first row of the list whenever it is present.
     */
    private View contentView;
    AdvNewsDetailsAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Quote request, kept so that onNewsFetch can reuse its data while the symbol stays the same.
     */
    private GetSnapShotQuoteDetailApiCall _service;
    /**
     * Headline request, also used for paging and for the news detail URL, so it must exist before
     * any scroll to the bottom or item click.
     */
    private GetNewsHeadLineApiCall service;
    /**
     * Shared by the scroll listener, item clicks and onCompleteService. getNews clears it before
     * each fresh headline request.
     */
    protected Vector<StocksNews> newHeadLines = new Vector<StocksNews>();
    /**
     * True from a load-more request until the next headline result arrives, so repeated onScroll
     * calls at the bottom send only one request.
     */
    public boolean isLoading;

    @Override
    public void setService(Object service) {
	// The cast needs a quote request object; any other type throws ClassCastException.
	_service = (GetSnapShotQuoteDetailApiCall) service;
    }

    public SnapShotQuoteDetailFragment(Activity activity) {
	super(activity);
    }

    @Override
    public void onCompleteService(Servicable<?> result) {
	dismissProgress(getParentView());
	// The adapter rows are rebuilt from scratch on every result, with the header view first.
	List<Object> advertsWithRowData = new ArrayList<Object>();
	if (contentView != null) {
	    advertsWithRowData.add(contentView);
	}
	if (result instanceof GetNewsHeadLineApiCall) {
	    // Headlines accumulate across pages, so each update passes the full list to the adapter.
	    // A failed request has no data and adds nothing.
	    if (((GetNewsHeadLineApiCall) result).getData() != null) {
		newHeadLines.addAll(((GetNewsHeadLineApiCall) result).getData());
	    }
	    if (CollectionUtils.isNotEmpty(newHeadLines)) {

		advertsWithRowData.addAll(AdvUtil.getRowItems(newHeadLines));
		if (adapter == null) {
		    // The paging scroll listener is attached only here, together with the first adapter
		    // that holds headlines.
		    initializeNonendingList();
		    adapter = new AdvNewsDetailsAdapter(getActivity(),
			    advertsWithRowData, this);
		    listView.setAdapter(adapter);
		} else {
		    adapter.updateNewsList(advertsWithRowData);
		}
	    } else if (adapter == null) {
		// No headlines at all: the quote alone, as for types 5 and 6.
		adapter = new AdvNewsDetailsAdapter(getActivity(),
			advertsWithRowData, this, false);
		listView.setAdapter(adapter);
	    }
	    // Clearing the flag lets the next scroll to the bottom ask for another page.
	    isLoading = false;
	    if (newHeadLines.size() > 0) {
		contentView.findViewById(R.id.layout_news_content)
			.setVisibility(View.VISIBLE);
	    } else {
		contentView.findViewById(R.id.layout_news_content)
			.setVisibility(View.GONE);
	    }
	} else {
	    ArrayList<SnapQuoteDetail> data = ((GetSnapShotQuoteDetailApiCall) result)
		    .getData();
	    if (data != null && data.size() > 0) {
		// Only the first quote in the result is shown.
		snapQuote = data.get(0);
		try {
		    // initializeView also starts the headline request, so news results come after this
		    // quote result.
		    initializeView();
		    advertsWithRowData.add(contentView);
		    // Types 5 and 6 show the quote at once, using the same false flag as the case with no
		    // headlines.
		    if (watchData.getType() == 5 || watchData.getType() == 6) {
			adapter = new AdvNewsDetailsAdapter(getActivity(),
				advertsWithRowData, this, false);
			listView.setAdapter(adapter);
		    }
		} catch (Exception e) {
		    e.getMessage();
		}
		// If headlines are already held and no adapter exists, the header and the headlines are
		// shown together and paging is turned on.
		if (CollectionUtils.isNotEmpty(newHeadLines)) {
		    if (adapter == null) {
			initializeNonendingList();
			advertsWithRowData.addAll(AdvUtil
				.getRowItems(newHeadLines));
			adapter = new AdvNewsDetailsAdapter(getActivity(),
				advertsWithRowData, this);
			listView.setAdapter(adapter);
		    }
		}
	    }
	}

    }

    public void initializeNonendingList() {
	listView.setOnScrollListener(new AbsListView.OnScrollListener() {

	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {

	    }

	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem,
		    int visibleItemCount, int totalItemCount) {
		// load older news once the end of the list is reached
		if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
		    if (!isLoading) {
			if (newHeadLines.size() > 0) {
			    // The timestamp of the last held headline, as a string, marks where the next page
			    // starts. With no headlines, nothing is requested.
			    service.loadMoreNews(""
				    + newHeadLines.get(newHeadLines.size() - 1)
					    .getTimestamp());
			    isLoading = true;
			}
		    }
		}
	    }
	});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	// When a restored state carries isAfterSaved, nothing is rebuilt and the current parent view
	// is returned as it is.
	if (savedInstanceState == null
		|| !savedInstanceState.containsKey("isAfterSaved")) {
	    Bundle bundle = getArguments();
	    this.inflater = inflater;
	    // The watchdata argument is required, because every request and every layout choice reads
	    // its symbol and type.
	    watchData = (WatchData) bundle.getSerializable("watchdata");
	    setParentView(inflater.inflate(R.layout.full_news, null));
	    listView = (ListView) getParentView().findViewById(R.id.listView);
	    loadDateHeader(false, "Overview", getParentView());
	    initService();

	}
	return getParentView();
    }

    @Override
    public View getContentView() {

	// Returns the whole root view, not the quote header held in contentView.
	return getParentView();

    }

    @Override
    public void onItemClick(StocksNews item) {
	// The detail screen gets the clicked headline's position in the shared list, the whole list,
	// and the final URL of the headline request.
	showNewsDetail(newHeadLines.indexOf(item), newHeadLines,
		service.getFinalUrl());
    }

    @Override
    void onCountryChange() {
	// Dropping the old request makes getNews always build a new one, because its reuse check needs
	// a non-null service.
	service = null;
	getNews();
    }

    void getNews() {
	showProgress(getParentView());
	// Clearing first means the next result starts a new list instead of adding to the old one.
	newHeadLines.clear();

	boolean isNeedToMake = true;
	if (service != null) {
	    // A request is reused only for the same symbol, ignoring case, and only once it holds
	    // data. It is then handed to the listener instead of being run again.
	    if (watchData.getSymbol().equalsIgnoreCase(service.getSymbol())) {
		if (service.getData() != null) {
		    isNeedToMake = false;
		}
	    }
	}
	if (isNeedToMake) {
	    service = new GetNewsHeadLineApiCall(watchData.getSymbol());
	    service.addParams("symbol", watchData.getSymbol());
	    service.addParams("view", "full");
	    service.addNumFeed();
	    runService(service);
	} else {
	    getListener().onComplete(service);
	}
    }

    void onNewsFetch() {
	showProgress(getParentView());

	boolean isNeedToMake = true;
	if (_service != null) {
	    // Same reuse rule as getNews, applied to the quote request.
	    if (watchData.getSymbol().equalsIgnoreCase(_service.getSymbol())) {
		if (_service.getData() != null) {
		    isNeedToMake = false;
		}
	    }
	}
	if (isNeedToMake) {
	    initService();
	} else {
	    getListener().onComplete(_service);
	}
    }

    private void initService() {
	// Outside WatchDetailActivity no quote is requested at all.
	if (getActivity() instanceof WatchDetailActivity) {
	    // On page 1 the quote is fetched at once; on any other page the fetch waits 1000 ms on a
	    // Handler.
	    if (((WatchDetailActivity) getActivity()).getSelectedPage() == 1) {
		fetchData();
	    } else {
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

    private void fetchData() {
	showProgress(getParentView());
	_service = new GetSnapShotQuoteDetailApiCall(watchData.getSymbol());
	_service.addParams("symbol", watchData.getSymbol());
	_service.addParams("view", "full");
	runService(_service);
    }

    @Override
    protected Servicable<?>[] getRunningServices() {
	return new Servicable[] { service };
    }

    public void setParentView(View parentView) {
	this.parentView = parentView;
    }

    @Override
    public View getParentView() {
	return parentView;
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
	// Clearing the board first stops repeated calls from stacking several quote boards.
	layoutQuoteBoard.removeAllViews();
	// Type 1 gets the equities board. Types 2, 6, 7 and 11 get futures. Types 3, 4, 5, 8, 9, 10,
	// 15, 16 and 17 get forex. Any other type gets no board.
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
	case 15:
	case 17:
	case 10:
	case 9:
	case 16:
	    layoutQuoteBoard.addView(getLayoutForex());
	    break;
	}
	WebView webView = (WebView) contentView.findViewById(R.id.webRange);
	// The range slider arrives as an HTML string and is loaded with no base URL.
	webView.loadDataWithBaseURL(null,
		snapQuote.getWk_price_range_slider2(), "text/html", "utf-8",
		null);

	ImageView imageView = (ImageView) contentView
		.findViewById(R.id.imgChart);
	imageView.setOnClickListener(imageClick);
	// request a larger chart image than the default size
	String currentUrl = snapQuote.getCharturl().replace(
		"&width=240&height=120", "&width=282&height=176");
	ImageLoader.getInstance().displayImage(currentUrl, imageView);
	// Starting the headline request here ties news loading to a quote that is already on screen.
	onCountryChange();
    }

    private View.OnClickListener imageClick = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
	    // Tapping the chart scrolls the pager smoothly to its first page, and only inside
	    // WatchDetailActivity.
	    if (getActivity() instanceof WatchDetailActivity) {
		((WatchDetailActivity) getActivity()).pager.setCurrentItem(0,
			true);
	    }

	}
    };

    View getLayoutEquities() {
	View view = inflater
		.inflate(R.layout.layout_quote_equities, null);
	((TextView) view.findViewById(R.id.txtVolume)).setText(snapQuote
		.getVolume());
	((TextView) view.findViewById(R.id.txtAvgVol)).setText(snapQuote
		.getAverage_volume());
	((TextView) view.findViewById(R.id.txtPEttm)).setText(snapQuote
		.getPe_ratio());

	((TextView) view.findViewById(R.id.txtOpinion)).setText(snapQuote
		.getOverallAvgOpinionPercent()
		+ " "
		+ snapQuote.getOverallAvgOpinionSignal());

	// Only type 1 reaches this layout, so the sector row gets filled.
	if ((watchData.getType() == 6) || watchData.getType() == 1) {
	    ((TextView) view.findViewById(R.id.txtSector)).setText(snapQuote
		    .getSector());
	} else {
	    view.findViewById(R.id.laySector).setVisibility(View.GONE);
	}

	// The opinion colour matches sell or buy ignoring case; a null or any other signal gives
	// black.
	if (snapQuote.getOverallAvgOpinionSignal() != null
		&& snapQuote.getOverallAvgOpinionSignal().equalsIgnoreCase(
			"sell")) {
	    ((TextView) view.findViewById(R.id.txtOpinion))
		    .setTextColor(getResources().getColor(
			    R.color.NegativeTextColor));
	} else if (snapQuote.getOverallAvgOpinionSignal() != null
		&& snapQuote.getOverallAvgOpinionSignal().equalsIgnoreCase(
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

    private View getLayoutForex() {
	View view = inflater.inflate(R.layout.layout_quote_forex, null);

	((TextView) view.findViewById(R.id.txtVolume)).setText(snapQuote
		.getVolume());
	((TextView) view.findViewById(R.id.txtAvgVol)).setText(snapQuote
		.getAverage_volume());
	TextView txtWtAlpha = (TextView) view.findViewById(R.id.txtWtAlpha);
	txtWtAlpha.setText(snapQuote.getWeighted_alpha());
	BaseFragment.changeTextColor(getActivity(),
		snapQuote.getWeighted_alpha(), txtWtAlpha);
	TextView textView = (TextView) view.findViewById(R.id.txtOpinion);
	String prcnt = snapQuote.getOverallAvgOpinionPercent();
	String Signal = snapQuote.getOverallAvgOpinionSignal();
	textView.setText(prcnt + " " + Signal);
	// None of the types sent to this layout is 1 or 6, so the sector row ends up hidden.
	if ((watchData.getType() == 6) || watchData.getType() == 1) {
	    ((TextView) view.findViewById(R.id.txtSector)).setText(snapQuote
		    .getSector());
	} else {
	    view.findViewById(R.id.laySector).setVisibility(View.GONE);
	}
	// Same colour rule as in the other layouts: sell is negative, buy is positive, anything else
	// is black.
	if (Signal != null && Signal.equalsIgnoreCase("sell")) {
	    textView.setTextColor(getResources().getColor(
		    R.color.NegativeTextColor));
	} else if (Signal != null && Signal.equalsIgnoreCase("buy")) {
	    textView.setTextColor(getResources().getColor(
		    R.color.PositiveTextColor));
	} else {
	    textView.setTextColor(Color.BLACK);
	}
	return view;
    }

    View getLayoutFutures() {
	View view = inflater.inflate(R.layout.layout_quote_futures, null);

	((TextView) view.findViewById(R.id.txtVolume)).setText(snapQuote
		.getVolume());
	TextView txtOpenInterst = (TextView) view
		.findViewById(R.id.txtOpenInterest);

	TextView txtOpenInterestText = (TextView) view
		.findViewById(R.id.txtOpenInterestText);

	// Types 6, 7 and 11 reuse the open interest row for average volume and relabel it; type 2
	// shows open interest.
	if (watchData.getType() == 6 || watchData.getType() == 7
		|| watchData.getType() == 11) {

	    txtOpenInterst.setText(snapQuote.getAverage_volume());
	    txtOpenInterestText.setText("Avg Vol");
	} else {
	    txtOpenInterst.setText(snapQuote.getOpen_interest());
	}
	((TextView) view.findViewById(R.id.txtWtAlpha)).setText(snapQuote
		.getWeighted_alpha());
	BaseFragment.changeTextColor(getActivity(),
		snapQuote.getWeighted_alpha(),
		(TextView) view.findViewById(R.id.txtWtAlpha));
	((TextView) view.findViewById(R.id.txtOpinion)).setText(snapQuote
		.getOverallAvgOpinionPercent()
		+ " "
		+ snapQuote.getOverallAvgOpinionSignal());
	// Of the types sent to this layout, only 6 shows the sector.
	if (watchData.getType() == 6 || watchData.getType() == 1) {
	    ((TextView) view.findViewById(R.id.txtSector)).setText(snapQuote
		    .getSector());
	} else {
	    view.findViewById(R.id.laySector).setVisibility(View.GONE);
	}

	if (snapQuote.getOverallAvgOpinionSignal() != null
		&& snapQuote.getOverallAvgOpinionSignal().equalsIgnoreCase(
			"sell")) {
	    ((TextView) view.findViewById(R.id.txtOpinion))
		    .setTextColor(getResources().getColor(
			    R.color.NegativeTextColor));
	} else if (snapQuote.getOverallAvgOpinionSignal() != null
		&& snapQuote.getOverallAvgOpinionSignal().equalsIgnoreCase(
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

    private View initializeView() {
	// The header is rebuilt on every quote result and replaces any earlier contentView.
	contentView = inflater.inflate(R.layout.full_snap_shot, null);
	// The news section starts hidden, and onCompleteService shows it once headlines exist.
	contentView.findViewById(R.id.layout_news_content).setVisibility(
		View.GONE);
	loadDateHeader(false, "Overview", contentView);
	loadSubsection(false, "Recent Headlines", contentView);
	// snapQuote and inflater must already be set, as onCompleteService and onCreateView make sure.
	displaySnapQuote();
	return contentView;
    }
}
