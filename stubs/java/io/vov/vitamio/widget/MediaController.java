// Stand-in for the Vitamio player library, which has no served package: a controller bar that
// is never shown or hidden, and draws nothing.
package io.vov.vitamio.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {
	public interface OnShownListener {
		void onShown();
	}

	public interface OnHiddenListener {
		void onHidden();
	}

	public MediaController(Context context) {
		super(context);
	}

	public void setOnShownListener(OnShownListener listener) {
	}

	public void setOnHiddenListener(OnHiddenListener listener) {
	}
}
