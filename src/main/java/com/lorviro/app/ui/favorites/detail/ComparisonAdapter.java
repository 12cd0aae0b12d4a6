/*
 * Binds one non-clickable list row per chart in a Comparison. Each row's label is the chart's
 * display name followed by its symbol, and its image is loaded from the chart URL through the
 * universal image loader. Position 0 reports its own view type, so its row is never recycled into
 * other positions, although every row inflates the same cell layout.
 */
package com.lorviro.app.ui.favorites.detail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.content.Comparison;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ComparisonAdapter extends BaseAdapter
{
	Activity activity;
	Comparison comparison;
	
	public ComparisonAdapter (Activity activity, Comparison comparison) {
		this.activity = activity;
		this.comparison = comparison;
	}
	
	@Override
	public int getCount() {
		// The comparison and its chart list must be non-null, or the count call throws.
		return comparison.getCharts().size();
	}

	@Override
	public Comparison.Chart getItem(int position) {
		return  comparison.getCharts().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Two view types are declared: 0 for the first row and 1 for all the others, which keeps
		// recycling within each group.
		if(position ==0)
			return 0;
		else		
			return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	public class ViewHolder {
		TextView txtName;
		ImageView imgChart;
		
		public ViewHolder(View vw) {
			txtName = (TextView) vw.findViewById(R.id.txtName);
			imgChart = (ImageView) vw.findViewById(R.id.imgChart);
		}
	}
	
	@Override
	public View getView(int position, View vw, ViewGroup parent) {
		 Comparison.Chart data = getItem(position);
		 ViewHolder holder;
		 // A new row keeps its holder under the R.string.TagView key, and recycled rows read it
		 // back from that same key.
		 if (vw == null) {
				vw = activity.getLayoutInflater().inflate(R.layout.cell_comparison, null);
				holder = new ViewHolder(vw);
				
			} else {
				holder = (ViewHolder) vw.getTag(R.string.TagView);
			}
			vw.setTag(R.string.TagView, holder);
			
			// A display of "Sector" and symbol "XYZ" gives the label "Sector XYZ".
			holder.txtName.setText(data.getDisplay() + " "+ data.getSymbol());
			
			// The image loader fetches the chart asynchronously into the row's ImageView, using
			// BarChartHelper's default options.
			ImageLoader.getInstance().displayImage(data.getCharturl(), holder.imgChart, BarChartHelper.getDefaultOptions(true) );
			
		return vw;
	}
	
	@Override
	public boolean isEnabled(int position)
	{
		return false;
	}
}
