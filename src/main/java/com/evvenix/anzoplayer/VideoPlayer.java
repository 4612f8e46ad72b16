/*
 * Plays a stream full-screen in landscape with Vitamio's VideoView, taking a url plus optional
 * hd_url and shd_url extras and choosing one by the saved default quality. A MediaController shows
 * and hides a top bar popup, and a second popup switches the current source and edits the saved
 * default. Drags become volume on the right fifth, brightness on the left fifth and seeking in the
 * middle, and volume and brightness share an overlay that a delayed handler message hides.
 * seekTarget carries the position across pause, resume, source switches and seek drags, and every
 * restart goes through startPlayback.
 */
package com.evvenix.anzoplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeno.jjdxgs.R;

import java.lang.reflect.Method;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.MediaController.OnHiddenListener;
import io.vov.vitamio.widget.MediaController.OnShownListener;
import io.vov.vitamio.widget.VideoView;

public class VideoPlayer extends Activity {
	private VideoView videoView;
	private MediaController mediaController;
	private AudioManager audioManager;
	private int maxVolume;
	/**
	 * Url currently played; loadDefaultQuality and highlightSource replace it with the hd or shd
	 * variant, and startPlayback reads it.
	 */
	private String url = "";
	/**
	 * 手势检测
	 */
	private GestureDetector gestureDetector;
	/**
	 * True until the first onResume, which skips restarting because onCreate already started
	 * playback.
	 */
	protected boolean firstResume = true;
	protected boolean pendingReset = false;
	/**
	 * Set only when onInfo pauses playback for buffering, so the buffering listeners resume just
	 * that pause.
	 */
	private boolean stoppedForBuffering;
	/**
	 * Percent of buffering treated as enough: updateBufferingProgress scales the shown value
	 * against it, and the buffering listener restarts playback once it is reached.
	 */
	private int bufferThreshold = 100;//app's buffer request
	private LinearLayout loadingLayout;
	private TextView loadingText;
	private long lastBackPressTime=0;
	/**
	 * Source picked for current playback (sd, hd or shd); it drives url through highlightSource.
	 */
	private String quality = "sd";//fluency,hd,super hd
	/**
	 * Saved preference from PLAY_SETTING/DEFAULT_TYPE, changed by the d_ rows of the quality popup
	 * and written back on submit.
	 */
	private String defaultQuality = "sd";
	/**
	 * One-shot flag: the first showQualityPopup copies defaultQuality into quality, and later
	 * showings keep the user's pick.
	 */
	private boolean defaultApplied = true;//default quality request
	/**
	 * Set when the user picks a source different from quality; submit then restarts playback on
	 * the new url.
	 */
	private boolean positionChanged = false;
	private View operationVolumeBrightness;
	private ImageView operationBg;
	private ImageView operationPercent;
	/** 当前声音 **/
	private int initialVolume = -1;
	/** 当前亮度 **/
	private float initialBrightness = -1;
	private String hdUrl;
	private String shdUrl;
	/**
	 * The plain url extra, restored when sd is picked.
	 */
	private String originalUrl;
	/**
	 * Position in milliseconds saved on pause, on opening the quality popup and by seek drags;
	 * restarts resume three seconds before it.
	 */
	private long seekTarget = 0;
	/**
	 * True while a middle-area drag holds a seek target that the next ACTION_UP or ACTION_DOWN in
	 * onTouchEvent applies.
	 */
	private boolean seeking = false;
	private TextView timeText;
	/**
	 * X of the last ACTION_DOWN that reached the switch in onTouchEvent; drags measure seek
	 * distance from it.
	 */
	private int touchStartX = 0;
	private TextView episodeName;
	private String videoType;
	private String title;
	private PopupWindow qualityPopup;
	private PopupWindow topPopup;
	private ImageButton backButton;
	/**
	 * Window decor view, used as the anchor for the top popup and for the quality popup opened
	 * from its episode button.
	 */
	private View decorView;

