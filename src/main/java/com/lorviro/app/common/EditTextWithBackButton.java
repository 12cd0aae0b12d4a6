/*
 * Checks each key before the keyboard sees it. For keys other than a released Back, or with no
 * listener set, the usual EditText handling runs.
 */
package com.lorviro.app.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that reports the Back key pressed while the soft keyboard is up, which an EditText
 * would otherwise only use to close the keyboard.
 */
public class EditTextWithBackButton extends EditText {

	public interface IOnBackButtonListener {
		/**
		 * Returns true when the key was used up.
		 */
		boolean OnEditTextBackButton();
	}

	private IOnBackButtonListener onBackButtonListener;

	public EditTextWithBackButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnBackButtonListener(IOnBackButtonListener listener) {
		onBackButtonListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only ACTION_UP reaches the listener, so one press calls it once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
				&& onBackButtonListener != null) {
			// The listener's answer replaces super's: false lets the event go on to the keyboard.
			return onBackButtonListener.OnEditTextBackButton();
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
