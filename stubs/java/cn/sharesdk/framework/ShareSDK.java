// Stand-in for the ShareSDK social sharing SDK, which has no served package and whose share
// services can't be reached: see Platform.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
