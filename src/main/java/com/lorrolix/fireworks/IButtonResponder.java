package com.lorrolix.fireworks;

import org.anddev.andengine.entity.sprite.AnimatedSprite;

/**
 * Told when one of its buttons is pressed and released.
 */
public interface IButtonResponder {
	public boolean onTouchDown(AnimatedSprite buttonPressed);
	public boolean onTouchUp(AnimatedSprite buttonPressed);
}
