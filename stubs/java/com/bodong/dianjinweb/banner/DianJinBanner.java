// Stand-in for the DianJin ad SDK, which has no served package and whose ad service is not
// rebuilt: a banner that fetches no ad and shows only a small "AD" placeholder.
package com.bodong.dianjinweb.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class DianJinBanner extends TextView {
	public enum AnimationType {
		ANIMATION_PUSHUP
	}

	public DianJinBanner(Context context) {
		super(context);
		setText("AD");
		setTextColor(Color.DKGRAY);
		setGravity(Gravity.CENTER);
		setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
	}

	public void setAnimationType(AnimationType type) {
	}
}
