/*
 * Shows one chart as an image sized to the screen, with its name and open/high/low/close values,
 * and lets the user share it by email or on a social network. onCreate calls InitializeControls,
 * which reads the "url" and "chart" extras, appends the usable pixel size to the URL and loads the
 * image into the WebView. Each share icon is tagged with a Provider. A click downloads the image
 * into currImageFile, then share() either opens an email chooser or asks for confirmation before
 * shareChart(). For social providers, shareChart() authorizes through SocialAuthAdapter, and
 * ResponseListener then posts the cached image or a text status.
 */
package com.lorviro.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.Chart;
import com.lorviro.app.futures.fragment.BaseFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.util.Locale;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthAdapter.Provider;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class ChartDetailActivity extends BaseFragmentActivity {
	WebView web;
	Chart chart;
	ProgressBar progress;
	TextView txtChartName, txtOHLC;
	ImageView imgTwitter, imgFacebook, imgLinkedin, imgGoogle, imgEmail;
	/**
	 * Margins in dp, converted by dpToPx and subtracted from the screen size so the chart fits
	 * beside the header and share bar.
	 */
	int width_margin=40,height_margin=30;
	public long delayMillis;
	String url="";
	private SocialAuthAdapter socialAuthAdapter;
	String providerName;
	/**
	 * Set by the download callback on every share click and read later by shareChart and
	 * ResponseListener, so the latest download wins.
	 */
	private File currImageFile ;
	ImageView imgChart;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart_detail);
		InitializeControls();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
	private void InitializeControls() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics outMetrics = new DisplayMetrics ();
		Display display = getWindowManager().getDefaultDisplay(); 
		display.getMetrics(outMetrics);
		// Example: a 1920×1200 px screen with xdpi 320 gives margins of 80 and 60 px, so webWidth
		// is 1840 and webHeight is 1140.
		int webWidth=outMetrics.widthPixels-dpToPx(width_margin);
		int webHeight=outMetrics.heightPixels-dpToPx(height_margin);
		// The intent must carry extras, because getExtras() returns null otherwise and this line
		// throws.
		url=getIntent().getExtras().getString("url");
    	// Appends with "&", so the incoming URL is expected to already have a query string, for
    	// example "...?sym=X" becomes "...?sym=X&height=1140&width=1840".
    	url=url+"&height="+webHeight+"&width="+webWidth;
    	chart=(Chart)getIntent().getExtras().getSerializable("chart");
    	web=(WebView)findViewById(R.id.webView1);
		web.setInitialScale(100);
		web.getSettings().setBuiltInZoomControls(true);
		web.setWebViewClient(new myWebViewClient());
		progress=(ProgressBar)findViewById(R.id.progressBar1);
		txtChartName=(TextView)findViewById(R.id.txtChartName);
		txtOHLC=(TextView)findViewById(R.id.txtOHLC);
		// Wraps the chart URL in a page that centres the image and forces its width to webWidth
		// px.
		String data = "<html><head><title>Example</title><meta name=\"viewport\"\"content=\"width="+webWidth+", initial-scale=1.0 \" /></head>";
  	    data+="<body><center><img width=\""+webWidth+"\" src=\"" + url + "\" /></center></body></html>";
  	    web.loadData(data, "text/html", null);
  	    web.loadUrl(url);
  	    imgTwitter=(ImageView)findViewById(R.id.imgTwitter);
  	    imgFacebook=(ImageView)findViewById(R.id.imgFacebook);
  	    imgLinkedin=(ImageView)findViewById(R.id.imgLinkedin);
  	    imgGoogle=(ImageView)findViewById(R.id.imgGoogle);
  	    imgEmail=(ImageView)findViewById(R.id.imgEmail);
  	    // The tag is the only link between an icon and its provider; share() reads it back to
  	    // choose between email and social posting.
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
  	    // Fails if the "chart" extra is missing, since chart is then null.
  	    txtChartName.setText(chart.getName());
  	    txtOHLC.setText("O:"+chart.getOpen()+", H:"+chart.getHigh()+", L:"+chart.getLow()+", C:"+chart.getClose());
    	
	}
	public int dpToPx(int dp) 
	{
	    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	    // Scales by horizontal physical density over the 160 dpi baseline rather than by logical
	    // density, so 40 dp at xdpi 240 gives 60 px.
	    int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));       
	    return px;
	}
	@Override
	public boolean shouldRotatePortrate(int orientation) {
		// When the base class reports a portrait rotation, the screen closes instead of rotating;
		// returning false means it never asks for rotation itself.
		if(super.shouldRotatePortrate(orientation))
		{
			finish();
		}
		return false;
	}
	@Override
	public SlidingMenu getSlidingMenu() {
		return null;
	}
	@Override
	public void onBackPressed() {
		// Back navigation is intentionally disabled on this screen
	}
	public class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)  {

                return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
                // Hides the spinner once any page load ends, and onPageStarted shows it again, so
                // it tracks each load in the WebView.
                progress.setVisibility(View.GONE);
                super.onPageFinished(view, url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	progress.setVisibility(View.VISIBLE);
        	super.onPageStarted(view, url, favicon);
        }
	}
	private OnClickListener shareClick=new OnClickListener(){
    		
    	// Each click writes to a new file named with the current millisecond time in the external
    	// cache, so repeated shares do not overwrite earlier images. The callback gets a null file
    	// when the download fails, which shows a toast instead of sharing.
    	public void onClick(final View v) {
    		// Download the chart image to the cache before sharing it
    		Ion.with(ChartDetailActivity.this)
    		.load(url)
    		.write(new File(getExternalCacheDir() + File.separator+System.currentTimeMillis()+".jpg"))
    		.setCallback(new FutureCallback<File>() {
    		    @Override
    		    public void onCompleted(Exception e, File resource) {
    		    	currImageFile=resource;
    		    	if(currImageFile!=null){
    		    		share(v);
    				}else{
    					showToast("Error in loading chart, please try later");
    				}
    		    }
    		});
				
		}
    };
    public String getSocialShareText() {
		return chart.getChartlink()+"\n#"+chart.getSymbol()+" - via Barchart.com";
	}
    public String getTwitterSocialShareText() {
		return chart.getChartlink()+"\n#"+chart.getSymbol()+" - @Barchart";
	}
    public String getEmailSocialShareText() {
    	String chartlink= chart.getChartlink();
    	String symbol=chart.getSymbol();
		// In share() this text matters only in that a non-empty result allows the adapter to be
		// created.
		return "<a href=\""+chartlink+"\">"+chartlink+"</a>"+"\n#"+symbol+" - via <a href=\"Barchart.com\">Barchart.com</a>";
	}
    private void share(View v){
		String message=getEmailSocialShareText();
		Provider provider;
		if(!TextUtils.isEmpty(message)){
			// Creates the adapter once and reuses it, so later shares keep the same
			// ResponseListener.
			if(socialAuthAdapter==null){
				socialAuthAdapter = new SocialAuthAdapter(new ResponseListener());
			}
		}
		provider=(Provider)v.getTag();
		if(provider!=Provider.EMAIL){
			final Provider provider1=provider;
			// The button labelled "Ok" is set as the negative button and is the one that calls
			// shareChart; the "Cancel" button has no listener and only dismisses the dialog.
			new AlertDialog.Builder(this)
			.setTitle("Share")
			.setMessage("Are you sure you would like to share this chart on your "+Capitalize(provider.toString()) + " account?")
			.setNegativeButton("Ok", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					shareChart(provider1);
				}})
			.setPositiveButton("Cancel", null).create().show();
		}else{
			String mailId="";
			// A mailto URI with an empty address lets the user pick the recipient in the mail app,
			// and the HTML share text is rendered through Html.fromHtml.
			Intent sharingIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mailId, null));
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "See how "+chart.getSymbol()+" is performing");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(BaseFragment.getChartShareText(chart.getSymbol(), chart.getName(), chart.getExchange(), chart.getChartlink())));
			startActivity(Intent.createChooser(sharingIntent, "Send email..."));
		}
    }
    /**
	 * Share chart on selected social network provider.
	 *
	 * @param provider which provider to use
	 */
	private void shareChart(Provider provider) {
		// The Google branch skips SocialAuth and sends the text and cached image in an intent
		// limited to one app package. The other providers rely on socialAuthAdapter having been
		// created in share().
		if (provider == Provider.GOOGLE) {
	        Intent shareIntent = ShareCompat.IntentBuilder.from(this)
	        .setText(getSocialShareText())
	        .setStream(Uri.fromFile(currImageFile))
	        .setType("text/plain")
	        .getIntent()
	        .setPackage("com.google.android.apps.plus");
	        startActivity(shareIntent);
        } else {
        	socialAuthAdapter.authorize(this, provider);
        }
	}
	/**
	 * Upper-cases only the first character using the default locale, so the input must have at
	 * least one character.
	 */
	private String Capitalize(String input){
		return input.substring(0, 1).toUpperCase(Locale.getDefault())+ input.substring(1);
	}
	 public class ResponseListener implements DialogListener{
			@Override
			public void onComplete(Bundle values) {
				// The provider name from the returned bundle selects the post type and is reused
				// in the result toasts.
				providerName=values.getString("provider");
				try{
					Bitmap bm = BitmapFactory.decodeFile(currImageFile.getPath());
					// LinkedIn gets only a status text, so the decoded bitmap goes unused in that
					// case.
					if(providerName.contentEquals("linkedin")){
						// LinkedIn gets a text-only status update
						socialAuthAdapter.updateStatus(getSocialShareText(), new MessageListener(), false);
					}else{
						// Twitter gets its own text variant, and every other provider gets the
						// general share text, uploaded with the image at quality 100.
						String shareText=providerName.contentEquals("twitter")?getTwitterSocialShareText():getSocialShareText();					
						socialAuthAdapter.uploadImageAsync(shareText,currImageFile.getName() , bm,100, new SocialAuthListener<Integer>() {
									@Override
									public void onExecute(String provider, Integer t) {
										showToast("Message posted on " + providerName);
									}
								
									@Override
									public void onError(SocialAuthError error) {
										showToast("Message not posted on "+providerName);
									}
						});
			         }
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}

		
			/**
			 * Authorization errors, cancel and back are ignored, so no feedback reaches the user
			 * in these cases.
			 */
			@Override
			public void onError(SocialAuthError socialAuthError) {
			}
	
			@Override
			public void onCancel() {
			}
	
			@Override
			public void onBack() {
			}
		}
	private final class MessageListener implements SocialAuthListener<Integer> {
		@Override
		public void onExecute(String providerName,Integer t) {
		    Integer status = t;
			// Status 200, 201 or 204 counts as posted; any other value shows the failure toast.
			if(status.intValue()  == 200 || status.intValue() == 201 || status.intValue() == 204){
				showToast("Message posted on " + providerName);
		
			}else{
				showToast("Message not posted on "+providerName);
			}
		}
	
		@Override
		public void onError(SocialAuthError e) {
		
		}
    }
	
}
