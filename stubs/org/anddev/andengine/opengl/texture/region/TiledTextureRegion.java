// Stand-in for the AndEngine (GLES1) engine: an image split evenly into columns x rows tiles,
// keeping the tile currently shown.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

public class TiledTextureRegion extends BaseTextureRegion {
	private final int mTileColumns, mTileRows;
	private int mCurrentTileIndex;

	public TiledTextureRegion(final ITexture pTexture, final int pWidth, final int pHeight, final String pAssetPath, final int pTileColumns, final int pTileRows) {
		super(pTexture, pWidth, pHeight, pAssetPath);
		mTileColumns = pTileColumns;
		mTileRows = pTileRows;
	}

	public int getTileWidth() { return mWidth / mTileColumns; }
	public int getTileHeight() { return mHeight / mTileRows; }
	public int getTileCount() { return mTileColumns * mTileRows; }
	public int getCurrentTileIndex() { return mCurrentTileIndex; }

	/**
	 * Only the index changes; the library also updates the region's texture coordinates to that
	 * tile.
	 */
	public void setCurrentTileIndex(final int pTileIndex) {
		if (pTileIndex >= 0 && pTileIndex < getTileCount()) mCurrentTileIndex = pTileIndex;
	}

	public TiledTextureRegion deepCopy() {
		final TiledTextureRegion copy = new TiledTextureRegion(mTexture, mWidth, mHeight, mAssetPath, mTileColumns, mTileRows);
		copy.mCurrentTileIndex = mCurrentTileIndex;
		return copy;
	}
}
