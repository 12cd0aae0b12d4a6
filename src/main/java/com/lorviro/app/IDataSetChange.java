/*
 * A single no-argument callback; both edit screens shown implement it with an empty body.
 */
package com.lorviro.app;

/**
 * Implemented by an editing screen so its list adapter can tell it that a row was changed.
 */
public interface IDataSetChange {
	void onDataChange();
}
