/*
 * Shows a one-screen form that asks the player's gender and year of birth, then stores them and
 * moves on to the main scene. The constructor builds every sprite and text once; onEnter attaches
 * and registers them each time the scene is shown and jumps straight to the main scene when the
 * user data already records an answer, while onExit detaches them again. Touches on the year
 * sprite feed a scroll detector whose onScroll sets an impulse, onManagedUpdate turns it into a
 * decaying speed, and updateTexts moves five recycled year texts, changing mIntYear as texts wrap.
 * Submit and skip open confirmation dialogs on the update thread, and only their callbacks write
 * the user data or change scene.
 */
package com.lorrolix.fireworks.scenes;

import android.content.Context;
import android.util.Log;

import com.lorrolix.adsclient.BCFGAds;
import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.UserData;

import java.util.Calendar;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Listens to its own scroll detector; the modifier callbacks are empty and onSceneTouchEvent
 * consumes nothing.
 */
public class FormScene extends Scene implements IGameState, IEntityModifier.IEntityModifierListener, Scene.IOnSceneTouchListener, ScrollDetector.IScrollDetectorListener{

	/*====================*/
	/*    STATIC FIELDS   */
	/*====================*/

	private static final String FORM_SUBMITTED_TITLE = "Thank You Very Much!";

	private static final String FORM_SUBMITTED_MESSAGE = "Thank you for your feedback! It will be very useful in creating more relevant games for you in the future!";

	/*=======================*/
	/*     FIELDS/OBJECTS    */
	/*=======================*/

	ResourceManager rm = ResourceManager.getInstance();
	GameManager gm = GameManager.getInstance();
	/**
	 * Field initializers run in declaration order, so gsm is set before bg, ctx, mCamera and ud
	 * read from it; construction needs GameSceneManager to already hold a base game with an
	 * engine.
	 */
	GameSceneManager gsm = GameSceneManager.getInstance();
	BaseGame bg = gsm.getBaseGame();
	Context ctx = bg.getApplicationContext();
	
	Font titleFont = rm.getFont("formTitle");
	Font parametersFont = rm.getFont("formParameters");

	/**
	 * Set true only by the thank-you dialog's OK and false only by Edit; formAnsweredResponse
	 * returns it.
	 */
	private boolean proceedFormSubmit = false;
	private Camera mCamera = gsm.getBaseGame().getEngine().getCamera();
	private FadeOutTransitionScene fadeOutTransitionScene = new FadeOutTransitionScene();
	/**
	 * For a current year Y the roulette is bounded by Y-5 here and Y-115 below, read once when the
	 * scene is built.
	 */
	private int mSuperiorLimitYear = Calendar.getInstance().get(Calendar.YEAR) - 5; 
	private int mInferiorLimitYear = mSuperiorLimitYear - 5 - 105;
	private SurfaceScrollDetector mScrollDetector  = new SurfaceScrollDetector(this);

	private UserData ud  = gsm.getBaseGame().getUserData();

	private Sprite mFormBG;

	/**
	 * Starts false, so manageButtons shows male as chosen until a gender button is pressed.
	 */
	private boolean mIsFemale;
	private AnimatedSprite mButtonWhy, mButtonSkip, mButtonSubmit, mButtonFemale, mButtonMale;
	private Sprite mButtonYearForm;
	private Font mYearFont;

	ChangeableText mChangeableTextAbove, mChangeableText, mChangeableTextBelow, mChangeableTextAbove1, mChangeableTextBelow1;

	// TEXTS
	private final String WE_D_LIKE_TO_KNOW_YOU_BETTER = "We'd like to know you better.";
	private final String GENDER = "Gender";
	private final String YEAR_OF_BIRTH = "Year of Birth";
	private Text mKnowBetter, mGender, mYear;
	/**
	 * Last scroll distance, consumed and reset by the next onManagedUpdate; textSpeed is in pixels
	 * per second.
	 */
	private float mImpulse = 0;
	private float textSpeed;
	/**
	 * The year of the middle text, which submit sends; it changes by one each time a text wraps.
	 */
	private int mIntYear = 2000;
	/**
	 * Ring of five texts recycled by reuseCell; mCurrentMiddleText indexes the one nearest the
	 * band's centre.
	 */
	ChangeableText[] mYearsTexts;
	private int mCurrentMiddleText;
	private float minTextY, maxTextY;



