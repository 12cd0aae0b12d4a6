/*
 * Lists the categories of a Heatmap, one cell_heatmap row each, showing display text and percent
 * change on a background of the category's colour. When isCategory is true, each row's indicator
 * view is hidden. No click listener is attached, though each row is still tagged with its category
 * under R.string.TagData.
 */
package com.lorviro.app.ui.futures.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.Heatmap;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

public class FutureHeatmapAdapter extends BaseBarchartAdapter {
	Activity activity;
	Heatmap heatmap;
	boolean isCategory;

	public FutureHeatmapAdapter(Activity activity, Heatmap heatmap,
			boolean isCategory) {
		this.activity = activity;
		this.heatmap = heatmap;
		this.isCategory = isCategory;
	}

	@Override
	public int getCount() {
		// Count and items go through heatmap.getCategories() on each call, so they follow its
		// current list.
		return heatmap.getCategories().size();
	}

	@Override
	public Heatmap.Categories getItem(int position) {
		return heatmap.getCategories().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.cell_heatmap, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView
					.getTag(R.string.TagView);
		}
		convertView.setTag(R.string.TagView, holder);
		convertView.setTag(R.string.TagData,getItem(position));
		holder.txtName.setText(getItem(position).getDisplay());
		holder.txtPctchange.setText(getItem(position).getPctchange());
		// The category's colour value is used as the background colour int as it stands.
		convertView.setBackgroundColor(getItem(position).getColor());
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView txtName, txtPctchange;
		View imgIndicator, layDivider;
		
		public ViewHolder(View v){
			layDivider = v.findViewById(R.id.layDivider);
			txtName = (TextView) v.findViewById(R.id.txtName);
			txtPctchange = (TextView) v.findViewById(R.id.txtPctChange);
			imgIndicator = v.findViewById(R.id.imgIndicator);
			// isCategory is set once in the constructor, so every row built by one adapter shows
			// or hides the indicator alike; the divider is always shown.
			if (isCategory)
				imgIndicator.setVisibility(View.GONE);
			layDivider.setVisibility(View.VISIBLE);
		}
	}
}
