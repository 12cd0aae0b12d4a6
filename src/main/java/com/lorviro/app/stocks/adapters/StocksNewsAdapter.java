/*
 * Shows a list of StocksNews items beneath a header view supplied by the caller. Position 0
 * returns that header as its own view type. Every later position maps to news element position-1
 * and is bound into a cell_stocks_news row with headline, summary, an HTML provider line and an
 * optional thumbnail. getQuote builds the coloured symbol fragments appended to that provider
 * line.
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

public class StocksNewsAdapter extends BaseAdapter{
	Activity activity;

	public View headerView;
	Vector<StocksNews> news;

	public StocksNewsAdapter(Activity activity,Vector<StocksNews> news,View headerView) {
		this.activity = activity;
		this.news = news;
		this.headerView = headerView;
	}

	// One extra row for the header at position 0
	@Override
	public int getCount() {
		return news.size()+1;
	}

	@Override
	public StocksNews getItem(int position) {
		// Position 0 is the header and has no item, so indexes shift by one: with 5 news items,
		// positions 1 to 5 map to indexes 0 to 4.
		return news.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * The header has its own type, so ListView never hands the header to a news row as
	 * convertView, nor a news cell to position 0.
	 */
	@Override
	public int getItemViewType(int position) {
		if(position == 0)
			return 0;
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(position == 0){
			return headerView;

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

			// The provider line is HTML: provider and age in a fixed colour, then " | " only when
			// at least one quote follows, e.g. "Source - 2h | " followed by one getQuote fragment
			// per quote.
			String provider = "<font color=\"#909090\">"+leader.getProvider()+" - "+leader.getTimeAgo()+((leader.getQuotes() != null && leader.getQuotes().size() > 0)? " | " : "")+ "</font>";

			for (int i = 0; leader.getQuotes() != null && i < leader.getQuotes().size(); i++) {
				provider += getQuote((leader.getQuotes().get(i).getSymbol()), (leader.getQuotes().get(i).getPctchange()));
			
			}
			holder.txtProvider.setText(Html.fromHtml(provider), TextView.BufferType.SPANNABLE);

			// Visibility is restored first because a recycled row may still be GONE from an
			// earlier item without an image; getThumbnail() must be non-null, and only its URL may
			// be null.
			holder.imgIcon.setVisibility(View.VISIBLE);
			if(leader.getThumbnail().getUrl() != null)
				ImageLoader.getInstance().displayImage(leader.getThumbnail().getUrl(),
						holder.imgIcon,BarChartHelper.getDefaultOptions(true));
			else
				holder.imgIcon.setVisibility(View.GONE);

			return convertView;
		}
	}

	/**
	 * Only a leading minus picks the first colour: getQuote("ABC", "-1.2%") yields a bold " ABC"
	 * then "(-1.2%)", both in that colour, while any other string, "0%" included, takes the
	 * second; pctChnage must be non-null.
	 */
	public static String getQuote(String symbol,String pctChnage){
		String txt = "";
		String color = "";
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
			// The headline may wrap to 100 lines while the summary is clamped to 2.
			txtHeadline.setMaxLines(100);
			txtSummary = (EllipsizingTextView) mainView.findViewById(R.id.txtSummary);
			txtSummary.setMaxLines(2);
			txtProvider = (TextView) mainView.findViewById(R.id.txtProvider);
			imgIcon = (ImageView) mainView.findViewById(R.id.imgIcon);
		}
	}
}
