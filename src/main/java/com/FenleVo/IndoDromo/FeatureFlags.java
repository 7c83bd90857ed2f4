package com.FenleVo.IndoDromo;

/** The app's settings that ship with the code. */
public final class FeatureFlags {
    /** This app ships with "Set as wallpaper" on. */
    private static final boolean WALLPAPER_DISABLED = false;

    private FeatureFlags() {}

    public static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }
}
