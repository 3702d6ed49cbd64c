// Stand-in for the AndEngine (GLES1) engine: a plain list, as the project uses it.
package org.anddev.andengine.util;

import java.util.ArrayList;

public class SmartList<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;

	public SmartList() { }

	public SmartList(final int pCapacity) { super(pCapacity); }
}
