/*
 * Shows stock news articles below a fixed header view: position 0 is the header, and positions 1
 * to n are articles at vector index position-1. Each article row shows a headline, a two-line
 * summary and a grey provider and time line. That line is followed by coloured symbol and change
 * tags built as HTML. A thumbnail is loaded through Universal Image Loader when it has a URL. Two
 * view types keep the header out of the recycling pool used by article rows.
 */
package com.lorviro.app.ui.stocks.adapters;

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

public class StocksNewsAdapter extends BaseAdapter {
    Vector<StocksNews> news = new Vector<StocksNews>();
    /**
     * Returned as it is for position 0 on every call, without inflation and without looking at
     * convertView.
     */
    public View headerView;
    Activity activity;


    public StocksNewsAdapter(Activity context, Vector<StocksNews> articles, View headerView)
    {
        activity = context;
        news = articles;
        this.headerView = headerView;
    }
    public int getCount() {
        // One extra slot holds the header, so 3 articles give a count of 4.
        return news.size() + 1;
    }


    @Override
    public StocksNews getItem(int position) {
         // Shifts past the header: position 1 reads index 0 and position 3 reads index 2. getView
         // returns before calling this for position 0.
         position = position -1;
         return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 covers every article. Because the list recycles views
        // per type, a convertView reaching the article path comes from an earlier article row that
        // carries a ViewHolder tag.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return this.headerView;
        }

        StocksNews obj = getItem(position);
        ViewHolder viewHolder = null;

        if (convertView != null)
        {
            viewHolder = (ViewHolder) convertView.getTag(R.string.TagView);
        }
        else
        {
            convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_news, null);
            viewHolder = new ViewHolder(convertView);
        }

        BarChartHelper.getGmtDate();


        convertView.setTag(R.string.TagView, viewHolder);
        convertView.setTag(R.string.TagData,obj);

        viewHolder.txtHeadline.setText("");
        viewHolder.txtProvider.setText("");
        viewHolder.txtSummary.setText("");

        viewHolder.txtSummary.setText(obj.getSummary());
        viewHolder.txtHeadline.setText(obj.getHeadline());

        // The " | " separator is added only when at least one quote follows. For example, provider
        // "Wire", time "2h" and one quote give grey "Wire - 2h | " followed by that quote's
        // coloured tag.
        String html = "<font color=\"#909090\">"+obj.getProvider()+" - "+obj.getTimeAgo()+(obj.getQuotes() != null && obj.getQuotes().size() > 0 ? " | " : "") +"</font>";

        for(int i=0;i <obj.getQuotes().size();i++)
        {
            html += getQuote(obj.getQuotes().get(i).getSymbol(), obj.getQuotes().get(i).getPctchange());
        }

        // Html.fromHtml turns the font and bold tags into spans, and SPANNABLE stores the result
        // in a span-capable buffer.
        viewHolder.txtProvider.setText(Html.fromHtml(html),TextView.BufferType.SPANNABLE);
        // The icon is made visible again first, because a recycled row may have been set to GONE
        // by an article without a thumbnail.
        viewHolder.imgIcon.setVisibility(View.VISIBLE);


        if(obj.getThumbnail().getUrl() != null)
            ImageLoader.getInstance().displayImage(obj.getThumbnail().getUrl(), viewHolder.imgIcon, BarChartHelper.getDefaultOptions(true));
        else
            viewHolder.imgIcon.setVisibility(View.GONE);


        return convertView;
    }

    private class ViewHolder
    {
        ImageView imgIcon;
        EllipsizingTextView txtHeadline;
        EllipsizingTextView txtSummary;
        public TextView txtProvider;
        public ViewHolder(View baseView)
        {
            txtHeadline = (EllipsizingTextView)baseView.findViewById(R.id.txtHeadline);
            // The limits are set once per inflated row: up to 100 lines for the headline and 2 for
            // the summary.
            txtHeadline.setMaxLines(100);
            txtSummary = (EllipsizingTextView)baseView.findViewById(R.id.txtSummary);
            txtSummary.setMaxLines(2);
            txtProvider = (TextView)baseView.findViewById(R.id.txtProvider);
            imgIcon = (ImageView)baseView.findViewById(R.id.imgIcon);
        }
    }

    /**
     * Builds the HTML for one quote: a bold symbol and a bracketed change in a single colour. The
     * colour is #C62517 when the change text starts with "-" and #4DAF11 otherwise. For example
     * ("ABC", "-1.2%") gives bold " ABC" then "(-1.2%)", both in #C62517.
     */
    public static String getQuote(String symbol, String change)
    {
        String color = "#4DAF11";

        if(change.startsWith("-"))
            color = "#C62517";

        return "<b><font color=\""+color+"\"> "+symbol+"</font></b><font color=\""+color+"\">("+change+")</font>";
    }
}
