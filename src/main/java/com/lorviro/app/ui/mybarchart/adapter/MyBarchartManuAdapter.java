/*
 * Feeds a list of MyBarchartMenu entries to a list view and highlights one selected row. getView
 * inflates a row only when no recycled view is passed in. newView caches the row's child views in
 * a ViewHolder stored as the row's tag, and bindView reads that tag to set the title, colors and
 * icon. The selected position is state shared with bindView; it changes only through
 * setSelectedItem or resetList, and each of these triggers a redraw.
 */
package com.lorviro.app.ui.mybarchart.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.constants.MenuItemType;
import com.lorviro.app.ui.menu.MyBarchartMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyBarchartManuAdapter extends BaseAdapter {
	private int currSelectedPos = 0;
	private LayoutInflater layoutInflater;
	private List<MyBarchartMenu> menuItems;

	public MyBarchartManuAdapter(Context context, MyBarchartMenu[] menuItems) {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The array is copied into a new ArrayList, so later writes to the caller's array do not
		// change the rows.
		this.menuItems = new ArrayList<MyBarchartMenu>(Arrays.asList(menuItems));
	}

	/**
	 * Only LOCAL items become selected; choosing any other type leaves the highlight on the
	 * previously selected row. pos must be a valid index, because getItem runs before the type
	 * check.
	 */
	public void setSelectedItem(final int pos) {
		final MyBarchartMenu menuItem = getItem(pos);
		if (MenuItemType.LOCAL.equals(menuItem.getType())) {
			currSelectedPos = pos;
			notifyDataSetChanged();
		}
	}

	/**
	 * Moves the highlight back to the first row.
	 */
	public void resetList() {
		currSelectedPos = 0;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public MyBarchartMenu getItem(final int position) {
		return menuItems.get(position);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * The type's ordinal serves as the view type, so every ordinal must stay below the two
	 * reported by getViewTypeCount for row recycling to work.
	 */
	public int getItemViewType(final int position) {
		final MyBarchartMenu menuItem = getItem(position);
		return menuItem.getType().ordinal();
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null)
			convertView = newView(parent);

		bindView(convertView, position);

		return convertView;

	}

	private static class ViewHolder {
		public TextView title;
		public ImageView imgIcon;
		public View topDivider;
		public View bottomDivider;
		public RelativeLayout rootLayout;
	}

	protected View newView(ViewGroup parent) {

		final ViewHolder holder = new ViewHolder();
		final View retval = layoutInflater.inflate(R.layout.row, parent, false);
		holder.rootLayout = (RelativeLayout) retval
				.findViewById(R.id.root_layout);
		holder.title = (TextView) retval.findViewById(R.id.row_title);
		holder.imgIcon = (ImageView) retval.findViewById(R.id.imgIcon);
		holder.topDivider = (View) retval.findViewById(R.id.txtDivider);
		holder.bottomDivider = (View) retval.findViewById(R.id.txtLowDivider);

		retval.setTag(holder);

		return (retval);

	}

	protected void bindView(View row, int position) {
		final MyBarchartMenu item = getItem(position);
		final ViewHolder holder = (ViewHolder) row.getTag();
		holder.title.setText(item.getName());

		// The selected row gets a gray background and a blue title unless its type equals
		// SIGN_OUT. Every other row is set back to white and black, because a recycled row may
		// still carry the highlight colors.
		if (currSelectedPos == position
				&& !MyBarchartMenu.SIGN_OUT.equals(item.getType())) {
			holder.rootLayout.setBackgroundColor(Color.parseColor("#E2E3E2"));
			holder.title.setTextColor(Color.parseColor("#1B6AB1"));
		} else {
			holder.rootLayout.setBackgroundColor(Color.WHITE);
			holder.title.setTextColor(Color.BLACK);
		}
		switch (item.getType()) {
		case LOCAL:
			holder.imgIcon.setVisibility(View.GONE);
			break;
		case GLOBAL:
			holder.imgIcon.setVisibility(View.VISIBLE);
			holder.imgIcon.setImageResource(item.getResId());
			holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.indicator, 0);
			break;
		}
		// Both dividers are hidden on every row, whatever the item.
		holder.topDivider.setVisibility(View.GONE);
		holder.bottomDivider.setVisibility(View.GONE);
	}

}
