package com.lorrolix.fireworks.grid;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.ResourceManager;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;

/**
 * Projectiles of one grid, kept for reuse. The ones in flight hang in one entity that the level
 * attaches to the scene.
 */
public class ProjectilePool {

	private final Grid mGrid;
	private final Entity mProjectileSpriteGroup = new Entity();
	private final ArrayList<Projectile> mFree = new ArrayList<Projectile>();

	public ProjectilePool(Grid pGrid) {
		mGrid = pGrid;
	}

	public IEntity getProjectileSpriteGroup() {
		return mProjectileSpriteGroup;
	}

	Projectile obtain(int pColumn, int pRow, Defaults.ElementDirection pDirection) {
		Projectile projectile = mFree.isEmpty()
				? new Projectile(ResourceManager.getInstance().getTiledTextureRegion("spy"), mGrid)
				: mFree.remove(mFree.size() - 1);
		projectile.launch(pColumn, pRow, pDirection);
		mProjectileSpriteGroup.attachChild(projectile);
		return projectile;
	}

	void recycle(Projectile pProjectile) {
		pProjectile.disableParticles();
		pProjectile.detachSelf();
		mFree.add(pProjectile);
	}
}
