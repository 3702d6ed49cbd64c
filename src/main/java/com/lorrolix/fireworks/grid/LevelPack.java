/*
 * Groups an ordered list of levels under a name and ID. It tracks whether the pack is unlocked,
 * with separate flags for kids mode and normal mode. Unlocking the pack also unlocks its first
 * level and saves the state in UserData under the pack name.
 */
package com.lorrolix.fireworks.grid;

import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.UserData;

import java.util.ArrayList;
import java.util.List;

public class LevelPack {
	UserData ud = GameManager.getInstance().getUserData();
	
	private String mlevelPackName;
	private int mLevelPackId;
    private boolean mUnlocked = false;
    private boolean mKidsUnlocked = false;
    private GameManager gm = GameManager.getInstance();

	private final List<Level> levels;
	
	public LevelPack(final String name, int id, List<Level> pLevels){
		// The given list is copied, so later changes to pLevels do not affect the pack.
		levels = new ArrayList<Level>();
		mlevelPackName = name;
		mLevelPackId = id;
		levels.addAll(pLevels);
		
		//Initialize this level pack with on UserData if needed
		ud.initializeLevelPack(this);
	}
	
	public void setName(final String newName){
		mlevelPackName = newName;
	}
	
	public String getName(){
		return mlevelPackName;
	}
	
	public void setID(final int newID){
		mLevelPackId = newID;
	}
	
	public int getID(){
		return mLevelPackId;
	}
	
	public void addLevel(final Level l){
		levels.add(l);
	}
	
	public List<Level> getLevels(){
		return levels;
	}
	
	public void unlock(){
		if(!mUnlocked){
			// An empty pack is unlocked without touching any level.
			if (levels.size() > 0)
				levels.get(0).unlock();
			
			mKidsUnlocked = true;
			
			if (!gm.isOnKidsMode()) {
				mUnlocked = true;
				// Saved by pack name rather than by ID.
				ud.setLevelPackCleared(mlevelPackName, mUnlocked);
			} else 
				ud.setLevelPackCleared(mlevelPackName, mKidsUnlocked);	
			
		}
	}
	
	public boolean isUnlocked(){
		return gm.isOnKidsMode() ? mKidsUnlocked : mUnlocked;
	}
	
	public void setUnlocked(boolean pUnlocked, boolean pKidsUnlocked){
		if (!GameManager.getInstance().isOnKidsMode()) {
			mUnlocked = pUnlocked;
			mKidsUnlocked = pKidsUnlocked;
		} else 
			mKidsUnlocked = pKidsUnlocked; 
	}
	
	public int getIndex() {
		// Position in ResourceManager's pack list, or -1 if the pack is not in it.
		return ResourceManager.getInstance().getLevelPacks().indexOf(this);
	}
}
