/*
 * Caches the views of one news row and fills them from a StocksNews item. create looks up the
 * headline, summary, provider and icon views once and sets their line limits, and populateView
 * then binds one item's text and thumbnail to them. The provider line is built as one HTML string
 * and rendered through Html.fromHtml: a grey provider and time prefix, followed by one colored
 * symbol and percent-change fragment from getQuote for each quote.
 */
package com.lorviro.app.ui.components.holder;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.common.EllipsizingTextView;
import com.lorviro.app.content.StocksNews;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewsViewHolder {
	
	public EllipsizingTextView txtHeadline;
	public EllipsizingTextView txtSummary;
	public TextView txtProvider;
	public ImageView imgIcon;
	
	public void populateView(StocksNews news) {
		// Populate view
		txtSummary.setText(news.getSummary());
		txtHeadline.setText(news.getHeadline());
		// The " | " separator is added only when at least one quote follows, so an item with a
		// null or empty quote list shows just the provider and time.
		String csv = "<font color=\"#909090\">" + news.getProvider() + " - "
				+ news.getTimeAgo()
				+ (news.getQuotes() != null && news.getQuotes().size() > 0 ? " | " : "")
				+ "</font>";
		
		int size = news.getQuotes() != null ? news.getQuotes().size() : 0;
		for(int i = 0; i < size; i++) {
			csv += getQuote(news.getQuotes().get(i).getSymbol(),
					news.getQuotes().get(i).getPctchange());	
		}
		txtProvider.setText(Html.fromHtml(csv), TextView.BufferType.SPANNABLE);	
		// Visibility is reset first so that a GONE left by an earlier populateView call on this
		// holder does not hide a thumbnail that has a URL.
		imgIcon.setVisibility(View.VISIBLE);
		if(news.getThumbnail().getUrl() != null){
			ImageLoader.getInstance().displayImage(news.getThumbnail().getUrl(),
					imgIcon, BarChartHelper.getDefaultOptions(true));
		} else {
			imgIcon.setVisibility(View.GONE);
		}
	}
	
	public static NewsViewHolder create(View view) {
		NewsViewHolder holder = new NewsViewHolder();
		holder.txtHeadline = (EllipsizingTextView) view.findViewById(R.id.txtHeadline);
		holder.txtHeadline.setMaxLines(100);
		holder.txtSummary = (EllipsizingTextView) view.findViewById(R.id.txtSummary);
		holder.txtSummary.setMaxLines(2);
		holder.txtProvider = (TextView) view.findViewById(R.id.txtProvider);
		holder.imgIcon  = (ImageView) view.findViewById(R.id.imgIcon);
		return holder;
	}
	
	public static String getQuote(String symbol, String pctchange) {

		// The sign alone picks the color: "-1.2%" starts with "-" and gets the first color, while
		// "0.00%" or "1.2%" gets the second; pctchange must not be null.
		String color = pctchange.startsWith("-") ? "#C62517" : "#4DAF11";
		String quote = "<b><font color=\"" + color + "\"> "
				+ symbol + "</font></b>";
		pctchange = "<font color=\"" + color + "\">(" + pctchange
				+ ")</font>";
		return quote + pctchange;
	}
	
}
