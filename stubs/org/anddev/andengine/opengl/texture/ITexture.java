// Stand-in for the AndEngine (GLES1) engine: a texture that can be loaded.
package org.anddev.andengine.opengl.texture;

public interface ITexture {
}
