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
	private final MediaPlayer player = new MediaPlayer();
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
			int status = connection.getResponseCode();
			if (status >= 400) {
				report(source, Event.ERROR, status);
				return;
			}
			long length = connection.getContentLengthLong();
			report(source, Event.PREPARED, 0);
			report(source, Event.BUFFERING_START, 0);
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[4096];
			long read = 0;
			for (int n; (n = in.read(buffer)) != -1;) {
				read += n;
				if (length > 0) {
					report(source, Event.BUFFERING, (int) (read * 100 / length));
				}
			}
			in.close();
			report(source, Event.BUFFERING_END, 0);
			report(source, Event.COMPLETION, 0);
		} catch (IOException e) {
			report(source, Event.ERROR, 0);
		}
	}

	private enum Event {
		PREPARED, BUFFERING_START, BUFFERING, BUFFERING_END, COMPLETION, ERROR
	}

	/** Tells the listener of one event on the main thread, unless another source came since. */
	private void report(final Uri source, final Event event, final int value) {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				if (source != uri) {
					return;
				}
				if (event == Event.PREPARED && preparedListener != null) {
					preparedListener.onPrepared(player);
				} else if (event == Event.BUFFERING_START && infoListener != null) {
					infoListener.onInfo(player, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
				} else if (event == Event.BUFFERING && bufferingListener != null) {
					bufferingListener.onBufferingUpdate(player, value);
				} else if (event == Event.BUFFERING_END && infoListener != null) {
					infoListener.onInfo(player, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
				} else if (event == Event.COMPLETION) {
					player.stop();
					if (completionListener != null) {
						completionListener.onCompletion(player);
					}
				} else if (event == Event.ERROR) {
					player.stop();
					// 1: an unknown error; the extra is the HTTP status, or 0 without an answer
					if (errorListener != null) {
						errorListener.onError(player, 1, value);
					}
				}
			}
		});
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
