/*
 * Drives a list for editing stock-screener criteria. Position 0 is a header row for markets,
 * adding criteria and saved screeners, the last position holds save/apply, and each position in
 * between shows one criterion in a layout picked from its criteria type. Text watchers copy edits
 * to low/high/input fields into changedData, keyed by an id tagged on each field. Low/high values
 * are normalised against a per-criterion default when the user moves to another field, presses
 * Done, or validateData runs. Rebinding prefers changedData over the criterion's own values, so
 * edits survive row recycling, and every click is passed to the owning fragment.
 */
package com.lorviro.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lorviro.app.R;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.common.BarchartTextWatcher;
import com.lorviro.app.common.EllipsizingTextView;
import com.lorviro.app.content.BaseScreenerCriteriaInternal;
import com.lorviro.app.content.KeyValue;
import com.lorviro.app.content.ScreenerCriteriaInternal;
import com.lorviro.app.content.StocksScreenerCheckboxInternal;
import com.lorviro.app.content.StocksScreenerCompareInternal;
import com.lorviro.app.content.StocksScreenerDropdownInternal;
import com.lorviro.app.content.StocksScreenerDynamicCheckboxInternal;
import com.lorviro.app.content.StocksScreenerSliderInternal;
import com.lorviro.app.content.StocksScreenerinputInternal;
import com.lorviro.app.services.BarchartServicesScreener;
import com.lorviro.app.stocks.fragments.ScreenerCriteriaEditFragment;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;
import com.haarman.listviewanimations.itemmanipulation.SwipeDismissListViewTouchListener;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("DefaultLocale")
public class CriteriaEditAdapter extends BaseBarchartAdapter implements
		OnClickListener, OnEditorActionListener {
	Activity act;
	/**
	 * Backing list of criteria, shared with the caller; list position p shows criteria.get(p - 1)
	 * because position 0 is the header row.
	 */
	Vector<ScreenerCriteriaInternal> criteria;
	LayoutInflater mInflator;
	/**
	 * Unsaved edits, mapping a field id (read from the field's TagId tag) to its current text;
	 * sized for two fields per criterion.
	 */
	HashMap<String, String> changedData;
	/**
	 * Selected markets as key/value pairs, kept in step with marketArray by setMarket and
	 * setDefaultMarket.
	 */
	Vector<KeyValue> markets;
	View laySavedScreener;

	/**
	 * Set only when a header-row ViewHolder is built, so setMarketText can update it later; null
	 * until then.
	 */
	EllipsizingTextView txtMarkets;
	SwipeDismissListViewTouchListener touchListener;
	ScreenerCriteriaEditFragment frg;

	/**
	 * Each constant is a view-type id from getItemViewType, so Android only recycles a row into a
	 * row with the same constant; 4 is not assigned, and TYPE_MAX_TYPE must stay above the largest
	 * id.
	 */
	public final int TYPE_SLIDER = 0, TYPE_COMPARE1 = 1, TYPE_COMPARE2 = 2,
			TYPE_COMPARE3 = 3, TYPE_INPUT = 5, TYPE_DROPDOWN = 6,
			TYPE_CHECKBOX = 7, TYPE_DYNAMIC_CHECKBOX = 8, TYPE_SAVE_APPLY = 9,
			TYPE_ADD_CRITERIA = 10, TYPE_MAX_TYPE = 11;// Should increase after adding new type

	private Handler handler = new Handler();

	/**
	 * Screener id that InitializeEditTextHighLow matches once and then resets to -1.
	 */
	private long editedCriteriaId;
	/**
	 * Field most recently changed by the user while it carried a TagId; saveEditTextData
	 * normalises it and removeAllfocus clears its focus.
	 */
	EditText editText;
	
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(final View v, boolean hasFocus) {
			Log.e("ECRKJ", "Focus on" + v);
			if (hasFocus) {
				if (CriteriaEditAdapter.this.editText != null
						&& CriteriaEditAdapter.this.editText
								.getTag(R.string.TagDefValue) != null) {

					CriteriaEditAdapter.this.editText = (EditText) v;
				}
			}

		}

	};
	public JSONArray marketArray;

	/**
	 * The criteria vector is kept, not copied, so removals through remove() change the caller's
	 * list as well.
	 */
	public CriteriaEditAdapter(
			ScreenerCriteriaEditFragment screenerCriteriaEditFragment,
			Activity act, Vector<ScreenerCriteriaInternal> criteria,
			SwipeDismissListViewTouchListener touchListener) {
		this.act = act;
		this.criteria = criteria;
		mInflator = act.getLayoutInflater();
		changedData = new HashMap<String, String>(criteria.size() * 2);
		this.touchListener = touchListener;
		this.frg = screenerCriteriaEditFragment;
	}

	/**
	 * Returns the live map, so call validateData first if the last edited high/low field must be
	 * normalised.
	 */
	public HashMap<String, String> getChangeData() {
		return changedData;
	}

	// criteria rows plus the top (add criteria) and bottom (save/apply) rows
	@Override
	public int getCount() {
		return criteria.size() + 2;
	}

	/**
	 * Shifts by one for the header row; positions 0 and criteria.size() + 1 make Vector.get throw,
	 * which is caught, so they return null. With 3 criteria, positions 1 to 3 map to indexes 0 to
	 * 2.
	 */
	@Override
	public ScreenerCriteriaInternal getItem(int pos) {
		try {
			return criteria.get(pos - 1);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Parses a JSON array of market objects into KeyValue entries, then refreshes the header text.
	 */
	public void setMarket(String marketString) {
		JSONArray array = null;
		try {
			array = new JSONArray(marketString);
			int size = array.length();
			markets = new Vector<KeyValue>(size);
			for (int i = 0; i < size; i++) {
				markets.add(new KeyValue(array.getJSONObject(i)));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Assigned even when parsing fails part way; it stays null if the string was not a JSON
		// array at all.
		this.marketArray = array;
		setMarketText();

	}

	/**
	 * Falls back to the default market when none is set. The header text only changes if the
	 * header row has already been built.
	 */
	public void setMarketText() {
		if (markets == null) {
			setDefaultMarket();
		}
		if (txtMarkets != null) {
			txtMarkets.setText(getCheckboxesString(markets));
		}

	}

	public JSONArray getMarket() {
		return marketArray;
	}

	/**
	 * Caches the child views of one row. Which fields are filled depends on the type passed in, so
	 * fields a layout lacks stay null.
	 */
	public class ViewHolder {
		TextView txtName;
		EditText edLowValue;
		EditText edHighValue;
		EditText edInput;
		TextView txtDropdown;
		TextView txtCompareDropdown;
		TextView txtCompareField;
		EllipsizingTextView txtCheckboxes;
		TextView txtDirection;
		TextView txtStrength;
		View layUpper;
		View layBottom;
		View layMiddle;

		View imgSave;
		View imgApply;
		View imgAdd;
		View laySelectMarket;

		TextView txtCreateScreener;

		/**
		 * Looks up the views for the given type and attaches listeners once per inflated row, so
		 * getView only rebinds data on recycled rows.
		 */
		public ViewHolder(int type, View mainView) {
			switch (type) {
			case TYPE_SLIDER:
				this.txtName = (TextView) mainView.findViewById(R.id.txtName);
				this.edLowValue = (EditText) mainView
						.findViewById(R.id.edLowValue);
				this.edHighValue = (EditText) mainView
						.findViewById(R.id.edHighValue);
				setTextWatcher(edLowValue);
				setTextWatcher(edHighValue);
				// Row clicks go to onClick, and swipe-to-dismiss touches go to the touch listener
				// captured at construction time.
				mainView.setOnClickListener(CriteriaEditAdapter.this);
				mainView.setOnTouchListener(touchListener);
				break;
			// Compare-to-field rows get no text watchers and no row click or swipe listeners here.
			case TYPE_COMPARE1:
				this.txtName = (TextView) mainView.findViewById(R.id.txtName);
				this.txtDropdown = (TextView) mainView
						.findViewById(R.id.txtDropdown);
				this.txtCompareDropdown = (TextView) mainView
						.findViewById(R.id.txtCompareDropdown);
				this.txtCompareField = (TextView) mainView
						.findViewById(R.id.txtCompareField);
				break;
			case TYPE_COMPARE2:
			case TYPE_COMPARE3:
			case TYPE_DROPDOWN:
				this.edLowValue = (EditText) mainView
						.findViewById(R.id.edLowValue);
				this.edHighValue = (EditText) mainView
						.findViewById(R.id.edHighValue);
				this.txtName = (TextView) mainView.findViewById(R.id.txtName);
				this.txtDropdown = (TextView) mainView
						.findViewById(R.id.txtDropdown);
				setTextWatcher(edHighValue);
				setTextWatcher(edLowValue);
				mainView.setOnClickListener(CriteriaEditAdapter.this);
				mainView.setOnTouchListener(touchListener);
				break;
			case TYPE_INPUT:
				this.txtName = (TextView) mainView.findViewById(R.id.txtName);
				this.edInput = (EditText) mainView.findViewById(R.id.edInput);
				this.txtDropdown = (TextView) mainView
						.findViewById(R.id.txtDropdown);
				setTextWatcher(edInput);
				mainView.setOnClickListener(CriteriaEditAdapter.this);
				mainView.setOnTouchListener(touchListener);
				break;
			// Checkbox and dynamic-checkbox rows get no row click or swipe listeners in this
			// constructor.
			case TYPE_CHECKBOX:
				this.txtName = (TextView) mainView.findViewById(R.id.txtName);
				this.txtCheckboxes = (EllipsizingTextView) mainView
						.findViewById(R.id.txtCheckboxes);
				txtCheckboxes.setMaxLines(2);
				break;
			case TYPE_DYNAMIC_CHECKBOX:
				this.txtName = (TextView) mainView.findViewById(R.id.txtName);
				this.txtDropdown = (TextView) mainView
						.findViewById(R.id.txtDropdown);
				this.txtDirection = (TextView) mainView
						.findViewById(R.id.txtDirection);
				this.txtStrength = (TextView) mainView
						.findViewById(R.id.txtStrength);
				layUpper = mainView.findViewById(R.id.layUpper);
				layBottom = mainView.findViewById(R.id.layBottom);
				layMiddle = mainView.findViewById(R.id.layMiddle);
				break;
			case TYPE_SAVE_APPLY:
				// An empty listener makes the row clickable, so taps outside the save and apply
				// buttons stop at the row.
				mainView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

					}
				});
				imgSave = mainView.findViewById(R.id.imgSave);
				imgApply = mainView.findViewById(R.id.imgApply);
				imgSave.setOnClickListener(CriteriaEditAdapter.this);
				imgApply.setOnClickListener(CriteriaEditAdapter.this);
				// Sets apply's enabled state as soon as the row is inflated; recycled rows are
				// refreshed from getView.
				refreshBottomView(mainView);
				break;
			case TYPE_ADD_CRITERIA:
				mainView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

					}
				});
				imgAdd = mainView.findViewById(R.id.txtAddCriteria);
				laySelectMarket = mainView.findViewById(R.id.laySelectMarket);
				txtMarkets = (EllipsizingTextView) mainView
						.findViewById(R.id.txtMarkets);
				txtMarkets.setMaxLines(2);
				// Pushes any markets already set into the text view that was just found.
				setMarketText();
				imgAdd.setOnClickListener(CriteriaEditAdapter.this);
				laySelectMarket.setOnClickListener(CriteriaEditAdapter.this);

				txtCreateScreener = (TextView) mainView
						.findViewById(R.id.txtCreateScreener);

				laySavedScreener = mainView.findViewById(R.id.laySavedScreeners);
				laySavedScreener.setOnClickListener(CriteriaEditAdapter.this);

				RefreshTopView(mainView);

				break;

			}

			// Every editable field shares the same setup: swipe touches, plain text input, and a
			// Done key routed to onEditorAction.
			if (edLowValue != null) {
				edLowValue.setOnTouchListener(touchListener);
				edLowValue.setRawInputType(InputType.TYPE_CLASS_TEXT);
				edLowValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
				edLowValue.setOnEditorActionListener(CriteriaEditAdapter.this);
			}

			if (edHighValue != null) {
				edHighValue.setOnTouchListener(touchListener);
				edHighValue.setRawInputType(InputType.TYPE_CLASS_TEXT);
				edHighValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
				edHighValue.setOnEditorActionListener(CriteriaEditAdapter.this);

			}

			if (edInput != null) {
				edInput.setOnTouchListener(touchListener);
				edInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
				edInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				edInput.setOnEditorActionListener(CriteriaEditAdapter.this);
			}

		}

	}

	/**
	 * Picks a layout per position: header first, save/apply last, and otherwise the criterion's
	 * type. COMPARE splits three ways: compareTo "field" gives COMPARE1, a dropdown with a
	 * non-empty key gives COMPARE3, and otherwise COMPARE2.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_ADD_CRITERIA;
		} else if (position == criteria.size() + 1) {
			return TYPE_SAVE_APPLY;
		} else {
			switch (getItem(position).getCriteriaType()) {
			case CHECKBOX:
				return TYPE_CHECKBOX;
			case CHECKBOX_DYNAMIC:
				return TYPE_DYNAMIC_CHECKBOX;
			case COMPARE:
				if (getItem(position).getCompareTo().equalsIgnoreCase("field")) {
					return TYPE_COMPARE1;
				} else if (getItem(position).getDropdown() != null
						&& !TextUtils.isEmpty(getItem(position).getDropdown()
								.getKey())) {

					return TYPE_COMPARE3;
				} else {
					return TYPE_COMPARE2;
				}
			case DROPDOWN:
				return TYPE_DROPDOWN;
			case INPUT:
				return TYPE_INPUT;
			case SLIDER:
				return TYPE_SLIDER;
			}
		}

		// Reached only when the criteria type matches none of the cases.
		return -1;
	}

	/**
	 * Android requires every type from getItemViewType to be below this count.
	 */
	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_TYPE;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setEditedCriteriaId(long id) {
		this.editedCriteriaId = id;
	}

	/**
	 * Inflates and builds a holder for a new row, or reuses the holder of a recycled one, then
	 * binds the criterion for that position. Header and footer rows are only refreshed.
	 */
	@Override
	@SuppressLint("InflateParams")
	public View getView(int pos, View v, ViewGroup vg) {
		BaseScreenerCriteriaInternal internal = null;
		// Clears focus from the tracked field before rebinding, because a recycled row's field may
		// be about to show another criterion.
		removeAllfocus();
		ScreenerCriteriaInternal item = getItem(pos);
		ViewHolder holder = null;
		if (v == null) {
			switch (getItemViewType(pos)) {
			case TYPE_SLIDER:
				v = mInflator.inflate(R.layout.cell_screener_slider, null);
				holder = new ViewHolder(TYPE_SLIDER, v);
				v.setTag(holder);
				internal = setSLIDERView(holder, item);

				break;
			case TYPE_COMPARE1:
				v = mInflator.inflate(R.layout.cell_screener_compare, null);
				holder = new ViewHolder(TYPE_COMPARE1, v);
				v.setTag(holder);
				internal = setCOMPARE1View(holder, item);
				break;
			case TYPE_COMPARE2:
				v = mInflator.inflate(R.layout.cell_screener_dropdown, null);
				holder = new ViewHolder(TYPE_COMPARE2, v);
				v.setTag(holder);
				internal = setCOMPARE2View(holder, item);
				break;
			case TYPE_COMPARE3:
				v = mInflator.inflate(R.layout.cell_screener_dropdown, null);
				holder = new ViewHolder(TYPE_COMPARE3, v);
				v.setTag(holder);
				internal = setCOMPARE3View(holder, item);
				break;
			case TYPE_INPUT:
				v = mInflator.inflate(R.layout.cell_screener_input, null);
				holder = new ViewHolder(TYPE_INPUT, v);
				v.setTag(holder);
				internal = setINPUTView(holder, item);
				break;
			case TYPE_DROPDOWN:
				v = mInflator.inflate(R.layout.cell_screener_dropdown, null);
				holder = new ViewHolder(TYPE_DROPDOWN, v);
				v.setTag(holder);
				internal = setDROPDOWNView(holder, item);
				break;
			case TYPE_CHECKBOX:
				v = mInflator.inflate(R.layout.cell_screener_checkbox, null);
				holder = new ViewHolder(TYPE_CHECKBOX, v);
				v.setTag(holder);
				internal = setCHECKBOXView(holder, item);
				break;
			case TYPE_DYNAMIC_CHECKBOX:
				v = mInflator
						.inflate(R.layout.cell_screener_dynamic_check, null);
				holder = new ViewHolder(TYPE_DYNAMIC_CHECKBOX, v);
				v.setTag(holder);
				internal = setDYNAMIC_CHECKBOXView(holder, item);
				break;
			case TYPE_SAVE_APPLY:
				v = mInflator.inflate(R.layout.cell_screener_save, null);
				holder = new ViewHolder(TYPE_SAVE_APPLY, v);
				v.setTag(holder);
				break;
			case TYPE_ADD_CRITERIA:
				v = mInflator
						.inflate(R.layout.cell_screener_addcriteria, null);
				holder = new ViewHolder(TYPE_ADD_CRITERIA, v);
				v.setTag(holder);
				break;

			}
		} else {
			// ListView only hands back a row built for the same view type, so the cached holder
			// has the fields this type needs.
			holder = (ViewHolder) v.getTag();
			switch (getItemViewType(pos)) {
			case TYPE_SLIDER:
				internal = setSLIDERView(holder, item);

				break;
			case TYPE_COMPARE1:
				internal = setCOMPARE1View(holder, item);
				break;
			case TYPE_COMPARE2:
				internal = setCOMPARE2View(holder, item);
				break;
			case TYPE_COMPARE3:
				internal = setCOMPARE3View(holder, item);
				break;
			case TYPE_INPUT:
				internal = setINPUTView(holder, item);
				break;
			case TYPE_DROPDOWN:
				internal = setDROPDOWNView(holder, item);
				break;
			case TYPE_CHECKBOX:
				internal = setCHECKBOXView(holder, item);
				break;
			case TYPE_DYNAMIC_CHECKBOX:
				internal = setDYNAMIC_CHECKBOXView(holder, item);
				break;
			case TYPE_SAVE_APPLY:
				refreshBottomView(v);
				break;
			case TYPE_ADD_CRITERIA:
				RefreshTopView(v);
				break;

			}

		}
		// Tags the row with the parsed criterion object bound to it; header and footer rows get no
		// such tag.
		if (internal != null) {
			v.setTag(R.string.TagData, internal);
		}

		return v;
	}

	/**
	 * Parses the item's JSON into a slider criterion on every bind and fills the name and the
	 * low/high fields.
	 */
	public BaseScreenerCriteriaInternal setSLIDERView(ViewHolder holder,
			ScreenerCriteriaInternal item) {
		StocksScreenerSliderInternal object = new StocksScreenerSliderInternal(
				item.getJSONObject());

		holder.txtName.setText(object.getDisplayName()
				.toUpperCase());

		InitializeEditTextHighLow(object.getName(), holder, object.getHigh(),
				object.getLow(), object.getHighId(), object.getLowId(),
				object.getScreenerId());
		return object;
	}

	/**
	 * Shows the dropdown value when there is a dropdown, otherwise the criterion's display text,
	 * next to the compare dropdown and compare field labels.
	 */
	public BaseScreenerCriteriaInternal setCOMPARE1View(ViewHolder holder,
			ScreenerCriteriaInternal item) {

		StocksScreenerCompareInternal object = new StocksScreenerCompareInternal(
				item.getJSONObject());
		holder.txtName.setText(object.getDisplayName()
				.toUpperCase());
		if (object.getDropdown() != null) {
			holder.txtDropdown.setText(object.getDropdown().getValue());
		} else {
			holder.txtDropdown.setText(object.getCriteriaDisplay());
		}

		holder.txtCompareDropdown.setText(object.getCompareDropdown()
				.getCriteriaDisplay());
		holder.txtCompareField.setText(object.getCompareField()
				.getCriteriaDisplay());
		return object;
	}

	/**
	 * COMPARE2 shares the dropdown layout with COMPARE3 but shows the criterion's display text
	 * instead of a dropdown value.
	 */
	public BaseScreenerCriteriaInternal setCOMPARE2View(ViewHolder holder,
			ScreenerCriteriaInternal item) {
		StocksScreenerCompareInternal object = new StocksScreenerCompareInternal(
				item.getJSONObject());
		holder.txtName.setText(object.getDisplayName()
				.toUpperCase());

		holder.txtDropdown.setText(object.getCriteriaDisplay());

		InitializeEditTextHighLow(object.getName(), holder, object.getHigh(),
				object.getLow(), object.getHighId(), object.getLowId(),
				object.getScreenerId());

		return object;
	}

	/**
	 * Only chosen when getDropdown() is non-null with a non-empty key, so getDropdown().getValue()
	 * here has an object to read.
	 */
	public BaseScreenerCriteriaInternal setCOMPARE3View(ViewHolder holder,
			ScreenerCriteriaInternal item) {
		StocksScreenerCompareInternal object = new StocksScreenerCompareInternal(
				item.getJSONObject());
		holder.txtName.setText(object.getDisplayName()
				.toUpperCase());

		holder.txtDropdown.setText(object.getDropdown().getValue());
		InitializeEditTextHighLow(object.getName(), holder, object.getHigh(),
				object.getLow(), object.getHighId(), object.getLowId(),
				object.getScreenerId());

		return object;
	}

	/**
	 * Binds a free-text criterion. A pending edit in changedData takes precedence over the stored
	 * input text.
	 */
	public BaseScreenerCriteriaInternal setINPUTView(ViewHolder holder,
			ScreenerCriteriaInternal item) {

		StocksScreenerinputInternal object = new StocksScreenerinputInternal(
				item.getJSONObject());
		holder.txtName.setText(object.getDisplayName()
				.toUpperCase());

		// Clearing TagId first keeps the watcher from recording the text set below under the id
		// this recycled field last had.
		holder.edInput.setTag(R.string.TagId, null);
		if (changedData.get(object.getInputId()) == null) {
			holder.edInput.setText(object.getInputText());
		} else {
			holder.edInput.setText(changedData.get(object.getInputId()));
		}

		holder.txtDropdown.setText(object.getDropdown().getValue());

		holder.edInput.setTag(R.string.TagId, object.getInputId());
		return object;
	}

	/**
	 * Binds a dropdown criterion that also has low/high fields.
	 */
	public BaseScreenerCriteriaInternal setDROPDOWNView(ViewHolder holder,
			ScreenerCriteriaInternal item) {

		StocksScreenerDropdownInternal object = new StocksScreenerDropdownInternal(
				item.getJSONObject());
		holder.txtName.setText(object.getDisplayName()
				.toUpperCase());
		holder.txtDropdown.setText(object.getDropdown().getValue());

		InitializeEditTextHighLow(object.getName(), holder, object.getHigh(),
				object.getLow(), object.getHighId(), object.getLowId(),
				object.getScreenerId());

		return object;
	}

	/**
	 * Shows the selected checkbox values as one comma-joined line, limited to two lines by the
	 * holder.
	 */
	public BaseScreenerCriteriaInternal setCHECKBOXView(ViewHolder holder,
			ScreenerCriteriaInternal item) {

		StocksScreenerCheckboxInternal object = new StocksScreenerCheckboxInternal(
				item.getJSONObject());

		holder.txtName.setText(object.getDisplayName()
				.toUpperCase());

		holder.txtCheckboxes.setText(getCheckboxesString(object.getCheckboxes()));

		return object;

	}

	/**
	 * Shows one or two summary lines depending on the dropdown value. For "hold", only the middle
	 * line is used (checkboxes1) and the bottom is hidden. Otherwise the middle shows checkboxes2
	 * and the bottom shows checkboxes1. Any line whose text is empty is hidden.
	 */
	public BaseScreenerCriteriaInternal setDYNAMIC_CHECKBOXView(
			ViewHolder holder, ScreenerCriteriaInternal item) {
		StocksScreenerDynamicCheckboxInternal object = new StocksScreenerDynamicCheckboxInternal(
				item.getJSONObject());

		holder.txtName.setText(object.getDisplayName().toUpperCase()
				+ ": ");
		holder.txtDropdown.setText(object.getDropdown().getValue());
		// Both lines are made visible first, because a recycled row may still have them hidden
		// from an earlier bind.
		holder.layMiddle.setVisibility(View.VISIBLE);
		holder.layBottom.setVisibility(View.VISIBLE);

		if (object.getDropdown().getValue().equalsIgnoreCase("hold")) {
			String value = getCheckboxesString(object.getCheckboxes1());
			if (TextUtils.isEmpty(value)) {
				holder.layMiddle.setVisibility(View.GONE);
			}
			holder.txtDirection.setText(value);
			holder.layBottom.setVisibility(View.GONE);
		} else {
			String value = getCheckboxesString(object.getCheckboxes2());
			if (TextUtils.isEmpty(value)) {
				holder.layMiddle.setVisibility(View.GONE);
			}
			holder.txtDirection.setText(value);
			value = getCheckboxesString(object.getCheckboxes1());
			if (TextUtils.isEmpty(value)) {
				holder.layBottom.setVisibility(View.GONE);
			}
			holder.txtStrength.setText(value);
		}

		return object;
	}

	/**
	 * Fills the high and low fields, each from changedData when an edit is pending or from the
	 * criterion otherwise. Each field is tagged with the default for its bound (MAX for high, MIN
	 * for low) for later normalisation.
	 */
	private void InitializeEditTextHighLow(String name, ViewHolder holder,
			String high, String low, String highId, String lowId,
			long screenerId) {

		// A match fires once, because the id is reset to -1.
		if (screenerId == editedCriteriaId) {
			editedCriteriaId = -1;
		}

		// Clearing TagId before setText stops the text watcher, which only records while TagId is
		// set, from writing the new text under the id this recycled row was last bound to.
		holder.edHighValue.setTag(R.string.TagId, null);
		holder.edLowValue.setTag(R.string.TagId, null);
		if (changedData.get(highId) == null) {
			holder.edHighValue.setText(high);
			holder.edHighValue
					.setTag(R.string.TagDefValue, BarChartHelper
							.getDefaultValue(name, BarChartHelper.MIN_MAX.MAX));
		} else {
			// A pending edit is passed through getFilterdValue against the MAX default and written
			// back, so the map and the field hold the same normalised text.
			changedData.put(highId, BarChartHelper.getFilterdValue(
					changedData.get(highId), BarChartHelper.getDefaultValue(
							name, BarChartHelper.MIN_MAX.MAX)));
			holder.edHighValue.setText(changedData.get(highId));
			holder.edHighValue
					.setTag(R.string.TagDefValue, BarChartHelper
							.getDefaultValue(name, BarChartHelper.MIN_MAX.MAX));
		}

		// Setting the id last means only edits after this bind reach changedData.
		holder.edHighValue.setTag(R.string.TagId, highId);

		if (changedData.get(lowId) == null) {
			holder.edLowValue.setText(low);
			holder.edLowValue
					.setTag(R.string.TagDefValue, BarChartHelper
							.getDefaultValue(name, BarChartHelper.MIN_MAX.MIN));

		} else {
			changedData.put(lowId, BarChartHelper.getFilterdValue(
					changedData.get(lowId), BarChartHelper.getDefaultValue(
							name, BarChartHelper.MIN_MAX.MIN)));
			holder.edLowValue.setText(changedData.get(lowId));
			holder.edLowValue
					.setTag(R.string.TagDefValue, BarChartHelper
							.getDefaultValue(name, BarChartHelper.MIN_MAX.MIN));
		}

		holder.edLowValue.setTag(R.string.TagId, lowId);
	}

	/**
	 * Only the tracked field loses focus; other fields keep it.
	 */
	public void removeAllfocus() {
		if (editText != null) {
			editText.clearFocus();
		}

	}

	/**
	 * Stores the filtered value and writes it back to the field. That setText triggers the field's
	 * watcher, which records the same text again and keeps this field tracked.
	 */
	private void filterValue(EditText ed, String key, String defaultValue,
			String value) {
		changedData.put(key, BarChartHelper.getFilterdValue(value, defaultValue));
		ed.setText(changedData.get(key));
	}

	/**
	 * Only acts on fields that carry a default-value tag, which are the low/high fields; input
	 * fields are stored raw by the watcher. The field's TagId is used as the map key.
	 */
	private void saveEditTextData() {
		if (editText != null
				&& editText.getTag(R.string.TagDefValue) != null) {
			filterValue(
					editText,
					editText.getTag(R.string.TagId).toString(),
					editText.getTag(R.string.TagDefValue).toString(),
					editText.getText().toString().trim());
		}
	}

	/**
	 * Normalises the last edited field, then clears its focus and stops tracking it. Call this
	 * before reading getChangeData.
	 */
	public void validateData() {

		saveEditTextData();
		if (editText != null) {
			editText.clearFocus();
		}
		editText = null;
	}

	/**
	 * Records each change of a tagged field. When a different tagged field starts changing, the
	 * previously tracked one is normalised first. For example, typing in row A's low field and
	 * then in row B's high field commits A's low value through getFilterdValue, then stores B's
	 * raw trimmed text.
	 */
	public BarchartTextWatcher setTextWatcher(final EditText ed) {
		BarchartTextWatcher waterMark = new BarchartTextWatcher(ed) {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count, EditText ed) {

				// A programmatic setText on the tracked field itself skips this step.
				if (ed != CriteriaEditAdapter.this.editText) {
					if (ed.getTag(R.string.TagId) != null) {
						saveEditTextData();
					}
				}

				// Fields whose TagId is cleared during binding are ignored here, so binding never
				// writes to changedData.
				if (ed.getTag(R.string.TagId) != null) {
					CriteriaEditAdapter.this.editText = ed;
					changedData.put(ed.getTag(R.string.TagId).toString(),
							ed.getText().toString().trim());
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		ed.addTextChangedListener(waterMark);

		return waterMark;

	}

	/**
	 * Only changes the backing list; the rows update after notifyDataSetChanged.
	 */
	public void remove(ScreenerCriteriaInternal item) {

		criteria.remove(item);
	}

	/**
	 * Save, apply, add-criteria, market and saved-screener clicks all go to the fragment, which
	 * tells them apart by view.
	 */
	@Override
	public void onClick(View v) {
		frg.onClick(v);
	}

	/**
	 * Joins the values with ", ", giving "A, B" for two entries and an empty string for null or an
	 * empty list.
	 */
	public String getCheckboxesString(Vector<KeyValue> temp) {
		String checkBoxes = "";
		if (temp != null) {
			for (KeyValue keyValue : temp) {
				if (checkBoxes.length() == 0) {
					checkBoxes = keyValue.getValue();
				} else {
					checkBoxes += ", " + keyValue.getValue();
				}
			}
		}

		return checkBoxes;
	}

	/**
	 * Replaces both market holders with a single default entry, so markets and marketArray match
	 * again.
	 */
	public void setDefaultMarket() {
		markets = new Vector<KeyValue>(1);
		KeyValue defMarket = KeyValue.getInstance("useq", "US Equities");
		markets.add(defMarket);
		marketArray = new JSONArray();
		// Puts a null entry if getInstance returned no object.
		marketArray.put(defMarket != null ? defMarket.getJSONObject() : null);
	}

	public boolean isSavedScreener() {
		return frg.isSavedScreener();
	}

	/**
	 * Apply is enabled only with at least one criterion: getCount() is criteria.size() + 2, so 3
	 * or more means one or more criteria.
	 */
	private void refreshBottomView(View v) {
		ImageView imgApply = (ImageView) v.findViewById(R.id.imgApply);
		if (getCount() > 2) {
			imgApply.setEnabled(true);
		} else {
			imgApply.setEnabled(false);
		}
	}

	/**
	 * Looks views up on every call instead of using the holder, so it also works on a recycled
	 * header row. The title shows the fragment's screener name for a saved screener, or fixed text
	 * otherwise.
	 */
	public void RefreshTopView(View v) {
		TextView txtCreateScreener = (TextView) v
				.findViewById(R.id.txtCreateScreener);
		View laySavedScreener = v.findViewById(R.id.laySavedScreeners);
		View txtSavedScreenerFooter = v
				.findViewById(R.id.txtSavedScreenerFooter);
		View layAddCriteriaFooter = v.findViewById(R.id.layAddCriteriaDivider);

		// Rebinds the listener that the holder constructor already set, so a recycled row still
		// forwards clicks.
		laySavedScreener.setOnClickListener(this);

		if (isSavedScreener()) {

			txtCreateScreener.setText(frg.getScreenerName());
		} else {
			txtCreateScreener.setText("Create a Screener");
		}

		// The saved-screener link and its dividers are hidden only when this is not a saved
		// screener and no screeners exist.
		if (!isSavedScreener()
				&& BarchartServicesScreener.getTotalScreenerCount() == 0) {

			laySavedScreener.setVisibility(View.GONE);
			txtSavedScreenerFooter.setVisibility(View.GONE);
			layAddCriteriaFooter.setVisibility(View.GONE);

		} else {

			laySavedScreener.setVisibility(View.VISIBLE);
			txtSavedScreenerFooter.setVisibility(View.VISIBLE);
			layAddCriteriaFooter.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Drops every pending edit. Fields already on screen keep their text until they are rebound.
	 */
	public void clearSavedInputCache() {
		if (changedData != null) {
			changedData.clear();
		}

	}

	/**
	 * Only holders built after this call use the new listener; rows that already exist keep the
	 * one attached when they were built.
	 */
	public void setTouchListner(
			SwipeDismissListViewTouchListener swipeDismissListViewTouchListener) {
		touchListener = swipeDismissListViewTouchListener;
	}

	/**
	 * Handles Done from any edit field: hides the keyboard, clears focus and rebinds all rows.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		frg.dismisskeyboard();
		removeAllfocus();
		// Rebinding runs InitializeEditTextHighLow, which normalises every pending low/high value
		// and shows the result.
		notifyDataSetChanged();

		// Returning true marks the editor action as handled.
		return true;
	}
}
