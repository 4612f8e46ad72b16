// Stand-in for the Vitamio player library, which has no served package and whose native renderer
// is not rebuilt: it decodes and draws nothing. setVideoURI reads the source over HTTP on a
// background thread and reports on the main thread what the read gives: prepared once the source
// answers, buffering start, the percent read of the length, buffering end and completion once all
// of it is read, or an error when it can't be read. A tap toggles the controller and goes on to
// the activity. The length stays 0: nothing gives it.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoView extends SurfaceView {
	private MediaPlayer player = new MediaPlayer();
	private final Handler mainThread = new Handler(Looper.getMainLooper());
	private Uri uri;
	private long position;
	private MediaController controller;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnInfoListener infoListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingListener;
	private MediaPlayer.OnErrorListener errorListener;
	private MediaPlayer.OnCompletionListener completionListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoQuality(int quality) {
	}

	public void setVideoURI(final Uri uri) {
		this.uri = uri;
		position = 0;
		player = new MediaPlayer();
		player.start();
		new Thread("VideoView source") {
			@Override
			public void run() {
				read(uri);
			}
		}.start();
	}

	private void read(Uri source) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(source.toString()).openConnection();
			final int status = connection.getResponseCode();
			if (status >= 400) {
				onMain(source, () -> fail(status));
				return;
			}
			long length = connection.getContentLengthLong();
			onMain(source, () -> {
				if (preparedListener != null) {
					preparedListener.onPrepared(player);
				}
			});
			onMain(source, () -> info(MediaPlayer.MEDIA_INFO_BUFFERING_START));
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				long read = 0;
				for (int n; (n = in.read(buffer)) != -1;) {
					read += n;
					if (length > 0) {
						final int percent = (int) (read * 100 / length);
						onMain(source, () -> {
							if (bufferingListener != null) {
								bufferingListener.onBufferingUpdate(player, percent);
							}
						});
					}
				}
			}
			onMain(source, () -> info(MediaPlayer.MEDIA_INFO_BUFFERING_END));
			onMain(source, () -> {
				player.stop();
				if (completionListener != null) {
					completionListener.onCompletion(player);
				}
			});
		} catch (IOException e) {
			onMain(source, () -> fail(0));
		}
	}

	/** Runs one event on the main thread, unless another source came since. */
	private void onMain(final Uri source, final Runnable event) {
		mainThread.post(() -> {
			if (source == uri) {
				event.run();
			}
		});
	}

	private void info(int what) {
		if (infoListener != null) {
			infoListener.onInfo(player, what, 0);
		}
	}

	/** 1: an unknown error; the extra is the HTTP status, or 0 without an answer. */
	private void fail(int status) {
		player.stop();
		if (errorListener != null) {
			errorListener.onError(player, 1, status);
		}
	}

	public void setMediaController(MediaController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && controller != null) {
			if (controller.isShowing()) {
				controller.hide();
			} else {
				controller.show();
			}
		}
		return super.onTouchEvent(event);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		infoListener = listener;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		bufferingListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	public long getCurrentPosition() {
		return position;
	}

	public long getDuration() {
		return 0;
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public void start() {
		player.start();
	}

	public void seekTo(long msec) {
		position = Math.max(0, msec);
	}
}
