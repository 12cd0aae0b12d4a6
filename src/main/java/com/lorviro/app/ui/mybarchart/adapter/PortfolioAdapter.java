/*
 * Shows a list of PortfolioGeneralData entries, one row per portfolio, displaying its caption.
 * getView reuses a recycled row when one is passed in and finds its ViewHolder under the
 * R.string.TagView key. Otherwise it inflates cell_portfolio and creates a holder that looks up
 * the name view once.
 */
package com.lorviro.app.ui.mybarchart.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.model.portfolio.PortfolioGeneralData;

import java.util.List;

public class PortfolioAdapter extends BaseAdapter {
	Activity activity;
	List<PortfolioGeneralData> portfolio;
	
	public PortfolioAdapter(Activity activity, List<PortfolioGeneralData> portfolio) {
		this.activity = activity;
		this.portfolio = portfolio;
		
	}
	
	@Override
	public int getCount() {
		return portfolio.size();
	}


	@Override
	public PortfolioGeneralData getItem(int position) {
		return portfolio.get(position);
	}


	@Override
	public long getItemId(int position) {
		// Row ids come from each portfolio's own id rather than from its position.
		return getItem(position).getId();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		 PortfolioGeneralData port=getItem(position);
		 ViewHolder holder = null;
	        if (convertView != null) {
	            holder = (ViewHolder) convertView.getTag(R.string.TagView);

	        } else {
	        	LayoutInflater inflater = activity.getLayoutInflater();
	            // The row is inflated with a null parent, so it is not attached here; the list
	            // view attaches it itself.
	            convertView = inflater.inflate(R.layout.cell_portfolio, null);
	            holder = new ViewHolder(convertView);
	        }
	        convertView.setTag(R.string.TagView, holder);
	        holder.txtName.setText(port.getCaption());
		
		return convertView;
	}
	
	private class ViewHolder {
		
		public TextView txtName;
		
	    public ViewHolder(View convertView) {
	       
	        txtName = (TextView) convertView.findViewById(R.id.txtName);
	        
	    }
}
}
