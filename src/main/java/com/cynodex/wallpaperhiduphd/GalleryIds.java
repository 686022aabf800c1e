/*
 * Derives a gallery number from the calling screen's class name.
 */
package com.cynodex.wallpaperhiduphd;

import android.content.Context;

public class GalleryIds {

	/**
	 * The gallery's id: the number in the screen's class name, 131755 for Gallery131755.
	 */
	public static int getGalleryId(Context context) {
		// Gallery131760_Content keeps 131760; a name without digits throws NumberFormatException.
		return Integer.parseInt(context.getClass().getSimpleName().replaceAll("\\D", ""));
	}
}
