/*
 * Holds one level's layout string, size, touch allowance and solutions, along with its unlock
 * flags and best score and stars, which are mirrored into the shared UserData. populateScene sets
 * the grid's touch quota and attaches the projectile group. It then decodes the layout into
 * rockets, bombs and walls placed on the gameplay scene's grid. Unlock state is kept separately
 * for kids mode and normal mode, and the unlock getter and setters check the current mode.
 * getIndex finds the level's position within the first pack that contains it.
 */
package com.lorrolix.fireworks.grid;

import com.lorrolix.fireworks.Defaults.BombType;
import com.lorrolix.fireworks.Defaults.ElementDirection;
import com.lorrolix.fireworks.Defaults.WallType;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.UserData;
import com.lorrolix.fireworks.scenes.GameplayScene;

import java.io.IOException;
import java.io.StringReader;

public class Level {
	
	/**
	 * Fetched when the level is created, so GameManager must already hold its UserData by then.
	 */
	UserData ud = GameManager.getInstance().getUserData();
	
	private boolean mUnlocked = false;
	private boolean mKidsUnlocked = false;
	private int highScore = 0;
	private int highStars = 0;
	private String[] solutions = new String[]{};
	private int minTouches;
	
	private GameplayScene gameplayScene;
	
	private String levelID;
	private String encodedLevelString; //Ugly encoding for the level design
	
	private final int cols;
	private final int rows;
	
	// Pass the minimum amount of touches to complete the level
	public Level(final String pLevelID, final int pCols, final int pRows, final int pMinTouches, GameplayScene pGameplayScene, String pLevelString, String[] pSolutions) {
		levelID = pLevelID;
		cols = pCols;
		rows = pRows;
		minTouches = pMinTouches;
		gameplayScene = pGameplayScene;
		encodedLevelString = pLevelString;
		solutions = pSolutions;
		
		//Intialize this level with on UserData if needed
		ud.initializeLevel(this);
	}
	
	public void populateScene() {
		//Pass this number + 2 to give the player some freedom.
		
		//Controls each level touches quota
		gameplayScene.getGrid().setTouchesLeft(minTouches + 2);

		gameplayScene.attachChild(gameplayScene.getGrid().getProjectilePool().getProjectileSpriteGroup());
		
		//Decode the level design from the string		
		decodeLevelString();

	}
	
