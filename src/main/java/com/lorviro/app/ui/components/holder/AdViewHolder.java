package com.lorviro.app.ui.components.holder;

/**
 * Each subclass decides how its own ad view gets hidden.
 */
public abstract class AdViewHolder {
	
	/**
	 * Hide the ad view.
	 */
	abstract public void hideView();
}
