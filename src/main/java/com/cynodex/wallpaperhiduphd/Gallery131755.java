/*
 * Shows thumbnails of the images named in a string array resource, all read from one asset
 * directory, as a grid of columns sized to the screen. Tapping an entry opens a content activity
 * at that position. A long press offers "set as wallpaper" and "share", and the menu item ID
 * carries the adapter position. Setting a wallpaper first makes sure the storage-write permission
 * is held. It then either streams the asset into WallpaperManager or copies it to a public
 * pictures folder and offers a "set as" chooser for its MediaStore entry. A receiver, registered
 * in onCreate and unregistered in onDestroy, shows a success toast when wallpaperSetPending is
 * set.
 */
package com.cynodex.wallpaperhiduphd;

import android.Manifest;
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

public class Gallery131755 extends AndromoActivity {

	/**
	 * Passed to requestPermissions and matched again in onRequestPermissionsResult. It is also
	 * stored in pendingRequestCode for the rationale dialog.
	 */
	private static final int PERM_REQ_WALLPAPER = 2;

	/**
	 * Static, so every instance shares it. It is used only by isParentReachable.
	 */
	private static ActivityHelper parentChecker = new ActivityHelper();

	/**
	 * Read by the rationale dialog's OK handler, which runs after onContextItemSelected has
	 * returned.
	 */
	int pendingRequestCode;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;

	/**
	 * Position picked from the context menu. It is kept in a field because the permission result
	 * arrives later in a separate callback, which applies this same index.
	 */
	private int selectedIndex;
	/**
	 * -1 means not yet resolved, and onCreate then fills it from GalleryIds.
	 */
	int galleryId = -1;
	private int selectedPosition = -1;

	// Whether the context menu offers the wallpaper and share actions
	private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
	private boolean canShare = true;

	// set while a wallpaper is being applied, so the receiver can confirm it
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();

	/**
	 * Both values are 0 until onCreate measures the display. Each view holder reads thumbnailSize
	 * for its square thumbnail.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutMode = 1;// 0 = list; 1 = grid

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery131755_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	/**
	 * Indicate that this Activity does not directly handle its own window customization.
	 */
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Get the array of parent Activity classes
	 */
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Indicate to customizing template components that this Activity is NOT a detail page
	 */
	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	/**
	 * Indicate whether or not the toolbar feature is enabled in this Activity
	 */
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	//=========================================================================

