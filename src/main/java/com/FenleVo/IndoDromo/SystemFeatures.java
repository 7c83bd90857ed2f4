package com.FenleVo.IndoDromo;

import android.content.Context;
import android.content.Intent;

/**
 * What this device offers for setting a photo as wallpaper, asked of the running app's package
 * manager.
 */
public final class SystemFeatures {
    private SystemFeatures() {}

    /** Whether an app takes a photo through ACTION_ATTACH_DATA ("set picture as"). */
    public static boolean supportsAttachData() {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** Whether the system's wallpaper picker is there, the other way to set a wallpaper. */
    public static boolean hasAlternativeHandler() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openAlternativeHandler(Context context) {
        context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static boolean resolves(Intent intent) {
        Context application;
        try {
            // The callers hand in no Context: the running app is asked of the framework.
            application = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return false;
        }

        return application != null && intent.resolveActivity(application.getPackageManager()) != null;
    }
}
