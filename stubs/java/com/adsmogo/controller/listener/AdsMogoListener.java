// Stand-in for the AdsMogo ad SDK, which has no served package.
package com.adsmogo.controller.listener;

import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;

public interface AdsMogoListener {
	void onRequestAd(String adName);

	void onReceiveAd(ViewGroup adView, String adName);

	void onRealClickAd();

	void onFailedReceiveAd();

	void onCloseMogoDialog();

	boolean onCloseAd();

	void onClickAd(String adName);

	Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum platform);
}
