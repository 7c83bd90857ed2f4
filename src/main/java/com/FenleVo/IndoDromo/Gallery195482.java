/*
 * Shows a grid of photo thumbnails drawn from bundled assets, opens a detail screen on tap, and
 * offers wallpaper and share actions from a long-press context menu. Each thumbnail's adapter
 * position flows through the context menu as the item id, then through getAssetPath to find the
 * asset. Setting a wallpaper first checks storage permission, keeping the position in
 * pendingPosition until the permission result arrives. setWallpaper then either streams the asset
 * straight to WallpaperManager or copies it into the public Pictures folder, registers it with
 * MediaStore and opens a "set as" chooser. A receiver registered in onCreate and removed in
 * onDestroy shows a success toast only while wallpaperPending is set.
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

public class Gallery195482 extends AndromoActivity implements PhotoClickListener {
	
	/**
	 * Created in onCreate from layoutMode: a grid for GRID_LAYOUT, otherwise a vertical list.
	 */
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	ThumbnailAdapter adapter;
		
	/**
	 * -1 means not yet resolved; onCreate fills it only while it still holds -1.
	 */
	int windowColor = -1;
	/**
	 * Adapter position saved when a wallpaper action starts, so it survives the asynchronous
	 * permission request and is read in onRequestPermissionsResult.
	 */
	private int pendingPosition;
	/**
	 * Set to 2 before requesting storage permission; onRequestPermissionsResult only acts on code
	 * 2.
	 */
	int permissionRequestCode = 0;

	private int selectedPosition = -1;
	
	/**
	 * Raised just before a wallpaper stream is written and lowered on failure or once
	 * WallpaperReceiver reacts, so only wallpaper changes started here produce the success toast.
	 */
	private boolean wallpaperPending = false;
	
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	private static AndromoActivity.NavigationHelper navigationHelper = new NavigationHelper();

    private Uri saveAssetToPictures(int position, boolean isWallpaper) {
        File externalRoot = null;
        File savedFile = null;
        Uri externalFile = null;
        String assetPath = getAssetPath(position);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);

            if (assetUri != null) {

                String fileName = assetUri.getLastPathSegment();
                String suffix = fileName.substring(fileName.lastIndexOf("."));

                if (isWallpaper) {
                    if ((fileName == null) || ("".equals(fileName))) {
                        fileName = "wallpaper";
                        suffix = ".jpg";
                    } else {
                        suffix = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if ((fileName == null) || ("".equals(fileName))) {
                        fileName = "image";
                        suffix = ".jpg";
                    }
                }

                // From FROYO on the platform gives the public Pictures directory; older versions
                // build the same location by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Luxury Gate Design");
                } else {
                    externalRoot = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Luxury Gate Design");
                }

                // The subfolder is created on first use so the later FileOutputStream has a parent
                // directory.
                if (!externalRoot.exists()) {
                    externalRoot.mkdirs();
                }

                String externalFilePath = null;
                externalFilePath = externalRoot.getAbsolutePath();

                if (externalFilePath != null) {
                    externalFilePath = uniqueFilePath(externalFilePath, fileName, suffix);
                }

                if (externalFilePath != null) {
                    externalFile = Uri.parse(externalFilePath);
                    if (externalFile != null) {
                        savedFile = new File(externalFile.getPath());
                    }
                }

                if (savedFile != null) {
                    try {
                        AssetFileDescriptor fileDescriptor = getResources().getAssets().openFd(assetPath);

                        copyAssetToFile(fileDescriptor, savedFile);

                        // Asks the media scanner to index the new file so it shows up in other
                        // gallery apps.
                        final Intent requestMediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, externalFile);
                        sendBroadcast(requestMediaScan);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        return null;
                    }
                }

                if (externalFile != null) {
                    return externalFile;
                }

            }
        }
        return null;
    }

    /**
     * Returns a MediaStore content Uri for a file, looking for an existing row whose DATA column
     * equals the absolute path and otherwise inserting a new row. It returns null when no row
     * matches and the file does not exist.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        final String filePath = imageFile.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.Media._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{ filePath },
                null);

        if (cursor != null && cursor.moveToFirst()) {
            final int idColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);

            final int id = cursor.getInt(idColumn);
            cursor.close();

            // The content Uri is the images collection with the row id appended, so row 42 gives
            // ".../images/media/42".
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // A row is inserted only for a file that is really on disk.
            if (imageFile.exists()) {
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }

        return null;
    }

    /**
     * Appends 1, 2, 3 and so on to the base name until no file with that name exists in the
     * directory. With "image.jpg" and "image1.jpg" present, the loop tries "image1.jpg" and then
     * returns "image2.jpg". The check and the later write are separate steps, so another writer
     * could still take the name in between.
     */
    private static String uniqueFilePath(final String directory, final String baseName, final String extension) {
        String finalName = baseName + extension;
        File outputFile = new File(directory, finalName);
        if (!outputFile.exists()) {
            return "file://" + directory + File.separator + finalName;
        }

        int i = 0;
        while (outputFile.exists()) {
            i++;
            finalName = baseName + i + extension;
            outputFile = new File(directory, finalName);
        }

        return "file://" + directory + File.separator + finalName;
    }

    /**
     * Streams the asset into the destination file through an 8 KB buffer. Both streams are closed
     * in finally, and an IOException is logged and rethrown so saveAssetToPictures can return
     * null.
     */
    private static void copyAssetToFile(final AssetFileDescriptor fileDescriptor, final File dstFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(fileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));
            int nread = 0;
            // read returns -1 at end of stream; only the bytes read in each pass are written, so a
            // short last chunk is not padded.
            while ((nread = in.read(buffer)) != -1) {
                out.write(buffer, 0, nread);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

@Override
public final void onPhotoClick(int position) {
try {
Class<?> activityClass = Class.forName("com.FenleVo.IndoDromo.Gallery195482_Content");

Intent intent = new Intent(this, activityClass);
// CLEAR_TOP reuses an existing detail activity in the task instead of stacking another copy.
intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
intent.putExtra("index_position", position);

Navigator.launch(this, intent);
} catch (ClassNotFoundException cnfe) {
}
}

@Override
protected String getActivityTitleForAnalytics() {
return getString(R.string.Gallery195482_activity_title);
}

@Override
protected String getActivityTypeForAnalytics() {
return "Photo Index";
}

@Override
public String[] getParentClassNamesArray() {
return getResources().getStringArray(R.array.activity_000_classes);			
}

/**
 * Binds thumbnail paths from the index-files array to square image views and passes taps to the
 * PhotoClickListener. Positions it hands out are also used with Gallery195482_photo_files in
 * getAssetPath, so the two arrays need the same order and length.
 */
public static final class ThumbnailAdapter extends RecyclerView.Adapter {
	int photoFilesResId = R.array.Gallery195482_photo_index_files;
	String[] photoFiles = null;
	Resources resources = null;
	private int thumbnailSize = 0;
	private final LayoutInflater inflater;
	
	private ImageCache imageCache = null;
	private PhotoClickListener clickListener = null;

	/**
	 * Holds one grid cell; taps go to the listener, and long presses build the wallpaper and share
	 * menu.
	 */
	public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements 
			View.OnClickListener, View.OnCreateContextMenuListener {
		ImageView thumbnail = null;

		private PhotoClickListener clickListener = null;
		
		public ThumbnailHolder(View itemView, int thumbnailSize, 
				PhotoClickListener listener) {
			super(itemView);
			
			this.clickListener = listener;
			
			itemView.setOnClickListener(this);
			
			
			// wallpaperSupported and shareSupported are static fields of the outer activity, set
			// once when the class loads.
			if (wallpaperSupported || shareSupported) {
				// the context menu is only needed when wallpaper or share is available
				itemView.setOnCreateContextMenuListener(this);
			}
			
			thumbnail = itemView.findViewById(R.id.thumbnail);
			if (thumbnail != null) {
				// Every thumbnail is forced to a square of thumbnailSize pixels, which onCreate
				// derives from the screen width.
				LinearLayout.LayoutParams layoutParams = 
						new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
				thumbnail.setLayoutParams(layoutParams);			}
		}

		@Override
		public final void onClick(View view) {
			
			if (this.clickListener != null) {
				// getAdapterPosition can be NO_POSITION while the adapter is updating, and that
				// value is passed on unchanged.
				int position = getAdapterPosition();
				this.clickListener.onPhotoClick(position);
			}
		}

		
		@Override
		public final void onCreateContextMenu(ContextMenu menu, View view,
				ContextMenu.ContextMenuInfo info) {

			int position = getAdapterPosition();
			
			menu.setHeaderTitle(R.string.photo_context_menu_title);

			if (wallpaperSupported) {	

				// The menu item id carries the adapter position, and the group id selects the
				// action: 1 for wallpaper and 3 for share, as read back in onContextItemSelected.
				menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);				
			}
			if (shareSupported) {
				
				menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);		
			}
		}
	}
	
