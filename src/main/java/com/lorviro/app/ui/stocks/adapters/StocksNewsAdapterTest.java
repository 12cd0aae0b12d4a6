/*
 * Binds the same article rows as StocksNewsAdapter, but around four kinds of slot: the header at
 * position 0, a chart view at 1, articles from 2 onward and a loading row in the last position.
 * getCount, getItemViewType and getView all rely on this layout through isLastPosition, so
 * changing one slot means changing all three. Article binding tags each row with its holder and
 * item, resets the icon visibility and builds the provider line with getQuote.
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

public class StocksNewsAdapterTest extends BaseAdapter {
    Vector<StocksNews> news = new Vector<StocksNews>();
    public View headerView;
    /**
     * Returned as it is for position 1, like the header at position 0.
     */
    public View chartView;
    Activity activity;


    public StocksNewsAdapterTest(Activity context, Vector<StocksNews> articles, View headerView, View chartView)
    {
        activity = context;
        news = articles;
        this.headerView = headerView;
        this.chartView = chartView;
    }
    public int getCount() {
        // Header, chart and loading row take three slots. For example, 5 articles give 8
        // positions: 0 header, 1 chart, 2 to 6 articles and 7 loading.
        return news.size() + 3;
    }


    @Override
    public StocksNews getItem(int position) {
        // Skips the header and chart: position 2 reads index 0 and position 6 reads index 4.
        position = position -2;
        return news.get(position);
    }

    @Override
    public long getItemId(int position) { return 0; }


    /**
     * The four types are 0 header, 1 chart, 2 loading row and 3 article. Keeping them separate
     * means a recycled loading row is never handed to the article path.
     */
    public int getViewTypeCount() { return 4; }


    /**
     * With no articles the count is 3, so position 2 is the last one and is typed and drawn as the
     * loading row. getItem is never reached in that case.
     */
    public int getItemViewType(int position) { return position == 0 ? 0 : position == 1 ? 1 : isLastPosition(position) ? 2 : 3 ; }

    /**
     * True only for position getCount()-1.
     */
    public boolean isLastPosition(int position) { return position+1 == getCount() ? true : false; }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0)
            return this.headerView;
        else  if (position == 1)
            return this.chartView;
        else if (isLastPosition(position)){

            // The loading row holds no data, so a recycled one is returned unchanged and only a
            // fresh one is inflated from cell_loading.
            if(convertView == null)
            {
                convertView = activity.getLayoutInflater().inflate(R.layout.cell_loading, null);
            }

            return convertView;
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

        // Same grey provider and time prefix as in StocksNewsAdapter, with " | " only when quotes
        // follow.
        String html = "<font color=\"#909090\">"+obj.getProvider()+" - "+obj.getTimeAgo()+(obj.getQuotes() != null && obj.getQuotes().size() > 0 ? " | " : "") +"</font>";

        for(int i=0;i <obj.getQuotes().size();i++)
        {
            html += getQuote(obj.getQuotes().get(i).getSymbol(), obj.getQuotes().get(i).getPctchange());
        }

        viewHolder.txtProvider.setText(Html.fromHtml(html),TextView.BufferType.SPANNABLE);
        // Reset before the thumbnail check, because a reused row may have had its icon hidden by
        // an earlier article.
        viewHolder.imgIcon.setVisibility(View.VISIBLE);


        if(obj.getThumbnail().getUrl() != null)
            ImageLoader.getInstance().displayImage(obj.getThumbnail().getUrl(), viewHolder.imgIcon, BarChartHelper.getDefaultOptions(true));
        else
            viewHolder.imgIcon.setVisibility(View.GONE);


        // Also stores the item as the view's plain tag, next to the TagData key set above.
        convertView.setTag(obj);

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
            txtHeadline.setMaxLines(100);
            txtSummary = (EllipsizingTextView)baseView.findViewById(R.id.txtSummary);
            txtSummary.setMaxLines(2);
            txtProvider = (TextView)baseView.findViewById(R.id.txtProvider);
            imgIcon = (ImageView)baseView.findViewById(R.id.imgIcon);
        }
    }

    /**
     * Same colouring rule as StocksNewsAdapter.getQuote: a change starting with "-" gets #C62517,
     * and any other text gets #4DAF11.
     */
    public static String getQuote(String symbol, String change)
    {
        String color = "#4DAF11";

        if(change.startsWith("-"))
            color = "#C62517";

        return "<b><font color=\""+color+"\"> "+symbol+"</font></b><font color=\""+color+"\">("+change+")</font>";
    }
}
