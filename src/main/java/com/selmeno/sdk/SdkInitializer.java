/*
 * Starts the online config refresh and ShareSDK with the given context, through a lazily made
 * singleton.
 */
package com.selmeno.sdk;

import android.content.Context;

import com.selmeno.base.UmengHelper;

import cn.sharesdk.framework.ShareSDK;

/**
 * Starts, once at the application's start, the outside SDKs that the app uses.
 */
public class SdkInitializer {

	private static SdkInitializer instance;

	/**
	 * synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized SdkInitializer getInstance() {
		if (instance == null) {
			instance = new SdkInitializer();
		}
		return instance;
	}

	public void init(Context context) {
		UmengHelper.refreshOnlineConfig(context);
		ShareSDK.initSDK(context);
	}
}
