/*
 * Plays two full-screen splash images one after the other while scene loaders work in the
 * background, then moves on to the next scene. onLoadResources starts loaders for the form, main
 * and play scenes. onEnter builds a black backdrop and two sprites, each driven by a fade-in,
 * hold, fade-out sequence that reports back to this scene as listener. When the first sequence
 * ends, onModifierFinished attaches the second sprite. onManagedUpdate polls every frame until the
 * second sequence is done and the form and main loaders report completed, then picks the main
 * scene or the form.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.AsyncTaskLoader;
import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IAsyncCallback;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;
import com.cyreza.fireworks.inapp.Offerings;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;

public class SplashScene extends Scene implements IGameState, IEntityModifier.IEntityModifierListener {

	ResourceManager rm = ResourceManager.getInstance();
	GameManager gm = GameManager.getInstance();
	GameSceneManager gsm = GameSceneManager.getInstance();

	private Camera mCamera = gsm.getBaseGame().getEngine().getCamera();

	private Sprite bcfgSplash;
	private Sprite fireworksSplash;

	FadeInModifier fadeInModifier1;
	DelayModifier delayModifier1;
	FadeOutModifier fadeOutModifier1;
	SequenceEntityModifier bcfgSplashSequence;

	FadeInModifier fadeInModifier2;
	DelayModifier delayModifier2;
	FadeOutModifier fadeOutModifier2;
	SequenceEntityModifier fireworksSplashSequence;

	public void onLoadResources() {

		AsyncTaskLoader tl = new AsyncTaskLoader();

		IAsyncCallback callbacks[] = {
				rm.getSceneLoader(Defaults.GameScenes.SCENE_FORM, gsm.getBaseGame()),
				rm.getSceneLoader(Defaults.GameScenes.SCENE_MAIN, gsm.getBaseGame()),
				rm.getSceneLoader(Defaults.GameScenes.SCENE_PLAY, gsm.getBaseGame()) };

		// execute returns without waiting for the loaders; their progress is read later through
		// each loader's completed flag in onManagedUpdate.
		tl.execute(callbacks);
	}

	@Override
	public void onEnter() {

		// A black full-screen rectangle sits behind both splashes, so whatever a fading sprite
		// leaves uncovered shows black.
		BaseRectangle bkg = new Rectangle(0, 0, this.mCamera.getWidth(),
				this.mCamera.getHeight());
		bkg.setColor(0, 0, 0);
		this.attachChild(bkg);

		bcfgSplash = new Sprite(0, 0, this.mCamera.getWidth(),
				this.mCamera.getHeight(),
				this.rm.getTextureRegion("splash_bcfg"));
		// Starts fully transparent so the fade-in runs from alpha 0 to 1.
		bcfgSplash.setAlpha(0);
		bcfgSplash.setZIndex(20);

		// Each step lasts one second, so the whole sequence takes 3 seconds: fade in, hold, fade
		// out.
		fadeInModifier1 = new FadeInModifier(1);
		delayModifier1 = new DelayModifier(1);
		fadeOutModifier1 = new FadeOutModifier(1);

		bcfgSplashSequence = new SequenceEntityModifier(fadeInModifier1,
				delayModifier1, fadeOutModifier1);
		// Listening here lets onModifierFinished chain the second splash after this one.
		bcfgSplashSequence.addModifierListener(this);

		bcfgSplash.registerEntityModifier(bcfgSplashSequence);

		this.attachChild(bcfgSplash);

		// The game splash is attached only once the first splash sequence finishes
		fireworksSplash = new Sprite(0, 0, this.mCamera.getWidth(),
				this.mCamera.getHeight(),
				this.rm.getTextureRegion("splash"));
		fireworksSplash.setAlpha(0);
		fireworksSplash.setZIndex(10);

		fadeInModifier2 = new FadeInModifier(1);
		delayModifier2 = new DelayModifier(1);
		fadeOutModifier2 = new FadeOutModifier(1);

		fireworksSplashSequence = new SequenceEntityModifier(fadeInModifier2,
				delayModifier2, fadeOutModifier2);
		fireworksSplashSequence.addModifierListener(this);

		fireworksSplash.registerEntityModifier(fireworksSplashSequence);

		// Orders the attached children by z-index, so the splash at 20 draws above the background
		// at the default 0.
		this.sortChildren();

		Offerings.init();
	}

	@Override
	public void onExit() {
		// Removing every child lets the next onEnter rebuild the scene from scratch without
		// duplicates.
		this.detachChildren();
	}

	@Override
	public void onModifierStarted(final IModifier<IEntity> pModifier,
			IEntity pItem) {

	}

	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

		// Both sequences report here, but only the end of the first, about 3 seconds in, attaches
		// the second sprite; its own sequence starts running once the sprite is attached and
		// updated.
		if (pModifier.equals(bcfgSplashSequence)) {
			this.attachChild(fireworksSplash);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.anddev.andengine.entity.scene.Scene#onManagedUpdate(float)
	 */
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		// With two 3-second sequences, this holds at the earliest about 6 seconds after entering;
		// the play-scene loader is not checked, so it may still be running.
		if (fireworksSplashSequence.isFinished()
				&& this.rm.getSceneLoader(Defaults.GameScenes.SCENE_FORM,
						this.gsm.getBaseGame()).completed && this.rm.getSceneLoader(Defaults.GameScenes.SCENE_MAIN,
								this.gsm.getBaseGame()).completed) {

			// Users who already answered the form go straight to the main scene.
			if(gsm.getBaseGame().getUserData().hasAnsweredForm())
				GameSceneManager.getInstance().changeScene(
						Defaults.GameScenes.SCENE_MAIN);
			else
				GameSceneManager.getInstance().changeScene(
						Defaults.GameScenes.SCENE_FORM);
		}
	}
}
