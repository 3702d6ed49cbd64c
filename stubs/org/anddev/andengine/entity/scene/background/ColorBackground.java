// Stand-in for the AndEngine (GLES1) engine: a plain colour behind a scene.
package org.anddev.andengine.entity.scene.background;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class ColorBackground implements IUpdateHandler {
	protected float mRed, mGreen, mBlue;

	public ColorBackground(final float pRed, final float pGreen, final float pBlue) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}

	@Override public void onUpdate(final float pSecondsElapsed) { }
	@Override public void reset() { }
}
