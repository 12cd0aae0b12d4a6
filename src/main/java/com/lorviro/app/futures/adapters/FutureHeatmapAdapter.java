/*
 * Shows the categories of a Heatmap as cell_heatmap cells. Each cell gets its item's display name,
 * its percent change and a background colour from the item. No click listener is attached here.
 * The isCategory flag hides the indicator image, and it takes effect only when a cell's ViewHolder
 * is first built.
 */
package com.lorviro.app.futures.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.adapter.BaseBarchartAdapter;
import com.lorviro.app.content.Heatmap;
import com.lorviro.app.content.Heatmap.Categories;

public class FutureHeatmapAdapter extends BaseBarchartAdapter {
	Activity activity;
	Heatmap heatmap;
	boolean isCategory;
	
	public FutureHeatmapAdapter(Activity activity,Heatmap heapmap,boolean isCategory){
		this.activity = activity;
		this.heatmap = heapmap;
		this.isCategory = isCategory;
	}
	@Override
	public int getCount() {
		return this.heatmap.getCategories().size();
	}

	@Override
	public Categories getItem(int position) {
		// Each list element is cast to Categories, so an element of another type would throw
		// ClassCastException here.
		return (Categories) this.heatmap.getCategories().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View cell, ViewGroup parent) {
        ViewHolder holder;
		if ( cell == null ) {
        	cell = activity.getLayoutInflater().inflate(R.layout.cell_heatmap, null);
        	holder = new ViewHolder(cell);
        }else {
        	holder = (ViewHolder)cell.getTag(R.string.TagView);
        }
		cell.setTag(R.string.TagView,holder);
		// getItem is called several times per bind, and each call does a fresh lookup in the
		// heatmap's list.
		cell.setTag(R.string.TagData, getItem(position));
		holder.txtName.setText(getItem(position).getDisplay());
		holder.txtPctchange.setText(getItem(position).getPctchange());
		// The background colour is set on every bind, so a recycled cell takes the current item's
		// colour.
		cell.setBackgroundColor(getItem(position).getColor());
		return cell;
	}
	
	private class ViewHolder {
		TextView txtName;
		TextView txtPctchange;
		View layDivider;
		View imgIndicator;
		
    	public ViewHolder(View mainView){
    		layDivider = mainView.findViewById(R.id.layDivider);
    		txtName = (TextView) mainView.findViewById(R.id.txtName);
    		txtPctchange = (TextView) mainView.findViewById(R.id.txtPctChange);
    		imgIndicator = mainView.findViewById(R.id.imgIndicator);
    		// Because this runs only when a cell is inflated, recycled cells keep the visibility
    		// set when they were created; isCategory is fixed for the adapter's lifetime.
    		if(isCategory) imgIndicator.setVisibility(View.GONE);
    		
    		layDivider.setVisibility(View.VISIBLE);
    	}
	}
}
