/*
 * Opens and decodes the asset off the main thread and stores it in ImageCache. Back on the main
 * thread, it hands the result to the view only if the view's tag still names this path.
 */
package com.cynodex.wallpaperhiduphd;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a bundled asset in the background, caches it and shows it in the view, unless the view
 * has been recycled for another path meanwhile.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

	private final ImageView imageView;
	private final String assetPath;

	public ImageLoadTask(ImageView imageView, String assetPath) {
		this.imageView = imageView;
		this.assetPath = assetPath;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		try (InputStream stream = imageView.getContext().getAssets().open(assetPath)) {
			BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(),
					BitmapFactory.decodeStream(stream));
			// The bitmap is cached even when the view has moved on, so a later bind of this path
			// is a hit.
			ImageCache.getInstance(imageView.getContext()).cache.put(assetPath, drawable);
			return drawable;
		} catch (IOException e) {
			// A missing asset yields null, which leaves the view and its tag untouched.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (null != drawable && assetPath.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
			imageView.setTag(null);
		}
	}
}
