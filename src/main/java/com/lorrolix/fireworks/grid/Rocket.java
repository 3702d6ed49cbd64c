/*
 * A rocket element that starts out waiting on its cell with a hidden trail. The Grid calls launch
 * when the rocket is touched or reached, which sets it moving and shows the trail. From then on
 * isWaiting is false, and the Grid moves it like any other mover.
 */
package com.lorrolix.fireworks.grid;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.ResourceManager;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Waits on its cell until touched or reached by a mover, then flies in its direction with a trail.
 */
public class Rocket extends GridElement {

	private Defaults.RocketState mState = Defaults.RocketState.ROCKET_IDLE;
	private final Sprite mTrail;

	public Rocket(int pColumn, int pRow, TiledTextureRegion pTiledTextureRegion, Grid pGrid, Defaults.ElementDirection pDirection) {
		super(pColumn, pRow, pTiledTextureRegion, pGrid);
		setElementDirection(pDirection);
		mTrail = new Sprite(0, 0, getWidth(), getHeight(), ResourceManager.getInstance().getTextureRegion("particle_glitter"));
		// The trail is attached from the start but stays hidden until launch.
		mTrail.setVisible(false);
		attachChild(mTrail);
		attachPicture("rocket", pDirection.mRotation);
	}

	public boolean isWaiting() {
		return mState == Defaults.RocketState.ROCKET_IDLE;
	}

	/**
	 * Package-private, so only the Grid's package changes the state; the Grid clears the cell and
	 * adds the rocket to its movers around this call.
	 */
	void launch() {
		mState = Defaults.RocketState.ROCKET_MOVING;
		mTrail.setVisible(true);
	}

	public void disableParticles() {
		mTrail.detachSelf();
	}
}
