/*
 * Shows each KeyValue's value as a plain black TextView row built in code, reusing a row view when
 * the list passes one back.
 */
package com.lorviro.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviro.app.content.KeyValue;

import java.util.Vector;

public class CommonDropdownAdapter extends BaseBarchartAdapter {

    Activity act;
    Vector<KeyValue> data;
    int defTextSize = 20;

    public CommonDropdownAdapter(Activity act, Vector<KeyValue> data) {
        super();
        this.act = act;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public KeyValue getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Affects only TextViews created after the call; a recycled row keeps the size it was built
     * with.
     */
    public void setTextSizeSP(int size) {
        defTextSize = size;
    }

    @Override
    public View getView(int position, View res, ViewGroup group) {

        if (res == null) {
            res = new TextView(act);

            // Styling is applied only when a view is created; recycled rows get only new text
            // below.
            res.setPadding(toPx(10), toPx(5), toPx(5), toPx(5));
            ((TextView) res).setTextColor(Color.BLACK);
            ((TextView) res).setTextSize(TypedValue.COMPLEX_UNIT_SP, defTextSize);
        }

        ((TextView) res).setText(getItem(position).getValue());

        return res;
    }

    /**
     * Converts dp to pixels using the screen density, adding 0.5 before truncating so the result
     * rounds: 10 dp at density 1.5 gives 15.5, truncated to 15, and at density 2 gives 20.5,
     * truncated to 20.
     */
    public int toPx(int dps) {
        float scale = act.getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (dps * scale + 0.5f);

        return dpAsPixels;

    }

}
