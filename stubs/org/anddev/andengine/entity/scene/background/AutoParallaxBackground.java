// Stand-in for the AndEngine (GLES1) engine: a parallax background whose value grows by itself.
package org.anddev.andengine.entity.scene.background;

public class AutoParallaxBackground extends ParallaxBackground {
	private final float mChangePerSecond;

	public AutoParallaxBackground(final float pRed, final float pGreen, final float pBlue, final float pChangePerSecond) {
		super(pRed, pGreen, pBlue);
		mChangePerSecond = pChangePerSecond;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) { mParallaxValue += mChangePerSecond * pSecondsElapsed; }
}
