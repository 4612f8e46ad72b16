/*
 * Checks DownloadAppActivity against the server's app list. The first pager page is an XListView
 * with four rows. After that come a failed load-more, a drag up that loads page two, another
 * load-more that reports the end, and a drag down that refreshes back to four rows. Last, the
 * download button starts DownloadService with the app's name, its package and an APK URL on the
 * server.
 */
package com.selmeno.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.selmeno.ServerRule;
import com.selmeno.jjdxgs.R;
import com.selmeno.service.DownloadService;
import com.selmeno.widget.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DownloadAppActivityTest {
	@Rule
	public ServerRule portal = new ServerRule();



	@Test
	public void listsPagesAndDownloadsTheApps() {
		DownloadAppActivity screen = Robolectric.buildActivity(DownloadAppActivity.class).setup().get();
		ViewPager pager = screen.findViewById(R.id.vPager);
		ServerRule.waitFor("the apps", () -> pager.getChildCount() > 0);
		XListView list = (XListView) pager.getChildAt(0);
		assertEquals(4, ServerRule.rows(list));
		// Position 1 is used because position 0 of the wrapping adapter is the header.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("好玩的应用1", ((TextView) first.findViewById(R.id.title)).getText().toString());
		assertEquals("应用1的简介", ((TextView) first.findViewById(R.id.desc)).getText().toString());

		// a load-more that fails asks for the same page on the next try
		ServerRule.loadMoreFails(list);

		// Dragging up from 250 to 50 pulls past the bottom and loads the next page, which takes
		// the rows from 4 to 6.
		ServerRule.drag(list, 250, 50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		ServerRule.waitFor("page 2", () -> ServerRule.rows(list) == 6);
		// With page two shown, clicking the footer again finds no further page and toasts the end.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		ServerRule.waitFor("the end", () -> "已经到最后咯".equals(ServerRule.latestToast()));
		// Dragging down from 50 to 300 is a pull to refresh, which puts back only the first page's
		// four rows.
		ServerRule.drag(list, 50, 300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ServerRule.waitFor("the refresh", () -> ServerRule.rows(list) == 4);

		// The view built for row 1 before the refreshes is still used. Its download button starts
		// the service for app 1 and toasts that the download has begun.
		first.findViewById(R.id.download).performClick();
		Intent download = shadowOf(screen).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals("应用1", download.getStringExtra("name"));
		assertEquals("com.example.app1", download.getStringExtra("pkg"));
		assertEquals("http://" + portal.server.address() + "/apk/com.example.app1.apk", download.getStringExtra("url"));
		assertEquals("应用1下载中，完成后提示安装", ServerRule.latestToast());
	}
}
