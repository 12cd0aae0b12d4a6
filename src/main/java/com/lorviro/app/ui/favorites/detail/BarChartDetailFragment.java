/*
 * Shows a configurable price chart for one watched symbol. It builds a request URL from the chosen
 * bar type, time range, volume flag and applied studies, asks a chart service for an image URL,
 * and loads that image while toggling a progress bar. Chart settings and applied studies live in a
 * private shared-preferences file: loadChart and the save button write them, and onCreateView and
 * initializeControls read them back. The selectedStudies list is the shared state: the study
 * picker's result adds to it, each study cell edits it or marks rows for removal, and the save
 * button rewrites it. Sharing downloads the last returned chart image to a file and passes it,
 * with text built from the last returned Chart, to Twitter, Facebook, LinkedIn or an email
 * chooser.
 */
package com.lorviro.app.ui.favorites.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.content.Chart;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.model.login.LoginRequestData;
import com.lorviro.app.service.apicall.GetChartDetailApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.CSVDetail;
import com.lorviro.app.services.Service;
import com.lorviro.app.ui.activities.StudiesActivity;
import com.lorviro.app.ui.activities.WatchDetailActivity;
import com.lorviro.app.ui.favorites.adapter.StudiesListAdapter.StudyTag;
import com.lorviro.app.ui.fragment.BaseFragment;
import com.lorviro.app.util.FacebookSharingUtil;
import com.lorviro.app.util.LinkedInSharingUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment behind the chart detail screen. Its fields hold the view references found in the
 * inflated layout and the chart settings that getChartUrl reads on every fetch.
 */
public class BarChartDetailFragment extends BaseDetailFragment implements ICommonIntent
{
    ImageView imgChart;
    ProgressBar progress;
    WebView web;
    /**
     * Empty until onCreateView sets it to the service endpoint with chartWidth and chartHeight
     * already appended; getChartUrl adds every other query parameter after it.
     */
    String baseUrl = "";
    String symbol;
    /**
     * Sent as the rawOutput query parameter; nothing shown here changes it.
     */
    String rawOutput = "1";
    /**
     * Replaced in initializeControls by the stored value (default "BAR") and later by the tag of
     * the tapped type button.
     */
    String chartType = "candlestick";
    /**
     * Replaced in initializeControls by the stored value (default "1Y") and later by the tag of
     * the tapped range button.
     */
    String time = "1y";
    /**
     * Holds "1" or "0"; volumeClick flips it and the volume button's selected state together.
     */
    String volume = "1";
    private View parentView;
    private WatchData watchData;
    ImageView imgTwitter, imgFacebook, imgLinkedin, imgEmail;
    /**
     * Full study catalog parsed from the raw studies resource; addStudy sends it to the picker
     * screen.
     */
    ArrayList<CSVDetail> details;
    private ImageView btnSaveStudy;
    private LinearLayout layoutStudy;

    public BarChartDetailFragment(Activity mainActivity)
    {
        super(mainActivity);
    }

    /**
     * Example: chartType "BAR", time "1Y", volume "1", symbol "AB C" and one study with code X and
     * defaults "14", "", "", "" give baseUrl plus
     * "&rawOutput=1&symbol=AB+C&barType=BAR&time=1Y&volume=1&indicators[]=X(14)&". Only the symbol
     * is URL-encoded; study codes and parameter values are appended exactly as stored, so typed
     * text reaches the query unescaped.
     */
    public String getChartUrl()
    {
        String imageUrl = baseUrl + "&rawOutput=" + rawOutput + "&symbol=" + URLEncoder.encode(symbol) + "&barType=" + chartType + "&time=" + time + "&volume=" + volume;
        // The trailing ampersand lets every indicators[] entry start directly, so the finished URL
        // always ends with "&", even with no studies.
        imageUrl = imageUrl + "&";
        for (CSVDetail studyDetail : selectedStudies)
        {
            String params = "";
            // Empty defaults are skipped rather than sent as blanks, so defaults "14", "", "3", ""
            // produce "14,3".
            if (studyDetail.getParam_0_default().length() > 0)
                params += studyDetail.getParam_0_default() + ",";
            if (studyDetail.getParam_1_default().length() > 0)
                params += studyDetail.getParam_1_default() + ",";
            if (studyDetail.getParam_2_default().length() > 0)
                params += studyDetail.getParam_2_default() + ",";
            if (studyDetail.getParam_3_default().length() > 0)
                params += studyDetail.getParam_3_default() + ",";
            // Any non-empty params holds at least one value plus a comma, so this only removes the
            // final comma; an empty params stays empty and the study is sent as "X()".
            if (params.length() > 1)
                params = params.substring(0, params.length() - 1);
            imageUrl += "indicators[]=" + studyDetail.getStudy_code() + "(" + params + ")&";
        }
        return imageUrl;
    }

