/*
 * Wraps a PopupWindow tied to one anchor. The constructor sizes it to its content and makes it
 * focusable and closed by an outside touch; setContentView supplies what showLikePopDownMenu
 * displays, and dismiss closes it.
 */
package com.lorviro.app.common;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A pop-up shown below its anchor view. A touch outside it closes it.
 */
public class BetterPopupWindow {

	protected final View anchor;
	private final PopupWindow window;

	public BetterPopupWindow(View anchor) {
		this.anchor = anchor;
		window = new PopupWindow(anchor.getContext());
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is needed for outside touches to dismiss the window.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setTouchable(true);
		// Being focusable, the pop-up takes key events, so Back closes it too.
		window.setFocusable(true);
		window.setOutsideTouchable(true);
	}

	public void setContentView(View root) {
		window.setContentView(root);
	}

	/**
	 * Shows the window below the anchor, moved by the given offsets.
	 */
	public void showLikePopDownMenu(int xOffset, int yOffset) {
		window.showAsDropDown(anchor, xOffset, yOffset);
	}

	public void dismiss() {
		window.dismiss();
	}
}
