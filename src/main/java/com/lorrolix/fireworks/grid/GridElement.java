package com.lorrolix.fireworks.grid;

import android.graphics.Point;
import android.util.Log;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.enginemod.MutableMoveModifier;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.SmartList;

/**
 * A sprite tied to one grid cell. mColumn and mRow are the truth, and mX and mY are always derived
 * from them through the grid.
 */
public abstract class GridElement extends AnimatedSprite {

	protected Rectangle mHitBox;
	protected Rectangle mTouchBox;

	int mColumn = 0; 
	int mRow = 0;
	
	Point gridPosition;
	
	/**
	 * The grid that this element belongs to.
	 */
	protected Grid mGrid;
	
	/**
	 * If true, then the sprite will be resized to match the grid cell size
	 */
	protected boolean mResizeToFit = false;
	
	/**
	 * Stores the direction of movement of this element.
	 */
	Defaults.ElementDirection mElementDirection;
	
	/**
	 * Creates an element placed at the given grid cell.
	 */
	public GridElement(int column, int row, final TiledTextureRegion pTiledTextureRegion, Grid grid) {
		// The pixel position starts at 0,0. setup() replaces it with the cell position.
		super(0, 0, pTiledTextureRegion);
		
		mElementDirection = Defaults.ElementDirection.DIRECTION_NONE;
		mColumn = column;
		mRow = row;
		mGrid = grid;
		// Field initialisers have already run at this point, so movementList exists and gets
		// MOVE_MAX reusable modifiers.
		for(int i=0; i<MOVE_MAX; i++)
			movementList.add(new MutableMoveModifier(Defaults.sCellTravelTime, 0f, 0f, 0f, 0f));
		
		gridPosition = new Point(0, 0);
		
		// Higher rows get a higher Z index.
		setZIndex(row + 1);
		
		// This must run after mColumn, mRow and mGrid are set, because setup() reads the grid and
		// the cell position.
		setup();

		setCullingEnabled(true);
	}
	
	/**
	 * This leaves the cell at 0,0, the Z index at its default and the direction unset until
	 * setElementDirection is called.
	 */
	public GridElement(final TiledTextureRegion pTiledTextureRegion, Grid pGrid) {
		super(0, 0, pTiledTextureRegion);
		
		mGrid = pGrid;
		for(int i=0; i<MOVE_MAX; i++)
			movementList.add(new MutableMoveModifier(Defaults.sCellTravelTime, 0f, 0f, 0f, 0f));
		
		gridPosition = new Point(0, 0);
		
		setup();

		setCullingEnabled(true);
	}

