// Stand-in for the DragSortListView float-view manager the edit screens use: the served library's SimpleFloatViewManager, so the dragged row floats as a picture of itself.
package com.mobeta.android.dslv;

import android.widget.ListView;

public class CustomFloatingViewManager extends SimpleFloatViewManager {

	public CustomFloatingViewManager(ListView listView) {
		super(listView);
	}
}
