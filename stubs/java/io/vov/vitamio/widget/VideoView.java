// Stand-in for the Vitamio player library, which has no served package and whose native renderer
// is not rebuilt: a surface that keeps the source, the listeners, the position and the playing
// state that the player sets, and decodes and draws nothing.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {
	private final MediaPlayer player = new MediaPlayer();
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

	public void setVideoURI(Uri uri) {
		this.uri = uri;
		position = 0;
		player.start();
	}

	public void setMediaController(MediaController controller) {
		this.controller = controller;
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
