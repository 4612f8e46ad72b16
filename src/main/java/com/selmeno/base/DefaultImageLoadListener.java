/*
 * Default image callback that sets a loaded drawable as the view's background and only logs
 * failures.
 */
package com.selmeno.base;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

public class DefaultImageLoadListener implements ImageLoader.ImageCallback{

	@Override
	public void onLoadSucceeded(final ImageView view, final Drawable d) {
		if(view==null||d==null) return;
		// Posting runs the update on the view's UI thread, so the callback may arrive from any
		// thread.
		view.post(new Runnable() {
			@Override
			public void run() {
				view.setBackgroundDrawable(d);
			}
		});
	}

	@Override
	public void onLoadFailed(ImageView view) {
		Log.e("DefaultImageLoadListener", "onError");
	}

}
