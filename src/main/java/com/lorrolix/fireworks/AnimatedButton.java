package com.lorrolix.fireworks;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A button that registers itself as a touch area of the given scene. Tile 1 shows while it is
 * pressed and tile 0 once released; its responder hears of both.
 */
public class AnimatedButton extends AnimatedSprite {

	protected IButtonResponder mResponder;

	public AnimatedButton(float pX, float pY, TiledTextureRegion pTiledTextureRegion, Scene pScene) {
		super(pX, pY, pTiledTextureRegion);
		pScene.registerTouchArea(this);
	}

	public AnimatedButton(float pX, float pY, TiledTextureRegion pTiledTextureRegion, Scene pScene, IButtonResponder pResponder) {
		this(pX, pY, pTiledTextureRegion, pScene);
		mResponder = pResponder;
	}

	public void setResponder(IButtonResponder pResponder) {
		mResponder = pResponder;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (pSceneTouchEvent.isActionDown()) {
			setCurrentTileIndex(1);
			if (mResponder != null) mResponder.onTouchDown(this);
			return true;
		}
		if (pSceneTouchEvent.isActionUp()) {
			setCurrentTileIndex(0);
			if (mResponder != null) mResponder.onTouchUp(this);
			return true;
		}
		return false;
	}
}
