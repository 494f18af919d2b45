/*
 * Store codes; CURRENT holds the same value, 0, as ANDROID_MARKET.
 */
package com.dormenex.jclock.manager;

public class HSMarket {
	public static final int CURRENT 		= 0;
	public static final int ANDROID_MARKET 	= 0;
	public static final int TSTORE 			= 1;
}
