// Stand-in for the AndEngine (GLES1) engine: only waits.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class DelayModifier extends EntityModifier {
	public DelayModifier(final float pDuration) { super(pDuration); }

	public DelayModifier(final float pDuration, final IEntityModifierListener pListener) { super(pDuration, pListener); }

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) { }
}
