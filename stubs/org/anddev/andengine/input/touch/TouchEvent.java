// Stand-in for the AndEngine (GLES1) engine: a touch at a point, with the Android event behind it.
package org.anddev.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
	public static final int ACTION_UP = MotionEvent.ACTION_UP;
	public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
	public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;
	public static final int ACTION_OUTSIDE = MotionEvent.ACTION_OUTSIDE;

	private float mX, mY;
	private final int mAction;
	private final MotionEvent mMotionEvent;

	/**
	 * This stub builds each event directly and records no pointer ID, while AndEngine hands out
	 * pooled events through obtain and recycle and keeps the ID of the pointer that touched.
	 */
	public TouchEvent(final float pX, final float pY, final int pAction, final MotionEvent pMotionEvent) {
		mX = pX;
		mY = pY;
		mAction = pAction;
		mMotionEvent = pMotionEvent;
	}

	public float getX() { return mX; }
	public float getY() { return mY; }
	public void offset(final float pDeltaX, final float pDeltaY) { mX += pDeltaX; mY += pDeltaY; }
	public int getAction() { return mAction; }
	public MotionEvent getMotionEvent() { return mMotionEvent; }
	public boolean isActionDown() { return mAction == ACTION_DOWN; }
	public boolean isActionUp() { return mAction == ACTION_UP; }
	public boolean isActionMove() { return mAction == ACTION_MOVE; }
	public boolean isActionOutside() { return mAction == ACTION_OUTSIDE; }
}
