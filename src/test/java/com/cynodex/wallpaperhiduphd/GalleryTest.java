/*
 * Runs every test once per gallery id, each time starting the gallery from its manifest launcher
 * entry on a 1000x1800 mdpi screen. The tests drive the real grid: thumbnails loading through
 * ImageCache, taps opening the content screen and Up, and the long-press menu with its wallpaper
 * and share items. They also cover the storage permission and rationale flow, and the Set-as,
 * picker and direct-set fallbacks. AsyncTask work runs synchronously by default, so posted results
 * appear only after the main looper idles.
 */
package com.cynodex.wallpaperhiduphd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of each of the five gallery screens, started from their launcher entries.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h1800dp-mdpi")
public class GalleryTest {

	/**
	 * The storage permission the wallpaper item needs before it copies a photo.
	 */
	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> galleries() {
		List<Object[]> result = new ArrayList<>();
		for (String id : new String[] { "131755", "131758", "131760", "131762", "131764" }) {
			result.add(new Object[] { id });
		}
		return result;
	}

	private final String id;
	private Application app;
	private AndromoActivity activity;
	private RecyclerView grid;

	public GalleryTest(String id) {
		this.id = id;
	}

	/**
	 * ImageCache is a static singleton, so it is emptied here to keep one run's loads from serving
	 * the next. The executor override makes doInBackground run on the spot, leaving onPostExecute
	 * queued on the main looper.
	 */
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ImageCache.getInstance(app).cache.evictAll();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Starts the gallery the way the launcher does, from its manifest entry. */
	static AndromoActivity launch(Application app, String id) {
		// Restricted to this package, so only the app's own launcher entries are found.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
			ActivityInfo info = entry.activityInfo;
			// Matching by suffix means a name ending in _Content would not match.
			if (info.name.endsWith("Gallery" + id)) {
				try {
					Class<? extends AndromoActivity> screen = Class.forName(info.name).asSubclass(AndromoActivity.class);
					AndromoActivity activity = Robolectric.buildActivity(screen,
							launcher.setClassName(info.packageName, info.name)).setup().get();
					// Delivers the queued onPostExecute calls so the first thumbnails are in
					// place.
					shadowOf(Looper.getMainLooper()).idle();
					return activity;
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}
		}
		throw new AssertionError("no launcher entry for Gallery" + id);
	}

	private void start() {
		activity = launch(app, id);
		grid = activity.findViewById(R.id.recycler);
	}

	private int res(String name, String type) {
		// Per-gallery resource names are built from the id at runtime, so they are looked up by
		// name; an unknown name gives 0.
		return app.getResources().getIdentifier(name, type, app.getPackageName());
	}

	private String asset(String array, int position) {
		// Mirrors the path GalleryContentActivity builds: "photo_files" gives full photos and
		// "photo_index_files" gives thumbnails.
		return "Gallery" + id + "/gallery_756459_633959_" + id + "/"
				+ app.getResources().getStringArray(res("Gallery" + id + "_" + array, "array"))[position];
	}

	private byte[] assetBytes(int position) throws Exception {
		try (InputStream in = app.getAssets().open(asset("photo_files", position))) {
			return in.readAllBytes();
		}
	}

	private ImageView thumbnail(int position) {
		// findViewHolderForAdapterPosition returns null for cells not laid out. The tall test
		// screen lays out all of them, as the first test asserts.
		return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
	}

