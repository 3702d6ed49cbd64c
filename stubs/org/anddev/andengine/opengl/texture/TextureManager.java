// Stand-in for the AndEngine (GLES1) engine: keeps the textures it is given (nothing is uploaded).
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;

public class TextureManager {
	private final ArrayList<ITexture> mTextures = new ArrayList<ITexture>();

	public boolean loadTexture(final ITexture pTexture) {
		if (mTextures.contains(pTexture)) return false;
		return mTextures.add(pTexture);
	}

	public void reloadTextures() { }
}
