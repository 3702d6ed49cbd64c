/*
 * Runs a level's board: a column-by-row array of elements fitted between two screen points, a list
 * of movers in flight, and a list of removed elements waiting to be freed. Touches arrive through
 * hasTouched and launch rockets or hit bombs. The scene's update calls update, which moves each
 * mover one cell per Defaults.sCellTravelTime of unpaused time, and an arrival can hit a bomb or
 * launch a rocket, so chains form. Once nothing moves, the chain's music plays and the status
 * becomes win, lose or idle. destroyRemovedElements frees removed elements, and cleanGrid takes
 * everything down.
 */
package com.lorrolix.fireworks.grid;

import android.graphics.Point;
import android.util.SizeF;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.scenes.GameSceneManager;
import com.lorrolix.fireworks.scenes.GameplayScene;
import com.lorrolix.fireworks.scenes.PauseLayer;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;

/**
 * The level's cells between two points. Waiting rockets, bombs and walls sit on their cells;
 * launched rockets and projectiles move one cell every Defaults.sCellTravelTime seconds of the
 * gameplay scene's time and act on what they reach.
 */
public class Grid {

	/**
	 * Set from outside; getElapsedPlayTime counts whole seconds from it.
	 */
	public long mStartTimeMillis;

	private final Point mTopLeft;
	private final SizeF mCellSize;
	/**
	 * Indexed [column][row]; a launched rocket or an exploded bomb leaves its cell null.
	 */
	private final GridElement[][] mElements;
	/**
	 * Elements moving through the board; step iterates over a copy because explosions add
	 * projectiles and remove takes movers out during the loop.
	 */
	private final ArrayList<GridElement> mMovers = new ArrayList<GridElement>();
	/**
	 * Elements taken off the board, each listed once, kept until destroyRemovedElements recycles
	 * or destroys them, so nothing is freed in the middle of a step.
	 */
	private final ArrayList<GridElement> mRemoved = new ArrayList<GridElement>();
	private final ProjectilePool mProjectilePool;
	private final GameplayScene mGameplayScene = GameSceneManager.getInstance().getGameplayScene();
	private final GameManager gm = GameManager.getInstance();
	private final ResourceManager rm = ResourceManager.getInstance();

	private Defaults.GridStatus mGridStatus = Defaults.GridStatus.STATUS_IDLE;
	private int mElementCount;
	private int mBombCount;
	private int mTouchesLeft;
	private int mScore;
	/**
	 * Explosions since the board last came to rest; it raises each explosion's score and picks the
	 * music in endChain.
	 */
	private int mChainLength;
	/**
	 * Unpaused seconds not yet turned into steps.
	 */
	private float mMoveClock;

	/** Counts the gameplay scene's time; it stands still while the scene's updates are held. */
	private final IUpdateHandler mClock = new IUpdateHandler() {
		@Override
		public void onUpdate(float pSecondsElapsed) {
			// Counts only while PauseLayer.paused is false, so a pause does not make movers jump
			// ahead when play resumes.
			if (!PauseLayer.paused) mMoveClock += pSecondsElapsed;
		}

		@Override
		public void reset() {
			mMoveClock = 0;
		}
	};

	public Grid(Level pLevel, Point pTopLeft, Point pBottomRight) {
		mTopLeft = pTopLeft;
		// Cells need not be square: 400 by 600 pixels over 5 columns and 10 rows gives 80 by 60.
		mCellSize = new SizeF((pBottomRight.x - pTopLeft.x) / (float) pLevel.getColumns(),
				(pBottomRight.y - pTopLeft.y) / (float) pLevel.getRows());
		mElements = new GridElement[pLevel.getColumns()][pLevel.getRows()];
		mProjectilePool = new ProjectilePool(this);
		// The clock runs from construction; cleanGrid unregisters it.
		mGameplayScene.registerUpdateHandler(mClock);
	}

	public SizeF getCellSize() { return mCellSize; }

	/** The centre of the cell. */
	public Point pointForElement(int pColumn, int pRow) {
		// Column 2 with 80-pixel cells and a left edge of 20 gives x = 20 + 2.5 * 80 = 220,
		// truncated to an int.
		return new Point((int) (mTopLeft.x + (pColumn + 0.5f) * mCellSize.getWidth()),
				(int) (mTopLeft.y + (pRow + 0.5f) * mCellSize.getHeight()));
	}

	public boolean isInside(int pColumn, int pRow) {
		// Every column has the same length, so the first one gives the row count.
		return pColumn >= 0 && pRow >= 0 && pColumn < mElements.length && pRow < mElements[0].length;
	}

	public GridElement getElementAt(int pColumn, int pRow) {
		return isInside(pColumn, pRow) ? mElements[pColumn][pRow] : null;
	}

	public void putElementOnGrid(int pColumn, int pRow, GridElement pElement) {
		mElements[pColumn][pRow] = pElement;
		// Only bombs are counted, and reaching zero decides the win.
		if (pElement instanceof Bomb) mBombCount++;
	}

