// Stand-in for the AndEngine (GLES1) engine: the camera's own scene, on top of the game scene.
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.CameraScene;

public class HUD extends CameraScene {
	public HUD() {
		setBackgroundEnabled(false);
	}
}
