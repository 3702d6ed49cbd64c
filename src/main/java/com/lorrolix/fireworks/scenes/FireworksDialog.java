package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.AnimatedButton;
import com.lorrolix.fireworks.IButtonResponder;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

/**
 * Abstract modal dialog scene. Subclasses supply the three onResponse callbacks, and callers build
 * it by chaining setTitle, setMessage and the button setters.
 */
public abstract class FireworksDialog extends Scene implements IGameState, IButtonResponder {
	
	ResourceManager rm = ResourceManager.getInstance();
	Camera mCamera = GameSceneManager.getInstance().getBaseGame().getEngine().getCamera();
	/**
	 * Size is fixed from the camera when the object is built; for example, a 480x800 camera gives
	 * a 432x440 box.
	 */
	private float mWidth = .9f * mCamera.getWidth();
	private float mHeight = .55f * mCamera.getHeight();
	
	/**
	 * Counts distinct buttons and is the divisor in updateButtonPositions. Each setter raises it
	 * before laying out, so it is at least 1 there.
	 */
	private int buttonCount = 0;
	
	// darken the whole screen under the dialog
	private Rectangle mBlackOverlay = new Rectangle(0, 0, mCamera.getWidth(), mCamera.getHeight());
	
	
	private Sprite bkg;
	
	private Text messageText, titleText, negativeText, positiveText, laterText;
	
	private Line titleSeparator;

	private String strMessage, strTitle, strPositiveButton, strNegativeButton, strAnswerLaterButton;
	private AnimatedButton buttonYes, buttonNo, buttonLater;
	
	
	public FireworksDialog(){
		// Semi-transparent black overlay
		mBlackOverlay.setColor(0,0,0);
		mBlackOverlay.setAlpha(0.5f);
		
		// Create our background
		bkg = new Sprite(0, 0, rm.getTextureRegion("dialog_bg"));
		bkg.setSize(mWidth, mHeight);
		
		// Center our window
		bkg.setPosition(mCamera.getCenterX() - bkg.getWidth()/2, mCamera.getCenterY() - bkg.getHeight()/2 );
		// No opaque scene background is drawn; the only fill is the 50% black overlay.
		setBackgroundEnabled(false);
		
		// Attach the background
		mBlackOverlay.attachChild(bkg);
		attachChild(mBlackOverlay);
	}


	@Override
	public void onEnter() {
		
		
	}

	@Override
	public void onExit() {
		
	}

	@Override
	public void onLoadResources() {
		
	}
	
