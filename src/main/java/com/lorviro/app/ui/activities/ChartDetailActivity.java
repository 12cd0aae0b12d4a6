/*
 * Shows a chart image in a full-screen landscape web view sized to the display, with a title and
 * open, high, low and close values taken from a Chart extra, or only a title from a plain name
 * extra. Setup runs one second after creation. The base orientation listener then calls the
 * overridden shouldRotatePortrate, which finishes the screen when the device is turned upright;
 * this is the way out, since the back key is disabled. Each share icon first downloads the chart
 * URL to a file with Glide. It then opens an email composer, or, for the other networks, asks for
 * confirmation before posting with that file attached.
 */
package com.lorviro.app.ui.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ShareCompat;

import com.lorviro.app.R;
import com.lorviro.app.content.Chart;
import com.lorviro.app.model.login.LoginRequestData.Provider;
import com.lorviro.app.ui.fragment.BaseFragment;
import com.lorviro.app.util.FacebookSharingUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.util.Locale;

@SuppressLint({ "InlinedApi", "SetJavaScriptEnabled" })
@SuppressWarnings("deprecation")
public class ChartDetailActivity extends BaseFragmentActivity {
	WebView web;
	ProgressBar progress;
	Chart chart;
	TextView txtChartName, txtOHLC;
	File currImageFile;
	ImageView imgTwitter, imgFacebook, imgLinkedin, imgEmail;
	// Margins in dp, subtracted from the chart's width and height before both are appended to the
	// URL.
	int width_margin = 40;
	int height_margin = 30;
	String url = "", name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart_detail);

		// Views are wired, the chart loaded and landscape requested one second after creation. The
		// screen may still be in portrait when the sizes are read, so the sizing code accepts
		// either orientation.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				InitializeControls();
				ChartDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}, 1000);
	}

	@SuppressWarnings("static-access")
	private void InitializeControls() {
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		// chart is null when the caller passes only name and url; the title and email share code
		// fall back to those two values.
		chart = (Chart) getIntent().getExtras().getSerializable("chart");
		name = getIntent().getExtras().getString("name");
		progress = (ProgressBar) findViewById(R.id.progress_layout);
		txtChartName = (TextView) findViewById(R.id.txtChartName);
		txtOHLC = (TextView) findViewById(R.id.txtOHLC);
		web = (WebView) findViewById(R.id.webView1);
		web.setInitialScale(100);
		web.getSettings().setBuiltInZoomControls(true);
		web.setWebViewClient(new myWebViewClient());
		url = getIntent().getExtras().getString("url");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// height takes the width in pixels and width takes the height; the branch below then puts
		// the shorter side into height either way.
		int height = dm.widthPixels;
		int width = dm.heightPixels;
		Log.d("ChartDetailActivity", "height: " + height + ", width: " + width);

		// the chart is shown in landscape, so the shorter side becomes its height
		if (height < width) {
			height = height - dpToPx(height_margin);
			width = width - dpToPx(width_margin);
		} else {
			int newHeight = width - dpToPx(height_margin);
			width = height - dpToPx(width_margin);
			height = newHeight;
		}
		// Appends with '&', so the url passed in must already carry a query string.
		url += "&height=" + height + "&width=" + width;
		Log.d("ChartDetailActivity", "Final chart: " + url);
		web.loadUrl(url);
		imgTwitter = (ImageView) findViewById(R.id.imgTwitter);
		imgFacebook = (ImageView) findViewById(R.id.imgFacebook);
		imgLinkedin = (ImageView) findViewById(R.id.imgLinkedin);
		imgEmail = (ImageView) findViewById(R.id.imgEmail);
		imgTwitter.setTag(Provider.TWITTER);
		imgFacebook.setTag(Provider.FACEBOOK);
		imgLinkedin.setTag(Provider.LINKEDIN);
		imgEmail.setTag(Provider.EMAIL);
		imgTwitter.setOnClickListener(shareClick);
		imgFacebook.setOnClickListener(shareClick);
		imgLinkedin.setOnClickListener(shareClick);
		imgEmail.setOnClickListener(shareClick);

		// With no chart and an empty name, the title keeps whatever the layout sets.
		if (chart != null) {
			txtChartName.setText(chart.getName());
		} else if (!TextUtils.isEmpty(name)) {
			txtChartName.setText(name);
		}

		// Open, high, low and close appear only when a Chart was passed.
		if (chart != null) {
			txtOHLC.setText("O:" + chart.getOpen() + ", H:" + chart.getHigh()
					+ ", L:" + chart.getLow() + ", C:" + chart.getClose());
		}

	}

	// Multiplies dp by the display density and truncates the result; 30 dp at density 2.625 gives
	// 78.75, which is returned as 78.
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, displayMetrics);
		return px;
	}

	// Shows the progress bar while a page loads and hides it when loading finishes; link handling
	// stays with the default client.
	public class myWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			progress.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progress.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return null;
	}

	// Back does nothing here; the screen closes through shouldRotatePortrate when the device is
	// turned upright.
	@Override
	public void onBackPressed() {
	}

	// The base listener calls this on every sensor update. The screen finishes once the device
	// reaches a portrait angle with auto-rotate on. The method always returns false.
	@Override
	public boolean shouldRotatePortrate(int orientation) {
		if (super.shouldRotatePortrate(orientation)) {
			finish();
		}
		return false;
	}

	// These share texts read chart directly, so they need a Chart extra; only
	// getEmailSocialShareText falls back to name and url.
	public String getSocialShareText() {
		return chart.getChartlink() + "\n#" + chart.getSymbol()
				+ " - via tickerly.example";
	}

	public String getLinkedInShareText() {
		return "See the Custom Technical Chart I created in the Tickerly app for "
				+ chart.getSymbol() + "\n" + chart.getChartlink();
	}

	public String getFacebookShareText() {
		return chart.getSymbol() + "| Custom Technical Chart for "
				+ chart.getName() + "\n" + chart.getChartlink();
	}

	public String getGooglePlusShareText() {
		return chart.getSymbol() + "| Custom Technical Chart for "
				+ chart.getName() + "\n" + chart.getChartlink();
	}

	public String getTwitterSocialShareText() {
		return chart.getSymbol() + "| Custom Technical Chart for "
				+ chart.getName() + " via @Tickerly \n" + chart.getChartlink();
	}

	// Builds HTML with the link as an anchor. Without a chart, name is used as the symbol, and the
	// loaded url, including the appended size, becomes the link.
	public String getEmailSocialShareText() {
		String symbol = "", Url = "";
		if (chart != null) {
			symbol = chart.getSymbol();
			Url = chart.getChartlink();
		} else {
			symbol = name;
			Url = url;
		}
		return "<a href=\"" + Url + "\">" + Url + "</a>\n#" + symbol
				+ " - via <a href=\"tickerly.example\">tickerly.example</a>";
	}

	// Each tap downloads the sized chart url to a file, so the attached image is the one on
	// screen. currImageFile keeps the file for shareChartInSocialNetworks.
	private View.OnClickListener shareClick = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			Glide.with(ChartDetailActivity.this)
					.asFile()
					.load(url)
					.into(new SimpleTarget<File>() {

						@Override
						public void onResourceReady(File resource, Transition<? super File> transition) {
							currImageFile = resource;
							if (currImageFile != null) {
								share(v);
							} else {
								showToast("Error in loading chart, please try later");
							}
						}
					});

		}
	};

	private void share(View v) {

		getEmailSocialShareText();
		// The tag set in InitializeControls chooses the share route.
		final Provider provider = (Provider) v.getTag();
		if (provider == Provider.EMAIL) {
			// A mailto URI with no address limits the chooser to email apps and leaves the
			// recipient empty.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
					"mailto", "", null));

			if (chart != null) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, chart.getSymbol()
						+ " | Custom Technical Chart for " + chart.getName());
				emailIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								android.text.Html.fromHtml(BaseFragment
										.getChartShareText(chart.getSymbol(), chart.getName(),
												chart.getExchange(),
												chart.getChartlink())));

			} else {
				// Without a chart, name fills both the symbol and the name, the exchange is empty,
				// and the sized url is the link.
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "See how "
						+ name + " is performing");
				emailIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								android.text.Html.fromHtml(BaseFragment
										.getChartShareText(name, name,
												"",
												url)));
			}

			startActivity(Intent.createChooser(emailIntent, "Send email..."));
		} else {
			// Other providers need confirmation first. The button labelled "Ok" is the negative
			// button and the one that shares; "Cancel" only closes the dialog.
			String title = "Share", message = "Are you sure you would like to share this chart on your "
					+ Capitalize(provider.toString()) + " account?";
			new AlertDialog.Builder(ChartDetailActivity.this).setTitle(title)
					.setMessage(message).setNegativeButton("Ok", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							shareChartInSocialNetworks(provider);

						}
					}).setPositiveButton("Cancel", null).create().show();
		}

	}

	private void shareChartInSocialNetworks(Provider provider) {
		if (provider == Provider.GOOGLE) {
			// setPackage sends the intent straight to that one app instead of showing a chooser.
			final Intent googlePlusIntent = ShareCompat.IntentBuilder.from(ChartDetailActivity.this)
					.setText(getGooglePlusShareText())
					.setStream(Uri.fromFile(currImageFile)).setType("text/plain").getIntent()
					.setPackage("com.google.android.apps.plus");
			startActivity(googlePlusIntent);
		} else if (provider == Provider.TWITTER) {
			// The tweet composer gets the share text, with the downloaded chart file as its image.
			TweetComposer.Builder builder = new TweetComposer.Builder(ChartDetailActivity.this)
					.text(getTwitterSocialShareText())
					.image(Uri.fromFile(currImageFile));
			builder.show();
		} else if (provider == Provider.FACEBOOK) {
			FacebookSharingUtil.shareImage(ChartDetailActivity.this, currImageFile, null);
		} else if (provider == Provider.LINKEDIN) {

		} else {
			Toast.makeText(ChartDetailActivity.this, R.string.failed_to_share,
					Toast.LENGTH_SHORT).show();
		}
	}

	// Uppercases only the first character, in the default locale, and keeps the rest unchanged; an
	// empty string makes substring throw.
	private String Capitalize(String txt) {
		String first = txt.substring(0, 1);
		String afterFirst = txt.substring(1);

		return first.toUpperCase(Locale.getDefault()) + afterFirst;
	}
}
