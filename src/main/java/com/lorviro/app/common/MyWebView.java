/*
 * A WebView with only the context-and-attributes constructor, so layouts can inflate it but code
 * cannot build one from a context alone.
 */
package com.lorviro.app.common;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
