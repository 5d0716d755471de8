/*
 * Stand-in for the Tencent GDT ads SDK: an empty banner. No ad service is reached, so
 * loadAD() always reports onNoAD to the listener.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {

	private static final int NO_AD = 501;

	private BannerADListener mListener;
	private int mRefresh;
	private boolean mDestroyed;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	public void setRefresh(int seconds) {
		mRefresh = seconds;
	}

	public void setADListener(BannerADListener listener) {
		mListener = listener;
	}

	public void loadAD() {
		if (!mDestroyed && mListener != null) {
			mListener.onNoAD(NO_AD);
		}
	}

	public void destroy() {
		mDestroyed = true;
		mListener = null;
	}
}
