// Stand-in for an ad row of the news lists: no ad network is reached, and nothing places ad rows,
// so this only gives the adapters the type they test for.
package com.lorviro.app.advert;

import android.view.View;
import android.view.ViewGroup;

public class AdPlacement {

	/**
	 * An empty row of no height.
	 */
	public View getView(View convertView, ViewGroup parent, int position) {
		// A new View for every call, made from the parent's context.
		View view = new View(parent.getContext());
		// Zero height with full width keeps the row from taking any space.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		return view;
	}
}
