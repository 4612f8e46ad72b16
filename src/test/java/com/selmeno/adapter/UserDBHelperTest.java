/*
 * Checks UserDBHelper's static preference store, its one-time copy of the userinfo table into
 * preferences, and its history and play tables. Preferences are cleared before each test because
 * the store is shared between helper instances.
 */
package com.selmeno.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.selmeno.base.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class UserDBHelperTest {
	/**
	 * A new helper is created for each test and is only used for the database calls.
	 */
	private UserDBHelper helper;

	@Before
	public void openFresh() {
		helper = new UserDBHelper(RuntimeEnvironment.getApplication());
		// prefs is static, so values would otherwise carry over from one test to the next.
		UserDBHelper.prefs.edit().clear().commit();
	}

	@Test
	public void preferences() throws Exception {
		// The user id and token default to an empty string, while getPref returns null for a
		// missing key.
		assertEquals("", UserDBHelper.getUserId());
		assertEquals("", UserDBHelper.getToken());
		assertTrue(UserDBHelper.putPref("userid", "u1"));
		UserDBHelper.putPref("token", "t1");
		assertEquals("u1", UserDBHelper.getPref("userid"));
		assertEquals("t1", UserDBHelper.getToken());
		// The token value must never appear in the UserInfo_GET log.
		assertTrue("the token stays out of the log",
				ShadowLog.getLogsForTag("UserInfo_GET").stream().noneMatch(log -> log.msg.contains("t1")));
		assertTrue(UserDBHelper.removePref("token"));
		assertNull(UserDBHelper.getPref("token"));

		UserDBHelper.putPref("nickname", "n");
		UserDBHelper.putPref("BIND_FN_1", "f");
		UserDBHelper.putPref("DEVICE_ID", "d");
		// clearUserData removes the user keys, bound keys included, but keeps DEVICE_ID.
		UserDBHelper.clearUserData();
		assertEquals("", UserDBHelper.getUserId());
		assertNull(UserDBHelper.getPref("nickname"));
		assertNull(UserDBHelper.getPref("BIND_FN_1"));
		assertEquals("d", UserDBHelper.getPref("DEVICE_ID"));

		// a fresh install hands out one device id, however many requests ask for it at once
		ExecutorService pool = Executors.newFixedThreadPool(6);
		for (int round = 0; round < 50; round++) {
			UserDBHelper.removePref("DEVICE_ID");
			Set<String> ids = new HashSet<String>();
			for (Future<String> id : pool.invokeAll(Collections.nCopies(6, (Callable<String>) CommonUtil::loadDeviceId))) {
				ids.add(id.get());
			}
			assertEquals(1, ids.size());
		}
		pool.shutdown();
	}

	@Test
	public void migratesTheUserInfoTableOnce() {
		// Rows are inserted as key/value pairs straight into the userinfo table.
		helper.getWritableDatabase().execSQL("INSERT INTO userinfo VALUES (?, ?)", new Object[] { "userid", "u7" });
		helper.getWritableDatabase().execSQL("INSERT INTO userinfo VALUES (?, ?)", new Object[] { "token", "t7" });
		helper.getWritableDatabase().execSQL("INSERT INTO userinfo VALUES (?, ?)", new Object[] { "nickname", "玩家" });
		helper.migrateUserInfo();
		assertEquals("u7", UserDBHelper.getUserId());
		assertEquals("t7", UserDBHelper.getToken());
		assertEquals("玩家", UserDBHelper.getPref("nickname"));
		// Keys that are not in the table are not created.
		assertNull(UserDBHelper.getPref("avatar"));

		helper.getWritableDatabase().execSQL("UPDATE userinfo SET value = ? WHERE key = ?", new Object[] { "u8", "userid" });
		// A second migration ignores later changes to the table, so the user id stays u7.
		helper.migrateUserInfo();
		assertEquals("u7", UserDBHelper.getUserId());
	}

	@Test
	public void lolHistoryWithoutDuplicates() {
		helper.insertLolHistory("电信一", "召唤师", "t1");
		// The exact duplicate is stored only once, so three inserts leave 2 rows.
		helper.insertLolHistory("电信一", "召唤师", "t1");
		helper.insertLolHistory("网通二", "召唤师", "t2");
		Cursor history = helper.queryLolHistory();
		assertEquals(2, history.getCount());
		history.moveToFirst();
		assertEquals("召唤师", history.getString(history.getColumnIndex("sn")));
		assertEquals("电信一", history.getString(history.getColumnIndex("fn")));
		history.close();

		// Deleting by name and target removes only the t1 row.
		helper.deleteLolHistory("召唤师", "t1");
		history = helper.queryLolHistory();
		assertEquals(1, history.getCount());
		history.moveToFirst();
		assertEquals("t2", history.getString(history.getColumnIndex("target")));
		history.close();
	}

	@Test
	public void userPlayRows() {
		assertTrue(helper.insertUserPlay("内容", "说明", "标题", "r1"));
		// Content is required, so a null returns false.
		assertFalse(helper.insertUserPlay(null, "说明", "标题", "r1"));
		// Deleting id "1" succeeds once. The second attempt finds no row and returns false.
		assertTrue(helper.deleteUserPlay("1"));
		assertFalse(helper.deleteUserPlay("1"));
		assertTrue(helper.insertUserPlay("内容", "说明", "标题", "r1"));
	}
}
