// Stand-in for the AndEngine (GLES1) engine: an atlas whose regions are placed when it is built.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.bitmap.BitmapTexture;

public class BuildableBitmapTextureAtlas extends BitmapTextureAtlas {
	public BuildableBitmapTextureAtlas(final int pWidth, final int pHeight) { this(pWidth, pHeight, TextureOptions.DEFAULT); }

	public BuildableBitmapTextureAtlas(final int pWidth, final int pHeight, final TextureOptions pOptions) { super(pWidth, pHeight, pOptions); }

	public BuildableBitmapTextureAtlas(final int pWidth, final int pHeight, final BitmapTexture.BitmapTextureFormat pFormat, final TextureOptions pOptions) {
		super(pWidth, pHeight, pOptions);
	}

	/**
	 * Empty here; the library packs the sources, throwing when they don't fit.
	 */
	public void build(final ITextureBuilder<?> pBuilder) throws ITextureBuilder.TextureAtlasSourcePackingException { }
}
