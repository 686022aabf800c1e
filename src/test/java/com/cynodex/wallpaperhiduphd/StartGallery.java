/*
 * Launches one gallery through GalleryTest.launch with loads run synchronously. It prints the
 * title, each visible cell's size and its thumbnail's size, then draws the window's decor view
 * into a bitmap and writes it out as a PNG.
 */
package com.cynodex.wallpaperhiduphd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts one gallery from its launcher entry (-Dgallery=Gallery131755 … Gallery131764), prints
 * what it shows and saves a picture of its screen as target/GalleryNNNNNN.png. Not part of the
 * test run: the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGallery {

	@Test
	public void start() throws Exception {
		// Defaults to the first gallery when no -Dgallery property is given.
		String gallery = System.getProperty("gallery", "Gallery131755");
		// Runs decoding on the spot so the thumbnails are present before printing.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AndromoActivity activity = GalleryTest.launch(RuntimeEnvironment.getApplication(), gallery.replace("Gallery", ""));
		System.out.println(gallery + ": " + activity.getSupportActionBar().getTitle());
		RecyclerView grid = activity.findViewById(R.id.recycler);
		// Counts laid-out children only, so cells off screen are not printed.
		for (int i = 0; i < grid.getChildCount(); i++) {
			ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
			System.out.println("  cell " + i + ": " + thumbnail.getWidth() + "x" + thumbnail.getHeight()
					+ (null == thumbnail.getDrawable() ? ", empty" : ", thumbnail "
					+ thumbnail.getDrawable().getIntrinsicWidth() + "x" + thumbnail.getDrawable().getIntrinsicHeight()));
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// NATIVE graphics mode makes this drawing produce real pixels.
		screen.draw(new Canvas(picture));
		// The target directory must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/" + gallery + ".png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screen saved as target/" + gallery + ".png");
	}
}
