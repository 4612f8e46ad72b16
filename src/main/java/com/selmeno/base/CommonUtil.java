/*
 * Static helpers used across the app: opening screens, reading text from assets and streams,
 * converting between pixels and dp, device and install facts, and the on-disk cache folders.
 * Several helpers read the shared GameApplication.appContext, so the application must be set up
 * first. Most failures print a stack trace and return a fallback (null, 0 or "") instead of
 * throwing.
 */
package com.selmeno.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.selmeno.adapter.UserDBHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.UUID;

/**
 * Static helpers shared by the screens: starting activities, assets, sizes, device facts, the
 * cache folders and bitmap files.
 */
public class CommonUtil {

	public static void startActivity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	public static void startActivityWithExtras(Activity activity, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(activity, cls);
		intent.putExtras(extras);
		activity.startActivity(intent);
	}

	/**
	 * The asset's text as UTF-8, or null when it can't be read.
	 */
	public static String readAssetText(Context context, String assetPath) {
		try {
			// readText closes the asset stream, and an exception from either open or read gives
			// null.
			return readText(context.getAssets().open(assetPath));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The stream's bytes as UTF-8 text; the stream is closed.
	 */
	public static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies in 4 KB chunks until read returns -1 and decodes only at the end, so a
			// multibyte character split across two chunks still decodes correctly.
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * The drawable drawn at width by height.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public static int pxToDp(Context context, int px) {
		// Adding 0.5 before the int cast rounds to the nearest whole number for positive values,
		// e.g. 75 px at density 2.0 gives 37.5 + 0.5, which becomes 38 dp.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(Context context, float dp) {
		// e.g. 16 dp at density 1.5 gives 24.0 + 0.5, which truncates to 24 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The manifest's versionCode, or 0 when it can't be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getPackageName() {
		return GameApplication.appContext.getPackageName();
	}

	/**
	 * The distribution channel from the manifest's UMENG_CHANNEL meta-data, or "" when none is
	 * given.
	 */
	public static String getChannel() {
		try {
			Context context = GameApplication.appContext;
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.get returns whatever type the manifest value was parsed as, such as a number,
			// so String.valueOf turns any of them into text.
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The id that this install sends with each request: made once and kept in the user
	 * preferences.
	 */
	public static synchronized String loadDeviceId() {
		String deviceId = UserDBHelper.getPref(AppConfig.DEVICE_ID_KEY);
		if (deviceId == null || deviceId.length() == 0) {
			// A random UUID without its dashes, which is 32 hex characters; an empty stored value
			// is replaced the same way as a missing one.
			deviceId = UUID.randomUUID().toString().replace("-", "");
			UserDBHelper.putPref(AppConfig.DEVICE_ID_KEY, deviceId);
		}
		return deviceId;
	}

	/**
	 * "wifi" on Wi-Fi, "mobile" on any other connection, "" with none.
	 */
	public static String getNetworkType() {
		ConnectivityManager connectivity = (ConnectivityManager) GameApplication.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Either the service or the active network may be null, and both count as no connection.
		NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/**
	 * Bytes of all files under the folder; 0 when it doesn't exist.
	 */
	public static long getFolderSize(String dir) {
		return folderSize(new File(dir));
	}

	private static long folderSize(File file) {
		// A file counts its own length and a directory sums its children recursively. listFiles
		// gives null for a missing path or an unreadable folder, which adds nothing.
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += folderSize(child);
			}
		}
		return size;
	}

	/**
	 * Bytes in B, KB, MB or GB with up to two decimals, e.g. 1536 gives "1.5KB".
	 */
	public static String formatFileSize(long size) {
		DecimalFormat format = new DecimalFormat("#.##");
		// Each branch divides by the unit it names, and "#.##" drops trailing zeros. For example,
		// 5242880 prints "5MB", and 1048575 stays under 1024*1024 but rounds to "1024KB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return format.format(size / (1024.0 * 1024)) + "MB";
		}
		return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * Deletes the files under the image, cache and json folders that the settings screen measures;
	 * the folders stay.
	 */
	public static void resetCache() {
		deleteFiles(new File(AppConfig.IMAGE_DIR));
		deleteFiles(new File(AppConfig.CACHE_DIR));
		deleteFiles(new File(AppConfig.JSON_DIR));
	}

	private static void deleteFiles(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				// Recurses into subfolders and deletes only files, so every folder, nested ones
				// included, is left in place; the result of delete is ignored.
				if (child.isDirectory()) {
					deleteFiles(child);
				} else {
					child.delete();
				}
			}
		}
	}

	/**
	 * Saves the bitmap as dir + name (PNG for a ".png" name, else JPEG). Returns the saved path, or
	 * "" on failure.
	 */
	public static String saveBitmap(Bitmap bitmap, String dir, String name) {
		try {
			File folder = new File(dir);
			folder.mkdirs();
			File file = new File(folder, name);
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Only the name's ending picks the format, checked without case, so "a.PNG"
				// becomes PNG and "a.webp" is written as JPEG bytes.
				Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png")
						? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
				if (!bitmap.compress(format, 100, out)) {
					return "";
				}
			} finally {
				out.close();
			}
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The picture file decoded, or null when it can't be.
	 */
	public static Bitmap loadBitmapFromPath(Context context, String path) {
		return BitmapFactory.decodeFile(path);
	}
}
