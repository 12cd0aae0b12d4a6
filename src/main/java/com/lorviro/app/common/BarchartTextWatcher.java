/*
 * Subclasses implement the five-argument onTextChanged and still owe beforeTextChanged and
 * afterTextChanged, which stay abstract. The platform's four-argument call is forwarded with the
 * field given at construction.
 */
package com.lorviro.app.common;

import android.text.TextWatcher;
import android.widget.EditText;

/**
 * A TextWatcher bound to one field: onTextChanged also hands over that field, so one listener
 * class can serve many fields.
 */
public abstract class BarchartTextWatcher implements TextWatcher {

	private final EditText editText;

	public BarchartTextWatcher(EditText editText) {
		this.editText = editText;
	}

	public abstract void onTextChanged(CharSequence s, int start, int before, int count, EditText editText);

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		onTextChanged(s, start, before, count, editText);
	}
}
