/*
 * Looks up and starts the system activity for ACTION_SET_WALLPAPER. It goes through the
 * Application, so the check needs no Context.
 */
package com.cynodex.wallpaperhiduphd;

import android.content.Context;
import android.content.Intent;

/**
 * The system's wallpaper picker, used when no app takes the "Set as" chooser. The copied photo
 * can be chosen there from the Pictures folder.
 */
public class WallpaperFallback {

	/**
	 * Whether the chooser path is forced below API 9. Only devices below the app's minimum SDK
	 * would ask, so it never is.
	 */
	public static boolean isChooserRequired() {
		return false;
	}

	public static boolean isAvailable() {
		// resolveActivity returns null when nothing handles the action; in that case startActivity
		// in show would throw ActivityNotFoundException.
		return null != new Intent(Intent.ACTION_SET_WALLPAPER)
				.resolveActivity(AndromoApplication.getInstance().getPackageManager());
	}

	public static void show(Context context) {
		context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
