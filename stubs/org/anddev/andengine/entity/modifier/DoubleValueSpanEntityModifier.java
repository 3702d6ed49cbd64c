// Stand-in for the AndEngine (GLES1) engine: moves two values linearly at once.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public abstract class DoubleValueSpanEntityModifier extends EntityModifier {
	protected float mFromValueA, mToValueA, mFromValueB, mToValueB;

	public DoubleValueSpanEntityModifier(final float pDuration, final float pFromA, final float pToA, final float pFromB, final float pToB, final IEntityModifierListener pListener) {
		super(pDuration, pListener);
		mFromValueA = pFromA;
		mToValueA = pToA;
		mFromValueB = pFromB;
		mToValueB = pToB;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		// Progress is always linear here, while AndEngine's span modifiers can also take an ease
		// function that reshapes it.
		final float p = mSecondsElapsed >= mDuration ? 1 : mSecondsElapsed / mDuration;
		onSetValues(pItem, mFromValueA + (mToValueA - mFromValueA) * p, mFromValueB + (mToValueB - mFromValueB) * p);
	}

	@Override
	protected void onModifierStarted(final IEntity pItem) {
		onSetValues(pItem, mFromValueA, mFromValueB);
		super.onModifierStarted(pItem);
	}

	protected abstract void onSetValues(IEntity pItem, float pValueA, float pValueB);
}
