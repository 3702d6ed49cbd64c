// Stand-in for the AndEngine (GLES1) engine: text alignment values.
package org.anddev.andengine.util;

public enum HorizontalAlign { LEFT, CENTER, RIGHT }
