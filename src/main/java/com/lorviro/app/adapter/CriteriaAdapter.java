/*
 * Lists stock screener criteria by name as TextView rows built in code. When the screener upgrade
 * check is false, every criterion except the q.last field is shown in grey.
 */
package com.lorviro.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.StocksScreenerCommon;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.util.Vector;

public class CriteriaAdapter extends BaseBarchartAdapter {

	Activity act;
	Vector<StocksScreenerCommon> data;

	public CriteriaAdapter(Activity act, Vector<StocksScreenerCommon> data) {
		super();
		this.act = act;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public StocksScreenerCommon getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(int position, View res, ViewGroup group) {
		if (res == null) {
			res = new TextView(act);
			// Padding and text size are set once per new view. Colour, text and background below
			// are set on every bind, because a recycled view may still carry another row's colour.
			res.setPadding(toPx(10), toPx(5), toPx(5), toPx(5));
			((TextView) res).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
		
		if (BarchartServices.isBarChartStocksScreenerUpgrade()) {
			((TextView) res).setTextColor(Color.BLACK);
		} else {
			// Without the upgrade, only a criterion whose field is exactly "q.last" stays black.
			if (getItem(position).getField().contentEquals("q.last")) {
				((TextView) res).setTextColor(Color.BLACK);
			} else {
				((TextView) res).setTextColor(Color.GRAY);

			}
		}

		((TextView) res).setText(getItem(position).getName());
		res.setBackgroundResource(R.drawable.common_background);

		return res;
	}

	/**
	 * Rounds dp to pixels by adding 0.5 before truncating: 5 dp at density 3 gives 15.5, truncated
	 * to 15.
	 */
	public int toPx(int dps) {
		float scale = act.getResources().getDisplayMetrics().density;
		int dpAsPixels = (int) (dps*scale + 0.5f);
		
		return dpAsPixels;
		
	}

}
