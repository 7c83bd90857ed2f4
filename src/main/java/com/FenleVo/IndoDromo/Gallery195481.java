/*
 * Shows the gallery's bundled asset photos as a grid of thumbnails, opens a detail activity when
 * one is tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate
 * sizes the grid from the display and attaches a PhotoAdapter, whose ThumbnailViewHolder sends
 * taps to onPhotoClick and builds context menus that carry the adapter position as item id and the
 * action as group id. onContextItemSelected decodes those ids; the wallpaper action first passes a
 * storage permission check, remembers the position in pendingPosition and resumes in
 * onRequestPermissionsResult when the request is async. setAsWallpaper either copies the asset
 * into public Pictures storage and launches an ATTACH_DATA chooser, or streams it straight to
 * WallpaperManager. The wallpaperPending flag is shared with WallpaperReceiver, which is
 * registered in onCreate and unregistered in onDestroy, so that a success toast follows a
 * wallpaper change started here.
 */
package com.FenleVo.IndoDromo;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Grid index of the gallery photos.
 */
public class Gallery195481 extends AndromoActivity implements PhotoClickListener {

    /**
     * Static so the static nested ThumbnailViewHolder can read it without an activity reference;
     * it gates the wallpaper menu entry, setAsWallpaper and setPictureAs.
     */
    private static boolean enableWallpaper;
    private static boolean enableShare = true;

    /**
     * One helper shared by every instance; only isParentReachable uses it.
     */
    private static AndromoActivity.NavigationHelper parentChecker = new AndromoActivity.NavigationHelper();

    PhotoAdapter photoAdapter;

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Set to 2 just before a permission request; the rationale dialog passes it to
     * requestPermissions, and onRequestPermissionsResult handles case 2.
     */
    int permissionRequestCode;

    /**
     * Adapter position kept across the asynchronous permission request so
     * onRequestPermissionsResult knows which photo to use.
     */
    private int pendingPosition;

    /**
     * -1 means not resolved yet; onCreate fills it from ColorResolver.
     */
    int customWindowColor = -1;
    private int selectedPosition = -1;
    /**
     * Set true just before WallpaperManager.setStream and cleared on IOException or by
     * WallpaperReceiver after its toast, so the receiver shows the success toast only while the
     * flag is set.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both are computed in onCreate from the display size; itemWidth becomes the square thumbnail
     * size.
     */
    private int itemWidth = 0;
    private int spanCount = 0;

    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list.
     */
    private int layoutMode = 1;

