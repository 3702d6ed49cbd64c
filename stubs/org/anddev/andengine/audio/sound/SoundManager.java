// Stand-in for the AndEngine (GLES1) engine: the sounds' master volume (nothing is heard).
package org.anddev.andengine.audio.sound;

public class SoundManager {
	private float mMasterVolume = 1;

	public SoundManager(final int pMaxSimultaneousStreams) { }

	public float getMasterVolume() { return mMasterVolume; }
	public void setMasterVolume(final float pMasterVolume) { mMasterVolume = pMasterVolume; }
}
