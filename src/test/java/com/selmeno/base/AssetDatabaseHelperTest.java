/*
 * Checks that AssetDatabaseHelper copies a database from the app's assets into
 * AssetDatabaseHelper.databasesPath and opens it read-only, either from one asset or joined from
 * numbered parts. Each test builds its own SQLite file holding one hero row via database() and
 * packs it as assets through ImageLoaderTest.withAssets. It then reads the row back through
 * hero(). Every case follows the order prepareDatabase, then openDatabase, then close.
 */
package com.selmeno.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AssetDatabaseHelperTest {

	/** A database file holding one hero row with the given name. */
	private static File database(String hero) throws Exception {
		File file = File.createTempFile("heroes", ".db");
		// Only the unique name from createTempFile is kept; the database is created anew at that
		// path.
		file.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE hero(name TEXT)");
		db.execSQL("INSERT INTO hero VALUES (?)", new Object[] { hero });
		db.close();
		return file;
	}

	private static String hero(AssetDatabaseHelper helper) {
		Cursor cursor = helper.openDatabase().rawQuery("SELECT name FROM hero", null);
		// database() inserts exactly one row, so moveToFirst lands on it without a check.
		cursor.moveToFirst();
		String name = cursor.getString(0);
		cursor.close();
		return name;
	}

	@Test
	public void copiesASingleAssetDatabaseAndOpensItReadOnly() throws Exception {
		Context context = ImageLoaderTest.withAssets("db/single.db", database("亚索").getPath());
		// With 0 as the last argument the asset is read whole under the folder prefix,
		// db/single.db here.
		AssetDatabaseHelper helper = new AssetDatabaseHelper(context, "single.db", "db/", 0);
		helper.prepareDatabase();
		assertEquals("亚索", hero(helper));
		assertTrue(helper.openDatabase().isReadOnly());
		helper.close();

		// This second helper has different asset content, yet the name read back is still the
		// first one, so prepareDatabase does not overwrite a database already copied.
		Context other = ImageLoaderTest.withAssets("db/single.db", database("盖伦").getPath());
		AssetDatabaseHelper again = new AssetDatabaseHelper(other, "single.db", "db/", 0);
		again.prepareDatabase();
		assertEquals("the readable copy is kept", "亚索", hero(again));
		again.close();
	}

	@Test
	public void joinsNumberedPartsInOrder() throws Exception {
		byte[] whole = Files.readAllBytes(database("阿狸").toPath());
		String[] assets = new String[6];
		// This is a rounded-up third, so the three parts cover the whole file. For a 4096-byte
		// file, size is (4096+2)/3 = 1366, giving parts of 1366, 1366 and 1364 bytes.
		int size = (whole.length + 2) / 3;
		for (int part = 0; part < 3; part++) {
			File piece = File.createTempFile("part", "");
			FileOutputStream out = new FileOutputStream(piece);
			out.write(Arrays.copyOfRange(whole, part * size, Math.min(whole.length, (part + 1) * size)));
			out.close();
			// Part names are the base name plus .3h and the index 0, 1 or 2. Each name is followed
			// by its file path, the pairing withAssets expects.
			assets[2 * part] = "parts/heroes.db.3h" + part;
			assets[2 * part + 1] = piece.getPath();
		}
		// a fourth part that isn't there: the copy fails and leaves no partial database
		AssetDatabaseHelper missing = new AssetDatabaseHelper(ImageLoaderTest.withAssets(assets), "heroes.db", "parts/", 3);
		try {
			missing.prepareDatabase();
			throw new AssertionError("the failed copy was reported as done");
		} catch (IOException expected) {
		}
		// No file by that name is left after the failure, so a half-joined copy can't later pass
		// for a complete database.
		assertFalse(new File(AssetDatabaseHelper.databasesPath, "heroes.db").exists());

		// The last argument is the highest part index. 3 asked for a part ending .3h3 that was
		// never packed, while 2 joins exactly .3h0 to .3h2.
		AssetDatabaseHelper helper = new AssetDatabaseHelper(ImageLoaderTest.withAssets(assets), "heroes.db", "parts/", 2);
		helper.prepareDatabase();
		// A matching length shows the parts were joined in full, with no bytes lost or repeated.
		assertEquals(whole.length, new File(AssetDatabaseHelper.databasesPath, "heroes.db").length());
		assertEquals("阿狸", hero(helper));
		helper.close();
	}
}
