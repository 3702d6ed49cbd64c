// Stand-in for the AndEngine (GLES1) engine: changes an entity's y.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class MoveYModifier extends SingleValueSpanEntityModifier {
	public MoveYModifier(final float pDuration, final float pFromY, final float pToY) { this(pDuration, pFromY, pToY, null); }

	public MoveYModifier(final float pDuration, final float pFromY, final float pToY, final IEntityModifierListener pListener) { super(pDuration, pFromY, pToY, pListener); }

	@Override
	protected void onSetValue(final IEntity pItem, final float pValue) { pItem.setPosition(pItem.getX(), pValue); }
}
