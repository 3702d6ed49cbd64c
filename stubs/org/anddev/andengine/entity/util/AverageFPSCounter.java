// Stand-in for the AndEngine (GLES1) engine: reports the frames per second over each period.
package org.anddev.andengine.entity.util;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public abstract class AverageFPSCounter implements IUpdateHandler {
	private final float mAverageDuration;
	private float mSecondsElapsed;
	private int mFrames;

	public AverageFPSCounter(final float pAverageDuration) { mAverageDuration = pAverageDuration; }

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		mFrames++;
		mSecondsElapsed += pSecondsElapsed;
		if (mSecondsElapsed > mAverageDuration) {
			onHandleAverageDurationElapsed(mFrames / mSecondsElapsed);
			reset();
		}
	}

	@Override
	public void reset() {
		mFrames = 0;
		mSecondsElapsed = 0;
	}

	protected abstract void onHandleAverageDurationElapsed(float pFPS);
}
