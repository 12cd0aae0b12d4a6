/*
 * Pages through a list of news stories, one NewsFragmentCommon per story, and lets the user share
 * the visible one. The first list comes as a JSON array extra parsed into the news Vector. The
 * pager adapter, the share-text builders and the arrow handlers all index that Vector by the
 * pager's current item. Selecting the last page, or starting on it, calls loadNews, which fetches
 * stories after the last one's timestamp through GetNewsHeadLineApiCall; newsListner then appends
 * them and refreshes the adapter. Sharing uses the same confirm-then-post flow through
 * SocialAuthAdapter, or an email chooser.
 */
package com.lorviro.app.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import androidx.core.app.ShareCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorviro.app.R;
import com.lorviro.app.activities.BaseStocksScreenerActivity;
import com.lorviro.app.content.StocksNews;
import com.lorviro.app.service.apicall.GetNewsHeadLineApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.service.library.Servicable.ServiceListener;
import com.lorviro.app.ui.fragment.BaseFragment;
import com.lorviro.app.ui.stocks.fragments.NewsFragmentCommon;

import java.util.Locale;
import java.util.Vector;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthAdapter.Provider;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.json.JSONArray;

public class NewsDetailActivity extends BaseStocksScreenerActivity {
    ImageView imgNext;
    ImageView imgPrevious;
    ImageView imgShare;
    /**
     * The list behind the pager: its size is the page count and each page index is a position in
     * it. After initializeControls it is only appended to.
     */
    Vector<StocksNews> news;
    ImageView imgClose;
    /**
     * Feed URL taken from the extras and used as the endpoint for paging requests.
     */
    public String url;
    /**
     * Null until the first fetch. After that, loadNews keeps paging through this same object with
     * loadMoreNews instead of building a new request.
     */
    GetNewsHeadLineApiCall service;
    /**
     * True from the start of loadNews until newsListner.onComplete. onPageSelected skips starting
     * a fetch while it is set.
     */
    boolean isLoading;
    /**
     * Created on the first share click and reused afterwards. shareNews's non-GOOGLE branch calls
     * authorize on it.
     */
    private SocialAuthAdapter socialAuthAdapter;
    String providerName;
    private ViewPager vpPager;

    ImageView imgTwitter, imgFacebook, imgLinkedin, imgGoogle, imgEmail;

