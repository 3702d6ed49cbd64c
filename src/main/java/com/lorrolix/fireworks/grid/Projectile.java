package com.lorrolix.fireworks.grid;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.ResourceManager;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * What an exploding bomb throws: it leaves the bomb's cell in one direction with a trail.
 */
public class Projectile extends GridElement {

	private final AnimatedSprite mPicture;
	private final Sprite mTrail;

	public Projectile(TiledTextureRegion pTiledTextureRegion, Grid pGrid) {
		super(pTiledTextureRegion, pGrid);
		mTrail = new Sprite(0, 0, getWidth(), getHeight(), ResourceManager.getInstance().getTextureRegion("particle_green_twirl"));
		mPicture = attachPicture("projetil", 0);
	}

	/** Puts it on the cell, heading the given way, trail on. */
	void launch(int pColumn, int pRow, Defaults.ElementDirection pDirection) {
		clearEntityModifiers();
		setGridPosition(pColumn, pRow);
		setElementDirection(pDirection);
		mPicture.setRotation(pDirection.mRotation);
		if (!mTrail.hasParent()) attachChild(mTrail);
		setVisible(true);
		setIgnoreUpdate(false);
	}

	public void disableParticles() {
		mTrail.detachSelf();
	}
}
