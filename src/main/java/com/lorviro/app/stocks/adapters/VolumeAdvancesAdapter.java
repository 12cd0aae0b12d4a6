/*
 * Binds VolumeAdvances leaders to rows of the cell_stocks_volume_leader layout, one per vector
 * element. getView recycles the ViewHolder from a keyed tag and fills symbol, name, last, percent
 * volume and change. It colours the change and the percent volume independently by their leading
 * sign. The leader stored under TagData lets the shared click listener pass the row's symbol and
 * name to the inherited onItemSelected.
 */
package com.lorviro.app.stocks.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.adapter.BaseBarchartAdapter;
import com.lorviro.app.content.VolumeAdvances;
import com.lorviro.app.content.VolumeAdvances.Leaders;

import java.util.Vector;

public class VolumeAdvancesAdapter extends  BaseBarchartAdapter{

	Activity activity;

	Vector<Leaders> volLeader;
	
	public VolumeAdvancesAdapter(Activity activity,Vector<VolumeAdvances.Leaders> volLeader) {
		this.activity = activity;
		this.volLeader = volLeader;
	}
	
	@Override
	public int getCount() {
		return volLeader.size();
	}

	@Override
	public Leaders getItem(int position) {
		return volLeader.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Leaders leader = getItem(position);
		ViewHolder holder = null;

		// A single view type means any convertView is one of this adapter's rows, so its TagView
		// tag holds a ViewHolder.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		} else {
			convertView = activity.getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
			holder = new ViewHolder(convertView);
		}
		convertView.setTag(R.string.TagView, holder);
		convertView.setTag(R.string.TagData, leader);

		holder.txtLast.setText("");
		holder.txtVolume.setText("");
		holder.txtSymbol.setText("");
		holder.txtName.setText("");

		holder.txtLast.setText(leader.getLast());
		// The volume slot shows percent volume, not raw volume, and is coloured by its own sign
		// below.
		holder.txtVolume.setText(leader.getPctvolume());
		// e.g. change "1.05" and percent "2.30%" show as "1.05 (2.30%)".
		holder.txtChange.setText(leader.getChange()+" ("+leader.getPctchange()+")");
		holder.txtSymbol.setText(leader.getSymbol());
		holder.txtName.setText(leader.getName());

		if(leader.getPctchange().startsWith("-")){
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		}else {
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		}
		
		// e.g. "-12%" takes NegativeTextColor and "8%" takes PositiveTextColor; the string must be
		// non-null.
		if(leader.getPctvolume().startsWith("-")){
			holder.txtVolume.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		}else {
			holder.txtVolume.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		}
		
		convertView.setOnClickListener(onItemClick);
		return convertView;
	}

	private View.OnClickListener onItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Leaders leader = (Leaders) v.getTag(R.string.TagData);
			// Reads the leader stored under TagData by the last bind of this row.
			onItemSelected(activity, leader.getSymbol(),leader.getName());
		}
	};

	private class ViewHolder{
		public TextView txtSymbol;

		public TextView txtLast;

		public TextView txtVolume;

		public TextView txtName;

		public TextView txtChange;

		public ViewHolder(View mainView) {
			txtSymbol = (TextView) mainView.findViewById(R.id.txtSymbol);

			txtLast = (TextView) mainView.findViewById(R.id.txtLast);

			txtVolume = (TextView) mainView.findViewById(R.id.txtVolume);

			txtName = (TextView) mainView.findViewById(R.id.txtName);
			
			txtChange = (TextView)mainView.findViewById(R.id.txtChange);

			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtVolume.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);
		}
	}
}
