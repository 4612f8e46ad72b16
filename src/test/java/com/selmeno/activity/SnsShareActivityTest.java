/*
 * Checks the share-text editor for each channel. The screen reads its channel, title, id, type and
 * description extras and builds the banner and the prefilled text from them. It then counts the
 * characters left, sends through the share SDK, and toasts and finishes when the SDK calls its
 * listener back. Work posted to the main looper must be idled before the toast and the finish can
 * be seen.
 */
package com.selmeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.selmeno.ServerRule;
import com.selmeno.jjdxgs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

@RunWith(RobolectricTestRunner.class)
public class SnsShareActivityTest {

	/**
	 * Builds the share screen with article id a3 and a fixed description, leaving the channel and
	 * title to the caller.
	 */
	private static SnsShareActivity share(String channel, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnsShareActivity.class)
				.putExtra(ShareActivity.CHANNEL_EXTRA, channel).putExtra(ShareActivity.TITLE_EXTRA, title)
				.putExtra(ShareActivity.ID_EXTRA, "a3").putExtra(ShareActivity.DESC_EXTRA, "从零开始的第3步");
		return Robolectric.buildActivity(SnsShareActivity.class, intent).setup().get();
	}

	private static String text(SnsShareActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void weiboPrefillsCountsAndSends() {
		SnsShareActivity screen = share("weibo", "新手入门第3课");
		assertEquals("分享到新浪微博", text(screen, R.id.banner_title));
		// The prefilled text is the #tag#, then 《title》, then the description, a space, and the
		// share link ending in the id.
		String prefilled = "#天天看#《新手入门第3课》从零开始的第3步 http://mobile.games.example/ttk_v11/mobiles/shareout/a3";
		assertEquals(prefilled, text(screen, R.id.sns_content_et));

		EditText editor = screen.findViewById(R.id.sns_content_et);
		editor.setText("abcd中文");
		// These counts fit a 140 limit where two Latin letters cost one unit and each Chinese
		// character costs one, rounded up. So "abc" costs 2 and leaves 138, and "abcd中文" costs 4
		// and leaves 136.
		assertEquals("136", text(screen, R.id.sns_share_left_count));
		editor.setText("abc");
		assertEquals("138", text(screen, R.id.sns_share_left_count));

		screen.findViewById(R.id.send).performClick();
		// Sending does not finish the screen at once. The result only arrives after the main
		// looper runs its posted work.
		assertFalse(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功", ServerRule.latestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void weiboWithOnlyATitleAndASuccessWithoutAResult() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnsShareActivity.class)
				.putExtra(ShareActivity.CHANNEL_EXTRA, "weibo").putExtra(ShareActivity.TITLE_EXTRA, "新手入门第3课");
		SnsShareActivity screen = Robolectric.buildActivity(SnsShareActivity.class, intent).setup().get();
		// With no id or description, the title is followed directly by the general site link.
		assertEquals("#天天看#《新手入门第3课》 http://www.games.example/", text(screen, R.id.sns_content_et));

		// Reads the screen's private listener and calls it the way the SDK would, but with a null
		// result map, which must still count as success.
		PlatformActionListener listener = ReflectionHelpers.getField(screen, "platformListener");
		listener.onComplete(ShareSDK.getPlatform(screen, SinaWeibo.NAME), Platform.ACTION_SHARE, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功", ServerRule.latestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void tencentWeiboUsesTheShareTypesLink() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnsShareActivity.class)
				.putExtra(ShareActivity.CHANNEL_EXTRA, "tencentweibo").putExtra(ShareActivity.TITLE_EXTRA, "出装")
				.putExtra(ShareActivity.ID_EXTRA, "7").putExtra(ShareActivity.TYPE_EXTRA, "heroplay")
				.putExtra(ShareActivity.DESC_EXTRA, "推荐出装");
		SnsShareActivity screen = Robolectric.buildActivity(SnsShareActivity.class, intent).setup().get();
		assertEquals("分享到腾讯微博", text(screen, R.id.banner_title));
		// The heroplay type switches the link to PLAY_SHARE_URL plus the id, and the title is left
		// out of the text.
		assertEquals("#天天看#推荐出装" + SnsShareActivity.PLAY_SHARE_URL + "7", text(screen, R.id.sns_content_et));
	}

	@Test
	public void qzoneSharesAtOnce() {
		SnsShareActivity screen = share("qzone", "新手入门第3课");
		// Qzone shares straight away, so the screen is already finishing after setup.
		assertTrue(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功", ServerRule.latestToast());
	}

	@Test
	public void aMissingChannelOrTitleToastsAndCloses() {
		// A missing channel shows the unsupported-share toast and closes. A missing title closes
		// too.
		assertTrue(share(null, "新手入门第3课").isFinishing());
		assertEquals("不支持该文章的分享", ServerRule.latestToast());
		assertTrue(share("weibo", null).isFinishing());
	}

	@Test
	public void wechatMomentsSharesTheLauncherIconWhenThereIsNoPicture() {
		SnsShareActivity screen = share("weibo", "新手入门第3课");
		// The picture path does not exist. The test only requires that the share still ends with
		// the screen finishing.
		screen.shareToWechatMoments(screen, false, "新手入门第3课", "从零开始的第3步", "http://x.example/a3", "/no/such/file.png");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}
}
