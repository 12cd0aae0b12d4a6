// Stand-in for the DragSortListView float-view manager the edit screens use: the dragged row floats as a translucent picture of itself.
package com.mobeta.android.dslv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

public class CustomFloatingViewManager implements DragSortListView.FloatViewManager {

	private final ListView listView;
	private Bitmap bitmap;

	public CustomFloatingViewManager(ListView listView) {
		this.listView = listView;
	}

	@Override
	public View onCreateFloatView(int position) {
		View row = listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
		if (row == null || row.getWidth() == 0 || row.getHeight() == 0)
			return null;
		bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(bitmap));
		ImageView image = new ImageView(listView.getContext());
		image.setImageBitmap(bitmap);
		image.setAlpha(0.7f);
		image.setLayoutParams(new ViewGroup.LayoutParams(row.getWidth(), row.getHeight()));
		return image;
	}

	@Override
	public void onDragFloatView(View floatView, Point location, Point touch) {
	}

	@Override
	public void onDestroyFloatView(View floatView) {
		((ImageView) floatView).setImageDrawable(null);
		bitmap.recycle();
		bitmap = null;
	}
}
