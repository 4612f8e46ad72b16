/*
 * Records every subclass instance in a static list from onCreate until onDestroy, so finishAll can
 * finish each tracked activity and empty the list, and exitApp can follow that by ending the
 * process.
 */
package com.selmeno.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.LinkedList;

public class BaseActivity extends Activity {
	public static LinkedList<Activity> activityStack = new LinkedList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityStack.add(this);
	}

	public void onDestroy() {
		super.onDestroy();
		activityStack.remove(this);
	}

	public int getActivityCount() {
		return activityStack.size();
	}

	// Activity栈管理

	/**
	 * finish all active activity.
	 */
	public static void finishAll() {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		// Cleared at once, because each finish call only schedules onDestroy, where the matching
		// removals would otherwise happen later.
		activityStack.clear();
	}

	public static void exitApp() {
		finishAll();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
