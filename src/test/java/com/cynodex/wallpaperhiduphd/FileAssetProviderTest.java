/*
 * Checks FileAssetProvider through the ContentResolver. For a bundled photo, the query row, the
 * stream and the MIME type all match the asset. A missing asset fails to open with the app's
 * message, yet its query still answers, without a size.
 */
package com.cynodex.wallpaperhiduphd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * FileAssetProvider read through the ContentResolver, as the app chosen for a share reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

	/**
	 * Same layout as the gallery paths: gallery folder, inner folder, then a file from the photo
	 * array.
	 */
	private static final String PHOTO = "Gallery131758/gallery_756459_633959_131758/photo_3.jpg";

	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();

	private static Uri uri(String assetPath) {
		// The provider authority followed by the asset path, the same form the share intent sends.
		return Uri.parse("content://com.cynodex.wallpaperhiduphd.provider.FileAssetProvider/" + assetPath);
	}

	@Test
	public void servesABundledPhoto() throws Exception {
		byte[] photo;
		try (InputStream in = app.getAssets().open(PHOTO)) {
			// Reads the asset directly to get the bytes and length the provider must reproduce.
			photo = in.readAllBytes();
		}
		// A null projection still returns the name, size and MIME type columns.
		try (Cursor cursor = resolver.query(uri(PHOTO), null, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			assertEquals("photo_3.jpg", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
			assertEquals(photo.length, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
			assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
		}
		try (InputStream in = resolver.openInputStream(uri(PHOTO))) {
			assertArrayEquals(photo, in.readAllBytes());
		}
		assertEquals("image/jpeg", resolver.getType(uri(PHOTO)));
	}

	@Test
	public void aMissingAssetFailsToOpenAndHasNoSize() throws Exception {
		Uri missing = uri("Gallery131758/none.jpg");
		try {
			resolver.openAssetFileDescriptor(missing, "r");
			fail();
		} catch (FileNotFoundException e) {
			// The message is unable_to_open_file formatted with the requested URI.
			assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
		}
		try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			// The SIZE column is absent rather than zero, while the display name still comes from
			// the last path segment.
			assertEquals(-1, cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
			assertEquals("none.jpg", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
		}
	}
}
