/*
 * Shows a paged detail screen for one symbol passed in the launching intent's "watchdata" extra.
 * InitializeControls wires the header, drawer and buttons, builds one service object per page
 * type, then getWatchData starts an asynchronous fetch. Its listener replaces watchData and calls
 * Loaddata, which derives the list of page type codes, the drawer labels, the indicator dots and
 * the ViewPager from that data. The pager adapter maps each position to a type code, and
 * getFragmentViewByTag builds or reuses a fragment per code, cached in detailViews. A dialog lets
 * the user tick watchlists, and AddAsync then applies only the changed memberships in the
 * background before refreshing the header and broadcasting.
 */
package com.lorviro.app.activities;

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
import android.support.v4.app.ActionBarDrawerToggle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.common.BCImageView;
import com.lorviro.app.common.WatchTable;
import com.lorviro.app.futures.fragment.BaseFragment;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.module.watchlist.BaseMiniScreensExpandableListAdapter;
import com.lorviro.app.module.watchlist.detail.AnalystsEarningDetailFragment;
import com.lorviro.app.module.watchlist.detail.BalanceSheetDetailFragment;
import com.lorviro.app.module.watchlist.detail.BarChartDetailFragment;
import com.lorviro.app.module.watchlist.detail.BaseDetailFragment;
import com.lorviro.app.module.watchlist.detail.ComparisonFragment;
import com.lorviro.app.module.watchlist.detail.FullFutureDetailFragment;
import com.lorviro.app.module.watchlist.detail.IncomeStatementDetailFragment;
import com.lorviro.app.module.watchlist.detail.KeyStaticsDetailFragment;
import com.lorviro.app.module.watchlist.detail.NewsFragment;
import com.lorviro.app.module.watchlist.detail.OpinionsDetailFragment;
import com.lorviro.app.module.watchlist.detail.OpinionsLockedDetailFragment;
import com.lorviro.app.module.watchlist.detail.OptionsDetailFragment;
import com.lorviro.app.module.watchlist.detail.PerformanceReportFragment;
import com.lorviro.app.module.watchlist.detail.ProfileDetailFragment;
import com.lorviro.app.module.watchlist.detail.QuoteDetailFragment;
import com.lorviro.app.module.watchlist.detail.SnapShotQuoteDetailFragment;
import com.lorviro.app.module.watchlist.detail.TechAnalysisDetailFragment;
import com.lorviro.app.module.watchlist.detail.TraderCheatSheetFragment;
import com.lorviro.app.module.watchlist.detail.TradingStrategiesDetailFragment;
import com.lorviro.app.module.watchlist.detail.TradingStrategiesLockedDetailFragment;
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
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Hosts the symbol detail pages. It implements OnTouchListener only so onCreate can register this
 * activity on the content view; onTouch returns false, so touches still reach the child views.
 */
public class WatchDetailActivity extends BaseFragmentActivity implements View.OnTouchListener 
{
	/*--------------------------------------------------------------------
	 * Fields
	 --------------------------------------------------------------------*/
	public ViewPager pager;

	/**
	 * Cache of built page fragments keyed by page type code, not by pager position, so a page the
	 * pager recreates reuses its fragment. It is cleared on a new intent and on the in-app
	 * broadcast so that every page is built again.
	 */
	HashMap<Integer, BaseDetailFragment> detailViews = new HashMap<Integer, BaseDetailFragment>();
	
	/**
	 * Header text views, looked up again in Loaddata because that method also runs after
	 * onNewIntent.
	 */
	TextView txtSymbol, txtSymbolName, txtLast, txtChange, txtDate,txtSymbolDetail;
	
	/**
	 * Replaced whenever Loaddata or the broadcast receiver rebuilds the pages; onNewIntent only
	 * notifies it when it already exists.
	 */
	private WatchDetailPagerAdapter pgAdapter;
	
	BCImageView imgAddWatchlist;
	ImageView imgAlert,imgMenu;
	/**
	 * Dots of layPagerIndicator. Both indicator layouts use the same child ids, so each imgDotN
	 * has a twin _imgDotN below, and every method changes the pair together. Fifteen pairs cover
	 * pager positions 0 to 14 only.
	 */
	ImageView imgDot1, imgDot2,imgDot3, imgDot4, imgDot5,imgDot6, imgDot7, imgDot8,imgDot9, imgDot10, imgDot11, imgDot12, imgDot13, imgDot14, imgDot15;
	/**
	 * Dots of layPagerIndicator1, kept in step with imgDot1..imgDot15.
	 */
	ImageView _imgDot1, _imgDot2,_imgDot3, _imgDot4, _imgDot5,_imgDot6, _imgDot7, _imgDot8,_imgDot9, _imgDot10, _imgDot11, _imgDot12, _imgDot13, _imgDot14, _imgDot15;
	/**
	 * The dot pair selected last, so setIndicator can deselect it before selecting the next one;
	 * null until the first selection.
	 */
	ImageView imgLast,_imgLast;
	Animation animFadeout;
	
