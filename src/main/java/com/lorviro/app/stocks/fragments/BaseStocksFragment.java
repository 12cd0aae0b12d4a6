/*
 * Builds the shared header and navigation for the stock screens. It adds the menu button, country
 * flag, title and ad, sends pull-to-refresh and flag taps to the abstract onCountryChange, and
 * swaps the visible fragment from a menu position. Subclasses call InitializeHeader and
 * initializePulltorefresh while building their view. They implement onCountryChange to reload for
 * the country kept in BarchartServices. A screener receiver attached by setScreenerReceiver hears
 * sendBroadcast's local action and is unregistered when the view is destroyed.
 */
package com.lorviro.app.stocks.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.activities.BaseStocksScreenerActivity;
import com.lorviro.app.activities.StocksActivity;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.futures.fragment.BaseFragment;
import com.lorviro.app.services.BarchartServices;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.json.JSONObject;

public abstract class BaseStocksFragment extends BaseFragment {

	/**
	 * Kept so onDestroyView can unregister the receiver registered in setScreenerReceiver; null
	 * means there is nothing to unregister.
	 */
	private BroadcastReceiver reciever;

	ImageView imgCountryFlag;
	ImageView btnMenu;

	/**
	 * Opens the side menu only when the host activity is a StocksActivity; in any other host a tap
	 * does nothing.
	 */
	public View.OnClickListener menuClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(getActivity() instanceof StocksActivity)
			((StocksActivity)getActivity()).openMenu();
		}
	};

	/**
	 * Maps a menu position to a new fragment, places it in R.id.frmStocks and returns it.
	 * Positions 18, 20, 21 and 22 run an action and return null with no transaction, as does any
	 * position outside 0 to 22. For example, 13 yields a GapDownFragment, while 20 only calls
	 * shareThisApp.
	 */
	public BaseStocksFragment onSelected(int pos) {
		BaseStocksFragment frg=null;
		switch (pos)
		{

			case 0:
				frg = new ScreenerCriteriaEditFragment();
				break;
			case 1:
				frg = new StocksMarketOverviewFragment();
				break;
			case 2:
				frg = new IndicesFragment();
				break;
			case 3:
				frg = new MomentumFragment();
				break;
			case 4:
				frg = new StocksOpinion100Fragment();
				break;
			case 5:
				frg = new VolumeLeadersFragment();
				break;
			case 6:
				frg = new High52WeekFragment();
				break;
			case 7:
				frg = new Low52WeekFragment();
				break;
			case 8:
				frg = new PercentAdvanceFragment();
				break;
			case 9:
				frg = new PercentDeclineFragment();
				break;
			case 10:
				frg = new PriceAdvanceFragment();
				break;
			case 11:
				frg = new PriceDeclineFragment();
				break;
			case 12:
				frg = new GapUpFragment();
				break;
			case 13:
				frg = new GapDownFragment();
				break;
			case 14:
				frg = new StockSectorsFragment();
				break;
			case 15:
				frg = new PerformanceLeadersFragment();
				break;
			case 16:
				frg = new VolumeAdvancesFragment();
				break;
			case 17:
				frg = new PriceVolumeFragment();
				break;
			case 18:
				premiumFeatures(getActivity());
				break;
			case 19:
				frg = new TraderFragment();
				break;
			case 20:
				shareThisApp(getActivity());
				break;
			case 21:
				supportThisApp(getActivity());
				break;
			case 22:
				Tutorial();
				break;
		}
		if(frg!=null){
		  getFragmentManager().beginTransaction().replace(R.id.frmStocks, frg).commit();
		}
		return frg;
	}
	/**
	 * Initialize header
	 */
	public void InitializeHeader(View view) {

		View headerView = this
				.getActivity()
				.getLayoutInflater()
				.inflate(R.layout.layout_header,
						null);


		btnMenu = (ImageView) headerView.findViewById(R.id.btn_menu);
		btnMenu.setOnClickListener(menuClick);

		imgCountryFlag = (ImageView) headerView
				.findViewById(R.id.imgCountryFlag);

		final TextView txtHeaderName = (TextView) headerView.findViewById(
				R.id.txtHeader);
		txtHeaderName.setText("Stocks");
		imgCountryFlag.setOnClickListener(countryClick);

		LinearLayout layoutContent = (LinearLayout)view.findViewById(R.id.layoutContent);
		// Index 0 puts the header above the layout's own children, and the ad at index 1 sits
		// directly under it.
		layoutContent.addView(headerView, 0);

		_adView = addAdMob((Activity)view.getContext());
		layoutContent.addView(_adView, 1);


		// The flag follows the stored country; a value other than USA or CANADA leaves the
		// layout's default image.
		switch (BarchartServices.getStocksCountryAsType()) {
			case USA:
				imgCountryFlag.setImageResource(R.drawable.flag_us);
				break;
			case CANADA:
				imgCountryFlag.setImageResource(R.drawable.flag_ca);
				break;
		}

		// TraderFragment shares this header but hides and disables the flag and sets its own
		// title; every other subclass gets the flag back with the "Stocks" title.
		if(this instanceof TraderFragment){
			imgCountryFlag.setVisibility(View.INVISIBLE);
			imgCountryFlag.setEnabled(false);
			txtHeaderName.setText("Futures Trading");
		}else{
			imgCountryFlag.setVisibility(View.VISIBLE);
			imgCountryFlag.setEnabled(true);
			txtHeaderName.setText("Stocks");
		}
	}

	View _adView;

	/**
	 * The listener is set even when pullTorefreshDisable turns the mode off. A pull reloads by
	 * calling onCountryChange with the current stored country, so the country stays the same; the
	 * subclass's completion handler ends the spinner.
	 */
	public void initializePulltorefresh(PullToRefreshListView lstData) {
		if (pullTorefreshDisable) {
			lstData.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		lstData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				onCountryChange(BarchartServices.getStocksCountryAsType());


			}
		});
	}

	public void initializePulltorefresh(PullToRefreshScrollView lstData) {
		if (pullTorefreshDisable) {
			lstData.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		lstData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				onCountryChange(BarchartServices.getStocksCountryAsType());
				
				
			}


		});


	}

	/**
	 * Toggles between the two markets: a stored "us" switches to Canada, and any other value
	 * switches to USA. The new country is stored before onCountryChange runs, so the reload and
	 * later pulls read it.
	 */
	private View.OnClickListener countryClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		if(BarchartServices.getStocksCountry().contentEquals("us")){
			BarchartServices.setStocksCountry(BarchartServices.STOCK_COUNTRY.CANADA);
			imgCountryFlag.setImageResource(R.drawable.flag_ca);
			onCountryChange(BarchartServices.STOCK_COUNTRY.CANADA);
		}else{
			BarchartServices.setStocksCountry(BarchartServices.STOCK_COUNTRY.USA);
			imgCountryFlag.setImageResource(R.drawable.flag_us);
			onCountryChange(BarchartServices.STOCK_COUNTRY.USA);
		}
		
		}
	};

	public abstract void onCountryChange(BarchartServices.STOCK_COUNTRY currCountry);


	@Override
	public void showProgress(View mainView) {
		mainView.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
	}

	@Override
	public void dismissProgress(View mainView) {
		mainView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
	}

	/**
	 * Registers for the "barchartscreener" action, the same one sendBroadcast uses. Passing null
	 * clears the stored receiver without registering anything.
	 */
	public void setScreenerReceiver(BroadcastReceiver reciever) {
		this.reciever = reciever;
		if (reciever != null) {
			LocalBroadcastManager.getInstance(getActivity())
					.registerReceiver(reciever,
							new IntentFilter("barchartscreener"));
		}
	}

	/**
	 * Sends the screener JSON as a string, plus its id and edited flag, to receivers in this
	 * process only; obj must be non-null.
	 */
	public void sendBroadcast(JSONObject obj, boolean isEdited, long id) {
		Intent in = new Intent("barchartscreener");
		in.putExtra("ReceivedScreener", obj.toString());
		in.putExtra("ReceivedScreenerId", id);
		in.putExtra("ReceivedScreenerIsEdited", isEdited);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(in);
	}

	/**
	 * Unregistering here keeps the receiver from outliving the fragment's view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (reciever != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
					reciever);
		}
	}

	public Intent getScreenerIntent(ICommonIntent.SCREENER_TYPE type) {
		return BaseStocksScreenerActivity.getScreener_Intent(type, getActivity());
	}
}
