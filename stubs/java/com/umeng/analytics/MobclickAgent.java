// Stand-in for the Umeng analytics SDK, which has no served package: it records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void updateOnlineConfig(Context context) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onError(Context context) {
	}

	public static void onEvent(Context context, String event, String label) {
	}
}