	/**
	 * Page type code to open first: the "tag" extra, or 1 when absent. Loaddata turns it into a
	 * pager position with types.indexOf, which gives -1 when the code is not in the list.
	 */
	private int tag;
	private WatchData watchData;
	private String symbol;
	/**
	 * Two indicator strips; both stay GONE until Loaddata, which shows only layPagerIndicator1 and
	 * starts a fade-out animation on layPagerIndicator.
	 */
	View layPagerIndicator,layPagerIndicator1;
	/**
	 * Snapshot of all watchlists taken when the add dialog opens. The dialog adapter and AddAsync
	 * index it in step with selection.
	 */
	Vector<WatchTable> mWatchTable;
	/**
	 * One flag per watchlist in mWatchTable; true means the symbol should be on that list after
	 * OK. The same array is shared by onAlertClick, AddWatchlistAdapter and AddAsync.
	 */
	boolean[] selection;
	/**
	 * Progress layout, hidden at the end of Loaddata once the pages are ready.
	 */
	LinearLayout layProgress;
	/*--------------------------------------------------------------------
	 * GLOBAL FIELDS
	 --------------------------------------------------------------------*/
	// Declaring Your View and Variables 
	AddWatchlistAdapter addWatchAdapter;
	/**
	 * Drawer holding the page menu. It stays locked closed except while open, so it opens only
	 * through the menu button or a drawer row.
	 */
	private DrawerLayout mDrawerLayout;
	  private ListView mDrawerList;
	  ActionBarDrawerToggle mDrawerToggle;
	  /**
	   * Created in Loaddata, so it is null until the first successful fetch; the listeners check
	   * for that.
	   */
	  NevigationAdapter nevigationAdapter;
	  /**
	   * A drawer row position equals a pager position, because the drawer labels and types come
	   * from the same watchData fields in Loaddata. The click moves the dots, the pager and the
	   * row highlight together, then closes the drawer.
	   */
	  private AdapterView.OnItemClickListener onDrawerItemClick=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
			setIndicator(position);
			pager.setCurrentItem(position);
			if(nevigationAdapter!=null)
				nevigationAdapter.notifyDataSetChanged(position);
			
