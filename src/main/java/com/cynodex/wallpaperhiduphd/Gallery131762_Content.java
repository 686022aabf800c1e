/*
 * Configures GalleryContentActivity with Gallery131762 for Up navigation, its title and its photo
 * file names.
 */
package com.cynodex.wallpaperhiduphd;

/**
 * Content screen of Gallery131762.
 */
public class Gallery131762_Content extends GalleryContentActivity {

	public Gallery131762_Content() {
		super(Gallery131762.class, R.string.Gallery131762_activity_title, R.array.Gallery131762_photo_files);
	}
}
