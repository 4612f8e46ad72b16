// Stand-in for the ShareSDK social sharing SDK, which has no served package and whose share
// services can't be reached. share() sends nothing: it reports success to the listener on a later
// turn of the main looper, as the service's answer would arrive, with the shared fields as the
// result.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int SHARE_IMAGE = 2;
	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		public String title;
		public String titleUrl;
		public String text;
		public String comment;
		public String site;
		public String siteUrl;
		public String imageUrl;
		public String imagePath;
		public Bitmap imageData;
		public String url;
		public int shareType;
	}

	private final String name;
	private PlatformActionListener listener;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		final HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("text", params.text);
		result.put("imageUrl", params.imageUrl);
		result.put("imagePath", params.imagePath);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_SHARE, result);
				}
			}
		});
	}
}
