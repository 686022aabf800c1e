/*
 * Shows a grid of bundled asset photos and lets the user open one, set it as wallpaper or share it
 * from a long-press menu. onCreate sizes square thumbnails from the display and attaches
 * PhotoGridAdapter. Its view holders launch the detail screen on tap and add menu items whose item
 * id is the adapter position. onContextItemSelected sends wallpaper requests through a
 * storage-permission check to setAsWallpaper, which copies the asset into public Pictures storage,
 * finds or inserts a media store row and offers it to an ACTION_ATTACH_DATA chooser, with a direct
 * WallpaperManager path as fallback. The wallpaperPending flag is shared with a receiver that
 * lives from onCreate to onDestroy.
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

public class Gallery131762 extends AndromoActivity {
	PhotoGridAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * canSetWallpaper starts as the negation of DeviceCapabilities.isWallpaperRestricted() and is
	 * never reassigned here, and canShare stays true. wallpaperPending is raised just before a
	 * direct setStream call, and is cleared either by the receiver or on IOException.
	 */
	private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted(),
			canShare = true,
			wallpaperPending = false;
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();
	/**
	 * galleryId uses -1 as "not yet resolved" until onCreate fills it. permissionRequestCode is
	 * set to 2 before a request so the rationale dialog's listener reuses the same code.
	 */
	int galleryId = -1,
			permissionRequestCode;
    /**
     * thumbnailSize and spanCount are computed in onCreate before the adapter exists, so view
     * holders can read them. layoutMode 1 selects the grid. selectedItemId keeps the chosen
     * position while a permission request is in flight.
     */
    private int thumbnailSize = 0,
    		spanCount = 0,
    		layoutMode = 1,
    		savedPosition = -1,
			selectedItemId;


	/**
	 * Copies the asset at position into the "Wallpaper Hidup HD" folder under Pictures and returns
	 * its file URI. In wallpaper mode the name is "wallpaper" plus the asset's extension, numbered
	 * when taken, so each call writes a new file. Null is returned when the copy throws, so no
	 * absent or partial file is offered.
	 */
	private Uri copyAssetToPictures(int position, boolean wallpaper) {
		Uri returnUri = null;
		File outFile = null;
		String inPath = getAssetPath(position);
		if (inPath != "") {
			Uri uri = Uri.parse(inPath);
			if (uri != null) {
				String parentDir = null;
				String fileName = uri.getLastPathSegment();
				// The extension is taken from the last dot, so "sea.png" gives ".png". In
				// wallpaper mode the copy is then named wallpaper.png, wallpaper1.png and so on.
				String extension = fileName.substring(fileName.lastIndexOf("."));
				if (wallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
					else {
						fileName = "wallpaper";
						extension = ".jpg";
					}
				}
				else if (fileName == null || "".equals(fileName)) {
					fileName = "image";
					extension = ".jpg";
				}
				File parentFile = null;
				// From API 8 the public Pictures directory is asked for. Older builds assemble the
				// same path by hand, so both branches end in the same folder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					parentFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper Hidup HD");
				}
				else {
					parentFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
							+ File.separator + "Wallpaper Hidup HD");
				}
				// The folder is created on first use so that the exists() probing in
				// buildUniqueFileUri and the FileOutputStream in copyStream have a parent
				// directory.
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				parentDir = parentFile.getAbsolutePath();
				if (parentDir != null) {
					parentDir = buildUniqueFileUri(parentDir, fileName, extension);
				}
				if (parentDir != null) {
					returnUri = Uri.parse(parentDir);
					if (returnUri != null) {
						outFile = new File(returnUri.getPath());
					}
				}
				if (outFile != null) {
					try {
						AssetFileDescriptor in = getResources().getAssets().openFd(inPath);
						copyStream(in, outFile);
						// Broadcast to scan media and update any apps that care.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, returnUri));
					} catch (IOException e) {
						e.printStackTrace();
						returnUri = null;
					}
				}
			}
		}
		return returnUri;
	}
	
	/**
	 * Maps a grid position to a path under the gallery's asset folder, using the full-size file
	 * array. The adapter shows thumbnails from a separate index array with the same positions, so
	 * both arrays must keep the same order and length. A blank entry yields "", which every caller
	 * treats as "nothing to do". The position must be in range for the array.
	 */
	private String getAssetPath(int position) {
		String assetPath = "";
		String[] assetFilesList = getResources().getStringArray(R.array.Gallery131762_photo_files);
		if (assetFilesList[position] != "") {
			assetPath = "Gallery131762/gallery_756459_633959_131762/" + assetFilesList[position];
		}
		return assetPath;
	}

	private static String buildUniqueFileUri(String parentPath, String fileName, String fileExtension) {
		String baseName = fileName;
		int addedVal = 0;
		File file = new File(parentPath, baseName + fileExtension);
		while (file.exists()) {
			addedVal++;
			baseName = fileName + addedVal;
			file = new File(parentPath, baseName + fileExtension);
		}
		return "file://" + parentPath + File.separator + baseName + fileExtension;
	}

	/**
	 * Copies in 8 KB chunks. Errors are logged and rethrown, including those from close in the
	 * finally block, so copyAssetToPictures sees any IOException and returns null.
	 */
	private static void copyStream(AssetFileDescriptor inFile, File outFile) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		byte[] buffer = new byte[8192];
		try {
			in = new BufferedInputStream(inFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outFile));
			int bytesRead = 0;
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

    @SuppressWarnings("deprecation")
    private void setAsWallpaper(int position) {
    	if (canSetWallpaper) {
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isChooserRequired()) {
    			if (canSetWallpaper) {
	    			String assetPath = getAssetPath(position);
	    			if (assetPath != "") {
	        			final Context context = this;
	        			// canSetWallpaper is true on this path, so the copy is made in wallpaper
	        			// mode and gets a fresh numbered "wallpaper" name.
	        			Uri inUri = copyAssetToPictures(position, canSetWallpaper);
	        			if (inUri == null) {
	        				Toast.makeText(context, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	        				return;
	        			}
	        			File inImage = new File(inUri.getPath());
	      				Uri uri = null;
					// Look up the copied image in the media store, or add it there.
					String imagePath = inImage.getAbsolutePath();
					// The media store is looked up by the file's absolute path so the intent can
					// carry a content URI rather than a file path.
					Cursor cursor = getContentResolver()
							.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
							MediaStore.Images.Media.DATA + "=? ",
							new String[] {imagePath}, null);
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor
								.getColumnIndex(MediaStore.MediaColumns._ID));
						// The row id is appended to the images collection URI; id 42 gives the
						// external images URI ending in /42.
						uri = Uri.withAppendedPath(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					}
					else if (inImage.exists()) {
						// When no row exists and the file is on disk, a row holding only the DATA
						// path is inserted, and its returned URI is used.
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, imagePath);
						uri = getContentResolver().insert(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								values);
					}
					if (cursor != null) {
						cursor.close();
					}
					// If no media store URI was found or created, the method returns here without
					// a toast or intent.
					if (uri != null) {
	    				Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
	    				setWallpaperIntent.setDataAndType(uri, "image/*");
	    				setWallpaperIntent.putExtra("mimeType", "image/*");
	    				// The grant flags let whichever app the user picks read the content URI.
	    				setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	    				Intent chooser = Intent.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
	    				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    				getActivityTitleForAnalytics();
	    				try {
	    					startActivity(chooser);
	    				}
	    				catch (ActivityNotFoundException e) {
							if (WallpaperFallback.isAvailable()) {
								WallpaperFallback.show(context);
							}
							else try {
				    			if (assetPath != "") {
				        			try {
				        				// The flag is raised before setStream so the
				        				// ACTION_WALLPAPER_CHANGED broadcast this call triggers is
				        				// turned into a success toast by WallpaperChangeReceiver.
				        				// It is cleared on failure so a later unrelated wallpaper
				        				// change shows no toast.
				        				wallpaperPending = true;
				        				// try-with-resources closes the asset stream whether or
				        				// not setStream throws.
				        				try (InputStream inputStream = getResources().getAssets().open(assetPath)) {
				        					WallpaperManager.getInstance(context).setStream(inputStream);
				        				}
				        				this.getActivityTitleForAnalytics();
				        			} catch (IOException e1) {
				        				wallpaperPending = false;
				        				Toast.makeText(context, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
				                }
							}
	    					catch (NullPointerException ex) {
	    						;
	    					}
	    				}
					}
	    			}
    			}
    		}
    		else { // Pre-Gingerbread device without WallpaperFallback support: set the wallpaper directly.
    			// Direct path: no copy to Pictures and no media store entry. Success is reported
    			// through the receiver, failure through a toast.
    			final Context context = this;
    			String assetPath = getAssetPath(position);
    			if (assetPath != "") {
    				try {
    					wallpaperPending = true;
    					try (InputStream inputStream = getResources().getAssets().open(assetPath)) {
    						WallpaperManager.getInstance(context).setStream(inputStream);
    					}
    					this.getActivityTitleForAnalytics();
    				} catch (IOException e1) {
    					wallpaperPending = false;
    					Toast.makeText(context, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
    			}
    		}
    	}
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 2 matches the code used in onContextItemSelected. A grant resumes setAsWallpaper
        // with the position saved in selectedItemId. An empty result array or a denial does
        // nothing. Other codes go to the superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	setAsWallpaper(selectedItemId);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
    
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery131762_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

    private static ActivityHelper parentChecker = new ActivityHelper();

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position and the group id carries the action, 1 for
		// wallpaper and 3 for share, as added in onCreateContextMenu. Group 2 is consumed without
		// action.
		boolean retVal = true;
		int position = item.getItemId();
		if (position != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
				case 1:
					if (canSetWallpaper) {
						// The code and position are stored before the check, because after a
						// request the result arrives later in onRequestPermissionsResult, which
						// reads selectedItemId.
						permissionRequestCode = 2;
						selectedItemId = position;
						if (ContextCompat.checkSelfPermission(this,
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {
							// Need to request permission from the user to set a wallpaper.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								// Show an explanation to the user *asynchronously* -- don't block
								// this thread waiting for the user's response; after the user
								// sees the explanation, try again to request the permission.
								String confirmationText = getString(R.string.file_save_permission_request);
								// One listener serves both dialog buttons. Only the positive
								// button requests the permission again; cancel just closes the
								// dialog.
								DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												// Ask for the permission again.
												ActivityCompat.requestPermissions(Gallery131762.this,
														new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
														permissionRequestCode);
												break;
										}
									}
								};
								AlertDialog confirmDialog = new AlertDialog.Builder(this)
										.setMessage(confirmationText)
										.setPositiveButton(android.R.string.ok, buttonListener)
										.setNegativeButton(android.R.string.cancel, buttonListener)
										.create();
								confirmDialog.show();
							}
							else {
								// No explanation needed, we can request the permission.
								ActivityCompat.requestPermissions(this,
										new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
										2);
							}
						}
						else {
							// Permission is already held, so the wallpaper is set at once.
							setAsWallpaper(selectedItemId);
						}
					}
					break;
				case 2:
					break;
				case 3:
					if (canShare) {
						Intent shareIntent = null;
						if (canShare) {
							shareIntent = new Intent(android.content.Intent.ACTION_SEND);
							// The MIME type is image/jpeg whatever the asset's extension.
							shareIntent.setType("image/jpeg");
							String assetPath = getAssetPath(position);
							if (assetPath != "") {
								// The stream is a content URI made of the provider authority
								// followed by the same asset path getAssetPath builds, so the
								// provider receives the path relative to the assets root.
								shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.cynodex.wallpaperhiduphd.provider.FileAssetProvider/" + assetPath));
								shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							}
							else {
								// A blank asset path leaves no intent, so no chooser is shown.
								shareIntent = null;
							}
						}
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					break;
				default:
					retVal = super.onContextItemSelected(item);
			}
			return retVal;
		}
		// A menu item whose id equals RecyclerView.NO_POSITION, which view holders produce when
		// detached, is passed straight to the superclass.
		return super.onContextItemSelected(item);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered here and unregistered in onDestroy, so it lives exactly as
		// long as the activity instance.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangedReceiver, filter);
        // The gallery id is resolved only while it still holds the -1 sentinel.
        if (galleryId == -1) {
        	galleryId = GalleryIds.getGalleryId(this);
        }
        setToolbarTitle(R.string.Gallery131762_activity_title);
        recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			// Figure out how many items can fit on the screen properly.
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// At least three thumbnails across the shorter side.
			thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
			spanCount = display.getWidth()/thumbnailSize;
			// The column count is rounded up when the width does not divide evenly, so 5 < 5.33
			// gives 6. Then the size is recomputed as 1920/6 = 320, so the columns exactly fill
			// the width. On 1080x1920 the result is 3 columns of 360.
			if(spanCount < ((double) display.getWidth())/thumbnailSize) {
			    spanCount++;
			}
			thumbnailSize = display.getWidth()/spanCount;
			recyclerView.setHasFixedSize(true);
			//setLayoutManager - either linear or grid, depending.
			switch (layoutMode) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			// Added spacing to grid to spruce it up a bit.
			adapter = new PhotoGridAdapter(this);
			if (layoutMode == 1) {
				// Spacing is only added to the grid layout, not to the list layouts.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}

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
    
	/**
	 * Binds one square thumbnail per entry of the index-files array. Both the array and the
	 * resources are read from the outer activity when the adapter is constructed.
	 */
	public final class PhotoGridAdapter extends RecyclerView.Adapter {
		int photoArrayRes = R.array.Gallery131762_photo_index_files;
		private final LayoutInflater inflater;
		private Context context;
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(photoArrayRes);

		private ImageCache thumbnailCache = null;
		
		public PhotoGridAdapter(Context cx) {
		    this.context = cx;
		    this.inflater = LayoutInflater.from(cx);
		    this.thumbnailCache = ImageCache.getInstance(cx);
		}

		@Override
		public final int getItemCount() {
		    return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
			if (photoHolder != null) {
				if (photoHolder.thumbnailView != null) {
			        // The view is tagged with the path it should show before the cache lookup. A
			        // cache hit is shown at once and the tag cleared. On a miss the tag stays set,
			        // and the ImageLoadTask handed to getDrawable holds the same view and path.
			        String thumbnailPath = "Gallery131762/gallery_756459_633959_131762/" + photoFiles[position];
			        ImageLoadTask asyncFileLoadTask = new ImageLoadTask(photoHolder.thumbnailView, thumbnailPath);
			        photoHolder.thumbnailView.setTag(thumbnailPath);
					BitmapDrawable thumbnailBitmap = thumbnailCache.getDrawable(thumbnailPath, asyncFileLoadTask);
					if (thumbnailBitmap != null) {
					    photoHolder.thumbnailView.setImageDrawable(thumbnailBitmap);
					    photoHolder.thumbnailView.setTag(null);
					}
				}
			}

		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view);
		}
		
		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnailView = null;
			
			/**
			 * Every row responds to taps. A long-press menu is attached only when at least one
			 * action is allowed. The thumbnail is forced to thumbnailSize square, which onCreate
			 * computes before creating the adapter.
			 */
			public PhotoViewHolder(View view) {
				super(view);
				view.setOnClickListener(this);
				if (canSetWallpaper || canShare) {
					view.setOnCreateContextMenuListener(this);
				}
				thumbnailView = view.findViewById(R.id.thumbnail);
			    if (thumbnailView != null) {
			        thumbnailView.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
			    }
			}

			@Override
			public final void onClick(View v) {
				int position = getAdapterPosition();
				try {
					// The detail activity is resolved by name at run time. If the class cannot be
					// found, the tap does nothing.
					Class<?> contentClass = Class.forName("com.cynodex.wallpaperhiduphd.Gallery131762_Content");
	
					Intent intent = new Intent(Gallery131762.this, contentClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The detail screen receives the adapter position as "index_position", and
					// CLEAR_TOP reuses an existing instance of it in the task.
					intent.putExtra("index_position", position);
					ContentLauncher.launch(Gallery131762.this, intent);
				} catch (ClassNotFoundException e) {
					;
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// Each item is added with its action as the group and the position as the item id,
				// which onContextItemSelected reads back.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
		    		menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
	
	/**
	 * Shows the success toast only when a direct setStream call raised wallpaperPending. Changes
	 * made through the chooser or by other apps produce no toast, and resetting the flag limits
	 * each direct set to one toast.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}				
		}
	}
}
