/*
 * Turns a Vector of WatchData into group rows of an expandable list, inflating a header layout per
 * row and caching its TextViews in a ViewHolder kept as a view tag. Each row shows name, symbol,
 * last price and change figures, arranged by the global tap mode read from BarchartServices;
 * tapping a row's change box advances that mode and redraws every row. Child views come from the
 * base class, but getChildView first stores the group's WatchData in the shared symbol field,
 * which the overridden getters read. Expanding a group collapses the one expanded before it, and
 * the expanded count feeds isChartViewShowing.
 */
package com.lorviro.app.ui.mybarchart.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.Chart;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.favorites.adapter.BaseMiniScreensExpandableListAdapter;
import com.lorviro.app.ui.fragment.BaseFragment;

import java.util.Vector;

public class WatchlistDetailListAdapter extends BaseMiniScreensExpandableListAdapter {

    /**
     * Finds the row's TextViews once, so getGroupView can rebind a recycled row without calling
     * findViewById again for each field.
     */
    public class ViewHolder {
        TextView txtChange;
        TextView txtLast;
        TextView txtName;
        TextView txtPctChange;
        TextView txtSymbol;
        TextView txtSign;
        TextView txtChange1;
        TextView txtAfterHours;

        public ViewHolder(View view) {
            this.txtChange = (TextView) view.findViewById(R.id.txtChange);
            this.txtLast = (TextView) view.findViewById(R.id.txtLast);
            this.txtName = (TextView) view.findViewById(R.id.txtName);
            this.txtPctChange = (TextView) view.findViewById(R.id.txtPetchange);
            this.txtSymbol = (TextView) view.findViewById(R.id.txtSymbol);
            this.txtSign = (TextView) view.findViewById(R.id.txtSign);
            this.txtChange1 = (TextView) view.findViewById(R.id.txtChange1);
            // Stores the layout's pixel text size for the percent-change view on the adapter.
            // getGroupView applies this size again on every bind, so a recycled view starts from
            // the layout size.
            WatchlistDetailListAdapter.this.defaultVal = (int) this.txtPctChange.getTextSize();
            this.txtAfterHours = (TextView) view.findViewById(R.id.txtAfterHours);
        }
    }

    Activity context;

    /**
     * Backing list for the groups; the caller's Vector is stored as passed, and group positions
     * index it directly.
     */
    private Vector<WatchData> groups;
    public int defaultVal;
    /**
     * getGroupView does not use this list; onGroupExpanded uses it to collapse the group that was
     * open before.
     */
    private ExpandableListView currListView;

    public WatchlistDetailListAdapter(Activity a, Vector<WatchData> v,
            ExpandableListView listView) {
        super(a);
        context = a;
        groups = v;
        this.currListView = listView;

    }

    // Adapter
    public Object getGroup(int positionWithoutHeader) {
        // Positions map one-to-one to Vector indices, so a position out of range throws
        // ArrayIndexOutOfBoundsException.
        return groups.get(positionWithoutHeader);
    }

    public int getGroupCount() {
        return groups.size();
    }

    /**
     * WatchData of the group whose child was drawn most recently. It is null until the first
     * getChildView call, which is why the getters below fall back to "", false or -1.
     */
    private WatchData symbol;

    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // Set before delegating, so the overridden getters answer for this group during and after
        // the base call.
        symbol = groups.get(groupPosition);