	/**
	 *  Context Menu Options
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item ID is the adapter position set in onCreateContextMenu, and the group ID picks
		// the action: 1 is wallpaper and 3 is share. Group 2 is accepted but does nothing.
		boolean result = true;
		int itemId = item.getItemId();
		// NO_POSITION means the holder was unbound when the menu was built.
		if (RecyclerView.NO_POSITION != itemId) {
			switch (item.getGroupId()) {
			case 1:
				if (canSetWallpaper) {
					pendingRequestCode = PERM_REQ_WALLPAPER; 
					selectedIndex = itemId;
					int permissionCheck = ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE);
					// Without the permission, the code either explains first, when the system asks
					// for a rationale, or requests it directly. In both cases applyWallpaper runs
					// later from onRequestPermissionsResult using selectedIndex.
					if (PackageManager.PERMISSION_GRANTED != permissionCheck) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String rationale = getString(R.string.file_save_permission_request);
							final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

								@Override
								public final void onClick(DialogInterface dialog, int which) {
									switch (which) {
									// Only OK sends the request. Cancel leaves the selection
									// stored and nothing is applied.
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery131755.this,
												new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
												pendingRequestCode);
										break;
									default:
										// noop
										break;
									}
								}
							};
							new AlertDialog.Builder(this)
									.setMessage(rationale)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener).create().show();
						} else {
							ActivityCompat.requestPermissions(this,
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
									PERM_REQ_WALLPAPER);						
						}
					} else {
						// The permission is already held, so the wallpaper is applied at once.
						applyWallpaper(selectedIndex);
					}
				}
				break;
			case 2:
				break;
			case 3:
				if (canShare) {
					Intent i = null;
					if (canShare) {
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("image/jpeg");
						// The asset path is appended to the FileAssetProvider authority. The
						// provider strips the leading slash from the URI path and opens the same
						// asset again.
						String assetPath = getAssetPath(itemId);
						if (assetPath != "") {
							sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.cynodex.wallpaperhiduphd.provider.FileAssetProvider/" + assetPath));
							i = Intent.createChooser(sharingIntent, getString(R.string.share_using));	
						}
					}
					// i stays null when the asset path is empty, and then nothing is launched.
					if (null != i) {
						startActivity(i);						
					}
				}
				break;
			default:
				result = super.onContextItemSelected(item);
				break;
			}
		} else {
			result = super.onContextItemSelected(item);
		}		
		return result;
	}

	//=========================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// register a receiver to catch the wallpaper-set broadcast and show a confirmation Toast
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(wallpaperChangedReceiver, filter);

		if (-1 == galleryId) {
			galleryId = GalleryIds.getGalleryId(this);
		}

		//
		// Set up the toolbar.
		//
		setToolbarTitle(R.string.Gallery131755_activity_title);

		//
		// Set up RecyclerView and related utility classes
		//
		recyclerView = findViewById(R.id.recycler);
		if (null != recyclerView) {
			// size the thumbnails from the screen: about a third of the shorter side,
			// then stretched so that whole columns fill the screen width
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();	
			// On a 1080x1920 display: min(360, 640) = 360, 1080 / 360 = 3 columns, 3 < 3.0 is
			// false, so the thumbnail is 1080 / 3 = 360. On a 1000x1600 display: 333, 1000 / 333 =
			// 3, 3 < 3.003 is true so there are 4 columns, and the thumbnail becomes 1000 / 4 =
			// 250.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < ((double)display.getWidth() / (double)thumbnailSize)) {
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;		
			recyclerView.setHasFixedSize(true);
			// layoutMode is 1 as initialized and nothing shown changes it, so the grid branch with
			// columnCount columns is taken.
			switch (layoutMode) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this);
			if (1 == layoutMode) {
				// The spacing decoration is added only in grid mode.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(adapter);
		}		
		//
		// Initialize ads
		//
		AdBanner.load(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperChangedReceiver);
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
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case PERM_REQ_WALLPAPER: {
			// An empty grantResults array, as with an interrupted request, applies nothing.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				applyWallpaper(selectedIndex);
			}
		}
		break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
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
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	//=========================================================================

	/**
	 * Get a path to give to FileAssetProvider.
	 * 
	 * @param index - the position in the file array
	 * @return the path
	 */
	private String getAssetPath(final int index) {
		// Maps the index to a name in the Gallery131755_photo_files array and prefixes the asset
		// directory. An index outside the array throws ArrayIndexOutOfBoundsException. Callers
		// pass adapter positions over Gallery131755_photo_index_files, so both arrays must list
		// the images in the same order.
		String result = "";
		String[] fileNames;
		String assetDirectory = "Gallery131755/gallery_756459_633959_131755/";			
		fileNames = getResources().getStringArray(R.array.Gallery131755_photo_files);		
		if (fileNames[index] != "") {
			result = assetDirectory + fileNames[index];
		}
		return result;
	}

	//==================================================================================================

