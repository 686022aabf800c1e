/*
 * Shared content screen for every gallery; each subclass's constructor supplies a parent class, a
 * title and a photo array. onCreate relies on AndromoActivity having set the layout and toolbar.
 * It then builds the chosen photo's asset path from the gallery id in this class's name and the
 * intent's index, and either shows the cached bitmap at once or leaves ImageLoadTask to fill the
 * view. Up names only the gallery class, which isParentReachable resolves.
 */
package com.cynodex.wallpaperhiduphd;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * A gallery's content screen: shows the photo at "index_position" full size, with Up back to the
 * gallery.
 */
public abstract class GalleryContentActivity extends AndromoActivity {

	private static ActivityHelper parentChecker = new ActivityHelper();

	private final Class<?> galleryClass;
	private final int titleId;
	private final int photoArrayId;

	protected GalleryContentActivity(Class<?> galleryClass, int titleId, int photoArrayId) {
		this.galleryClass = galleryClass;
		this.titleId = titleId;
		this.photoArrayId = photoArrayId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(titleId);
		// the gallery's asset folder, as in its onBindViewHolder
		int galleryId = GalleryIds.getGalleryId(this);
		// For Gallery131758_Content and index 1 this reads the second entry of the photo array
		// under Gallery131758/gallery_756459_633959_131758/. A missing extra means index 0.
		String path = "Gallery" + galleryId + "/gallery_756459_633959_" + galleryId + "/"
				+ getResources().getStringArray(photoArrayId)[getIntent().getIntExtra("index_position", 0)];
		ImageView photo = findViewById(R.id.photo);
		// The tag marks the path the view is waiting for. ImageLoadTask fills the view only while
		// the tag still matches, and clearing the tag marks the view done.
		photo.setTag(path);
		BitmapDrawable drawable = ImageCache.getInstance(this).getDrawable(path, new ImageLoadTask(photo, path));
		if (null != drawable) {
			photo.setImageDrawable(drawable);
			photo.setTag(null);
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_content);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(titleId);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Content";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return new String[] { galleryClass.getName() };
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
}
