package com.evvenix.anzoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selmeno.jjdxgs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

	private static VideoPlayer play() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class)
				.putExtra("url", "http://video.example/a3_sd.mp4").putExtra("hd_url", "http://video.example/a3_hd.mp4")
				.putExtra("shd_url", "http://video.example/a3_shd.mp4").putExtra("title", "第3课");
		return Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
	}

	private static String source(VideoPlayer player) {
		VideoView video = player.findViewById(R.id.surface_view);
		return ((Uri) ReflectionHelpers.getField(video, "uri")).toString();
	}

	private static String savedDefault() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("PLAY_SETTING", Context.MODE_PRIVATE)
				.getString("DEFAULT_TYPE", "");
	}

	@Test
	public void playsTheSavedQualityAndTheQualityPopupSwitchesAndSavesIt() {
		VideoPlayer player = play();
		assertEquals("http://video.example/a3_sd.mp4", source(player));
		assertEquals("sd", savedDefault());

		player.onOptionsItemSelected(new RoboMenuItem(R.id.setting));
		PopupWindow popup = ReflectionHelpers.getField(player, "qualityPopup");
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		content.findViewById(R.id.c_hd).performClick();
		content.findViewById(R.id.d_shd).performClick();
		content.findViewById(R.id.submit).performClick();
		assertFalse(popup.isShowing());
		assertEquals("http://video.example/a3_hd.mp4", source(player));
		assertEquals("shd", savedDefault());

		assertEquals("http://video.example/a3_shd.mp4", source(play()));
	}

	@Test
	public void showsTheBufferingPercentAndBackTwiceCloses() {
		VideoPlayer player = play();
		VideoView video = player.findViewById(R.id.surface_view);
		MediaPlayer media = ReflectionHelpers.getField(video, "player");
		MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(video, "infoListener");
		MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(video, "bufferingListener");
		info.onInfo(media, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		assertFalse(media.isPlaying());
		buffering.onBufferingUpdate(media, 40);
		assertEquals("缓冲中 40%", ((TextView) player.findViewById(R.id.wait_loading_text)).getText().toString());
		assertEquals(View.VISIBLE, player.findViewById(R.id.wait_loading).getVisibility());
		info.onInfo(media, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		assertTrue(media.isPlaying());
		assertEquals(View.GONE, player.findViewById(R.id.wait_loading).getVisibility());

		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再次点击返回键退出播放", ShadowToast.getTextOfLatestToast());
		assertFalse(player.isFinishing());
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
		assertEquals(100, shadowOf(player).getResultCode());
	}
}
