/*
 * Uses the platform spinner layouts, whose root is one TextView, and writes each Category's
 * getName() into it for both the closed spinner and the drop-down, instead of the toString() text
 * ArrayAdapter would set.
 */
package com.lorviro.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorviro.app.model.Category;

import java.util.List;

/**
 * The option types of a symbol in a spinner, each shown by its name.
 */
public class OptionsTypeSpinnerAdapter extends ArrayAdapter<Category> {

	public OptionsTypeSpinnerAdapter(Activity activity, List<Category> categories) {
		super(activity, android.R.layout.simple_spinner_item, categories);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return setName(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return setName(super.getDropDownView(position, convertView, parent), position);
	}

	/**
	 * The cast relies on those layouts being a bare TextView.
	 */
	private View setName(View view, int position) {
		((TextView) view).setText(getItem(position).getName());
		return view;
	}
}
