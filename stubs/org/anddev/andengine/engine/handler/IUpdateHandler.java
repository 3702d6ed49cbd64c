// Stand-in for the AndEngine (GLES1) engine: something updated every frame.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);
	void reset();
}