public ThumbnailAdapter(Context context, int thumbnailSize, 
		PhotoClickListener clickListener) {
	
	// This inflater is kept but onCreateViewHolder inflates through the parent's context.
	this.inflater = LayoutInflater.from(context);
	this.imageCache = ImageCache.getInstance(context);
	this.resources = context.getResources();
	this.photoFiles = resources.getStringArray(photoFilesResId);

	this.thumbnailSize = thumbnailSize;
	
	this.clickListener = clickListener;
}
@Override
public final int getItemCount() {
	return photoFiles.length;
}


@Override
public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
	ThumbnailHolder holder = (ThumbnailHolder)viewHolder;
	
	if (holder != null && holder.thumbnail != null) {
		// Thumbnails are read from the same asset folder that getAssetPath uses for full photos.
		String photoPath = "Gallery195482" + "/" + "gallery_2" + "/" 
		+ photoFiles[position];

		ThumbnailRequest request = new ThumbnailRequest(holder.thumbnail, photoPath);
		// The path is set as the view's tag before the cache lookup and cleared when a drawable
		// comes back at once, so a non-null tag remains only when the lookup returned nothing.
		holder.thumbnail.setTag(photoPath);
		
		BitmapDrawable drawable = imageCache.getDrawable(photoPath, request);
		
		if (drawable != null) {
			holder.thumbnail.setImageDrawable(drawable);
			holder.thumbnail.setTag(null);
		}
		}
}


