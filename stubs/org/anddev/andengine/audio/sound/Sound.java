// Stand-in for the AndEngine (GLES1) engine: a sound effect (nothing is heard).
package org.anddev.andengine.audio.sound;

public class Sound {
	public Sound(final SoundManager pSoundManager, final String pAssetPath) { }

	public void play() { }
	public void stop() { }
}
