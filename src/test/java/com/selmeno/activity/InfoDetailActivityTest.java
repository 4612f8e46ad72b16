/*
 * Tests InfoDetailActivity. open builds the activity for an article id, optionally with the title,
 * picture and description extras, and keeps the web view and its shadow. The share helpers click
 * through the private sharePopup, and bridge fetches the object the activity registered with
 * JavaScript under "android". The tests cover the page load, the title, each share channel, link
 * routing, refresh online and offline, the bridge calls, and starting the video player on and off
 * wifi.
 */
package com.selmeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.adsmogo.adview.AdsMogoLayout;

import com.evvenix.anzoplayer.VideoPlayer;
import com.selmeno.ServerRule;
import com.selmeno.jjdxgs.R;
import com.selmeno.service.LocalFileServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InfoDetailActivityTest {
	@Rule
	public ServerRule portal = new ServerRule();

	private InfoDetailActivity screen;
	private ShadowWebView web;
	private WebView view;

	@After
	public void stopFileServer() {
		LocalFileServer.stop();
	}

	private void open(String id, String... titlePictureDescription) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class).putExtra("id", id);
		// Any count other than three leaves the extras out, so open("a1") passes only the id.
		if (titlePictureDescription.length == 3) {
			// as the article list opens it
			intent.putExtra(ShareActivity.TITLE_EXTRA, titlePictureDescription[0])
					.putExtra(ShareActivity.PIC_URL_EXTRA, titlePictureDescription[1])
					.putExtra(ShareActivity.DESC_EXTRA, titlePictureDescription[2]);
		}
		screen = Robolectric.buildActivity(InfoDetailActivity.class, intent).setup().get();
		view = screen.findViewById(R.id.webview);
		web = shadowOf(view);
	}

	/** Taps the share button and gives the panel that it shows. */
	private PopupWindow showSharePanel() {
		screen.findViewById(R.id.share).performClick();
		PopupWindow panel = ReflectionHelpers.getField(screen, "sharePopup");
		assertTrue(panel.isShowing());
		return panel;
	}

	/** Shows the share panel and taps one of its entries. */
	private void shareWith(int entry) {
		PopupWindow panel = showSharePanel();
		panel.getContentView().findViewById(entry).performClick();
		// Each entry's click must also close the panel.
		assertFalse(panel.isShowing());
	}

	private Intent next() {
		return shadowOf(screen).getNextStartedActivity();
	}

	private InfoDetailActivity.JavaScriptInterface bridge() {
		// The bridge is the object registered under the name "android", which is the name page
		// scripts use to call it.
		return (InfoDetailActivity.JavaScriptInterface) web.getJavascriptInterface("android");
	}

	/**
	 * Makes a connected network of type wifi or mobile the active one.
	 */
	private static void onWifi(boolean wifi) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void loadsThePageFetchesTheTitleAndShares() {
		open("a3", "新手入门第3课", "http://pic.example/articles/a3.png", "从零开始的第3步");
		// The loaded URL is the item path for the id followed by fixed query parameters. Refresh
		// must load it again unchanged.
		String page = "http://mobile.studio.example/ttk_v11/mobiles/item/a3?v_=1&dw=320&game=jjdxgs";
		assertEquals(page, web.getLastLoadedUrl());
		ViewGroup content = screen.findViewById(android.R.id.content);
		// The AdsMogoLayout banner is added as the last child of the content view.
		assertTrue("the ad banner", content.getChildAt(content.getChildCount() - 1) instanceof AdsMogoLayout);
		// articleTitle is filled in asynchronously, so the test waits for it before sharing.
		ServerRule.waitFor("the title", () -> "新手入门第3课".equals(screen.articleTitle));

		PopupWindow panel = showSharePanel();
		panel.getContentView().performClick();
		assertFalse("a tap beside the entries closes the panel", panel.isShowing());

		int[] entries = { R.id.sns_weibo_layout, R.id.sns_tencentweibo_layout, R.id.sns_qzone_layout };
		String[] channels = { "weibo", "tencentweibo", "qzone" };
		Intent editor = null;
		// Weibo, Tencent Weibo and Qzone each start SnsShareActivity with the channel name and the
		// article's id, title, description and picture. The first of these intents is kept to open
		// the editor.
		for (int i = 0; i < entries.length; i++) {
			shareWith(entries[i]);
			Intent sns = next();
			assertEquals(SnsShareActivity.class.getName(), sns.getComponent().getClassName());
			assertEquals(channels[i], sns.getStringExtra(ShareActivity.CHANNEL_EXTRA));
			assertEquals("a3", sns.getStringExtra(ShareActivity.ID_EXTRA));
			assertEquals("新手入门第3课", sns.getStringExtra(ShareActivity.TITLE_EXTRA));
			assertEquals("从零开始的第3步", sns.getStringExtra(ShareActivity.DESC_EXTRA));
			assertEquals("http://pic.example/articles/a3.png", sns.getStringExtra(ShareActivity.PIC_URL_EXTRA));
			if (i == 0) {
				editor = sns;
			}
		}
		// Sending from the editor built on the first intent must end in the success toast.
		SnsShareActivity weibo = Robolectric.buildActivity(SnsShareActivity.class, editor).setup().get();
		weibo.findViewById(R.id.send).performClick();
		ServerRule.waitFor("the sent share", () -> "分享成功".equals(ServerRule.latestToast()));

		int toasts = ShadowToast.shownToastCount();
		shareWith(R.id.sns_weixin_layout);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("the WeChat Moments share goes without a toast", toasts, ShadowToast.shownToastCount());
		shareWith(R.id.sns_more_layout);
		// The "more" entry opens a chooser. Its wrapped intent's text is the title, a space and
		// the article's shareout URL.
		Intent chooser = next();
		assertEquals("新手入门第3课 http://mobile.studio.example/ttk_v11/mobiles/shareout/a3?game=jjdxgs",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// A link to another item loads inside the web view. A link to another host is handed out
		// as an ACTION_VIEW intent with that URL.
		web.getWebViewClient().shouldOverrideUrlLoading(view, "http://mobile.studio.example/ttk_v11/mobiles/item/a4");
		assertEquals("http://mobile.studio.example/ttk_v11/mobiles/item/a4", web.getLastLoadedUrl());
		web.getWebViewClient().shouldOverrideUrlLoading(view, "http://elsewhere.example/page");
		Intent outside = next();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://elsewhere.example/page", outside.getDataString());

		screen.findViewById(R.id.refresh).performClick();
		assertEquals(page, web.getLastLoadedUrl());
		// Offline, refresh is refused with the no-network toast.
		ServerRule.goOffline();
		screen.findViewById(R.id.refresh).performClick();
		assertEquals("未检测到网络连接", ServerRule.latestToast());

		// An article opened with only its id has nothing to share, so the WeChat entry is refused
		// with a toast.
		open("a1");
		shareWith(R.id.sns_weixin_layout);
		assertEquals("an article with no title", "不支持该文章分享", ServerRule.latestToast());
	}

	@Test
	public void theJavaScriptBridge() {
		open("a3");
		// Each bridge method is called directly, as page script would call it. showRawImage starts
		// ShowImageActivity with the url, showTips toasts its text, and openReference opens
		// another InfoDetailActivity for the given id.
		bridge().showRawImage("http://pic.example/articles/a3.png");
		Intent image = next();
		assertEquals(ShowImageActivity.class.getName(), image.getComponent().getClassName());
		assertEquals("http://pic.example/articles/a3.png", image.getStringExtra("url"));

		bridge().showTips("提示一下");
		assertEquals("提示一下", ServerRule.latestToast());

		bridge().openReference("a5");
		Intent reference = next();
		assertEquals(InfoDetailActivity.class.getName(), reference.getComponent().getClassName());
		assertEquals("a5", reference.getStringExtra("id"));
	}

	@Test
	public void playVideoAsksOffWifiThenStartsThePlayer() {
		// On mobile data, playVideo asks first, and nothing starts until the prompt's positive
		// button is clicked.
		onWifi(false);
		open("a3");
		bridge().playVideo("a3", "http://video.example/a3.mp4", "第3课");
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertNull(next());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The player intent is queued by background work, so the test waits for it. peek leaves
		// the intent in place for next to take.
		ServerRule.waitFor("the player", () -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent player = next();
		assertEquals(VideoPlayer.class.getName(), player.getComponent().getClassName());
		assertEquals("http://video.example/a3.mp4", player.getStringExtra("url"));
		assertEquals("第3课", player.getStringExtra("title"));
		// sd_url and hd_url were not in the bridge call, so they come from the fetched video info.
		// For a3 that info has no shd_url, and by this point the local file server must be
		// running.
		assertEquals("http://video.example/a3_sd.mp4", player.getStringExtra("sd_url"));
		assertEquals("http://video.example/a3_hd.mp4", player.getStringExtra("hd_url"));
		assertFalse(player.hasExtra("shd_url"));
		assertTrue(LocalFileServer.isRunning());
	}

	@Test
	public void playVideoOnWifiWithoutVideoInfoToastsTheError() {
		// On wifi no prompt appears. For a1 the video address cannot be resolved, so the error
		// toast comes and no player starts.
		onWifi(true);
		open("a1");
		bridge().playVideo("a1", "http://video.example/a1.mp4", "第1课");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		ServerRule.waitFor("the error", () -> "视频地址解析出错请稍后重试".equals(ServerRule.latestToast()));
		assertNull(next());
	}
}
