package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this class of newer Android releases in its
 * signatures; the SDK 35 framework has none, so WallpaperManager can't load without this empty
 * stand-in on the test class path.
 */
public final class WallpaperDescription {
}
