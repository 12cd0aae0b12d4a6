/*
 * Shows a swipeable pager of chart fragments built from a portfolio JSON passed in the launching
 * intent, and lets the user share the selected chart. selectedPos ties the pager, the
 * previous/current/next symbol labels, the share texts and the landscape handoff together. It is
 * updated only when a page is selected. A share tap first downloads the chart image into the
 * external cache. It then opens an email chooser, or asks for confirmation and hands off to a
 * Google+ share intent or a SocialAuth authorization whose listener uploads the image or posts a
 * status. ifDone blocks repeat launches of the detail screen until it returns with request code
 * 102.
 */
package com.lorviro.app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ShareCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorviro.app.R;
import com.lorviro.app.content.PortfolioView;
import com.lorviro.app.ui.activities.BaseActivity;
import com.lorviro.app.ui.activities.ChartDetailActivity;
import com.lorviro.app.ui.fragment.BaseFragment;
import com.lorviro.app.ui.mybarchart.fragment.FlipchartViewFragment;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.util.Locale;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.json.JSONObject;

public class FlipChartsActivity extends BaseActivity {

	private ViewPager vpPager;
	String[] charts;
	FlipchartAdapter adapter;
	PortfolioView portfolio;
	int selectedPos;
	TextView txtPreviousSymbol, txtCurrentSymbol, txtNextsymbol;
	View txtCross, layNextSymbol, layPreviousSymbol;
	String providerName;
	ImageView imgTwitter, imgFacebook, imgLinkedin, imgGoogle, imgEmail,
			imgChart;

	/**
	 * Supplies one FlipchartViewFragment per portfolio item. Built fragments are cached by
	 * position, so repeated getItem calls for a page return the same instance with its arguments
	 * set only once. shouldRotateLandscape relies on this when it reads the selected fragment
	 * through getItem.
	 */
	public class FlipchartAdapter extends FragmentPagerAdapter {

		/**
		 * Keyed by page position and never cleared, so a built fragment stays cached for the
		 * adapter's lifetime.
		 */
		private SparseArray<FlipchartViewFragment> frgCache = new SparseArray<FlipchartViewFragment>();

		public FlipchartAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public FlipchartViewFragment getItem(int position) {
			FlipchartViewFragment frg;
			if (frgCache.get(position) != null) {
				frg = frgCache.get(position);
			} else {
				frg = new FlipchartViewFragment();
				Bundle bund = new Bundle();
				// The url, chart and hasChart arguments all come from the portfolio item at the
				// same position as the page.
				bund.putString("url", getItematPos(position).getCharturl());
				bund.putSerializable("chart", getItematPos(position).getChart());
				bund.putBoolean("hasChart", getItematPos(position).isHasChart());
				frg.setArguments(bund);
				frgCache.put(position, frg);
			}
			return frg;
		}

		public PortfolioView.Item getItematPos(int pos) {
			return portfolio.getItems().get(pos);
		}

		@Override
		public int getCount() {
			return portfolio.getItems().size();
		}
	}

