// Stand-in for the AndEngine (GLES1) engine: bitmap pixel formats.
package org.anddev.andengine.opengl.texture.bitmap;

public class BitmapTexture {
	public enum BitmapTextureFormat { RGBA_8888, RGB_565, RGBA_4444, A_8 }
}
