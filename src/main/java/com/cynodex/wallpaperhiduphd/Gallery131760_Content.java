/*
 * Gives GalleryContentActivity the Gallery131760 screen for Up, and that gallery's title and photo
 * files.
 */
package com.cynodex.wallpaperhiduphd;

/**
 * Content screen of Gallery131760.
 */
public class Gallery131760_Content extends GalleryContentActivity {

	public Gallery131760_Content() {
		super(Gallery131760.class, R.string.Gallery131760_activity_title, R.array.Gallery131760_photo_files);
	}
}