	/**
	 * Reads selectedPos at click time and downloads that chart's image to a file named by the
	 * current millisecond clock with a .jpg suffix. On a non-null file it continues with share(v);
	 * the clicked view's tag carries the provider.
	 */
	private View.OnClickListener shareClick = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			Ion.with(getActivity())
					.load(portfolio.getItems().get(selectedPos).getCharturl())
					.write(new File(getActivity().getExternalCacheDir()
							+ File.separator + System.currentTimeMillis()
							+ ".jpg"))
					.setCallback(new FutureCallback<File>() {
						@Override
						public void onCompleted(Exception e, File file) {
							// Stored before share runs because shareChart streams this file and
							// ResponseListener decodes it after authorization.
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flipcharts);
		InitializeControls();
	}

	/**
	 * The SocialAuth adapter is created lazily, at most once. The email text checked here always
	 * contains literal anchor markup, so it is never empty. Non-email providers get a confirmation
	 * dialog whose "Ok" button (the negative one) calls shareChart, while "Cancel" only dismisses.
	 */
	private void share(View v) {
		String imageUrl = getEmailSocialShareText();
		if (!TextUtils.isEmpty(imageUrl) && socialAuthAdapter == null) {
			socialAuthAdapter = new SocialAuthAdapter(new ResponseListener());
		}
		final SocialAuthAdapter.Provider provider = (SocialAuthAdapter.Provider) v.getTag();
		if (provider != SocialAuthAdapter.Provider.EMAIL) {
			new AlertDialog.Builder(this)
					.setTitle("Share")
					.setMessage(
							"Are you sure you would like to share this chart on your "
									+ Capitalize(provider.toString()) + " account?")
					.setNegativeButton("Ok", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							shareChart(provider);
						}
					}).setPositiveButton("Cancel", null).create().show();
		} else {
			// An empty recipient yields a bare mailto URI, so the user fills in the address;
			// ACTION_SENDTO with mailto offers mail apps.
			String mailId = "";
			Intent emailIntent = new Intent(
					Intent.ACTION_SENDTO,
					Uri.fromParts("mailto", mailId, null));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "See how "
					+ portfolio.getItems().get(selectedPos).getChart().getSymbol()
					+ " is performing");
			// The body is HTML built from the selected chart's symbol, name, exchange and link,
			// converted to styled text by Html.fromHtml.
			emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(BaseFragment
					.getChartShareText(portfolio.getItems().get(selectedPos)
							.getChart().getSymbol(),portfolio.getItems().get(selectedPos)
							.getChart().getName(), portfolio.getItems().get(selectedPos)
							.getChart().getExchange(), portfolio.getItems()
							.get(selectedPos).getChart().getChartlink())));
			// share the chart
			getActivity().startActivity(Intent.createChooser(emailIntent,
					"Send email..."));
		}
	}

	/**
	 * Google shares go straight to an intent aimed at the Google+ package, carrying the text and
	 * the downloaded image. Every other provider starts SocialAuth authorization, whose result
	 * arrives in ResponseListener.onComplete.
	 */
	private void shareChart(SocialAuthAdapter.Provider provider) {
		if (provider == SocialAuthAdapter.Provider.GOOGLE) {
			Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
					.setText(getSocialShareText())
					.setStream(Uri.fromFile(currImageFile))
					.setType("text/plain").getIntent()
					.setPackage("com.google.android.apps.plus");
			getActivity().startActivity(shareIntent);
		} else {
			socialAuthAdapter.authorize(getActivity(), provider);
		}
	}

	/**
	 * Uppercases only the first character in the default locale, e.g. "twitter" becomes "Twitter";
	 * an empty string throws StringIndexOutOfBoundsException.
	 */
	private String Capitalize(String input) {
		return input.substring(0, 1).toUpperCase(Locale.getDefault())
				+ input.substring(1);
	}

	/**
	 * Returns this activity, used as the Context by the listeners and share code.
	 */
	public Activity getActivity() {
		return this;
	}

	/**
	 * Produces the chart link, a newline, then "#SYMBOL - via marketcharts.example". The Twitter
	 * variant below differs only in its suffix.
	 */
	public String getSocialShareText() {
		return portfolio.getItems().get(selectedPos).getChart().getChartlink()
				+ "\n#"
				+ portfolio.getItems().get(selectedPos).getChart().getSymbol()
				+ " - via marketcharts.example";
	}

	public String getTwitterSocialShareText() {
		return portfolio.getItems().get(selectedPos).getChart().getChartlink()
				+ "\n#"
				+ portfolio.getItems().get(selectedPos).getChart().getSymbol()
				+ " - @MarketCharts";
	}

	/**
	 * HTML version of the share text; share uses it only to test emptiness before creating the
	 * SocialAuth adapter.
	 */
	public String getEmailSocialShareText() {
		final String chartLink = portfolio.getItems().get(selectedPos)
				.getChart().getChartlink();
		final String symbol = portfolio.getItems().get(selectedPos).getChart()
				.getSymbol();
		return "<a href=\"" + chartLink + "\">" + chartLink + "</a>\n#"
				+ symbol + " - via <a href=\"marketcharts.example\">marketcharts.example</a>";
	}

	/**
	 * If the "json" extra is missing or unparsable, the activity finishes and returns before any
	 * view is wired. The label views must be found before refreshControls runs, since it toggles
	 * and fills them.
	 */
	private void InitializeControls() {
		vpPager = (ViewPager) findViewById(R.id.vpPager);
		selectedPos = 0;
		try {
			portfolio = new PortfolioView(new JSONObject(getIntent().getExtras().getString("json")));
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		adapter = new FlipchartAdapter(getSupportFragmentManager());
		vpPager.setAdapter(adapter);
		// Starts on the first chart without animation, matching selectedPos = 0.
		vpPager.setCurrentItem(selectedPos, false);
		vpPager.setOnPageChangeListener(onPageChange);

		txtPreviousSymbol = (TextView) findViewById(R.id.txtPreviousSymbol);
		txtNextsymbol = (TextView) findViewById(R.id.txtNextSymbol);
		txtCurrentSymbol = (TextView) findViewById(R.id.txtCurrentSymbol);
		layNextSymbol = findViewById(R.id.layNextSymbol);
		layPreviousSymbol = findViewById(R.id.layPreviousSymbol);
		txtCross = findViewById(R.id.txtCross);
		txtCross.setOnClickListener(onCrossClick);
		txtNextsymbol.setOnClickListener(onNextClick);
		txtPreviousSymbol.setOnClickListener(onPreviousClick);

		refreshControls();
		initializeFooter();

		imgTwitter = (ImageView) findViewById(R.id.imgTwitter);
		imgFacebook = (ImageView) findViewById(R.id.imgFacebook);
		imgLinkedin = (ImageView) findViewById(R.id.imgLinkedin);
		imgGoogle = (ImageView) findViewById(R.id.imgGoogle);
		imgEmail = (ImageView) findViewById(R.id.imgEmail);

		// Each share icon carries its provider as a tag, which share reads back from the clicked
		// view.
		imgTwitter.setTag(SocialAuthAdapter.Provider.TWITTER);
		imgFacebook.setTag(SocialAuthAdapter.Provider.FACEBOOK);
		imgLinkedin.setTag(SocialAuthAdapter.Provider.LINKEDIN);
		imgGoogle.setTag(SocialAuthAdapter.Provider.GOOGLE);
		imgEmail.setTag(SocialAuthAdapter.Provider.EMAIL);

		imgTwitter.setOnClickListener(shareClick);
		imgFacebook.setOnClickListener(shareClick);
		imgLinkedin.setOnClickListener(shareClick);
		imgGoogle.setOnClickListener(shareClick);
		imgEmail.setOnClickListener(shareClick);
	}

	/**
	 * Keeps selectedPos equal to the shown page so the labels, share texts and landscape handoff
	 * follow swipes and button taps.
	 */
	private ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			selectedPos = position;
			refreshControls();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Shows both neighbour labels, then hides one at an end and fills the texts. With 5 items at
	 * position 0, "previous" is hidden and "next" shows item 1; at position 4, "next" is hidden
	 * and "previous" shows item 3. With no items both are hidden and no text is set.
	 */
	private void refreshControls() {
		layPreviousSymbol.setVisibility(View.VISIBLE);
		layNextSymbol.setVisibility(View.VISIBLE);

		if (selectedPos == 0) {
			layPreviousSymbol.setVisibility(View.GONE);
		} else if (selectedPos == portfolio.getItems().size() - 1) {
			layNextSymbol.setVisibility(View.GONE);
		}

		if (portfolio.getItems().size() == 0) {
			layPreviousSymbol.setVisibility(View.GONE);
			layNextSymbol.setVisibility(View.GONE);
		} else {
			if (selectedPos != 0)
				txtPreviousSymbol.setText(portfolio.getItems()
						.get(selectedPos - 1).getSymbolDisplay());
			if (selectedPos != portfolio.getItems().size() - 1)
				txtNextsymbol.setText(portfolio.getItems()
						.get(selectedPos + 1).getSymbolDisplay());
			txtCurrentSymbol.setText(portfolio.getItems().get(selectedPos)
					.getSymbolDisplay());
		}
	}

	private View.OnClickListener onNextClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Moves the pager by one page; onPageChange then updates selectedPos and the labels.
			vpPager.setCurrentItem(vpPager.getCurrentItem() + 1);
		}
	};

	private View.OnClickListener onPreviousClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			vpPager.setCurrentItem(vpPager.getCurrentItem() - 1);
		}
	};

	private View.OnClickListener onCrossClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * True while no ChartDetailActivity launched from landscape is outstanding; reset in
	 * onActivityResult for request 102.
	 */
	boolean ifDone = true;
	private SocialAuthAdapter socialAuthAdapter;
	private File currImageFile;

	/**
	 * Launches ChartDetailActivity once, passing the selected chart's URL and chart. This happens
	 * only when the base class reports landscape, no launch is pending and the selected fragment
	 * has a non-empty chart URL. Any exception is swallowed and the method always returns false.
	 */
	@Override
	public boolean shouldRotateLandscape(int configuration) {
		try {
			if (ifDone && super.shouldRotateLandscape(configuration)
					&& adapter != null
					&& !TextUtils.isEmpty(adapter.getItem(selectedPos).getChartUrl())) {

				ifDone = false;
				Intent in = new Intent(this, ChartDetailActivity.class);
				in.putExtra("url", adapter.getItem(selectedPos).getChartUrl());
				Bundle bund = new Bundle();
				bund.putString("url", adapter.getItem(selectedPos).getChartUrl());
				bund.putSerializable("chart", adapter.getItem(selectedPos).getChart());
				in.putExtras(bund);
				startActivityForResult(in, 102);
			}
		} catch (Exception e) {

		}
		return false;
	};

	/**
	 * Receives SocialAuth authorization results. onComplete reads the provider name and decodes
	 * the downloaded image. LinkedIn gets a status update through MessageListener; other providers
	 * get an image upload, using the @-mention text for Twitter. A failed decode only shows a
	 * toast before the upload is still attempted with the null bitmap.
	 */
	public class ResponseListener implements DialogListener {

		@Override
		public void onComplete(Bundle values) {
			providerName = values.getString("provider");
			try{
				Bitmap bitmap = BitmapFactory.decodeFile(currImageFile.getPath());
				if (bitmap == null) {
					showToast("Unable to parse image.");
				}
				if (!providerName.contentEquals("linkedin")) {
					socialAuthAdapter.uploadImageAsync(providerName.contentEquals("twitter") ? getTwitterSocialShareText(): getSocialShareText(),
							currImageFile.getName(), bitmap, 100, new SocialAuthListener<Integer>() {
								@Override
								public void onExecute(String provider, Integer result) {
									showToast("Message posted on " + providerName);
								}
								@Override
								public void onError(SocialAuthError socialAuthError) {
									showToast("Message not posted on" + providerName);
								}
							});
				} else {
					socialAuthAdapter.updateStatus(getSocialShareText(), new MessageListener(), false);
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
		public void onError(SocialAuthError error) {
		}

	}

	/**
	 * Treats HTTP-style results 200, 201 and 204 as a successful LinkedIn post; any other code
	 * reports failure.
	 */
	private final class MessageListener implements SocialAuthListener<Integer> {

		@Override
		public void onError(SocialAuthError error) {
		}

		@Override
		public void onExecute(String provider, Integer result) {
			Integer status = result;
			if (status.intValue() == 200 || status.intValue() == 201
					|| status.intValue() == 204) {
				showToast("Message posted on " + provider);
			} else {
				showToast("Message not posted on" + provider);
			}
		}
	}

	/**
	 * Request 102 is the landscape detail screen; resetting ifDone lets the next rotation launch
	 * it again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case 102:
			ifDone = true;
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
