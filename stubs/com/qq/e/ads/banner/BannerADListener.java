/*
 * Stand-in for the Tencent GDT ads SDK: the events of a BannerView.
 */
package com.qq.e.ads.banner;

public interface BannerADListener {

	void onNoAD(int errorCode);

	void onADReceiv();

	void onADExposure();

	void onADClosed();

	void onADClicked();

	void onADLeftApplication();

	void onADOpenOverlay();

	void onADCloseOverlay();
}
