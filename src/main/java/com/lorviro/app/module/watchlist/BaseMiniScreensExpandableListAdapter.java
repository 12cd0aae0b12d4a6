/*
 * Supplies an expandable list in which every group has one child: a wrap-around swipe pager of
 * small summary pages for the symbol that the subclass reports through the abstract getters.
 * getChildView builds the pager, and the pager adapter's constructor takes its page codes from
 * calculateMiniMenuList. instantiateItem maps each code to a page builder, which inflates the
 * page, wraps it with setParent and then either replays data an earlier API call holds for the
 * same symbol or starts a new asynchronous call. Each call's listener later fills its page through
 * MiniViewSetter, or shows a shared toast on failure. Tapping a page opens WatchDetailActivity
 * with the page's integer tag; two gated codes first pass through upgrade dialogs. The static menu
 * builders produce parallel label and code lists for a symbol's menu.
 */
package com.lorviro.app.module.watchlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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

import com.lorviro.app.R;
import com.lorviro.app.activities.InAppPurchaseActivity;
import com.lorviro.app.activities.WatchDetailActivity;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.common.InfinitePagerAdapter;
import com.lorviro.app.common.InfiniteViewPager;
import com.lorviro.app.content.AppPurchase;
import com.lorviro.app.content.BalanceSheetMini;
import com.lorviro.app.content.Chart;
import com.lorviro.app.content.IncomeStatementMini;
import com.lorviro.app.content.Past5Days;
import com.lorviro.app.content.PerformanceReport;
import com.lorviro.app.content.StocksNews;
import com.lorviro.app.controls.MiniViewSetter;
import com.lorviro.app.model.AnalystEarn;
import com.lorviro.app.model.KeyStatistics;
import com.lorviro.app.model.Opinion;
import com.lorviro.app.model.OptionData;
import com.lorviro.app.model.Quote;
import com.lorviro.app.model.TechnicalAnalysis;
import com.lorviro.app.model.TraderCheat;
import com.lorviro.app.model.TradingStrategies;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Subclasses provide the symbol, its display fields, the chart URL and the shared touch listener
 * through the abstract getters. Pager layout, page building and network calls all live here. The
 * MiniViews keys used by the view table come from the implemented ICommonIntent.
 */