	public int getElementCount() { return mElementCount; }
	public void setElementCount(int pElementCount) { mElementCount = pElementCount; }
	public Defaults.GridStatus getGridStatus() { return mGridStatus; }
	public int getTouchesLeft() { return mTouchesLeft; }
	public void setTouchesLeft(int pTouchesLeft) { mTouchesLeft = pTouchesLeft; }
	public ProjectilePool getProjectilePool() { return mProjectilePool; }
	public int getBaseScore() { return mScore; }

	public int getAssignedStars() {
		// One star plus one per unused touch, capped at three: 0 left gives 1, 1 gives 2, 2 or
		// more gives 3.
		return Math.min(3, 1 + mTouchesLeft);
	}

	public int getMultipliedScore() {
		// E.g. a base of 700 with 2 stars adds 2 * Defaults.STAR_SCORE_MULTIPLIER to 700.
		return mScore + getAssignedStars() * Defaults.STAR_SCORE_MULTIPLIER;
	}

	public int getElapsedPlayTime() {
		return (int) ((System.currentTimeMillis() - mStartTimeMillis) / 1000);
	}

	private boolean isGameOver() {
		return mGridStatus == Defaults.GridStatus.STATUS_GAMEOVERWIN || mGridStatus == Defaults.GridStatus.STATUS_GAMEOVERLOSE;
	}

	/**
	 * A touch on a waiting rocket launches it and one on a bomb hits it; each costs a touch
	 * (none in kids mode). Touches elsewhere, after the end or with none left do nothing.
	 */
	public void hasTouched(int pColumn, int pRow) {
		boolean kidsMode = gm.isOnKidsMode();
		// In kids mode touches are neither required nor spent.
		if (isGameOver() || (!kidsMode && mTouchesLeft <= 0)) return;

		GridElement element = getElementAt(pColumn, pRow);
		if (element instanceof Rocket && ((Rocket) element).isWaiting()) {
			launch((Rocket) element);
		} else if (element instanceof Bomb) {
			hit((Bomb) element);
		} else {
			// Empty cells, walls and launched rockets return here before any touch is spent.
			return;
		}

		// The HUD is told first: it puts out the fire standing for the touch being used.
		mGameplayScene.onElementTouched();
		if (!kidsMode) mTouchesLeft--;
		updateStatus();
	}

	/** Moves every mover one cell for each travel time passed, then works out the status. */
	public void update() {
		if (PauseLayer.paused) return;
		// A loop, not a single check: a long frame can hold several travel times, e.g. 0.25 s with
		// a 0.1 s travel time makes two steps and keeps 0.05 s.
		while (mMoveClock >= Defaults.sCellTravelTime) {
			mMoveClock -= Defaults.sCellTravelTime;
			step();
		}
		updateStatus();
	}

	private void step() {
		// Iterates over a copy taken now, so movers added during this step, such as new
		// projectiles and launched rockets, first move on the next step.
		for (GridElement mover : new ArrayList<GridElement>(mMovers)) {
			Defaults.ElementDirection direction = mover.getElementDirection();
			int column = mover.getGridPositionX() + dx(direction);
			int row = mover.getGridPositionY() + dy(direction);

			if (!isInside(column, row)) {
				mover.moveOffScreen();
				remove(mover);
				continue;
			}

			GridElement target = mElements[column][row];
			// A blocking wall stops the mover before it enters the cell; a wall that does not
			// block falls through to the last branch and is passed like an empty cell.
			if (target instanceof Wall && ((Wall) target).blocks(direction)) {
				remove(mover);
			} else if (target instanceof Bomb) {
				// The mover enters the cell and is removed before the bomb is hit, so a boxed bomb
				// absorbs it and only loses one layer.
				mover.move();
				remove(mover);
				hit((Bomb) target);
			} else if (target instanceof Rocket && ((Rocket) target).isWaiting()) {
				mover.move();
				remove(mover);
				launch((Rocket) target);
			} else {
				mover.move();
			}
		}
	}

	private static int dx(Defaults.ElementDirection pDirection) {
		return pDirection == Defaults.ElementDirection.DIRECTION_RIGHT ? 1 : pDirection == Defaults.ElementDirection.DIRECTION_LEFT ? -1 : 0;
	}

	private static int dy(Defaults.ElementDirection pDirection) {
		return pDirection == Defaults.ElementDirection.DIRECTION_DOWN ? 1 : pDirection == Defaults.ElementDirection.DIRECTION_UP ? -1 : 0;
	}

	private void launch(Rocket pRocket) {
		// Clearing the cell first keeps later movers from hitting or launching this rocket again.
		mElements[pRocket.getGridPositionX()][pRocket.getGridPositionY()] = null;
		pRocket.launch();
		mMovers.add(pRocket);
		rm.playProjectileSound();
	}

