/*
 * Drives DownloadService through Robolectric's ServiceController with start intents carrying name,
 * pkg and url extras, the url pointing at an .apk on the portal. A download shows a progress
 * notification, writes into AppConfig.DOWNLOAD_DIR and then starts an ACTION_VIEW activity for the
 * package archive. The tests watch the notification shadow, the next started activity and the
 * taskIds set. An intent with pkg and remove drops a running download, and because the work runs
 * off the main thread every check waits on a condition.
 */
package com.selmeno.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.selmeno.ServerRule;
import com.selmeno.base.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	@Rule
	public ServerRule portal = new ServerRule();

	/**
	 * create() runs onCreate once per test instance; each test then delivers start commands with
	 * rising start ids.
	 */
	private ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private Intent start(String pkg) {
		return new Intent().putExtra("name", "应用1").putExtra("pkg", pkg)
				.putExtra("url", "http://" + portal.server.address() + "/apk/" + pkg + ".apk");
	}

	private long apkRequests() {
		return portal.server.requests.stream().filter(r -> r.path.endsWith(".apk")).count();
	}

	@Test
	public void downloadsWithProgressThenOpensTheInstaller() {
		File[] before = new File(AppConfig.DOWNLOAD_DIR).listFiles();
		service.withIntent(start("com.example.app1")).startCommand(0, 1);
		// One notification plus one .apk request show the download is under way.
		ServerRule.waitFor("the progress", () -> notifications().size() == 1 && apkRequests() == 1);
		Notification progress = notifications().getAllNotifications().get(0);
		assertEquals("应用1下载中", progress.tickerText.toString());

		// Starting the same package again while it downloads sends no new request, since
		// apkRequests is still 1 later. The installer is opened once the file is complete.
		service.withIntent(start("com.example.app1")).startCommand(0, 2);
		ServerRule.waitFor("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File apk = new File(installer.getData().getPath());
		assertEquals(new File(AppConfig.DOWNLOAD_DIR), apk.getParentFile());
		ServerRule.waitFor("the whole file and the notification gone",
				() -> apk.length() == 64 * 1024 && notifications().size() == 0);
		assertEquals(1, apkRequests());
		// Exactly one new file in the download folder, so the repeated start wrote no second copy.
		assertEquals((before == null ? 0 : before.length) + 1, new File(AppConfig.DOWNLOAD_DIR).listFiles().length);

		// once done, the same package can be downloaded again
		service.withIntent(start("com.example.app1")).startCommand(0, 3);
		// Once the first download completes its task is gone, so the same start fetches the file
		// again.
		ServerRule.waitFor("the second download", () -> apkRequests() == 2);
	}

	@Test
	public void aBrokenDownloadEndsItsTaskAndAFileWithoutLengthIsInstalled() throws Exception {
		// A null intent must be accepted without starting anything.
		service.get().onStartCommand(null, 0, 1);

		byte[] piece = new byte[4096];
		// The header announces a 0x1000-byte chunk, exactly the 4096 bytes sent, but the
		// terminating chunk never comes, so the transfer breaks off. The service must still drop
		// the task and its notification.
		String broken = ServerRule.answerOnce("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\n", piece);
		service.withIntent(start("com.example.app3").putExtra("url", broken)).startCommand(0, 2);
		ServerRule.waitFor("the task ended", () -> service.get().taskIds.isEmpty() && notifications().size() == 0);

		byte[] whole = new byte[10000];
		// Without Content-Length the body ends when the connection closes, so the size is unknown
		// in advance and the whole 10000 bytes must still be installed.
		String unsized = ServerRule.answerOnce("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n", whole);
		service.withIntent(start("com.example.app3").putExtra("url", unsized)).startCommand(0, 3);
		ServerRule.waitFor("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		File apk = new File(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());
		assertEquals(whole.length, apk.length());
		ServerRule.waitFor("the task done", () -> service.get().taskIds.isEmpty() && notifications().size() == 0);
	}

	@Test
	public void removeDropsTheTaskAndStopsTheDownload() {
		service.withIntent(start("com.example.app2")).startCommand(0, 1);
		ServerRule.waitFor("the progress", () -> notifications().size() == 1);
		// remove takes the task out at once: taskIds is empty as soon as startCommand returns.
		service.withIntent(new Intent().putExtra("pkg", "com.example.app2").putExtra("remove", true)).startCommand(0, 2);
		assertTrue(service.get().taskIds.isEmpty());
		ServerRule.waitFor("the notification gone", () -> notifications().size() == 0);
		try {
			// The pause gives a download that ignored the removal time to finish and open the
			// installer, and none may have been started.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
