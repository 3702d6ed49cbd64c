/*
 * Back-button HUD for the credits scene. A transparent strip holds an animated back button.
 * Pressing shows tile 1, and releasing shows tile 0, plays a sound and switches to the gameplay
 * scene's previousScene().
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.AnimatedButton;
import com.lorrolix.fireworks.IButtonResponder;
import com.lorrolix.fireworks.ResourceManager;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.AnimatedSprite;

public class CreditsSceneHudLayer extends HUD implements IButtonResponder
{	
	private Camera mCamera = GameSceneManager.getInstance().getBaseGame().getEngine().getCamera();
	public AnimatedButton mBack;
	private ResourceManager rm = ResourceManager.getInstance();

	/**
	 * Uses mCamera, so it must stay declared after that field: field initializers run in source
	 * order.
	 */
	private BaseRectangle rect = new Rectangle(0,0,mCamera.getWidth(), mCamera.getHeight()/8);

	public CreditsSceneHudLayer(final CreditsScene creditsScene)
	{
		// The strip is as wide as the camera, so x works out to 0. The alpha of 0 hides the
		// strip's fill, not the button.
		rect.setPosition(mCamera.getWidth() - rect.getWidth(), 0);
		rect.setColor(0,0,0);
		rect.setAlpha(0f);
		rect.setVisible(true);		
		
		// The button is inset by 1/15 of the strip's width and 1/5 of its height. This layer is
		// both the button's responder and the parent it is passed.
		mBack = new AnimatedButton(rect.getWidth()/15, rect.getHeight()/5, rm.getTiledTextureRegion("buttonback"), this, this);

	}

	@Override
	protected void finalize()
	{
		try
		{
			super.finalize();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

	}

	public void loadHud()
	{
		mBack.setCurrentTileIndex(0);
		// Detaching first keeps the button and the strip from being attached twice when this runs
		// again.
		rect.detachChildren();		
		rect.attachChild(mBack);		
		detachChild(rect);
		attachChild(rect);
	}

	@Override
	public boolean onTouchDown(AnimatedSprite buttonPressed)
	{
		if (buttonPressed.equals(mBack))
			mBack.setCurrentTileIndex(1);		

		return false;
	}

	@Override
	public boolean onTouchUp(AnimatedSprite buttonPressed)
	{

		boolean handled = false;		

		if (buttonPressed.equals(mBack))
		{
			mBack.setCurrentTileIndex(0);
			rm.playSound("menuBck");

			// The target comes from the gameplay scene's record of the previous scene, not from a
			// fixed scene.
			GameSceneManager.getInstance().changeScene(GameSceneManager.getInstance().getGameScene().previousScene());

			handled = true;
		}
		
		return handled;
	}

}
