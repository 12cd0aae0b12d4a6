/*
 * Shows one expandable group per study, each with exactly one child row holding up to four
 * parameter label and value pairs; a pair is hidden when its parameter name is empty. All value
 * fields share one focus listener and one text watcher: gaining focus records the field in
 * editText, and the watcher then filters that field's input and writes it back into the matching
 * CSVDetail. The target study and parameter come from the StudyTag stored as each field's plain
 * tag, while the parameter name sits under the R.string.TagView key and decides whether input is
 * filtered. Edits change the objects in the list passed to the constructor, which is held by
 * reference.
 */
package com.lorviro.app.ui.favorites.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.services.CSVDetail;

import java.util.ArrayList;

public class StudiesListAdapter extends BaseExpandableListAdapter {

	private Activity context;
	private ArrayList<CSVDetail> details;
	/**
	 * The field that last gained focus; the shared watcher is attached to every value field, so it
	 * only acts on changes to this one.
	 */
	protected EditText editText;

	public StudiesListAdapter(Activity context, ArrayList<CSVDetail> studies) {

		this.context = context;
		this.details = studies;

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// getChildView reads its study straight from details, so this and getGroup return no
		// object.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		View view = convertView;

		if (view == null) {
			view = context.getLayoutInflater().inflate(R.layout.study_cell_detail, null);
		}

		// Each group has a single child, so the child's data is simply its group's study.
		CSVDetail model = details.get(groupPosition);

		TextView label = null;
		EditText edit = null;

		label = (TextView) view.findViewById(R.id.txtKey1);
		edit = (EditText) view.findViewById(R.id.txtValue1);
		// Slots 1 to 4 map to parameters 0 to 3 in onTextChanged; the tag is reset on every bind
		// so a recycled field points at its current group.
		edit.setTag(new StudyTag(groupPosition, 1));
		edit.addTextChangedListener(watcher);
		edit.setOnFocusChangeListener(focusChangeListener);

		label = (TextView) view.findViewById(R.id.txtKey2);
		edit = (EditText) view.findViewById(R.id.txtValue2);
		edit.setTag(new StudyTag(groupPosition, 2));
		edit.addTextChangedListener(watcher);
		edit.setOnFocusChangeListener(focusChangeListener);

		label = (TextView) view.findViewById(R.id.txtKey3);
		edit = (EditText) view.findViewById(R.id.txtValue3);
		edit.setTag(new StudyTag(groupPosition, 3));
		edit.addTextChangedListener(watcher);
		edit.setOnFocusChangeListener(focusChangeListener);

		label = (TextView) view.findViewById(R.id.txtKey4);
		edit = (EditText) view.findViewById(R.id.txtValue4);
		edit.setTag(new StudyTag(groupPosition, 4));
		edit.addTextChangedListener(watcher);
		edit.setOnFocusChangeListener(focusChangeListener);

		// Re-fetches the first pair so the second pass can fill in text and visibility per
		// parameter.
		label = (TextView) view.findViewById(R.id.txtKey1);
		edit = (EditText) view.findViewById(R.id.txtValue1);

		// An empty first parameter name hides the whole first pair, and the placeholder image
		// becomes GONE rather than INVISIBLE.
		if (model.getParam_0_name().length() > 0) {
			view.findViewById(R.id.imgStudyPlaceholder).setVisibility(View.INVISIBLE);
			label.setVisibility(View.VISIBLE);
			edit.setVisibility(View.VISIBLE);

			label.setText(model.getParam_0_name());
			edit.setText(model.getParam_0_default());

			// The watcher reads this name: a parameter called "label", in any case, is left
			// unfiltered, and every other named field is filtered.
			edit.setTag(R.string.TagView, model.getParam_0_name());
		} else {
			view.findViewById(R.id.imgStudyPlaceholder).setVisibility(View.GONE);
			label.setVisibility(View.GONE);
			edit.setVisibility(View.GONE);
		}

		label = (TextView) view.findViewById(R.id.txtKey2);
		edit = (EditText) view.findViewById(R.id.txtValue2);

		if (model.getParam_1_name().length() > 0) {

			label.setVisibility(View.VISIBLE);
			edit.setVisibility(View.VISIBLE);

			label.setText(model.getParam_1_name());
			edit.setText(model.getParam_1_default());

			edit.setTag(R.string.TagView, model.getParam_1_name());
		} else {
			label.setVisibility(View.GONE);
			edit.setVisibility(View.GONE);
		}

		label = (TextView) view.findViewById(R.id.txtKey3);
		edit = (EditText) view.findViewById(R.id.txtValue3);

		if (model.getParam_2_name().length() > 0) {

			label.setVisibility(View.VISIBLE);
			edit.setVisibility(View.VISIBLE);

			label.setText(model.getParam_2_name());
			edit.setText(model.getParam_2_default());

			edit.setTag(R.string.TagView, model.getParam_2_name());
		} else {
			label.setVisibility(View.GONE);
			edit.setVisibility(View.GONE);
		}

		label = (TextView) view.findViewById(R.id.txtKey4);
		edit = (EditText) view.findViewById(R.id.txtValue4);

		if (model.getParam_3_name().length() > 0) {

			label.setVisibility(View.VISIBLE);
			edit.setVisibility(View.VISIBLE);

			label.setText(model.getParam_3_name());
			edit.setText(model.getParam_3_default());

			edit.setTag(R.string.TagView, model.getParam_3_name());
		} else {
			label.setVisibility(View.GONE);
			edit.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Exactly one child per group, holding all of that study's parameters.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return details.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		View currentView = convertView;

		if (currentView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			currentView = inflater.inflate(R.layout.study_cell_header, null);
		}

		ImageView indicator = (ImageView) currentView.findViewById(R.id.img_indicator);
		// The indicator's selected state follows the group's expanded state on every bind,
		// including recycled headers.
		indicator.setSelected(isExpanded);

		TextView lblListHeader = (TextView) currentView.findViewById(R.id.txtHeader);
		lblListHeader.setText(details.get(groupPosition).getStudy_name());

		// Inactive studies show their name in grey, active ones in black; both branches are set
		// because header views are recycled.
		if (!details.get(groupPosition).isActive()) {
			lblListHeader.setTextColor(context.getResources().getColor(R.color.grayStart));
		} else {
			lblListHeader.setTextColor(Color.BLACK);
		}

		return currentView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Records the field only on gaining focus; losing focus keeps editText pointing at the old
	 * field until another one gains focus.
	 */
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				editText = (EditText) v;
			}
		}
	};

	private TextWatcher watcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
			String filtered = null;
			// Reference comparison ties the event to the focused field's own Editable, so events
			// from other fields sharing this watcher are ignored.
			if (editText != null && editText.getText() == s) {

				if (editText.getTag(R.string.TagView) != null) {
					String desc = editText.getTag(R.string.TagView).toString();

					if (desc.equalsIgnoreCase("label")) {
						// We do nothing
					} else {
						// Keeps digits, dots and minus signs: "12a.5" becomes "12.5" and "-3,0"
						// becomes "-30", while "1.2.3" passes unchanged.
						filtered = s.toString().replaceAll("[^0-9.-]", "");
						if (!s.toString().equals(filtered)) {
							// setText fires this watcher again, but the filtered text then equals
							// its own filtered form, so the recursion stops after one pass.
							editText.setText(filtered);
							// Puts the cursor at the end, because replacing the text would
							// otherwise move it.
							editText.setSelection(filtered.length());
						}
					}
				}

			}
		}

		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Copies the field's text into the study on every change, so the model holds the
			// latest value without a separate save step.
			if (editText != null && editText.getText() == s) {
				StudyTag tag = (StudyTag) editText.getTag();
				if (tag != null) {

					// Slot values outside 1 to 4 change nothing.
					switch (tag.getPeriod()) {
					case 1:
						details.get(tag.getPosition()).setParam_0_default(editText.getText().toString());
						break;
					case 2:
						details.get(tag.getPosition()).setParam_1_default(editText.getText().toString());
						break;
					case 3:
						details.get(tag.getPosition()).setParam_2_default(editText.getText().toString());
						break;
					case 4:
						details.get(tag.getPosition()).setParam_3_default(editText.getText().toString());
						break;
					default: break;
					}
				}
			}
		}
	};

	/**
	 * Pairs a group position with a parameter slot; the constructor takes the position first and
	 * the slot second, which is stored as period.
	 */
	public static class StudyTag {
		private int period;
		private int position;

		public StudyTag(int p, int r) {
			this.setPosition(p);
			this.setPeriod(r);
		}

		public void setPosition(int p) {
			this.position = p;
		}

		public int getPosition() {
			return this.position;
		}

		public void setPeriod(int p) {
			this.period = p;
		}

		public int getPeriod() {
			return this.period;
		}
	}

}
