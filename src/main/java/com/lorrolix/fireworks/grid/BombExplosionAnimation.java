/*
 * Builds a one-off explosion sprite over a given rectangle and runs a fade and a three-phase
 * growth on it at the same time. The constructor sets up the sprite and registers the combined
 * modifier. attach adds the sprite to a scene. The caller must also register the handler from
 * getDetacher, which takes the sprite off the current scene one second later. Each instance holds
 * its own modifier objects, so each instance plays one animation.
 */
package com.lorrolix.fireworks.grid;

import javax.microedition.khronos.opengles.GL10;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;

public class BombExplosionAnimation {

	
	/**
	 * Length of one frame in seconds. Every duration below is a whole number of these, so the
	 * timing follows the base frame rate rather than the frames actually drawn.
	 */
	float frame = (1f / Defaults.BASE_GAME_FPS);
	float explosionScaleFactor = 1.5f;
	
	final DelayModifier wait5frames = new DelayModifier(5 * frame);
	final DelayModifier wait20frames = new DelayModifier(20 * frame);

	final AlphaModifier explosionAlpha1 = new AlphaModifier(3 * frame, 1, 0);	
	/**
	 * Opacity stays full for 20 frames, then drops to zero over 3, so the sprite is invisible
	 * after 23 frames.
	 */
	final SequenceEntityModifier explosionAlphaSeq = new SequenceEntityModifier(wait20frames, explosionAlpha1);
	
	// The explosion scale has three phases
	// Phase times and scales
	final ScaleModifier explosionScale1 = new ScaleModifier(3 * frame, 0.8f * explosionScaleFactor, 1.0f * explosionScaleFactor);
	final ScaleModifier explosionScale2 = new ScaleModifier(8 * frame, 1.0f * explosionScaleFactor, 1.3f * explosionScaleFactor);
	/**
	 * With the 1.5 factor the scale goes from 1.2 to 1.5, then to 1.95, then to 2.25. After the
	 * 5-frame wait the growth ends at frame 27, and that is when the parallel modifier finishes.
	 */
	final ScaleModifier explosionScale3 = new ScaleModifier(11 * frame, 1.3f * explosionScaleFactor, 1.5f * explosionScaleFactor);
	// Wrapped within a delay
	final SequenceEntityModifier explosionScaleSeq = new SequenceEntityModifier(wait5frames, explosionScale1, explosionScale2, explosionScale3);

	// Timer used to remove the explosion from the scene after the animation
	final TimerHandler detacher = new TimerHandler(1.0f, new ITimerCallback() {
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			// Removes the sprite from whichever scene is current when the timer fires, not
			// necessarily the one given to attach. The timer runs 1.0 s whatever the frame rate;
			// for example, at 60 fps the animation ends after 0.45 s.
			GameSceneManager.getInstance().getCurrentScene().detachChild(explosion);
			GameSceneManager.getInstance().getCurrentScene().unregisterUpdateHandler(pTimerHandler);
		}
	});
	
	final ParallelEntityModifier explosionMod;
	final Sprite explosion;
	
	public BombExplosionAnimation(float pX, float pY, float pWidth, float pHeight) {
		explosion = new Sprite(pX, pY, ResourceManager.getInstance().getTextureRegion("explosionRed"));
		explosionMod = new ParallelEntityModifier(explosionAlphaSeq, explosionScaleSeq);
		// The scale and rotation centres are the middle of the sprite, so it grows and spins
		// around its centre while (pX, pY) stays the top-left.
		explosion.setScaleCenter(pWidth / 2, pHeight / 2);
		explosion.setRotationCenter(pWidth / 2, pHeight / 2);
		explosion.setSize(pWidth, pHeight);
		explosion.setScale(0.8f * explosionScaleFactor);
		// Random starting angle from 180 to 359 degrees, so each explosion gets its own
		// orientation.
		explosion.setRotation(ResourceManager.DICE.nextInt(180) + 180);
		
		explosion.setIgnoreUpdate(false);
		
		// Standard alpha blending, which lets the alpha modifier's fade show as transparency.
		explosion.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		explosion.registerEntityModifier(explosionMod);
		
	}
	
	public void attach(Scene sc) {
		sc.attachChild(explosion);
	}
	
	public IUpdateHandler getDetacher() {
		return detacher;
	}
	
}
