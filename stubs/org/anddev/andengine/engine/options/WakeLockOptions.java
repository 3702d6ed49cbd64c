// Stand-in for the AndEngine (GLES1) engine: screen wake-lock choices.
package org.anddev.andengine.engine.options;

public enum WakeLockOptions { BRIGHT, SCREEN_BRIGHT, SCREEN_DIM, SCREEN_ON }
