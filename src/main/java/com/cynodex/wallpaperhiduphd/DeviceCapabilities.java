/*
 * Asks the Application's WallpaperManager whether this device refuses wallpapers. Each check runs
 * only on the API level that has its method, so older devices count as unrestricted.
 */
package com.cynodex.wallpaperhiduphd;

import android.app.WallpaperManager;
import android.os.Build;

public class DeviceCapabilities {

	/**
	 * Whether this device can't set a wallpaper: wallpapers are unsupported (API 23 and up) or
	 * setting one is not allowed (API 24 and up).
	 */
	public static boolean isWallpaperRestricted() {
		WallpaperManager manager = WallpaperManager.getInstance(AndromoApplication.getInstance());
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported())
				|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed());
	}
}
