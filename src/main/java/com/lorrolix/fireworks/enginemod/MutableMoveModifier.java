package com.lorrolix.fireworks.enginemod;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DoubleValueSpanEntityModifier;

/**
 * A move modifier whose start and end points can be changed, so one instance serves many moves.
 * setValues also rewinds it, ready to be registered again.
 */
public class MutableMoveModifier extends DoubleValueSpanEntityModifier {

	public MutableMoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY) {
		this(pDuration, pFromX, pToX, pFromY, pToY, null);
	}

	public MutableMoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY, IEntityModifierListener pListener) {
		super(pDuration, pFromX, pToX, pFromY, pToY, pListener);
	}

	public void setValues(float pFromX, float pToX, float pFromY, float pToY) {
		mFromValueA = pFromX;
		mToValueA = pToX;
		mFromValueB = pFromY;
		mToValueB = pToY;
		reset();
	}

	@Override
	protected void onSetValues(IEntity pItem, float pX, float pY) {
		pItem.setPosition(pX, pY);
	}
}
