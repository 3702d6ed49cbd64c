// Stand-in for the AndEngine (GLES1) engine: changes an entity's alpha.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class AlphaModifier extends SingleValueSpanEntityModifier {
	public AlphaModifier(final float pDuration, final float pFrom, final float pTo) { this(pDuration, pFrom, pTo, null); }

	public AlphaModifier(final float pDuration, final float pFrom, final float pTo, final IEntityModifierListener pListener) { super(pDuration, pFrom, pTo, pListener); }

	@Override
	protected void onSetValue(final IEntity pItem, final float pValue) { pItem.setAlpha(pValue); }
}
