package android.app.wallpaper;

/**
 * Test-only placeholder for an SDK 36 class. Robolectric 4.18.1's ShadowWallpaperManager names it in
 * method signatures, so without it WallpaperManager cannot be loaded at all on SDK 35. It is never
 * used on SDK 35.
 */
public final class WallpaperDescription {
}
