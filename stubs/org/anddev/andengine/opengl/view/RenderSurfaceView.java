// Stand-in for the AndEngine (GLES1) engine: the game's surface. It sizes itself by the engine's
// resolution policy and hands its touches to the engine; it draws nothing.
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.engine.Engine;

public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(final Context pContext) { super(pContext); }

	public void setEGLConfigChooser(final boolean pNeedDepth) { }

	public void setRenderer(final Engine pEngine) { mEngine = pEngine; }

	@Override
	protected void onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
		final int[] size = mEngine.getEngineOptions().getResolutionPolicy().measure(
				MeasureSpec.getSize(pWidthMeasureSpec), MeasureSpec.getSize(pHeightMeasureSpec));
		setMeasuredDimension(size[0], size[1]);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pEvent) {
		return mEngine != null && mEngine.onTouch(this, pEvent);
	}
}
