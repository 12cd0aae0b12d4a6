/*
 * Fills one cell_stocks_volume_leader row per VolumeAdvances leader, showing symbol, name, last
 * price, a percent volume and the change with its percent. getView reuses a recycled row's
 * ViewHolder or inflates a new row, then tags the row with the holder and the current item. The
 * change and the percent volume are each coloured by a leading "-". Taps go through one shared
 * listener that reads the tagged item and passes its symbol and name to onItemSelected.
 */
package com.lorviro.app.ui.stocks.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.VolumeAdvances.Leaders;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.util.Vector;

public class VolumeAdvancesAdapter extends BaseBarchartAdapter {
    /**
     * The constructor replaces this with the caller's vector, which getCount and getItem read on
     * every call.
     */
    Vector<Leaders> volLeader = new Vector();

    Activity activity;

    public VolumeAdvancesAdapter(Activity context, Vector<Leaders> volLeaders)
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
        // All positions report id 0, so the TagData item is what identifies a row.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Leaders obj = getItem(position);
        ViewHolder viewHolder = null;

        // A recycled row brings its holder under the TagView key, so only new rows inflate the
        // layout.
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
        // The item tag is rewritten each bind so the click listener sees the current leader, not
        // one shown earlier in this row.
        convertView.setTag(R.string.TagData,obj);

        viewHolder.txtLast.setText("");
        viewHolder.txtVolume.setText("");
        viewHolder.txtSymbol.setText("");
        viewHolder.txtName.setText("");

        viewHolder.txtLast.setText(obj.getLast());
        // The layout's volume slot shows the percent volume text here, not a raw volume.
        viewHolder.txtVolume.setText(obj.getPctvolume());
        // For example "0.45" and "1.20%" become "0.45 (1.20%)".
        viewHolder.txtChange.setText(obj.getChange()+" ("+obj.getPctchange()+")");
        viewHolder.txtSymbol.setText(obj.getSymbol());
        viewHolder.txtName.setText(obj.getName());

        // The colour follows the percent text only, so "-1.20%" is negative and "1.20%" or ""
        // positive.
        if(obj.getPctchange().startsWith("-"))
        {
            viewHolder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
        }
        else
        {
            viewHolder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
        }

        // Percent volume gets its own sign test: "-12%" is negative and "12%" positive. Both
        // branches set a colour, so a recycled row drops the previous item's colour.
        if(obj.getPctvolume().startsWith("-"))
        {
            viewHolder.txtVolume.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
        }
        else
        {
            viewHolder.txtVolume.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
        }

        convertView.setOnClickListener(onItemClick);

        return convertView;
    }

    /**
     * Holds one row's five text views so rebinding avoids findViewById. The bold faces, set once
     * here on all but the name, stay through recycling.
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
     * A single listener shared by every row, which relies on the TagData tag written in getView.
     */
    private View.OnClickListener onItemClick = new View.OnClickListener(){
        public void onClick(View v){

            Leaders obj = (Leaders) v.getTag(R.string.TagData);

            onItemSelected(activity,obj.getSymbol(),obj.getName());
        }
    };
}
