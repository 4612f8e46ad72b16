/*
 * Keeps decoded bitmaps in memory, keyed by URL, so they can be shown again without decoding.
 */
package com.selmeno.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps in memory by URL, holding up to an eighth of the heap; the least recently used go
 * first.
 */
public class ImageCache {

	private final LruCache<String, Bitmap> bitmaps;

	public ImageCache(Context context, String name) {
		// The limit and sizeOf both count kilobytes, e.g. a 64 MB heap gives 8192 KB; sizeOf
		// returns at least 1, so tiny bitmaps still use up part of the limit.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		bitmaps = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	public Bitmap getBitmap(String url) {
		return bitmaps.get(url);
	}

	public void putBitmap(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			bitmaps.put(url, bitmap);
		}
	}
}
