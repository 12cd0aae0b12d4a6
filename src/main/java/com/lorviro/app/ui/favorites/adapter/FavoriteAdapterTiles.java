/*
 * Lays out a vector of WatchData quotes as tiles, three per expandable group row, with child views
 * supplied by the inherited mini-screen adapter. getGroupView binds each row through ViewHolder,
 * which fills the three cells from the flat vector by index. A tap on a cell stores that quote in
 * symbol and expands or collapses the row through currListView. When a row is open, the other
 * cells are dimmed. The ICommonIntent getters report symbol, and totExpandGroup and the touch
 * listener work as in the list adapter.
 */
package com.lorviro.app.ui.favorites.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.content.Chart;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.ui.favorites.FavoritesActivity;

import java.util.Vector;

public class FavoriteAdapterTiles extends BaseMiniScreensExpandableListAdapter implements ICommonIntent {
    public int defaultVal;
    private Vector<WatchData> groups;
    /**
     * Cast to FavoritesActivity by the touch listener, so the host must be that activity.
     */
    private Activity context;
    private WatchData symbol;
    private View currSelectedView = null;
    /**
     * The list this adapter drives; cell taps call expandGroup and collapseGroup on it directly.
     */
    private ExpandableListView currListView;
    /**
     * Count of expanded groups, changed only by the expand and collapse callbacks, and read for
     * highlighting and tap toggling.
     */
    private int totExpandGroup = 0;

    private View.OnClickListener viewChangeclick;

    public FavoriteAdapterTiles(FragmentActivity context, Vector<WatchData> groups, FragmentManager manager, View.OnClickListener viewChangeclick, ExpandableListView currListView) {
        super(context);
        this.context = context;
        this.groups = groups;
        this.viewChangeclick = viewChangeclick;
        this.currListView = currListView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Rounds up so that a partial last row still gets a group, e.g. 7 quotes give 7/3 = 2 plus
        // 1, so 3 rows. An empty vector gives 0.
        return groups.size() / 3 + (groups.size() % 3 == 0 ? 0 : 1);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The row position doubles as its id.
        return groupPosition;
    }

    public WatchData getFirstCellData(int groupPosition) {
        // Row r covers flat indexes 3r, 3r+1 and 3r+2. For 7 quotes, row 2 has index 6 and then no
        // second or third cell.
        int index = groupPosition * 3 + 0;
        // Returns null past the end of the vector, and setCell hides a cell when it gets null.
        if (groups.size() < index + 1) {
            return null;
        }
        return groups.get(index);
    }

    public WatchData getSecondCellData(int groupPosition) {
        int index = groupPosition * 3 + 1;
        if (groups.size() < index + 1) {
            return null;
        }
        return groups.get(index);
    }

    public WatchData getThirdCellData(int groupPosition) {
        int index = groupPosition * 3 + 2;
        if (groups.size() < index + 1) {
            return null;
        }
        return groups.get(index);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when none is recycled. Otherwise the holder tagged under
        // R.string.TagView is reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cell_watchlist_tiles, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag(R.string.TagView);
        }
        convertView.setTag(R.string.TagView, holder);
        holder.setData(groupPosition);

