/*
 * Shows one news story in a WebView and lets the user share it. The story id and the share fields
 * come from the launching Intent's extras, which initializeControls reads both on creation and on
 * each new Intent. The id selects the page loaded into the WebView. All share icons carry a
 * Provider tag and go to shareClick, which either opens an email chooser or asks for confirmation
 * and then calls shareNews. The GOOGLE provider gets a plain-text share Intent, and every other
 * provider goes through SocialAuthAdapter; its ResponseListener posts provider-specific text and
 * MessageListener reports the result as a toast.
 */
package com.lorviro.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.app.ShareCompat;

import com.lorviro.app.R;
import com.lorviro.app.ui.activities.BaseActivity;
import com.lorviro.app.ui.fragment.BaseFragment;

import java.util.Locale;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthAdapter.Provider;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class NewsDetailIndividualActivity extends BaseActivity {

    private WebView webView;
    ProgressBar progress;
    String providerName;

    ImageView imgClose;
    ImageView imgTwitter, imgFacebook, imgLinkedin, imgGoogle, imgEmail;

    /**
     * Set from the Intent extras in initializeControls. Every share-text builder reads these, so
     * they hold the values of the most recent Intent.
     */
    String symbol, headline, summary, shareUrl;

    /**
     * Created by the first share click and then reused. The non-GOOGLE path of shareNews needs it
     * to have been created there.
     */
    private SocialAuthAdapter socialAuthAdapter;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored Intent must be replaced first because initializeControls reads getIntent().
        // Without this, the WebView would reload the story from the original launch extras.
        setIntent(intent);
        initializeControls();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail_individual);
        initializeControls();
    }

    /**
     * Binds views and listeners, then starts loading the story. It runs again on every new Intent,
     * so each step here must work when repeated on the same views.
     */
    private void initializeControls() {
        progress = (ProgressBar) findViewById(R.id.progressBar1);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        imgClose.setOnClickListener(closeClick);


        imgTwitter = (ImageView) findViewById(R.id.imgTwitter);
        imgFacebook = (ImageView) findViewById(R.id.imgFacebook);
        imgLinkedin = (ImageView) findViewById(R.id.imgLinkedin);
        imgGoogle = (ImageView) findViewById(R.id.imgGoogle);
        imgEmail = (ImageView) findViewById(R.id.imgEmail);
        // Each icon's tag is the Provider that shareClick reads back with getTag, so one listener
        // serves all five icons.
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

        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Keeps followed links inside this WebView and drives the progress bar through page start
        // and finish.
        webView.setWebViewClient(new myWebViewclient());

        // The story id extra is URL-encoded before it becomes the storyid query value, so
        // characters such as spaces or ampersands turn into percent escapes instead of breaking
        // the query.
        String url = "http://newsjson.marketview.example/?module=jsonBCNews&storyid=" + Uri.encode(getIntent().getExtras().getString("id"));

        Bundle bundle = getIntent().getExtras();
        symbol = bundle.getString("symbol");
        headline = bundle.getString("headline");
        summary = bundle.getString("summary");
        shareUrl = bundle.getString("shareUrl");
        webView.loadUrl(url);
    }

    private void shareNews(Provider provider) {
        // GOOGLE skips SocialAuth: the text goes out as a text/plain ACTION_SEND intent limited to
        // one fixed package. Other providers go through authorize, and its result arrives at
        // ResponseListener.onComplete.
        if (provider == Provider.GOOGLE) {
            Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                    .setText(getGoogleShareContent()).setType("text/plain")
                    .getIntent()
                    .setPackage("com.google.android.apps.plus");

            startActivity(shareIntent);
        } else
            socialAuthAdapter.authorize(this, provider);

    }


    /**
     * Uppercases only the first character, using the default locale; for example "abc" becomes
     * "Abc". An empty input makes substring(0, 1) throw StringIndexOutOfBoundsException.
     */
    private String Capitalize(String input) {
        return input.substring(0, 1).toUpperCase(Locale.getDefault())
                + input.substring(1);
    }


    /**
     * Text posted for every SocialAuth provider other than "twitter": the headline, an attribution
     * line, a blank line, then the share URL.
     */
    public String getSocialShareContent() {


        return headline
                + "\nvia marketview.example\n\n"
                + shareUrl;
    }

    /**
     * Used only by the GOOGLE share intent; it puts the URL before the attribution instead of
     * after it.
     */
    public String getGoogleShareContent() {


        return headline
                + "\n"
                + shareUrl
                + "\nvia marketview.example";
    }

    public String getTwitterShareContent() {


        return headline
                + "\nvia @MarketView "
                + "\n\n"
                + shareUrl;
    }

    public Spanned getShareContent() {
        String beginparagraph = "<p>"
                + " Hi, I read this story on the MarketView App and thought you might be interested in it. ";
        String endparagraph = "</p>";
        String content = "";
        String appDesc = "<p>For more stories like this, download the MarketView App: http://www.marketview.example/app/</p>"
                + BaseFragment.getEmailShareCopyrightText();

        content = content + beginparagraph + endparagraph + "<p><b>"
                + headline + "</b><br>";
        content = content + summary
                + "<br><br> Full Story: "
                + shareUrl + "</p>";

        return Html.fromHtml(content + appDesc);
    }

    public class ResponseListener implements DialogListener {

        @Override
        public void onBack() {
        }


        /**
         * The provider name from the callback Bundle picks the text. contentEquals is
         * case-sensitive, so only exactly "twitter" gets the twitter variant; any other value,
         * "Twitter" included, gets the generic one.
         */
        public void onComplete(Bundle values) {

            providerName = values.getString("provider");
            if (providerName.contentEquals("twitter"))
                socialAuthAdapter.updateStatus(getTwitterShareContent().toString(), new MessageListener(), false);
            else {

                socialAuthAdapter.updateStatus(getSocialShareContent()
                        .toString(), new MessageListener(), false);
            }
        }

        public void onError(SocialAuthError error) {
        }

        public void onCancel() {
        }

    }

    /**
     * Turns the post result code into a toast: 200, 201 and 204 count as posted, and any other
     * code, such as 403, counts as not posted.
     */
    private final class MessageListener implements SocialAuthListener<Integer> {
        @Override
        public void onExecute(String providerName, Integer t) {
            Integer status = t;
            if (status.intValue() == 200 || status.intValue() == 201
                    || status.intValue() == 204)
                showToast("Message posted on " + providerName);
            else
                showToast("Message not posted on " + providerName);
        }

        public void onError(SocialAuthError error) {
            showToast("");
        }
    }

    private OnClickListener shareClick = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // The adapter is created only when the email body is non-empty, and only once; the
            // icon's Provider tag decides everything after that.
            if (!TextUtils.isEmpty(getShareContent())) {
                if (socialAuthAdapter == null) {
                    socialAuthAdapter = new SocialAuthAdapter(
                            new ResponseListener());
                }
            }
            final Provider provider = (Provider) v.getTag();
            if (provider != Provider.EMAIL) {
                // Non-email providers need confirmation first. "Ok" is registered as the negative
                // button and is the one that calls shareNews, while "Cancel" has no listener and
                // just closes the dialog.
                new AlertDialog.Builder(NewsDetailIndividualActivity.this)
                        .setTitle("Share")
                        .setMessage(
                                "Are you sure you would like to share this story on your "
                                        + Capitalize(provider.toString())
                                        + " account?")
                        .setNegativeButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        shareNews(provider);
                                    }
                                }).setPositiveButton("Cancel", null).create()
                        .show();
            } else {
                // An empty address in the mailto URI leaves the recipient to the mail app.
                // ACTION_SENDTO with the mailto scheme limits the chooser to apps that handle
                // email.
                String emailAddress = "";
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", emailAddress, null));
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, ""
                        + headline);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getShareContent());
                startActivity(Intent
                        .createChooser(sendIntent, "Send email..."));
            }
        }
    };

    private OnClickListener closeClick = new OnClickListener() {

        @Override
        public void onClick(View arg0) {

            onBackPressed();

        }
    };


    private class myWebViewclient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps followed links in this WebView instead
            // of passing them to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the spinner after every finished load, including links followed through
            // shouldOverrideUrlLoading, to match onPageStarted, which shows it again.
            progress.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progress.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }


    }
}
