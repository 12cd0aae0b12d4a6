/*
 * Builds, for an expandable list, one child row per group: a looping horizontal pager of small
 * summary tiles for one market symbol supplied by the concrete subclass. The tile order comes from
 * calculateMiniMenuList. Each page's builder inflates a layout, passes it through setParent, and
 * then either replays an earlier API call whose data matches the current symbol or starts a new
 * asynchronous call; that call's listener hides the loading throbber and fills the view through
 * MiniViewSetter. Tapping a tile, or calling onTradingPurchase, fills the WatchData instance and
 * opens WatchDetailActivity with a numeric tag. The static helpers makeMenuItems and
 * calculateMenuList build matching lists of menu labels and numeric ids. The pager, display
 * metrics, stored views and in-flight calls are instance fields shared by these paths, so the
 * latest getChildView and adapter construction decide what they hold.
 */
package com.lorviro.app.ui.favorites.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.common.InfinitePagerAdapter;
import com.lorviro.app.common.InfiniteViewPager;
import com.lorviro.app.common.PagerContainer;
import com.lorviro.app.content.BalanceSheetMini;
import com.lorviro.app.content.Chart;
import com.lorviro.app.content.IncomeStatementMini;
import com.lorviro.app.content.StocksNews;
import com.lorviro.app.model.AnalystEarn;
import com.lorviro.app.model.KeyStatistics;
import com.lorviro.app.model.OptionData;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetAnalystEarningsApiCall;
import com.lorviro.app.service.apicall.GetBalanceSheetMiniApiCall;
import com.lorviro.app.service.apicall.GetBarChartOpinionApiCall;
import com.lorviro.app.service.apicall.GetIncomeStatementMiniApiCall;
import com.lorviro.app.service.apicall.GetKeyStatisticsApiCall;
import com.lorviro.app.service.apicall.GetNewsHeadLineApiCall;
import com.lorviro.app.service.apicall.GetOptionDataApiCall;
import com.lorviro.app.service.apicall.GetPast5DayApiCall;
import com.lorviro.app.service.apicall.GetPerformanceReportApiCall;
import com.lorviro.app.service.apicall.GetSnapShotQuoteApiCall;
import com.lorviro.app.service.apicall.GetTechnicalAnalysisApiCall;
import com.lorviro.app.service.apicall.GetTradersCheatApiCall;
import com.lorviro.app.service.apicall.GetTradingStrategiesApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.WatchDetailActivity;
import com.lorviro.app.ui.components.controls.MiniViewSetter;
import com.lorviro.app.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Concrete subclasses supply the symbol, its metadata, the chart URL and the touch listener
 * through the abstract getters; every group shows exactly one child, the pager row built in
 * getChildView.
 */