public abstract class BaseMiniScreensExpandableListAdapter extends
		BaseExpandableListAdapter implements ICommonIntent {

	/**
	 * Must be an Activity, not a plain Context: the code uses its layout inflater, its window
	 * manager and startActivityForResult.
	 */
	private Activity context;
	/**
	 * Screen size in pixels and density. It is filled in getChildView and again in the pager
	 * adapter's constructor, and setParent reads it, so no page can be wrapped before one of those
	 * has run.
	 */
	private DisplayMetrics matrics;
	/**
	 * One API call object per mini screen. Each one is kept after it finishes, so a page rebuilt
	 * later for the same symbol can replay its data without a new request. It is cancelled and
	 * replaced when it holds no data or belongs to a different symbol.
	 */
	GetSnapShotQuoteApiCall getSnapShotService;
	GetNewsHeadLineApiCall newsHeadlineService;
	GetKeyStatisticsApiCall keyStaticsService;
	GetAnalystEarningsApiCall analystEarningService;
	GetBalanceSheetMiniApiCall annualBalanceService;
	GetIncomeStatementMiniApiCall annualIncomeService;
	GetTechnicalAnalysisApiCall technicalAnalysisService;
	GetTradersCheatApiCall traderCheatService;
	GetTradingStrategiesApiCall tradingStrategiesService;
	GetOptionDataApiCall optionsService;
	GetPerformanceReportApiCall performanceReportService;
	GetBarChartOpinionApiCall barchartOpinionService;
	GetPast5DayApiCall past5dayService;
	
	/**
	 * Created once and then reused, so a burst of failures from several pages updates one toast
	 * instead of queuing one toast per page.
	 */
	Toast toast;
	/**
	 * Point at the pager built by the most recent getChildView call. onPageChange reads pager
	 * directly, so scroll callbacks always act on that latest pager.
	 */
	private InfiniteViewPager pager;
	com.lorviro.app.common.PagerContainer mContainer;
	/**
	 * Page codes for the current pager. Each new MyPagerAdapter replaces this list, and its
	 * getCount and instantiateItem both index into it.
	 */
	public ArrayList<Integer> types;

	/**
	 * Cache of built page views, keyed by screen kind. It is cleared on group expansion and at the
	 * start of every instantiateItem, and each page builder stores its view here after looking it
	 * up.
	 */
	private HashMap<MiniViews, View> miniViewsTable = new HashMap<ICommonIntent.MiniViews, View>();

	public BaseMiniScreensExpandableListAdapter(Activity context) {
		this.context = context;
	}

	/**
	 * Opens the opinion detail screen (code 11) directly, without the upgrade check that the tap
	 * handler applies.
	 */
	public void onOpinionPurchase() {
		showWatchDetail(11);

	}

	/**
	 * Opens the trading strategies detail screen (code 10) directly, skipping the upgrade check in
	 * the tap handler.
	 */
	public void onTradingPurchase() {
		showWatchDetail(10);

	}

	/**
	 * Copies the current symbol fields into the WatchData from getInstance and starts
	 * WatchDetailActivity with request code 106 and the given tag. Unlike the tap handler, it does
	 * not call setValue.
	 */
	void showWatchDetail(int tag) {
		Bundle args = new Bundle();
		WatchData watchData = WatchData.getInstance();
		watchData.setSymbol(getSymbol());
		watchData.setName(getName());
		watchData.setType(getSymbolType());
		watchData.setWatch(getIsWatch());
		watchData.setChart_type(getChartType());
		// The detail activity receives the WatchData as a Serializable under the key watchdata,
		// and the page code under the key tag.
		args.putSerializable("watchdata", watchData);
		args.putInt("tag", tag);
		Intent intent = new Intent(context,
				WatchDetailActivity.class);
		intent.putExtras(args);
		context.startActivityForResult(intent, 106);
	}

	/**
	 * Tap handler that instantiateItem sets on every page. It reads the page's plain Integer tag,
	 * which setParent set to the page code (or to 14 for the past-five-day page). Code 10 without
	 * the trading upgrade, and code 11 without the opinion upgrade, show a dialog instead. Every
	 * other code, and 10 or 11 once upgraded, goes straight to WatchDetailActivity.
	 */
	private View.OnClickListener menuViewClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v != null) {
				// The unboxing cast relies on setParent having put an Integer in the view's
				// untyped tag. The keyed tags set later by the builders do not replace it.
				int tag = (Integer) v.getTag();
				if (tag == 10
						&& !BarchartServices.isTradingStrategiesUpgrade()) {
					showTradingDialog(tag, "receiver_tag_miniscreens_trading");
				} else if (tag == 11
						&& !BarchartServices.isBarChartOpinionUpgrade()) {
					showOpinionDialog(tag, "receiver_tag_miniscreens_opinion");
				} else {
					Bundle args = new Bundle();
					WatchData watchData = WatchData.getInstance();
					watchData.setSymbol(getSymbol());
					watchData.setName(getName());
					watchData.setType(getSymbolType());
					watchData.setWatch(getIsWatch());
					watchData.setChart_type(getChartType());
					// Only this launch path also copies getValue() into WatchData.
					watchData.setValue(getValue());
					args.putSerializable("watchdata", watchData);
					args.putInt("tag", tag);
					Intent intent = new Intent(context,
							WatchDetailActivity.class);
					intent.putExtras(args);
					context.startActivityForResult(intent, 106);
				}
			}
		}
	};

	/**
	 * Upgrade prompt for trading strategies. Upgrade starts InAppPurchaseActivity with product
	 * name trading_strategies and the caller's receiver tag. Cancel still opens the detail screen
	 * at the requested code, so declining does not block navigation.
	 */
	protected void showTradingDialog(final int tag, final String ReceiverTag) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(AppPurchase
				.getModifiedTradingStrategiesTitle(context.getText(
						R.string.TitleTradingStudies).toString()));
		builder.setMessage(context
				.getString(R.string.DetailTradingStudiesUpgrade));
		builder.setPositiveButton("Upgrade",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The purchase screen is started with startActivity, not for a result; the
						// receiver tag string travels as an extra.
						Intent in = new Intent(context,
								InAppPurchaseActivity.class);
						in.putExtra("PRODUCT_NAME",
								"trading_strategies");
						in.putExtra("receiver_tag", ReceiverTag);
						context.startActivity(in);
					}
				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showWatchDetail(tag);
						dialog.dismiss();
					}
				});
		builder.show();

	}

	/**
	 * Upgrade prompt for opinions, built like showTradingDialog but with the opinion title,
	 * message and product id. Cancel dismisses the dialog and then opens the detail screen at the
	 * given code.
	 */
	protected void showOpinionDialog(final int tag, final String ReceiverTag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(AppPurchase.getModifiedOpinionTitle(context.getText(
				R.string.TitleOpinion).toString()));
		builder.setMessage(context.getString(R.string.DetailOpinion));
		builder.setPositiveButton("Upgrade",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent in = new Intent(context,
								InAppPurchaseActivity.class);
						in.putExtra("PRODUCT_NAME",
								"barchart_opinions");
						in.putExtra("receiver_tag", ReceiverTag);
						context.startActivity(in);
					}
				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showWatchDetail(tag);
					}
				});
		builder.show();

	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	/**
	 * All result listeners follow the same pattern. When the response is valid and the data is
	 * non-null, the listener hides the page's throbber layout and hands the data to
	 * MiniViewSetter; otherwise it shows the connection toast. The page comes from
	 * service.getView(), so results land on whatever view was last attached with setView, not on a
	 * view captured when the request started.
	 */
	private Servicable.ServiceListener snapShotListener = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> service) {

			if (((GetSnapShotQuoteApiCall) service).getResponce().isValid()
					&& ((GetSnapShotQuoteApiCall) service).getData() != null) {
				View snapShotView = service.getView();
				snapShotView.findViewById(R.id.layThrobber).setVisibility(
						View.GONE);
				ArrayList<Quote> quotes = ((GetSnapShotQuoteApiCall) service)
						.getData();
				// After the page is filled, the range WebView is given the subclass touch listener
				// so that touches on it are handled like touches on the rest of the page.
				MiniViewSetter.setSnapShotView(quotes, snapShotView,
						getSymbolType());
				((WebView) snapShotView.findViewById(R.id.webRange))
						.setOnTouchListener(getOnMiniScreensTouchListner());
			} else {
				showInternetConnectionError();
			}
		}
	};

	private Servicable.ServiceListener newsHeadlineListener = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> service) {
			if (((GetNewsHeadLineApiCall) service).getResponce().isValid()
					&& ((GetNewsHeadLineApiCall) service).getData() != null) {
				ArrayList<StocksNews> news = ((GetNewsHeadLineApiCall) service)
						.getData();
				View newsHeadLine = service.getView();
				newsHeadLine.findViewById(R.id.layThrobber).setVisibility(
						View.GONE);
				MiniViewSetter.setNewsHeadlineView(news, newsHeadLine);
			} else {
				showInternetConnectionError();
			}
		}
	};

	private Servicable.ServiceListener keyStaticListener = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> service) {
			if (((GetKeyStatisticsApiCall) service).getResponce().isValid()
					&& ((GetKeyStatisticsApiCall) service).getData() != null) {
				ArrayList<KeyStatistics> keys = ((GetKeyStatisticsApiCall) service)
						.getData();
				View keyStaticView = service.getView();
				keyStaticView.findViewById(R.id.layThrobber).setVisibility(
						View.GONE);
				// Key statistics also need the Activity, which is passed to the setter along with
				// the page.
				MiniViewSetter.setKeyStaticsView(keys, keyStaticView, context);
			} else {
				showInternetConnectionError();
			}
		}

	};

	private Servicable.ServiceListener analystEarningListener = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> service) {
			// Besides filling the page, this listener gives both rating WebViews, current and
			// month-ago, the shared touch listener.
			if (((GetAnalystEarningsApiCall) service).getResponce().isValid()
					&& ((GetAnalystEarningsApiCall) service).getData() != null) {
				ArrayList<AnalystEarn> analystEarnings = ((GetAnalystEarningsApiCall) service)
						.getData();
				View analystEarningView = service.getView();
				analystEarningView.findViewById(R.id.layThrobber).setVisibility(
						View.GONE);
				MiniViewSetter.setAnalysistEarningView(analystEarnings,
						analystEarningView);
				((WebView) analystEarningView.findViewById(R.id.webRatingCurrent))
						.setOnTouchListener(getOnMiniScreensTouchListner());
				((WebView) analystEarningView.findViewById(R.id.webRatingMthAgo))
						.setOnTouchListener(getOnMiniScreensTouchListner());

			} else {
				showInternetConnectionError();
			}
		}
	};

	private Servicable.ServiceListener annualBalanceListener = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> service) {

			// Balance sheet and income statement calls expose their results through their own
			// getters rather than getData, and those getters are what the null checks test.
			if (((GetBalanceSheetMiniApiCall) service).getResponce().isValid()
					&& ((GetBalanceSheetMiniApiCall) service).getBalalceSheet() != null) {
				View balanceSheetView = service.getView();
				balanceSheetView.findViewById(R.id.layThrobber).setVisibility(
						View.GONE);
				BalanceSheetMini balanceSheet = ((GetBalanceSheetMiniApiCall) service)
						.getBalalceSheet();
				// The symbol is read from getSymbol() when the result arrives, not taken from the
				// call object.
				MiniViewSetter.setAnnualBalanceView(getSymbol(), balanceSheet,
						balanceSheetView);
			} else {
				showInternetConnectionError();
			}
		}
	};

	private Servicable.ServiceListener annualIncomeListener = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> service) {

			if (((GetIncomeStatementMiniApiCall) service).getResponce()
					.isValid()
					&& ((GetIncomeStatementMiniApiCall) service)
							.getIncomeStatement() != null) {
				View incomeStatementView = service.getView();
				incomeStatementView.findViewById(R.id.layThrobber)
						.setVisibility(View.GONE);
				IncomeStatementMini incomeStatement = ((GetIncomeStatementMiniApiCall) service)
						.getIncomeStatement();
				MiniViewSetter.setAnnualIncomeView(getSymbol(),
						incomeStatement, incomeStatementView);
			} else {
				showInternetConnectionError();
			}
		}
	};

	private Servicable.ServiceListener technicalAnalysisListener = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> service) {

			if (((GetTechnicalAnalysisApiCall) service).getResponce()
					.isValid()
					&& ((GetTechnicalAnalysisApiCall) service).getData() != null) {
				View technicalAnalysisView = service.getView();
				technicalAnalysisView.findViewById(R.id.layThrobber)
						.setVisibility(View.GONE);
				ArrayList<TechnicalAnalysis> technicalAnalysises = ((GetTechnicalAnalysisApiCall) service)
						.getData();
				MiniViewSetter.setTechnicalAnalysisListner(technicalAnalysises,
						technicalAnalysisView, context);
			} else {
				showInternetConnectionError();
			}
		}

	};

	private Servicable.ServiceListener traderCheatListener = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> service) {

			if (((GetTradersCheatApiCall) service).getResponce().isValid()
					&& ((GetTradersCheatApiCall) service).getData() != null) {
				View traderCheatView = service.getView();
				traderCheatView.findViewById(R.id.layThrobber).setVisibility(
						View.GONE);
				ArrayList<TraderCheat> traderCheaters = ((GetTradersCheatApiCall) service)
						.getData();
				MiniViewSetter.setTraderCheatView(traderCheaters,
						traderCheatView);
			} else {
				showInternetConnectionError();
			}
		}
	};

	private Servicable.ServiceListener tradingStrategiesListener = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> service) {

			if (((GetTradingStrategiesApiCall) service).getResponce()
					.isValid()
					&& ((GetTradingStrategiesApiCall) service).getData() != null) {
				View tradingStrategiesView = service.getView();
				tradingStrategiesView.findViewById(R.id.layThrobber)
						.setVisibility(View.GONE);
				TradingStrategies trading = ((GetTradingStrategiesApiCall) service)
						.getData();
				// The trading strategies setter gets the Activity and the current symbol as well
				// as the data.
				MiniViewSetter.setTradingStrategiesView(trading,
						tradingStrategiesView, context, getSymbol());
			} else {
				showInternetConnectionError();
			}
		}
	};

	private Servicable.ServiceListener performanceReportListener = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> service) {

			if (((GetPerformanceReportApiCall) service).getResponce().isValid()
					&& ((GetPerformanceReportApiCall) service)
							.getPerformanceReports() != null) {
				View performanceReportView = service.getView();
				performanceReportView.findViewById(R.id.layThrobber)
						.setVisibility(View.GONE);
				// The performance report result arrives as a Vector rather than an ArrayList.
				Vector<PerformanceReport> performanceReports = ((GetPerformanceReportApiCall) service)
						.getPerformanceReports();
				MiniViewSetter.setPerformanceReportView(performanceReports,
						performanceReportView, context);
			} else {
				showInternetConnectionError();
			}
		}

	};

	private Servicable.ServiceListener past5DayListener = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> service) {

			if (((GetPast5DayApiCall) service).getResponce().isValid()
					&& ((GetPast5DayApiCall) service).getData() != null) {
				View past5DayView = service.getView();
				past5DayView.findViewById(R.id.layThrobber).setVisibility(View.GONE);
				Past5Days past5Day = ((GetPast5DayApiCall) service).getData();
				MiniViewSetter.setPast5DayView(past5Day, past5DayView,context);
			} else {
				showInternetConnectionError();
			}
		}

	};


	private Servicable.ServiceListener barChartOpinionListener = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> service) {

			if (((GetBarChartOpinionApiCall) service).getResponce().isValid()
					&& ((GetBarChartOpinionApiCall) service).getData() != null) {
				View opinionView = service.getView();
				opinionView.findViewById(R.id.layThrobber)
						.setVisibility(View.GONE);
				ArrayList<Opinion> opinions = (((GetBarChartOpinionApiCall) service)
						.getData());
				MiniViewSetter.setBarchartOpinionView(opinions, opinionView,
						context);
			} else {
				showInternetConnectionError();
			}
		}

	};

	private Servicable.ServiceListener optionsListener = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> service) {

			// An HTTP 400 reply is also accepted here instead of being reported as a connection
			// failure. A reply with data fills the page. A 400 with no data turns the throbber
			// area into a message, for example "There is no Options data available for symbol XYZ"
			// for symbol XYZ.
			if ((((GetOptionDataApiCall) service).getResponce().isValid()
					&& ((GetOptionDataApiCall) service).getData() != null)
					|| (service.getResponce() != null
							&& service.getResponce().getHttpCode() == 400)) {
				View optionView = service.getView();
				optionView.findViewById(R.id.layThrobber).setVisibility(
						View.GONE);
				OptionData optionData = (((GetOptionDataApiCall) service)
						.getData());
				// When data is present it wins, even if the code is 400.
				if (optionData != null) {
					MiniViewSetter.setOptionView(optionData, optionView);
				} else if (service.getResponce() != null
						&& service.getResponce().getHttpCode() == 400) {
					// The throbber layout that was hidden just above is shown again with its
					// progress bar hidden and the no-options text visible.
					optionView.findViewById(R.id.layThrobber).setVisibility(
							View.VISIBLE);
					optionView.findViewById(R.id.progressBar12).setVisibility(
							View.GONE);
					optionView.findViewById(R.id.txtNoOption).setVisibility(View.VISIBLE);
					((TextView)optionView.findViewById(R.id.txtNoOption)).setText("There is no Options data available for symbol "+getSymbol());
				}
			} else {
				showInternetConnectionError();
			}
		}

	};

	/**
	 * Each failure replaces the text of the single reused toast and shows it again.
	 */
	private void showInternetConnectionError() {

		// The toast is made lazily on first failure with an empty text, then given the real
		// message on every call.
		if (toast == null)
			toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		toast.setText("Failed to fetch content, please check your connection and try again");
		toast.show();
	}

	/**
	 * Turns a MotionEvent action into a label. The switch compares the whole int, so the caller
	 * should pass getActionMasked(). A raw getAction() value for a secondary pointer carries index
	 * bits and falls through to the empty result.
	 */
	public static String actionToString(int action) {
		switch (action) {

		case MotionEvent.ACTION_DOWN:
			return "Down";
		case MotionEvent.ACTION_MOVE:
			return "Move";
		case MotionEvent.ACTION_POINTER_DOWN:
			return "Pointer Down";
		case MotionEvent.ACTION_UP:
			return "Up";
		case MotionEvent.ACTION_POINTER_UP:
			return "Pointer Up";
		case MotionEvent.ACTION_OUTSIDE:
			return "Outside";
		case MotionEvent.ACTION_CANCEL:
			return "Cancel";
		}
		return "";
	}

	/**
	 * Returns the pager from the most recent getChildView call, or null if no row has been built
	 * yet.
	 */
	public InfiniteViewPager getPager() {
		return pager;
	}

	/**
	 * Children carry no data object; the row content is built entirely in getChildView.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return null;
	}

	/**
	 * Inflates a new pager row, reassigns the pager and mContainer fields to it, sizes the pager
	 * from the display metrics, attaches scroll and touch handling, and installs a MyPagerAdapter
	 * wrapped in InfinitePagerAdapter. When tiles view is enabled, it also fills the header above
	 * the pager.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View layout = context.getLayoutInflater().inflate(R.layout.test_pager,
				null);

		mContainer = (com.lorviro.app.common.PagerContainer) layout.findViewById(R.id.pager_container);

		pager = (InfiniteViewPager) mContainer.getViewPager();

		pager.setScrollDurationFactor(2.0);

		// Metrics must be read before the sizes below are computed, and before any page is wrapped
		// by setParent.
		matrics = new DisplayMetrics();

		context.getWindowManager().getDefaultDisplay().getMetrics(matrics);

		// The pager is the screen width minus 50 dp wide and 185 dp high. For example, at 1080 px
		// and density 3.0 it is 1080 - 150 = 930 px by 555 px. setParent uses the same formula, so
		// the chart page matches the pager.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) (matrics.widthPixels - 50 * matrics.density),
				(int) (185 * matrics.density));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		pager.setLayoutParams(params);

		((com.lorviro.app.common.PagerContainer) pager.getParent()).invalidate();
		// Asks the enclosing views not to intercept touch events, so the list does not take over
		// horizontal drags. onPageScrolled asks again during every scroll.
		pager.getParent().requestDisallowInterceptTouchEvent(true);
		pager.setOnPageChangeListener(onPageChange);
		pager.setOnTouchListener(getOnMiniScreensTouchListner());

		// Creating MyPagerAdapter fills the types list before setAdapter asks for a count.
		PagerAdapter adapter = new MyPagerAdapter();
		// Keeps up to four pages on each side of the current one, so their builders, and any API
		// calls they start, run before those pages are swiped into view.
		pager.setOffscreenPageLimit(4);
		InfinitePagerAdapter wrappedAdapter = new InfinitePagerAdapter(adapter);
		pager.setAdapter(wrappedAdapter);

		// Setting width between pages in pager
		pager.setPageMargin((int) (8 * matrics.density));

		pager.setClipChildren(false);

		// With tiles view on, the header becomes a white bar. It shows bold black "Name(SYMBOL)"
		// 15 dp from the left and the timestamp 16 dp from the right. With tiles view off, the
		// header keeps the visibility set in the layout.
		if (isTilesViewEnabled()) {
			View header = layout.findViewById(R.id.layCommonDate);
			header.findViewById(R.id.LayHeader).setBackgroundColor(
					Color.WHITE);
			header.setVisibility(View.VISIBLE);
			TextView headerName = (TextView) header
					.findViewById(R.id.txtHeaderName);
			TextView headerTime = (TextView) header
					.findViewById(R.id.txtHeaderTime);
			headerName.setPadding((int) (15 * matrics.density), 0, 0, 0);
			headerTime.setPadding(0, 0, (int) (16 * matrics.density), 0);
			headerName.setTextColor(Color.BLACK);
			headerName.setTypeface(null, Typeface.BOLD);
			headerTime.setTextColor(Color.BLACK);
			headerName.setText(getName() + "(" + getSymbol() + ")");
			headerTime.setText(getTimeStamp());
		}
		return layout;
	}

	/**
	 * Empties the page cache before the row for the expanded group is built, so the new row starts
	 * with no cached page views.
	 */
	@Override
	public void onGroupExpanded(int groupPosition) {

		miniViewsTable.clear();
		super.onGroupExpanded(groupPosition);
	}

	/**
	 * Prepares a page for the pager and gives it its tap code. Code 0 (the chart) is wrapped in
	 * the common cell layout at exactly the pager's size. Every other code returns the child
	 * itself, tagged with the code.
	 */
	View setParent(View child, int basePos) {

		View view = null;

		if (basePos == 0) {
			view = context.getLayoutInflater().inflate(
					R.layout.cell_common_miniscreens_old, null);

			RelativeLayout layout = (RelativeLayout) view
					.findViewById(R.id.layMain);

			// The inner layout, the wrapper and the child all get the same size, widthPixels - 50
			// dp by 185 dp.
			layout.setLayoutParams(new RelativeLayout.LayoutParams(
							(int) (matrics.widthPixels - matrics.density * 50),
							(int) (matrics.density * 185)));
			// The cast applies to density before the multiply, so density 2.625 gives a bottom
			// padding of 2 * 3 = 6 px, not 7.
			layout.setPadding(0, 0, 0, (int) matrics.density * 3);

			view.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (matrics.widthPixels - matrics.density * 50),
					(int) (matrics.density * 185)));
			// The child is inserted before layMain's last existing child, so that child stays
			// drawn above the chart. If layMain were empty the index would be -1, which addView
			// treats as append.
			layout.addView(child, layout.getChildCount() - 1);
			child.setLayoutParams(new RelativeLayout.LayoutParams(
					(int) (matrics.widthPixels - matrics.density * 50),
					(int) (matrics.density * 185)));
			// Both the inner layout and the wrapper carry the code, so a tap read from either
			// gives 0.
			layout.setTag(basePos);
			view.setTag(basePos);

		} else {
			// Non-chart pages are returned unwrapped, and their plain tag holds the code that the
			// tap handler reads.
			child.setTag(basePos);
			view = child;
		}
		return view;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * Each group holds exactly one child, the pager row.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	/**
	 * Current symbol. Page builders compare it with each API call's stored symbol to choose
	 * between replay and refetch, and it is read again when results arrive.
	 */
	public abstract String getSymbol();

	public abstract String getName();

	public abstract String getValue();

	public abstract int getSymbolType();

	/**
	 * Read only for symbol type 1, where certain OTC exchange names remove pages from the mini
	 * list.
	 */
	public abstract String getExchange();

	/**
	 * The chart page shows the Intraday Chart label when this is exactly I, and Daily Chart for
	 * any other value.
	 */
	public abstract String getChartType();

	/**
	 * Consulted only when the adapter computes its page codes.
	 */
	public abstract boolean IsNewsAvailable();

	public abstract boolean IsOptionsAvailable();

	public abstract Chart getChart();

	/**
	 * Shared touch listener attached to the pager, to every page and to the WebViews inside the
	 * snapshot and analyst pages.
	 */
	public abstract View.OnTouchListener getOnMiniScreensTouchListner();

	public abstract boolean getIsWatch();

	public abstract boolean isChartViewShowing();
	
	/**
	 * Shown on the right of the header when isTilesViewEnabled is true.
	 */
	public abstract String getTimeStamp();
	
	public abstract boolean isTilesViewEnabled();

	/**
	 * Builds the menu labels for a symbol type. Its conditions and order mirror calculateMenuList,
	 * so label i names code i there. For example, type 2 with news and options gives Chart,
	 * Overview, News, Options, Detailed Quote…, paired with codes 0, 1, 2, 5, 14…. Editing one
	 * method without the other breaks the pairing.
	 */
	public static Vector<String> makeMenuItems(int symbolType,
			boolean isNewsAvailable, boolean isOptionsAvailable,
			String exchange) {
		Vector<String> types = new Vector<String>();

		// Replacing null before any comparison keeps equalsIgnoreCase from being called on null.
		if (exchange == null) {
			exchange = "";
		}

		switch (symbolType) {
		case 2:
		case 6:
		case 7:
		case 11:
			types.add("Chart");
			types.add("Overview");
			if (isNewsAvailable) {
				types.add("News");
			}
			if (isOptionsAvailable) {
				types.add("Options");
			}
			types.add("Detailed Quote");
			types.add("Barchart Opinion");
			types.add("Performance Report");
			types.add("Trading Strategies");
			types.add("Technical Analysis");
			types.add("Trader's Cheat Sheet");
			// Only type 2 gets Chart Comparisons and All Futures, paired with codes 17 and 12.
			if (symbolType == 2) {
				types.add("Chart Comparisons");
				types.add("All Futures");
			}
			// The final entry differs by type: Contract Specifications for 2, ETF Profile for 7
			// and 11, and nothing for 6. All of these pair with code 13 in calculateMenuList.
			if (symbolType == 2) {
				types.add("Contract Specifications");
			} else if (symbolType == 7 || symbolType == 11) {
				types.add("ETF Profile");
			}
			break;
		// Exchange OTC drops News, Options, Key Statistics and both financial statements. Analyst
		// ratings are dropped for OTC, OTC-BB and OTHER OTC, and Company Information is always
		// last.
		case 1:
			types.add("Chart");
			types.add("Overview");
			if (!exchange.equalsIgnoreCase("OTC")) {
				if (isNewsAvailable) {
					types.add("News");
				}
				if (isOptionsAvailable) {
					types.add("Options");
				}
			}
			types.add("Detailed Quote");
			types.add("Barchart Opinion");
			types.add("Performance Report");
			types.add("Trading Strategies");
			types.add("Technical Analysis");
			types.add("Trader's Cheat Sheet");
			if (!exchange.equalsIgnoreCase("OTC")) {
				types.add("Key Statistics");
			}
			if (!(exchange.equalsIgnoreCase("OTC-BB")
					|| exchange.equalsIgnoreCase("OTHER OTC") || exchange
						.equalsIgnoreCase("OTC"))) {
				types.add("Analyst Ratings & Earnings");
			}
			if (!exchange.equalsIgnoreCase("OTC")) {
				types.add("Income Statement");
				types.add("Balance Sheet");
			}
			types.add("Company Information");

			break;

		default:
			types.add("Chart");
			types.add("Overview");
			if (isNewsAvailable) {
				types.add("News");
			}
			types.add("Detailed Quote");
			types.add("Barchart Opinion");
			types.add("Performance Report");
			types.add("Trading Strategies");
			types.add("Technical Analysis");
			types.add("Trader's Cheat Sheet");
			break;
		}
		return types;
	}
	
	/**
	 * Page codes for a symbol's menu, parallel to makeMenuItems. For example, type 1 on OTC-BB
	 * with news but no options gives 0, 1, 2, 14, 11, 15, 10, 8, 9, 3, 7, 6, 13: code 4 is dropped
	 * for OTC-BB, while 3, 7 and 6 stay because the exchange is not plain OTC.
	 */
	public static ArrayList<Integer> calculateMenuList(int symbolType,
			boolean isNewsAvailable, boolean isOptionsAvailable,
			String exchange) {

		ArrayList<Integer> types = new ArrayList<Integer>();

		if (exchange == null) {
			exchange = "";
		}

		switch (symbolType) {
		case 2:
		case 6:
		case 7:
		case 11:
			types.add(0);
			types.add(1);
			if (isNewsAvailable) {
				types.add(2);
			}
			if (isOptionsAvailable) {
				types.add(5);
			}
			types.add(14);
			types.add(11);
			types.add(15);
			types.add(10);
			types.add(8);
			types.add(9);
			if (symbolType == 2) {
				types.add(17);
				types.add(12);
			}
			// Code 13 is added for every type in this branch except 6.
			if (symbolType != 6) {
				types.add(13);
			}
			break;

		case 1:
			types.add(0);
			types.add(1);
			if (!exchange.equalsIgnoreCase("OTC")) {
				if (isNewsAvailable) {
					types.add(2);
				}
				if (isOptionsAvailable) {
					types.add(5);
				}
			}
			types.add(14);
			types.add(11);
			types.add(15);
			types.add(10);
			types.add(8);
			types.add(9);

			if (!exchange.equalsIgnoreCase("OTC")) {
				types.add(3);
			}
			if (!(exchange.equalsIgnoreCase("OTC-BB")
					|| exchange.equalsIgnoreCase("OTHER OTC") || exchange
						.equalsIgnoreCase("OTC"))) {
				types.add(4);
			}

			if (!exchange.equalsIgnoreCase("OTC")) {
				types.add(7);
				types.add(6);
			}
			types.add(13);
			break;

		default:
			types.add(0);
			types.add(1);
			if (isNewsAvailable) {
				types.add(2);
			}
			types.add(14);
			types.add(11);
			types.add(15);
			types.add(10);
			types.add(8);
			types.add(9);
			break;
		}
		return types;
	}

	/**
	 * Page codes for the swipe pager. It uses the same conditions as calculateMenuList, but code
	 * 16 replaces 14 and the trailing codes 17, 12 and 13 are left out, so every code it returns
	 * has a case in instantiateItem. Every branch adds 0 and 1, so the list never has fewer than
	 * two entries.
	 */
	public ArrayList<Integer> calculateMiniMenuList(int symbolType,
			boolean isNewsAvailable, boolean isOptionsAvailable) {

		ArrayList<Integer> types = new ArrayList<Integer>();

		switch (symbolType) {
		case 2:
		case 6:
		case 7:
		case 11:
			types.add(0);
			types.add(1);
			if (isNewsAvailable) {
				types.add(2);
			}
			if (isOptionsAvailable) {
				types.add(5);
			}
			types.add(16);
			types.add(11);
			types.add(15);
			types.add(10);
			types.add(8);
			types.add(9);

			break;

		case 1:
			types.add(0);
			types.add(1);
			// The exchange comes from getExchange() on each check rather than from a parameter.
			if (!getExchange().equalsIgnoreCase("OTC")) {
				if (isNewsAvailable) {
					types.add(2);
				}
				if (isOptionsAvailable) {
					types.add(5);
				}
			}
			types.add(16);
			types.add(11);
			types.add(15);
			types.add(10);
			types.add(8);
			types.add(9);

			if (!getExchange().equalsIgnoreCase("OTC")) {
				types.add(3);
			}
			if (!(getExchange().equalsIgnoreCase("OTC-BB")
					|| getExchange().equalsIgnoreCase("OTHER OTC") || getExchange()
						.equalsIgnoreCase("OTC"))) {
				types.add(4);
			}

			if (!getExchange().equalsIgnoreCase("OTC")) {
				types.add(7);
				types.add(6);
			}
			break;

		default:
			types.add(0);
			types.add(1);
			if (isNewsAvailable) {
				types.add(2);
			}
			types.add(16);
			types.add(11);
			types.add(15);
			types.add(10);
			types.add(8);
			types.add(9);
			break;
		}
		return types;
	}

	/**
	 * Page builders share one pattern. Reuse the cached view, or inflate one and wrap it with
	 * setParent, which also sets the tap code. Record it in miniViewsTable, then either replay or
	 * fetch. A replay happens when the held call has data for the current symbol: it is pointed at
	 * this view and its listener runs synchronously, with no request. Otherwise the old call is
	 * cancelled, a new one is made for getSymbol(), attached, and stored on the view under
	 * TagService, TagType and TagListner before runAsync.
	 */
	private View getBarChartOpinionsView() {
		View barchartopinions;
		if (miniViewsTable.get(MiniViews.BARCHART_OPINIONS) != null)
			barchartopinions = miniViewsTable.get(MiniViews.BARCHART_OPINIONS);
		else {
			barchartopinions = context.getLayoutInflater().inflate(
					R.layout.mini_barchartopinions, null);
			barchartopinions = setParent(barchartopinions, 11);

		}
		miniViewsTable.put(MiniViews.BARCHART_OPINIONS, barchartopinions);
		// With the opinion upgrade, imgAllOpinions is hidden and tableOpinionUpgrade is shown;
		// without it, the reverse. This runs on every build, so the page follows the current
		// upgrade state.
		if (BarchartServices.isBarChartOpinionUpgrade()) {
			barchartopinions.findViewById(R.id.imgAllOpinions).setVisibility(
					View.GONE);
			barchartopinions.findViewById(R.id.tableOpinionUpgrade)
					.setVisibility(View.VISIBLE);
		} else {
			barchartopinions.findViewById(R.id.imgAllOpinions).setVisibility(
					View.VISIBLE);
			barchartopinions.findViewById(R.id.tableOpinionUpgrade)
					.setVisibility(View.GONE);
		}
		// A held call is replayed only when it has data and its stored symbol equals getSymbol().
		// In every other case, the else branch cancels and replaces it.
		if (barchartOpinionService != null && barchartOpinionService.getData() !=null && barchartOpinionService.getSymbol()!=null && barchartOpinionService.getSymbol().equals(getSymbol())) {
			barchartOpinionService.setView(barchartopinions);
			barChartOpinionListener.onComplete(barchartOpinionService);
		} else {
			if (barchartOpinionService != null)
				barchartOpinionService.cancelProcess();
			barchartOpinionService = new GetBarChartOpinionApiCall(getSymbol());
			barchartOpinionService.setView(barchartopinions);
			barchartOpinionService.addParams("symbol", getSymbol());
			barchartopinions.setTag(R.string.TagService, barchartOpinionService);
			barchartopinions.setTag(R.string.TagType,
					MiniViews.BARCHART_OPINIONS);
			barchartopinions.setTag(R.string.TagListner,
					barChartOpinionListener);
			barchartOpinionService.runAsync(barChartOpinionListener);
		}
		return barchartopinions;

	}

	/**
	 * Tagged 10, so a tap goes through the trading upgrade check in the tap handler.
	 */
	private View getTradingStrategiesView() {
		View tradingstrategies;
		if (miniViewsTable.get(MiniViews.TRADING_STRATEGIES) != null) {
			tradingstrategies = miniViewsTable.get(MiniViews.TRADING_STRATEGIES);

		} else {
			tradingstrategies = context.getLayoutInflater().inflate(
					R.layout.mini_tradingstrategies, null);
			tradingstrategies = setParent(tradingstrategies,
					10);
		}

		miniViewsTable.put(MiniViews.TRADING_STRATEGIES, tradingstrategies);
		if (tradingStrategiesService != null && tradingStrategiesService.getData() !=null && tradingStrategiesService.getSymbol()!=null && tradingStrategiesService.getSymbol().equals(getSymbol())) {
			tradingStrategiesService.setView(tradingstrategies);
			tradingStrategiesListener.onComplete(tradingStrategiesService);
		} else {
			if (tradingStrategiesService != null)
				tradingStrategiesService.cancelProcess();
			tradingStrategiesService = new GetTradingStrategiesApiCall(
					getSymbol());
			tradingStrategiesService.setView(tradingstrategies);
			tradingStrategiesService.addParams("symbol", getSymbol());
			tradingstrategies.setTag(R.string.TagType,
					MiniViews.TRADING_STRATEGIES);
			tradingstrategies.setTag(R.string.TagService,
					tradingStrategiesService);
			tradingstrategies.setTag(R.string.TagListner,
					tradingStrategiesListener);
			tradingStrategiesService.runAsync(tradingStrategiesListener);
		}
		return tradingstrategies;
	}
	
	private View getPerformanceReportView() {
		View performanceReport;
		if (miniViewsTable.get(MiniViews.PERFORMANCE_REPORT) != null) {
			performanceReport = miniViewsTable.get(MiniViews.PERFORMANCE_REPORT);
		} else {
			performanceReport = context.getLayoutInflater().inflate(
					R.layout.mini_performance_report, null);
			performanceReport = setParent(performanceReport,
					15);
		}

		miniViewsTable.put(MiniViews.PERFORMANCE_REPORT, performanceReport);
		if (performanceReportService != null && performanceReportService.getData() !=null && performanceReportService.getSymbol()!=null && performanceReportService.getSymbol().equals(getSymbol())) {
			performanceReportService.setView(performanceReport);
			performanceReportListener.onComplete(performanceReportService);
		} else {
			if (performanceReportService != null)
				performanceReportService.cancelProcess();
			// The symbol reaches this call only through its constructor; the one added parameter
			// is view=mini.
			performanceReportService = new GetPerformanceReportApiCall(
					getSymbol(), 100);
			performanceReportService.addParams("view", "mini");
			performanceReportService.setView(performanceReport);
			performanceReport.setTag(R.string.TagType,
					MiniViews.PERFORMANCE_REPORT);
			performanceReport.setTag(R.string.TagService,
					performanceReportService);
			performanceReport.setTag(R.string.TagListner,
					performanceReportListener);
			performanceReportService.runAsync(performanceReportListener);
		}
		return performanceReport;
	}

	/**
	 * Built from the mini_detailed_quote layout and tagged 14. Its pager code is 16, but tapping
	 * it opens the detail screen with code 14, the Detailed Quote code in calculateMenuList.
	 */
	private View getPast5DayView() {
		View past5Day;
		if (miniViewsTable.get(MiniViews.PAST_5_DAY) != null)
			past5Day = miniViewsTable.get(MiniViews.PAST_5_DAY);
		else {
			past5Day = context.getLayoutInflater().inflate(
					R.layout.mini_detailed_quote, null);
			past5Day = setParent(past5Day, 14);

		}
		miniViewsTable.put(MiniViews.PAST_5_DAY, past5Day);
		if (past5dayService != null && past5dayService.getData() !=null && past5dayService.getSymbol()!=null && past5dayService.getSymbol().equals(getSymbol())) {
			past5dayService.setView(past5Day);
			past5DayListener.onComplete(past5dayService);
		} else {
			if (past5dayService != null)
				past5dayService.cancelProcess();
			past5dayService = new GetPast5DayApiCall(getSymbol());
			past5dayService.addParams("view", "mini"); 
			past5dayService.setView(past5Day);
			past5Day.setTag(R.string.TagType, MiniViews.PAST_5_DAY);
			past5Day.setTag(R.string.TagService, past5dayService);
			past5Day.setTag(R.string.TagListner, past5DayListener);
			past5dayService.runAsync(past5DayListener);
		}
		return past5Day;
	}

	/**
	 * Trader cheat sheet page, code 9, built with the shared pattern.
	 */
	private View getTraderCheatSheetView() {
		View tradercheataheet;
		if (miniViewsTable.get(MiniViews.TRADER_CHEATSHEET) != null)
			tradercheataheet = miniViewsTable.get(MiniViews.TRADER_CHEATSHEET);
		else {
			tradercheataheet = context.getLayoutInflater().inflate(
					R.layout.mini_tradercheataheet, null);
			tradercheataheet = setParent(tradercheataheet, 9);

		}
		miniViewsTable.put(MiniViews.TRADER_CHEATSHEET, tradercheataheet);
		
		if (traderCheatService != null && traderCheatService.getData() !=null && traderCheatService.getSymbol()!=null && traderCheatService.getSymbol().equals(getSymbol())) {
			traderCheatService.setView(tradercheataheet);
			traderCheatListener.onComplete(traderCheatService);
		} else {
			if (traderCheatService != null)
				traderCheatService.cancelProcess();
			traderCheatService = new GetTradersCheatApiCall(getSymbol());
			traderCheatService.setView(tradercheataheet);
			traderCheatService.addParams("symbol", getSymbol());
			tradercheataheet.setTag(R.string.TagType, MiniViews.TRADER_CHEATSHEET);
			tradercheataheet.setTag(R.string.TagService, traderCheatService);
			tradercheataheet.setTag(R.string.TagListner, traderCheatListener);
			traderCheatService.runAsync(traderCheatListener);
		}
		return tradercheataheet;
	}

	/**
	 * Technical analysis page, code 8, built with the shared pattern.
	 */
	private View getTechnicalAnalysisView() {
		View technicalanalysis;
		if (miniViewsTable.get(MiniViews.TECHNICAL_ANALYSIS) != null)
			technicalanalysis = miniViewsTable.get(MiniViews.TECHNICAL_ANALYSIS);
		else {
			technicalanalysis = context.getLayoutInflater().inflate(
					R.layout.mini_technicalanalysis, null);
			technicalanalysis = setParent(technicalanalysis,
					8);

		}
		miniViewsTable.put(MiniViews.TECHNICAL_ANALYSIS,technicalanalysis);
		if (technicalAnalysisService != null && technicalAnalysisService.getData() !=null && technicalAnalysisService.getSymbol()!=null && technicalAnalysisService.getSymbol().equals(getSymbol())) {
			technicalAnalysisService.setView(technicalanalysis);
			technicalAnalysisListener.onComplete(technicalAnalysisService);
		} else {
			if (technicalAnalysisService != null)
				technicalAnalysisService.cancelProcess();
			technicalAnalysisService = new GetTechnicalAnalysisApiCall(getSymbol());
			technicalAnalysisService.setView(technicalanalysis);
			technicalAnalysisService.addParams("symbol", getSymbol());
			technicalanalysis.setTag(R.string.TagType, MiniViews.TECHNICAL_ANALYSIS);
			technicalanalysis.setTag(R.string.TagService, technicalAnalysisService);
			technicalanalysis.setTag(R.string.TagListner, technicalAnalysisListener);
			technicalAnalysisService.runAsync(technicalAnalysisListener);
		}
		return technicalanalysis;
	}

	/**
	 * Income statement page, code 7. Unlike most builders, the table update and the
	 * replay-or-fetch step sit inside the inflate branch, so a view taken from miniViewsTable is
	 * returned as it is, with no replay and no request.
	 */
	private View getAnnualIncomeStatementView() {
		View annualincomestatement;
		if (miniViewsTable.get(MiniViews.ANNUAL_INCOME) != null)
			annualincomestatement = miniViewsTable.get(MiniViews.ANNUAL_INCOME);
		else {
			annualincomestatement = context.getLayoutInflater().inflate(
					R.layout.mini_annualincomestatement, null);
			annualincomestatement = setParent(annualincomestatement,
					7);

			miniViewsTable.put(MiniViews.ANNUAL_INCOME, annualincomestatement);
			if (annualIncomeService != null && annualIncomeService.getIncomeStatement() !=null && annualIncomeService.getSymbol()!=null && annualIncomeService.getSymbol().equals(getSymbol())) {
				annualIncomeService.setView(annualincomestatement);
				annualIncomeListener.onComplete(annualIncomeService);
			} else {
				if (annualIncomeService != null)
					annualIncomeService.cancelProcess();
				annualIncomeService = new GetIncomeStatementMiniApiCall(getSymbol());
				annualIncomeService.setView(annualincomestatement);
				annualIncomeService.addParams("symbol", getSymbol());
				annualincomestatement.setTag(R.string.TagService,
						annualIncomeService);
				annualincomestatement.setTag(R.string.TagType, MiniViews.ANNUAL_INCOME);
				annualincomestatement.setTag(R.string.TagListner, annualIncomeListener);
				annualIncomeService.runAsync(annualIncomeListener);
			}
		}
		return annualincomestatement;
	}

	/**
	 * Balance sheet page, code 6, with the same structure as the income statement builder: only a
	 * freshly inflated view is stored, replayed into or fetched for.
	 */
	private View getAnnualBalanceSheetView() {
		View annualbalancesheet;
		if (miniViewsTable.get(MiniViews.ANNUAL_BALANCE) != null)
			annualbalancesheet = miniViewsTable.get(MiniViews.ANNUAL_BALANCE);
		else {
			annualbalancesheet = context.getLayoutInflater().inflate(
					R.layout.mini_annualbalancesheet, null);
			annualbalancesheet = setParent(annualbalancesheet,
					6);

			miniViewsTable.put(MiniViews.ANNUAL_BALANCE, annualbalancesheet);
			if (annualBalanceService != null && annualBalanceService.getBalalceSheet() !=null && annualBalanceService.getSymbol()!=null && annualBalanceService.getSymbol().equals(getSymbol())) {
				annualBalanceService.setView(annualbalancesheet);
				annualBalanceListener.onComplete(annualBalanceService);
			} else {
				if (annualBalanceService != null)
					annualBalanceService.cancelProcess();
				annualBalanceService = new GetBalanceSheetMiniApiCall(getSymbol());
				annualBalanceService.setView(annualbalancesheet);
				annualBalanceService.addParams("symbol", getSymbol());
				annualbalancesheet.setTag(R.string.TagService, annualBalanceService);
				annualbalancesheet.setTag(R.string.TagListner, annualBalanceListener);
				annualbalancesheet.setTag(R.string.TagType, MiniViews.ANNUAL_BALANCE);
				annualBalanceService.runAsync(annualBalanceListener);
			}
		}
		return annualbalancesheet;
	}

	/**
	 * Options page, code 5. Its listener also accepts an HTTP 400 reply and shows the no-options
	 * text.
	 */
	private View getOptionsView() {
		View options;
		if (miniViewsTable.get(ICommonIntent.MiniViews.OPTION) != null)
			options = miniViewsTable.get(ICommonIntent.MiniViews.OPTION);
		else {
			options = context.getLayoutInflater().inflate(R.layout.mini_options,
					null);
			options = setParent(options, 5);

		}
		miniViewsTable.put(MiniViews.OPTION, options);
		if (optionsService != null && optionsService.getData() !=null && optionsService.getSymbol()!=null && optionsService.getSymbol().equals(getSymbol())) {
			optionsService.setView(options);
			optionsListener.onComplete(optionsService);
		} else {
			if (optionsService != null)
				optionsService.cancelProcess();
			optionsService = new GetOptionDataApiCall(getSymbol());
			optionsService.setView(options);
			optionsService.addParams("symbol", getSymbol());
			options.setTag(R.string.TagService, optionsService);
			options.setTag(R.string.TagListner, optionsListener);
			options.setTag(R.string.TagType, MiniViews.OPTION);
			optionsService.runAsync(optionsListener);
		}
		return options;
	}

	/**
	 * Analyst ratings page, code 4. As in the statement builders, replay or fetch happens only
	 * when the layout is freshly inflated.
	 */
	private View getAnalystRatingView() {
		View analystrating;
		if (miniViewsTable.get(ICommonIntent.MiniViews.ANALYST_RATING) != null)
			analystrating = miniViewsTable
					.get(ICommonIntent.MiniViews.ANALYST_RATING);
		else {
			analystrating = context.getLayoutInflater().inflate(
					R.layout.mini_analystrating, null);
			analystrating = setParent(analystrating, 4);

			miniViewsTable.put(ICommonIntent.MiniViews.ANALYST_RATING, analystrating);
			if (analystEarningService != null && analystEarningService.getData() !=null && analystEarningService.getSymbol()!=null && analystEarningService.getSymbol().equals(getSymbol())) {
				analystEarningService.setView(analystrating);
				analystEarningListener.onComplete(analystEarningService);
			} else {
				if (analystEarningService != null)
					analystEarningService.cancelProcess();
				analystEarningService = new GetAnalystEarningsApiCall(getSymbol());
				analystEarningService.setView(analystrating);
				analystEarningService.addParams("symbol", getSymbol());
				analystrating.setTag(R.string.TagService, analystEarningService);
				analystrating
						.setTag(R.string.TagType, MiniViews.ANALYST_RATING);
				analystrating.setTag(R.string.TagListner, analystEarningListener);
				analystEarningService.runAsync(analystEarningListener);
			}
		}
		return analystrating;

	}

	/**
	 * Key statistics page, code 3, built with the shared pattern.
	 */
	private View getKeyStaticsView() {
		View keystatistics;
		if (miniViewsTable.get(ICommonIntent.MiniViews.KEY_STATICS) != null)
			keystatistics = miniViewsTable.get(ICommonIntent.MiniViews.KEY_STATICS);
		else {
			keystatistics = context.getLayoutInflater().inflate(
					R.layout.mini_keystatistics, null);
			keystatistics = setParent(keystatistics, 3);
		}
		miniViewsTable.put(MiniViews.KEY_STATICS, keystatistics);

		if (keyStaticsService != null && keyStaticsService.getData() !=null && keyStaticsService.getSymbol()!=null && keyStaticsService.getSymbol().equals(getSymbol())) {
			keyStaticsService.setView(keystatistics);
			keyStaticListener.onComplete(keyStaticsService);
		} else {
			if (keyStaticsService != null)
				keyStaticsService.cancelProcess();
			keyStaticsService = new GetKeyStatisticsApiCall(getSymbol());
			keyStaticsService.setView(keystatistics);
			keyStaticsService.addParams("symbol", getSymbol());
			keystatistics.setTag(R.string.TagService, keyStaticsService);
			keystatistics.setTag(R.string.TagType, MiniViews.KEY_STATICS);
			keystatistics.setTag(R.string.TagListner, keyStaticListener);
			keyStaticsService.runAsync(keyStaticListener);
		}
		return keystatistics;

	}

	/**
	 * Recent headlines page, code 2, built with the shared pattern.
	 */
	private View getRecentHeadLineView() {
		View recentheadline;
		if (miniViewsTable.get(ICommonIntent.MiniViews.RECENT_HEADLINE) != null)
			recentheadline = miniViewsTable
					.get(ICommonIntent.MiniViews.RECENT_HEADLINE);
		else {
			recentheadline = context.getLayoutInflater().inflate(
					R.layout.mini_recentheadline, null);
			recentheadline = setParent(recentheadline, 2);
		}
		miniViewsTable.put(MiniViews.RECENT_HEADLINE, recentheadline);
		if (newsHeadlineService != null && newsHeadlineService.getData() !=null && newsHeadlineService.getSymbol()!=null && newsHeadlineService.getSymbol().equals(getSymbol())) {
			newsHeadlineService.setView(recentheadline);
			newsHeadlineListener.onComplete(newsHeadlineService);
		} else {
			if (newsHeadlineService != null)
				newsHeadlineService.cancelProcess();
			newsHeadlineService = new GetNewsHeadLineApiCall(getSymbol());
			newsHeadlineService.setView(recentheadline);
			newsHeadlineService.addParams("symbol", getSymbol());
			recentheadline.setTag(R.string.TagService, newsHeadlineService);
			recentheadline.setTag(R.string.TagType, MiniViews.RECENT_HEADLINE);
			recentheadline.setTag(R.string.TagListner, newsHeadlineListener);
			newsHeadlineService.runAsync(newsHeadlineListener);
		}
		return recentheadline;
	}

	/**
	 * Snapshot quote page, code 1, built with the shared pattern.
	 */
	private View getSnapShotQuoteView() {
		View snapshotquote;
		if (miniViewsTable.get(ICommonIntent.MiniViews.SNAP_SHOT) != null)
			snapshotquote = miniViewsTable
					.get(ICommonIntent.MiniViews.SNAP_SHOT);
		else {
			snapshotquote = context.getLayoutInflater().inflate(
					R.layout.mini_snapshotquote, null);
			snapshotquote = setParent(snapshotquote, 1);
		}

		miniViewsTable.put(MiniViews.SNAP_SHOT, snapshotquote);

		if (getSnapShotService != null && getSnapShotService.getData() !=null && getSnapShotService.getSymbol()!=null && getSnapShotService.getSymbol().equals(getSymbol())) {
			getSnapShotService.setView(snapshotquote);
			snapShotListener.onComplete(getSnapShotService);
		} else {
			if (getSnapShotService != null)
				getSnapShotService.cancelProcess();
			getSnapShotService = new GetSnapShotQuoteApiCall(getSymbol());
			getSnapShotService.setView(snapshotquote);
			getSnapShotService.addParams("symbol", getSymbol());
			snapshotquote.setTag(R.string.TagService, getSnapShotService);
			snapshotquote.setTag(R.string.TagListner, snapShotListener);
			snapshotquote.setTag(R.string.TagType, MiniViews.SNAP_SHOT);
			getSnapShotService.runAsync(snapShotListener);
		}
		return snapshotquote;
	}

	/**
	 * Compared case-insensitively with getChartUrl() before loading the chart image; a match skips
	 * the image request.
	 */
	String prvChartUrl = "";
	/**
	 * Chart page, code 0, the only page wrapped in the common cell layout by setParent. It loads
	 * its image through the image loader instead of an API call, so nothing is stored in the
	 * service fields.
	 */
	private View getIntradayChartView() {
		
		View view;
		if (miniViewsTable.get(ICommonIntent.MiniViews.INTRADAY_CHART) != null) {
			view = miniViewsTable.get(ICommonIntent.MiniViews.INTRADAY_CHART);
		} else {
			view = context.getLayoutInflater().inflate(
					R.layout.mini_intraday_chart, null);
			view = setParent(view, 0);
		}
		TextView txtChartType = (TextView) view.findViewById(R.id.txtChartType);
		
		// contentEquals needs a non-null chart type.
		if(getChartType().contentEquals("I")){
			txtChartType.setText("Intraday Chart");
		}else{
			txtChartType.setText("Daily Chart");
		}
		miniViewsTable.put(ICommonIntent.MiniViews.INTRADAY_CHART, view);
		
		// Final locals captured by the loader callbacks, which update the spinner and image of
		// this page even if another page is built before the load ends.
		final ImageView image = (ImageView) view.findViewById(R.id.image);
		final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progressBar1);
		
		if(!prvChartUrl.equalsIgnoreCase(getChartUrl())){
			// The bitmap is delivered to the listener rather than bound to a view. The spinner is
			// shown on start and hidden on failure, completion and cancel, and only completion
			// sets the image.
			ImageLoader.getInstance().loadImage(getChartUrl(),
					BarChartHelper.getDefaultOptions(false),new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progress.setVisibility(View.VISIBLE);
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							progress.setVisibility(View.GONE);
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap bitmap) {
							progress.setVisibility(View.GONE);
							image.setImageBitmap(bitmap);
							
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							progress.setVisibility(View.GONE);
						}
					});
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Lets the single pager row be selected like any list child.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Image URL for the chart page, checked against prvChartUrl before each load.
	 */
	public abstract String getChartUrl();
	
	// true while the pager is not being dragged or settling
	boolean isPagerIdle = true;

	/**
	 * Scroll callbacks for the current pager; page selection needs no handling.
	 */
	private ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int pos) {
		}

		// On every scroll step the container is invalidated so it redraws while pages move, and
		// the parents are again asked not to intercept the drag.
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
			((com.lorviro.app.common.PagerContainer) pager.getParent()).invalidate();
			pager.getParent().requestDisallowInterceptTouchEvent(true);
		}

		@Override
		public void onPageScrollStateChanged(int scrollState) {
			// Only SCROLL_STATE_IDLE sets this true; dragging and settling both set it false.
			isPagerIdle = scrollState == ViewPager.SCROLL_STATE_IDLE;
		}
	};

	/**
	 * Page adapter for one pager row. The infinite wrapper around it can pass positions beyond
	 * getCount, which instantiateItem folds back into range.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		/**
		 * Refreshes the metrics that setParent needs and replaces the outer types list with the
		 * mini page codes, so the list follows the symbol's current news and options flags.
		 */
		public MyPagerAdapter() {
			matrics = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(matrics);
			types = calculateMiniMenuList(getSymbolType(), IsNewsAvailable(),
					IsOptionsAvailable());

		}

		@Override
		public int getCount() {
			// At least two, because calculateMiniMenuList always adds codes 0 and 1, so the modulo
			// in instantiateItem never divides by zero.
			return types.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Emptied on every page creation, so each builder below inflates a new view. Without
			// this, a code at a second live position could get the cached view that is already
			// attached, and addView throws for a view that already has a parent.
			miniViewsTable.clear();
			// the infinite pager passes positions beyond the list, wrap them around
			int index = position;
			// For example, with 10 codes, position 23 becomes 23 % 10 = 3, and the page for
			// types.get(3) is built. Positions below the size are used as they are.
			if (position >= types.size()) {
				int count = position % types.size();
				index = count;
			}
			View v=null;
			// Codes: 0 chart, 1 snapshot quote, 2 headlines, 3 key statistics, 4 analyst ratings,
			// 5 options, 6 balance sheet, 7 income statement, 8 technical analysis, 9 trader cheat
			// sheet, 10 trading strategies, 11 opinions, 15 performance report, 16 past five days.
			switch (types.get(index)) {
			case 0:
				v= getIntradayChartView();
				break;
			case 1:
				v = getSnapShotQuoteView();
				break;
			case 2:
				v = getRecentHeadLineView();
				break;
			case 3:
				v = getKeyStaticsView();
				break;
			case 4:
				v = getAnalystRatingView();
				break;
			case 5:
				v = getOptionsView();
				break;
			case 6:
				v = getAnnualBalanceSheetView();
				break;
			case 7:
				v = getAnnualIncomeStatementView();
				break;
			case 8:
				v = getTechnicalAnalysisView();
				break;
			case 9:
				v = getTraderCheatSheetView();
				break;
			case 10:
				v = getTradingStrategiesView();
				break;
			case 11:
				v = getBarChartOpinionsView();
				break;
			case 15:
				v = getPerformanceReportView();
				break;
			case 16:
				v = getPast5DayView();
				break;
			default:
				break;
			}
			
			// Every page gets the tap handler, which reads the code tag set by setParent, and the
			// subclass touch listener.
			v.setOnClickListener(menuViewClickListner);
			v.setOnTouchListener(getOnMiniScreensTouchListner());
			// The view itself is returned as the page key, which isViewFromObject matches by
			// identity.
			container.addView(v);
			return v;
			
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes only the view. The API call fields keep their data, so a later rebuild for
			// the same symbol can replay it.
			container.removeView((View) object);
		}


		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
}