	/*=======================*/
	/*      CONSTRUCTORS     */
	/*=======================*/

	public FormScene() {

		mScrollDetector.setEnabled(true);

		mFormBG = new Sprite(0,0, mCamera.getWidth(), mCamera.getHeight(), rm.getTextureRegion("form_bg"));
		mFormBG.setZIndex(1);

		// On release the change to the help scene is posted to the update thread instead of being
		// made inside the touch callback.
		mButtonWhy = new AnimatedSprite(0.05f*mCamera.getWidth(), 0.88f*mCamera.getHeight(), rm.getTiledTextureRegion("form_button_why")){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()) {
					this.setCurrentTileIndex(1);
				}
				if(pSceneTouchEvent.isActionUp()) {
					this.setCurrentTileIndex(0);
					gsm.getBaseGame().runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							gsm.changeScene(Defaults.GameScenes.SCENE_FORMHELP);

						}
					});
				}
				return false;
			}
		};

		mButtonWhy.setSize(mButtonWhy.getWidth()*1.125f, mButtonWhy.getHeight()*1.125f);

		// Unlike the other buttons this one returns true, reporting the touch as handled.
		mButtonSkip = new AnimatedSprite(0.8f*mCamera.getWidth(), mButtonWhy.getY(), rm.getTiledTextureRegion("form_button_skip")){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()) {
					this.setCurrentTileIndex(1);
				}
				if(pSceneTouchEvent.isActionUp()) {
					this.setCurrentTileIndex(0);
					askSkipForm();

				}
				return true;
			}
		};

		mButtonSkip.setScale(1.125f);

		final TiledTextureRegion buttonSubmitTiledTextureRegion = rm.getTiledTextureRegion("form_button_submit");


		// Acts on the press itself: it sends the current mIsFemale and mIntYear to
		// formAnsweredResponse and restores tile 0 at once, since the dialogs answer later.
		mButtonSubmit = new AnimatedSprite(
				0.5f*mCamera.getWidth() - 0.44f*buttonSubmitTiledTextureRegion.getWidth(), 
				0.83f*mCamera.getHeight(), 
				buttonSubmitTiledTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()) {
					this.setCurrentTileIndex(1);
					formAnsweredResponse(mIsFemale, mIntYear);
					this.setCurrentTileIndex(0);
				}
				if(pSceneTouchEvent.isActionUp()) {
					this.setCurrentTileIndex(0);
				}
				return false;
			}
		};
		mButtonSubmit.setSize(mButtonSubmit.getWidth()*1.7265f, mButtonSubmit.getHeight()*1.7265f);

		final TiledTextureRegion buttonFemaleTiledTextureRegion = rm.getTiledTextureRegion("form_female");

		mButtonFemale = new AnimatedSprite(
				0.35f*mCamera.getWidth() - 0.4008f*buttonFemaleTiledTextureRegion.getWidth(),
				0.22f*mCamera.getHeight(),
				buttonFemaleTiledTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				// manageButtons overrides the tile just set, so the chosen button ends on tile 0
				// and the other on tile 1.
				if(pSceneTouchEvent.isActionDown()) {
					this.setCurrentTileIndex(1);
					mIsFemale = true;
					manageButtons();
				}
				return false;
			}
		};

		mButtonFemale.setSize(mButtonFemale.getWidth()*1.336f, mButtonFemale.getHeight()*1.336f);


		final TiledTextureRegion buttonMaleTiledTextureRegion = rm.getTiledTextureRegion("form_male");
		
		// Sits the same offset right of 0.35 of the camera width as the female button sits left of
		// it.
		mButtonMale = new AnimatedSprite(
				
				0.35f*mCamera.getWidth() + 0.4008f*buttonMaleTiledTextureRegion.getWidth(),
				0.22f*mCamera.getHeight(),
				buttonMaleTiledTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()) {
					this.setCurrentTileIndex(1);
					mIsFemale = false;
					manageButtons();
				}
				return false;
			}
		};

		mButtonMale.setSize(mButtonMale.getWidth()*1.336f, mButtonMale.getHeight()*1.336f);

		final TextureRegion yearFormTextureRegion = rm.getTextureRegion("form_year_roulette");

		mButtonYearForm = new Sprite(
				0.5f*mCamera.getWidth() - 0.685f*yearFormTextureRegion.getWidth(), 0.58f*mCamera.getHeight(),
				yearFormTextureRegion){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Every touch on the roulette goes to the scroll detector, which reports movement
				// through onScroll.
				mScrollDetector.onTouchEvent(pSceneTouchEvent);
				return false;
			}};

			mButtonYearForm.setSize(mButtonYearForm.getWidth()*1.37f, mButtonYearForm.getHeight()*1.37f);

			mButtonYearForm.setZIndex(0);

			mYearFont = rm.getFont("level");

			mChangeableTextAbove = new ChangeableText((0.5f * mButtonYearForm.getWidth() - 0.5f*mYearFont.getStringWidth("AAAA")),
					(0.5f * mButtonYearForm.getHeight() - 1.5f*mYearFont.getLineHeight()), mYearFont,
					Integer.toString(mIntYear + 1), 10);
			mChangeableText = new ChangeableText((0.5f * mButtonYearForm.getWidth() - 0.5f*mYearFont.getStringWidth("AAAA")),
					(0.5f * mButtonYearForm.getHeight() - 0.5f*mYearFont.getLineHeight()), mYearFont,
					Integer.toString(mIntYear), 10);
			mChangeableTextBelow = new ChangeableText((0.5f * mButtonYearForm.getWidth() - 0.5f*mYearFont.getStringWidth("AAAA")),
					(0.5f * mButtonYearForm.getHeight() + 0.5f*mYearFont.getLineHeight()), mYearFont,
					Integer.toString(mIntYear - 1), 10);
			mChangeableTextAbove1 = new ChangeableText((0.5f * mButtonYearForm.getWidth() - 0.5f*mYearFont.getStringWidth("AAAA")),
					(0.5f * mButtonYearForm.getHeight() - 2.0f*mYearFont.getLineHeight()), mYearFont,
					Integer.toString(mIntYear + 2), 10);
			mChangeableTextBelow1 = new ChangeableText((0.5f * mButtonYearForm.getWidth() - 0.5f*mYearFont.getStringWidth("AAAA")),
					(0.5f * mButtonYearForm.getHeight() - 1.0f*mYearFont.getLineHeight()), mYearFont,
					Integer.toString(mIntYear - 2), 10);

			mChangeableTextAbove.setAlpha(0.5f);
			mChangeableTextBelow.setAlpha(0.5f);
			mChangeableTextAbove1.setAlpha(0.5f);

			mKnowBetter = new Text(
					0.5f*mCamera.getWidth() - titleFont.getStringWidth(WE_D_LIKE_TO_KNOW_YOU_BETTER)/2,
					0.07f*mCamera.getHeight(),
					titleFont, WE_D_LIKE_TO_KNOW_YOU_BETTER, HorizontalAlign.CENTER);
			mGender = new Text(
					0.5f*mCamera.getWidth() - parametersFont.getStringWidth(GENDER)/2,
					0.18f*mCamera.getHeight(),
					parametersFont, GENDER, HorizontalAlign.CENTER);
			mYear = new Text(
					0.5f*mCamera.getWidth() - parametersFont.getStringWidth(YEAR_OF_BIRTH)/2, 
					0.53f*mCamera.getHeight(),
					parametersFont, YEAR_OF_BIRTH, HorizontalAlign.CENTER);

			// For i from -2 to 2 the text at index i+2 sits (i-0.5) line heights from the sprite's
			// vertical centre and shows mIntYear-i, so index 0 is topmost with mIntYear+2 and
			// index 4 lowest with mIntYear-2.
			mYearsTexts = new ChangeableText[5];
			for(int i = -2; i <= 2; i++) {
				mYearsTexts[i+2] = new ChangeableText((0.5f * mButtonYearForm.getWidth() - 0.5f*mYearFont.getStringWidth("AAAA")),
						0.5f * mButtonYearForm.getHeight() + (i - 0.5f)*mYearFont.getLineHeight(), mYearFont,
						Integer.toString(mIntYear - i), 10);
				mYearsTexts[i+2].setZIndex(-1);
				mButtonYearForm.attachChild(mYearsTexts[i+2]);
			}

			mCurrentMiddleText = 2;
			// The band runs three line heights either side of the middle text's start; five texts
			// fill five line heights, so a text leaving the band is moved five line heights to the
			// other end, and the band's midpoint is where adjustImpulse settles the middle text.
			minTextY = mYearsTexts[mCurrentMiddleText].getY() - 3*mYearFont.getLineHeight();
			maxTextY = mYearsTexts[mCurrentMiddleText].getY() + 3*mYearFont.getLineHeight();

			sortChildren();
			// These z-indices take effect when onEnter sorts the attached children, placing them
			// above the background at 1.
			mGender.setZIndex(2);
			mYear.setZIndex(2);
			mButtonFemale.setZIndex(2);
			mButtonMale.setZIndex(2);
			mButtonSubmit.setZIndex(2);
			mButtonWhy.setZIndex(2);
			mButtonSkip.setZIndex(2);
	}



	/*=======================*/
	/*      GAME LOOP        */
	/*=======================*/

	@Override
	public void onEnter() {

		attachChild(mFormBG);

		Log.i("Game", "ud.hasAnsweredForm() = " + ud.hasAnsweredForm());
		
		// The scene change is only posted, so the rest of onEnter still builds the scene even when
		// redirecting.
		if (ud.hasAnsweredForm()) {
			gsm.getBaseGame().runOnUpdateThread(new Runnable() {

				@Override
				public void run() {
					gsm.changeScene(Defaults.GameScenes.SCENE_MAIN);
				}
			});
		} 

		// Tile 0 marks the chosen gender, which stays as picked when the player comes back from
		// the help scene.
		manageButtons();

		setOnSceneTouchListener(this);

		attachChild(mKnowBetter);
		attachChild(mGender);
		attachChild(mYear);
		registerTouchArea(mButtonFemale);
		registerTouchArea(mButtonMale);
		registerTouchArea(mButtonSubmit);
		registerTouchArea(mButtonWhy);
		registerTouchArea(mButtonYearForm);
		registerTouchArea(mButtonSkip);
		attachChild(mButtonFemale);
		attachChild(mButtonMale);
		attachChild(mButtonSubmit);
		attachChild(mButtonWhy);
		attachChild(mButtonYearForm);
		attachChild(mButtonSkip);
		sortChildren();

		// Resetting before each entry makes the fade play again when the scene is re-entered.
		fadeOutTransitionScene.reset();
		
		setChildScene(fadeOutTransitionScene, false, true, true);
		fadeOutTransitionScene.onEnter();

	}

	@Override
	public void onExit() {

		// Detaching all children and dropping the touch areas lets onEnter add them again on the
		// next entry.
		detachChildren();
		clearTouchAreas();
	}

	@Override
	public void onLoadResources() {

	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		
		// Speed decays 8% a frame; a scroll since the last frame becomes a speed averaged with it.
		// A 10 px drag over a 1/60 s frame from rest gives (600+0)/2 = 300, moving the texts 5 px
		// now and 4.6 px the next frame without a touch.
		textSpeed *= 0.92f;
		if(mImpulse != 0)
			textSpeed = (mImpulse/pSecondsElapsed + textSpeed)/2.0f;
		mImpulse = 0;
		updateTexts(textSpeed*pSecondsElapsed);
		
		// Runs on every frame this scene updates.
		gsm.getBaseGame().removeAdView();
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		return false;
	}

	/**
	 * Called from onEnter and from both gender buttons.
	 */
	public void manageButtons(){
		if(mIsFemale) {
			mButtonFemale.setCurrentTileIndex(0);
			mButtonMale.setCurrentTileIndex(1);
		} else {
			mButtonFemale.setCurrentTileIndex(1);
			mButtonMale.setCurrentTileIndex(0);
		}
	}

	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

	}

	@Override
	public void onScroll(ScrollDetector pScrollDetector, TouchEvent pTouchEvent, float pDistanceX,
			float pDistanceY) {

		// Stores the distance for the next frame's speed; drags under 20 px also shift the texts
		// directly, while larger jumps act only through the speed.
		mImpulse = pDistanceY;
		if(pDistanceY < 20 && pDistanceY > -20)
			updateTexts(pDistanceY);
	}

	/*updateTexts handles the position updates of the year texts.. 
	it also checks the exit conditions, such as when mIntYear reaches mSuperiorLimitYear
	 */

	private void updateTexts(float pImpulse) {

		pImpulse = adjustImpulse(pImpulse);
		
		if(!shouldStop(pImpulse)) {
			updateCells(pImpulse);
		}
	}

	/**
	 * Acts only once the roll has nearly stopped, using d, the middle text's offset from the
	 * band's midpoint; later checks override earlier ones. With a 40 px line height: for 4 < |d|
	 * <= 20 it steps 0.5 px toward the midpoint; for |d| > 10 the step becomes 0.5 px in the
	 * impulse's own direction, the same snap up to 20 and beyond that a slow continued roll, while
	 * a zero impulse stays zero; below 4 it stops.
	 */
	public float adjustImpulse(float pImpulse) {
		if(Math.abs(pImpulse) < 0.5) {
			if(Math.abs(mYearsTexts[mCurrentMiddleText].getY() - (minTextY + maxTextY)/2.0f) <= mYearFont.getLineHeight()/2 && 
					Math.abs(mYearsTexts[mCurrentMiddleText].getY() - (minTextY + maxTextY)/2.0f) > mYearFont.getLineHeight()/10)
				pImpulse = -30.0f*Math.signum(mYearsTexts[mCurrentMiddleText].getY() - (minTextY + maxTextY)/2.0f)/60.0f;
			if(Math.abs(mYearsTexts[mCurrentMiddleText].getY() - (minTextY + maxTextY)/2.0f) > 10)
				pImpulse = Math.signum(pImpulse)*30.0f/60.0f;
			if(Math.abs(mYearsTexts[mCurrentMiddleText].getY() - (minTextY + maxTextY)/2.0f) < mYearFont.getLineHeight()/10)
				pImpulse = 0;
		}
		return pImpulse;
	}

	/**
	 * Checked before any text moves, so a push toward a limit is dropped whole while a push away
	 * still moves; moving down stops once mIntYear reaches Y-5, moving up once it is Y-114 or
	 * lower.
	 */
	public boolean shouldStop(float pImpulse) {
		/*first condition for the "if" below: youngest person in the list, moving down*/
		if(mIntYear >= mSuperiorLimitYear && pImpulse > 0 || 
				/*second condition, oldest person in the list, moving up*/
				mIntYear <= (mInferiorLimitYear + 1) && pImpulse < 0) {
			/*in either case, do not move anything*/
			return true;
		}
		return false;
	}

	/**
	 * Moves all five texts by the same amount, then wraps any that left the band; each wrap
	 * changes mIntYear by one, so a large impulse can change the year several times in one call.
	 */
	public void updateCells(float pImpulse) {
		for (int i = 0; i<5; i++) {
			mYearsTexts[i].setPosition(mYearsTexts[i].getX(), mYearsTexts[i].getY()+ pImpulse);
			int indexChange = cellToReuseAndYearChange(i);
			if(indexChange != 0)
				reuseCell(i, indexChange);
		}
	}

	/**
	 * Needs mIntYear already updated by cellToReuseAndYearChange. Change 1 sends a text from the
	 * top to the bottom showing mIntYear-2; -1 sends one from the bottom to the top showing
	 * mIntYear+2. The middle index follows, wrapping 4 to 0 going up and 0 to 4 going down, as 0
	 * plus -1 gives -1, hence 4.
	 */
	public void reuseCell(int i, int indexChange) {
		mYearsTexts[i].setPosition(mYearsTexts[i].getX(), 
				mYearsTexts[i].getY() + indexChange*5*mYearFont.getLineHeight());
		mYearsTexts[i].setText("" + (mIntYear - indexChange*2));
		mCurrentMiddleText = ((mCurrentMiddleText + indexChange) >= 0) ? ((mCurrentMiddleText + indexChange) % 5) : 4;
	}

	/**
	 * Returns 1 for a text above minTextY and -1 for one below maxTextY, adjusting mIntYear as it
	 * does; at a year limit the text stays in place and 0 is returned.
	 */
	public int cellToReuseAndYearChange(int i){

		int indexChange = 0;
		/*check condition for cells exceeding the lower limit*/

		if(mYearsTexts[i].getY() < minTextY)
			if(mIntYear > mInferiorLimitYear) {

				/*change indexChange and decrease mIntYear*/

				indexChange = 1;
				mIntYear--; 
			}
		/*else, condition for cells exceeding the upper limit*/
		if(mYearsTexts[i].getY() > maxTextY)
			if(mIntYear < mSuperiorLimitYear){
				/*change indexChange and increase mIntYear*/
				mIntYear++; 
				indexChange = -1;
			}
		return indexChange;
	}

	/**
	 * Posts a dialog restating the choice; OK replaces it with a thank-you dialog whose OK records
	 * the answer and opens the main scene, while Edit leaves the player on the form. The return
	 * value is read right after posting, before either dialog is answered, so it holds the flag
	 * from any earlier confirmation.
	 */
	public boolean formAnsweredResponse(final boolean pIsFemale, final int pBirthYear) {


		bg.runOnUpdateThread(new Runnable() {

			@Override
			public void run() {

				FireworksDialog pDialog = new FireworksDialog() {

					@Override
					public void onResponseConfirm() {

						FireworksDialog proceed = new FireworksDialog() {

							@Override
							public void onResponseLater() {
								
							}

							@Override
							public void onResponseConfirm() {
								FormScene.this.proceedFormSubmit = true;

								if(pIsFemale) {
									BCFGAds.setGender(FormScene.this.gsm.getBaseGame().getApplicationContext(), BCFGAds.gender.FEMALE);
								} else {
									BCFGAds.setGender(FormScene.this.gsm.getBaseGame().getApplicationContext(), BCFGAds.gender.MALE);
								}

								// onEnter checks this flag, so later entries to the scene go
								// straight to the main scene.
								FormScene.this.gm.getUserData().setHasAnsweredForm(true);
								FormScene.this.gm.getUserData().setYearOfBirth(pBirthYear);

								back();
								onExit();
								FormScene.this.gsm.changeScene(Defaults.GameScenes.SCENE_MAIN);
							}

							@Override
							public void onResponseCancel() {

							}
						};

						proceed.setTitle(FORM_SUBMITTED_TITLE)
						.setMessage(FORM_SUBMITTED_MESSAGE)
						.setPositiveButton("OK!");

						back();
						onExit();
						FormScene.this.gsm.presentModalScene(proceed);

					}

					@Override
					public void onResponseCancel() {
						FormScene.this.proceedFormSubmit = false;
						back();
						onExit();
						
					}

					@Override
					public void onResponseLater() {
						
					}
				};


				pDialog.setTitle("Verify information")
				.setMessage("Please confirm your information: Gender - " + (pIsFemale ? "Female" : "Male") + ",\n Year of birth - " + pBirthYear)
				.setPositiveButton("OK")
				.setNegativeButton("Edit");

				gsm.presentModalScene(pDialog);

			}
		});

		return proceedFormSubmit;
	}

	/**
	 * Yes leaves for the main scene without marking the form answered, so it appears again on the
	 * next entry.
	 */
	public void askSkipForm() {

		bg.runOnUpdateThread(new Runnable() {

			@Override
			public void run() {

				FireworksDialog skipDialog = new FireworksDialog() {

					@Override
					public void onResponseConfirm() {
						back();
						onExit();
						FormScene.this.gsm.changeScene(Defaults.GameScenes.SCENE_MAIN);
					}


					@Override
					public void onResponseLater() {
						
					}

					@Override
					public void onResponseCancel() {

						// Marks the form answered with no gender or year stored, so onEnter
						// redirects from then on.
						FormScene.this.gm.getUserData().setHasAnsweredForm(true);
						
						back();
						onExit();
						FormScene.this.gsm.changeScene(Defaults.GameScenes.SCENE_MAIN);
					}
				};

				skipDialog.setTitle("Answer later")
				.setMessage("Do you want to answer later?")
				.setPositiveButton("Yes")
				.setNegativeButton("No");

				gsm.presentModalScene(skipDialog);
			}
		});
	}

}
