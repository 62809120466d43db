package android.app.wallpaper;

/**
 * Stand-in for an Android 16 class. Robolectric 4.18.1's ShadowWallpaperManager names it in its
 * method signatures, and SDK 35, which the tests run on, lacks it, so WallpaperManager could not
 * load under the tests without it. Nothing calls it.
 */
public final class WallpaperDescription {
}
