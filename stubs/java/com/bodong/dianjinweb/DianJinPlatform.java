// Stand-in for the DianJin ad SDK, which has no served package and whose ad service is not
// rebuilt.
package com.bodong.dianjinweb;

import android.content.Context;

public class DianJinPlatform {
	public static void initialize(Context context, int publishId, String password) {
	}

	public static void hideFloatView(Context context) {
	}

	public static void destory(Context context) {
	}
}
