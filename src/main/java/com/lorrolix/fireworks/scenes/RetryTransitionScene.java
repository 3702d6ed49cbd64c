package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.FireworksAnalytics;
import com.lorrolix.fireworks.IGameState;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * A black overlay over the level that fades out once: as the fade starts the level is set up
 * again, and when it ends the overlay leaves.
 */
public class RetryTransitionScene extends Scene implements IGameState, IEntityModifier.IEntityModifierListener {

	private static final float FADE_SECONDS = 0.5f;

	private final Rectangle mOverlay;

	public RetryTransitionScene() {
		Camera camera = GameSceneManager.getInstance().getBaseGame().getEngine().getCamera();
		mOverlay = new Rectangle(camera.getMinX(), camera.getMinY(), camera.getWidth(), camera.getHeight());
		mOverlay.setColor(0, 0, 0, 1);
		setBackgroundEnabled(false);
	}

	@Override
	public void onLoadResources() {

	}

	@Override
	public void onEnter() {
		trackPageView();
		mOverlay.registerEntityModifier(new FadeOutModifier(FADE_SECONDS, this));
		attachChild(mOverlay);
	}

	@Override
	public void onExit() {
		detachChildren();
	}

	protected void trackPageView() {
		FireworksAnalytics.trackPageView(FireworksAnalytics.pathStringForCurrentLevel(FireworksAnalytics.RETRY_SCENE_PATH));
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		GameSceneManager.getInstance().getGameplayScene().resetLevel();
	}

	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		back();
		onExit();
	}
}
