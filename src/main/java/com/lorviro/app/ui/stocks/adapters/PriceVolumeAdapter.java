/*
 * Fills a list with one cell_stocks_volume_leader row per PriceVolume leader, showing symbol,
 * name, last price, a value and the change with its percent. getView either reuses the ViewHolder
 * stored on a recycled row or inflates a new row. It then tags the row with both the holder and
 * the current item. The shared onItemClick listener reads the item tag back on a tap and passes
 * its symbol and name to onItemSelected from BaseBarchartAdapter, so the tag has to be set during
 * binding.
 */
package com.lorviro.app.ui.stocks.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.PriceVolume.Leaders;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.util.Vector;

public class PriceVolumeAdapter extends BaseBarchartAdapter {
    /**
     * The constructor replaces this with the caller's vector, and getCount and getItem read from
     * it on every call.
     */
    Vector<Leaders> volLeader = new Vector();

    Activity activity;

    public PriceVolumeAdapter(Activity context, Vector<Leaders> volLeaders)
    {
        activity = context;
        volLeader = volLeaders;
    }

    public int getCount() {
        return volLeader.size();
    }

    @Override
    public Leaders getItem(int position) {
        return volLeader.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so rows are told apart by position and by their TagData
        // item rather than by id.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The position is used directly as the vector index, so it must be below getCount().
        Leaders obj = getItem(position);
        ViewHolder viewHolder = null;

        // A recycled row already carries its holder under the TagView key, so only a new row pays
        // for inflation and the findViewById lookups.
        if (convertView != null)
        {
            viewHolder = (ViewHolder) convertView.getTag(R.string.TagView);
        }
        else
        {
            convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
            viewHolder = new ViewHolder(convertView);
        }

        // The data tag is rewritten on every bind. Otherwise a recycled row would keep its earlier
        // item, and a tap would open that older symbol.
        convertView.setTag(R.string.TagView, viewHolder);
        convertView.setTag(R.string.TagData,obj);

        viewHolder.txtLast.setText("");
        viewHolder.txtVolume.setText("");
        viewHolder.txtSymbol.setText("");
        viewHolder.txtName.setText("");

        viewHolder.txtLast.setText(obj.getLast());
        viewHolder.txtVolume.setText(obj.getValue());
        // Change and percent share one view, e.g. "0.45" and "1.20%" become "0.45 (1.20%)".
        viewHolder.txtChange.setText(obj.getChange()+" ("+obj.getPctchange()+")");
        viewHolder.txtSymbol.setText(obj.getSymbol());
        viewHolder.txtName.setText(obj.getName());

        // The sign test is a text prefix: "-1.20%" picks the negative colour, while "1.20%",
        // "+1.20%" or "" pick the positive one. Both branches set a colour, so a recycled row
        // never keeps the previous item's colour.
        if(obj.getPctchange().startsWith("-"))
        {
            viewHolder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
        }
        else
        {
            viewHolder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
        }

        convertView.setOnClickListener(onItemClick);

        return convertView;
    }

    /**
     * Caches one row's five text views so rebinding skips findViewById. Bold faces are set once at
     * creation on all but the name, and they stay through recycling.
     */
    private class ViewHolder
    {
        public TextView txtSymbol;
        public TextView txtLast;
        public TextView txtVolume;
        public TextView txtName;
        public TextView txtChange;

        public ViewHolder(View baseView)
        {
            txtSymbol = (TextView)baseView.findViewById(R.id.txtSymbol);
            txtLast = (TextView)baseView.findViewById(R.id.txtLast);
            txtVolume = (TextView)baseView.findViewById(R.id.txtVolume);
            txtName = (TextView)baseView.findViewById(R.id.txtName);
            txtChange = (TextView)baseView.findViewById(R.id.txtChange);

            txtSymbol.setTypeface(null, Typeface.BOLD);
            txtLast.setTypeface(null, Typeface.BOLD);
            txtVolume.setTypeface(null, Typeface.BOLD);
            txtChange.setTypeface(null, Typeface.BOLD);
        }
    }

    /**
     * One listener instance serves every row and learns which item was tapped only from the tapped
     * view's TagData tag.
     */
    private View.OnClickListener onItemClick = new View.OnClickListener(){
        public void onClick(View v){

            Leaders obj = (Leaders) v.getTag(R.string.TagData);

            onItemSelected(activity,obj.getSymbol(),obj.getName());
        }
    };
}
