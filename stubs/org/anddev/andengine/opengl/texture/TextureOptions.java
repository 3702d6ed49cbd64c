// Stand-in for the AndEngine (GLES1) engine: texture filtering choices (nothing is filtered).
package org.anddev.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();
	public static final TextureOptions DEFAULT = new TextureOptions();
}
