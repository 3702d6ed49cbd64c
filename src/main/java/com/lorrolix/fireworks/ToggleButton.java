package com.lorrolix.fireworks;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A button that keeps its tile: it only reports presses and releases, and its owner sets the tile
 * that shows its state.
 */
public class ToggleButton extends AnimatedButton {

	public ToggleButton(float pX, float pY, TiledTextureRegion pTiledTextureRegion, Scene pScene, IButtonResponder pResponder) {
		super(pX, pY, pTiledTextureRegion, pScene, pResponder);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (pSceneTouchEvent.isActionDown()) {
			if (mResponder != null) mResponder.onTouchDown(this);
			return true;
		}
		if (pSceneTouchEvent.isActionUp()) {
			if (mResponder != null) mResponder.onTouchUp(this);
			return true;
		}
		return false;
	}
}
