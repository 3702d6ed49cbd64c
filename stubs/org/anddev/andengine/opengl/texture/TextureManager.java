// Stand-in for the AndEngine (GLES1) engine: marks textures as loaded.
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;

public class TextureManager {
	private final ArrayList<ITexture> mTextures = new ArrayList<ITexture>();

	public boolean loadTexture(final ITexture pTexture) {
		pTexture.setLoadedToHardware(true);
		if (mTextures.contains(pTexture)) return false;
		return mTextures.add(pTexture);
	}

	public void reloadTextures() {
		for (final ITexture texture : mTextures) texture.setLoadedToHardware(true);
	}
}
