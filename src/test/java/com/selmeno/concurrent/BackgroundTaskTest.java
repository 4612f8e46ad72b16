/*
 * Checks BackgroundTask's threading contract and ExecutorManager's routing by priority. Recorder
 * appends one line per callback to events, noting whether it ran on the main looper. Tests assert
 * the order and thread of doInBackground, onProgressUpdate, onPostExecute and onCancelled from
 * that list. tasksOf reads an executor's private pool field by reflection; the last test covers
 * TapDismissListener.
 */
package com.selmeno.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.anzoplayer.TapDismissListener;
import com.selmeno.ServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {
	private final List<String> events = new ArrayList<String>();

	private class Recorder extends BackgroundTask<String, Integer, String> {
		Recorder(int priority) {
			super(priority);
		}

		@Override
		protected String doInBackground(String... params) {
			events.add("background on main: " + (Looper.myLooper() == Looper.getMainLooper()));
			publishProgress(50);
			// The result is the first parameter with ! appended, so execute("done") must end in
			// done!.
			return params[0] + "!";
		}

		@Override
		protected void onProgressUpdate(Integer progress) {
			events.add("progress " + progress + " on main: " + (Looper.myLooper() == Looper.getMainLooper()));
		}

		@Override
		protected void onPostExecute(String result) {
			events.add("result " + result + " on main: " + (Looper.myLooper() == Looper.getMainLooper()));
		}

		@Override
		protected void onCancelled() {
			events.add("cancelled");
		}
	}

	private static long tasksOf(String pool) {
		// getTaskCount covers tasks ever scheduled, finished or not, so comparing it before and
		// after a submit shows which pool took the task.
		return ((ThreadPoolExecutor) ReflectionHelpers.getField(ExecutorManager.getInstance(), pool)).getTaskCount();
	}

	@Test
	public void runsOffTheMainThreadAndReportsOnIt() {
		new Recorder(ExecutorManager.PRIORITY_NORMAL).execute("done");
		// Exactly three events: the background line first, then progress and result, the last two
		// delivered on the main thread.
		ServerRule.waitFor("the result", () -> events.size() == 3);
		assertEquals("background on main: false", events.get(0));
		assertEquals("progress 50 on main: true", events.get(1));
		assertEquals("result done! on main: true", events.get(2));
	}

	@Test
	public void cancelBeforeTheRunSkipsTheWork() throws InterruptedException {
		CountDownLatch release = new CountDownLatch(1);
		Runnable blocker = () -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		};
		// Two blockers submitted at PRIORITY_LOW, which goes to doubleExecutor, are meant to hold
		// that pool's workers. The task then waits in the queue and is cancelled before it can
		// start.
		ExecutorManager.getInstance().execute(blocker, ExecutorManager.PRIORITY_LOW);
		ExecutorManager.getInstance().execute(blocker, ExecutorManager.PRIORITY_LOW);
		Recorder task = new Recorder(ExecutorManager.PRIORITY_LOW);
		task.execute("never");
		task.cancel();
		release.countDown();
		// Released blockers free the pool; the wait lasts until onCancelled has been recorded.
		ServerRule.waitFor("the cancel", () -> events.contains("cancelled"));
		// The pause and the looper idle give a wrongly run doInBackground, or its main-thread
		// callbacks, time to show up. Only the cancel line may be in events.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, events.size());
	}

	@Test
	public void eachPriorityReachesItsPool() {
		long single = tasksOf("singleExecutor"), triple = tasksOf("tripleExecutor"), twin = tasksOf("doubleExecutor");
		// HIGH goes to singleExecutor, NORMAL to tripleExecutor and LOW to doubleExecutor, each
		// count rising by one.
		ExecutorManager.getInstance().execute(() -> { }, ExecutorManager.PRIORITY_HIGH);
		assertEquals(single + 1, tasksOf("singleExecutor"));
		ExecutorManager.getInstance().execute(() -> { }, ExecutorManager.PRIORITY_NORMAL);
		assertEquals(triple + 1, tasksOf("tripleExecutor"));
		ExecutorManager.getInstance().execute(() -> { }, ExecutorManager.PRIORITY_LOW);
		assertEquals(twin + 1, tasksOf("doubleExecutor"));
	}

	@Test
	public void aSingleTapDismissesThePopup() {
		PopupWindow popup = new PopupWindow(new TextView(RuntimeEnvironment.getApplication()), 100, 100);
		popup.showAtLocation(Robolectric.buildActivity(android.app.Activity.class).setup().get().getWindow().getDecorView(), 0, 0, 0);
		assertTrue(popup.isShowing());
		// With a popup, onSingleTapUp dismisses it and returns true even for a null event. With a
		// null popup it returns false.
		assertTrue(new TapDismissListener(popup).onSingleTapUp(null));
		assertFalse(popup.isShowing());
		assertFalse(new TapDismissListener(null).onSingleTapUp(null));
	}
}
