// Stand-in for the Vitamio player library, which has no served package: a controller bar that
// holds its shown and hidden listeners and draws nothing.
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

	private OnShownListener shownListener;
	private OnHiddenListener hiddenListener;

	public MediaController(Context context) {
		super(context);
	}

	public void setOnShownListener(OnShownListener listener) {
		shownListener = listener;
	}

	public void setOnHiddenListener(OnHiddenListener listener) {
		hiddenListener = listener;
	}
}
