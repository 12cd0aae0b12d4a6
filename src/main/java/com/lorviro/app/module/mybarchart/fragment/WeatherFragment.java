/*
 * Shows a weather screen with current conditions, up to five forecast cells and a radar page in a
 * web view, all filled from one asynchronous request keyed by the ZIP code in the text field.
 * onCreateView inflates the layout, binds the controls and then the forecast cells, and control
 * binding ends by calling onUpdateData, which sets isLoading and starts the request. When the
 * request completes, the listener clears isLoading and the progress indicator, then either fills
 * the views or shows the response data in a toast. The go button reruns the request with the typed
 * ZIP, and the save button hands the ZIP to BarchartServices, which also supplies the field's
 * starting text.
 */
package com.lorviro.app.module.mybarchart.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.common.MyWebView;
import com.lorviro.app.content.FutureWeather;
import com.lorviro.app.service.apicall.GetFuturesWeatherApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.mybarchart.fragment.BaseMyBarchatFragment;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WeatherFragment extends BaseMyBarchatFragment {

	public static final String TAG = "WeatherFragment";
	private View mainView;
	PullToRefreshScrollView scrView;
	LinearLayout layMainLayout;
	ProgressBar progress;
	TextView txtHeaderName;
	TextView txtHeaderTime;
	TextView txtCity;
	TextView txtTemperature;
	TextView txtCurrentCondition;
	TextView txtHumidity;
	TextView txtWind;
	TextView txtBarometer;
	TextView txtDewPoint;
	EditText edZip;
	ImageView imgSaveLocation;
	ImageView imgGo;
	ImageView imgCurrent;

	View layWeather1;
	TextView txtHi1;
	TextView txtLow1;
	ImageView imgWeather1;
	TextView txtDay1;

	View layWeather2;
	TextView txtHi2;
	TextView txtLow2;
	ImageView imgWeather2;
	TextView txtDay2;

	View layWeather3;
	TextView txtHi3;
	TextView txtLow3;
	ImageView imgWeather3;
	TextView txtDay3;

	View layWeather4;
	TextView txtHi4;
	TextView txtLow4;
	ImageView imgWeather4;
	TextView txtDay4;

	View layWeather5;
	TextView txtHi5;
	TextView txtLow5;
	ImageView imgWeather5;
	TextView txtDay5;
	MyWebView webView;


	/**
	 * The five cell layouts reuse the same child ids (txtHi, txtLow, imgWeatherImage, txtDay), so
	 * each child is looked up inside its own cell view. Looking them up from mainView would return
	 * the first cell's views every time.
	 */
	private void initializeForcastCell() {

		layWeather1 = mainView.findViewById(R.id.layWeather1);
		layWeather2 = mainView.findViewById(R.id.layWeather2);
		layWeather3 = mainView.findViewById(R.id.layWeather3);
		layWeather4 = mainView.findViewById(R.id.layWeather4);
		layWeather5 = mainView.findViewById(R.id.layWeather5);

		txtHi1 = (TextView) layWeather1.findViewById(R.id.txtHi);
		txtLow1 = (TextView) layWeather1.findViewById(R.id.txtLow);
		imgWeather1 = (ImageView) layWeather1.findViewById(R.id.imgWeatherImage);
		txtDay1 = (TextView) layWeather1.findViewById(R.id.txtDay);

		txtHi2 = (TextView) layWeather2.findViewById(R.id.txtHi);
		txtLow2 = (TextView) layWeather2.findViewById(R.id.txtLow);
		imgWeather2 = (ImageView) layWeather2.findViewById(R.id.imgWeatherImage);
		txtDay2 = (TextView) layWeather2.findViewById(R.id.txtDay);

		txtHi3 = (TextView) layWeather3.findViewById(R.id.txtHi);
		txtLow3 = (TextView) layWeather3.findViewById(R.id.txtLow);
		imgWeather3 = (ImageView) layWeather3.findViewById(R.id.imgWeatherImage);
		txtDay3 = (TextView) layWeather3.findViewById(R.id.txtDay);

		txtHi4 = (TextView) layWeather4.findViewById(R.id.txtHi);
		txtLow4 = (TextView) layWeather4.findViewById(R.id.txtLow);
		imgWeather4 = (ImageView) layWeather4.findViewById(R.id.imgWeatherImage);
		txtDay4 = (TextView) layWeather4.findViewById(R.id.txtDay);

		txtHi5 = (TextView) layWeather5.findViewById(R.id.txtHi);
		txtLow5 = (TextView) layWeather5.findViewById(R.id.txtLow);
		imgWeather5 = (ImageView) layWeather5.findViewById(R.id.imgWeatherImage);
		txtDay5 = (TextView) layWeather5.findViewById(R.id.txtDay);

	}

	/**
	 * Maps a zero-based position to one of the five cells, makes that cell visible and fills it.
	 * Hi and low become HTML with the value in bold, so a high of 72 gives "Hi: <b>72°</b>", shown
	 * as "Hi: " followed by a bold "72°". A position outside 0 to 4 matches no case and is
	 * ignored, so only the first five forecasts are ever shown.
	 */
	private void setForcastCellData(int pos, FutureWeather.Forecast forecast) {
		String hi = "Hi: <b>" + forecast.getHigh() + "°</b>";
		String low = "Lo: <b>" + forecast.getLow() + "°</b>";

		switch (pos) {
			case 0:
				layWeather1.setVisibility(View.VISIBLE);
				txtHi1.setText(Html.fromHtml(hi), TextView.BufferType.SPANNABLE);
				txtLow1.setText(Html.fromHtml(low), TextView.BufferType.SPANNABLE);
				txtDay1.setText(forecast.getDay());
				ImageLoader.getInstance().displayImage(forecast.getConditionimg(), imgWeather1);
				break;
			case 1:
				layWeather2.setVisibility(View.VISIBLE);
				txtHi2.setText(Html.fromHtml(hi), TextView.BufferType.SPANNABLE);
				txtLow2.setText(Html.fromHtml(low), TextView.BufferType.SPANNABLE);
				txtDay2.setText(forecast.getDay());
				ImageLoader.getInstance().displayImage(forecast.getConditionimg(), imgWeather2);
				break;

			case 2:
				layWeather3.setVisibility(View.VISIBLE);
				txtHi3.setText(Html.fromHtml(hi), TextView.BufferType.SPANNABLE);
				txtLow3.setText(Html.fromHtml(low), TextView.BufferType.SPANNABLE);
				txtDay3.setText(forecast.getDay());
				ImageLoader.getInstance().displayImage(forecast.getConditionimg(), imgWeather3);
				break;
			case 3:
				layWeather4.setVisibility(View.VISIBLE);
				txtHi4.setText(Html.fromHtml(hi), TextView.BufferType.SPANNABLE);
				txtLow4.setText(Html.fromHtml(low), TextView.BufferType.SPANNABLE);
				txtDay4.setText(forecast.getDay());
				ImageLoader.getInstance().displayImage(forecast.getConditionimg(), imgWeather4);
				break;
			case 4:
				layWeather5.setVisibility(View.VISIBLE);
				txtHi5.setText(Html.fromHtml(hi), TextView.BufferType.SPANNABLE);
				txtLow5.setText(Html.fromHtml(low), TextView.BufferType.SPANNABLE);
				txtDay5.setText(forecast.getDay());
				ImageLoader.getInstance().displayImage(forecast.getConditionimg(), imgWeather5);
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// mainView must be assigned before the two init calls below, because both look up their
		// views from it.
		mainView = inflater.inflate(R.layout.fragment_view_weather, null);
		InitializeControls();
		initializeForcastCell();
		return mainView;
	}

	private void InitializeControls() {

		loadSubsection(false, "Current Conditions", "", mainView,
				R.id.subsectionCurrentCondition);
		loadSubsection(false, "5-Day Forecast", "", mainView, R.id.subsection5Day);
		loadSubsection(false, "Local Radar Animation", "", mainView, R.id.subsectionLocalRadar);

		scrView = (PullToRefreshScrollView) mainView.findViewById(R.id.scrWeather);
		initializePulltorefresh(scrView);
		layMainLayout = (LinearLayout) mainView.findViewById(R.id.layMainLayout);

		progress = (ProgressBar) mainView.findViewById(R.id.progressBar1);
		txtHeaderName = (TextView) mainView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView) mainView.findViewById(R.id.txtHeaderTime);
		txtCity = (TextView) mainView.findViewById(R.id.txtCity);
		txtTemperature = (TextView) mainView.findViewById(R.id.txtTemperature);
		txtCurrentCondition = (TextView) mainView.findViewById(R.id.txtCurrentCondition);
		txtHumidity = (TextView) mainView.findViewById(R.id.txtHumidity);
		txtWind = (TextView) mainView.findViewById(R.id.txtWind);
		txtBarometer = (TextView) mainView.findViewById(R.id.txtBarometer);
		txtDewPoint = (TextView) mainView.findViewById(R.id.txtDewPoint);

		imgSaveLocation = (ImageView) mainView.findViewById(R.id.imgSave);
		imgGo = (ImageView) mainView.findViewById(R.id.imgGo);
		imgCurrent = (ImageView) mainView.findViewById(R.id.imgCurrent);

		edZip = (EditText) mainView.findViewById(R.id.edZip);

		txtHeaderName.setText("Weather");
		// Pre-fills the field with the ZIP from BarchartServices, so the first request, started at
		// the end of this method, uses that value.
		edZip.setText(BarchartServices.getFutureWeatherZip());
		imgGo.setOnClickListener(goClick);
		imgSaveLocation.setOnClickListener(saveClick);
		// The content stays hidden until a valid response makes it visible in the listener. A
		// failed response leaves it hidden.
		layMainLayout.setVisibility(View.GONE);
		// The screen metrics size the radar web view as a square as wide as the display. A display
		// 1080 pixels wide gives a 1080 by 1080 view.
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		webView = (MyWebView) mainView.findViewById(R.id.webView1);

		// A wide viewport with overview mode lets the radar page lay out at its own width and then
		// zoom out to fit the square view.
		webView.setInitialScale(100);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setLayoutParams(new LinearLayout.LayoutParams(metrics.widthPixels,
				metrics.widthPixels));
		// Starts the first load while the view is still being created.
		onUpdateData();

	}

	private View.OnClickListener goClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Hides the soft keyboard opened by the ZIP field before reloading, so it does not
			// cover the results.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edZip.getWindowToken(), 0);

			onUpdateData();

		}
	};

	private View.OnClickListener saveClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The text is trimmed before it is stored, but it is not validated, so an empty field
			// is stored as an empty string.
			BarchartServices.setFutureWeatherZip(edZip.getText().toString().trim());
			Toast.makeText(getActivity(), "Location saved successfully", Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * Receives the result of GetFuturesWeatherApiCall and casts the service to that type to read
	 * the parsed weather.
	 */
	private Servicable.ServiceListener weatherListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> service) {
			// When the fragment is not active, the whole callback is skipped, including the reset
			// of isLoading and the refresh state.
			if (isActive()) {
				dismissProgress(mainView);
				// isLoading is cleared on both success and failure, so the next onUpdateData call
				// can start a new request.
				isLoading = false;
				scrView.onRefreshComplete();
				// Both a valid response and non-null weather data are needed. Otherwise the
				// response data is shown as a long toast.
				if (service.getResponse().isValid()
						&& ((GetFuturesWeatherApiCall) service).getFutureWeather() != null) {

					layMainLayout.setVisibility(View.VISIBLE);
					FutureWeather weather = ((GetFuturesWeatherApiCall) service)
							.getFutureWeather();
					// The header time is cleared on each successful load.
					txtHeaderTime.setText("");
					txtCity.setText(weather.getCurrent().getCity() + ", "
							+ weather.getCurrent().getState());
					txtTemperature.setText(weather.getCurrent().getTemperature());
					txtCurrentCondition.setText(weather.getCurrent().getCondition());

					// Each detail line pairs a grey label with a bold black value, rendered
					// through Html.fromHtml as spannable text.
					String humidity = "<font color=\"#6F6F6F\">Humidity: </font><b><font color=\"#000000\">"
							+ weather.getCurrent().getHumidity() + "</font></b>";
					txtHumidity.setText(Html.fromHtml(humidity), TextView.BufferType.SPANNABLE);

					String Wind = "<font color=\"#6F6F6F\">Wind: </font><b><font color=\"#000000\">"
							+ weather.getCurrent().getWindspeed()
							+ "</font></b><font color=\"#6F6F6F\"> from: </font><b><font color=\"#000000\">"
							+ weather.getCurrent().getWinddir() + "</font></b>";
					txtWind.setText(Html.fromHtml(Wind), TextView.BufferType.SPANNABLE);

					String barometer = "<font color=\"#6F6F6F\">Barometer: </font><b><font color=\"#000000\">"
							+ weather.getCurrent().getBarometer() + "</font></b>";
					txtBarometer.setText(Html.fromHtml(barometer), TextView.BufferType.SPANNABLE);

					String dewPoint = "<font color=\"#6F6F6F\">Dew Point: </font><b><font color=\"#000000\">"
							+ weather.getCurrent().getDewpoint() + "</font></b>";
					txtDewPoint.setText(Html.fromHtml(dewPoint), TextView.BufferType.SPANNABLE);

					// Calls setForcastCellData once per forecast entry in list order, so entry i
					// fills cell i+1.
					for (int i = 0; i < weather.getForecast().size(); i++) {
						setForcastCellData(i, weather.getForecast().get(i));
					}

					ImageLoader.getInstance().displayImage(weather.getCurrent().getConditionimg(),
							imgCurrent);

					// The radar map value is loaded as a URL into the square web view sized
					// earlier.
					webView.loadUrl(weather.getRadarMap());

				} else {
					Toast.makeText(getActivity(), service.getResponse().getData(),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	/**
	 * Set from the start of a request until the listener runs. It prevents two requests from
	 * overlapping.
	 */
	boolean isLoading = false;

	@Override
	public void onUpdateData() {
		// While a request is pending, another call only shows "Please wait" and starts nothing.
		if (isLoading) {
			Toast.makeText(getActivity(), "Please wait", Toast.LENGTH_SHORT).show();
		} else {
			isLoading = true;
			showProgress(mainView);
			// Each load builds a new api call with the trimmed ZIP text and delivers its result to
			// weatherListner.
			new GetFuturesWeatherApiCall(getActivity()).setZip(edZip.getText().toString().trim())
					.runAsync(weatherListner);
		}

	}

}
