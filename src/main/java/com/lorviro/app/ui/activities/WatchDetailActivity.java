/*
 * Shows one watched symbol as a row of swipeable detail pages, with a summary header, two rows of
 * page indicator dots, a left drawer menu and an add-to-watchlist dialog. onCreate and onNewIntent
 * both call InitializeControls, which reads the "watchdata" and "tag" extras, builds the API call
 * objects and starts an async fetch of fresh watch data. The listener then runs Loaddata, which
 * builds the page type list, the drawer adapter and the pager. Pages are built lazily by
 * getFragmentViewByTag and cached in detailViews by type id; the broadcast receiver and
 * onNewIntent clear that cache to force a rebuild. Swipes, drawer taps and the menu button all
 * update the pager, setIndicator and the drawer highlight together.
 */
package com.lorviro.app.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.lorviro.app.R;
import com.lorviro.app.common.BCImageView;
import com.lorviro.app.common.WatchTable;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetAllFutureApiCall;
import com.lorviro.app.service.apicall.GetAnalystEarningsApiCall;
import com.lorviro.app.service.apicall.GetBalanceSheetFullApiCall;
import com.lorviro.app.service.apicall.GetBarChartOpinionApiCall;
import com.lorviro.app.service.apicall.GetDetailedQuoteApiCall;
import com.lorviro.app.service.apicall.GetFundamentalApiCall;
import com.lorviro.app.service.apicall.GetIncomeStatementApiCall;
import com.lorviro.app.service.apicall.GetKeyStatisticsDetailApiCall;
import com.lorviro.app.service.apicall.GetOptionDataApiCall;
import com.lorviro.app.service.apicall.GetPerformanceReportApiCall;
import com.lorviro.app.service.apicall.GetProfileDetailApiCall;
import com.lorviro.app.service.apicall.GetQuoteComparisons;
import com.lorviro.app.service.apicall.GetSnapShotQuoteDetailApiCall;
import com.lorviro.app.service.apicall.GetTechnicalAnalysisApiCall;
import com.lorviro.app.service.apicall.GetTradersCheatDetailApiCall;
import com.lorviro.app.service.apicall.GetTradingStrategiesApiCall;
import com.lorviro.app.service.apicall.GetTradingStrategiesDetailApiCall;
import com.lorviro.app.service.apicall.GetWatchListApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.favorites.adapter.BaseMiniScreensExpandableListAdapter;
import com.lorviro.app.ui.favorites.detail.AnalystsEarningDetailFragment;
import com.lorviro.app.ui.favorites.detail.BalanceSheetDetailFragment;
import com.lorviro.app.ui.favorites.detail.BarChartDetailFragment;
import com.lorviro.app.ui.favorites.detail.BaseDetailFragment;
import com.lorviro.app.ui.favorites.detail.ComparisonFragment;
import com.lorviro.app.ui.favorites.detail.FullFutureDetailFragment;
import com.lorviro.app.ui.favorites.detail.IncomeStatementDetailFragment;
import com.lorviro.app.ui.favorites.detail.KeyStaticsDetailFragment;
import com.lorviro.app.ui.favorites.detail.NewsFragment;
import com.lorviro.app.ui.favorites.detail.OpinionsDetailFragment;
import com.lorviro.app.ui.favorites.detail.OptionsDetailFragment;
import com.lorviro.app.ui.favorites.detail.PerformanceReportFragment;
import com.lorviro.app.ui.favorites.detail.ProfileDetailFragment;
import com.lorviro.app.ui.favorites.detail.QuoteDetailFragment;
import com.lorviro.app.ui.favorites.detail.SnapShotQuoteDetailFragment;
import com.lorviro.app.ui.favorites.detail.TechAnalysisDetailFragment;
import com.lorviro.app.ui.favorites.detail.TraderCheatSheetFragment;
import com.lorviro.app.ui.favorites.detail.TradingStrategiesDetailFragment;
import com.lorviro.app.ui.fragment.BaseFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Host activity for the detail pages. onCreate also registers it as the touch listener on the
 * content view; its onTouch returns false, so touches still reach the child views.
 */
