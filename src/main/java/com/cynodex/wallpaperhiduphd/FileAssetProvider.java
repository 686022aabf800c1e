/*
 * Serves images bundled in the app's assets to other apps through content URIs, where the URI path
 * without its leading slash is the asset path. openAssetFile and openTypedAssetFile open that
 * asset as a descriptor and turn any IOException into a FileNotFoundException with a localized
 * message. query answers with one row holding the name, the size when it can be read, the MIME
 * type and a data value. Every URI is typed as JPEG, and insert, update, delete and openFile do
 * nothing. onCreate caches the AssetManager that the other methods read.
 */
package com.cynodex.wallpaperhiduphd;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	/**
	 * Set in onCreate, so the open and query methods depend on onCreate having run first.
	 */
	private AssetManager assets;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// The type is fixed and the asset's extension is not checked, so a PNG asset is still
		// reported as JPEG.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assets = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		AssetFileDescriptor result = null;
		// strip off the leading slash; openFd expects a path relative to the assets root
		String assetName = uri.getPath().substring(1);
		if (assetName != null) {	
			try {
				// openFd can map only assets stored uncompressed in the package. A compressed
				// asset raises IOException here, which the caller sees as FileNotFoundException.
				result = assets.openFd(assetName);
			} catch (IOException e) {
				throw new FileNotFoundException(getOpenErrorMessage(uri));
			}			
		} else {
			throw new FileNotFoundException(getOpenErrorMessage(uri));	
		}
		return result;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
			Bundle options) throws FileNotFoundException {
		AssetFileDescriptor result = null;
		// The path is built as in openAssetFile, and mimeTypeFilter and options are not consulted:
		// ".../Gallery/a.jpg" opens the asset "Gallery/a.jpg".
		String assetName = uri.getPath().substring(1);
		if (assetName != null) {	
			try {
				result = assets.openFd(assetName);
			} catch (IOException e) {
				throw new FileNotFoundException(getOpenErrorMessage(uri));
			}			
		} else {
			throw new FileNotFoundException(getOpenErrorMessage(uri));				
		}
		return result;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String assetName = uri.getPath().substring(1);
		long length = 0;
		if (assetName != null) {
		    AssetFileDescriptor afd;
			try {
				// The descriptor is opened only to read its length and is closed at once.
				afd = assets.openFd(assetName);
				if (null != afd) {
					length = afd.getLength();
					afd.close();					
				}
			} catch (IOException e) {
				// size unknown; report the file without a size column
			}
		}	
		String[] cols;
		// A length of 0, from a failed open or an empty asset, drops the SIZE column, so readers
		// must find columns by name rather than by position.
		if (0 == length) {
			cols = new String[] { MediaStore.MediaColumns.DISPLAY_NAME,
					MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };			
		} else {
			cols = new String[] { MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
					MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };			
		}
		final MatrixCursor cursor = new MatrixCursor(cols);
		if (0 == length) {
			// The last path segment fills both DISPLAY_NAME and DATA: ".../dir/photo.jpg" gives
			// "photo.jpg" for each.
			cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });			
		} else {
			cursor.addRow(new Object[] { uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment() });
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	private static String getOpenErrorMessage(Uri uri) {
	    // The message comes from the application singleton, so this static helper needs no
	    // Context. The URI is the format argument.
	    return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}	
}
