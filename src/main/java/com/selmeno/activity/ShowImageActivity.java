/*
 * Displays one remote image full screen and lets the user drag and pinch-zoom it, with a button
 * that saves the loaded bitmap to the download folder. onCreate starts an async load, and the
 * callback stores the bitmap, scales it to fit, centers it and reveals the save button. onTouch
 * edits the shared matrix relative to savedMatrix, the snapshot taken when a gesture starts, and
 * clampScale then bounds the zoom and recenters through translateToCenter. A tap that never moved
 * closes the activity, and so does any touch before a bitmap exists.
 */
package com.selmeno.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.selmeno.base.AppConfig;
import com.selmeno.base.CommonUtil;
import com.selmeno.base.ImageLoader;
import com.selmeno.base.UmengHelper;
import com.selmeno.util.LoadingDialog;
import com.selmeno.util.ToastUtil;
import com.selmeno.jjdxgs.R;

public class ShowImageActivity extends BaseActivity implements View.OnTouchListener {

	/**
	 * Static, so one loader is shared by every instance of this activity.
	 */
	public static ImageLoader IMAGE_LOADER = new ImageLoader();

	private ImageView imageView;
	private Button saveButton;
	private LoadingDialog loadingDialog;
	private String imageUrl;
	private String fileName;
	private Bitmap bitmap;
	private DisplayMetrics displayMetrics;
	private float minScale;
	private Matrix matrix = new Matrix();
	/**
	 * Holds the matrix as it was when the current drag or pinch began; each move rebuilds matrix
	 * from it, so offsets and scales are measured from the gesture's start rather than
	 * accumulating.
	 */
	private Matrix savedMatrix = new Matrix();
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	private int mode = MODE_NONE;
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	private float oldDist = 1f;
	private boolean isClick = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showimage);

		// The extras bundle must exist, since getExtras() is dereferenced directly.
		imageUrl = getIntent().getExtras().getString("url");
		if (imageUrl == null) {
			finish();
			return;
		}
		// Names the saved file after the last path segment and its parent, joined by an
		// underscore; for example ".../a/b/c.jpg" gives "b_c.jpg". The URL must contain at least
		// one '/'.
		fileName = imageUrl.substring(0, imageUrl.lastIndexOf("/"));
		fileName = fileName.substring(fileName.lastIndexOf("/") + 1) + "_"
				+ imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		imageView = (ImageView) findViewById(R.id.iv);
		saveButton = (Button) findViewById(R.id.save_pic);

		IMAGE_LOADER.loadImageAsync(imageView, imageUrl, imageCallback);

		imageView.setOnTouchListener(this);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bitmap != null) {
					String saveStatus = CommonUtil.saveBitmap(bitmap,
							AppConfig.DOWNLOAD_DIR, fileName);
					// An empty result is treated as failure; any other result is shown as the
					// saved location, and the button is hidden so the same image is not saved
					// twice.
					if (!saveStatus.equals("")) {
						ToastUtil.showLong("图片已下载到:" + saveStatus);
						saveButton.setVisibility(View.GONE);
					} else {
						ToastUtil.showShort("保存图片出错，请重试");
					}
				}
			}
		});
	}

	ImageLoader.ImageCallback imageCallback = new ImageLoader.ImageCallback() {

		@Override
		public void onLoadSucceeded(ImageView view, Drawable drawable) {
			if (drawable != null) {
				// The loader must deliver a BitmapDrawable, or this cast throws
				// ClassCastException.
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				bitmap = bitmapDrawable.getBitmap();
				imageView.setImageBitmap(bitmap);
				displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(
						displayMetrics);

				// fitImageToScreen sets the initial scale and centerImage then adds the
				// translation; both read bitmap and displayMetrics, which are assigned just above.
				fitImageToScreen();
				centerImage();
				imageView.setImageMatrix(matrix);
				saveButton.setVisibility(View.VISIBLE);
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}

		@Override
		public void onLoadFailed(ImageView view) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	};

	public boolean onTouch(View v, MotionEvent event) {
		// With no bitmap, because the image is still loading or the load failed, any touch closes
		// the viewer.
		if (bitmap == null) {
			finish();
		} else {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				startPoint.set(event.getX(), event.getY());
				mode = MODE_DRAG;
				// a touch is a tap until it moves
				isClick = true;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// This is the baseline finger distance; later moves scale by newDist / oldDist, so
				// fingers spreading from 100 px to 200 px give a scale of 2 about midPoint.
				oldDist = spacing(event);
				// a second finger makes it no tap
				isClick = false;
				// Fingers closer than 10 px stay in drag mode, so a tiny starting distance never
				// becomes the divisor of a zoom.
				if (spacing(event) > 10f) {
					savedMatrix.set(matrix);
					midPoint(midPoint, event);
					mode = MODE_ZOOM;
				}
				break;
			case MotionEvent.ACTION_UP:
				// a tap without dragging closes the viewer
				if (isClick && mode != MODE_ZOOM) {
					finish();
				}
				// falls through
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the gesture; the next ACTION_DOWN starts a fresh drag
				// from the current matrix.
				mode = MODE_NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_DRAG) {
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - startPoint.x, event.getY()
							- startPoint.y);
					// A move in either direction ends the tap.
					if (event.getX() - startPoint.x == 0 && event.getY() - startPoint.y == 0) {
						isClick = true;
					} else {
						isClick = false;
					}
				} 
				else if (mode == MODE_ZOOM) {
					float newDist = spacing(event);
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						float scale = newDist / oldDist;
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
					isClick = false;
				}
				break;
			}

			imageView.setImageMatrix(matrix);
			clampScale();
		}
		return true;
	}

	private static final float MAX_SCALE = 100;

	/**
	 * Scale limits apply only during a pinch. A scale under minScale is replaced by a plain
	 * minScale scale with no translation, and a scale over MAX_SCALE reverts to the matrix from
	 * the pinch start. Centering then runs on every touch event. MSCALE_X serves as the zoom
	 * because only uniform scales and translations are applied.
	 */
	private void clampScale() {
		float[] matrixValues = new float[9];
		matrix.getValues(matrixValues);
		if (mode == MODE_ZOOM) {
			if (matrixValues[Matrix.MSCALE_X] < minScale) {
				matrix.setScale(minScale, minScale);
			}
			if (matrixValues[Matrix.MSCALE_X] > MAX_SCALE) {
				matrix.set(savedMatrix);
			}
		}
		centerImage();
	}

	/**
	 * Scales by the smaller of the width and height ratios so the whole image fits; a 2000×1000
	 * image on a 1080×1920 screen gives min(0.54, 1.92) = 0.54. The matrix keeps a scale above 1,
	 * but minScale is then capped at 1.0, so a small image enlarged to fit can be pinched back to
	 * natural size.
	 */
	private void fitImageToScreen() {
		float imageWidth = bitmap.getWidth();
		float imageHeight = bitmap.getHeight();
		float screenWidth = displayMetrics.widthPixels;
		float screenHeight = displayMetrics.heightPixels;
		float scaleW = screenWidth / imageWidth;
		float scaleH = screenHeight / imageHeight;
		minScale = Math.min(scaleW, scaleH);
		matrix.postScale(minScale, minScale);
		if (minScale > 1.0) {
			minScale = 1.0f;
		}
	}

	private void centerImage() {
		if (bitmap != null) {
			translateToCenter(true, true);
		}
	}

	/**
	 * Measures the bitmap's on-screen bounds through a copy of the matrix, so the field changes
	 * only by the final postTranslate. On each enabled axis, an image smaller than the screen is
	 * centered: height 540 on a 1920 screen with top 0 moves down (1920 − 540) / 2 = 690. A larger
	 * image is shifted only to close a gap at one edge.
	 */
	protected void translateToCenter(boolean horizontal, boolean vertical) {
		float translateY = 0;
		float translateX = 0;
		Matrix matrix = new Matrix();
		matrix.set(this.matrix);
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(rect);
		float imageHeight = rect.height();
		float imageWidth = rect.width();
		if (vertical) {
			int screenHeight = displayMetrics.heightPixels;
			if (imageHeight < screenHeight) {
				translateY = (screenHeight - imageHeight) / 2 - rect.top;
			} else if (rect.top > 0) {
				translateY = -rect.top;
			} else if (rect.bottom < screenHeight) {
				translateY = imageView.getHeight() - rect.bottom;
			}
		}
		if (horizontal) {
			int screenWidth = displayMetrics.widthPixels;
			if (imageWidth < screenWidth) {
				translateX = (screenWidth - imageWidth) / 2 - rect.left;
			} else if (rect.left > 0) {
				translateX = -rect.left;
			} else if (rect.right < screenWidth) {
				translateX = screenWidth - rect.right;
			}
		}
		this.matrix.postTranslate(translateX, translateY);
	}

	/**
	 * Returns the distance between pointers 0 and 1; it is called only on pointer-down and during
	 * zoom-mode moves, where a second finger is down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * onPause and onResume bracket the activity's visible period with UmengHelper's page end and
	 * start calls.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		UmengHelper.onPageEnd(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengHelper.onPageStart(this);
	}
}
