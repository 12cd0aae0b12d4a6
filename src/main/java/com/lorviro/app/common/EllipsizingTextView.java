/*
 * Sets end ellipsizing in the constructor, so layouts need no ellipsize attribute; the line limit
 * still comes from maxLines.
 */
package com.lorviro.app.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text ends in an ellipsis when it runs past its maximum number of lines.
 */
public class EllipsizingTextView extends TextView {

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