    /**
     * GOOGLE sends a text/plain ACTION_SEND intent limited to one fixed package. Other providers
     * go through authorize, and the result arrives at ResponseListener.onComplete.
     */
    private void shareNews(Provider provider) {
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
     * Uppercases the first character with the default locale, so "abc" becomes "Abc". An empty
     * input makes substring(0, 1) throw StringIndexOutOfBoundsException.
     */
    private String Capitalize(String input) {
        return input.substring(0, 1).toUpperCase(Locale.getDefault())
                + input.substring(1);
    }


    /**
     * Each builder reads the story at vpPager.getCurrentItem() when it is called, so the text
     * matches the page on screen at that moment.
     */
    public String getSocialShareContent() {


        return news.get(vpPager.getCurrentItem()).getHeadline()
                + "\nvia marketview.example\n\n"
                + news.get(vpPager.getCurrentItem()).getShareUrl();
    }

    public String getGoogleShareContent() {


        return news.get(vpPager.getCurrentItem()).getHeadline()
                + "\n"
                + news.get(vpPager.getCurrentItem()).getShareUrl()
                + "\nvia marketview.example";
    }

    public String getTwitterShareContent() {


        return news.get(vpPager.getCurrentItem()).getHeadline()
                + "\nvia @MarketView "
                + "\n\n"
                + news.get(vpPager.getCurrentItem()).getShareUrl();
    }

    public Spanned getShareContent() {
        String beginparagraph = "<p>"
                + " Hi, I read this story on the MarketView App and thought you might be interested in it. ";

        String endparagraph = "</p>";

        String content = "";
        String appDesc = "<p>For more stories like this, download the MarketView App: http://www.marketview.example/app/</p>"
                + BaseFragment.getEmailShareCopyrightText();

        content = content + beginparagraph + endparagraph + "<p><b>"
                + news.get(vpPager.getCurrentItem()).getHeadline() + "</b><br>";
        content = content + news.get(vpPager.getCurrentItem()).getSummary()
                + "<br><br>Full Story: "
                + news.get(vpPager.getCurrentItem()).getShareUrl() + "</p>";

        return Html.fromHtml(content + appDesc);
    }


    public class ResponseListener implements DialogListener {

        @Override
        public void onBack() {
        }


        /**
         * Only a provider value of exactly "twitter" gets the twitter text, because contentEquals
         * is case-sensitive; every other provider gets the generic social text.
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
     * Status codes 200, 201 and 204 give a "posted" toast; any other code, such as 403, gives the
     * "not posted" toast.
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

            // The adapter is created once, and only when the email body is non-empty. The tag on
            // the clicked icon then picks email or a confirmed social share.
            if (!TextUtils.isEmpty(getShareContent())) {
                if (socialAuthAdapter == null) {
                    socialAuthAdapter = new SocialAuthAdapter(
                            new ResponseListener());
                }
            }
            final Provider provider = (Provider) v.getTag();
            if (provider != Provider.EMAIL) {
                // "Ok" is the negative button and is the one that runs shareNews; "Cancel" has no
                // listener and only closes the dialog.
                new AlertDialog.Builder(NewsDetailActivity.this)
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
                // The empty address in the mailto URI leaves the recipient to the mail app. The
                // subject is the headline of the story showing when the icon was tapped.
                String emailAddress = "";
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", emailAddress, null));
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, ""
                        + news.get(vpPager.getCurrentItem()).getHeadline());
                sendIntent.putExtra(Intent.EXTRA_TEXT, getShareContent());
                startActivity(Intent
                        .createChooser(sendIntent, "Send email..."));
            }
        }
    };

    private OnClickListener nextClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            changePosition(vpPager.getCurrentItem() + 1);

        }
    };

    private OnClickListener previousClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            changePosition(vpPager.getCurrentItem() - 1);

        }
    };

    /**
     * Ignores targets outside 0 to size-1, so the next arrow on the last page and the previous
     * arrow on the first page do nothing. For example, with 5 stories a target of 5 or -1 is
     * dropped.
     */
    private void changePosition(int pos) {
        if (pos >= 0 && news.size() > pos)
            vpPager.setCurrentItem(pos, true);
    }

    private ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int pos) {
            // Both arrows are made visible first, then only the first page hides the previous
            // arrow; nothing here hides the next arrow. With a single story, position 0 also
            // equals size-1, so the fetch branch is taken and the previous arrow stays visible.
            imgNext.setVisibility(View.VISIBLE);
            imgPrevious.setVisibility(View.VISIBLE);

            // reaching the last page fetches the next batch of stories
            if (pos == news.size() - 1) {
                if (!isLoading)
                    loadNews();
            } else if (pos == 0) {
                imgPrevious.setVisibility(View.GONE);
            }

            // Ads refresh on every page change, whichever branch ran above.
            refreshAds();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private void loadNews() {
        // Setting the flag and showing the dialog before the async call keeps another page
        // selection from starting a second fetch. newsListner dismisses the dialog and clears the
        // flag.
        isLoading = true;
        showDialog();
        // Only the first fetch builds a request through loadNews(String). Later fetches reuse
        // service and pass the last story's timestamp to loadMoreNews.
        if (service == null) {
            // The value is the last story's timestamp as a string, or empty when the list is null
            // or empty.
            String after = "";
            if (news != null && !news.isEmpty()) {

                after = news.get(news.size() - 1).getTimestamp() + "";

            }
            loadNews(after);

        } else
            service.loadMoreNews(news.get(news.size() - 1).getTimestamp() + "");

    }

    private OnClickListener closeClick = new OnClickListener() {

        @Override
        public void onClick(View arg0) {

            onBackPressed();

        }
    };
    /**
     * Created in initializeControls. newsListner calls notifyDataSetChanged on it after appending
     * stories.
     */
    private NewsPagerAdapter newsPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        initializeControls();
        refreshAds();
    }

    private void initializeControls() {
        // Any parse exception is swallowed. Stories added to news before the failure stay in the
        // list.
        try {

            JSONArray array = new JSONArray(getIntent().getExtras().getString(
                    "allNews"));
            int size = array.length();
            news = new Vector<StocksNews>(size);
            for (int i = 0; i < size; i++) {
                news.add(new StocksNews(array.getJSONObject(i)));

            }
        } catch (Exception e) {
        }
        url = getIntent().getExtras().getString("url");

        vpPager = (ViewPager) findViewById(R.id.vpPager);
        newsPagerAdapter = new NewsPagerAdapter(getSupportFragmentManager());

        vpPager.setAdapter(newsPagerAdapter);
        int selectedPos = getIntent().getExtras().getInt("position");

        // The starting position is set before the page listener is attached, so onPageSelected
        // does not run for it. The checks below repeat its last-page and first-page handling by
        // hand.
        vpPager.setCurrentItem(
                selectedPos, false);
        vpPager.setOnPageChangeListener(onPageChange);
        imgNext = (ImageView) findViewById(R.id.imgNext);
        imgNext.setOnClickListener(nextClick);
        imgPrevious = (ImageView) findViewById(R.id.imgPrevious);
        imgPrevious.setOnClickListener(previousClick);
        imgShare = (ImageView) findViewById(R.id.imgShare);
        imgShare.setOnClickListener(shareClick);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        imgClose.setOnClickListener(closeClick);

        // Starting on the last story fetches more right away, just as selecting it would.
        if (selectedPos == news.size() - 1) {
            loadNews();
        }
        if (selectedPos == 0) {
            imgPrevious.setVisibility(View.GONE);
        }

        imgTwitter = (ImageView) findViewById(R.id.imgTwitter);
        imgFacebook = (ImageView) findViewById(R.id.imgFacebook);
        imgLinkedin = (ImageView) findViewById(R.id.imgLinkedin);
        imgGoogle = (ImageView) findViewById(R.id.imgGoogle);
        imgEmail = (ImageView) findViewById(R.id.imgEmail);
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

    }

    public class NewsPagerAdapter extends FragmentPagerAdapter {
        public NewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each page is a new NewsFragmentCommon whose arguments hold the story's url.
         * FragmentPagerAdapter calls getItem only for positions whose fragment it has not already
         * added.
         */
        @Override
        public Fragment getItem(int position) {
            NewsFragmentCommon newsFragmentCommon = new NewsFragmentCommon();
            Bundle args = new Bundle();
            args.putString("url", getItematPos(position).getUrl());
            newsFragmentCommon.setArguments(args);

            return newsFragmentCommon;
        }

        public StocksNews getItematPos(int pos) {
            return news.get(pos);
        }

        /**
         * The count follows news.size(), so appended stories become new pages once
         * notifyDataSetChanged runs.
         */
        @Override
        public int getCount() {
            return news.size();
        }
    }

    /**
     * Builds a fresh request with the after timestamp, the feed url and addNumFeed, runs it
     * asynchronously with newsListner, and keeps it in service so later fetches reuse it.
     */
    void loadNews(String after) {
        service = new GetNewsHeadLineApiCall();
        service.addParams("after", after);
        service.setUrl(url);
        service.addNumFeed();
        service.runAsync(newsListner);

    }

    /**
     * Always dismisses the dialog and clears isLoading, even for a bad response. Stories are
     * appended only when the response is valid and has data; then the adapter is notified so the
     * pager grows.
     */
    private ServiceListener newsListner = new ServiceListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onComplete(Servicable<?> servicable) {
            dismissDialog();
            isLoading = false;
            if (servicable.getResponse().isValid()
                    && ((GetNewsHeadLineApiCall) servicable).getData() != null) {
                news.addAll(((GetNewsHeadLineApiCall) servicable).getData());
                newsPagerAdapter.notifyDataSetChanged();
            }

        }
    };
}
