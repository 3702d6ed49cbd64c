package com.lorrolix.fireworks.grid;

import com.lorrolix.fireworks.Defaults;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A bomb, maybe boxed: each hit takes off one box layer (metal, then wood) until it can explode.
 */
public class Bomb extends GridElement {

	private Defaults.BombType mBombType;
	private AnimatedSprite mPicture;

	public Bomb(int pColumn, int pRow, TiledTextureRegion pTiledTextureRegion, Grid pGrid, Defaults.BombType pBombType) {
		super(pColumn, pRow, pTiledTextureRegion, pGrid);
		setBombType(pBombType);
	}

	public Defaults.BombType getBombType() {
		return mBombType;
	}

	/** "bomb0" is the plain bomb, "bomb1" the wooden box and "bomb2" the metal box. */
	public void setBombType(Defaults.BombType pBombType) {
		mBombType = pBombType;
		if (mPicture != null) detachChild(mPicture);
		mPicture = attachPicture("bomb" + pBombType.ordinal(), 0);
	}
}
