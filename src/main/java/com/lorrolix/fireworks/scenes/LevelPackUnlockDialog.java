/*
 * Shows a modal prompt that spends a key to unlock a level pack, drawn as a background sprite
 * centred on the camera over a half-transparent black underlay. The constructor lays the parts out
 * top to bottom, and each step reads positions set by the one before, so the setter order there
 * matters. A release on Yes asks the shop data to unlock. On success the pack unlocks and the
 * parts fade in two stages, then the callback runs and the dialog closes; otherwise an offer to
 * get keys is shown on top. No, or cancelling that offer, goes through cancel, which also leaves
 * gameplay for level selection.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.AnimatedButton;
import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IButtonResponder;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.grid.LevelPack;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

public class LevelPackUnlockDialog extends Scene implements IGameState,
		IButtonResponder
{

	ResourceManager rm = ResourceManager.getInstance();
	GameManager gm = GameManager.getInstance();
	GameSceneManager gsm = GameSceneManager.getInstance();
	private AnimatedButton buttonYes;
	private AnimatedButton buttonNo;
	private Text titleText;
	private Text messageText;
	private Text positiveText;
	private Text negativeText;
	private String strTitle;
	private String strMessage;
	private String strPositiveButton;
	private String strNegativeButton;
	private ChangeableText keyCountText;
	/**
	 * Fields initialise in declaration order, so the camera must be read here before the size and
	 * underlay fields below use it.
	 */
	Camera mCamera = GameSceneManager.getInstance().getBaseGame()
			.getEngine().getCamera();
	private float mWidth = mCamera.getWidth() * 0.8f;
	/**
	 * The height also comes from the camera width: a width of 480 gives a 384 x 355.2 background.
	 */
	private float mHeight = mCamera.getWidth() * 0.74f;
	private Rectangle underlay = new Rectangle(0, 0, mCamera.getWidth(),
			mCamera.getHeight());

	/**
	 * Only bkg runs this instance, so its finish marks the end of the first fade. The other parts
	 * get copies of the same length.
	 */
	private IEntityModifier fadeOutTrans01 = new FadeOutModifier(2.0f);
	private IEntityModifier fadeOutTrans02 = new FadeOutModifier(1.0f);
	private LevelPack mLevelPack;
	ILevelPackUnlockedCallback mCallback;

	private Sprite bkg;
	private Sprite key;
	/**
	 * Set in the constructor before the buttons are built; until then it is 0.
	 */
	float buttonPosY;

	public LevelPackUnlockDialog(LevelPack pLevelPack,
			ILevelPackUnlockedCallback iLevelPackUnlockedCallback) {

		mLevelPack = pLevelPack;
		mCallback = iLevelPackUnlockedCallback;

		bkg = new Sprite(0f, 0f, rm.getTextureRegion("dialog_bg"));
		bkg.setSize(mWidth, mHeight);
		bkg.setPosition(mCamera.getCenterX() - (bkg.getWidth() / 2f),
				mCamera.getCenterY() - (bkg.getHeight() / 2f));

		key = new Sprite(0f, 0f, rm.getTextureRegion("key"));
		key.setPosition(bkg.getWidthScaled() * 0.15f,
				bkg.getHeightScaled() * 0.3330f);
		setBackgroundEnabled(false);

		// setMessage places its text below titleText, so the title must exist first.
		setTitle("Unlock Level Pack?");
		setMessage("01 key will be used");

		// Moves the key again, now that the message height is known, so it sits just under the
		// message.
		key.setPosition(bkg.getWidthScaled() * 0.15f,
				messageText.getY() + messageText.getHeightScaled());
		buttonPosY = key.getY() + key.getHeightScaled() + 8f;
		setPositiveButton("Yes");
		setNegativeButton("No");
		// Runs after the key is placed, because the count text is aligned to the key's right and
		// bottom edges.
		setKeyCount();

		underlay.setColor(0f, 0f, 0f);
		underlay.setAlpha(0.5f);
		underlay.setZIndex(-99);

		bkg.attachChild(key);
		attachChild(bkg);
		attachChild(underlay);
		// Applies the -99 z-index so the underlay is drawn behind bkg even though it was attached
		// last.
		sortChildren();

	}

	@Override
	public void onLoadResources()
	{

	}

	@Override
	public void onEnter()
	{

	}

	@Override
	public void onExit()
	{

	}

	@Override
	public void onManagedUpdate(float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);
		// Re-centres on every update so the dialog and underlay follow the camera if it moves.
		bkg.setPosition(mCamera.getCenterX() - (bkg.getWidth() / 2f),
				mCamera.getCenterY() - (bkg.getHeight() / 2f));
		underlay.setPosition(mCamera.getMinX(), mCamera.getMinY());
	}

	public void onResponseConfirm()
	{

		// On a true result the pack is unlocked; on false the get-more-keys offer is shown
		// instead.
		if (gm.getShopData().unlockLevelPack())
		{
			mLevelPack.unlock();
			// The answer is given: the buttons take no more touches while the dialog fades.
			unregisterTouchArea(buttonYes);
			unregisterTouchArea(buttonNo);
			// Read after the unlock so the label shows the keys left, and final so the listener
			// below can capture it.
			final int keyCount = GameManager.getInstance().getShopData()
					.getLevelPackUnlockKeysLeft();
			bkg.registerEntityModifier(fadeOutTrans01);
			titleText.registerEntityModifier(new FadeOutModifier(fadeOutTrans01.getDuration()));
			messageText.registerEntityModifier(new FadeOutModifier(fadeOutTrans01.getDuration()));
			buttonYes.registerEntityModifier(new FadeOutModifier(fadeOutTrans01.getDuration()));
			positiveText.registerEntityModifier(new FadeOutModifier(fadeOutTrans01.getDuration()));
			buttonNo.registerEntityModifier(new FadeOutModifier(fadeOutTrans01.getDuration()));
			negativeText.registerEntityModifier(new FadeOutModifier(fadeOutTrans01.getDuration()));

			// A modifier keeps its own elapsed time, so each entity fades with its own copy of the
			// same length and bkg's reports the end. This listener unregisters it, then removes
			// itself and resets it so the instance can run again.
			fadeOutTrans01.addModifierListener(new IModifier.IModifierListener<IEntity>() {

				public void onModifierStarted(IModifier<IEntity> pModifier,
						IEntity pItem) {
				}

				public void onModifierFinished(IModifier<IEntity> pModifier,
						IEntity pItem) {
					bkg.unregisterEntityModifier(fadeOutTrans01);
					titleText.unregisterEntityModifier(fadeOutTrans01);
					messageText.unregisterEntityModifier(fadeOutTrans01);
					buttonYes.unregisterEntityModifier(fadeOutTrans01);
					positiveText.unregisterEntityModifier(fadeOutTrans01);
					buttonNo.unregisterEntityModifier(fadeOutTrans01);
					negativeText.unregisterEntityModifier(fadeOutTrans01);
					fadeOutTrans01.removeModifierListener(this);
					fadeOutTrans01.reset();
					ResourceManager.getInstance().playSound("unlock");
					if (mCallback != null)
					{
						mCallback.onLevelPackUnlocked(mLevelPack);
					}

					// The ChangeableText was built with room for 9 characters, so "X " leaves 7
					// for the number.
					keyCountText.setText("X " + keyCount);
					// show the updated key count briefly, then fade out the rest and close
					keyCountText.registerEntityModifier(new DelayModifier(0.5f) {
						@Override
						protected void onModifierFinished(IEntity pItem) {
							// The last fade: the count, the key and the underlay alpha all reach
							// zero over the same 1 second.
							keyCountText.registerEntityModifier(fadeOutTrans02);
							key.registerEntityModifier(new FadeOutModifier(fadeOutTrans02.getDuration()));
							underlay.registerEntityModifier(new AlphaModifier(
									fadeOutTrans02.getDuration(), underlay
											.getAlpha(), 0f));
							// Added in the same call that registered the modifier, before any
							// update runs it, so its finish is still reported.
							fadeOutTrans02
									.addModifierListener(new IModifier.IModifierListener<IEntity>() {
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
										}

										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											// Closes the dialog only after the last fade has
											// finished.
											back();
											onExit();
										}
									});
							// Lets DelayModifier finish its own handling after the next stage is
							// set up.
							super.onModifierFinished(pItem);
						}
					});
				}
			});

		} else
		{
			// Without a key, the player is asked whether to get keys before anything unlocks.
			final FireworksDialog lpUnlockOffer = new FireworksDialog() {

				@Override
				public void onResponseLater()
				{

				}

				@Override
				public void onResponseConfirm()
				{
					back();
					onExit();
					// Marks the level pack unlock item and sets the item scene to return to level
					// pack selection before switching to it.
					gm.setCurrentItem(Defaults.Items.ITEM_LEVEL_PACK_UNLOCK);
					Defaults.GameScenes.SCENE_ITEM
					.setPreviousScene(Defaults.GameScenes.SCENE_LEVELPACKSELECTION);
					gsm.changeScene(Defaults.GameScenes.SCENE_ITEM);
				}

				@Override
				public void onResponseCancel()
				{
					// Uses the outer dialog's cancel with the offer as the scene, so the offer is
					// what closes.
					LevelPackUnlockDialog.this.cancel(this);
				}
			};
			lpUnlockOffer
			.setTitle("Get more keys!")
			.setMessage(
					"It seems you don't have more keys to unlock new level packs... Want to get some now?")
					.setPositiveButton("Yes").setNegativeButton("No");

			// Presented as a modal on top of this dialog.
			gsm.presentModalScene(lpUnlockOffer);
		}
	}

	public void onResponseCancel()
	{
		cancel(this);
	}

	public LevelPackUnlockDialog setTitle(String title)
	{
		// Each call builds and attaches a new Text; text from an earlier call stays attached.
		Font pFont = rm.getFont("lpUnlockDialogTitle");
		strTitle = title;
		titleText = new Text(0.0f, 0.0f, pFont, strTitle,
				HorizontalAlign.CENTER);
		// Centred across bkg, 4 px from its top; coordinates are relative to bkg because the text
		// is its child.
		titleText.setPosition(bkg.getWidth() / 2f - titleText.getWidth() / 2f,
				4f);
		bkg.attachChild(titleText);

		return this;
	}

	public LevelPackUnlockDialog setMessage(String message)
	{
		Font pFont = rm.getFont("lpUnlockDialogMessage");
		strMessage = message;
		messageText = new Text(0.0f, 0.0f, pFont, strMessage,
				HorizontalAlign.CENTER);
		// Needs titleText from setTitle, or this line fails; the message starts right under the
		// title.
		messageText.setPosition(bkg.getWidth() / 2f - messageText.getWidth()
				/ 2f, titleText.getY() + titleText.getHeightScaled());
		bkg.attachChild(messageText);

		return this;
	}

	public LevelPackUnlockDialog setKeyCount()
	{
		Font pFont = rm.getFont("lpUnlockDialogKeyCount");
		int keyCount = GameManager.getInstance().getShopData()
				.getLevelPackUnlockKeysLeft();
		// The first label has a leading space, unlike the "X " text set after unlocking.
		keyCountText = new ChangeableText(0.0f, 0.0f, pFont, " X " + keyCount,
				HorizontalAlign.CENTER, 9);
		// Sits 4 px right of the key with its bottom level with the key's bottom.
		keyCountText.setPosition(key.getX() + key.getWidthScaled() + 4f, key
				.getY() + key.getHeightScaled() - keyCountText.getHeightScaled());
		bkg.attachChild(keyCountText);

		return this;
	}

	public LevelPackUnlockDialog setPositiveButton(String buttonText)
	{
		strPositiveButton = buttonText;
		buttonYes = new AnimatedButton(0f, 0f, rm
				.getTiledTextureRegion("dialog_b1"), this);
		buttonYes.setResponder(this);
		Font pFont = rm.getFont("lpUnlockDialogButtons");
		positiveText = new Text(0.0f, 0.0f, pFont, strPositiveButton,
				HorizontalAlign.CENTER);
		buttonYes.attachChild(positiveText);

		// 120 x 72
		buttonYes.setSize(120f, 72f);
		// Centred on the left quarter of the dialog: with mWidth 384 the centre is 96, so x is 96
		// - 60 = 36.
		buttonYes.setPosition((mWidth / 4f) - buttonYes.getWidthScaled() / 2f,
				buttonPosY);
		// Centres the label inside the 120 x 72 button.
		positiveText.setPosition(buttonYes.getWidthScaled() * 0.5f
				- positiveText.getWidth() * 0.5f, buttonYes.getHeightScaled()
				* 0.5f - positiveText.getHeight() / 2f);
		bkg.attachChild(buttonYes);

		return this;
	}

	public LevelPackUnlockDialog setNegativeButton(String buttonText)
	{
		strNegativeButton = buttonText;
		buttonNo = new AnimatedButton(0f, 0f, rm
				.getTiledTextureRegion("dialog_b1"), this);
		buttonNo.setResponder(this);
		Font pFont = rm.getFont("lpUnlockDialogButtons");
		negativeText = new Text(0.0f, 0.0f, pFont, strNegativeButton,
				HorizontalAlign.CENTER);
		buttonNo.attachChild(negativeText);
		buttonNo.setSize(120f, 72f);
		// Centred on the right three-quarter mark: with mWidth 384, x is 288 - 60 = 228.
		buttonNo.setPosition(3.0f * (mWidth / 4f) - buttonNo.getWidthScaled()
				/ 2f, buttonPosY);
		negativeText.setPosition(buttonNo.getWidthScaled() * 0.5f
				- negativeText.getWidth() * 0.5f, buttonNo.getHeightScaled()
				* 0.5f - negativeText.getHeight() / 2f);
		bkg.attachChild(buttonNo);

		return this;
	}

	public boolean onTouchDown(AnimatedSprite buttonPressed)
	{
		// Presses are accepted but do nothing; the answer is taken on release in onTouchUp.
		return true;
	}

	public boolean onTouchUp(AnimatedSprite buttonPressed)
	{
		// The two checks are independent; only a release on Yes or No triggers an answer.
		if (buttonPressed.equals(buttonYes))
			onResponseConfirm();
		if (buttonPressed.equals(buttonNo))
			onResponseCancel();
		return true;
	}

	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent)
	{
		super.onSceneTouchEvent(pSceneTouchEvent);
		// Reports every touch as handled, whatever the parent did with it.
		return true;
	}

	private void cancel(Scene s)
	{
		// Only when the current scene is gameplay does cancelling also record the pack and level
		// and leave for level selection.
		if (gsm.getCurrentScene().equals(gsm.getGameplayScene()))
		{
			gm.setCurrentLevelPack(gsm.getGameplayScene().getLevelPack());
			gm.setCurrentLevel(gsm.getGameplayScene().getCurrentLevel());
			// The scene change runs on the update thread rather than inside this call.
			gsm.getBaseGame().runOnUpdateThread(new Runnable() {
				public void run() {
					gsm.changeScene(Defaults.GameScenes.SCENE_LEVELSELECTION);
				}
			});

		}
		// Closes s. The cast requires s to implement IGameState, which holds for this dialog and
		// the offer.
		s.back();
		((IGameState) s).onExit();
	}

}
