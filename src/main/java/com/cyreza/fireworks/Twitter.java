package com.cyreza.fireworks;

import android.app.Activity;

/**
 * Shows Twitter's share page for the message.
 */
public class Twitter extends ShareDialog {

	public Twitter(Activity activity, String message) {
		super(activity, "https://twitter.com/intent/tweet?text=", message);
	}
}