	@Override
	public void finish() {
		// Every finish path reports result code 100 to the caller.
		setResult(100);
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the Vitamio check fails, setup stops here and none of the views or listeners below
		// exist.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.mediacontroller_video_player);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		originalUrl =  intent.getStringExtra("url");
		hdUrl =  intent.getStringExtra("hd_url");
		shdUrl =  intent.getStringExtra("shd_url");
		videoType = intent.getStringExtra("video_type");

		initPopups(); // 保证先初始化Popups

		// Runs before the null check below, so with no url extra but a matching hd_url or shd_url
		// the player still starts on that variant.
		loadDefaultQuality();// 初始化清晰度

		if (url == null) {
			finish();
			return;
		}
		Log.i("AznoPlayer[url]", url);

		loadingLayout = (LinearLayout) findViewById(R.id.wait_loading);
		loadingText = (TextView) findViewById(R.id.wait_loading_text);
		videoView = (VideoView) findViewById(R.id.surface_view);
		videoView.setVideoQuality(0);
		videoView.getHolder().setFormat(PixelFormat.RGBX_8888);

		operationVolumeBrightness = findViewById(R.id.operation_volume_brightness);
		operationBg = (ImageView) findViewById(R.id.operation_bg);
		operationPercent = (ImageView) findViewById(R.id.operation_percent);
		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		timeText = (TextView) findViewById(R.id.time_tv);

		mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);
		// The top bar popup follows the controller: shown with it, dismissed when it hides.
		mediaController.setOnShownListener(new OnShownListener() {

			@Override
			public void onShown() {
				showTopPopup();
			}
		});
		mediaController.setOnHiddenListener(new OnHiddenListener() {

			@Override
			public void onHidden() {
				topPopup.dismiss();
			}
		});

