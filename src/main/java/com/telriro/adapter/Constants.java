/*
 * Holds the application ID and banner position ID as shared string constants.
 */
package com.telriro.adapter;

public class Constants {
    public static final String APPID="YOUR_APP_ID";
	public static final String BannerPosID="YOUR_BANNER_POS_ID";
}
