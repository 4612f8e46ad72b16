/*
 * A Gallery that keeps touch events away from its parent and moves exactly one item per fling, in
 * the direction of the finger.
 */
package com.selmeno.base;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CustomGallery extends Gallery{

	private Context context;
	private float touchStartX=-1;
	public CustomGallery(Context context) {
		super(context);
		this.context = context;
	}

	@Override  
	public boolean dispatchTouchEvent(MotionEvent ev) {
			try{
				getParent().requestDisallowInterceptTouchEvent(true);
				onTouchEvent(ev);
				super.dispatchTouchEvent(ev);
			}catch (Exception e) {
				Log.e("mova error", "gallery bad!");
				e.printStackTrace();
			}

		// Always reports the event as handled, even when handling threw.
		return true;
	}
	private boolean isFlingRight(MotionEvent e1, MotionEvent e2)
	{
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		// For example, a swipe from x=100 to x=300 counts as rightward and steps one item left via
		// DPAD_LEFT; the base fling scroll is never run.
		if (isFlingRight(e1, e2))
		{
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else
		{
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return true;
	}

}
