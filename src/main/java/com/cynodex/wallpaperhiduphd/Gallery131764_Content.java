/*
 * Passes Gallery131764 as the Up parent, with its title and photo array, to
 * GalleryContentActivity.
 */
package com.cynodex.wallpaperhiduphd;

/**
 * Content screen of Gallery131764.
 */
public class Gallery131764_Content extends GalleryContentActivity {

	public Gallery131764_Content() {
		super(Gallery131764.class, R.string.Gallery131764_activity_title, R.array.Gallery131764_photo_files);
	}
}
