// Stand-in for the AndEngine (GLES1) engine: the root of an entity tree with a background, touch
// areas hit-tested in scene coordinates, a scene touch listener and one child scene on top.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	protected Scene mChildScene;
	protected Scene mParentScene;
	private boolean mChildSceneModalDraw, mChildSceneModalUpdate, mChildSceneModalTouch;
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private ColorBackground mBackground = new ColorBackground(0, 0, 0);
	private boolean mBackgroundEnabled = true;

	public Scene() { }

	public Scene getChildScene() { return mChildScene; }

	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
		pChildScene.mParentScene = this;
		mChildScene = pChildScene;
		mChildSceneModalDraw = pModalDraw;
		mChildSceneModalUpdate = pModalUpdate;
		mChildSceneModalTouch = pModalTouch;
	}

	public void clearChildScene() { mChildScene = null; }

	/** Leaves the parent scene: this scene's own child goes, and the parent forgets this scene. */
	public void back() {
		clearChildScene();
		if (mParentScene != null) {
			// The parent's child is cleared only while it is still this scene, while AndEngine
			// clears it in every case.
			if (mParentScene.mChildScene == this) mParentScene.clearChildScene();
			mParentScene = null;
		}
	}

	public ColorBackground getBackground() { return mBackground; }
	public void setBackground(final ColorBackground pBackground) { mBackground = pBackground; }
	public void setBackgroundEnabled(final boolean pEnabled) { mBackgroundEnabled = pEnabled; }

	public void registerTouchArea(final ITouchArea pTouchArea) { mTouchAreas.add(pTouchArea); }
	public boolean unregisterTouchArea(final ITouchArea pTouchArea) { return mTouchAreas.remove(pTouchArea); }
	public void clearTouchAreas() { mTouchAreas.clear(); }
	public ArrayList<ITouchArea> getTouchAreas() { return mTouchAreas; }

	public void setOnSceneTouchListener(final IOnSceneTouchListener pListener) { mOnSceneTouchListener = pListener; }

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		// The background advances here even when disabled or when a modal child scene holds back
		// updates, while AndEngine updates it only together with the scene's own entities.
		if (mBackground != null) mBackground.onUpdate(pSecondsElapsed);
		final Scene childScene = mChildScene;
		if (childScene == null || !mChildSceneModalUpdate) super.onManagedUpdate(pSecondsElapsed);
		if (childScene != null) childScene.onUpdate(pSecondsElapsed);
	}

	@Override
	public void reset() {
		super.reset();
		clearChildScene();
	}

	/**
	 * The child scene is asked first; a modal one keeps the touch from this scene. Then the touch
	 * areas under the point, then the scene touch listener.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final Scene childScene = mChildScene;
		if (childScene != null) {
			if (onChildSceneTouchEvent(childScene, pSceneTouchEvent)) return true;
			if (mChildSceneModalTouch) return false;
		}
		final float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
		for (final ITouchArea area : new ArrayList<ITouchArea>(mTouchAreas)) {
			if (!mTouchAreas.contains(area) || !area.contains(x, y)) continue;
			final float[] local = area.convertSceneToLocalCoordinates(x, y);
			if (area.onAreaTouched(pSceneTouchEvent, local[0], local[1])) return true;
		}
		return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	protected boolean onChildSceneTouchEvent(final Scene pChildScene, final TouchEvent pSceneTouchEvent) {
		return pChildScene.onSceneTouchEvent(pSceneTouchEvent);
	}

	public interface ITouchArea {
		boolean contains(float pX, float pY);
		float[] convertSceneToLocalCoordinates(float pX, float pY);
		boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	public interface IOnSceneTouchListener {
		boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
	}
}
