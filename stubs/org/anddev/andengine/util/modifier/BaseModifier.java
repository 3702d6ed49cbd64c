// Stand-in for the AndEngine (GLES1) engine: duration, start and finish bookkeeping of a modifier.
package org.anddev.andengine.util.modifier;

import java.util.ArrayList;

/**
 * This stub keeps no remove-when-finished flag, unlike AndEngine, so a finished modifier only
 * reports isFinished and returns zero from each later onUpdate.
 */
public abstract class BaseModifier<T> implements IModifier<T> {
	protected float mDuration;
	protected float mSecondsElapsed;
	protected boolean mStarted;
	protected boolean mFinished;
	private final ArrayList<IModifierListener<T>> mListeners = new ArrayList<IModifierListener<T>>();

	public BaseModifier(final float pDuration) { mDuration = pDuration; }

	public BaseModifier(final float pDuration, final IModifierListener<T> pListener) {
		this(pDuration);
		if (pListener != null) mListeners.add(pListener);
	}

	@Override public float getDuration() { return mDuration; }
	@Override public boolean isFinished() { return mFinished; }

	@Override public void addModifierListener(final IModifierListener<T> pListener) { if (pListener != null) mListeners.add(pListener); }
	@Override public boolean removeModifierListener(final IModifierListener<T> pListener) { return mListeners.remove(pListener); }

	@Override
	public void reset() {
		mSecondsElapsed = 0;
		mStarted = false;
		mFinished = false;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final T pItem) {
		if (mFinished) return 0;
		if (!mStarted) {
			mStarted = true;
			onModifierStarted(pItem);
		}
		final float remaining = mDuration - mSecondsElapsed;
		final float used = Math.min(pSecondsElapsed, remaining);
		mSecondsElapsed = used >= remaining ? mDuration : mSecondsElapsed + used;
		onManagedUpdate(used, pItem);
		if (mSecondsElapsed >= mDuration && !mFinished) {
			mFinished = true;
			onModifierFinished(pItem);
		}
		return used;
	}

	/** Applies the part of the change that belongs to the seconds just used. */
	protected abstract void onManagedUpdate(float pSecondsElapsed, T pItem);

	protected void onModifierStarted(final T pItem) {
		for (final IModifierListener<T> l : new ArrayList<IModifierListener<T>>(mListeners)) l.onModifierStarted(this, pItem);
	}

	protected void onModifierFinished(final T pItem) {
		for (final IModifierListener<T> l : new ArrayList<IModifierListener<T>>(mListeners)) l.onModifierFinished(this, pItem);
	}
}
