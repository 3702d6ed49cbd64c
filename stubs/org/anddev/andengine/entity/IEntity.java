// Stand-in for the AndEngine (GLES1) engine: a node of the scene tree.
package org.anddev.andengine.entity;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

public interface IEntity extends IUpdateHandler {
	float getX();
	float getY();
	float getInitialY();
	void setPosition(float pX, float pY);
	void setInitialPosition();
	float getRotation();
	void setRotation(float pRotation);
	void setScale(float pScale);
	float getAlpha();
	void setAlpha(float pAlpha);
	void setColor(float pRed, float pGreen, float pBlue);
	boolean isVisible();
	void setVisible(boolean pVisible);
	void setIgnoreUpdate(boolean pIgnoreUpdate);
	int getZIndex();
	void setZIndex(int pZIndex);
	Object getUserData();
	void setUserData(Object pUserData);

	IEntity getParent();
	void setParent(IEntity pParent);
	boolean hasParent();
	int getChildCount();
	IEntity getChild(int pIndex);
	void attachChild(IEntity pEntity);
	boolean detachChild(IEntity pEntity);
	void detachChildren();
	boolean detachSelf();
	void sortChildren();

	void registerEntityModifier(IEntityModifier pModifier);
	boolean unregisterEntityModifier(IEntityModifier pModifier);
	void clearEntityModifiers();
	void registerUpdateHandler(IUpdateHandler pHandler);
	boolean unregisterUpdateHandler(IUpdateHandler pHandler);
	void clearUpdateHandlers();

	/** Maps a point of this entity's own space to scene coordinates. */
	float[] convertLocalToSceneCoordinates(float pX, float pY);
	/** Maps a scene point into this entity's own space. */
	float[] convertSceneToLocalCoordinates(float pX, float pY);
}
