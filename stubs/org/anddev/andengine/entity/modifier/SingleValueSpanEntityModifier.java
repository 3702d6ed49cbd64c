// Stand-in for the AndEngine (GLES1) engine: moves one value linearly from one number to another.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public abstract class SingleValueSpanEntityModifier extends EntityModifier {
	protected float mFromValue;
	protected float mToValue;

	public SingleValueSpanEntityModifier(final float pDuration, final float pFrom, final float pTo, final IEntityModifierListener pListener) {
		super(pDuration, pListener);
		mFromValue = pFrom;
		mToValue = pTo;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		// Always linear here, while AndEngine's span modifiers can also take an ease function.
		final float p = mSecondsElapsed >= mDuration ? 1 : mSecondsElapsed / mDuration;
		onSetValue(pItem, mFromValue + (mToValue - mFromValue) * p);
	}

	@Override
	protected void onModifierStarted(final IEntity pItem) {
		onSetValue(pItem, mFromValue);
		super.onModifierStarted(pItem);
	}

	protected abstract void onSetValue(IEntity pItem, float pValue);
}
