/*
 * Holds one process-wide LruCache that ImageLoadTask fills and screens read. On a miss it starts
 * the caller's task, which later caches the result.
 */
package com.cynodex.wallpaperhiduphd;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one cache of decoded images, keyed by asset path and bounded to an eighth of the
 * heap.
 */
public class ImageCache {

	private static ImageCache instance;

	/**
	 * The budget is in bytes because sizeOf counts bitmap bytes; a 240x400 bitmap at 4 bytes per
	 * pixel takes 384,000.
	 */
	final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, BitmapDrawable value) {
			return value.getBitmap().getByteCount();
		}
	};

	public static synchronized ImageCache getInstance(Context context) {
		if (null == instance) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * Returns the cached drawable, or starts the task that loads it and returns null.
	 */
	public BitmapDrawable getDrawable(String assetPath, ImageLoadTask task) {
		BitmapDrawable drawable = cache.get(assetPath);
		if (null == drawable) {
			// An AsyncTask runs only once, so each call needs a fresh task. Two misses on the same
			// path start two loads.
			task.execute();
		}
		return drawable;
	}
}
