// Stand-in for the AndEngine (GLES1) engine: the music's master volume (nothing is heard, so it is
// not kept).
package org.anddev.andengine.audio.music;

public class MusicManager {
	public void setMasterVolume(final float pMasterVolume) { }
}
