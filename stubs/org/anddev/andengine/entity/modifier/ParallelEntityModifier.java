// Stand-in for the AndEngine (GLES1) engine: runs modifiers side by side.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class ParallelEntityModifier extends EntityModifier {
	private final IEntityModifier[] mModifiers;

	/**
	 * An empty list is accepted here, while AndEngine throws IllegalArgumentException for it.
	 */
	public ParallelEntityModifier(final IEntityModifier... pModifiers) {
		super(0);
		mModifiers = pModifiers;
		for (final IEntityModifier m : pModifiers) mDuration = Math.max(mDuration, m.getDuration());
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		final float step = mSecondsElapsed >= mDuration ? Float.MAX_VALUE : pSecondsElapsed;
		for (final IEntityModifier m : mModifiers) m.onUpdate(step, pItem);
	}

	@Override
	public void reset() {
		super.reset();
		for (final IEntityModifier m : mModifiers) m.reset();
	}
}