		// Start playback
		startPlayback(0);
		gestureDetector = new GestureDetector(this, new PlayerGestureListener());
	}

	/**
	 * Reads the saved quality, storing sd on first run, then swaps url to the hd or shd extra when
	 * that is the default and the extra exists. Example: DEFAULT_TYPE hd with no hd_url keeps the
	 * plain url.
	 */
	private void loadDefaultQuality() {
		SharedPreferences settings = getSharedPreferences("PLAY_SETTING", MODE_PRIVATE);
		//清晰度
		if(settings.getString("DEFAULT_TYPE", "").equals("")) {
			Editor ed = settings.edit();
			ed.putString("DEFAULT_TYPE", "sd");
			ed.commit();
		} else {
			defaultQuality = settings.getString("DEFAULT_TYPE", "");
		}

		if (hdUrl != null && defaultQuality.equals("hd")) {
			url = hdUrl;
		}
		if (shdUrl != null && defaultQuality.equals("shd")) {
			url = shdUrl;
		}
	}

	/**
	 * Fills and shows the quality popup: c_ rows pick the source for this session, d_ rows pick
	 * the saved default. Setup runs only when the popup is not already showing.
	 */
	protected void showQualityPopup(View view) {
		if (view == null)
			return;
		if (qualityPopup != null && !qualityPopup.isShowing()) {
			// Remember where playback is so a source switch can resume there; position 0 leaves
			// the previous target.
			if (videoView != null && videoView.getCurrentPosition() != 0) {
				seekTarget = videoView.getCurrentPosition();
			}

			View contentView = qualityPopup.getContentView();
			// Both variants exist, so all three source rows are live.
			if (hdUrl != null && shdUrl != null) {
				if (defaultApplied) {
					quality = defaultQuality;
					defaultApplied = false;
				}
				contentView.findViewById(R.id.c_sd).setOnClickListener(
						qualityClickListener);
				contentView.findViewById(R.id.c_hd).setOnClickListener(
						qualityClickListener);
				contentView.findViewById(R.id.c_shd).setOnClickListener(
						qualityClickListener);
				// Besides highlighting, highlightSource points url at the chosen source, so a
				// later restart such as on resume plays it.
				highlightSource(quality);

				contentView.findViewById(R.id.d_sd).setOnClickListener(
						definitionClickListener);
				contentView.findViewById(R.id.d_hd).setOnClickListener(
						definitionClickListener);
				contentView.findViewById(R.id.d_shd).setOnClickListener(
						definitionClickListener);
				highlightQuality(defaultQuality);
			} else {
				// Here a missing variant gets grey text and no listener, so only existing sources
				// can be picked.
				contentView.findViewById(R.id.c_sd).setOnClickListener(
						qualityClickListener);
				if (hdUrl != null) {
					contentView.findViewById(R.id.c_hd).setOnClickListener(
							qualityClickListener);
					// The saved default becomes the source only if that variant exists.
					if (defaultApplied && defaultQuality.equals("hd")) {
						quality = defaultQuality;
						defaultApplied = false;
					}
				} else {
					((TextView) contentView.findViewById(R.id.c_hd))
							.setTextColor(0xFF6A6A6A);
				}

				if (shdUrl != null) {
					contentView.findViewById(R.id.c_shd).setOnClickListener(
							qualityClickListener);
					if (defaultApplied && defaultQuality.equals("shd")) {
						quality = defaultQuality;
						defaultApplied = false;
					}
				} else {
					((TextView) contentView.findViewById(R.id.c_shd))
							.setTextColor(0xFF6A6A6A);
				}

				if (shdUrl == null && shdUrl != null) {
					quality = "sd";
				}
				highlightSource(quality);

				contentView.findViewById(R.id.d_sd).setOnClickListener(
						definitionClickListener);
				contentView.findViewById(R.id.d_hd).setOnClickListener(
						definitionClickListener);
				contentView.findViewById(R.id.d_shd).setOnClickListener(
						definitionClickListener);
				highlightQuality(defaultQuality);
			}

			contentView.findViewById(R.id.submit).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Submit writes the default, closes the popup and, only when a
							// different source was picked, restarts playback at seekTarget on the
							// url highlightSource set.
							SharedPreferences settings = getSharedPreferences("PLAY_SETTING", MODE_PRIVATE);
							Editor ed = settings.edit();
							ed.putString("DEFAULT_TYPE", defaultQuality);
							ed.commit();
							qualityPopup.dismiss();

							if (positionChanged) {
								startPlayback(seekTarget);
								positionChanged = false;
							}
						}
					});
		}
		qualityPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Source rows update highlight and url and flag a change when the pick differs from the
	 * current source. Example: quality sd, tap c_hd, positionChanged becomes true and quality hd.
	 */
	private OnClickListener qualityClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.c_sd:
				highlightSource("sd");
				if (!quality.equals("sd"))
					positionChanged = true;
				quality = "sd";
				break;
			case R.id.c_hd:
				highlightSource("hd");
				if (!quality.equals("hd"))
					positionChanged = true;
				quality = "hd";
				break;
			case R.id.c_shd:
				highlightSource("shd");
				if (!quality.equals("shd"))
					positionChanged = true;
				quality = "shd";
			}
		}
	};

	/**
	 * Default rows only change defaultQuality; nothing is saved until submit.
	 */
	private OnClickListener definitionClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.d_sd:
				highlightQuality("sd");
				defaultQuality = "sd";
				break;
			case R.id.d_hd:
				highlightQuality("hd");
				defaultQuality = "hd";
				break;
			case R.id.d_shd:
				highlightQuality("shd");
				defaultQuality = "shd";
			}
		}
	};

	/**
	 * Highlights one source row and points url at its stream; an unknown value changes nothing.
	 * The parameter shadows the quality field.
	 */
	private void highlightSource(String quality) {
		View contentView = qualityPopup.getContentView();
		if (quality.equals("sd")) {
			contentView.findViewById(R.id.c_sd).setBackgroundColor(
					getResources().getColor(R.color.choose_bg));
			contentView.findViewById(R.id.c_hd).setBackgroundColor(
					getResources().getColor(R.color.transparent));
			contentView.findViewById(R.id.c_shd).setBackgroundColor(
					getResources().getColor(R.color.transparent));
			url = originalUrl;
		} else if (quality.equals("hd")) {
			contentView.findViewById(R.id.c_sd).setBackgroundColor(
					getResources().getColor(R.color.transparent));
			contentView.findViewById(R.id.c_hd).setBackgroundColor(
					getResources().getColor(R.color.choose_bg));
			contentView.findViewById(R.id.c_shd).setBackgroundColor(
					getResources().getColor(R.color.transparent));
			url = hdUrl;
		} else if (quality.equals("shd")) {
			contentView.findViewById(R.id.c_sd).setBackgroundColor(
					getResources().getColor(R.color.transparent));
			contentView.findViewById(R.id.c_hd).setBackgroundColor(
					getResources().getColor(R.color.transparent));
			contentView.findViewById(R.id.c_shd).setBackgroundColor(
					getResources().getColor(R.color.choose_bg));
			url = shdUrl;
		}
	}

	/**
	 * Same highlighting for the default rows, without touching url.
	 */
	private void highlightQuality(String quality) {
		View contentView = qualityPopup.getContentView();
		if (quality.equals("sd")) {
			contentView.findViewById(R.id.d_sd).setBackgroundColor(
					getResources().getColor(R.color.choose_bg));
			contentView.findViewById(R.id.d_hd).setBackgroundColor(
					getResources().getColor(R.color.transparent));
			contentView.findViewById(R.id.d_shd).setBackgroundColor(
					getResources().getColor(R.color.transparent));
		} else if (quality.equals("hd")) {
			contentView.findViewById(R.id.d_sd).setBackgroundColor(
					getResources().getColor(R.color.transparent));
			contentView.findViewById(R.id.d_hd).setBackgroundColor(
					getResources().getColor(R.color.choose_bg));
			contentView.findViewById(R.id.d_shd).setBackgroundColor(
					getResources().getColor(R.color.transparent));
		} else if (quality.equals("shd")) {
			contentView.findViewById(R.id.d_sd).setBackgroundColor(
					getResources().getColor(R.color.transparent));
			contentView.findViewById(R.id.d_hd).setBackgroundColor(
					getResources().getColor(R.color.transparent));
			contentView.findViewById(R.id.d_shd).setBackgroundColor(
					getResources().getColor(R.color.choose_bg));
		}
	}

	@Override
	protected void onResume() {
		// Landscape is forced on every resume.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Later resumes restart the stream from the position saved in onPause; e.g. paused at
		// 65000 ms, playback restarts at 62000 ms.
		if (!firstResume) {
			startPlayback(seekTarget);
		} else
			firstResume = false;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// the popups close with the player, whichever way it is left
		if (topPopup != null) {
			topPopup.dismiss();
			qualityPopup.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// A 0 position, such as before playback has started, keeps the earlier seekTarget.
		if (videoView != null && videoView.getCurrentPosition() != 0) {
			seekTarget = videoView.getCurrentPosition();
		}
		super.onPause();
	}

	/**
	 * Start playback of the current url. A non-zero position seeks to
	 * three seconds before it.
	 */
	private void startPlayback(final long position) {
		// An empty url only shows a toast; the current playback is left as it is.
		if (url.equals("")) {
			Toast.makeText(this, "无效的文件", Toast.LENGTH_LONG).show();
		} else {
			// Each call sets a new uri and replaces every listener, so restarts for resume or a
			// source switch reuse this whole setup.
			videoView.setVideoURI(Uri.parse(url));
			videoView.requestFocus();
			// Shows the buffering text without a percent until updates arrive.
			updateBufferingProgress(-1);
			// init
			videoView.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					adjustSeekBarThumb();
				}
			});

			if (position != 0) {
				try {
					// Backs up three seconds; e.g. position 65000 seeks to 62000.
					videoView.seekTo(position - 3000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					switch (what) {
					// Only a pause made here is flagged, so BUFFERING_END restarts only playback
					// this listener paused.
					case MediaPlayer.MEDIA_INFO_BUFFERING_START:
						if (mp.isPlaying()) {
							mp.pause();
							stoppedForBuffering = true;
						}
						loadingLayout.setVisibility(View.VISIBLE);
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_END:
						if (stoppedForBuffering) {
							mp.start();
							stoppedForBuffering = false;
						}
						loadingLayout.setVisibility(View.GONE);
						break;
					}
					return true;
				}
			});

			videoView
					.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
						@Override
						public void onBufferingUpdate(MediaPlayer mp,
								int percent) {
							// Playing means buffering is done; while paused by onInfo, the percent
							// is shown until it reaches bufferThreshold, then playback restarts
							// and the flag clears. Example: 40 shows 40%, 100 starts playback.
							if (videoView.isPlaying()) {
								loadingLayout.setVisibility(View.GONE);
							} else if (stoppedForBuffering) {
								if (percent < bufferThreshold) {
									updateBufferingProgress(percent);
									loadingLayout.setVisibility(View.VISIBLE);
								} else {
									stoppedForBuffering = false;
									videoView.start();
								}
							}
						}
					});

			videoView.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// The dialog cannot be cancelled; its only button finishes the activity.
					new AlertDialog.Builder(VideoPlayer.this)
							.setTitle("提示")
							.setMessage("无法播放该视频!")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											finish();
										}
									}).setCancelable(false).show();

					return true;
				}
			});

			videoView
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							Toast.makeText(VideoPlayer.this, "播放结束",
									Toast.LENGTH_LONG).show();
						}
					});
		}
	}

	/**
	 * A negative percent shows text without a number. Otherwise the value is scaled to
	 * bufferThreshold and capped at 100; with threshold 100 it shows as is, with 50 a percent of
	 * 30 would show 60%.
	 */
	public void updateBufferingProgress(int percent) {
		if (percent < 0)
			loadingText.setText("缓冲中...");
		else {
			percent = percent * 100 / bufferThreshold;
			if (percent > 100)
				percent = 100;
			loadingText.setText("缓冲中 " + percent + "%");
		}
	}

	@SuppressWarnings("unused")
	private long getSavedPosition() {
		// Returns the saved POSITION only when the saved URL equals the current url, else 0.
		SharedPreferences settings = getSharedPreferences("PLAY_HISTORY", MODE_PRIVATE);
		String savedUrl = settings.getString("URL", "");
		if (savedUrl.equals(url))
			return settings.getLong("POSITION", 0);
		else
			return 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean defaultResult = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open quality popup; otherwise it takes two presses within 2000
			// ms to leave. Example: a press at t shows a toast; a second at t+1500 finishes, one
			// at t+2500 shows the toast again and restarts the window.
			if (qualityPopup.isShowing()) {
				qualityPopup.dismiss();
			} else {
				if (
						 lastBackPressTime == 0 ||
						(lastBackPressTime != 0 && System.currentTimeMillis() - lastBackPressTime > 2000)
				) {
					Toast.makeText(this, "再次点击返回键退出播放", Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
				} else {
					finish();
				}
			}
			// Back is always consumed; other keys go to the default handling.
			defaultResult = true;
			break;
		default:
			defaultResult = super.onKeyDown(keyCode, event);
		}
		return defaultResult;
	}

	/**
	 * Called on each prepare; gives the controller's seek bar thumb a 20 px offset when that view
	 * is found.
	 */
	private void adjustSeekBarThumb() {
		SeekBar seekbar = (SeekBar) mediaController
				.findViewById(R.id.mediacontroller_seekbar);
		if (seekbar != null && seekbar instanceof SeekBar) {
			seekbar.setThumbOffset(20);
		}
		return;
	}

	/**
	 * Builds both popups once, neither focusable, the top one spanning the full width; it must run
	 * before anything that touches qualityPopup or topPopup, such as onKeyDown and
	 * highlightSource.
	 */
	private void initPopups() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View content = inflater.inflate(
				R.layout.mediacontroller_video_player_popup, null);
		qualityPopup = new PopupWindow(content, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);

		View topContent = inflater.inflate(
				R.layout.mediacontroller_video_player_top_popup, null);
		topPopup = new PopupWindow(topContent, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		decorView = getWindow().getDecorView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch closes an open quality popup first.
		if (qualityPopup != null && qualityPopup.isShowing()) {
			qualityPopup.dismiss();
		}

		// When the detector reports the event handled, as for the double tap PlayerGestureListener
		// swallows, the switch below is skipped.
		if (gestureDetector.onTouchEvent(event))
			return true;

		// 处理手势结束
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// ACTION_DOWN has no break, so after saving the start x it also runs the end-of-gesture
		// steps below.
		case MotionEvent.ACTION_DOWN:
			touchStartX = (int) event.getX();// 记录手指初始位置
		case MotionEvent.ACTION_UP:
			if (seeking) {
				Log.i("PLAYER", "tmpposition:" + seekTarget);
				// A target of 0 is not sought; otherwise playback jumps to three seconds before
				// it.
				if (seekTarget != 0) {
					try {
						videoView.seekTo(seekTarget - 3000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				seeking = false;
				timeText.setVisibility(View.GONE);
			}
			endGesture();
			break;
		}
		return super.onTouchEvent(event);
	}

	/** 手势结束 */
	private void endGesture() {
		// Clearing the baselines makes the next drag read fresh volume and brightness values.
		initialVolume = -1;
		initialBrightness = -1f;
		// 隐藏
		mHideHandler.removeMessages(0);
		// Removing pending hides first restarts the 500 ms delay, so the overlay vanishes half a
		// second after the last gesture ends.
		mHideHandler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Maps drags by where they start: right fifth volume, left fifth brightness, middle three
	 * fifths seeking.
	 */
	private class PlayerGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Double taps are consumed and do nothing.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			float startX = e1.getX(), startY = e1.getY();
			int y = (int) e2.getRawY();
			int x = (int) e2.getX();
			Display disp = getWindowManager().getDefaultDisplay();
			int windowWidth = disp.getWidth();
			int windowHeight = disp.getHeight();

			if (startX > windowWidth * 4.0 / 5) {// 右边滑动，声音
				// An upward drag gives a positive fraction of screen height; e.g. dragging up 540
				// px on a 1080 px tall screen passes 0.5.
				adjustVolume((startY - y) / windowHeight);
			} else if (startX < windowWidth / 5.0) { // 左边滑动，屏幕亮度
				adjustBrightness((startY - y) / windowHeight);
			}
			// Horizontal pixels from the touch start; each pixel becomes one second of seek, so 30
			// px to the right asks for +30000 ms.
			long duration = x - touchStartX;
			Log.i("PLAYER", "onScroll");
			Log.i("PLAYER", "duration :" + duration);
			if (duration != 0 && startX > windowWidth / 5.0
					&& startX < windowWidth * 4.0 / 5) {
				Log.i("PLAYER", "Sliding");
				seekBy(duration * 1000);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	/**
	 * 滑动改变声音大小
	 * 
	 * @param percent
	 */
	private void adjustVolume(float percent) {
		// The volume at the first move of a drag is the baseline, so percent applies to where the
		// drag began rather than adding up across moves.
		if (initialVolume == -1) {
			// 获取当前声音
			initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (initialVolume < 0)
				initialVolume = 0;
			// 显示
			operationBg.setImageResource(R.drawable.video_volumn_bg);
			operationVolumeBrightness.setVisibility(View.VISIBLE);

		}
		// 变更声音
		int index = (int) (percent * maxVolume) + initialVolume;
		if (index > maxVolume)
			index = maxVolume;
		else if (index < 0)
			index = 0;

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

		// 变更进度条
		ViewGroup.LayoutParams lp = operationPercent.getLayoutParams();
		// Bar width is the full bar's width times index / maxVolume; e.g. 200 * 13 / 15 = 173.
		lp.width = findViewById(R.id.operation_full).getLayoutParams().width * index	/ maxVolume;
		operationPercent.setLayoutParams(lp);
	}

	/**
	 * 滑动改变时间大小
	 * 
	 * @param duration
	 */
	public void seekBy(long duration) {
		if (videoView == null)
			return;
		// seekTarget becomes current position plus duration in ms; clamped targets at 0 or the
		// length do not set seeking or update the time label.
		long position = videoView.getCurrentPosition();
		long lengthPosition = videoView.getDuration();

		seekTarget = position + duration;
		if (seekTarget > lengthPosition) {
			seekTarget = lengthPosition;
		} else if (seekTarget < 0) {
			seekTarget = 0;
		} else {
			// Shows target over length; e.g. 62000 of 3725000 ms reads 01:02/01:02:05.
			String length = formatTime(lengthPosition);
			String time = formatTime(seekTarget);

			timeText.setVisibility(View.VISIBLE);
			timeText.setText(time + "/" + length);
			seeking = true;
			Log.i("PLAYER", time + "/" + length);
			Log.i("PLAYER", "tmpposition:" + seekTarget);
		}
	}

	/**
	 * 滑动改变亮度
	 * 
	 * @param percent
	 */
	private void adjustBrightness(float percent) {
		// Baseline taken at the first move of a drag; a value of 0 or below, including the
		// window's default of no override, starts from 0.5.
		if (initialBrightness < 0) {
			initialBrightness = getWindow().getAttributes().screenBrightness;
			if (initialBrightness <= 0.00f)
				initialBrightness = 0.50f;
			if (initialBrightness < 0.01f)
				initialBrightness = 0.01f;
			// 显示
			operationBg.setImageResource(R.drawable.video_brightness_bg);
			operationVolumeBrightness.setVisibility(View.VISIBLE);
		}
		WindowManager.LayoutParams lpa = getWindow().getAttributes();
		// Example: baseline 0.5 plus 0.3 gives 0.8; the result is kept within 0.01..1.0.
		lpa.screenBrightness = initialBrightness + percent;

		if (lpa.screenBrightness > 1.0f)
			lpa.screenBrightness = 1.0f;
		else if (lpa.screenBrightness < 0.01f)
			lpa.screenBrightness = 0.01f;
		getWindow().setAttributes(lpa);

		ViewGroup.LayoutParams lp = operationPercent.getLayoutParams();
		// Bar width follows the brightness fraction, e.g. 200 * 0.8 = 160.
		lp.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * lpa.screenBrightness);
		operationPercent.setLayoutParams(lp);
	}

	/**
	 * Created on the main thread with the activity; message 0 hides the volume and brightness
	 * overlay.
	 */
	private final Handler mHideHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			operationVolumeBrightness.setVisibility(View.GONE);
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The setting item opens the quality popup anchored on the video view.
		case R.id.setting:
			showQualityPopup(videoView);
			break;
		case R.id.exit:
			finish();
		}
		return true;
	}

	/**
	 * Milliseconds to mm:ss, or hh:mm:ss once an hour is reached; e.g. 65000 gives 01:05 and
	 * 3725000 gives 01:02:05.
	 */
	public static String formatTime(long duration) {
		int second = (int) (duration / 1000);
		String time = "";
		int h = second / 3600;
		int m = second / 60 % 60;
		int s = second % 60;
		if (h > 0) {
			time = String.format("%02d:%02d:%02d", h, m, s);
		} else {
			time = String.format("%02d:%02d", m, s);
		}

		return time;
	}

	/**
	 * 适应全屏，看起来不像占顶
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void applyFullscreenLayout() {
		// Sets the hide-navigation layout flag on the video and, by reflection, gives the top
		// popup an attached-dialog window type; any exception is swallowed, leaving the popup as
		// it was.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
				Method m = PopupWindow.class.getMethod("setWindowLayoutType",
						int.class);
				m.invoke(topPopup, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
			} catch (Exception ee) {
			}
		}
	}

	private void showTopPopup() {
		if (decorView == null)
			return;
		// Views are wired only while the popup is hidden; a video_type extra hides the episode
		// button that opens the quality popup.
		if (topPopup != null && !topPopup.isShowing()) {
			View contentView = topPopup.getContentView();

			if (videoType != null) {
				contentView.findViewById(R.id.episode_setting)
						.setVisibility(View.GONE);
			}
			contentView.findViewById(R.id.episode_setting).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							showQualityPopup(decorView);
							Log.d("popuptest", "popuptest");
						}
					});
			episodeName = (TextView) contentView.findViewById(R.id.episode_name);
			if (title != null) {
				episodeName.setText(title);
			}

			backButton = (ImageButton) contentView.findViewById(R.id.back_btn);
			backButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		// The popup is placed at the decor view's top-left screen corner.
		int[] anchorCoords = { 0, 0 };
		decorView.getLocationOnScreen(anchorCoords);
		Rect targetRect = new Rect(anchorCoords[0], anchorCoords[1],
				anchorCoords[0] + decorView.getWidth(),
				anchorCoords[1] + decorView.getHeight());
		// Show the popup
		applyFullscreenLayout();
		topPopup.showAtLocation(decorView, Gravity.NO_GRAVITY, targetRect.left,
				targetRect.top);
	}
}
