// Stand-in for the AndEngine (GLES1) engine: the choices an engine is made with.
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
	public enum ScreenOrientation { LANDSCAPE, PORTRAIT }

	private final Camera mCamera;
	private final RatioResolutionPolicy mResolutionPolicy;
	private final TouchOptions mTouchOptions = new TouchOptions();
	private final RenderOptions mRenderOptions = new RenderOptions();
	private boolean mNeedsSound, mNeedsMusic;
	private WakeLockOptions mWakeLockOptions = WakeLockOptions.SCREEN_ON;

	/**
	 * Fullscreen and screen orientation are ignored here, unlike AndEngine, which keeps both.
	 */
	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation, final RatioResolutionPolicy pResolutionPolicy, final Camera pCamera) {
		mResolutionPolicy = pResolutionPolicy;
		mCamera = pCamera;
	}

	public Camera getCamera() { return mCamera; }
	public RatioResolutionPolicy getResolutionPolicy() { return mResolutionPolicy; }
	public TouchOptions getTouchOptions() { return mTouchOptions; }
	public RenderOptions getRenderOptions() { return mRenderOptions; }
	public EngineOptions setNeedsSound(final boolean pNeedsSound) { mNeedsSound = pNeedsSound; return this; }
	public EngineOptions setNeedsMusic(final boolean pNeedsMusic) { mNeedsMusic = pNeedsMusic; return this; }
	public EngineOptions setWakeLockOptions(final WakeLockOptions pOptions) { mWakeLockOptions = pOptions; return this; }

	public static class TouchOptions {
		private boolean mRunOnUpdateThread;

		public TouchOptions enableRunOnUpdateThread() { mRunOnUpdateThread = true; return this; }
	}

	public static class RenderOptions {
		/**
		 * Records nothing here, unlike AndEngine, which sets a flag so that VBO extensions are not
		 * used.
		 */
		public RenderOptions disableExtensionVertexBufferObjects() { return this; }
	}
}