	@Override
	public void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		
		// Keep the bkg centered
		bkg.setPosition(mCamera.getCenterX() - bkg.getWidth()/2, mCamera.getCenterY() - bkg.getHeight()/2 );
		
	}
	
	
	
	/**
	 * The title fits on one line so setTitle can pretty much do the whole part for here
	 */
	public FireworksDialog setTitle(String title) {
		
		Font pFont = rm.getFont("dialogMessage");
		
		strTitle = title;
		titleText = new Text(0, 0, pFont, strTitle, HorizontalAlign.CENTER);
		titleText.setPosition(bkg.getWidth()/2 - titleText.getWidth()/2, 12);
		bkg.attachChild(titleText);
		
		// draw the separator
		float lX = 4;
		// lW is the end x, not a width: the line runs from x=4 to mWidth-4.
		float lW = mWidth-4; 
		float lY = titleText.getHeight() + 8;
		titleSeparator = new Line(lX, lY, lW, lY, 2.0f);
		titleSeparator.setColor(1,1,0);
		bkg.attachChild(titleSeparator);
		
		return this;
	}
	
	/**
	 * The message needs to be blocked into a multiline piece of text that is within the bounds of the window
	 */
	public FireworksDialog setMessage(String message) {
		
		// The spaces allow for a split and then the words will go back to their original order when re-assembled
		List<String> words = new ArrayList<String>(Arrays.asList(message.split(" ")));
		Font pFont = rm.getFont("dialogMessage");
		
		// Wrapping counts characters and treats every character as wide as "H". With mWidth 432
		// and charWidth 12: (432-24)/12 = 34 chars per line.
		float charWidth = pFont.getStringWidth("H");
		float textPadding = 1f * charWidth;
		int lineWidthInChars = (int)((mWidth - 2*textPadding)/charWidth);

		
		int curLineWidth = 0;
		StringBuilder messageSB = new StringBuilder();
		String word = "";
		while (words.size() > 0) {
			// fill the line until it is full or there are no more words
			while ((words.size() != 0) && (curLineWidth == 0 || (words.get(0).length()+curLineWidth) <= lineWidthInChars)) {
				word = words.remove(0);
				messageSB.append(word);
				messageSB.append(" ");
				curLineWidth = curLineWidth + (word.length()+1);
				
				// The word already carries its own line break, so the count starts over.
				if (word.contains("\n")) {
					curLineWidth = 0;
				}
			}
			// Drops the trailing space and ends the line, so the result always ends with "\n". An
			// empty message becomes just "\n".
			messageSB.deleteCharAt(messageSB.length()-1); // remove the last space
			messageSB.append("\n"); // attach a line break
			curLineWidth = 0;
			// With curLineWidth reset, the inner condition holds at the start of each line. Every
			// line takes at least one word, even one longer than the limit, so the loop always ends.
			word = ""; // a new line always takes at least one word
		}
		
		strMessage = messageSB.toString();	
		messageText = new Text(0, 0, pFont, strMessage, HorizontalAlign.CENTER);
		float messageY = 0;
		// Short text is centred near the middle of the box. Longer text starts 18 below the
		// separator, so call setTitle first or it starts at y=18.
		if (messageText.getHeight() < (mHeight/2)) {
			// center it based on height of entire box
			messageY = ((mHeight/2)-(messageText.getHeight()/2))- 24;
		} else {
			// if too long, we will base it at the bottom of the title
			messageY = 18;
			if (titleSeparator != null) {
				messageY += titleSeparator.getInitialY() + titleSeparator.getHeight();
			}
			
		}
		messageText.setPosition(bkg.getWidth()/2 - messageText.getWidth()/2, messageY);
		bkg.attachChild(messageText);
		
		
		return this;
	}
	
	public FireworksDialog setPositiveButton(String buttonText) {
		// The count rises only the first time, so setting the same button again keeps the slot
		// count.
		if (buttonYes == null)
			buttonCount++;
		else {
			bkg.detachChild(buttonYes);
			unregisterTouchArea(buttonYes);
		}
		
		strPositiveButton = buttonText;
		
		// Create the touchable surface
		buttonYes = new AnimatedButton(0, 0, rm.getTiledTextureRegion("dialog_b1"), this);
		buttonYes.setResponder(this);
		
		// Now add the text
		Font pFont = rm.getFont("dialogButtons");
		positiveText = new Text(0, 0, pFont, strPositiveButton, HorizontalAlign.CENTER);
		buttonYes.attachChild(positiveText);
		
		// This method is shared by here and the later methods
		updateButtonPositions();
		
		bkg.attachChild(buttonYes);
		
		
		return this;
	}
	
	public FireworksDialog setNegativeButton(String buttonText) {
		if (buttonNo == null)
			buttonCount++;
		else {
			bkg.detachChild(buttonNo);
			unregisterTouchArea(buttonNo);
		}
		
		strNegativeButton = buttonText;
		
		// Create the touchable surface
		buttonNo = new AnimatedButton(0, 0, rm.getTiledTextureRegion("dialog_b1"), this);
		buttonNo.setResponder(this);
		
		// Now add the text
		Font pFont = rm.getFont("dialogButtons");
		negativeText = new Text(0, 0, pFont, strNegativeButton, HorizontalAlign.CENTER);
		buttonNo.attachChild(negativeText);
		
		updateButtonPositions();
		
		bkg.attachChild(buttonNo);
		
		
		return this;
	}
	
	public FireworksDialog setAnswerLaterButton(String buttonText) {
		if (buttonLater == null)
			buttonCount++;
		else {
			bkg.detachChild(buttonLater);
			unregisterTouchArea(buttonLater);
		}
		
		strAnswerLaterButton = buttonText;
		
		// Create the touchable surface
		buttonLater = new AnimatedButton(0, 0, rm.getTiledTextureRegion("dialog_b1"), this);
		buttonLater.setResponder(this);
		
		// Now add the text
		Font pFont = rm.getFont("dialogButtons");
		laterText = new Text(0, 0, pFont, strAnswerLaterButton, HorizontalAlign.CENTER);
		buttonLater.attachChild(laterText);
		
		updateButtonPositions();
		
		bkg.attachChild(buttonLater);
		
		
		return this;
	}
	
	/**
	 * Buttons are 130x78, 36 above the bottom of bkg, in fixed order positive, negative, later.
	 * Centres fall at (2k-1)/(2n) of the width, so two buttons in a 432 box sit at 108 and 324.
	 */
	private void updateButtonPositions() {
		float curPosition = 1;
		float buttonW = 130f;
		float buttonH = 78f;
		
		float buttonPosY = bkg.getHeightScaled() - buttonH - 36f;
		
		if (buttonYes != null) {
			buttonYes.setSize(buttonW, buttonH);	
			buttonYes.setPosition((mWidth/buttonCount*curPosition*.5f) - buttonYes.getWidthScaled()/2, buttonPosY);
			//Reposition the text again
			curPosition+=2;
			// Text is centred in the button's own local coordinates.
			positiveText.setPosition((buttonYes.getWidthScaled()*.5f)-(positiveText.getWidth()*.5f), (buttonYes.getHeightScaled()*.5f)-positiveText.getHeight()/2);
		}
		
		if (buttonNo != null) {
			buttonNo.setSize(buttonW, buttonH);	
			buttonNo.setPosition((mWidth/buttonCount*curPosition*.5f) - buttonNo.getWidthScaled()/2, buttonPosY);
			//Reposition the text again
			curPosition+=2;
			negativeText.setPosition((buttonNo.getWidthScaled()*.5f)-(negativeText.getWidth()*.5f), (buttonNo.getHeightScaled()*.5f)-negativeText.getHeight()/2);
		}
		
		if (buttonLater != null) {
			buttonLater.setSize(buttonW, buttonH);
			buttonLater.setPosition((mWidth/buttonCount*curPosition*.5f) - buttonLater.getWidthScaled()/2, buttonPosY);
			//Reposition the text again
			curPosition+=2;
			laterText.setPosition((buttonLater.getWidthScaled()*.5f)-(laterText.getWidth()*.5f), (buttonLater.getHeightScaled()*.5f)-laterText.getHeight()/2);
		}
		
	}
	
	@Override
	public boolean onTouchDown(AnimatedSprite buttonPressed) {
		return true;
	}
	@Override
	public boolean onTouchUp(AnimatedSprite buttonPressed) {
		// Unset buttons are null, so equals never matches them.
		if (buttonPressed.equals(buttonYes)) {
			onResponseConfirm();
		}		
		
		if (buttonPressed.equals(buttonNo)) {
			onResponseCancel();
		}	
		
		if (buttonPressed.equals(buttonLater)) {
			onResponseLater();
		}	
		
		return true;
	}
	
	public abstract void onResponseConfirm();
	public abstract void onResponseCancel();
	public abstract void onResponseLater();
	
	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		// Returns true even after dispatch, so no touch reaches anything behind the dialog.
		super.onSceneTouchEvent(pSceneTouchEvent);
		
		// Consume every touch while the dialog is shown
		return true;
	}
	
	public float getWidth() {
		return mWidth;
	}


	/**
	 * Changes only later layout maths; bkg keeps its constructor size.
	 */
	public void setWidth(float pWidth) {
		this.mWidth = pWidth;
	}


	public float getHeight() {
		return mHeight;
	}


	public void setHeight(float pHeight) {
		this.mHeight = pHeight;
	}
	
	
}
