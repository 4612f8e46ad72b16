/*
 * Runs the launcher path end to end. The splash MainActivity is set up and given two seconds of
 * looper time. The intent it started builds IndexActivity, and the test waits until the mods grid
 * has an adapter and the banner holds more than one child. It then prints each mod's title and the
 * ad count, and renders the whole window at display size with native graphics into a PNG.
 */
package com.selmeno;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.selmeno.activity.IndexActivity;
import com.selmeno.activity.MainActivity;
import com.selmeno.base.ModItem;
import com.selmeno.jjdxgs.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (README): the launcher activity under Robolectric with the server stand-in,
 * through the splash to the index, which it prints and saves as target/index.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Rule
	public ServerRule portal = new ServerRule();

	@Test
	public void start() throws Exception {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Two seconds of looper time let the splash's timed step run. Without it,
		// getNextStartedActivity would give null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
		ServerRule.waitFor("the index", () -> ((GridView) index.findViewById(R.id.modsGrid)).getAdapter() != null
				&& ((RelativeLayout) index.findViewById(R.id.mainLogo)).getChildCount() > 1);
		// A real half-second sleep followed by an idle gives background threads still running
		// after the wait time to post their results, before anything is drawn.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();

		GridView grid = index.findViewById(R.id.modsGrid);
		Gallery ads = (Gallery) ((RelativeLayout) index.findViewById(R.id.mainLogo)).getChildAt(0);
		System.out.println("splash finished: " + splash.isFinishing() + ", showing " + index.getLocalClassName());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each row is built with no convert view. Its tag is the ModItem.ViewHolder, which
			// holds the title.
			ModItem.ViewHolder mod = (ModItem.ViewHolder) grid.getAdapter().getView(i, null, grid).getTag();
			System.out.println("mod " + (i + 1) + ": " + mod.title);
		}
		System.out.println("ads: " + ads.getAdapter().getCount());

		View screen = index.getWindow().getDecorView();
		int width = index.getResources().getDisplayMetrics().widthPixels;
		int height = index.getResources().getDisplayMetrics().heightPixels;
		// The decor view is measured exactly at the display size and laid out before drawing. This
		// fixes its size to the bitmap's, whatever layout had happened before.
		screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/index.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen saved: " + png.getAbsolutePath());
	}
}
