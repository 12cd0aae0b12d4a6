/*
 * Shows a fixed web page in a WebView with long presses consumed and disabled; onCountryChange and
 * onRefreshData do nothing, so the page is never reloaded by them.
 */
package com.lorviro.app.ui.forex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorviro.app.R;

public class TraderFragment extends BaseForexFragment {

    View mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.activity_trader, null);
        InitializeHeader(mainView);
        WebView webTrader = (WebView) mainView.findViewById(R.id.webTrader);
        webTrader.loadUrl("http://promo.example/static/trader-promo-android.html");
        webTrader.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the WebView takes no further action
                // on it.
                return true;
            }
        });
        webTrader.setLongClickable(false);
        return mainView;
    }


    @Override
    public void onCountryChange() {


    }

    public void onRefreshData() {

    }
}
