// Stand-in for the studio's logger: logs that it was asked (tag BcfgLogger).
package com.lorrolix.util;

import android.content.Context;
import android.util.Log;

public class BcfgLogger {
	public static void SendInfoIfNecessary(final Context pContext) { Log.i("BcfgLogger", "SendInfoIfNecessary " + pContext.getPackageName()); }
}
