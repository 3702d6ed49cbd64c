/*
 * Fades the screen in from black as a child scene. onEnter attaches a full-screen opaque black
 * rectangle with a 0.4-second fade-out. When the fade finishes it sets a flag, and the next update
 * detaches this scene from its parent and clears it. The owner must call reset before onEnter to
 * restore the opaque colour and clear the flag.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.IGameState;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;

public class FadeOutTransitionScene extends Scene implements IGameState
{
	private Camera mCamera = GameSceneManager.getInstance().getBaseGame().getEngine().getCamera();

	private Rectangle bkg;
	
	private boolean finish = false;
	
	
	public FadeOutTransitionScene(){
		final float width = mCamera.getWidth();
		final float height = mCamera.getHeight(); 
		
		bkg = new Rectangle(0, 0, width, height);
		bkg.setColor(0, 0, 0, 1);
		this.setBackgroundEnabled(false);

	}
	
	public void onEnter(){
		if (bkg.hasParent()){
			bkg.detachSelf();
		}			
		// A one-step sequence is used so its finish callback can set the flag. The detach above
		// stops the rectangle from being attached twice on a repeated entry.
		bkg.registerEntityModifier(new SequenceEntityModifier(new FadeOutModifier(0.4f)) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				super.onModifierFinished(pItem);
				finish = true;
			}
		});
		
		attachChild(bkg);
		
	}

	@Override
	public void onExit()
	{
		detachChildren();
		clearTouchAreas();
	}

	@Override
	public void onLoadResources()
	{

	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		// Follows the camera so the black cover fills the view even after the parent scene has
		// scrolled.
		this.setPosition(mCamera.getCenterX() - mCamera.getWidth()/2, mCamera.getCenterY() - mCamera.getHeight()/2);
		
		if (finish){
			// back() makes the owning scene drop this as its child scene. onExit then removes the
			// rectangle and touch areas, so the overlay takes no more draw time or touches.
			this.back();
			this.onExit();
		}
		
		
		super.onManagedUpdate(pSecondsElapsed);
	}
	
	public void reset(){
		super.reset();
		bkg.setColor(0, 0, 0, 1);
		finish = false;
	}
	
	

}
