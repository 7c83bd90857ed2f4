/*
 * Shows a grid of bundled asset photos, opens a detail screen when one is tapped, and offers
 * sharing or setting a photo as wallpaper from a long-press context menu. onCreate sizes square
 * columns from the display and hands that width to the nested PhotoAdapter, whose ThumbnailHolder
 * views send taps back through PhotoClickListener and build the context menu that
 * onContextItemSelected dispatches on by group id. A wallpaper request first checks write-storage
 * permission and stores the position in pendingPosition, so onRequestPermissionsResult can resume
 * it. setAsWallpaper then either streams the asset straight to WallpaperManager, or copies it into
 * the public Pictures folder, registers it with the media store and offers an attach-data chooser.
 * wallpaperPending is raised before a direct set and cleared by WallpaperReceiver, which is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.FenleVo.IndoDromo;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
 * The activity is its own PhotoClickListener, so the adapter's holders route taps back into
 * onPhotoClick here.
 */
public class Gallery195480 extends AndromoActivity implements PhotoClickListener {
    // Activity colors
    int windowColor = Color.WHITE;

    // Parent activity helper
    private static AndromoActivity.NavigationHelper parentHelper = new AndromoActivity.NavigationHelper();
    /**
     * Static so the static nested ThumbnailHolder can read it. It has no initializer, so it starts
     * false, and while false every wallpaper path and the wallpaper menu entry stay inert.
     */
    private static boolean wallpaperEnabled;
    /**
     * Gates both the share menu entry and the share branch of onContextItemSelected; while either
     * static flag is true, holders register a context-menu listener.
     */
    private static boolean shareEnabled = true;

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * Adapter position saved before a permission request, because the grant arrives later in
     * onRequestPermissionsResult and that callback carries no position.
     */
    private int pendingPosition;
    private int selectedIndex = -1;
    /**
     * True only between starting a direct WallpaperManager set and the matching WALLPAPER_CHANGED
     * broadcast or an IOException, so the success toast appears only for changes this screen
     * started.
     */
    private boolean wallpaperPending = false;
    /**
     * One receiver instance, so the object registered in onCreate is the same one unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to 2 before a wallpaper permission request, so the rationale dialog's request comes back
     * under case 2 of onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Both are zero until onCreate derives them from the display size; columnWidth becomes the
     * side of each square thumbnail.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects a GridLayoutManager with spacing decoration; 0 and any other value select a
     * single-column LinearLayoutManager.
     */
    private int layoutMode = 1;

    PhotoAdapter adapter;

    @SuppressWarnings("deprecation")
    private Uri saveToGallery(int photoPosition, boolean isWallpaper) {
        final String assetPath = getPhotoPath(photoPosition);
        String targetFilename = "image";
        String targetExtension = ".jpg";
        String targetPath;
        Uri targetUri;
        File targetFile = null;
        File rootDirectory;
        File targetDirectory;
        Uri sourceUri;

        if (assetPath != "") {
            sourceUri = Uri.parse(assetPath);

            if (sourceUri != null) {
                String sourceFilename = sourceUri.getLastPathSegment();
                // The extension is everything from the last dot on, so a source named a.b.png
                // gives ".png".
                targetExtension = sourceFilename.substring(sourceFilename.lastIndexOf("."));

                // A fixed base name means repeated wallpaper saves are numbered by
                // buildUniqueFilePath (wallpaper.png, wallpaper1.png, and so on) instead of
                // overwriting one another.
                if (isWallpaper) {
                    if (sourceFilename != null && !"".equals(sourceFilename)) {
                        targetFilename = "wallpaper";
                        targetExtension = sourceFilename.substring(sourceFilename.lastIndexOf("."));
                    } else {
                        targetFilename = "wallpaper";
                        targetExtension = ".jpg";
                    }
                } else {
                    if (sourceFilename != null && !"".equals(sourceFilename)) {
                        targetFilename = sourceFilename;
                        targetExtension = sourceFilename.substring(sourceFilename.lastIndexOf("."));
                    } else {
                        targetFilename = "image";
                        targetExtension = ".jpg";
                    }
                }

                // From Froyo on, the platform call supplies the public Pictures directory; older
                // devices build the same location by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    rootDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    rootDirectory = new File(rootDirectory, File.separator + "Luxury Gate Design");
                } else {
                    rootDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Luxury Gate Design");
                }

                // Creates the folder and any missing parents before the unique-name search, which
                // only checks for existing files inside it.
                if (!rootDirectory.exists()) {
                    rootDirectory.mkdirs();
                }

                targetPath = rootDirectory.getAbsolutePath();
                targetUri = null;

                if (targetPath != null) {
                    targetPath = buildUniqueFilePath(targetPath, targetFilename, targetExtension);
                }

                if (targetPath != null) {
                    targetUri = Uri.parse(targetPath);

                    if (targetUri != null) {
                        // getPath strips the scheme, leaving the filesystem path for the File the
                        // copy writes to.
                        targetFile = new File(targetUri.getPath());
                    }
                }

                if (targetFile != null) {
                    try {
                        // The asset is opened by the same relative path that getPhotoPath built,
                        // and copyAssetToFile rethrows any read or write failure into the catch
                        // below.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), targetFile);
                        // The media scan is requested only after the copy succeeds, so the scanner
                        // sees the complete file. When the copy throws, null is returned.
                        Intent requestMediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                        sendBroadcast(requestMediaScan);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                return targetUri;
            }
        }

        return null;
    }

    /**
     * Turns a saved file into a media-store content Uri. First it queries for a row whose DATA
     * column equals the file's absolute path; if one is found it returns the base images Uri with
     * that row id appended, so id 42 gives .../images/media/42. Otherwise, if the file exists, it
     * inserts a row holding only the path and returns the new Uri. It returns null when neither
     * case applies.
     */
    private static Uri insertIntoMediaStore(Context context, File file) {
        final String filePath = file.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { filePath }, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both branches before returning, so no query result stays
            // open.
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);

                // The inserted row carries only the DATA path; the insert returns the new row's
                // Uri, or null if the resolver refuses it.
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }

