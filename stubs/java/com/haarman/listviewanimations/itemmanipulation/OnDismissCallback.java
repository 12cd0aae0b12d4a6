// Stand-in for ListViewAnimations' OnDismissCallback (old com.haarman package): told which rows were swiped away.
package com.haarman.listviewanimations.itemmanipulation;

import android.widget.AbsListView;

public interface OnDismissCallback {

	void onDismiss(AbsListView listView, int[] reverseSortedPositions);
}
