/*
 * Configures PhotoContentActivity for Gallery195482: asset folder, photo file array, title and Up
 * target.
 */
package com.FenleVo.IndoDromo;

/** The detail screen of Gallery195482. */
public class Gallery195482_Content extends PhotoContentActivity {
    public Gallery195482_Content() {
        super("Gallery195482/gallery_2/", R.array.Gallery195482_photo_files,
                R.string.Gallery195482_activity_title, Gallery195482.class);
    }
}
