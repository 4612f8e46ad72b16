/*
 * Keeps server answers on disk so a screen can show the last body, check its version and decide
 * whether to fetch again. Every public call goes through read, which parses the file that fileFor
 * names. saveCache rewrites that file whole, so the newest save wins. Nothing is held in memory,
 * so each call reads the file again.
 */
package com.selmeno.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Server answers kept as files under AppConfig.JSON_DIR, one per request key. A file's first line
 * holds the answer's data version and the second the time, in seconds, until which it is fresh (0:
 * never fresh); the body follows.
 */
public class CacheManager {

	/**
	 * The name is the key's MD5 as 32 lowercase hex digits. %032x pads with zeros, so a digest
	 * with leading zero bytes still gives 32 characters, and equal keys always reach the same
	 * file.
	 */
	private File fileFor(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			return new File(AppConfig.JSON_DIR, String.format("%032x", new BigInteger(1, digest)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** {version, validUntil, body}, or null when nothing is cached under the key. */
	private String[] read(String key) {
		File file = fileFor(key);
		if (!file.isFile()) {
			return null;
		}
		try {
			// The limit of 3 keeps any newlines inside the body, and a file with fewer than two
			// newlines counts as not cached.
			String[] parts = CommonUtil.readText(new FileInputStream(file)).split("\n", 3);
			return parts.length == 3 ? parts : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getCache(String key) {
		String[] entry = read(key);
		return entry == null ? null : entry[2];
	}

	public int getCacheVersion(String key) {
		String[] entry = read(key);
		return entry == null ? 0 : Integer.parseInt(entry[0]);
	}

	public boolean hasCache(String key) {
		return read(key) != null;
	}

	public boolean isCacheExpired(String key) {
		String[] entry = read(key);
		// validUntil is compared with the clock in seconds, so an entry saved through the
		// three-argument saveCache (value 0) is always expired.
		return entry == null || Long.parseLong(entry[1]) <= System.currentTimeMillis() / 1000;
	}

	public void saveCache(String key, String body, int version) {
		saveCache(key, body, version, 0);
	}

	public void saveCache(String key, String body, int version, int validUntilSeconds) {
		File file = fileFor(key);
		// Makes JSON_DIR on the first save; without it the FileOutputStream would fail and the
		// save would only print the error.
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write((version + "\n" + validUntilSeconds + "\n" + body).getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
