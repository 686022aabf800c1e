/*
 * Supplies GalleryContentActivity with Gallery131758 as its Up parent, its title string and its
 * photo file array.
 */
package com.cynodex.wallpaperhiduphd;

/**
 * Content screen of Gallery131758.
 */
public class Gallery131758_Content extends GalleryContentActivity {

	public Gallery131758_Content() {
		super(Gallery131758.class, R.string.Gallery131758_activity_title, R.array.Gallery131758_photo_files);
	}
}