        return null;
    }

    private static String buildUniqueFilePath(String targetPath, String targetFilename, String targetExtension) {
        File targetFile = new File(targetPath, targetFilename + targetExtension);
        int targetFileIndex = 0;

        while (targetFile.exists()) {
            targetFileIndex++;
            targetFile = new File(targetPath, targetFilename + targetFileIndex + targetExtension);
        }

        return "file://" + targetPath + File.separator + targetFile.getName();
    }

    /**
     * Streams the asset into targetFile in 8 KB chunks through buffered streams. Any IOException
     * is logged and rethrown, so the caller sees a failed copy as an exception rather than a
     * partial result.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File targetFile) throws IOException {
        InputStream assetInputStream = null;
        OutputStream outputStream = null;
        try {
            final byte[] buffer = new byte[8192];

            assetInputStream = new BufferedInputStream(asset.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));

            int readLength;
            // read returns -1 at end of stream; only the bytes actually read are written, so the
            // last short chunk is not padded.
            while ((readLength = assetInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readLength);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output stream flushes its remaining buffered bytes, so the file
            // is only complete once this block has run.
            try {
                if (assetInputStream != null) {
                    assetInputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private String getPhotoPath(int photoPosition) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery195480_photo_files);
        if (photoFiles[photoPosition] != "") {
            return "Gallery195480" + "/" + "gallery_0" + "/" + photoFiles[photoPosition];
        }

        return "";
    }

    /**
     * Does nothing unless wallpaperEnabled. On devices older than Gingerbread without attach-data
     * support it sets the wallpaper directly from the asset stream; on all others it hands off to
     * setPictureAs, which lets the user pick an app through a chooser.
     */
    private void setAsWallpaper(int photoPosition) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !SystemFeatures.supportsAttachData()) {
                final String assetPath = getPhotoPath(photoPosition);
                if (assetPath != "") {
                    try {
                        final InputStream inputStream;
                        // Raised before setStream, because the WALLPAPER_CHANGED broadcast that
                        // setStream triggers must find it already set.
                        wallpaperPending = true;
                        inputStream = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            // Closed in a finally block, so the asset stream is released even when
                            // setStream throws.
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                        Analytics.trackLabeledEvent("Photo", "Set as wallpaper", assetPath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        // Cleared on failure, so a later wallpaper change made elsewhere does not
                        // show the success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setPictureAs(photoPosition);
            }
        }
    }

    /**
     * Copies the photo out under the wallpaper name (wallpaperEnabled is true whenever this body
     * runs), registers the copy in the media store to obtain a content Uri, then offers an
     * ACTION_ATTACH_DATA chooser. If no app can take the request, it falls back to SystemFeatures'
     * alternative handler or to a direct WallpaperManager set.
     */
    private void setPictureAs(int photoPosition) {

        if (wallpaperEnabled) {
            final String assetPath = getPhotoPath(photoPosition);
            if (assetPath != "") {
                Uri tempPictureUri = saveToGallery(photoPosition, wallpaperEnabled);
                // A failed copy short-circuits to null, and a null result means no chooser is
                // shown and nothing is reported.
                Uri resultUri = tempPictureUri == null ? null : insertIntoMediaStore(this, new File(tempPictureUri.getPath()));

                if (resultUri != null) {

                    Intent attachDataIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachDataIntent.setDataAndType(resultUri, "image/*");
                    // The MIME type is also put in a "mimeType" extra, alongside the one given
                    // through setDataAndType.
                    attachDataIntent.putExtra("mimeType", "image/*");
                    // The grants let the chosen app open the media-store Uri without holding
                    // storage permission itself.
                    attachDataIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    final Intent chooserDialogIntent = Intent.createChooser(attachDataIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser in its own task, separate from this activity's
                    // back stack.
                    chooserDialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    Analytics.trackLabeledEvent("Photo", "Set picture as", assetPath);
                    Analytics.trackEvent("Photo", "Set picture as");
                    try {
                        startActivity(chooserDialogIntent);
                    } catch (ActivityNotFoundException exception) {
                        // No activity handles the attach request, so fall back to another way of setting the wallpaper
                        if (SystemFeatures.hasAlternativeHandler()) {
                            SystemFeatures.openAlternativeHandler(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        final InputStream inputStream;
                                        // The same flag rule as in setAsWallpaper applies: raised
                                        // before setStream and cleared if the stream fails.
                                        wallpaperPending = true;
                                        inputStream = getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                        Analytics.trackLabeledEvent("Photo", "Set as wallpaper", assetPath);
                                        Analytics.trackEvent("Photo", "Set as wallpaper");
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException nullException) {
                                // Do nothing
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves the detail activity by class name and opens it with the tapped position in the
     * "index_position" extra. CLEAR_TOP closes any activities above an existing instance of it in
     * the task. If the class cannot be found, the tap is ignored.
     */
    @Override
    public final void onPhotoClick(int photoPosition) {
        try {
            Class<?> detailClass = Class.forName("com.FenleVo.IndoDromo.Gallery195480_Content");
            Intent detailIntent = new Intent(this, detailClass);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailIntent.putExtra("index_position", photoPosition);
            Navigator.launch(this, detailIntent);
        } catch (ClassNotFoundException exception) {
            // Do nothing
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery195480_activity_title);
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
        // The base activity receives its possible parent screens as class names from this resource
        // array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The shared static helper decides reachability, using the "material" argument.
        return parentHelper.isParentReachable(this, "material");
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
     * The menu item's id is the adapter position and its group id is the action: 1 is wallpaper, 2
     * does nothing and 3 is share. Groups 1 to 3 report the item as handled even when a flag is
     * off, while any other group, or an id equal to NO_POSITION, goes to the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int position = menuItem.getItemId();

        if (position != RecyclerView.NO_POSITION) {
            switch (menuItem.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Code 2 matches case 2 in onRequestPermissionsResult, which resumes with
                        // pendingPosition after a grant.
                        permissionRequestCode = 2;
                        pendingPosition = position;

                        // With permission already granted, the wallpaper is set at once and no
                        // request is made.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED) {
                            setAsWallpaper(pendingPosition);
                        } else {
                            // When the system advises showing a rationale, a dialog explains the
                            // need first; only its positive button sends the request, and
                            // cancelling leaves the wallpaper unset.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String message = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener listener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if (i == DialogInterface.BUTTON_POSITIVE) {
                                                    ActivityCompat.requestPermissions(Gallery195480.this, new String[] {
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                                }
                                            }
                                        };
                                // The same listener handles both buttons, and it filters on
                                // BUTTON_POSITIVE, so the cancel button simply dismisses the
                                // dialog.
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                // Showing usual request to grant permission
                                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                            }
                        }
                    }
                    break;
                case 2:
                    // Do nothing
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent intent = null;

                        if (shareEnabled) {
                            // The share intent points at the asset through a content Uri built
                            // from the app's asset provider authority plus the asset path, so no
                            // file is written for sharing.
                            Intent requestIntent = new Intent(Intent.ACTION_SEND);
                            requestIntent.setType("image/jpeg");

                            final String assetPath = getPhotoPath(position);
                            if (assetPath != "") {
                                final Uri targetUri = Uri.parse(
                                        "content://com.FenleVo.IndoDromo.provider.FileAssetProvider/"
                                                .concat(assetPath));
                                // The stream is attached as EXTRA_STREAM; the receiving app
                                // resolves it through the provider.
                                requestIntent.putExtra(Intent.EXTRA_STREAM, targetUri);
                                intent = Intent.createChooser(requestIntent, getString(R.string.share_using));
                            }
                        }

                        // The chooser is null when the asset path was empty, and then nothing is
                        // launched.
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }

                    break;
                default:
                    return super.onContextItemSelected(menuItem);
            }
            return true;
        }

        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creating receiver for wallpaper setting callback
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before any wallpaper action can start, so the broadcast from a direct set
        // always reaches the receiver; onDestroy undoes it.
        registerReceiver(wallpaperReceiver, intentFilter);

        // Only the default white is replaced, by the color ColorResolver derives for this context.
        if (windowColor == Color.WHITE) {
            windowColor = ColorResolver.resolveWindowColor(this);
        }

        setToolbarTitle(R.string.Gallery195480_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            // Calculating column width for the best filling of the screen
            final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // The column targets a third of the shorter side, then the span is rounded up and the
            // width recomputed to fill the screen exactly. At 1000x1920: min(333, 640) = 333, span
            // = 1000/333 = 3, and 3 < 3.003 so span becomes 4, giving a width of 1000/4 = 250. At
            // 1080x1920: 360, span 3, no round-up, width 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;

            if (spanCount < ((double) display.getWidth()) / columnWidth) {
                spanCount++;
            }

            columnWidth = display.getWidth() / spanCount;

            // Signals that adapter changes do not alter the RecyclerView's own size, so it can
            // skip relayout of itself on item changes.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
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

            // columnWidth becomes each holder's square thumbnail size, and this activity becomes
            // the click listener.
            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutMode == 1) {
                // Spacing decoration is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdView = findViewById(R.id.contentAdLayout);
        // The ad container is loaded here and again in onDelayedAdLoad.
        AdLoader.loadContentAd(this, contentAdView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdView = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, contentAdView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate; once the activity is gone, the inner receiver
        // can no longer reach its flag.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty results array, as from a cancelled request, or a denial leaves the
                // wallpaper unset; a grant resumes with the stored pendingPosition.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * An inner (non-static) class, so it reads and clears the activity's wallpaperPending field
     * directly.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {}

        // Callback triggered when wallpaper has been set
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any wallpaper change broadcast arrives here; only one this screen started shows the
            // toast, and the flag is then cleared so one set yields at most one toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Binds one square thumbnail per entry of the photo_index_files array, fetching drawables from
     * the shared ImageCache by asset path. Each holder it creates gets the same thumbSize and
     * click listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;
        String[] photoFiles;
        int photoFilesArrayId = R.array.Gallery195480_photo_index_files;
        private int thumbSize;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int columnWidth, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbSize = columnWidth;

            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ThumbnailHolder itemViewHolder = (ThumbnailHolder) viewHolder;

            if (itemViewHolder != null && itemViewHolder.thumbnail != null) {
                String assetPath = "Gallery195480" + "/" + "gallery_0" + "/" + photoFiles[i];
                final ThumbnailRequest request = new ThumbnailRequest(itemViewHolder.thumbnail, assetPath);

                itemViewHolder.thumbnail.setTag(assetPath);
                BitmapDrawable cachedDrawable = imageCache.getDrawable(assetPath, request);

                if (cachedDrawable != null) {
                    itemViewHolder.thumbnail.setImageDrawable(cachedDrawable);
                    itemViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for correct layout params but not attached, because
            // RecyclerView attaches item views itself.
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(itemView, thumbSize, this.clickListener);
        }

        /**
         * Wires each grid cell for taps, which go to the PhotoClickListener, and for long-press
         * context menus whose items carry the cell's position.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder  implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public ThumbnailHolder(View itemView, int thumbSize, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);

                // With both static flags false, no context-menu listener is set and a long press
                // shows no menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces the thumbnail to a thumbSize by thumbSize square, matching the
                    // computed column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition returns NO_POSITION (-1) while the adapter has pending
                    // updates; the value is passed on unchanged.
                    int selectedIndex = getAdapterPosition();
                    listener.onPhotoClick(selectedIndex);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and the group id (1 or 3) marks the
                // action, which is exactly how onContextItemSelected decodes the choice.
                int selected = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, selected, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, selected, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
