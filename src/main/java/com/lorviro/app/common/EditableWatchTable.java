/*
 * Adds a delete mark, false at first, that the edit-lists Save reads to leave a list out; the mark
 * lives outside the JSON, so it is never stored.
 */
package com.lorviro.app.common;

/**
 * A favorites list on the edit-lists screen, with its mark for deletion. It shares the JSON
 * object of the table it wraps.
 */
public class EditableWatchTable extends WatchTable {

	private boolean isSelectedForDelete;

	public EditableWatchTable(WatchTable table) {
		super(table.getJSONObj());
	}

	public boolean isSelectedForDelete() {
		return isSelectedForDelete;
	}

	public void setSelectedForDelete(boolean isSelectedForDelete) {
		this.isSelectedForDelete = isSelectedForDelete;
	}
}
