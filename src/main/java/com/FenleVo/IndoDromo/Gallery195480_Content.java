/*
 * Configures PhotoContentActivity for Gallery195480: asset folder, photo file array, title and Up
 * target.
 */
package com.FenleVo.IndoDromo;

/** The detail screen of Gallery195480. */
public class Gallery195480_Content extends PhotoContentActivity {
    public Gallery195480_Content() {
        super("Gallery195480/gallery_0/", R.array.Gallery195480_photo_files,
                R.string.Gallery195480_activity_title, Gallery195480.class);
    }
}
