// Stand-in for the AndEngine (GLES1) engine: reports drags once they pass a trigger distance.
package org.anddev.andengine.input.touch.detector;

import org.anddev.andengine.input.touch.TouchEvent;

public class ScrollDetector {
	private static final float TRIGGER_SCROLL_MINIMUM_DISTANCE_DEFAULT = 10;
	private final float mTriggerScrollMinimumDistance;
	private final IScrollDetectorListener mListener;
	private boolean mEnabled = true;
	private boolean mTriggered;
	private float mLastX, mLastY;

	public ScrollDetector(final IScrollDetectorListener pListener) { this(TRIGGER_SCROLL_MINIMUM_DISTANCE_DEFAULT, pListener); }

	public ScrollDetector(final float pTriggerScrollMinimumDistance, final IScrollDetectorListener pListener) {
		mTriggerScrollMinimumDistance = pTriggerScrollMinimumDistance;
		mListener = pListener;
	}

	public void setEnabled(final boolean pEnabled) { mEnabled = pEnabled; }

	/** The point a detector reads from an event; scene coordinates by default. */
	protected float getX(final TouchEvent pTouchEvent) { return pTouchEvent.getX(); }
	protected float getY(final TouchEvent pTouchEvent) { return pTouchEvent.getY(); }

	public boolean onTouchEvent(final TouchEvent pTouchEvent) {
		if (!mEnabled) return false;
		final float x = getX(pTouchEvent), y = getY(pTouchEvent);
		switch (pTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			mLastX = x;
			mLastY = y;
			mTriggered = false;
			return true;
		case TouchEvent.ACTION_MOVE:
		case TouchEvent.ACTION_UP:
		case TouchEvent.ACTION_CANCEL:
			final float dx = x - mLastX, dy = y - mLastY;
			if (mTriggered || Math.abs(dx) > mTriggerScrollMinimumDistance || Math.abs(dy) > mTriggerScrollMinimumDistance) {
				mTriggered = true;
				mLastX = x;
				mLastY = y;
				if (dx != 0 || dy != 0) mListener.onScroll(this, pTouchEvent, dx, dy);
			}
			return true;
		default:
			return false;
		}
	}

	public interface IScrollDetectorListener {
		void onScroll(ScrollDetector pScrollDetector, TouchEvent pTouchEvent, float pDistanceX, float pDistanceY);
	}
}
