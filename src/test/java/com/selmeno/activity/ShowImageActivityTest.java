/*
 * Checks the full-screen picture viewer by feeding synthetic touch events straight into its
 * onTouch handler and reading back the image matrix. The picture first loads from the test server
 * and is fitted and centred. After that, pinch zoom is limited to the fitted size, drags are
 * clamped at the screen edge, the save button writes the file and hides itself, and a tap without
 * movement closes the screen.
 */
package com.selmeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.selmeno.ServerRule;
import com.selmeno.base.AppConfig;
import com.selmeno.jjdxgs.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {
	@Rule
	public ServerRule portal = new ServerRule();

	/**
	 * Points the intent at ShowImageActivity, so callers only need to supply the extras.
	 */
	private ShowImageActivity open(Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), ShowImageActivity.class);
		return Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
	}

	/**
	 * Copies the 3x3 image matrix into nine floats, indexed by constants such as Matrix.MSCALE_X
	 * and Matrix.MTRANS_X.
	 */
	private static float[] values(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values;
	}

	/**
	 * Takes x,y pairs and builds one pointer per pair, with pointer ids 0, 1 and so on. For
	 * example, four floats become a two-finger event.
	 */
	private static MotionEvent event(int action, float... xy) {
		int pointers = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Both the down time and the event time are now. Meta state, buttons, device, edge flags,
		// source and flags are all 0, and both precisions are 1.
		return MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void showsFitsZoomsDragsSavesAndCloses() {
		ShowImageActivity screen = open(new Intent().putExtra("url", "http://pic.example/articles/a3.png"));
		ImageView image = screen.findViewById(R.id.iv);
		View save = screen.findViewById(R.id.save_pic);
		// The save button only becomes visible once the picture has loaded, so it is the signal to
		// continue.
		ServerRule.waitFor("the picture", () -> save.getVisibility() == View.VISIBLE);

		int screenWidth = screen.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = screen.getResources().getDisplayMetrics().heightPixels;
		float picWidth = image.getDrawable().getIntrinsicWidth();
		float picHeight = image.getDrawable().getIntrinsicHeight();
		// The picture scales by whichever ratio is smaller. For example, a 640x480 picture on a
		// 320x470 screen gives min(0.5, 0.98) = 0.5.
		float fit = Math.min(screenWidth / picWidth, screenHeight / picHeight);
		float[] fitted = values(image);
		assertEquals(fit, fitted[Matrix.MSCALE_X], 0.001);
		// The image is centred, so each translation is half of the space left over on that axis.
		assertEquals((screenHeight - picHeight * fit) / 2, fitted[Matrix.MTRANS_Y], 0.5);
		assertEquals((screenWidth - picWidth * fit) / 2, fitted[Matrix.MTRANS_X], 0.5);

		// pinch out to twice the size, around the screen's middle
		float cx = screenWidth / 2f, cy = screenHeight / 2f;
		screen.onTouch(image, event(MotionEvent.ACTION_DOWN, cx - 50, cy));
		// Putting pointer index 1 into the action bits marks this as the second finger coming
		// down.
		screen.onTouch(image, event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 50, cy, cx + 50, cy));
		// The fingers move from 100 px apart to 200 px apart, which doubles the scale.
		screen.onTouch(image, event(MotionEvent.ACTION_MOVE, cx - 100, cy, cx + 100, cy));
		screen.onTouch(image, event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 100, cy, cx + 100, cy));
		screen.onTouch(image, event(MotionEvent.ACTION_UP, cx - 100, cy));
		assertEquals(2 * fit, values(image)[Matrix.MSCALE_X], 0.001);
		assertFalse(screen.isFinishing());

		// a drag right moves it by as much, while its left edge stays off screen
		float before = values(image)[Matrix.MTRANS_X];
		screen.onTouch(image, event(MotionEvent.ACTION_DOWN, 100, 100));
		screen.onTouch(image, event(MotionEvent.ACTION_MOVE, 110, 100));
		screen.onTouch(image, event(MotionEvent.ACTION_UP, 110, 100));
		// A 10 px drag shifts the image by the same 10 px.
		assertEquals(before + 10, values(image)[Matrix.MTRANS_X], 0.5);
		// ... and no further than the screen's edge
		screen.onTouch(image, event(MotionEvent.ACTION_DOWN, 0, 100));
		screen.onTouch(image, event(MotionEvent.ACTION_MOVE, screenWidth, 100));
		screen.onTouch(image, event(MotionEvent.ACTION_UP, screenWidth, 100));
		// Dragging by the full screen width would push the left edge past 0, so the translation is
		// clamped to exactly 0.
		assertEquals(0, values(image)[Matrix.MTRANS_X], 0.5);

		// pinching in below the fitted size stops at the fitted size
		screen.onTouch(image, event(MotionEvent.ACTION_DOWN, cx - 100, cy));
		screen.onTouch(image, event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 100, cy, cx + 100, cy));
		// The fingers close from 200 px to 20 px, asking for a tenth of the scale. The result
		// stops at min(fit, 1).
		screen.onTouch(image, event(MotionEvent.ACTION_MOVE, cx - 10, cy, cx + 10, cy));
		screen.onTouch(image, event(MotionEvent.ACTION_UP, cx - 10, cy));
		assertEquals(Math.min(fit, 1f), values(image)[Matrix.MSCALE_X], 0.001);

		save.performClick();
		// The file name is the URL path with its slash turned into an underscore: articles/a3.png
		// becomes articles_a3.png.
		File saved = new File(AppConfig.DOWNLOAD_DIR, "articles_a3.png");
		assertTrue(saved.length() > 0);
		assertEquals("图片已下载到:" + saved.getPath(), ServerRule.latestToast());
		assertEquals(View.GONE, save.getVisibility());

		// a tap closes
		screen.onTouch(image, event(MotionEvent.ACTION_DOWN, 50, 50));
		screen.onTouch(image, event(MotionEvent.ACTION_MOVE, 50, 50));
		screen.onTouch(image, event(MotionEvent.ACTION_UP, 50, 50));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aVerticalDragKeepsItOpenAndATapWithoutMovingClosesIt() {
		ShowImageActivity screen = open(new Intent().putExtra("url", "http://pic.example/articles/a3.png"));
		ImageView image = screen.findViewById(R.id.iv);
		ServerRule.waitFor("the picture", () -> screen.findViewById(R.id.save_pic).getVisibility() == View.VISIBLE);
		screen.onTouch(image, event(MotionEvent.ACTION_DOWN, 50, 50));
		// Dragging 100 px straight down is not a tap, so the screen stays open.
		screen.onTouch(image, event(MotionEvent.ACTION_MOVE, 50, 150));
		screen.onTouch(image, event(MotionEvent.ACTION_UP, 50, 150));
		assertFalse(screen.isFinishing());

		screen.onTouch(image, event(MotionEvent.ACTION_DOWN, 50, 50));
		screen.onTouch(image, event(MotionEvent.ACTION_UP, 50, 50));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withoutAPictureItCloses() {
		// Without a url extra, the screen finishes during setup.
		assertTrue(open(new Intent().putExtra("title", "no url")).isFinishing());
	}
}