    private Uri saveToGallery(int position, boolean isWallpaper) {
        String assetPath  = getAssetPath(position);

        if(assetPath == "")
            return null;

        File destFile = null;
        Uri destUri = null;

        Uri assetUri = Uri.parse(assetPath);
        if(assetUri != null) {

            String rawName = assetUri.getLastPathSegment();
            String baseName  = rawName;
            // The extension keeps its dot and starts at the last one, so "a.b.jpg" yields ".jpg".
            String fileExt  = rawName.substring(rawName.lastIndexOf("."));

            if(isWallpaper) {
                baseName = "wallpaper";
                if((rawName != null) && (!"".equals(rawName))) {
                    fileExt = rawName.substring(rawName.lastIndexOf("."));
                } else {
                    fileExt = ".jpg";
                }
            } else if((rawName == null) || ("".equals(rawName))) {
                baseName = "image";
                fileExt = ".jpg";
            }

            File destDir;
            // FROYO and later get the public Pictures directory from the API; older builds
            // assemble the same path by hand under the external storage root.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Luxury Gate Design");
            }
            else {
                destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Luxury Gate Design");
            }

            // If the folder can't be created, the failure surfaces as an IOException when
            // copyAsset opens the file, which makes this method return null.
            if(!destDir.exists()) { destDir.mkdirs(); }

            String uniqueFileUri = uniqueFileUri(destDir.getAbsolutePath(), baseName, fileExt);
            if(uniqueFileUri != null) { destUri = Uri.parse(uniqueFileUri); }
            if(destUri != null) {
                destFile = new File(destUri.getPath());
            }

            if(destFile != null) {
                AssetFileDescriptor fd = null;
                try {
                    fd = getResources().getAssets().openFd(assetPath);
                    copyAsset(fd, destFile);
                    // The scan broadcast lets the media store index the new file, which
                    // getMediaUri later looks up by path.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        return destUri;
    }

    private static Uri getMediaUri(Context context, File f) {
        String filepath = f.getAbsolutePath();

        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[] {filepath}, null);

        Uri target = null;

        // Only the first matching row is used if several share the path.
        if (c != null && c.moveToFirst()) {
            final int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            target = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            // Not in the media store yet; insert it if the file exists.
            if(f.exists()) {
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Images.Media.DATA, filepath);

                target = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        // The cursor is closed on both the found and insert branches.
        if (c != null) {
            c.close();
        }

        return target;
    }

    private static String uniqueFileUri(String dirPath, String baseName, String fileExt) {
        int index = 0;

        String fileName = baseName + fileExt;

        File testFile = new File(dirPath, fileName);

        while(testFile.exists()) {
            index++;
            fileName = baseName + index + fileExt;
            testFile = new File(dirPath, fileName);
        }

        return "file://" + dirPath  + File.separator + fileName;
    }

    /**
     * Streams the asset into destFile in 8 KiB chunks; any IOException is printed and rethrown to
     * the caller. Closing out in the finally block also flushes the buffered stream, so a failure
     * there is rethrown as well.
     */
    private static void copyAsset(AssetFileDescriptor srcFd, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buf = new byte[8192];
            int len;
            in = new BufferedInputStream(srcFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Maps a grid position to its asset path via the photo_files array, returning "" when that
     * entry is empty. The adapter draws thumbnails from the photo_index_files array, so both
     * arrays must list the photos in the same order for positions to match. A position outside the
     * array throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int pos) {
        String path = "";

        String[] photoFiles = getResources().getStringArray(R.array.Gallery195481_photo_files);
        String fileName = photoFiles[pos];

        if(fileName != "") {
            path = "Gallery195481/gallery_1/" + fileName;
        }

        return path;
    }

    private void setAsWallpaper(int position) {

        if(!enableWallpaper)
            return;

        // On Gingerbread and later, or when SystemFeatures.supportsAttachData() is true, the photo
        // goes through an ATTACH_DATA chooser. Otherwise the asset stream is written straight to
        // WallpaperManager.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || SystemFeatures.supportsAttachData()) {
            setPictureAs(position);
        } else {

            String assetPath  = getAssetPath(position);
            if(assetPath == "")
                return;

            InputStream imageIn;

            try {
                // The flag goes up before setStream so the WALLPAPER_CHANGED broadcast that
                // follows finds it set.
                wallpaperPending = true;
                imageIn = getResources().getAssets().open(assetPath);

                WallpaperManager wpManager = WallpaperManager.getInstance(this);
                try {
                    wpManager.setStream(imageIn);
                } finally {
                    imageIn.close();
                }

                getActivityTitleForAnalytics();
                Analytics.trackLabeledEvent("Photo", "Set as wallpaper", assetPath);
                Analytics.trackEvent("Photo", "Set as wallpaper");

            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Saves the photo to the gallery, resolves its media store Uri and offers it to any app that
     * takes ATTACH_DATA through a chooser. When no app can take it, it falls back to
     * SystemFeatures' alternative handler, or else writes the asset straight to WallpaperManager.
     * Nothing happens if the save or the media store lookup yields null.
     */
    private void setPictureAs(int position) {

        if(!enableWallpaper)
            return;

        String assetPath  = getAssetPath(position);
        if(assetPath == "")
            return;

        // This method has already returned when enableWallpaper is false, so isWallpaper is always
        // true here and the saved file gets the base name "wallpaper".
        Uri destUri = saveToGallery(position, enableWallpaper);
        Uri wallpaperUri = destUri == null ? null : getMediaUri(this, new File(destUri.getPath()));

        if(wallpaperUri != null) {

            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(wallpaperUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            Intent chooserIntent =  Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            // NEW_TASK is added to the chooser intent, not to the wrapped ATTACH_DATA intent.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Analytics are recorded before startActivity, so the event is counted even if the
            // chooser can't start.
            getActivityTitleForAnalytics();
            Analytics.trackLabeledEvent("Photo", "Set picture as", assetPath);
            Analytics.trackEvent("Photo", "Set picture as");

            try {
                startActivity(chooserIntent);
            } catch (ActivityNotFoundException ex) {
                if(SystemFeatures.hasAlternativeHandler()) {
                    SystemFeatures.openAlternativeHandler(this);
                }
                else {
                    // No chooser target: set the wallpaper directly.
                    try {
                        // assetPath was already checked at the top of the method, so this test
                        // always passes here.
                        if(assetPath != "") {
                            try {
                                wallpaperPending = true;
                                InputStream imageIn = getResources().getAssets().open(assetPath);

                                try {
                                    WallpaperManager.getInstance(this).setStream(imageIn);
                                } finally {
                                    imageIn.close();
                                }

                                getActivityTitleForAnalytics();
                                Analytics.trackLabeledEvent("Photo", "Set as wallpaper", assetPath);
                                Analytics.trackEvent("Photo", "Set as wallpaper");
                            } catch (IOException e) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch(NullPointerException ex2) {}
                }
            }
        }
    }

    /**
     * Resolves the detail activity class by name at run time; if it can't be loaded the tap is
     * ignored. The detail screen receives the tapped position in the index_position extra, and
     * CLEAR_TOP clears any activities above an existing instance of it in the task.
     */
    @Override
    public final void onPhotoClick(int pos) {

        Class<?> activityClass;
        try {
            activityClass = Class.forName("com.FenleVo.IndoDromo.Gallery195481_Content");
        } catch (ClassNotFoundException e) {
            return;
        }

        Intent intent = new Intent(this, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("index_position", pos);
        Navigator.launch(this, intent);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery195481_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id holds the adapter position and the group id the action, as set in
     * onCreateContextMenu: group 1 sets the wallpaper, 3 shares, and 2 does nothing. Groups 1 to 3
     * return true even when their feature flag is off; any other group, or a NO_POSITION id, goes
     * to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int pos = item.getItemId();
        if (pos != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: // Set as wallpaper
                    if (!enableWallpaper)
                        break;

                    // Both values are saved before any asynchronous permission step so the grant
                    // callback can finish the same request.
                    permissionRequestCode = 2;
                    pendingPosition = pos;

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The rationale dialog requests the permission only on OK; Cancel leaves
                        // pendingPosition set but starts nothing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery195481.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                }
                            };

                            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                        } else {
                            // The literal 2 matches permissionRequestCode and the case handled in
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        // With the permission already granted the wallpaper is set at once, with
                        // no callback.
                        setAsWallpaper(pendingPosition);
                    }

                    break;
                case 2:
                    break;
                case 3: // Share
                    if(!enableShare)
                        break;

                    Intent shareIntent = getShareIntent(pos);
                    if(shareIntent != null) {
                        startActivity(shareIntent);
                    }

                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Builds a chooser around an ACTION_SEND intent whose stream is the app's FileAssetProvider
     * authority followed by the asset path, for example
     * ".../FileAssetProvider/Gallery195481/gallery_1/a.jpg". Returns null when sharing is off or
     * the asset path is empty. The type is always image/jpeg, whatever the file's extension.
     */
    private Intent getShareIntent(int position) {
        Intent intent = null;

        if(!enableShare)
            return intent;

        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");

        String assetPath = getAssetPath(position);
        if(assetPath != "") {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.FenleVo.IndoDromo.provider.FileAssetProvider/" + assetPath));
            intent = Intent.createChooser(intent, getString(R.string.share_using));
        } else {
            intent = null;
        }

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the activity's whole lifetime, paired with the unregister in onDestroy,
        // so a broadcast arriving while the activity is paused still reaches the receiver.
        registerReceiver(wallpaperReceiver, intentFilter);

        if(customWindowColor == -1) {
            customWindowColor = ColorResolver.resolveWindowColor(this);
        }

        setToolbarTitle(R.string.Gallery195481_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if(recyclerView != null) {

            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // itemWidth starts at a third of the shorter display side, spanCount is the number of
            // such cells across, rounded up, and itemWidth is then shrunk so spanCount cells fit
            // the width. On 1000x1600: min(333,533)=333, 1000/333=3, 3 < 3.003 so spanCount=4,
            // then itemWidth=1000/4=250. On 1080x1920: 360, 3 columns, itemWidth 360. Since the
            // first itemWidth is at most a third of the width, there are three or more columns.
            itemWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            spanCount = display.getWidth()/itemWidth;
            if(spanCount < ((double)display.getWidth()/itemWidth)) {
                spanCount++;
            }

            // Integer division can leave a few pixels of the width unused, such as 1001/4=250
            // leaving one.
            itemWidth = display.getWidth()/spanCount;

            recyclerView.setHasFixedSize(true);

            // Initialize RecyclerView.LayoutManager
            switch(layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The same itemWidth serves as both thumbnail dimensions, so the cells are square.
            photoAdapter = new PhotoAdapter(this, itemWidth, this);


            if(layoutMode == 1) {
                // The 4-pixel spacing decoration is added only in grid mode.
                final float spacingPixels = 4.0f;

                GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(this, spacingPixels);
                recyclerView.addItemDecoration(spacingDecoration);
            }

            recyclerView.setAdapter(photoAdapter);
        }

        // The content ad loads at creation and again whenever the superclass triggers
        // onDelayedAdLoad.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Resumes the wallpaper action for pendingPosition only when the first result is a grant; an
     * empty result array, as from an interrupted request, is ignored. Other request codes go to
     * the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    return;

                setAsWallpaper(pendingPosition);
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Supplies one thumbnail cell per entry of the photo_index_files array, each loaded through
     * the shared ImageCache instance. It is static, so it holds no implicit reference to the
     * activity; clicks reach the activity only through the listener passed in.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        int photoFilesArrayId = R.array.Gallery195481_photo_index_files;
        String[] photoFiles;

        Resources resources;
        private ImageCache imageCache = null;
        private int thumbnailSize;
        private PhotoClickListener listener;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();

            photoFiles = resources.getStringArray(photoFilesArrayId);

            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Tags the ImageView with the asset path before asking the cache. When the cache returns a
         * drawable at once, it is set and the tag cleared; when it returns null, the path stays as
         * the tag and the view is left to the ThumbnailRequest handed to the cache.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder)holder;
            if(thumbnailHolder == null)
                return;

            if(thumbnailHolder.thumbnail == null)
                return;

            String path = "Gallery195481/gallery_1/" + photoFiles[position];
            ThumbnailRequest request = new ThumbnailRequest(thumbnailHolder.thumbnail, path);

            thumbnailHolder.thumbnail.setTag(path);

            BitmapDrawable thumbnail = imageCache.getDrawable(path, request);

            if(thumbnail != null) {
                thumbnailHolder.thumbnail.setImageDrawable(thumbnail);
                thumbnailHolder.thumbnail.setTag(null);
            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View layout;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // Passing parent with attachToRoot false gives the entry the right layout params while
            // leaving attachment to RecyclerView.
            layout = inflater.inflate(R.layout.index_grid_entry, parent, false);
            ThumbnailViewHolder holder = new ThumbnailViewHolder(layout, thumbnailSize, listener);

            return holder;
        }

        /**
         * Forwards a tap to the listener with its adapter position, and registers for context
         * menus only when wallpaper or share is enabled.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public ThumbnailViewHolder(View v, int thumbnailSize, PhotoClickListener listener) {
                super(v);

                this.listener = listener;

                v.setOnClickListener(this);

                if(enableWallpaper || enableShare) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = v.findViewById(R.id.thumbnail);
                if(thumbnail != null) {
                    // The thumbnail is fixed to thumbnailSize in both width and height.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if(listener != null) {
                    // getAdapterPosition can return NO_POSITION (-1), for instance during a
                    // pending layout change; the value is passed on unchanged.
                    int index = getAdapterPosition();
                    listener.onPhotoClick(index);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int pos = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (enableWallpaper) {
                    // The group id encodes the action and the item id the position;
                    // onContextItemSelected reads both back and rejects NO_POSITION.
                    menu.add(1, pos, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }


                if (enableShare) {
                    menu.add(3, pos, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * A non-static inner class so it can read and clear the activity's wallpaperPending flag; it
     * toasts for any WALLPAPER_CHANGED broadcast that arrives while the flag is set.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {

            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
