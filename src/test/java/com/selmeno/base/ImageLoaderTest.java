/*
 * Tests ImageLoader's asynchronous and asset-first loading and CacheFiles' naming and caching
 * rules against the portal that ServerRule runs. Results reach the test only through the shared
 * callback, which appends one word per outcome to results, so each step waits for the list to grow
 * by one before asserting. withAssets, also used by AssetDatabaseHelperTest, writes name and file
 * pairs into a zip and wraps the application in a context whose assets come from it.
 * picturesFetched counts the .png requests the portal saw, telling network loads from cache hits.
 */
package com.selmeno.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.selmeno.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
	@Rule
	public ServerRule portal = new ServerRule();

	private final List<String> results = new ArrayList<String>();
	private final ImageLoader.ImageCallback callback = new ImageLoader.ImageCallback() {
		@Override
		public void onLoadSucceeded(ImageView imageView, Drawable imageDrawable) {
			// A success with a null drawable is recorded as null rather than loaded, so a test can
			// tell it from a real picture.
			results.add(imageDrawable != null ? "loaded" : "null");
		}

		@Override
		public void onLoadFailed(ImageView imageView) {
			results.add("failed");
		}
	};

	private long picturesFetched() {
		return portal.server.requests.stream().filter(r -> r.path.endsWith(".png")).count();
	}

	/** A context whose assets are the given entries, as a test's own input. */
	static ContextWrapper withAssets(String... namesAndFiles) throws Exception {
		File zip = File.createTempFile("assets", ".apk");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// Arguments alternate between asset name and file path, so the loop steps by two and
		// expects an even count.
		for (int i = 0; i < namesAndFiles.length; i += 2) {
			out.putNextEntry(new ZipEntry("assets/" + namesAndFiles[i]));
			// Entry names get the assets/ prefix, the folder an APK keeps its assets under, so
			// AssetManager finds each one by its bare name.
			out.write(Files.readAllBytes(new File(namesAndFiles[i + 1]).toPath()));
			out.closeEntry();
		}
		out.close();
		// The AssetManager constructor and addAssetPath are not public API, hence reflection; the
		// zip is added as an asset path the way an APK would be.
		final AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, zip.getPath());
		return new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
	}

	@Test
	public void loadsThroughTheFileAndMemoryCachesAndReportsFailures() throws IOException {
		String url = "http://pic.example/loader/first.png";
		ImageLoader loader = new ImageLoader();
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		loader.loadImageAsync(view, url, callback);
		ServerRule.waitFor("the picture", () -> results.size() == 1);
		assertEquals("loaded", results.get(0));
		assertTrue(CacheFiles.isCached(url, CacheFiles.TYPE_IMAGE));
		assertNotNull(loader.getCachedDrawable(url));

		loader.loadImageAsync(view, url, callback);
		ServerRule.waitFor("the cached picture", () -> results.size() == 2);
		assertEquals("loaded", results.get(1));
		// Only one .png request after two loads, so the second load came from the caches.
		assertEquals(1, picturesFetched());

		// a picture in the file cache only: its file is closed after reading
		String saved = "http://pic.example/loader/saved.png";
		// getCachedFilePath leaves a file at the cache path, as cacheFilePaths shows, so this
		// picture exists only on disk when the loader asks for it.
		String file = CacheFiles.getCachedFilePath(saved, CacheFiles.TYPE_IMAGE);
		loader.loadImageAsync(view, saved, callback);
		ServerRule.waitFor("the picture from its file", () -> results.size() == 3);
		assertEquals("loaded", results.get(2));
		// openFiles counts descriptors of this process that point at the file, so zero shows the
		// stream was closed after reading.
		assertEquals(0, openFiles(file));

		// This address ends in onLoadFailed, recorded as failed, not in a success with a null
		// drawable.
		loader.loadImageAsync(view, "http://pic.example/missing.gif", callback);
		ServerRule.waitFor("the failure", () -> results.size() == 4);
		assertEquals("failed", results.get(3));
	}

	/** How many of this process's open descriptors are the given file. */
	private static long openFiles(String path) throws IOException {
		// Each entry under /proc/self/fd is a symbolic link to what that descriptor has open, so
		// this works only where that Linux directory exists.
		try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
			return descriptors.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).toString().equals(path);
				} catch (IOException closedMeanwhile) {
					return false;
				}
			}).count();
		}
	}

	@Test
	public void assetPicturesWithTheRemoteOneAsFallback() throws Exception {
		ContextWrapper context = withAssets("img/icon_1.png", "res/drawable/icon_1.png");
		ImageLoader loader = new ImageLoader();
		ImageView view = new ImageView(context);

		loader.loadAssetImage(view, "http://pic.example/loader/icon_1.png", callback, context, "img/");
		// The asset is found by the URL's last segment under the img/ prefix and set at once
		// without any callback. results stays empty, and the drawable has the 48-pixel width of
		// the packed file.
		assertEquals(48, view.getDrawable().getIntrinsicWidth());
		assertTrue(results.isEmpty());

		// There is no asset named remote.png, so the loader falls back to the network and reports
		// through the callback; that is the single .png request.
		loader.loadAssetImage(view, "http://pic.example/loader/remote.png", callback, context, "img/");
		ServerRule.waitFor("the remote picture", () -> results.size() == 1);
		assertEquals("loaded", results.get(0));
		assertEquals(1, picturesFetched());
	}

	@Test
	public void cacheFilePaths() throws IOException {
		String url = "http://pic.example/x.png";
		String[] paths = CacheFiles.getCachePaths(url, CacheFiles.TYPE_IMAGE);
		assertTrue(paths[0].startsWith(AppConfig.IMAGE_DIR));
		assertTrue(paths[1].startsWith(paths[0]) && paths[1].endsWith(CacheFiles.EXT_IMAGE));
		// The file name between the folder and the extension is always 32 characters long.
		assertEquals(paths[0].length() + 32 + CacheFiles.EXT_IMAGE.length(), paths[1].length());
		assertTrue(CacheFiles.getCachePaths(url, CacheFiles.TYPE_VIDEO)[1].startsWith(AppConfig.VIDEO_DIR));
		// An unknown type such as 99 gives an empty path, while a null URL gives null.
		assertEquals("", CacheFiles.getCachePaths(url, 99)[1]);
		assertNull(CacheFiles.getCachePaths(null, CacheFiles.TYPE_IMAGE)[1]);

		assertFalse(CacheFiles.isCached(url, CacheFiles.TYPE_IMAGE));
		// isCached is false before this call and true after it, so getCachedFilePath leaves the
		// file in place as well as naming it.
		assertEquals(paths[1], CacheFiles.getCachedFilePath(url, CacheFiles.TYPE_IMAGE));
		assertTrue(CacheFiles.isCached(url, CacheFiles.TYPE_IMAGE));
		assertTrue(CacheFiles.deleteCached(url, CacheFiles.TYPE_IMAGE));
		assertFalse(new File(paths[1]).exists());

		// a download that breaks off leaves nothing in the cache
		String broken = ServerRule.answerOnce("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\n", new byte[100]);
		assertNull(CacheFiles.getCachedFilePath(broken, CacheFiles.TYPE_CACHE));
		assertFalse(CacheFiles.isCached(broken, CacheFiles.TYPE_CACHE));
	}
}
