/*
 * Drives the settings screen under Robolectric against the ServerRule test server. Each test
 * builds a live SettingActivity, clicks one of its rows and checks the result: the cache prompt
 * and the file deletion, the update request and its toast, the feedback log line, and the about
 * screen.
 */
package com.selmeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.selmeno.ServerRule;
import com.selmeno.base.AppConfig;
import com.selmeno.jjdxgs.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	@Rule
	public ServerRule portal = new ServerRule();

	/**
	 * Creates any missing parent folders, then writes a file of the given number of zero bytes, so
	 * the cache size the screen reports is known in advance.
	 */
	private static File write(String dir, String name, int bytes) throws IOException {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
		return file;
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views are laid out and
	 * clickable.
	 */
	private static SettingActivity open() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void clearCacheShowsTheSizeAndDeletesOnlyWhenConfirmed() throws IOException {
		// 1024 + 1024 + 512 = 2560 bytes, which the prompt shows as 2.5KB. The image sits one
		// folder below IMAGE_DIR, so the size and the deletion must both reach into subfolders.
		File image = write(AppConfig.IMAGE_DIR + "ab/", "pic.azgi", 1024);
		File cache = write(AppConfig.CACHE_DIR, "file.azgf", 1024);
		File json = write(AppConfig.JSON_DIR, "answer", 512);
		SettingActivity settings = open();

		settings.findViewById(R.id.clear_cache).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否清理该应用的缓存文件？(2.5KB)", shadowOf(prompt).getMessage().toString());
		// Declining the prompt must leave all three files in place.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(image.exists() && cache.exists() && json.exists());

		settings.findViewById(R.id.clear_cache).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The toast is the signal that deletion has finished, so the files are checked only after
		// it appears.
		ServerRule.waitFor("the toast", () -> "删除成功".equals(ServerRule.latestToast()));
		assertFalse(image.exists() || cache.exists() || json.exists());
	}

	@Test
	public void checkUpdateAsksTheServerThenTheUpdateAgent() {
		SettingActivity settings = open();
		settings.findViewById(R.id.update).performClick();
		ServerRule.waitFor("the agent's answer", () -> "没有更新".equals(ServerRule.latestToast()));
		// Besides the toast, the server must have received a checkUpdate call carrying
		// game=jjdxgs.
		assertTrue(portal.server.requests.stream().anyMatch(r -> r.path.endsWith("SystemService/checkUpdate")
				&& "jjdxgs".equals(r.params.get("game"))));
	}

	@Test
	public void aServerVetoIsNoUpdate() {
		// Setting the server's update flag to false must end in the same no-update toast.
		portal.server.data().put("update", "false");
		open().findViewById(R.id.update).performClick();
		ServerRule.waitFor("the toast", () -> "没有更新".equals(ServerRule.latestToast()));
	}

	@Test
	public void feedbackAndAbout() {
		SettingActivity settings = open();
		settings.findViewById(R.id.feedback).performClick();
		// The first FeedbackAgent log entry must end with the calling activity's name.
		assertTrue(ShadowLog.getLogsForTag("FeedbackAgent").get(0).msg.endsWith("SettingActivity"));

		settings.findViewById(R.id.about).performClick();
		// Only the intent is recorded, so the about screen is built separately to check its
		// version and description text.
		assertEquals(AboutUsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("1.0", ((TextView) about.findViewById(R.id.aboutus_version)).getText().toString());
		assertTrue(((TextView) about.findViewById(R.id.aboutus_desc)).getText().toString().startsWith("天天看是一款游戏攻略应用"));
	}
}
