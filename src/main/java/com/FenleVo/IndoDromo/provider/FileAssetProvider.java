/*
 * Exposes the app's bundled assets through content URIs so that other apps can read shared photos.
 * The URI path, without its leading slash, is the asset path. Only reads are served: every write
 * throws, query returns null, and getType reports JPEG for every URI.
 */
package com.FenleVo.IndoDromo.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the app's assets, read-only, to the apps that photos are shared with:
 * content://com.FenleVo.IndoDromo.provider.FileAssetProvider/&lt;asset path&gt;.
 */
public class FileAssetProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // substring(1) drops the leading slash, so the path
            // "/Gallery195480/gallery_0/photo_1.jpg" opens the asset
            // "Gallery195480/gallery_0/photo_1.jpg".
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException e) {
            // A missing asset reaches the reader as the declared FileNotFoundException, with the
            // original IOException kept as its cause.
            FileNotFoundException notFound = new FileNotFoundException("No asset for " + uri);
            notFound.initCause(e);
            throw notFound;
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Assets are read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Assets are read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Assets are read-only");
    }
}
