// Stand-in for the Vitamio player library, which has no served package and whose native renderer
// is not rebuilt: a surface that keeps the source, the position, the playing state and the info
// and buffering listeners that the player sets; it decodes and draws nothing, so it never
// prepares, fails or completes.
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
	private MediaPlayer.OnInfoListener infoListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingListener;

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
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		infoListener = listener;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		bufferingListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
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
