// Stand-in for the AndEngine (GLES1) engine: a scroll detector that reads the raw surface point,
// so a camera moved by the scroll does not feed back into the distance.
package org.anddev.andengine.input.touch.detector;

import org.anddev.andengine.input.touch.TouchEvent;

public class SurfaceScrollDetector extends ScrollDetector {
	public SurfaceScrollDetector(final IScrollDetectorListener pListener) { super(pListener); }

	public SurfaceScrollDetector(final float pTriggerScrollMinimumDistance, final IScrollDetectorListener pListener) { super(pTriggerScrollMinimumDistance, pListener); }

	@Override protected float getX(final TouchEvent pTouchEvent) { return pTouchEvent.getMotionEvent().getX(); }
	@Override protected float getY(final TouchEvent pTouchEvent) { return pTouchEvent.getMotionEvent().getY(); }
}