public abstract class BaseMiniScreensExpandableListAdapter extends
		BaseExpandableListAdapter implements ICommonIntent {

	/**
	 * Activity used to inflate layouts, read display metrics, create the error toast and start
	 * WatchDetailActivity for a result; several MiniViewSetter calls also receive it.
	 */
	private Activity context;
	/**
	 * Holds at most one built tile per MiniViews kind. It is emptied when a group expands and at
	 * the start of every pager item, so a lookup only finds a view stored since the last clear.
	 */
	private HashMap<MiniViews, View> miniViewsTable = new HashMap<MiniViews, View>();

	/**
	 * Shared click handler for every pager page; it reads the plain view tag that setParent
	 * stored, which is the tile's kind number, and forwards it to the detail screen.
	 */
	private View.OnClickListener menuViewClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v != null) {
				// The plain tag, not the keyed R.string tags set by the builders, holds the
				// Integer from setParent; for the chart tile the clicked view is the wrapper,
				// which setParent tagged with 0.
				int tag = (Integer) v.getTag();
				Bundle bundle = new Bundle();
				// Unlike showWatchDetail, this path also copies getValue() into the WatchData
				// instance before it is serialized under "watchdata".
				WatchData data = WatchData.getInstance();
				data.setSymbol(getSymbol());
				data.setName(getName());
				data.setType(getSymbolType());
				data.setWatch(getIsWatch());
				data.setChart_type(getChartType());
				data.setValue(getValue());

				bundle.putSerializable("watchdata", data);

				bundle.putInt("tag", tag);
				
				Intent detailIntet = new Intent(context,
						WatchDetailActivity.class);

				detailIntet.putExtras(bundle);
				// Uses request code 106, the same as showWatchDetail, so the hosting activity
				// receives one result code however the detail screen was opened.
				context.startActivityForResult(detailIntet, 106);
			}

			
		}
	};

	public BaseMiniScreensExpandableListAdapter(Activity context) {
		this.context = context;

	}

	/**
	 * Opens the detail screen with tag 10, the same number getTradingStrategiesView passes to
	 * setParent, so the detail screen gets the same tag as a tap on that tile.
	 */
	public void onTradingPurchase() {
		showWatchDetail(10);
	}

	/**
	 * Every listener below follows one pattern. When the response is valid and the call's data is
	 * non-null, it hides the layThrobber overlay on the view the call was bound to, hands the data
	 * to MiniViewSetter and returns. Any other outcome falls through to
	 * showInternetConnectionError, which stays silent while the device is online, so the throbber
	 * stays visible.
	 */
	private Servicable.ServiceListener snapShotListener = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {

			if (servicable.getResponse().isValid()) {

				GetSnapShotQuoteApiCall snap = (GetSnapShotQuoteApiCall) servicable;
				if (snap.getData() != null) {

					View v = servicable.getView();
					v.findViewById(R.id.layThrobber).setVisibility(View.GONE);
					MiniViewSetter.setSnapShotView(snap.getData(), v,
							getSymbolType());
					// After filling, the range web view is given the subclass's mini-screen touch
					// listener, the same one the pager and each page receive.
					v.findViewById(R.id.webRange).setOnTouchListener(
							getOnMiniScreensTouchListner());
					
					return;
				}
			}
			showInternetConnectionError();
		}
	};

	private Servicable.ServiceListener newsHeadlineListener = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {

			if (servicable.getResponse().isValid()) {
				GetNewsHeadLineApiCall newsheadLines = (GetNewsHeadLineApiCall) servicable;
				if (newsheadLines.getData() != null) {

					ArrayList<StocksNews> newsResponse = newsheadLines
							.getData();
					View v = servicable.getView();
					v.findViewById(R.id.layThrobber).setVisibility(View.GONE);
					MiniViewSetter.setNewsHeadlineView(newsResponse, v);
					return;
				}
			}
			
			showInternetConnectionError();

		}
	};

	private Servicable.ServiceListener keyStaticListener = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {
			if (servicable.getResponse().isValid()) {

				GetKeyStatisticsApiCall keyStatistics = (GetKeyStatisticsApiCall) servicable;
				if (keyStatistics.getData() != null) {
					ArrayList<KeyStatistics> keyStatisiticsResponse = keyStatistics
							.getData();
					View v = servicable.getView();
					v.findViewById(R.id.layThrobber).setVisibility(View.GONE);

					MiniViewSetter.setKeyStaticsView(keyStatisiticsResponse, v,
							context);
					return;
				}
			}
			
			showInternetConnectionError();
		}
	};

	private Servicable.ServiceListener analystEarningListener = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {

			if (servicable.getResponse().isValid()) {
				GetAnalystEarningsApiCall earnings = (GetAnalystEarningsApiCall) servicable;
				if (earnings.getData() != null) {
					ArrayList<AnalystEarn> earningResponse = earnings.getData();
					View v = servicable.getView();
					v.findViewById(R.id.layThrobber).setVisibility(View.GONE);

					// After filling, both rating web views receive the subclass's mini-screen
					// touch listener, as the snapshot tile's range view does.
					MiniViewSetter.setAnalysistEarningView(earningResponse, v);
					((WebView) v.findViewById(R.id.webRatingCurrent))
							.setOnTouchListener(getOnMiniScreensTouchListner());
					((WebView) v.findViewById(R.id.webRatingMthAgo))
							.setOnTouchListener(getOnMiniScreensTouchListner());
					return;
				}
			}
			
			showInternetConnectionError();
		}
	};

	private Servicable.ServiceListener annualBalanceListener = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {

			if (servicable.getResponse().isValid()) {

				GetBalanceSheetMiniApiCall balanceSheet = (GetBalanceSheetMiniApiCall) servicable;
				if (balanceSheet.getBalalceSheet() != null) {

					View v = servicable.getView();
					v.findViewById(R.id.layThrobber).setVisibility(View.GONE);

					BalanceSheetMini balacesheet = balanceSheet
							.getBalalceSheet();
					// Passes the subclass's current symbol rather than the one stored on the call;
					// the builders only start or replay calls for the current getSymbol(), so on
					// the replay path the two match.
					MiniViewSetter.setAnnualBalanceView(getSymbol(),balacesheet, v);
					return;
				}
			}
			
			showInternetConnectionError();

		}
	};

	private Servicable.ServiceListener annualIncomeListener = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {

			if (servicable.getResponse().isValid()) {

				GetIncomeStatementMiniApiCall incomeStatement = (GetIncomeStatementMiniApiCall) servicable;
				if (incomeStatement.getIncomeStatement() != null) {

					View v = servicable.getView();
					v.findViewById(R.id.layThrobber).setVisibility(View.GONE);

					IncomeStatementMini data = incomeStatement.getIncomeStatement();
					MiniViewSetter.setAnnualIncomeView(getSymbol(),data, v);
					return;
				}
			}
			showInternetConnectionError();

		}
	};

	private Servicable.ServiceListener technicalAnalysisListener = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {

			if (servicable.getResponse().isValid()) {

				GetTechnicalAnalysisApiCall analysis = (GetTechnicalAnalysisApiCall) servicable;
				if (analysis.getData() != null) {

					View v = servicable.getView();
					v.findViewById(R.id.layThrobber).setVisibility(View.GONE);

					MiniViewSetter.setTechnicalAnalysisListner(analysis
							.getData(), v,context);
					return;
				}
			}
			showInternetConnectionError();

		}
	};

	private Servicable.ServiceListener traderCheatListener = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {
			if (servicable.getResponse().isValid()) {

				GetTradersCheatApiCall cheatApiCall = (GetTradersCheatApiCall) servicable;
				if (cheatApiCall.getData() != null) {

					View v = servicable.getView();
					v.findViewById(R.id.layThrobber).setVisibility(View.GONE);

					MiniViewSetter.setTraderCheatView(cheatApiCall.getData(),
							v);
					return;
				}
			}
			
			showInternetConnectionError();

		}
	};

	private Servicable.ServiceListener tradingStrategiesListener = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {

			if (servicable.getResponse().isValid()) {

				GetTradingStrategiesApiCall tradingStrategiesApiCall = (GetTradingStrategiesApiCall) servicable;
				if (tradingStrategiesApiCall.getData() != null) {

					View v = servicable.getView();
					v.findViewById(R.id.layThrobber).setVisibility(View.GONE);

					MiniViewSetter.setTradingStrategiesView(
							tradingStrategiesApiCall.getData(), v, context,getSymbol());
					return;
				}
			}
			
			showInternetConnectionError();

		}
	};

	private Servicable.ServiceListener performanceReportListener = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {

			if (servicable.getResponse().isValid()) {

				GetPerformanceReportApiCall performanceReportApiCall = (GetPerformanceReportApiCall) servicable;
				if (performanceReportApiCall.getPerformanceReports() != null) {

					View v = servicable.getView();
					v.findViewById(R.id.layThrobber).setVisibility(View.GONE);

					MiniViewSetter.setPerformanceReportView(
							performanceReportApiCall.getPerformanceReports(), v,context);
					return;
				}
			}
			
			showInternetConnectionError();

		}
	};

	private Servicable.ServiceListener past5DayListener = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {
			if (servicable.getResponse().isValid()) {

				GetPast5DayApiCall past5Day = (GetPast5DayApiCall) servicable;
				if (past5Day.getData() != null) {

					View v = servicable.getView();
					v.findViewById(R.id.layThrobber).setVisibility(View.GONE);

					MiniViewSetter.setPast5DayView(past5Day.getData(), v,context);
					return;
				}
			}
			
			showInternetConnectionError();

		}
	};

	private Servicable.ServiceListener barChartOpinionListener = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {
			if (servicable.getResponse().isValid()) {

				GetBarChartOpinionApiCall barChartOpinionApiCall = (GetBarChartOpinionApiCall) servicable;
				if (barChartOpinionApiCall.getData() != null) {

					View v = servicable.getView();
					v.findViewById(R.id.layThrobber).setVisibility(View.GONE);

					MiniViewSetter.setBarchartOpinionView(barChartOpinionApiCall
							.getData(), v,context);
					return;
				}
			}
			
			showInternetConnectionError();

		}
	};

	private Servicable.ServiceListener optionsListener = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {
			// A 400 response gets through even though it is not valid, because this tile shows it
			// as "no options for this symbol" rather than as a connection failure.
			if (servicable.getResponse().isValid()
					|| servicable.getResponse().getHttpCode() == 400) {

				GetOptionDataApiCall optionDataApiCall = (GetOptionDataApiCall) servicable;
				// Trace for code 400 with no data: both checks pass, the throbber is hidden just
				// below, and then the data-is-null branch shows it again with its spinner hidden
				// and the no-options text visible.
				if (optionDataApiCall.getData() != null
						|| servicable.getResponse().getHttpCode() == 400) {

					View v = servicable.getView();
					v.findViewById(R.id.layThrobber).setVisibility(View.GONE);
					OptionData data = optionDataApiCall.getData();
					if (data != null) {
						MiniViewSetter.setOptionView(data, v);
					} else if (servicable.getResponse() != null) {
						if (servicable.getResponse().getHttpCode() == 400) {

							// Reuses the throbber overlay as a message panel: the overlay comes
							// back, its progress bar is hidden and txtNoOption shows text naming
							// the current symbol.
							v.findViewById(R.id.layThrobber).setVisibility(
									View.VISIBLE);
							v.findViewById(R.id.progressBar12).setVisibility(
									View.GONE);
							v.findViewById(R.id.txtNoOption).setVisibility(
									View.VISIBLE);
							((TextView) v.findViewById(R.id.txtNoOption))
									.setText("There is no Options data available for symbol "
											+ getSymbol());
						}
					}
					return;
				}
			}
			
			// Reached for an invalid response with any code other than 400, or a valid response
			// without data.
			showInternetConnectionError();

		}
	};

	/**
	 * Attached to each pager built in getChildView; it reads the pager field, so it acts on the
	 * most recently built pager.
	 */
	private ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {

		// On every scroll frame it redraws the PagerContainer holding the pager and asks the
		// pager's ancestors, through requestDisallowInterceptTouchEvent, not to intercept the
		// touch stream, so an enclosing list does not take over a horizontal drag.
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			((PagerContainer) pager.getParent()).invalidate();
			pager.getParent().requestDisallowInterceptTouchEvent(true);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// True only in SCROLL_STATE_IDLE; dragging and settling both set it to false.
			isPagerIdle = state == ViewPager.SCROLL_STATE_IDLE;
		}

		@Override
		public void onPageSelected(int position) {
		}
	};

	/**
	 * Starts true and is refreshed from each scroll-state change of the current pager.
	 */
	boolean isPagerIdle = true;

	/**
	 * Compared with getChartUrl(), ignoring case, before the chart image loads; because it starts
	 * empty, any non-empty URL triggers a load.
	 */
	String prvChartUrl = "";

	/**
	 * Set in getChildView to the container of the newly inflated row.
	 */
	PagerContainer mContainer;

	/**
	 * Builds the same bundle as the click handler except that getValue() is not copied. The caller
	 * picks the number stored under "tag", and the WatchData goes under "watchdata".
	 */
	void showWatchDetail(int tag) {
		Bundle bundle = new Bundle();
		WatchData data = WatchData.getInstance();
		data.setSymbol(getSymbol());
		data.setName(getName());
		data.setType(getSymbolType());
		data.setWatch(getIsWatch());
		data.setChart_type(getChartType());
		
		bundle.putSerializable("watchdata", data);
		bundle.putInt("tag", tag);
		
		Intent detailIntet = new Intent(context,
				WatchDetailActivity.class);

		detailIntet.putExtras(bundle);
		context.startActivityForResult(detailIntet, 106);
	}
	
	/**
	 * Created on the first error and reused afterwards, so repeated failures update one toast
	 * instead of making a new one each time.
	 */
	Toast toast;
	
	private void showInternetConnectionError(){
		// Reports only when NetworkUtils says there is no connection; a failed response while
		// online shows nothing and leaves the tile's throbber in place.
		if(!NetworkUtils.isConnectedToNetwork()){
			if(toast==null){
				toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
			}
			toast.setText("Failed to fetch content, please check your connection and try again");
			toast.show();
		}
	}
	/**
	 * Read once per MyPagerAdapter construction to decide whether the options tile, and with
	 * IsNewsAvailable the news tile, enter the list.
	 */
	public abstract boolean IsOptionsAvailable();

	public abstract boolean IsNewsAvailable();

	/**
	 * Key for replaying finished calls: a stored call is reused only when its symbol equals this
	 * value. calculateMiniMenuList calls contains on it, so it must not be null when an adapter is
	 * built.
	 */
	public abstract String getSymbol();

	public abstract String getName();

	/**
	 * Selects the branch in calculateMiniMenuList, is copied into WatchData and is passed to
	 * MiniViewSetter when the snapshot tile fills.
	 */
	public abstract int getSymbolType();

	/**
	 * Compared with equalsIgnoreCase in calculateMiniMenuList for symbols containing ".TO" and for
	 * type 1, so it must be non-null there; other types never read it in that method.
	 */
	public abstract String getExchange();

	public abstract String getValue();

	/**
	 * Drives the chart tile's label: "I" gives Intraday Chart, any other non-null value gives
	 * Daily Chart, and null gives plain Chart.
	 */
	public abstract String getChartType();

	public abstract String getTimeStamp();

	public abstract boolean getIsWatch();

	/**
	 * Loaded into the chart tile's image only when it differs, ignoring case, from prvChartUrl.
	 */
	public abstract String getChartUrl();
	
	public abstract Chart getChart();
	
	public abstract boolean isChartViewShowing();

	/**
	 * Called again for the pager, for each page and for web views inside some tiles; a subclass
	 * returning a new instance each time gives each of them its own listener.
	 */
	public abstract View.OnTouchListener getOnMiniScreensTouchListner();
	
	/**
	 * When true, getChildView shows the common header above the pager and fills it with name,
	 * symbol and timestamp.
	 */
	public abstract boolean isTilesViewEnabled();

	/**
	 * Children carry no data objects; the single child's content lives entirely in the view built
	 * by getChildView.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call and leaves convertView unused. It points the
		// mContainer, pager and matrics fields at this new row, so they always describe the most
		// recently built child.
		View childView = context.getLayoutInflater().inflate(
				R.layout.test_pager, null);
		mContainer = (PagerContainer) childView
				.findViewById(R.id.pager_container);
		pager = (InfiniteViewPager) mContainer.getViewPager();
		pager.setScrollDurationFactor(2.0);
		matrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(matrics);
		// Pager size is screen width minus 50dp by 185dp. For example, a 1080-pixel screen at
		// density 3 gives 1080 - 150 = 930 by 555 pixels, the same size setParent gives the chart
		// tile.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) (matrics.widthPixels - matrics.density * 50),
				(int) (185 * matrics.density));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		pager.setLayoutParams(params);
		((PagerContainer) pager.getParent()).invalidate();
		// Asks ancestors not to intercept touches from the start, before any scroll callback
		// repeats the request.
		pager.getParent().requestDisallowInterceptTouchEvent(true);
		pager.setOnPageChangeListener(onPageChange);
		pager.setOnTouchListener(getOnMiniScreensTouchListner());
		// A new adapter per row recomputes the tile list from the subclass's current symbol, type
		// and flags.
		MyPagerAdapter adapter = new MyPagerAdapter();
		// ViewPager keeps up to four pages alive on each side of the current one, so up to nine
		// tiles can be built and fetching at once.
		pager.setOffscreenPageLimit(4);
		// wraps the adapter so paging loops around endlessly
		InfinitePagerAdapter infiniteAdapter = new InfinitePagerAdapter(adapter);
		pager.setAdapter(infiniteAdapter);
		// Leaves an 8dp gap between pages, which is 24 pixels at density 3; with clipChildren off,
		// each page may draw outside its own bounds.
		pager.setPageMargin((int) (matrics.density * 8));
		pager.setClipChildren(false);
		// The header reads the name followed by the symbol in parentheses, so name N and symbol S
		// give "N(S)", with the timestamp on the other side.
		if (isTilesViewEnabled()) {
			View layCommonDate = childView.findViewById(R.id.layCommonDate);
			layCommonDate.findViewById(R.id.LayHeader).setBackgroundColor(
					Color.WHITE);
			layCommonDate.setVisibility(View.VISIBLE);
			TextView txtHeaderName = (TextView) layCommonDate
					.findViewById(R.id.txtHeaderName);
			TextView txtHeaderTime = (TextView) layCommonDate
					.findViewById(R.id.txtHeaderTime);
			txtHeaderName.setPadding((int) (matrics.density * 15), 0, 0, 0);
			txtHeaderTime.setPadding(0, 0, (int) (matrics.density * 16), 0);
			txtHeaderName.setTextColor(Color.BLACK);
			txtHeaderName.setTypeface(null, Typeface.BOLD);
			txtHeaderTime.setTextColor(Color.BLACK);
			txtHeaderName.setText(getName() + "(" + getSymbol() + ")");
			txtHeaderTime.setText(getTimeStamp());
		}
		return childView;
	}
	
	private InfiniteViewPager pager;
	
	/**
	 * Returns the pager from the latest getChildView, or null before any child has been built.
	 */
	public InfiniteViewPager getPager() {
		return pager;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		// Dropping the stored tiles on expand makes the next pages build new views and re-check
		// their stored calls.
		miniViewsTable.clear();
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
	   
		// Each group has exactly one child: the pager row.
		return 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Supplies the real tiles behind the InfinitePagerAdapter wrapper; instantiateItem folds any
	 * position at or beyond the list size back into range.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		public MyPagerAdapter() {
			// Fills the shared matrics field that setParent reads, so it is ready before the first
			// instantiateItem.
			matrics = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(matrics);

			// Every branch of calculateMiniMenuList starts with 0 and 1, so types is never empty
			// and the modulo in instantiateItem never divides by zero.
			types = calculateMiniMenuList(getSymbolType(), IsNewsAvailable(),
					IsOptionsAvailable());
		}

		@Override
		public int getCount() {

			// Reports the real tile count, which is at least 2.
			return types.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Clearing here means each builder below finds no stored view for its kind and
			// inflates a new one for this page, instead of returning a view already attached to
			// another page.
			miniViewsTable.clear();
			View rowView = null;
			// Example: with 12 tiles, position 14 becomes 14 % 12 = 2, the third tile; positions
			// below the size are used as they are.
			if (position >= types.size()) {
				position = position % types.size();
			}
			// Each number in types picks one builder; every value calculateMiniMenuList can
			// produce (0 to 11, 15 and 16) has a case here.
			switch (types.get(position)) {
			case 3:
				rowView = getKeyStaticsView();
				break;
			case 1:
				rowView = getSnapShotQuoteView();
				break;
			case 2:
				rowView = getRecentHeadLineView();
				break;
			case 4:
				rowView = getAnalystRatingView();
				break;
			case 5:
				rowView = getOptionsView();
				break;
			case 6:
				rowView = getAnnualBalanceSheetView();
				break;
			case 7:
				rowView = getAnnualIncomeStatementView();
				break;

		
			case 16:
				rowView = getPast5DayView();
				break;
			case 9:
				rowView = getTraderCheatSheetView();
				break;
			case 8:
				rowView = getTechnicalAnalysisView();
				break;
				
			case 0:
				rowView = getIntradayChartView();
				break;
			case 10:
				rowView = getTradingStrategiesView();
				break;
			case 15:
				rowView = getPerformanceReportView();
				break;
			case 11:
				rowView = getBarChartOpinionsView();
				break;
			default:
				rowView=null;
			}
			
			// All pages share the click handler, which reads the plain tag from setParent, and the
			// subclass's touch listener.
			rowView.setOnClickListener(menuViewClickListner);
			rowView.setOnTouchListener(getOnMiniScreensTouchListner());
			// The page is added to the container and returned as its own key, which
			// isViewFromObject checks by identity.
			container.addView(rowView);

			return rowView;
		
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only removes the page view; its API call is not cancelled here and is replaced only
			// when a later builder of the same kind starts a new one.
			container.removeView((View) object);
		}

	}

	/**
	 * Tile numbers for the pager in display order; set by each MyPagerAdapter constructor and read
	 * by getCount and instantiateItem.
	 */
	public ArrayList<Integer> types;

	/**
	 * Display metrics of the Activity's default display, refilled by getChildView and by each
	 * adapter constructor.
	 */
	private DisplayMetrics matrics;

	/**
	 * Kind 0, the chart tile, is wrapped in the common cell layout at the pager's size, and both
	 * the wrapper and its layMain get tag 0. Any other kind is returned unchanged with its kind as
	 * the plain tag, which the click handler forwards.
	 */
	View setParent(View v, int type) {

		if (type == 0) {
			View parent = context.getLayoutInflater().inflate(
					R.layout.cell_common_miniscreens_old, null);
			int width = (int) (matrics.widthPixels - matrics.density * 50);
			int height = (int) (185 * matrics.density);

			RelativeLayout layMain = (RelativeLayout) parent
					.findViewById(R.id.layMain);
			layMain.setLayoutParams(new RelativeLayout.LayoutParams(width,height));
			// The density is cut to an int before multiplying, so density 2.75 gives 3 * 2 = 6
			// pixels of bottom padding.
			layMain.setPadding(0, 0, 0, 3 * (int) matrics.density);
			parent.setLayoutParams(new FrameLayout.LayoutParams(width,height));

			// Inserting before the last child means that child is drawn after the added view, and
			// so on top of it.
			layMain.addView(v, layMain.getChildCount() - 1);
			v.setLayoutParams(new RelativeLayout.LayoutParams(width,height));

			layMain.setTag(type);
			parent.setTag(type);
			return parent;
		} else {
			v.setTag(type);
			return v;
		}
	}
	
	/**
	 * Builds text labels in the same order and under the same conditions as calculateMenuList, so
	 * label i pairs with id i; a null exchange counts as empty. Example: type 1 on "OTC" keeps
	 * Chart, Overview, Detailed Quote, Barchart Opinion, Performance Report, the optional Trading
	 * Strategies, Technical Analysis, Trader's Cheat Sheet and Company Information, and drops
	 * News, Options, Key Statistics, Analyst Ratings & Earnings, Income Statement and Balance
	 * Sheet.
	 */
	public static Vector<String> makeMenuItems(int type,
			boolean isNewAvailable, boolean isOptionAvailable,String exchange){
		Vector<String> menuItems = new Vector<String>();
		if(exchange==null){
			exchange="";
		}
		// An exchange matching TSX case-insensitively takes this branch whatever the type; the
		// full list is added, and only news, options and trading strategies depend on flags.
		if(exchange.equalsIgnoreCase("TSX")){
			menuItems.add("Chart");
			menuItems.add("Overview");
			if (!exchange.equalsIgnoreCase("OTC")) {
				if (isNewsAvailable(isNewAvailable, exchange)) {
					menuItems.add("News");
				}
				if (isOptionAvailable) {
					menuItems.add("Options");
				}
			}
			menuItems.add("Detailed Quote");
			menuItems.add("Barchart Opinion");
			menuItems.add("Performance Report");
			// In every branch, Trading Strategies appears only while BarchartServices reports the
			// upgrade.
			if (BarchartServices.isTradingStrategiesUpgrade()) {
				menuItems.add("Trading Strategies");
			}
			menuItems.add("Technical Analysis");
			menuItems.add("Trader's Cheat Sheet");
			menuItems.add("Key Statistics");
			menuItems.add("Analyst Ratings & Earnings");
			menuItems.add("Income Statement");
			menuItems.add("Balance Sheet");
			menuItems.add("Company Information");
		}else{
			switch (type) {
			case 1:
				menuItems.add("Chart");
				menuItems.add("Overview");
				if (!exchange.equalsIgnoreCase("OTC")) {
					if (isNewsAvailable(isNewAvailable, exchange)) {
						menuItems.add("News");
					}
					if (isOptionAvailable) {
						menuItems.add("Options");
					}
				}
				menuItems.add("Detailed Quote");
				menuItems.add("Barchart Opinion");
				menuItems.add("Performance Report");
				if (BarchartServices.isTradingStrategiesUpgrade()) {
					menuItems.add("Trading Strategies");
				}
				menuItems.add("Technical Analysis");
				menuItems.add("Trader's Cheat Sheet");
				if (!exchange.equalsIgnoreCase("OTC")) {
					menuItems.add("Key Statistics");
				}
				// Analyst Ratings & Earnings is left out for all three OTC names, while the other
				// OTC checks test only "OTC"; so "OTC-BB" still keeps Key Statistics, Income
				// Statement and Balance Sheet.
				if (!exchange.equalsIgnoreCase("OTC-BB")
						&& !exchange.equalsIgnoreCase("OTHER OTC")
						&& !exchange.equalsIgnoreCase("OTC")) {
					menuItems.add("Analyst Ratings & Earnings");
				}
				if (!exchange.equalsIgnoreCase("OTC")) {
					menuItems.add("Income Statement");
					menuItems.add("Balance Sheet");
				}
				menuItems.add("Company Information");
				break;

			// This group skips the OTC checks. Only type 2 adds Chart Comparisons, All Futures and
			// Contract Specifications, types 7 and 11 add ETF Profile, and type 6 adds nothing
			// more.
			case 2:
			case 6:
			case 7:
			case 11:
				menuItems.add("Chart");
				menuItems.add("Overview");
				if (isNewsAvailable(isNewAvailable, exchange)) {
					menuItems.add("News");
				}
				if (isOptionAvailable) {
					menuItems.add("Options");
				}
				menuItems.add("Detailed Quote");
				menuItems.add("Barchart Opinion");
				menuItems.add("Performance Report");
				if (BarchartServices.isTradingStrategiesUpgrade()) {
					menuItems.add("Trading Strategies");
				}
				menuItems.add("Technical Analysis");
				menuItems.add("Trader's Cheat Sheet");
				if (type == 2) {
					menuItems.add("Chart Comparisons");
					menuItems.add("All Futures");
				}
				if (type == 2) {
					menuItems.add("Contract Specifications");
				} else if (type == 7 || type == 11) {
					menuItems.add("ETF Profile");
				}
				break;

			// Any other type gets the base list with no Options entry, even when isOptionAvailable
			// is true.
			default:
				menuItems.add("Chart");
				menuItems.add("Overview");
				if (isNewsAvailable(isNewAvailable, exchange)) {
					menuItems.add("News");
				}
				menuItems.add("Detailed Quote");
				menuItems.add("Barchart Opinion");
				menuItems.add("Performance Report");
				if (BarchartServices.isTradingStrategiesUpgrade()) {
					menuItems.add("Trading Strategies");
				}
				menuItems.add("Technical Analysis");
				menuItems.add("Trader's Cheat Sheet");
				break;
			}
		}
		return menuItems;
	}
	
	/**
	 * Returns the caller's flag except for LSE and ASX in any case, which always report no news;
	 * exchange must be non-null, which both callers ensure by turning null into an empty string.
	 */
	private static boolean isNewsAvailable(boolean isNewAvailable,String exchange){
		boolean toReturn = isNewAvailable;
		
		if(exchange.equalsIgnoreCase("LSE") ||
		   exchange.equalsIgnoreCase("ASX")){
			toReturn = false;
		}
		return toReturn;		
	}
	
	/**
	 * Id counterpart of makeMenuItems; the ids 12, 13, 14 and 17 appear here but have no case in
	 * the pager's instantiateItem, which uses calculateMiniMenuList instead. Example: type 6 on an
	 * exchange outside the special names, with news and options, gives 0, 1, 2, 5, 14, 11, 15, an
	 * optional 10, then 8 and 9, with no 13.
	 */
	public static ArrayList<Integer> calculateMenuList(int type,
			boolean isNewAvailable, boolean isOptionAvailable,String exchange) {

			ArrayList<Integer> menuItems = new ArrayList<Integer>();
			if(exchange==null){
				exchange="";
			}
			if(exchange.equalsIgnoreCase("TSX")){
				menuItems.add(0);
				menuItems.add(1);

				if (!exchange.equalsIgnoreCase("OTC")) {
					if (isNewsAvailable(isNewAvailable, exchange)) {
						menuItems.add(2);
					}
					if (isOptionAvailable) {
						menuItems.add(5);
					}
				}
				menuItems.add(14);
				menuItems.add(11);
				menuItems.add(15);
				if (BarchartServices.isTradingStrategiesUpgrade()) {
					menuItems.add(10);
				}
				menuItems.add(8);
				menuItems.add(9);
				menuItems.add(3);
				menuItems.add(4);
				menuItems.add(7);
				menuItems.add(6);
				menuItems.add(13);
			} else{
				switch (type) {
				case 1:
					menuItems.add(0);
					menuItems.add(1);

					if (!exchange.equalsIgnoreCase("OTC")) {
						if (isNewsAvailable(isNewAvailable, exchange)) {
							menuItems.add(2);
						}
						if (isOptionAvailable) {
							menuItems.add(5);
						}
					}
					menuItems.add(14);
					menuItems.add(11);
					menuItems.add(15);
					if (BarchartServices.isTradingStrategiesUpgrade()) {
						menuItems.add(10);
					}
					menuItems.add(8);
					menuItems.add(9);
					if (!exchange.equalsIgnoreCase("OTC")) {
						menuItems.add(3);
					}
					if (!exchange.equalsIgnoreCase("OTC-BB")
							&& !exchange.equalsIgnoreCase("OTHER OTC")
							&& !exchange.equalsIgnoreCase("OTC")) {
						menuItems.add(4);
					}
					if (!exchange.equalsIgnoreCase("OTC")) {
						menuItems.add(7);
						menuItems.add(6);
					}
					menuItems.add(13);
					break;

				case 2:
				case 6:
				case 7:
				case 11:

					menuItems.add(0);
					menuItems.add(1);
					if (isNewsAvailable(isNewAvailable, exchange)) {
						menuItems.add(2);
					}
					if (isOptionAvailable) {
						menuItems.add(5);
					}
					menuItems.add(14);
					menuItems.add(11);
					menuItems.add(15);
					if (BarchartServices.isTradingStrategiesUpgrade()) {
						menuItems.add(10);
					}
					menuItems.add(8);
					menuItems.add(9);
					// Type 2 adds 17 and 12; 13 then follows for types 2, 7 and 11, but not for
					// type 6.
					if (type == 2) {
						menuItems.add(17);
						menuItems.add(12);
					}
					if(type != 6){
						menuItems.add(13);
					}
					break;

				default:

					menuItems.add(0);
					menuItems.add(1);
					if (isNewsAvailable(isNewAvailable, exchange)) {
						menuItems.add(2);
					}
					menuItems.add(14);
					menuItems.add(11);
					menuItems.add(15);
					if (BarchartServices.isTradingStrategiesUpgrade()) {
						menuItems.add(10);
					}
					menuItems.add(8);
					menuItems.add(9);
					break;
				}
			}
			return menuItems;
		}

	/**
	 * Pager tile list, built like calculateMenuList with these differences: it keys on the symbol
	 * text rather than the exchange, uses 16 where that method uses 14, and adds nothing after 6.
	 * It also takes the news flag as given, without the LSE/ASX rule, and calls getSymbol() and,
	 * in some branches, getExchange() without null checks.
	 */
	private ArrayList<Integer> calculateMiniMenuList(int type,
			boolean isNewAvailable, boolean isOptionAvailable) {
		ArrayList<Integer> menuItems = new ArrayList<Integer>();
		int typ = type;
		// symbols containing ".TO" get the full list regardless of type
		if (getSymbol().contains(".TO")) {
			menuItems.add(0);
			menuItems.add(1);

			// In this branch getExchange() must be non-null, since it is compared with "OTC"
			// before news and options are considered.
			if (!getExchange().equalsIgnoreCase("OTC")) {
				if (isNewAvailable) {
					menuItems.add(2);
				}

				if (isOptionAvailable) {
					menuItems.add(5);
				}
			}

			menuItems.add(16);
			menuItems.add(11);
			menuItems.add(15);

			if (BarchartServices.isTradingStrategiesUpgrade()) {
				menuItems.add(10);
			}
			menuItems.add(8);
			menuItems.add(9);
			menuItems.add(3);
			menuItems.add(4);
			menuItems.add(7);
			menuItems.add(6);
		} else {
		 switch (typ) {
		 // Type 1 alone applies the OTC filters. Example: exchange "OTC-BB", news off, options on
		 // and no upgrade gives 0, 1, 5, 16, 11, 15, 8, 9, 3, 7, 6, with 4 left out.
		 case 1:
		 menuItems.add(0);
		 menuItems.add(1);
		
		 if (!getExchange().equalsIgnoreCase("OTC")) {
		 if (isNewAvailable) {
		 menuItems.add(2);
		 }
		
		 if (isOptionAvailable) {
		 menuItems.add(5);
		 }
		 }
		
	    menuItems.add(16);
		menuItems.add(11);
		menuItems.add(15);
		
		
		 if (BarchartServices.isTradingStrategiesUpgrade()) {
			menuItems.add(10);
		 }
		 menuItems.add(8);
		 menuItems.add(9);
	
		 if (!getExchange().equalsIgnoreCase("OTC")) {
		 menuItems.add(3);
		 }
		 if (!getExchange().equalsIgnoreCase("OTC-BB")
		 && !getExchange().equalsIgnoreCase("OTHER OTC")
		 && !getExchange().equalsIgnoreCase("OTC")) {
		 menuItems.add(4);
		 }
		
		 if (!getExchange().equalsIgnoreCase("OTC")) {
		 menuItems.add(7);
		 menuItems.add(6);
		 }
		
		 break;	
		
		 // Same as the default list except that options can be added; no exchange checks apply.
		 case 2:
		 case 6:
		 case 7:
		 case 11:
				menuItems.add(0);
				menuItems.add(1);
				
				if (isNewAvailable) {
					menuItems.add(2);
				}
				if (isOptionAvailable) {
					menuItems.add(5);
				}
				menuItems.add(16);
				menuItems.add(11);
				
				menuItems.add(15);
				if (BarchartServices.isTradingStrategiesUpgrade()) {
					menuItems.add(10);
				}
				
				menuItems.add(8);
				menuItems.add(9);
				
				
				break;	
			

		 // Base list without options; getExchange() is not read here.
		 default:
		
		 menuItems.add(0);
		 menuItems.add(1);
		
		 if (isNewAvailable) {
		 menuItems.add(2);
		 }
		
		
		 menuItems.add(16);
		menuItems.add(11);
		
		menuItems.add(15);
		if (BarchartServices.isTradingStrategiesUpgrade()) {
			menuItems.add(10);
		} 
		
		 menuItems.add(8);
		 menuItems.add(9);
	
		 break;
		 
		 }
		}
		return menuItems;
	}

	/**
	 * Every builder has the same shape: take the view stored for its kind or inflate one through
	 * setParent, store it, then act on the stored call. If that call already has data for the
	 * current symbol, its result is replayed into the view; otherwise the call is cancelled and a
	 * new one is started, bound to this view.
	 */
	private View getBarChartOpinionsView() {
		View toReturn;
		if (miniViewsTable.get(MiniViews.BARCHART_OPINIONS) != null) {
			toReturn = miniViewsTable.get(MiniViews.BARCHART_OPINIONS);
		} else {
			toReturn = setParent(context.getLayoutInflater().inflate(
					R.layout.mini_barchartopinions, null), 11);
		}
		miniViewsTable.put(MiniViews.BARCHART_OPINIONS, toReturn);
		// The opinion upgrade table is made visible each time this tile is built, before any data
		// arrives.
		toReturn.findViewById(R.id.tableOpinionUpgrade)
				.setVisibility(View.VISIBLE);
		// Replay path: the stored call is pointed at the new view and its listener is invoked
		// directly on this thread, without a network request.
		if (barchartOpinionService != null
				&& barchartOpinionService.getData() != null
				&& barchartOpinionService.getSymbol() != null
				&& barchartOpinionService.getSymbol().equals(getSymbol())) {
			barchartOpinionService.setView(toReturn);
			barChartOpinionListener.onComplete(barchartOpinionService);
		} else {
			if (barchartOpinionService != null) {
				barchartOpinionService.cancelProcess();
			}
			barchartOpinionService = new GetBarChartOpinionApiCall(getSymbol());
			barchartOpinionService.setView(toReturn);
			barchartOpinionService.addParams("symbol", getSymbol());
			// Keyed tags record the call, its kind and its listener on the view; they sit beside,
			// and do not replace, the plain tag from setParent that the click handler reads.
			toReturn.setTag(R.string.TagService, barchartOpinionService);
			toReturn.setTag(R.string.TagType, MiniViews.BARCHART_OPINIONS);
			toReturn.setTag(R.string.TagListner, barChartOpinionListener);

			// The listener later fills this view, because setView bound it before the call
			// started.
			barchartOpinionService.runAsync(barChartOpinionListener);
		}
		return toReturn;
	}

	/**
	 * Most recent call for this tile kind; replaced only when it has no data or its symbol differs
	 * from getSymbol().
	 */
	GetBarChartOpinionApiCall barchartOpinionService;

	/**
	 * Reached only while BarchartServices reports the trading strategies upgrade, since only then
	 * does 10 enter the tile list.
	 */
	private View getTradingStrategiesView() {
		View toReturn;
		if (miniViewsTable.get(MiniViews.TRADING_STRATEGIES) != null) {
			toReturn = miniViewsTable.get(MiniViews.TRADING_STRATEGIES);
		} else {

			toReturn = setParent(context.getLayoutInflater().inflate(
					R.layout.mini_tradingstrategies, null), 10);

		}
		miniViewsTable.put(MiniViews.TRADING_STRATEGIES, toReturn);
		if (tradingStrategiesService != null
				&& tradingStrategiesService.getData() != null
				&& tradingStrategiesService.getSymbol() != null
				&& tradingStrategiesService.getSymbol().equals(getSymbol())) {
			tradingStrategiesService.setView(toReturn);
			tradingStrategiesListener.onComplete(tradingStrategiesService);
		} else {
			if (tradingStrategiesService != null) {
				tradingStrategiesService.cancelProcess();
			}
			tradingStrategiesService = new GetTradingStrategiesApiCall(
					getSymbol());
			tradingStrategiesService.setView(toReturn);
			tradingStrategiesService.addParams("symbol", getSymbol());
			toReturn.setTag(R.string.TagType, MiniViews.TRADING_STRATEGIES);
			toReturn.setTag(R.string.TagService, tradingStrategiesService);
			toReturn.setTag(R.string.TagListner, tradingStrategiesListener);

			tradingStrategiesService.runAsync(tradingStrategiesListener);
		}
		return toReturn;
	}

	GetTradingStrategiesApiCall tradingStrategiesService;

	private View getPerformanceReportView() {
		View toReturn;
		if (miniViewsTable.get(MiniViews.PERFORMANCE_REPORT) != null) {
			toReturn = miniViewsTable.get(MiniViews.PERFORMANCE_REPORT);
		} else {

			toReturn = setParent(context.getLayoutInflater().inflate(
					R.layout.mini_performance_report, null), 15);
		}

		miniViewsTable.put(MiniViews.PERFORMANCE_REPORT, toReturn);

		if (performanceReportService != null
				&& performanceReportService.getData() != null
				&& performanceReportService.getSymbol() != null
				&& performanceReportService.getSymbol().equals(getSymbol())) {
			performanceReportService.setView(toReturn);
			performanceReportListener.onComplete(performanceReportService);
		} else {
			if (performanceReportService != null) {
				performanceReportService.cancelProcess();
			}
			// Built with the symbol and 100, and sends view=mini instead of a symbol parameter.
			performanceReportService = new GetPerformanceReportApiCall(
					getSymbol(), 100);
			performanceReportService.addParams("view", "mini");
			performanceReportService.setView(toReturn);
			toReturn.setTag(R.string.TagType, MiniViews.PERFORMANCE_REPORT);
			toReturn.setTag(R.string.TagService, performanceReportService);
			toReturn.setTag(R.string.TagListner, performanceReportListener);

			performanceReportService.runAsync(performanceReportListener);
		}
		return toReturn;
	}

	GetPerformanceReportApiCall performanceReportService;

	private View getPast5DayView() {
		View toReturn;
		if (miniViewsTable.get(MiniViews.PAST_5_DAY) != null) {
			toReturn = miniViewsTable.get(MiniViews.PAST_5_DAY);
		} else {

			// Passes 14 to setParent, so the click handler sends tag 14 for this tile even though
			// the pager list holds it as 16.
			toReturn = setParent(context.getLayoutInflater().inflate(
					R.layout.mini_detailed_quote, null), 14);
		}
		miniViewsTable.put(MiniViews.PAST_5_DAY, toReturn);
		if (past5dayService != null && past5dayService.getData() != null
				&& past5dayService.getSymbol() != null
				&& past5dayService.getSymbol().equals(getSymbol())) {
			past5dayService.setView(toReturn);
			past5DayListener.onComplete(past5dayService);
		} else {
			if (past5dayService != null) {
				past5dayService.cancelProcess();
			}
			past5dayService = new GetPast5DayApiCall(getSymbol());
			// Sends view=mini in place of a symbol parameter; the symbol goes to the constructor.
			past5dayService.addParams("view", "mini");
			past5dayService.setView(toReturn);
			toReturn.setTag(R.string.TagType, MiniViews.PAST_5_DAY);
			toReturn.setTag(R.string.TagService, past5dayService);
			toReturn.setTag(R.string.TagListner, past5DayListener);

			past5dayService.runAsync(past5DayListener);
		}
		return toReturn;
	}

	GetPast5DayApiCall past5dayService;

	private View getTraderCheatSheetView() {
		View toReturn;
		if (miniViewsTable.get(MiniViews.TRADER_CHEATSHEET) != null) {
			toReturn = miniViewsTable.get(MiniViews.TRADER_CHEATSHEET);
		} else {

			toReturn = setParent(context.getLayoutInflater().inflate(
					R.layout.mini_tradercheataheet, null), 9);
		}
		miniViewsTable.put(MiniViews.TRADER_CHEATSHEET, toReturn);
		if (traderCheatService != null && traderCheatService.getData() != null
				&& traderCheatService.getSymbol() != null
				&& traderCheatService.getSymbol().equals(getSymbol())) {
			traderCheatService.setView(toReturn);
			traderCheatListener.onComplete(traderCheatService);
		} else {
			if (traderCheatService != null) {
				traderCheatService.cancelProcess();
			}
			traderCheatService = new GetTradersCheatApiCall(getSymbol());
			traderCheatService.setView(toReturn);
			traderCheatService.addParams("symbol", getSymbol());
			toReturn.setTag(R.string.TagType, MiniViews.TRADER_CHEATSHEET);
			toReturn.setTag(R.string.TagService, traderCheatService);
			toReturn.setTag(R.string.TagListner, traderCheatListener);

			traderCheatService.runAsync(traderCheatListener);
		}
		return toReturn;
	}

	GetTradersCheatApiCall traderCheatService;

	private View getTechnicalAnalysisView() {
		View toReturn;
		if (miniViewsTable.get(MiniViews.TECHNICAL_ANALYSIS) != null) {
			toReturn = miniViewsTable.get(MiniViews.TECHNICAL_ANALYSIS);
		} else {

			toReturn = setParent(context.getLayoutInflater().inflate(
					R.layout.mini_technicalanalysis, null), 8);
		}
		miniViewsTable.put(MiniViews.TECHNICAL_ANALYSIS, toReturn);

		if (technicalAnalysisService != null
				&& technicalAnalysisService.getData() != null
				&& technicalAnalysisService.getSymbol() != null
				&& technicalAnalysisService.getSymbol().equals(getSymbol())) {
			technicalAnalysisService.setView(toReturn);
			technicalAnalysisListener.onComplete(technicalAnalysisService);
		} else {
			if (technicalAnalysisService != null) {
				technicalAnalysisService.cancelProcess();
			}
			technicalAnalysisService = new GetTechnicalAnalysisApiCall(
					getSymbol());
			technicalAnalysisService.setView(toReturn);
			technicalAnalysisService.addParams("symbol", getSymbol());
			toReturn.setTag(R.string.TagType, MiniViews.TECHNICAL_ANALYSIS);
			toReturn.setTag(R.string.TagService, technicalAnalysisService);
			toReturn.setTag(R.string.TagListner, technicalAnalysisListener);

			technicalAnalysisService.runAsync(technicalAnalysisListener);

		}
		return toReturn;
	}

	GetTechnicalAnalysisApiCall technicalAnalysisService;

	/**
	 * returning Annual Income statement mini view.
	 * 
	 * @return View
	 */

	private View getAnnualIncomeStatementView() {
		View toReturn;
		// Here the replay-or-fetch step runs only when the view is newly inflated, so a view taken
		// from miniViewsTable is returned without rebinding; since instantiateItem clears the
		// table first, that path inflates every time.
		if (miniViewsTable.get(MiniViews.ANNUAL_INCOME) != null) {
			toReturn = miniViewsTable.get(MiniViews.ANNUAL_INCOME);
		} else {

			toReturn = setParent(context.getLayoutInflater().inflate(
					R.layout.mini_annualincomestatement, null), 7);

			miniViewsTable.put(MiniViews.ANNUAL_INCOME, toReturn);

			if (annualIncomeService != null
					&& annualIncomeService.getIncomeStatement() != null
					&& annualIncomeService.getSymbol() != null
					&& annualIncomeService.getSymbol().equals(getSymbol())) {
				annualIncomeService.setView(toReturn);
				annualIncomeListener.onComplete(annualIncomeService);
			} else {
				if (annualIncomeService != null) {
					annualIncomeService.cancelProcess();
				}
				annualIncomeService = new GetIncomeStatementMiniApiCall(
						getSymbol());
				annualIncomeService.setView(toReturn);
				annualIncomeService.addParams("symbol", getSymbol());
				toReturn.setTag(R.string.TagService, annualIncomeService);
				toReturn.setTag(R.string.TagType, MiniViews.ANNUAL_INCOME);
				toReturn.setTag(R.string.TagListner, annualIncomeListener);
				annualIncomeService.runAsync(annualIncomeListener);
			}
		}

		return toReturn;
	}

	GetIncomeStatementMiniApiCall annualIncomeService;

	/**
	 * Follows the same inflate-only fetch shape as the income statement tile.
	 */
	private View getAnnualBalanceSheetView() {
		View toReturn;
		if (miniViewsTable.get(MiniViews.ANNUAL_BALANCE) != null) {
			toReturn = miniViewsTable.get(MiniViews.ANNUAL_BALANCE);
		} else {

			toReturn = setParent(context.getLayoutInflater().inflate(
					R.layout.mini_annualbalancesheet, null), 6);

			miniViewsTable.put(MiniViews.ANNUAL_BALANCE, toReturn);

			if (annualBalanceService != null
					&& annualBalanceService.getBalalceSheet() != null
					&& annualBalanceService.getSymbol() != null
					&& annualBalanceService.getSymbol().equals(getSymbol())) {
				annualBalanceService.setView(toReturn);
				annualBalanceListener.onComplete(annualBalanceService);
			} else {
				if (annualBalanceService != null) {
					annualBalanceService.cancelProcess();
				}
				annualBalanceService = new GetBalanceSheetMiniApiCall(
						getSymbol());
				annualBalanceService.setView(toReturn);
				annualBalanceService.addParams("symbol", getSymbol());
				toReturn.setTag(R.string.TagService, annualBalanceService);
				toReturn.setTag(R.string.TagListner, annualBalanceListener);
				toReturn.setTag(R.string.TagType, MiniViews.ANNUAL_BALANCE);
				annualBalanceService.runAsync(annualBalanceListener);
			}
		}

		return toReturn;
	}

	GetBalanceSheetMiniApiCall annualBalanceService;

	/**
	 * returning Options mini View
	 */

	private View getOptionsView() {
		// Built only for 5, which enters the list when the options flag is true and, for type 1 or
		// ".TO" symbols, the exchange is not "OTC"; the default type never adds it.
		View toReturn;
		if (miniViewsTable.get(MiniViews.OPTION) != null) {
			toReturn = miniViewsTable.get(MiniViews.OPTION);
		} else {

			toReturn = setParent(context.getLayoutInflater().inflate(
					R.layout.mini_options, null), 5);
		}
		miniViewsTable.put(MiniViews.OPTION, toReturn);
		if (optionsService != null && optionsService.getData() != null
				&& optionsService.getSymbol() != null
				&& optionsService.getSymbol().equals(getSymbol())) {
			optionsService.setView(toReturn);
			optionsListener.onComplete(optionsService);
		} else {
			// Unlike the other builders, this one cancels the earlier call only when its symbol
			// differs; a same-symbol call that still has no data keeps running while a new one
			// starts.
			if (optionsService != null
					&& !getSymbol().equals(optionsService.getSymbol())) {
				optionsService.cancelProcess();
			}
			optionsService = new GetOptionDataApiCall(getSymbol());
			optionsService.setView(toReturn);
			optionsService.addParams("symbol", getSymbol());
			toReturn.setTag(R.string.TagService, optionsService);
			toReturn.setTag(R.string.TagListner, optionsListener);
			toReturn.setTag(R.string.TagType, MiniViews.OPTION);

			optionsService.runAsync(optionsListener);
		}

		return toReturn;
	}

	GetOptionDataApiCall optionsService;

	/**
	 * Follows the same inflate-only fetch shape as the income statement tile.
	 */
	private View getAnalystRatingView() {
		View toReturn;
		if (miniViewsTable.get(MiniViews.ANALYST_RATING) != null) {
			toReturn = miniViewsTable.get(MiniViews.ANALYST_RATING);
		} else {
			toReturn = setParent(context.getLayoutInflater().inflate(
					R.layout.mini_analystrating, null), 4);
			miniViewsTable.put(MiniViews.ANALYST_RATING, toReturn);
			if (analystEarningService != null
					&& analystEarningService.getData() != null
					&& analystEarningService.getSymbol() != null
					&& analystEarningService.getSymbol().equals(getSymbol())) {
				analystEarningService.setView(toReturn);
				analystEarningListener.onComplete(analystEarningService);
			} else {
				if (analystEarningService != null) {
					analystEarningService.cancelProcess();
				}
				analystEarningService = new GetAnalystEarningsApiCall(
						getSymbol());
				analystEarningService.setView(toReturn);
				analystEarningService.addParams("symbol", getSymbol());
				toReturn.setTag(R.string.TagService, analystEarningService);
				toReturn.setTag(R.string.TagType, MiniViews.ANALYST_RATING);
				toReturn.setTag(R.string.TagListner, analystEarningListener);
				analystEarningService.runAsync(analystEarningListener);
			}
		}
		return toReturn;
	}

	GetAnalystEarningsApiCall analystEarningService;

	private View getKeyStaticsView() {
		View toReturn;
		if (miniViewsTable.get(MiniViews.KEY_STATICS) != null) {
			toReturn = miniViewsTable.get(MiniViews.KEY_STATICS);
		} else {
			toReturn = setParent(context.getLayoutInflater().inflate(
					R.layout.mini_keystatistics, null), 3);
		}
		miniViewsTable.put(MiniViews.KEY_STATICS, toReturn);
		if (keyStaticsService != null && keyStaticsService.getData() != null
				&& keyStaticsService.getSymbol() != null
				&& keyStaticsService.getSymbol().equals(getSymbol())) {
			keyStaticsService.setView(toReturn);
			keyStaticListener.onComplete(keyStaticsService);
		} else {
			if (keyStaticsService != null) {
				keyStaticsService.cancelProcess();
			}
			keyStaticsService = new GetKeyStatisticsApiCall(getSymbol());
			keyStaticsService.setView(toReturn);
			keyStaticsService.addParams("symbol", getSymbol());
			toReturn.setTag(R.string.TagService, keyStaticsService);
			toReturn.setTag(R.string.TagType, MiniViews.KEY_STATICS);
			toReturn.setTag(R.string.TagListner, keyStaticListener);
			keyStaticsService.runAsync(keyStaticListener);
		}

		return toReturn;
	}

	GetKeyStatisticsApiCall keyStaticsService;

	/**
	 * Built only for 2, which enters the list when the news flag is true and, for type 1 or ".TO"
	 * symbols, the exchange is not "OTC".
	 */
	private View getRecentHeadLineView() {
		View toReturn;
		if (miniViewsTable.get(MiniViews.RECENT_HEADLINE) != null) {
			toReturn = miniViewsTable.get(MiniViews.RECENT_HEADLINE);
		} else {
			toReturn = setParent(context.getLayoutInflater().inflate(
					R.layout.mini_recentheadline, null), 2);
		}
		miniViewsTable.put(MiniViews.RECENT_HEADLINE, toReturn);
		if (newsHeadlineService != null && newsHeadlineService.getData() != null
				&& newsHeadlineService.getSymbol() != null
				&& newsHeadlineService.getSymbol().equals(getSymbol())) {
		 
			newsHeadlineService.setView(toReturn);
			newsHeadlineListener.onComplete(newsHeadlineService);
		} else {
			
			if (newsHeadlineService != null) {
				newsHeadlineService.cancelProcess();
			}
			newsHeadlineService = new GetNewsHeadLineApiCall(getSymbol());
			newsHeadlineService.setView(toReturn);
			newsHeadlineService.addParams("symbol", getSymbol());
			toReturn.setTag(R.string.TagService, newsHeadlineService);
			toReturn.setTag(R.string.TagType, MiniViews.RECENT_HEADLINE);
			toReturn.setTag(R.string.TagListner, newsHeadlineListener);
			newsHeadlineService.runAsync(newsHeadlineListener);
		}
		return toReturn;
	}

	GetNewsHeadLineApiCall newsHeadlineService;

	private View getSnapShotQuoteView() {
		View toReturn;
		if (miniViewsTable.get(MiniViews.SNAP_SHOT) != null) {
			toReturn = miniViewsTable.get(MiniViews.SNAP_SHOT);
		} else {
			toReturn = setParent(context.getLayoutInflater().inflate(
					R.layout.mini_snapshotquote, null), 1);
		}
		miniViewsTable.put(MiniViews.SNAP_SHOT, toReturn);
		if (getSnapShotService != null && getSnapShotService.getData() != null
				&& getSnapShotService.getSymbol() != null
				&& getSnapShotService.getSymbol().equals(getSymbol())) {
			getSnapShotService.setView(toReturn);
			snapShotListener.onComplete(getSnapShotService);
		} else {
			if (getSnapShotService != null) {
				getSnapShotService.cancelProcess();
			}
			getSnapShotService = new GetSnapShotQuoteApiCall(getSymbol());
			getSnapShotService.setView(toReturn);
			getSnapShotService.addParams("symbol", getSymbol());
			toReturn.setTag(R.string.TagService, getSnapShotService);
			toReturn.setTag(R.string.TagListner, snapShotListener);
			toReturn.setTag(R.string.TagType, MiniViews.SNAP_SHOT);
			getSnapShotService.runAsync(snapShotListener);
		}
		return toReturn;

	}

	GetSnapShotQuoteApiCall getSnapShotService;

	/**
	 * The chart tile starts no API call; it only sets its label and loads the chart image.
	 */
	private View getIntradayChartView() {
		View toReturn;
		if (miniViewsTable.get(MiniViews.INTRADAY_CHART) != null) {
			toReturn = miniViewsTable.get(MiniViews.INTRADAY_CHART);
		} else {
			toReturn = setParent(context.getLayoutInflater().inflate(
					R.layout.mini_intraday_chart, null), 0);
		}
		TextView txtChartType = (TextView) toReturn
				.findViewById(R.id.txtChartType);

		// contentEquals needs exactly "I", case-sensitive, for the intraday label.
		if (getChartType() != null && getChartType().contentEquals("I")) {
			txtChartType.setText("Intraday Chart");
		} else {
			if (getChartType() != null) {
				txtChartType.setText("Daily Chart");
			}
			else{
				txtChartType.setText("Chart");
			}
		}
		miniViewsTable.put(MiniViews.INTRADAY_CHART, toReturn);

		ImageView img = (ImageView) toReturn.findViewById(R.id.image);

		final ProgressBar progress = (ProgressBar) toReturn
				.findViewById(R.id.progress_layout);
		// Loads only when the URL differs from prvChartUrl ignoring case; with an equal URL no
		// load starts and the progress bar is left as it is.
		if (!prvChartUrl.equalsIgnoreCase(getChartUrl())) {
			progress.setVisibility(View.VISIBLE);
			Glide.with(img.getContext())
					.load(getChartUrl())
					.listener(new RequestListener<Drawable>() {
						// Both callbacks hide the progress bar and return false, which lets Glide
						// go on with its normal handling: showing the image, or any error
						// drawable, in img.
						@Override
						public boolean onLoadFailed(
								GlideException e,
								Object model,
								Target<Drawable> target,
								boolean isFirstResource) {
							progress.setVisibility(View.GONE);
							return false;
						}

						@Override
						public boolean onResourceReady(
								Drawable resource,
								Object model,
								Target<Drawable> target,
								DataSource dataSource,
								boolean isFirstResource) {
							progress.setVisibility(View.GONE);
							return false;
						}
					})
					.into(img);
		}
		return toReturn;
	}
	/**
	 * Turns a MotionEvent action into a short label. A value that still carries a pointer index in
	 * its upper bits, as getAction() can return for secondary pointers, matches no case and gives
	 * an empty string.
	 */
	public static String actionToString(int action){
		switch (action) {
        case MotionEvent.ACTION_DOWN: return "Down";
        case MotionEvent.ACTION_MOVE: return "Move";
        case MotionEvent.ACTION_POINTER_DOWN: return "Pointer Down";
        case MotionEvent.ACTION_OUTSIDE: return "Outside";
        case MotionEvent.ACTION_POINTER_UP: return "Pointer Up";
        case MotionEvent.ACTION_CANCEL: return "Cancel";
        case MotionEvent.ACTION_UP: return "Up";
        default:
			break;
        }
		
		return "";
	}
}
