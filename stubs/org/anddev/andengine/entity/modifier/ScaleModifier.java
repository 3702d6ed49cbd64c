// Stand-in for the AndEngine (GLES1) engine: changes an entity's scale.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class ScaleModifier extends SingleValueSpanEntityModifier {
	public ScaleModifier(final float pDuration, final float pFrom, final float pTo) { super(pDuration, pFrom, pTo, null); }

	@Override
	protected void onSetValue(final IEntity pItem, final float pValue) { pItem.setScale(pValue); }
}
