/*
 * Shows a stock chart image for one watch-list symbol and lets the user adjust it and share it.
 * onCreateView builds the layout, wires the range, type, volume, study and share buttons, restores
 * saved settings and studies from shared preferences, and calls loadChart. loadChart saves the
 * current settings and then runs fetchData, which requests a chart URL built by getChartUrl and
 * loads the returned image. Study edits flow through selectedStudies, whose positions are the
 * indexes stored in each study cell's tags. Sharing first downloads the current chart image to a
 * cache file, then sends it by email, a share intent or a SocialAuthAdapter provider.
 */
package com.lorviro.app.module.watchlist.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ShareCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.activities.StudiesActivity;
import com.lorviro.app.activities.WatchDetailActivity;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.content.Chart;
import com.lorviro.app.futures.fragment.BaseFragment;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.module.watchlist.StudiesListAdapter.StudyTag;
import com.lorviro.app.service.apicall.GetChartDetailApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.service.library.Servicable.ServiceListener;
import com.lorviro.app.services.CSVDetail;
import com.lorviro.app.services.Service;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthAdapter.Provider;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.json.JSONArray;

/**
 * The lint check is suppressed because the only constructor takes an Activity argument.
 */
@SuppressLint("ValidFragment")
public class BarChartDetailFragment extends BaseDetailFragment implements
		ICommonIntent {

	ImageView imgChart;
	ProgressBar progress;

	ImageView imgFacebook;
	ImageView imgTwitter;
	ImageView imgEmail;
	ImageView imgGoogle;
	ImageView imgLinkedin;

	/**
	 * Request prefix holding the screen-sized chart width and height; built in onCreateView before
	 * any call to getChartUrl.
	 */
	String baseUrl = "";
	String rawOutput = "1";
	String chartType = "candlestick";
	/**
	 * Range, type and volume are sent as query values and saved to preferences on every loadChart.
	 */
	String time = "1y";
	String volume = "1";
	WebView web;
	String symbol;
	private WatchData watchData;
	private ScrollView lstData;
	private View parentView;

	public BarChartDetailFragment(Activity act) {
		super(act);
	}

	/**
	 * Builds the chart request URL from baseUrl, the current settings and one indicators[] entry
	 * per selected study. The result always ends in "&". For a study with code X whose non-empty
	 * defaults are "14" and "3", param_string becomes "14,3," and then "14,3", which gives
	 * "indicators[]=X(14,3)&". The symbol is form-encoded, so "ABC 1" becomes "ABC+1".
	 */
	public String getChartUrl() {

		String url = baseUrl + "&rawOutput=" + rawOutput + "&symbol="
				+ URLEncoder.encode(symbol) + "&barType=" + chartType
				+ "&time=" + time + "&volume=" + volume;

		String postFixStudies = "&";

		// Each study becomes indicators[]=CODE(param,param,...)
		for (CSVDetail detail : selectedStudies) {
			String param_string = "";
			if (detail.getParam_0_default().length() > 0)
				param_string = param_string + detail.getParam_0_default() + ",";
			if (detail.getParam_1_default().length() > 0)
				param_string = param_string + detail.getParam_1_default() + ",";
			if (detail.getParam_2_default().length() > 0)
				param_string = param_string + detail.getParam_2_default() + ",";
			if (detail.getParam_3_default().length() > 0)
				param_string = param_string + detail.getParam_3_default() + ",";

			// Removes the trailing comma; a study with no parameter values keeps an empty string
			// and is sent as "X()".
			if (param_string.length() > 1)
				param_string = param_string.substring(0,
						param_string.length() - 1);
			String study_url = "indicators[]=" + detail.getStudy_code() + "("
					+ param_string + ")";
			postFixStudies = postFixStudies + study_url + "&";
		}

		return url + postFixStudies;

	}

	@Override
	public void setService(Object object) {

	}

	/**
	 * Clears every range button, selects the tapped one and takes its tag as the new time value,
	 * so the button tags must hold the range codes.
	 */
	private OnClickListener summaryClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			getParentView().findViewById(R.id.btn1D).setSelected(false);
			getParentView().findViewById(R.id.btn5D).setSelected(false);
			getParentView().findViewById(R.id.btn1M).setSelected(false);
			getParentView().findViewById(R.id.btn3M).setSelected(false);
			getParentView().findViewById(R.id.btn6M).setSelected(false);
			getParentView().findViewById(R.id.btn1Y).setSelected(false);
			getParentView().findViewById(R.id.btn5Y).setSelected(false);
			getParentView().findViewById(R.id.btnMax).setSelected(false);
			v.setSelected(true);
			time = v.getTag().toString();
			loadChart();
		}
	};

	/**
	 * Chart type works the same way as the range buttons: only the tapped type stays selected and
	 * its tag becomes chartType.
	 */
	private OnClickListener typeClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			getParentView().findViewById(R.id.btnArea).setSelected(false);
			getParentView().findViewById(R.id.btnLine).setSelected(false);
			getParentView().findViewById(R.id.btnBar).setSelected(false);
			getParentView().findViewById(R.id.btnCandlestick)
					.setSelected(false);
			v.setSelected(true);
			chartType = v.getTag().toString();
			loadChart();
		}
	};

	/**
	 * Toggles the volume pane, mapping selected to "1" and unselected to "0".
	 */
	private OnClickListener volumeClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			v.setSelected(!v.isSelected());
			volume = v.isSelected() ? "1" : "0";
			loadChart();
		}
	};

	/**
	 * Opens the study picker with the full study list parsed in initializeControls; request code
	 * 108 must match the case handled in onActivityResult.
	 */
	private OnClickListener addStudy = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), StudiesActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("studies", details);
			intent.putExtras(b);
			getActivity().startActivityForResult(intent, 108);
		}
	};
	/**
	 * Positions in selectedStudies that the user has marked for removal; applied only when the
	 * save button is pressed.
	 */
	ArrayList<Integer> deletedStudies = new ArrayList<Integer>();
	ArrayList<CSVDetail> selectedStudies = new ArrayList<CSVDetail>();
	/**
	 * Full study list read from the raw CSV resource, used only as the picker's input.
	 */
	ArrayList<CSVDetail> details;

	/**
	 * Marks or unmarks a study cell for deletion using the index stored in the cell's tag. Because
	 * getTag returns Object, remove() deletes the matching Integer value rather than the item at
	 * that position. Any toggle highlights the save button.
	 */
	private OnClickListener crossClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			v.setSelected(!v.isSelected());
			if (v.isSelected()) {
				deletedStudies.add(((Integer) v.getTag()));
			} else {
				deletedStudies.remove(v.getTag());
			}
			btnSaveStudy.setSelected(true);
		}
	};

	/**
	 * Applies pending deletions, saves the remaining studies as a JSON array, rebuilds the cells
	 * and reloads the chart.
	 */
	private View.OnClickListener saveStudy = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Drop the studies marked for deletion and persist the rest
			ArrayList<CSVDetail> tempDeleted = new ArrayList<CSVDetail>();
			// Marked studies are collected as objects before filtering, because removing by index
			// one by one would shift the positions of the rest.
			for (int delIndex : deletedStudies) {
				tempDeleted.add(selectedStudies.get(delIndex));
			}

			ArrayList<CSVDetail> tempSelected = selectedStudies;
			selectedStudies = new ArrayList<CSVDetail>();
			for (CSVDetail detail : tempSelected) {
				if (!tempDeleted.contains(detail))
					selectedStudies.add(detail);
			}

			// Cells are rebuilt below with fresh indexes, so the old marks no longer point at the
			// right rows and are dropped.
			deletedStudies = new ArrayList<Integer>();
			JSONArray array = new JSONArray();
			for (CSVDetail detail : selectedStudies) {
				array.put(detail.toJson());
			}

			SharedPreferences pref = getActivity().getSharedPreferences(
					"SHARED_PREFS_STUDEIES", Activity.MODE_PRIVATE);
			Editor e = pref.edit();
			e.putString("selectedStudies", array.toString());
			e.commit();
			refreshAppliedStudies();
			loadChart();
			btnSaveStudy.setSelected(false);
		}
	};

	/**
	 * Merges the studies returned by the picker into selectedStudies. A returned study is appended
	 * unless an existing one has the same code and the same four parameter values, all compared
	 * case-insensitively. For example, an existing X(14) and a returned X(20) both end up in the
	 * list, while a returned X(14) is skipped. Pending deletion marks are cleared because the
	 * cells are rebuilt.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 108:
			if (resultCode == Activity.RESULT_OK) {

				ArrayList<CSVDetail> _selectedStudies = (ArrayList<CSVDetail>) data
						.getExtras()
						.getSerializable("selectedStudies");
				deletedStudies = new ArrayList<Integer>();
				for (CSVDetail newdetail : _selectedStudies) {
					boolean found = false;
					CSVDetail foundDetail = null;

					for (CSVDetail olddetail : selectedStudies) {
						if (olddetail.getStudy_code().equalsIgnoreCase(
								newdetail.getStudy_code())) {
							boolean same1 = olddetail.getParam_0_default()
									.equalsIgnoreCase(
											newdetail.getParam_0_default());
							boolean same2 = olddetail.getParam_1_default()
									.equalsIgnoreCase(
											newdetail.getParam_1_default());
							boolean same3 = olddetail.getParam_2_default()
									.equalsIgnoreCase(
											newdetail.getParam_2_default());
							boolean same4 = olddetail.getParam_3_default()
									.equalsIgnoreCase(
											newdetail.getParam_3_default());
							if (same1 && same2 && same3 && same4) {
								found = true;
								foundDetail = null;
								break;
							} else
								foundDetail = newdetail;
						}
					}

					if (!found)
						selectedStudies.add(newdetail);
					else if (foundDetail != null)
						selectedStudies.add(foundDetail);

				}
				refreshAppliedStudies();
				loadChart();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Shows the spinner and commits the studies and settings so they are restored next time, then
	 * fetches the chart. Inside WatchDetailActivity the fetch runs at once when page 0 is selected
	 * and after a one-second delay on any other page; in any other activity nothing is fetched.
	 */
	protected void loadChart() {
		progress.setVisibility(View.VISIBLE);
		JSONArray array = new JSONArray();
		for (CSVDetail detail : selectedStudies) {
			array.put(detail.toJson());
		}
		SharedPreferences pref = getActivity().getSharedPreferences(
				"SHARED_PREFS_STUDEIES", Activity.MODE_PRIVATE);
		Editor e = pref.edit();
		e.putString("selectedStudies", array.toString());
		e.putString("chartType", chartType);
		e.putString("chartTime", time);
		e.putString("volume", volume);
		e.commit();
		if (getActivity() instanceof WatchDetailActivity)
			if (((WatchDetailActivity) getActivity()).getSelectedPage() == 0)
				fetchData();
			else
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						fetchData();
					}
				}, 1000);
	}

	/**
	 * Runs the chart request asynchronously. The callback does nothing once the fragment is no
	 * longer active. On a valid response with a chart URL, it loads that image into imgChart with
	 * the spinner tied to the load, and keeps the URL and Chart for sharing. Otherwise it hides
	 * the spinner and shows a connection error.
	 */
	public void fetchData() {
		GetChartDetailApiCall call = new GetChartDetailApiCall(getChartUrl());
		call.runAsync(new ServiceListener() {

			@Override
			public void onComplete(Servicable<?> sender) {
				if (isActive())
					if (sender.getResponce().isValid()
							&& ((GetChartDetailApiCall) sender).getCharturl() != null) {
						ImageLoader.getInstance().displayImage(
								((GetChartDetailApiCall) sender).getCharturl(),
								imgChart, new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String arg0, View arg1) {
										progress.setVisibility(View.VISIBLE);
									}

									@Override
									public void onLoadingFailed(String arg0,
											View arg1, FailReason arg2) {
										progress.setVisibility(View.GONE);
									}

									@Override
									public void onLoadingComplete(String arg0,
											View arg1, Bitmap arg2) {
										progress.setVisibility(View.GONE);
									}

									@Override
									public void onLoadingCancelled(String arg0,
											View arg1) {
										progress.setVisibility(View.GONE);
									}
								});
						prvChartUrl = ((GetChartDetailApiCall) sender)
								.getCharturl();
						prvChart = ((GetChartDetailApiCall) sender).getChart();
					} else {
						progress.setVisibility(View.GONE);

						showToast("There was a problem connecting to Barchart. Please check your internet connection and try again.");

					}
			}
		});
	}

	/**
	 * Rebuilds one cell per selected study, giving each the study's current list position as its
	 * index. The study section is hidden when the list is empty.
	 */
	private void refreshAppliedStudies() {
		layoutStudy.removeAllViews();
		// Cleared so that setText calls made while filling the new cells are ignored by the
		// watcher instead of writing into the list.
		editText = null;

		if (selectedStudies.size() > 0)
			showStudyLayout();
		else
			hideStudyLayout();

		for (int index = 0; index < selectedStudies.size(); index++) {
			View view = getStudyCell(selectedStudies.get(index), index);
			layoutStudy.addView(view);
		}
	}

	/**
	 * Records the focused parameter field; the shared watcher writes edits into the study of this
	 * field, not of the view that fired.
	 */
	private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (hasFocus)
				editText = (EditText) view;
		}
	};
	protected EditText editText;

	/**
	 * One watcher serves every parameter field. Edits are copied into the study at the tag's
	 * position, with periods 1 to 4 mapped to parameters 0 to 3, and any other period is ignored.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (editText == null)
				return;

			StudyTag tag = (StudyTag) editText.getTag();
			if (tag != null) {
				switch (tag.getPeriod()) {
				case 1:
					selectedStudies.get(tag.getPosition()).setParam_0_default(
							editText.getText().toString());
					break;

				case 2:
					selectedStudies.get(tag.getPosition()).setParam_1_default(
							editText.getText().toString());
					break;
				case 3:
					selectedStudies.get(tag.getPosition()).setParam_2_default(
							editText.getText().toString());
					break;
				case 4:
					selectedStudies.get(tag.getPosition()).setParam_3_default(
							editText.getText().toString());
					break;

				default:
					break;
				}

			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// For fields whose parameter name is not "label", removes every character other than
		// digits, '.' and '-'. Typing "1a4" gives "14" with the cursor at the end. The setText
		// call fires the watcher again, but the cleaned text then matches and no further change is
		// made.
		@Override
		public void afterTextChanged(Editable s) {
			if (editText == null)
				return;

			// Non-label fields accept numeric characters only
			if (editText.getTag(R.string.TagView) != null
					&& !editText.getTag(R.string.TagView).toString()
							.equalsIgnoreCase("label")) {
				String str = s.toString().replaceAll("[^0-9.-]", "");

				if (!s.toString().equals(str)) {
					editText.setText(str);
					editText.setSelection(str.length());
				}

			}
		}
	};

	/**
	 * Inflates a study row. The delete icon and four value fields are tagged with the row index,
	 * and each field also carries its parameter period. A field is visible only when its parameter
	 * name is non-empty, and that name is stored under the TagView key for the numeric filter. The
	 * placeholder image is hidden only when the first parameter is absent.
	 */
	View getStudyCell(CSVDetail detail, int index) {
		View cell;
		cell = (View) getActivity().getLayoutInflater().inflate(
				R.layout.study_cell, null);

		cell.findViewById(R.id.img_indicator).setOnClickListener(crossClick);
		cell.findViewById(R.id.img_indicator).setTag(index);

		TextView txtHeader = (TextView) cell.findViewById(R.id.txtHeader);
		TextView txtKey1 = (TextView) cell.findViewById(R.id.txtKey1);
		EditText txtValue1 = (EditText) cell.findViewById(R.id.txtValue1);
		StudyTag tag = new StudyTag(index, 1);
		txtValue1.setTag(tag);
		txtValue1.addTextChangedListener(watcher);
		txtValue1.setOnFocusChangeListener(focusChangeListener);

		TextView txtKey2 = (TextView) cell.findViewById(R.id.txtKey2);
		EditText txtValue2 = (EditText) cell.findViewById(R.id.txtValue2);
		StudyTag tag1 = new StudyTag(index, 2);
		txtValue2.setTag(tag1);
		txtValue2.addTextChangedListener(watcher);
		txtValue2.setOnFocusChangeListener(focusChangeListener);

		TextView txtKey3 = (TextView) cell.findViewById(R.id.txtKey3);
		EditText txtValue3 = (EditText) cell.findViewById(R.id.txtValue3);
		StudyTag tag2 = new StudyTag(index, 3);
		txtValue3.setTag(tag2);
		txtValue3.addTextChangedListener(watcher);
		txtValue3.setOnFocusChangeListener(focusChangeListener);

		TextView txtKey4 = (TextView) cell.findViewById(R.id.txtKey4);
		EditText txtValue4 = (EditText) cell.findViewById(R.id.txtValue4);
		StudyTag tag3 = new StudyTag(index, 4);
		txtValue4.setTag(tag3);
		txtValue4.addTextChangedListener(watcher);
		txtValue4.setOnFocusChangeListener(focusChangeListener);

		if (detail.getParam_0_name().length() > 0) {
			txtKey1.setVisibility(View.VISIBLE);
			txtValue1.setVisibility(View.VISIBLE);
			txtKey1.setText(detail.getParam_0_name());
			txtValue1.setText(detail.getParam_0_default());
			txtValue1.setTag(R.string.TagView, detail.getParam_0_name());
		} else {
			cell.findViewById(R.id.imgStudyPlaceholder).setVisibility(View.GONE);
			txtKey1.setVisibility(View.GONE);
			txtValue1.setVisibility(View.GONE);
		}

		if (detail.getParam_1_name().length() > 0) {
			txtKey2.setVisibility(View.VISIBLE);
			txtValue2.setVisibility(View.VISIBLE);
			txtKey2.setText(detail.getParam_1_name());
			txtValue2.setText(detail.getParam_1_default());
			txtValue2.setTag(R.string.TagView, detail.getParam_1_name());
		} else {
			txtKey2.setVisibility(View.GONE);
			txtValue2.setVisibility(View.GONE);
		}
		if (detail.getParam_2_name().length() > 0) {
			txtKey3.setVisibility(View.VISIBLE);
			txtValue3.setVisibility(View.VISIBLE);
			txtKey3.setText(detail.getParam_2_name());
			txtValue3.setText(detail.getParam_2_default());
			txtValue3.setTag(R.string.TagView, detail.getParam_2_name());
		} else {
			txtKey3.setVisibility(View.GONE);
			txtValue3.setVisibility(View.GONE);
		}
		if (detail.getParam_3_name().length() > 0) {
			txtKey4.setVisibility(View.VISIBLE);
			txtValue4.setVisibility(View.VISIBLE);

			txtKey4.setText(detail.getParam_3_name());
			txtValue4.setText(detail.getParam_3_default());
			txtValue4.setTag(R.string.TagView, detail.getParam_3_name());
		} else {
			txtKey4.setVisibility(View.GONE);
			txtValue4.setVisibility(View.GONE);
		}

		txtHeader.setText(detail.getStudy_name());
		return cell;
	}

	/**
	 * Returns the shared TextKeyListener instance.
	 */
	public KeyListener getFractionalKeyListner() {

		return TextKeyListener.getInstance();
	}

	/**
	 * Screen width as a percentage of 564 pixels, truncated: a 1128-pixel-wide screen gives 200.
	 */
	private int getScale() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);

		Double val = new Double(displaymetrics.widthPixels);
		val = val / new Double(564);
		val = val * 100d;
		return val.intValue();
	}

	/**
	 * Wraps the given image URL in a minimal HTML page containing a single img element.
	 */
	public String getStringUrl(String url) {
		String str = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\""
				+ "\"http://www.w3.org/TR/html4/loose.dtd\">"
				+ "<html xmlns=\"http://www.w3.org/1999/xhtml\">"
				+ "<head>"
				+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
				+ "<title>Team Championship</title>"
				+ "</head> "
				+ "<body><img align=\"left\" alt=\"Team Championship\" src=\""
				+ url + "\"/>" + "</body></html>";
		return str;
	}

	/**
	 * Looks up the controls, configures the web view and restores the saved settings. It must run
	 * after setParentView and before refreshAppliedStudies, which needs btnSaveStudy and
	 * layoutStudy assigned here. A saved value outside the listed codes leaves no button selected,
	 * and the comparisons are case-sensitive.
	 */
	void initializeControls() {
		imgChart = (ImageView) getParentView().findViewById(R.id.imgChart);
		web = (WebView) getParentView().findViewById(R.id.webView1);
		web.getSettings().setJavaScriptEnabled(true);
		web.setInitialScale(100);
		web.getSettings().setLoadWithOverviewMode(true);
		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setBuiltInZoomControls(false);
		web.setWebViewClient(new myWebViewclient());
		progress = (ProgressBar) getParentView().findViewById(
				R.id.progressBar1);

		details = Service.GetCSVfromInputStream(getActivity(),
				getResources().openRawResource(R.raw.studies));

		SharedPreferences pref = getActivity().getSharedPreferences(
				"SHARED_PREFS_STUDEIES", Activity.MODE_PRIVATE);
		chartType = pref.getString("chartType", "BAR");
		// The saved codes map to buttons as written: "BAR" selects btnCandlestick and "CANDLE"
		// selects btnBar.
		if (chartType.equals("BAR"))
			getParentView().findViewById(R.id.btnCandlestick).setSelected(true);

		if (chartType.equals("LINE"))
			getParentView().findViewById(R.id.btnLine).setSelected(true);
		if (chartType.equals("AREA"))
			getParentView().findViewById(R.id.btnArea).setSelected(true);
		if (chartType.equals("CANDLE"))
			getParentView().findViewById(R.id.btnBar).setSelected(true);

		// Replaces the time value set in onCreateView with the saved one, or "1Y" when none is
		// stored.
		time = pref.getString("chartTime", "1Y");

		if (time.equals("1D"))
			getParentView().findViewById(R.id.btn1D).setSelected(true);
		if (time.equals("5D"))
			getParentView().findViewById(R.id.btn5D).setSelected(true);
		if (time.equals("1M"))
			getParentView().findViewById(R.id.btn1M).setSelected(true);
		if (time.equals("3M"))
			getParentView().findViewById(R.id.btn3M).setSelected(true);
		if (time.equals("6M"))
			getParentView().findViewById(R.id.btn6M).setSelected(true);
		if (time.equals("1Y"))
			getParentView().findViewById(R.id.btn1Y).setSelected(true);
		if (time.equals("5Y"))
			getParentView().findViewById(R.id.btn5Y).setSelected(true);
		if (time.equals("max"))
			getParentView().findViewById(R.id.btnMax).setSelected(true);

		volume = pref.getString("volume", "1");
		getParentView().findViewById(R.id.btnVolume).setSelected(
				volume.equals("1") ? true : false);
		getParentView().findViewById(R.id.btnVolume).setOnClickListener(
				volumeClick);

		getParentView().findViewById(R.id.btn1D).setOnClickListener(
				summaryClick);
		getParentView().findViewById(R.id.btn5D).setOnClickListener(
				summaryClick);
		getParentView().findViewById(R.id.btn1M).setOnClickListener(
				summaryClick);
		getParentView().findViewById(R.id.btn3M).setOnClickListener(
				summaryClick);
		getParentView().findViewById(R.id.btn6M).setOnClickListener(
				summaryClick);
		getParentView().findViewById(R.id.btn1Y).setOnClickListener(
				summaryClick);
		getParentView().findViewById(R.id.btn5Y).setOnClickListener(
				summaryClick);
		getParentView().findViewById(R.id.btnMax).setOnClickListener(
				summaryClick);

		getParentView().findViewById(R.id.btnCandlestick).setOnClickListener(
				typeClick);
		getParentView().findViewById(R.id.btnLine).setOnClickListener(
				typeClick);
		getParentView().findViewById(R.id.btnArea).setOnClickListener(typeClick);
		getParentView().findViewById(R.id.btnBar).setOnClickListener(typeClick);

		getParentView().findViewById(R.id.imgAddStudy).setOnClickListener(
				addStudy);
		getParentView().findViewById(R.id.txtAddStudy).setOnClickListener(
				addStudy);

		btnSaveStudy = (ImageView) getParentView().findViewById(
				R.id.btnSaveStudy);
		btnSaveStudy.setOnClickListener(saveStudy);
		layoutStudy = (LinearLayout) getParentView().findViewById(
				R.id.layoutStudy);
		loadDateHeader("Chart", null, getParentView());
		loadSubsection(false, "Studies Applied", getParentView());
	}

	private ImageView btnSaveStudy;
	private LinearLayout layoutStudy;

	/**
	 * Save button, study list and study header are shown or hidden together.
	 */
	void showStudyLayout() {
		btnSaveStudy.setVisibility(View.VISIBLE);
		layoutStudy.setVisibility(View.VISIBLE);
		getParentView().findViewById(R.id.studyHeader).setVisibility(
				View.VISIBLE);
	}

	void hideStudyLayout() {
		btnSaveStudy.setVisibility(View.GONE);
		layoutStudy.setVisibility(View.GONE);
		getParentView().findViewById(R.id.studyHeader).setVisibility(View.GONE);
	}

	private SocialAuthAdapter socialAuthAdapter;
	/**
	 * Downloads the current chart image into the external cache directory, naming the file by the
	 * current milliseconds. The tapped view is passed on to share, which reads the provider from
	 * its tag. A failed download shows an error toast.
	 */
	private OnClickListener shareClick = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			// Download the current chart image before sharing it
			Ion.with(getActivity()).load(prvChartUrl)
					.write(new File(getActivity().getExternalCacheDir() + File.separator + System.currentTimeMillis() + ".jpg")).setCallback(new FutureCallback<File>() {
			    @Override
			    public void onCompleted(Exception e, File file) {
			    	currImageFile = file;
			    	if (currImageFile != null) {
			    		share(v);
			    	} else {
			    		showToast("Error in loading chart, please try later");
			    	}
			    }
			});
		}
	};
	File currImageFile;
	/**
	 * Shares the downloaded chart with the provider stored in the tapped icon's tag. The
	 * SocialAuthAdapter is created on first use and reused after that. Any provider other than
	 * email first asks for confirmation. Email opens a mail chooser with no recipient, a subject
	 * naming the symbol and an HTML body built from the last fetched Chart.
	 */
	private void share(View v) {
		String imageUrl = getEmailSocialShareText();

		if (!TextUtils.isEmpty(imageUrl)) {
			if (socialAuthAdapter == null) {
				socialAuthAdapter = new SocialAuthAdapter(new ResponseListener());
			}
		}

		final Provider provider = (Provider) v.getTag();

		if (provider != Provider.EMAIL) {
			// Here the confirming action is wired to the negative button labelled "Ok", and the
			// positive "Cancel" button only dismisses the dialog.
			new AlertDialog.Builder(getActivity())
			.setTitle("Share")
			.setMessage("Are you sure you would like to share this chart on your "
					+ Capitalize(provider.toString()) + " account?")
			.setNegativeButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							shareChart(provider);
						}
					}).setPositiveButton("Cancel", null).create()
			.show();
		} else {
			String mailId = "";
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
					Uri.fromParts("mailto", mailId, null));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "See how "
					+ getChart().getSymbol() + " is performing");
			emailIntent
			.putExtra(
					Intent.EXTRA_TEXT,
					Html.fromHtml(BaseFragment.getChartShareText(
							getChart().getSymbol(), getChart().getName(),
							getChart().getExchange(),
							getChart().getChartlink())));
			getActivity().startActivity(
					Intent.createChooser(emailIntent, "Send email..."));
		}
	}

	/**
	 * The Google provider is shared through a plain-text intent carrying the cached image file and
	 * aimed at a fixed package. Every other provider goes through the adapter's authorization,
	 * whose result arrives in ResponseListener.onComplete.
	 */
	private void shareChart(final Provider provider) {

		if (provider == Provider.GOOGLE) {
			Intent shareIntent = ShareCompat.IntentBuilder
					.from(getActivity())
					.setText(getSocialShareText())
					.setType("text/plain")
					.setStream(Uri.fromFile(currImageFile))
					.getIntent()
					.setPackage("com.google.android.apps.plus");
			getActivity().startActivity(shareIntent);
		} else {
			socialAuthAdapter.authorize(getActivity(), provider);
		}

	}

	/**
	 * Upper-cases the first character using the default locale, so "abc" becomes "Abc"; an empty
	 * string throws at substring.
	 */
	private String Capitalize(String input) {
		return input.substring(0, 1)
				.toUpperCase(Locale.getDefault()) + input.substring(1);
	}

	/**
	 * Keeps link navigation inside the web view and ties the progress spinner to page loading.
	 */
	private class myWebViewclient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			progress.setVisibility(View.GONE);
			view.invalidate();
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			progress.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}
	}

	/**
	 * When the saved state holds "isAfterSaved", the existing view is returned without being
	 * rebuilt. Otherwise it builds the base URL from the display size, with the height scaled by
	 * 0.4 as a double (1920 gives "768.0"). It then wires the controls and restores the saved
	 * studies before the first chart load.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("isAfterSaved"))
			return getParentView();

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		baseUrl = "http://barchartjson.websol.lorviro.com/?module=jsonChart&chartWidth="
				+ displaymetrics.widthPixels
				+ "&chartHeight="
				+ displaymetrics.heightPixels * 0.4;

		// Requires a "watchdata" argument; the symbol taken from it is fixed for this fragment's
		// lifetime.
		watchData = (WatchData) getArguments().getSerializable("watchdata");
		symbol = watchData.getSymbol();
		time = "1y";

		setParentView((View) inflater.inflate(R.layout.full_bar_chart, null));
		lstData = ((ScrollView) getParentView().findViewById(R.id.scrView));
		imgTwitter = (ImageView) getParentView().findViewById(R.id.imgTwitter);
		imgFacebook = (ImageView) getParentView()
				.findViewById(R.id.imgFacebook);
		imgLinkedin = (ImageView) getParentView()
				.findViewById(R.id.imgLinkedin);
		imgGoogle = (ImageView) getParentView().findViewById(R.id.imgGoogle);
		imgEmail = (ImageView) getParentView().findViewById(R.id.imgEmail);

		// Each share icon carries its provider as its tag, and share reads it back from the
		// clicked view.
		imgTwitter.setTag(Provider.TWITTER);
		imgFacebook.setTag(Provider.FACEBOOK);
		imgLinkedin.setTag(Provider.LINKEDIN);
		imgGoogle.setTag(Provider.GOOGLE);
		imgEmail.setTag(Provider.EMAIL);
		
		imgTwitter.setOnClickListener(shareClick);
		imgFacebook.setOnClickListener(shareClick);
		imgLinkedin.setOnClickListener(shareClick);
		imgGoogle.setOnClickListener(shareClick);
		imgEmail.setOnClickListener(shareClick);
		initializeControls();
		SharedPreferences pref = getActivity().getSharedPreferences(
				"SHARED_PREFS_STUDEIES", Activity.MODE_PRIVATE);
		String output = pref.getString("selectedStudies", "");
		selectedStudies = new ArrayList<CSVDetail>();
		// Studies are parsed one by one, so on a parse failure the entries read before it stay and
		// the rest are skipped silently.
		if (output.length() > 0)
			try {
				JSONArray array = new JSONArray(output);
				int size = array.length();
				for (int i = 0; i < size; i++) {
					CSVDetail detail = new CSVDetail();
					detail.initWithJson(array.getJSONObject(i));
					selectedStudies.add(detail);
				}
			} catch (Exception e) {

			}
		refreshAppliedStudies();
		loadChart();

		return getParentView();

	}

	/**
	 * Runs after provider authorization and posts to the provider named in the result bundle. For
	 * "linkedin" only the link text is posted, through MessageListener. Every other provider gets
	 * the cached image uploaded at quality 100, with the shorter text used for "twitter". Errors
	 * are only printed.
	 */
	public class ResponseListener implements DialogListener {

		@Override
		public void onComplete(Bundle values) {
			providerName = values.getString("provider");

			try {
				Bitmap myImage = BitmapFactory.decodeFile(currImageFile.getPath());
				if(providerName.contentEquals("linkedin")){
				socialAuthAdapter.updateStatus(getSocialShareText() , new MessageListener(),
						false);
				}else{
					String msg=getSocialShareText();
					if(providerName.contentEquals("twitter"))
						msg=getTwitterSocialShareText();
					socialAuthAdapter.uploadImageAsync(
							msg,
							currImageFile.getName(), myImage, 100,
							new SocialAuthListener<Integer>() {

								@Override
								public void onError(SocialAuthError arg0) {
									showToast("Message not posted on"+providerName);

								}
								@Override
								public void onExecute(String arg0, Integer arg1) {
									showToast("Message posted on "
											+ providerName);
								}
							});
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onBack() {

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(SocialAuthError arg0) {

		}
	}

	String providerName;

	/**
	 * Reports a text post as successful only for HTTP status 200, 201 or 204.
	 */
	private final class MessageListener implements
			SocialAuthListener<Integer> {

		@Override
		public void onError(SocialAuthError arg0) {

		}

		@Override
		public void onExecute(String msg, Integer t) {
			Integer status = (Integer) t;
			if (status.intValue() == 200 || status.intValue() == 201
					|| status.intValue() == 204) {
				showToast("Message posted on " + msg);
			} else {
				showToast("Message not posted on" + msg);
			}
		}
	}

	@Override
	protected void onCompleteService(Servicable<?> sender) {
	}

	/**
	 * A country change only reloads the chart with the current settings.
	 */
	@Override
	void onCountryChange() {
		loadChart();
	}

	/**
	 * Share texts are built from the Chart kept by the last successful fetchData.
	 */
	public String getSocialShareText() {
		return getChart().getChartlink() + "\n#"
				+ getChart().getSymbol() + " - via Barchart.com";
	}
	
	public String getTwitterSocialShareText() {
		return getChart().getChartlink() + "\n#"
				+ getChart().getSymbol() + " - @Barchart";		
	}

	public String getEmailSocialShareText() {
		return "<a href=\"" + getChart().getChartlink() + "\">" + getChart().getChartlink() + "</a>\n#"
				+ getChart().getSymbol() + " - via <a href=\"Barchart.com\">Barchart.com</a>";
	}

	public String getImageUrl() {
		return prvChartUrl;
	}

	public Chart getChart() {
		return prvChart;
	}

	/**
	 * Last chart image URL and Chart from fetchData; sharing downloads and describes this chart,
	 * not the settings currently selected.
	 */
	String prvChartUrl = "";
	Chart prvChart = new Chart(null);

	@Override
	protected Servicable<?>[] getRunningServices() {
		return null;
	}

	/**
	 * Root view inflated in onCreateView; every view lookup in this class goes through it.
	 */
	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	public View getParentView() {
		return parentView;
	}

	@Override
	public View getContentView() {
		return getParentView();
	}
}
