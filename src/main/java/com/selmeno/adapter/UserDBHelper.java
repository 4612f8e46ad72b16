/*
 * Keeps per-user data in two stores: the SQLite database user.db, whose tables onCreate creates
 * and onUpgrade adds for older schema versions, and a private SharedPreferences file that holds
 * the login fields. One static SQLiteDatabase handle is shared by all instances; the constructor
 * replaces it, and ensureDatabase reopens it before each query. migrateUserInfo copies four login
 * values from the userinfo table into the preferences, after which the static getters read only
 * the preferences. The remaining methods manage the userlolhistro and userplay tables.
 */
package com.selmeno.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selmeno.base.GameApplication;

import java.sql.Timestamp;

public class UserDBHelper extends SQLiteOpenHelper {
	private static final int DB_VERSION = 5;
	/**
	 * Static, so creating another helper closes the handle any earlier instance was using and
	 * opens a new one.
	 */
	private static SQLiteDatabase database;
	public static final String DB_NAME = "user.db";
	private ContentValues contentValues;
	/**
	 * Initialized when the class loads, so GameApplication.appContext must be set before this
	 * class is first touched.
	 */
	public static SharedPreferences prefs = GameApplication.appContext
			.getSharedPreferences("USER_TAG", Context.MODE_PRIVATE);

