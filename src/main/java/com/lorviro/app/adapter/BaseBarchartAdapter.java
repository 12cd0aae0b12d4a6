/*
 * Base adapter whose onItemSelected opens WatchDetailActivity for a symbol, passing the item
 * through the shared WatchData instance; the instance overload always sends tag 1.
 */
package com.lorviro.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.lorviro.app.activities.WatchDetailActivity;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.model.WatchData;

public abstract class BaseBarchartAdapter extends BaseAdapter implements ICommonIntent {


    public void onItemSelected(final Activity act, final String symbol, final String name) {
        BaseBarchartAdapter.onItemSelected(act, symbol, name, 1);
    }

    public static void onItemSelected(final Activity act, final String symbol, final String name, int tag) {
        // The WatchData singleton is filled in before the check below, so its name, symbol and
        // value change even when no activity is started.
        WatchData data = WatchData.getInstance();

        data.setName(name);
        data.setSymbol(symbol);
        data.setValue(symbol);

        final Bundle bundle = new Bundle();
        bundle.putSerializable("watchdata", data);
        bundle.putInt("tag", tag);

        final Intent intent = new Intent(act, WatchDetailActivity.class);
        intent.putExtras(bundle);

        // The activity is launched only when the symbol or the symbol display is non-empty, and
        // the result returns to the caller with request code 106.
        if (!TextUtils.isEmpty(data.getSymbol()) || !TextUtils.isEmpty(data.getSymbolDisplay()))
            act.startActivityForResult(intent, 106);

    }

}