	@Override
	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			Log.e("CHECK", "Erro:", e);
		}
	}
	
	/**
	 * Setup needed variables and objects for using and modifying this sprite.
	 */
	protected void setup() {
		
		// While the grid is autosolving, no sizing, positioning or move-index reset happens here.
		// The sprite keeps its texture size at 0,0.
		if(mGrid.getGridStatus() != Defaults.GridStatus.STATUS_AUTOSOLVING) {

		float cellWidth = mGrid.getCellSize().getWidth();
		float cellHeight = mGrid.getCellSize().getHeight(); 

		currentMoveIndex = 0;
		
		mResizeToFit = true;
		
		if(mResizeToFit) {
			boolean fitProportionally = true;
			if(fitProportionally)
			{
				// The sprite is always made square, with its side set to the smaller cell
				// dimension. For a 60x50 cell and a 32x32 tile, the ratios are 1.875 and 1.5625,
				// giving a 50x50 sprite.
				float widthRatio = cellWidth / this.getTextureRegion().getTileWidth();
				float heightRatio = cellHeight / this.getTextureRegion().getTileHeight();
				
				if(widthRatio < heightRatio) {
					// Fit with relation to the width
					setSize(cellWidth, cellWidth);
				} else {
					// Fit with relation to the height
					setSize(cellHeight, cellHeight);
				}
			}
			else
				setSize(cellWidth, cellHeight);
		}
		
		// Set the absolute position
		this.mX = this.getGridPosition().x;
		this.mY = this.getGridPosition().y;
		 
		}
	}
	
	/**
	 * Override managed update to act as a simple culling system.
	 */
	@Override 
	protected void onManagedUpdate(final float pSecondsElapsed) {
	    super.onManagedUpdate(pSecondsElapsed);

	    // Once culled, this method stops running, and nothing in this class turns updates or
	    // visibility back on.
	    if(isCulled(GameSceneManager.getInstance().getBaseGame().getEngine().getCamera()))
	    {
	    	// Outside camera view! Hide and stop updating this object.
	    	this.setIgnoreUpdate(true);
	    	this.setVisible(false);
	    }
	}
	
	
	/**
	 * Sets the elements direction.
	 */
	public void setElementDirection(Defaults.ElementDirection direction) {
		mElementDirection = direction;
	}
	
	/**
	 * Gets the elements direction
	 */
	public Defaults.ElementDirection getElementDirection() {
		return mElementDirection;
	}
	
	/**
	 * This snaps to the new cell without animation. It does not change the Z index or the grid's
	 * storage.
	 */
	public void setGridPosition(int pColumn, int pRow) {
		
		mColumn = pColumn;
		mRow = pRow;

		// Set the absolute position
		this.mX = this.getGridPosition().x;
		this.mY = this.getGridPosition().y;
	}
	
	public Point getGridPosition() {
	    Point position = mGrid.pointForElement(mColumn, mRow);
	    
	    // This shifts the point by half a cell to get the top-left corner. A point of (100,80)
	    // with a 40x40 cell gives (80,60). The same Point instance is overwritten on every call,
	    // so callers must not keep it.
	    gridPosition.set(position.x - (int)(mGrid.getCellSize().getWidth() / 2.0f), position.y - (int)(mGrid.getCellSize().getHeight() / 2.0f));
	    
	    return gridPosition;
	}

	public int getGridPositionX() {
		return mColumn;
	}
	
	public int getGridPositionY() {
		return mRow;
	}

	public Grid getGrid() {
		return mGrid;
	}

	/**
	 * Removes the element from the scene and decrements the grid's element count.
	 */
	public void destroy() {

		detachChildren();
		
		this.detachSelf();
		
		mGrid.setElementCount(mGrid.getElementCount() - 1);
		
	}
	

	/**
	 * Animates the object one cell further in its direction of movement
	 */
	final MutableMoveModifier moveOffScreenModifier = new MutableMoveModifier(Defaults.sCellTravelTime, 0f, 0f, 0f, 0f);
	public void moveOffScreen() {
		
		// This is an exact class match, so subclasses of Projectile or Rocket are not covered.
		if (this.getClass() == Projectile.class)
			((Projectile)this).disableParticles();
		if (this.getClass() == Rocket.class)
			((Rocket)this).disableParticles();

		// This moves one cell without changing mColumn or mRow. DIRECTION_NONE keeps the
		// modifier's previous values.
		switch (mElementDirection) {
		case DIRECTION_UP:
			moveOffScreenModifier.setValues(this.getX(), this.getX(), this.getY(), this.getY() - mGrid.getCellSize().getHeight());
			break;
		case DIRECTION_DOWN:
			moveOffScreenModifier.setValues(this.getX(), this.getX(), this.getY(), this.getY() + mGrid.getCellSize().getHeight());
			break;
		case DIRECTION_LEFT:
			moveOffScreenModifier.setValues(this.getX(), this.getX() - mGrid.getCellSize().getWidth(), this.getY(), this.getY());
			break;
		case DIRECTION_RIGHT:
			moveOffScreenModifier.setValues(this.getX(), this.getX() + mGrid.getCellSize().getWidth(), this.getY(), this.getY());
			break;
		default:
			break;
		}

		this.registerEntityModifier(moveOffScreenModifier);

	}

	/**
	 * Move modifiers are reused round-robin, so slot 1 serves moves 1, 16, 31 and so on. At most
	 * 15 moves can animate at once before a running one is reused.
	 */
	private static final int MOVE_MAX = 15;
	SmartList<MutableMoveModifier> movementList = new SmartList<MutableMoveModifier>(MOVE_MAX);
	int currentMoveIndex = 0;
	
	/**
	 * Moves the element one cell in its direction and animates it there.
	 */
	public void move() {

		MutableMoveModifier movement;

		switch (mElementDirection) {
		case DIRECTION_UP:
			// Move the sprite up
			mRow--;
			break;
		case DIRECTION_DOWN:
			// Move the sprite down
			mRow++;
			break;
		case DIRECTION_LEFT:
			// Move the sprite to the left
			mColumn--;
			break;
		case DIRECTION_RIGHT:
			// Move the sprite to the right
			mColumn++;
			break;
		default:
			break;
		}
		
		// Animate this Entity to its new position
		// This is done this way so no new MoveModifiers are allocated as they are inside a preallocated pool...

		movement = movementList.get(currentMoveIndex++%movementList.size());
		// The animation starts from the current drawn position, so a move issued mid-animation
		// continues from wherever the sprite is.
		movement.setValues(this.getX(), this.getGridPosition().x, this.getY(), this.getGridPosition().y);
		this.registerEntityModifier(movement);
	}

	
	/**
	 * Shows the named picture over this element, at its size and turned by pRotation degrees.
	 */
	protected AnimatedSprite attachPicture(String pRegionName, float pRotation) {
		AnimatedSprite picture = new AnimatedSprite(0, 0, ResourceManager.getInstance().getTiledTextureRegion(pRegionName));
		picture.setSize(getWidth(), getHeight());
		picture.setRotationCenter(getWidth() / 2, getHeight() / 2);
		picture.setRotation(pRotation);
		attachChild(picture);
		return picture;
	}

	public void explode() {
		
	}

	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		
		// Only touch-up reports the cell to the grid. Down and move events go to the default
		// handling.
		if(pSceneTouchEvent.isActionUp())
		{
			mGrid.hasTouched(mColumn, mRow);
			return true;
		}
		
		return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
	}
	
	public void putInOwnGrid() {
		// Each call adds one to the element count, and destroy() takes one off. Call it once per
		// element.
		mGrid.putElementOnGrid(this.mColumn, this.mRow, this);
		mGrid.setElementCount(mGrid.getElementCount() + 1);
	}
	
}
