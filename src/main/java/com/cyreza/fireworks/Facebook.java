package com.cyreza.fireworks;

import android.app.Activity;

/**
 * Shows Facebook's share page for the message.
 */
public class Facebook extends ShareDialog {

	public Facebook(Activity activity, String message) {
		super(activity, "https://www.facebook.com/sharer/sharer.php?t=", message);
	}
}
