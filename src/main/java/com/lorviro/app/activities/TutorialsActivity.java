/*
 * Shows a swipeable tutorial of screenshot pages, with a row of dot indicators that follows the
 * current page. If the launching intent has an "isFromHome" key, the tutorial has eight pages
 * instead of nine, the ninth dot is hidden, and closing only finishes instead of also starting
 * MainActivity. TutorialAdapter builds one TutorialsFragment per page, and onPageChange moves the
 * selected dot through setIndicator.
 */
package com.lorviro.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lorviro.app.MainActivity;
import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.stocks.fragments.TutorialsFragment;

public class TutorialsActivity extends BaseActivity implements ICommonIntent {
	private ViewPager vpPager;
	/**
	 * imgLast remembers the currently selected dot, so setIndicator can deselect it before
	 * selecting the next one.
	 */
	ImageView imgClose,imgLast,imgDot1,imgDot2,imgDot3,imgDot4,imgDot5,imgDot6,imgDot7,imgDot8,imgDot9;
	/**
	 * True when the launching intent's extras contain the "isFromHome" key, whatever its value.
	 */
	boolean isFromHome;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		InitializeControls();
	}

	private ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			setIndicator(arg0);			
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	/**
	 * Positions 0 to 8 map to dots 1 to 9; any other value only clears the previous dot and leaves
	 * imgLast unchanged. For example, moving from page 2 to page 3 deselects imgDot3 and selects
	 * imgDot4.
	 */
	private void setIndicator(int pos){
		if (imgLast != null) {
			imgLast.setSelected(false);
		}
		switch (pos) {
		case 0:
			imgDot1.setSelected(true);
			imgLast=imgDot1;
			break;
		case 1:
			imgDot2.setSelected(true);
			imgLast=imgDot2;
			break;
		case 2:
			imgDot3.setSelected(true);
			imgLast=imgDot3;
			break;
		case 3:
			imgDot4.setSelected(true);
			imgLast=imgDot4;
			break;
		case 4:
			imgDot5.setSelected(true);
			imgLast=imgDot5;
			break;
		case 5:
			imgDot6.setSelected(true);
			imgLast=imgDot6;
			break;
		case 6:
			imgDot7.setSelected(true);
			imgLast=imgDot7;
			break;
		case 7:
			imgDot8.setSelected(true);
			imgLast=imgDot8;
			break;
		case 8:
			imgDot9.setSelected(true);
			imgLast=imgDot9;
			break;
		default:
			break;
		}
	}
	
	private void InitializeControls() {
		isFromHome=getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("isFromHome");
		imgClose = (ImageView) findViewById(R.id.imgClose);
		imgClose.setOnClickListener(closeClick);
		vpPager = (ViewPager) findViewById(R.id.vpPager);
		vpPager.setOnPageChangeListener(onPageChange);
		TutorialAdapter adapter = new TutorialAdapter(getSupportFragmentManager());
		vpPager.setAdapter(adapter);
		
		imgDot1=(ImageView) findViewById(R.id.imgDot1);
		// Starting with imgDot1 as imgLast matches the dot selected at the end of this method, so
		// the first page change clears it.
		imgLast=imgDot1;
		imgDot2=(ImageView) findViewById(R.id.imgDot2);
		imgDot3=(ImageView) findViewById(R.id.imgDot3);
		imgDot4=(ImageView) findViewById(R.id.imgDot4);
		imgDot5=(ImageView) findViewById(R.id.imgDot5);
		imgDot6=(ImageView) findViewById(R.id.imgDot6);
		imgDot7=(ImageView) findViewById(R.id.imgDot7);
		imgDot8=(ImageView) findViewById(R.id.imgDot8);
		imgDot9=(ImageView) findViewById(R.id.imgDot9);
		// Only eight pages exist in this case, so the ninth dot would have no page.
		if(isFromHome){
			imgDot9.setVisibility(View.GONE);
		}
		imgDot1.setSelected(true);
	}
	
	public class TutorialAdapter extends FragmentPagerAdapter {
		public TutorialAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each call creates a new fragment and fills it from a fixed table of title, caption
			// and screenshot keyed by position.
			TutorialsFragment frg = new TutorialsFragment();
			switch (position) {
			case 0:
				frg.setData("Your Watchlist","Add up to 100 symbols to any list",R.drawable.screen1);
				break;
			case 1:
				frg.setData("Multiple Watchlists","Categorize your symbols",R.drawable.screen2);
				break;
			case 2:
				frg.setData("Flexible Display","Tile view or rows, miniview or full views",R.drawable.screen3);
				break;
			case 3:
				frg.setData("Full Views","More information, more room to view it",R.drawable.screen4);
				break;
			case 4:
				frg.setData("Market Overviews","Stocks, Futures & Forex at your fingertips",R.drawable.screen5);
				break;
			case 5:
				frg.setData("Extensive Coverage","Leader lists for every market",R.drawable.screen6);
				break;
			case 6:
				frg.setData("Symbol Search","One list to find them all ",R.drawable.screen7);
				break;
			case 7:
				frg.setData("My Barchart","Access your saved Barchart.com data",R.drawable.screen8);
				break;
			case 8:
				// The ninth page gets a null title, null text and resource 0, and it exists only
				// when isFromHome is false.
				frg.setData(null,null,0);
				break;
			default:
				break;
			}
			return frg;
		}

		@Override
		public int getCount() {
			return isFromHome?8:9;
		}
	}
	
	private View.OnClickListener closeClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// When not opened from home, closing starts MainActivity before this activity
			// finishes.
			if(!isFromHome){	
			Intent in=new Intent(TutorialsActivity.this,MainActivity.class);
			startActivity(in);
			}
			finish();
		}
	};
}
