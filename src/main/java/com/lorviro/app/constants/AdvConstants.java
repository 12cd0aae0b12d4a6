/*
 * Fixed string keys for the ad units of the stocks, futures and forex screens.
 */
package com.lorviro.app.constants;

/**
 * Ad unit ids of the section screens.
 */
public class AdvConstants {
	public static final String ADV_UNIT_ID_STOCKS = "stocks";
	public static final String ADV_UNIT_ID_FUTURES = "futures";
	public static final String ADV_UNIT_ID_FOREX = "forex";
}
