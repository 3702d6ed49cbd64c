// Stand-in for the AndEngine (GLES1) engine: the packing choice, with spacing between sources.
package org.anddev.andengine.opengl.texture.atlas.buildable.builder;

public class BlackPawnTextureBuilder<T> implements ITextureBuilder<T> {
	private final int mTextureAtlasSourceSpacing;

	public BlackPawnTextureBuilder(final int pTextureAtlasSourceSpacing) { mTextureAtlasSourceSpacing = pTextureAtlasSourceSpacing; }
}
