/*
 * Shows a grid of photo thumbnails bundled as app assets. Tapping a thumbnail opens a detail
 * screen, and a long press offers a menu to set the photo as wallpaper or share it. onCreate sizes
 * square thumbnails from the display and attaches an IndexAdapter, whose holders carry the click
 * and context-menu listeners. A wallpaper request first passes a storage-permission check that
 * stores the chosen position in pendingItemId. applyWallpaper then copies the asset into the
 * public Pictures folder, finds or inserts its MediaStore row and offers it through an "attach
 * data" chooser, or calls WallpaperManager directly. The wallpaperSetPending flag is shared
 * between the direct WallpaperManager calls and the receiver for ACTION_WALLPAPER_CHANGED, which
 * shows a success toast only while the flag is set.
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
import java.io.OutputStream;

public class Gallery131764 extends AndromoActivity {

    /**
     * Static, so one helper is shared by every instance; isParentReachable delegates to it.
     */
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

    /**
     * -1 means not yet resolved; onCreate fills it from GalleryIds only while it still holds -1.
     */
    int galleryId = -1;

    /*****
     * Photo Index Activity
     */
    private int selectedIndex = -1;
    /**
     * Evaluated once when the activity object is constructed. When false, no wallpaper menu entry
     * is added and applyWallpaper returns at once.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
    /**
     * Gates the share menu entry, and together with canSetWallpaper decides whether holders get a
     * long-press menu at all.
     */
    private boolean allowShare = true;
    /**
     * Set only just before a direct WallpaperManager.setStream call, and cleared on IOException or
     * by the receiver. The chooser path never sets it, so the receiver's toast appears only for
     * wallpapers this activity applied itself.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the activity's whole
     * lifetime.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    //For Grid View
    protected RecyclerView recyclerView;
    /**
     * Chosen in onCreate from layoutType and kept so the same instance stays attached to
     * recyclerView.
     */
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Side length in pixels of each square thumbnail and the grid column count. Both are set in
     * onCreate before the adapter exists, because ThumbnailHolder reads thumbSize when it is
     * constructed.
     */
    private int thumbSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a GridLayoutManager with a spacing decoration; any other value falls back to a
     * LinearLayoutManager without the decoration.
     */
    private int layoutType = 1;   // change it to 0 if need Linear Type

    //for Adapter
    IndexAdapter adapter;

    /*
     * Storage Permission Request
     */
    int storagePermissionRequest;
    /**
     * Adapter position remembered across the asynchronous permission request, so
     * onRequestPermissionsResult applies the same photo the user long-pressed.
     */
    private int pendingItemId;

    /*
     * Create / Saving File
     */
    private Uri saveWallpaperFile(int itemId, boolean isWallpaper) {
        File wallpaperFile = null;
        Uri wallpaperUri = null;
        String filePath = getAssetPath(itemId);
        // An empty asset path skips all file work and returns the initial null.
        if (filePath != "") {
            Uri fileUri = Uri.parse(filePath);
            if (fileUri == null) {
                return wallpaperUri;
            }
            String fileName = fileUri.getLastPathSegment();
            // The extension keeps its leading dot, so "sunset.jpg" gives ".jpg".
            String fileExt = fileName.substring(fileName.lastIndexOf("."));

            String mediaDirName = "Wallpaper Hidup HD";

            // For a wallpaper the base name is replaced while the asset's extension is kept:
            // "sunset.png" is saved as "wallpaper.png", or "wallpaper1.png" if that name is taken.
            // Otherwise the asset's own name is used.
            if (isWallpaper) {
                if (fileName != null && !"".equals(fileName)) {
                    fileExt = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                } else {
                    fileName = "wallpaper";
                    fileExt = ".jpg";
                }
            } else if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                fileExt = ".jpg";
            }

            File wallpaperDir = null;
            // FROYO and later ask the platform for the public Pictures directory; older versions
            // build the same path by hand from the storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                wallpaperDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + mediaDirName);
            } else {
                wallpaperDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + mediaDirName);
            }
            // mkdirs' result is not checked. If the folder still does not exist, opening the
            // output file throws an IOException, which the catch below turns into a null return.
            if (!wallpaperDir.exists()) {
                wallpaperDir.mkdirs();
            }
            String wallpaperFileUrl = wallpaperDir.getAbsolutePath();
            if (wallpaperFileUrl != null) {
                wallpaperFileUrl = uniqueFileUrl(wallpaperFileUrl, fileName, fileExt);
            }
            if (wallpaperFileUrl != null) {
                wallpaperUri = Uri.parse(wallpaperFileUrl);
                if (wallpaperUri != null) {
                    wallpaperFile = new File(wallpaperUri.getPath());
                }
            }

            if (wallpaperFile != null) {
                try {
                    // The media scan broadcast lets gallery apps index the new file. On
                    // IOException the stack trace is printed and null is returned.
                    copyStream(getResources().getAssets().openFd(filePath), wallpaperFile);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    wallpaperUri = null;
                }
            }
        } // end photo item selected check
        return wallpaperUri;
    }

    /*
     * Pick Photo Item
     */
    private String getAssetPath(int itemId) {
        // Maps an adapter position to an asset path by indexing R.array.Gallery131764_photo_files.
        // It returns "" for an empty entry, and a position past the array's end throws
        // ArrayIndexOutOfBoundsException. Thumbnails come from a different array, so position N
        // must mean the same photo in both arrays.
        String fileName;
        String filePath;
        String[] photoFileNames = getResources().getStringArray(R.array.Gallery131764_photo_files);
        fileName = photoFileNames[itemId];
        if (fileName != "") {
            filePath = "Gallery131764/gallery_756459_633959_131764/" + fileName;
        } else {
            filePath = "";
        }

        return filePath;
    }

    /*
     * Set WallPaper
     */
    private void applyWallpaper(int itemId) {
        // On GINGERBREAD and later, or when WallpaperFallback.isChooserRequired() is true, saves a
        // copy and offers it to other apps through an ACTION_ATTACH_DATA chooser. Otherwise the
        // asset stream goes straight to WallpaperManager.
        Intent chooser;
        if (!canSetWallpaper) {
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isChooserRequired()) {
            if (canSetWallpaper) {
                String filePath = getAssetPath(itemId);
                if (filePath != "") {
                    // canSetWallpaper is always true in this branch, so it is passed as
                    // isWallpaper and the saved copy is named "wallpaper" plus the asset's
                    // extension.
                    Uri wpUri = saveWallpaperFile(itemId, canSetWallpaper);
                    if (wpUri == null) {
                        // A failed copy ends here with a toast, before any MediaStore lookup.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File wallpaperFile = new File(wpUri.getPath());
                    Uri mediaImageUri = null;
                    String filePathOnDisk = wallpaperFile.getAbsolutePath();
                    Cursor cursorImageUri = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.MediaColumns._ID},
                            MediaStore.MediaColumns.DATA + "=? ",
                            new String[]{filePathOnDisk}, null
                    );

                    if (cursorImageUri != null && cursorImageUri.moveToFirst()) {
                        int idColumn = cursorImageUri.getColumnIndex(MediaStore.MediaColumns._ID);
                        int id = cursorImageUri.getInt(idColumn);
                        mediaImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // With no matching row, a new row pointing at the file is inserted. If the
                        // file is missing, mediaImageUri stays null and no chooser is launched.
                        if (wallpaperFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DATA, filePathOnDisk);
                            mediaImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    // The cursor is closed after both the hit and miss branches have finished
                    // using it.
                    if (cursorImageUri != null) {
                        cursorImageUri.close();
                    }
                    if (mediaImageUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        // The type is set on the intent and also passed as a "mimeType" extra.
                        intent.setDataAndType(mediaImageUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Grants let whichever app the user picks open the MediaStore Uri.
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // The chooser starts in a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException ex) {
                            if (WallpaperFallback.isAvailable()) {
                                WallpaperFallback.show(this);
                            } else {
                                try {
                                    if (filePath != "") {
                                        try {
                                            // Set before setStream so that a change broadcast
                                            // arriving during or after the call finds the flag and
                                            // shows the success toast. It is reset on failure so
                                            // no false success is reported.
                                            wallpaperSetPending = true;
                                            // try-with-resources closes the asset stream even when
                                            // setStream throws.
                                            try (InputStream is = getResources().getAssets().open(filePath)) {
                                                WallpaperManager.getInstance(this).setStream(is);
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e) {
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException nfe) {
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Direct path: no file copy, no MediaStore row and no chooser; the bundled asset
            // itself becomes the wallpaper.
            String filePath = getAssetPath(itemId);
            if (filePath != "") {
                try {
                    wallpaperSetPending = true;
                    try (InputStream is = getResources().getAssets().open(filePath)) {
                        WallpaperManager.getInstance(this).setStream(is);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery131764_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent class names come from a shared resource array, not from this class.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the static helper with the "material" key.
        return activityHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position that onCreateContextMenu passed to menu.add.
        // RecyclerView.NO_POSITION falls through to super.
        int itemId = item.getItemId();
        if (itemId != RecyclerView.NO_POSITION) {
            // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share.
            // Group 2 is consumed without any action. Other groups go to super.
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {

                        // 2 is the request code onRequestPermissionsResult handles; the direct
                        // request below passes the same literal. Both values must stay equal or a
                        // granted permission will not lead to applyWallpaper.
                        storagePermissionRequest = 2;
                        pendingItemId = itemId;
                        /*
                            Start Permission Handler
                         */
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When the system says a rationale should be shown, a dialog explains
                            // it first. OK requests the permission, while Cancel just dismisses
                            // and leaves pendingItemId unused.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        ActivityCompat.requestPermissions(
                                                                Gallery131764.this,
                                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                storagePermissionRequest);
                                                        break;
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                        break;
                                                }
                                            }
                                        };
                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create().show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // Already granted, so the stored position is applied at once.
                            applyWallpaper(pendingItemId);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (allowShare) {
                        String filePath;
                        Intent sendIntent;
                        if (allowShare) {
                            // The shared stream is a content Uri under the app's FileAssetProvider
                            // authority with the asset path appended, for example
                            // ".../FileAssetProvider/Gallery131764/gallery_756459_633959_131764/sunset.jpg".
                            // The type is always image/jpeg whatever the file's extension.
                            sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            filePath = getAssetPath(itemId);
                            if (filePath != "") {
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.cynodex.wallpaperhiduphd.provider.FileAssetProvider/" + filePath));
                                sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            } else {
                                // An empty asset path leaves nothing to share, so no activity is
                                // started.
                                sendIntent = null;
                            }
                        } else {
                            sendIntent = null;
                        }
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);

        }

        // Returning true marks the menu item as handled, including the no-op group 2.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered first, so a wallpaper change caused by this activity is seen
        // for as long as it exists.
        IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        registerReceiver(wallpaperReceiver, wallpaperChangeFilter);

        if (galleryId == -1) {
            galleryId = GalleryIds.getGalleryId(Gallery131764.this);
        }

        setToolbarTitle(R.string.Gallery131764_activity_title);
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Example for a 1080x1920 display: thumbSize = min(360, 640) = 360 and columnCount =
            // 3. For 1000x1920: thumbSize = min(333, 640) = 333 and columnCount = 1000/333 = 3. 3
            // < 3.003 raises it to 4, then thumbSize = 1000/4 = 250.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbSize;
            // Rounds the integer division up when the width is not an exact multiple of the first
            // thumbSize, so columns get narrower rather than leaving a gap.
            if (columnCount < (double) display.getWidth() / (double) thumbSize) {
                columnCount++;
            }
            // Dynamically calculate the thumbSize so there're no leftovers at the sides
            thumbSize = display.getWidth() / columnCount;

            // Item size does not depend on adapter contents, since every thumbnail is thumbSize
            // square.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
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

            //set layout
            recyclerView.setLayoutManager(layoutManager);

            //set adapter
            adapter = new IndexAdapter(Gallery131764.this);

            // if grid, set item decoration
            if (layoutType == 1) {
                // Spacing of 4f between grid cells, added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }
            // The adapter is attached last, after the layout manager and decoration are in place.
            recyclerView.setAdapter(adapter);
            //End GridView

        }
        // The ad banner is loaded whether or not the recycler view was found.
        AdBanner.load(Gallery131764.this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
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
        // Only request code 2 is handled here, matching the code used in onContextItemSelected.
        // Other codes go to super.
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // An empty or denied result does nothing, and the stored position is simply
                    // left for the next request.
                    applyWallpaper(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

    private static String uniqueFileUrl(final String filePath,
                                        final String fileName, final String fileExt) {
        // Probes "name.ext", then "name1.ext", "name2.ext" and so on. The first name not present
        // on disk is used, so the counter grows by one per existing copy.
        String uniqueName = fileName + fileExt;
        File testFile = new File(filePath, uniqueName);
        int i = 0;
        while (testFile.exists()) {
            i++;
            uniqueName = fileName + i + fileExt;
            testFile = new File(filePath, uniqueName);
        }
        return "file://" + filePath + File.separator + uniqueName;
    }

    /**
     * Copy an asset to a file.
     */
    private static void copyStream(final AssetFileDescriptor assetFd, final File destinationFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            // Copies in 8 KB chunks through buffered streams. Any IOException is printed and
            // rethrown so saveWallpaperFile can return null.
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(assetFd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destinationFile));
            int bytesRead;
            // read returns -1 at end of stream, and only the bytesRead actually filled are written
            // each pass.
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed in finally whether the copy succeeded or failed, and closing
            // the output stream flushes the buffered bytes to the file.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for changes this activity did not start directly find the flag false and
            // are ignored. Clearing it makes the toast appear once per setStream call.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /*********************************************************************************************************
     Grid View Adapter
     *********************************************************************************************************/

    public final class IndexAdapter extends RecyclerView.Adapter<IndexAdapter.ThumbnailHolder> {
        private final LayoutInflater inflater;
        private Context context;
        private ImageCache imageCache = null;

        /**
         * Thumbnail names come from photo_index_files, and getItemCount is this array's length.
         * Positions are later passed to getAssetPath, which indexes photo_files.
         */
        int arrayResId = R.array.Gallery131764_photo_index_files;

        Resources resources = getResources();
        /**
         * Field initializers run before the constructor body, so the names are loaded once when
         * the adapter is created.
         */
        String photoNames[] = resources.getStringArray(arrayResId);

        public IndexAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            // The shared cache either returns a drawable at once or receives the load task for
            // this path.
            imageCache = ImageCache.getInstance(context);
        }

        public final int getItemCount() {
            return photoNames.length;
        }

        public final void onBindViewHolder(ThumbnailHolder holder, int position) {
            if (holder != null && holder.thumbnail != null) {
                String assetPath = "Gallery131764/gallery_756459_633959_131764/" + photoNames[position];
                ImageLoadTask imageLoadTask = new ImageLoadTask(holder.thumbnail, assetPath);
                // The view's tag holds the asset path while no image has been set. On a cache hit
                // the drawable is set here and the tag cleared. On a miss the tag stays and the
                // view gets no drawable in this method.
                holder.thumbnail.setTag(assetPath);
                BitmapDrawable cachedImage = imageCache.getDrawable(assetPath, imageLoadTask);
                if (cachedImage != null) {
                    holder.thumbnail.setImageDrawable(cachedImage);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        public final ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent's context and attachToRoot false, so the RecyclerView adds
            // the view itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v);
        }


        public final class ThumbnailHolder
                extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            public ThumbnailHolder(View v) {
                super(v);

                v.setOnClickListener(this);

                // The long-press menu is attached only when at least one of its actions is
                // enabled, so an empty menu is never shown.
                if (canSetWallpaper || allowShare) {
                    // only enable the context menu for wallpaper or share actions
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = v.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces every thumbnail to the square thumbSize worked out in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            public final void onClick(View v) {
                // The current adapter position is sent as the "index_position" extra for the
                // detail screen.
                int position = getAdapterPosition();
                try {
                    // The detail activity is looked up by name. If the class cannot be found, the
                    // tap does nothing.
                    Class contentActClass = Class.forName("com.cynodex.wallpaperhiduphd.Gallery131764_Content");
                    Intent contentActIntent = new Intent(Gallery131764.this, contentActClass);
                    // CLEAR_TOP finishes any activities above an existing instance of the detail
                    // screen instead of stacking a new one on them.
                    contentActIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    contentActIntent.putExtra("index_position", position);
                    ContentLauncher.launch(Gallery131764.this, contentActIntent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each menu item's id, which onContextItemSelected reads back
                // as itemId. The group id (1 or 3) picks the action.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (allowShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

}
