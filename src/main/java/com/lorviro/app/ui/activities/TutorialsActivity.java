/*
 * Runs a paged tutorial with a row of dot indicators and a close button. InitializeControls checks
 * for an "isFromHome" extra: with it the pager has 8 pages and the ninth dot is hidden; without it
 * there are 9, and the last page is built with null data. Each page change moves the selected
 * state from imgLast to the matching dot. Closing finishes the activity, first opening
 * FavoritesActivity unless it was launched with isFromHome.
 */
package com.lorviro.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.ui.favorites.FavoritesActivity;
import com.lorviro.app.ui.stocks.fragments.TutorialsFragment;

public class TutorialsActivity extends BaseActivity implements ICommonIntent {

	private ViewPager vpPager;
	ImageView imgClose,imgDot1,imgDot2,imgDot3,imgDot4,imgDot5,imgDot6,imgDot7,imgDot8,imgDot9;
	ImageView imgLast;
	/**
	 * True when the extras merely contain the "isFromHome" key, whatever its value.
	 */
	boolean isFromHome=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		
		InitializeControls();		
		
	}
	
	private OnPageChangeListener onPageChange = new OnPageChangeListener()
	{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int index) {
			
			setIndicator(index);
		}
		
	};
	
	/**
	 * Deselects the previously selected dot, then selects the one for index. An index outside 0 to
	 * 8 leaves no dot selected and imgLast unchanged.
	 */
	private void setIndicator(int index) {
		
		if(imgLast!=null)
			imgLast.setSelected(false);
		
		switch (index) {
		case 0:
			imgDot1.setSelected(true);
			imgLast = imgDot1;
			break;
		case 1:
			imgDot2.setSelected(true);
			imgLast = imgDot2;
			break;
		case 2:
			imgDot3.setSelected(true);
			imgLast = imgDot3;
			break;
		case 3:
			imgDot4.setSelected(true);
			imgLast = imgDot4;
			break;
		case 4:
			imgDot5.setSelected(true);
			imgLast = imgDot5;
			break;
		case 5:
			imgDot6.setSelected(true);
			imgLast = imgDot6;
			break;
		case 6:
			imgDot7.setSelected(true);
			imgLast = imgDot7;
			break;
		case 7:
			imgDot8.setSelected(true);
			imgLast = imgDot8;
			break;
		case 8:
			imgDot9.setSelected(true);
			imgLast = imgDot9;
			break;
		}
		
	}

	private OnClickListener closeClick = new OnClickListener()
	{

		@Override
		public void onClick(View v) {
			// When launched from home, the tutorial just finishes back to its caller. Otherwise
			// FavoritesActivity is started before finishing.
			if(!isFromHome){
				Intent intent = new Intent(TutorialsActivity.this,FavoritesActivity.class);
				startActivity(intent);
			}
			finish();			
		}
		
	};
	
	private void InitializeControls(){
		
		isFromHome = getIntent().getExtras()!=null && getIntent().getExtras().containsKey("isFromHome");
		
		imgClose=(ImageView)findViewById(R.id.imgClose);
		imgClose.setOnClickListener(closeClick);
		
		vpPager = (ViewPager)findViewById(R.id.vpPager);		
		vpPager.setOnPageChangeListener(onPageChange);
		TutorialAdapter tutorialAdapter = new TutorialAdapter(getSupportFragmentManager());
		vpPager.setAdapter(tutorialAdapter);
		
		imgDot1 = (ImageView)findViewById(R.id.imgDot1);
		// imgLast starts at the first dot, which is selected below, so the first page change
		// deselects it.
		imgLast = imgDot1;
		imgDot2 = (ImageView)findViewById(R.id.imgDot2);
		imgDot3 = (ImageView)findViewById(R.id.imgDot3);
		imgDot4 = (ImageView)findViewById(R.id.imgDot4);
		imgDot5 = (ImageView)findViewById(R.id.imgDot5);
		imgDot6 = (ImageView)findViewById(R.id.imgDot6);
		imgDot7 = (ImageView)findViewById(R.id.imgDot7);
		imgDot8 = (ImageView)findViewById(R.id.imgDot8);
		imgDot9 = (ImageView)findViewById(R.id.imgDot9);
		if(isFromHome){
			imgDot9.setVisibility(View.GONE);
		}
		imgDot1.setSelected(true);
		
	}
	
	public class TutorialAdapter extends FragmentPagerAdapter {

		public TutorialAdapter(FragmentManager fm) {
			super(fm);
		}

		// Returns total number of pages
		@Override
		public int getCount() {

			// The from-home count of 8 drops position 8, the page built with null data, matching
			// the hidden ninth dot.
			return isFromHome ? 8 : 9 ;
		}

		// Returns the fragment to display for that page
		@Override
		public Fragment getItem(int position) {

			TutorialsFragment fragment = new TutorialsFragment();
			// Initialize the fragment with some information
			switch (position) 
			{
			case 0:
				fragment.setData("Your Watchlist","Add up to 100 symbols to any list", R.drawable.screen1);
				break;
			case 1:
				fragment.setData("Multiple Watchlists","Categorize your symbols", R.drawable.screen2);
				break;
			case 2:
				fragment.setData("Flexible Display","Tile view or rows, miniview or full views", R.drawable.screen3);
				break;
			case 3:
				fragment.setData("Full Views","More information, more room to view it", R.drawable.screen4);
				break;
			case 4:
				fragment.setData("Market Overviews","Stocks, Futures & Forex at your fingertips", R.drawable.screen5);
				break;
			case 5:
				fragment.setData("Extensive Coverage","Leader lists for every market", R.drawable.screen6);
				break;
			case 6:
				fragment.setData("Symbol Search","One list to find them all ", R.drawable.screen7);
				break;
			case 7:
				fragment.setData("My Barchart","Access your saved Barchart.com data", R.drawable.screen8);
				break;

			case 8:
				// The final page gets a null title, null text and resource 0, and it exists only
				// when not launched from home.
				fragment.setData(null,null, 0);
				break;
			}
			return fragment;
		}

	}
	
}
