/*
 * Configures PhotoContentActivity for Gallery195481: asset folder, photo file array, title and Up
 * target.
 */
package com.FenleVo.IndoDromo;

/** The detail screen of Gallery195481. */
public class Gallery195481_Content extends PhotoContentActivity {
    public Gallery195481_Content() {
        super("Gallery195481/gallery_1/", R.array.Gallery195481_photo_files,
                R.string.Gallery195481_activity_title, Gallery195481.class);
    }
}
