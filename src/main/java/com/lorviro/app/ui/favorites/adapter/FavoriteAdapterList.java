/*
 * Binds a vector of WatchData quotes to an expandable list, one group row per quote, with the
 * inherited mini-screen adapter building the child views. getGroupView reuses row views through a
 * tagged ViewHolder and fills the change columns according to the tab index from
 * BarchartServices.getCurrentTap(). getChildView records the expanded row in symbol, and the
 * ICommonIntent getters read that field, so they describe whichever row last had a child drawn.
 * totExpandGroup counts open groups for isChartViewShowing, and the touch listener switches
 * sliding on the hosting FavoritesActivity.
 */
package com.lorviro.app.ui.favorites.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.content.Chart;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.favorites.FavoritesActivity;
import com.lorviro.app.ui.fragment.BaseFragment;

import java.util.Vector;

public class FavoriteAdapterList extends BaseMiniScreensExpandableListAdapter implements ICommonIntent {
    private Vector<WatchData> groups;
    /**
     * Must be a FavoritesActivity at runtime, because the touch listener casts it to call
     * enableSliding and disableSliding.
     */
    Activity context;
    private WatchData symbol;
    /**
     * Pixel text size that ViewHolder reads from the percent-change view when a row is inflated.
     * Each bind resets txtPctChange to this size. It is 0 until the first row is inflated.
     */
    public int defaultVal;
    View.OnClickListener viewChangeclick;