@Override
public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	LayoutInflater li = LayoutInflater.from(parent.getContext());
	View view = li.inflate(R.layout.index_grid_entry, parent, false);

	ThumbnailHolder holder = new ThumbnailHolder(view, thumbnailSize, clickListener);
	return holder;
}	

}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	// super.onCreate runs first so the content view set by setContentView exists before
	// findViewById.
	super.onCreate(savedInstanceState);

	final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as the
	// activity.
	registerReceiver(this.wallpaperReceiver, wallpaperFilter);

	if (windowColor == -1)
	windowColor = ColorResolver.resolveWindowColor(this);


	setToolbarTitle(R.string.Gallery195482_activity_title);

	this.recyclerView = findViewById(R.id.recycler);

	if (this.recyclerView != null) {
		Display display = ((WindowManager) this.getSystemService(
            		Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		// The cell size starts at a third of the shorter screen side and is then stretched so the
		// columns fill the width. With 1000x1800 pixels, min(333, 600) gives 333, and 1000/333
		// gives 3 columns. Since 3 is less than 3.003, a fourth column is added, and the size
		// becomes 1000/4 = 250.
		thumbnailSize = Math.min(display.getWidth() / 3,
					display.getHeight() / 3);
		
		columnCount = (display.getWidth() / thumbnailSize);
		
		// add a column when the width is not an exact multiple of the thumbnail size
		if (columnCount < ((double) display.getWidth() / thumbnailSize))
			columnCount++;
		
		thumbnailSize = display.getWidth() / columnCount;

		// use this setting to improve performance if you know that changes
		// in content do not change the layout size of the RecyclerView
		recyclerView.setHasFixedSize(true);

		// pick the layout manager for the layout mode
		switch (layoutMode) {
		case LINEAR_LAYOUT:
			layoutManager = new LinearLayoutManager(this);
			break;
		case GRID_LAYOUT:
			layoutManager = new GridLayoutManager(this, columnCount);
			break;
		default:
			layoutManager = new LinearLayoutManager(this);
			break;
		}
		recyclerView.setLayoutManager(layoutManager);

		// specify an adapter
		adapter = new ThumbnailAdapter(this, thumbnailSize, Gallery195482.this);
		if (layoutMode == GRID_LAYOUT) {
			// Spacing between cells is added only in grid mode.
			GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
			
			recyclerView.addItemDecoration(itemDecoration);
		} 
		recyclerView.setAdapter(adapter);
	}

	LinearLayout row = findViewById(R.id.contentAdLayout);

	// Loads an ad into the content row, and onDelayedAdLoad repeats the load into the same row.
	AdLoader.loadContentAd(this, row);

}

@Override
public void onDelayedAdLoad() {
	super.onDelayedAdLoad();

	AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));
}
	
@Override
protected void setContentView() {
	
    setContentView(R.layout.photo_index_main);
}	

final private static int LINEAR_LAYOUT = 0;
final private static int GRID_LAYOUT = 1;

/**
 * Fixed to the grid, so onCreate always takes the GridLayoutManager branch.
 */
private int layoutMode = GRID_LAYOUT;

private int thumbnailSize = 0;
private int columnCount = 0;

/**
 * Read once when the class loads, so a change to the feature flag takes effect only in a new
 * process.
 */
private static boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
private static boolean shareSupported = true; 

