/*
 * Drives VideoPlayer through Robolectric under ServerRule. play builds the activity with three
 * quality URLs and a title, source reads the URI the VideoView was given, and savedDefault reads
 * the stored quality choice. The tests cover choosing a quality in the popup and carrying that
 * choice into the next launch, buffering to the end, a stall pausing the MediaPlayer, the top bar
 * that a tap toggles, and the error dialog for a source that cannot be read. Tests that depend on
 * background reads wait through ServerRule.waitFor, which idles the main looper between checks.
 */
package com.evvenix.anzoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selmeno.ServerRule;
import com.selmeno.jjdxgs.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
	@Rule
	public ServerRule portal = new ServerRule();

	/**
	 * Builds and fully sets up a new VideoPlayer on each call. The sd URL goes under "url" and the
	 * others under "hd_url" and "shd_url", so comparing with source shows which of the three the
	 * player chose.
	 */
	private static VideoPlayer play() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class)
				.putExtra("url", "http://video.example/a3_sd.mp4").putExtra("hd_url", "http://video.example/a3_hd.mp4")
				.putExtra("shd_url", "http://video.example/a3_shd.mp4").putExtra("title", "第3课");
		return Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
	}

	private static String source(VideoPlayer player) {
		VideoView video = player.findViewById(R.id.surface_view);
		// The VideoView keeps its URI in a private field named "uri". ReflectionHelpers reads that
		// field, so the test can see the chosen source without anything playing.
		return ((Uri) ReflectionHelpers.getField(video, "uri")).toString();
	}

	/**
	 * Gives "" when nothing has been stored, so reading "sd" right after the first play shows that
	 * starting playback wrote the default.
	 */
	private static String savedDefault() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("PLAY_SETTING", Context.MODE_PRIVATE)
				.getString("DEFAULT_TYPE", "");
	}

	@Test
	public void playsTheSavedQualityAndTheQualityPopupSwitchesAndSavesIt() {
		// With no saved choice, the player starts on the "url" source and records "sd" as the
		// default.
		VideoPlayer player = play();
		assertEquals("http://video.example/a3_sd.mp4", source(player));
		assertEquals("sd", savedDefault());

		player.onOptionsItemSelected(new RoboMenuItem(R.id.setting));
		PopupWindow popup = ReflectionHelpers.getField(player, "qualityPopup");
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		// Clicks c_hd, then d_shd, then submit. The asserts that follow show the current source
		// taking the c_ choice (hd) while the saved default takes the d_ choice (shd).
		content.findViewById(R.id.c_hd).performClick();
		content.findViewById(R.id.d_shd).performClick();
		content.findViewById(R.id.submit).performClick();
		assertFalse(popup.isShowing());
		assertEquals("http://video.example/a3_hd.mp4", source(player));
		assertEquals("shd", savedDefault());

		// A second player, built after the choice was saved, starts on the shd source, so the
		// stored default decides the next launch.
		assertEquals("http://video.example/a3_shd.mp4", source(play()));
	}

	/**
	 * A down and an up at the same point, 50 ms apart and dispatched through the activity, make a
	 * single tap at (200, 150).
	 */
	private static void tap(VideoPlayer player) {
		long now = SystemClock.uptimeMillis();
		player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 150, 0));
		player.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 150, 0));
	}

	@Test
	public void buffersTheSourceToItsEndAndBackTwiceCloses() {
		VideoPlayer player = play();
		TextView loading = player.findViewById(R.id.wait_loading_text);
		List<Integer> percents = new ArrayList<Integer>();
		// On each looper pass the loading text is sampled. Only texts ending in "%" are kept, with
		// every non-digit stripped, so "35%" adds 35. The wait ends when the player's completion
		// toast appears.
		ServerRule.waitFor("the end", () -> {
			String text = loading.getText().toString();
			if (text.endsWith("%")) {
				percents.add(Integer.parseInt(text.replaceAll("\\D", "")));
			}
			return "播放结束".equals(ShadowToast.getTextOfLatestToast());
		});
		// At least two distinct values prove the text counted up and did not jump straight to the
		// end. Matching the sorted copy proves it never went back.
		assertTrue("the buffering text counts up: " + percents, percents.stream().distinct().count() > 1);
		assertEquals(percents.stream().sorted().collect(Collectors.toList()), percents);
		assertEquals(View.GONE, player.findViewById(R.id.wait_loading).getVisibility());

		// The first back only shows a toast and leaves the activity running. The second back
		// finishes it.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再次点击返回键退出播放", ShadowToast.getTextOfLatestToast());
		assertFalse(player.isFinishing());
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
		assertEquals(100, shadowOf(player).getResultCode());
	}

	@Test
	public void aStallPausesPlaybackAndItsEndResumesIt() {
		VideoPlayer player = play();
		// The VideoView's private infoListener is called directly with a plain MediaPlayer, so the
		// test controls the buffering events instead of waiting for real ones.
		MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(player.findViewById(R.id.surface_view), "infoListener");
		MediaPlayer playing = new MediaPlayer();
		playing.start();
		// The MediaPlayer was started first so BUFFERING_START has something to pause.
		// BUFFERING_END must then restart it, which isPlaying shows.
		info.onInfo(playing, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		assertFalse(playing.isPlaying());
		assertEquals(View.VISIBLE, player.findViewById(R.id.wait_loading).getVisibility());
		info.onInfo(playing, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		assertTrue(playing.isPlaying());
	}

	@Test
	public void aTapTogglesTheTopBar() {
		VideoPlayer player = play();
		// Both popups are private fields of the activity. They are fetched once and then checked
		// through isShowing.
		PopupWindow top = ReflectionHelpers.getField(player, "topPopup");
		PopupWindow quality = ReflectionHelpers.getField(player, "qualityPopup");
		tap(player);
		assertTrue(top.isShowing());
		assertEquals("第3课", ((TextView) top.getContentView().findViewById(R.id.episode_name)).getText().toString());
		top.getContentView().findViewById(R.id.episode_setting).performClick();
		assertTrue(quality.isShowing());
		// This tap comes while the quality popup is open. It must hide the top bar and also reach
		// the player, which closes the quality popup as well.
		tap(player);
		assertFalse(top.isShowing());
		assertFalse("the tap went on to the player", quality.isShowing());

		// A third tap shows the bar again so its back button can be clicked, and that click
		// finishes the activity.
		tap(player);
		top.getContentView().findViewById(R.id.back_btn).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void aSourceThatCantBeReadClosesThroughTheErrorDialog() {
		// Only "url" is given, with no other qualities and no title, and it names a source the
		// player cannot read. The player reports the failure through an AlertDialog.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class).putExtra("url", "http://video.example/gone.flv");
		VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
		ServerRule.waitFor("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("无法播放该视频!", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's handling runs through a message on the main looper, so the looper is idled
		// before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isFinishing());
	}
}
