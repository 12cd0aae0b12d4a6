/*
 * Adds a two-argument setImageResource that builds a StateListDrawable from two resource ids, so
 * the image changes on press without a drawable XML file.
 */
package com.lorviro.app.common;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can show a second drawable while it is pressed.
 */
public class BCImageView extends ImageView {

	public BCImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows pressedResId while the view is pressed and normalResId otherwise.
	 */
	public void setImageResource(int normalResId, int pressedResId) {
		StateListDrawable states = new StateListDrawable();
		// Order matters: the first matching state wins and the empty set matches anything, so
		// pressed must be added first.
		states.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(pressedResId));
		states.addState(new int[0], getResources().getDrawable(normalResId));
		setImageDrawable(states);
	}
}
