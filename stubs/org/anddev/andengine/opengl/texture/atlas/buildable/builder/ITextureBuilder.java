// Stand-in for the AndEngine (GLES1) engine: how an atlas places its sources.
package org.anddev.andengine.opengl.texture.atlas.buildable.builder;

public interface ITextureBuilder<T> {
	class TextureAtlasSourcePackingException extends Exception {
		private static final long serialVersionUID = 1L;

		public TextureAtlasSourcePackingException(final String pMessage) { super(pMessage); }
	}
}
