/*
 * Shows studies in an expandable list: each group is a header with the study name, and each group
 * has one child row that edits up to four parameters, with edits written back into the CSVDetail
 * objects. getChildView hides parameter fields whose name is empty and tags each EditText with its
 * group and slot. The focus listener records the field that gained focus in editText. The shared
 * watcher, attached to every field, acts only for that field. onTextChanged copies its text into
 * the matching default, and afterTextChanged strips characters other than digits, dot and minus.
 */
package com.lorviro.app.module.watchlist;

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

	/**
	 * Each entry is one group. The adapter reads these objects and also changes their parameter
	 * defaults, so the edits are visible to anyone holding the same objects.
	 */
	private ArrayList<CSVDetail> details;

	public StudiesListAdapter(Activity context,
			ArrayList<CSVDetail> details) {
		this.context = context;
		this.details = details;
	}

	/**
	 * This is the EditText that most recently gained focus. The shared watcher acts only on
	 * changes to this field's own text, and reads its tag and text.
	 */
	protected EditText editText;

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Because the watcher is shared by every field, the reference comparison between the
			// changed text and the focused field's own Editable limits the write-back to that
			// field. Changes reported by other fields are not copied.
			if( editText != null && editText.getText() == s ) {

				StudyTag tag = (StudyTag) editText.getTag();
				if( tag != null ) {
					// Slots 1 to 4 map to params 0 to 3. For example, a tag of (2, 3) writes the
					// text into param 2 of the third study. Any other slot writes nothing.
					switch( tag.getPeriod() ) {
					case 1:
						details.get(tag.getPosition()).setParam_0_default( editText.getText().toString() );
						break;
					case 2:
						details.get(tag.getPosition()).setParam_1_default( editText.getText().toString() );
						break;
					case 3:
						details.get(tag.getPosition()).setParam_2_default( editText.getText().toString() );
						break;
					case 4:
						details.get(tag.getPosition()).setParam_3_default( editText.getText().toString() );
						break;
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if( editText != null && editText.getText() == s ) {
				// A field without a keyed tag, or whose keyed tag reads "label" in any case, keeps
				// free text. In other fields, input such as "12a.5" becomes "12.5", which is set
				// back with the cursor at the end. That setText calls the watcher again, but the
				// text now equals its filtered form, so the filtering stops there.
				if( editText.getTag(R.string.TagView)  != null )
					if( !editText.getTag(R.string.TagView).toString().equalsIgnoreCase("label") ) {
						String result = s.toString().replaceAll("[^0-9.-]", "");
						if (!s.toString().equals(result)) {
							editText.setText(result);
							editText.setSelection(result.length());
						}
					}
			}
		}
	};

	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if( hasFocus ) {
				// Only a gain of focus updates the reference. Losing focus leaves it pointing at
				// the last field until another field is focused.
				editText = (EditText) v;
			}
		}
	};

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.study_cell_detail, null);
		}

		CSVDetail csvDetail = details.get(groupPosition);

		TextView txtKey1 = (TextView) convertView.findViewById(R.id.txtKey1 ) ;
		EditText txtValue1 = (EditText) convertView.findViewById(R.id.txtValue1 ) ;
		// The default tag holds the group and slot read by the watcher, and the TagView keyed tag
		// set further down holds the parameter name that the filter checks. The default tag is set
		// on every bind, so a recycled row points at its new group.
		StudyTag tag = new StudyTag( groupPosition, 1 );
		txtValue1.setTag( tag );
		txtValue1.addTextChangedListener(watcher);
		txtValue1.setOnFocusChangeListener(focusChangeListener);

		TextView txtKey2 = (TextView) convertView.findViewById(R.id.txtKey2 ) ;
		EditText txtValue2 = (EditText) convertView.findViewById(R.id.txtValue2 ) ;
		tag = new StudyTag( groupPosition, 2 );
		txtValue2.setTag( tag );
		txtValue2.addTextChangedListener(watcher);
		txtValue2.setOnFocusChangeListener(focusChangeListener);


		TextView txtKey3 = (TextView) convertView.findViewById(R.id.txtKey3 ) ;
		EditText txtValue3 = (EditText) convertView.findViewById(R.id.txtValue3 ) ;
		tag = new StudyTag( groupPosition, 3 );
		txtValue3.setTag( tag );
		txtValue3.addTextChangedListener(watcher);
		txtValue3.setOnFocusChangeListener(focusChangeListener);


		TextView txtKey4 = (TextView) convertView.findViewById(R.id.txtKey4 ) ;
		EditText txtValue4 = (EditText) convertView.findViewById(R.id.txtValue4 ) ;
		tag = new StudyTag( groupPosition, 4 );
		txtValue4.setTag( tag );
		txtValue4.addTextChangedListener(watcher);
		txtValue4.setOnFocusChangeListener(focusChangeListener);

		// The first parameter also controls the placeholder image. When that parameter has a name,
		// the image is made invisible but keeps its space; when it has no name, the image is
		// removed from the layout.
		if( csvDetail.getParam_0_name().length() > 0 ) {
			convertView.findViewById( R.id.imgStudyPlaceholder ).setVisibility( View.INVISIBLE );
			txtKey1.setVisibility( View.VISIBLE );
			txtValue1.setVisibility( View.VISIBLE );
			txtKey1.setText( csvDetail.getParam_0_name() );
			txtValue1.setText( csvDetail.getParam_0_default() );
			txtValue1.setTag( R.string.TagView, csvDetail.getParam_0_name() );
		}
		else
		{
			convertView.findViewById( R.id.imgStudyPlaceholder ).setVisibility( View.GONE );
			txtKey1.setVisibility( View.GONE );
			txtValue1.setVisibility( View.GONE );
		}

		if( csvDetail.getParam_1_name().length() > 0 ) {
			txtKey2.setVisibility( View.VISIBLE );
			txtValue2.setVisibility( View.VISIBLE );
			txtKey2.setText( csvDetail.getParam_1_name() );
			txtValue2.setText( csvDetail.getParam_1_default() );
			txtValue2.setTag( R.string.TagView, csvDetail.getParam_1_name() );
		}
		else
		{
			txtKey2.setVisibility( View.GONE );
			txtValue2.setVisibility( View.GONE );
		}

		if( csvDetail.getParam_2_name().length() > 0 ) {
			txtKey3.setVisibility( View.VISIBLE );
			txtValue3.setVisibility( View.VISIBLE );
			txtKey3.setText( csvDetail.getParam_2_name() );
			txtValue3.setText( csvDetail.getParam_2_default() );
			txtValue3.setTag( R.string.TagView, csvDetail.getParam_2_name() );
		}
		else
		{
			txtKey3.setVisibility( View.GONE );
			txtValue3.setVisibility( View.GONE );
		}

		if( csvDetail.getParam_3_name().length() > 0 ) {
			txtKey4.setVisibility( View.VISIBLE );
			txtValue4.setVisibility( View.VISIBLE );
			txtKey4.setText( csvDetail.getParam_3_name() );
			txtValue4.setText( csvDetail.getParam_3_default() );
			txtValue4.setTag( R.string.TagView, csvDetail.getParam_3_name() );
		}
		else
		{
			txtKey4.setVisibility( View.GONE );
			txtValue4.setVisibility( View.GONE );
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each study has exactly one child row, the parameter editor, however many of its
		// parameters are named.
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

		if (convertView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate( R.layout.study_cell_header, null);
		}

		ImageView img_indicator = (ImageView) convertView.findViewById(R.id.img_indicator);
		// The indicator's selected state follows the group's expansion, so the image can show
		// distinct expanded and collapsed forms.
		img_indicator.setSelected(isExpanded);

		TextView txtHeader = (TextView) convertView.findViewById(R.id.txtHeader);
		txtHeader.setText(details.get(groupPosition).getStudy_name());

		// Inactive studies show their name in grayStart, and active ones show it in black. Both
		// branches set a color so a recycled header is reset.
		if( !details.get(groupPosition).isActive() ) 
			txtHeader.setTextColor( context.getResources().getColor( R.color.grayStart ));
		else
			txtHeader.setTextColor( Color.BLACK );

		return convertView;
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
	 * Links an EditText to the study at position and to its parameter slot period, which runs from
	 * 1 to 4 as set in getChildView.
	 */
	public static class StudyTag {

		private int position = 0;

		private int period = 0;

		public StudyTag( int groupPosition, int period ) {
			setPosition(groupPosition);
			setPeriod(period);
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public int getPosition() {
			return position;
		}

		public void setPeriod(int period) {
			this.period = period;
		}

		public int getPeriod() {
			return period;
		}

	}
}
