/*
 * Covers app start-up: the application class, the splash screen's timed hand-off to the index
 * screen, and a smoke test that builds every manifest screen with the extras it needs.
 */
package com.selmeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.anzoplayer.VideoPlayer;
import com.selmeno.ServerRule;
import com.selmeno.base.GameApplication;
import com.selmeno.jjdxgs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensTheIndexAfterTwoSeconds() {
		// The test runtime must create the app's own GameApplication.
		assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = splash.findViewById(android.R.id.content);
		// The app name is the second child of the splash layout's root view.
		TextView name = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
		assertEquals(splash.getString(R.string.app_name), name.getText().toString());

		// At 1900 ms the splash is still showing. Another 200 ms passes the two-second mark, and
		// the index screen starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertFalse(splash.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// back on the splash: the index doesn't open later
		MainActivity left = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(left).getNextStartedActivity());
	}

	/**
	 * Builds the screen with the given intent, checks it has a window, then drains the main looper
	 * so any posted start-up work runs inside the test.
	 */
	private static void opens(Class<? extends Activity> screen, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		assertNotNull(screen.getSimpleName(), activity.getWindow().getDecorView());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void everyScreenOfTheManifestOpens() {
		opens(IndexActivity.class, new Intent());
		opens(TopicImageActivity.class, new Intent().putExtra("id", "1").putExtra("title", "t"));
		opens(TopicTextActivity.class, new Intent().putExtra("id", "1").putExtra("from", "mod").putExtra("title", "t"));
		opens(TopicHandbookActivity.class, new Intent().putExtra("id", "1").putExtra("title", "t"));
		opens(InfoDetailActivity.class, new Intent().putExtra("id", "1"));
		opens(ShowImageActivity.class, new Intent().putExtra("url", "http://pic.example/a/b.png"));
		opens(SnsShareActivity.class, new Intent().putExtra(ShareActivity.CHANNEL_EXTRA, "weibo")
				.putExtra(ShareActivity.TITLE_EXTRA, "t"));
		opens(SettingActivity.class, new Intent());
		opens(AboutUsActivity.class, new Intent());
		opens(DownloadAppActivity.class, new Intent());
		opens(VideoPlayer.class, new Intent().putExtra("url", "http://127.0.0.1/v.mp4").putExtra("title", "t"));
		// Called last, after the video player screen has been opened.
		ServerRule.endVideoReads();
	}
}
