/*
 * Adjusts gameplay level of detail from the frame rate. A counter registered on the engine
 * averages the FPS over each one-second window. Averages below 30.29 call decreaseLevelOfDetail,
 * and anything else calls increaseLevelOfDetail, so one of them runs every second for as long as
 * the handler stays registered.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.ResourceManager;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.util.AverageFPSCounter;

public class FPSDisplay {
	private ChangeableText mFpsText;
    private ChangeableText mLevelName;
    private ChangeableText mLevelPackName;
    
    GameSceneManager gsm = GameSceneManager.getInstance();
    GameManager gm = GameManager.getInstance();
    ResourceManager rm = ResourceManager.getInstance();
    
    final StringBuilder fpsSb = new StringBuilder("FPS: ");
    
	public FPSDisplay(Scene s,Camera pCamera) {
            gsm.getBaseGame().getEngine().registerUpdateHandler(new AverageFPSCounter(1f) {
                  @Override protected void onHandleAverageDurationElapsed(final float pFPS) {
                         if (pFPS < 30.29f) {
                                 gsm.getGameplayScene().decreaseLevelOfDetail();
                         } else {
                        	 GameSceneManager.getInstance().getGameplayScene().increaseLevelOfDetail();
                         }
                  }
            });
	}
}
