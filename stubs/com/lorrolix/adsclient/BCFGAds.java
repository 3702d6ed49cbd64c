// Stand-in for the studio's ads client: logs what it is given (tag BCFGAds).
package com.lorrolix.adsclient;

import android.content.Context;
import android.util.Log;

public class BCFGAds {
	public enum gender { MALE, FEMALE }

	public static void registerInstall(final Context pContext) { Log.i("BCFGAds", "registerInstall " + pContext.getPackageName()); }

	public static void setGender(final Context pContext, final gender pGender) { Log.i("BCFGAds", "setGender " + pGender); }
}
