// Stand-in for the AndEngine (GLES1) engine: sizes the surface to the largest rectangle of the
// given ratio that fits.
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	private final float mRatio;

	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) { mRatio = pWidthRatio / pHeightRatio; }

	/** Returns {width, height} inside the available size. */
	public int[] measure(final int pAvailableWidth, final int pAvailableHeight) {
		if (pAvailableWidth / (float) pAvailableHeight < mRatio) return new int[] { pAvailableWidth, Math.round(pAvailableWidth / mRatio) };
		return new int[] { Math.round(pAvailableHeight * mRatio), pAvailableHeight };
	}
}
