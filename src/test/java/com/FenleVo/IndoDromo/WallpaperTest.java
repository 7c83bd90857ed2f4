/*
 * Robolectric tests of "Set as wallpaper". They check that the gallery asks for
 * WRITE_EXTERNAL_STORAGE with request code 2 and copies the photo into a "Luxury Gate Design"
 * folder under Pictures. They also check that it broadcasts a media scan, inserts the file's path
 * into the media store, and offers the row's URI through a chooser around ACTION_ATTACH_DATA. When
 * nothing resolves, the fallbacks open the wallpaper picker or set the wallpaper directly. Each
 * test starts with a fresh fake media provider and an empty folder, so file names and row ids are
 * predictable.
 */
package com.FenleVo.IndoDromo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** "Set as wallpaper" in Gallery195482. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String FOLDER = "Gallery195482/gallery_2/";

    private final LegacyMediaProvider mediaStore = new LegacyMediaProvider();

    @Before
    public void useLegacyMediaStoreAndEmptyPictures() {
        // Registered before every test, so the app's MediaStore inserts and queries reach this
        // fake instead of Robolectric's provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
        File[] pictures = picturesFolder().listFiles();
        // listFiles returns null while the folder does not exist yet. Deleting old files makes the
        // first save in each test land as wallpaper.jpg.
        for (int i = 0; pictures != null && i < pictures.length; i++) {
            assertTrue(pictures[i].delete());
        }
    }

    @Test
    public void grantedRequestCopiesThePhotoAndOffersItAsWallpaper() throws Exception {
        Activity gallery = AppDriver.openGallery(2);
        pickWallpaper(gallery, 1);
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        // Code 2 is the request code the gallery uses, and grant() answers with the same code.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] { PERMISSION }, request.requestedPermissions);
        // Clears the starts recorded so far, so nextStarted in assertOffered sees the chooser
        // started after the grant.
        shadowOf(gallery).clearNextStartedActivities();
        grant(gallery, true);
        assertOffered(gallery, 1, "wallpaper.jpg");

        // Granted now: another photo is saved at once, under the next free name.
        pickWallpaper(gallery, 2);
        assertOffered(gallery, 2, "wallpaper1.jpg");
    }

    private void assertOffered(Activity gallery, int position, String fileName) throws Exception {
        File saved = new File(picturesFolder(), fileName);
        assertArrayEquals(AppDriver.asset(FOLDER + "photo_" + (position + 1) + ".jpg"), Files.readAllBytes(saved.toPath()));
        // reduce((a, b) -> b) takes the latest scan broadcast, since the first save's broadcast is
        // still recorded when the second save is checked.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).reduce((a, b) -> b).get();
        assertEquals(saved.getAbsolutePath(), scan.getData().getPath());
        assertEquals(saved.getAbsolutePath(), mediaStore.paths.get(mediaStore.paths.size() - 1));

        Intent chooser = AppDriver.nextStarted(gallery);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The expected id is the fake's row count: row 1 after the first save and row 2 after the
        // second, the same id that both insert and query give for the newest path.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaStore.paths.size()), attach.getData());
    }

    @Test
    public void deniedRequestOrRationaleDialogWritesNothingUntilGranted() throws Exception {
        Activity gallery = AppDriver.openGallery(2);
        pickWallpaper(gallery, 0);
        // A denial must leave both the folder and the media store untouched.
        grant(gallery, false);
        assertFalse(new File(picturesFolder(), "wallpaper.jpg").exists());
        assertTrue(mediaStore.paths.isEmpty());

        // With the rationale flag on, the gallery shows an explanation dialog instead of
        // requesting the permission at once.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        gallery = AppDriver.openGallery(2);
        pickWallpaper(gallery, 0);
        assertNull("the rationale comes before any request", shadowOf(gallery).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the dialog, and still no request is made.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        pickWallpaper(gallery, 0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second pick shows the rationale again, with the file_save_permission_request text, and
        // its positive button then sends the request with code 2.
        assertEquals(gallery.getString(R.string.file_save_permission_request), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppForTheAttachRequestTheFallbacksSetTheWallpaper() throws Exception {
        Activity gallery = AppDriver.openGallery(2);
        pickWallpaper(gallery, 0);
        // Makes Robolectric refuse to start intents that no activity resolves, as on a device with
        // no matching app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grant(gallery, true);

        // No wallpaper picker: the photo is set through WallpaperManager, and the system's
        // ACTION_WALLPAPER_CHANGED broadcast shows the success toast once.
        assertEquals(0, ShadowToast.shownToastCount());
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        AppDriver.idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // With a wallpaper picker, that is opened instead.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "picker.Picker";
        // Gives ACTION_SET_WALLPAPER a resolving activity. Because the permission is already
        // granted, the next pick goes straight to the picker.
        shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        shadowOf(gallery).clearNextStartedActivities();
        pickWallpaper(gallery, 1);
        assertEquals(Intent.ACTION_SET_WALLPAPER, AppDriver.nextStarted(gallery).getAction());
    }

    /**
     * The system's media provider before scoped storage, which the wallpaper code is written for: it
     * takes a file path (_data) for a new row. Robolectric's own refuses _data, as scoped storage does.
     */
    private static final class LegacyMediaProvider extends ContentProvider {
        /**
         * Paths are kept in insert order, duplicates included, and a row's id is its list index
         * plus one.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID });
            // selectionArgs[0] is treated as the file path being looked up. An unknown path yields
            // an empty cursor, and a known one yields its row id.
            if (paths.contains(selectionArgs[0])) {
                cursor.addRow(new Object[] { paths.indexOf(selectionArgs[0]) + 1 });
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.ImageColumns.DATA));
            // The id is the list size after adding, so the first insert returns ".../1".
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static void pickWallpaper(Activity gallery, int position) {
        AppDriver.pick(AppDriver.longPress(gallery, position), "Set as wallpaper");
    }

    /** Answers the permission request in the system's place. */
    private static void grant(Activity gallery, boolean granted) {
        // The permission is granted in Robolectric's state before the callback, so any later check
        // by the app sees it. A denial leaves the state unchanged.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        }
        gallery.onRequestPermissionsResult(2, new String[] { PERMISSION },
                new int[] { granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED });
        AppDriver.idle();
    }

    private static File picturesFolder() {
        // The folder under the public Pictures directory where the saved copies are expected,
        // named like the home screen's title.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Luxury Gate Design");
    }
}
