/*
 * Flattens a BalanceSheet into one list row per subgroup across all groups. prepareCount sums the
 * subgroup counts into TOT_COUNT, getSubGroupInfo maps a flat position back to its group and
 * subgroup with first and last flags, and getBalanceSheetView builds a vertical layout holding one
 * row per field. The group name goes above a group's first subgroup, the subgroup total follows
 * its last field, and the group total follows the group's last subgroup. Built layouts are cached
 * by position in savedViews and returned instead of recycled views.
 */
package com.lorviro.app.ui.components.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.BalanceSheet;
import com.lorviro.app.content.BalanceSheetSubgroupInfo;

import java.util.HashMap;

public class BalanceSheetAdapter extends BaseBarchartAdapter {

	// adapter variables
	BalanceSheet balanceSheet;
	Activity activity;

	// derived from balancesheet object
	int TOT_COUNT = 0;

	// to prevent multiple layout inflation
	public HashMap<Integer, View> savedViews = new HashMap<Integer, View>();

	public BalanceSheetAdapter(Activity activity, BalanceSheet balanceSheet) {
		super();
		this.activity = activity;
		this.balanceSheet = balanceSheet;
		prepareCount();
	}

	/**
	 * Adds onto TOT_COUNT, which starts at zero only before the first call; with the constructor's
	 * single call, groups with 2 and 3 subgroups give 5.
	 */
	public void prepareCount() {
		for (BalanceSheet.BalanceSheetGroups group : balanceSheet.getGroups()) {
			TOT_COUNT += group.getSubGroups().size();
		}
	}

	@Override
	public int getCount() {
		return TOT_COUNT;
	}

	@Override
	public BalanceSheet.BalanceSheetSubGroups getItem(int position) {
		
			// For a position past the subgroup total, getSubGroupInfo returns null and this call
			// throws.
			return getSubGroupInfo(position).getSubGroup();
		
		}

	/**
	 * Here position is a field index within the subgroup; with 3 fields only index 2 is last.
	 */
	public boolean isLastCellinGroup(int position, BalanceSheet.BalanceSheetSubGroups subGroup) {

		return subGroup.getFields().size() == (position + 1);
	}

	// to isolate group data/display logic
	public BalanceSheetSubgroupInfo getSubGroupInfo(int position) {

		BalanceSheetSubgroupInfo balanceSheetSubgroupInfo = new BalanceSheetSubgroupInfo();
		// Shifts to a 1-based position so it can be compared with the running subgroup count.
		position++;
		int tot_fields = 0;
		for (BalanceSheet.BalanceSheetGroups group : balanceSheet.getGroups()) {
			// With groups of 2 and 3 subgroups, position 3 becomes 4: the first group fails 4 <=
			// 2, tot_fields becomes 2, the second passes 4 <= 5, and subGroupIndex is 1, neither
			// first nor last.
			if (position <= group.getSubGroups().size() + tot_fields) {
				balanceSheetSubgroupInfo.setGroup(group);
				int subGroupIndex = (position - 1) - tot_fields;

				balanceSheetSubgroupInfo.setisLastGroup(subGroupIndex + 1 == group.getSubGroups().size());
				balanceSheetSubgroupInfo.setisFirstGroup(subGroupIndex == 0 ? true : false);
				BalanceSheet.BalanceSheetSubGroups subGroup = group.getSubGroups().get(subGroupIndex);
				balanceSheetSubgroupInfo.setSubGroup(subGroup);
				return balanceSheetSubgroupInfo;
			}
			tot_fields += group.getSubGroups().size();
		}
		// Reached only when the position lies past every group.
		return null;

	}

	public View getBalanceSheetView(int position) {
		// A cached layout is returned as it is, and the cache is never cleared, so later changes
		// to balanceSheet do not show for positions already built.
		if (savedViews.get(position) != null) {
			return savedViews.get(position);
		}
		BalanceSheetSubgroupInfo subGroupInfo = getSubGroupInfo(position);
		View view = null;
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.cell_balancesheet, null);
		if (subGroupInfo != null) {
			// When subGroupInfo is null, the empty container is cached and returned.
			for (int i = 0; i < subGroupInfo.getSubGroup().getFields().size(); i++) {
				view = activity.getLayoutInflater().inflate(R.layout.cell_balancesheet_groupname, null);
				TextView txtGroupName = (TextView) view.findViewById(R.id.txtGroupName);
				TextView txtSubGroupName = (TextView) view.findViewById(R.id.txtSubGroupName);
				TextView txtFieldName = (TextView) view.findViewById(R.id.txtFieldName);
				TextView txtFieldValue = (TextView) view.findViewById(R.id.txtFieldValue);
				TextView txtSubGroupTotalName = (TextView) view.findViewById(R.id.txtSubGroupTotalName);
				TextView txtSubGroupTotalValue = (TextView) view.findViewById(R.id.txtSubGroupTotalValue);
				TextView txtGroupTotalName = (TextView) view.findViewById(R.id.txtGroupTotalName);
				TextView txtGroupTotalValue = (TextView) view.findViewById(R.id.txtGroupTotalValue);
				TextView txtBottomSpace = (TextView) view.findViewById(R.id.txtBottomSpace);

				// Only the first field row carries headings: the group name only for the group's
				// first subgroup, the subgroup name unless its display text is empty.
				if (i == 0) {
					if (subGroupInfo.isFirstGroup()) {
						txtGroupName.setVisibility(View.VISIBLE);
						txtGroupName.setText(subGroupInfo.getGroup().getDisplay());
					}
					txtSubGroupName.setVisibility(View.VISIBLE);
					txtSubGroupName.setText(subGroupInfo.getSubGroup().getDisplay());
					if(TextUtils.isEmpty(subGroupInfo.getSubGroup().getDisplay())){
						txtSubGroupName.setVisibility(View.GONE);
					}
				}
				txtFieldName.setText(subGroupInfo.getSubGroup().getFields().get(i).getDisplay());
				txtFieldValue.setText(subGroupInfo.getSubGroup().getFields().get(i).getValue());
				// The last field row also shows the subgroup total and, for the group's last
				// subgroup, the group total and bottom space; a subgroup with no fields produces
				// no rows and so no totals.
				if (isLastCellinGroup(i, subGroupInfo.getSubGroup())) {
					view.findViewById(R.id.layDividerSubTotalTop).setVisibility(View.VISIBLE);
					view.findViewById(R.id.layDividerSubTotalBottom).setVisibility(View.VISIBLE);
					view.findViewById(R.id.laySubTotal).setVisibility(View.VISIBLE);
					txtSubGroupTotalName.setText(subGroupInfo.getSubGroup().getSubTotal().getDisplay());
					txtSubGroupTotalValue.setText(subGroupInfo.getSubGroup().getSubTotal().getValue());

					if (subGroupInfo.isLastGroup()) {
						view.findViewById(R.id.layDividerTotalBottom).setVisibility(View.VISIBLE);
						view.findViewById(R.id.layTotal).setVisibility(View.VISIBLE);
						txtBottomSpace.setVisibility(View.VISIBLE);
						txtGroupTotalName.setText(subGroupInfo.getGroup().getTotal().getDisplay());
						txtGroupTotalValue.setText(subGroupInfo.getGroup().getTotal().getValue());
					}
				}
				layout.addView(view);
			}

		}
		savedViews.put(position, layout);
		return layout;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The recycled view is ignored; each position gets its own cached layout.
		return getBalanceSheetView(position);
	}

}
