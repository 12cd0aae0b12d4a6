/*
 * Shows the watchlist as an expandable list whose group rows each hold up to three WatchData
 * tiles. Tile k of row r is quote r*3+k, and the row count is the quote count divided by three,
 * rounded up. Clicking a tile stores its quote in symbol, refreshes the tiles and expands that row
 * through currListView. Clicking the same quote again while any row is expanded collapses it
 * instead. The base class's mini screens then read the selected quote through the ICommonIntent
 * getters. totExpandGroup counts expanded rows; while it is positive every other tile is dimmed,
 * and it also gates isChartViewShowing.
 */
package com.lorviro.app.module.watchlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.MainActivity;
import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.model.WatchData;

import java.util.Vector;

/**
 * Shows the watchlist as rows of three tiles, one tile per symbol. Clicking a
 * tile expands its row to show the mini screens of that symbol.
 */
public class WatchlistAdapterTiles extends BaseMiniScreensExpandableListAdapter
		implements ICommonIntent {

	/**
	 * Used for inflation and resource colours, and cast to MainActivity by the touch listener, so
	 * it must be a MainActivity.
	 */
	Activity context;
	private Vector<WatchData> groups;
	View.OnClickListener viewChangeclick;
	/**
	 * The list this adapter feeds. Tile clicks expand and collapse its groups directly by row
	 * position.
	 */
	ExpandableListView currListView;
	
	
	public WatchlistAdapterTiles(FragmentActivity context,
			Vector<WatchData> groups, FragmentManager fm,
			OnClickListener viewChangeclick, ExpandableListView currListView) {
		super(context);
		this.context = context;
		this.groups = groups;
		this.viewChangeclick = viewChangeclick;
		this.currListView = currListView;
		
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Indexes the quote vector by groupPosition itself, not by row. The three cell getters
		// below do the row-to-quote mapping.
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Ceiling of size/3: 7 quotes give 2+1 = 3 rows, 6 give 2, and 0 give none.
		return (((groups.size() / 3) + ((groups.size() % 3 == 0) ? 0 : 1)));
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Id equals the row position.
		return groupPosition;
	}
	public WatchData getFirstCellData(int groupPosition) {
		// First tile of the row. With 7 quotes, row 2 maps to index 6 and the second and third
		// cell getters return null.
		int position = (groupPosition * 3) + 0;
		// size < position+1 means the index is past the end, so the cell is empty.
		if (groups.size() < position + 1) {
			return null;
		}
		return groups.get(position);
	}

	public WatchData getSecondCellData(int groupPosition) {
		int position = (groupPosition * 3) + 1;
		if (groups.size() < position + 1) {
			return null;
		}
		return groups.get(position);
	}

	public WatchData getThirdCellData(int groupPosition) {
		int position = (groupPosition * 3) + 2;
		if (groups.size() < position + 1) {
			return null;
		}
		return groups.get(position);
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.cell_watchlist_tiles, null);

			holder = new ViewHolder(convertView);
		} else {
			// Recycled rows carry their holder under the TagView key.
			holder = (ViewHolder) convertView.getTag(R.string.TagView);
		}
		convertView.setTag(R.string.TagView, holder);
		// All three cells are refilled each time, because a recycled row may still show another
		// row's tiles.
		holder.setData(groupPosition);
		// clicks on the row itself are consumed; the tiles handle their own clicks
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		return convertView;

	}

	/**
	 * Holds the row view. The TextView fields are reassigned per cell in setCell, so afterwards
	 * they point at the last non-empty cell.
	 */
	public class ViewHolder {

		TextView txtChange;
		TextView txtLast;
		TextView txtPctChange;
		TextView txtSymbol;
		ImageView imgUpDown;
		/**
		 * -1 means not yet captured. The first filled cell's pct size, in pixels, is then reused
		 * for every cell.
		 */
		private int defaultSize = -1;
		View mainView;

		/**
		 * Shared by all three cells. It reads the quote and row position that setCell stored as
		 * tags.
		 */
		private OnClickListener onSymbolClick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				currSelectedView = v;

				WatchData symbolToBeExpanded = null;
				// A cell that has never been filled has no TagData, so clicking it does nothing.
				if (v.getTag(R.string.TagData) != null) {
					symbolToBeExpanded = (WatchData) v
							.getTag(R.string.TagData);
				}
				if (symbolToBeExpanded != null) {
					// Collapses only when the clicked quote matches the selected one by
					// getSymbol() and some row is expanded. Otherwise it selects and expands.
					if (symbol != null
							&& symbol.getSymbol().contentEquals(
									symbolToBeExpanded.getSymbol())
							&& totExpandGroup > 0) {
						
						// TagId holds the row position set in setCell.
						currListView.collapseGroup((Integer)v.getTag(R.string.TagId));
						
					} else {
						// symbol is set and the tiles refreshed before expanding, so highlights
						// and mini screens already use the new quote. Other expanded rows are not
						// collapsed here.
						symbol = symbolToBeExpanded;
						notifyDataSetChanged();
						currListView.expandGroup((Integer)v.getTag(R.string.TagId));
					}

				}

			}
		};

		public ViewHolder(View convertView) {
			this.mainView = convertView;
		}

		public void setData(int groupPosition) {

			// the third cell of a row has no right divider
			View layDividerRight = mainView
					.findViewById(R.id.laySymbol3).findViewById(R.id.layDividerRight);
			// Only the third cell's right divider is hidden.
			layDividerRight.setVisibility(View.GONE);
			setCell(getFirstCellData(groupPosition),
					mainView.findViewById(R.id.laySymbol1),groupPosition);
			setCell(getSecondCellData(groupPosition),
					mainView.findViewById(R.id.laySymbol2),groupPosition);
			setCell(getThirdCellData(groupPosition),
					mainView.findViewById(R.id.laySymbol3),groupPosition);

		}

		private void setCell(WatchData data, View cellView, int groupPosition) {
			if (data == null) {
				// INVISIBLE rather than GONE keeps the empty cell's space in the row.
				cellView.setVisibility(View.INVISIBLE);

			} else {

				// dim every tile except the selected one while a row is expanded
				if (totExpandGroup > 0) {
					// While a row is expanded, the tile whose value equals the selected quote
					// stays clear and every other tile gets the overlay colour.
					if (getSymbol().contentEquals(data.getValue())) {
						cellView.findViewById(R.id.layTopHighlight)
								.setBackgroundColor(Color.TRANSPARENT);
					} else {
						cellView.findViewById(R.id.layTopHighlight)
								.setBackgroundColor(
										Color.parseColor("#1F000000"));
					}
				} else {

					// With nothing expanded all tiles are cleared, which also undoes dimming left
					// on recycled cells.
					cellView.findViewById(R.id.layTopHighlight)
							.setBackgroundColor(Color.TRANSPARENT);
				}
				cellView.setVisibility(View.VISIBLE);
				txtChange = (TextView) cellView.findViewById(R.id.txtChange);
				txtLast = (TextView) cellView.findViewById(R.id.txtLast);
				txtLast.setTypeface(null, Typeface.BOLD);

				txtPctChange = (TextView) cellView
						.findViewById(R.id.txtPctChange);
				txtSymbol = (TextView) cellView.findViewById(R.id.txtSymbol);
				imgUpDown = (ImageView) cellView.findViewById(R.id.imgUpDown);
					
				if(defaultSize == -1) {
					defaultSize = (int) txtPctChange.getTextSize();	
				}
				

				txtSymbol.setText(data.getValue());
				txtLast.setText(data.getLast());
				txtChange.setTypeface(null, Typeface.BOLD);
				txtChange.setText(data.getChange());
				// Unit 0 is pixels, matching the getTextSize value captured above.
				txtPctChange.setTextSize(0, defaultSize);
				txtPctChange.setText(data.getPctchange());

				// Any '-' in pct selects negative colours and the down arrow. Everything else,
				// "unch" included, is positive.
				if (data.getPctchange().contains("-")) {
					txtSymbol.setBackgroundColor(context.getResources().getColor(R.color.NegativeTextColor));
					txtChange.setTextColor(context.getResources().getColor(R.color.NegativeTextColor));
					txtPctChange.setTextColor(context.getResources().getColor(R.color.NegativeTextColor));					
					imgUpDown.setImageResource(R.drawable.down);
				} else {
					txtSymbol.setBackgroundColor(context.getResources().getColor(R.color.PositiveTextColor));
					txtChange.setTextColor(context.getResources().getColor(R.color.PositiveTextColor));
					txtPctChange.setTextColor(context.getResources().getColor(R.color.PositiveTextColor));
					imgUpDown.setImageResource(R.drawable.up);
				}


				// These tags are what onSymbolClick reads, so they are written on each fill of a
				// non-empty cell.
				cellView.setTag(R.string.TagData, data);
				cellView.setTag(R.string.TagId, groupPosition);

			}
			// Set on empty cells too, where the missing or stale tag handling in onSymbolClick
			// applies.
			cellView.setOnClickListener(onSymbolClick);
		}

	}

	/**
	 * Builds "timestamp_t last_t " followed by bold "change_t (pct_t) " in a colour chosen by
	 * isDirUp_t. For example, "16:00", "10.5", "+0.2" and "+1.9%" give "16:00 10.5 +0.2 (+1.9%) ".
	 */
	public String getBeforeAfterMarketString(final WatchData watchData) {
		boolean up = watchData.isDirUp_t();
		String content = "";

		content += "<font color=\"#333333\">"
				+ watchData.getTimestamp_t() + " " + "</font>"
				+ "<font color=\"#000000\">" + watchData.getLast_t()
				+ " " + "</font>" + "<b><font color=\"";

		if (up == true) {
			content += "#4DAF11";
		} else {
			content += "#C62517";
		}

		content += "\">" + watchData.getChange_t()
				+ " (" + watchData.getPctchange_t()
				+ ")" + " " + "</font></b>";

		return content;
	}

	public void setSize(TextView tv, String data) {

	}

	/**
	 * Set only by tile clicks and null before the first one. The getters from getTimeStamp onward
	 * read it without a null check.
	 */
	private WatchData symbol;
	int totExpandGroup = 0;
	/**
	 * Last tile view clicked, written by onSymbolClick.
	 */
	private View currSelectedView = null;

	@Override
	public boolean isChartViewShowing() {
		// True only with a pager, a types list, an expanded row, and a page index that is a
		// multiple of types.size(), e.g. pages 0 and 3 with 3 types.
		return ((getPager() != null) && (types != null)
				&& (totExpandGroup > 0) && (getPager().getCurrentItem()
				% types.size() == 0));
	}

	@Override
	public void onGroupExpanded(int groupPosition) {

		totExpandGroup = totExpandGroup + 1;

		super.onGroupExpanded(groupPosition);
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

		totExpandGroup = totExpandGroup - 1;
		// Clamped so the count never goes below zero.
		if (totExpandGroup < 0) {
			totExpandGroup = 0;
		}
		super.onGroupCollapsed(groupPosition);
	}

	/**
	 * Returns false, so the touched view still handles each event.
	 */
	private OnTouchListener onMiniScreensTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(true);
				break;
			default:
				break;
			}

			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {

				((MainActivity) context).disableSliding();

			} else {
				((MainActivity) context).enableSliding();

			}

			// Decides last, so sliding is enabled on ACTION_UP and disabled on every other action.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				((MainActivity) context).enableSliding();
			} else {
				((MainActivity) context).disableSliding();
			}

			return false;
		}
	};

	public WatchData getWatchData() {
		return symbol;
	}

	@Override
	public OnTouchListener getOnMiniScreensTouchListner() {

		return onMiniScreensTouch;
	}

	@Override
	public String getSymbol() {
		if (symbol == null)
			return "";
		else
			return symbol.getValue();
	}

	@Override
	public String getName() {
		if (symbol == null)
			return "";
		else
			return symbol.getName();

	}

	@Override
	public boolean getIsWatch() {
		if (symbol == null)
			return false;

		else
			return symbol.isWatch();

	}

	@Override
	public boolean IsNewsAvailable() {
		if (symbol == null)
			return false;
		else
			return symbol.isNewsAvailable();

	}

	@Override
	public boolean IsOptionsAvailable() {
		if (symbol == null)
			return false;
		else
			return symbol.isOptionAvailable();

	}

	@Override
	public String getChartType() {
		if (symbol == null)
			return "";
		else
			return symbol.getChart_type();

	}

	@Override
	public int getSymbolType() {
		if (symbol == null)
			return -1;
		else
			return symbol.getType();

	}

	@Override
	public String getChartUrl() {
		if (symbol == null)
			return "";
		else
			return symbol.getCharturl();

	}

	@Override
	public boolean isTilesViewEnabled() {
		// Tiles mode, unlike the list adapter, which returns false.
		return true;
	}

	@Override
	public String getTimeStamp() {
		return symbol.getTimestamp_t();
	}

	@Override
	public String getValue() {
		return symbol.getValue();
	}

	@Override
	public String getExchange() {
		return symbol.getExchange();
	}

	@Override
	public com.lorviro.app.content.Chart getChart() {
		return symbol.getChart();
	}
	

}