    public FavoriteAdapterList(FragmentActivity context, Vector<WatchData> groups, FragmentManager manager, View.OnClickListener viewChangeclick) {
        super(context);
        this.context = context;
        this.groups = groups;
        this.viewChangeclick = viewChangeclick;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Records the row whose child is being drawn before delegating, so the ICommonIntent
        // getters below report that quote.
        symbol = (WatchData) getGroup(groupPosition);
        return super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final WatchData group = (WatchData) getGroup(groupPosition);
        ViewHolder holder;
        // A new row is inflated only when the list offers no recycled view. Otherwise the holder
        // stored under R.string.TagView is reused, so every convertView must come from this
        // method.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.watch_header_test, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag(R.string.TagView);
        }
        convertView.setTag(R.string.TagView, holder);
        holder.txtName.setText(group.getName());
        holder.txtSymbol.setText(group.getValue());
        holder.txtLast.setText(group.getLast());
        holder.txtChange
                .setTypeface(null, Typeface.BOLD);
        // Restores the default size captured in ViewHolder before the tab-specific text is
        // applied.
        holder.txtPctChange.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultVal);
        // Tabs 0 and 1 show change and percent change in the two columns. Tabs 2 and 3 put the
        // timestamp in txtChange and spread both values over txtPctChange and the extra
        // txtChange1. Any other tab value matches no case, and the change fields keep whatever
        // this recycled row last showed.
        switch (BarchartServices.getCurrentTap()) {
            case 0:
                holder.txtChange1.setVisibility(View.GONE);
                holder.txtChange.setText(group.getChange());
                // The sign is stripped because txtSign shows it separately, so "-1.25%" is
                // displayed as "1.25%".
                holder.txtPctChange.setText(group.getPctchange().replace("-", "").replace("+", ""));
                setSize(holder.txtPctChange, group.getPctchange().replace("-", "").replace("+", ""));
                BaseFragment.changeTextColor(context,
                        group.getChange(), holder.txtChange);
                break;
            case 1:
                holder.txtChange1.setVisibility(View.GONE);
                holder.txtChange.setText(group.getPctchange());
                String s;
                // With a leading minus, every sign character is removed. Otherwise only plus signs
                // are removed. Both "-0.42" and "+0.42" display as "0.42".
                if (group.getChange().startsWith("-")) {
                    s = group.getChange().replace("-", "").replace("+", "");
                } else {
                    s = group.getChange().replace("+", "");
                }
                holder.txtPctChange.setText(s);
                // In this tab the colour follows the percent change, not the absolute change.
                BaseFragment.changeTextColor(context,
                        group.getPctchange(), holder.txtChange);
                setSize(holder.txtPctChange, s);
                break;
            case 2:
                holder.txtChange1.setVisibility(View.VISIBLE);
                holder.txtChange.setText(group.getTimestamp());
                // The timestamp is plain black, which undoes the bold and colour that the other
                // tabs may have left on this recycled view.
                holder.txtChange
                        .setTypeface(null, Typeface.NORMAL);
                holder.txtChange.setTextColor(Color.BLACK);
                holder.txtPctChange
                        .setText(group.getPctchange().replace("-", "").replace("+", ""));
                holder.txtChange1.setText(group.getChange());
                break;
            case 3:
                holder.txtChange1.setVisibility(View.VISIBLE);
                holder.txtChange.setText(group.getTimestamp());
                holder.txtChange
                        .setTypeface(null, Typeface.NORMAL);
                holder.txtChange.setTextColor(Color.BLACK);
                holder.txtPctChange
                        .setText(group.getChange().replace("-", "").replace("+", ""));
                holder.txtChange1.setText(group.getPctchange());
                break;
        }

        // When the market is open, the name line is replaced by the grey timestamp and txtChange
        // is cleared. The extra line then shows the last price and change from the _t fields.
        if (group.isMarketOpen()) {
            holder.txtName.setText(Html.fromHtml(getTimestamp(group)),
                    BufferType.SPANNABLE);
            holder.txtChange.setText("");
            holder.txtAfterHours.setVisibility(View.VISIBLE);
            holder.txtAfterHours.setText(
                    Html.fromHtml(getBeforeAfterMarketString(group)),
                    BufferType.SPANNABLE);
        } else {
            holder.txtAfterHours.setVisibility(View.GONE);
        }
        // Taps on the change box are passed to the caller's listener, which is set again on each
        // bind.
        convertView.findViewById(R.id.ll_PC).setOnClickListener(viewChangeclick);

        // Sign and background come only from whether the percent change contains a minus, so any
        // other text, "unch" included, gets "+" and green.
        if (group.getPctchange().contains("-")) {
            holder.txtSign.setText("-");
            convertView.findViewById(R.id.ll_PC).setBackgroundResource(
                    R.drawable.red);
        } else {
            convertView.findViewById(R.id.ll_PC).setBackgroundResource(
                    R.drawable.green);
            holder.txtSign.setText("+");
        }
        // For "unch" and "0.00%" the sign is hidden with INVISIBLE rather than GONE, so it keeps
        // its space. The green background set above stays.
        if (group.getPctchange().equalsIgnoreCase("unch")
                || group.getPctchange().equalsIgnoreCase("0.00%")) {
            holder.txtSign.setVisibility(View.INVISIBLE);
        } else {
            holder.txtSign.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the row's TextViews so recycled rows skip the findViewById lookups. Its constructor
     * also writes the outer defaultVal.
     */
    public class ViewHolder {
        TextView txtName, txtSymbol, txtLast, txtChange1, txtChange, txtSign,
                txtPctChange, txtAfterHours;

        public ViewHolder(View mainView) {
            txtChange = (TextView) mainView.findViewById(R.id.txtChange);
            txtLast = (TextView) mainView.findViewById(R.id.txtLast);
            txtName = (TextView) mainView.findViewById(R.id.txtName);
            txtPctChange = (TextView) mainView.findViewById(R.id.txtPetchange);
            txtSymbol = (TextView) mainView.findViewById(R.id.txtSymbol);
            txtSign = (TextView) mainView.findViewById(R.id.txtSign);
            txtChange1 = (TextView) mainView.findViewById(R.id.txtChange1);
            // Read right after inflation, so this is the layout's own size before any bind changes
            // it.
            defaultVal = (int) txtPctChange.getTextSize();
            txtAfterHours = (TextView) mainView
                    .findViewById(R.id.txtAfterHours);
        }
    }

    public void setSize(TextView txtPctChange, String string) {
    }

    /**
     * Wraps the _t timestamp in a grey font tag and a trailing space, for Html.fromHtml in the
     * name line.
     */
    public String getTimestamp(WatchData group) {
        String string = "<font color=\"#333333\">" + group.getTimestamp_t()

                + " </font>";
        return string;
    }

    /**
     * Builds HTML with the last price in black, followed by the bold change and percent change in
     * green when isDirUp_t is true and in red otherwise. For example, last "101.5", change "+0.3"
     * and percent "+0.30%" render as "101.5 +0.3 (+0.30%)".
     */
    public String getBeforeAfterMarketString(WatchData mWatchItem) {
        String value = "<font color=\"#000000\">"
                + mWatchItem.getLast_t()
                + " </font><b><font color=\""
                + (mWatchItem.isDirUp_t() ? "#4DAF11"
                : "#C62517")

                + "\">" + mWatchItem.getChange_t() + " ("
                + mWatchItem.getPctchange_t() + ")</font></b>";
        return value;
    }

    /**
     * Number of currently expanded groups, kept by the two callbacks below.
     */
    int totExpandGroup = 0;

    @Override
    public void onGroupExpanded(int groupPosition) {
        totExpandGroup++;
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        totExpandGroup--;
        // Clamped so that an extra collapse callback cannot make the count negative.
        if (totExpandGroup < 0) totExpandGroup = 0;
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public boolean isChartViewShowing() {
        // True only when the inherited pager and types exist, at least one group is open, and the
        // page index is a multiple of types.size(). With 3 types, page 6 counts as the chart and
        // page 4 does not.
        return getPager() != null && types != null && totExpandGroup > 0 && (getPager().getCurrentItem() % types.size() == 0) ? true : false;
    }

    @Override
    public boolean isTilesViewEnabled() {
        // The list layout reports tiles as disabled. FavoriteAdapterTiles returns true here.
        return false;
    }

    public WatchData getWatchData() {
        return symbol;
    }

    /**
     * Touch handler for the mini screens, handed out through getOnMiniScreensTouchListner.
     */
    private OnTouchListener onMiniScreensTouch = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // On finger up, the direct parent is told to stop intercepting the rest of this
                // gesture.
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }

            if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE && event.getAction() != MotionEvent.ACTION_CANCEL)
                ((FavoritesActivity) context).enableSliding();
            else
                ((FavoritesActivity) context).disableSliding();

            // This check runs last, so its result stands: sliding is enabled only on ACTION_UP and
            // disabled for every other action.
            if (event.getAction() == MotionEvent.ACTION_UP)
                ((FavoritesActivity) context).enableSliding();
            else
                ((FavoritesActivity) context).disableSliding();

            // Returns false so the touched view still handles the event itself.
            return false;
        }
    };

    @Override
    public OnTouchListener getOnMiniScreensTouchListner() {
        return onMiniScreensTouch;
    }

    @Override
    public String getSymbol() {
        // These getters fall back to "", false or -1 while no row has been recorded in symbol.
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
        // Unlike the getters above, these four have no null fallback, so symbol must already be
        // set by getChildView.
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
