// Stand-in for the AndEngine (GLES1) engine: a frame loop on the main looper (so the host's clock
// drives it) that runs queued work and touches, update handlers, the scene, the camera and its HUD.
// Nothing is rendered.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine {
	private final EngineOptions mEngineOptions;
	private final Camera mCamera;
	private Scene mScene;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final ArrayList<MotionEvent> mPendingTouches = new ArrayList<MotionEvent>();
	private View mSurface;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning;
	private long mLastTickMillis;
	/** Milliseconds between two frames, set by the engine that is built. */
	protected long mFrameMillis;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			final float secondsElapsed = (now - mLastTickMillis) / 1000f;
			mLastTickMillis = now;
			if (mRunning) mHandler.postDelayed(this, mFrameMillis);
			onUpdate(secondsElapsed);
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		mEngineOptions = pEngineOptions;
		mCamera = pEngineOptions.getCamera();
	}

	public EngineOptions getEngineOptions() { return mEngineOptions; }
	public Camera getCamera() { return mCamera; }
	public void setScene(final Scene pScene) { mScene = pScene; }
	public void onLoadComplete(final Scene pScene) { setScene(pScene); }
	public TextureManager getTextureManager() { return mTextureManager; }
	public FontManager getFontManager() { return mFontManager; }

	public void start() {
		if (mRunning) return;
		mRunning = true;
		mLastTickMillis = SystemClock.uptimeMillis();
		mHandler.postDelayed(mTick, mFrameMillis);
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	public void registerUpdateHandler(final IUpdateHandler pHandler) { mUpdateHandlers.add(pHandler); }
	public void unregisterUpdateHandler(final IUpdateHandler pHandler) { mUpdateHandlers.remove(pHandler); }

	/** Runs the work at the start of the next frame. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized (mUpdateThreadRunnables) {
			mUpdateThreadRunnables.add(pRunnable);
		}
	}

	/** Queues a touch on the surface view; it reaches the HUD and the scene at the next frame. */
	public boolean onTouch(final View pView, final MotionEvent pEvent) {
		mSurface = pView;
		mPendingTouches.add(MotionEvent.obtain(pEvent));
		return true;
	}

	public void onUpdate(final float pSecondsElapsed) {
		final ArrayList<Runnable> runnables;
		synchronized (mUpdateThreadRunnables) {
			runnables = new ArrayList<Runnable>(mUpdateThreadRunnables);
			mUpdateThreadRunnables.clear();
		}
		for (final Runnable r : runnables) r.run();
		while (!mPendingTouches.isEmpty()) {
			final MotionEvent event = mPendingTouches.remove(0);
			onTouchScene(event, mSurface.getWidth(), mSurface.getHeight());
			event.recycle();
		}
		for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) handler.onUpdate(pSecondsElapsed);
		mCamera.onUpdate(pSecondsElapsed);
		if (mScene != null) mScene.onUpdate(pSecondsElapsed);
	}

	/** Surface pixels become scene coordinates; the camera's HUD is asked before the scene. */
	private void onTouchScene(final MotionEvent pEvent, final float pSurfaceWidth, final float pSurfaceHeight) {
		final float x = mCamera.getMinX() + pEvent.getX() / pSurfaceWidth * mCamera.getWidth();
		final float y = mCamera.getMinY() + pEvent.getY() / pSurfaceHeight * mCamera.getHeight();
		final TouchEvent touch = new TouchEvent(x, y, pEvent.getActionMasked(), pEvent);
		if (mCamera.hasHUD() && mCamera.getHUD().onSceneTouchEvent(touch)) return;
		if (mScene != null) mScene.onSceneTouchEvent(touch);
	}
}
