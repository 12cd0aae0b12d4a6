/*
 * Shows a group's saved charts one per page in a swipeable pager and lets the user share the chart
 * on the current page. InitializeControls parses the group from the launching intent's "json"
 * extra, builds the pager and charts dialog titles, and tags each share icon with its provider. A
 * share click first downloads the current chart image into the external cache, then share and
 * shareChart send it by email, a share intent or a SocialAuth authorization whose ResponseListener
 * posts it. selectedPos is the shared state that decides which chart every share text, download
 * and landscape detail view uses.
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
import com.lorviro.app.content.Groups;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.BaseActivity;
import com.lorviro.app.ui.activities.ChartDetailActivity;
import com.lorviro.app.ui.fragment.BaseFragment;
import com.lorviro.app.ui.mybarchart.fragment.MyChartViewFragment;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.util.Locale;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.json.JSONObject;

public class MyChartViewActivity extends BaseActivity {

	private ViewPager vpPager;
	/**
	 * Parsed from the "json" extra; the pager, the dialog titles and every share text read chart
	 * entries from it by index.
	 */
	Groups groups;
	TextView txtHeaderName, txtSubHeaderName;
	ImageView imgBack, imgEmail, imgTwitter, imgFacebook, imgLinkedin,
	imgGoogle, imgView;
	/**
	 * Chart titles in pager order, so the dialog's index of choice is also the pager position.
	 */
	String[] charts;
	/**
	 * Index into groups.getCharts() of the chart on screen, starting at the "position" extra and
	 * updated by swipes and by the chart dialog.
	 */
	int selectedPos;
	ChartAdapter adapter;
	String providerName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_view_mychartview);

		InitializeControls();

	}

	/**
	 * Keeps selectedPos in step with swipes, and re-checks the swipe tip whenever scrolling
	 * starts, settles or stops.
	 */
	private ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			selectedPos = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			refreshTip();
		}
	};
	private View.OnClickListener backClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * Each icon carries its provider as its tag, so one listener serves all five; share reads that
	 * tag once the download completes.
	 */
	private View.OnClickListener shareClick = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			// Download the chart image to the cache before sharing it
			Ion.with(getActivity())
					.load(groups.getCharts().get(selectedPos).getChartView().getCharturl())
					.write(new File(getActivity()
							.getExternalCacheDir()
							+ File.separator
							+ System.currentTimeMillis() + ".jpg"))
					.setCallback(new FutureCallback<File>() {
						@Override
						public void onCompleted(Exception e, File file) {
							// Saved before the null check because shareChart and ResponseListener
							// later read this same file after a separate user step.
							currImageFile = file;
							if (currImageFile != null) {
								share(v);
							}else{
								showToast("Error in loading chart, please try later");
							}
						}
					});

		}
	};
	private View.OnClickListener viewClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Checks the current chart, and picking an entry moves the pager to that same index
			// since the list and the pager share one order.
			new AlertDialog.Builder(MyChartViewActivity.this)
					.setTitle("Select chart")
					.setSingleChoiceItems(charts, selectedPos, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							selectedPos = which;
							vpPager.setCurrentItem(selectedPos);
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).show();
		}
	};
	/**
	 * Last downloaded chart image, replaced on every share click.
	 */
	private File currImageFile;
	/**
	 * Created on first need and then kept, so later shares reuse one adapter and its
	 * ResponseListener.
	 */
	private SocialAuthAdapter socialAuthAdapter;

	private void share(View v) {
		String imageUrl = getEmailSocialShareText();
		if(!TextUtils.isEmpty(imageUrl) && socialAuthAdapter == null)
			socialAuthAdapter = new SocialAuthAdapter(
					new ResponseListener());

		final SocialAuthAdapter.Provider provider = (SocialAuthAdapter.Provider) v.getTag();
		// Every provider but EMAIL asks for confirmation first; the button labelled Ok is the one
		// that calls shareChart, while the one labelled Cancel only closes the dialog.
		if(provider != SocialAuthAdapter.Provider.EMAIL)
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
							})
							.setPositiveButton("Cancel", null).create().show();
		else{
			String emailAddress = "";
			// Email goes through a system chooser with the chart's symbol in the subject and HTML
			// share text as the body; it uses neither the adapter nor the downloaded file.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
					Uri.fromParts("mailto", emailAddress, null));
			emailIntent.putExtra(
					Intent.EXTRA_SUBJECT,
					"See how "
							+ groups.getCharts().get(selectedPos)
									.getChartView().getChart()
									.getSymbol() + " is performing");
			emailIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							Html.fromHtml((BaseFragment.getChartShareText(
									groups.getCharts().get(selectedPos)
											.getChartView().getChart()
											.getSymbol(),
									groups.getCharts().get(selectedPos)
											.getChartView().getChart()
											.getName(),
									groups.getCharts().get(selectedPos)
											.getChartView().getChart()
											.getExchange(),
									groups.getCharts().get(selectedPos)
											.getChartView().getChart()
											.getChartlink()))));
			getActivity()
					.startActivity(
							Intent.createChooser(emailIntent, "Send email..."));
		}
	}

	private void shareChart(SocialAuthAdapter.Provider provider) {
        // GOOGLE skips SocialAuth and hands the text and the downloaded image to one fixed package
        // through a share intent; other providers are authorized first and posted from
        // ResponseListener.onComplete.
        if(provider == SocialAuthAdapter.Provider.GOOGLE) {
            Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                    .setText(getSocialShareText())
                    .setStream(Uri.fromFile(currImageFile))
                    .setType("text/plain")
                    .getIntent()
                    .setPackage("com.google.android.apps.plus");
            getActivity().startActivity(shareIntent);
        }else
            socialAuthAdapter.authorize(getActivity(), provider);
	}

	/**
	 * Upper-cases only the first character in the default locale, so "facebook" becomes
	 * "Facebook"; an empty string would throw on substring(0, 1).
	 */
	private String Capitalize(String input) {
		return input.substring(0, 1).toUpperCase(Locale.getDefault())
				+ input.substring(1);
	}

	public class ResponseListener implements DialogListener {

		/**
		 * Runs once authorization succeeds; the "provider" value in the bundle picks how the post
		 * is made.
		 */
		@Override
		public void onComplete(Bundle values) {
			providerName = values.getString("provider");
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeFile(currImageFile.getPath());
                // Every provider but linkedin gets the image uploaded with a caption, and twitter
                // swaps in its own caption; linkedin gets a text status update with no image.
                if(!providerName.contentEquals("linkedin")) {
                    String text = getSocialShareText();
                    if(providerName.contentEquals("twitter"))
                        text = getTwitterSocialShareText();
                    socialAuthAdapter.uploadImageAsync(text, currImageFile.getName(), bitmap, 100,
                            new SocialAuthListener<Integer>() {

                                @Override
                                public void onError(SocialAuthError error) {
                                    showToast("Message not posted on" + providerName);
                                }

                                @Override
                                public void onExecute(String provider, Integer status) {
                                    showToast("Message posted on " + providerName);
                                }
                            });
                }else{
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
	 * Returns the activity itself, so the sharing code can pass getActivity() wherever a Context
	 * or Activity is needed.
	 */
	public Activity getActivity() {
		return this;
	}

	/**
	 * Builds "<chart link>\n#<symbol>" plus a fixed suffix, all from the chart at selectedPos.
	 */
	public String getSocialShareText() {
		return groups.getCharts().get(selectedPos).getChartView().getChart()
				.getChartlink()
				+ "\n"
				+ "#"
				+ groups.getCharts().get(selectedPos).getChartView().getChart()
						.getSymbol() + " - via Barchart.com";
	}

	public String getTwitterSocialShareText() {
		return groups.getCharts().get(selectedPos).getChartView().getChart()
                .getChartlink()
                + "\n"
                + "#"
                + groups.getCharts().get(selectedPos).getChartView().getChart()
                .getSymbol() + " - @Barchart";
	}

	public String getEmailSocialShareText() {
		String link = groups.getCharts().get(selectedPos).getChartView().getChart()
                .getChartlink();
		String symbol = groups.getCharts().get(selectedPos).getChartView().getChart()
                .getSymbol();
		// HTML variant for email; share passes it through Html.fromHtml, which makes the anchors
		// links.
		return "<a href=\""+link + "\">"+link+"</a>\n"
                + "#"
                + symbol + " - via <a href=\"Barchart.com\">Barchart.com</a>";
	}
	private void InitializeControls() {
		vpPager = (ViewPager) findViewById(R.id.vpPager);
		txtHeaderName = (TextView) findViewById(R.id.txtHeaderName);
		txtSubHeaderName = (TextView) findViewById(R.id.txtSubheaderName);
		imgBack = (ImageView) findViewById(R.id.imgBack);
		imgView = (ImageView) findViewById(R.id.imgView);
		imgBack.setOnClickListener(backClick);
		imgView.setOnClickListener(viewClick);
		// Read before the JSON is parsed; if parsing fails the activity finishes and returns, so
		// the pager and share icons are never set up.
		selectedPos = getIntent().getExtras().getInt("position");
		try {
			groups = new Groups(new JSONObject(getIntent().getExtras()
					.getString("json")));
			txtHeaderName.setText("My Charts");
			txtSubHeaderName.setText(groups.getTitle());
			charts = new String[groups.getCharts().size()];
			for (int i = 0; i < groups.getCharts().size(); i++) {
				charts[i] = groups.getCharts().get(i).getTitle();
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		adapter = new ChartAdapter(getSupportFragmentManager());
        vpPager.setAdapter(adapter);
        // Opens straight on the chart that was passed in, without the paging animation.
        vpPager.setCurrentItem(selectedPos, false);
        // Attached after the first setCurrentItem, so that first jump leaves selectedPos and the
        // tip as set just above.
        vpPager.setOnPageChangeListener(onPageChange);
        refreshTip();

		
		imgTwitter = (ImageView) findViewById(R.id.imgTwitter);
		imgFacebook = (ImageView) findViewById(R.id.imgFacebook);
		imgLinkedin = (ImageView) findViewById(R.id.imgLinkedin);
		imgGoogle = (ImageView) findViewById(R.id.imgGoogle);
		imgEmail = (ImageView) findViewById(R.id.imgEmail);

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

    public void refreshTip(){
        // The swipe tip is visible only while BarchartServices reports a first run, and every
        // scroll state change checks it again.
        if(BarchartServices.isMyChartFirstRun()){
            findViewById(R.id.imgTutorialSwipe).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.imgTutorialSwipe).setVisibility(View.GONE);
        }
    }
    /**
     * Gate so only one detail activity is started per rotation; cleared when the request 102
     * result comes back.
     */
    boolean ifDone = true;
    @Override
    public boolean shouldRotateLandscape(int direction) {
        try{
            // Opens ChartDetailActivity for the current chart only when the base class allows the
            // rotation, the adapter exists and the chart URL is not empty; any exception is
            // ignored.
            if(ifDone && super.shouldRotateLandscape(direction) && adapter != null && !TextUtils.isEmpty(adapter.getItem(selectedPos).getChartUrl())){
                ifDone = false;
                Bundle bund = new Bundle();
                bund.putString("url", adapter.getItem(selectedPos).getChartUrl());
                bund.putSerializable("chart", adapter.getItematPos(selectedPos).getChartView().getChart());
                Intent in = new Intent(this,ChartDetailActivity.class);
                in.putExtras(bund);
                startActivityForResult(in,102);
            }
        }catch (Exception e){

        }
        // Returns false on every path, whether or not the detail activity was started.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode){
            case 102 :
                ifDone = true;
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Pages are built from groups, so getCount and getItem both index the same list that
     * selectedPos points into.
     */
    public class ChartAdapter extends FragmentPagerAdapter {

		/**
		 * Keeps one fragment per position, so the direct getItem calls in shouldRotateLandscape
		 * get the same instance the pager shows, not a new one; with selectedPos 2, the second
		 * call returns the fragment stored by the first.
		 */
		private SparseArray<MyChartViewFragment> frgCache = new SparseArray<MyChartViewFragment>();

		public ChartAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public MyChartViewFragment getItem(int position) {
			MyChartViewFragment frg;
			if (frgCache.get(position) != null) {
				frg = frgCache.get(position);
			} else {
				// Each fragment gets its chart's JSON and title as arguments rather than a
				// reference to groups.
				frg = new MyChartViewFragment();
				Bundle bund = new Bundle();
				bund.putString("chartView", getItematPos(position)
						.getChartView().getObj().toString());
				bund.putString("title", getItematPos(position).getTitle());
				frg.setArguments(bund);
				frgCache.put(position, frg);
			}

			return frg;
		}
		public Groups.Charts getItematPos(int pos){
			return groups.getCharts().get(pos);
		}

		@Override
		public int getCount() {
			return groups.getCharts().size();
		}
	}
    /**
     * Receives the linkedin status update result; codes 200, 201 and 204 count as posted, and any
     * other code shows the "not posted" message.
     */
    private final class MessageListener implements SocialAuthListener<Integer> {

        @Override
        public void onExecute(String provider, Integer t) {
            Integer status = t;
            if (status.intValue() == 200 || status.intValue() == 201
                    || status.intValue() == 204)
                showToast("Message posted on " + provider);
            else
                showToast("Message not posted on"
                        + provider);

        }

        @Override
        public void onError(SocialAuthError e) {
        }

    }
}
