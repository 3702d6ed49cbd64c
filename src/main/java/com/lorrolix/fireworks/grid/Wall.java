package com.lorrolix.fireworks.grid;

import com.lorrolix.fireworks.Defaults;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Stops movers: a horizontal wall those going up or down, a vertical one those going left or
 * right, a cross all of them.
 */
public class Wall extends GridElement {

	private final Defaults.WallType mWallType;

	public Wall(int pColumn, int pRow, TiledTextureRegion pTiledTextureRegion, Grid pGrid, Defaults.WallType pWallType) {
		super(pColumn, pRow, pTiledTextureRegion, pGrid);
		mWallType = pWallType;
		switch (pWallType) {
		case WALL_HORIZONTAL:
			attachPicture("wall horizontal", 0);
			break;
		case WALL_VERTICAL:
			attachPicture("wall vertical", 0);
			break;
		default:
			attachPicture("wall pilar", 0);
			break;
		}
	}

	public boolean blocks(Defaults.ElementDirection pDirection) {
		boolean vertical = pDirection == Defaults.ElementDirection.DIRECTION_UP || pDirection == Defaults.ElementDirection.DIRECTION_DOWN;
		switch (mWallType) {
		case WALL_HORIZONTAL:
			return vertical;
		case WALL_VERTICAL:
			return !vertical;
		default:
			return true;
		}
	}
}
