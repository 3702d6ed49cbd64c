// Stand-in for the AndEngine (GLES1) engine: a part of a texture, sized from the image it names.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

public abstract class BaseTextureRegion {
	protected final ITexture mTexture;
	protected final int mWidth, mHeight;
	protected final String mAssetPath;

	public BaseTextureRegion(final ITexture pTexture, final int pWidth, final int pHeight, final String pAssetPath) {
		mTexture = pTexture;
		mWidth = pWidth;
		mHeight = pHeight;
		mAssetPath = pAssetPath;
	}

	public ITexture getTexture() { return mTexture; }
	public int getWidth() { return mWidth; }
	public int getHeight() { return mHeight; }
	/** The asset image this region was made from. */
	public String getAssetPath() { return mAssetPath; }
}
