// Stand-in for the AndEngine (GLES1) engine: base of the entity modifiers.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.BaseModifier;

public abstract class EntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	public EntityModifier(final float pDuration) { super(pDuration); }

	public EntityModifier(final float pDuration, final IEntityModifierListener pListener) { super(pDuration, pListener); }
}
