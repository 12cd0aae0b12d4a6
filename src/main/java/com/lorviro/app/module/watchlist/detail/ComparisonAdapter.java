/*
 * Lists comparison charts, one row per chart, each with a name line and an image that the image
 * loader fetches asynchronously.
 */
package com.lorviro.app.module.watchlist.detail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.content.Comparison;
import com.lorviro.app.content.Comparison.Chart;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ComparisonAdapter extends BaseAdapter {

	Activity activity;
	Comparison comparison;

	public ComparisonAdapter(Activity activity,Comparison comparison) {
		this.activity = activity;
		this.comparison = comparison;
	}

	@Override
	public int getCount() {
		return comparison.getCharts().size();
	}

	@Override
	public Chart getItem(int position) {
		return comparison.getCharts().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Position 0 gets type 0 and every other position gets type 1, so the first row's view is
	 * recycled only into the first row, though both types inflate cell_comparison.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0)
			return 0;
		else
			return 1;
	}

	/**
	 * Every row is disabled, so taps on the list do nothing.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Chart chart = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.cell_comparison, null);
			holder = new ViewHolder(convertView);
		} else {
			// A recycled row carries its holder under the TagView key; rebinding resets the text
			// and lets the loader replace the image.
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		}
		convertView.setTag(R.string.TagView, holder);
		holder.txtName.setText(chart.getDisplay() + " " + chart.getSymbol());
		ImageLoader.getInstance().displayImage(chart.getCharturl(), holder.imgChart, BarChartHelper.getDefaultOptions(true));
		return convertView;
	}

	public class ViewHolder {
		TextView txtName;
		ImageView imgChart;

		public ViewHolder(View mainView) {
			txtName = (TextView) mainView.findViewById(R.id.txtName);
			imgChart = (ImageView) mainView.findViewById(R.id.imgChart);
		}
	}
}
