// Stand-in for the AdsMogo ad SDK, which has no served package and whose ad service is not
// rebuilt: a banner that fetches no ad and shows only a small "AD" placeholder.
package com.adsmogo.adview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adsmogo.controller.listener.AdsMogoListener;

public class AdsMogoLayout extends FrameLayout {
	public AdsMogoLayout(Activity activity, String appId) {
		super(activity);
		TextView placeholder = new TextView(activity);
		placeholder.setText("AD");
		placeholder.setTextColor(Color.DKGRAY);
		placeholder.setGravity(Gravity.CENTER);
		addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));
	}

	public void setAdsMogoListener(AdsMogoListener listener) {
	}

	public static void clear() {
	}

	public void clearThread() {
	}
}