	/** A box loses one layer; a plain bomb explodes and sends a projectile each way. */
	private void hit(Bomb pBomb) {
		switch (pBomb.getBombType()) {
		case BOMB_METALBOX:
			pBomb.setBombType(Defaults.BombType.BOMB_WOODENBOX);
			rm.playVaseSound2();
			return;
		case BOMB_WOODENBOX:
			pBomb.setBombType(Defaults.BombType.BOMB_DEFAULT);
			rm.playVaseSound1();
			return;
		default:
			break;
		}

		int column = pBomb.getGridPositionX();
		int row = pBomb.getGridPositionY();
		// Clearing the cell and the bomb count here lets updateStatus report a win once the movers
		// stop.
		mElements[column][row] = null;
		mBombCount--;
		mGameplayScene.unregisterTouchArea(pBomb);
		remove(pBomb);

		rm.playExplosionSound();
		if (mGameplayScene.getLevelOfDetail() > 0) {
			BombExplosionAnimation animation = new BombExplosionAnimation(pBomb.getX(), pBomb.getY(), pBomb.getWidth(), pBomb.getHeight());
			animation.attach(mGameplayScene);
			mGameplayScene.registerUpdateHandler(animation.getDetacher());
		}

		mChainLength++;
		// Each explosion in a chain is worth more: the first 100, the second 200, the third 300,
		// so three make 600.
		mScore += 100 * mChainLength;
		mGameplayScene.updateScore(mScore);

		// These four movers keep the status at acting until each has left the board or been
		// stopped.
		mMovers.add(mProjectilePool.obtain(column, row, Defaults.ElementDirection.DIRECTION_UP));
		mMovers.add(mProjectilePool.obtain(column, row, Defaults.ElementDirection.DIRECTION_DOWN));
		mMovers.add(mProjectilePool.obtain(column, row, Defaults.ElementDirection.DIRECTION_LEFT));
		mMovers.add(mProjectilePool.obtain(column, row, Defaults.ElementDirection.DIRECTION_RIGHT));
	}

	private void remove(GridElement pElement) {
		mMovers.remove(pElement);
		// The check keeps an element from being recycled or destroyed twice when it is removed
		// more than once.
		if (!mRemoved.contains(pElement)) mRemoved.add(pElement);
	}

	/** Once nothing moves: won without bombs, lost without touches (not in kids mode), else idle. */
	private void updateStatus() {
		if (isGameOver()) return;
		// While any mover is in flight the status stays acting, so a win or loss is only judged
		// once the chain has settled.
		if (!mMovers.isEmpty()) {
			mGridStatus = Defaults.GridStatus.STATUS_ACTING;
			return;
		}
		endChain();
		// A win is checked before a loss, so clearing the last bomb with the last touch still
		// wins.
		if (mBombCount == 0) {
			mGridStatus = Defaults.GridStatus.STATUS_GAMEOVERWIN;
		} else if (mTouchesLeft <= 0 && !gm.isOnKidsMode()) {
			mGridStatus = Defaults.GridStatus.STATUS_GAMEOVERLOSE;
		} else {
			mGridStatus = Defaults.GridStatus.STATUS_IDLE;
		}
	}

	private void endChain() {
		String track = null;
		// A chain of 2 plays combo1, 3 plays combo2, 4 plays combo3, and 5 or more plays
		// crowdCheer; 0 or 1 plays nothing.
		if (mChainLength >= 5) track = "crowdCheer";
		else if (mChainLength >= 2) track = "combo" + (mChainLength - 1);
		if (track != null) {
			rm.stopMusic(track);
			rm.playMusic(track, true);
		}
		// endChain runs on every update at rest, and this reset means each chain's music starts
		// only once.
		mChainLength = 0;
	}

	public void destroyRemovedElements() {
		for (GridElement element : mRemoved) {
			// Projectiles go back to the pool for reuse; every other element is destroyed.
			if (element instanceof Projectile) {
				mProjectilePool.recycle((Projectile) element);
			} else {
				element.destroy();
			}
		}
		mRemoved.clear();
	}

	/** Takes every element, mover and projectile off the scene. */
	public void cleanGrid() {
		for (int c = 0; c < mElements.length; c++) {
			for (int r = 0; r < mElements[c].length; r++) {
				if (mElements[c][r] != null) remove(mElements[c][r]);
				mElements[c][r] = null;
			}
		}
		for (GridElement mover : new ArrayList<GridElement>(mMovers)) remove(mover);
		// Every removed element, including bombs and rockets still on the board, is unregistered
		// as a touch area before it is freed.
		for (GridElement element : mRemoved) mGameplayScene.unregisterTouchArea(element);
		destroyRemovedElements();
		mProjectilePool.getProjectileSpriteGroup().detachSelf();
		mGameplayScene.unregisterUpdateHandler(mClock);
		// The cleared bombs no longer count toward a win.
		mBombCount = 0;
	}
}
