/*
 * One static flag for the whole process, false until something sets it.
 */
package com.lorviro.app.common;

public class BarChartConstant {

	/**
	 * Set at start when another app opened this one, so the action bar offers a way back to it.
	 */
	public static boolean shouldShowReturnlayout = false;
}
