/*
 * Starts an intent that is already built, target and extras included, from the given activity.
 */
package com.cynodex.wallpaperhiduphd;

import android.app.Activity;
import android.content.Intent;

public class ContentLauncher {

	/**
	 * Starts the content screen that a gallery built the intent for.
	 */
	public static void launch(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
