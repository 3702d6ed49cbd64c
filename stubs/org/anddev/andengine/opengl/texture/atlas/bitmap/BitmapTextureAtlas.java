// Stand-in for the AndEngine (GLES1) engine: an atlas holding regions (nothing is uploaded).
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas implements ITexture {
	public BitmapTextureAtlas(final int pWidth, final int pHeight, final TextureOptions pOptions) { }
}
