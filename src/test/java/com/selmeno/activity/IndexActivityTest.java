/*
 * Exercises IndexActivity, reached the way the app reaches it: through the intent the splash
 * started. startFromSplash keeps the controller, grid and ad gallery in fields for the tests to
 * use, and startedBy turns a click into the class name of the activity it started. Some tests
 * change the server's data before starting, to cover a mod with no id or type and an ad with an
 * empty picture URL. Other tests check the ad scroller thread, the reuse of ad pages, the
 * double-back exit and an offline start.
 */
package com.selmeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmeno.ServerRule;
import com.selmeno.base.ImageLoader;
import com.selmeno.base.ModItem;
import com.selmeno.jjdxgs.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
	@Rule
	public ServerRule portal = new ServerRule();

	private ActivityController<IndexActivity> controller;
	private IndexActivity index;
	private GridView grid;
	private Gallery gallery;

	/**
	 * Follows the same splash path as AppStart. The controller is kept so tests can pause, resume
	 * or destroy the screen.
	 */
	private void startFromSplash() {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		controller = Robolectric.buildActivity(IndexActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
		index = controller.get();
		// The fields are reassigned on every pass because the banner gets its gallery child only
		// once the ads arrive. The wait ends when both the grid adapter and the gallery exist.
		ServerRule.waitFor("the mods and the ads", () -> {
			grid = index.findViewById(R.id.modsGrid);
			RelativeLayout banner = index.findViewById(R.id.mainLogo);
			gallery = banner.getChildCount() > 0 ? (Gallery) banner.getChildAt(0) : null;
			return grid.getAdapter() != null && gallery != null;
		});
	}

	private String startedBy(Runnable tap) {
		tap.run();
		Intent started = shadowOf(index).getNextStartedActivity();
		// Gives null when the tap started nothing. getNextStartedActivity also removes the intent
		// it returns, so each call sees only what was started since the last one.
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void showsTheModsAndAdsAndOpensWhatIsTapped() {
		startFromSplash();
		assertEquals(7, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		View second = grid.getAdapter().getView(1, null, grid);
		View seventh = grid.getAdapter().getView(6, null, grid);
		assertEquals("英雄攻略", ((TextView) first.findViewById(R.id.modsName)).getText().toString());
		// Rows 1 and 7 share a background colour while row 2 differs, so the colours repeat along
		// the grid rather than being one colour for all.
		int firstColour = ((ColorDrawable) first.findViewById(R.id.modsLayout).getBackground()).getColor();
		assertEquals(firstColour, ((ColorDrawable) seventh.findViewById(R.id.modsLayout).getBackground()).getColor());
		assertNotEquals(firstColour, ((ColorDrawable) second.findViewById(R.id.modsLayout).getBackground()).getColor());

		assertEquals(3, gallery.getAdapter().getCount());
		gallery.setSelection(1);
		View banner = (View) gallery.getParent();
		// The dots container is found by the tag "LL" and must hold one child per ad, three here.
		ServerRule.waitFor("one dot per ad", () -> ((LinearLayout) banner.findViewWithTag("LL")).getChildCount() == 3);
		assertEquals("the ad fills the banner", banner.getWidth() + "x" + banner.getHeight(),
				gallery.getSelectedView().getWidth() + "x" + gallery.getSelectedView().getHeight());

		// The id, "from" and title extras come from the first mod. The second mod opens the text
		// topic instead.
		grid.performItemClick(first, 0, 0);
		Intent topic = shadowOf(index).getNextStartedActivity();
		assertEquals(TopicImageActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("m1", topic.getStringExtra("id"));
		assertEquals("mod", topic.getStringExtra("from"));
		assertEquals("英雄攻略", topic.getStringExtra("title"));
		assertEquals(TopicTextActivity.class.getName(), startedBy(() -> grid.performItemClick(second, 1, 1)));

		gallery.performItemClick(null, 0, 0);
		Intent ad = shadowOf(index).getNextStartedActivity();
		assertEquals(InfoDetailActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("a1", ad.getStringExtra("id"));
		// After an ad tap, no further activity starts until the screen is paused and resumed, as
		// happens on returning from the opened one.
		assertNull("a second tap waits for the return", startedBy(() -> gallery.performItemClick(null, 1, 1)));
		controller.pause().resume();
		assertEquals(DownloadAppActivity.class.getName(), startedBy(() -> gallery.performItemClick(null, 1, 1)));

		assertEquals(SettingActivity.class.getName(), startedBy(() -> index.findViewById(R.id.setup_img).performClick()));
	}

	/**
	 * A thread matches if any of its frames belongs to IndexActivity or one of its inner or
	 * anonymous classes, since their names share that prefix. This finds the ad scroller without
	 * knowing its thread name.
	 */
	private static List<Thread> adsScrollers() {
		return Thread.getAllStackTraces().keySet().stream().filter(thread -> Arrays.stream(thread.getStackTrace())
				.anyMatch(frame -> frame.getClassName().startsWith(IndexActivity.class.getName()))).collect(Collectors.toList());
	}

	@Test
	public void aModWithoutIdOrTypeOpensNothingAndTheAdsStopWithTheScreen() throws InterruptedException {
		// The seventh mod loses its id and type before the screen loads, so tapping it must start
		// nothing.
		portal.server.data().getJSONArray("mods").getJSONObject(6).fluentRemove("id").fluentRemove("type");
		// Threads already alive from earlier tests are removed from the list, so exactly one new
		// scroller is left and it belongs to this screen.
		List<Thread> earlier = adsScrollers();
		startFromSplash();
		View last = grid.getAdapter().getView(6, null, grid);
		assertEquals("玩家心得", ((TextView) last.findViewById(R.id.modsName)).getText().toString());
		assertNull(startedBy(() -> grid.performItemClick(last, 6, 6)));

		List<Thread> scrollers = adsScrollers();
		scrollers.removeAll(earlier);
		assertEquals(1, scrollers.size());
		// Destroying the screen must let that scroller thread end within two seconds.
		controller.pause().stop().destroy();
		scrollers.get(0).join(2000);
		assertFalse(scrollers.get(0).isAlive());
	}

	@Test
	public void aReusedAdPageShowsNoImageOfTheAdBefore() {
		// The third ad gets an empty pic_url, so showing it must leave the image with no drawable.
		portal.server.data().getJSONArray("ads").getJSONObject(2).put("pic_url", "");
		startFromSplash();
		// The ad page is attached to a 100 by 100 host in the activity's content, which gives it a
		// parent and a size outside the gallery.
		FrameLayout host = new FrameLayout(index);
		index.addContentView(host, new FrameLayout.LayoutParams(100, 100));
		View page = gallery.getAdapter().getView(0, null, gallery);
		host.addView(page);
		ImageView picture = page.findViewById(R.id.ad_img);
		ServerRule.waitFor("the first ad's picture", () -> picture.getDrawable() != null);
		// Reusing the page for ad 3 must clear ad 1's picture at once.
		gallery.getAdapter().getView(2, page, gallery);
		assertNull(picture.getDrawable());

		// a load that ends after the page was reused
		ThreadPoolExecutor loads = (ThreadPoolExecutor) ImageLoader.executor;
		long done = loads.getCompletedTaskCount();
		// The page is reused for ad 1 and then at once for ad 3. The load started for ad 1
		// therefore ends after the page has moved on, and its picture must not appear.
		gallery.getAdapter().getView(0, page, gallery);
		gallery.getAdapter().getView(2, page, gallery);
		ServerRule.waitFor("the load", () -> loads.getCompletedTaskCount() > done);
		// The extra idle runs whatever the finished load posted to the main looper before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(picture.getDrawable());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		startFromSplash();
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ServerRule.latestToast());
		// 2.1 seconds of looper time pass the two-second window, so the next back only starts a
		// new window and the screen stays open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!index.isFinishing());

		SecurityManager previous = System.getSecurityManager();
		// Allows every permission but turns System.exit into a SecurityException carrying the
		// status. The exit can then be seen without ending the JVM, and the previous manager is
		// restored in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// This back comes within two seconds of the previous one, so the app calls
			// System.exit(0) and the exception reads "exit 0".
			index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			throw new AssertionError("the app did not exit");
		} catch (SecurityException exited) {
			assertEquals("exit 0", exited.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		assertTrue(index.isFinishing());
	}

	@Test
	public void offlineShowsTheToastAndNothingElse() {
		// The network is taken away before the activity is built. It must then toast, show an
		// empty grid and send no request to the server.
		ServerRule.goOffline();
		index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		assertEquals("未检测到网络连接", ServerRule.latestToast());
		ServerRule.waitFor("the empty grid", () -> ((GridView) index.findViewById(R.id.modsGrid)).getAdapter() != null);
		assertEquals(0, ((GridView) index.findViewById(R.id.modsGrid)).getAdapter().getCount());
		assertTrue(portal.server.requests.isEmpty());
	}
}