@Override
public boolean onCreateOptionsMenu(Menu menu) {

	return super.onCreateOptionsMenu(menu);
		

}
@Override
public void onBackPressed() {
	super.onBackPressed();
}

@Override
protected boolean isToolbarEnabled() {
	return true;
}

@Override
protected boolean isDetailActivity() {
	return false;
}

@Override
protected boolean isParentReachable() {
	// Delegates to the shared static helper, passing the theme name "material".
	return navigationHelper.isParentReachable(this, "material");
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	int itemId = item.getItemId();
	
	switch (itemId) {
	
	default:
		return super.onOptionsItemSelected(item);
	}
	
}

@Override
protected boolean getHandleCustomWindowColor() {
	return false;
}

/**
 * Builds the full-size asset path for a position from Gallery195482_photo_files, or returns "" for
 * an empty entry. Callers skip every wallpaper, save and share step on "". A position outside the
 * array throws ArrayIndexOutOfBoundsException.
 */
private String getAssetPath(final int position) {
	String[] photoFiles = this.getResources().getStringArray(R.array.Gallery195482_photo_files);
	
	if (!"".equals(photoFiles[position])) {
		return "Gallery195482" + "/" + "gallery_2" + "/" + photoFiles[position];
	} else {
		return "";
	}
}

@Override
public void onStart() {
	super.onStart();
}


@Override
public void onResume() {
	super.onResume();
}

@Override
public void onPause() {
	super.onPause();
}

@Override
public void onStop() {
	super.onStop();
}

@Override
public void onDestroy() {
	super.onDestroy();
	
	// Pairs with registerReceiver in onCreate; leaving it registered would leak the receiver past
	// the activity.
	unregisterReceiver(wallpaperReceiver);
}

@Override
public boolean onContextItemSelected(MenuItem item) {

	int menuItemId = item.getItemId();

	// An item whose id is NO_POSITION came from a holder without a bound position, so it goes to
	// the default handling.
	if (menuItemId == RecyclerView.NO_POSITION) {
		return super.onContextItemSelected(item);
	}

	switch (item.getGroupId()) {
	case 1:
		if (wallpaperSupported) {
			// The request code and position are stored before any permission call because the
			// result arrives later in onRequestPermissionsResult.
			permissionRequestCode = 2;
			pendingPosition = menuItemId;
			
			int permissionStatus = ContextCompat.checkSelfPermission(this,
			        Manifest.permission.WRITE_EXTERNAL_STORAGE);

    		if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
    		    // After an earlier denial an explanation dialog is shown first, and the permission
    		    // is requested only if the user presses OK.
    		    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
    		            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
    		        final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
    		            @Override
    		            public void onClick(final DialogInterface dialog, final int which) {
    		                switch (which) {
    		                case DialogInterface.BUTTON_POSITIVE:
    		                    // User requested storage permission, send request
    				            ActivityCompat.requestPermissions(Gallery195482.this,
    								    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
    								        permissionRequestCode);
    		                    break;
    		                case DialogInterface.BUTTON_NEGATIVE:
    		                	//  nothing to do
    		                    break;
    		                default:
    		                    break;
    		                }
    		            }
    		        };

    		        android.support.v7.app.AlertDialog.Builder builder =
    		        		new android.support.v7.app.AlertDialog.Builder(this);
    		        builder.setMessage(getString(R.string.file_save_permission_request))
    		            .setPositiveButton(android.R.string.ok, dialogListener)
    		            .setNegativeButton(android.R.string.cancel, dialogListener)
    		            .create()
    		            .show();
    				  
    		    } else {
    		        // First request or "Do not ask again" set
    			    ActivityCompat.requestPermissions(Gallery195482.this,
    					    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
    					        permissionRequestCode);

    		    }    		    
    		} else {
    		    // Permission was already granted
    			setWallpaper(pendingPosition);
    		}
		}
			    	
			break; 

	// Group 2 is consumed with no action.
	case 2:
		break;

	case 3:
		if (shareSupported) {
				
Intent intent = null;
			
			if (shareSupported) {
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				
				// Sharing sends a content Uri under the app's FileAssetProvider authority with the
				// asset path appended, so the receiving app reads the asset through that provider
				// without a copy being made.
				final String photoPath = getAssetPath(menuItemId);
				
				if (photoPath != "") {
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.FenleVo.IndoDromo.provider.FileAssetProvider/" + photoPath));
					intent = Intent.createChooser(intent, getString(R.string.share_using));
				} else {
					intent = null;
				}
			}

			if (intent != null) startActivity(intent);
		} 
		break;

	default:
		return super.onContextItemSelected(item);
	}

	return true;
}