    /**
     * Copies what the user typed in each study cell back into the defaults of selectedStudies, so
     * the next getChartUrl uses it. It assumes child i of layoutStudy is the cell for study i,
     * which holds because refreshAppliedStudies rebuilds the children in list order. The target
     * study comes from the StudyTag on each field, not from the loop index.
     */
    private void grabTypedData()
    {
        for (int i = 0; i < selectedStudies.size(); i++)
        {
            try
            {
                // A missing child makes findViewById throw; the outer catch then skips that study
                // and the loop carries on.
                View view = layoutStudy.getChildAt(i);
                EditText txtValue1 = (EditText) view.findViewById(R.id.txtValue1);
                EditText txtValue2 = (EditText) view.findViewById(R.id.txtValue2);
                EditText txtValue3 = (EditText) view.findViewById(R.id.txtValue3);
                EditText txtValue4 = (EditText) view.findViewById(R.id.txtValue4);
                try
                {
                    // Blank or whitespace-only fields leave the stored default as it was, so
                    // clearing a field never erases a value; non-blank text is stored untrimmed.
                    // getTag() here still returns the StudyTag because getStudyCell stores the
                    // parameter name under a separate keyed tag.
                    if (txtValue1 != null && txtValue1.getText().toString().trim().length() > 0)
                        selectedStudies.get(((StudyTag) txtValue1.getTag()).getPosition()).setParam_0_default(txtValue1.getText().toString());
                }
                catch (Exception e)
                {
                    // Each field has its own catch so a failure on one parameter does not stop the
                    // remaining three from being copied.
                    e.printStackTrace();
                }
                try
                {
                    if (txtValue2 != null && txtValue2.getText().toString().trim().length() > 0)
                        selectedStudies.get(((StudyTag) txtValue2.getTag()).getPosition()).setParam_1_default(txtValue2.getText().toString());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                try
                {
                    if (txtValue3 != null && txtValue3.getText().toString().trim().length() > 0)
                        selectedStudies.get(((StudyTag) txtValue3.getTag()).getPosition()).setParam_2_default(txtValue3.getText().toString());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                try
                {
                    if (txtValue4 != null && txtValue4.getText().toString().trim().length() > 0)
                        selectedStudies.get(((StudyTag) txtValue4.getTag()).getPosition()).setParam_3_default(txtValue4.getText().toString());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Takes the picker's result for request code 108, the code addStudy starts it with, and merges
     * the chosen studies into selectedStudies. A chosen study is added unless an applied one has
     * the same code and the same four defaults, all compared ignoring case. Example: with X(14)
     * applied, choosing X(14) adds nothing, while choosing X(20) adds a second X entry.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 108 && resultCode == Activity.RESULT_OK)
        {
            ArrayList<CSVDetail> chosenStudies = (ArrayList<CSVDetail>) data.getExtras().getSerializable("selectedStudies");
            // Removal marks are cleared because refreshAppliedStudies below rebuilds every cell
            // with its indicator unselected.
            deletedStudies = new ArrayList<Integer>();
            for(CSVDetail csvDetail : chosenStudies)
            {
                // Skip studies that are already applied with identical parameters
                int isSkipped = 0;
                // Studies added earlier in this loop are in selectedStudies too, so two identical
                // entries in one picker result are added only once.
                for(CSVDetail csvDetailPrvSelectedLoop : selectedStudies)
                {
                    if(csvDetailPrvSelectedLoop.getStudy_code().equalsIgnoreCase(csvDetail.getStudy_code()))
                    {
                        boolean equalP1 = csvDetailPrvSelectedLoop.getParam_0_default().equalsIgnoreCase(csvDetail.getParam_0_default());
                        boolean equalP2 = csvDetailPrvSelectedLoop.getParam_1_default().equalsIgnoreCase(csvDetail.getParam_1_default());
                        boolean equalP3 = csvDetailPrvSelectedLoop.getParam_2_default().equalsIgnoreCase(csvDetail.getParam_2_default());
                        boolean equalP4 = csvDetailPrvSelectedLoop.getParam_3_default().equalsIgnoreCase(csvDetail.getParam_3_default());
                        if(equalP1 && equalP2 && equalP3 && equalP4) {
                            isSkipped = 1;
                            break;
                        }
                    }
                }
                if(isSkipped==0) {
                    selectedStudies.add(csvDetail);
                }
            }
            // Cells are rebuilt before the fetch so the list on screen matches the studies sent in
            // the URL.
            refreshAppliedStudies();
            loadChart();
        }
    }

    /**
     * Saves the current settings, then requests a new chart image. Every settings change in this
     * class goes through here.
     */
    protected void loadChart()
    {
        progress.setVisibility(View.VISIBLE);
        {
            // Writing with commit happens synchronously, so the saved studies, type, range and
            // volume are on disk before the fetch starts; onCreateView and initializeControls read
            // these same keys back.
            JSONArray tmpStudies = new JSONArray();
            for (CSVDetail studyDetail : selectedStudies)
            {
                tmpStudies.put(studyDetail.toJson());
            }
            SharedPreferences shared = getActivity().getSharedPreferences("SHARED_PREFS_STUDEIES", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = shared.edit();
            ed.putString("selectedStudies", tmpStudies.toString());
            ed.putString("chartType", chartType);
            ed.putString("chartTime", time);
            ed.putString("volume", volume);
            ed.commit();
        }

        // A fetch is started only when the host is WatchDetailActivity; with any other host this
        // method only saves the settings and shows the progress bar.
        if (getActivity() instanceof WatchDetailActivity)
        {
            // When the host's selected page is 0 the fetch starts at once; otherwise it is posted
            // to the calling thread's looper to run after 1000 ms.
            if (((WatchDetailActivity) getActivity()).getSelectedPage() == 0)
                fetchData();
            else
            {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        fetchData();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Runs the chart API call asynchronously on the URL from getChartUrl, loads the returned image
     * into imgChart, and keeps the image URL and Chart for sharing.
     */
    public void fetchData()
    {
        final GetChartDetailApiCall getChartDetails = new GetChartDetailApiCall(getChartUrl());
        getChartDetails.runAsync(new Servicable.ServiceListener()
        {

            @Override
            public void onComplete(Servicable<?> service)
            {
                // Results arriving after the fragment is no longer active are dropped, so no view
                // is touched.
                if (isActive())
                {
                    // Becomes true only once a valid response carried a non-null image URL; in
                    // every other case the progress bar is hidden and a connection toast is shown.
                    boolean errorProcess = false;
                    if (service.getResponse().isValid())
                    {
                        GetChartDetailApiCall obj = (GetChartDetailApiCall) service;
                        String imgUrl = obj.getCharturl();
                        if (imgUrl != null)
                        {
                            // The progress bar stays visible while the image downloads and is
                            // hidden whether the load completes, fails or is cancelled.
                            ImageLoader.getInstance().displayImage(imgUrl, imgChart, new ImageLoadingListener()
                            {
                                @Override
                                public void onLoadingStarted(String imageUri, View view)
                                {
                                    progress.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                                {
                                    progress.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                                {
                                    progress.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view)
                                {
                                    progress.setVisibility(View.GONE);
                                }
                            });
                            // getImageUrl, getChart, shareClick and all the share texts read these
                            // two fields, so sharing always uses the most recently fetched chart.
                            prvChartUrl = obj.getCharturl();
                            prvChart = obj.getChart();
                            errorProcess = true;
                        }
                    }
                    if (!errorProcess)
                    {
                        progress.setVisibility(View.GONE);
                        showToast("There was a problem connecting to Barchart. Please check your internet connection and try again.");
                    }
                }
            }
        });
    }

    /**
     * Positions in selectedStudies of cells whose remove indicator is toggled on; saveStudy
     * consumes them and resets the list.
     */
    ArrayList<Integer> deletedStudies = new ArrayList<Integer>();
    /**
     * Rebuilds every study cell from scratch. Removing all views first keeps child i matched to
     * selectedStudies position i, which grabTypedData and the indicator tags rely on. The save
     * button, the list and the studies header are shown only when at least one study is applied.
     */
    private void refreshAppliedStudies()
    {   layoutStudy.removeAllViews();
        if (selectedStudies.size() > 0)
        {
            btnSaveStudy.setVisibility(View.VISIBLE);
            layoutStudy.setVisibility(View.VISIBLE);
            getParentView().findViewById(R.id.studyHeader).setVisibility(View.VISIBLE);
        }
        else
        {
            btnSaveStudy.setVisibility(View.GONE);
            layoutStudy.setVisibility(View.GONE);
            getParentView().findViewById(R.id.studyHeader).setVisibility(View.GONE);
        }

        for (int index = 0; index < selectedStudies.size(); index++)
        {
            CSVDetail detail = selectedStudies.get(index);
            View view = getStudyCell(detail, index);
            layoutStudy.addView(view);
        }
    }

    /**
     * Inflates one cell for the study at index. The indicator carries the index as its tag and
     * each value field carries a StudyTag holding the index and its parameter number from 1 to 4.
     */
    private View getStudyCell(CSVDetail detail, int index)
    {
        View view = getActivity().getLayoutInflater().inflate(R.layout.study_cell, null);
        ((TextView) view.findViewById(R.id.txtHeader)).setText(detail.getStudy_name());
        view.findViewById(R.id.img_indicator).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {   v.setSelected(!v.isSelected());
                if(v.isSelected()) deletedStudies.add((Integer) v.getTag());
                else deletedStudies.remove(v.getTag());
                // Marks the save button as having pending changes; saveStudy clears it after
                // applying them.
                btnSaveStudy.setSelected(true);
            }
        });
        view.findViewById(R.id.img_indicator).setTag(index);
        TextView txt1 = (TextView) view.findViewById(R.id.txtKey1);
        EditText txtv1 = (EditText) view.findViewById(R.id.txtValue1);
        txtv1.setTag(new StudyTag(index, 1));
        TextView txt2 = (TextView) view.findViewById(R.id.txtKey2);
        EditText txtv2 = (EditText) view.findViewById(R.id.txtValue2);
        txtv2.setTag(new StudyTag(index, 2));
        TextView txt3 = (TextView) view.findViewById(R.id.txtKey3);
        EditText txtv3 = (EditText) view.findViewById(R.id.txtValue3);
        txtv3.setTag(new StudyTag(index, 3));
        TextView txt4 = (TextView) view.findViewById(R.id.txtKey4);
        EditText txtv4 = (EditText) view.findViewById(R.id.txtValue4);
        txtv4.setTag(new StudyTag(index, 4));

        // A parameter row is shown only when its name is non-empty, prefilled with its current
        // default. Hidden fields keep empty text, so grabTypedData skips them.
        if (detail.getParam_0_name().length() > 0)
        {
            txt1.setVisibility(View.VISIBLE);
            txt1.setText(detail.getParam_0_name());
            txtv1.setVisibility(View.VISIBLE);
            txtv1.setText(detail.getParam_0_default());
            // Stored under a key, so the StudyTag set earlier stays as the field's plain tag.
            txtv1.setTag(R.string.TagView, detail.getParam_0_name());
        }
        else
        {
            // The placeholder image is hidden only when the first parameter has no name.
            view.findViewById(R.id.imgStudyPlaceholder).setVisibility(View.GONE);
            txt1.setVisibility(View.GONE);
            txtv1.setVisibility(View.GONE);
        }

        if (detail.getParam_1_name().length() > 0)
        {
            txt2.setVisibility(View.VISIBLE);
            txt2.setText(detail.getParam_1_name());
            txtv2.setVisibility(View.VISIBLE);
            txtv2.setText(detail.getParam_1_default());
            txtv2.setTag(R.string.TagView, detail.getParam_1_name());
        }
        else
        {
            txt2.setVisibility(View.GONE);
            txtv2.setVisibility(View.GONE);

        }

        if (detail.getParam_2_name().length() > 0)
        {
            txt3.setVisibility(View.VISIBLE);
            txt3.setText(detail.getParam_2_name());
            txtv3.setVisibility(View.VISIBLE);
            txtv3.setText(detail.getParam_2_default());
            txtv3.setTag(R.string.TagView, detail.getParam_2_name());
        }
        else
        {
            txt3.setVisibility(View.GONE);
            txtv3.setVisibility(View.GONE);
        }

        if (detail.getParam_3_name().length() > 0)
        {
            txt4.setVisibility(View.VISIBLE);
            txt4.setText(detail.getParam_3_name());
            txtv4.setVisibility(View.VISIBLE);
            txtv4.setText(detail.getParam_3_default());
            txtv4.setTag(R.string.TagView, detail.getParam_3_name());
        }
        else
        {
            txt4.setVisibility(View.GONE);
            txtv4.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Returns the shared default TextKeyListener instance.
     */
    public KeyListener getFractionalKeyListner()
    {
        return TextKeyListener.getInstance();
    }

    /**
     * Gives the screen width in pixels as a percentage of 564. Example: 1080 / 564 = 1.9149, times
     * 100 gives 191.49, and intValue truncates that to 191.
     */
    private int getScale()
    {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        double deviceWidth = displayMetrics.widthPixels;

        double wid = 564;
        Double val = (Double.valueOf(deviceWidth) / Double.valueOf(wid));
        val = val * 100d;

        return val.intValue();
    }

    /**
     * Returns an HTML document string that embeds urlToConvert as the source of one left-aligned
     * image, with a fixed title and alt text.
     */
    public String getStringUrl(String urlToConvert)
    {
        String displaytitle = "Team Championship";

        String htmlString = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"\"http://www.w3.org/TR/html4/loose.dtd\">"
            + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
            + "<title>" + displaytitle + "</title></head> <body><img align=\"left\" alt=\"" + displaytitle + "\" src=\"" + urlToConvert + "/></body></html>";
        return htmlString;
    }

    /**
     * Binds the views, sets up the WebView, loads the study catalog, restores the saved type,
     * range and volume with their button states, and attaches every click listener. onCreateView
     * must call it before refreshAppliedStudies, which uses layoutStudy and btnSaveStudy assigned
     * here.
     */
    void initializeControls()
    {
        imgChart = (ImageView) getParentView().findViewById(R.id.imgChart);
        web = (WebView) getParentView().findViewById(R.id.webView1);
        web.getSettings().setJavaScriptEnabled(true);
        web.setInitialScale(100);
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setBuiltInZoomControls(false);
        // The client keeps page navigation inside this WebView and toggles the progress bar as
        // pages load.
        web.setWebViewClient(new myWebViewclient());
        progress = (ProgressBar) getParentView().findViewById(R.id.progress_layout);
        details = Service.GetCSVfromInputStream(getActivity(), getResources().openRawResource(R.raw.studies));
        SharedPreferences shared = getActivity().getSharedPreferences("SHARED_PREFS_STUDEIES", Context.MODE_PRIVATE);
        // Each stored type value selects at most one type button, since the compared strings
        // differ; a value not listed here leaves all four unselected.
        chartType = shared.getString("chartType", "BAR");
        if (chartType.equals("BAR"))
        {
            getParentView().findViewById(R.id.btnCandlestick).setSelected(true);
        }
        if (chartType.equals("LINE"))
        {
            getParentView().findViewById(R.id.btnLine).setSelected(true);
        }
        if (chartType.equals("AREA"))
        {
            getParentView().findViewById(R.id.btnArea).setSelected(true);
        }
        if (chartType.equals("CANDLE"))
        {
            getParentView().findViewById(R.id.btnBar).setSelected(true);
        }
        // Same rule for the range: one matching button is selected, or none for an unknown value.
        time = shared.getString("chartTime", "1Y");
        if (time.equals("1D"))
        {
            getParentView().findViewById(R.id.btn1D).setSelected(true);
        }
        if (time.equals("5D"))
        {
            getParentView().findViewById(R.id.btn5D).setSelected(true);
        }
        if (time.equals("1M"))
        {
            getParentView().findViewById(R.id.btn1M).setSelected(true);
        }
        if (time.equals("3M"))
        {
            getParentView().findViewById(R.id.btn3M).setSelected(true);
        }
        if (time.equals("6M"))
        {
            getParentView().findViewById(R.id.btn6M).setSelected(true);
        }
        if (time.equals("1Y"))
        {
            getParentView().findViewById(R.id.btn1Y).setSelected(true);
        }
        if (time.equals("5Y"))
        {
            getParentView().findViewById(R.id.btn5Y).setSelected(true);
        }
        if (time.equals("max"))
        {
            getParentView().findViewById(R.id.btnMax).setSelected(true);
        }
        volume = shared.getString("volume", "1");
        // The volume button is selected exactly when the stored value is "1", matching how
        // volumeClick encodes it.
        getParentView().findViewById(R.id.btnVolume).setSelected(volume.equals("1"));
        getParentView().findViewById(R.id.btnVolume).setOnClickListener(volumeClick);
        getParentView().findViewById(R.id.btn1D).setOnClickListener(summaryClick);
        getParentView().findViewById(R.id.btn5D).setOnClickListener(summaryClick);
        getParentView().findViewById(R.id.btn1M).setOnClickListener(summaryClick);
        getParentView().findViewById(R.id.btn3M).setOnClickListener(summaryClick);
        getParentView().findViewById(R.id.btn6M).setOnClickListener(summaryClick);
        getParentView().findViewById(R.id.btn1Y).setOnClickListener(summaryClick);
        getParentView().findViewById(R.id.btn5Y).setOnClickListener(summaryClick);
        getParentView().findViewById(R.id.btnMax).setOnClickListener(summaryClick);

        getParentView().findViewById(R.id.btnCandlestick).setOnClickListener(typeClick);
        getParentView().findViewById(R.id.btnLine).setOnClickListener(typeClick);
        getParentView().findViewById(R.id.btnArea).setOnClickListener(typeClick);
        getParentView().findViewById(R.id.btnBar).setOnClickListener(typeClick);

        getParentView().findViewById(R.id.imgAddStudy).setOnClickListener(addStudy);
        getParentView().findViewById(R.id.txtAddStudy).setOnClickListener(addStudy);
        btnSaveStudy = (ImageView) getParentView().findViewById(R.id.btnSaveStudy);
        btnSaveStudy.setOnClickListener(saveStudy);

        layoutStudy = (LinearLayout) getParentView().findViewById(R.id.layoutStudy);
        // The base class fills in the section header and the "Studies Applied" subsection label on
        // the parent view.
        loadDateHeader("Chart", null, getParentView());
        loadSubsection(false, "Studies Applied", getParentView());
    }

    /**
     * Deselects all eight range buttons, then selects the tapped one, so exactly one stays
     * selected. The range sent to the service is the tapped button's tag, so each tag must hold
     * the value the service expects.
     */
    private View.OnClickListener summaryClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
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
     * Same pattern for the four chart type buttons: one selected, and chartType taken from its
     * tag.
     */
    private View.OnClickListener typeClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            getParentView().findViewById(R.id.btnArea).setSelected(false);
            getParentView().findViewById(R.id.btnLine).setSelected(false);
            getParentView().findViewById(R.id.btnBar).setSelected(false);
            getParentView().findViewById(R.id.btnCandlestick).setSelected(false);
            v.setSelected(true);
            chartType = v.getTag().toString();
            loadChart();
        }
    };

    /**
     * Toggles the button and stores "1" when it ends up selected or "0" when it does not, then
     * saves and refetches.
     */
    private View.OnClickListener volumeClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            v.setSelected(!v.isSelected());
            volume = v.isSelected() ? "1" : "0";
            loadChart();
        }
    };

    /**
     * Opens the study picker with the whole catalog. The result comes back under request code 108,
     * the code onActivityResult checks.
     */
    private View.OnClickListener addStudy = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(getActivity(), StudiesActivity.class);
            Bundle bundle = new Bundle();

            bundle.putSerializable("studies", details);
            intent.putExtras(bundle);
            getActivity().startActivityForResult(intent, 108);
        }
    };

    /**
     * Applied studies in display order. Positions in this list are the indexes used by StudyTag,
     * deletedStudies and the child views of layoutStudy.
     */
    ArrayList<CSVDetail> selectedStudies = new ArrayList<CSVDetail>();
    /**
     * Applies pending edits and removals, then saves and refetches. grabTypedData runs first
     * because refreshAppliedStudies later discards the cells holding the typed text.
     */
    private View.OnClickListener saveStudy = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {   grabTypedData();
            ArrayList<CSVDetail> finalStudies = new ArrayList<CSVDetail>();
            // Marked positions are turned into study objects before the list changes, because
            // removing by index one at a time would shift later positions. Example: studies [A, B,
            // C] with marks {0, 2} give removals [A, C] and a new list [B].
            for(Integer studyPos : deletedStudies) {
                finalStudies.add(selectedStudies.get(studyPos));
            }
            ArrayList<CSVDetail> toSave = selectedStudies;
            selectedStudies = new ArrayList<CSVDetail>();
            for(CSVDetail csvDetail : toSave) {
                if(!finalStudies.contains(csvDetail)) {
                    selectedStudies.add(csvDetail);
                }
            }
            deletedStudies = new ArrayList<Integer>();
            JSONArray tmpStudies = new JSONArray();
            for (CSVDetail studyDetail : selectedStudies)
            {
                tmpStudies.put(studyDetail.toJson());
            }
            SharedPreferences shared = getActivity().getSharedPreferences("SHARED_PREFS_STUDEIES", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = shared.edit();
            ed.putString("selectedStudies", tmpStudies.toString());
            // apply writes in the background; loadChart just after writes the same key again with
            // commit, along with the other settings.
            ed.apply();
            refreshAppliedStudies();
            loadChart();
            // Clears the pending-change state set by the indicator taps.
            btnSaveStudy.setSelected(false);
        }
    };

    /**
     * Empty until the first successful fetch; shareClick downloads the image from this URL.
     */
    String prvChartUrl = "";
    /**
     * Placeholder Chart built with null until fetchData replaces it; the share texts read their
     * symbol, name and link from it.
     */
    Chart prvChart = new Chart(null);

    /**
     * Local file of the downloaded chart image, set by shareClick's Glide target just before share
     * runs.
     */
    File currImageFile;
    private class myWebViewclient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loads the URL in this same WebView and returns true, so links never open in another
            // app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            progress.setVisibility(View.GONE);
            view.invalidate();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            progress.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Downloads the last chart image to a file through Glide and only then calls share, so
     * currImageFile is set before any provider reads it.
     */
    private View.OnClickListener shareClick = new View.OnClickListener()
    {
        @Override
        public void onClick(final View view)
        {
            Glide.with(getActivity()).asFile().load(prvChartUrl).into(new SimpleTarget<File>()
            {
                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    currImageFile = resource;

                    if(currImageFile != null) {
                        share(view);
                    } else {
                        showToast("Error in loading chart, please try later");
                    }
                }
            });

        }
    };

    /**
     * The tapped icon's tag, set in onCreateView, selects the provider. Any provider other than
     * email first shows a confirmation dialog, whose button labeled Ok calls
     * shareChartInSocialNetworks while Cancel has no listener and only closes the dialog.
     */
    private void share(View view) {
        getEmailSocialShareText();
        final LoginRequestData.Provider provider = (LoginRequestData.Provider) view.getTag();
        if (provider != LoginRequestData.Provider.EMAIL)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Share")
                    .setMessage("Are you sure you would like to share this chart on your " + Capitalize(provider.toString()) + " account?")
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            shareChartInSocialNetworks(provider);
                        }
                    }).setPositiveButton("Cancel", null).create().show();
        }
        else
        {
            // A mailto URI with an empty address lets the user choose the recipient; the body is
            // HTML from BaseFragment.getChartShareText, converted with Html.fromHtml.
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
            i.putExtra(Intent.EXTRA_SUBJECT, getChart().getSymbol() + " | Custom Technical Chart for " + getChart().getName());
            i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(BaseFragment.getChartShareText(getChart().getSymbol(), getChart().getName(), getChart().getExchange(),
                getChart().getChartlink())));
            getActivity().startActivity(Intent.createChooser(i, "Send email..."));

        }
    }

    /**
     * Twitter gets the image file as a URI plus the text from getTwitterSocialShareText. Facebook
     * gets the image file with a text-and-link pair. LinkedIn gets only the text and link, with no
     * image. Any other provider gets a failure toast.
     */
    private void shareChartInSocialNetworks(final LoginRequestData.Provider provider) {
        if (provider == LoginRequestData.Provider.TWITTER)
        {
            Uri uri = Uri.fromFile(currImageFile);
            TweetComposer.Builder builder = new TweetComposer.Builder(getActivity()).text(getTwitterSocialShareText()).image(uri);
            builder.show();
        }
        else if (provider == LoginRequestData.Provider.FACEBOOK)
        {
            FacebookSharingUtil.shareImage(getActivity(), currImageFile, getFacebookShareTextAndLink());

        } else if(provider == LoginRequestData.Provider.LINKEDIN) {
            LinkedInSharingUtil.shareLink(getActivity(), getLinkedInShareTextAndLink());
        }
        else
        {
            Toast.makeText(getActivity(), R.string.failed_to_share, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Upper-cases only the first character using the default locale, so "twitter" becomes
     * "Twitter"; an empty string would make substring throw.
     */
    private String Capitalize(String val)
    {
        return val.substring(0, 1).toUpperCase(Locale.getDefault()) + val.substring(1);
    }

    /**
     * Full setup runs only when the saved state lacks "isAfterSaved"; otherwise the existing
     * parent view is returned unchanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup, Bundle bundle)
    {
        if (bundle == null || !bundle.containsKey("isAfterSaved"))
        {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            // Sizes come from the display in pixels; the height is multiplied as a double, so 1920
            // pixels appends "768.0".
            baseUrl = "http://barchartjson.websol.lorviro.com/?module=jsonChart&chartWidth=" + width + "&chartHeight=" + (height * 0.4);
            // The fragment requires a WatchData under the "watchdata" argument; its symbol is what
            // every chart request uses.
            watchData = (WatchData) getArguments().getSerializable("watchdata");
            symbol = watchData.getSymbol();
            time = "1y";
            setParentView(inflater.inflate(R.layout.full_bar_chart, null));
            imgTwitter = (ImageView) getParentView().findViewById(R.id.imgTwitter);
            imgFacebook = (ImageView) getParentView().findViewById(R.id.imgFacebook);
            imgLinkedin = (ImageView) getParentView().findViewById(R.id.imgLinkedin);
            imgEmail = (ImageView) getParentView().findViewById(R.id.imgEmail);
            // Each share icon carries its provider as its tag, which share reads to choose the
            // target.
            imgTwitter.setTag(LoginRequestData.Provider.TWITTER);
            imgFacebook.setTag(LoginRequestData.Provider.FACEBOOK);
            imgLinkedin.setTag(LoginRequestData.Provider.LINKEDIN);
            imgEmail.setTag(LoginRequestData.Provider.EMAIL);
            imgTwitter.setOnClickListener(shareClick);
            imgFacebook.setOnClickListener(shareClick);
            imgLinkedin.setOnClickListener(shareClick);
            imgEmail.setOnClickListener(shareClick);
            initializeControls();
            SharedPreferences shared = getActivity().getSharedPreferences("SHARED_PREFS_STUDEIES", Context.MODE_PRIVATE);
            String selected = shared.getString("selectedStudies", "");
            selectedStudies = new ArrayList<CSVDetail>();

            // Studies are restored from the JSON saved by loadChart and saveStudy. A parse failure
            // ends the loop, leaving only the studies read up to that point.
            if (selected.length() > 0)
            {
                try
                {
                    JSONArray array = new JSONArray(selected);
                    for (int index = 0; index < array.length(); index++)
                    {
                        JSONObject jObj = array.getJSONObject(index);
                        CSVDetail detail = new CSVDetail();
                        detail.initWithJson(jObj);
                        selectedStudies.add(detail);
                    }
                }
                catch (Exception e)
                {

                }
            }

            // Cells must be built before loadChart, which saves and fetches the restored studies.
            refreshAppliedStudies();
            loadChart();
        }
        return getParentView();
    }

    @Override
    public View getContentView()
    {
        return getParentView();
    }

    /**
     * A country change re-saves the settings and requests a fresh chart.
     */
    @Override
    void onCountryChange()
    {
        loadChart();
    }

    @Override
    protected void onCompleteService(Servicable<?> service)
    {
        
    }

    @Override
    public void setService(Object serviceToBind)
    {

    }

    /**
     * The pair holds the share sentence first and the chart link from the last fetched Chart
     * second.
     */
    public Pair<String, String> getLinkedInShareTextAndLink()
    {
        String shareLableText = "See the Custom Technical Chart I created in the Barchart app for " + getChart().getSymbol();
        String shareLink = "";
        shareLink = getChart().getChartlink();
        return new Pair<String, String>(shareLableText, shareLink);
    }

    /**
     * The pair holds "SYMBOL | Custom Technical Chart for NAME" first and the chart link second.
     */
    public Pair<String, String> getFacebookShareTextAndLink()
    {
        String shareLableText = getChart().getSymbol() + " | Custom Technical Chart for " + getChart().getName();
        String shareLink = "";
        shareLink = getChart().getChartlink();
        return new Pair<String, String>(shareLableText, shareLink);
    }

    /**
     * The symbol is prefixed with "$" and the chart link goes on a new line after the text.
     */
    public String getTwitterSocialShareText()
    {
        return "$" + getChart().getSymbol() + " | Custom Technical Chart for " + getChart().getName() + " via @Barchart \n" + getChart().getChartlink();
    }

    /**
     * Builds an HTML snippet that links the chart URL to itself, followed by the symbol prefixed
     * with "#".
     */
    public String getEmailSocialShareText()
    {
        return "<a href=\"" + getChart().getChartlink() + "\">" + getChart().getChartlink() + "</a>\n#" + getChart().getSymbol() + " - via <a href=\"Barchart.com\">Barchart.com</a>";
    }

    /**
     * Empty until a fetch succeeds, then the URL of the most recent chart image.
     */
    public String getImageUrl()
    {
        return prvChartUrl;
    }

    public Chart getChart()
    {
        return prvChart;
    }

    public void setParentView(View parentView)
    {
        this.parentView = parentView;
    }

    @Override
    public View getParentView()
    {
        return parentView;
    }

    /**
     * Always returns null, so this fragment reports no running services.
     */
    @Override
    protected Servicable<?>[] getRunningServices()
    {
        return null;
    }

}
