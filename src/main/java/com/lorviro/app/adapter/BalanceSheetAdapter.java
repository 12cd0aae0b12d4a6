/*
 * Lays out a balance sheet as a flat list in which each row is one subgroup, with rows running
 * through every group's subgroups in order. The constructor sums the subgroup counts into
 * TOT_COUNT. getSubGroupInfo maps a row position back to its group and subgroup, and flags whether
 * that subgroup is the first or last of its group. getBalanceSheetView uses this to build one
 * stacked layout per row, with one line per field plus group headings and totals. Each built view
 * is kept in savedViews, so later calls for that position return it unchanged.
 */
package com.lorviro.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.BalanceSheet;
import com.lorviro.app.content.BalanceSheet.BalanceSheetGroups;
import com.lorviro.app.content.BalanceSheet.BalanceSheetSubGroups;
import com.lorviro.app.content.BalanceSheetSubgroupInfo;

import java.util.HashMap;

public class BalanceSheetAdapter extends BaseBarchartAdapter {

	Activity activity;
	BalanceSheet balanceSheet;

	/**
	 * Row count, the total of subgroup sizes across all groups; prepareCount fills it from the
	 * constructor.
	 */
	int TOT_COUNT = 0;
	/**
	 * Built row views keyed by position; once a row is built, changes to balanceSheet do not show
	 * for that row because the cached view is returned instead.
	 */
	public HashMap<Integer, View> savedViews = new HashMap<Integer, View>();

	public BalanceSheetAdapter(Activity activity, BalanceSheet balanceSheet) {
		super();
		this.activity = activity;
		this.balanceSheet = balanceSheet;

		prepareCount();
	}

	public void prepareCount() {
		for (BalanceSheetGroups group : balanceSheet.getGroups()) {
			TOT_COUNT = TOT_COUNT + group.getSubGroups().size();
		}
	}

	@Override
	public int getCount() {
		return TOT_COUNT;
	}

	@Override
	public BalanceSheetSubGroups getItem(int position) {
		BalanceSheetSubgroupInfo info = getSubGroupInfo(position);

		return info.getSubGroup();
	}

	/**
	 * Here position is a field index within the subgroup, so this is true only for the last field,
	 * e.g. index 2 of three fields.
	 */
	public boolean isLastCellinGroup(int position, BalanceSheetSubGroups subGroup) {
		return subGroup.getFields().size() == position + 1;
	}

	/**
	 * Maps a flat list position to its group and subgroup; null when the
	 * position lies beyond all subgroups.
	 */
	public BalanceSheetSubgroupInfo getSubGroupInfo(int position) {

		BalanceSheetSubgroupInfo subGroupInfo = new BalanceSheetSubgroupInfo();
		// tmpPos is the 1-based row number and prevCount the rows taken by groups already skipped.
		// With group sizes 3 and 2, position 4 gives tmpPos 5. The first group is skipped (5 > 3),
		// making prevCount 3, and the second matches (5 <= 5). Index 4 - 3 = 1 is its last
		// subgroup, so isLastGroup is true and isFirstGroup false. Position 5 passes every group
		// and returns null.
		int tmpPos = position + 1, prevCount = 0;

		for (BalanceSheetGroups group : balanceSheet.getGroups()) {
			if (tmpPos > group.getSubGroups().size() + prevCount) {
				prevCount = prevCount + group.getSubGroups().size();
				continue;
			}

			subGroupInfo.setGroup(group);
			subGroupInfo.setisLastGroup(((position - prevCount) + 1) == group.getSubGroups().size());
			subGroupInfo.setisFirstGroup((position - prevCount) == 0);
			subGroupInfo.setSubGroup(group.getSubGroups().get(position - prevCount));

			return subGroupInfo;
		}

		return null;

	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getBalanceSheetView(int position) {

		// The convertView handed to getView is not used; reuse comes only from this per-position
		// cache.
		if (savedViews.get(position) != null) {
			return savedViews.get(position);
		}

		BalanceSheetSubgroupInfo info = getSubGroupInfo(position);

		LinearLayout balanceSheetView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.cell_balancesheet, null);

		// A null info, meaning the position lies past all subgroups, leaves the inflated layout
		// empty, and that empty layout is still cached below.
		if (info != null) {
			for (int i = 0; i < info.getSubGroup().getFields().size(); i++) {

				View balanceSheetCell = activity.getLayoutInflater().inflate(R.layout.cell_balancesheet_groupname, null);

				TextView txtGroupName = (TextView) balanceSheetCell.findViewById(R.id.txtGroupName);
				TextView txtsubGroupName = (TextView) balanceSheetCell.findViewById(R.id.txtSubGroupName);
				TextView txtFieldName = (TextView) balanceSheetCell.findViewById(R.id.txtFieldName);
				TextView txtFieldValue = (TextView) balanceSheetCell.findViewById(R.id.txtFieldValue);

				TextView txtSubGroupTotalName = (TextView) balanceSheetCell.findViewById(R.id.txtSubGroupTotalName);
				TextView txtSubGroupTotalValue = (TextView) balanceSheetCell.findViewById(R.id.txtSubGroupTotalValue);

				TextView txtGroupTotalName = (TextView) balanceSheetCell.findViewById(R.id.txtGroupTotalName);
				TextView txtGroupTotalValue = (TextView) balanceSheetCell.findViewById(R.id.txtGroupTotalValue);

				TextView txtBottomSpace = (TextView) balanceSheetCell.findViewById(R.id.txtBottomSpace);

				// Headings go only on the first field line: the group name only when this subgroup
				// is first in its group, and the subgroup name unless its display text is empty.
				if (i == 0) {
					if (info.isFirstGroup()) {
						txtGroupName.setVisibility(View.VISIBLE);
						txtGroupName.setText(info.getGroup().getDisplay());
					}

					txtsubGroupName.setVisibility(View.VISIBLE);
					txtsubGroupName.setText(info.getSubGroup().getDisplay());

					if (TextUtils.isEmpty(info.getSubGroup().getDisplay())) {
						txtsubGroupName.setVisibility(View.GONE);
					}
				}

				txtFieldName.setText(info.getSubGroup().getFields().get(i).getDisplay());
				txtFieldValue.setText(info.getSubGroup().getFields().get(i).getValue());

				// The last field line also carries the subgroup subtotal; when the subgroup is
				// also last in its group, it adds the group total and the bottom spacing.
				if (isLastCellinGroup(i, info.getSubGroup())) {
					balanceSheetCell.findViewById(R.id.layDividerSubTotalTop).setVisibility(View.VISIBLE);
					balanceSheetCell.findViewById(R.id.layDividerSubTotalBottom).setVisibility(View.VISIBLE);
					balanceSheetCell.findViewById(R.id.laySubTotal).setVisibility(View.VISIBLE);

					txtSubGroupTotalName.setText(info.getSubGroup().getSubTotal().getDisplay());
					txtSubGroupTotalValue.setText(info.getSubGroup().getSubTotal().getValue());

					if (info.isLastGroup()) {
						balanceSheetCell.findViewById(R.id.layDividerTotalBottom).setVisibility(View.VISIBLE);
						balanceSheetCell.findViewById(R.id.layTotal).setVisibility(View.VISIBLE);

						txtBottomSpace.setVisibility(View.VISIBLE);

						txtGroupTotalName.setText(info.getGroup().getTotal().getDisplay());
						txtGroupTotalValue.setText(info.getGroup().getTotal().getValue());
					}
				}

				balanceSheetView.addView(balanceSheetCell);
			}
		}

		savedViews.put(position, balanceSheetView);
		return balanceSheetView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return getBalanceSheetView(position);
	}
}
