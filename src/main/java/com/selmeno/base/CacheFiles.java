/*
 * Maps a URL and a content type to a file under AppConfig's storage tree, and fills that file from
 * the network on demand. getCachePaths derives the location from the URL's MD5 hex, a
 * two-character subdirectory and a per-type extension. getCachedFilePath, isCached and
 * deleteCached all go through it, so they agree on where a URL's file lives.
 */
package com.selmeno.base;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheFiles {
	/**
	 * Type codes select the directory and extension in getCachePaths; for a non-null URL, any
	 * other value yields empty paths.
	 */
	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_AUDIO = 1;
	public static final int TYPE_VIDEO = 2;
	public static final int TYPE_CACHE = 3;
	public static final String EXT_CACHE = ".azgf";
	public static final String EXT_IMAGE = ".azgi";
	public static final String EXT_AUDIO = ".azga";
	public static final String EXT_VIDEO = ".azgv";
	
	public static String getCachedFilePath(String url, int type) {
		String resultPath = null;
		if (url != null && url != "") {
			// 获取文件名、缓存目录，准备写入
			String path = getCachePaths(url, type)[0];
			resultPath = getCachePaths(url, type)[1];
			if (resultPath == "") resultPath = null;
			else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File dir = new File(path);
				if (!dir.exists()) dir.mkdir();
				File f = new File(resultPath);
				if (f.exists()) {
					Log.i("path", resultPath);
				} else {
					try {
						URL imgUrl = new URL(url);
						InputStream in = (InputStream) imgUrl.getContent();
						try (BufferedInputStream bin = new BufferedInputStream(in);
								FileOutputStream fio = new FileOutputStream(f)) {
							int size = 0;
							byte[] buf = new byte[AppConfig.BUFFER_SIZE];
							// Copies the response in AppConfig.BUFFER_SIZE chunks, writing just
							// the bytes each read returned.
							while ((size = bin.read(buf)) != -1) {
								fio.write(buf, 0, size);
							}
						}

						// The file now exists, so this second call takes the exists branch and
						// returns its path.
						return getCachedFilePath(url, type);
					} catch (Exception e) {
						e.printStackTrace();
						// a broken download leaves no file to be taken for the cached one
						f.delete();
						resultPath = null;
					}
				}
			} else {
				resultPath = null;
			}
		}
		return resultPath;
	}
	
	private static String md5Hex(String str) {
		MessageDigest md5 = null;
	    try {
	        md5 = MessageDigest.getInstance("MD5");
	        md5.reset();
	        md5.update(str.getBytes("UTF-8"));
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
	    }

	    byte[] byteArray = md5.digest();
	    StringBuffer md5StrBuff = new StringBuffer();

	    for (int i = 0; i < byteArray.length; i++) {           
	        // Pads bytes below 0x10 so each byte gives two hex digits: byte 0x0a prints as "a" and
	        // is stored as "0a", keeping the result at 32 characters.
	        if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
	            md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
	        else
	            md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
	    }

	    return md5StrBuff.toString().toLowerCase();
	}
	public static boolean isCached(String url, int type) {
		String cacheFile = getCachePaths(url, type)[1];
		return (cacheFile != "" && new File(cacheFile).exists());
	}
	public static boolean deleteCached(String url, int type) {
		String cacheFile = getCachePaths(url, type)[1];
		boolean done = false;
		if (cacheFile != "") {
			File f = new File(cacheFile);
			if (f.exists()) f.delete();
			// True whenever the file is absent afterward, including when it never existed.
			done = !f.exists();
		}
		return done;
	}
	
	public static String[] getCachePaths(String url, int type) {
		String path = "";
		String cacheFile = "";
		if (url != null && url != "") {
			// If hashing throws, the name stays "error" with no subdirectory, so every such URL
			// shares one file in the type's directory.
			String md5Filename = "error";
			String subdir = "";
			try {
				md5Filename = md5Hex(url);
				// For an image whose hash begins "3f", the path is IMAGE_DIR + "3f/" and the file
				// is that path plus the full hash and ".azgi".
				subdir = md5Filename.substring(0, 2) + "/";
			} catch (Exception e) { }
			switch (type) {
				case TYPE_IMAGE:
					path = AppConfig.IMAGE_DIR + subdir;
					cacheFile = path + md5Filename + EXT_IMAGE;
					break;
				case TYPE_AUDIO:
					path = AppConfig.AUDIO_DIR + subdir;
					cacheFile = path + md5Filename + EXT_AUDIO;
					break;
				case TYPE_VIDEO:
					path = AppConfig.VIDEO_DIR + subdir;
					cacheFile = path + md5Filename + EXT_VIDEO;
					break;
				case TYPE_CACHE:
					path = AppConfig.CACHE_DIR + subdir;
					cacheFile = path + md5Filename + EXT_CACHE;
					break;
			}
		} else {
			return new String[] { null, null };
		}
		return new String[] { path, cacheFile };
	}
}