	private Uri copyAssetToGallery(int index, boolean isWallpaper) {
		//
		// Get the path to the asset
		//
		String assetPath = getAssetPath(index);
		Uri result = null;
		if (assetPath != "") {
			result = Uri.parse(assetPath);
			File copiedFile = null;
			if (null != result) {
				// copy the asset into the public pictures directory
				String displayName = result.getLastPathSegment();
				// The suffix is taken from the last dot, so "sunset.jpg" gives ".jpg".
				String suffix = displayName.substring(displayName.lastIndexOf("."));

				// For a wallpaper the base name becomes "wallpaper" and the suffix is kept, so
				// copies are named wallpaper.jpg, wallpaper1.jpg and so on. Otherwise the original
				// name is kept.
				if (isWallpaper) {
					if ((null != displayName) && (!"".equals(displayName))) {
						suffix = displayName.substring(displayName.lastIndexOf("."));
						displayName = "wallpaper";
					} else {
						displayName = "wallpaper";
						suffix = ".jpg";
					}
				} else {
					if ((null != displayName) && (!"".equals(displayName))) {
						// NOOP
					} else {
						displayName = "image";
						suffix = ".jpg";
					}			
				}
				File outFile = null;
				// Both branches end in the same subfolder of the public pictures directory. The
				// older branch builds the path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					outFile = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper Hidup HD");
				} else {
					outFile = new File(Environment.getExternalStorageDirectory() 
							+ File.separator + "Pictures" + File.separator + "Wallpaper Hidup HD");				
				}
				if (! outFile.exists()) {
					// The result of mkdirs is not checked. If the folder is missing, opening the
					// output stream throws IOException, and the method returns null.
					outFile.mkdirs();
				}
				String outPath = outFile.getAbsolutePath();						
				if (null != outPath) {	
					outPath = uniqueFileUri(outPath, displayName, suffix);
				}
				if (null != outPath) {
					result = Uri.parse(outPath);
					if (null != result) {
						copiedFile = new File(result.getPath());
					}
				} else {
					result = null;
				}

				if (null != copiedFile) {
					try {
						AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
						copyStream(afd, copiedFile);
						// The media scan makes the copy visible to gallery apps. It runs
						// asynchronously, so applyWallpaper may find no MediaStore row yet and
						// insert one itself.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						mediaScanIntent.setData(result);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						// A failed copy returns null, so no missing or partial file is offered.
						e.printStackTrace();
						result = null;
					}
				}
			}				
		} 
		// Null when the asset path is empty, no target name was built or the copy failed.
		return result;
	}

	@SuppressWarnings("deprecation")
	private void applyWallpaper(int index) {

		if (canSetWallpaper) {
			// Below Gingerbread, unless WallpaperFallback requires a chooser, the asset is
			// streamed straight into WallpaperManager. Otherwise the copy and chooser path below
			// is used.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperFallback.isChooserRequired()) {
				String assetPath = getAssetPath(index);
				if (assetPath != "") {
					try {
						// The flag is set before setStream so the WALLPAPER_CHANGED broadcast that
						// follows shows the success toast. It is cleared on failure so a later
						// unrelated change shows none.
						wallpaperSetPending = true;
						try (InputStream iStream = getResources().getAssets().open(assetPath)) {
							WallpaperManager.getInstance(this).setStream(iStream);
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperSetPending = false;			
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();					
					}
				}
			} else {
				if (canSetWallpaper) {
					String assetPath = getAssetPath(index);
					if (assetPath != "") {
						// isWallpaper is canSetWallpaper, which is true inside this guard, so the
						// copy is named wallpaper<n> with the asset's suffix.
						Uri copiedAssetUri = copyAssetToGallery(index, canSetWallpaper);						
						if (null == copiedAssetUri) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						File imageFile = new File(copiedAssetUri.getPath());
						String imagePath = imageFile.getAbsolutePath();
						Uri contentUri = null;
						// Looks for a MediaStore row whose DATA equals the copy's path. If one is
						// found, its _ID (say 42) is appended to the images URI. If not, and the
						// file exists, a row holding only DATA is inserted.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
								new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", 
								new String[] { imagePath }, null);
						if (null != cursor) { 
							if (cursor.moveToFirst()) {
								int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
								Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
								contentUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
							} else {
								if (imageFile.exists()) {
									ContentValues values = new ContentValues();
									values.put(MediaStore.Images.Media.DATA, imagePath);
									contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
								} 
							}							
							cursor.close();
						} else {
							// no cursor: register the copied file with the MediaStore
							if (imageFile.exists()) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, imagePath);
								contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							} 
						}
						// When no content URI was found or created, the method ends without a
						// toast.
						if (contentUri != null) {
							try {
								// ACTION_ATTACH_DATA with an image type lists "set as" targets.
								// The grant flags let the chosen app open the MediaStore URI, and
								// NEW_TASK is added to the chooser intent.
								Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
								i.setDataAndType(contentUri, "image/*");
								i.putExtra("mimeType", "image/*");
								i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
								Intent chooserIntent = Intent.createChooser(i, getString(R.string.set_as_chooser_title));
								chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								getActivityTitleForAnalytics();
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException e) {
								// No app handles the intent. The fallback dialog is shown if
								// available, otherwise the asset is streamed directly as in the
								// older-platform branch.
								if (WallpaperFallback.isAvailable()) {
									WallpaperFallback.show(this);
								} else {
									try {
										if (assetPath != "") {
											try {
												wallpaperSetPending = true;
												try (InputStream iStream = getResources().getAssets().open(assetPath)) {
													WallpaperManager.getInstance(this).setStream(iStream);
												}
												getActivityTitleForAnalytics();
											} catch (IOException ee) {
												wallpaperSetPending = false;			
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();					
											}
										}										
									} catch (NullPointerException ee) {
										// nothing to do here
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Provide a unique URI for saving a file, based on the file's basename and suffix. If there's
	 * already a file in the directory whose name matches the basename and suffix, then uniqueness
	 * is achieved by appending a number to the basename, before the suffix. For
	 * example, if the file IMG_1234.jpg already exists, the file URI returned by this method
	 * would be file://<path>/IMG_12341.jpg
	 * 
	 * @param path - the directory the file is saved in
	 * @param basename - the base filename without path info 
	 * @param suffix - the file's suffix (extension)
	 * @return - the file's fully-qualified URI
	 */
	private static String uniqueFileUri(String path, String basename, final String suffix) {
		String result = "file://";
		String filename = basename + suffix;
		int index = 0;

		File generatedFile = new File(path, filename);
		// Counts up from 1 until a free name is found: if wallpaper.jpg exists it tries
		// wallpaper1.jpg, then wallpaper2.jpg.
		while (generatedFile.exists()) {
			++index;
			filename = basename + index + suffix;
			generatedFile = new File(path, filename);
		}
		result = result + path + File.separator + filename;
		return result;
	}	

	private static void copyStream(AssetFileDescriptor afd, File saveFile) throws IOException {

		// Copies in 8192-byte chunks, writing only the bytesRead filled by each read. Errors are
		// printed and rethrown, so copyAssetToGallery turns them into a null result.
		final int BUFFER_SIZE = 8192; 
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		try {
			int bytesRead = -1;
			byte[] buffer = new byte[BUFFER_SIZE];
			// createInputStream reads just this asset's region of the package file, not the whole
			// file.
			inputStream =  new BufferedInputStream(afd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(saveFile));
			while((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if ( null != inputStream ) inputStream.close();
				if ( null != outputStream ) outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	//======================================================================================

	private final class WallpaperSetReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// Registered without a Handler, so it runs on the main thread like the code that sets
			// the flag. Clearing the flag limits it to one toast per wallpaper set.
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	//==============================================================================================================

	public final class PhotoAdapter extends RecyclerView.Adapter {

		private Context context;
		private final LayoutInflater inflater;
		private ImageCache imageLoader = null;
		/**
		 * The file list is read once, when the adapter is built, and its length is the item count.
		 */
		int photoArrayId = R.array.Gallery131755_photo_index_files;
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(photoArrayId);		

		/**
		 * Initialize the instance
		 */
		public PhotoAdapter(final Context aContext)
		{
			context = aContext;
			inflater = LayoutInflater.from(aContext);
			imageLoader = ImageCache.getInstance(aContext);
		}

		public final class PhotoViewHolder extends RecyclerView.ViewHolder
		implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;

			public PhotoViewHolder(View view)
			{
				super(view);
				view.setOnClickListener(this);
				// The context-menu listener is attached only when at least one action would be
				// offered.
				if (canSetWallpaper || canShare) {
					view.setOnCreateContextMenuListener(this);
				}
				thumbnail = view.findViewById(R.id.thumbnail);
				if (null != thumbnail) {
					// Each thumbnail is made square, thumbnailSize by thumbnailSize, as computed
					// in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize,thumbnailSize));
				}
			}

			@Override
			public final void onClick(View view)
			{
				int position = getAdapterPosition();

				try {
					Class activityClass = Class.forName("com.cynodex.wallpaperhiduphd.Gallery131755_Content");
					Intent intent = new Intent(Gallery131755.this, activityClass);
					// With CLEAR_TOP, an existing content activity in the task is reused and the
					// activities above it are closed.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					// The content activity receives the tapped position under "index_position".
					intent.putExtra("index_position", position);
					ContentLauncher.launch(Gallery131755.this, intent);
				}
				catch (ClassNotFoundException e) {
					// no content activity: ignore the click
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					// The group ID picks the action and the item ID carries the position, and
					// onContextItemSelected reads both back.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		//
		// Adapter
		//
		@Override
		public final int getItemCount() {
			return photoFiles.length;	
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder pViewHolder = (PhotoViewHolder)holder;
			if (pViewHolder != null) {
				if (pViewHolder.thumbnail != null) {
					// The path is built from the thumbnail index array under the same directory
					// that getAssetPath uses.
					String path = "Gallery131755/gallery_756459_633959_131755/" + photoFiles[position];
					ImageLoadTask imageTask = new ImageLoadTask(pViewHolder.thumbnail, path);
					// The view is tagged with its path before the lookup. When the cache returns a
					// drawable it is shown at once and the tag is cleared. Otherwise the tag stays
					// and the ImageLoadTask handed to the cache remains responsible for the image.
					pViewHolder.thumbnail.setTag(path);
					BitmapDrawable drawable = imageLoader.getDrawable(path, imageTask);
					if (null != drawable) {
						pViewHolder.thumbnail.setImageDrawable(drawable);
						pViewHolder.thumbnail.setTag(null);
					}
				}
			}			
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// The view is inflated against the parent for its layout parameters but not attached,
			// because RecyclerView attaches holders itself.
			final View view =
					LayoutInflater.from(parent.getContext()).
					inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view);
		}
	}	
}
