/*
 * Shows a full-screen promotional web page under the futures footer, with the menu button acting
 * as the back key and long presses on the page disabled.
 */
package com.lorviro.app.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lorviro.app.R;

public class TraderActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trader_full);

		initializeFooter(BaseFragmentActivity.FOOTER_TYPE.FUTURE);

		findViewById(R.id.btn_menu).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

		WebView webAbout = (WebView) findViewById(R.id.webTrader);
		webAbout.loadUrl("http://content.example/static/trader-promo-android.html");
		// Swallow long clicks so the web page offers no text selection
		webAbout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// Together with the listener above, this keeps long presses from reaching the page.
		webAbout.setLongClickable(false);
	}
}
