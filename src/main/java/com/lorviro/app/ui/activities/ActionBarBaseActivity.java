/*
 * Abstract base for screens that have a sliding side menu and a title bar with a menu button and a
 * back button. Subclasses must assign menu, titleView, subtitleView, openMenuBtn and backBtn
 * before calling initViews; only onBackPressed and setActivityTitle check for null.
 * enableBackButton and disableBackButton switch between the two buttons and lock or unlock sliding
 * to match.
 */
package com.lorviro.app.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public abstract class ActionBarBaseActivity extends BaseFragmentActivity
		implements View.OnClickListener {

	protected SlidingMenu menu;

	@Override
	public void onBackPressed() {
		// The back key first closes an open menu. Only when no menu is showing does it leave the
		// screen.
		if (menu != null && menu.isMenuShowing()) {
			menu.toggle(true);

		} else if (backBtn.getVisibility() == View.VISIBLE) {
			// If the bar is in back-button mode, it is switched back to menu mode before the
			// normal back handling runs.
			disableBackButton();
			super.onBackPressed();
		} else
			super.onBackPressed();
	}

	protected TextView titleView, subtitleView;
	protected ImageView openMenuBtn, backBtn;

	@Override
	public SlidingMenu getSlidingMenu() {
		return this.menu;
	}

	public abstract String getActivityTitle();

	public void enableSliding() {
		menu.setSlidingEnabled(true);
	}

	public void disableSliding() {
		menu.setSlidingEnabled(false);
	}

	public void openMenu() {
		menu.toggle(true);
	}

	@Override
	public void onClick(View v) {
		// initViews registers this activity as the click listener for both bar buttons. Other view
		// ids fall through and are ignored.
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_menu:
			menu.toggle(true);
			break;
		}
	}

	public void initViews() {
		setActivityTitle(getActivityTitle());
		openMenuBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		menu.setShadowDrawable(R.drawable.shadow_right);

		menu.setShadowWidth(10);

	}

	public void setActivityTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void enableBackButton() {
		backBtn.setVisibility(View.VISIBLE);
		openMenuBtn.setVisibility(View.GONE);
		menu.setSlidingEnabled(false);

	}

	public void disableBackButton() {
		backBtn.setVisibility(View.GONE);
		openMenuBtn.setVisibility(View.VISIBLE);
		// Leaving back mode also hides any subtitle set by showSubtitle.
		subtitleView.setVisibility(View.GONE);
		menu.setSlidingEnabled(true);
	}

	public void showSubtitle(String message) {
		subtitleView.setText(message);
		subtitleView.setVisibility(View.VISIBLE);
	}
}