        // The row view gets a click listener that consumes taps itself. Expansion and collapse
        // come only from the per-cell listener in ViewHolder.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing, just eat the click
            }
        });

        return convertView;
    }

    /**
     * Holds one tile row. The TextView fields are pointed at each cell in turn while binding, so
     * after setData they refer to the third cell that had data.
     */
    public class ViewHolder {

        View mainView;
        /**
         * Percent-change text size read once from the first cell bound by this holder. -1 means it
         * has not been read yet.
         */
        private int defaultSize = -1;
        TextView txtChange, txtLast, txtPctChange, txtSymbol;
        ImageView imgUpDown;

        public ViewHolder(View view) {
            mainView = view;
        }

        public void setData(final int position) {

            // The third cell is the last column, so its right divider is always hidden.
            mainView
                    .findViewById(R.id.laySymbol3)
                    .findViewById(R.id.layDividerRight)
                    .setVisibility(View.GONE);
            // Each cell is tagged with the row position so a tap knows which group to expand or
            // collapse.
            setCell(getFirstCellData(position), mainView.findViewById(R.id.laySymbol1), position);
            setCell(getSecondCellData(position), mainView.findViewById(R.id.laySymbol2), position);
            setCell(getThirdCellData(position), mainView.findViewById(R.id.laySymbol3), position);
        }

        /**
         * Shared by the three cells of the row. It reads back the quote and row position that
         * setCell stored in the view's tags.
         */
        private OnClickListener onSymbolClick = new OnClickListener() {

            @Override
            public void onClick(View v) {

                currSelectedView = v;

                // The cell view is checked for a data tag first. A tap on a view without one does
                // nothing.
                WatchData data = v.getTag(R.string.TagData) != null ? (WatchData) v
                        .getTag(R.string.TagData) : null;

                if (data != null) {
                    // Tapping the already selected quote while a group is open collapses that
                    // cell's row. Any other tap selects the quote and expands its row.
                    if (symbol != null
                            && symbol.getSymbol().contentEquals(data.getSymbol())
                            && totExpandGroup > 0) {

                        currListView
                                .collapseGroup((Integer) v.getTag(R.string.TagId));

                    }
                    else {
                        symbol = data;
                        // The adapter is refreshed before expanding so that every cell redraws its
                        // highlight against the new symbol.
                        notifyDataSetChanged();
                        currListView
                                .expandGroup((Integer) v.getTag(R.string.TagId));
                    }
                }
            }
        };

        private void setCell(WatchData data, View layView, int position) {

            // INVISIBLE rather than GONE, so the empty slot keeps its width and the remaining
            // cells stay in their columns.
            if (data == null) {
                layView.setVisibility(View.INVISIBLE);
            }
            else {

                // While a row is open, the selected quote (matched on getValue) stays clear and
                // every other cell gets a translucent black overlay. With nothing open, all cells
                // are clear.
                if (totExpandGroup > 0) {
                    if (getSymbol().contentEquals(data.getValue())) {
                        layView.findViewById(R.id.layTopHighlight).setBackgroundColor(Color.TRANSPARENT);
                    }
                    else {
                        layView.findViewById(R.id.layTopHighlight).setBackgroundColor(Color.parseColor("#1F000000"));
                    }
                }
                else {
                    layView.findViewById(R.id.layTopHighlight).setBackgroundColor(Color.TRANSPARENT);
                }

                layView.setVisibility(View.VISIBLE);
                txtChange = (TextView) layView.findViewById(R.id.txtChange);
                txtLast = (TextView) layView.findViewById(R.id.txtLast);
                txtLast
                        .setTypeface(null, Typeface.BOLD);
                txtPctChange = (TextView) layView.findViewById(R.id.txtPctChange);
                txtSymbol = (TextView) layView.findViewById(R.id.txtSymbol);
                imgUpDown = (ImageView) layView.findViewById(R.id.imgUpDown);
                // The size is captured before the first setTextSize call, so later binds can
                // restore it.
                if (defaultSize == -1) {
                    defaultSize = (int) txtPctChange.getTextSize();
                }
                txtSymbol.setText(data.getValue());

                txtLast.setText(data.getLast());
                txtChange
                        .setTypeface(null, Typeface.BOLD);
                txtChange.setText(data.getChange());

                txtPctChange.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                txtPctChange.setText(data.getPctchange());
                // A minus anywhere in the percent change gives the negative colour and the down
                // arrow. Anything else, "unch" included, is shown as positive.
                if (data.getPctchange().contains("-")) {
                    txtSymbol.setBackgroundColor(context.getResources().getColor(R.color.NegativeTextColor));
                    txtChange.setTextColor(context.getResources().getColor(R.color.NegativeTextColor));
                    txtPctChange.setTextColor(context.getResources().getColor(R.color.NegativeTextColor));
                    imgUpDown.setImageResource(R.drawable.down);
                }
                else {
                    txtSymbol.setBackgroundColor(context.getResources().getColor(R.color.PositiveTextColor));
                    txtChange.setTextColor(context.getResources().getColor(R.color.PositiveTextColor));
                    txtPctChange.setTextColor(context.getResources().getColor(R.color.PositiveTextColor));
                    imgUpDown.setImageResource(R.drawable.up);
                }
                // These tags are what onSymbolClick reads: the quote under TagData and the row
                // position under TagId.
                layView.setTag(R.string.TagData, data);
                layView.setTag(R.string.TagId, position);
            }
            // The listener is set even on hidden cells. A hidden cell's old tags are not cleared
            // here.
            layView.setOnClickListener(onSymbolClick);
        }
    }

    public void setSize(TextView txtPctChange, String string) {
    }

    /**
     * Builds one HTML line: the timestamp in grey, the last price in black, then the bold change
     * and percent change in green when isDirUp_t is true and in red otherwise.
     */
    public String getBeforeAfterMarketString(WatchData mWatchItem) {
        String value = "<font color=\"#333333\">"
                + mWatchItem.getTimestamp_t()
                + " </font><font color=\"#000000\">"
                + mWatchItem.getLast_t()
                + " </font><b><font color=\""
                + (mWatchItem.isDirUp_t() ? "#4DAF11"
                : "#C62517")

                + "\">" + mWatchItem.getChange_t() + " ("
                + mWatchItem.getPctchange_t() + ") </font></b>";
        return value;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        totExpandGroup++;
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        totExpandGroup--;
        // Clamped so that the count never goes below zero.
        if (totExpandGroup < 0) totExpandGroup = 0;
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public boolean isChartViewShowing() {
        // True only with a pager, types and at least one open row, and when the page index divides
        // evenly by types.size(). With 2 types, pages 0, 2 and 4 qualify.
        return getPager() != null && types != null && totExpandGroup > 0 && (getPager().getCurrentItem() % types.size() == 0) ? true : false;
    }

    @Override
    public boolean isTilesViewEnabled() {
        // Tells the shared base that this adapter is the tiled layout.
        return true;
    }

    public WatchData getWatchData() {
        return symbol;
    }

    /**
     * Same handling as in the list adapter. On ACTION_UP it blocks parent interception and enables
     * sliding. Every other action disables sliding, and the event is not consumed.
     */
    private OnTouchListener onMiniScreensTouch = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE && event.getAction() != MotionEvent.ACTION_CANCEL)
                ((FavoritesActivity) context).enableSliding();
            else
                ((FavoritesActivity) context).disableSliding();

            if (event.getAction() == MotionEvent.ACTION_UP)
                ((FavoritesActivity) context).enableSliding();
            else
                ((FavoritesActivity) context).disableSliding();

            return false;
        }
    };

    @Override
    public OnTouchListener getOnMiniScreensTouchListner() {
        return onMiniScreensTouch;
    }

    /**
     * Until a cell is tapped, symbol is null and these getters return "", false or -1.
     */
    @Override
    public String getSymbol() {
        return symbol == null ? "" : symbol.getValue();
    }

    @Override
    public String getName() {
        return symbol == null ? "" : symbol.getName();
    }

    @Override
    public boolean getIsWatch() {
        return symbol == null ? false : symbol.isWatch();
    }

    @Override
    public boolean IsNewsAvailable() {
        return symbol == null ? false : symbol.isNewsAvailable();
    }

    @Override
    public boolean IsOptionsAvailable() {
        return symbol == null ? false : symbol.isOptionAvailable();
    }

    @Override
    public String getChartType() {
        return symbol == null ? "" : symbol.getChart_type();
    }

    @Override
    public int getSymbolType() {
        return symbol == null ? -1 : symbol.getType();
    }

    @Override
    public String getChartUrl() {
        return symbol == null ? "" : symbol.getCharturl();
    }

    @Override
    public String getTimeStamp() {
        // These four dereference symbol without a check, so a quote must have been selected first.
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
    public Chart getChart() {
        return symbol.getChart();
    }
}
