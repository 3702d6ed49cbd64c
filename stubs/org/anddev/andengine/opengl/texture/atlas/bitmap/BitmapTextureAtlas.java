// Stand-in for the AndEngine (GLES1) engine: an atlas of the given size holding regions.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas implements ITexture {
	private final int mWidth, mHeight;
	private boolean mLoaded;

	public BitmapTextureAtlas(final int pWidth, final int pHeight, final TextureOptions pOptions) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	@Override public int getWidth() { return mWidth; }
	@Override public int getHeight() { return mHeight; }
	@Override public boolean isLoadedToHardware() { return mLoaded; }
	@Override public void setLoadedToHardware(final boolean pLoaded) { mLoaded = pLoaded; }
}
