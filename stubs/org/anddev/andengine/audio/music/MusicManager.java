// Stand-in for the AndEngine (GLES1) engine: the music's master volume (nothing is heard).
package org.anddev.andengine.audio.music;

public class MusicManager {
	private float mMasterVolume = 1;

	public float getMasterVolume() { return mMasterVolume; }
	public void setMasterVolume(final float pMasterVolume) { mMasterVolume = pMasterVolume; }
}
