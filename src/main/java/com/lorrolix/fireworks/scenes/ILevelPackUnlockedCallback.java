/*
 * Callback that hands an implementer a LevelPack through onLevelPackUnlocked.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.grid.LevelPack;

public interface ILevelPackUnlockedCallback {
    void onLevelPackUnlocked(LevelPack levelPack);
}
