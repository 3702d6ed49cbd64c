// Stand-in for the AndEngine (GLES1) engine: calls back once its seconds have passed (again and
// again when auto-reset).
package org.anddev.andengine.engine.handler.timer;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
	private final float mTimerSeconds;
	private final boolean mAutoReset;
	private final ITimerCallback mCallback;
	private float mSecondsElapsed;
	private boolean mCalled;

	public TimerHandler(final float pTimerSeconds, final ITimerCallback pCallback) { this(pTimerSeconds, false, pCallback); }

	public TimerHandler(final float pTimerSeconds, final boolean pAutoReset, final ITimerCallback pCallback) {
		mTimerSeconds = pTimerSeconds;
		mAutoReset = pAutoReset;
		mCallback = pCallback;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (mCalled && !mAutoReset) return;
		mSecondsElapsed += pSecondsElapsed;
		if (mSecondsElapsed >= mTimerSeconds) {
			mCalled = true;
			// Calls back at most once per update, unlike AndEngine, whose auto-reset timer calls
			// back once for each period that has passed.
			mSecondsElapsed = mAutoReset ? mSecondsElapsed - mTimerSeconds : mSecondsElapsed;
			mCallback.onTimePassed(this);
		}
	}

	@Override
	public void reset() {
		mCalled = false;
		mSecondsElapsed = 0;
	}
}
