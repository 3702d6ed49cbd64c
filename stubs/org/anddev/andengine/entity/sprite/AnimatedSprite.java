// Stand-in for the AndEngine (GLES1) engine: a tiled sprite that can step through its tiles.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends TiledSprite {
	private long[] mFrameDurations;
	private int mFirstTile, mLastTile;
	private boolean mLoop, mRunning;
	private long mFrameMillis;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) { super(pX, pY, pTiledTextureRegion); }

	public AnimatedSprite animate(final long pFrameDurationEach) {
		final long[] durations = new long[getTextureRegion().getTileCount()];
		java.util.Arrays.fill(durations, pFrameDurationEach);
		return animate(durations, 0, durations.length - 1, true);
	}

	/**
	 * Unlike AndEngine, which throws when the range holds fewer than two tiles or the durations'
	 * length differs from the tile count, this stub checks neither and picks each tile's duration
	 * by its index modulo the array's length.
	 */
	public AnimatedSprite animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
		mFrameDurations = pFrameDurations;
		mFirstTile = pFirstTileIndex;
		mLastTile = pLastTileIndex;
		mLoop = pLoop;
		mRunning = true;
		mFrameMillis = 0;
		setCurrentTileIndex(pFirstTileIndex);
		return this;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!mRunning) return;
		mFrameMillis += (long) (pSecondsElapsed * 1000);
		int tile = getCurrentTileIndex();
		while (mRunning && mFrameMillis >= mFrameDurations[Math.max(0, tile - mFirstTile) % mFrameDurations.length]) {
			mFrameMillis -= mFrameDurations[Math.max(0, tile - mFirstTile) % mFrameDurations.length];
			if (tile < mLastTile) tile++;
			else if (mLoop) tile = mFirstTile;
			else mRunning = false;
		}
		setCurrentTileIndex(tile);
	}
}
