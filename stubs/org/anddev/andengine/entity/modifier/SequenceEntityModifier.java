// Stand-in for the AndEngine (GLES1) engine: runs modifiers one after the other.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class SequenceEntityModifier extends EntityModifier {
	private final IEntityModifier[] mModifiers;
	private int mCurrent;

	public SequenceEntityModifier(final IEntityModifier... pModifiers) {
		super(0);
		mModifiers = pModifiers;
		for (final IEntityModifier m : pModifiers) mDuration += m.getDuration();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed, final IEntity pItem) {
		// On the sequence's last step every remaining part is run to its end.
		if (mSecondsElapsed >= mDuration) pSecondsElapsed = Float.MAX_VALUE;
		while (mCurrent < mModifiers.length) {
			pSecondsElapsed -= mModifiers[mCurrent].onUpdate(pSecondsElapsed, pItem);
			if (!mModifiers[mCurrent].isFinished()) return;
			mCurrent++;
			if (pSecondsElapsed <= 0 && mCurrent < mModifiers.length && mModifiers[mCurrent].getDuration() > 0) return;
		}
	}

	@Override
	public void reset() {
		super.reset();
		mCurrent = 0;
		for (final IEntityModifier m : mModifiers) m.reset();
	}
}
