// Stand-in for the AndEngine (GLES1) engine: a sound effect that tracks whether it is playing and
// how often it was started (nothing is heard).
package org.anddev.andengine.audio.sound;

public class Sound {
	private final String mAssetPath;
	private boolean mPlaying;
	private int mPlayCount;

	public Sound(final SoundManager pSoundManager, final String pAssetPath) { mAssetPath = pAssetPath; }

	public void play() { mPlaying = true; mPlayCount++; }
	public void stop() { mPlaying = false; }
	public boolean isPlaying() { return mPlaying; }
	public int getPlayCount() { return mPlayCount; }
	public String getAssetPath() { return mAssetPath; }
}