	private void decodeLevelString() {
		char c;
		int x = 0, y = 0;
		
		// Strips every character outside the layout alphabet, such as spaces and line breaks, so
		// the layout string may be spread over several lines.
		encodedLevelString = encodedLevelString.replaceAll("[^0123wdsaVHP]","");

		//Just a security check
		if (encodedLevelString.length() != (cols * rows)) {
			throw new RuntimeException("Malformed level string: "
					+ encodedLevelString);
		}

		StringReader sr = new StringReader(encodedLevelString);

		try {
			// At the end, read returns -1; cast to char, this matches (char) -1 and ends the loop.
			while ((c = (char) sr.read()) != (char) -1) {
				switch (c) {
				case '0':
				case 'P':
					//Just ignore for now
					break;
				case 'w':
					addRocket(x, y, ElementDirection.DIRECTION_UP);
					break;
				case 'a':
					addRocket(x, y, ElementDirection.DIRECTION_LEFT);
					break;
				case 's':
					addRocket(x, y, ElementDirection.DIRECTION_DOWN);
					break;
				case 'd':
					addRocket(x, y, ElementDirection.DIRECTION_RIGHT);
					break;
				case 'H':
					//Wall 
					addWall(x, y, WallType.WALL_HORIZONTAL);
					break;
				case 'V':
					//Wall vertical
					addWall(x, y, WallType.WALL_VERTICAL);
					break;
				case '1':
					addBomb(x, y, BombType.BOMB_DEFAULT);
					break;
				case '2':
					addBomb(x, y, BombType.BOMB_WOODENBOX);
					break;
				case '3':
					addBomb(x, y, BombType.BOMB_METALBOX);
					break;
				default:
					// Unknown characters do not occupy a cell
					continue;
				}

				// Cells are filled row by row. With 3 columns and 2 rows, "1w0H0d" puts a bomb at
				// (0,0), an upward rocket at (1,0), a horizontal wall at (0,1) and a right-moving
				// rocket at (2,1).
				if ((++x) >= this.cols) {
					x = 0;
					y++;
				}

				// Reached after the last cell, when x has wrapped to 0 and y equals rows.
				if (y >= this.rows)
					return;
				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Automatically attach to the current gameplay scene, register touch area and store this element inside the grid.
	 * @param gridElement
	 */
	public void attachToucheableElement(GridElement gridElement) {
		gameplayScene.attachChild(gridElement);		
		// Registering the touch area is what lets taps reach the element's onAreaTouched and from
		// there the grid. Walls go through attachElement and are never touchable.
		gameplayScene.registerTouchArea(gridElement);
		// Stores the element in its grid cell and raises the grid's element count by one.
		gridElement.putInOwnGrid();
	}
	
	/**
	 * Attach an element to the current gameplay scene and store it on the grid.
	 * @param gridElement
	 */
	public void attachElement(GridElement gridElement) {
		gameplayScene.attachChild(gridElement);
		gridElement.putInOwnGrid();
	}
	
	public int getMinTouches() {
		return minTouches;
	}
	
	public void addRocket(int x, int y, ElementDirection direction) {
		attachToucheableElement(
				new Rocket( x, y,  
							ResourceManager.getInstance().getTiledTextureRegion("spy"), 
							gameplayScene.getGrid(), 
							direction));
	}

	
	public void addBomb(int x, int y, BombType bombType) {
		attachToucheableElement(
			new Bomb(   x, y, 
	                    ResourceManager.getInstance().getTiledTextureRegion("spy"), 
	                    gameplayScene.getGrid(),
	                    bombType));
	}
	
	public void addWall(int x, int y, WallType wallType) {
		attachElement(new Wall(x, y, ResourceManager.getInstance().getTiledTextureRegion("spy"), gameplayScene.getGrid(), wallType));
	}
	
	public int getColumns() {
		return cols;
	}

	public int getRows() {
		return rows;
	}
	
	public String getLevelId() {
		return levelID;
	}
	
	public void setLevelId(String newLevelId) {
		levelID = newLevelId;
	}
	
	public void levelCleared(int pAssignedScore, int pAssignedStars) {
		updateHighScore(pAssignedScore);
		updateHighStars(pAssignedStars);
	}
	
	public void unlock(){
		if(!mUnlocked){
			// In kids mode only the kids flag is set, so mUnlocked stays false and later calls
			// pass the guard and save again.
			if (!GameManager.getInstance().isOnKidsMode())
				mUnlocked = true;

			mKidsUnlocked = true;
			
			// The value saved is the flag that belongs to the current mode, and that flag is true
			// at this point.
			if (!GameManager.getInstance().isOnKidsMode())
				ud.setLevelCleared(levelID, mUnlocked);
			else
				ud.setLevelCleared(levelID, mKidsUnlocked);
		}
	}
	
	public boolean isUnlocked(){
		return GameManager.getInstance().isOnKidsMode() ? mKidsUnlocked : mUnlocked;
	}
	
	public void setUnlocked(boolean pUnlocked, boolean pKidsUnlocked){
		// Outside kids mode both flags are taken; in kids mode the normal flag is left unchanged.
		if (!GameManager.getInstance().isOnKidsMode()) {
			mUnlocked = pUnlocked;
			mKidsUnlocked = pKidsUnlocked;
		} else
			mKidsUnlocked = pKidsUnlocked;
	}
	
	public int getHighScore() {
		return highScore;
	}

	public void setHighScore(int score) {
		this.highScore = score;
	}
	
	public void updateHighScore(int score) {
		// Only a strictly higher score is stored and saved; an equal score changes nothing.
		if(score > this.highScore) {
			this.highScore = score;
			ud.verifyAndUpdateHighScore(this.highScore, this.levelID);
		}
	}

	public int getHighStars() {
		return highStars;
	}

	public void setHighStars(int stars) {
		this.highStars = stars;
	}
	
	public void updateHighStars(int stars) {
		if(stars > this.highStars) {
			this.highStars = stars;
			ud.verifyAndUpdateStars(this.highStars, this.levelID);
		}
	}

	public int getIndex() {
		int i = 0;
		int index = -1;
		
		//Search in each level pack
		while ((index = ResourceManager.getInstance().getLevelPacks().get(i++).getLevels().indexOf(this)) == -1);
		
		return index;
	}
	
	/**
	 * Get the solutions for the current level.
	 * @return
	 */
	public String[] getSolutions() {
		// Returns the stored array itself, so any changes the caller makes show up here.
		return solutions;		
	}
	
	/**
	 * Replaces the solutions of this level.
	 * @param pSolutions
	 */
	public void setSolutions(final String[] pSolutions) {
		solutions = pSolutions;
	}
	
}
