// Stand-in for the AndEngine (GLES1) engine: makes a music track from an asset file that must exist.
package org.anddev.andengine.audio.music;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class MusicFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) { sAssetBasePath = pAssetBasePath; }

	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext, final String pAssetPath) throws IOException {
		final String path = sAssetBasePath + pAssetPath;
		try (InputStream in = pContext.getAssets().open(path)) {
			return new Music(pMusicManager, path);
		}
	}
}