	public UserDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		if (database != null && database.isOpen()) {
			database.close();
		}
		database = getWritableDatabase();
	}

	/**
	 * 将userinfo的信息迁移到SharedPreferences
	 */
	public void migrateUserInfo() {
		// Runs only while userid is absent. A key missing from the table is read as null, and
		// putString with null removes the key, so if userid is not in the table the copy is
		// repeated on every later call.
		if (!prefs.contains("userid") ) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("userid", queryUserInfo("userid"));
			editor.putString("token", queryUserInfo("token"));
			editor.putString("nickname", queryUserInfo("nickname"));
			editor.putString("avatar", queryUserInfo("avatar"));
			editor.commit();
			Log.i("UserDBHelper", "copyUserInfo");
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建天赋表
		db.execSQL("create table if not exists talent(name varchar primary key, content varchar, created varchar)");
		// 创建用户信息表
		db.execSQL("create table if not exists userinfo(key varchar primary key, value varchar)");
		db.execSQL("create table if not exists userlolhistro(id varchar primary key, sn varchar, target varchar, fn varchar)");
		// 创建符文表，
		db.execSQL("create table if not exists rune(name varchar primary key, content varchar, created varchar)");
		// 装备缓存表
		db.execSQL("create table if not exists userequip(name varchar , content varchar, roleid varchar,created varchar)");
		// 加入赛季4的出装和加点
		db.execSQL("create table if not exists userplay(id INTEGER primary key not null,roleid varchar,title varchar,content varchar,release varchar,created varchar)");
		db.execSQL("create table if not exists talent_s4(name varchar primary key, content varchar, created varchar, version varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each older version creates a tail of the same list: from 1 four tables, from 2 three,
		// from 3 two, from 4 only talent_s4; if not exists leaves tables that are already present
		// untouched.
		if (oldVersion == 1) {
			db.execSQL("create table if not exists userlolhistro(id varchar primary key, sn varchar, target varchar, fn varchar)");
			// 装备缓存表
			db.execSQL("create table if not exists userequip(name varchar, content varchar, roleid varchar,created varchar)");
			// 加入赛季4的出装和加点
			db.execSQL("create table if not exists userplay(id INTEGER primary key not null, roleid varchar,title varchar,content varchar,release varchar,created varchar)");
			db.execSQL("create table if not exists talent_s4(name varchar primary key, content varchar, created varchar, version varchar)");
		} else if (oldVersion == 2) {
			// 装备缓存表
			db.execSQL("create table if not exists userequip(name varchar, content varchar, roleid varchar,created varchar)");
			// 加入赛季4的出装和加点
			db.execSQL("create table if not exists userplay(id INTEGER primary key not null, roleid varchar,title varchar,content varchar,release varchar,created varchar)");
			db.execSQL("create table if not exists talent_s4(name varchar primary key, content varchar, created varchar, version varchar)");
		} else if (oldVersion == 3) {
			// 加入赛季4的出装和加点
			db.execSQL("create table if not exists userplay(id INTEGER primary key not null, roleid varchar,title varchar,content varchar,release varchar,created varchar)");
			db.execSQL("create table if not exists talent_s4(name varchar primary key, content varchar, created varchar, version varchar)");
		} else if (oldVersion == 4) {
			db.execSQL("create table if not exists talent_s4(name varchar primary key, content varchar, created varchar, version varchar)");
		}
	}

	public static String getPref(String key) {
		// Returns null for an absent key; getUserId and getToken turn that null into an empty
		// string.
		String value = prefs.getString(key, null);
		Log.i("UserInfo_GET", "key=>" + key);
		return value;
	}

	public static boolean putPref(String key, String value) {
		// commit writes synchronously and returns whether the write succeeded; removePref below
		// works the same way.
		return prefs.edit().putString(key, value).commit();
	}

	public static boolean removePref(String key) {
		return prefs.edit().remove(key).commit();
	}

	@Deprecated
	public String queryUserInfo(String key) {
		ensureDatabase();
		// The key is the primary key, so at most one row matches and only the first is read; an
		// absent key gives null.
		Cursor cursor = database.rawQuery(
				"SELECT value FROM userinfo WHERE key = ?",
				new String[] { key });
		String ret = null;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			ret = cursor.getString(cursor.getColumnIndex("value"));
		}
		Log.i("UserInfo_GET", "key=>" + key);
		cursor.close();
		return ret;
	}

	@Deprecated
	public boolean saveUserInfo(String key, String value) {
		ensureDatabase();
		if (getPref(key) != null) {
			contentValues = new ContentValues();
			contentValues.put("value", value);
			database.update("userinfo", contentValues, "key = ?",
					new String[] { key });
			database.execSQL("UPDATE userinfo SET value = ? where key = ?",
					new Object[] { value, key });
		} else {
			database.execSQL("INSERT INTO userinfo VALUES ( ?, ?)",
					new Object[] { key, value });
		}
		if (getPref(key) != null) {
			if (getPref(key).compareTo(value) == 0) {
				return true;
			}
		}
		return false;
	}

	public void insertLolHistory(String fn, String sn, String target) {
		ensureDatabase();
		Cursor cursor = database.query("userlolhistro",// 表名
				new String[] { "id" },// 要查询的字段
				"sn = ? and target=?",// where字句
				new String[] { sn, target },// where后面的占位符的实际参数
				null,// groupby
				null,// having
				null);// orderby
		// Inserts only when no row has the same sn and target pair, so repeated calls with one
		// pair store it once.
		if (cursor != null && cursor.getCount() == 0) {
			contentValues = new ContentValues();
			ContentValues cv = new ContentValues();
			cv.put("sn", sn);
			cv.put("fn", fn);
			cv.put("target", target);
			database.insert("userlolhistro", null, cv);
		}
		cursor.close();
	}

	@Deprecated
	public boolean deleteUserInfo(String key) {
		ensureDatabase();
		if (getPref(key) != null) {
			database.delete("userinfo", "key = ?", new String[] { key });
			return queryUserInfo(key) == null;
		} else {
			return true;
		}
	}

	@Override
	public void close() {
		database.close();
	}

	public void ensureDatabase() {
		if (database == null || !database.isOpen()) {
			database = getWritableDatabase();
		}
	}

	/**
	 * Returns every row in no set order; the caller owns the cursor and must close it.
	 */
	public Cursor queryLolHistory() {
		ensureDatabase();
		Cursor cursor = database.query("userlolhistro",// 表名
				new String[] { "sn", "target", "fn"},// 要查询的字段
				null,// where字句
				null,// where后面的占位符的实际参数
				null,// groupby
				null,// having
				null);// orderby
		return cursor;
	}

	public void deleteLolHistory(String sn, String target) {
		ensureDatabase();
		// Removes every row that matches both sn and target.
		database.delete("userlolhistro", "sn = ? and target =?", new String[] {
				sn, target });
	}

	/**
	 * 读取userid
	 */
	public static String getUserId() {
		String userid = UserDBHelper.getPref("userid");
		if (userid == null) {
			userid = "";
		}
		return userid;
	}

	/**
	 * 读取token
	 */
	public static String getToken() {
		String token = UserDBHelper.getPref("token");
		if (token == null) {
			token = "";
		}
		return token;
	}

	/**
	 * 向userplay表插入一条记录
	 */
	public boolean insertUserPlay(String content, String desc, String title,
			String roleid) {
		// Returns true only when content is non-null and the insert yields a positive row id; a
		// null content inserts nothing, and any exception is printed and gives false.
		boolean flag = false;
		ensureDatabase();
		try {
			SQLiteDatabase db = getWritableDatabase();
			if (db != null) {
				if (null != content) {
					ContentValues cv = new ContentValues();
					// Timestamp.toString gives JDBC escape text "yyyy-mm-now hh:mm:ss.fffffffff",
					// stored as the created value.
					Timestamp now = new Timestamp(System.currentTimeMillis());
					cv.put("created", now.toString());
					cv.put("content", content);
					cv.put("roleid", roleid);
					cv.put("release", desc);
					cv.put("title", title);
					// id is an INTEGER primary key and is not set, so SQLite assigns it.
					long rowId = db.insert("userplay", null, cv);
					if (rowId > 0) {
						flag = true;
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 按id删除userplay表中的记录
	 */
	public boolean deleteUserPlay(String id) {
		ensureDatabase();
		boolean flag = false;
		try {
			SQLiteDatabase db = getWritableDatabase();
			if (db != null) {
				// Returns true only when at least one row with this id was deleted; any exception
				// gives false.
				long deletedRows = db.delete("userplay", "id =?",
						new String[] { id });
				db.close();
				if (deletedRows > 0) {
					flag = true;
				} else {
					flag = false;
				}
			}

		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/* 清除区服和用户信息 */
	public static void clearUserData() {
		// Removes the login fields and the bound account fields; each removal commits on its own,
		// so an interruption can leave some keys in place.
		UserDBHelper.removePref("userid");
		UserDBHelper.removePref("nickname");
		UserDBHelper.removePref("token");
		UserDBHelper.removePref("avatar");
		UserDBHelper.removePref("third_login");
		UserDBHelper.removePref("BIND_FN_1");
		UserDBHelper.removePref("BIND_SUMMONER_NAME_1");
		UserDBHelper.removePref("BIND_ZDL_1");
		UserDBHelper.removePref("BIND_RANK_1");
	}


}
