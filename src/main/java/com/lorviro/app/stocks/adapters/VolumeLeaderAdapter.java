/*
 * Binds VolumeLeader leaders to rows of the cell_stocks_volume_leader layout, one per vector
 * element in order. getView recycles the ViewHolder from a keyed tag and fills symbol, name, last,
 * raw volume and change. Only the change field is coloured, by the sign of the percent change. The
 * leader stored under TagData lets the shared click listener pass the row's symbol and name to the
 * inherited onItemSelected.
 */
package com.lorviro.app.stocks.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.adapter.BaseBarchartAdapter;
import com.lorviro.app.content.VolumeLeader;
import com.lorviro.app.content.VolumeLeader.Leaders;

import java.util.Vector;

public class VolumeLeaderAdapter  extends  BaseBarchartAdapter{

	Activity activity;

	Vector<Leaders> volLeader;
	
	public VolumeLeaderAdapter(Activity activity,Vector<VolumeLeader.Leaders> volLeader) {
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
		// The volume field is left in the layout's own colour; only txtChange is recoloured below.
		holder.txtVolume.setText(leader.getVolume());
		holder.txtChange.setText(leader.getChange()+" ("+leader.getPctchange()+")");
		holder.txtSymbol.setText(leader.getSymbol());
		holder.txtName.setText(leader.getName());

		// e.g. "-0.80%" takes NegativeTextColor, while "0.00%" takes PositiveTextColor; the
		// percent string must be non-null.
		if(leader.getPctchange().startsWith("-")){
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.NegativeTextColor));
		}else {
			holder.txtChange.setTextColor(activity.getResources().getColor(R.color.PositiveTextColor));
		}
		convertView.setOnClickListener(onItemClick);
		return convertView;
	}

	private View.OnClickListener onItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Leaders leader = (Leaders) v.getTag(R.string.TagData);
			// v is the clicked row, and its TagData holds the leader from its most recent bind.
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
