/*
 * Gesture listener that dismisses the given popup on a single tap and ignores every other gesture.
 */
package com.evvenix.anzoplayer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.PopupWindow;

public class TapDismissListener implements GestureDetector.OnGestureListener {
	private PopupWindow popupWindow;

	public TapDismissListener(PopupWindow popupWindow) {
		super();
		this.popupWindow = popupWindow;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// With no popup the tap stays unconsumed; returning false lets the detector report it as
		// unhandled.
		if (popupWindow != null) {
			popupWindow.dismiss();
			return true;
		}
		return false;
	}

}