	/** Long-presses a cell and returns the context menu dialog the framework shows. */
	private AlertDialog longPress(int position) {
		// performLongClick returns true only when a listener handled the press.
		assertTrue(grid.findViewHolderForAdapterPosition(position).itemView.performLongClick());
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Picks the context menu item of that group for the cell. */
	private void select(int position, int group) {
		ListView list = longPress(position).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matched by group, because a restricted device leaves out the wallpaper item and
			// share moves to index 0. Group 1 is wallpaper and group 3 is share.
			if (((MenuItem) list.getAdapter().getItem(i)).getGroupId() == group) {
				shadowOf(list).performItemClick(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached when the group is absent, as for wallpaper on a restricted device.
		throw new AssertionError("no menu item of group " + group);
	}

	private File wallpaperFile(String name) {
		// Where the wallpaper item saves its copy: an app folder under the public Pictures
		// directory.
		return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Wallpaper Hidup HD"), name);
	}

	private Intent startedChooser() {
		// getNextStartedActivity takes the intent off the queue, so each call checks the next
		// started screen.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertNotNull(chooser);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real intent; this returns the wrapped one.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void opensWithTitleAndGridSizedFromTheDisplay() {
		start();
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(app.getString(res("Gallery" + id + "_activity_title", "string")), bar.getTitle().toString());
		// The gallery shows no Up arrow, unlike its content screen.
		assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		int count = app.getResources().getStringArray(res("Gallery" + id + "_photo_index_files", "array")).length;
		assertEquals(count, grid.getAdapter().getItemCount());
		// Every cell is a laid-out child, so all loads ran during launch.
		assertEquals(count, grid.getChildCount());
		// 1000x1800: min(333, 600) = 333, rounded up to 4 columns of 250
		assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		for (int position = 0; position < count; position++) {
			ImageView thumbnail = thumbnail(position);
			// At mdpi the density is 1, so each cell's width and height equal the 250 px column
			// width.
			assertEquals(250, thumbnail.getLayoutParams().width);
			assertEquals(250, thumbnail.getLayoutParams().height);
			BitmapDrawable shown = (BitmapDrawable) thumbnail.getDrawable();
			assertNotNull(shown);
			// A null tag shows the load finished and matched this cell.
			assertNull(thumbnail.getTag());
			assertEquals(shown, ImageCache.getInstance(app).cache.get(asset("photo_index_files", position)));
			// Checks the decoded thumbnail asset itself, 96 px wide, independently of the 250 px
			// cell.
			assertEquals(96, shown.getBitmap().getWidth());
		}
	}

	@Test
	public void secondBindIsServedFromTheCache() {
		start();
		int[] tasks = { 0 };
		// Counting the tasks instead of running them shows whether any load is started.
		ShadowPausedAsyncTask.overrideExecutor(task -> tasks[0]++);
		ImageView thumbnail = thumbnail(0);
		// Position 1 was cached at launch, so rebinding cell 0 to it is a hit: no task starts, the
		// drawable is set at once and the tag is cleared.
		grid.getAdapter().bindViewHolder(grid.findViewHolderForAdapterPosition(0), 1);
		assertEquals(0, tasks[0]);
		assertEquals(ImageCache.getInstance(app).cache.get(asset("photo_index_files", 1)), thumbnail.getDrawable());
		assertNull(thumbnail.getTag());
	}

	@Test
	public void recycledViewIsNotOverwrittenByTheLoadItMovedOnFrom() {
		start();
		List<Runnable> loads = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		// Emptied after launch so both following binds miss and each queues a load.
		ImageCache.getInstance(app).cache.evictAll();
		RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(0);
		ImageView thumbnail = holder.itemView.findViewById(R.id.thumbnail);
		Object before = thumbnail.getDrawable();
		grid.getAdapter().bindViewHolder(holder, 1);
		grid.getAdapter().bindViewHolder(holder, 2);
		// The load for position 1 finishes after the cell was rebound to 2. The tag names position
		// 2's path, so the view keeps its old drawable, though the bitmap is now cached.
		loads.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, thumbnail.getDrawable());
		assertEquals(asset("photo_index_files", 2), thumbnail.getTag());
		// The matching load fills the view and clears the tag.
		loads.get(1).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ImageCache.getInstance(app).cache.get(asset("photo_index_files", 2)), thumbnail.getDrawable());
		assertNull(thumbnail.getTag());
	}

	@Test
	public void tapOpensTheContentScreenAndUpLeadsBack() throws Exception {
		start();
		// Tapping cell 1 starts the gallery's content screen with index_position 1.
		grid.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("com.cynodex.wallpaperhiduphd.Gallery" + id + "_Content", opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("index_position", -1));

		// Builds the content screen from the captured intent, as the system would.
		AndromoActivity content = Robolectric.buildActivity(
				Class.forName(opened.getComponent().getClassName()).asSubclass(AndromoActivity.class), opened)
				.setup().get();
		// The grid cached only thumbnails, not the full photo, so the content screen's load result
		// arrives with this idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getSupportActionBar().getTitle(), content.getSupportActionBar().getTitle());
		BitmapDrawable photo = (BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable();
		assertEquals(ImageCache.getInstance(app).cache.get(asset("photo_files", 1)), photo);
		// The full photo_files entry is 240x400, unlike the 96 px thumbnail.
		assertEquals(240, photo.getBitmap().getWidth());
		assertEquals(400, photo.getBitmap().getHeight());

		ActionBar bar = content.getSupportActionBar();
		assertEquals(ActionBar.DISPLAY_HOME_AS_UP, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		// The gallery class loads, so Up is shown and leads back with CLEAR_TOP while the content
		// screen finishes.
		shadowOf(content).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(app).getNextStartedActivity();
		assertEquals(activity.getClass().getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(content.isFinishing());
	}

	@Test
	public void longPressOffersWallpaperAndShareForThePosition() {
		start();
		// Position 2 is pressed, and it shows up as the item id of both entries.
		AlertDialog menu = longPress(2);
		assertEquals(app.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
		ListView list = menu.getListView();
		assertEquals(2, list.getAdapter().getCount());
		MenuItem wallpaper = (MenuItem) list.getAdapter().getItem(0);
		MenuItem share = (MenuItem) list.getAdapter().getItem(1);
		// Group ids tell the items apart: 1 for wallpaper, 3 for share.
		assertEquals(1, wallpaper.getGroupId());
		assertEquals(2, wallpaper.getItemId());
		assertEquals(app.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle().toString());
		assertEquals(3, share.getGroupId());
		assertEquals(2, share.getItemId());
		assertEquals(app.getString(R.string.photo_context_menu_share), share.getTitle().toString());
	}

	@Test
	public void restrictedDeviceOffersOnlyShare() {
		// Set before launch, so the menu is built with the restriction in force and only the share
		// group remains.
		shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
		start();
		ListView list = longPress(0).getListView();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(3, ((MenuItem) list.getAdapter().getItem(0)).getGroupId());
	}

	@Test
	public void setAsWallpaperCopiesThePhotoAndOffersSetAs() throws Exception {
		// Granted up front, so the copy happens without a permission request.
		shadowOf(app).grantPermissions(WRITE);
		start();
		select(1, 1);
		File copy = wallpaperFile("wallpaper.jpg");
		// The copy is the full photo byte for byte, not a re-encoded bitmap.
		assertArrayEquals(assetBytes(1), Files.readAllBytes(copy.toPath()));
		// The media scanner is told the copy's exact path.
		Intent scan = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
		assertEquals(copy.getPath(), scan.getData().getPath());
		Intent setAs = startedChooser();
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		// Set-as gets a MediaStore images URI rather than a file path.
		assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

		// A second save keeps the first copy and writes wallpaper1.jpg, the next free name.
		select(1, 1);
		assertArrayEquals(assetBytes(1), Files.readAllBytes(wallpaperFile("wallpaper1.jpg").toPath()));
	}

	@Test
	public void permissionIsRequestedAndItsResultApplied() throws Exception {
		start();
		// Without the permission, choosing wallpaper on cell 2 requests it with code 2 instead of
		// copying.
		select(2, 1);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(2, request.requestCode);
		assertArrayEquals(new String[] { WRITE }, request.requestedPermissions);
		shadowOf(app).getNextStartedActivity(); // the system's permission dialog

		// A denial and an empty result, as from a cancelled request, both leave no file and start
		// nothing.
		activity.onRequestPermissionsResult(2, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_DENIED });
		activity.onRequestPermissionsResult(2, new String[0], new int[0]);
		assertFalse(wallpaperFile("wallpaper.jpg").exists());
		assertNull(shadowOf(app).getNextStartedActivity());

		shadowOf(app).grantPermissions(WRITE);
		// Once the permission is granted, the result finishes the pending save for position 2,
		// remembered from the earlier select.
		activity.onRequestPermissionsResult(2, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertArrayEquals(assetBytes(2), Files.readAllBytes(wallpaperFile("wallpaper.jpg").toPath()));
		assertEquals(Intent.ACTION_ATTACH_DATA, startedChooser().getAction());
	}

	@Test
	public void rationaleDialogAsksAgainOnlyOnItsPositiveButton() {
		// With a rationale due, a dialog showing file_save_permission_request appears before any
		// request is made.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		start();
		select(0, 1);
		android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.file_save_permission_request),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The negative button drops the request entirely.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getLastRequestedPermission());

		select(0, 1);
		dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		// Asking again and pressing positive sends the permission request with code 2.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void shareOffersThePhotoThroughFileAssetProvider() {
		start();
		// Share on cell 1 sends the full photo as a provider URI rather than a copied file, and
		// works without the storage permission.
		select(1, 3);
		Intent send = startedChooser();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.parse("content://com.cynodex.wallpaperhiduphd.provider.FileAssetProvider/" + asset("photo_files", 1)),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void withoutSetAsAppThePickerIsStarted() {
		shadowOf(app).grantPermissions(WRITE);
		// With activity checks on, only intents with a registered handler may start. Registering
		// just the picker makes the wallpaper item fall back to it.
		shadowOf(app).checkActivities(true);
		Intent picker = new Intent(Intent.ACTION_SET_WALLPAPER);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "android";
		info.activityInfo.name = "WallpaperPicker";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(picker, info);
		start();
		select(0, 1);
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void withoutSetAsAppOrPickerTheWallpaperIsSetAndConfirmedOnce() {
		// No picker is registered here, so the wallpaper is set directly through WallpaperManager.
		shadowOf(app).grantPermissions(WRITE);
		shadowOf(app).checkActivities(true);
		start();
		// a change made elsewhere gives no toast
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());

		select(0, 1);
		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		// Two change broadcasts after one set give a single confirmation toast.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}
}
