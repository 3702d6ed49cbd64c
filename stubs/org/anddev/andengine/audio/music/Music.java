// Stand-in for the AndEngine (GLES1) engine: a music track that tracks whether it is playing and
// where it stands (nothing is heard). It is its own player: getMediaPlayer() returns itself.
package org.anddev.andengine.audio.music;

public class Music {
	private final String mAssetPath;
	private boolean mPlaying, mLooping, mPrepared = true;
	private int mPositionMillis;

	public Music(final MusicManager pMusicManager, final String pAssetPath) { mAssetPath = pAssetPath; }

	public void play() {
		if (!mPrepared) throw new IllegalStateException("Music stopped and not prepared again: " + mAssetPath);
		mPlaying = true;
	}

	public void stop() {
		mPlaying = false;
		mPrepared = false;
	}

	public void prepare() { mPrepared = true; }
	public void seekTo(final int pMilliseconds) { mPositionMillis = pMilliseconds; }
	public boolean isPlaying() { return mPlaying; }
	public void setLooping(final boolean pLooping) { mLooping = pLooping; }
	public Music getMediaPlayer() { return this; }
}
