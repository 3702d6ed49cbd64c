/*
 * Handles a lost level: the level is reset and, for the first five losses, the player goes
 * straight back to play; after that this scene is shown over the gameplay scene, sometimes after a
 * skip-coin offer.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.AnimatedButton;
import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.FireworksAnalytics;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IGameState;
import com.cyreza.fireworks.inapp.Offerings;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.util.modifier.IModifier;

public class YouLoseScene extends RetryTransitionScene implements
		IGameState, IEntityModifier.IEntityModifierListener {

	/**
	 * Static, so the count is shared by all instances for the life of the process; nothing in this
	 * class resets it.
	 */
	public static int numberOfLosses = 0;
	public AnimatedButton mNextLevel;
	public AnimatedButton mRestartGame;
	public AnimatedButton mMainMenu;

	public YouLoseScene() {
		// With its background disabled, this scene lets the gameplay scene show through when set
		// as its child scene.
		setBackgroundEnabled(false);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

	}

	public void onLoadResources() {

	}

	@Override
	public void onModifierStarted(final IModifier<IEntity> pModifier,
			IEntity pItem) {

		final GameplayScene gScene = GameSceneManager.getInstance()
				.getGameplayScene();

		gScene.resetLevel();

		// Retry directly for the first losses, later offer skip coins
		if(numberOfLosses < 5) {
			// Over the first five losses the counter goes from 0 to 5; the sixth loss sees 5,
			// fails the test and falls through.
			numberOfLosses++;
			GameSceneManager.getInstance().changeScene(
					Defaults.GameScenes.SCENE_PLAY);
			return;
		}
		else if(GameManager.getInstance().getShopData().hasSkipCoins() == 0 &&
				GameManager.getInstance().isLastLevelUnlocked()) {
			// Shown only when the player owns no skip coins and the last level is already
			// unlocked.
			Offerings.showSkipCoinOffering();
		}
		
		// The flags are modalDraw false and modalUpdate and modalTouch true: gameplay stays drawn
		// underneath but stops updating and receiving touches.
		GameSceneManager.getInstance().getGameplayScene()
				.setChildScene(this, false, true, true);

	}

	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		super.onModifierFinished(pModifier, pItem);

	}

	@Override
	protected void trackPageView() {
		// Builds the page path from the lose-scene path plus the current level.
		FireworksAnalytics.trackPageView(FireworksAnalytics
				.pathStringForCurrentLevel(FireworksAnalytics.YOULOSE_SCENE_PATH));
	}
}
