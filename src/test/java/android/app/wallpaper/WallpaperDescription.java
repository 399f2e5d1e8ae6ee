package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its method signatures;
 * the SDK 35 android-all jar lacks it, so WallpaperManager could not even initialise. Never used.
 */
public final class WallpaperDescription {
}
