/*
 * Robolectric tests of a gallery screen and its detail screens. They check the grid's column
 * count, item count and thumbnails, Up from gallery to home and from detail to gallery, and that
 * ThumbnailRequest drops a photo for a view that has since been rebound. Photos are identified by
 * comparing one pixel with the decoded asset.
 */
package com.FenleVo.IndoDromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** A gallery's grid, its detail screens, and Up from each. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void galleryShowsItsPhotosAndUpReturnsHome() throws Exception {
        // Position 1 on the home list is Gallery195481, titled "Gallery 2", with its assets in
        // FOLDERS[1].
        Activity gallery = AppDriver.openGallery(1);
        AppDriver.awaitThumbnails(gallery);

        ActionBar actionBar = ((AppCompatActivity) gallery).getSupportActionBar();
        assertEquals("Gallery 2", actionBar.getTitle().toString());
        // Robolectric's 320 px wide display: a third of the shorter side is 106 px, rounded up to 4 columns.
        assertEquals(4, ((GridLayoutManager) AppDriver.grid(gallery).getLayoutManager()).getSpanCount());
        assertEquals(3, AppDriver.grid(gallery).getAdapter().getItemCount());
        // File numbers are one-based: cells 0 to 2 show photo_1.jpg to photo_3.jpg.
        for (int i = 0; i < 3; i++) {
            assertShows(AppDriver.thumbnail(gallery, i), AppDriver.FOLDERS[1] + "photo_" + (i + 1) + ".jpg");
        }
        assertEquals(0, ((LinearLayout) gallery.findViewById(R.id.contentAdLayout)).getChildCount());

        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Up is driven by calling onOptionsItemSelected with the home id, as the action bar would.
        // The parent must then be started and the gallery finished.
        gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Activity000.class.getName(), AppDriver.nextStarted(gallery).getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void tappedThumbnailOpensItsPhotoAndUpReturnsToTheGallery() throws Exception {
        for (int g = 0; g < 3; g++) {
            Activity gallery = AppDriver.openGallery(g);
            // Only positions 1 and 2 are used, so the index_position extra is non-zero and a
            // default of 0 could not pass by accident.
            for (int position = 1; position <= 2; position++) {
                AppDriver.cell(gallery, position).performClick();
                Intent detailIntent = AppDriver.nextStarted(gallery);
                assertEquals(position, detailIntent.getIntExtra("index_position", -1));
                AppCompatActivity detail = (AppCompatActivity) AppDriver.open(detailIntent);
                // The detail screen's title comes from the same string resource as its gallery's
                // title.
                assertEquals(gallery.getTitle(), detail.getSupportActionBar().getTitle());

                // The detail ImageView is created in code without an id, so it is found by type
                // under the content view.
                ImageView photo = (ImageView) AppDriver.findFirst(detail.findViewById(android.R.id.content), ImageView.class);
                AppDriver.await(() -> photo.getDrawable() != null);
                assertShows(photo, AppDriver.FOLDERS[g] + "photo_" + (position + 1) + ".jpg");

                detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
                assertEquals(gallery.getClass().getName(), AppDriver.nextStarted(detail).getComponent().getClassName());
                assertTrue(detail.isFinishing());
            }
        }
    }

    @Test
    public void photoArrivingForAViewReboundToAnotherPhotoIsDropped() throws Exception {
        Activity gallery = AppDriver.openGallery(0);
        ImageView view = new ImageView(gallery);
        String first = AppDriver.FOLDERS[0] + "photo_1.jpg";
        ThumbnailRequest request = new ThumbnailRequest(view, first);
        // Rebinding the view to photo_2 before photo_1 arrives acts like a recycled cell, so the
        // late drawable must leave both the image and the tag unchanged.
        view.setTag(AppDriver.FOLDERS[0] + "photo_2.jpg");

        byte[] photo = AppDriver.asset(first);
        request.onLoaded(new BitmapDrawable(gallery.getResources(), BitmapFactory.decodeByteArray(photo, 0, photo.length)));

        assertNull(view.getDrawable());
        assertEquals(AppDriver.FOLDERS[0] + "photo_2.jpg", view.getTag());
    }

    /** The view shows the asset's own colour, which no other photo has. */
    private static void assertShows(ImageView view, String assetPath) throws Exception {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        byte[] bytes = AppDriver.asset(assetPath);
        Bitmap expected = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Pixel (8, 8) is sampled, so each asset must be at least 9 by 9 pixels. The null tag
        // confirms that the request completed.
        assertEquals(assetPath, expected.getPixel(8, 8), shown.getPixel(8, 8));
        assertNull(view.getTag());
    }
}
