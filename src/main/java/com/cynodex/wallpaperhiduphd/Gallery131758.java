/*
 * Shows a grid of bundled asset photos as thumbnails and lets the user open one, set it as
 * wallpaper, or share it from a long-press context menu. onCreate sizes the thumbnails from the
 * display and attaches PhotoAdapter to a RecyclerView. Each holder builds the context menu with
 * the action as the group id and the photo's adapter position as the item id.
 * onContextItemSelected sends wallpaper requests through a storage-permission check into
 * setAsWallpaper, either at once or later from onRequestPermissionsResult, with pendingPosition
 * carrying the photo across the request. wallpaperChangePending is shared with
 * WallpaperChangeReceiver so the success toast follows only a change this screen started.
 */
package com.cynodex.wallpaperhiduphd;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery131758 extends AndromoActivity {

	private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

	/**
	 * -1 means the id has not been fetched yet; onCreate fills it in only in that case.
	 */
	int galleryId = -1;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;

	/**
	 * Request code handed to requestPermissions; onRequestPermissionsResult acts only on 2, the
	 * value set for the wallpaper action.
	 */
	int permissionRequestCode;
	/**
	 * Holds the photo position chosen before a permission request, so the wallpaper can still be
	 * set when the grant arrives in a later callback.
	 */
	private int pendingPosition;

	private int selectedIndex = -1;

	// Basic feature flags
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
	/**
	 * Read by each ThumbnailHolder to decide whether a Share entry goes into the context menu.
	 */
	private boolean shareEnabled = true;

	/**
	 * Set to true just before a direct WallpaperManager write and cleared on failure or by the
	 * receiver, so only a change started here produces a success toast.
	 */
	private boolean wallpaperChangePending = false;

	/** A receiver that processes wallpaper set change notifications to generate in-app messages. */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

	/**
	 * Both stay 0 until onCreate computes them from the display; ThumbnailHolder reads
	 * thumbnailSize to make every cell square.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;
	private int layoutType = 1; // 0 is LinearLayout, 1 is GridLayout

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(wallpaperChangeReceiver, wallpaperIntentFilter);

		// Fetch the gallery ID for this activity, if it has not already been initialized
		if (galleryId == -1) {
			galleryId = GalleryIds.getGalleryId(this);
		}

		setToolbarTitle(R.string.Gallery131758_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
		// We need to determine the thumbnail size dynamically. 
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		// Thumbnails take a third of the shorter screen side, rounded up to a whole number of columns
		thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
		// Example: a 1000x1600 display gives min(333, 533) = 333 and 1000/333 = 3 columns; since 3
		// < 3.003 the count rounds up to 4, and the size becomes 1000/4 = 250 so four cells fill
		// the width exactly. A 1080-wide display gives 360, exactly 3 columns, with no rounding.
		spanCount = display.getWidth()/thumbnailSize;
		if (spanCount < (double) display.getWidth()/thumbnailSize) {
			spanCount++;
		}

		// Sub out actual thumbnail size
		thumbnailSize = display.getWidth() / spanCount;


			// Tells RecyclerView that adapter changes never alter its own size, so it can skip a
			// full relayout on item updates.
			recyclerView.setHasFixedSize(true);

			// Set the appropriate layout manager
			switch (layoutType) {
				case 0: // use the linear layout manager if that is desired
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1: // use the grid layout manager with appropriate span count if that is desired
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					// set it to linear if nothing else is selected
					layoutManager = new LinearLayoutManager(this);
					break;
				}
			recyclerView.setLayoutManager(layoutManager);
		
			// Attach the adapter to the recycler view
			adapter = new Gallery131758.PhotoAdapter(this);
		

			// Spacing between grid items
			if (layoutType == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}

		// Runs whether or not the recycler view was found in the layout.
		AdBanner.load(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(wallpaperChangeReceiver);
	}


	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}


	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery131758_activity_title);
	}

	@Override
	protected boolean isParentReachable() {
		return activityHelper.isReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	public void onBackPressed() {
		// Call the parent implementation
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		// The item id is the adapter position and the group id the action (1 wallpaper, 3 share),
		// as added in ThumbnailHolder.onCreateContextMenu.
		final int itemId = item.getItemId();

		if (itemId != RecyclerView.NO_POSITION) { // Some device models return -1 here, so we add some extra checks
			switch (item.getGroupId())
			{
				case 1:
					if (wallpaperEnabled == true) {
						// Code 2 is the one onRequestPermissionsResult handles; pendingPosition is
						// stored before any branch so the callback knows which photo to use.
						permissionRequestCode = 2;
						// The permission check happens before the wallpaper is copied.
						pendingPosition = itemId;

						// Write access is needed because the wallpaper path copies the photo into
						// the public Pictures directory before offering it.
						if (ContextCompat.checkSelfPermission(Gallery131758.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {

							// Determine whether we need to explain why the permission is required
							if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery131758.this,
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

								String permissionRequestPrompt = getString(R.string.file_save_permission_request);
								// One listener serves both buttons: OK issues the permission
								// request, while Cancel falls to the default branch and nothing is
								// set.
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									public final void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery131758.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
												break;

											default:
												break;
										}
									}
								};


								AlertDialog.Builder builder =
									new AlertDialog.Builder(this).setMessage(permissionRequestPrompt)
										.setPositiveButton(android.R.string.ok, listener)
										.setNegativeButton(android.R.string.cancel, listener);
								builder.create().show();
							}
							else {
								// No rationale is needed, so the system dialog is shown directly;
								// its answer arrives in onRequestPermissionsResult.
								ActivityCompat.requestPermissions(Gallery131758.this,
									new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
							}
						}
						else {
							// Permission is already held, so the wallpaper is set without waiting
							// for a callback.
							setAsWallpaper(pendingPosition);
						}
					}
					// The event counts as handled even when wallpaper is disabled and nothing
					// happens.
					result = true;
					break;
				case 2:
					break;
				case 3:
					if (shareEnabled == true) {
						Intent shareIntent = null;
						if (shareEnabled ==  true) {
							// The type is always image/jpeg and the stream is a content URI whose
							// path is the asset path under the app's asset provider authority; the
							// chooser starts only when getAssetPath gives a non-empty path.
							Intent sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("image/jpeg");
							String assetPath = getAssetPath(itemId);
							if (assetPath != "") {
								sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.cynodex.wallpaperhiduphd.provider.FileAssetProvider/" + assetPath));
								shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
							}
						}
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					result = true;
					break;
				default:
					// Call the parent's context item selected code if it's appropriate
					result = super.onContextItemSelected(item);
			}
		}
		else {
			// Call the parent's context item selected code if it's appropriate
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	/**
	 * Maps an adapter position to the full-size asset path from the photo_files array, returning
	 * an empty string when that entry is empty. The adapter counts photo_index_files, so
	 * photo_files must list the same photos in the same order and be at least as long, or indexing
	 * throws.
	 */
	private String getAssetPath(int position){
		String assetPath = "";

		//Photo file names here
		String[] photoFiles = getResources().getStringArray(R.array.Gallery131758_photo_files);
		if(photoFiles[position] != "") {
			assetPath = "Gallery131758/gallery_756459_633959_131758/" + photoFiles[position];
		}
		return assetPath;
	}

	private static String uniqueFileUri(String dir, String fileName, String fileExtension) {
		int suffix = 0;
		String candidateName = fileName + fileExtension;
		File f = new File(dir, candidateName);
		while (f.exists()) {
			candidateName = fileName + ++suffix + fileExtension;
			f = new File(dir, candidateName);
		}

		return "file://" + dir + File.separator + candidateName;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. Both streams are closed in finally, input
	 * first, and closing the buffered output flushes its last bytes; any IOException is logged and
	 * rethrown to the caller.
	 */
	private static void copyAsset(AssetFileDescriptor sourceDescriptor, File destination) throws IOException
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;
		byte[] buffer = new byte[8192];

		try {
			inputStream = new BufferedInputStream(sourceDescriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(destination));

			int read;
			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}

				if (outputStream != null) {
					outputStream.close();
				}
			}
			catch (IOException e){
				e.printStackTrace();
				throw e;
			}
		}

	}

	private Uri copyAssetToGallery(int position, boolean wallpaper) {
		String assetPath = getAssetPath(position);

		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			Uri destinationUri = null;

			if (null != assetUri) {
				String assetFileName = assetUri.getLastPathSegment();
				// The extension keeps its dot: sunset.jpg yields .jpg.
				String assetFileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));

				if (wallpaper) {
					if (assetFileName == null || "".equals(assetFileName)) {
						assetFileName = "wallpaper";
						assetFileExtension = ".jpg";
					}
					else {
						assetFileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
						assetFileName = "wallpaper";
					}
				} else {
					if (assetFileName == null || "".equals(assetFileName)) {
						assetFileName = "image";
						assetFileExtension = ".jpg";
					}
				}

				File destinationDir = null;
				// API 8 and up asks the platform for the public Pictures directory; older builds
				// join the same path by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destinationDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper Hidup HD");
				}
				else {
					destinationDir = new File((Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wallpaper Hidup HD"));
				}

				if(!destinationDir.exists()) {
					// Creates the subfolder and any missing parents on first use.
					destinationDir.mkdirs();
				}

				String destinationDirPath = destinationDir.getAbsolutePath();
				String destFileUri = null;
				if (destinationDirPath != null) {
					destFileUri = uniqueFileUri(destinationDirPath, assetFileName, assetFileExtension);
				}

				File destinationFile = null;
				if (destFileUri != null) {
					destinationUri = Uri.parse(destFileUri);
					if (null != destinationUri) {
						destinationFile = new File(destinationUri.getPath());
					}
				}

				if (destinationFile != null) {
					try {
						// AssetManager.openFd works only for assets stored uncompressed in the
						// APK; for a compressed one it throws FileNotFoundException, an
						// IOException, which lands in the catch below and yields null.
						copyAsset(this.getResources().getAssets().openFd(assetPath), destinationFile);
						// Notifies any scanners that a new picture has been added to the /Pictures folder
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
					}
					catch(IOException e) {
						e.printStackTrace();
						// A failed copy returns null, so no missing or partial file is offered.
						destinationUri = null;
					}
				}
			}

			return destinationUri;
		}

		return null;
	}



	// Sets the wallpaper directly on old devices, otherwise offers the copied picture to a "Set as" chooser
	private void setAsWallpaper (int position)
	{
		// Direct setting runs only below API 9 when WallpaperFallback does not demand a chooser;
		// every other case copies the photo and offers it to a chooser.
		Uri imageUri = null;
		InputStream is = null;

		if (wallpaperEnabled == true) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserRequired()) {
				String assetPath = getAssetPath(position);
				if (assetPath != "") {
					try {
						// The flag must be true before setStream so the ACTION_WALLPAPER_CHANGED
						// broadcast it causes finds it set; the catch resets it so a later
						// unrelated change gives no toast.
						wallpaperChangePending = true;
						is = this.getResources().getAssets().open(assetPath);
						try {
							WallpaperManager.getInstance(this).setStream(is);
						}
						finally {
							// Closing in finally releases the asset stream whether setStream
							// succeeds or throws.
							is.close();
						}
						getActivityTitleForAnalytics();
					}
					catch (IOException ioe) {
						wallpaperChangePending = false;
						Toast.makeText(Gallery131758.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else if (wallpaperEnabled) {
				String assetPath = getAssetPath(position);
				if (assetPath != "") {
					// wallpaperEnabled is true on this branch, so the copy is named wallpaper.
					Uri assetUri = copyAssetToGallery(position, wallpaperEnabled);
					if (assetUri == null) {
						Toast.makeText(Gallery131758.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}

					File selectedFile = new File(assetUri.getPath());
					String path = selectedFile.getAbsolutePath();
					// Looks up the copied file's MediaStore row by its absolute path in the DATA
					// column; if the scanner has not indexed it yet, a row is inserted with that
					// path so a content Uri still exists.
					String[] projection = {MediaStore.Images.Media._ID};
					// Match on the file path
					String selection = MediaStore.Images.Media.DATA + "=? ";

					String[] selectionArgs = {path};
					// Query for the ID of the media matching the file path
					Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

					if (c != null && c.moveToFirst()) {
						int imageId = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
						imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
					}
					else if (selectedFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, path);
						imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					// The cursor is closed on both branches once the id has been read.
					if (c != null) {
						c.close();
					}

					if (imageUri != null) {
						// ACTION_ATTACH_DATA with an image type is the platform's "Set as" intent;
						// the URI grant flags let the chosen app open the MediaStore Uri.
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(imageUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						// NEW_TASK lets the chooser start as its own task.
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();

						try {
							startActivity(chooserIntent);
						}
						catch (ActivityNotFoundException ex) {
							// When no app handles the intent, WallpaperFallback is shown if
							// available; otherwise the original asset, not the copy, is streamed
							// straight into WallpaperManager.
							if (WallpaperFallback.isAvailable()) {
								WallpaperFallback.show(Gallery131758.this);
							}
							else {
								try {
									if (assetPath != "") {
										try {
											wallpaperChangePending = true;
											is = this.getResources().getAssets().open(assetPath);
											try {
												WallpaperManager.getInstance(this).setStream(is);
											}
											finally {
												is.close();
											}
											getActivityTitleForAnalytics();
										}
										catch (IOException ioe) {
											wallpaperChangePending = false;
											Toast.makeText(Gallery131758.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								}
								catch (NullPointerException npe) {
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: { // wallpaper permissions
				// Android delivers an empty grantResults array when the request is interrupted, so
				// the length check comes before reading the first entry.
				if (grantResults.length > 0	&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission was granted
					setAsWallpaper(pendingPosition);
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}


	/**
	 * Shows thumbnails named in photo_index_files, one item per entry; positions line up with
	 * photo_files, which getAssetPath uses for full-size images.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter
	{
		private ImageCache imageCache = null;
		private final LayoutInflater inflater;
		private Context context;

		int photoIndexArrayId = R.array.Gallery131758_photo_index_files;
		Resources resources = getResources();

		String[] photoFiles = resources.getStringArray(photoIndexArrayId);

		public PhotoAdapter(Context context)
		{
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
		}

		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;

			public ThumbnailHolder(View itemView)
			{
				super(itemView);

				// A tap opens the detail screen; the long-press menu listener is added only when
				// at least one of wallpaper or share is enabled, so otherwise no menu appears.
				itemView.setOnClickListener(this);

				if (Gallery131758.this.wallpaperEnabled == true || Gallery131758.this.shareEnabled == true) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Forces each cell to the square thumbnailSize computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View v)
			{
				int position = getAdapterPosition();
				try {
					// The detail activity is loaded by name; if that class is absent, a tap does
					// nothing. It receives the tapped position as index_position, and CLEAR_TOP
					// clears activities above an existing instance.
					Class clazz = Class.forName("com.cynodex.wallpaperhiduphd.Gallery131758_Content");
					Intent intent = new Intent(Gallery131758.this, clazz);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);

					ContentLauncher.launch(Gallery131758.this, intent);
				}
				catch (ClassNotFoundException cnfe) {
					// ignore
				}
			}

			/**
			* @see android.view.View.OnCreateContextMenuListener#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
			*/
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				// getAdapterPosition returns RecyclerView.NO_POSITION while the holder has no
				// bound position; onContextItemSelected sends that value to the parent handler
				// instead of acting on it.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (Gallery131758.this.wallpaperEnabled == true) {
					// menu.add takes group, item id, order and title, so the group encodes the
					// action and the item id carries the photo position.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}

				if (Gallery131758.this.shareEnabled == true) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		@Override
		public final int getItemCount()
		{
			return this.photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			ThumbnailHolder thumb = (ThumbnailHolder)holder;

			if (thumb != null && thumb.thumbnail != null) {
				BitmapDrawable bd = null;

				// The view's tag is set to the asset path before the cache lookup; a drawable
				// returned at once is shown and the tag cleared, otherwise the tag stays and the
				// load task built with the same view and path goes to the cache.
				String asset = "Gallery131758/gallery_756459_633959_131758/" + this.photoFiles[position];
				ImageLoadTask task = new ImageLoadTask(thumb.thumbnail, asset);
				final ImageView imageView = thumb.thumbnail;
				imageView.setTag(asset);

				bd = imageCache.getDrawable(asset, task);
				if (bd != null) {
					imageView.setImageDrawable(bd);
					imageView.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// attachToRoot is false because RecyclerView attaches item views itself.
			final View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			// The holder is an inner class of this adapter, which is itself inner to the activity,
			// so it is created through this.new and reads the activity's flags and thumbnailSize.
			return this.new ThumbnailHolder(convertView);

		}
	}

	/**
	 * ACTION_WALLPAPER_CHANGED fires for any wallpaper change; this receiver toasts only while a
	 * change started here is pending, then clears the flag so each set gives at most one toast.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		/**
		* @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
		*/
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperChangePending == true) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperChangePending = false;
			}
		}
	}
}
