/*
 * Fills one cell_stocks_volume_leader row per VolumeLeader leader, showing symbol, name, last
 * price, volume and the change with its percent. getView reuses the ViewHolder stored on a
 * recycled row or inflates a new one. It then tags the row with both the holder and the item. The
 * one shared onItemClick listener reads that item back on a tap and passes its symbol and name to
 * onItemSelected from BaseBarchartAdapter.
 */
package com.lorviro.app.ui.stocks.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.VolumeLeader.Leaders;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.util.Vector;

public class VolumeLeaderAdapter extends BaseBarchartAdapter {
    /**
     * Replaced by the constructor's vector; the row count and items come from it on each call.
     */
    Vector<Leaders> volLeader = new Vector();

    Activity activity;

    public VolumeLeaderAdapter(Activity context, Vector<Leaders> volLeaders)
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
        // Returns 0 for every position; rows are identified by position and by the TagData item.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The position indexes the vector directly and must be below getCount().
        Leaders obj = getItem(position);
        ViewHolder viewHolder = null;

        // Recycled rows already carry a holder under TagView; only new rows inflate the layout and
        // look up their views.
        if (convertView != null)
        {
            viewHolder = (ViewHolder) convertView.getTag(R.string.TagView);
        }
        else
        {
            convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
            viewHolder = new ViewHolder(convertView);
        }

        convertView.setTag(R.string.TagView, viewHolder);
        // Rewriting the item tag on each bind keeps taps on recycled rows pointed at the leader
        // now shown.
        convertView.setTag(R.string.TagData,obj);

        viewHolder.txtLast.setText("");
        viewHolder.txtVolume.setText("");
        viewHolder.txtSymbol.setText("");
        viewHolder.txtName.setText("");

        viewHolder.txtLast.setText(obj.getLast());
        viewHolder.txtVolume.setText(obj.getVolume());
        // Change and percent share one view, e.g. "-0.45 (-1.20%)".
        viewHolder.txtChange.setText(obj.getChange()+" ("+obj.getPctchange()+")");
        viewHolder.txtSymbol.setText(obj.getSymbol());
        viewHolder.txtName.setText(obj.getName());

        // Only the percent text decides the colour: a leading "-" picks the negative colour, and
        // anything else, including "", picks the positive one. Setting it in both branches clears
        // the colour a recycled row had before.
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
     * Caches the row's five text views; the bold faces set here on all but the name stay through
     * recycling.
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
     * Shared by every row; the tapped leader comes only from the view's TagData tag.
     */
    private View.OnClickListener onItemClick = new View.OnClickListener(){
        public void onClick(View v){

            Leaders obj = (Leaders) v.getTag(R.string.TagData);

            onItemSelected(activity,obj.getSymbol(),obj.getName());
        }
    };
}
