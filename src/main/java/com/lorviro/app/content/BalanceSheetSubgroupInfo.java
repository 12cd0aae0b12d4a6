/*
 * Pairs one BalanceSheet group with one of its sub-groups, plus flags that mark the first and last
 * positions, as a flat record. All fields start null or false and are filled only through the
 * setters.
 */
package com.lorviro.app.content;

public class BalanceSheetSubgroupInfo {
	
	private BalanceSheet.BalanceSheetGroups group;
	private BalanceSheet.BalanceSheetSubGroups  subGroup;
	boolean isFirstGroup;
	boolean isLastGroup;
	public boolean isFirstGroup() {
		return isFirstGroup;
	}
	public void setisFirstGroup(boolean isFirstGroup) {
		this.isFirstGroup = isFirstGroup;
	}
	public boolean isLastGroup() {
		return isLastGroup;
	}
	public void setisLastGroup(boolean isLastGroup) {
		this.isLastGroup = isLastGroup;
	}
	public BalanceSheet.BalanceSheetGroups getGroup() {
		return group;
	}
	public void setGroup(BalanceSheet.BalanceSheetGroups group) {
		this.group = group;
	}
	public BalanceSheet.BalanceSheetSubGroups getSubGroup() {
		return subGroup;
	}
	public void setSubGroup(BalanceSheet.BalanceSheetSubGroups subGroup) {
		this.subGroup = subGroup;
	}
	
}
