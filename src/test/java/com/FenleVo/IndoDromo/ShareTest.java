/*
 * Robolectric tests of the long-press menu and the Share path. The chooser must wrap an image/jpeg
 * ACTION_SEND whose stream URI points at FileAssetProvider, and reading that URI through the
 * content resolver must yield the asset's exact bytes. A URI naming no asset must fail with
 * FileNotFoundException.
 */
package com.FenleVo.IndoDromo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;

/** The long-press menu, and sharing a photo through the app's provider. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String AUTHORITY = "content://com.FenleVo.IndoDromo.provider.FileAssetProvider/";

    @Test
    public void sharedPhotoIsServedToTheReceivingApp() throws Exception {
        for (int g = 0; g < 3; g++) {
            Activity gallery = AppDriver.openGallery(g);
            // Positions 0 and 2 are the first and last photo of each three-photo gallery.
            for (int position = 0; position <= 2; position += 2) {
                AlertDialog menu = AppDriver.longPress(gallery, position);
                assertEquals("Photo", shadowOf(menu).getTitle().toString());
                // Only Gallery195482 turns wallpaper on; the other two keep their own flags off.
                assertEquals(g == 2 ? Arrays.asList("Set as wallpaper", "Share") : Arrays.asList("Share"), AppDriver.entries(menu));
                AppDriver.pick(menu, "Share");

                Intent chooser = AppDriver.nextStarted(gallery);
                assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, send.getAction());
                assertEquals("image/jpeg", send.getType());
                // File numbers are one-based: position 2 maps to photo_3.jpg.
                String assetPath = AppDriver.FOLDERS[g] + "photo_" + (position + 1) + ".jpg";
                Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
                // The URI is the provider authority followed directly by the asset path, for
                // example ".../FileAssetProvider/Gallery195481/gallery_1/photo_1.jpg" for gallery
                // 1, position 0.
                assertEquals(AUTHORITY + assetPath, stream.toString());
                // The stream is served by FileAssetProvider, so this read is what a receiving app
                // would get.
                try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
                    assertArrayEquals(AppDriver.asset(assetPath), in.readAllBytes());
                }
            }
        }
    }

    @Test
    public void uriNamingNoAssetIsNotFound() throws Exception {
        Activity gallery = AppDriver.openGallery(0);
        try {
            // The folder exists but the file does not, so the asset open fails and the provider
            // rethrows it as FileNotFoundException.
            gallery.getContentResolver().openInputStream(Uri.parse(AUTHORITY + AppDriver.FOLDERS[0] + "missing.jpg"));
            fail("no asset is served for a missing file");
        } catch (FileNotFoundException expected) {
            // The receiving app is told the file isn't there.
        }
    }
}