public class WatchDetailActivity extends BaseFragmentActivity implements
		OnTouchListener {
	/**
	 * Starts as the intent's copy of the symbol data. The watch list listener replaces it with
	 * fresh data before Loaddata runs, and the pager adapter constructor assigns it again.
	 */
	private WatchData watchData;
	/**
	 * Page type id to open first, set to 1 when the extra is absent. It is converted to a pager
	 * position with types.indexOf, so it is a type id and not a position.
	 */
	private int tag;
	public ViewPager pager;

	private WatchDetailPagerAdapter pgAdapter;
	/**
	 * Two indicator rows that use the same dot ids. After loading, the first row gets a fade-out
	 * animation; the second stays visible and also holds the drawer menu button.
	 */
	View layPagerIndicator;
	View layPagerIndicator1;
	/**
	 * Dots of the first row, one for each pager position from 0 to 14. setIndicator and
	 * setVisibleIndicators address them by position.
	 */
	ImageView imgDot1;
	ImageView imgDot2;
	ImageView imgDot3;
	ImageView imgDot4;
	ImageView imgDot5;
	ImageView imgDot6;
	ImageView imgDot7;
	ImageView imgDot8;
	ImageView imgDot9;

	// Shown on right side
	ImageView _imgDot1;
	ImageView _imgDot2;
	ImageView _imgDot3;
	ImageView _imgDot4;
	ImageView _imgDot5;
	ImageView _imgDot6;
	ImageView _imgDot7;
	ImageView _imgDot8;
	ImageView _imgDot9;

	ImageView imgDot10;
	ImageView _imgDot10;

	ImageView imgDot11;
	ImageView _imgDot11;

	ImageView imgDot12;
	ImageView _imgDot12;

	ImageView imgDot13;
	ImageView _imgDot13;

	ImageView imgDot14;
	ImageView _imgDot14;

	ImageView imgDot15;
	ImageView _imgDot15;

	/**
	 * Dots currently selected in each row. setIndicator keeps them so it can deselect them before
	 * selecting new ones. They stay null until the first selection.
	 */
	ImageView imgLast;
	ImageView _imgLast;
	BCImageView imgAddWatchlist;

	/**
	 * Fade-out animation loaded in Loaddata and attached to the first indicator row.
	 */
	Animation animFadeout;

	// Summary details
	TextView txtChange;
	TextView txtDate;
	TextView txtLast;
	TextView txtSymbol;
	TextView txtSymbolDetail;
	TextView txtSymbolName;

	// Quick Navigation 
	ImageView imgMenu;
	/**
	 * The drawer stays locked closed except while open. onDrawerOpened unlocks it so it can be
	 * swiped shut, and onDrawerClosed locks it again.
	 */
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	ActionBarDrawerToggle mDrawerToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (lastOpenedActivityInstance != null)
			try {
				lastOpenedActivityInstance.finish();
			} catch (Exception ex) {

			}

		// Kept static so the next instance created can close this one.
		lastOpenedActivityInstance = this;

		setContentView(R.layout.activity_watchdetail);
		// Loaddata later replaces this touch listener with onPagerTouch; both return false.
		this.getWindow().getDecorView()
				.findViewById(android.R.id.content)
				.setOnTouchListener(this);

		InitializeControls();

		BaseFragment.checkForEmailCapture(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Needed so that getIntent() in InitializeControls returns the new extras rather than the
		// ones that first created the activity.
		setIntent(intent);

		// Without clearing, getFragmentViewByTag would return cached pages still bound to the
		// previous symbol.
		detailViews.clear();
		
		
		// Clears the pager 
		if(pgAdapter != null)
			pgAdapter.notifyDataSetChanged();
		if(pager != null)
			pager.setVisibility(View.GONE);
		
		// Initialize
		InitializeControls();
	}
	
	/**
	 * Wires the header, drawer and back button, then reads the extras and starts the data load.
	 * Loaddata runs later, from the async listener, so the pager and indicator dots are not ready
	 * when this method returns.
	 */
	private void InitializeControls() {
		// Header
		imgAddWatchlist = (BCImageView) findViewById(R.id.btn_add);
		imgAddWatchlist.setOnClickListener(addClick);
		// Returns false, so the normal click may still follow the toast.
		imgAddWatchlist.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				showToast("Add to watchlist(s)");
				return false;
			}
		});
		// On first create watchData is still null here and refreshHeader returns at once. Loaddata
		// sets the icon again once data arrives.
		refreshHeader();

		// Left section
    	mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    	// Locked closed so the drawer opens only through the menu button next to the indicators.
    	mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setOnItemClickListener(onDrawerItemClick);
		
		mDrawerLayout.setDrawerShadow(R.drawable.shadow_left, Gravity.START);		
		
		// The anonymous subclass switches the lock mode on open and close so the drawer can be
		// dismissed by swipe only while it is showing.
		mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.drawable.ic_launcher,  /* nav drawer image to replace 'Up' caret */
                R.string.drawer_open,  /* "open drawer" description for accessibility */
                R.string.drawer_close  /* "close drawer" description for accessibility */
	    ) {
	            public void onDrawerClosed(View view) {
	            	mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	            }

	            public void onDrawerOpened(View drawerView) {
	            	mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	            }
	    };
	    
	    //Set the drawer toggle as the DrawerListener
	    mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		// Buttons
		initializeFooter(null);

		// The back button only finishes the activity; no result is set.
		View button = findViewById(R.id.btnBack);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// With no extras nothing is fetched, and the screen keeps only its header and drawer
		// wiring.
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			// The call objects are built here because each one needs watchData.getSymbol(), so
			// this cast must produce a non-null value first.
			watchData = (WatchData) extra.getSerializable("watchdata");
			initializeAllApiCalls();
			if (extra.containsKey("tag")) {
				tag = extra.getInt("tag");
				// The fetch is asynchronous; both branches differ only in the tag they store
				// before it starts.
				getWatchData();
			} else {
				tag = 1;
				getWatchData();
			}

			layProgress = (LinearLayout) findViewById(R.id.layProgress);
			// Initialization
			txtSymbol = ((TextView) findViewById(R.id.txtSymbol));
			txtSymbolName = ((TextView) findViewById(R.id.txtSymbolName));
			txtSymbol.setText(watchData.getValue());
			// Stores the symbol in the field symbol, which is separate from the value shown in
			// txtSymbol.
			symbol = watchData.getSymbol();
			txtSymbolName.setText(watchData.getName());

			// Non-watch entries get no add-to-watchlist button.
			if (!watchData.isWatch())
				findViewById(R.id.btn_add).setVisibility(View.GONE);

			// Pager indicators
			layPagerIndicator = findViewById(R.id.layPagerIndicator);
			layPagerIndicator1 = findViewById(R.id.layPagerIndicator1);
			// Both rows stay hidden until Loaddata has pages to show.
			layPagerIndicator.setVisibility(View.GONE);
			layPagerIndicator1.setVisibility(View.GONE);
			
			// Add Menu click on right
			imgMenu = (ImageView) layPagerIndicator1.findViewById(R.id.imgMenu);
			imgMenu.setOnClickListener(onMenuClick);

			// Add fragment receiver for updating UI from Update Service Correctly
			LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
			      new IntentFilter("barchartinapp"));
		}
	}

	/**
	 * All watch tables, fetched again each time the add dialog opens. selection,
	 * AddWatchlistAdapter and AddAsync all index into it in the same order.
	 */
	Vector<WatchTable> mWatchTable;

	/**
	 * Select the indicator dot for the given page in both indicator rows.
	 * 
	 * @param tag page index
	 */
	private void setIndicator(int tag) {
		if (imgLast != null && _imgLast != null) {
			imgLast.setSelected(false);
			_imgLast.setSelected(false);
		}
		switch (tag) {
		case 0:
			imgDot1.setSelected(true);
			_imgDot1.setSelected(true);
			imgLast = imgDot1;
			_imgLast = _imgDot1;
			break;

		case 1:
			imgDot2.setSelected(true);
			_imgDot2.setSelected(true);
			imgLast = imgDot2;
			_imgLast = _imgDot2;
			break;

		case 2:
			imgDot3.setSelected(true);
			_imgDot3.setSelected(true);
			imgLast = imgDot3;
			_imgLast = _imgDot3;
			break;

		case 3:
			imgDot4.setSelected(true);
			_imgDot4.setSelected(true);
			imgLast = imgDot4;
			_imgLast = _imgDot4;
			break;

		case 4:
			imgDot5.setSelected(true);
			_imgDot5.setSelected(true);
			imgLast = imgDot5;
			_imgLast = _imgDot5;
			break;

		case 5:
			imgDot6.setSelected(true);
			_imgDot6.setSelected(true);
			imgLast = imgDot6;
			_imgLast = _imgDot6;
			break;

		case 6:
			imgDot7.setSelected(true);
			_imgDot7.setSelected(true);
			imgLast = imgDot7;
			_imgLast = _imgDot7;
			break;

		case 7:
			imgDot8.setSelected(true);
			_imgDot8.setSelected(true);
			imgLast = imgDot8;
			_imgLast = _imgDot8;
			break;

		case 8:
			imgDot9.setSelected(true);
			_imgDot9.setSelected(true);
			imgLast = imgDot9;
			_imgLast = _imgDot9;
			break;
		case 9:
			imgDot10.setSelected(true);
			_imgDot10.setSelected(true);
			imgLast = imgDot10;
			_imgLast = _imgDot10;
			break;
		case 10:
			imgDot11.setSelected(true);
			_imgDot11.setSelected(true);
			imgLast = imgDot11;
			_imgLast = _imgDot11;
			break;
		case 11:
			imgDot12.setSelected(true);
			_imgDot12.setSelected(true);
			imgLast = imgDot12;
			_imgLast = _imgDot12;
			break;
		case 12:
			imgDot13.setSelected(true);
			_imgDot13.setSelected(true);
			imgLast = imgDot13;
			_imgLast = _imgDot13;
			break;
		case 13:
			imgDot14.setSelected(true);
			_imgDot14.setSelected(true);
			imgLast = imgDot14;
			_imgLast = _imgDot14;
			break;
		case 14:
			imgDot15.setSelected(true);
			_imgDot15.setSelected(true);
			imgLast = imgDot15;
			_imgLast = _imgDot15;
			break;
		}
	}

	/**
	 * Hides all thirty dots, then shows the first lastIndex + 1 in each row. For example,
	 * lastIndex 4 enters at case 4 and falls through cases 3, 2, 1 and 0, which shows dots 1 to 5.
	 * Values outside 0 to 14 leave every dot hidden.
	 */
	private void setVisibleIndicators(int lastIndex) {
		imgDot1.setVisibility(View.GONE);
		imgDot2.setVisibility(View.GONE);
		imgDot3.setVisibility(View.GONE);
		imgDot4.setVisibility(View.GONE);
		imgDot5.setVisibility(View.GONE);
		imgDot6.setVisibility(View.GONE);
		imgDot7.setVisibility(View.GONE);
		imgDot8.setVisibility(View.GONE);
		imgDot9.setVisibility(View.GONE);
		imgDot10.setVisibility(View.GONE);
		imgDot11.setVisibility(View.GONE);
		imgDot12.setVisibility(View.GONE);
		imgDot13.setVisibility(View.GONE);
		imgDot14.setVisibility(View.GONE);
		imgDot15.setVisibility(View.GONE);
		_imgDot1.setVisibility(View.GONE);
		_imgDot2.setVisibility(View.GONE);
		_imgDot3.setVisibility(View.GONE);
		_imgDot4.setVisibility(View.GONE);
		_imgDot5.setVisibility(View.GONE);
		_imgDot6.setVisibility(View.GONE);
		_imgDot7.setVisibility(View.GONE);
		_imgDot8.setVisibility(View.GONE);
		_imgDot9.setVisibility(View.GONE);
		_imgDot10.setVisibility(View.GONE);
		_imgDot11.setVisibility(View.GONE);
		_imgDot12.setVisibility(View.GONE);
		_imgDot13.setVisibility(View.GONE);
		_imgDot14.setVisibility(View.GONE);
		_imgDot15.setVisibility(View.GONE);

		// Falls through so that all dots up to lastIndex become visible
		switch (lastIndex) {
		case 14:
			imgDot15.setVisibility(View.VISIBLE);
			_imgDot15.setVisibility(View.VISIBLE);
		case 13:
			imgDot14.setVisibility(View.VISIBLE);
			_imgDot14.setVisibility(View.VISIBLE);
		case 12:
			imgDot13.setVisibility(View.VISIBLE);
			_imgDot13.setVisibility(View.VISIBLE);
		case 11:
			imgDot12.setVisibility(View.VISIBLE);
			_imgDot12.setVisibility(View.VISIBLE);
		case 10:
			imgDot11.setVisibility(View.VISIBLE);
			_imgDot11.setVisibility(View.VISIBLE);
		case 9:
			imgDot10.setVisibility(View.VISIBLE);
			_imgDot10.setVisibility(View.VISIBLE);
		case 8:
			imgDot9.setVisibility(View.VISIBLE);
			_imgDot9.setVisibility(View.VISIBLE);
		case 7:
			imgDot8.setVisibility(View.VISIBLE);
			_imgDot8.setVisibility(View.VISIBLE);
		case 6:
			imgDot7.setVisibility(View.VISIBLE);
			_imgDot7.setVisibility(View.VISIBLE);
		case 5:
			imgDot6.setVisibility(View.VISIBLE);
			_imgDot6.setVisibility(View.VISIBLE);
		case 4:
			imgDot5.setVisibility(View.VISIBLE);
			_imgDot5.setVisibility(View.VISIBLE);
		case 3:
			imgDot4.setVisibility(View.VISIBLE);
			_imgDot4.setVisibility(View.VISIBLE);
		case 2:
			imgDot3.setVisibility(View.VISIBLE);
			_imgDot3.setVisibility(View.VISIBLE);
		case 1:
			imgDot2.setVisibility(View.VISIBLE);
			_imgDot2.setVisibility(View.VISIBLE);
		case 0:
			imgDot1.setVisibility(View.VISIBLE);
			_imgDot1.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Both rows use the same ids, so each lookup is scoped to its own row. This must run before
	 * setIndicator or setVisibleIndicators, because both dereference these fields without null
	 * checks.
	 */
	private void initializeIndicators() {
		imgDot1 = (ImageView) layPagerIndicator.findViewById(R.id.imgDot1);
		imgDot2 = (ImageView) layPagerIndicator.findViewById(R.id.imgDot2);
		imgDot3 = (ImageView) layPagerIndicator.findViewById(R.id.imgDot3);
		imgDot4 = (ImageView) layPagerIndicator.findViewById(R.id.imgDot4);
		imgDot5 = (ImageView) layPagerIndicator.findViewById(R.id.imgDot5);
		imgDot6 = (ImageView) layPagerIndicator.findViewById(R.id.imgDot6);
		imgDot7 = (ImageView) layPagerIndicator.findViewById(R.id.imgDot7);
		imgDot8 = (ImageView) layPagerIndicator.findViewById(R.id.imgDot8);
		imgDot9 = (ImageView) layPagerIndicator.findViewById(R.id.imgDot9);
		imgDot10 = (ImageView) layPagerIndicator.findViewById(R.id.imgDot10);
		imgDot11 = (ImageView) layPagerIndicator.findViewById(R.id.imgDot11);
		imgDot12 = (ImageView) layPagerIndicator.findViewById(R.id.imgDot12);
		imgDot13 = (ImageView) layPagerIndicator.findViewById(R.id.imgDot13);
		imgDot14 = (ImageView) layPagerIndicator.findViewById(R.id.imgDot14);
		imgDot15 = (ImageView) layPagerIndicator.findViewById(R.id.imgDot15);

		_imgDot1 = (ImageView) layPagerIndicator1.findViewById(R.id.imgDot1);
		_imgDot2 = (ImageView) layPagerIndicator1.findViewById(R.id.imgDot2);
		_imgDot3 = (ImageView) layPagerIndicator1.findViewById(R.id.imgDot3);
		_imgDot4 = (ImageView) layPagerIndicator1.findViewById(R.id.imgDot4);
		_imgDot5 = (ImageView) layPagerIndicator1.findViewById(R.id.imgDot5);
		_imgDot6 = (ImageView) layPagerIndicator1.findViewById(R.id.imgDot6);
		_imgDot7 = (ImageView) layPagerIndicator1.findViewById(R.id.imgDot7);
		_imgDot8 = (ImageView) layPagerIndicator1.findViewById(R.id.imgDot8);
		_imgDot9 = (ImageView) layPagerIndicator1.findViewById(R.id.imgDot9);
		_imgDot10 = (ImageView) layPagerIndicator1.findViewById(R.id.imgDot10);
		_imgDot11 = (ImageView) layPagerIndicator1.findViewById(R.id.imgDot11);
		_imgDot12 = (ImageView) layPagerIndicator1.findViewById(R.id.imgDot12);
		_imgDot13 = (ImageView) layPagerIndicator1.findViewById(R.id.imgDot13);
		_imgDot14 = (ImageView) layPagerIndicator1.findViewById(R.id.imgDot14);
		_imgDot15 = (ImageView) layPagerIndicator1.findViewById(R.id.imgDot15);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		// Disabled sliding menu
		return null;
	}

	/**
	 * Refresh watchlist button on header
	 */
	public void refreshHeader() {
		if (watchData == null)
			return;

		WatchTable wt = BarchartServices.getSelectedWatchtable();
		if (wt.isSymbolAdded(watchData.getValue())) {
			imgAddWatchlist.setImageResource(R.drawable.watch_active,
					R.drawable.watch_active);
		} else {
			imgAddWatchlist.setImageResource(R.drawable.watch_inactive,
					R.drawable.watch_inactive);
		}

	}

	/**
	 * Returns the type id the screen opened with, not the pager's current position.
	 */
	public int getSelectedPage() {
		return tag;
	}


	/**
	 * Load, initialize and setup the controls.
	 */
	private void Loaddata() {
		if (watchData == null) {
			finish();
			return;
		}
		layPagerIndicator.setVisibility(View.GONE);
		layPagerIndicator1.setVisibility(View.GONE);
		// List of page type ids, one per pager position. The drawer titles on the next line are
		// built from the same four arguments.
		types = BaseMiniScreensExpandableListAdapter.calculateMenuList(
				watchData.getType(), watchData.isNewsAvailable(),
				watchData.isOptionAvailable(), watchData.getExchange());
		nevigationAdapter = new NevigationAdapter(
				BaseMiniScreensExpandableListAdapter.makeMenuItems(watchData.getType(),
						watchData.isNewsAvailable(), watchData.isOptionAvailable(), watchData.getExchange()));
		mDrawerList.setAdapter(nevigationAdapter);
				
		initializeIndicators();
		// indexOf converts the type id in tag to a position. For example, with types [0, 1, 2] and
		// tag 1, page 1 is selected.
		setIndicator(types.indexOf(tag));
		nevigationAdapter.notifyDataSetChanged(types.indexOf(tag));

		refreshHeader();

		// Summary details
		txtSymbol = ((TextView) findViewById(R.id.txtSymbol));
		txtSymbolName = ((TextView) findViewById(R.id.txtSymbolName));
		txtLast = ((TextView) findViewById(R.id.txtLast));
		txtChange = ((TextView) findViewById(R.id.txtChange));
		txtDate = ((TextView) findViewById(R.id.txtDate));
		txtSymbolDetail = (TextView) findViewById(R.id.txtSymbolDetail);

		txtSymbol.setText(watchData.getValue());
		txtSymbolName.setText(watchData.getName());
		// Shows the fetched last price; the getters' strings are placed in the header without
		// further formatting.
		txtLast.setText(watchData.getLast());
		txtDate.setText(watchData.getDisplaytime() + " ( "
				+ watchData.getExchange() + " )");

		String strMarketValue = watchData.getChange() + " ( "
				+ watchData.getPctchange() + " )";
		txtChange.setText(strMarketValue);

		// While the market is open, a second line shows the extended-hours quote built as HTML.
		if (watchData.isMarketOpen()) {
			txtSymbolDetail.setText(Html.fromHtml(getBeforeAfterMarketString()),
					TextView.BufferType.SPANNABLE);
		} else
			txtSymbolDetail.setText("");

		// Red only when the percent change text starts with a minus sign. For example, "-1.25%" is
		// shown red, while "0.40%" or a null value uses the positive color.
		if (watchData.getPctchange() != null
				&& watchData.getPctchange().startsWith("-")) {
			txtChange.setTextColor(getResources().getColor(
					R.color.NegativeTextColor));
		} else
			txtChange.setTextColor(getResources().getColor(
					R.color.PositiveTextColor));

		pager = (ViewPager) findViewById(R.id.pager);
		// The constructor reassigns watchData to the same object, so the field is unchanged.
		pgAdapter = new WatchDetailPagerAdapter(watchData);
		pager.setVisibility(View.VISIBLE);
		pager.setAdapter(pgAdapter);

		// Passing false jumps straight to the starting page without a scroll animation.
		pager.setCurrentItem(types.indexOf(tag), false);

		pager.setOnPageChangeListener(onPageChange);
		// Converts 10 dp to pixels for the gap between pages. On a display with density 2.0 this
		// gives 20 px.
		pager.setPageMargin((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics()));
		pager.setPageMarginDrawable(R.color.SnapshotDividerColor);

		getWindow().getDecorView().findViewById(android.R.id.content)
				.setOnTouchListener(onPagerTouch);

		layPagerIndicator1.setVisibility(View.VISIBLE);
		// Only the first indicator row fades out; the second row was made visible just above.
		animFadeout = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_out);
		layPagerIndicator.setAnimation(animFadeout);
		animFadeout.start();

		// Shows one dot per page. For example, six page types give lastIndex 5, which shows dots 1
		// to 6 in each row.
		setVisibleIndicators(types.size() - 1);
		// Repeated after the visibility reset so the selected dot is one that is now visible.
		setIndicator(types.indexOf(tag));
		layProgress.setVisibility(View.GONE);
	}

	/**
	 * Builds an HTML line from the extended-hours fields: the last price in black, then a bold
	 * change and percent change, then the timestamp in dark grey. The change is green when
	 * isDirUp_t() is true and red otherwise. Fields are appended without escaping, so any markup
	 * inside them is passed to Html.fromHtml unchanged.
	 */
	public String getBeforeAfterMarketString() {

		StringBuilder sb = new StringBuilder();

		sb.append("<font color=\"#000000\">")
				.append(watchData.getLast_t()).append(" ")
				.append("</font>");
		sb.append("<b>");
		
		String infoColor = "#4DAF11";
		if( !watchData.isDirUp_t() )infoColor = "#C62517";
		
		sb.append("<font color=\"")
				.append(infoColor)
				.append("\">")
				.append(watchData.getChange_t()).append(" (")
				.append(watchData.getPctchange_t()).append(") ")
				.append("</font>");
		sb.append("</b>");
		sb.append("<font color=\"#333333\">")
				.append(watchData.getTimestamp_t()).append(" ")
				.append("</font>");
		return sb.toString();
	}

	/**
	 * Shows the progress view and fetches fresh data for this symbol in the background. The result
	 * arrives in listener, which either loads the pages or closes the screen.
	 */
	private void getWatchData() {
		showProgress();
		GetWatchListApiCall call = new GetWatchListApiCall();
		call.setSymbol(watchData.getValue());
		call.runAsync(listener);
	}

	/**
	 * Loads the fresh watch data and shows it, or closes the screen on failure.
	 */
	private Servicable.ServiceListener listener = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {
			dismissProgress();
			if (servicable.getResponse().isValid()) {
				GetWatchListApiCall call = (GetWatchListApiCall) servicable;
				if (call.getWatchData() != null) {
					// After this replacement, Loaddata and the pages show the fetched values
					// rather than the copy passed in the intent.
					watchData = call.getWatchData();
					Loaddata();
					return;
				}
			}
			// Reached when the response is invalid or holds no data: the result is RESULT_CANCELED
			// and the screen closes. The toast uses the application toast path after finish.
			setResult(RESULT_CANCELED);
			finish();
			showToast("There was a problem connecting to Barchart. Please check your internet connection and try again.");
		}
	};

	/**
	 * Toggles the wished membership for one row and redraws the list. The add dialog also calls it
	 * directly with null views to preselect a row.
	 */
	private OnItemClickListener onAlertClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			selection[position] = !selection[position];
			addWatchAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Parallel to mWatchTable: true means the symbol should end up in that table once OK is
	 * pressed.
	 */
	boolean[] selection;
	AddWatchlistAdapter addWatchAdapter;

	/**
	 * Add to watchlist dialog.
	 */
	private OnClickListener addClick = new OnClickListener() {

		// Loads all watch tables, sets each selection flag from current membership, and shows the
		// dialog. OK passes the tables, the data and the same selection array to AddAsync. Cancel
		// changes nothing.
		public void onClick(View arg0) {
			mWatchTable = BarchartServices.getAllWatchTables();

			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.alert_add_watchlist, null);
			// Initialize viewes
			ListView layWatchlist = (ListView) view
					.findViewById(R.id.lstWatchlist);
			layWatchlist.setOnItemClickListener(onAlertClick);
			selection = new boolean[mWatchTable.size()];
			for (int i = 0; i < mWatchTable.size(); i++) {
				selection[i] = mWatchTable.get(i).isSymbolAdded(
						watchData.getSymbol());
				addWatchAdapter = new AddWatchlistAdapter(selection);
				layWatchlist.setAdapter(addWatchAdapter);
			}

			new AlertDialog.Builder(WatchDetailActivity.this)
					.setTitle("Add " + watchData.getValue() + " to:")
					.setView(view)
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							})
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									new AddAsync(mWatchTable, watchData,
											selection).execute();
								}

							}).show();

			// When the currently selected table lacks the symbol, its row is toggled on after the
			// dialog is shown. Pressing OK straight away then adds the symbol to that table. Rows
			// are matched by id.
			WatchTable wt = BarchartServices.getSelectedWatchtable();
			if (!wt.isSymbolAdded(watchData.getSymbol())) {

				// Preselect the currently selected watchlist
				for (int i = 0; i < mWatchTable.size(); i++) {
					if (mWatchTable.get(i).getId() == wt.getId()) {
						onAlertClick.onItemClick(null, null, i, 0);
						break;
					}
				}

			}
		}
	};

	/**
	 * Applies the dialog's choices off the UI thread, then refreshes the header and notifies other
	 * screens.
	 */
	public class AddAsync extends AsyncTask<Void, Void, Void> {
		Vector<WatchTable> watch;
		WatchData watchData;
		boolean[] selection;

		@Override
		protected void onPreExecute() {
			showDialog();
			super.onPreExecute();
		}

		public AddAsync(Vector<WatchTable> watch, WatchData watchData,
				boolean[] selection) {
			this.watch = watch;
			this.watchData = watchData;
			this.selection = selection;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			for (int i = 0; i < selection.length; i++) {
				// The XOR acts only where the wished state differs from current membership. A
				// selected row that lacks the value is added, an unselected row that has it is
				// removed, and rows whose state already matches are skipped.
				if (selection[i] ^ watch.get(i).isSymbolAdded(watchData.getValue())) {
					if (selection[i])
						BarchartServices.addSymbol(watch.get(i).getId(),
								watchData.getValue());
					else
						BarchartServices.removeSymbol(watch.get(i).getId(),
								watchData.getValue());
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissDialog();
			refreshHeader();
			// Sends a local broadcast so other screens listening for this action can reload their
			// watch lists.
			Intent intent = new Intent("barchartaddsymbol");
			LocalBroadcastManager.getInstance(WatchDetailActivity.this).sendBroadcast(intent);	
			super.onPostExecute(result);
		}
	}

	/**
	 * Adapter for viewpager. Creates the page view for each menu type.
	 */
	public class WatchDetailPagerAdapter extends PagerAdapter {

		public WatchDetailPagerAdapter(WatchData watchData) {
			WatchDetailActivity.this.watchData = watchData;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Looks up the type id for this position and returns either the cached page view or a
			// newly built one.
			View v = getFragmentViewByTag(types.get(position));
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			container.removeView((View) view);
		}

		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its own view, so identity comparison is enough.
			return arg0 == arg1;
		}
	}

	NevigationAdapter nevigationAdapter;
	private ArrayList<Integer> types;
	public static Activity lastOpenedActivityInstance;

	/**
	 * Drawer list of page titles. Exactly one row, currSelectedPos, is drawn highlighted.
	 */
	private class NevigationAdapter extends BaseAdapter {
		Vector<String> nevigationItems;

		public NevigationAdapter(Vector<String> nevigationItems) {
			this.nevigationItems = nevigationItems;
		}

		@Override
		public int getCount() {
			return nevigationItems.size();
		}

		@Override
		public String getItem(int position) {
			return nevigationItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		int currSelectedPos = 0;

		/**
		 * Stores the highlighted position before redrawing, so the drawer follows the pager.
		 */
		public void notifyDataSetChanged(int position) {
			currSelectedPos = position;
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(WatchDetailActivity.this)
						.inflate(R.layout.row, null);
			}
			TextView lblTitle = (TextView) convertView
					.findViewById(R.id.row_title);
			// Colors are reset on every bind, because a recycled row may still carry the highlight
			// from another position.
			lblTitle.setTextColor(Color.BLACK);
			lblTitle.setText(getItem(position));
			convertView.setBackgroundColor(Color.WHITE);
			if (currSelectedPos == position) {
				convertView.setBackgroundColor(Color.parseColor("#E2E3E2"));
				lblTitle.setTextColor(Color.parseColor("#1B6AB1"));
			}
			return convertView;
		}

	}

	/**
	 * One row per watch table. checkedState is the same array as selection, so toggles in
	 * onAlertClick appear on the next redraw.
	 */
	public class AddWatchlistAdapter extends BaseAdapter {
		boolean[] checkedState;

		public AddWatchlistAdapter(boolean[] checkedState) {
			this.checkedState = checkedState;
		}

		@Override
		public int getCount() {
			return mWatchTable.size();
		}

		@Override
		public String getItem(int position) {
			return mWatchTable.get(position).getName();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.cell_add_watchlist, null);
				holder = new ViewHolder(convertView);
			} else
				holder = (ViewHolder) convertView.getTag(R.string.TagView);

			// The holder is stored under a resource-id key so recycled rows can fetch it in the
			// else branch.
			convertView.setTag(R.string.TagView, holder);

			holder.txtName.setText(getItem(position));
			setIndicatorImage(position, holder.imgIndicator);
			return convertView;
		}

		/**
		 * Compares wished state with current membership. Both true shows watch_on, both false
		 * shows watch_off, wished-only shows add, and present-only shows delete.
		 */
		private void setIndicatorImage(int pos, ImageView imgIndicator) {
			boolean checked = checkedState[pos];
			boolean contains = mWatchTable.get(pos).isSymbolAdded(
					watchData.getSymbol());

			if (checked && contains) {
				imgIndicator.setImageResource(R.drawable.watch_on);
			} else if (!checked && !contains) {
				imgIndicator.setImageResource(R.drawable.watch_off);
			} else if (checked && !contains) {
				imgIndicator.setImageResource(R.drawable.add);
			} else if (!checked && contains) {
				imgIndicator.setImageResource(R.drawable.delete);
			} 

		}

		public class ViewHolder {
			TextView txtName;
			ImageView imgIndicator;

			public ViewHolder(View convertView) {
				txtName = (TextView) convertView.findViewById(R.id.txtName);
				imgIndicator = (ImageView) convertView
						.findViewById(R.id.imgIndicator);
			}
		}

	}

	// ************************************************************************//
	// Start API Calls. //
	// ************************************************************************//

	private GetQuoteComparisons comparisonService;

	private GetFundamentalApiCall fundamentalService;
	private GetSnapShotQuoteDetailApiCall snapShotService;
	private GetKeyStatisticsDetailApiCall keystaticService;
	private GetPerformanceReportApiCall performanceReportService;
	private GetAnalystEarningsApiCall analystsEarningService;
	private GetDetailedQuoteApiCall quoteDetailService;
	private GetProfileDetailApiCall profileDetailService;
	private GetAllFutureApiCall fullFutureService;
	private GetOptionDataApiCall optionsDetailService;
	private GetBalanceSheetFullApiCall annualBalanceSheetService;
	private GetIncomeStatementApiCall incomeStatementService;
	private GetBarChartOpinionApiCall opinionService;

	private GetTradingStrategiesApiCall tradingStrategiesService;
	private GetTradingStrategiesDetailApiCall tradingStrategiesDetailService;
	private GetTechnicalAnalysisApiCall techAnalysisService;
	private GetTradersCheatDetailApiCall traderCheatService;

	/**
	 * Builds one call object per page type for the current symbol. getFragmentViewByTag later
	 * hands these objects to the matching pages.
	 */
	void initializeAllApiCalls() {
		snapShotService = new GetSnapShotQuoteDetailApiCall(
				watchData.getSymbol());
		snapShotService = new GetSnapShotQuoteDetailApiCall(
				watchData.getSymbol());
		keystaticService = new GetKeyStatisticsDetailApiCall(
				watchData.getSymbol());

		analystsEarningService = new GetAnalystEarningsApiCall(
				watchData.getSymbol());
		optionsDetailService = new GetOptionDataApiCall(
				watchData.getSymbol());
		fundamentalService = new GetFundamentalApiCall(
				watchData.getSymbol());
		quoteDetailService = new GetDetailedQuoteApiCall(watchData.getSymbol());
		profileDetailService = new GetProfileDetailApiCall(
				watchData.getSymbol());
		fullFutureService = new GetAllFutureApiCall(watchData.getSymbol());
		opinionService = new GetBarChartOpinionApiCall(
				watchData.getSymbol());
		tradingStrategiesService = new GetTradingStrategiesApiCall(
				watchData.getSymbol());
		tradingStrategiesDetailService = new GetTradingStrategiesDetailApiCall(
				watchData.getSymbol());

		traderCheatService = new GetTradersCheatDetailApiCall(this, watchData.getSymbol());
		techAnalysisService = new GetTechnicalAnalysisApiCall(watchData.getSymbol());
		performanceReportService = new GetPerformanceReportApiCall(watchData.getSymbol(), 100);
		annualBalanceSheetService = new GetBalanceSheetFullApiCall(watchData.getSymbol());
		incomeStatementService = new GetIncomeStatementApiCall(watchData.getSymbol());
	}

	private String symbol;

	LinearLayout layProgress;

	/**
	 * Page cache keyed by type id. onNewIntent and the broadcast receiver clear it, and the
	 * rotation and result handlers read entry 0.
	 */
	HashMap<Integer, BaseDetailFragment> detailViews = new HashMap<Integer, BaseDetailFragment>();

	/**
	 * Gets the view for given type and initializes if necessary.
	 * 
	 * @param type menu type of the page
	 * @return the page view
	 */
	View getFragmentViewByTag(int type) {
		// A cached type returns the same view, so swiping back to a page does not rebuild it.
		if (detailViews.containsKey(type)) {
			return detailViews.get(type).getParentView();
		}

		BaseDetailFragment fragment = null;
		switch (type) {
		case 1:

			fragment = new SnapShotQuoteDetailFragment(WatchDetailActivity.this);
			fragment.setService(snapShotService);
			break;
		case 14:

			fragment = new QuoteDetailFragment(WatchDetailActivity.this);
			fragment.setService(quoteDetailService);
			break;
		case 17:

			fragment = new ComparisonFragment(WatchDetailActivity.this);
			fragment.setService(comparisonService);
			break;
		case 15:

			fragment = new PerformanceReportFragment(WatchDetailActivity.this);
			fragment.setService(performanceReportService);
			break;
		case 8:

			fragment = new TechAnalysisDetailFragment(WatchDetailActivity.this);
			fragment.setService(techAnalysisService);
			break;
		case 9:

			fragment = new TraderCheatSheetFragment(WatchDetailActivity.this);
			fragment.setService(traderCheatService);
			break;
		// Types 0 and 2 get no service object.
		case 0:

			fragment = new BarChartDetailFragment(WatchDetailActivity.this);
			break;
		case 11:

			fragment = new OpinionsDetailFragment(WatchDetailActivity.this);
			fragment.setService(opinionService);
			break;
		case 12:

			fragment = new FullFutureDetailFragment(WatchDetailActivity.this);
			fragment.setService(fullFutureService);
			break;
		case 2:

			fragment = new NewsFragment(WatchDetailActivity.this);
			break;
		case 4:

			fragment = new AnalystsEarningDetailFragment(WatchDetailActivity.this);
			fragment.setService(analystsEarningService);
			break;
		case 5:

			fragment = new OptionsDetailFragment(WatchDetailActivity.this);
			fragment.setService(optionsDetailService);
			break;
		case 13:

			fragment = new ProfileDetailFragment(WatchDetailActivity.this);
			fragment.setService(profileDetailService);
			break;
		case 3:

			fragment = new KeyStaticsDetailFragment(WatchDetailActivity.this);
			fragment.setService(keystaticService);
			break;
		case 6:

			fragment = new BalanceSheetDetailFragment(WatchDetailActivity.this);
			fragment.setService(annualBalanceSheetService);
			break;
		case 7:

			fragment = new IncomeStatementDetailFragment(WatchDetailActivity.this);
			fragment.setService(incomeStatementService);
			break;
		// Type 10 builds the strategies page only when isTradingStrategiesUpgrade() returns true.
		case 10:
			if (BarchartServices.isTradingStrategiesUpgrade()) {
				fragment = new TradingStrategiesDetailFragment(
						WatchDetailActivity.this);
				fragment.setService(tradingStrategiesDetailService);
			}
			break;
		}

		// Each page receives the current watchData as arguments and is cached before its view is
		// made. The view comes from calling onCreateView directly with no container.
		Bundle args = new Bundle();
		args.putSerializable("watchdata", watchData);
		fragment.setArguments(args);
		detailViews.put(type, fragment);
		return fragment.onCreateView(getLayoutInflater(), null, null);
	}


	// Prevents opening the chart screen again while it is already shown
	boolean ifDone = true;  

	@Override
	public boolean shouldRotateLandscape(int orientation) {
		try {
			if (ifDone && super.shouldRotateLandscape(orientation) 
					&& pager.getCurrentItem() == 0) {
				ifDone = false;
				Intent intent = new Intent(WatchDetailActivity.this,
						ChartDetailActivity.class);
				Bundle extras = new Bundle();
				extras.putString("url", ((BarChartDetailFragment)detailViews.get(0)).getImageUrl());
				extras.putSerializable("chart", ((BarChartDetailFragment)detailViews.get(0)).getChart());
				intent.putExtras(extras);
				startActivityForResult(intent, PERIOD_REQ_CODE);
			}
		} catch (Exception ex) {

		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {  
		case PERIOD_REQ_CODE:
			ifDone = true;
			break;
			
		case 108:
			if(detailViews.get(0) instanceof BarChartDetailFragment)
			((BarChartDetailFragment)detailViews.get(0)).onActivityResult(requestCode, resultCode,data);
			break;
			
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Receiver that will receive messages to update the UI. 
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
			@Override
		
			public void onReceive(Context context, Intent intent) {
					
				Bundle mExtras = intent.getExtras();
				if(mExtras != null && pager != null && types != null) {
					// Reset the cached pages and recreate the adapter
					detailViews.clear();
					int current_tag = pager.getCurrentItem();
					pgAdapter = new WatchDetailPagerAdapter(watchData);
					pager.setAdapter(pgAdapter);					
					pager.setCurrentItem(current_tag);
				}
			}
	};

	//Runs this method when this activity is destroyed. and we need to clear the instance
	//of this receiver.
	@Override
	public void onDestroy() {
		
		// Matches the registration made in InitializeControls so the receiver does not outlive the
		// activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * Request code used when starting the chart screen and matched in onActivityResult.
	 */
	static final private int PERIOD_REQ_CODE = 102;

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}

	/**
	 * Maps a masked motion action to a label. Any other value, including a raw action that still
	 * carries pointer index bits, returns an empty string.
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

	//**************************** Event-Listeners **************************//

	private OnItemClickListener onDrawerItemClick = new OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Update to right side pager
			setIndicator(position);
			pager.setCurrentItem(position);
			
			if(nevigationAdapter != null)
				nevigationAdapter.notifyDataSetChanged(position);

			// Close the drawer
			mDrawerLayout.closeDrawer(mDrawerList);
	
		}
	};
	
	/**
	 * Triggers when user clicks on menu image next to pager indicators
	 */
	private OnClickListener onMenuClick = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Toggle drawer (Left)
			if(mDrawerLayout != null) {
				if(mDrawerLayout.isDrawerOpen(mDrawerList)) {
					mDrawerLayout.closeDrawer(mDrawerList);
				} else {
					mDrawerLayout.openDrawer(mDrawerList);
				}				
			}
			
		}
	};

	/**
	 * A swipe updates both dot rows and the drawer highlight to the new position.
	 */
	private OnPageChangeListener onPageChange = new OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Update the indicators
			setIndicator(arg0);
			if(nevigationAdapter != null)
				nevigationAdapter.notifyDataSetChanged(arg0);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Installed on the content view by Loaddata. It returns false, so no touch is consumed.
	 */
	private OnTouchListener onPagerTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};

}
