/*
 * Ties GalleryContentActivity to Gallery131755 as its Up parent, along with that gallery's title
 * and photo list.
 */
package com.cynodex.wallpaperhiduphd;

/**
 * Content screen of Gallery131755.
 */
public class Gallery131755_Content extends GalleryContentActivity {

	public Gallery131755_Content() {
		super(Gallery131755.class, R.string.Gallery131755_activity_title, R.array.Gallery131755_photo_files);
	}
}
