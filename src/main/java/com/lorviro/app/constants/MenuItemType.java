/*
 * Reordering the two constants changes their ordinals, and so the menu adapter's view type
 * numbers.
 */
package com.lorviro.app.constants;

/**
 * LOCAL rows act inside their section; GLOBAL rows (share, support, tutorial) are the same in
 * every menu. The ordinal is the menu adapter's view type.
 */
public enum MenuItemType {
	LOCAL, GLOBAL
}
