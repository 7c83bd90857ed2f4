/*
 * Stand-in for an Android 16 class that Robolectric 4.18.1's ShadowWallpaperManager names in its
 * signatures. SDK 35 has no such class, so without this one WallpaperManager cannot load under
 * Robolectric at all. Nothing uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
