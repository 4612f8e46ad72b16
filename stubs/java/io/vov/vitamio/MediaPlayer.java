// Stand-in for the Vitamio player library, which has no served package and whose native renderer
// is not rebuilt: the player's state (playing, paused or stopped) and its listener types, decoding
// nothing.
package io.vov.vitamio;

public class MediaPlayer {
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	private boolean playing;
	private boolean stopped;

	public boolean isPlaying() {
		return playing;
	}

	/** A stopped player plays again only from a new source. */
	public void start() {
		playing = !stopped;
	}

	public void pause() {
		playing = false;
	}

	public void stop() {
		playing = false;
		stopped = true;
	}
}
