// Stand-in for the AndEngine (GLES1) engine: told when a timer's time has passed.
package org.anddev.andengine.engine.handler.timer;

public interface ITimerCallback {
	void onTimePassed(TimerHandler pTimerHandler);
}
