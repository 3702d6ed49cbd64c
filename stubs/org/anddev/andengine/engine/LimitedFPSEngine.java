// Stand-in for the AndEngine (GLES1) engine: an engine whose frames come at the given rate.
package org.anddev.andengine.engine;

import org.anddev.andengine.engine.options.EngineOptions;

public class LimitedFPSEngine extends Engine {
	public LimitedFPSEngine(final EngineOptions pEngineOptions, final int pFramesPerSecond) {
		super(pEngineOptions);
		mFrameMillis = 1000 / pFramesPerSecond;
	}
}
