/*
 * Shows StocksNews items in a list with four kinds of row: the caller's header view at position 0,
 * a caller-supplied chart view at 1, news items from 2 onward, and a cell_loading row at the very
 * end. isLastPosition decides both the view type and whether getView returns the loading row. News
 * rows are bound the same way in each case: headline, summary, an HTML provider line with coloured
 * quote fragments from getQuote, and an optional thumbnail.
 */
package com.lorviro.app.stocks.adapters;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.common.EllipsizingTextView;
import com.lorviro.app.content.StocksNews;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Vector;

public class StocksNewsAdapterTest extends BaseAdapter{
	Activity activity;

	public View headerView;
	public View chartView;
	Vector<StocksNews> news;

	public StocksNewsAdapterTest(Activity activity,Vector<StocksNews> news,View headerView,View chartView) {
		this.activity = activity;
		this.news = news;
		this.headerView = headerView;
		this.chartView = chartView;
	}

	// Header at 0, chart at 1, news items, then a loading row at the end
	@Override
	public int getCount() {
		return news.size()+3;
	}

	@Override
	public StocksNews getItem(int position) {
		// Two fixed rows come before the news, so position 2 maps to index 0; the final position
		// is the loading row and has no item.
		return news.get(position-2);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		switch (position) {
		case 0:
			return 0;
		case 1:
			return 1;
		default:
			// With 5 news items getCount is 8: positions 2 to 6 are news rows (type 3) and
			// position 7 is the loading row (type 2), because 7+1 equals the count. With no news,
			// position 2 is the loading row.
			return isLastPosition(position) ? 2 : 3;
		}
	}

	public boolean isLastPosition(int position){
		// The last position is the loading row, whatever the size of the news vector.
		return ((position+1) == getCount());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(position == 0){
			return headerView;

		}else if(position == 1){
			return chartView;

		}else if(isLastPosition(position)){
			
			// The loading row binds no data, so a recycled one is returned as it is.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.cell_loading, null);

			}
			
			return convertView;
			
		}else{

			StocksNews leader = getItem(position);
			ViewHolder holder = null;

			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag(R.string.TagView);
			} else {
				convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_news, null);
				holder = new ViewHolder(convertView);
			}
			BarChartHelper.getGmtDate();
			
			convertView.setTag(R.string.TagView, holder);
			convertView.setTag(R.string.TagData, leader);

			holder.txtHeadline.setText("");
			holder.txtProvider.setText("");
			holder.txtSummary.setText("");

			holder.txtSummary.setText(leader.getSummary());
			holder.txtHeadline.setText(leader.getHeadline());

			// " | " is added only when at least one quote fragment follows, so an item with no
			// quotes ends at the age.
			String provider = "<font color=\"#909090\">"+leader.getProvider()+" - "+leader.getTimeAgo()+((leader.getQuotes() != null && leader.getQuotes().size() > 0)? " | " : "")+ "</font>";

			for (int i = 0; leader.getQuotes() != null && i < leader.getQuotes().size(); i++) {
				provider += getQuote((leader.getQuotes().get(i).getSymbol()), (leader.getQuotes().get(i).getPctchange()));
			
			}
			holder.txtProvider.setText(Html.fromHtml(provider), TextView.BufferType.SPANNABLE);

			// A recycled row may still be GONE from an item without a thumbnail, so it is made
			// visible before the URL check; getThumbnail() must be non-null.
			holder.imgIcon.setVisibility(View.VISIBLE);
			if(leader.getThumbnail().getUrl() != null)
				ImageLoader.getInstance().displayImage(leader.getThumbnail().getUrl(),
						holder.imgIcon,BarChartHelper.getDefaultOptions(true));
			else
				holder.imgIcon.setVisibility(View.GONE);
			
			
			// This untagged setTag is stored apart from the TagView and TagData keyed tags and
			// leaves them unchanged.
			convertView.setTag(leader);

			return convertView;
		}
	}

	public static String getQuote(String symbol,String pctChnage){
		String txt = "";
		String color = "";
		// A leading minus selects the first colour and any other string selects the second;
		// pctChnage must be non-null.
		if(pctChnage.startsWith("-")){
			color = "#C62517";
		}
		else{
			color = "#4DAF11";
		}
		txt = "<b><font color=\""+color+"\"> "+symbol+"</font></b><font color=\""+color+"\">("+pctChnage+")</font>";
		
		return txt;
	}

	private class ViewHolder{

		EllipsizingTextView txtHeadline;

		EllipsizingTextView txtSummary;
		public TextView txtProvider;
		ImageView imgIcon;

		public ViewHolder(View mainView) {

			txtHeadline = (EllipsizingTextView) mainView.findViewById(R.id.txtHeadline);
			txtHeadline.setMaxLines(100);
			txtSummary = (EllipsizingTextView) mainView.findViewById(R.id.txtSummary);
			txtSummary.setMaxLines(2);
			txtProvider = (TextView) mainView.findViewById(R.id.txtProvider);
			imgIcon = (ImageView) mainView.findViewById(R.id.imgIcon);
		}
	}
}
