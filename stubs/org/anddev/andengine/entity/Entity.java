// Stand-in for the AndEngine (GLES1) engine: position, scale, rotation, alpha, z-order, children,
// modifiers and update handlers of a node. Nothing is drawn.
package org.anddev.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.util.SmartList;

public class Entity implements IEntity {
	protected float mX, mY;
	protected float mInitialX, mInitialY;
	protected float mRotation;
	protected float mRotationCenterX, mRotationCenterY;
	protected float mScaleX = 1, mScaleY = 1;
	protected float mScaleCenterX, mScaleCenterY;
	protected float mAlpha = 1;
	protected boolean mVisible = true;
	protected boolean mIgnoreUpdate;
	protected int mZIndex;
	protected IEntity mParent;
	protected SmartList<IEntity> mChildren = new SmartList<IEntity>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private Object mUserData;

	public Entity() { this(0, 0); }

	public Entity(final float pX, final float pY) {
		mX = mInitialX = pX;
		mY = mInitialY = pY;
	}

	@Override public float getX() { return mX; }
	@Override public float getY() { return mY; }
	@Override public float getInitialY() { return mInitialY; }
	@Override public void setPosition(final float pX, final float pY) { mX = pX; mY = pY; }
	@Override public void setInitialPosition() { mX = mInitialX; mY = mInitialY; }
	@Override public float getRotation() { return mRotation; }
	@Override public void setRotation(final float pRotation) { mRotation = pRotation; }
	public void setRotationCenter(final float pX, final float pY) { mRotationCenterX = pX; mRotationCenterY = pY; }
	@Override public void setScale(final float pScale) { mScaleX = mScaleY = pScale; }
	public void setScaleCenter(final float pX, final float pY) { mScaleCenterX = pX; mScaleCenterY = pY; }
	@Override public float getAlpha() { return mAlpha; }
	@Override public void setAlpha(final float pAlpha) { mAlpha = pAlpha; }
	/** Nothing is drawn, so only the alpha is kept. */
	@Override public void setColor(final float pRed, final float pGreen, final float pBlue) { }
	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) { mAlpha = pAlpha; }
	@Override public boolean isVisible() { return mVisible; }
	@Override public void setVisible(final boolean pVisible) { mVisible = pVisible; }
	@Override public void setIgnoreUpdate(final boolean pIgnoreUpdate) { mIgnoreUpdate = pIgnoreUpdate; }
	@Override public int getZIndex() { return mZIndex; }
	@Override public void setZIndex(final int pZIndex) { mZIndex = pZIndex; }
	@Override public Object getUserData() { return mUserData; }
	@Override public void setUserData(final Object pUserData) { mUserData = pUserData; }

	@Override public IEntity getParent() { return mParent; }
	@Override public void setParent(final IEntity pParent) { mParent = pParent; }
	@Override public boolean hasParent() { return mParent != null; }
	@Override public int getChildCount() { return mChildren.size(); }
	@Override public IEntity getChild(final int pIndex) { return mChildren.get(pIndex); }

	@Override
	public void attachChild(final IEntity pEntity) {
		mChildren.add(pEntity);
		pEntity.setParent(this);
	}

	@Override
	public boolean detachChild(final IEntity pEntity) {
		if (pEntity == null || !mChildren.remove(pEntity)) return false;
		pEntity.setParent(null);
		return true;
	}

	@Override
	public void detachChildren() {
		for (final IEntity child : mChildren) child.setParent(null);
		mChildren.clear();
	}

	@Override
	public boolean detachSelf() {
		return mParent != null && mParent.detachChild(this);
	}

	@Override
	public void sortChildren() {
		Collections.sort(mChildren, new Comparator<IEntity>() {
			@Override
			public int compare(final IEntity a, final IEntity b) { return Integer.compare(a.getZIndex(), b.getZIndex()); }
		});
	}

	@Override public void registerEntityModifier(final IEntityModifier pModifier) { mEntityModifiers.add(pModifier); }
	@Override public boolean unregisterEntityModifier(final IEntityModifier pModifier) { return mEntityModifiers.remove(pModifier); }
	@Override public void clearEntityModifiers() { mEntityModifiers.clear(); }
	@Override public void registerUpdateHandler(final IUpdateHandler pHandler) { mUpdateHandlers.add(pHandler); }
	@Override public boolean unregisterUpdateHandler(final IUpdateHandler pHandler) { return mUpdateHandlers.remove(pHandler); }
	@Override public void clearUpdateHandlers() { mUpdateHandlers.clear(); }

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (!mIgnoreUpdate) onManagedUpdate(pSecondsElapsed);
	}

	/** Advances this entity's modifiers (dropping finished ones), update handlers and children. */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		// Modifiers run from first registered to last here, while AndEngine's modifier list runs
		// them from the last registered to the first.
		for (final IEntityModifier modifier : new ArrayList<IEntityModifier>(mEntityModifiers)) {
			if (!mEntityModifiers.contains(modifier)) continue;
			modifier.onUpdate(pSecondsElapsed, this);
			if (modifier.isFinished()) mEntityModifiers.remove(modifier);
		}
		for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) handler.onUpdate(pSecondsElapsed);
		for (final IEntity child : new ArrayList<IEntity>(mChildren)) child.onUpdate(pSecondsElapsed);
	}

	/** Back to the initial position, no rotation, scale 1, opaque white and visible. */
	@Override
	public void reset() {
		setInitialPosition();
		mRotation = 0;
		mScaleX = mScaleY = 1;
		mAlpha = 1;
		mVisible = true;
		mIgnoreUpdate = false;
		for (final IEntityModifier modifier : mEntityModifiers) modifier.reset();
		for (final IEntity child : mChildren) child.reset();
	}

	@Override
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		// A new array is returned on each call here, while AndEngine writes into one shared array
		// that the next conversion overwrites.
		final float[] p = localToParent(pX, pY);
		return mParent == null ? p : mParent.convertLocalToSceneCoordinates(p[0], p[1]);
	}

	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] p = mParent == null ? new float[] { pX, pY } : mParent.convertSceneToLocalCoordinates(pX, pY);
		return parentToLocal(p[0], p[1]);
	}

	private float[] localToParent(final float pX, final float pY) {
		final float sx = mScaleCenterX + (pX - mScaleCenterX) * mScaleX;
		final float sy = mScaleCenterY + (pY - mScaleCenterY) * mScaleY;
		final double a = Math.toRadians(mRotation);
		final float dx = sx - mRotationCenterX, dy = sy - mRotationCenterY;
		return new float[] { mX + mRotationCenterX + (float) (dx * Math.cos(a) - dy * Math.sin(a)),
				mY + mRotationCenterY + (float) (dx * Math.sin(a) + dy * Math.cos(a)) };
	}

	private float[] parentToLocal(final float pX, final float pY) {
		final double a = Math.toRadians(-mRotation);
		final float dx = pX - mX - mRotationCenterX, dy = pY - mY - mRotationCenterY;
		final float rx = mRotationCenterX + (float) (dx * Math.cos(a) - dy * Math.sin(a));
		final float ry = mRotationCenterY + (float) (dx * Math.sin(a) + dy * Math.cos(a));
		return new float[] { mScaleCenterX + (mScaleX == 0 ? 0 : (rx - mScaleCenterX) / mScaleX),
				mScaleCenterY + (mScaleY == 0 ? 0 : (ry - mScaleCenterY) / mScaleY) };
	}
}