@Override
public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
        final int[] grantResults) {
    switch (requestCode) {
        case 2: {

            // An empty grantResults array, as when the request is interrupted, counts as not
            // granted, and nothing happens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted
            	setWallpaper(pendingPosition);
            }
                break;
        }
        default: {
        	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

/**
 * On versions before GINGERBREAD without attach-data support, the asset is streamed straight to
 * WallpaperManager; in every other case setAsPicture handles it.
 */
private void setWallpaper(final int position) {
	if (wallpaperSupported) {
	final String photoPath;
		
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !SystemFeatures.supportsAttachData()) {
		
	photoPath = getAssetPath(position);		    		
				
	if (photoPath != "") {
	    		try {

	    			// The flag is raised before setStream so the ACTION_WALLPAPER_CHANGED
	    			// broadcast that follows finds it set and shows the success toast.
	    			this.wallpaperPending = true;
	    			
	    			InputStream inputStream = getResources().getAssets().open(photoPath);
	    			
	    			final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            			
	    			try {
	    				wallpaperManager.setStream(inputStream);
	    			} finally {
	    				inputStream.close();
	    			}

		    		 	getActivityTitleForAnalytics();
		    		 	
		    			Analytics.trackLabeledEvent("Photo", "Set as wallpaper", photoPath);
		    			Analytics.trackEvent("Photo", "Set as wallpaper");

	    		} catch (IOException ioe) {
	    			
		    		// Lowered again so a later wallpaper change from elsewhere does not show a
		    		// success toast.
		    		this.wallpaperPending = false;
	    			
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						
	    		}
	    		
	    		}
	} else {
			setAsPicture(position);
		}
	}
}

/**
 * Saves the asset to Pictures, gets its MediaStore Uri and offers an ACTION_ATTACH_DATA chooser so
 * another app can set it as wallpaper or contact photo. If the save or lookup returns null,
 * nothing is launched.
 */
private void setAsPicture(final int position) {
	if (wallpaperSupported) {
	Intent intent = null;
	final String photoPath = getAssetPath(position);
				
	if (photoPath != "") {
			    		
	final Uri savedFileUri = saveAssetToPictures(position, wallpaperSupported);
			
	Uri mediaUri = savedFileUri == null ? null : findOrInsertMediaUri(this, new File(savedFileUri.getPath()));
			
	if (mediaUri != null) {
			    		
	String title = getString(R.string.set_as_chooser_title);
			
	intent = new Intent(Intent.ACTION_ATTACH_DATA);	
	intent.setDataAndType(mediaUri, "image/*");
	
	intent.putExtra("mimeType", "image/*");

				// Grants let the chosen app read and write the MediaStore Uri without holding
				// storage permission itself.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

	Intent chooserIntent = Intent.createChooser(intent, title);
					
	// NEW_TASK lets the chooser start its own task.
	chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	getActivityTitleForAnalytics();
			    			
	Analytics.trackLabeledEvent("Photo", "Set picture as", photoPath);
	Analytics.trackEvent("Photo", "Set picture as");
			    			
   	try {

    		startActivity(chooserIntent);
			    		     				
   	} catch (ActivityNotFoundException anfe) {
    		// no activity handles the chooser, fall back to setting the wallpaper directly
							    		
    	try {
        	
	// When no activity handles the chooser, the alternative handler is used if present; otherwise
	// the asset is streamed straight to WallpaperManager as in setWallpaper.
	if (SystemFeatures.hasAlternativeHandler()) {
    			   			
		SystemFeatures.openAlternativeHandler(this);

    	} else if (photoPath != "") {
			    			
    		try {

						this.wallpaperPending = true;
			    				
						InputStream instream = getResources().getAssets().open(photoPath);

    						try {
    							WallpaperManager.getInstance(this).setStream(instream);
    						} finally {
    							instream.close();
    						}

			    				getActivityTitleForAnalytics();
			    				
			    				Analytics.trackLabeledEvent("Photo", "Set as wallpaper", photoPath);
			    				Analytics.trackEvent("Photo", "Set as wallpaper");

					} catch (IOException ioe) {
			    				
						this.wallpaperPending = false;

    			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();

			    			}
				    		
    		}
					} catch (NullPointerException npe) {
					}
				}    			
			}
		} 
	}
}

/**
 * Shows the success toast once per wallpaper set started here, then clears wallpaperPending so
 * later broadcasts stay silent.
 */
private final class WallpaperReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if (wallpaperPending) {
		Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
		.show();
			wallpaperPending = false;
			}

	}
}
}
