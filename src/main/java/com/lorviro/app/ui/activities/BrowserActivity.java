/*
 * Shows the page from the "url" extra in a web view with JavaScript on and a single-column layout.
 * Links open inside the same view. Back steps through the view's history before closing the
 * screen, while the back button closes it directly.
 */
package com.lorviro.app.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorviro.app.R;

public class BrowserActivity extends BaseActivity {

    WebView webView;
    private class myWebViewclient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation inside this view instead
            // of passing it to another browser.
            view.loadUrl(url);
            return true;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        InitializeControls();
    }
    private void InitializeControls(){
        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new myWebViewclient());
        // Needs extras with a "url" key, which showBrowser supplies; launching with no extras
        // throws here.
        webView.loadUrl(getIntent().getExtras().getString("url"));
        if(getIntent().getExtras().containsKey("isFooterActive"))
        {
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
        initializeFooter();
    }
    @Override
    public void onBackPressed() {

        // Back walks the page history first, and the screen closes only when no history is left.
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            super.onBackPressed();
        }
    }
}
