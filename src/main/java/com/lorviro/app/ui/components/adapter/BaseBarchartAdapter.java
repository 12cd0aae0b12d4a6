/*
 * Base for adapters that open WatchDetailActivity for a chosen symbol: onItemSelected fills the
 * WatchData from getInstance with the name and symbol, bundles it with a tab index, and starts the
 * activity for a result.
 */
package com.lorviro.app.ui.components.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.ui.activities.WatchDetailActivity;

public abstract class BaseBarchartAdapter extends BaseAdapter implements ICommonIntent {

	public BaseBarchartAdapter() {
		super();
	}

	public void onItemSelected(Activity context, String symbol, String name) {
		// The short form opens tab 1.
		onItemSelected(context, symbol, name, 1);
	}
	
	public static void onItemSelected(Activity context, String symbol, String name, int currentTab) {
		// The object from getInstance is changed in place before it is serialized into the bundle.
		final WatchData data = WatchData.getInstance();
		data.setName(name);
		data.setSymbol(symbol);
		data.setValue(symbol);
		Bundle bundle = new Bundle();
		bundle.putSerializable("watchdata", data);
		bundle.putInt("tag", currentTab);
		Intent intent = new Intent(context, WatchDetailActivity.class);
		intent.putExtras(bundle);
		// The activity starts only when the symbol or its display form is non-empty; otherwise the
		// call has no visible effect.
		if (!TextUtils.isEmpty(data.getSymbol()) || !TextUtils.isEmpty(data.getSymbolDisplay()))
			context.startActivityForResult(intent, 106);
	}

}
