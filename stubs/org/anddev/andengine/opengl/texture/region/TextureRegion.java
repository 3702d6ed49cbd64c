// Stand-in for the AndEngine (GLES1) engine: a whole image in an atlas.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

public class TextureRegion extends BaseTextureRegion {
	public TextureRegion(final ITexture pTexture, final int pWidth, final int pHeight, final String pAssetPath) { super(pTexture, pWidth, pHeight, pAssetPath); }

	public TextureRegion deepCopy() { return new TextureRegion(mTexture, mWidth, mHeight, mAssetPath); }
}
