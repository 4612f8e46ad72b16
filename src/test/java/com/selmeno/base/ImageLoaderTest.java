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
import java.util.ArrayList;
import java.util.List;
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
		for (int i = 0; i < namesAndFiles.length; i += 2) {
			out.putNextEntry(new ZipEntry("assets/" + namesAndFiles[i]));
			out.write(java.nio.file.Files.readAllBytes(new File(namesAndFiles[i + 1]).toPath()));
			out.closeEntry();
		}
		out.close();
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
	public void loadsThroughTheFileAndMemoryCachesAndReportsFailures() {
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
		assertEquals(1, picturesFetched());

		loader.loadImageAsync(view, "http://pic.example/missing.gif", callback);
		ServerRule.waitFor("the failure", () -> results.size() == 3);
		assertEquals("failed", results.get(2));
	}

	@Test
	public void assetPicturesWithTheRemoteOneAsFallback() throws Exception {
		ContextWrapper context = withAssets("img/icon_1.png", "res/drawable/icon_1.png");
		ImageLoader loader = new ImageLoader();
		ImageView view = new ImageView(context);

		loader.loadAssetImage(view, "http://pic.example/loader/icon_1.png", callback, context, "img/");
		assertEquals(48, view.getDrawable().getIntrinsicWidth());
		assertTrue(results.isEmpty());

		loader.loadAssetImage(view, "http://pic.example/loader/remote.png", callback, context, "img/");
		ServerRule.waitFor("the remote picture", () -> results.size() == 1);
		assertEquals("loaded", results.get(0));
		assertEquals(1, picturesFetched());
	}

	@Test
	public void cacheFilePaths() {
		String url = "http://pic.example/x.png";
		String[] paths = CacheFiles.getCachePaths(url, CacheFiles.TYPE_IMAGE);
		assertTrue(paths[0].startsWith(AppConfig.IMAGE_DIR));
		assertTrue(paths[1].startsWith(paths[0]) && paths[1].endsWith(CacheFiles.EXT_IMAGE));
		assertEquals(paths[0].length() + 32 + CacheFiles.EXT_IMAGE.length(), paths[1].length());
		assertTrue(CacheFiles.getCachePaths(url, CacheFiles.TYPE_VIDEO)[1].startsWith(AppConfig.VIDEO_DIR));
		assertEquals("", CacheFiles.getCachePaths(url, 99)[1]);
		assertNull(CacheFiles.getCachePaths(null, CacheFiles.TYPE_IMAGE)[1]);

		assertFalse(CacheFiles.isCached(url, CacheFiles.TYPE_IMAGE));
		assertEquals(paths[1], CacheFiles.getCachedFilePath(url, CacheFiles.TYPE_IMAGE));
		assertTrue(CacheFiles.isCached(url, CacheFiles.TYPE_IMAGE));
		assertTrue(CacheFiles.deleteCached(url, CacheFiles.TYPE_IMAGE));
		assertFalse(new File(paths[1]).exists());
	}
}