			mDrawerLayout.closeDrawer(mDrawerList);
		}
	  };
	/**
	 * Page type codes in pager order. Pager position i shows the page built for types.get(i), and
	 * drawer row i names the same page.
	 */
	private ArrayList<Integer> types;
	/**
	 * Toggles the drawer from the menu image in layPagerIndicator1; does nothing before the drawer
	 * is looked up.
	 */
	private View.OnClickListener onMenuClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mDrawerLayout!=null)
			{
				if(mDrawerLayout.isDrawerOpen(mDrawerList))
					mDrawerLayout.closeDrawer(mDrawerList);
				else
					mDrawerLayout.openDrawer(mDrawerList);
			}
		}
	};
	 /**
	  * Drawer list adapter over the menu labels. It remembers one selected position and paints
	  * that row with the highlight colours; every other row gets white with black text.
	  */
	 private class NevigationAdapter extends BaseAdapter
	    {
		 int currSelectedPos=0;
		 	Vector<String > nevigationItems;
		 	public NevigationAdapter(Vector<String> mlist) {
	        	nevigationItems=mlist;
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
	            // Ids are unused by the click listener, which works from the position alone.
	            return 0;               
	        }
	        /**
	         * Records the selected row before asking the list to redraw, so getView can highlight
	         * it.
	         */
	        public void notifyDataSetChanged(int pos)
	        {
	        	currSelectedPos=pos;
	        	super.notifyDataSetChanged();
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            
	        	if(convertView==null)
	        	{
	        		convertView=LayoutInflater.from(WatchDetailActivity.this).inflate(R.layout.row, null);
	        	}
	            TextView title;
	            title=(TextView)convertView.findViewById(R.id.row_title);
	            // Rows are recycled, so the default colours are set on every call before the
	            // selected row overrides them. Without this reset a reused row would keep an old
	            // highlight.
	            title.setTextColor(Color.BLACK);      
	            title.setText(getItem(position));
	            convertView.setBackgroundColor(Color.WHITE);
	            if(currSelectedPos==position)
	            {
	            	convertView.setBackgroundColor(Color.parseColor("#E2E3E2"));
	            	title.setTextColor(Color.parseColor("#1B6AB1"));
	            }
	            
	            return convertView; 
	        }
	    }
	/*--------------------------------------------------------------------
	 * Activity Override Methods
	 --------------------------------------------------------------------*/
	public static Activity lastOpenedActivityInstance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The instance opened before this one is finished, and any exception from that is ignored.
		// The static field then points at this instance.
		if (lastOpenedActivityInstance != null) {
            try {
                lastOpenedActivityInstance.finish();
            } catch (Exception expp) {
            }
        }
        lastOpenedActivityInstance = this;
        
		setContentView(R.layout.activity_watchdetail);
		// Touches on the content view are routed to onTouch, which returns false and does not
		// consume them. Loaddata later replaces this listener with onPagerTouch.
		getWindow().getDecorView().findViewById(android.R.id.content).setOnTouchListener(WatchDetailActivity.this);
		InitializeControls();
		BaseFragment.checkForEmailCapture(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) 
	{
	
		super.onNewIntent(intent);
		// setIntent must come before InitializeControls, which reads the extras through
		// getIntent(). Clearing detailViews and notifying the adapter drops the pages of the old
		// symbol, and the pager stays hidden until Loaddata shows it for the new data.
		this.setIntent(intent);
		detailViews.clear();
		if(pgAdapter!=null)
			 pgAdapter.notifyDataSetChanged();
		 if(pager!=null)
		     pager.setVisibility(View.GONE);
		InitializeControls();
	}
	 
	/**
	 * Initialize your control here and fill controls with data from server
	 */
	private void InitializeControls() 
	{
		// The watch button opens the add dialog on click and only shows a hint on long press;
		// returning false reports the long press as not consumed.
		imgAddWatchlist = (BCImageView) findViewById(R.id.btn_add);
		imgAddWatchlist.setOnClickListener(addClick);
		imgAddWatchlist.setOnLongClickListener(new View.OnLongClickListener() {
			
			 
			
			@Override
			public boolean onLongClick(View v) {
				showToast("Add to watchlist(s)");
				return false;
			}
		});
		// Does nothing while watchData is null, as on the first creation; the header is refreshed
		// again in Loaddata and after AddAsync.
		refreshHeader();
	    
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	    // Locked closed, the drawer cannot be swiped open. The toggle below unlocks it once it is
	    // fully open so it can be swiped shut, and locks it again when closed.
	    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	    mDrawerList = (ListView) findViewById(R.id.left_drawer);
	    mDrawerList.setOnItemClickListener(onDrawerItemClick);
	    mDrawerLayout.setDrawerShadow(R.drawable.shadow_left, GravityCompat.START);
	    
	    mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_launcher, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                WatchDetailActivity.this.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                WatchDetailActivity.this.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
	    initializeFooter(null);
	    
	    findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    // Without extras nothing below runs: no fetch is started and no receiver is registered.
	    Bundle bundle = getIntent().getExtras();
	   
		if (bundle != null ) 
		{
		
			 // The extra only seeds the symbol. initializeAllApiCalls builds every page service
			 // for it before any fragment exists, and getWatchData starts the fetch whose listener
			 // replaces watchData and calls Loaddata.
			 watchData = (WatchData) bundle.getSerializable("watchdata");
			 initializeAllApiCalls();
			 if (bundle.containsKey("tag"))
		     {
		        tag=bundle.getInt("tag");
		        getWatchData();
		     }
		     else
		     {
		        // The default 1 selects the page that getFragmentViewByTag builds with
		        // SnapShotQuoteDetailFragment.
		        tag=1;
		        getWatchData();
		     }
			layProgress=(LinearLayout)findViewById(R.id.layProgress);
			txtSymbol=(TextView)findViewById(R.id.txtSymbol);
			txtSymbolName=(TextView)findViewById(R.id.txtSymbolName);
			// The header shows the extra's values at once, while the fetch is still running.
			txtSymbol.setText(watchData.getValue());
			symbol=watchData.getSymbol();
			txtSymbolName.setText(watchData.getName());
			// When isWatch is false, the add-to-watchlist button is hidden.
			if(!watchData.isWatch())
			{
				findViewById(R.id.btn_add).setVisibility(View.GONE);
			}
			layPagerIndicator=findViewById(R.id.layPagerIndicator);
		    layPagerIndicator1=findViewById(R.id.layPagerIndicator1);
		    // Both strips stay hidden until Loaddata has data to index.
		    layPagerIndicator.setVisibility(View.GONE);
		    layPagerIndicator1.setVisibility(View.GONE); 
		   
		    imgMenu=(ImageView)layPagerIndicator1.findViewById(R.id.imgMenu);
		    imgMenu.setOnClickListener(onMenuClick);
		    
		    imgAlert=(ImageView)findViewById(R.id.imgAlert);
		    imgAlert.setOnClickListener(alertClick);
		    imgAlert.setOnLongClickListener(new View.OnLongClickListener() {
				
				 
				
				@Override
				public boolean onLongClick(View v) {
					showToast("Add alert");
					return false;
				}
			});
			// Listens for local "barchartinapp" broadcasts; onDestroy unregisters this receiver.
			LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
					new IntentFilter("barchartinapp"));
		}
	}
	/**
	 * Hides the ad layout when isAdmobUpgrade is true. Nothing here makes it visible again, so the
	 * layout's own visibility holds otherwise.
	 */
	private void refreshAds() {
		if(BarchartServices.isAdmobUpgrade())
		{
			findViewById(R.id.layAdmob).setVisibility(View.GONE);
		}
	}
	/**
	 * Selects the dot pair for pager position pos in both strips after deselecting the previous
	 * pair, and needs initializeIndicators to have run. Positions outside 0..14, such as -1 from
	 * indexOf when tag is not in types, only clear the old selection and leave imgLast on the
	 * deselected pair.
	 */
	private void setIndicator(int pos)
	{
		if(imgLast!=null && _imgLast!=null)
		{
			imgLast.setSelected(false);
			_imgLast.setSelected(false);
		}
		switch (pos) {
		case 0:
			imgDot1.setSelected(true);
			_imgDot1.setSelected(true);
			imgLast=imgDot1;
			_imgLast=_imgDot1;
			break;
		case 1:
			imgDot2.setSelected(true);
			_imgDot2.setSelected(true);
			imgLast=imgDot2;
			_imgLast=_imgDot2;
			break;
		case 2:
			imgDot3.setSelected(true);
			_imgDot3.setSelected(true);
			imgLast=imgDot3;
			_imgLast=_imgDot3;
			break;
		case 3:
			imgDot4.setSelected(true);
			_imgDot4.setSelected(true);
			imgLast=imgDot4;
			_imgLast=_imgDot4;
			break;
		case 4:
			imgDot5.setSelected(true);
			_imgDot5.setSelected(true);
			imgLast=imgDot5;
			_imgLast=_imgDot5;
			break;
		case 5:
			imgDot6.setSelected(true);
			_imgDot6.setSelected(true);
			imgLast=imgDot6;
			_imgLast=_imgDot6;
			break;
		case 6:
			imgDot7.setSelected(true);
			_imgDot7.setSelected(true);
			imgLast=imgDot7;
			_imgLast=_imgDot7;
			break;
		case 7:
			imgDot8.setSelected(true);
			_imgDot8.setSelected(true);
			imgLast=imgDot8;
			_imgLast=_imgDot8;
			break;
		case 8:
			imgDot9.setSelected(true);
			_imgDot9.setSelected(true);
			imgLast=imgDot9;
			_imgLast=_imgDot9;
			break;
		case 9:
			imgDot10.setSelected(true);
			_imgDot10.setSelected(true);
			imgLast=imgDot10;
			_imgLast=_imgDot10;
			break;
		case 10:
			imgDot11.setSelected(true);
			_imgDot11.setSelected(true);
			imgLast=imgDot11;
			_imgLast=_imgDot11;
			break;
		case 11:
			imgDot12.setSelected(true);
			_imgDot12.setSelected(true);
			imgLast=imgDot12;
			
			_imgLast=_imgDot12;
			break;
		case 12:
			imgDot13.setSelected(true);
			_imgDot13.setSelected(true);
			imgLast=imgDot13;
			_imgLast=_imgDot13;
			break;
		case 13:
			imgDot14.setSelected(true);
			_imgDot14.setSelected(true);
			imgLast=imgDot14;
			_imgLast=_imgDot14;
			break;
		case 14:
			imgDot15.setSelected(true);
			_imgDot15.setSelected(true);
			imgLast=imgDot15;
			_imgLast=_imgDot15;
			break;
		default:
			break;
	}
	}
	/**
	 * size is the last index to show, not a count; Loaddata passes types.size()-1. For example,
	 * with 5 page types size is 4: the switch enters case 4 and runs down to case 0, showing dots
	 * 1 to 5 in both strips. Values above 14 or below 0 leave every dot hidden.
	 */
	private void setVisibleIndicators(int size)
	{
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
		// Cases fall through so every dot up to the last index is shown
		switch (size) {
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
		default:
			break;
		}
	}
	/**
	 * Each lookup is scoped to its own strip because both strips use the same ids; a lookup on the
	 * activity would return the same view for both. It must run after InitializeControls has
	 * assigned the two strips.
	 */
	private void initializeIndicators() {
		imgDot1= (ImageView)layPagerIndicator.findViewById(R.id.imgDot1);
		imgDot2= (ImageView)layPagerIndicator.findViewById(R.id.imgDot2);
		imgDot3= (ImageView)layPagerIndicator.findViewById(R.id.imgDot3);
		imgDot4= (ImageView)layPagerIndicator.findViewById(R.id.imgDot4);
		imgDot5= (ImageView)layPagerIndicator.findViewById(R.id.imgDot5);
		imgDot6= (ImageView)layPagerIndicator.findViewById(R.id.imgDot6);
		imgDot7= (ImageView)layPagerIndicator.findViewById(R.id.imgDot7);
		imgDot8= (ImageView)layPagerIndicator.findViewById(R.id.imgDot8);
		imgDot9= (ImageView)layPagerIndicator.findViewById(R.id.imgDot9);
		imgDot10= (ImageView)layPagerIndicator.findViewById(R.id.imgDot10);
		imgDot11= (ImageView)layPagerIndicator.findViewById(R.id.imgDot11);
		imgDot12= (ImageView)layPagerIndicator.findViewById(R.id.imgDot12);
		imgDot13= (ImageView)layPagerIndicator.findViewById(R.id.imgDot13);
		imgDot14= (ImageView)layPagerIndicator.findViewById(R.id.imgDot14);
		imgDot15= (ImageView)layPagerIndicator.findViewById(R.id.imgDot15);
		
		_imgDot1= (ImageView)layPagerIndicator1.findViewById(R.id.imgDot1);
		_imgDot2= (ImageView)layPagerIndicator1.findViewById(R.id.imgDot2);
		_imgDot3= (ImageView)layPagerIndicator1.findViewById(R.id.imgDot3);
		_imgDot4= (ImageView)layPagerIndicator1.findViewById(R.id.imgDot4);
		_imgDot5= (ImageView)layPagerIndicator1.findViewById(R.id.imgDot5);
		_imgDot6= (ImageView)layPagerIndicator1.findViewById(R.id.imgDot6);
		_imgDot7= (ImageView)layPagerIndicator1.findViewById(R.id.imgDot7);
		_imgDot8= (ImageView)layPagerIndicator1.findViewById(R.id.imgDot8);
		_imgDot9= (ImageView)layPagerIndicator1.findViewById(R.id.imgDot9);
		_imgDot10= (ImageView)layPagerIndicator1.findViewById(R.id.imgDot10);
		_imgDot11= (ImageView)layPagerIndicator1.findViewById(R.id.imgDot11);
		_imgDot12= (ImageView)layPagerIndicator1.findViewById(R.id.imgDot12);
		_imgDot13= (ImageView)layPagerIndicator1.findViewById(R.id.imgDot13);
		_imgDot14= (ImageView)layPagerIndicator1.findViewById(R.id.imgDot14);
		_imgDot15= (ImageView)layPagerIndicator1.findViewById(R.id.imgDot15);
	}
	
	/**
	 * Checks only the watchlist returned by getSelectedWatchtable, not all lists, and sets the
	 * icon for both states. AddAsync calls it again when it finishes, so the icon follows the
	 * change.
	 */
	public void refreshHeader()
	{
		if(watchData!=null)
		{
				WatchTable watcher=BarchartServices.getSelectedWatchtable();
				if(watcher.isSymbolAdded(watchData.getValue()))
				{
					imgAddWatchlist.setImageResource(R.drawable.watch_active,R.drawable.watch_active);
				}
				else
				{
					imgAddWatchlist.setImageResource(R.drawable.watch_inactive,R.drawable.watch_inactive);
				}
		}
	}
	/**
	 * Returns the page type code the screen opened with, not the current pager position.
	 */
	public int getSelectedPage()
	{
		return tag;
		
	}
	/**
	 * Keeps the ads, the dots and the drawer highlight in step with swipes; drawer clicks do the
	 * same through onDrawerItemClick.
	 */
	private ViewPager.OnPageChangeListener onPageChange=new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position)
		{
			refreshAds();
			setIndicator(position);
			if(nevigationAdapter!=null)
				nevigationAdapter.notifyDataSetChanged(position);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	/**
	 * Builds the screen from the fetched watchData, or finishes the activity when watchData is
	 * null. It is called only from the fetch listener, after initializeAllApiCalls, so every page
	 * service already exists when the pager asks for pages.
	 */
	private void Loaddata()
	{
		if(watchData==null)
		{
			finish();
			return;
		}
		layPagerIndicator.setVisibility(View.GONE);
		layPagerIndicator1.setVisibility(View.GONE); 
		// types and the drawer labels come from the same four watchData fields, so index i in both
		// refers to the same page.
		types=BaseMiniScreensExpandableListAdapter.calculateMenuList(watchData.getType(),watchData.isNewsAvailable(),watchData.isOptionAvailable(),watchData.getExchange());
		nevigationAdapter=new NevigationAdapter(BaseMiniScreensExpandableListAdapter.makeMenuItems(watchData.getType(),watchData.isNewsAvailable(),watchData.isOptionAvailable(),watchData.getExchange()));
		mDrawerList.setAdapter(nevigationAdapter);
		// Must come before setIndicator, which dereferences the dot views.
		initializeIndicators();
		setIndicator(types.indexOf(tag));
		nevigationAdapter.notifyDataSetChanged(types.indexOf(tag));
		refreshHeader();
		
		txtSymbol = (TextView)findViewById(R.id.txtSymbol);
		txtSymbolName=(TextView)findViewById(R.id.txtSymbolName);
		txtLast = (TextView)findViewById(R.id.txtLast);
		txtChange = (TextView)findViewById(R.id.txtChange);
		txtDate = (TextView)findViewById(R.id.txtDate);
		txtSymbolDetail=(TextView)findViewById(R.id.txtSymbolDetail);
		txtSymbol.setText(watchData.getValue());
		txtSymbolName.setText(watchData.getName());
		txtLast.setText(watchData.getLast());
		// Builds "<displaytime> ( <exchange> )"; the next line builds "<change> ( <pctchange> )"
		// in the same way.
		txtDate.setText(watchData.getDisplaytime() + " ( "+watchData.getExchange() + " )");
		txtChange.setText(watchData.getChange() + " ( "+watchData.getPctchange()+" )");
		// When isMarketOpen is true, an extra line built from the "_t" values is shown as HTML;
		// otherwise the line is emptied.
		if(watchData.isMarketOpen())
		{
			txtSymbolDetail.setText(Html.fromHtml(getBeforeAfterMarketString()), TextView.BufferType.SPANNABLE);
		}
		else
		{
			txtSymbolDetail.setText("");
		}
		// Only a percent change starting with "-" gets the negative colour; a null or any other
		// value gets the positive colour.
		if (watchData.getPctchange() != null && watchData.getPctchange().startsWith("-")) 
		{
			txtChange.setTextColor(getResources().getColor(R.color.NegativeTextColor));
		}
		else 
		{
			txtChange.setTextColor(getResources().getColor(R.color.PositiveTextColor));
		}
		pager = (ViewPager) findViewById(R.id.pager);
		// The adapter's constructor assigns its argument to this activity's watchData field, which
		// here is the same object.
		pgAdapter = new WatchDetailPagerAdapter(watchData);
		pager.setVisibility(View.VISIBLE);
		pager.setAdapter(pgAdapter);
		// Jumps straight to the opening page without a scroll animation; -1 from indexOf is
		// handled by ViewPager's own clamping.
		pager.setCurrentItem(types.indexOf(tag),false);
		pager.setOnPageChangeListener(onPageChange);
		// Converts a 10 dp gap between pages to pixels for the current screen density.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
	    pager.setPageMarginDrawable(R.color.SnapshotDividerColor);
	    // Replaces the listener set in onCreate; this one also returns false, so touches still
	    // pass to the pages.
	    getWindow().getDecorView().findViewById(android.R.id.content).setOnTouchListener(onPagerTouch);
		refreshAds();
        layPagerIndicator1.setVisibility(View.VISIBLE);
        animFadeout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		layPagerIndicator.setAnimation(animFadeout);
		animFadeout.start();
		
		// Shows one dot pair per page type, then selects the opening page again now that the right
		// dots are visible.
		setVisibleIndicators(types.size()-1);
		setIndicator(types.indexOf(tag));
		layProgress.setVisibility(View.GONE);
	}
	/**
	 * Builds the HTML for the extra market line from the "_t" values: the last value, then bold
	 * change and percent change, then the timestamp. For example, last 12.5, change +0.3, percent
	 * +2.4% and direction up give "<font color="#000000">12.5 </font><b><font color="#4DAF11">+0.3
	 * (+2.4%) </font></b>" followed by the timestamp run; when isDirUp_t is false the bold run
	 * uses "#C62517".
	 */
	public String getBeforeAfterMarketString()
	{
		StringBuilder temp=new StringBuilder();
      temp.append("<font color=\"#000000\">");
      temp.append(watchData.getLast_t());
      temp.append(" ");
      temp.append("</font>");
      temp.append("<b><font color=\"");
      if(watchData.isDirUp_t())
          temp.append("#4DAF11");
      else
          temp.append("#C62517");
      temp.append("\">");
      temp.append(watchData.getChange_t());
      //append pctchange
      temp.append(" (");
      temp.append(watchData.getPctchange_t());
      temp.append(")");
      temp.append(" ");
      temp.append("</font></b>");
      //font for Color #333333
      temp.append("<font color=\"#333333\">");
      temp.append(watchData.getTimestamp_t());
      temp.append(" ");
      temp.append("</font>");
      return temp.toString();		

	}
	/**
	 * Receives the result of getWatchData. Progress is dismissed first in both branches. Success
	 * needs a valid response and non-null data; anything else returns RESULT_CANCELED, finishes
	 * the activity and shows a connection-error toast.
	 */
	private Servicable.ServiceListener listener=new Servicable.ServiceListener() {
		
		@Override
		public void onComplete(Servicable<?> service) {
			
			dismissProgress();
			if(service.getResponce().isValid()&&((GetWatchListApiCall)service).getWatchData()!=null)
			{
				watchData=((GetWatchListApiCall)service).getWatchData();
				Loaddata();
			}
			else
			{
				setResult(RESULT_CANCELED);
				finish();
				showToast("There was a problem connecting to Barchart. Please check your internet connection and try again.");
			}
			
		}
	};

	/**
	 * Needs watchData from the extra, because the request symbol is its getValue(). The call is
	 * asynchronous and its result arrives in listener.
	 */
	private void getWatchData() {
		showProgress();
		
		GetWatchListApiCall watchListService = new GetWatchListApiCall();
		watchListService.setSymbol(watchData.getValue());
		watchListService.runAsync(listener);
	}
	
	private  GetSnapShotQuoteDetailApiCall snapShotService;
	private  GetKeyStatisticsDetailApiCall keystaticService;
	private  GetAnalystEarningsApiCall analystsEarningService;
	private  GetOptionDataApiCall optionsDetailService;
	private  GetFundamentalApiCall fundamentalService;
	private  GetDetailedQuoteApiCall quoteDetailService;
	private  GetProfileDetailApiCall profileDetailService;
	private  GetAllFutureApiCall fullFutureService;
	private  GetBarChartOpinionApiCall opinionService;
	private  GetTradingStrategiesApiCall tradingStrategiesService;
	private  GetTradingStrategiesDetailApiCall tradingStrategiesDetailService;
	private  GetTradersCheatDetailApiCall traderCheatService;
	private  GetTechnicalAnalysisApiCall techAnalysisService;
	private  GetPerformanceReportApiCall performanceReportService;
	private  GetBalanceSheetFullApiCall annualBalanceSheetService;
	private  GetIncomeStatementApiCall incomeStatementService;
	private  GetQuoteComparisons  comparisonService;
	/**
	 * Creates one service object per page type for watchData.getSymbol(). Fragments built later
	 * receive these shared instances through setService, so this must run before the pager asks
	 * for pages. A new intent replaces them, and detailViews is cleared at the same time so no
	 * fragment keeps an old service.
	 */
	void initializeAllApiCalls()
	{
		
		snapShotService=new GetSnapShotQuoteDetailApiCall(watchData.getSymbol());
		snapShotService=new GetSnapShotQuoteDetailApiCall(watchData.getSymbol());
		keystaticService=new GetKeyStatisticsDetailApiCall(watchData.getSymbol());
		analystsEarningService=new GetAnalystEarningsApiCall(watchData.getSymbol());
		optionsDetailService=new GetOptionDataApiCall(watchData.getSymbol());
		fundamentalService=new GetFundamentalApiCall(watchData.getSymbol());
		quoteDetailService=new GetDetailedQuoteApiCall(watchData.getSymbol());
		profileDetailService=new GetProfileDetailApiCall(watchData.getSymbol());
		fullFutureService=new GetAllFutureApiCall(watchData.getSymbol());
		opinionService=new GetBarChartOpinionApiCall(watchData.getSymbol());
		tradingStrategiesService=new GetTradingStrategiesApiCall(watchData.getSymbol());
		tradingStrategiesDetailService=new GetTradingStrategiesDetailApiCall(watchData.getSymbol());
		traderCheatService=new GetTradersCheatDetailApiCall(this,watchData.getSymbol());
		techAnalysisService=new GetTechnicalAnalysisApiCall(watchData.getSymbol());
		performanceReportService=new GetPerformanceReportApiCall(watchData.getSymbol(),100);
		annualBalanceSheetService=new GetBalanceSheetFullApiCall(watchData.getSymbol());
		incomeStatementService=new GetIncomeStatementApiCall(watchData.getSymbol());
	}

	/**
	 * Returns the root view for page type code tag. The fragment is built on the first request and
	 * cached in detailViews, so later calls only return getParentView(). Each new fragment gets
	 * watchData under "watchdata" and then has onCreateView called directly with no container,
	 * outside any FragmentManager. The parameter tag hides the field of the same name.
	 */
	View getFragmentViewByTag(int tag) 
	{
		if(detailViews.containsKey(tag))
		{
			return detailViews.get(tag).getParentView();
		}
		BaseDetailFragment fragment = null;
		switch (tag) 
		{
		
		case 1:
			fragment = new SnapShotQuoteDetailFragment(this);
			fragment.setService(snapShotService);
			break;
		case 2:
			// The news page is built without a service.
			fragment = new NewsFragment(this);
			break;
		case 3:
			fragment = new KeyStaticsDetailFragment(this);
			fragment.setService(keystaticService);
			break;
		case 4:
			fragment = new AnalystsEarningDetailFragment(this);
			fragment.setService(analystsEarningService);
			break;
		case 5: 
			fragment = new OptionsDetailFragment(this);
			fragment.setService(optionsDetailService);
			break;
		case 6: 
			fragment = new BalanceSheetDetailFragment(this);
			fragment.setService(annualBalanceSheetService);
			break;
		case 7: 
			fragment = new IncomeStatementDetailFragment(this);
			fragment.setService(incomeStatementService);
			break;
		case 8: 
			fragment = new TechAnalysisDetailFragment(this);
			fragment.setService(techAnalysisService);
			break;
		case 9: 
			fragment = new TraderCheatSheetFragment(this);
			fragment.setService(traderCheatService);
			break;
		case 10:
			// The upgrade flag is read when the page is built: the unlocked fragment uses the
			// detail service, and the locked one uses the plain strategies service.
			if(BarchartServices.isTradingStrategiesUpgrade())
			{
				fragment = new TradingStrategiesDetailFragment(this);
				fragment.setService(tradingStrategiesDetailService);
			}
			else
			{
				fragment = new TradingStrategiesLockedDetailFragment(this);
				fragment.setService(tradingStrategiesService);
			}
			break;
		case 11:
			// Both opinion variants share opinionService; only the fragment class depends on the
			// upgrade flag.
			if(BarchartServices.isBarChartOpinionUpgrade())
			{
				fragment = new OpinionsDetailFragment(this);
				fragment.setService(opinionService);
			}
			else
			{
				fragment = new OpinionsLockedDetailFragment(this);
				fragment.setService(opinionService);
			}
			break;
		case 12:
			fragment = new FullFutureDetailFragment(this);
			fragment.setService(fullFutureService);
			break;
		case 13:
			fragment = new ProfileDetailFragment(this);
			fragment.setService(profileDetailService);
			break;
		case 14: 
			fragment = new QuoteDetailFragment(this);
			fragment.setService(quoteDetailService);
			break;
		case 0:
			// The chart page is built without a service; shouldRotateLandscape and
			// onActivityResult look it up later under key 0.
			fragment = new BarChartDetailFragment(this);
			break;
			
		case 15:
			fragment = new PerformanceReportFragment(this);
			fragment.setService(performanceReportService);
			break;
		
			case 17:
				fragment = new ComparisonFragment(this);
				fragment.setService(comparisonService);
				break;
		}
		Bundle args=new Bundle();
        args.putSerializable("watchdata", watchData);
        fragment.setArguments(args);
		detailViews.put(tag, fragment);
		return fragment.onCreateView(getLayoutInflater(), null, null);
	}
	
	/**
	 * The pager's key object for each page is the page's view itself. instantiateItem adds the
	 * cached or new fragment view and returns it, so isViewFromObject is an identity check.
	 * destroyItem only detaches the view; the fragment stays in detailViews, and returning to the
	 * page reuses it.
	 */
	public class WatchDetailPagerAdapter extends PagerAdapter  {

		
		public WatchDetailPagerAdapter(WatchData watch) {
			watchData = watch;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int type=types.get(position);
			View v=getFragmentViewByTag(type);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View v=(View)object;
			container.removeView(v);
		}
		
		@Override
		public int getCount() {
			
			// Reads types, so the adapter may only be attached after Loaddata has computed that
			// list.
			return types.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		// Returns null: this screen supplies no sliding menu of its own.
		return null;
	}

	/**
	 * A logged-in user goes to AlertDetailActivity with the symbol's value and name. Otherwise a
	 * dialog is shown that back or an outside tap cannot dismiss; its Log In button starts another
	 * activity, and Cancel just closes it.
	 */
	private View.OnClickListener alertClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(BarchartServices.isUserLogin())
			{
				Intent in=new Intent(WatchDetailActivity.this,AlertDetailActivity.class);
				in.putExtra("value", watchData.getValue());
				in.putExtra("display", watchData.getName());
				startActivity(in);
			}
			else
			{
				AlertDialog.Builder adb=new AlertDialog.Builder(WatchDetailActivity.this);
		        adb.setTitle("Set Alerts");
		        adb.setMessage("Please log in to set a price or news alert on this symbol.");
		        adb.setCancelable(false);
		        adb.setPositiveButton("Log In", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent in=new Intent(WatchDetailActivity.this,MyBarchartActivity.class);
						startActivity(in);
					}
				});
		        adb.setNegativeButton("Cancel", null);
		        adb.create().show();
			}
		}
	};
	/**
	 * When the base class allows landscape and pager position 0 is showing, opens
	 * ChartDetailActivity once with the chart fragment's image url and chart object. ifDone blocks
	 * further launches until onActivityResult sees request code 102. detailViews is keyed by type
	 * code, so get(0) is the fragment built for code 0. Any exception is swallowed, and the method
	 * returns false.
	 */
	@Override
	public boolean shouldRotateLandscape(int orientation) {
		try 
		{
			if(ifDone)
			{
				if (super.shouldRotateLandscape(orientation)) 
				{
					if (pager.getCurrentItem() == 0)//if user is seeing chart 
					{
						ifDone=false;
						Intent in = new Intent(WatchDetailActivity.this, ChartDetailActivity.class);
						Bundle bund = new Bundle();
						bund.putString("url", ((BarChartDetailFragment) detailViews.get(0)).getImageUrl());
						bund.putSerializable("chart", ((BarChartDetailFragment) detailViews.get(0)).getChart());
						in.putExtras(bund);
						startActivityForResult(in, 102);
					}
				}
			}
		} 
		catch (Exception e)
		{
		}
		return false;
	}
	/**
	 * Launch guard for the chart activity: cleared in shouldRotateLandscape and set again on
	 * result 102.
	 */
	boolean ifDone=true;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Request 102 re-arms the chart launch. Results for 108 are passed to the fragment cached
		// under type code 0; other codes go only to the base class.
		switch (requestCode) 
		{
		case 102:
			ifDone=true;
			break;
			
		case 108:
			 ((BarChartDetailFragment) detailViews.get(0)).onActivityResult(requestCode, resultCode, data);
			 break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	 /**
	  * Maps MotionEvent action constants to labels and returns an empty string for any other
	  * value. It compares the whole value, so it expects a masked action such as getActionMasked()
	  * gives; a pointer action with index bits set matches no case.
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
	    };

	    /**
	     * Installed by Loaddata on the content view; returning false leaves every touch to the
	     * pages underneath.
	     */
	    private View.OnTouchListener onPagerTouch=new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		return false;
	        }
	    };
	   
		/**
		 * Flips the wanted state of one watchlist row and redraws the list, so the row icon
		 * switches between the add/delete and on/off images. addClick also calls it directly with
		 * null views to preselect a row, which works because only position is used.
		 */
		private AdapterView.OnItemClickListener onAlertClick=new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				selection[position]=!selection[position];
				addWatchAdapter.notifyDataSetChanged();
			}
		};

		/**
		 * Opens the watchlist picker. selection starts from each list's current membership, OK
		 * hands that same array to AddAsync, and Cancel changes nothing. If the selected watchlist
		 * lacks the symbol, its row is toggled in advance. For example, with lists A (selected)
		 * and B and the symbol on neither, selection goes from [false, false] to [true, false],
		 * and OK adds the symbol to A only.
		 */
		private View.OnClickListener addClick=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
					mWatchTable=BarchartServices.getAllWatchTables();
					LayoutInflater inflater = getLayoutInflater();
					View alertView = inflater.inflate(R.layout.alert_add_watchlist, null);
					ListView lstWatchlist = (ListView) alertView.findViewById(R.id.lstWatchlist);
					lstWatchlist.setOnItemClickListener(onAlertClick);
					// Sized from the snapshot, so selection.length always equals
					// mWatchTable.size() for the AddAsync loop.
					selection=new boolean[mWatchTable.size()];
					for(int i=0;i<mWatchTable.size();i++)
					{
						selection[i]=mWatchTable.get(i).isSymbolAdded(watchData.getSymbol());
						addWatchAdapter=new AddWatchlistAdapter(selection);
						lstWatchlist.setAdapter(addWatchAdapter);
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(WatchDetailActivity.this).setTitle("Add " + watchData.getValue() + " to:").setView(alertView)
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									new AddAsync(mWatchTable, watchData, selection).execute();
								}
							});
					// The dialog is shown before the preselection below; the toggle still appears
					// because onAlertClick notifies the adapter.
					builder.show();
					WatchTable selectedWatchtable=BarchartServices.getSelectedWatchtable();
					if((selectedWatchtable.isSymbolAdded(watchData.getSymbol())))
					{
					}
					else
					{
						// Pre-select the currently selected watchlist
						for(int i=0;i<mWatchTable.size();i++)
						{
							if(mWatchTable.get(i).getId()==selectedWatchtable.getId())
							{
								onAlertClick.onItemClick(null, null, i, 0);
								// Stops after the first list whose id matches, so at most one row
								// is preselected.
								return;
							}
						}
					}
					
				}
		};

	    /**
	     * Applies the dialog's choices off the main thread. It keeps the watchlist snapshot, the
	     * symbol data and the selection array, which must all be in the same order. A progress
	     * dialog covers the work, and when it is done the header icon is refreshed and a local
	     * "barchartaddsymbol" broadcast is sent.
	     */
	    public class AddAsync extends AsyncTask<Void, Void, Void> {
		    Vector<WatchTable> watch;
	        WatchData watchData;
	        boolean selection[];
	        @Override
	        protected void onPreExecute() {
	        	showDialog();
	        	super.onPreExecute();
	        }
	        public AddAsync(Vector<WatchTable> watch, WatchData watchData,boolean[] selection) {
	            this.watch = watch;
	            this.watchData = watchData;
	            this.selection=selection;
	        }

	        @Override
	        protected Void doInBackground(Void... sym) {

	            // The XOR is true only where the wanted state differs from current membership.
	            // Wanted and absent adds the symbol, unwanted and present removes it, and matching
	            // states cause no call.
	            for (int i = 0; i <selection.length; i++) {
	                // Only touch watchlists whose membership was changed
	                if (selection[i] ^ watch.get(i).isSymbolAdded(watchData.getValue())) {
	                    if (selection[i]) {
	                        BarchartServices.addSymbol(watch.get(i).getId(), watchData.getValue());
	                    } else {
	                        BarchartServices.removeSymbol(watch.get(i).getId(),watchData.getValue());
	                    }
	                }
	            }

	            return null;
	        }

	        @Override
	        protected void onPostExecute(Void result) {
	        	// Runs on the main thread, so the header view can be updated here after the
	        	// background changes.
	        	dismissDialog();
	        	refreshHeader();
	        	Intent in=new Intent("barchartaddsymbol");
	        	LocalBroadcastManager.getInstance(WatchDetailActivity.this).sendBroadcast(in);
	        	super.onPostExecute(result);
	        }
	    }
	 
	    /**
	     * Rows come from mWatchTable, and the check state comes from checkedState, which is the
	     * same array as selection, so toggles made in onAlertClick show after
	     * notifyDataSetChanged.
	     */
	    public class AddWatchlistAdapter extends BaseAdapter {
	        boolean checkedState[];
	        public AddWatchlistAdapter(boolean [] selection) {
	            this.checkedState = selection;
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

	        /**
	         * Chooses one of four images from wanted state and current membership: both gives
	         * watch_on, neither gives watch_off, wanted only gives add, and present only gives
	         * delete.
	         */
	        private void setIndicatorImage(int position, ImageView imgIndicator) {
	        	
	        	boolean _checkedState=checkedState[position];
	            boolean _isSymbolAdded=mWatchTable.get(position).isSymbolAdded(watchData.getSymbol());
	        	if (_checkedState && _isSymbolAdded) {
	               imgIndicator.setImageResource(R.drawable.watch_on);
	            } else if (!_checkedState && !_isSymbolAdded) {
	            	imgIndicator.setImageResource(R.drawable.watch_off);
	            } else if (_checkedState && !_isSymbolAdded) {
	            	imgIndicator.setImageResource(R.drawable.add);
	            } else if (!_checkedState && _isSymbolAdded) {
	            	imgIndicator.setImageResource(R.drawable.delete);
	            }
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            View rowView = convertView;
	            ViewHolder holder;
	            // A new row gets a ViewHolder stored under the R.string.TagView key; a recycled
	            // row reuses its holder, so findViewById runs only once per row view.
	            if (rowView == null) {
	            	rowView = getLayoutInflater().inflate(R.layout.cell_add_watchlist, null);
	                holder = new ViewHolder(rowView);
	            } else {
	                holder = (ViewHolder) rowView.getTag(R.string.TagView);
	            }
	            rowView .setTag(R.string.TagView, holder);
	            holder.txtName.setText(getItem(position));
	            setIndicatorImage(position, holder.imgIndicator);
	            return rowView;
	        }

	        public class ViewHolder
	        {
	            TextView txtName;
	            ImageView imgIndicator;
	            public ViewHolder(View mainView)
	            {
	                txtName = (TextView) mainView.findViewById(R.id.txtName);
	                imgIndicator = (ImageView) mainView.findViewById(R.id.imgIndicator);
	            }
	        }
	    }
		@Override
		public void onDestroy() 
		{
			// Unregistered before super.onDestroy so the receiver cannot run on a destroyed
			// activity.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
			super.onDestroy();
		}
		/**
		 * Broadcasts without extras are ignored. Otherwise every cached page is dropped and a new
		 * adapter is attached, so pages whose fragment choice depends on the upgrade flags are
		 * built again; the current position is restored afterwards. The "ad_removal_new" key also
		 * re-checks the ad layout.
		 */
		private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
		    if(intent.getExtras()!=null)
			{
			    intent.getExtras();
				detailViews.clear();
			    int currPos= pager.getCurrentItem();
			    pgAdapter = new WatchDetailPagerAdapter(watchData);
		        pager.setAdapter(pgAdapter);
		        pager.setCurrentItem(currPos);
			    if(intent.getExtras().containsKey("ad_removal_new"))
			    {
			    	refreshAds();
			    }
		}
		}//onReceived
	};//Broadcast end
	}
