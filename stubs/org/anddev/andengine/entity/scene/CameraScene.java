// Stand-in for the AndEngine (GLES1) engine: a scene laid out in camera coordinates; touches in
// scene coordinates are moved by the camera's offset first.
package org.anddev.andengine.entity.scene;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.input.touch.TouchEvent;

public class CameraScene extends Scene {
	protected Camera mCamera;

	public void setCamera(final Camera pCamera) { mCamera = pCamera; }

	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		if (mCamera == null) return super.onSceneTouchEvent(pSceneTouchEvent);
		final float dx = mCamera.getMinX(), dy = mCamera.getMinY();
		pSceneTouchEvent.offset(-dx, -dy);
		try {
			return super.onSceneTouchEvent(pSceneTouchEvent);
		} finally {
			pSceneTouchEvent.offset(dx, dy);
		}
	}
}
