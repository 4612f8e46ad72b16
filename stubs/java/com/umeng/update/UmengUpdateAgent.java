// Stand-in for the Umeng update SDK, which has no served package. Its update service always
// answers "no update" (status 1), on a later turn of the main looper as a network answer would
// arrive; it never shows a dialog.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	public static final int STATUS_NO_UPDATE = 1;
	private static UmengUpdateListener listener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse());
				}
			}
		});
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
