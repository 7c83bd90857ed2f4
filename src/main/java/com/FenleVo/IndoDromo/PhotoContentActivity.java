/*
 * Shows one gallery photo in a single ImageView, with folder, file array, title and parent fixed
 * by each subclass constructor. The base onCreate calls setContentView(), which creates photoView,
 * so the view exists before the photo is looked up. The photo comes from ImageCache, either at
 * once when it is cached or later through a ThumbnailRequest run on the main thread.
 */
package com.FenleVo.IndoDromo;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * A gallery's detail screen: shows the photo at the "index_position" extra. Each gallery's
 * Gallery19548N_Content names its asset folder, photo array, title and parent gallery.
 */
public abstract class PhotoContentActivity extends AndromoActivity {
    private static final AndromoActivity.NavigationHelper parentHelper = new AndromoActivity.NavigationHelper();

    private final String assetFolder;
    private final int photoFilesArrayId;
    private final int titleId;
    private final Class<?> parentGallery;
    private ImageView photoView;

    protected PhotoContentActivity(String assetFolder, int photoFilesArrayId, int titleId, Class<?> parentGallery) {
        this.assetFolder = assetFolder;
        this.photoFilesArrayId = photoFilesArrayId;
        this.titleId = titleId;
        this.parentGallery = parentGallery;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);

        String[] photoFiles = getResources().getStringArray(photoFilesArrayId);
        // The asset path is the folder plus a file name. For example, position 1 in Gallery195481
        // gives "Gallery195481/gallery_1/" followed by the array's second entry, and a missing
        // extra falls back to the first photo.
        String assetPath = assetFolder + photoFiles[getIntent().getIntExtra("index_position", 0)];
        ThumbnailRequest request = new ThumbnailRequest(photoView, assetPath);
        // The tag must be set before the cache call, because ThumbnailRequest sets the image only
        // while the tag still equals this path.
        photoView.setTag(assetPath);
        BitmapDrawable cachedDrawable = ImageCache.getInstance(this).getDrawable(assetPath, request);

        if (cachedDrawable != null) {
            request.onLoaded(cachedDrawable);
        }
    }

    @Override
    protected void setContentView() {
        photoView = new ImageView(this);
        setContentView(photoView);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[] { parentGallery.getName() };
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
