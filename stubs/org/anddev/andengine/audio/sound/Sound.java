// Stand-in for the AndEngine (GLES1) engine: a sound effect that tracks whether it is playing
// (nothing is heard).
package org.anddev.andengine.audio.sound;

public class Sound {
	private boolean mPlaying;

	public Sound(final SoundManager pSoundManager, final String pAssetPath) { }

	public void play() { mPlaying = true; }
	public void stop() { mPlaying = false; }
	public boolean isPlaying() { return mPlaying; }
}
