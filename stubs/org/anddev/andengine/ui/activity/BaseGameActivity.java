// Stand-in for the AndEngine (GLES1) engine: the activity that makes the engine and surface in
// onCreate, loads resources and the scene once on the first resume, then runs the engine between
// onResumeGame and onPauseGame.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;

public abstract class BaseGameActivity extends Activity {
	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;
	private boolean mGameLoaded;

	public abstract Engine onLoadEngine();
	public abstract void onLoadResources();
	public abstract Scene onLoadScene();
	public abstract void onLoadComplete();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mEngine = onLoadEngine();
		onSetContentView();
	}

	/**
	 * Runs at once; the library also waits for window focus and takes a wake lock.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!mGameLoaded) {
			onLoadResources();
			final Scene scene = onLoadScene();
			mEngine.onLoadComplete(scene);
			onLoadComplete();
			mGameLoaded = true;
		}
		onResumeGame();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPauseGame();
	}

	/**
	 * Starts the engine, so overrides must call super; the library's is an empty hook.
	 */
	public void onResumeGame() { mEngine.start(); }

	public void onPauseGame() { mEngine.stop(); }

	public Engine getEngine() { return mEngine; }

	public RenderSurfaceView getRenderSurfaceView() { return mRenderSurfaceView; }

	public void runOnUpdateThread(final Runnable pRunnable) { mEngine.runOnUpdateThread(pRunnable); }

	protected void onSetContentView() {
		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setEGLConfigChooser(false);
		mRenderSurfaceView.setRenderer(mEngine);
		setContentView(mRenderSurfaceView, createSurfaceViewLayoutParams());
	}

	protected FrameLayout.LayoutParams createSurfaceViewLayoutParams() {
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		return params;
	}
}