        return super.getChildView(groupPosition, childPosition, isLastChild,
                convertView, parent);
    }

    /**
     * Counts expansions minus collapses as reported to this adapter and never goes below 0;
     * isChartViewShowing needs it to be positive.
     */
    int totExpandGroup = 0;

    /**
     * Position of the group expanded most recently, or -1 before any expansion. A collapse does
     * not reset it.
     */
    int lastExpandedGroup = -1;

    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {

        WatchData symbol = (WatchData) getGroup(groupPosition);

        ViewHolder holder = null;

        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater
                    .inflate(R.layout.watch_header_test, null, false);
            holder = new ViewHolder(convertView);
            // The holder is keyed by a resource id, so this tag lives apart from the view's plain
            // tag.
            convertView.setTag(R.string.TagView, holder);
        } else {

            holder = (ViewHolder) convertView.getTag(R.string.TagView);
        }

        convertView.setTag(R.string.TagView, holder);

        holder.txtName.setText(symbol.getName());// WatchListName

        {
            holder.txtSymbol.setText(symbol.getValue());// symbolname

            holder.txtLast.setText(symbol.getLast());

            holder.txtChange.setTypeface(null, Typeface.BOLD);

            // Restores the size captured in ViewHolder, so a size set during an earlier bind of
            // this recycled view does not carry over.
            holder.txtPctChange.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    defaultVal);

            // The current tap mode decides which of change / percent change is shown where
            switch (BarchartServices.getCurrentTap()) {
            // Mode 1 puts the signed percent in txtChange and the unsigned change in the box. For
            // change "-1.25" and percent "-0.50%", txtChange shows "-0.50%" and txtPctChange shows
            // "1.25", with the colour taken from the percent.
            case 1:
                holder.txtChange1.setVisibility(View.GONE);
                holder.txtChange.setText(symbol.getPctchange());

                // Both branches remove every "-" and "+": "+1.25" and "-1.25" both become "1.25".
                String pctChange = "";

                if (symbol.getChange().startsWith("-")) {
                    pctChange = symbol.getChange().replace("-", "")
                            .replace("+", "");
                } else {
                    pctChange = symbol.getChange().replace("+", "");
                }

                holder.txtPctChange.setText(pctChange);

                BaseFragment.changeTextColor(context, symbol.getPctchange(),
                        holder.txtChange);
                setSize(holder.txtPctChange, pctChange);

                break;
            // Mode 0 is the reverse: the signed change goes in txtChange, the percent goes in the
            // box without its sign, and the colour follows the change.
            case 0:
                holder.txtChange1.setVisibility(View.GONE);
                holder.txtChange.setText(symbol.getChange());
                holder.txtPctChange.setText(symbol.getPctchange()
                        .replace("-", "").replace("+", ""));

                setSize(holder.txtPctChange, symbol.getPctchange()
                        .replace("-", "").replace("+", ""));

                BaseFragment.changeTextColor(context, symbol.getChange(),
                        holder.txtChange);

                break;
            // Modes 3 and 2 replace the change with the timestamp in plain black and show
            // txtChange1 with a signed figure. Mode 3 puts the unsigned change in the box and the
            // percent in txtChange1; mode 2 swaps them.
            case 3:
                holder.txtChange1.setVisibility(View.VISIBLE);

                holder.txtChange.setText(symbol.getTimestamp());
                holder.txtChange.setTypeface(null, Typeface.NORMAL);
                holder.txtChange.setTextColor(Color.BLACK);
                holder.txtPctChange.setText(symbol.getChange()
                        .replace("-", "").replace("+", ""));

                holder.txtChange1.setText(symbol.getPctchange());

                break;
            case 2:
                holder.txtChange1.setVisibility(View.VISIBLE);
                holder.txtChange.setText(symbol.getTimestamp());
                holder.txtChange.setTypeface(null, Typeface.NORMAL);
                holder.txtChange.setTextColor(Color.BLACK);
                holder.txtPctChange.setText(symbol.getPctchange().replace("-",
                        "").replace("+", ""));

                holder.txtChange1.setText(symbol.getChange());

                break;

            // Any other mode leaves txtChange, txtPctChange and txtChange1 as the last bind of
            // this recycled view set them.
            default:
                break;
            }

        }

        {

            // While the market is open, the name line shows the grey timestamp instead of the
            // name, txtChange is cleared over whatever the switch wrote, and the after-hours line
            // shows the last price with a coloured change. Otherwise the after-hours line is
            // hidden.
            if (symbol.isMarketOpen()) {

                holder.txtName.setText(
                        Html.fromHtml(getTimestamp(symbol)),
                        TextView.BufferType.SPANNABLE);
                holder.txtChange.setText("");
                holder.txtAfterHours.setVisibility(View.VISIBLE);
                holder.txtAfterHours.setText(Html
                        .fromHtml(getBeforeAfterMarketString(symbol)),
                        TextView.BufferType.SPANNABLE);

            } else {
                holder.txtAfterHours.setVisibility(View.GONE);
            }

            // The sign comes from the percent string: any "-" gives "-" on a red box, and anything
            // else, including "unch", gives "+" on green.
            if (symbol.getPctchange().contains("-")) {
                holder.txtSign.setText("-");
                convertView.findViewById(R.id.ll_PC).setBackgroundResource(
                        R.drawable.red);

            } else {
                convertView.findViewById(R.id.ll_PC).setBackgroundResource(
                        R.drawable.green);
                holder.txtSign.setText("+");
            }
            // Flat values hide the sign but keep its space (INVISIBLE, not GONE). Both branches
            // set the visibility, because the view may be recycled from a row with a different
            // state.
            if (symbol.getPctchange().equalsIgnoreCase("unch")
                    || symbol.getPctchange().equalsIgnoreCase("0.00%")) {

                holder.txtSign.setVisibility(View.INVISIBLE);
            }

            else {

                holder.txtSign.setVisibility(View.VISIBLE);
            }

        }

        // The change box on every row shares one listener, so a tap on any row changes the display
        // mode for all rows.
        convertView.findViewById(R.id.ll_PC).setOnClickListener(
                onviewSettingChange);

        return convertView;
    }

    public void setSize(TextView first, String txt) {

    }

    /**
     * Wraps the trailing timestamp in a grey font tag for Html.fromHtml.
     */
    public String getTimestamp(WatchData data) {
        return "<font color=\"#333333\">" + data.getTimestamp_t() + " "
                + "</font>";
    }

    /**
     * Builds "last change (pct)". For example, last "101.50", change "+0.25", pct "+0.25%" and
     * direction up give black "101.50 " followed by bold green "+0.25 (+0.25%)"; direction down
     * uses red.
     */
    public String getBeforeAfterMarketString(WatchData data) {
        return "<font color=\"#000000\">"
                + data.getLast_t()
                + " "
                + "</font>"
                + "<b><font color=\""
                + (data.isDirUp_t() ? "#4DAF11" : "#C62517")
                + "\">"
                + (data.getChange_t() + " (" + data.getPctchange_t() + ")")
                + "</font></b>";
    }

    /**
     * Expanding 2 and then 5 collapses 2 through the list and leaves lastExpandedGroup at 5.
     * Re-expanding the same group collapses nothing.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        totExpandGroup++;
        if (lastExpandedGroup >= 0 && lastExpandedGroup != groupPosition)
            currListView.collapseGroup(lastExpandedGroup);
        lastExpandedGroup = groupPosition;
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        totExpandGroup--;
        // Clamped so that collapse callbacks beyond the counted expansions cannot push the count
        // negative.
        if (totExpandGroup < 0) {
            totExpandGroup = 0;
        }
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View.OnTouchListener getOnMiniScreensTouchListner() {
        return null;
    }

    @Override
    public boolean isChartViewShowing() {
        // True only when pager and types exist, a group is expanded, and the current page is a
        // multiple of the type count. With 3 types, pages 0, 3 and 6 count as the chart page.
        if (getPager() != null && types != null && totExpandGroup > 0) {
            if (getPager().getCurrentItem() % types.size() == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isTilesViewEnabled() {
        return false;

    }

    @Override
    public String getSymbol() {
        // Like the getters that follow, this falls back to a default while no child has been drawn
        // yet.
        return this.symbol == null ? "" : this.symbol.getValue();

    }

    @Override
    public String getName() {
        return this.symbol == null ? "" : this.symbol.getName();
    }

    @Override
    public boolean getIsWatch() {
        return this.symbol == null ? false : this.symbol.isWatch();
    }

    @Override
    public boolean IsNewsAvailable() {
        return this.symbol == null ? false : symbol.isNewsAvailable();
    }

    @Override
    public boolean IsOptionsAvailable() {
        return this.symbol == null ? false : symbol.isOptionAvailable();
    }

    @Override
    public String getChartType() {
        return this.symbol == null ? "" : symbol.getChart_type();
    }

    @Override
    public int getSymbolType() {
        return this.symbol == null ? -1 : this.symbol.getType();
    }

    @Override
    public String getChartUrl() {
        return this.symbol == null ? "" : symbol.getCharturl();
    }

    /**
     * Returns null until getChildView has run.
     */
    public WatchData getWatchData() {
        return symbol;
    }

    /**
     * Reads symbol without a null check, so it needs getChildView to have run first; getValue,
     * getExchange and getChart below have the same precondition.
     */
    @Override
    public String getTimeStamp() {
        return symbol.getTimestamp_t();
    }

    private View.OnClickListener onviewSettingChange = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Advances the global tap mode, then notifyDataSetChanged makes every visible row
            // rebind under the new mode.
            BarchartServices.performWatchTap();
            WatchlistDetailListAdapter.this.notifyDataSetChanged();
        }
    };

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
