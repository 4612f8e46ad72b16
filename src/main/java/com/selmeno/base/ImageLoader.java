/*
 * Loads images into views on a shared pool of five worker threads and hands the results to
 * callbacks on the thread that created the loader's Handler. Each load first asks the shared
 * ImageCache for a bitmap. On a miss it calls downloadDrawable, which reads through the disk file
 * from CacheFiles when one can be made and otherwise reads the URL into memory; a non-null result
 * is stored back in the ImageCache. pause, resume and resumeWaiting share the running and
 * loadAllowed flags and the lock with the worker tasks, which wait on the lock while running is
 * false.
 */
package com.selmeno.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	public static final String IMAGE_TAG_PREFIX = "IMAGE_TAG_PREFIX";
	private static ImageCache imageCache = new ImageCache(GameApplication.appContext, "imageCache");
	/**
	 * Static, so every ImageLoader instance queues onto the same five threads.
	 */
	public static ExecutorService executor = Executors.newFixedThreadPool(5);
	private Object lock = new Object();
	private boolean running = true;
	private boolean loadAllowed = true;
	private int minSize = 0;
	private int maxSize = 0;
	
	public interface ImageCallback {
		void onLoadSucceeded(ImageView imageView, Drawable imageDrawable);
		void onLoadFailed(ImageView imageView);
	}
	
	/**
	 * An inverted range is ignored: setSizeRange(10, 5) keeps the previous values.
	 */
	public void setSizeRange(int minSize, int maxSize) {
		if (minSize <= maxSize) {
			this.minSize = minSize;
			this.maxSize = maxSize;
		}
	}
	/**
	 * Only sets the flags; tasks already blocked in lock.wait() stay blocked until resumeWaiting
	 * notifies them.
	 */
	public void resume() {
		this.running = true;
		this.loadAllowed = true;
	}

	public void pause() {
		this.running = false;
		this.loadAllowed = false;
	}

	/**
	 * Wakes waiting tasks but leaves loadAllowed unchanged, so after pause() the woken tasks still
	 * skip loading; calling pause, then resume, then resumeWaiting lets them load.
	 */
	public void resumeWaiting() {
		this.running = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public void loadImage(final ImageView view, int tagIndex, final ViewGroup container, final String url, final ImageCallback callback) {
		if (view != null && container != null) {
			// 设置唯一标签，加载完成后据此找回视图
			final String tag = IMAGE_TAG_PREFIX + tagIndex + new Random().nextLong();
			view.setTag(tag);
			ImageLoader.executor.execute(new Runnable() {
				@Override
				public void run() {
					// 如果前台处于等待状态，则让下载任务进入等待状态
					// The check runs under the lock, so a resumeWaiting after it can't notify
					// before the wait begins.
					synchronized (lock) {
						if (!running) {
							try {
								lock.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					// Both flags are checked again after the wait, so a task woken while loading
					// is not allowed exits without loading or calling back.
					if (running && loadAllowed) loadAndShow(container, tag, url, callback);
				}
			});
		}
	}
	private void loadAndShow(final ViewGroup container, final String tag, final String url, final ImageCallback callback) {
		final Drawable cachedDrawable = getCachedDrawable(url);
		if (cachedDrawable != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Checked on the Handler's thread at delivery time, so a pause after the load
					// finished still drops the result.
					if (running) {
						ImageView imageView = (ImageView) container.findViewWithTag(tag);
						callback.onLoadSucceeded(imageView, cachedDrawable);
					}
				}
			});
		} else {
			try {
				final Drawable downloadedDrawable = downloadDrawable(url);
				if (downloadedDrawable != null) {
					cacheDrawable(url, downloadedDrawable);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (running) {
							ImageView imageView = (ImageView) container.findViewWithTag(tag);
							// downloadedDrawable is null when decoding fails, yet it is still
							// reported as a success, so callbacks must accept a null drawable.
							callback.onLoadSucceeded(imageView, downloadedDrawable);
						}
					}
				});
			} catch (IOException e) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						ImageView imageView = (ImageView) container.findViewWithTag(tag);
						callback.onLoadFailed(imageView);
					}
				});
				e.printStackTrace();
			}
		}
	}

	public void loadImageAsync(final ImageView view, final String url, final ImageCallback callback) {
		ImageLoader.executor.execute(new Runnable() {
			@Override
			public void run() {
				// 如果前台处于等待状态，则让下载任务进入等待状态
				synchronized (lock) {
					if (!running) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				if (running && loadAllowed) loadAndDisplay(view, url, callback);
			}
		});
	}
	private void loadAndDisplay(final ImageView view, final String url, final ImageCallback callback) {
		final Drawable cachedDrawable = getCachedDrawable(url);
		if (cachedDrawable != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (running) callback.onLoadSucceeded(view, cachedDrawable);
				}
			});
		} else {
			try {
				final Drawable downloadedDrawable = downloadDrawable(url);
				if (downloadedDrawable != null) {
					cacheDrawable(url, downloadedDrawable);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (running) callback.onLoadSucceeded(view, downloadedDrawable);
					}
				});
			} catch (IOException e) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
							callback.onLoadFailed(view);
					}
				});
				e.printStackTrace();
			}
		}
	}
	/**
	 * Bound to the Looper of the thread that constructs the loader, which is where every callback
	 * runs; that thread must have a Looper.
	 */
	final Handler mainHandler = new Handler();
	
	private Drawable downloadDrawable(String url) throws IOException {
		Drawable resultDrawable = null;
		if (url != null) {
			String cacheFile = CacheFiles.getCachedFilePath(url, CacheFiles.TYPE_IMAGE);
			if (cacheFile != null) {
				File file = new File(cacheFile);
				try (FileInputStream in = new FileInputStream(file)) {
					resultDrawable = Drawable.createFromStream(in, "src");
					// A file that does not decode is deleted, so the next request downloads it
					// again instead of reusing it.
					if (resultDrawable == null) {
						file.delete();
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					System.gc();
				}
			} else {
				// Reached when CacheFiles gives no path, such as when external storage is not
				// mounted; the bytes are held in memory only.
				URL imgUrl = new URL(url);
				ByteArrayOutputStream out = new ByteArrayOutputStream(8000);
				try (BufferedInputStream in = new BufferedInputStream(imgUrl.openStream(), 8000)) {
					byte[] buffer = new byte[8000];
					int read = in.read(buffer);
					while (read != -1) {
						out.write(buffer, 0, read);
						read = in.read(buffer);
					}
				}
				resultDrawable = Drawable.createFromStream(new ByteArrayInputStream(out.toByteArray()), "src");
			}
		}
		return resultDrawable;
	}

	public Drawable getCachedDrawable(String url) {
		Drawable resultDrawable = null;
		if (url != null) {
			Bitmap bitmap;
			if ((bitmap = imageCache.getBitmap(url)) != null) {
				resultDrawable = new BitmapDrawable(bitmap);
			}
		}
		return resultDrawable;
	}
	public void cacheDrawable(String url, Drawable drawable) {
		// The drawable must be a non-null BitmapDrawable; otherwise the cast or getBitmap throws.
		imageCache.putBitmap(url, ((BitmapDrawable) drawable).getBitmap());
	}


	/**
	 * 加载本地资源图片，失败时改为远程加载
	 * @param url 图片地址，取最后一段文件名在 assets 中查找
	 */
	public void loadAssetImage(final ImageView imageView, final String url,final ImageCallback callback, final Context context,final String pathPre){
		if (imageView == null || url == null) return;
		Drawable drawable = getCachedDrawable(url);
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		} else {
			try {
				int start = url.lastIndexOf("/");
				int end = url.lastIndexOf(".");  
				String imageName = url.substring(start+1, url.length());
				try (InputStream in = context.getAssets().open(pathPre+imageName)) {
					drawable = Drawable.createFromStream(in, null);
				}
				imageView.setImageDrawable(drawable);
				cacheDrawable(url, drawable);
			} catch (Exception e) {
				Log.d(ImageLoader.class.getName(), "loadImageAssertRemote "+ url);  
				loadImageAsync(imageView, url, callback);
			}
		}
	}


}
