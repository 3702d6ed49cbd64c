package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.AnimatedButton;
import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IButtonResponder;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.ShopData;
import com.cyreza.fireworks.inapp.Offerings;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * The panel over a paused level: the level's high score, menu, retry and, when a skip is
 * possible, a skip coin; or straight away the question whether to spend a skip coin. It slides in
 * and out; paused and animating tell the rest of the game.
 */
public class PauseLayer extends CameraScene implements IGameState, IButtonResponder {

	private static final float SLIDE_SECONDS = 0.3f;
	private static final String SKIP_QUESTION = "Skip this level?\nOne skip coin will be used.";

	public static boolean paused = false;
	public static boolean animating = false;

	private final ResourceManager rm = ResourceManager.getInstance();
	private final GameManager gm = GameManager.getInstance();
	private final GameSceneManager gsm = GameSceneManager.getInstance();

	private Sprite mPanel;
	private AnimatedButton mMenuButton, mRetryButton, mSkipButton, mOkButton, mCancelButton;

	public PauseLayer() {
		setBackgroundEnabled(false);
	}

	/** Slides the panel in: the pause panel, or with false the skip question. */
	public void loadHud(boolean pShowPausePanel) {
		createPanel();
		if (pShowPausePanel) {
			showPausePanel();
		} else {
			showSkipQuestion();
		}
		animating = true;
		mPanel.registerEntityModifier(new MoveYModifier(SLIDE_SECONDS, -mPanel.getHeight(), mPanel.getY(), new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				animating = false;
			}
		}));
	}

	/** The pause panel at once, without sliding. */
	public void fastLoadHud() {
		createPanel();
		showPausePanel();
	}

	/** Slides the panel out and leaves. */
	public void unpause() {
		animating = true;
		mPanel.registerEntityModifier(new MoveYModifier(SLIDE_SECONDS, mPanel.getY(), -mPanel.getHeight(), new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				animating = false;
				back();
				onExit();
			}
		}));
	}

	private void createPanel() {
		mPanel = new Sprite(0, 0, rm.getTextureRegion("BGpause"));
		mPanel.setPosition((cameraWidth() - mPanel.getWidth()) / 2, (cameraHeight() - mPanel.getHeight()) / 2);
		attachChild(mPanel);
	}

	private void showPausePanel() {
		TiledSprite title = new TiledSprite(0, 0, rm.getTiledTextureRegion("highscoretxt"));
		title.setPosition((mPanel.getWidth() - title.getWidth()) / 2, 0.08f * mPanel.getHeight());
		mPanel.attachChild(title);

		String highScore = Integer.toString(gm.getCurrentLevel().getHighScore());
		ChangeableText highScoreText = new ChangeableText(0, 0, rm.getFont("highscore"), highScore, HorizontalAlign.CENTER, 15);
		highScoreText.setPosition((mPanel.getWidth() - highScoreText.getWidth()) / 2, title.getY() + title.getHeight() + 10);
		mPanel.attachChild(highScoreText);

		float buttonsY = 0.6f * mPanel.getHeight();
		mMenuButton = addButton("buttonmenu", 0.1f * mPanel.getWidth(), buttonsY);
		mRetryButton = addButton("buttonretry", 0.9f * mPanel.getWidth() - mMenuButton.getWidth(), buttonsY);
		if (gm.ShouldShowSkipCoin()) {
			String coin = gm.getShopData().hasSkipCoins() == ShopData.UNLIMITED_COINS ? "skip_coin_unlimited" : "skip_coin";
			mSkipButton = addButton(coin, 0, buttonsY);
			mSkipButton.setPosition((mPanel.getWidth() - mSkipButton.getWidth()) / 2, buttonsY);
		}
	}

	private void showSkipQuestion() {
		Text question = new Text(0, 0, rm.getFont("highscore"), SKIP_QUESTION, HorizontalAlign.CENTER);
		question.setPosition((mPanel.getWidth() - question.getWidth()) / 2, 0.15f * mPanel.getHeight());
		mPanel.attachChild(question);

		float buttonsY = 0.6f * mPanel.getHeight();
		mOkButton = addButton("button_ok", 0.1f * mPanel.getWidth(), buttonsY);
		mCancelButton = addButton("button_cancel", 0.9f * mPanel.getWidth() - mOkButton.getWidth(), buttonsY);
	}

	private AnimatedButton addButton(String pRegionName, float pX, float pY) {
		AnimatedButton button = new AnimatedButton(pX, pY, rm.getTiledTextureRegion(pRegionName), this, this);
		mPanel.attachChild(button);
		return button;
	}

	private float cameraWidth() { return gsm.getBaseGame().getEngine().getCamera().getWidth(); }

	private float cameraHeight() { return gsm.getBaseGame().getEngine().getCamera().getHeight(); }

	@Override
	public boolean onTouchDown(AnimatedSprite pButton) {
		return true;
	}

	@Override
	public boolean onTouchUp(AnimatedSprite pButton) {
		if (animating) return true;
		final HudLayer hud = gsm.getGameplayScene().getHUD();
		if (pButton.equals(mMenuButton)) {
			rm.playSound("menuBck");
			paused = false;
			gsm.getBaseGame().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					gsm.changeScene(Defaults.GameScenes.SCENE_LEVELSELECTION);
				}
			});
		} else if (pButton.equals(mRetryButton)) {
			hud.onTouchUp(hud.mRetry);
		} else if (pButton.equals(mSkipButton)) {
			clearTouchAreas();
			detachChildren();
			createPanel();
			showSkipQuestion();
		} else if (pButton.equals(mOkButton)) {
			skip(hud);
		} else if (pButton.equals(mCancelButton)) {
			hud.pauseCommand();
		}
		return true;
	}

	/** Spends a skip coin and plays the next level; without one, offers coins. */
	private void skip(HudLayer pHud) {
		paused = false;
		pHud.mPause.setCurrentTileIndex(0);
		back();
		onExit();
		if (gm.skipLevel()) {
			rm.playSound("menuFwd");
			gm.performLevelProgression(rm, gm.getUserData(), true);
			gsm.getBaseGame().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					gsm.changeScene(Defaults.GameScenes.SCENE_PLAY);
				}
			});
		} else {
			Offerings.showSkipCoinOffering();
		}
	}

	@Override
	public void onLoadResources() {

	}

	@Override
	public void onEnter() {

	}

	@Override
	public void onExit() {
		clearTouchAreas();
		detachChildren();
	}
}
