/*
 * Shows the bundled photos of one gallery as a grid of square thumbnails, opens a detail screen
 * when one is tapped, and offers a long-press menu to set a photo as wallpaper or share it.
 * onCreate works out the thumbnail size from the display and attaches a PhotoAdapter, whose
 * holders add menu items whose item id is the adapter position. onContextItemSelected sends
 * wallpaper requests through a storage-permission check, which can finish later in
 * onRequestPermissionsResult, and then into applyWallpaper. applyWallpaper copies the asset into
 * the public Pictures folder, registers it with the media store and opens a "set as" chooser. The
 * wallpaperPending flag is shared with WallpaperChangeReceiver, which is registered in onCreate
 * and unregistered in onDestroy.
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
import android.provider.MediaStore.Images.Media;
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

public class Gallery131760 extends AndromoActivity
{

  /**
   * One helper shared by every instance; here it only answers isParentReachable.
   */
  private static AndromoActivity.ActivityHelper helper = new AndromoActivity.ActivityHelper();

  PhotoAdapter adapter;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;

  /**
   * Set from GalleryIds on the first onCreate of this instance.
   */
  int galleryId = -1;
  /**
   * Not read or written anywhere else in this class.
   */
  private int selectedIndex = -1;
  /**
   * Fixed when the object is built, from the device's wallpaper restriction; it gates both the
   * wallpaper menu item and applyWallpaper.
   */
  private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
  private boolean canShare = true;
  /**
   * Set to true just before the wallpaper stream is written and cleared on failure, so only
   * changes this screen starts produce the success toast in WallpaperChangeReceiver.
   */
  private boolean wallpaperPending = false;
  private final BroadcastReceiver changeReceiver = new WallpaperChangeReceiver();
  /**
   * Edge length in pixels of each square thumbnail, computed in onCreate and used by every
   * ThumbnailHolder.
   */
  private int thumbnailSize = 0;
  private int columnCount = 0;
  /**
   * 0 selects a vertical list, 1 a grid with spacing, and any other value also falls back to a
   * list.
   */
  private int layoutMode = 1;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as the
    // activity.
    registerReceiver(changeReceiver, filter);

    // -1 marks the gallery id as not yet read.
    if (galleryId == -1) galleryId = GalleryIds.getGalleryId(this);

    setToolbarTitle(R.string.Gallery131760_activity_title);

    recyclerView = findViewById(R.id.recycler);

    if (recyclerView != null)
    {
      final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      final Display display = windowManager.getDefaultDisplay();

      // Start from a third of the shorter display side so at least three thumbnails fit across.
      thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

      // round the column count up so the thumbnails fill the whole width
      columnCount = display.getWidth() / thumbnailSize;
      // Example: a 1000x1800 display gives 333 px, 1000/333 = 3 columns, 3 < 3.003 so 4 columns,
      // and then 1000/4 = 250 px; on 1080x1920 the division is exact, so it stays at 3 columns of
      // 360 px.
      if (columnCount < (double) display.getWidth() / (double) thumbnailSize) columnCount += 1;
      // Recompute the size from the final column count so the columns fill the width exactly.
      thumbnailSize = display.getWidth() / columnCount;

      recyclerView.setHasFixedSize(true);

      switch (layoutMode)
      {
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

      // Spacing is added only for the grid layout.
      if (layoutMode == 1) recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
      recyclerView.setAdapter(adapter);
    }

    AdBanner.load(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Shared by the rationale dialog's listener, which runs later and reads it when asking for
   * permission.
   */
  private int requestCode;
  /**
   * Holds the photo index across the asynchronous permission request, so
   * onRequestPermissionsResult knows which photo to apply.
   */
  private int pendingItemId;

  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    boolean result = true;

    final int itemId = item.getItemId();

    // An item id of RecyclerView.NO_POSITION is added when the holder had no position. These
    // items go to the superclass.
    if (itemId == RecyclerView.NO_POSITION) result = super.onContextItemSelected(item);
    else
    {
      // Group ids match those added in ThumbnailHolder.onCreateContextMenu: 1 is wallpaper and 3
      // is share; group 2 is accepted but does nothing.
      switch (item.getGroupId())
      {
        case 1:
          if (canSetWallpaper)
          {
            // Code 2 is the value onRequestPermissionsResult looks for to resume the wallpaper
            // action.
            requestCode = 2;
            pendingItemId = itemId;

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
              // When the user has already refused once, show an explanation first and ask again
              // only if they press OK; Cancel does nothing.
              if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
              {
                String request = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                  public final void onClick(DialogInterface dialog, int whichButton)
                  {
                    switch (whichButton)
                    {
                      case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(Gallery131760.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                        break;
                    }
                  }
                };

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setMessage(request).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
                AlertDialog dialog = alertBuilder.create();
                dialog.show();
              }
              else
              {
                // First request, with no rationale needed; the result arrives in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
              }
            }
            else applyWallpaper(pendingItemId);
          }
          break;

        case 2:
          break;

        case 3:
          if (canShare)
          {
            Intent shareContentIntent = null;

            if (canShare)
            {
              final Intent shareIntent = new Intent(Intent.ACTION_SEND);
              shareIntent.setType("image/jpeg");
              // The item id is the adapter position, so it indexes the same photo array as the
              // grid.
              String path = getPhotoPath(itemId);

              if (path != "")
              {
                // The asset path is appended to the app's file provider authority, so receiving
                // apps read the image through that provider.
                final Uri uri = Uri.parse("content://com.cynodex.wallpaperhiduphd.provider.FileAssetProvider/" + path);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareContentIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
              }
            }

            // No chooser is started when the photo has no file entry.
            if (shareContentIntent != null) startActivity(shareContentIntent);
          }
          break;

        default:
          result = super.onContextItemSelected(item);
          break;
      }
    }

    return result;
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Balances the registerReceiver call in onCreate; leaving it registered would leak the
    // receiver past the activity.
    unregisterReceiver(changeReceiver);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    switch (requestCode)
    {
      case 2:
        // Applies the photo saved in pendingItemId only when the first permission was granted; a
        // refusal or an empty result (a cancelled request) does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) applyWallpaper(pendingItemId);
        break;

      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
    }
  }

  @Override
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Gallery131760_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics()
  {
    return "Photo Index";
  }

  @Override
  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray()
  {
    return this.getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity()
  {
    return false;
  }

  @Override
  protected boolean isParentReachable()
  {
    return helper.isReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled()
  {
    return true;
  }

  @Override
  protected void setContentView()
  {
    setContentView(R.layout.photo_index_main);
  }

  /**
   * Maps a grid position to an asset path by prefixing the gallery's asset folder to the entry in
   * the photo files array; a position outside the array throws. The result is "" when the entry
   * has no file.
   */
  private String getPhotoPath(int position)
  {
    String result = "";
    String[] files = getResources().getStringArray(R.array.Gallery131760_photo_files);

    if (files[position] != "")
    {
      result = "Gallery131760/gallery_756459_633959_131760/" + files[position];
    }

    return result;
  }

  private Uri getWallpaperUri(int index, boolean isWallpaperMode)
  {
    Uri result = null;
    String sourceFileName = getPhotoPath(index);

    if (sourceFileName != "")
    {
      Uri sourceUri = Uri.parse(sourceFileName);

      if (sourceUri != null)
      {
        String suggestedName = sourceUri.getLastPathSegment();
        String sourceExtension = suggestedName.substring(suggestedName.lastIndexOf("."));
        String wallpaperFileName = "";
        String wallpaperExtension = "";

        if (isWallpaperMode)
        {
          if (suggestedName == null || "".equals(suggestedName))
          {
            wallpaperFileName = "wallpaper";
            wallpaperExtension = ".jpg";
          }
          else
          {
            wallpaperFileName = "wallpaper";
            wallpaperExtension = suggestedName.substring(suggestedName.lastIndexOf("."));
          }
        }
        else
        {
          if (suggestedName == null || "".equals(suggestedName))
          {
            wallpaperFileName = "image";
            wallpaperExtension = ".jpg";
          }
          else
          {
            wallpaperFileName = suggestedName;
            wallpaperExtension = sourceExtension;
          }
        }

        File wallpaperFolder = null;

        // On Froyo and later the platform call is used; older versions build the same Pictures
        // path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
          wallpaperFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper Hidup HD");
        }
        else
        {
          wallpaperFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Wallpaper Hidup HD");
        }

        // mkdirs also creates missing parent folders; its return value is not checked, so a
        // failure shows up later as an IOException in the copy.
        if (!wallpaperFolder.exists())
        {
          wallpaperFolder.mkdirs();
        }

        String targetFileUriStr = wallpaperFolder.getAbsolutePath();

        if (targetFileUriStr != null)
        {
          targetFileUriStr = buildUniqueFileName(targetFileUriStr, wallpaperFileName, wallpaperExtension);
        }

        Uri targetFileUri = null;
        File targetFile = null;

        if (targetFileUriStr != null)
        {
          targetFileUri = Uri.parse(targetFileUriStr);

          if (targetFileUri != null)
          {
            targetFile = new File(targetFileUri.getPath());
          }
        }

        if (targetFile != null)
        {
          try
          {
            // openFd needs an uncompressed asset; a compressed one makes it throw IOException,
            // which ends in the null result below.
            copyAssetToFile(getResources().getAssets().openFd(sourceFileName), targetFile);

            /* make the image show up in the Gallery app */
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetFileUri));
            result = targetFileUri;
          }
          catch (final IOException e)
          {
            e.printStackTrace();
            // A failed copy returns null, so no missing or partial file is offered.
            result = null;
          }
        }
        else
        {
          result = targetFileUri;
        }
      }
    }

    return result;
  }

  private static String buildUniqueFileName(String folder, String baseName, String extension)
  {
    String result = baseName + extension;
    File nameTest = new File(folder, result);

    int index = 0;

    while (nameTest.exists())
    {
      ++index;
      result = baseName + index + extension;
      nameTest = new File(folder, result);
    }

    result = "file://" + folder + File.separator + result;

    return result;
  }

  /**
   * Streams the asset into targetFile in 8192-byte chunks until read returns -1, overwriting any
   * existing file. Errors are printed and rethrown so getWallpaperUri can report failure, and both
   * streams are closed in the finally block.
   */
  private static void copyAssetToFile(AssetFileDescriptor input, File targetFile) throws IOException
  {
    InputStream inputStream = null;
    BufferedOutputStream outputStream = null;

    try
    {
      final byte[] buffer = new byte[8192];
      inputStream = new BufferedInputStream(input.createInputStream());
      outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));

      int count = 0;

      while ((count = inputStream.read(buffer)) != -1)
      {
        outputStream.write(buffer, 0, count);
      }
    }
    catch (final IOException ioException)
    {
      ioException.printStackTrace();
      throw ioException;
    }
    finally
    {
      try
      {
        if (inputStream != null) inputStream.close();
        if (outputStream != null) outputStream.close();
      }
      catch (final IOException ioException)
      {
        ioException.printStackTrace();
        throw ioException;
      }
    }
  }

  /**
   * Sets a photo as wallpaper by one of two routes: before Gingerbread (unless a chooser is
   * required) it writes the asset straight to WallpaperManager; otherwise it saves a copy and lets
   * the user pick an app through an ACTION_ATTACH_DATA chooser.
   */
  private void applyWallpaper(int chosenSourceIndex)
  {
    Uri wallpaperUri = null;

    if (canSetWallpaper)
    {
      if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperFallback.isChooserRequired())
      {
        String assetName = getPhotoPath(chosenSourceIndex);

        if (assetName != "")
        {
          try
          {
            // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that follows is shown
            // as success.
            wallpaperPending = true;
            try (InputStream stream = getResources().getAssets().open(assetName))
            {
              WallpaperManager.getInstance(this).setStream(stream);
            }
            getActivityTitleForAnalytics();
          }
          catch (final IOException e)
          {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
      else if (canSetWallpaper)
      {
        String assetName = getPhotoPath(chosenSourceIndex);

        if (assetName != "")
        {
          // canSetWallpaper is true in this branch, so the copy is named as a wallpaper file.
          Uri targetUri = getWallpaperUri(chosenSourceIndex, canSetWallpaper);
          if (targetUri == null)
          {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
          }

          final File targetFile = new File(targetUri.getPath());
          final String targetFileName = targetFile.getAbsolutePath();
          // Look for an existing media store row whose file path matches the saved copy, so the
          // same file is not inserted twice.
          Cursor existingImage = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[]{Media._ID}, Media.DATA + "=? ", new String[]{targetFileName}, null);

          if (existingImage != null && existingImage.moveToFirst())
          {
            final int id = existingImage.getInt(existingImage.getColumnIndex(Media._ID));
            wallpaperUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
          }
          else if (targetFile.exists())
          {
            ContentValues values = new ContentValues();
            values.put(Media.DATA, targetFileName);
            wallpaperUri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
          }
          if (existingImage != null) existingImage.close();

          if (wallpaperUri != null)
          {
            final Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            setAsIntent.setDataAndType(wallpaperUri, "image/*");
            setAsIntent.putExtra("mimeType", "image/*");
            // The receiving app needs read access to the media store Uri; write access is granted
            // as well.
            setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
            // The chooser is started as a new task.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            getActivityTitleForAnalytics();

            try
            {
              startActivity(chooserIntent);
            }
            catch (ActivityNotFoundException anfe)
            {
              // Used when no app can handle the chooser: first the WallpaperFallback screen,
              // otherwise the same direct setStream route as the pre-Gingerbread branch.
              if (WallpaperFallback.isAvailable())
              {
                WallpaperFallback.show(this);
              }
              else
              {
                try
                {
                  if (assetName != "")
                  {
                    try
                    {
                      wallpaperPending = true;
                      try (InputStream stream = getResources().getAssets().open(assetName))
                      {
                        WallpaperManager.getInstance(this).setStream(stream);
                      }
                      getActivityTitleForAnalytics();
                    }
                    catch (final IOException e)
                    {
                      wallpaperPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                  }
                }
                catch (NullPointerException npe)
                {
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Binds thumbnails for every name in the photo index array; positions are shared with the photo
   * files array that getPhotoPath and the menu actions index.
   */
  public final class PhotoAdapter extends RecyclerView.Adapter
  {
    private ImageCache imageLoader = null;
    private final LayoutInflater inflater;
    int photoIndexResId = R.array.Gallery131760_photo_index_files;
    Resources resources = Gallery131760.this.getResources();
    /**
     * Read once when the adapter is built; getItemCount returns its length.
     */
    String[] photoNames = resources.getStringArray(photoIndexResId);
    private Context context;

    public PhotoAdapter(Context context)
    {
      this.context = context;
      inflater = LayoutInflater.from(context);
      imageLoader = ImageCache.getInstance(context);
    }

    /**
     * Holds one thumbnail cell; it handles taps and builds the long-press menu for its current
     * adapter position.
     */
    public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
    {
      ImageView thumbnail = null;

      public ThumbnailHolder(View view)
      {
        super(view);
        view.setOnClickListener(this);
        // The context menu is attached only when at least one of its two actions is enabled.
        if (canSetWallpaper || canShare) view.setOnCreateContextMenuListener(this);
        thumbnail = view.findViewById(R.id.thumbnail);

        if (thumbnail != null)
        {
          // Forces a square thumbnail of the size computed in onCreate.
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
        }
      }

      public final void onClick(View view)
      {
        final int index = getAdapterPosition();

        try
        {
          // The detail activity is found by name at run time; if the class cannot be loaded the
          // tap is ignored.
          Class destClass = Class.forName("com.cynodex.wallpaperhiduphd.Gallery131760_Content");
          Intent intent = new Intent(Gallery131760.this, destClass);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          // The detail screen receives the tapped position as "index_position".
          intent.putExtra("index_position", index);
          ContentLauncher.launch(Gallery131760.this, intent);
        }
        catch (ClassNotFoundException e)
        {
        }
      }

      /**
       * The adapter position becomes the menu item id, which onContextItemSelected uses to pick
       * the photo; group ids 1 and 3 choose the action.
       */
      public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
      {
        final int index = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (canSetWallpaper) menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
        if (canShare) menu.add(3, index, 0, R.string.photo_context_menu_share);
      }
    }

    public final int getItemCount()
    {
      return photoNames.length;
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
      View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
      return new ThumbnailHolder(view);
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index)
    {
      final ThumbnailHolder holder = (ThumbnailHolder) viewHolder;

      if (holder != null && holder.thumbnail != null)
      {
        // Thumbnails come from the same asset folder as the full photos, named by the photo index
        // array.
        String thumbnailPath = "Gallery131760/gallery_756459_633959_131760/" + photoNames[index];
        ImageLoadTask task = new ImageLoadTask(holder.thumbnail, thumbnailPath);
        // The tag records the path the view is bound to; a ready drawable is applied at once and
        // the tag cleared, otherwise the task is handed to the cache with the tag still set.
        holder.thumbnail.setTag(thumbnailPath);
        BitmapDrawable thumbnail = imageLoader.getDrawable(thumbnailPath, task);

        if (thumbnail != null)
        {
          holder.thumbnail.setImageDrawable(thumbnail);
          holder.thumbnail.setTag(null);
        }
      }
    }
  } // End PhotoAdapter

  /**
   * Reacts to system wallpaper changes for as long as the activity is registered, but toasts only
   * when this screen started the change.
   */
  private final class WallpaperChangeReceiver extends BroadcastReceiver
  {
    public final void onReceive(final Context context, final Intent intent)
    {
      if (wallpaperPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        // Cleared after the first broadcast so later changes made elsewhere stay silent.
        wallpaperPending = false;
      }
    }
  }

}
