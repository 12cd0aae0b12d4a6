/*
 * Shows a list of KeyValue entries as checkable text rows. The adapter reads check states from a
 * boolean array indexed by the same position as the data, and it keeps the caller's array rather
 * than a copy.
 */
package com.lorviro.app.ui.components.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.lorviro.app.R;
import com.lorviro.app.content.KeyValue;

import java.util.Vector;

public class MarketAdapter extends BaseAdapter {
	Activity act;
	Vector<KeyValue> data;
	/**
	 * Must have at least as many entries as data, since getView indexes it directly by position.
	 */
	boolean[] checkedData;
	LayoutInflater mInflater;

	public MarketAdapter(Activity act, Vector<KeyValue> data, boolean[] checkedData){
		this.act = act;
		this.data = data;
		this.checkedData = checkedData;
		mInflater = act.getLayoutInflater();
	}
	
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public KeyValue getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
        ViewHolder holder;

		if (convertView == null) {
			 
			holder = new ViewHolder();
			
	            view = mInflater.inflate(R.layout.cell_checkedtext, null);
	            // The inflated layout's root is itself the CheckedTextView, so the holder keeps
	            // the root view.
	            holder.txtName = (CheckedTextView) view;

	            view.setTag(holder);	            
	        }else{
	        	view = convertView; 
	        	holder = (ViewHolder)convertView.getTag();	            
	            
	            
	        }
		
			
	     	
			
		holder.txtName.setText(getItem(position).getValue());
		// The check state is set again on every bind so that recycled rows do not show a previous
		// row's state.
		holder.txtName.setChecked(checkedData[position]);

			
     
		return view;
	}

		// Class for holding views
	private class ViewHolder {
			
			CheckedTextView txtName;
		
						
	}

}
