package com.selmeno.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDBHelperTest {
	private UserDBHelper helper;

	@Before
	public void openFresh() {
		helper = new UserDBHelper(RuntimeEnvironment.getApplication());
		UserDBHelper.prefs.edit().clear().commit();
	}

	@Test
	public void preferences() {
		assertEquals("", UserDBHelper.getUserId());
		assertEquals("", UserDBHelper.getToken());
		assertTrue(UserDBHelper.putPref("userid", "u1"));
		UserDBHelper.putPref("token", "t1");
		assertEquals("u1", UserDBHelper.getPref("userid"));
		assertEquals("t1", UserDBHelper.getToken());
		assertTrue(UserDBHelper.removePref("token"));
		assertNull(UserDBHelper.getPref("token"));

		UserDBHelper.putPref("nickname", "n");
		UserDBHelper.putPref("BIND_FN_1", "f");
		UserDBHelper.putPref("DEVICE_ID", "d");
		UserDBHelper.clearUserData();
		assertEquals("", UserDBHelper.getUserId());
		assertNull(UserDBHelper.getPref("nickname"));
		assertNull(UserDBHelper.getPref("BIND_FN_1"));
		assertEquals("d", UserDBHelper.getPref("DEVICE_ID"));
	}

	@Test
	public void migratesTheUserInfoTableOnce() {
		helper.getWritableDatabase().execSQL("INSERT INTO userinfo VALUES (?, ?)", new Object[] { "userid", "u7" });
		helper.getWritableDatabase().execSQL("INSERT INTO userinfo VALUES (?, ?)", new Object[] { "token", "t7" });
		helper.getWritableDatabase().execSQL("INSERT INTO userinfo VALUES (?, ?)", new Object[] { "nickname", "玩家" });
		helper.migrateUserInfo();
		assertEquals("u7", UserDBHelper.getUserId());
		assertEquals("t7", UserDBHelper.getToken());
		assertEquals("玩家", UserDBHelper.getPref("nickname"));
		assertNull(UserDBHelper.getPref("avatar"));

		helper.getWritableDatabase().execSQL("UPDATE userinfo SET value = ? WHERE key = ?", new Object[] { "u8", "userid" });
		helper.migrateUserInfo();
		assertEquals("u7", UserDBHelper.getUserId());
	}

	@Test
	public void lolHistoryWithoutDuplicates() {
		helper.insertLolHistory("电信一", "召唤师", "t1");
		helper.insertLolHistory("电信一", "召唤师", "t1");
		helper.insertLolHistory("网通二", "召唤师", "t2");
		Cursor history = helper.queryLolHistory();
		assertEquals(2, history.getCount());
		history.moveToFirst();
		assertEquals("召唤师", history.getString(history.getColumnIndex("sn")));
		assertEquals("电信一", history.getString(history.getColumnIndex("fn")));
		history.close();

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
		assertFalse(helper.insertUserPlay(null, "说明", "标题", "r1"));
		assertTrue(helper.deleteUserPlay("1"));
		assertFalse(helper.deleteUserPlay("1"));
		assertTrue(helper.insertUserPlay("内容", "说明", "标题", "r1"));
	}
}
